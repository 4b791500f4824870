// Stand-in for the mediation layer's backend, an outside server: for runs and tests it answers the layer's POSTs on
// localhost over plain HTTP and records them. A request of /a/b is answered with the file a/b.json of its folder, or
// with "{}" when there is none (the analytics events, {base}/events, are only recorded). The layer finds it through
// its own setting, the manifest meta-data MAS_API_BASE_URL, which a test or an example sets to baseUrl().
// Stand-in and test code only.
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MasBackendServer implements AutoCloseable {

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

    private final Path folder;
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private MasBackendServer(Path folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /** Starts answering from [folder] on a free port of localhost. */
    public static MasBackendServer start(Path folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MasBackendServer backend = new MasBackendServer(folder.toAbsolutePath().normalize(), http);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    /** The value for MAS_API_BASE_URL: "http://localhost:PORT". */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bodies posted to [path] so far, in order. */
    public List<String> posted(String path) {
        List<String> bodies = new ArrayList<>();
        for (Request request : requests()) {
            if ("POST".equals(request.method) && path.equals(request.path)) bodies.add(request.body);
        }
        return bodies;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), path, body));
            Path file = folder.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
            byte[] answer = file.startsWith(folder) && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }
}
