// Stand-in for the ad-quality SDK's configuration and report server, an outside server: for runs and
// tests it serves the configuration files of a folder over HTTPS on localhost, and records what is
// posted to it. A GET of /a/b/c is answered with the file a/b/c.json of the folder (404 when there is
// none); a POST is recorded (its body unzipped when the client gzipped it) and answered with that
// file too (a config the SDK asks for by POST), or with "{}" when there is none (a report).
// The key is made at start by the JDK's keytool in a temp PKCS12 file; start() also makes the
// client side (HttpsURLConnection's default socket factory and host name check) trust exactly that
// certificate for localhost. Stand-in and test code only.
package com.mibefen.stub;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigServer implements AutoCloseable {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final Path folder;
    private final HttpsServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private ConfigServer(Path folder, HttpsServer server) {
        this.folder = folder;
        this.server = server;
    }

    /** Starts serving [folder] on a free port of localhost. */
    public static ConfigServer start(Path folder) throws Exception {
        KeyStore keyStore = makeKeyStore();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        ConfigServer configServer = new ConfigServer(folder.toAbsolutePath().normalize(), https);
        https.createContext("/", configServer::handle);
        https.start();

        trustOnly(keyStore.getCertificate("stand-in"));
        return configServer;
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The server's address without the scheme, ending in [path]: "//localhost:PORT" + path, the
     * form of the SDK's "apiUrl" setting, to which the SDK prefixes "https:".
     */
    public String address(String path) {
        return "//localhost:" + port() + path;
    }

    /**
     * Points the SDK at this server through the SDK's own setting: writes the folder's
     * remote_config.json, with "apiUrl" set to this server's /api/, where the SDK keeps its last
     * fetched remote configuration (its cache preferences "mibefen_cache": the text under
     * "bl_ge.txt", the flag "ge_bl_exist" and the fetch time "bl_last_update").
     */
    public void setAsApiUrl(Context context) throws IOException, JSONException {
        JSONObject remote = new JSONObject(new String(Files.readAllBytes(folder.resolve("remote_config.json")),
                StandardCharsets.UTF_8));
        remote.put("apiUrl", address("/api/"));
        context.getSharedPreferences("mibefen_cache", Context.MODE_PRIVATE).edit()
                .putString("bl_ge.txt", remote.toString())
                .putBoolean("ge_bl_exist", true)
                .putLong("bl_last_update", System.currentTimeMillis())
                .commit();
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The POST requests received so far, in order. */
    public List<Request> posted() {
        List<Request> posted = new ArrayList<>();
        for (Request request : requests()) {
            if ("POST".equals(request.method)) posted.add(request);
        }
        return posted;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            requests.add(new Request(method, path, body));
            Path file = folder.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                respond(exchange, 200, Files.readAllBytes(file));
            } else if ("GET".equals(method)) {
                respond(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                respond(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        // A gzipped body starts with the gzip magic number.
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try (InputStream unzipped = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = unzipped.readAllBytes();
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static KeyStore makeKeyStore() throws Exception {
        Path dir = Files.createTempDirectory("config-server");
        Path file = dir.resolve("key.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        process.getInputStream().transferTo(output);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        Files.delete(file);
        Files.delete(dir);
        return keyStore;
    }

    private static void trustOnly(Certificate certificate) throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", certificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
    }
}
