// Stand-in for the log server and the chat bot webhooks: the logger's host (LoggerApi: token,
// file upload, and download of the stored files) and the webhooks that Api.sendFeiShu and
// LoggerApi.sendQywx post to, all served on 127.0.0.1 over HTTPS with a self-signed certificate.
//
// Start it as root from the project root after the test classes are compiled (mvn test-compile):
//   java -cp target/test-classes:$(ls ~/.m2/repository/com/google/code/gson/gson/*/gson-*.jar | tail -1) \
//       stubs.host.LogServer target/logserver
// (folder, optionally a port; 443 by default). The folder gets the key pair (made once with keytool),
// files/ (uploads), webhooks.log (one line per webhook message), hosts, truststore.p12 and
// jvm.flags: the flags the app's JVM needs so the fixed host names reach this server, i.e.
//   -Djdk.net.hosts.file=<folder>/hosts -Djavax.net.ssl.trustStore=<folder>/truststore.p12
//   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
// Tests: start(folder, 0) binds a free loopback port (port()), stop() ends it.
package stubs.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LogServer {
    /** The logger's default host and the webhooks' hosts; all resolve to 127.0.0.1. */
    static final String[] HOSTS = {"log-api.example", "open.feishu.cn", "qyapi.weixin.qq.com", "localhost"};
    static final String PASS = "changeit";
    /** The key that the logger's RequestInterceptor signs with. */
    static final String API_KEY = "YOUR_API_KEY";

    final File dir;
    final Path files;
    final HttpsServer server;

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : System.getProperty("logserver.dir", "target/logserver"));
        LogServer s = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("LogServer on https://127.0.0.1:" + s.port() + "; app JVM flags in "
                + new File(dir, "jvm.flags").getAbsolutePath());
    }

    public static LogServer start(File dir, int port) throws Exception {
        return new LogServer(dir, port);
    }

    LogServer(File dir, int port) throws Exception {
        this.dir = dir;
        files = new File(dir, "files").toPath().toAbsolutePath().normalize();
        Files.createDirectories(files);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore(dir))) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes the key pair and the trust store once, and writes hosts and jvm.flags. */
    static File keyStore(File dir) throws Exception {
        File ks = new File(dir, "keystore.p12"), ts = new File(dir, "truststore.p12"), crt = new File(dir, "logserver.crt");
        if (!ks.exists()) {
            String san = "SAN=ip:127.0.0.1" + Arrays.stream(HOSTS).map(h -> ",dns:" + h).collect(Collectors.joining());
            keytool("-genkeypair", "-alias", "logserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0], "-ext", san, "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASS, "-keypass", PASS);
            keytool("-exportcert", "-rfc", "-alias", "logserver", "-keystore", ks.getPath(), "-storepass", PASS,
                    "-file", crt.getPath());
            ts.delete();
            keytool("-importcert", "-noprompt", "-alias", "logserver", "-file", crt.getPath(), "-keystore", ts.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASS);
        }
        File hosts = new File(dir, "hosts");
        Files.writeString(hosts.toPath(), "127.0.0.1 " + String.join(" ", HOSTS) + "\n");
        Files.writeString(new File(dir, "jvm.flags").toPath(), "-Djdk.net.hosts.file=" + hosts.getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + ts.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + PASS
                + " -Djavax.net.ssl.trustStoreType=PKCS12\n");
        return ks;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("/files/")) {
                download(ex, path.substring("/files/".length()));
            } else if (path.equals("/qiniu/token") || path.equals("/file/upload")) {
                if (!signed(ex.getRequestHeaders())) reply(ex, 200, base(401, null, "签名错误", false));
                else if (path.equals("/qiniu/token")) reply(ex, 200, base(0, UUID.randomUUID().toString().replace("-", ""), "ok", true));
                else reply(ex, 200, upload(ex));
            } else if (method.equals("POST")) {
                // Any POST to a path other than the two logger paths is taken as a webhook, and
                // the hook id or key in the path is never checked. The FeiShu and WeCom services
                // reject a hook they do not know.
                webhook(ex, path);
            } else {
                reply(ex, 404, base(404, null, "not found", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, base(500, null, String.valueOf(e.getMessage()), false));
        }
    }

    /** The sign header is the MD5 of "<key>-<time>", as RequestInterceptor makes it. */
    static boolean signed(Headers h) throws Exception {
        String time = h.getFirst("time");
        return time != null && API_KEY.equals(h.getFirst("key")) && md5(API_KEY + "-" + time).equals(h.getFirst("sign"));
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    /** Stores the multipart part "file" under its file name (the key) and answers with its address. */
    String upload(HttpExchange ex) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) return base(400, null, "不是表单上传", false);
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(part.substring(0, end));
            if (!name.find()) continue;
            String key = new String(name.group(1).getBytes(ISO_8859_1), UTF_8);
            Path target = files.resolve(key).normalize();
            if (!target.startsWith(files) || target.equals(files)) return base(400, null, "文件名不对", false);
            Files.createDirectories(target.getParent());
            Files.write(target, part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1));
            String address = "https://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            return base(0, address + Arrays.stream(key.split("/"))
                    .map(s -> URLEncoder.encode(s, UTF_8).replace("+", "%20")).collect(Collectors.joining("/")), "ok", true);
        }
        return base(400, null, "没有文件", false);
    }

    void download(HttpExchange ex, String key) throws IOException {
        Path file = files.resolve(key).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            reply(ex, 404, base(404, null, "没有这个文件", false));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** Records a FeiShu text message or a WeCom markdown message in webhooks.log. */
    void webhook(HttpExchange ex, String path) throws IOException {
        JsonElement json;
        try {
            json = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        } catch (RuntimeException e) {
            json = null;
        }
        boolean feishu = "text".equals(str(json, "msg_type")) && str(json, "content", "text") != null;
        boolean wecom = "markdown".equals(str(json, "msgtype")) && str(json, "markdown", "content") != null;
        // Only FeiShu text messages and WeCom markdown messages are accepted here, and anything
        // else gets 400. The real webhooks also take other message types, such as images.
        if (!feishu && !wecom) {
            reply(ex, 400, base(400, null, "消息格式不对", false));
            return;
        }
        synchronized (this) {
            Files.writeString(new File(dir, "webhooks.log").toPath(),
                    LocalDateTime.now() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + json + "\n",
                    UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        // Both kinds of webhook are answered in the logger's BaseResponse form, whereas the WeCom
        // service answers with errcode and errmsg fields.
        reply(ex, 200, base(0, null, "success", true));
    }

    /** The string at the given names in nested objects, or null. */
    static String str(JsonElement e, String... names) {
        for (String n : names) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(n);
        }
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
    }

    /** The logger's BaseResponse form. */
    static String base(int code, String data, String msg, boolean result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", data);
        o.addProperty("msg", msg);
        o.addProperty("result", result);
        return o.toString();
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
