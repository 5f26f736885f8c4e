// Part of the backend stand-in (not the real service; see BackendServer.java): method and path dispatch.
package backend;

import java.util.ArrayList;
import java.util.List;

/** Maps "METHOD path" to a handler; path parts written as {name} match any one segment. */
final class Router {
    interface Handler {
        Object handle(Req req) throws ApiException;
    }

    private record Route(String method, String[] parts, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();

    Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
        return this;
    }

    /** Finds the handler for the request and fills its path variables; null when none. */
    Handler find(Req req) {
        String[] parts = req.path.split("/");
        for (Route route : routes) {
            if (route.method.equals(req.method) && matches(route.parts, parts, req)) {
                return route.handler;
            }
        }
        return null;
    }

    private static boolean matches(String[] pattern, String[] parts, Req req) {
        if (pattern.length != parts.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].startsWith("{") && !pattern[i].equals(parts[i])) {
                return false;
            }
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                req.vars.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            }
        }
        return true;
    }
}
