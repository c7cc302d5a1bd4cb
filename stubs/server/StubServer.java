// Stand-in for the app's servers (not the real ones), on 127.0.0.1:
//   GET  /config              the remote config (stubs/config.json, {base} = this server), Base64 encoded enc_level times
//   POST /player_api.php      the Xtream panel's login check against stubs/users.txt (user_info and server_info)
//   POST /m3u/add             the online playlist list: keeps userid, url, name
//   POST /cloud/favourites    the cloud favourites: keeps each posted form
// Run: java stubs/server/StubServer.java PORT   (from the project root)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the config, login, playlist and favourites stubs on the loopback address, reading
 * config.json and users.txt again on every request. start must run before base, stop or any
 * request, since they all use the server field; base reports the port actually bound, so port 0
 * picks a free one. Each handler parses its input through form, which merges multipart parts or a
 * url-encoded body with the query string, the later put winning on duplicate keys. Accepted forms
 * are appended to the public playlists and favourites lists under each list's own lock, so callers
 * can inspect them afterwards.
 */
public class StubServer {
    public final List<Map<String, String>> playlists = new ArrayList<>();
    public final List<Map<String, String>> favourites = new ArrayList<>();
    private final Path dir;
    private HttpServer server;

    public StubServer(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Path.of("stubs"));
        stub.start(Integer.parseInt(args[0]));
        System.out.println("Stub server on " + stub.base());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", this::config);
        server.createContext("/player_api.php", this::playerApi);
        server.createContext("/m3u/add", ex -> keep(ex, playlists, "userid", "url", "name"));
        server.createContext("/cloud/favourites", ex -> keep(ex, favourites, "fbname", "url", "user", "stream_type", "reqtype"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void config(HttpExchange ex) throws IOException {
        String json = Files.readString(dir.resolve("config.json")).replace("{base}", base());
        Matcher level = Pattern.compile("\"enc_level\"\\s*:\\s*(-?\\d+)").matcher(json);
        int times = level.find() ? Integer.parseInt(level.group(1)) : 0;
        for (int i = 0; i < times; i++) {
            json = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, json);
    }

    private void playerApi(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        for (String line : Files.readAllLines(dir.resolve("users.txt"))) {
            String[] u = line.trim().split("\\s+");
            if (u.length < 6 || line.startsWith("#") || !u[0].equals(form.get("username")) || !u[1].equals(form.get("password"))) {
                continue;
            }
            long now = System.currentTimeMillis() / 1000;
            String status = Long.parseLong(u[3]) < now ? "Expired" : u[2];
            send(ex, 200, "{\"user_info\":{\"username\":\"" + u[0] + "\",\"password\":\"" + u[1] + "\",\"auth\":1,"
                    + "\"status\":\"" + status + "\",\"exp_date\":\"" + u[3] + "\",\"is_trial\":\"" + u[4] + "\","
                    + "\"active_cons\":\"0\",\"created_at\":\"1577836800\",\"max_connections\":\"" + u[5] + "\","
                    + "\"allowed_output_formats\":[\"m3u8\",\"ts\",\"rtmp\"]},"
                    + "\"server_info\":{\"url\":\"127.0.0.1\",\"port\":\"" + server.getAddress().getPort() + "\","
                    + "\"https_port\":\"443\",\"server_protocol\":\"http\",\"rtmp_port\":\"1935\",\"timezone\":\"UTC\","
                    + "\"timestamp_now\":" + now + ",\"time_now\":\"" + java.time.Instant.ofEpochSecond(now) + "\"}}");
            return;
        }
        send(ex, 200, "{\"user_info\":{\"auth\":0}}");
    }

    /** Keeps a posted form that has the required fields. */
    private void keep(HttpExchange ex, List<Map<String, String>> store, String... required) throws IOException {
        Map<String, String> form = form(ex);
        for (String key : required) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                send(ex, 400, "{\"error\":true,\"status\":\"missing " + key + "\"}");
                return;
            }
        }
        synchronized (store) {
            store.add(form);
        }
        send(ex, 200, "{\"error\":false,\"status\":\"saved\"}");
    }

    /** The fields of a multipart or url-encoded body, and of the query string. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                Matcher m = Pattern.compile("name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*)\\r\\n$", Pattern.DOTALL).matcher(part);
                if (m.find()) {
                    form.put(m.group(1), m.group(2));
                }
            }
        } else {
            query = query == null ? body : query + "&" + body;
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].length() > 0) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
