/*
 * Stand-in of the vendor's HTTP server (the SDK's BASE_URL, SPARE_URL, both event-track hosts and
 * the server2_url that /app/init gives all point here). This file is its core: the JDK HttpServer
 * on 127.0.0.1, routing, the envelope {"code":200,"message":"","data":{...}}, the options a test
 * may change and the public calls that tests and the start command use. Each area registers its
 * endpoints and pages from its own file: Accounts, Orders, FloatMenu, AppConfig, LogsAndPages; a
 * new area is one more file and one more line in reset().
 *
 * Requests: any method; the params are a JSON object body (a JSON array on /api/v1/sdk/report),
 * form-encoded params or nothing, plus the query string; headers are not read. Answers: HTTP 200
 * and the envelope, data always an object; a refusal is another code and a message. A path that
 * no area serves gets code 404 in the envelope (HTTP 200, so the client does not switch to the
 * spare host) and a line on stderr.
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class VendorServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String SHARED_HTTP = "vendorserver.http";
    private static final String SHARED_OWNER = "vendorserver.owner";
    private static VendorServer instance;

    /** What a test may change; reset() brings back these defaults. */
    public static final class Options {
        /** Red-envelope mode: /app/init gives a non-empty url.mq_red_envelope_url. */
        public boolean redEnvelope;
        /** /app/float enable: 0 no float icon, 1 shown, 2 flip to hide. */
        public int floatEnable = 1;
        /** /app/init switch, as sent; switch_param.onekey_appid always goes with it. */
        public final JsonObject switches = new JsonObject();
        /** /app/active up: 0 no update, 1 optional update, 2 forced update. */
        public int update;
        /** /app/active users.enable: 1 hands back the accounts of the access tokens sent. */
        public int usersEnable;
        /** /app/active login_prompt.enable. */
        public boolean loginPrompt;
        /** /app/init weixin_param.login.enable. */
        public boolean wechatLogin = true;
        /** /app/init answers code 500. */
        public boolean initFails;
        /** The next N requests, whatever their path, are closed without an answer. */
        public int transportFailures;
        /** /app/popup list per scene1; /app/init popup names the scenes that have some. */
        public final Map<Integer, JsonArray> popups = new HashMap<>();

        Options() {
            String[] names = {"onekey", "agreement_confirm", "privacy_agreement", "register_agreement",
                    "privacy_agreement_remand", "permission_agreement", "reg_icon", "emulator_reg_icon",
                    "xc_pay", "quick_reg_need_select", "permission_request"};
            int[] values = {0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 0};
            for (int i = 0; i < names.length; i++) {
                switches.addProperty(names[i], values[i]);
            }
        }
    }

    /** A refusal: the envelope's code and message. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An endpoint answering with the envelope: the request's params in, the data out. */
    interface Endpoint {
        JsonObject answer(JsonObject params) throws Refused;
    }

    /** A path answering its own body: a page, an image, the event report. */
    interface Route {
        Reply reply(String path, JsonElement body);
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JsonElement>> received = new HashMap<>();
    /** HTML of this server's pages by name, served as /page/NAME.html. */
    final Map<String, String> pages = new HashMap<>();
    private Options options;
    Accounts accounts;
    Orders orders;

    private VendorServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
    }

    /**
     * Starts the one server of this JVM on DEFAULT_PORT, or gives the one already started. Robolectric
     * loads a copy of this class per sandbox, so the HttpServer and the copy that serves it are kept
     * in the System properties, which all class loaders share; the copy that calls start last
     * serves.
     */
    public static synchronized VendorServer start() {
        Properties shared = System.getProperties();
        synchronized (shared) {
            HttpServer http = (HttpServer) shared.get(SHARED_HTTP);
            if (http == null) {
                http = create();
                shared.put(SHARED_HTTP, http);
            }
            if (instance == null || instance.http != http) {
                instance = new VendorServer(http);
            }
            if (shared.get(SHARED_OWNER) != instance) {
                if (shared.get(SHARED_OWNER) != null) {
                    http.removeContext("/");
                }
                http.createContext("/", instance::handle);
                shared.put(SHARED_OWNER, instance);
            }
            return instance;
        }
    }

    private static HttpServer create() {
        final HttpServer[] made = new HttpServer[1];
        final IOException[] failed = new IOException[1];
        // Made and started from a daemon thread, so its dispatcher thread is a daemon too and never
        // keeps the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                made[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", DEFAULT_PORT), 0);
                made[0].setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "vendorserver");
                    t.setDaemon(true);
                    return t;
                }));
                made[0].start();
            } catch (IOException e) {
                failed[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (made[0] == null) {
            throw new IllegalStateException("vendorserver: port " + DEFAULT_PORT
                    + " is taken (another test run or start command?)", failed[0]);
        }
        return made[0];
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** State and options back to their defaults. */
    public synchronized void reset() {
        options = new Options();
        received.clear();
        routes.clear();
        pages.clear();
        accounts = new Accounts(this);
        orders = new Orders(this);
        new FloatMenu(this);
        new AppConfig(this);
        new LogsAndPages(this);
        new Popups(this);
        new PayPage(this);
        new FloatMenuPages(this);
        new Core(this);
    }

    /** The options in force; reset() puts new ones in their place, so take them after it. */
    public Options options() {
        return options;
    }

    /** The last code sent to this phone, as its user reads the SMS; null if none was sent. */
    public synchronized String smsCode(String phone) {
        return accounts.inbox.get(phone);
    }

    /** A test's own call: the only way an order becomes paid. */
    public synchronized void markOrderPaid(String number) {
        orders.markPaid(number);
    }

    /** The bodies received on a path (form params as an object), in order. */
    public synchronized List<JsonElement> received(String path) {
        List<JsonElement> copy = new ArrayList<>();
        for (JsonElement e : received.getOrDefault(path, new ArrayList<>())) {
            copy.add(e.deepCopy());
        }
        return copy;
    }

    /** The account of this user name, or null. */
    public synchronized Account account(String username) {
        return accounts.byName(username);
    }

    // ---- for the area files ----

    void endpoint(String path, Endpoint endpoint) {
        routes.put(path, (p, body) -> {
            JsonObject envelope = new JsonObject();
            try {
                JsonObject data = endpoint.answer(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                envelope.addProperty("code", 200);
                envelope.addProperty("message", "");
                envelope.add("data", data == null ? new JsonObject() : data);
            } catch (Refused r) {
                envelope.addProperty("code", r.code);
                envelope.addProperty("message", r.getMessage());
                envelope.add("data", new JsonObject());
            } catch (RuntimeException e) {
                envelope.addProperty("code", 400);
                envelope.addProperty("message", "参数错误: " + e);
                envelope.add("data", new JsonObject());
            }
            return Reply.json(envelope);
        });
    }

    /** A route for one path, or for every path under a prefix that ends with "/". */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    Options opts() {
        return options;
    }

    /** A page of this server: baseUrl/page/NAME.html. */
    String pageUrl(String name) {
        return baseUrl + "/page/" + name + ".html";
    }

    static String str(JsonObject params, String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject params, String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(params, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    // ---- the exchange ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Reply reply;
            synchronized (this) {
                if (options.transportFailures > 0) {
                    options.transportFailures--;
                    // Closed before any answer: the client's call fails with an IOException.
                    exchange.close();
                    return;
                }
                JsonElement body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        exchange.getRequestURI().getRawQuery());
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                Route route = find(path);
                if (route == null) {
                    System.err.println("vendorserver: no endpoint " + path);
                    reply = Reply.json(obj("code", 404, "message", "no endpoint " + path, "data", new JsonObject()));
                } else {
                    reply = route.reply(path, body);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            // No kept-alive connections: a client retries a request silently when a reused
            // connection drops, which would hide a transport failure.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        int cut = path.length();
        while (route == null && (cut = path.lastIndexOf('/', cut - 1)) >= 0) {
            route = routes.get(path.substring(0, cut + 1));
        }
        return route;
    }

    /** A JSON body as it is; else form params and the query string as an object of strings. */
    private static JsonElement parse(String body, String query) {
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject() && query != null) {
                    addForm(json.getAsJsonObject(), query);
                }
                return json;
            } catch (RuntimeException e) {
                // not JSON after all: read it as form params
            }
        }
        JsonObject params = new JsonObject();
        addForm(params, text);
        addForm(params, query == null ? "" : query);
        return params;
    }

    private static void addForm(JsonObject params, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!params.has(key)) {
                params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
