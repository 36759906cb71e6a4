/*
 * Runs one HttpServer on a loopback address with a port the system picks, and answers each request
 * with the handler registered for its Host header. The port is cut from that header, an unknown or
 * missing host gets a 404, and a RuntimeException from a handler becomes a 500; the exchange is
 * closed in every case. start() builds the server only once, but each call points UrlRouter at it
 * again. The static helpers read data files, query strings, form bodies and OAuth header
 * parameters, and send responses; an empty body is sent with length -1, meaning no body.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN, not part of the app: one local HTTP server for every host that the app and its SDK
 * name. UrlRouter sends each http and https request here as a proxy request; the Host header picks
 * the host's handler, which answers from its data file under stubs/data.
 */
public final class StubServer {
    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, HttpHandler> hosts = new HashMap<>();

    private StubServer() throws IOException {
        hosts.put("tvlist.example", new ListHost());
        hosts.put("air.ralromex.com", new PlatformHost());
        for (String host : SignInHost.HOSTS) {
            hosts.put(host, new SignInHost());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts the server once for this class loader and routes every http(s) URL of the JVM to it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        UrlRouter.routeTo(instance.server.getAddress());
        return instance;
    }

    public static StubServer get() {
        return instance;
    }

    public HttpHandler host(String name) {
        return hosts.get(name);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            HttpHandler handler = host == null ? null : hosts.get(host);
            if (handler == null) {
                send(exchange, 404, "text/plain", "no stand-in for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---- helpers for the host handlers ----

    /** A file under stubs/data (the build runs from the project root). */
    public static File dataFile(String name) {
        return new File(System.getProperty("stubs.data", "stubs/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    public static String path(HttpExchange exchange) {
        return exchange.getRequestURI().getPath();
    }

    /** The query string's parameters, decoded, in order. */
    public static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    /** A form-encoded request body's parameters, decoded, in order. */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The parameters of an "Authorization: OAuth k="v", ..." header, decoded; empty when absent. */
    public static Map<String, String> oauthHeader(HttpExchange exchange) {
        Map<String, String> out = new LinkedHashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return out;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            out.put(part.substring(0, eq).trim(), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body, StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body, Charset charset)
            throws IOException {
        send(exchange, status, contentType + "; charset=" + charset.name(), body.getBytes(charset));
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
}
