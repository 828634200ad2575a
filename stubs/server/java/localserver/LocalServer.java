/*
 * The backend replacement: a small HTTP server standing in for the app's backend, which cannot be
 * had here. It answers the app's requests from stubs/server/data.json, keeps changes in memory and
 * serves the files under stubs/server/files. Requests are form POSTs; most answers are a
 * JsonResultData ({"state":1|0,"data":"<json text>","errmsg":""}).
 * Run: java ... localserver.LocalServer PORT [data.json] [files-dir]; tests start it in-process.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Each Api class's register fills the map from path to handler. handle tries the full path first,
 * then the path with its first segment cut off. It merges body and query form fields, with the
 * query winning on a duplicate name, and runs the handler under the server's lock, so handlers
 * touch data one at a time. Any other path is read as a file, and a path that normalizes outside
 * filesDir gets 404. find and table return live rows of data, so handlers edit it in place until
 * reset parses the file again.
 */
public class LocalServer {

    private final HttpServer server;
    private final Path dataFile;
    private final Path filesDir;
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
    public JSONObject data;

    public LocalServer(int port, Path dataFile, Path filesDir) throws IOException {
        this.dataFile = dataFile;
        this.filesDir = filesDir;
        reset();
        AccountApi.register(this);
        NoticeApi.register(this);
        HomeApi.register(this);
        CartApi.register(this);
        InvoiceApi.register(this);
        OrderApi.register(this);
        PayApi.register(this);
        RechargeApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the port with the project's data file and files (paths from the project folder). */
    public static LocalServer start(int port) throws IOException {
        LocalServer local = new LocalServer(port, Path.of("stubs/server/data.json"), Path.of("stubs/server/files"));
        local.server.start();
        return local;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the data file, dropping the changes kept in memory. */
    public void reset() throws IOException {
        data = JSON.parseObject(Files.readString(dataFile));
    }

    public void route(String path, Function<Map<String, String>, String> handler) {
        routes.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        Function<Map<String, String>, String> handler = routes.get(path);
        if (handler == null && path.indexOf('/', 1) > 0) {
            // business requests carry the project name first: /<project>/<path>
            handler = routes.get(path.substring(path.indexOf('/', 1)));
        }
        synchronized (this) {
            if (handler != null) {
                Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    params.putAll(parseForm(query));
                }
                body = handler.apply(params).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = filesDir.resolve(path.substring(1)).normalize();
                if (file.startsWith(filesDir) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = Files.probeContentType(file) == null ? "application/octet-stream" : Files.probeContentType(file);
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    // ---- answers ----

    public static String ok(Object value) {
        JSONObject result = new JSONObject();
        result.put("state", 1);
        result.put("data", value instanceof String ? value : JSON.toJSONString(value));
        result.put("errmsg", "");
        return result.toJSONString();
    }

    public static String fail(String errmsg) {
        JSONObject result = new JSONObject();
        result.put("state", 0);
        result.put("data", "");
        result.put("errmsg", errmsg);
        return result.toJSONString();
    }

    // ---- data ----

    public JSONArray table(String name) {
        return data.getJSONArray(name);
    }

    /** The row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            JSONObject object = (JSONObject) row;
            if (String.valueOf(object.get(field)).equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        Path filesDir = Path.of(args.length > 2 ? args[2] : "stubs/server/files");
        LocalServer local = new LocalServer(port, dataFile, filesDir.toAbsolutePath().normalize());
        local.server.start();
        System.out.println("backend replacement listening on http://127.0.0.1:" + port + "/");
    }
}
