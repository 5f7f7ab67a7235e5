// Stand-in for the platform's sign-in and billing service: a small HTTP server on this machine
// (127.0.0.1:18765, the app's bdp_server_url). The app POSTs a JSON object to /<action>; the
// answer is {"code":int,"msg":string,"data":{...}}, code 0 for success. State lives in memory.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class PlatformServer {
    public static final int PORT = 18765;

    /** Answers one action: the posted JSON in, the whole answer out (see ok/fail). */
    public interface Route {
        JSONObject handle(JSONObject body) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;

    /** Forgets all state: each area registers its routes (with fresh state) here, one line each. */
    public static synchronized void reset() {
        ROUTES.clear();
        AccountRoutes.register();
        GuestUpgradeRoutes.register();
        PayRoutes.register();
        RealNameRoutes.register();
        FloatRoutes.register();
        AutoLoginRoutes.register();
        GameRoutes.register();
    }

    public static synchronized void route(String action, Route route) {
        ROUTES.put(action, route);
    }

    public static synchronized Route routeOf(String action) {
        return ROUTES.get(action);
    }

    /**
     * Starts the server once; a server another class loader of this JVM started (another
     * Robolectric sandbox) is stopped first, so the port serves this loader's state.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        reset();
        Object old = System.getProperties().get(PlatformServer.class.getName());
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", PlatformServer::serve);
        server.start();
        System.getProperties().put(PlatformServer.class.getName(), server);
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            JSONObject request = new JSONObject(text.isEmpty() ? "{}" : text);
            String action = exchange.getRequestURI().getPath().substring(1);
            synchronized (PlatformServer.class) {
                Route route = ROUTES.get(action);
                JSONObject answer = route == null ? fail(404, "unknown action " + action) : route.handle(request);
                // An answer holding "html" is a page.
                String html = answer.optString("html", null);
                out = (html != null ? html : answer.toString()).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, out.length);
        } catch (Exception e) {
            out = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, out.length);
        }
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
