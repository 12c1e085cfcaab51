// Stand-in for the sign-in server (not the real service; JDK only): POST /auth answers the account's JSON from
// accounts.properties when user and password match, GET /files/<name> serves files/ beside this file.
// Run from the project's folder: java stubs/server/AuthServer.java [port]   (8062, the app's main server, by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AuthServer {
    static final Path DIR = Paths.get("stubs", "server");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8062);
    }

    public static HttpServer start(int port) throws IOException {
        Properties accounts = new Properties();
        try (Reader in = Files.newBufferedReader(DIR.resolve("accounts.properties"))) {
            accounts.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            String user = form.get("user");
            String password = accounts.getProperty(user + ".password");
            String answer = password != null && password.equals(form.get("password"))
                    ? accounts.getProperty(user + ".json").replace("{base}", "http://" + exchange.getRequestHeaders().getFirst("Host"))
                    : "{\"code\":-1,\"msg\":\"Wrong user name or password\"}";
            send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            Path file = DIR.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) send(exchange, 200, Files.readAllBytes(file));
            else send(exchange, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
