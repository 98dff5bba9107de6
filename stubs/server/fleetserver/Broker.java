/*
 * Runs mosquitto as a child MQTT broker: start finds the binary on PATH or /usr/sbin (null when
 * absent), picks a free loopback port when given 0, writes a temp config with anonymous listeners,
 * and polls that port for up to ten seconds before returning; stop kills the process.
 */
package fleetserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The MQTT broker for live trip tracking: Debian's mosquitto, run as a child process on a free
 * port of 127.0.0.1 (and, when the fixed hosts are served, on their address at the port of the
 * app's default MQTT URL). It ends with the server.
 */
final class Broker {

    final int port;
    private final Process process;

    private Broker(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    /** Starts mosquitto; null when it is not installed. */
    static Broker start(int port, String fixedHostAddress, int fixedHostPort) throws Exception {
        File binary = find();
        if (binary == null) {
            System.out.println("fleetserver: mosquitto not installed, no MQTT broker");
            return null;
        }
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                port = s.getLocalPort();
            }
        }
        File dir = Files.createTempDirectory("fleetserver-mqtt").toFile();
        StringBuilder conf = new StringBuilder()
                .append("per_listener_settings false\n")
                .append("allow_anonymous true\n")
                .append("persistence false\n")
                .append("listener ").append(port).append(" 127.0.0.1\n");
        if (fixedHostAddress != null) {
            conf.append("listener ").append(fixedHostPort).append(' ').append(fixedHostAddress).append('\n');
        }
        File confFile = new File(dir, "mosquitto.conf");
        Files.writeString(confFile.toPath(), conf);
        Process process = new ProcessBuilder(binary.getPath(), "-c", confFile.getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File(dir, "mosquitto.log"))
                .start();
        Broker broker = new Broker(port, process);
        broker.awaitListening(dir);
        return broker;
    }

    void stop() {
        process.destroy();
    }

    private void awaitListening(File dir) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (!process.isAlive()) {
                throw new IllegalStateException("mosquitto ended: "
                        + Files.readString(new File(dir, "mosquitto.log").toPath()));
            }
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("mosquitto did not listen on " + port);
    }

    private static File find() {
        for (String dir : (System.getenv("PATH") + File.pathSeparator + "/usr/sbin").split(File.pathSeparator)) {
            File f = new File(dir, "mosquitto");
            if (f.canExecute()) {
                return f;
            }
        }
        return null;
    }
}
