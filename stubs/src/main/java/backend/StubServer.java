// Part of the stand-in for the app's backend, which can't be had here: a small HTTP server on the loopback
// interface that routes the app's API calls to the in-memory Store and renders invoices with Pdf.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's API calls over HTTP on the loopback address, with every handler sharing one
 * Store on a cached pool of daemon worker threads. Each request is keyed by its method plus its
 * path with slashes and whitespace trimmed from both ends. The PDF download route is handled first
 * and checks the access_token only for POST, not GET. Any other key is looked up in the endpoint
 * map, and a miss gives 404. A found Endpoint turns the decoded query, the body text and the
 * Authorization header into JSON sent with status 200. A Store.Bad carries its own status and
 * body, parse and argument errors give 400, and any other runtime exception gives 500.
 */
public final class StubServer {

    private final Store store = new Store();
    private final Map<String, Endpoint> endpoints = endpoints();
    private final HttpServer server;
    private final ExecutorService workers;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + stub.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        // OkHttp may keep or trim the leading space of " company/retrieve"; both land here.
        String path = exchange.getRequestURI().getPath().replaceAll("^[/\\s]+|[/\\s]+$", "");
        String route = exchange.getRequestMethod() + " " + path;
        try (exchange) {
            try {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (route.equals("GET invoice/pdf/download") || route.equals("POST invoice/pdf/download")) {
                    if (route.startsWith("POST")) {
                        caller(query); // the app's GET download links carry no token
                    }
                    sendPdf(exchange, query.get("invoice_id"));
                    return;
                }
                Endpoint endpoint = endpoints.get(route);
                if (endpoint == null) {
                    throw new Store.Bad(404, "Not found: " + route);
                }
                sendJson(exchange, 200, endpoint.answer(query, body, exchange.getRequestHeaders().getFirst("Authorization")));
            } catch (Store.Bad bad) {
                sendJson(exchange, bad.status, bad.body);
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                    | IllegalArgumentException e) {
                sendJson(exchange, 400, Store.object("response_message", "Invalid request"));
            } catch (RuntimeException e) {
                e.printStackTrace();
                sendJson(exchange, 500, Store.object("response_message", "Internal error in the backend stand-in"));
            }
        }
    }

    /** One endpoint: from the query parameters, the body text and the Authorization header to a JSON answer. */
    private interface Endpoint {
        JsonObject answer(Map<String, String> query, String body, String authorization);
    }

    private Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> map = new HashMap<>();
        map.put("POST oauth/token", (q, body, auth) -> store.token(auth, form(body)));
        map.put("POST user/retrieve", (q, body, auth) -> store.userRetrieve(caller(q)));
        map.put("POST common/user/create", (q, body, auth) -> store.createUser(json(body)));
        map.put("GET auth/forgot/password/sendmail", (q, body, auth) -> store.forgotPassword(q.get("email")));
        map.put("POST company/transportor/create", (q, body, auth) -> store.createCompany(caller(q), json(body)));
        map.put("POST company/retrieve", (q, body, auth) -> store.retrieveCompanies(caller(q), json(body)));
        map.put("POST common/company/retrieve", (q, body, auth) -> store.retrieveCompanies(null, json(body)));
        map.put("POST company/update", (q, body, auth) -> store.updateCompany(caller(q), json(body)));
        map.put("POST bank/details/create", (q, body, auth) -> store.createBank(caller(q), json(body)));
        map.put("POST bank/details/update", (q, body, auth) -> store.updateBank(caller(q), json(body)));
        map.put("POST bank/details/retrieve", (q, body, auth) -> store.retrieveBanks(caller(q), json(body)));
        map.put("GET bank/details/bankdetails", (q, body, auth) -> store.bankById(caller(q), q.get("bankDetailId")));
        map.put("POST bank/details/search/bank", (q, body, auth) -> store.searchIfsc(caller(q), json(body)));
        map.put("POST verify", (q, body, auth) -> store.verify(q.get("gstinNumber")));
        map.put("POST verify/search/gstin", (q, body, auth) -> store.searchGstin(q.get("gstinNumber")));
        map.put("POST invoice/create", (q, body, auth) -> store.createBilty(caller(q), json(body)));
        map.put("POST invoice/retrieve", (q, body, auth) -> store.retrieveBilties(caller(q), json(body)));
        map.put("POST invoice/update", (q, body, auth) -> store.updateBilty(caller(q), json(body)));
        return map;
    }

    private JsonObject caller(Map<String, String> query) {
        return store.caller(query.get("access_token"));
    }

    private void sendPdf(HttpExchange exchange, String invoiceNumber) throws IOException {
        JsonObject[] invoice = store.invoiceForPdf(invoiceNumber);
        if (invoice == null) {
            sendJson(exchange, 404, Store.object("response_message", "Invoice not found"));
            return;
        }
        byte[] pdf = Pdf.render(invoice[0], invoice[1], invoice[2]);
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + Store.str(invoice[0], "invoice_number") + ".pdf\"");
        send(exchange, 200, "application/pdf", pdf);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            exchange.getResponseBody().write(data);
        }
    }

    /** A JSON object body; an empty body counts as {}. */
    private static JsonObject json(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new Gson().fromJson(body, JsonElement.class);
        if (element == null || !element.isJsonObject()) {
            throw new Store.Bad(400, "The request body must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    /** Decodes a query string or form body (first value of each name wins). */
    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                if (!pair.isEmpty()) {
                    values.putIfAbsent(name, value);
                }
            }
        }
        return values;
    }
}
