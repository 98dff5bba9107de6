package fleetserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's route table. A pattern is the path after "/api/" (or after "/" for the paths the
 * app sends without it), with {name} standing for one segment; literal segments match in any
 * letter case. A route needs the caller's access token unless it is added as open.
 */
public final class Routes {

    /** What a route does with a call: the reply body. */
    public interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.open = open;
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Call call) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    if (call != null) {
                        call.vars.put(s.substring(1, s.length() - 1), path[i]);
                    }
                } else if (!s.equalsIgnoreCase(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs the access token of a signed-in employee. */
    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, false, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, false, handler));
    }

    public void put(String pattern, Handler handler) {
        routes.add(new Route("PUT", pattern, false, handler));
    }

    public void delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, false, handler));
    }

    /** A route anyone may call: sign-in, registration, token refresh. */
    public void openGet(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, true, handler));
    }

    public void openPost(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, true, handler));
    }

    Route find(String method, String[] path, Call call) {
        for (Route route : routes) {
            if (route.matches(method, path, null)) {
                route.matches(method, path, call);
                return route;
            }
        }
        return null;
    }

    /** Path segments without empty ones and without the blanks around them. */
    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.trim().isEmpty()) {
                parts.add(s.trim());
            }
        }
        return parts.toArray(new String[0]);
    }
}
