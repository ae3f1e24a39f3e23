/*
 * Stand-in for the StockM web service (not the real server): a small HTTP server on 127.0.0.1
 * for trying and testing this interface here. Run it with the project's jar on the class path:
 *   java -cp target/stockm.jar stubs/StockM.java <port> <username> <password> <output folder> <orders json>
 * Port 0 takes a free one; the first line printed names the address.
 * - POST api/auth/login (form username, password): 200 with a new token as the body, else 401.
 * - POST api/dataexchange/suppliers|skuheader|skubody with "authorization: Token <token>": keeps
 *   the rows and writes all rows kept for that endpoint to <output folder>/<endpoint>.json.
 * - POST api/dataexchange/view: the view vOrderData, whose rows are the objects in <orders json>,
 *   read at each request.
 */

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class StockM {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Set<String> tokens = new HashSet<>();
    private static final Map<String, List<Object>> kept = new HashMap<>();
    private static final Set<String> ENDPOINTS = Set.of("suppliers", "skuheader", "skubody");

    public static void main(String[] args) throws Exception {
        String username = args[1], password = args[2];
        Path output = Files.createDirectories(Path.of(args[3]));
        Path orders = Path.of(args[4]);

        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/auth/login", ex -> {
            var form = new HashMap<String, String>();
            for (var pair : body(ex).split("&")) {
                var kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            if (username.equals(form.get("username")) && password.equals(form.get("password"))) {
                var token = UUID.randomUUID().toString();
                tokens.add(token);
                reply(ex, 200, token);
            } else {
                reply(ex, 401, "wrong username or password");
            }
        });
        server.createContext("/api/dataexchange/", ex -> {
            var name = ex.getRequestURI().getPath().substring("/api/dataexchange/".length());
            var auth = String.valueOf(ex.getRequestHeaders().getFirst("authorization"));
            if (!auth.startsWith("Token ") || !tokens.contains(auth.substring(6))) {
                reply(ex, 401, "unknown token");
            } else if (name.equals("view")) {
                view(ex, JSON.readValue(orders.toFile(), List.class));
            } else if (ENDPOINTS.contains(name)) {
                List<Object> rows = JSON.readValue(body(ex), List.class);
                var all = kept.computeIfAbsent(name, k -> new ArrayList<>());
                all.addAll(rows);
                JSON.writerWithDefaultPrettyPrinter().writeValue(output.resolve(name + ".json").toFile(), all);
                reply(ex, 200, "{\"received\":" + rows.size() + "}");
            } else {
                reply(ex, 404, "unknown endpoint " + name);
            }
        });
        server.start();
        System.out.println("StockM stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * where mt(Column,'value') keeps rows whose column's text is greater; orderby asc(...)/desc(...)
     * terms in order; then the records first_record to last_record.
     */
    private static void view(HttpExchange ex, List<Map<String, Object>> orders) throws IOException {
        Map<String, Object> params = JSON.readValue(body(ex), Map.class);
        if (!"vOrderData".equals(params.get("view_name"))) {
            reply(ex, 404, "unknown view " + params.get("view_name"));
            return;
        }
        var rows = new ArrayList<>(orders);
        var where = Pattern.compile("mt\\((\\w+),'([^']*)'\\)").matcher(String.valueOf(params.get("where")));
        while (where.find()) {
            var column = where.group(1);
            var value = where.group(2);
            rows.removeIf(row -> String.valueOf(row.get(column)).compareTo(value) <= 0);
        }
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        var orderby = Pattern.compile("(asc|desc)\\((\\w+)\\)").matcher(String.valueOf(params.get("orderby")));
        while (orderby.find()) {
            var column = orderby.group(2);
            Comparator<Map<String, Object>> term = (a, b) -> compare(a.get(column), b.get(column));
            order = order.thenComparing(orderby.group(1).equals("asc") ? term : term.reversed());
        }
        rows.sort(order);
        int first = Math.min(((Number) params.get("first_record")).intValue(), rows.size());
        int last = Math.min(((Number) params.get("last_record")).intValue() + 1, rows.size());
        var columns = List.of(String.valueOf(params.get("select")).split(","));
        var data = rows.subList(first, Math.max(first, last)).stream()
                .map(row -> columns.stream().map(row::get).toList()).toList();
        var result = new LinkedHashMap<String, Object>();
        result.put("columns", columns);
        result.put("data_rows", data);
        result.put("total_count", rows.size());
        reply(ex, 200, JSON.writeValueAsString(result));
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        var bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
