// Stand-in for the app's backend server (not rebuilt): HTTPS on 127.0.0.1:9013, data kept in memory while it runs.
package stubserver;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.HybridDecrypt;
import com.google.crypto.tink.JsonKeysetReader;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.hybrid.HybridConfig;
import com.google.crypto.tink.subtle.Base64;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every /gait/... call of the app in its formats: the envelope {code, msg, data | rows},
 * plain JSON for calls with the header "decrypt: 0", otherwise Tink hybrid-encrypted requests
 * (GET query or body, base64) and AEAD-encrypted responses. Paths outside /gait/ are the OSS
 * objects: PUT stores a file, GET serves it (catalogue images and videos are held from the start).
 * Tests start it in-process with {@link #start()}.
 */
public final class BackendServer {
    public static final int PORT = 9013;
    /** Host and port of the catalogue's media files. */
    static final String MEDIA = "https://video.service.example:9013/media/";
    private static final String PASS = "changeit";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HybridDecrypt requestDecrypt;
    private final Aead responseAead;
    private final Map<String, Object> catalogue;
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<Long, Long> managerOfSubject = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    /**
     * Starts the server once in this JVM; later calls, also from other class loaders (each
     * Robolectric sandbox has its own), find it running.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(BackendServer.class.getName()) == null)
                System.getProperties().put(BackendServer.class.getName(), new BackendServer());
        }
    }

    /** Test accessor: the SMS code last sent to phone and not yet used (the running server may come from another sandbox's class loader). */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) throws Exception {
        Object server = System.getProperties().get(BackendServer.class.getName());
        java.lang.reflect.Field codes = server.getClass().getDeclaredField("smsCodes");
        codes.setAccessible(true);
        synchronized (server) {
            return ((Map<String, String>) codes.get(server)).get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend listening on https://127.0.0.1:" + PORT + " (Ctrl-C stops it)");
    }

    @SuppressWarnings("unchecked")
    private BackendServer() throws Exception {
        HybridConfig.register();
        AeadConfig.register();
        try (InputStream in = resource("request-private-keyset.json")) {
            requestDecrypt = CleartextKeysetHandle.read(JsonKeysetReader.withInputStream(in)).getPrimitive(HybridDecrypt.class);
        }
        try (InputStream in = resource("response-keyset.json")) {
            responseAead = CleartextKeysetHandle.read(JsonKeysetReader.withInputStream(in)).getPrimitive(Aead.class);
        }
        try (InputStream in = resource("catalogue.json")) {
            catalogue = (Map<String, Object>) norm(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        }
        for (Map<String, Object> v : list(catalogue.get("videos"))) {
            v.put("cover", MEDIA + "cover/" + v.get("id") + ".png");
            v.put("videoUrl", MEDIA + "video/" + v.get("id") + ".mp4");
        }
        for (Map<String, Object> org : list(catalogue.get("organizations"))) {
            org.put("iconUrl", MEDIA + "org/" + org.get("id") + ".png");
            for (Map<String, Object> mgr : list(org.get("managers"))) {
                mgr.put("imageUrl", MEDIA + "manager/" + mgr.get("id") + ".png");
                mgr.put("codeUrl", MEDIA + "manager/code" + mgr.get("id") + ".png");
                mgr.put("organizationName", org.get("name"));
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = resource("server.p12")) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        // the first provider of TLS: Conscrypt where a Robolectric sandbox put it first (the JDK's TLS then fails on its EC parameters)
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        listen(ssl, PORT, true);
        // The OSS hosts (Constants.Oss) use the default HTTPS port; serve it too when this user may bind it.
        listen(ssl, 443, false);
    }

    private void listen(SSLContext ssl, int port, boolean required) throws IOException {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            if (required) throw e;
            System.out.println("[stand-in server] port " + port + " not served: " + e.getMessage());
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource stubserver/" + name);
        return in;
    }

    // ---------------------------------------------------------------- transport and formats

    /** One request as the handlers see it: method, path, merged parameters and the caller. */
    static final class Req {
        String method, path;
        Map<String, Object> params = new LinkedHashMap<>();
        boolean encrypted;
        Long userId;
    }

    /** A refusal: answered with the envelope's code and msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] in = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/gait/")) {
                // a bucket's own host (<bucket>.oss...) serves the objects under that bucket's path
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && host.contains(".oss")) path = "/" + host.substring(0, host.indexOf('.')) + path;
                file(ex, path, in);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null && !query.isEmpty()) r.encrypted |= read(r, query.replace("%2B", "+").replace("%2F", "/").replace("%3D", "="), true);
            String text = new String(in, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) r.encrypted |= read(r, text, false);
            Object envelope;
            synchronized (this) {
                try {
                    r.userId = tokens.get(bearer(ex.getRequestHeaders().getFirst("authorization")));
                    if (r.userId == null && !path.startsWith("/gait/user/login/") || path.endsWith("/cancelAccount") && r.userId == null)
                        throw new Fail(401, "登录已过期，请重新登录");
                    envelope = route(r);
                } catch (Fail f) {
                    envelope = m("code", f.code, "msg", f.getMessage(), "data", null);
                }
            }
            String json = gson.toJson(envelope);
            boolean encrypt = r.encrypted && !"0".equals(ex.getRequestHeaders().getFirst("decrypt"));
            String out = encrypt ? Base64.encode(responseAead.encrypt(json.getBytes(StandardCharsets.UTF_8), new byte[0])) : json;
            send(ex, 200, encrypt ? "text/plain" : "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    /** Reads a query or body into r: JSON, a form "a=1&b=2", or either of them hybrid-encrypted. Returns true if it was encrypted. */
    @SuppressWarnings("unchecked")
    private boolean read(Req r, String text, boolean query) throws IOException {
        boolean encrypted = false;
        if (!text.startsWith("{") && !text.startsWith("[")) {
            try {
                text = new String(requestDecrypt.decrypt(Base64.decode(text), new byte[0]), StandardCharsets.UTF_8).trim();
                encrypted = true;
            } catch (Exception | Error notEncrypted) {
                // plain form parameters
            }
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            Object json = norm(gson.fromJson(text, Object.class));
            if (json instanceof Map) r.params.putAll((Map<String, Object>) json);
        } else {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String v = encrypted ? pair.substring(eq + 1) : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.params.put(pair.substring(0, eq), "null".equals(v) ? null : v);
            }
        }
        return encrypted;
    }

    /** OSS objects and the catalogue's media: PUT stores, GET serves. */
    private void file(HttpExchange ex, String path, byte[] in) throws IOException {
        // Objects are stored and served here without checking any signature or Authorization
        // header, unlike OSS, which refuses unsigned requests to a private bucket.
        byte[] data;
        synchronized (this) {
            // A POST stores its raw body as the object, whereas an OSS PostObject upload is a
            // multipart form whose file field holds the object.
            if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                files.put(path, in);
                // OSS answers a simple upload with the MD5 of the content as ETag, but this stub
                // sends the hex of Java's array hash code, so the ETag cannot be checked against
                // the MD5 of the uploaded bytes.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(in)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            data = files.containsKey(path) ? files.get(path) : media(path);
        }
        // A missing object gets a plain-text 404 here, where OSS answers with an XML error whose
        // code is NoSuchKey. A found object gets a type chosen from the path's extension, where
        // OSS returns the Content-Type stored at upload.
        if (data == null) send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", data);
    }

    /** The catalogue's images (one solid colour each) and videos (a stand-in clip header), made when first asked for. */
    private byte[] media(String path) throws IOException {
        if (!path.startsWith("/media/")) return null;
        byte[] data;
        if (path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            data = out.toByteArray();
        } else if (path.endsWith(".mp4")) {
            data = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        } else return null;
        files.put(path, data);
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(Req r) {
        String path = r.path, method = r.method;
        if (path.startsWith("/gait/user/login/")) return login(r, path.substring("/gait/user/login/".length()));
        if (path.equals("/gait/user/inspector/list")) return ok(page(r, subjects(r.userId)));
        if (path.equals("/gait/user/inspector/statistic")) return ok(statistic(subject(r, r.params.get("id"))));
        if (path.startsWith("/gait/user/inspector")) return subjectCrud(r, idIn(path, "/gait/user/inspector"));
        for (String kind : new String[] {"height", "weight"}) {
            String base = "/gait/user/" + kind;
            if (path.equals(base + "/list")) return ok(page(r, sorted(records(kind, subject(r, r.params.get("inspectorId"))), "createTime", true)));
            if (path.equals(base + "/groupByMonth")) return ok(byMonth(r, kind));
            if (path.startsWith(base)) return crud(r, kind, idIn(path, base), "inspectorId");
        }
        if (path.equals("/gait/user/videoType/list")) return ok(page(r, list(catalogue.get("videoTypes"))));
        if (path.equals("/gait/user/video/list")) return ok(page(r, list(catalogue.get("videos"))));
        if (path.startsWith("/gait/user/video/")) return ok(video(num(idIn(path, "/gait/user/video"))));
        if (path.equals("/gait/user/plan/list")) {
            List<Map<String, Object>> plans = new ArrayList<>();
            for (Map<String, Object> plan : rows("plan", "inspectorId", subject(r, r.params.get("inspectorId")).get("id"))) plans.add(planView(plan));
            return m("code", 200, "msg", "操作成功", "total", plans.size(), "rows", plans, "data", plans);
        }
        if (path.startsWith("/gait/user/plan/")) {
            Object id = idIn(path, "/gait/user/plan");
            if ("GET".equals(method)) return ok(planView(owned(r, "plan", id == null ? r.params.get("id") : id)));
            return crud(r, "plan", id, "inspectorId");
        }
        if (path.equals("/gait/user/planDate/groupByDay")) return ok(page(r, calendar(r)));
        if (path.equals("/gait/user/drill/todayStatis")) {
            return ok(dayStatistic(subject(r, r.params.get("inspectorId")), str(r.params.get("planDate"))));
        }
        if (path.equals("/gait/user/drill")) return crud(r, "drill", null, "inspectorId");
        if (path.equals("/gait/report/upload")) return ok(upload(r));
        if (path.equals("/gait/report/detail")) return ok(report(subject(r, r.params.get("inspectorId")), str(r.params.get("date"))));
        if (path.equals("/gait/user/organization/selectByCode")) {
            for (Map<String, Object> org : list(catalogue.get("organizations")))
                if (org.get("code").equals(r.params.get("code"))) return ok(m("id", org.get("id"), "name", org.get("name"), "iconUrl", org.get("iconUrl"), "desc", org.get("desc")));
            throw new Fail(500, "机构码无效");
        }
        if (path.equals("/gait/system/manager/list")) {
            List<Map<String, Object>> mgrs = new ArrayList<>();
            for (Map<String, Object> org : list(catalogue.get("organizations")))
                if (r.params.get("orgId") == null || num(org.get("id")) == num(r.params.get("orgId"))) mgrs.addAll(list(org.get("managers")));
            return m("code", 200, "msg", "操作成功", "total", mgrs.size(), "rows", mgrs, "data", mgrs);
        }
        if (path.equals("/gait/system/manager/selectById")) return ok(manager(r.params.get("id")));
        if (path.equals("/gait/system/manager/selectMgrByInspectorId")) {
            Long mgr = managerOfSubject.get(num(subject(r, r.params.get("id")).get("id")));
            return ok(mgr == null ? null : manager(mgr));
        }
        if (path.equals("/gait/system/manager/bind")) {
            Map<String, Object> s = subject(r, r.params.get("inspectorId"));
            managerOfSubject.put(num(s.get("id")), num(manager(r.params.get("mgrId")).get("id")));
            return ok(true);
        }
        if (path.equals("/gait/system/manager/unbind")) {
            Object id = r.params.containsKey("inspectorId") ? r.params.get("inspectorId") : r.params.get("userId");
            return ok(managerOfSubject.remove(num(subject(r, id).get("id"))) != null);
        }
        if (path.equals("/gait/writeOff/writeOffByCode")) return ok(writeOff(r));
        if (path.startsWith("/gait/membership/activatedMembershipList/")) {
            Map<String, Object> s = subject(r, idIn(path, "/gait/membership/activatedMembershipList"));
            return ok(sorted(rows("grant", "inspectorId", s.get("id")), "activeFrom", false));
        }
        if (path.startsWith("/gait/membership/clientLetterDetail/")) return ok(owned(r, "letter", idIn(path, "/gait/membership/clientLetterDetail")));
        if (path.startsWith("/gait/membership/membershipDetail/")) return ok(membership(idIn(path, "/gait/membership/membershipDetail")));
        if (path.equals("/gait/oss/getPubTokenW")) {
            return ok(m("accessKeyId", "STS.standin", "accessKeySecret", token(), "securityToken", token(), "bucketName", "demo-bucket",
                    "endpoint", "https://oss-cn-shenzhen.aliyuncs.com", "expiration", format("yyyy-MM-dd'T'HH:mm:ssXXX", System.currentTimeMillis() + 3600_000L)));
        }
        throw new Fail(404, "no such endpoint: " + method + " " + path);
    }

    private Object login(Req r, String action) {
        String phone = str(r.params.get("phone"));
        Map<String, Object> user = phone == null ? null : users.get(phone);
        switch (action) {
            case "sendSmsCode":
            case "sendResetSmsCode":
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(500, "手机号格式不正确");
                if (action.equals("sendResetSmsCode") && user == null) throw new Fail(500, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("[stand-in server] SMS to " + phone + ": verification code " + code);
                return ok("验证码已发送");
            case "login":
                if (user == null) throw new Fail(500, "该手机号未注册");
                if (r.params.get("password") != null ? !r.params.get("password").equals(user.get("password")) : !takeCode(phone, r.params.get("code")))
                    throw new Fail(500, r.params.get("password") != null ? "密码错误" : "验证码错误");
                return ok(session(user));
            case "register":
                if (user != null) throw new Fail(500, "该手机号已注册");
                if (!list(catalogue.get("inviteCodes")).contains(r.params.get("reCode"))) throw new Fail(500, "邀请码无效");
                if (!takeCode(phone, r.params.get("code"))) throw new Fail(500, "验证码错误");
                Map<String, Object> added = m("id", nextId++, "userPhone", phone, "password", r.params.get("password"), "createTime", now(), "remark", "invite " + r.params.get("reCode"));
                users.put(phone, added);
                return ok(session(added));
            case "resetPassword":
                if (user == null) throw new Fail(500, "该手机号未注册");
                if (!takeCode(phone, r.params.get("code"))) throw new Fail(500, "验证码错误");
                user.put("password", r.params.get("password"));
                tokens.values().removeIf(id -> id.equals(user.get("id")));
                return ok(true);
            case "cancelAccount":
                if (user == null || !user.get("id").equals(r.userId)) throw new Fail(500, "只能注销当前登录的账号");
                users.remove(phone);
                tokens.values().removeIf(id -> id.equals(r.userId));
                for (Map<String, Object> s : subjects(r.userId)) deleteSubject(s);
                return ok(true);
            default:
                throw new Fail(404, "no such endpoint: " + r.path);
        }
    }

    private boolean takeCode(String phone, Object code) {
        boolean ok = code != null && code.equals(smsCodes.get(phone));
        if (ok) smsCodes.remove(phone);
        return ok;
    }

    private Map<String, Object> session(Map<String, Object> user) {
        String token = token();
        tokens.put(token, num(user.get("id")));
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.put("password", null);
        out.put("token", token);
        out.put("delFlag", "0");
        return out;
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // subjects (inspectors) belong to a user; records, plans, drills and measures to a subject

    private List<Map<String, Object>> subjects(Long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : rows("inspector", "userId", userId)) out.add(subjectView(s));
        return out;
    }

    private Map<String, Object> subject(Req r, Object id) {
        for (Map<String, Object> s : rows("inspector", "userId", r.userId))
            if (id != null && num(s.get("id")) == num(id)) return s;
        throw new Fail(500, "受检人不存在");
    }

    private Map<String, Object> subjectView(Map<String, Object> s) {
        Map<String, Object> v = new LinkedHashMap<>(s);
        int girl = num(s.get("gender")) == 1 ? 1 : 0;
        // target height from the parents' heights: (father + mother ± 13) / 2, ± 6 cm (girls) or 7.5 cm (boys)
        double mid = (dbl(s.get("fatherHeight")) + dbl(s.get("motherHeight")) + (girl == 1 ? -13 : 13)) / 2;
        v.put("height", Math.max(0, mid));
        v.put("floatHeight", girl == 1 ? 6.0 : 7.5);
        v.put("jingGeValue", sum(rows("drill", "inspectorId", s.get("id")), "momentum"));
        return v;
    }

    private Object subjectCrud(Req r, Object id) {
        if ("GET".equals(r.method)) return ok(subjectView(subject(r, id)));
        if ("DELETE".equals(r.method)) {
            deleteSubject(subject(r, id));
            return ok(true);
        }
        Map<String, Object> s;
        if ("POST".equals(r.method)) {
            s = m("id", nextId++, "avatar", "", "birthday", "", "fatherHeight", 0, "motherHeight", 0, "gender", 0, "status", 0, "relation", "", "createTime", now());
            table("inspector").add(s);
        } else s = subject(r, r.params.get("id"));
        for (Map.Entry<String, Object> e : r.params.entrySet()) if (e.getValue() != null && !"id".equals(e.getKey())) s.put(e.getKey(), e.getValue());
        s.put("userId", r.userId);
        if (num(s.get("status")) == 1) for (Map<String, Object> o : rows("inspector", "userId", r.userId)) if (o != s) o.put("status", 0);
        return ok(s.get("id"));
    }

    private void deleteSubject(Map<String, Object> s) {
        table("inspector").remove(s);
        managerOfSubject.remove(num(s.get("id")));
        for (String t : new String[] {"height", "weight", "plan", "drill", "measure", "grant", "letter"}) table(t).removeAll(rows(t, "inspectorId", s.get("id")));
    }

    /** Create (POST), update (PUT) and delete (DELETE) of a subject's rows in a table. */
    private Object crud(Req r, String table, Object pathId, String owner) {
        if ("DELETE".equals(r.method)) {
            table(table).remove(owned(r, table, pathId != null ? pathId : r.params.get("id")));
            return ok(true);
        }
        Map<String, Object> row;
        if ("POST".equals(r.method)) {
            subject(r, r.params.get(owner));
            row = m("id", nextId++, "createTime", now());
            table(table).add(row);
        } else row = owned(r, table, pathId != null ? pathId : r.params.get("id"));
        for (Map.Entry<String, Object> e : r.params.entrySet()) if (!"id".equals(e.getKey()) && (e.getValue() != null || !row.containsKey(e.getKey()))) row.put(e.getKey(), e.getValue());
        subject(r, row.get(owner));
        if ("plan".equals(table)) sortPlanDates(row);
        return ok(row.get("id"));
    }

    private Map<String, Object> owned(Req r, String table, Object id) {
        for (Map<String, Object> row : table(table))
            if (id != null && num(row.get("id")) == num(id)) {
                subject(r, row.get("inspectorId"));
                return row;
            }
        throw new Fail(500, "记录不存在");
    }

    // height and weight

    private List<Map<String, Object>> records(String kind, Map<String, Object> subject) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(kind, "inspectorId", subject.get("id"))) {
            Map<String, Object> v = new LinkedHashMap<>(row);
            if (v.get("image") == null) v.put("image", "");
            out.add(v);
        }
        return out;
    }

    private List<Map<String, Object>> byMonth(Req r, String kind) {
        String from = str(r.params.get("startTime")), to = str(r.params.get("endTime"));
        Map<String, List<Double>> months = new TreeMap<>();
        for (Map<String, Object> row : records(kind, subject(r, r.params.get("inspectorId")))) {
            String t = str(row.get("createTime"));
            if (from != null && t.compareTo(from) < 0 || to != null && t.compareTo(to) > 0) continue;
            months.computeIfAbsent(t.substring(0, 7), k -> new ArrayList<>()).add(dbl(row.get("value")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Double>> e : months.entrySet()) {
            double total = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (double v : e.getValue()) {
                total += v;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            out.add(m("month", e.getKey(), "value", total / e.getValue().size(), "minValue", min, "maxValue", max, "count", e.getValue().size()));
        }
        return out;
    }

    // videos and plans

    private Map<String, Object> video(long id) {
        for (Map<String, Object> v : list(catalogue.get("videos"))) if (num(v.get("id")) == id) return v;
        throw new Fail(500, "视频不存在");
    }

    private Map<String, Object> planView(Map<String, Object> plan) {
        Map<String, Object> v = new LinkedHashMap<>(plan);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> pv : list(plan.get("userGaitPlanVideoList"))) videos.add(video(num(pv.get("videoId"))));
        v.put("gaitVideoList", videos);
        v.put("image", videos.isEmpty() ? "" : videos.get(0).get("cover"));
        for (String k : new String[] {"planName", "dateString"}) if (v.get(k) == null) v.put(k, "");
        return v;
    }

    /** Plan dates are kept and answered as dates (yyyy-MM-dd), in order. */
    private void sortPlanDates(Map<String, Object> plan) {
        List<Map<String, Object>> dates = list(plan.get("userGaitPlanDateList"));
        if (dates != null) dates.forEach(d -> d.put("planDate", str(d.get("planDate")).substring(0, 10)));
        if (dates != null) dates.sort(Comparator.comparing(d -> str(d.get("planDate"))));
    }

    /** The momentum target of a day: per video of the plans set for that day, else the catalogue's daily target. */
    private long target(Map<String, Object> subject, String day) {
        long videos = 0; boolean planned = false;
        for (Map<String, Object> plan : rows("plan", "inspectorId", subject.get("id")))
            for (Map<String, Object> d : list(plan.get("userGaitPlanDateList")))
                if (str(d.get("planDate")).startsWith(day)) { planned = true; videos += list(plan.get("userGaitPlanVideoList")).size(); }
        return planned ? videos * num(catalogue.get("momentumPerVideo")) : num(catalogue.get("dailyTarget"));
    }

    private List<Map<String, Object>> calendar(Req r) {
        Map<String, Object> s = subject(r, r.params.get("inspectorId"));
        String from = day(r.params.get("startTime")), to = day(r.params.get("endTime"));
        Set<String> days = new java.util.TreeSet<>();
        for (Map<String, Object> plan : rows("plan", "inspectorId", s.get("id")))
            for (Map<String, Object> d : list(plan.get("userGaitPlanDateList"))) days.add(str(d.get("planDate")).substring(0, 10));
        for (Map<String, Object> d : rows("drill", "inspectorId", s.get("id"))) days.add(str(d.get("planDate")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String d : days) {
            if (from != null && d.compareTo(from) < 0 || to != null && d.compareTo(to) > 0) continue;
            out.add(m("id", out.size() + 1, "planDate", d, "todayAmountOfExercise", sum(drills(s, d), "momentum"), "tagartAmountOfExercise", target(s, d)));
        }
        return out;
    }

    // drills and statistics

    private List<Map<String, Object>> drills(Map<String, Object> s, String day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : rows("drill", "inspectorId", s.get("id"))) if (day == null || day.equals(d.get("planDate"))) out.add(d);
        return out;
    }

    private Map<String, Object> dayStatistic(Map<String, Object> s, String day) {
        List<Map<String, Object>> ds = drills(s, day);
        return m("todayTarget", target(s, day), "todayTotalTrain", sum(ds, "momentum"), "todayTotalTime", sum(ds, "trainTime"),
                "todayTotalVideoCount", sum(ds, "videoCount"), "todayTrainCount", ds.size());
    }

    private Map<String, Object> statistic(Map<String, Object> s) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String monday = format("yyyy-MM-dd", c.getTimeInMillis());
        String sunday = format("yyyy-MM-dd", c.getTimeInMillis() + 6 * 86_400_000L);
        Set<String> all = new HashSet<>(), week = new HashSet<>(), planned = new HashSet<>();
        for (Map<String, Object> d : drills(s, null)) {
            if (num(d.get("momentum")) <= 0) continue;
            String day = str(d.get("planDate"));
            all.add(day);
            if (day.compareTo(monday) >= 0 && day.compareTo(sunday) <= 0) week.add(day);
        }
        for (Map<String, Object> plan : rows("plan", "inspectorId", s.get("id")))
            for (Map<String, Object> d : list(plan.get("userGaitPlanDateList"))) {
                String day = str(d.get("planDate")).substring(0, 10);
                if (day.compareTo(monday) >= 0 && day.compareTo(sunday) <= 0) planned.add(day);
            }
        return m("jingGeValue", sum(drills(s, null), "momentum"), "weekClockCount", week.size(), "totalClockCount", all.size(), "weekTargetCount", planned.size());
    }

    // measure data and day reports

    private Object upload(Req r) {
        Map<String, Object> s = subject(r, r.params.get("inspectorId"));
        Map<Long, Map<String, Object>> byTime = new TreeMap<>();
        for (Map<String, Object> row : rows("measure", "inspectorId", s.get("id"))) byTime.put(num(row.get("recordTime")), row);
        int added = 0;
        for (Map<String, Object> row : list(r.params.get("measureDataList"))) {
            Map<String, Object> v = new LinkedHashMap<>(row);
            long t = num(v.get("recordTime"));
            v.put("recordTime", t < 100_000_000_000L ? t * 1000 : t); // device seconds or milliseconds
            v.put("inspectorId", s.get("id"));
            if (byTime.put(num(v.get("recordTime")), v) == null) added++;
        }
        table("measure").removeAll(rows("measure", "inspectorId", s.get("id")));
        table("measure").addAll(byTime.values());
        return added;
    }

    private Map<String, Object> report(Map<String, Object> s, String day) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : rows("measure", "inspectorId", s.get("id")))
            if (format("yyyy-MM-dd", num(row.get("recordTime"))).equals(day)) rows.add(row);
        if (rows.isEmpty()) throw new Fail(500, "当日没有测量数据");
        rows = sorted(rows, "recordTime", false);
        List<Map<String, Object>> divide = new ArrayList<>(), peaks = new ArrayList<>(), skeleton = new ArrayList<>(), roll = new ArrayList<>();
        double[] g = new double[5];
        int[] toeOff = new int[4];
        long calm = 0, sport = 0;
        double peakSum = 0;
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            long t = num(row.get("recordTime"));
            divide.add(m("recordTime", t, "value", dbl(row.get("runningStatus"))));
            peaks.add(m("recordTime", t, "value", dbl(row.get("activePeak"))));
            roll.add(m("recordTime", t, "value", dbl(row.get("toeoffRoll"))));
            Map<String, Object> si = m("recordTime", t);
            for (int k = 0; k < 5; k++) {
                double times = dbl(row.get("g" + (2 * k + 2) + "ImpactTimes"));
                g[k] += times;
                si.put("g" + (2 * k + 2), times);
            }
            skeleton.add(si);
            peakSum += dbl(row.get("activePeak"));
            double r = Math.abs(dbl(row.get("toeoffRoll")));
            toeOff[r <= 10 ? 3 : r <= 20 ? 2 : 1]++;
            // a row lasts until the next one, at most 10 minutes (the app's gap between segments); the last one 10 s
            long secs = i + 1 < rows.size() ? Math.min(600, (num(rows.get(i + 1).get("recordTime")) - t) / 1000) : 10;
            if (num(row.get("runningStatus")) == 0) calm += secs;
            else sport += secs;
        }
        int worst = toeOff[1] >= toeOff[2] && toeOff[1] >= toeOff[3] ? 1 : toeOff[2] >= toeOff[3] ? 2 : 3;
        String[] titles = {"", "蹬离姿态风险较高", "蹬离姿态轻度异常", "蹬离姿态良好"};
        List<Map<String, Object>> rollCounts = new ArrayList<>();
        for (int type = 1; type <= 3; type++) rollCounts.add(m("type", type, "toeOffRoll", toeOff[type]));
        return m("reportId", s.get("id") + "-" + day,
                "impactDivideList", divide,
                "impactPeakList", peaks,
                "connectTime", m("startTime", num(rows.get(0).get("recordTime")), "endTime", num(rows.get(rows.size() - 1).get("recordTime")), "calmTime", calm, "sportTime", sport),
                "impactDistribution", m("g2", Math.round(g[0]), "g4", Math.round(g[1]), "g6", Math.round(g[2]), "g8", Math.round(g[3]), "g10", Math.round(g[4])),
                "skeletonImpact", skeleton,
                "activePeakSum", Math.round(peakSum),
                "footPosture", m("resultTitle", titles[worst],
                        "resultContent", "共 " + rows.size() + " 条记录：良好 " + toeOff[3] + " 条，轻度异常 " + toeOff[2] + " 条，风险较高 " + toeOff[1] + " 条",
                        "riskLevel", roll, "toeOffRollList", rollCounts));
    }

    // institutions, managers and memberships

    private Map<String, Object> manager(Object id) {
        for (Map<String, Object> org : list(catalogue.get("organizations")))
            for (Map<String, Object> mgr : list(org.get("managers"))) if (id != null && num(mgr.get("id")) == num(id)) return mgr;
        throw new Fail(500, "身高管理师不存在");
    }

    private Map<String, Object> membership(Object id) {
        for (Map<String, Object> ms : list(catalogue.get("memberships"))) if (id != null && num(ms.get("id")) == num(id)) return ms;
        throw new Fail(500, "课程包不存在");
    }

    private boolean writeOff(Req r) {
        Object code = r.params.get("writeOffCode");
        Object membershipId = ((Map<?, ?>) catalogue.get("giftCodes")).get(code);
        if (membershipId == null) throw new Fail(500, "核销码无效");
        if (redeemed.contains(code)) throw new Fail(500, "核销码已被使用");
        Map<String, Object> s = subject(r, r.params.get("inspectorId")), ms = membership(membershipId);
        long now = System.currentTimeMillis();
        for (Map<String, Object> g : rows("grant", "inspectorId", s.get("id")))
            if (num(g.get("membershipId")) == num(membershipId) && num(g.get("activeTo")) > now) return false;
        redeemed.add(str(code));
        Long mgr = managerOfSubject.get(num(s.get("id")));
        Map<String, Object> letter = m("id", nextId++, "createTime", now(), "activateRecordId", 0, "eggAllergyFlag", 0, "inspectorId", s.get("id"),
                "inspectorName", s.get("avatar"), "signFlag", 0, "signatureImg", "", "signTime", null);
        Map<String, Object> grant = m("id", nextId++, "createTime", now(), "mgrId", mgr == null ? 0 : mgr, "inspectorId", s.get("id"), "membershipId", membershipId,
                "membershipName", ms.get("membershipName"), "clientLetterId", letter.get("id"), "activeFrom", now, "activeTo", now + num(ms.get("days")) * 86_400_000L);
        letter.put("activateRecordId", grant.get("id"));
        table("letter").add(letter);
        table("grant").add(grant);
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object data) {
        return m("code", 200, "msg", "操作成功", "data", data);
    }

    /** {total, rows} of one page (pageNum from 1, pageSize) of a list. */
    private static Map<String, Object> page(Req r, List<Map<String, Object>> all) {
        int size = r.params.get("pageSize") == null ? Integer.MAX_VALUE : (int) num(r.params.get("pageSize"));
        int from = r.params.get("pageNum") == null ? 0 : (int) Math.min(all.size(), (num(r.params.get("pageNum")) - 1) * (long) size);
        return m("total", all.size(), "rows", all.subList(Math.max(0, from), (int) Math.min(all.size(), from + (long) size)));
    }

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> rows(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (value != null && row.get(key) != null && num(row.get(key)) == num(value)) out.add(row);
        return out;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key, boolean descending) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Comparator<Map<String, Object>> c = Comparator.comparing(row -> String.valueOf(row.get(key)).length() + ":" + row.get(key));
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    private static long sum(Collection<Map<String, Object>> rows, String key) {
        long total = 0;
        for (Map<String, Object> row : rows) total += num(row.get(key));
        return total;
    }

    /** The id at the end of a path like base/12 (null for base or base/). */
    private static Object idIn(String path, String base) {
        String rest = path.length() > base.length() + 1 ? path.substring(base.length() + 1) : "";
        return rest.isEmpty() || "null".equals(rest) ? null : rest;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    private static long num(Object o) {
        if (o instanceof Number) return Math.round(((Number) o).doubleValue());
        try {
            return o == null ? 0 : Math.round(Double.parseDouble(o.toString()));
        } catch (NumberFormatException e) {
            throw new Fail(500, "参数错误: " + o);
        }
    }

    private static double dbl(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    /** Gson reads every number as a double: whole ones become longs. */
    @SuppressWarnings("unchecked")
    private static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) return ((Double) o).longValue();
        if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(norm(e.getValue()));
        if (o instanceof List) for (int i = 0; i < ((List<Object>) o).size(); i++) ((List<Object>) o).set(i, norm(((List<Object>) o).get(i)));
        return o;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static String now() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /** A day such as 2024-5-1 as 2024-05-01. */
    private static String day(Object text) {
        if (text == null) return null;
        try {
            return format("yyyy-MM-dd", new SimpleDateFormat("yyyy-M-d").parse(text.toString()).getTime());
        } catch (ParseException e) {
            throw new Fail(500, "日期格式错误: " + text);
        }
    }
}
