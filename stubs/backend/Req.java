// Part of the backend stand-in (not the real service; see BackendServer.java): request parsing.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One incoming request: path, query string, form or JSON body, bearer token.
 * Parameters are looked up in the JSON body, then the form body, then the query string.
 */
final class Req {
    final String method;
    final String path;
    final byte[] body;
    final Map<String, String> vars = new HashMap<>();
    private final HttpExchange exchange;
    private final Store store;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final JSONObject json;

    Req(HttpExchange exchange, Store store) throws IOException, ApiException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase();
        String raw = exchange.getRequestURI().getPath();
        this.path = raw.replaceAll("^/+", "").replaceAll("/+$", "");
        this.query = decodeForm(exchange.getRequestURI().getRawQuery());
        this.body = exchange.getRequestBody().readAllBytes();
        String type = header("Content-Type").toLowerCase();
        boolean binary = path.startsWith("files/") || type.startsWith("image/") || type.contains("octet-stream");
        String text = binary ? "" : new String(body, StandardCharsets.UTF_8).trim();
        this.json = text.startsWith("{") ? parseJson(text) : null;
        this.form = json == null && type.contains("x-www-form-urlencoded") ? decodeForm(text) : Map.of();
    }

    private static JSONObject parseJson(String text) throws ApiException {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            throw ApiException.invalid("The request body is not valid JSON.");
        }
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    String remoteIp() {
        String forwarded = header("X-Forwarded-For");
        if (!forwarded.isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    JSONObject json() {
        return json == null ? new JSONObject() : json;
    }

    boolean has(String name) {
        return raw(name) != null;
    }

    private Object raw(String name) {
        if (json != null && json.containsKey(name)) {
            return json.get(name);
        }
        return form.containsKey(name) ? form.get(name) : query.get(name);
    }

    /** The parameter as text, or null when absent. */
    String str(String name) {
        Object value = raw(name);
        return value == null ? null : value.toString();
    }

    String str(String name, String fallback) {
        String value = str(name);
        return value == null ? fallback : value;
    }

    /** A parameter that must be present and not blank. */
    String need(String name) throws ApiException {
        String value = str(name);
        if (value == null || value.isBlank()) {
            throw ApiException.invalid("Missing parameter: " + name);
        }
        return value.trim();
    }

    int integer(String name, int fallback) throws ApiException {
        Double value = decimal(name);
        return value == null ? fallback : (int) Math.round(value);
    }

    Double decimal(String name) throws ApiException {
        String value = str(name);
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw ApiException.invalid(name + " must be a number.");
        }
    }

    boolean bool(String name) {
        String value = str(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** A list of numbers: a JSON array, or text such as "[1, 4]" or "1,4"; null when absent. */
    List<Long> longs(String name) throws ApiException {
        List<String> items = strings(name);
        if (items == null) {
            return null;
        }
        List<Long> out = new ArrayList<>();
        try {
            for (String item : items) {
                out.add(Long.parseLong(item));
            }
        } catch (NumberFormatException e) {
            throw ApiException.invalid(name + " must be a list of numbers.");
        }
        return out;
    }

    /** A list of strings: a JSON array, or text such as "[a, b]"; null when absent. */
    List<String> strings(String name) {
        Object value = raw(name);
        if (value == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        if (value instanceof JSONArray array) {
            array.forEach(item -> out.add(String.valueOf(item).trim()));
            return out;
        }
        String text = value.toString().trim().replaceAll("^\\[|\\]$", "");
        for (String item : text.split(",")) {
            if (!item.isBlank()) {
                out.add(item.trim().replaceAll("^\"|\"$", ""));
            }
        }
        return out;
    }

    String var(String name) {
        return vars.get(name);
    }

    String token() {
        String auth = header("Authorization");
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
    }

    /** The signed-in account, or null when the token is missing or unknown. */
    Account optionalUser() {
        Account user = store.userByToken(token());
        if (user != null) {
            user.lastSeen = System.currentTimeMillis();
        }
        return user;
    }

    /** The signed-in account; code 10401 when the token is missing or unknown. */
    Account user() throws ApiException {
        Account user = optionalUser();
        if (user == null) {
            throw new ApiException(ApiException.UNAUTHORIZED, "Your session has expired. Please sign in again.");
        }
        return user;
    }
}
