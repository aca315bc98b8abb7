// Stand-in for the auction app's server (not the real service). StandIn.start() loads the store from
// stubs/seed.json and serves every host the app names (stubs/hosts points them at 127.0.0.1) over http
// on 127.0.0.1:80 and https on 127.0.0.1:443 (key: target/standin.p12, PKCS12, "changeit", alias
// "standin"). Both /zxp/new/i.php and /app/new/i.php, and the other paths, reach one backend (Api).
// One server per JVM: a copy of this class in another class loader (another Robolectric sandbox) takes
// the ports over by asking the running copy to stop; a server of another JVM is waited for (up to 5 min).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

public final class StandIn {

    private static final String OWNER = "standin.owner";
    private static final String ID = "standin-" + Long.toHexString(System.nanoTime()) + "-" + Integer.toHexString(System.identityHashCode(StandIn.class));
    private static Store store;
    private static volatile Api api;
    private static List<HttpServer> servers;

    private StandIn() {}

    /** Starts the stand-in once (again only if another copy took the ports over meanwhile). */
    public static synchronized void start() {
        if (store == null) { store = Store.load(Path.of("stubs", "seed.json")); api = new Api(store); }
        String owner = System.getProperty(OWNER);
        if (servers != null && ID.equals(owner)) return;
        try {
            if (owner != null && !owner.equals(ID)) handOver(owner);
            List<HttpServer> l = new ArrayList<>();
            l.add(serve(bind(false)));
            Path ks = Path.of("target", "standin.p12");
            if (Files.exists(ks)) {
                HttpsServer s = (HttpsServer) bind(true);
                s.setHttpsConfigurator(new HttpsConfigurator(tls(ks)));
                l.add(serve(s));
            } else {
                System.err.println("standin: no " + ks + ", https is not served");
            }
            servers = l;
            System.setProperty(OWNER, ID);
        } catch (Exception e) {
            throw new IllegalStateException("standin: cannot start: " + e, e);
        }
    }

    /** Starts afresh from the seed: the running server answers from a new store from now on. */
    public static synchronized void reset() {
        store = Store.load(Path.of("stubs", "seed.json"));
        api = new Api(store);
        start();
    }

    /** The live store, to set up state and to read what the app did. */
    public static Store store() {
        start();
        return store;
    }

    private static HttpServer bind(boolean https) throws IOException, InterruptedException {
        InetSocketAddress a = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), https ? 443 : 80);
        long until = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return https ? HttpsServer.create(a, 64) : HttpServer.create(a, 64);
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(1000);
            }
        }
    }

    private static SSLContext tls(Path ks) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { k.load(in, pw); }
        KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        f.init(k, pw);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(f.getKeyManagers(), null, null);
        return c;
    }

    /** Starts a server on daemon threads, so that it never keeps the JVM alive. */
    private static HttpServer serve(HttpServer s) throws InterruptedException {
        s.createContext("/", StandIn::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
        Thread t = new Thread(s::start, "standin-start");
        t.setDaemon(true);
        t.start();
        t.join();
        return s;
    }

    /** Asks the copy that holds the ports in this JVM to let them go. */
    private static void handOver(String owner) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/standin/stop?owner=" + owner).openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.getInputStream().readAllBytes();
            c.disconnect();
        } catch (IOException e) {
            // that copy is gone already: bind() finds the ports free
        }
    }

    private static void stop() {
        List<HttpServer> l;
        synchronized (StandIn.class) { l = servers; servers = null; }
        if (l != null) for (HttpServer s : l) s.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            Api.Req r = new Api.Req(host == null ? "" : host.replaceFirst(":\\d+$", ""), path, ex.getRequestURI().getRawQuery(),
                    String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of())));
            String lower = path.toLowerCase();
            if (path.equals("/standin/stop") && ID.equals(r.s("owner"))) {
                send(ex, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
                Thread t = new Thread(StandIn::stop, "standin-stop");
                t.setDaemon(true);
                t.start();
                return;
            }
            if (lower.matches(".*\\.(png|jpe?g|gif)$") || lower.endsWith("/avatar.php")) {
                String key = path + (lower.endsWith("/avatar.php") ? "?uid=" + r.s("uid") + ("middle".equals(r.s("size")) ? "&120_120" : "") : "");
                send(ex, 200, "image/png", Pages.png(key));
                return;
            }
            Object answer;
            try {
                answer = api.serve(r);
            } catch (Api.Fail f) {
                answer = Api.o("error", f.getMessage());
            }
            if (answer instanceof JSONObject) send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            else if (answer instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            else if (answer instanceof byte[]) send(ex, 200, "application/vnd.android.package-archive", (byte[]) answer);
            else send(ex, 404, "text/plain; charset=utf-8", ("standin: no such page " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("standin: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { if (!head) out.write(body); }
    }
}
