// The server stand-in: a stand-in for the app's back-end server (the hosts named in the app's
// literal URLs), which can't be had here. JDK only (com.sun.net.httpserver).
package com.elvolia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's server, for tests and the README's start: HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443, one handler for every host, routing on the path (see {@link Req#routeKey}), state
 * in memory ({@link Store}, seeded from stubs/server/seed.txt). Answers are JSON
 * {"code":..,"msg":..,"data":..}.
 *
 * <p>Settings (system properties): standin.keystore (PKCS12 with the server certificate, password
 * "changeit"; without it only HTTP runs), standin.http.port (80), standin.https.port (443),
 * standin.bind (address, 127.0.0.1), standin.seed (seed file), standin.token.ttl (seconds). The
 * app reaches it through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=.../trust.p12
 * -Djavax.net.ssl.trustStorePassword=changeit (stubs/server/make-cert.sh makes both stores).
 *
 * <p>Test-only admin paths, served only with -Dstandin.admin=true (surefire's argLine). Tests run inside Robolectric's sandbox class loader, which holds its
 * own copy of these classes, so the state is read over HTTP, on any host, e.g.
 * http://127.0.0.1/standin/code?mobile=13800000001 :
 * <ul>
 * <li>GET /standin/code?mobile=M[&amp;event_type=E] — the unused code last sent to M (by
 * UcWy/send, for event E or any): data {mobile, event_type, code, expires_in}; code 404 if none.</li>
 * <li>GET /standin/user?mobile=M or ?user_id=U — that user's record without the password, plus
 * logged_in (true while the latest login's token is valid); code 404 if none.</li>
 * <li>GET or POST /standin/reset — forgets all changes, tokens and codes and reads the seed again.</li>
 * <li>GET /standin/app?newVersion=V — the server now holds app version V (AppUpdate).</li>
 * <li>GET /standin/pay?order=N — order N (orderNum) is paid, as the pay service would report it:
 * a VIP order extends the user's membership, a course order adds the course (Courses); data = the
 * order; code 404 if none.</li>
 * </ul>
 *
 * <p>Endpoints: see {@link UcWy} (UcWy/login, send, verify, modify) and {@link AppUpdate}
 * (v2-download). Later endpoints register in {@link #routes}.
 */
public final class StandInServer {

    /** One endpoint. */
    public interface Endpoint {
        void handle(Req r) throws Exception;
    }

    /** The route table: keys as in {@link Req#routeKey}, matched without regard to case. */
    public static final class Router {
        private final Map<String, Endpoint> routes = new HashMap<>();

        public void route(String key, Endpoint e) {
            routes.put(key.toLowerCase(Locale.ROOT), e);
        }

        /** A key with no route of its own goes to its first segment's route (/img/{name} to "img"). */
        Endpoint get(String key) {
            return routes.getOrDefault(key, routes.get(key.split("/")[0]));
        }
    }

    private static final Router ROUTER = routes();
    private static boolean started;

    private StandInServer() {
    }

    private static Router routes() {
        Router r = new Router();
        r.route("standin/code", StandInServer::adminCode);
        r.route("standin/user", StandInServer::adminUser);
        r.route("standin/reset", StandInServer::adminReset);
        UcWy.register(r);
        AppUpdate.register(r);
        Uploads.register(r);
        Account.register(r);
        Favourites.register(r);
        Articles.register(r);
        Media.register(r);
        Tasks.register(r);
        Works.register(r);
        Bank.register(r);
        Courses.register(r);
        Teacher.register(r);
        Staff.register(r);
        Points.register(r);
        Interaction.register(r);
        Smart.register(r);
        Evaluation.register(r);
        return r;
    }

    /**
     * Starts the server once per class loader; later calls do nothing. A port in use ends in a
     * java.net.BindException (another stand-in may already run).
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Store.get();
        int httpPort = Integer.getInteger("standin.http.port", 80);
        int httpsPort = Integer.getInteger("standin.https.port", 443);
        String keystore = System.getProperty("standin.keystore");
        String bind = System.getProperty("standin.bind", "127.0.0.1");
        ExecutorService pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "standin");
            t.setDaemon(true);
            return t;
        });

        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(pool);

        HttpsServer https = null;
        if (keystore != null && !keystore.isEmpty()) {
            SSLContext ssl = sslContext(keystore);
            try {
                https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
            } catch (IOException e) {
                http.stop(0);
                throw e;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::handle);
            https.setExecutor(pool);
        } else {
            System.out.println("stand-in: no -Dstandin.keystore, HTTPS is off");
        }
        http.start();
        if (https != null) {
            https.start();
        }
        started = true;
        System.out.println("stand-in: listening on " + bind + ":" + httpPort
                + (https != null ? " (http) and " + bind + ":" + httpsPort + " (https)" : " (http)"));
    }

    /**
     * The server's TLS context, from SunJSSE. Robolectric puts Conscrypt first among the
     * providers, which breaks SunJSSE twice over: its static set-up fails for good if Conscrypt is
     * first when it runs, so it is set up here once with Conscrypt taken out for the moment; and
     * a handshake on x25519 gets Conscrypt's XDH key generator, which refuses the JDK's
     * parameters, so SunJSSE (only it: Conscrypt's own client ignores this) is held to the NIST
     * curves unless -Djdk.tls.namedGroups says otherwise.
     */
    private static SSLContext sslContext(String keystore) throws Exception {
        if (System.getProperty("jdk.tls.namedGroups") == null) {
            System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = 0;
        if (conscrypt != null) {
            Provider[] all = Security.getProviders();
            for (int i = 0; i < all.length; i++) {
                if (all[i] == conscrypt) {
                    position = i + 1;
                }
            }
            Security.removeProvider("Conscrypt");
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine(); // the warm-up
            return ctx;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, position);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Req r = new Req(exchange);
            Endpoint e = ROUTER.get(r.key);
            if (r.key.startsWith("standin/") && !Boolean.getBoolean("standin.admin")) {
                e = null; // the test-only paths answer only in a test run (surefire sets standin.admin)
            }
            if (e == null) {
                System.out.println("stand-in: no endpoint for " + r.method + " " + r.path);
                r.replyJson(404, Json.obj("code", 404, "msg", "没有这个接口: " + r.path, "data", ""));
                return;
            }
            Store store = Store.get();
            synchronized (store) {
                try {
                    e.handle(r);
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                    r.replyJson(500, Json.obj("code", 500, "msg", "服务器错误: " + ex, "data", ""));
                }
            }
            if (!r.answered()) {
                r.replyJson(500, Json.obj("code", 500, "msg", "endpoint gave no answer", "data", ""));
            }
        } finally {
            exchange.close();
        }
    }

    private static void adminCode(Req r) {
        Map<String, Object> c = Store.get().peekCode(r.p("mobile", ""), r.p("event_type", ""));
        if (c == null) {
            r.reply(404, "no code for this mobile", "");
        } else {
            r.reply(200, "ok", c);
        }
    }

    private static void adminUser(Req r) {
        Store s = Store.get();
        Map<String, String> u = r.p("user_id") != null ? s.userById(r.p("user_id")) : s.userByMobile(r.p("mobile", ""));
        if (u == null) {
            r.reply(404, "no such user", "");
            return;
        }
        Map<String, Object> d = new java.util.LinkedHashMap<>(u);
        d.remove("pwd");
        d.put("logged_in", s.loggedIn(u.get("user_id")));
        r.reply(200, "ok", d);
    }

    private static void adminReset(Req r) {
        Store.get().reload();
        r.reply(200, "ok", "");
    }

    /**
     * Runs the stand-in on its own: java -cp CLASSES [-Dstandin.keystore=target/standin/server.p12]
     * com.elvolia.standin.StandInServer [KEYSTORE [HTTP_PORT [HTTPS_PORT]]]. Arguments override
     * the properties.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("standin.keystore", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("standin.http.port", args[1]);
        }
        if (args.length > 2) {
            System.setProperty("standin.https.port", args[2]);
        }
        start();
        Thread.currentThread().join();
    }
}
