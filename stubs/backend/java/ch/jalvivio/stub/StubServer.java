/*
 * Parses each request into a Req (percent-decoded path segments, query map, JSON body, bearer
 * token, remote IP and a base URL built from the Host header) and hands it to Backend.dispatch.
 * The call runs while holding the backend's lock, so requests are processed one at a time even
 * though four pool threads accept them. A Fail thrown while reading or dispatching becomes an
 * answer with its own code, and any other RuntimeException becomes 500. Error bodies carry msg,
 * success false and responseCode "http_" plus the code. Each request is logged with its method,
 * URI, status and, when one is set on the Req, the user's username.
 */
package ch.jalvivio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend, for runs and tests: one HTTP server on 127.0.0.1 that answers
 * every call the app makes (auth, account, organization, promo, review, rewards, util,
 * supply-flow, files and the marketplace) from in-memory state seeded by stubs/backend/seed.json.
 * Nothing is persisted; each start begins again from the seed.
 *
 * <p>The seed is read from the path in the system property {@code stub.seed}, by default
 * {@code stubs/backend/seed.json} relative to the working directory; the files its "files" names are
 * read beside it. Every request and every code
 * the stub hands out (password recovery, one-time passwords) is logged to stdout.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;

    private StubServer(HttpServer server, ExecutorService executor, Backend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            String seedPath = System.getProperty("stub.seed", "stubs/backend/seed.json");
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of(seedPath))).getAsJsonObject();
            Backend backend = new Backend(seed, Path.of(seedPath).toAbsolutePath().getParent());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4);
            StubServer stub = new StubServer(server, executor, backend);
            server.createContext("/", stub::handle);
            server.setExecutor(executor);
            server.start();
            log("started on " + stub.url() + " (seed " + seedPath + ")");
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL of the app's server, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        System.out.println("Stub backend listening on " + stub.url());
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stub] " + line);
        System.out.flush();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        Req req = null;
        try {
            req = readRequest(ex);
            synchronized (backend) {
                res = backend.dispatch(req);
            }
        } catch (Fail f) {
            res = Res.error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            res = Res.error(500, "Stub error: " + e);
        }
        String who = req != null && req.user != null ? " [" + Backend.str(req.user, "username") + "]" : "";
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.code + who);
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        byte[] body = res.body;
        ex.sendResponseHeaders(res.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Req readRequest(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        req.headers = ex.getRequestHeaders();
        String rawPath = ex.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) segments.add(decode(s));
        }
        req.segments = segments;
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                req.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        String host = req.headers.getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    req.body = JsonParser.parseString(text);
                } catch (JsonSyntaxException e) {
                    throw new Fail(400, "Body is not JSON");
                }
            }
        }
        req.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
        String auth = req.headers.getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) req.token = auth.substring(7).trim();
        return req;
    }

    /** Percent-decoding of one path segment ('+' stays '+'). */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- request / response / failure

    static final class Req {
        String method;
        List<String> segments;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        Headers headers;
        JsonElement body;
        String base;
        String remoteIp;
        String token;
        JsonObject user;

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as an object; an empty object when there is none. */
        JsonObject json() {
            if (body == null || body.isJsonNull()) return new JsonObject();
            if (!body.isJsonObject()) throw new Fail(400, "Body must be a JSON object");
            return body.getAsJsonObject();
        }
    }

    static final class Res {
        final int code;
        final String contentType;
        final byte[] body;

        Res(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int code, JsonElement body) {
            return new Res(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement body) {
            return json(200, body);
        }

        /** A BaseResponseModel answer. */
        static Res msg(int code, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("msg", msg);
            o.addProperty("success", code < 400);
            if (code >= 400) o.addProperty("responseCode", "http_" + code);
            return json(code, o);
        }

        static Res error(int code, String msg) {
            return msg(code, msg);
        }
    }

    /** Thrown by a handler to answer with an HTTP error and a msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
