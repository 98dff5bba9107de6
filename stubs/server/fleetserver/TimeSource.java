package fleetserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The network time server that the app's time fetch asks (the pool name that its code fixes,
 * which the hosts file points at the fixed-host address): SNTP over UDP, answering the company's
 * clock, that is the machine's time, or the fixed "now" of the seed's "clock" setting when a test
 * sets one.
 */
final class TimeSource {

    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long EPOCH_OFFSET = 2208988800L;

    private final Store store;
    private final DatagramSocket socket;

    private TimeSource(Store store, DatagramSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    /** Starts answering on address:port; null when the port can't be had (it needs root). */
    static TimeSource start(Store store, InetAddress address, int port) {
        try {
            TimeSource source = new TimeSource(store, new DatagramSocket(new InetSocketAddress(address, port)));
            Thread thread = new Thread(source::serve, "fleetserver-ntp");
            thread.setDaemon(true);
            thread.start();
            return source;
        } catch (SocketException e) {
            System.out.println("fleetserver: no time server on port " + port + ": " + e.getMessage());
            return null;
        }
    }

    void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(request);
                if (request.getLength() < 48) {
                    continue;
                }
                long now = now();
                // the client's transmit time goes back as the originate time
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = 0x1C; // no leap warning, version 3, mode 4 (server)
                buffer[1] = 1;    // stratum 1: its own reference clock
                write(buffer, 32, now); // received
                write(buffer, 40, now); // sent
                socket.send(new DatagramPacket(buffer, 48, request.getSocketAddress()));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private long now() {
        if (Store.text(store.setting("clock"), "now").isEmpty()) {
            return System.currentTimeMillis();
        }
        return Dates.now(store).atZone(Dates.zone(store)).toInstant().toEpochMilli();
    }

    /** An NTP timestamp: seconds since 1900, then the fraction of a second in 32 bits. */
    private static void write(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + EPOCH_OFFSET;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
