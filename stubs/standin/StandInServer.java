// Stand-in of the app's backend for tests and local runs (not the real service): a small in-memory server.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend stand-in. State lives in generic tables ({@code Map<String, List<JsonObject>>}) seeded
 * from {@code stubs/standin/seed.json}; every request is handled while holding this object's lock.
 * Area files (AuthApi, OrderApi, SeniorApi, MessageApi, LegacyApi) register their handlers here.
 */
public class StandInServer {
    static final String CONFIG_FILE = "src/main/assets/config.properties";
    static final String SEED_FILE = "stubs/standin/seed.json";
    static final String DEFAULT_URL = "http://127.0.0.1:18080";
    static final int SMS_TTL_MS = 5 * 60 * 1000;
    static final int VERIFIED_TTL_MS = 10 * 60 * 1000;

    private static StandInServer instance;

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final String host;
    final int port;
    final String baseUrl;
    boolean verbose;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Stored> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Route> patternRoutes = new ArrayList<>();

    enum Kind { BANK, LEGACY, RAW }

    /** A handler gets the parsed request; BANK handlers return the "data" value, the others the whole body. */
    interface Handler { JsonElement handle(Req r) throws Exception; }

    static final class Route {
        final Kind kind; final Handler handler; final Pattern pattern;
        Route(Kind kind, Handler handler, Pattern pattern) { this.kind = kind; this.handler = handler; this.pattern = pattern; }
    }

    static final class Stored {
        final byte[] data; final String contentType;
        Stored(byte[] data, String contentType) { this.data = data; this.contentType = contentType; }
    }

    /** An application error: answered as the error envelope with HTTP 200. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        ApiError(String message) { super(message); }
    }

    /** One uploaded multipart file part. */
    static final class Part {
        String name, filename, contentType; byte[] data;
    }

    /** The parsed request: normalised path, merged query/body parameters, file parts, session cookie. */
    static final class Req {
        String method, path, lowerPath, cookieSession, setCookie;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        Matcher match;

        String p(String key) { return params.get(key); }

        String need(String key, String message) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(message);
            return v.trim();
        }

        int num(String key, int def) {
            String v = params.get(key);
            if (v == null || v.trim().isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new ApiError("参数" + key + "格式错误"); }
        }

        int needNum(String key, String message) {
            String v = need(key, message);
            try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new ApiError(message); }
        }

        String group(int i) { return match == null ? null : match.group(i); }
    }

    // ------------------------------------------------------------------ start / stop

    StandInServer(String host, int port) {
        this.host = host;
        this.port = port;
        this.baseUrl = "http://" + host + ":" + port;
        AuthApi.register(this);
        OrderApi.register(this);
        SeniorApi.register(this);
        MessageApi.register(this);
        LegacyApi.register(this);
        reset();
    }

    /** Starts the server in this JVM once (idempotent) and returns the running instance. */
    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        String url = readConfigUrl();
        URI uri = URI.create(url);
        String h = uri.getHost() == null ? "127.0.0.1" : uri.getHost();
        int p = uri.getPort() < 0 ? 80 : uri.getPort();
        StandInServer s = new StandInServer(h, p);
        s.listen();
        instance = s;
        System.out.println("stand-in server listening on " + s.baseUrl);
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        s.verbose = true;
        Thread.currentThread().join();
    }

    /** The instance started by {@link #start()}, or null. */
    public static synchronized StandInServer running() { return instance; }

    private void listen() {
        HttpServer server = null;
        FrontDoor front;
        try {
            // The HttpServer itself listens on an internal loopback port; FrontDoor owns the public
            // one, because the HttpServer refuses the app's "//v1/..." and "//fileUpload" targets.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
            front = new FrontDoor(host, port, server.getAddress().getPort());
        } catch (IOException e) {
            if (server != null) server.stop(0);
            throw new IllegalStateException("stand-in server cannot listen on " + baseUrl + ": " + e, e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        // The HttpServer dispatcher thread takes its daemon flag from the thread that starts it:
        // start it from a daemon thread so an in-process server never keeps a test JVM alive.
        Thread starter = new Thread(server::start, "stand-in-starter");
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        front.start();
    }

    static String readConfigUrl() {
        Path cfg = Paths.get(CONFIG_FILE);
        if (Files.isRegularFile(cfg)) {
            Properties props = new Properties();
            try (Reader r = Files.newBufferedReader(cfg, StandardCharsets.UTF_8)) {
                props.load(r);
                String url = props.getProperty("api_server_url");
                if (url != null && !url.trim().isEmpty()) {
                    url = url.trim();
                    while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
                    return url;
                }
            } catch (IOException e) {
                System.err.println("stand-in: cannot read " + cfg + ": " + e);
            }
        }
        return DEFAULT_URL;
    }

    // ------------------------------------------------------------------ state for tests

    /** Drops all state (sessions, codes, uploads, writes) and loads seed.json again. */
    public synchronized void reset() {
        tables.clear();
        files.clear();
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot read " + SEED_FILE + " (run from the project root)", e);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonElement fixed = absolutize(el);
                if (fixed.isJsonObject()) rows.add(fixed.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** A table by name (the live list; created empty when absent). Read or change it between requests. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose key's string value equals value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject row : table(table)) {
            if (value == null ? isNull(row, key) : value.equals(s(row, key))) return row;
        }
        return null;
    }

    /** The last SMS code made for the phone (expired or not), or null. */
    public synchronized String smsCode(String phone) {
        String code = null;
        for (JsonObject row : table("smsCodes")) {
            if (phone != null && phone.equals(s(row, "phone"))) code = s(row, "code");
        }
        return code;
    }

    /** The base URL, e.g. http://127.0.0.1:18080. */
    public String baseUrl() { return baseUrl; }

    // ------------------------------------------------------------------ routing

    void route(Kind kind, Handler h, String... paths) {
        for (String p : paths) routes.put(normalise(p).toLowerCase(), new Route(kind, h, null));
    }

    void routePattern(Kind kind, String regex, Handler h) {
        patternRoutes.add(new Route(kind, h, Pattern.compile(regex, Pattern.CASE_INSENSITIVE)));
    }

    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            if (raw.startsWith("http://") || raw.startsWith("https://")) {
                int slash = raw.indexOf('/', raw.indexOf("//") + 2);
                raw = slash < 0 ? "/" : raw.substring(slash);
            }
            String query = null;
            int q = raw.indexOf('?');
            String rawPath = q < 0 ? raw : raw.substring(0, q);
            if (q >= 0) query = raw.substring(q + 1);
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = normalise(decode(rawPath));
            r.lowerPath = r.path.toLowerCase();
            if (verbose) System.out.println("stand-in: " + r.method + " " + raw);

            if (r.lowerPath.startsWith("uploads/")) {
                serveFile(ex, r.path.substring("uploads/".length()));
                return;
            }
            if (query != null) parseForm(query.replace('?', '&'), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(ct), r);
                } else if (ct == null || ct.toLowerCase().contains("x-www-form-urlencoded") || ct.toLowerCase().startsWith("text/plain")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.params);
                }
            }
            r.cookieSession = cookie(ex.getRequestHeaders().get("Cookie"), "JSESSIONID");

            Route route = routes.get(r.lowerPath);
            if (route == null) {
                for (Route pr : patternRoutes) {
                    Matcher m = pr.pattern.matcher(r.path);
                    if (m.matches()) { route = pr; r.match = m; break; }
                }
            }
            if (route == null) {
                send(ex, 404, "application/json;charset=UTF-8", gson.toJson(error("没有这个接口: " + r.path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement out;
            synchronized (this) {
                out = invoke(route, r, ex);
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", gson.toJson(error("服务器内部错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement invoke(Route route, Req r, HttpExchange ex) throws Exception {
        try {
            JsonElement result = route.handler.handle(r);
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            if (route.kind == Kind.BANK) return ok(result);
            return result;
        } catch (ApiError e) {
            if (route.kind == Kind.LEGACY) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("errorMessage", e.getMessage());
                return o;
            }
            return error(e.getMessage());
        }
    }

    /** Sets a response cookie (used by login for the legacy JSESSIONID session). */
    static void setCookie(Req r, String value) { r.setCookie = value; }

    JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("error", JsonNull.INSTANCE);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Stored f;
        synchronized (this) { f = files.get(name); }
        if (f == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType, f.data);
        }
    }

    /** Stores bytes under /uploads/name and returns the absolute URL that serves them. */
    String store(String name, byte[] data, String contentType) {
        files.put(name, new Stored(data, contentType));
        return baseUrl + "/uploads/" + name;
    }

    /** The bytes stored under /uploads/name, or null. */
    public synchronized byte[] uploaded(String name) {
        Stored f = files.get(name);
        return f == null ? null : f.data;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        }
    }

    // ------------------------------------------------------------------ request parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(formDecode(k), formDecode(v));
        }
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String cookie(List<String> headers, String name) {
        if (headers == null) return null;
        for (String h : headers) {
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith(name + "=")) return t.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                String b = t.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void parseMultipart(byte[] body, String boundary, Req r) {
        if (boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] lf2 = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int headerEnd = indexOf(body, crlf2, start);
            int sep = 4;
            if (headerEnd < 0) { headerEnd = indexOf(body, lf2, start); sep = 2; }
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + sep;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) break;
            int dataEnd = next;
            if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            else if (dataEnd - 1 >= dataStart && body[dataEnd - 1] == '\n') dataEnd -= 1;
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r?\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    Part part = new Part();
                    part.name = name; part.filename = filename; part.contentType = type; part.data = data;
                    r.files.put(name, part);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=(\"([^\"]*)\"|[^;]*)").matcher(header.substring(header.indexOf(':') + 1));
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1).trim();
    }

    // ------------------------------------------------------------------ seed helpers

    /** Turns "/uploads/x" strings into absolute URLs and makes a small PNG for every seeded ".png" name. */
    private JsonElement absolutize(JsonElement el) {
        if (el.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) o.add(e.getKey(), absolutize(e.getValue()));
            return o;
        }
        if (el.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : el.getAsJsonArray()) a.add(absolutize(x));
            return a;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            String v = el.getAsString();
            if (v.startsWith("/uploads/")) {
                String name = v.substring("/uploads/".length());
                if (name.toLowerCase().endsWith(".png") && !files.containsKey(name)) {
                    files.put(name, new Stored(png(48, 48, name.hashCode()), "image/png"));
                }
                return new JsonPrimitive(baseUrl + v);
            }
        }
        return el;
    }

    /** A valid w x h single-colour RGB PNG. */
    static byte[] png(int w, int h, int seed) {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream rawRows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rawRows.write(0);
            for (int x = 0; x < w; x++) {
                rawRows.write((rgb >> 16) & 0xFF);
                rawRows.write((rgb >> 8) & 0xFF);
                rawRows.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rawRows.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8; ihdr[9] = 2; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24); b[at + 1] = (byte) (v >>> 16); b[at + 2] = (byte) (v >>> 8); b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    // ------------------------------------------------------------------ shared domain helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean isNull(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try { return e.getAsInt(); } catch (RuntimeException x) { return 0; }
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return false;
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static boolean isTime(String v) {
        if (v == null) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try { f.parse(v); return v.length() == 19; } catch (Exception e) { return false; }
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) max = Math.max(max, i(row, key));
        return max + 1;
    }

    String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (value != null && value.equals(s(row, key))) out.add(row);
        return out;
    }

    /** Newest first: by the time key descending, then by the id key descending. */
    static void newestFirst(List<JsonObject> rows, String timeKey, String idKey) {
        rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(s(o, timeKey))).thenComparingInt(o -> i(o, idKey)).reversed());
    }

    /** Rows [offset, offset+size) mapped to JSON. */
    static JsonArray page(List<JsonObject> rows, int offset, int size, Function<JsonObject, JsonElement> map) {
        JsonArray a = new JsonArray();
        for (int k = Math.max(offset, 0); k < rows.size() && k < Math.max(offset, 0) + size; k++) a.add(map.apply(rows.get(k)));
        return a;
    }

    /** The user of a bank-API sid, or an ApiError. */
    JsonObject user(Req r) {
        String sid = r.p("sid");
        if (empty(sid)) throw new ApiError("请先登录");
        JsonObject session = find("sessions", "sid", sid.trim());
        JsonObject u = session == null ? null : find("users", "userId", s(session, "userId"));
        if (u == null) throw new ApiError("登录已过期,请重新登录");
        return u;
    }

    /** The user of the legacy JSESSIONID cookie, or null. */
    JsonObject cookieUser(Req r) {
        if (empty(r.cookieSession)) return null;
        JsonObject session = find("sessions", "jsessionid", r.cookieSession);
        return session == null ? null : find("users", "userId", s(session, "userId"));
    }

    JsonObject senior(Req r) {
        JsonObject u = user(r);
        if (i(u, "level") != 1) throw new ApiError("只有高级账号可以进行此操作");
        return u;
    }

    String bankName(JsonObject withBankId) { return s(find("banks", "id", s(withBankId, "bankId")), "name"); }

    String subBankName(JsonObject withSubBankId) { return s(find("subBanks", "id", s(withSubBankId, "subBankId")), "name"); }

    String cityName(JsonObject withCityCode) { return s(find("cities", "code", s(withCityCode, "cityCode")), "name"); }

    /** Makes a code for the phone, keeps it 5 minutes and "sends" it on stdout. */
    String makeCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        row.addProperty("expiresAt", System.currentTimeMillis() + SMS_TTL_MS);
        row.addProperty("used", false);
        row.addProperty("createTime", now());
        table("smsCodes").add(row);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** True (and the code is spent) when code is the phone's latest unexpired, unused code. */
    boolean useCode(String phone, String code) {
        if (empty(phone) || empty(code)) return false;
        JsonObject last = null;
        for (JsonObject row : table("smsCodes")) if (phone.trim().equals(s(row, "phone"))) last = row;
        if (last == null || b(last, "used")) return false;
        if (last.get("expiresAt").getAsLong() < System.currentTimeMillis()) return false;
        if (!code.trim().equals(s(last, "code"))) return false;
        last.addProperty("used", true);
        return true;
    }

    /** Adds a service mail (type 1 order, 2 finance, 3 system) for the user. */
    void mail(int userId, int type, String title, String desc, int orderId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId("mails", "id"));
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("desc", desc);
        m.addProperty("time", now());
        m.addProperty("haveRead", false);
        m.addProperty("orderId", orderId);
        m.addProperty("url", "");
        table("mails").add(m);
    }

    static boolean phoneOk(String phone) { return phone != null && phone.trim().matches("1\\d{10}"); }

    static boolean wordOk(String v) { return v != null && v.matches("[0-9a-zA-Z]{6,16}"); }
}
