/*
 * Stands in for the app's backend server, which can't be had: HTTPS on 127.0.0.1:443 (JDK HttpsServer, TLS from
 * provider SunJSSE with the key store tools/gen-test-cert.sh writes, target/tls/server.p12, or the path in
 * -Dreplacement.backend.keystore). The app's backend host names reach it through the hosts file that script writes.
 * Started by hand through main, or in-process by tests through start(), which also gives them the state.
 */
package replacement.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementBackend {

    public static final int PORT = 443;
    /** The thread that owns the running server; found by name, it can be stopped from another class loader. */
    private static final String KEEPER = "replacement-backend-" + PORT;
    private static ReplacementBackend running;

    private final BackendState state = new BackendState();
    private final BackendApi api = new BackendApi(state);
    private HttpsServer server;
    private ExecutorService workers;
    private Thread keeper;
    private boolean verbose;

    /**
     * The running backend, started on the first call. A server that another class loader of this JVM started (such
     * as another Robolectric sandbox) is stopped first, so the port is free.
     */
    public static synchronized ReplacementBackend start() throws Exception {
        if (running != null) return running;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName())) {
                t.interrupt();
                t.join(5000);
            }
        }
        ReplacementBackend b = new ReplacementBackend();
        b.open();
        running = b;
        return b;
    }

    private void open() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("replacement.backend.keystore",
                "target/tls/server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        firstEngine(tls);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), PORT), 0);
        } catch (BindException e) {
            throw new BindException("127.0.0.1:" + PORT + " is taken (a replacement backend started by hand? "
                    + "binding it needs root): " + e.getMessage());
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-backend-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext("/", this::serve);
        server.start();
        keeper = new Thread(() -> {
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                stop();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    /**
     * SunJSSE's first engine in a JVM reads the EC groups through the first security provider. Inside Robolectric that
     * is Conscrypt, which can't read some of them (SunJSSE then fails for good), so the JDK's providers answer then.
     */
    private static void firstEngine(SSLContext tls) {
        synchronized (Security.class) {
            List<Provider> before = new ArrayList<>();
            for (Provider p : Security.getProviders()) {
                if ("SUN".equals(p.getName())) break;
                before.add(p);
            }
            for (Provider p : before) Security.removeProvider(p.getName());
            try {
                tls.createSSLEngine();
            } finally {
                for (int i = 0; i < before.size(); i++) Security.insertProviderAt(before.get(i), i + 1);
            }
        }
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        workers.shutdownNow();
        server = null;
        synchronized (ReplacementBackend.class) {
            if (running == this) running = null;
        }
        if (Thread.currentThread() != keeper) keeper.interrupt();
    }

    /** The backend's data, for tests to read and set up (lock it, or use its synchronized methods). */
    public BackendState state() {
        return state;
    }

    /** Back to the seed data and default settings. */
    public void reset() {
        state.reset();
    }

    /** The code of the last text message sent to a phone, or null. */
    public String lastSmsCode(String phone) {
        BackendState.Sms s = state.lastSms(phone, null);
        return s == null ? null : s.code;
    }

    private void serve(HttpExchange ex) {
        BackendApi.Reply reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            BackendApi.Req r = new BackendApi.Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    body.toByteArray(), ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Host"));
            synchronized (state) {
                reply = api.handle(r);
            }
        } catch (BackendApi.Fail f) {
            reply = BackendApi.json(f.status, f.body);
        } catch (Exception e) {
            reply = BackendApi.json(500, BackendApi.map("error", "server_error", "error_description", e.toString()));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + reply.status);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            if (verbose) System.out.println("reply not sent: " + e);
        } finally {
            ex.close();
        }
    }

    /** Starts the backend by hand and serves until the process is stopped (Ctrl-C). Port 443 needs root. */
    public static void main(String[] args) throws Exception {
        ReplacementBackend b = start();
        b.verbose = true;
        System.out.println("replacement backend: https://127.0.0.1:" + PORT + " (backend host names through "
                + "target/tls/hosts.txt, certificate target/tls/server.crt); Ctrl-C stops it");
        new CountDownLatch(1).await();
    }
}
