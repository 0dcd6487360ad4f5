// Stand-in for the app's site and account server (the real one can't be had here): a small HTTP
// server on 127.0.0.1 that answers the version check, sign-in, registration and password recovery,
// keeping its accounts in memory. Accounts it creates are unpaid; only markPaid changes that.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public final class SiteServer {

    private static final class Account {
        final String login, pass, email, time;
        boolean paid;

        Account(String login, String pass, String email) {
            this.login = login;
            this.pass = pass;
            this.email = email;
            this.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    private final HttpServer http;
    private final String version;
    private final Map<String, Account> accounts = new HashMap<>();

    private SiteServer(String version) throws IOException {
        this.version = version;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port that reports the given app version. */
    public static SiteServer start(String version) throws IOException {
        return new SiteServer(version);
    }

    /** The server's address, without a trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks an account as having paid for no ads. */
    public synchronized void markPaid(String login) {
        accounts.get(login).paid = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        // Form fields come in the POST body; a password in the address is not taken.
        q.remove("pass");
        q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("login.php")) {
            body = login(q);
        } else if (path.endsWith("reg.php")) {
            body = register(q);
        } else if ("version".equals(q.get("page_calc"))) {
            body = version;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account with that login and password, or null. */
    private Account signedIn(String login, String pass) {
        Account a = accounts.get(login);
        return a != null && a.pass.equals(pass) ? a : null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private synchronized String login(Map<String, String> q) {
        Account a = signedIn(q.getOrDefault("login", ""), q.getOrDefault("pass", ""));
        if (a == null) {
            return "no";
        }
        return "[{" + pair("Login", a.login) + "," + pair("Email", a.email) + ","
                + pair("Avto", a.paid ? "yes" : "no") + "," + pair("Time_registration", a.time) + "}]";
    }

    private synchronized String register(Map<String, String> q) {
        String login = q.getOrDefault("login", "");
        String pass = q.getOrDefault("pass", "");
        String email = q.getOrDefault("email", "");
        switch (q.getOrDefault("step", "")) {
            case "0":
                return byEmail(email) != null ? "r_pass" : "no_email";
            case "1":
                if (login.isEmpty()) return "no2";
                if (pass.isEmpty()) return "no3";
                if (email.isEmpty()) return "no4";
                if (login.length() < 3 || login.length() > 15) return "no7";
                if (pass.length() < 6 || pass.length() > 15) return "no8";
                if (accounts.containsKey(login)) return "no5";
                if (byEmail(email) != null) return "no55";
                accounts.put(login, new Account(login, pass, email));
                return "ok";
            case "2":
                Account a = signedIn(login, pass);
                if (a == null) {
                    return "no";
                }
                return "[{" + pair("Login", a.login) + "," + pair("Email", a.email) + ","
                        + pair("Password", a.pass) + "}]";
            default:
                return "no";
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String pair(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
