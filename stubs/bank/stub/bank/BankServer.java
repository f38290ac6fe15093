// Stand-in for the bank's back end, used by the tests and the launcher: the app's Volley requests
// (one JSON POST per operation to /bank/api) are served here from the in-memory state in Bank.
package stub.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import org.json.JSONObject;

public class BankServer {

    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** What an operation gets: the request body, its inputParam, and the session's customer (null before login). */
    public static final class Call {
        public final Bank bank;
        public final JSONObject body;
        public final JSONObject in;
        public final JSONObject customer;

        Call(Bank bank, JSONObject body, JSONObject customer) {
            this.bank = bank;
            this.body = body;
            JSONObject in = body.optJSONObject("inputParam");
            this.in = in != null ? in : new JSONObject();
            this.customer = customer;
        }
    }

    /** Thrown to refuse an operation: answered "01" with the message. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    private final Bank bank;
    private final HttpServer http;
    private final Map<String, Handler> ops = new HashMap<>();
    private final Map<String, Boolean> needsSession = new HashMap<>();
    private final Map<String, Function<String, String>> pages = new HashMap<>();

    private BankServer(Bank bank, int port) throws IOException {
        this.bank = bank;
        StartOps.register(this);
        RegistrationOps.register(this);
        LoginOps.register(this);
        InfoOps.register(this);
        DashboardOps.register(this);
        AccountOps.register(this);
        TransferOps.register(this);
        DepositOps.register(this);
        ServiceOps.register(this);
        SettingsOps.register(this);
        BbpsOps.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BankServer start(int port) throws IOException {
        return new BankServer(Bank.load(), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Bank bank() {
        return bank;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an operation under its action name; one that needs a session is refused without a live one. */
    public void op(String action, boolean needsSession, Handler handler) {
        ops.put(action, handler);
        this.needsSession.put(action, needsSession);
    }

    /** Registers a GET page: the query string to the HTML served. */
    public void page(String path, Function<String, String> page) {
        pages.put(path, page);
    }

    public static JSONObject ok(String msg, JSONObject responseParameter) {
        return reply("00", msg, responseParameter);
    }

    public static JSONObject reply(String status, String msg, JSONObject responseParameter) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        reply.put("responseParameter", responseParameter);
        return new JSONObject(reply);
    }

    JSONObject dispatch(String text) {
        String action = "";
        try {
            JSONObject body = new JSONObject(text);
            action = body.optString("action");
            if (!ops.containsKey(action)) {
                return reply("99", "Unknown operation " + action, new JSONObject());
            }
            synchronized (bank) {
                JSONObject customer = bank.customerBySession(body.optString("sessionId"));
                if (customer == null && needsSession.get(action)) {
                    throw new Refused("Session expired, please login again");
                }
                return ops.get(action).handle(new Call(bank, body, customer));
            }
        } catch (Refused e) {
            return reply("01", e.getMessage(), new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            return reply("99", "Could not complete " + action + ": " + e.getMessage(), new JSONObject());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.startsWith("/bank/")) {
            send(exchange, 200, "application/json", dispatch(read(exchange.getRequestBody())).toString());
        } else if (method.equals("GET") && pages.containsKey(path)) {
            String html;
            synchronized (bank) {
                html = pages.get(path).apply(exchange.getRequestURI().getQuery());
            }
            send(exchange, 200, "text/html; charset=utf-8", html);
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BankServer server = start(Integer.getInteger("bank.port", 8080));
        System.out.println("Bank stand-in serving on http://127.0.0.1:" + server.port() + "/bank/api");
    }
}
