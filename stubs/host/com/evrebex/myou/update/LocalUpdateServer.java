// Stand-in for the MengYou update server and its CDN (GET /api/v1/update/ and the package download):
// a local HTTPS server on 127.0.0.1 that answers the update check from the package a test gives it and
// serves that package with HEAD, Range/If-Range and ETag. Its certificate is a self-signed one that JDK's keytool
// makes for 127.0.0.1, and this JVM's HTTPS clients trust it as a device trusts the real server's.
package com.evrebex.myou.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class LocalUpdateServer implements Closeable {
    private static SSLContext tls;
    private final HttpsServer server;
    private final String appKey;
    /** One line a request: "METHOD path range=… ifRange=…" or "GET /api/v1/update/ <query>". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private volatile byte[] apk;
    private volatile String name;
    private volatile int versionCode;
    private volatile String versionName;
    private volatile String desc;
    private volatile boolean force;
    private volatile byte[] patch;

    public LocalUpdateServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/api/v1/update/", this::check);
        server.createContext("/files/", this::file);
        server.start();
    }

    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        char[] pass = "changeit".toCharArray();
        File store = new File(System.getProperty("java.io.tmpdir"), "update-server-" + System.nanoTime() + ".p12");
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "update", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                    "-validity", "2", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return tls = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            store.delete();
        }
    }

    /** "127.0.0.1:port", the value for MengYouConfig.setHostName. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The package offered to clients below versionCode. */
    public void publish(byte[] apk, String name, int versionCode, String versionName, String desc, boolean force) {
        this.apk = apk;
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.desc = desc;
        this.force = force;
    }

    /** Offer a bsdiff patch (from the installed apk to the published one) instead of the full package. */
    public void publishPatch(byte[] patch) {
        this.patch = patch;
    }

    /** The ETag of the file served now (its md5, quoted). */
    public String etag() {
        return "\"" + md5(served()) + "\"";
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] served() {
        return patch != null ? patch : apk;
    }

    private void check(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        requests.add("GET " + ex.getRequestURI().getPath() + " " + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            JSONObject json = new JSONObject();
            int status = 200;
            if (!appKey.equals(params.get("appKey"))) {
                status = 401;
                json.put("code", 101).put("message", "invalid appKey");
            } else if (apk == null || Integer.parseInt(params.get("versionCode")) >= versionCode) {
                json.put("hasUpdate", false);
            } else {
                byte[] file = served();
                json.put("hasUpdate", true).put("delta", patch != null)
                        .put("downloadUrl", "https://" + host() + "/files/" + name)
                        .put("name", name).put("fileMd5", md5(apk)).put("versionName", versionName)
                        .put("versionCode", versionCode).put("updateDesc", desc)
                        .put("patchMd5", patch != null ? md5(patch) : "").put("policyId", "policy-" + versionCode)
                        .put("fileSize", file.length).put("isSilentDownload", false).put("isForceUpdate", force);
            }
            send(ex, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        String ifRange = ex.getRequestHeaders().getFirst("If-Range");
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " range=" + range + " ifRange=" + ifRange);
        byte[] file = served();
        if (file == null || !ex.getRequestURI().getPath().equals("/files/" + name)) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        ex.getResponseHeaders().set("ETag", etag());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        long from = 0;
        // a range is honoured when there is no If-Range, or it names the current ETag
        if (range != null && range.startsWith("bytes=") && (ifRange == null || ifRange.equals(etag()))) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (from > 0 && from < file.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            byte[] part = new byte[file.length - (int) from];
            System.arraycopy(file, (int) from, part, 0, part.length);
            send(ex, 206, part, "application/octet-stream");
        } else {
            send(ex, 200, file, "application/octet-stream");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
