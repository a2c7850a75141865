import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's backend, which can't be had here; it serves the app's sign-in, cloud
 * library, telemetry and crash upload (blob.webapi.BackendClient and its callers). Not the real
 * service: sign-in accepts any user and password that are not empty and keeps nothing secret;
 * every licence endpoint refuses. Start: java stubs/servers/BackendServer.java [port] [folder];
 * the app is pointed at it with -DbackendUrl=http://127.0.0.1:8090. Telemetry and crash uploads
 * are written to the folder (a temp folder when none is given); library items are kept in memory.
 */
public final class BackendServer {
    /** Signed-in users by session id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Library items by user, then by kind (backups, presets, themes, settings). */
    private final Map<String, Map<String, List<Item>>> libraries = new HashMap<>();
    private final Path folder;
    private int lastId;

    private static final class Item {
        long id;
        long created;
        String name;
        byte[] data;
    }

    private BackendServer(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path folder = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("backend");
        HttpServer server = start(port, folder);
        System.out.println("backend on http://127.0.0.1:" + server.getAddress().getPort() + ", uploads in " + folder);
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one) and stores uploads in folder. */
    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(folder);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                backend.reply(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println(exchange.getRequestMethod() + " " + path + " (" + body.length + " bytes)");
        String[] parts = path.substring(1).split("/");
        if (path.startsWith("/license")) {
            reply(exchange, 403, "{\"error\":\"Licences are not handed out by this stand-in\"}");
            return;
        }
        if (path.equals("/login")) {
            String user = field(body, "user");
            String password = field(body, "password");
            if (user.isEmpty() || password.isEmpty()) {
                reply(exchange, 401, "{\"error\":\"User and password are needed\"}");
                return;
            }
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, user);
            reply(exchange, 200, "{\"data\":" + userJson(user, sid) + "}");
            return;
        }
        if (path.startsWith("/telemetry") || path.startsWith("/crash")) {
            byte[] data = exchange.getRequestHeaders().getFirst("Content-Type") != null
                    && exchange.getRequestHeaders().getFirst("Content-Type").startsWith("multipart") ? filePart(body) : body;
            Files.write(folder.resolve(String.join("-", parts) + "-" + (++lastId)), data);
            reply(exchange, 200, "{}");
            return;
        }
        if (path.startsWith("/openPage/")) {
            reply(exchange, 200, "{}");
            return;
        }
        String user = sessions.get(exchange.getRequestHeaders().getFirst("SID"));
        if (user == null) {
            reply(exchange, 401, "{\"error\":\"Not logged in\"}");
            return;
        }
        if (path.equals("/verifySession")) {
            reply(exchange, 200, "{\"data\":" + userJson(user, exchange.getRequestHeaders().getFirst("SID")) + "}");
            return;
        }
        List<Item> items = parts.length < 2 ? null : libraries.computeIfAbsent(user, u -> new HashMap<>())
                .computeIfAbsent(parts[0], k -> new ArrayList<>());
        if (items != null && parts[1].equals("stash")) {
            Item item = new Item();
            item.id = ++lastId;
            item.created = System.currentTimeMillis();
            item.name = parts[0] + " " + item.id;
            item.data = filePart(body);
            items.add(item);
            String host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            reply(exchange, 200, "{\"data\":{\"targetUrl\":\"http://" + host + "/openPage/" + parts[0] + "/" + item.id + "\"}}");
            return;
        }
        if (items != null && parts[1].equals("own")) {
            StringBuilder list = new StringBuilder();
            for (Item item : items) {
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(item.id).append(",\"name\":\"")
                        .append(item.name).append("\",\"created\":").append(item.created).append(",\"updated\":")
                        .append(item.created).append(",\"owner\":").append(userJson(user, null)).append("}");
            }
            reply(exchange, 200, "{\"data\":{\"" + (parts[0].equals("settings") ? "settings" : "items") + "\":[" + list + "]}}");
            return;
        }
        if (items != null && parts[1].equals("download") && parts.length == 3) {
            for (Item item : items) {
                if (String.valueOf(item.id).equals(parts[2])) {
                    exchange.sendResponseHeaders(200, item.data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(item.data);
                    }
                    return;
                }
            }
        }
        reply(exchange, 404, "{\"error\":\"Not found: " + path + "\"}");
    }

    private static String userJson(String user, String sid) {
        String json = "{\"name\":\"" + escape(user) + "\",\"email\":\"" + escape(user) + "\",\"emailConfirmed\":true,\"permission\":0";
        return sid == null ? json + "}" : json + ",\"sid\":\"" + sid + "\",\"end\":" + (System.currentTimeMillis() + 86400000L) + "}";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** A string field of a flat JSON object, or "" when it is missing. */
    private static String field(byte[] body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(new String(body, StandardCharsets.UTF_8));
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    /** The content of a multipart body's one part: after its header, up to the closing boundary. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        if (start < 0 || end < start + 4) {
            return body;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("  -> " + status);
    }
}
