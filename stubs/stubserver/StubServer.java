/*
 * The backend stand-in: a small HTTP server on 127.0.0.1 that answers the app's form POSTs from
 * data kept in memory, loaded from stubs/seed.json. Each action does its real work on that data;
 * the parts register their actions in the constructor. Replies use the envelope the app reads,
 * {"ret":"200","msg":"…","data":…}; a missing or unknown token gets HTTP 401. The files it keeps
 * (uploads, exports, the seed's pictures) are answered by their paths, as a file host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

public class StubServer {

    /** One action of the app: returns the reply's data, or throws Fail. */
    public interface Action {
        Object run(Req req);
    }

    /** A refused action: its ret code and message. */
    public static class Fail extends RuntimeException {
        public final String ret;

        public Fail(String ret, String msg) {
            super(msg);
            this.ret = ret;
        }

        public Fail(String msg) {
            this("400", msg);
        }
    }

    /** A request: its form fields, raw body and the signed-in user. */
    public static class Req {
        public final Map<String, String> form;
        public final byte[] body;
        public final String contentType;
        public final JsonObject user;

        Req(Map<String, String> form, byte[] body, String contentType, JsonObject user) {
            this.form = form;
            this.body = body;
            this.contentType = contentType;
            this.user = user;
        }

        /** A field's value, "" when absent. */
        public String str(String key) {
            String value = form.get(key);
            return value == null ? "" : value;
        }

        /** A required field: refused when empty. */
        public String need(String key) {
            String value = str(key);
            if (value.isEmpty()) {
                throw new Fail("缺少参数 " + key);
            }
            return value;
        }

        public String uid() {
            return user == null ? "" : user.get("uid").getAsString();
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The host by which the seed names the stand-in's own files; replies carry the server's address instead. */
    public static final String SEED_HOST = "http://stand-in/";

    private final String seedPath;
    private final Map<String, Action> actions = new HashMap<>();
    private final Set<String> publicActions = new HashSet<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer http;
    /** Requests being answered now. */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    /** Files kept by the stand-in (uploads, exports), served at /files/NAME; the seed's pictures at their own paths. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The data, as loaded from the seed and changed by the actions since. */
    public JsonObject db;
    /** Sent as X-Android-Min-Version on each reply when set. */
    public volatile String minVersion = null;

    public StubServer(String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        publicAction("Login", req -> login(req));
        // The parts' actions:
        // front page
        FrontPageActions.register(this);

        // bidding
        BidActions.register(this);

        // construction
        ConstructionActions.register(this);

        // funds
        FundActions.register(this);

        // survey
        SurveyActions.register(this);

        // maintenance
        MaintenanceActions.register(this);

        // to-do routing
        TodoActions.register(this);

        // evaluations, personnel
        EvaluationsPersonnelActions.register(this);

        // camera, workers
        WorkerActions.register(this);

        // version, socket
        VersionActions.register(this);

    }

    /** Drops all changes and signs everybody out: the data is the seed's again. */
    public synchronized void reset() throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        files.clear();
        seedImages(db);
        minVersion = null;
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** An action that needs no token. */
    public void publicAction(String action, Action handler) {
        actions.put(action, handler);
        publicActions.add(action);
    }

    /** Another path of the server (files, downloads). */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes every token issued so far invalid, as an expired session. */
    public void expireTokens() {
        tokens.clear();
    }

    private Object login(Req req) {
        String phone = req.need("phone");
        String password = req.need("password");
        for (JsonElement element : db.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("phone").getAsString().equals(phone)) {
                if (!user.get("password").getAsString().equals(password)) {
                    throw new Fail("账号或密码错误");
                }
                String token = "Bearer " + UUID.randomUUID();
                tokens.put(token, user.get("uid").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("access_token", token);
                data.addProperty("uid", user.get("uid").getAsString());
                data.addProperty("username", user.get("username").getAsString());
                data.addProperty("is_brand_manager", user.get("is_brand_manager").getAsString());
                return data;
            }
        }
        throw new Fail("账号不存在");
    }

    /** The stored user with this uid, or null. */
    public JsonObject user(String uid) {
        for (JsonElement element : db.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps a file and returns its URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl() + "files/" + name;
    }

    /** Keeps a small picture of one colour for each picture path that the seed names. */
    private void seedImages(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                seedImages(field.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                seedImages(item);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().matches("(" + java.util.regex.Pattern.quote(SEED_HOST) + ")?[\\w.-]+(/[\\w.-]+)+\\.(png|jpg)")) {
            String name = element.getAsString().replace(SEED_HOST, "");
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.5f, 0.9f);
            files.put(name, image(64, 64, (x, y) -> rgb, name));
        }
    }

    /** A picture coloured pixel by pixel (0xRRGGBB): JPEG for a .jpg name, PNG otherwise. */
    public static byte[] image(int width, int height, IntBinaryOperator pixel, String name) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, pixel.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".jpg") ? "jpg" : "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A file host pointed at this server asks for a file by its path.
        String name = path.startsWith("/files/") && !files.containsKey(path.substring(1)) ? path.substring("/files/".length()) : path.substring(1);
        if (path.startsWith("/files/") || "GET".equals(exchange.getRequestMethod()) && !name.isEmpty()) {
            byte[] data = files.get(name);
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (data != null) {
                    out.write(data);
                }
            }
            return;
        }
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new LinkedHashMap<>();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                form = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            String action = form.getOrDefault("action", "");
            Action handler = actions.get(action);
            if (handler == null) {
                reply(exchange, 200, envelope("404", "未知的操作 " + action, null));
                return;
            }
            JsonObject user = null;
            if (!publicActions.contains(action)) {
                String uid = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                user = uid == null ? null : user(uid);
                if (user == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error_description", "登录已过期，请重新登录");
                    reply(exchange, 401, GSON.toJson(error));
                    return;
                }
            }
            Object data;
            synchronized (this) {
                data = handler.run(new Req(form, body, contentType, user));
            }
            reply(exchange, 200, envelope("200", "成功", data));
        } catch (Fail fail) {
            reply(exchange, 200, envelope(fail.ret, fail.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, envelope("500", String.valueOf(e), null));
        }
    }

    private String envelope(String ret, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(reply).replace(SEED_HOST, baseUrl());
    }

    private void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (minVersion != null) {
            exchange.getResponseHeaders().set("X-Android-Min-Version", minVersion);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- helpers for the parts' actions ----

    /** The array under the key of the data. */
    public JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** The first item of the table whose field has the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement element : table(table)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Like find, refused with the message when there is none. */
    public JsonObject get(String table, String field, String value) {
        JsonObject item = find(table, field, value);
        if (item == null) {
            throw new Fail("数据不存在");
        }
        return item;
    }

    /** Starts the stand-in alone: `StubServer [port] [seed]`. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 1 ? args[1] : "stubs/seed.json");
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in listening on " + server.baseUrl());
    }
}
