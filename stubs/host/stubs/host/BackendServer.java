/*
 * Stand-in for the kiosk's backend server: the HTTP API of network/IApi.kt under the address typed
 * into the app's server-address screen, with its own small data (stubs/data/backend.json: device
 * passwords by MAC, "*" for any device; one-use tickets; registered cards; config; version; time flags).
 *
 * Start it from the project root after the test classes are compiled (mvn test-compile):
 *   java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *       stubs.host.BackendServer 8090 stubs/data/backend.json target/backend-files [<mac>=<password>]
 * (port, data file, folder for uploaded logs, optionally one more device) and type
 * http://127.0.0.1:8090/ into the app. Started so, it reads the data file again on the next request
 * after the file changes, keeping its tokens, used tickets and records.
 * Tests: start(0) gives the bound loopback port, stop() ends it.
 */
package stubs.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class BackendServer {
    /** The loaded data file; tests may change it while the server runs. */
    public static JsonObject data;
    private static File storage = new File("target/backend-files");
    private static HttpServer server;
    private static final Map<String, String> tokens = new HashMap<>();        // token -> mac
    private static final Set<String> usedTickets = new HashSet<>();
    private static final Map<String, String> checks = new HashMap<>();        // check id -> card sent out ("" until then)
    private static final Map<String, String> out = new HashMap<>();           // card out -> its check id
    private static final List<String> returns = new ArrayList<>();            // "card check id" of each return
    private static final Map<String, Integer> servedConfig = new HashMap<>(); // mac -> update_time last served
    private static File dataFile;              // main's data file, and when it was last read
    private static long dataModified;
    private static String[] extraDevice;       // main's <mac>=<password>

    public static void main(String[] args) throws IOException {
        dataFile = new File(args.length > 1 ? args[1] : "stubs/data/backend.json");
        if (args.length > 2) storage = new File(args[2]);
        if (args.length > 3) extraDevice = args[3].split("=", 2);
        reloadIfChanged();
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("后台服务已启动: http://127.0.0.1:" + port + "/");
    }

    public static synchronized int start(int port) throws IOException {
        if (data == null) data = load("stubs/data/backend.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        data = null;
        tokens.clear();
        usedTickets.clear();
        checks.clear();
        out.clear();
        returns.clear();
        servedConfig.clear();
    }

    private static JsonObject load(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static synchronized void reloadIfChanged() throws IOException {
        if (dataFile == null) return;
        long modified = dataFile.lastModified();
        if (modified == dataModified) return;
        JsonObject fresh = load(dataFile.getPath());
        if (extraDevice != null) fresh.getAsJsonObject("devices").addProperty(extraDevice[0], extraDevice[1]);
        if (data != null) System.out.println("(数据已重新读取: " + dataFile + ")");
        data = fresh;
        dataModified = modified;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            reloadIfChanged();
            if (path.equals("/files/logo.png")) {
                answer = logo();
                type = "image/png";
            } else if (path.equals("/" + data.getAsJsonObject("version").get("download_url").getAsString())) {
                answer = updatePackage();
                type = "application/vnd.android.package-archive";
            } else {
                answer = api(ex, path, body, base).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            answer = fail(500, "服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + (type.startsWith("application/json") ? new String(answer, StandardCharsets.UTF_8) : answer.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(answer);
        }
    }

    private static JsonObject api(HttpExchange ex, String path, byte[] body, String base) throws Exception {
        String name = path.startsWith("/bracelet/") ? path.substring("/bracelet/".length()) : "";
        // The app's upload client neither signs nor sends the token (Api.setHost).
        if (name.equals("logUpload")) return logUpload(ex, body);
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        if (!sign(form).equals(form.get("key"))) return fail(40001, "签名错误");
        if (name.equals("token")) return token(form);
        // The app asks for the version on the login screen, before it has a token.
        if (name.equals("version")) return version(base);
        String device = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
        if (device == null) return fail(40101, "登录已失效，请重新登录");
        String card = form.get("card_no");
        String checkId = form.get("check_id");
        switch (name) {
            case "config": return config(device, base);
            case "time": return time(device);
            case "borrow": return borrow(form.getOrDefault("contents", ""), form.getOrDefault("type", ""));
            case "borrowCallback":
                if (card == null || !"".equals(checks.get(checkId))) return fail(40020, "核验单无效");
                checks.put(checkId, card);
                out.put(card, checkId);
                return ok(JsonNull.INSTANCE);
            case "back":
                if (!out.containsKey(card)) return fail(40030, "该手环未借出");
                return ok(new JsonPrimitive(out.get(card)));
            case "backCallback":
                if (checkId == null || !checkId.equals(out.get(card))) return fail(40031, "归还记录不符");
                out.remove(card);
                returns.add(card + " " + checkId);
                return ok(JsonNull.INSTANCE);
            default: return fail(40400, "接口不存在");
        }
    }

    private static JsonObject token(Map<String, String> form) {
        String user = form.getOrDefault("user_name", "");
        JsonElement password = forDevice(data.getAsJsonObject("devices"), user);
        if (password == null || !password.getAsString().equals(form.get("password"))) return fail(40002, "用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return ok(result);
    }

    private static JsonObject config(String device, String base) {
        JsonObject config = forDevice(data.getAsJsonObject("configs"), device).getAsJsonObject().deepCopy();
        config.addProperty("company_logo_url", absolute(base, config.get("company_logo_url").getAsString()));
        servedConfig.put(device, config.get("update_time").getAsInt());
        return ok(config);
    }

    private static JsonObject version(String base) {
        JsonObject version = data.getAsJsonObject("version").deepCopy();
        version.addProperty("download_url", absolute(base, version.get("download_url").getAsString()));
        return ok(version);
    }

    private static JsonObject time(String device) {
        JsonObject time = data.getAsJsonObject("time").deepCopy();
        int updateTime = forDevice(data.getAsJsonObject("configs"), device).getAsJsonObject().get("update_time").getAsInt();
        time.addProperty("update_config", !Integer.valueOf(updateTime).equals(servedConfig.get(device)));
        time.addProperty("update_time", updateTime);
        return ok(time);
    }

    private static JsonObject borrow(String contents, String type) {
        switch (type) {
            case "2":
                if (!data.getAsJsonArray("tickets").contains(new JsonPrimitive(contents))) return fail(40010, "无效的券码");
                if (!usedTickets.add(contents)) return fail(40011, "该券码已使用");
                break;
            case "3":
                if (!data.getAsJsonArray("cards").contains(new JsonPrimitive(contents))) return fail(40012, "该卡未登记");
                break;
            case "1":
                if (!isJpeg(contents)) return fail(40013, "人脸识别失败");
                break;
            default:
                return fail(40014, "不支持的核验方式");
        }
        String checkId = "CK" + (checks.size() + 1);
        checks.put(checkId, "");
        return ok(new JsonPrimitive(checkId));
    }

    private static boolean isJpeg(String base64) {
        try {
            byte[] img = Base64.getMimeDecoder().decode(base64);
            return img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8
                    && ImageIO.read(new ByteArrayInputStream(img)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Multipart form read byte for byte (ISO-8859-1); the part log_file is stored under storage/<mac>/. */
    private static JsonObject logUpload(HttpExchange ex, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) return fail(40040, "缺少日志文件");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            int at = headers.indexOf("name=\"");
            String name = headers.substring(at + 6, headers.indexOf('"', at + 6));
            if (name.equals("log_file")) file = content.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (file == null) return fail(40040, "缺少日志文件");
        File folder = new File(storage, fields.getOrDefault("mac", "unknown").replace(':', '-'));
        folder.mkdirs();
        File saved = new File(folder, fields.getOrDefault("log_date", "log") + "_" + System.currentTimeMillis());
        Files.write(saved.toPath(), file);
        return ok(JsonNull.INSTANCE);
    }

    /** As PPRequestInterceptor signs: the fields but key sorted by name, "name=value&" each, MD5 in lowercase hex. */
    private static String sign(Map<String, String> form) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("key")) text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    private static JsonElement forDevice(JsonObject byMac, String mac) {
        return byMac.has(mac) ? byMac.get(mac) : byMac.get("*");
    }

    private static String absolute(String base, String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : base + url;
    }

    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 160, 48);
        g.setColor(Color.WHITE);
        g.fillOval(8, 8, 32, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The offered update: a zip (as an APK is) that holds the version. */
    private static byte[] updatePackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(data.getAsJsonObject("version").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = fail(200, "成功");
        answer.add("data", result);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
