/*
 * Stands in for the platform server the app reaches under "/platformProxy" (served here without
 * that prefix): login, register, name check, SMS and graphic codes, password reset, user info,
 * menus, version and config data, web-app update zips. Users, tokens and codes live in memory;
 * SMS codes are printed on the console in place of the SMS gateway. Data files come from
 * stubs/server/data, where "HOST" stands for the request's Host header.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {

    // LoginRegisterApiViewModel strips exactly this prefix before decoding the image
    private static final String IMAGE_PREFIX = "data:image/image/jpeg;base64,";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String SERVICE_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title></head>"
            + "<body><h3>在线客服</h3><p>您好，请问有什么可以帮您？客服 7×24 小时在线。</p></body></html>";

    private static class User {
        String id, name, phone, password, created;
    }

    private final SecureRandom random = new SecureRandom();
    private final Path data = dataDir();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, User> users = new HashMap<>(); // by user id
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // by phone
    private final Set<String> graphicCodes = new HashSet<>(); // issued, not yet used (upper case)
    private final Set<String> resetAllowed = new HashSet<>(); // user ids verified by get-password
    private final Map<Long, byte[]> zips = new HashMap<>();
    private final Map<String, Object> appVersion = new HashMap<>(); // test hook: overrides version.json
    private String lastGraphicCode;
    private long webVersion;
    private byte[] cover;
    private final List<String> cookiesSeen = new ArrayList<>(); // test hook: Cookie header of each request

    private PlatformServer(int port) throws IOException {
        webVersion = JSON.parseObject(read("client-diff.json")).getLongValue("max_version");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        String webApp = System.getProperty("stubserver.webapp"); // a folder given at start is the next web-app version
        if (webApp != null) {
            publishWebApp(webVersion + 1, new File(webApp));
        }
    }

    public static PlatformServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Platform server: " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The Cookie header of each request so far, oldest first ("" when it had none). */
    public synchronized List<String> cookiesSeen() {
        return new ArrayList<>(cookiesSeen);
    }

    public synchronized String graphicCode() {
        return lastGraphicCode;
    }

    /** Zips the folder (entries relative to it) and makes it the current web-app version. */
    public void publishWebApp(long version, File dir) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path root = dir.toPath();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '/');
                if (name.isEmpty()) continue;
                boolean isDir = Files.isDirectory(f);
                zip.putNextEntry(new ZipEntry(isDir ? name + "/" : name));
                if (!isDir) Files.copy(f, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (this) {
            zips.put(version, bytes.toByteArray());
            webVersion = version;
        }
    }

    /** Makes the version the current web-app version with a zip that is missing (answers 404). */
    public synchronized void publishWebAppWithoutZip(long version) {
        zips.put(version, null);
        webVersion = version;
    }

    /** Answers /app/version with this app version (null: back to version.json), offered as an update. */
    public synchronized void offerAppVersion(String version, boolean force) {
        appVersion.clear();
        if (version == null) return;
        appVersion.put("version", version);
        appVersion.put("force_update", force);
        appVersion.put("is_update", true);
        appVersion.put("zip_url", baseUrl() + "/static/app.apk");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object out;
        int code = 200;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = params(ex);
            synchronized (this) {
                out = route(path, p, host == null ? "127.0.0.1:" + port() : host);
            }
            if (out == null) {
                code = 404;
                out = fail("接口不存在");
            }
        } catch (Exception e) {
            code = 500;
            out = fail("服务器错误：" + e);
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : out instanceof String ? ((String) out).getBytes(UTF_8)
                : JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        synchronized (this) {
            cookiesSeen.add(cookie == null ? "" : cookie);
        }
        if (cookie == null || !cookie.matches("(.*;)?\\s*SID=.*")) {
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + hex() + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", out instanceof JSON ? "application/json;charset=utf-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".zip") ? "application/zip" : "text/html;charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(String path, Map<String, String> p, String host) throws IOException {
        switch (path) {
            case "/": return "ok";
            case "/login/login": return loginName(p);
            case "/login/verify-login": return loginPhone(p);
            case "/login/register": return registerName(p);
            case "/login/quick-register": return registerPhone(p);
            case "/login/check-username": return byName(p.get("login_name")) == null ? status(0, "", "") : err(1008, "用户名已存在");
            case "/login/phone-verify-code": return sendSmsCode(p);
            case "/login/graphic-code": return graphicCodeImage();
            case "/login/get-password": return getPassword(p);
            case "/login/reset-password": return resetPassword(p);
            case "/user-info/get-user-info": return userInfo(p, false);
            case "/user-info/user-base-info": return userInfo(p, true);
            case "/content/menu":
                String type = p.get("type");
                if (!"1".equals(type) && !"2".equals(type)) return fail("菜单类型错误");
                JSONObject menu = ok(null);
                menu.put("content", data("menu-" + type + ".json", host));
                return menu;
            case "/app/version":
                JSONObject version = (JSONObject) data("version.json", host);
                version.putAll(appVersion);
                return ok(version);
            case "/app/get-conf": return ok(data("config.json", host));
            case "/config/all": return ok(data("config-all.json", host));
            case "/app/client-diff": return clientDiff(host);
            case "/static/cover.png": return cover();
            case "/static/service.html": return SERVICE_PAGE;
        }
        if (path.matches("/versions/\\d{1,18}\\.zip")) return zips.get(Long.parseLong(path.replaceAll("\\D", "")));
        return null;
    }

    // ---- login module: {"status":{"err_code":N,"err_msg":".."},"data":..} ----

    private static JSONObject status(int errCode, String errMsg, Object data) {
        JSONObject status = new JSONObject();
        status.put("err_code", errCode);
        status.put("err_msg", errMsg);
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("data", data);
        return r;
    }

    private static JSONObject err(int errCode, String errMsg) {
        return status(errCode, errMsg, null);
    }

    private JSONObject session(User u, String msg) {
        String token = hex();
        tokens.put(token, u);
        JSONObject d = new JSONObject();
        d.put("access_token", token);
        d.put("user_id", u.id);
        d.put("username", u.name);
        d.put("msg", msg);
        return status(0, "", d);
    }

    private User addUser(String name, String phone, String password) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        u.name = name;
        u.phone = phone;
        u.password = password;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** null when the SMS code sent to the phone matches */
    private JSONObject checkSms(String phone, String code) {
        if (code.isEmpty()) return err(1003, "请输入验证码");
        if (!code.equals(smsCodes.get(phone))) return err(1004, "验证码错误或已失效");
        return null;
    }

    private JSONObject loginName(Map<String, String> p) {
        String name = p.get("login_name"), password = p.get("password");
        if (name.isEmpty() || password.isEmpty()) return err(1001, "请输入用户名和密码");
        User u = byName(name);
        if (u == null || !password.equalsIgnoreCase(u.password)) return err(1002, "用户名或密码错误");
        return session(u, "登录成功");
    }

    private JSONObject loginPhone(Map<String, String> p) {
        String phone = p.get("mobile_phone");
        User u = byPhone(phone);
        if (u == null) return err(1005, "该手机号未注册");
        JSONObject e = checkSms(phone, p.get("verify_code"));
        if (e != null) return e;
        smsCodes.remove(phone);
        return session(u, "登录成功");
    }

    private JSONObject registerName(Map<String, String> p) {
        String name = p.get("login_name"), password = p.get("pwd"), code = p.get("verify_code").toUpperCase();
        if (!name.matches("[A-Za-z0-9]{6,14}")) return err(1006, "用户名须为6-14位字母或数字");
        if (password.isEmpty()) return err(1007, "请输入密码");
        if (!graphicCodes.contains(code)) return err(1004, "图形验证码错误");
        if (byName(name) != null) return err(1008, "用户名已存在");
        graphicCodes.remove(code);
        return session(addUser(name, null, password), "注册成功");
    }

    private JSONObject registerPhone(Map<String, String> p) {
        String phone = p.get("mobile_phone"), password = p.get("pwd");
        if (password.isEmpty()) return err(1007, "请输入密码");
        if (byPhone(phone) != null || byName(phone) != null) return err(1009, "该手机号已注册");
        JSONObject e = checkSms(phone, p.get("verify_code"));
        if (e != null) return e;
        smsCodes.remove(phone);
        return session(addUser(phone, phone, password), "注册成功");
    }

    private JSONObject sendSmsCode(Map<String, String> p) {
        String phone = p.get("mobile_phone"), type = p.get("type");
        if (!phone.matches("\\d{5,15}")) return err(1010, "手机号码格式错误");
        // type 1 = find password, 3 = phone login: only for registered phones (4 = register, voice)
        if (("1".equals(type) || "3".equals(type)) && byPhone(phone) == null) return err(1005, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return status(0, "", "");
    }

    private JSONObject graphicCodeImage() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        lastGraphicCode = code.toString();
        graphicCodes.add(lastGraphicCode);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(0x808080)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 23, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        JSONObject d = new JSONObject();
        d.put("imagesCode", IMAGE_PREFIX + Base64.getEncoder().encodeToString(png(img)));
        return status(0, "", d);
    }

    private JSONObject getPassword(Map<String, String> p) {
        String phone = p.get("mobile_phone");
        User u = byPhone(phone);
        JSONObject d = new JSONObject();
        if (u == null) { // the view model reads an empty user_id as "not found" and shows msg
            d.put("user_id", "");
            d.put("msg", "该手机号未绑定账号");
            return status(0, "", d);
        }
        JSONObject e = checkSms(phone, p.get("verify_code"));
        if (e != null) return e;
        smsCodes.remove(phone);
        resetAllowed.add(u.id);
        d.put("user_id", u.id);
        d.put("username", u.name);
        d.put("msg", "验证成功");
        return status(0, "", d);
    }

    private JSONObject resetPassword(Map<String, String> p) {
        String id = p.get("user_id"), password = p.get("password");
        User u = users.get(id);
        if (u == null || !resetAllowed.contains(id)) return err(1011, "请先验证手机号");
        if (password.isEmpty()) return err(1007, "请输入密码");
        if (!password.equals(p.get("repeat_password"))) return err(1012, "两次输入的密码不一致");
        u.password = password;
        resetAllowed.remove(id);
        tokens.values().removeIf(t -> t == u); // old sessions end with the old password
        return status(0, "", "");
    }

    // ---- other modules: {"msg_code":0,"msg":"","data":..} or {"msg_code":1,"msg":".."} ----

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("msg_code", 0);
        r.put("msg", "");
        if (data != null) r.put("data", data);
        return r;
    }

    private static JSONObject fail(String msg) {
        JSONObject r = new JSONObject();
        r.put("msg_code", 1);
        r.put("msg", msg);
        return r;
    }

    private JSONObject userInfo(Map<String, String> p, boolean base) {
        User u = tokens.get(p.get("accessToken"));
        String userId = p.get("userId");
        if (u == null || !userId.isEmpty() && !userId.equals(u.id)) return fail("登录已失效，请重新登录");
        JSONObject d = new JSONObject();
        d.put("user_id", u.id);
        d.put("username", u.name);
        if (base) {
            d.put("nickname", u.name);
            d.put("vip_level", 0);
        } else {
            d.put("mobile_phone", u.phone == null ? "" : u.phone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
            d.put("balance", "0.00");
            d.put("register_time", u.created);
        }
        return ok(d);
    }

    private JSONObject clientDiff(String host) throws IOException {
        JSONObject release = JSON.parseObject(read("client-diff.json"));
        byte[] zip = zips.get(webVersion);
        JSONArray clientZips = new JSONArray();
        if (zips.containsKey(webVersion)) {
            JSONObject z = new JSONObject();
            z.put("platform", 1);
            z.put("version", webVersion);
            z.put("zip_path", "http://" + host + "/versions/" + webVersion + ".zip");
            clientZips.add(z);
        }
        JSONObject d = new JSONObject();
        d.put("max_version", webVersion);
        d.put("client_zips", clientZips);
        JSONObject r = ok(d);
        r.put("status", 1);
        r.put("release_title", release.getString("release_title"));
        r.put("release_note", release.getString("release_note"));
        r.put("server_time", now());
        r.put("all_file_size", zip == null ? 0 : zip.length);
        return r;
    }

    private byte[] cover() throws IOException {
        if (cover == null) {
            BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, new Color(0x0B3D2E), 0, 640, new Color(0x1E8C5A)));
            g.fillRect(0, 0, 360, 640);
            g.setColor(new Color(0xF5C542));
            g.fillOval(110, 220, 140, 140);
            g.dispose();
            cover = png(img);
        }
        return cover;
    }

    // ---- helpers ----

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Form fields (x-www-form-urlencoded body) and query parameters; absent fields read as "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        String query = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (type != null && !type.contains("form-urlencoded")) body = "";
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8).trim());
        }
        return p;
    }

    private Object data(String name, String host) throws IOException {
        return JSON.parse(read(name).replace("HOST", host));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), UTF_8);
    }

    /** stubs/server/data, or the folder that the property stubserver.data names. */
    private static Path dataDir() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    private String hex() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
