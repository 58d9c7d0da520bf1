package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server: a small working replacement on a free loopback port.
 * Each part of the app registers its endpoints from a class of its own (AccountApi, ...) in
 * {@link #HealthServer()}; what the app sends is kept in {@link Store} and answered from there.
 */
public class HealthServer {

    /** One request as the handlers see it: path, query and form parameters, headers, body. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        /** What the path pattern's '*' matched, in order. */
        public List<String> parts = new ArrayList<>();

        public String param(String name) {
            return params.get(name);
        }

        public String part(int i) {
            return i < parts.size() ? parts.get(i) : null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers a request with the text of the response (JSON, HTML or plain), or a {@link FileAnswer}; null is 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A kept file as an answer: its bytes as they are, with their content type. */
    public static class FileAnswer {
        final byte[] data;
        final String type;

        public FileAnswer(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** A small PNG of one solid colour: the plain placeholder of a picture that the server's own data names. */
    static FileAnswer picture(int rgb) throws IOException {
        return picture(rgb, 64, 64);
    }

    /** The same in a width and height of its own (a banner's wide shape). */
    static FileAnswer picture(int rgb, int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new FileAnswer(png.toByteArray(), "image/png");
    }

    private static class Route {
        String method;
        String[] pattern;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    public final Store store = new Store();
    private HttpServer http;

    public HealthServer() {
        AccountApi.register(this);
        ProfileApi.register(this);
        PlanApi.register(this);
        RecordsApi.register(this);
        DevicesApi.register(this);
        OtherSdkApi.register(this);
        GroupsApi.register(this);
        OldShellApi.register(this);
        ReportsApi.register(this);
    }

    /**
     * Registers a handler; method is GET, POST or * for any, pattern a path where each '*' stands
     * for one segment and a final '**' for the rest of the path.
     */
    public void route(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = pattern.split("/");
        r.handler = handler;
        routes.add(r);
    }

    /** Starts on a free loopback port and returns the base address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = read(exchange);
            Route route = find(request);
            if (route == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"not found: " + request.path + "\"}";
                System.err.println("server replacement: no endpoint for " + request.method + " " + request.path);
            } else {
                answer = route.handler.handle(request);
                // no answer: the handler holds nothing of that name (a kept file, a test, a report)
                status = answer == null ? 404 : status;
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes;
        String type;
        if (answer instanceof FileAnswer) {
            bytes = ((FileAnswer) answer).data;
            type = ((FileAnswer) answer).type;
        } else {
            String text = (String) answer;
            bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            type = (text != null && text.trim().startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // one request a connection: a kept-alive connection that the JDK server has let go can stall a client's next call
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The route that matches the request; where several match, the one with the fewest
     * wildcards wins (so "/api/user/sign" goes before "/api/user/*"), then the first registered.
     */
    private Route find(Request request) {
        String[] path = request.path.split("/");
        Route best = null;
        List<String> bestParts = null;
        int bestWild = Integer.MAX_VALUE;
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equalsIgnoreCase(request.method)) {
                continue;
            }
            List<String> parts = match(r, path);
            if (parts == null) {
                continue;
            }
            int wild = 0;
            for (String segment : r.pattern) {
                if (segment.startsWith("*")) {
                    wild++;
                }
            }
            if (wild < bestWild) {
                best = r;
                bestParts = parts;
                bestWild = wild;
            }
        }
        if (best != null) {
            request.parts = bestParts;
        }
        return best;
    }

    /** What the pattern's wildcards matched, or null when the path does not match. */
    private static List<String> match(Route r, String[] path) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < r.pattern.length; i++) {
            if (r.pattern[i].equals("**")) {
                StringBuilder rest = new StringBuilder();
                for (int j = i; j < path.length; j++) {
                    rest.append(j > i ? "/" : "").append(path[j]);
                }
                parts.add(rest.toString());
                return parts;
            }
            if (i >= path.length) {
                return null;
            } else if (r.pattern[i].equals("*")) {
                parts.add(path[i]);
            } else if (!r.pattern[i].equals(path[i])) {
                return null;
            }
        }
        return r.pattern.length == path.length ? parts : null;
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            request.body = buffer.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(request.bodyText(), request.params);
        }
        return request;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
