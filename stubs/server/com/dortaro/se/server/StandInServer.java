/*
 * Stand-in for the learning platform's server, which can't be had here: the paths the app calls, served from
 * an in-memory store seeded from stubs/server/data.json. Errors are HTTP 500 with {"message": "..."}.
 * Run on its own: StandInServer [port] [data file].
 */
package com.dortaro.se.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class StandInServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    static final String AES_KEY = "YOUR_AES_KEY_16B";

    /** One path's work: its answer is a JsonElement, a String sent as it is, or null for an empty body. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A business error, sent as HTTP 500 with its message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    final JsonObject data;
    public final Map<String, String> tokens = new HashMap<>();
    /** mobile -> "code@expiry millis" */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // the files under upload/ beside the data file are served by their path, as uploads are
        Path base = Paths.get(dataFile).toAbsolutePath().getParent();
        if (Files.isDirectory(base.resolve("upload"))) {
            try (Stream<Path> walk = Files.walk(base.resolve("upload"))) {
                for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    files.put(base.relativize(file).toString(), Files.readAllBytes(file));
                }
            }
        }
        UserApi.register(this);
        HomeApi.register(this);
        FileApi.register(this);
        CourseApi.register(this);
        LearningApi.register(this);
        ExamApi.register(this);
        DiscussApi.register(this);
        InteractionApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static StandInServer start(int port, String dataFile) throws IOException {
        StandInServer server = new StandInServer(port, dataFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- the store ----

    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean contains(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void addTo(JsonObject o, String key, String value) {
        if (!contains(o, key, value)) {
            if (!o.has(key)) {
                o.add(key, new JsonArray());
            }
            o.getAsJsonArray(key).add(value);
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    static JsonObject envelope(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "SUCCESS");
        o.add("data", payload);
        return o;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            Request request = new Request(this, exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                throw new Fail("no such path: " + request.path);
            }
            Object result;
            synchronized (this) { // one call at a time changes the store; table and find take this lock, what they return is read without it
                result = handler.handle(request);
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
            } else {
                String text = result == null ? "" : result instanceof String ? (String) result : new Gson().toJson(result);
                body = text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("message", e instanceof Fail ? e.getMessage() : String.valueOf(e));
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One call: its fields from the query, a form, a multipart body or a JSON object, and who sent it. */
    static class Request {
        final StandInServer server;
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> fileParts = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonElement json;
        final String token;

        Request(StandInServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(raw, type, fields, fileParts, fileNames);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (!text.trim().isEmpty()) {
                json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            fields.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
            String header = exchange.getRequestHeaders().getFirst("token");
            token = header != null ? header : fields.get("access_token");
        }

        private void parseForm(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String get(String name) {
            return fields.get(name);
        }

        String need(String name) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return value;
        }

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** The user the token belongs to. */
        JsonObject user() {
            String userId = token == null ? null : server.tokens.get(token);
            JsonObject user = server.find("users", "userId", userId);
            if (user == null) {
                throw new Fail("登录已失效，请重新登录");
            }
            return user;
        }

        String userId() {
            return str(user(), "userId");
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
