// Stand-in for the app's account server (the real one, https://203.0.113.10, is not available).
// It serves the 22 endpoints the Retrofit interfaces in app.network.api call, plus the placeholder
// images the app loads from that host. Plain JDK HttpServer + Gson 2.8.6; nothing else.
package accountserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Account server stand-in. Result codes: 1 ok, 0 fail, 3 need login, 5 bad name/password,
 * 6 name exists, 7 activation code invalid, 8 code used.
 *
 * <p>Runtime data (users.json, avatars/, statistics.log) lives in {@code dataDir}. The read-only
 * tables (templates.json, options.json, dictionary.json, images/, other/) are looked up first in
 * {@code dataDir}, then in the resource dir (default: stubs/server/data found from the working
 * directory upwards, or system property {@code accountserver.resources}).
 */
public final class AccountServer {

    static final int OK = 1, FAIL = 0, NEED_LOGIN = 3, BAD_LOGIN = 5, NAME_EXISTS = 6, CODE_INVALID = 7;
    static final int MAX_BODY = 8 * 1024 * 1024;
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** One account. Feeds are keyed by feed id (= its URL), groups by the id the phone assigned. */
    static final class User {
        int id;
        String name;
        String salt;
        String passwordHash;
        int gender;
        String nickName;
        String avatarPath;            // e.g. "/avatars/3.png?v=1700000000000", or null
        List<String> tokens = new ArrayList<>();
        LinkedHashMap<String, JsonObject> feeds = new LinkedHashMap<>();
        LinkedHashMap<Integer, JsonObject> groups = new LinkedHashMap<>();
        String hash;
    }

    /** What users.json holds. */
    static final class Store {
        int nextId = 1;
        List<User> users = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Gson pretty = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();

    private final int requestedPort;
    private final Path dataDir;
    private final Path resourceDir;
    private final Object lock = new Object();
    private Store store = new Store();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    /** In memory only, set by tests through setProExpiry; no HTTP route writes it. */
    private final Map<String, String> proExpiry = new ConcurrentHashMap<>();

    private HttpServer http;
    private ExecutorService executor;
    private volatile String publicBaseUrl;

    // ------------------------------------------------------------------ public API

    public AccountServer(int port, Path dataDir) {
        this(port, dataDir, null);
    }

    /** resourceDir may be null: then it is searched for (see class comment). */
    public AccountServer(int port, Path dataDir, Path resourceDir) {
        this.requestedPort = port;
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.resourceDir = resourceDir != null ? resourceDir.toAbsolutePath().normalize() : findResourceDir();
    }

    /** Creates, starts and returns a server; port 0 picks a free port (see {@link #getPort()}). */
    public static AccountServer start(int port, Path dataDir) throws IOException {
        AccountServer s = new AccountServer(port, dataDir);
        s.start();
        return s;
    }

    /** Loads the data folder, binds 127.0.0.1:port and returns the bound port. */
    public synchronized int start() throws IOException {
        if (http != null) return getPort();
        Files.createDirectories(dataDir.resolve("avatars"));
        if (resourceDir == null && !Files.isRegularFile(dataDir.resolve("templates.json"))) {
            System.err.println("accountserver: stubs/server/data not found; pass resourceDir or"
                    + " -Daccountserver.resources=... (templates, options, dictionary, images answer code 0 / 404)");
        }
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int getPort() {
        if (http == null) throw new IllegalStateException("not started");
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Base URL used in avatar / template URLs. Default (null): taken from each request's Host
     * header, so a phone that reached the server as http://10.0.2.2:8080 gets URLs on that host.
     */
    public void setPublicBaseUrl(String baseUrl) {
        this.publicBaseUrl = baseUrl == null ? null : stripSlash(baseUrl);
    }

    /**
     * Test hook: makes GET v2/account/pro/info answer {@code expiry} ("yyyy-MM-dd HH:mm:ss") for
     * this user; null clears it (answer null = never Pro). Kept in memory only.
     */
    public void setProExpiry(String userName, String expiry) {
        if (userName == null) throw new IllegalArgumentException("userName");
        if (expiry == null) {
            proExpiry.remove(userName);
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
        f.setLenient(false);
        try {
            f.parse(expiry);
        } catch (ParseException e) {
            throw new IllegalArgumentException("expiry must be " + DATE_FORMAT + ": " + expiry);
        }
        proExpiry.put(userName, expiry);
    }

    public String getProExpiry(String userName) {
        return proExpiry.get(userName);
    }

    /** Current feed/group hash of a user, or null if there is no such user. */
    public String getHash(String userName) {
        synchronized (lock) {
            User u = byName.get(userName);
            return u == null ? null : u.hash;
        }
    }

    public Path getDataDir() {
        return dataDir;
    }

    public Path getResourceDir() {
        return resourceDir;
    }

    /** The file POST /statistic/rolly appends to (one line per request). */
    public Path getStatisticsFile() {
        return dataDir.resolve("statistics.log");
    }

    /** Usage: AccountServer &lt;port&gt; &lt;dataDir&gt; [resourceDir] */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java accountserver.AccountServer <port> <dataDir> [resourceDir]");
            System.exit(2);
        }
        AccountServer s = new AccountServer(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? Paths.get(args[2]) : null);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Account server listening on " + s.getBaseUrl() + "/  data=" + s.dataDir
                + "  resources=" + s.resourceDir);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalize(rawPath(ex.getRequestURI()));
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (path.startsWith("/images/") || path.startsWith("/other/")) {
                requireGet(ex, method);
                serveFile(ex, method, path, resourceFile(path.substring(1)));
                return;
            }
            if (path.startsWith("/avatars/")) {
                requireGet(ex, method);
                String name = path.substring("/avatars/".length());
                serveFile(ex, method, path, safeName(name) ? dataDir.resolve("avatars").resolve(name) : null);
                return;
            }
            if (path.startsWith("/rolly/group/delete/")) {
                require(ex, method, "POST");
                groupDelete(ex, path.substring("/rolly/group/delete/".length()));
                return;
            }
            switch (path) {
                case "/v2/account/rolly/login": require(ex, method, "POST"); login(ex, false); break;
                case "/v2/account/rolly/register": require(ex, method, "POST"); login(ex, true); break;
                case "/v2/account/info": require(ex, method, "GET"); info(ex); break;
                case "/v2/account/avatar": require(ex, method, "POST"); avatar(ex); break;
                case "/v2/account/edit": require(ex, method, "POST"); edit(ex); break;
                case "/v2/account/pro/info": require(ex, method, "GET"); proInfo(ex); break;
                case "/rolly/activation/active": require(ex, method, "POST"); activate(ex); break;
                case "/rolly/feed/template": require(ex, method, "POST"); template(ex); break;
                case "/rolly/feed/add": require(ex, method, "POST"); feedAdd(ex); break;
                case "/rolly/feed/delete": require(ex, method, "POST"); feedDelete(ex); break;
                case "/rolly/feed/hash": require(ex, method, "GET"); feedHash(ex); break;
                case "/rolly/feed/edit": require(ex, method, "POST"); feedEdit(ex); break;
                case "/rolly/feed/sort": require(ex, method, "POST"); feedSort(ex); break;
                case "/rolly/feed/all": require(ex, method, "GET"); feedAll(ex); break;
                case "/rolly/feed/import": require(ex, method, "POST"); feedImport(ex); break;
                case "/rolly/group/add": require(ex, method, "POST"); groupAdd(ex, true); break;
                case "/rolly/group/edit": require(ex, method, "POST"); groupAdd(ex, false); break;
                case "/rolly/group/sort": require(ex, method, "POST"); groupSort(ex); break;
                case "/dic/translate": require(ex, method, "POST"); translate(ex); break;
                case "/rolly/options": require(ex, method, "GET"); options(ex); break;
                case "/statistic/rolly": require(ex, method, "POST"); statistic(ex); break;
                default: send(ex, 404, code(FAIL));
            }
        } catch (HttpError e) {
            send(ex, e.status, code(FAIL));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, code(FAIL));
        } finally {
            ex.close();
        }
    }

    /** Thrown to answer with a non-2xx status (the app reads any non-2xx as code 0). */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private static void require(HttpExchange ex, String method, String wanted) {
        if (!method.equals(wanted)) throw new HttpError(405);
    }

    private static void requireGet(HttpExchange ex, String method) {
        if (!method.equals("GET") && !method.equals("HEAD")) throw new HttpError(405);
    }

    /** The path as sent; "//rolly/x" would otherwise parse as authority "rolly" + path "/x". */
    static String rawPath(URI uri) {
        String p = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "//" + uri.getRawAuthority() + p;
        return p;
    }

    /** "//rolly//feed/all/" -> "/rolly/feed/all": a leading slash or not is the same path. */
    static String normalize(String raw) {
        String p = raw == null ? "/" : raw.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ------------------------------------------------------------------ account

    /** login and register: LoginVm{name,password,feeds,groups} -> HashDataResult<LoginResult>. */
    private void login(HttpExchange ex, boolean register) throws IOException {
        JsonObject vm = bodyObject(ex);
        if (vm == null) { send(ex, 200, code(FAIL)); return; }
        String name = str(vm, "name");
        String password = str(vm, "password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            send(ex, 200, code(BAD_LOGIN));
            return;
        }
        JsonObject result;
        synchronized (lock) {
            User u = byName.get(name);
            if (register) {
                if (u != null) { send(ex, 200, code(NAME_EXISTS)); return; }
                u = new User();
                u.id = store.nextId++;
                u.name = name;
                u.salt = hex(randomBytes(16));
                u.passwordHash = hashPassword(u.salt, password);
                adoptLists(u, vm);
                u.hash = newHash();
                store.users.add(u);
                byName.put(name, u);
            } else {
                if (u == null || !MessageDigest.isEqual(
                        hashPassword(u.salt, password).getBytes(StandardCharsets.UTF_8),
                        u.passwordHash.getBytes(StandardCharsets.UTF_8))) {
                    send(ex, 200, code(BAD_LOGIN));
                    return;
                }
                if (u.feeds.isEmpty() && u.groups.isEmpty()) {
                    adoptLists(u, vm);
                    if (!u.feeds.isEmpty() || !u.groups.isEmpty()) u.hash = newHash();
                }
            }
            String token = hex(randomBytes(16));
            u.tokens.add(token);
            byToken.put(token, u);
            save();
            JsonObject data = new JsonObject();
            data.addProperty("jwtToken", token);
            data.add("feeds", feedsJson(u));
            data.add("groups", groupsJson(u));
            result = code(OK);
            result.add("data", data);
            result.addProperty("hash", u.hash);
        }
        send(ex, 200, result);
    }

    /** Takes the phone's lists; malformed entries are skipped. */
    private void adoptLists(User u, JsonObject vm) {
        JsonElement feeds = vm.get("feeds");
        if (feeds != null && feeds.isJsonArray()) {
            for (JsonElement f : feeds.getAsJsonArray()) {
                JsonObject feed = feedOf(f);
                if (feed != null) u.feeds.put(feed.get("id").getAsString(), feed);
            }
        }
        JsonElement groups = vm.get("groups");
        if (groups != null && groups.isJsonArray()) {
            for (JsonElement g : groups.getAsJsonArray()) {
                JsonObject group = groupOf(g);
                if (group != null) u.groups.put(group.get("id").getAsInt(), group);
            }
        }
    }

    /** GET v2/account/info -> bare UserInfo. Not logged in: HTTP 401 (the app ignores it). */
    private void info(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 401, code(NEED_LOGIN)); return; }
            o.addProperty("id", u.id);
            o.addProperty("name", u.name);
            o.addProperty("gender", u.gender);
            o.addProperty("avatar", u.avatarPath == null ? null : baseUrl(ex) + u.avatarPath);
            o.addProperty("nickName", u.nickName);
        }
        send(ex, 200, o);
    }

    /** POST v2/account/edit {gender,nickName} -> CodeResult. */
    private void edit(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonObject vm = bodyObject(ex);
            if (vm == null) { send(ex, 200, code(FAIL)); return; }
            JsonElement g = vm.get("gender");
            Integer gender = null;
            if (g != null && !g.isJsonNull()) {
                try { gender = g.getAsInt(); } catch (RuntimeException e) { gender = -1; }
                if (gender < 0 || gender > 2) { send(ex, 200, code(FAIL)); return; }
            }
            if (gender != null) u.gender = gender;
            if (vm.has("nickName")) u.nickName = str(vm, "nickName");
            save();
        }
        send(ex, 200, code(OK));
    }

    /** POST v2/account/avatar, multipart part "file" -> DataResult<String url>. */
    private void avatar(HttpExchange ex) throws IOException {
        String url;
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            byte[] image = Multipart.filePart(ex.getRequestHeaders().getFirst("Content-Type"), readBody(ex), "file");
            String ext = image == null ? null : imageExtension(image);
            if (ext == null) { send(ex, 200, dataResult(FAIL, JsonNull.INSTANCE)); return; }
            Path dir = dataDir.resolve("avatars");
            Files.createDirectories(dir);
            for (String old : new String[]{"png", "jpg", "gif", "webp"}) Files.deleteIfExists(dir.resolve(u.id + "." + old));
            Files.write(dir.resolve(u.id + "." + ext), image);
            u.avatarPath = "/avatars/" + u.id + "." + ext + "?v=" + System.currentTimeMillis();
            save();
            url = baseUrl(ex) + u.avatarPath;
        }
        send(ex, 200, dataResult(OK, new JsonPrimitive(url)));
    }

    /** GET v2/account/pro/info -> DataResult<String expiry or null>. */
    private void proInfo(HttpExchange ex) throws IOException {
        User u;
        synchronized (lock) { u = auth(ex); }
        if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
        String expiry = proExpiry.get(u.name);
        send(ex, 200, dataResult(OK, expiry == null ? JsonNull.INSTANCE : new JsonPrimitive(expiry)));
    }

    /**
     * POST rolly/activation/active. Stands for the licence server, which cannot be had: every
     * code is refused as invalid (7). Without a valid token the answer is 3, as for every
     * Authorization endpoint.
     */
    private void activate(HttpExchange ex) throws IOException {
        User u;
        synchronized (lock) { u = auth(ex); }
        readBody(ex);
        send(ex, 200, code(u == null ? NEED_LOGIN : CODE_INVALID));
    }

    // ------------------------------------------------------------------ feeds

    /** POST rolly/feed/add Feed -> HashResult. Upserts by id. */
    private void feedAdd(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonObject feed = feedOf(body(ex));
            if (feed == null) { send(ex, 200, code(FAIL)); return; }
            u.feeds.put(feed.get("id").getAsString(), feed);
            changed(ex, u);
        }
    }

    /** POST /rolly/feed/delete StringVm(feedId) -> HashResult. Deleting an absent id is ok. */
    private void feedDelete(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            String id = stringVm(body(ex));
            if (id == null) { send(ex, 200, code(FAIL)); return; }
            u.feeds.remove(id);
            changed(ex, u);
        }
    }

    /** GET /rolly/feed/hash -> HashResult. */
    private void feedHash(HttpExchange ex) throws IOException {
        JsonObject o;
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            o = code(OK);
            o.addProperty("hash", u.hash);
        }
        send(ex, 200, o);
    }

    /**
     * POST /rolly/feed/edit Feed + header newUrl -> HashResult. The body's id is the current
     * key; the feed is stored under newUrl (its id rewritten). An id the server lacks is added.
     */
    private void feedEdit(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonObject feed = feedOf(body(ex));
            if (feed == null) { send(ex, 200, code(FAIL)); return; }
            String oldId = feed.get("id").getAsString();
            String newUrl = ex.getRequestHeaders().getFirst("newUrl");
            if (newUrl == null || newUrl.trim().isEmpty()) newUrl = oldId;
            u.feeds.remove(oldId);
            feed.addProperty("id", newUrl);
            u.feeds.put(newUrl, feed);
            changed(ex, u);
        }
    }

    /** POST /rolly/feed/sort [SortVm{id,order,orderInGroup}] -> HashResult. */
    private void feedSort(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonElement b = body(ex);
            if (b == null || !b.isJsonArray()) { send(ex, 200, code(FAIL)); return; }
            for (JsonElement e : b.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject s = e.getAsJsonObject();
                JsonObject feed = u.feeds.get(str(s, "id"));
                if (feed == null) continue;
                copyInt(s, feed, "order");
                copyInt(s, feed, "orderInGroup");
            }
            changed(ex, u);
        }
    }

    /** GET /rolly/feed/all -> DataResult<FeedGroups{feeds,groups}>. */
    private void feedAll(HttpExchange ex) throws IOException {
        JsonObject data = new JsonObject();
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            data.add("feeds", feedsJson(u));
            data.add("groups", groupsJson(u));
        }
        send(ex, 200, dataResult(OK, data));
    }

    /** POST rolly/feed/import [Feed] -> HashResult. All-or-nothing upsert. */
    private void feedImport(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonElement b = body(ex);
            if (b == null || !b.isJsonArray()) { send(ex, 200, code(FAIL)); return; }
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray()) {
                JsonObject f = feedOf(e);
                if (f == null) { send(ex, 200, code(FAIL)); return; }
                feeds.add(f);
            }
            for (JsonObject f : feeds) u.feeds.put(f.get("id").getAsString(), f);
            changed(ex, u);
        }
    }

    // ------------------------------------------------------------------ groups

    /** POST rolly/group/add and POST /rolly/group/edit: Group{id,name,order} -> HashResult. */
    private void groupAdd(HttpExchange ex, boolean add) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonObject g = groupOf(body(ex));
            if (g == null) { send(ex, 200, code(FAIL)); return; }
            u.groups.put(g.get("id").getAsInt(), g);
            changed(ex, u);
        }
    }

    /** POST /rolly/group/delete/{id} -> HashResult; the group's feeds get groupId null. */
    private void groupDelete(HttpExchange ex, String idText) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            int id;
            try { id = Integer.parseInt(idText); } catch (NumberFormatException e) { send(ex, 200, code(FAIL)); return; }
            u.groups.remove(id);
            for (JsonObject f : u.feeds.values()) {
                JsonElement gid = f.get("groupId");
                if (gid != null && gid.isJsonPrimitive() && gid.getAsJsonPrimitive().isNumber() && gid.getAsInt() == id) {
                    f.add("groupId", JsonNull.INSTANCE);
                }
            }
            changed(ex, u);
        }
    }

    /** POST /rolly/group/sort [Group] -> HashResult. Upserts each group as sent. */
    private void groupSort(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User u = auth(ex);
            if (u == null) { send(ex, 200, code(NEED_LOGIN)); return; }
            JsonElement b = body(ex);
            if (b == null || !b.isJsonArray()) { send(ex, 200, code(FAIL)); return; }
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray()) {
                JsonObject g = groupOf(e);
                if (g == null) { send(ex, 200, code(FAIL)); return; }
                groups.add(g);
            }
            for (JsonObject g : groups) u.groups.put(g.get("id").getAsInt(), g);
            changed(ex, u);
        }
    }

    /** After a write: new hash, persist, answer HashResult. Call with the lock held. */
    private void changed(HttpExchange ex, User u) throws IOException {
        u.hash = newHash();
        save();
        JsonObject o = code(OK);
        o.addProperty("hash", u.hash);
        send(ex, 200, o);
    }

    /** A copy of a Feed JSON object, or null unless it has a non-blank string id. */
    private static JsonObject feedOf(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject f = e.getAsJsonObject().deepCopy();
        String id = str(f, "id");
        if (id == null || id.trim().isEmpty()) return null;
        f.remove("count");             // @Ignore'd column, per-device unread count
        return f;
    }

    /** A normalized Group {id,name,order}, or null unless id is an int and name a string. */
    private static JsonObject groupOf(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject in = e.getAsJsonObject();
        try {
            JsonObject g = new JsonObject();
            g.addProperty("id", in.get("id").getAsJsonPrimitive().getAsInt());
            String name = str(in, "name");
            if (name == null) return null;
            g.addProperty("name", name);
            JsonElement order = in.get("order");
            g.addProperty("order", order == null || order.isJsonNull() ? 0 : order.getAsInt());
            return g;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static JsonArray feedsJson(User u) {
        JsonArray a = new JsonArray();
        for (JsonObject f : u.feeds.values()) a.add(f.deepCopy());
        return a;
    }

    private static JsonArray groupsJson(User u) {
        JsonArray a = new JsonArray();
        for (JsonObject g : u.groups.values()) a.add(g.deepCopy());
        return a;
    }

    private static void copyInt(JsonObject from, JsonObject to, String key) {
        JsonElement v = from.get(key);
        if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) to.addProperty(key, v.getAsInt());
    }

    // ------------------------------------------------------------------ data-driven endpoints

    /** POST rolly/feed/template StringVm(url) -> DataResult<RssTemplate{logoUrl,color}>. */
    private void template(HttpExchange ex) throws IOException {
        String url = stringVm(body(ex));
        JsonElement table = readTable("templates.json");
        JsonObject hit = url == null || table == null || !table.isJsonArray() ? null : matchTemplate(table.getAsJsonArray(), url);
        if (hit == null) { send(ex, 200, dataResult(FAIL, JsonNull.INSTANCE)); return; }
        JsonObject t = new JsonObject();
        String logo = str(hit, "logoUrl");
        t.addProperty("logoUrl", logo == null ? null : logo.replace("{base}", baseUrl(ex)));
        t.addProperty("color", str(hit, "color"));
        send(ex, 200, dataResult(OK, t));
    }

    /** Exact URL entries first (trailing slash ignored), then the host and its parent domains. */
    static JsonObject matchTemplate(JsonArray table, String url) {
        String u = url.trim();
        String host = null;
        try {
            String withScheme = u.contains("://") ? u : "http://" + u;
            host = URI.create(withScheme.replace(" ", "%20")).getHost();
        } catch (RuntimeException ignored) {
        }
        for (JsonElement e : table) {
            if (!e.isJsonObject()) continue;
            String m = str(e.getAsJsonObject(), "match");
            if (m != null && m.contains("/") && stripSlash(m).equalsIgnoreCase(stripSlash(u))) return e.getAsJsonObject();
        }
        if (host == null) return null;
        String h = host.toLowerCase(Locale.ROOT);
        while (h.contains(".")) {
            for (JsonElement e : table) {
                if (!e.isJsonObject()) continue;
                String m = str(e.getAsJsonObject(), "match");
                if (m != null && !m.contains("/") && m.equalsIgnoreCase(h)) return e.getAsJsonObject();
            }
            h = h.substring(h.indexOf('.') + 1);
        }
        return null;
    }

    /** GET /rolly/options -> DataResult<RollyOptions{taobaoKey}>. */
    private void options(HttpExchange ex) throws IOException {
        JsonElement o = readTable("options.json");
        if (o == null || !o.isJsonObject() || str(o.getAsJsonObject(), "taobaoKey") == null) {
            send(ex, 200, dataResult(FAIL, JsonNull.INSTANCE));
            return;
        }
        send(ex, 200, dataResult(OK, o));
    }

    /**
     * POST /dic/translate?word=&lang= (header aq8mxu accepted, not checked) ->
     * DataResult<Translation>. Unknown word: code 1 with errorCode "302" (Youdao's "query failed").
     */
    private void translate(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        readBody(ex);
        String word = q.get("word");
        if (word == null || word.trim().isEmpty()) { send(ex, 200, dataResult(FAIL, JsonNull.INSTANCE)); return; }
        JsonElement dic = readTable("dictionary.json");
        if (dic == null || !dic.isJsonObject()) { send(ex, 200, dataResult(FAIL, JsonNull.INSTANCE)); return; }
        JsonElement entry = dic.getAsJsonObject().get(word.trim().toLowerCase(Locale.ROOT));
        JsonObject t = entry != null && entry.isJsonObject() ? entry.getAsJsonObject().deepCopy() : new JsonObject();
        t.addProperty("errorCode", entry != null && entry.isJsonObject() ? "0" : "302");
        t.addProperty("query", word.trim());
        String lang = q.get("lang");
        if (lang != null && !t.has("l")) t.addProperty("l", "en2" + lang);
        send(ex, 200, dataResult(OK, t));
    }

    /** POST /statistic/rolly RollyLogVm (+ optional Authorization) -> CodeResult. */
    private void statistic(HttpExchange ex) throws IOException {
        byte[] raw = readBody(ex);
        String text = new String(raw, StandardCharsets.UTF_8);
        String user;
        synchronized (lock) {
            User u = auth(ex);
            user = u == null ? "-" : u.name;
        }
        String line;
        try {
            line = gson.toJson(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            line = text.replace("\r", "\\r").replace("\n", "\\n");
        }
        synchronized (lock) {
            Files.write(getStatisticsFile(),
                    (OffsetDateTime.now() + "\t" + user + "\t" + line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        send(ex, 200, code(OK));
    }

    /** A data file from dataDir, else from the resource dir; null if absent or not JSON. */
    private JsonElement readTable(String name) {
        Path p = resourceFile(name);
        if (p == null) return null;
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            System.err.println("accountserver: cannot read " + p + ": " + e);
            return null;
        }
    }

    private Path resourceFile(String relative) {
        String[] parts = relative.split("/");
        for (String part : parts) if (!safeName(part)) return null;
        Path inData = dataDir.resolve(relative);
        if (Files.isRegularFile(inData)) return inData;
        if (resourceDir != null) {
            Path inRes = resourceDir.resolve(relative);
            if (Files.isRegularFile(inRes)) return inRes;
        }
        return null;
    }

    private static boolean safeName(String s) {
        return s != null && !s.isEmpty() && !s.equals(".") && !s.equals("..") && s.matches("[A-Za-z0-9._-]+");
    }

    private static Path findResourceDir() {
        String prop = System.getProperty("accountserver.resources");
        if (prop != null) return Paths.get(prop).toAbsolutePath().normalize();
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {   // where the classes were loaded from, e.g. <project>/target/test-classes
            starts.add(Paths.get(AccountServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error ignored) {
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) {
                for (Path c : new Path[]{d.resolve("stubs/server/data"), d.resolve("server/data"), d.resolve("data")}) {
                    if (Files.isRegularFile(c.resolve("templates.json"))) return c.normalize();
                }
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, String method, String path, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) { send(ex, 404, code(FAIL)); return; }
        String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The user behind "Authorization: Bearer <token>" (a bare token is accepted too), or null. */
    private User auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
        return h.isEmpty() ? null : byToken.get(h);
    }

    private String baseUrl(HttpExchange ex) {
        if (publicBaseUrl != null) return publicBaseUrl;
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.trim().isEmpty()) return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host.trim();
    }

    private static String stripSlash(String s) {
        String t = s.trim();
        while (t.endsWith("/")) t = t.substring(0, t.length() - 1);
        return t;
    }

    /** StringVm: one String field. Its JSON name is the app's choice, so take any string member. */
    static String stringVm(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        for (String k : new String[]{"value", "url", "id", "str", "string", "text", "data", "content"}) {
            String v = str(o, k);
            if (v != null) return v;
        }
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (m.getValue().isJsonPrimitive() && m.getValue().getAsJsonPrimitive().isString()) return m.getValue().getAsString();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject dataResult(int code, JsonElement data) {
        JsonObject o = code(code);
        o.add("data", data);
        return o;
    }

    private JsonObject bodyObject(HttpExchange ex) throws IOException {
        JsonElement e = body(ex);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private JsonElement body(HttpExchange ex) throws IOException {
        String text = new String(readBody(ex), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) throw new HttpError(413);
            }
            return out.toByteArray();
        }
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static String imageExtension(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }

    private String newHash() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String hashPassword(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ persistence

    private void load() throws IOException {
        synchronized (lock) {
            Path f = dataDir.resolve("users.json");
            store = new Store();
            if (Files.isRegularFile(f)) {
                Store s = gson.fromJson(new String(Files.readAllBytes(f), StandardCharsets.UTF_8),
                        new TypeToken<Store>() { }.getType());
                if (s != null) store = s;
            }
            if (store.users == null) store.users = new ArrayList<>();
            byName.clear();
            byToken.clear();
            for (User u : store.users) {
                if (u.tokens == null) u.tokens = new ArrayList<>();
                if (u.feeds == null) u.feeds = new LinkedHashMap<>();
                if (u.groups == null) u.groups = new LinkedHashMap<>();
                if (u.hash == null) u.hash = newHash();
                byName.put(u.name, u);
                for (String t : u.tokens) byToken.put(t, u);
                store.nextId = Math.max(store.nextId, u.id + 1);
            }
        }
    }

    /** Writes users.json (temp file + rename). Call with the lock held. */
    private void save() throws IOException {
        Path f = dataDir.resolve("users.json");
        Path tmp = dataDir.resolve("users.json.tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            pretty.toJson(store, w);
        }
        try {
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ------------------------------------------------------------------ multipart

    /** Minimal multipart/form-data reader: returns the bytes of one named part. */
    static final class Multipart {
        private Multipart() {
        }

        static byte[] filePart(String contentType, byte[] body, String partName) {
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
            String boundary = null;
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring(9).trim();
                    if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                        boundary = boundary.substring(1, boundary.length() - 1);
                    }
                }
            }
            if (boundary == null || boundary.isEmpty()) return null;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null; // closing delimiter
                if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) return null;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = indexOf(body, nextDelim, dataStart);
                if (dataEnd < 0) return null;
                if (partName.equals(dispositionName(headers))) {
                    byte[] out = new byte[dataEnd - dataStart];
                    System.arraycopy(body, dataStart, out, 0, out.length);
                    return out;
                }
                pos = dataEnd + 2;
            }
            return null;
        }

        private static String dispositionName(String headers) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                for (String param : line.split(";")) {
                    String p = param.trim();
                    if (p.toLowerCase(Locale.ROOT).startsWith("name=")) {
                        String v = p.substring(5).trim();
                        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                        return v;
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
