// Backend replacement for the app's server: an HTTP server on 127.0.0.1 serving /public/api/... and /public/ files.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Start with {@link #start(int)}; every reply to an API path is HTTP 200 with {"code","message","data"}. */
public final class ApiServer {

    private static final String API = "/public/api/";
    private static final String FILES = "/public/";
    private static final String UPLOADS = "uploads/";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final Api api;
    private final File uploadDir;
    private final HttpServer server;
    private final ExecutorService pool;

    private ApiServer(int port) throws IOException {
        store = Store.load();
        uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        api = new Api(store, uploadDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        File[] files = uploadDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadDir.delete();
    }

    /** The SMS code last sent to a phone by note/send, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return api.lastCode(phone);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ApiServer server = start(port);
        server.api.logCodes = true;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("[backend] listening on " + server.url());
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                serveApi(ex, path.substring(API.length()));
            } else if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String route) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        List<Multipart.Part> files = new ArrayList<Multipart.Part>();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (route.endsWith("/")) {
            route = route.substring(0, route.length() - 1);
        }
        JsonObject reply = new JsonObject();
        try {
            try {
                parseForm(ex.getRequestURI().getRawQuery(), values);
                if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    for (Multipart.Part part : Multipart.parse(body, type)) {
                        if (part.filename != null) {
                            files.add(part);
                        } else {
                            values.put(part.name, part.text());
                        }
                    }
                } else if (body.length > 0) {
                    parseForm(new String(body, StandardCharsets.UTF_8), values);
                }
            } catch (IllegalArgumentException e) {
                throw new Api.ApiError(400, "参数格式错误");
            }
            Api.Reply r;
            synchronized (store) {
                r = api.call(route, new Api.Params(values, files));
            }
            reply.addProperty("code", 200);
            reply.addProperty("message", r.message);
            reply.add("data", r.data);
        } catch (Api.ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
            reply.add("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("message", "服务器内部错误");
            reply.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads from the upload folder, seed files from backend/public; "x-mini.png" falls back to "x.png". */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        if (!rel.contains("..") && !rel.contains("\\")) {
            data = readFile(rel);
            if (data == null && rel.contains("-mini")) {
                data = readFile(rel.replace("-mini", ""));
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(rel), data);
    }

    private byte[] readFile(String rel) throws IOException {
        if (rel.startsWith(UPLOADS)) {
            File f = new File(uploadDir, rel.substring(UPLOADS.length()));
            return f.isFile() && f.getParentFile().equals(uploadDir) ? Files.readAllBytes(f.toPath()) : null;
        }
        InputStream in = Store.open("public/" + rel);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
