/*
 * Stands in for the portal server that the portal client library (cn.com.seltevo.portal) and
 * its example talk to: the campus network's captive portal page and its REST API. The real server
 * can't be had here. This one serves HTTP on 127.0.0.1 only (JDK com.sun.net.httpserver), keeps its
 * state in memory and computes every reply from that state and the request:
 *   GET  /generate_204                    302 to the portal page, as a captive portal does to any page
 *   GET  /portal                          the portal page, with the X-PWS-Scheme and X-PWS-Areacode meta lines
 *   GET  /portal/api                      the provider document (an entry point per operation)
 *   POST /portal/api/authorize            a challenge (nonce + challenge) for a known client_id
 *   every other /portal/api/... request   must carry a valid X-Seltevo-Auth digest: HMAC-SHA1 signature with the
 *                                         client's shared secret, and either a client token it issued or the
 *                                         answer to its challenge (then it issues a client token)
 *   sessions: connect (user test0/test0), token-connect, find, get, update (keep-alive), disconnect;
 *   app version check.
 * Replies are JSON labelled exactly application/json;charset=UTF-8; error numbers are PortalError's.
 * Start: java ... replacement.portal.PortalServer [port]; the client id, shared secret and default
 * port come from jportal.properties.
 */
package replacement.portal;

import cn.com.seltevo.portal.PortalError;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PortalServer {
    static final String API = "/portal/api";
    static final String JSON = "application/json;charset=UTF-8";
    static final String LATEST_VERSION = "2.0";
    /** seconds between a client's keep-alive updates; a session not updated for three times that is obsolete */
    static final int UPDATE_INTERVAL = 60;
    static final long MAX_CLOCK_SKEW = 300;
    private static final Pattern DIGEST_PAIR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, String> secrets = new HashMap<>();        // client_id -> shared secret
    private final Map<String, String[]> challenges = new HashMap<>();   // nonce -> {client_id, challenge}
    private final Map<String, String> clientTokens = new HashMap<>();   // client token -> client_id
    private final Map<String, String> users = new HashMap<>();          // username -> password
    private final Map<String, String> userTokens = new HashMap<>();     // session token -> username, for token-connect
    private final Map<String, Session> sessions = new HashMap<>();      // session id -> session

    private PortalServer(HttpServer server) {
        this.server = server;
        users.put("test0", "test0");
        server.createContext("/", this::handle);
    }

    /**
     * @param port the port on 127.0.0.1; 0 picks a free one
     */
    public static PortalServer start(int port) throws IOException {
        PortalServer portal = new PortalServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        portal.server.start();
        return portal;
    }

    public static void main(String[] args) throws IOException {
        Properties app = new Properties();
        try (InputStream in = PortalServer.class.getClassLoader().getResourceAsStream("jportal.properties")) {
            app.load(in);
        }
        PortalServer portal = start(Integer.parseInt(args.length > 0 ? args[0] : app.getProperty("portal.port", "8080")));
        portal.register(app.getProperty("id"), app.getProperty("sharedSecret"));
        System.out.println("replacement portal server on http://127.0.0.1:" + portal.getPort() + API);
    }

    public synchronized void register(String clientId, String sharedSecret) {
        secrets.put(clientId, sharedSecret);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized int sessionCount() {
        return sessions.size();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String base = "http://127.0.0.1:" + getPort();
            Map<String, Object> reply;
            if (path.equals("/generate_204")) {
                String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
                exchange.getResponseHeaders().set("Location", base + "/portal?source-ip=" + remote + "&source-mac=&nas-ip=127.0.0.1");
                send(exchange, 302, "text/html", "");
                return;
            } else if (path.equals("/portal")) {
                send(exchange, 200, "text/html;charset=UTF-8", "<html><head>\n"
                        + "<meta name=\"X-PWS-Scheme\" content=\"version=1.0;scheme=http;host=127.0.0.1;port=" + getPort() + ";server=127.0.0.1;apiuri=" + API + "\">\n"
                        + "<meta name=\"X-PWS-Areacode\" content=\"areacode=0001, pws=true, business=campus\">\n"
                        + "</head><body>campus network portal</body></html>\n");
                return;
            } else if (!path.startsWith(API)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            } else if (path.equals(API) && method.equals("GET")) {
                reply = provider();
            } else {
                String raw = method.equals("POST") ? read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery();
                reply = api(method, path, form(raw), exchange.getRequestHeaders().getFirst("X-Seltevo-Auth"));
            }
            System.out.println(method + " " + path + (reply.containsKey("error") ? " -> error " + reply.get("error") : ""));
            send(exchange, 200, JSON, mapper.writeValueAsString(reply));
        } catch (RuntimeException e) {
            send(exchange, 400, JSON, mapper.writeValueAsString(fail(new LinkedHashMap<String, Object>(), PortalError.INVALID_REQUEST)));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> provider() {
        Map<String, Object> entries = new LinkedHashMap<>();
        entries.put("authorize", entry("POST", "/authorize", false));
        entries.put("connect", entry("POST", "/sessions", true));
        entries.put("token-connect", entry("POST", "/sessions/token", true));
        entries.put("find-session", entry("POST", "/sessions/find", true));
        entries.put("get-session", entry("GET", "/sessions", true));
        entries.put("update-session", entry("POST", "/sessions", true));
        entries.put("disconnect", entry("DELETE", "/sessions", true));
        entries.put("app-check-for-update", entry("GET", "/app", true));
        Map<String, Object> provider = new LinkedHashMap<>();
        provider.put("version", "1.0");
        provider.put("entries", entries);
        return provider;
    }

    private static Map<String, Object> entry(String method, String url, boolean auth) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("method", method);
        entry.put("url", API + url);
        entry.put("auth", auth);
        return entry;
    }

    private Map<String, Object> api(String method, String path, Map<String, String> params, String auth) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", PortalError.OK.getValue());
        reply.put("description", PortalError.OK.getReason());
        String op = method + " " + path.substring(API.length());
        long now = System.currentTimeMillis() / 1000;
        if (op.equals("POST /authorize")) {
            if (!secrets.containsKey(params.get("client_id"))) {
                return fail(reply, PortalError.BAD_CLIENT_CREDENTIALS);
            }
            String nonce = randomHex();
            String challenge = "http://127.0.0.1:" + getPort() + API + "/authorize/" + randomHex();
            challenges.put(nonce, new String[]{params.get("client_id"), challenge});
            Map<String, Object> authentication = new LinkedHashMap<>();
            authentication.put("nonce", nonce);
            authentication.put("challenge", challenge);
            reply.put("authentication", authentication);
            return reply;
        }
        Map<String, String> digest = new TreeMap<>();
        Matcher pair = DIGEST_PAIR.matcher(auth == null ? "" : auth);
        while (pair.find()) {
            digest.put(pair.group(1), pair.group(2));
        }
        PortalError denied = checkAccess(method, path, params, digest, now, reply);
        if (denied != null) {
            return fail(reply, denied);
        }
        expireSessions(now);
        String[] parts = path.substring(API.length() + 1).split("/");
        if (op.equals("POST /sessions")) {
            return users.containsKey(params.get("username")) && users.get(params.get("username")).equals(params.get("password"))
                    ? open(reply, params.get("username"), params, now) : fail(reply, PortalError.BAD_USER_CREDENTIALS);
        } else if (op.equals("POST /sessions/token")) {
            String username = userTokens.get(params.get("token"));
            return username != null ? open(reply, username, params, now) : fail(reply, PortalError.BAD_USER_CREDENTIALS);
        } else if (op.equals("POST /sessions/find")) {
            Session found = null;
            for (Session session : sessions.values()) {
                if (session.ip.equals(params.get("user_ip")) && (isEmpty(params.get("context")) || session.context.equals(params.get("context")))) {
                    found = session;
                }
            }
            reply.put("session", found == null ? null : found.toJson());
            return reply;
        } else if (parts[0].equals("sessions") && parts.length == 2) {
            Session session = sessions.get(parts[1]);
            if (session == null) {
                return fail(reply, PortalError.SESSION_NOT_FOUND);
            } else if (!session.token.equals(digest.get("session_token"))) {
                return fail(reply, PortalError.SESSION_TOKEN_MISMATCH);
            } else if (method.equals("DELETE")) {
                sessions.remove(session.id);
                reply.put("session", null);
                return reply;
            } else if (method.equals("POST")) {
                session.lastSeen = now;
            }
            reply.put("session", session.toJson());
            return reply;
        } else if (op.startsWith("GET /app/") && parts.length == 3) {
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("version", LATEST_VERSION);
            app.put("os", parts[1]);
            app.put("up_to_date", isUpToDate(parts[2]));
            app.put("download_url", "http://127.0.0.1:" + getPort() + "/app.apk");
            reply.put("app", app);
            return reply;
        }
        return fail(reply, PortalError.INVALID_REQUEST);
    }

    /**
     * Checks the digest of a signed request; on a right answer to a challenge, issues a client token
     * into the reply.
     *
     * @return null when access is granted, else the error
     */
    private PortalError checkAccess(String method, String path, Map<String, String> params, Map<String, String> digest, long now,
                                    Map<String, Object> reply) {
        String signature = digest.remove("signature");
        String clientId = digest.get("client_id");
        String secret = clientId == null ? null : secrets.get(clientId);
        if (secret == null) {
            return digest.isEmpty() ? PortalError.ACCESS_DENIED : PortalError.BAD_CLIENT_CREDENTIALS;
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> attribute : digest.entrySet()) {
            pairs.add(attribute.getKey() + "=\"" + attribute.getValue() + "\"");
        }
        Map<String, String> entity = new TreeMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            entity.put(encode(param.getKey()), encode(param.getValue()));
        }
        List<String> entityPairs = new ArrayList<>();
        for (Map.Entry<String, String> param : entity.entrySet()) {
            entityPairs.add(param.getKey() + "=" + param.getValue());
        }
        String base = method + "&" + encode(path) + "&" + String.join(", ", pairs) + "&" + String.join("&", entityPairs);
        if (!hmac(secret, base).equals(signature)) {
            return PortalError.INVALID_SIGNATURE;
        }
        if (Math.abs(now - Long.parseLong(digest.containsKey("timestamp") ? digest.get("timestamp") : "0")) > MAX_CLOCK_SKEW) {
            return PortalError.ACCESS_OBSOLETE;
        }
        if (digest.containsKey("client_token")) {
            return clientId.equals(clientTokens.get(digest.get("client_token"))) ? null : PortalError.ACCESS_OBSOLETE;
        }
        if (!digest.containsKey("nonce")) {
            return PortalError.ACCESS_DENIED;
        }
        String[] challenge = challenges.remove(digest.get("nonce"));
        if (challenge == null || !challenge[0].equals(clientId)) {
            return PortalError.ACCESS_OBSOLETE;
        }
        if (!hmac(secret, challenge[1]).equals(digest.get("response"))) {
            return PortalError.REST_AUTHENTICATION_ERROR;
        }
        String token = randomHex();
        clientTokens.put(token, clientId);
        reply.put("authorization", Collections.singletonMap("token", token));
        return null;
    }

    /**
     * A new session for the user on this device; a device has one session at most.
     */
    private Map<String, Object> open(Map<String, Object> reply, String username, Map<String, String> params, long now) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().ip.equals(params.get("user_ip"))) {
                it.remove();
            }
        }
        Session session = new Session(randomHex(), randomHex(), params.get("redirect_url"), username, params.get("user_ip"), params.get("user_mac"), now);
        sessions.put(session.id, session);
        userTokens.put(session.token, username);
        reply.put("session", session.toJson());
        return reply;
    }

    private void expireSessions(long now) {
        sessions.values().removeIf(session -> now - session.lastSeen > 3 * UPDATE_INTERVAL);
    }

    private static boolean isUpToDate(String version) {
        String[] have = version.split("\\.");
        String[] latest = LATEST_VERSION.split("\\.");
        for (int i = 0; i < Math.max(have.length, latest.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0;
            int b = i < latest.length ? Integer.parseInt(latest[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static Map<String, Object> fail(Map<String, Object> reply, PortalError error) {
        reply.put("error", error.getValue());
        reply.put("description", error.getReason());
        return reply;
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (!isEmpty(raw)) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static class Session {
        final String id;
        final String token;
        final String context;
        final String username;
        final String ip;
        final String mac;
        final long startTime;
        long lastSeen;

        Session(String id, String token, String context, String username, String ip, String mac, long now) {
            this.id = id;
            this.token = token;
            this.context = context == null ? "" : context;
            this.username = username;
            this.ip = ip == null ? "" : ip;
            this.mac = mac;
            this.startTime = now;
            this.lastSeen = now;
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("token", token);
            json.put("context", context);
            json.put("username", username);
            json.put("user_ip", ip);
            json.put("user_mac", mac);
            json.put("start_time", startTime);
            json.put("update_interval", UPDATE_INTERVAL);
            return json;
        }
    }
}
