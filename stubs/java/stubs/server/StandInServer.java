package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back-end servers (the app's API, the store back-end, the file transfer and
 * media services), which can't be had here. It listens on 127.0.0.1 only and keeps its state in
 * memory, seeded from the plain files in stubs/data. Each back-end is one module that registers its
 * paths here. Run alone: {@code mvn -q exec:java -Dexec.mainClass=stubs.server.StandInServer} (see README).
 */
public class StandInServer {

    private static StandInServer running;

    private final HttpServer server;

    /** Each module's handlers by path, for the paths that come with repeated slashes. */
    private final java.util.Map<String, HttpHandler> routes = new java.util.concurrent.ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        Modules.register(this);
        server.createContext("/", this::collapsed);
        server.start();
    }

    /** Starts the server once per process (port 0 picks a free one) and returns it. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port);
        }
        return running;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Web servers take repeated slashes in a path as one: a path that no module's path begins with is
     * routed again with them collapsed, to the module with the longest matching path.
     */
    private void collapsed(HttpExchange exchange) throws IOException {
        // a target that begins with "//" reads as a URI's authority: take the path as it was sent
        String sent = exchange.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "");
        String path = sent.replaceAll("/{2,}", "/");
        String best = null;
        for (String p : routes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        if (best != null && !path.equals(sent)) {
            routes.get(best).handle(exchange);
        } else {
            send(exchange, 404, "text/plain", "No context found for request");
            exchange.close();
        }
    }

    public void handle(String path, HttpHandler handler) {
        HttpHandler answered = exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        };
        routes.put(path, answered);
        server.createContext(path, answered);
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer s = start(port);
        System.out.println("stand-in server on " + s.getBaseUrl());
    }
}
