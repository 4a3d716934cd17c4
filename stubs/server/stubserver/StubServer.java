// Stand-in for the app's backend (the /services/... HTTP API), its SMS gateway (codes go to stdout)
// and its image/web-page hosting. In-memory state; operator data comes from the seed file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A handler's refusal: becomes the envelope's resultCode and description, with resultData []. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    static final int PARAMS_EMPTY = 2000, PHONE_WRONG = 2002, PHONE_REGISTERED = 2003, PASSWORD_WRONG = 2004, OTHER = 9999;

    static final class Reply {
        final String description;
        final List<?> rows;

        Reply(String description, List<?> rows) {
            this.description = description;
            this.rows = rows;
        }
    }

    interface Handler {
        Reply run(Req q);
    }

    /** The request's values: the JSON body of a POST, or the query string (and path tail) of a GET. */
    static final class Req {
        final Map<String, JsonElement> vals = new HashMap<>();

        String s(String key) {
            JsonElement e = vals.get(key);
            if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return "";
            String v = e.getAsString().trim();
            return v.equals("null") ? "" : v;
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = vals.get(key);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }

        void need(String... keys) {
            for (String k : keys) if (s(k).isEmpty()) throw new Fail(PARAMS_EMPTY, "参数不能为空：" + k);
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    // 1×1 grey PNG served for the seed's "/img/placeholder.png" pictures.
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYOXMmAAOaAcwPZWQaAAAAAElFTkSuQmCC");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject seed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final String baseUrl;
    private ExecutorService pool;
    private int nextId = 100000;

    // State; every handler runs holding this server's lock.
    final Map<String, Model.Account> accounts = new LinkedHashMap<>();
    final Map<String, Model.Part> parts = new LinkedHashMap<>();
    final Map<String, Model.Room> rooms = new LinkedHashMap<>();
    final Map<String, Model.Corps> corps = new LinkedHashMap<>();
    final Map<String, Model.Notice> notices = new LinkedHashMap<>();
    final List<Model.FriendReq> friends = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    /** activity_id → cust_ids signed up (tickets, single players, members entered by their corps). */
    final Map<String, Set<String>> joined = new HashMap<>();
    /** activity_id → corps_ids entered in a team match. */
    final Map<String, Set<String>> corpsEntries = new HashMap<>();

    private StubServer(JsonObject seed, HttpServer http) {
        this.seed = seed;
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Accounts a = new Accounts(this);
        new Msg(this);
        new Rooms(this);
        Corps c = new Corps(this);
        new Find(this);
        for (JsonElement e : seedList("accounts")) a.addSeedAccount(e.getAsJsonObject());
        for (JsonElement e : seedList("associations")) c.addSeedAssociation(e.getAsJsonObject());
    }

    public static StubServer start(int port) {
        try {
            String path = System.getProperty("doloer.seed", "stubs/server/seed.json");
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            StubServer s = new StubServer(seed, HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50));
            s.http.createContext("/", s::serve);
            s.pool = Executors.newFixedThreadPool(8);
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code the SMS gateway would have sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- routing ----

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring(5));
                }
                if (img == null && path.equals("/img/placeholder.png")) img = PLACEHOLDER;
                send(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        img == null ? new byte[0] : img);
                return;
            }
            if (path.startsWith("/page/")) {
                String html;
                synchronized (this) {
                    html = Find.page(this, path.substring(6));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(ex, path).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String envelope(HttpExchange ex, String path) throws IOException {
        int code = 0;
        String description;
        List<?> rows = new ArrayList<>();
        try {
            Req q = new Req();
            Handler h = routes.get(path);
            int cut = path.lastIndexOf('/');
            if (h == null && cut > 0 && (h = routes.get(path.substring(0, cut + 1) + "*")) != null) {
                q.vals.put("_tail", new com.google.gson.JsonPrimitive(path.substring(cut + 1)));
            }
            if (h == null) throw new Fail(OTHER, "接口不存在：" + path);
            readParams(ex, q);
            Reply r;
            synchronized (this) {
                r = h.run(q);
            }
            description = r.description;
            rows = r.rows;
        } catch (Fail f) {
            code = f.code;
            description = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = OTHER;
            description = "服务器内部错误";
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("description", description);
        o.add("resultData", code == 0 ? gson.toJsonTree(rows) : new JsonArray());
        return gson.toJson(o);
    }

    private static void readParams(HttpExchange ex, Req q) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                q.vals.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        new com.google.gson.JsonPrimitive(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
            }
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) return;
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (body.isEmpty()) return;
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                q.vals.put(e.getKey(), e.getValue());
            }
        } catch (RuntimeException e) {
            throw new Fail(PARAMS_EMPTY, "请求格式错误，应为JSON对象");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- helpers for the handlers ----

    static Reply ok(String description, Object... rows) {
        return new Reply(description, java.util.Arrays.asList(rows));
    }

    static Reply okList(String description, List<?> rows) {
        return new Reply(description, rows);
    }

    /** A reply row from key/value pairs; null values are sent as "". */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** Page `page` (1-based) of `size` rows. */
    static <T> List<T> page(List<T> all, Req q, int dfltSize) {
        int size = Math.max(1, q.num("size", dfltSize));
        int from = (Math.max(1, q.num("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    void reserveId(String id) {
        try {
            nextId = Math.max(nextId, Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
            // non-numeric seed ids cannot collide with generated ones
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Seed pictures and stand-in pages are given as "/..." paths: make them full URLs on this server. */
    String abs(String url) {
        return url != null && url.startsWith("/") ? baseUrl + url : (url == null ? "" : url);
    }

    String storeImage(byte[] jpeg) {
        String name = newId() + ".jpg";
        images.put(name, jpeg);
        return baseUrl + "/img/" + name;
    }

    void sms(String phone, String code) {
        // Unlike a real SMS gateway, which delivers the code to the phone, this sends no text
        // message: the code is only kept here for lastSmsCode and printed to stdout.
        smsCodes.put(phone, code);
        System.out.println("[stub-sms] to " + phone + ": 验证码 " + code);
    }

    static String md5Upper(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray seedList(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject school(String id) {
        for (JsonElement e : seedList("schools")) if (str(e.getAsJsonObject(), "school_id").equals(id)) return e.getAsJsonObject();
        return new JsonObject();
    }

    JsonObject activity(String id) {
        for (JsonElement e : seedList("activities")) if (str(e.getAsJsonObject(), "activity_id").equals(id)) return e.getAsJsonObject();
        throw new Fail(OTHER, "活动不存在");
    }

    /** Tickets held = ticket activities (activity_type "10") the user has received a ticket for. */
    int ticketCount(String custId) {
        int n = 0;
        for (JsonElement e : seedList("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "activity_type").equals("10") && joined.getOrDefault(str(a, "activity_id"), Set.of()).contains(custId)) n++;
        }
        return n;
    }

    Model.Account acct(String custId) {
        Model.Account a = accounts.get(custId);
        if (a == null) throw new Fail(OTHER, "用户不存在");
        return a;
    }

    Model.Corps corpsById(String corpsId) {
        Model.Corps c = corps.get(corpsId);
        if (c == null) throw new Fail(OTHER, "战队或社团不存在");
        return c;
    }

    List<Model.Part> partsOf(String custId) {
        List<Model.Part> out = new ArrayList<>();
        for (Model.Part p : parts.values()) if (p.cust_id.equals(custId)) out.add(p);
        return out;
    }

    /** [{game_type}] of the games the user has a role in, each game once. */
    List<Map<String, Object>> gameTypes(String custId) {
        Set<String> games = new LinkedHashSet<>();
        for (Model.Part p : partsOf(custId)) games.add(p.game_type);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String g : games) out.add(row("game_type", g));
        return out;
    }

    /** The user's associations (roomType "30") or corps ("40"), as custinfo and lookfrilist list them. */
    List<Map<String, Object>> memberships(String custId, String roomType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Model.Corps c : corps.values()) {
            if (!c.room_type.equals(roomType) || !c.members.contains(custId)) continue;
            Map<String, Object> r = row("corps_id", c.corps_id, "corps_icon", c.corps_icon, "corps_nm", c.corps_nm);
            if (roomType.equals("40")) r.put("game_type", c.game_type);
            r.put("corps_type", c.room_type);
            out.add(r);
        }
        return out;
    }

    String corpsLabel(Model.Corps c) {
        return "30".equals(c.room_type) ? "社团" : "战队";
    }

    /** The user's corps for a game ("10"/"20"), or their association for game "". */
    Model.Corps corpsOfUser(String custId, String roomType, String gameType) {
        for (Model.Corps c : corps.values()) {
            if (c.room_type.equals(roomType) && c.game_type.equals(gameType) && c.members.contains(custId)) return c;
        }
        return null;
    }

    Model.Notice notice(String type, String corpsId, String from, String to, String remark, String remark2) {
        Model.Notice n = new Model.Notice();
        n.notices_id = newId();
        n.type = type;
        n.status = "00";
        n.corps_id = corpsId;
        n.cust_send = from;
        n.cust_recv = to;
        n.remark = remark;
        n.remark2 = remark2 == null ? "" : remark2;
        n.insert_date = now();
        notices.put(n.notices_id, n);
        return n;
    }
}
