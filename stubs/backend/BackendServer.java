/*
 * BackendServer: a stand-in for the app's backend, for running and testing the app on this
 * machine. It is NOT the real service and holds no real data. It implements the HTTP API of
 * shared/ref/api.md (section 2) on state held in memory only (lost when it stops), answers every
 * API call at HTTP 200 with the envelope {"success","code","message","data"}, listens on the
 * loopback address only, and starts with the members listed in stubs/backend/seed-users.json.
 *
 * - Port: system property stubs.backend.port (default 18080); start(0) picks a free port.
 * - Verification codes are not sent anywhere: they are printed to System.out as
 *   "[backend] SMS to +<digits> : code <6 digits>" (and readable with verificationCode(phone)).
 * - Access tokens are "at-" + 32 random hex digits, refresh tokens "rt-" + 32 hex digits; a
 *   refresh hands out a new pair and revokes the old one.
 * - IM tokens (v1/imtoken) are "im-" + user id, which the in-memory IM stand-in accepts.
 * - Uploaded files live at {baseUrl}files/{key}: the direct-upload URL (PUT) and the served URL
 *   (GET) are the same; the key doubles as the ActiveStorage signed_id.
 * - Orders become paid only with a token from issuePurchaseToken(orderId) (the billing stand-in).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String PORT_PROPERTY = "stubs.backend.port";
    public static final int DEFAULT_PORT = 18080;
    private static final int THREADS = 4;
    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Router router = new Router();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort() + "/");
        Seed.load(store, System.currentTimeMillis());
        ProfileApi profiles = new ProfileApi(store);
        new AuthApi(store).routes(router);
        profiles.routes(router);
        new MatchApi(store).routes(router);
        new LikesApi(store).routes(router);
        new PremiumApi(store).routes(router);
        new ChatApi(store).routes(router);
        new MiscApi(store, profiles).routes(router);
        pool = Executors.newFixedThreadPool(THREADS, task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the configured port once per JVM; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            running = start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
        }
        return running;
    }

    /** Starts a separate server on the given port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in: cannot listen on localhost:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * For the billing stand-in: issues a purchase token that makes POST v2/orders/paid succeed for
     * this order (the only way an order becomes paid). Null when the order does not exist.
     */
    public String issuePurchaseToken(String orderId) {
        synchronized (store) {
            if (!store.orders.containsKey(orderId)) {
                return null;
            }
            String token = store.secret("pt-");
            store.purchaseTokens.put(token, orderId);
            return token;
        }
    }

    /** For the IM stand-in: ties an IM message id to the album item (v2/albums "id") it shows. */
    public void linkMessage(String messageId, String albumId) {
        synchronized (store) {
            store.messageLinks.put(messageId, albumId);
        }
    }

    /** The phone's "inbox": the last verification code sent to this number (digits only), or null. */
    public String verificationCode(String phone) {
        synchronized (store) {
            Store.Code code = store.codes.get(phone.replaceAll("\\D", ""));
            return code == null ? null : code.code();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Req(exchange, store));
        } catch (ApiException e) {
            reply = Reply.json(Reply.fail(e.code, e.getMessage(), e.data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(Reply.fail(ApiException.SERVER_ERROR, "Something went wrong. Please try again.", null));
        }
        send(exchange, reply);
    }

    private Reply dispatch(Req req) throws ApiException {
        Router.Handler handler = router.find(req);
        if (handler == null) {
            throw new ApiException(ApiException.UNKNOWN_PATH, "Unknown endpoint: " + req.method + " " + req.path);
        }
        Object result;
        synchronized (store) {
            result = handler.handle(req);
        }
        return result instanceof Reply reply ? reply : Reply.json(Reply.ok(result));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("[backend] stand-in backend listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }
}
