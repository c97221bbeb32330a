/*
 * Stand-in for the SDK's backend server, which this fragment lacks: a plain HTTP server on
 * loopback, accounts kept in memory. POST form fields, JSON answers:
 * /event (event, type, ad_id, extra) is printed and kept; /quick_register makes up an account
 * and password; /login (account, password) answers a token or a refusal with a message.
 * Start: java -cp target/classes backend.SdkBackend PORT
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkBackend {
    private final HttpServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SdkBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The names of the events received so far, in order. */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/event":
                events.add(form.get("event"));
                System.out.println("event " + form);
                answer = "{\"code\":0}";
                break;
            case "/quick_register":
                String account;
                do {
                    account = "jy" + (100000 + random.nextInt(900000));
                } while (passwords.putIfAbsent(account, "") != null);
                String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
                passwords.put(account, password);
                System.out.println("quick_register " + account);
                answer = "{\"code\":0,\"account\":\"" + account + "\",\"password\":\"" + password + "\"}";
                break;
            case "/login":
                String name = form.getOrDefault("account", "");
                boolean ok = !name.isEmpty() && form.getOrDefault("password", "").equals(passwords.get(name));
                System.out.println("login " + name + (ok ? " ok" : " refused"));
                answer = ok ? "{\"code\":0,\"token\":\"" + UUID.randomUUID() + "\"}"
                        : "{\"code\":1,\"msg\":\"账号或密码错误\"}";
                break;
            default:
                answer = "{\"code\":404,\"msg\":\"unknown path\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SdkBackend backend = new SdkBackend(Integer.parseInt(args[0]));
        System.out.println("SdkBackend listening on 127.0.0.1:" + backend.getPort());
    }
}
