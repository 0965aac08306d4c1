/*
 * STAND-IN for the app's back-end servers (the app's API, the store back-end, the file transfer and
 * media services), which can't be had here. It listens on 127.0.0.1 only and keeps its state in
 * memory, seeded from the plain files in stubs/data. Each back-end is one module that registers its
 * paths here; the helpers the modules share (JSON answers, multipart parts, list pages, files) are
 * here too. Run alone: mvn -q exec:java -Dexec.mainClass=stubs.server.StandInServer (see README).
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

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

    static void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(body));
    }

    /** A file under root named by the path after prefix (png or jpeg), or 404. */
    static void file(HttpExchange exchange, File root, String prefix) throws IOException {
        root = root.getCanonicalFile();
        File f = new File(root, exchange.getRequestURI().getPath().substring(prefix.length())).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            send(exchange, 404, "text/plain", "");
            return;
        }
        send(exchange, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    /** One page of a list: pageNo from 1, pageSize when above 0, else the default size. */
    static <T> List<T> page(List<T> all, JSONObject d, int defaultSize) {
        int size = d.getIntValue("pageSize") > 0 ? d.getIntValue("pageSize") : defaultSize;
        int from = Math.max(0, d.getIntValue("pageNo") - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static final class Part {
        String name;
        String fileName;
        byte[] body;
    }

    /** The parts of a multipart/form-data request (none when it is not one). */
    static List<Part> parts(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readBody(exchange);
        List<Part> parts = new ArrayList<>();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part p = new Part();
            for (String h : text.substring(start, headersEnd).split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition")) {
                    p.name = attribute(h, "name");
                    p.fileName = attribute(h, "filename");
                }
            }
            p.body = Arrays.copyOfRange(body, headersEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String a : header.split(";")) {
            String[] kv = a.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return kv[1].replace("\"", "");
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer s = start(port);
        System.out.println("stand-in server on " + s.getBaseUrl());
    }
}
