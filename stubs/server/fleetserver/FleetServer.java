package fleetserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the company's server that the app talks to, written from the app's own calls.
 * It keeps what the app sends (in a Store, seeded from stubs/server/seed.json) and answers from
 * what it keeps. Request bodies marked with X-Iscustomsecure-Header come sealed by the app's
 * CryptLib; they are opened the same way and the replies sealed back.
 * <p>
 * It listens on 127.0.0.1 (plain HTTP, the BaseServiceUrl that sign-in hands the app). For the
 * hosts that the app's code fixes, it listens with TLS on a loopback address of its own and
 * writes that address into the file named by -Djdk.net.hosts.file, and its certificate into the
 * trust store named by -Djavax.net.ssl.trustStore; without those settings it serves plain HTTP
 * only. It also starts the MQTT broker (mosquitto).
 * <p>
 * Tests and the start command call {@link #shared()}; {@code main} runs it alone.
 */
public final class FleetServer {

    private static FleetServer shared;

    public final Store store;
    final Sessions sessions;
    private final Crypt crypt;
    private final Routes routes = new Routes();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fleetserver");
        t.setDaemon(true);
        return t;
    });
    private final List<HttpServer> servers = new ArrayList<>();
    private int httpPort;
    private String fixedHostAddress;
    private Broker broker;
    private TimeSource timeSource;

    FleetServer(Store store) throws Exception {
        this.store = store;
        this.sessions = new Sessions(store);
        this.crypt = new Crypt(store.setting("protocol").getAsJsonArray("cipher"));
        // Each area of the app adds its routes here.
        SignInRoutes.add(this, routes);
        AccountRoutes.add(this, routes);
        CabRoutes.add(this, routes);
        TripRoutes.add(this, routes);
        ShuttleRoutes.add(this, routes);
        VoipRoutes.add(this, routes);
        MealRoutes.add(this, routes);
        DeskRoutes.add(this, routes);
        FileRoutes.add(this, routes);
        ClaimRoutes.add(this, routes);
        QueryRoutes.add(this, routes);
        HelpRoutes.add(this, routes);
        TrainingRoutes.add(this, routes);
        ProfileRoutes.add(this, routes);
        PaymentRoutes.add(this, routes);
    }

    /** The one server of this JVM, started on first use and stopped when the JVM ends. */
    public static synchronized FleetServer shared() throws Exception {
        if (shared == null) {
            shared = start();
            FleetServer s = shared;
            Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        }
        return shared;
    }

    /** Starts a server from the seed file (-Dfleetserver.seed, else stubs/server/seed.json). */
    public static FleetServer start() throws Exception {
        Path seed = Path.of(System.getProperty("fleetserver.seed", "stubs/server/seed.json"));
        FleetServer server = new FleetServer(new Store(seed));
        server.listen();
        return server;
    }

    public static void main(String[] args) throws Exception {
        FleetServer server = shared();
        System.out.println("fleetserver: serving " + server.serviceUrls());
        Thread.currentThread().join();
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("fleetserver.port", 0)), 50);
        serve(http);
        httpPort = http.getAddress().getPort();

        String hostsFile = System.getProperty("jdk.net.hosts.file");
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        JsonObject fixed = store.setting("fixedHosts");
        if (hostsFile != null && trustStore != null) {
            List<String> names = new ArrayList<>();
            fixed.getAsJsonArray("names").forEach(e -> names.add(e.getAsString()));
            HttpsServer https = bindTls(Tls.context(new File(trustStore), names), fixed.get("httpsPort").getAsInt());
            if (https != null) {
                fixedHostAddress = https.getAddress().getAddress().getHostAddress();
                JsonObject ntp = store.setting("ntp");
                timeSource = TimeSource.start(store, https.getAddress().getAddress(), ntp.get("port").getAsInt());
                if (timeSource != null) {
                    ntp.getAsJsonArray("names").forEach(e -> names.add(e.getAsString()));
                }
                for (JsonElement port : fixed.getAsJsonArray("httpPorts")) {
                    serve(HttpServer.create(new InetSocketAddress(https.getAddress().getAddress(), port.getAsInt()), 50));
                }
                Path hosts = Path.of(hostsFile).toAbsolutePath();
                Files.createDirectories(hosts.getParent());
                Files.writeString(hosts, "127.0.0.1 localhost " + machineName() + "\n"
                        + fixedHostAddress + " " + String.join(" ", names) + "\n");
            }
        }
        broker = Broker.start(Integer.getInteger("fleetserver.mqttPort", 0), fixedHostAddress,
                fixed.get("mqttPort").getAsInt());
        System.out.println("fleetserver: http://127.0.0.1:" + httpPort
                + (fixedHostAddress != null ? ", fixed hosts at " + fixedHostAddress : "")
                + (broker != null ? ", mqtt on " + broker.port : ""));
    }

    /**
     * Binds TLS on a loopback address of this server's own, so that servers of builds running
     * side by side don't meet; null when none can be had (the port needs root).
     */
    private HttpsServer bindTls(javax.net.ssl.SSLContext context, int port) throws IOException {
        Random random = new Random();
        for (int attempt = 0; attempt < 20; attempt++) {
            InetAddress address = InetAddress.getByAddress(new byte[]{127, (byte) (1 + random.nextInt(250)),
                    (byte) random.nextInt(256), (byte) (1 + random.nextInt(250))});
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(context));
                serve(https);
                return https;
            } catch (BindException taken) {
                if (attempt == 0 && !"root".equals(System.getProperty("user.name"))) {
                    System.out.println("fleetserver: cannot bind port " + port + ": " + taken.getMessage());
                }
            }
        }
        return null;
    }

    /** This machine's own name, which the hosts file must still resolve. */
    private static String machineName() throws IOException {
        Path etcHostname = Path.of("/etc/hostname");
        return Files.isReadable(etcHostname) ? Files.readString(etcHostname).trim() : "";
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(worker);
        server.start();
        servers.add(server);
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (broker != null) {
            broker.stop();
            broker = null;
        }
        if (timeSource != null) {
            timeSource.stop();
            timeSource = null;
        }
        worker.shutdownNow();
    }

    /** Forgets all that was kept: the seed is loaded again and every session ends. */
    public void reset() throws IOException {
        store.reset();
    }

    /** The service URLs that sign-in hands the app: the seed's, pointed at this server. */
    public JsonObject serviceUrls() {
        JsonObject urls = store.setting("serviceUrls").deepCopy();
        for (String key : new ArrayList<>(urls.keySet())) {
            urls.addProperty(key, urls.get(key).getAsString()
                    .replace("{http}", "http://127.0.0.1:" + httpPort)
                    .replace("{mqtt}", "tcp://127.0.0.1:" + (broker != null ? broker.port : 0)));
        }
        return urls;
    }

    public int httpPort() {
        return httpPort;
    }

    public int mqttPort() {
        return broker != null ? broker.port : 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        int status;
        String text;
        Crypt.Pair pair = null;
        byte[] fileBytes = null;
        String fileType = null;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            if ("true".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("X-Iscustomsecure-Header"))
                    && !body.isBlank()) {
                Crypt.Opened opened = crypt.open(body);
                if (opened != null) {
                    body = opened.text;
                    pair = opened.pair;
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            JsonElement json = null;
            String trimmed = body.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    json = JsonParser.parseString(trimmed);
                } catch (JsonParseException notJson) {
                    readForm(trimmed, params);
                }
            } else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                readForm(trimmed, params);
            }
            String[] segments = Routes.split(path);
            if (segments.length > 0 && segments[0].equalsIgnoreCase("api")) {
                segments = Arrays.copyOfRange(segments, 1, segments.length);
            }
            Call call = new Call(method, String.join("/", segments), headers, params, json, store);
            call.raw = raw;
            JsonElement reply;
            Routes.Route route = routes.find(method, segments, call);
            if (route == null) {
                call.status = 404;
                reply = Call.fail("No such service: " + method + " " + call.path);
            } else if (!route.open && (call.employee = signedIn(call.header("Token"))) == null) {
                call.status = 401;
                reply = Call.fail("Session expired, please login again.");
            } else {
                reply = route.handler.handle(call);
            }
            status = call.status;
            text = reply.toString();
            fileBytes = call.replyBytes;
            fileType = call.replyType;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            text = Call.fail("Server error: " + e).toString();
        }
        System.out.println("fleetserver: " + method + " " + path + " -> " + status);
        if (fileBytes != null) {
            exchange.getResponseHeaders().add("Content-Type", fileType);
            exchange.sendResponseHeaders(status, fileBytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(fileBytes);
            }
            return;
        }
        try {
            if (pair != null) {
                text = pair.seal(text);
                exchange.getResponseHeaders().add("X-Iscustomsecure-Header", "true");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject signedIn(String accessToken) {
        String employeeId = accessToken == null ? null : sessions.employeeOf(accessToken);
        return employeeId == null ? null : store.find("employees", "EmployeeId", employeeId);
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
