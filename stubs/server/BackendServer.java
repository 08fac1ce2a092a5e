// Stand-in for the game's back-end server, which can't be had here: it keeps everything in
// memory and listens on 127.0.0.1. Start it with: java stubs/server/BackendServer.java 8080
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    private static final Map<String, String> users = new HashMap<>(), passwords = new HashMap<>(), tokens = new HashMap<>();
    /** user id -> last role */
    public static final Map<String, Map<String, String>> roles = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = new HashMap<>();
                String form = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    String[] kv = (pair + "=").split("=");
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                fields.remove("null"); // there was no query
                byte[] body = answer(exchange.getRequestURI().getPath(), fields).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", body[0] == '{' ? "application/json" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static synchronized String answer(String path, Map<String, String> fields) {
        String key = fields.get("device_id");
        if (path.equals("/role")) {
            String token = tokens.get(fields.get("user_id"));
            if (token == null || !token.equals(fields.get("token"))) {
                return refuse("not logged in");
            }
            roles.put(fields.get("user_id"), fields);
            return "{\"code\":0,\"msg\":\"role saved\"}";
        } else if (!path.equals("/login")) {
            // the cs and social pages name what they were asked for
            return "<html><body>" + path + " " + fields + "</body></html>";
        } else if ("draviza".equals(fields.get("open_type"))) {
            // an account is made on its first login
            key = "account:" + fields.get("account");
            passwords.putIfAbsent(key, fields.get("password"));
            if (!passwords.get(key).equals(fields.get("password"))) {
                return refuse("wrong password");
            }
        } else if (!"device".equals(fields.get("open_type"))) {
            return refuse("unknown open_type");
        }
        users.putIfAbsent(key, UUID.randomUUID().toString());
        String token = UUID.randomUUID().toString();
        tokens.put(users.get(key), token);
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"user_id\":\"" + users.get(key) + "\",\"token\":\"" + token + "\"}}";
    }

    private static String refuse(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }
}
