/*
 * Stand-in for the app's servers (news.example, app.example, news-server.example), which can't be
 * had here: an in-process HTTP server on a free loopback port, reached through the JVM's proxy
 * settings. It answers the protocol in shared/JOBS.md from the data file news.json beside it, and
 * serves one placeholder PNG for every image path, an HTML page per article and the update package.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsServer {
    private static NewsServer instance;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<JsonObject> news = new ArrayList<JsonObject>();
    private final byte[] picture;
    private final HttpServer server;
    /** While set, every POST gets HTTP 500 and the package download 404. */
    public volatile boolean failing;
    /** While set, every POST gets this body with HTTP 200, as from a page in the server's way. */
    public volatile String reply;

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized NewsServer start() throws IOException {
        if (instance == null) {
            instance = new NewsServer();
        }
        instance.failing = false;
        instance.reply = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private NewsServer() throws IOException {
        data = gson.fromJson(new InputStreamReader(NewsServer.class.getResourceAsStream("news.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray columns = data.getAsJsonArray("columns");
        for (JsonElement row : data.getAsJsonArray("news")) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < columns.size(); i++) {
                item.add(columns.get(i).getAsString(), row.getAsJsonArray().get(i));
            }
            news.add(item);
        }
        picture = NewsServer.class.getResourceAsStream("placeholder.png").readAllBytes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        }
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        byte[] body = null;
        String type = "text/html; charset=UTF-8";
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            answer = failing ? "" : reply != null ? reply : post(host, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            status = failing ? 500 : answer == null ? 404 : 200;
            type = "application/json; charset=UTF-8";
        } else if (path.matches(".*\\.(png|jpg|gif)")) {
            body = picture;
            type = "image/png";
        } else if (path.startsWith("/download/")) {
            body = failing ? null : packageBytes(path.substring("/download/".length()));
            type = "application/vnd.android.package-archive";
        } else if (path.matches("/(a|subject)/\\d+\\.html")) {
            JsonObject item = news(path.replaceAll("\\D", ""));
            answer = item == null ? null : "<html><head><title>" + text(item, "TITLE") + "</title></head><body><h1>" + text(item, "TITLE")
                    + "</h1><p>" + text(item, "ARTICLE_ABSTRACT") + "</p></body></html>";
        }
        if (body == null) {
            body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            status = answer == null ? 404 : status;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String post(String host, Map<String, String> form) {
        String op = form.get("op");
        JsonObject request = form.containsKey("data") ? gson.fromJson(form.get("data"), JsonObject.class) : new JsonObject();
        if ("news.example".equals(host) && "getNewsList".equals(op)) {
            String channel = request.get("CHANNEL_ID").getAsString();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject item : news) {
                if (channel.equals(text(item, "CHANNEL_ID"))) {
                    rows.add(item);
                }
            }
            rows.sort(Comparator.comparing((JsonObject item) -> text(item, "FINAL_CHECK_TIME")).reversed());
            int begin = Math.min(request.get("BEGIN_ROW").getAsInt(), rows.size());
            int end = Math.min(begin + request.get("ROW_NUM").getAsInt(), rows.size());
            return gson.toJson(rows.subList(begin, end));
        }
        if ("app.example".equals(host) && "getMobileInitAdv".equals(op)) {
            return gson.toJson(data.get("ad"));
        }
        if ("app.example".equals(host) && "getVerInfo".equals(op)) {
            JsonObject newest = null;
            for (JsonElement version : data.getAsJsonArray("versions")) {
                int code = version.getAsJsonObject().get("VER_CODE").getAsInt();
                if (code > request.get("VER_CODE").getAsInt()
                        && (newest == null || code > newest.get("VER_CODE").getAsInt())) {
                    newest = version.getAsJsonObject();
                }
            }
            Map<String, String> answer = new HashMap<String, String>();
            answer.put("APP_URL", "");
            if (newest != null) {
                // DefaultHttpClient takes no proxy setting, so the package address names this server.
                answer.put("APP_URL", "http://127.0.0.1:" + port() + "/download/"
                        + text(newest, "VER_NAME") + ".apk");
                answer.put("VER_NAME", text(newest, "VER_NAME"));
                answer.put("VER_DESC", text(newest, "VER_DESC"));
                answer.put("APP_SIZE", text(newest, "APP_SIZE"));
            }
            return gson.toJson(answer);
        }
        return null;
    }

    /** The package of the version named, APP_SIZE bytes made from its version code; null if none. */
    public byte[] packageBytes(String fileName) {
        for (JsonElement element : data.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (fileName.equals(text(version, "VER_NAME") + ".apk")) {
                byte[] bytes = new byte[version.get("APP_SIZE").getAsInt()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (i * 31 + version.get("VER_CODE").getAsInt());
                }
                return bytes;
            }
        }
        return null;
    }

    private JsonObject news(String id) {
        for (JsonObject item : news) {
            if (id.equals(text(item, "ID"))) {
                return item;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
