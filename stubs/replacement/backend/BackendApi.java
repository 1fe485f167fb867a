/*
 * Stands in for the app's backend API, which can't be had: every endpoint the app calls (the Config URLs, which are
 * BuildConfig.BASE_URL plus a path, and the literal URLs on the other backend hosts), routed by path, each answer
 * computed from BackendState and the request. Business errors are 400 {"code":N,"msg":..}; a missing, unknown,
 * expired or revoked token is 401 {"error":"invalid_token"}, checked before any change. Also the /_dev/ calls tests
 * use (SMS outbox, payment, refund verdicts, dial attempts, broadcasts, clock, token expiry, reset).
 */
package replacement.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import replacement.backend.BackendState.ActivationCode;
import replacement.backend.BackendState.AuthLog;
import replacement.backend.BackendState.Item;
import replacement.backend.BackendState.Message;
import replacement.backend.BackendState.Order;
import replacement.backend.BackendState.Plan;
import replacement.backend.BackendState.Product;
import replacement.backend.BackendState.Refund;
import replacement.backend.BackendState.School;
import replacement.backend.BackendState.Sms;
import replacement.backend.BackendState.Token;
import replacement.backend.BackendState.User;

class BackendApi {

    /** One request: method, decoded path, query and form fields, raw body, Authorization and Host headers. */
    static class Req {
        final String method, path, body, auth, host;
        final Map<String, String> query, form;
        Token token;

        Req(String method, String path, String rawQuery, String contentType, byte[] body, String auth, String host) {
            this.method = method;
            this.path = path;
            this.body = new String(body, StandardCharsets.UTF_8);
            this.auth = auth;
            this.host = host;
            this.query = fields(rawQuery);
            this.form = contentType != null && contentType.contains("x-www-form-urlencoded")
                    ? fields(this.body) : new HashMap<String, String>();
        }

        /** A form field, else a query field; null when absent. */
        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        int number(String name, int otherwise) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        private static Map<String, String> fields(String s) {
            Map<String, String> m = new HashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                try {
                    m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    throw new Fail(400, map("code", 400, "msg", "bad form field " + kv));
                }
            }
            return m;
        }
    }

    /** A reply that is not a JSON object: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An error answer: the HTTP status and the JSON body. */
    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,20}");
    static final List<String> SMS_TYPES = java.util.Arrays.asList("REGISTRATION", "RETRIEVE", "REBIND", "ORDERPHONE");
    private static final Map<String, Pattern> ROUTES = new HashMap<>();

    private final BackendState st;

    BackendApi(BackendState state) {
        this.st = state;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Fail error(int code, String msg) {
        return new Fail(400, map("code", code, "msg", msg));
    }

    static Map<String, Object> ok() {
        return map("code", 200, "msg", "OK");
    }

    /** Answers one request; the caller holds the state's lock. */
    Reply handle(Req r) {
        try {
            Object out = route(r);
            return out instanceof Reply ? (Reply) out : json(200, out);
        } catch (Fail f) {
            return json(f.status, f.body);
        }
    }

    static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The groups of the path when "METHOD /path-regex" matches the request, else null. */
    private static String[] at(String route, Req r) {
        Pattern p = ROUTES.get(route);
        if (p == null) ROUTES.put(route, p = Pattern.compile(route));
        Matcher m = p.matcher(r.method + " " + r.path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private Object route(Req r) {
        if (r.path.startsWith("/_dev/")) return dev(r);
        if (st.garbled.contains(r.path)) return new Reply(200, "application/json", "<html>".getBytes(StandardCharsets.UTF_8));
        switch (r.method + " " + r.path) {
            case "POST /oauth/token": return login(r);
            case "POST /oauth/refresh": return refresh(r);
            case "GET /api/v1/users/me": return userInfo(auth(r));
            case "POST /api/v1/users/logout": return logout(r);
            case "POST /api/v1/users/register": return register(r);
            case "POST /api/v1/users/password/reset": return resetPassword(r);
            case "POST /api/v1/users/me/password": return changePassword(r);
            case "POST /api/v1/users/me/phone": return bindPhone(r);
            case "POST /api/v1/users/me/phone/rebind": return rebindPhone(r);
            case "POST /api/v1/users/me/destroy": return destroy(r);
            case "POST /api/v1/sms/send": return sendSms(r);
            case "POST /api/v1/sms/order-phone": return orderPhoneSms(r);
            case "GET /api/v1/schools": return schools(false);
            case "GET /api/v1/schools/all": return schools(true);
            case "GET /api/v1/vpn/servers": return vpnServers();
            case "GET /api/v1/finds": return st.finds;
            case "GET /api/v1/banners": return st.banners;
            case "GET /api/v1/customs": return st.customs;
            case "GET /api/v1/alerts": return st.alerts;
            case "GET /api/v1/app/versions": return st.appVersions;
            case "GET /api/v1/messages": return messages(r);
            case "POST /api/v1/users/me/identification": return identification(r, false);
            case "POST /api/v1/users/me/online-info": return identification(r, true);
            case "POST /api/v1/users/me/online-info/update": return updateOnlineInfo(r);
            case "POST /api/v1/users/me/identification/rebind": return rebindIdentification(r);
            case "GET /api/v1/users/me/identification/required": return identificationRequired(r);
            case "GET /api/v1/shop/products": return products(r);
            case "POST /api/v1/shop/orders": return putOrder(r);
            case "POST /api/v1/shop/orders/welcome": return welcomeOrder(r);
            case "GET /api/v1/shop/order/page": return orderPage(r);
            case "POST /api/v1/shop/activation-codes/redeem": return redeem(r);
            case "POST /api/v1/pay/alipay": return alipay(r);
            case "POST /api/v1/pay/wechat": return wechat(r);
            case "GET /api/v1/plans": return plans(r);
            case "GET /api/v1/refunds/me": return refunds(r);
            case "POST /api/v1/refunds/phone": return refundPhone(r);
            case "POST /api/v1/sessions/me/offline": return offline(r);
            case "GET /": return webPage(r);
            default: break;
        }
        String[] g;
        if ((g = at("GET /v1/account/user/([^/]+)/person", r)) != null) return person(g[0]);
        if ((g = at("GET /api/v1/identification/([^/]+)/holder", r)) != null) return holder(r, g[0]);
        if ((g = at("GET /api/v1/shop/products/([^/]+)", r)) != null) return product(g[0]);
        if ((g = at("GET /api/v1/shop/orders/([^/]+)", r)) != null) return orderInfo(r, g[0]);
        if ((g = at("(?:DELETE|POST) /api/v1/shop/orders/([^/]+)", r)) != null) return deleteOrder(r, g[0]);
        if ((g = at("GET /api/v1/shop/activation-codes/([^/]+)", r)) != null) return activationCode(r, g[0]);
        if ((g = at("GET /api/v2/search/authlog/uid/([^/]+)/page", r)) != null) return authLogs(r, g[0]);
        if ((g = at("GET /files/([^/]+)", r)) != null) return file(g[0]);
        if (at("GET /pages/[^/]+", r) != null) return webPage(r);
        throw new Fail(404, map("error", "not_found", "path", r.path));
    }

    // ---- accounts and tokens

    /** The caller of a request with a good access token; 401 invalid_token otherwise. */
    private User auth(Req r) {
        String why;
        Token t = r.auth != null && r.auth.startsWith("Bearer ") ? st.tokenByAccess(r.auth.substring(7).trim()) : null;
        if (r.auth == null || r.auth.isEmpty()) why = "no access token";
        else if (t == null) why = "unknown access token";
        else if (t.revoked) why = "access token revoked";
        else if (t.expiresAt <= st.now()) why = "access token expired";
        else if (!st.users.containsKey(t.uid)) why = "account removed";
        else {
            r.token = t;
            return st.users.get(t.uid);
        }
        throw new Fail(401, map("error", "invalid_token", "error_description", why));
    }

    private Object login(Req r) {
        User u = st.userByLogin(r.p("username"));
        if (u == null) throw error(1024, "user not found");
        if (!u.passwordHash.equals(BackendState.hash(u.uid, r.p("password")))) {
            st.authLog(u.uid, "authentication", "Access-Reject", "invalid username or password");
            throw error(1022, "invalid username or password");
        }
        st.authLog(u.uid, "authentication", "Access-Accept", null);
        return tokenInfo(st.issue(u.uid));
    }

    private Object tokenInfo(Token t) {
        return map("access_token", t.accessToken, "token_type", "Bearer", "refresh_token", t.refreshToken,
                "expires_in", (t.expiresAt - st.now()) / 1000);
    }

    private Object refresh(Req r) {
        Token t = r.p("refreshToken") == null ? null : st.refresh(r.p("refreshToken"));
        if (t == null) throw new Fail(401, map("error", "invalid_grant", "error_description", "bad refresh token"));
        return tokenInfo(t);
    }

    private Object userInfo(User u) {
        School s = st.schools.get(u.ou);
        List<Object> users = new ArrayList<>();
        if (u.studentNo != null) users.add(map("type", "STUDENT_ID_ASSOCIATED_USER", "username", u.studentNo));
        return map("person", map("uid", u.uid, "username", u.username, "ou", u.ou, "postalAddress", u.postalAddress,
                        "mobile", u.mobile),
                "org", map("localityName", s == null ? null : s.localityName),
                "identification", u.idNumber == null ? null : map("idNumber", u.idNumber, "realName", u.realName),
                "users", users);
    }

    private Object logout(Req r) {
        User u = auth(r);
        r.token.revoked = true;
        st.online.remove(u.uid);
        return ok();
    }

    private Object register(Req r) {
        JsonObject o = jsonBody(r);
        JsonObject person = o.has("person") && o.get("person").isJsonObject() ? o.getAsJsonObject("person") : null;
        if (person == null) throw error(1033, "person missing");
        String phone = text(person, "username"), password = text(person, "password"), ou = text(person, "ou");
        School s = ou == null ? null : st.schools.get(ou);
        if (s == null || !s.registrationOpen) throw error(1026, "school missing or closed for registration");
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        if (st.userByLogin(phone) != null) throw error(1023, "phone already registered");
        Sms sms = st.validSms(phone, "REGISTRATION", null, text(o, "verifyCode"));
        if (sms == null) throw error(2003, "bad verify code");
        if (password == null || !PASSWORD.matcher(password).matches()) {
            throw error(400, "password must be 6 to 20 letters and digits");
        }
        sms.used = true;
        return map("uid", st.newUser(phone, password, ou).uid);
    }

    private Object person(String phone) {
        User u = st.userByLogin(phone);
        if (u == null) throw error(1024, "user not found");
        return map("uid", u.uid, "username", u.username, "mobile", u.mobile, "ou", u.ou);
    }

    private Object resetPassword(Req r) {
        User u = st.userByLogin(r.p("user"));
        if (u == null) throw error(1024, "user not found");
        Sms sms = st.validSms(r.p("user"), "RETRIEVE", null, r.p("verifyCode"));
        if (sms == null) throw error(2003, "bad verify code");
        String password = newPassword(r.p("password"), r.p("confirm"));
        sms.used = true;
        u.passwordHash = BackendState.hash(u.uid, password);
        st.revokeAll(u.uid);
        return ok();
    }

    private static String newPassword(String password, String confirm) {
        if (password == null || !password.equals(confirm)) throw error(400, "passwords differ");
        if (!PASSWORD.matcher(password).matches()) throw error(400, "password must be 6 to 20 letters and digits");
        return password;
    }

    private Object changePassword(Req r) {
        User u = auth(r);
        if (!u.passwordHash.equals(BackendState.hash(u.uid, r.p("currentPassword")))) {
            throw error(1019, "wrong current password");
        }
        u.passwordHash = BackendState.hash(u.uid, newPassword(r.p("newPassword"), r.p("confirm")));
        st.revokeAll(u.uid);
        return ok();
    }

    private Object bindPhone(Req r) {
        User u = auth(r);
        String phone = r.p("username");
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        Sms sms = st.validSms(phone, "REBIND", null, r.p("verifyCode"));
        if (sms == null) throw error(2003, "bad verify code");
        User other = st.userByLogin(phone);
        if (other != null && other != u) throw error(1023, "phone used by another account");
        sms.used = true;
        u.mobile = phone;
        return ok();
    }

    private Object rebindPhone(Req r) {
        User u = auth(r);
        String current = r.p("currentUsername"), phone = r.p("newUsername");
        if (current == null || !(current.equals(u.mobile) || current.equals(u.username))) {
            throw error(400, "current phone does not match the account");
        }
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        Sms first = st.validSms(current, "REBIND", null, r.p("verifyCode"));
        Sms second = st.validSms(phone, "REBIND", null, r.p("newUsernameVerifyCode"));
        if (first == null || second == null) throw error(2003, "bad verify code");
        User other = st.userByLogin(phone);
        if (other != null && other != u) throw error(1023, "phone used by another account");
        first.used = second.used = true;
        u.username = u.mobile = phone;
        st.revokeAll(u.uid);
        return ok();
    }

    private Object destroy(Req r) {
        User u = auth(r);
        if (!st.livePlans(u.uid).isEmpty()) throw error(2008, "a plan is still running");
        st.users.remove(u.uid);
        st.revokeAll(u.uid);
        st.online.remove(u.uid);
        return ok();
    }

    // ---- SMS

    private Object sendSms(Req r) {
        String phone = r.p("phone"), type = r.p("type");
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        if (!SMS_TYPES.contains(type)) throw error(400, "unknown message type " + type);
        boolean known = st.userByLogin(phone) != null;
        if ("REGISTRATION".equals(type) && known) throw error(1023, "phone already registered");
        if ("RETRIEVE".equals(type) && !known) throw error(1024, "user not found");
        return smsSent(st.sendSms(phone, type, null));
    }

    private Object orderPhoneSms(Req r) {
        auth(r);
        String phone = r.p("phone"), pid = r.p("pid");
        if (pid == null || !st.products.containsKey(pid)) throw error(5001, "no such product");
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        if (!st.feeRuleOk(phone)) throw error(2001, "phone does not fit the fee-return rule");
        if (st.refundPhoneActive(phone, null)) throw error(13010, "phone already in a fee return");
        return smsSent(st.sendSms(phone, "ORDERPHONE", pid));
    }

    /** The message id, never the secret code: that only goes to the phone (the outbox). */
    private static Object smsSent(Sms s) {
        if (s == null) throw error(2004, "sent less than a minute ago");
        return map("phone", s.phone, "code", s.id);
    }

    // ---- schools, VPN, content

    private Object schools(boolean all) {
        List<Object> list = new ArrayList<>();
        for (School s : st.schools.values()) {
            if (all || s.registrationOpen) {
                list.add(map("ou", s.ou, "localityName", s.localityName, "description", s.description,
                        "control", s.control));
            }
        }
        return list;
    }

    private Object vpnServers() {
        List<Object> list = new ArrayList<>();
        for (School s : st.schools.values()) {
            if (!s.vpnServers.isEmpty()) list.add(map("schoolId", s.ou, "servers", s.vpnServers));
        }
        return list;
    }

    private Object messages(Req r) {
        User u = auth(r);
        String ou = r.p("ou");
        List<Object> list = new ArrayList<>();
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            Message m = st.messages.get(i);
            if ((m.ou == null || m.ou.equals(ou)) && (m.uid == null || m.uid.equals(u.uid))) {
                list.add(map("title", m.title, "content", m.content, "create_at", m.create_at));
            }
        }
        return page(list, r);
    }

    /** A Spring-style page of a list: 0-based "page", "size" (default 10). */
    private static Object page(List<?> all, Req r) {
        int page = Math.max(0, r.number("page", 0)), size = Math.max(1, r.number("size", 10));
        int from = (int) Math.min(all.size(), (long) page * size), to = Math.min(all.size(), from + size);
        return map("content", all.subList(from, to), "totalPages", (all.size() + size - 1) / size,
                "totalElements", all.size(), "number", page, "size", size);
    }

    // ---- identification and network-opening info

    /** 18 characters, the last a check digit (ISO 7064 MOD 11-2). */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** "campus-dorm-room": three non-empty parts. */
    private static String address(Req r) {
        String a = r.p("address");
        if (a == null || a.split("-", -1).length != 3 || a.startsWith("-") || a.endsWith("-") || a.contains("--")) {
            throw error(400, "address must be campus-dorm-room");
        }
        return a;
    }

    private static void checkIdentity(String realName, String idNumber) {
        if (realName == null || realName.trim().isEmpty()) throw error(400, "real name missing");
        if (!validIdNumber(idNumber)) throw error(400, "bad identification number");
    }

    private Object identification(Req r, boolean withAddress) {
        User u = auth(r);
        String realName = r.p("realName"), idNumber = r.p("idNumber");
        checkIdentity(realName, idNumber);
        String address = withAddress ? address(r) : null;
        User holder = st.holder(idNumber);
        if (holder != null && holder != u) throw error(1036, "identification held by another account");
        u.realName = realName;
        u.idNumber = idNumber;
        if (withAddress) u.postalAddress = address;
        return ok();
    }

    private Object updateOnlineInfo(Req r) {
        User u = auth(r);
        if (u.idNumber == null || !u.idNumber.equals(r.p("idNumber")) || !u.realName.equals(r.p("realName"))) {
            throw error(1021, "identification does not match");
        }
        u.postalAddress = address(r);
        return ok();
    }

    /** Moves an identification from the account holding it to the caller. */
    private Object rebindIdentification(Req r) {
        User u = auth(r);
        String realName = r.p("realName"), idNumber = r.p("idNumber");
        checkIdentity(realName, idNumber);
        String address = address(r);
        User holder = st.holder(idNumber);
        if (holder != null && !realName.equals(holder.realName)) throw error(1021, "identification does not match");
        if (holder != null) holder.realName = holder.idNumber = null;
        u.realName = realName;
        u.idNumber = idNumber;
        u.postalAddress = address;
        return ok();
    }

    /** The account holding an identification number, its middle digits masked. */
    private Object holder(Req r, String idNumber) {
        auth(r);
        User h = st.holder(idNumber);
        if (h == null) throw error(1024, "nobody holds this identification");
        String name = h.username;
        return name.length() == 11 ? name.substring(0, 3) + "****" + name.substring(7) : name;
    }

    private Object identificationRequired(Req r) {
        User u = auth(r);
        School s = st.schools.get(u.ou);
        return map("required", s != null && s.identityRequired && (u.idNumber == null || u.postalAddress == null));
    }

    // ---- shop

    static Object productFeatures(Product p) {
        List<Object> features = new ArrayList<>();
        for (BackendState.Feature f : p.features) {
            features.add(map("description", f.description, "featureType", map("featureTypeId", f.featureTypeId)));
        }
        return map("product", map("pid", p.pid, "name", p.name, "description", p.description, "features", features,
                        "pictures", p.pictures),
                "price", map("id", p.priceId, "value", p.price),
                "thumbnailPicture", map("url", p.thumbnail));
    }

    private Object products(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<>();
        for (Product p : st.products.values()) {
            if ("ON".equals(p.status) && p.schools.contains(u.ou)) list.add(productFeatures(p));
        }
        return list;
    }

    private Object product(String pid) {
        Product p = st.products.get(pid);
        if (p == null) throw error(5001, "no such product");
        if (!"ON".equals(p.status)) throw error(5009, "product is off sale");
        return productFeatures(p);
    }

    static Object orderJson(Order o) {
        return map("id", o.id, "oid", o.oid, "orderStatus", o.orderStatus, "orderType", o.orderType, "type", o.type,
                "createAt", o.createAt, "payedAt", o.payedAt == 0 ? null : o.payedAt, "items", o.items);
    }

    /** The order's request body: {verifyCode, items[]}. */
    static class OrderRequest {
        String verifyCode;
        List<Item> items;
    }

    static class MosRequest {
        String activeCode;
        OrderRequest order;
    }

    /**
     * Checks the lines of a new order against products, school, pricing (shop orders), limits, identification and
     * the fee-return phone with its verification code; fills the lines in and returns the codes to use up.
     */
    private List<Sms> checkItems(User u, List<Item> items, String verifyCode, boolean shop) {
        if (items == null || items.isEmpty()) throw error(3002, "order without items");
        List<Sms> codes = new ArrayList<>();
        for (Item it : items) {
            Product p = it.pid == null ? null : st.products.get(it.pid);
            if (p == null) throw error(5001, "no such product");
            if (!"ON".equals(p.status)) throw error(3003, "product is off sale");
            if (!p.schools.contains(u.ou)) throw error(3008, "product is not sold at this school");
            if (shop) {
                if (!p.priceId.equals(it.pricingId)) throw error(5002, "no such pricing");
                if (it.unitPrice != p.price) throw error(3001, "price changed");
                if (count(u, null, "PENDING") >= st.maxPendingOrders) throw error(3009, "too many unpaid orders");
            }
            if (p.perUserLimit > 0 && count(u, p.pid, null) >= p.perUserLimit) throw error(3010, "purchase limit");
            if (p.flag("IdentificationIncluded") && u.idNumber == null) throw error(1021, "identification required");
            String phone = BackendState.spec(it, "IspFeeIncluded");
            if (p.flag("IspFeeIncluded")) {
                if (phone == null || !PHONE.matcher(phone).matches()) throw error(400, "fee-return phone missing");
                if (!st.feeRuleOk(phone)) throw error(2001, "phone does not fit the fee-return rule");
                if (st.refundPhoneActive(phone, null)) throw error(13010, "phone already in a fee return");
            }
            if (p.flag("PHONE_VERIFICATION_REQUIRED")) {
                if (verifyCode == null || verifyCode.trim().isEmpty()) throw error(5401, "verify code missing");
                Sms s = st.validSms(phone, "ORDERPHONE", p.pid, verifyCode);
                if (s == null) throw error(2003, "bad verify code");
                codes.add(s);
            }
            it.productName = p.name;
            it.productPictureUrl = p.thumbnail;
            it.unitPrice = shop ? it.unitPrice : p.price;
            it.quantity = Math.max(1, it.quantity);
            it.pricingId = p.priceId;
            if (it.specs == null) it.specs = new ArrayList<>();
        }
        return codes;
    }

    /** The user's live orders of a product (null: any) in a status (null: any but cancelled). */
    private int count(User u, String pid, String status) {
        st.cancelStaleOrders();
        int n = 0;
        for (Order o : st.orders) {
            if (!o.uid.equals(u.uid) || o.deleted) continue;
            if (status == null ? "CANCELED".equals(o.orderStatus) : !status.equals(o.orderStatus)) continue;
            for (Item it : o.items) if (pid == null || pid.equals(it.pid)) { n++; break; }
        }
        return n;
    }

    private boolean includesFee(List<Item> items) {
        for (Item it : items) {
            if (st.products.get(it.pid).flag("IspFeeIncluded") && BackendState.spec(it, "IspFeeIncluded") != null) {
                return true;
            }
        }
        return false;
    }

    private Object putOrder(Req r) {
        User u = auth(r);
        OrderRequest req = jsonBody(r, OrderRequest.class);
        List<Sms> codes = checkItems(u, req.items, req.verifyCode, true);
        for (Sms s : codes) s.used = true;
        return orderJson(st.newOrder(u, req.items, includesFee(req.items)));
    }

    /** The caller's order, not deleted; 3006 otherwise. */
    private Order own(User u, String oid) {
        st.cancelStaleOrders();
        Order o = st.order(oid);
        if (o == null || !o.uid.equals(u.uid) || o.deleted) throw error(3006, "no such order");
        return o;
    }

    private Object orderInfo(Req r, String oid) {
        return orderJson(own(auth(r), oid));
    }

    private Object deleteOrder(Req r, String oid) {
        User u = auth(r);
        st.cancelStaleOrders();
        Order o = st.order(oid);
        if (o == null || !o.uid.equals(u.uid)) throw error(3006, "no such order");
        if (o.deleted) throw error(3005, "order already deleted");
        if (!"PENDING".equals(o.orderStatus) && !"CANCELED".equals(o.orderStatus)) throw error(3007, "status changed");
        o.deleted = true;
        return ok();
    }

    private Object orderPage(Req r) {
        User u = auth(r);
        st.cancelStaleOrders();
        String status = r.p("status");
        boolean all = status == null || status.isEmpty() || "ALL".equals(status);
        List<Object> list = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            Order o = st.orders.get(i);
            if (o.uid.equals(u.uid) && !o.deleted && (all || status.equals(o.orderStatus))) list.add(orderJson(o));
        }
        return page(list, r);
    }

    /** The caller's order, still waiting for payment. */
    private Order payable(Req r) {
        Order o = own(auth(r), r.p("oid"));
        if ("PAYED".equals(o.orderStatus)) throw error(2005, "order already paid");
        if ("COMPLETED".equals(o.orderStatus)) throw error(2006, "order already completed");
        if ("CANCELED".equals(o.orderStatus)) throw error(2007, "order cancelled");
        if (!"PENDING".equals(o.orderStatus)) throw error(3007, "status changed");
        return o;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(st.signKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int total(Order o) {
        int t = 0;
        for (Item it : o.items) t += it.unitPrice * it.quantity;
        return t;
    }

    /** An Alipay-style order string for the app's Alipay SDK, signed with this backend's key. */
    private Object alipay(Req r) {
        Order o = payable(r);
        try {
            // Alipay's own app-payment order strings carry app_id, method, charset, sign_type and
            // a biz_content JSON, and are signed with RSA by the merchant's private key. This
            // string has only the trade number, a whole-yuan amount, the subject and a timestamp,
            // and its signature is a Base64 HMAC-SHA256 under this backend's shared key.
            String s = "out_trade_no=" + o.oid + "&total_amount=" + total(o) + ".00&subject="
                    + URLEncoder.encode(o.items.get(0).productName, "UTF-8") + "&timestamp=" + st.nowSeconds();
            return new Reply(200, "text/plain; charset=utf-8",
                    (s + "&sign=" + URLEncoder.encode(sign(s), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WeChat Pay prepay answer for the app's WXPay, signed with this backend's key. */
    private Object wechat(Req r) {
        Order o = payable(r);
        Map<String, Object> m = new TreeMap<>();
        m.put("appid", st.wechatAppId);
        m.put("mch_id", st.wechatMchId);
        m.put("prepay_id", "wx" + st.randomHex(14));
        m.put("package", "Sign=WXPay");
        m.put("nonce_str", st.randomHex(16));
        m.put("timestamp", String.valueOf(st.nowSeconds()));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay signs the sorted key=value pairs with key=the merchant API key appended, as
        // an uppercase hex MD5 or HMAC-SHA256 digest. Here the pairs keep their trailing '&', get
        // oid=<oid> appended instead, and take a Base64 HMAC-SHA256 under this backend's key. The
        // prepay_id is also random hex rather than one issued by WeChat's unified order call.
        m.put("sign", sign(s + "oid=" + o.oid));
        return m;
    }

    /** The new user's welcome gift of the school: an order completed at once, with its plan. */
    private Object welcomeOrder(Req r) {
        User u = auth(r);
        for (Product p : st.products.values()) {
            if (p.welcomeGift && "ON".equals(p.status) && p.schools.contains(u.ou) && count(u, p.pid, null) == 0) {
                Item it = new Item();
                it.pid = p.pid;
                List<Item> items = new ArrayList<>(Collections.singletonList(it));
                checkItems(u, items, null, false);
                st.complete(st.newOrder(u, items, false), "OFFLINEPAY");
                return map("product", map("pid", p.pid, "name", p.name));
            }
        }
        throw error(5004, "no welcome gift for this account");
    }

    private ActivationCode code(String code) {
        ActivationCode c = code == null ? null : st.activationCodes.get(code);
        if (c == null) throw error(8002, "no such activation code");
        if ("ACTIVATED".equals(c.state)) throw error(8003, "activation code already used");
        if ("EXPIRED".equals(c.state) || st.millis(c.expiresAt) <= st.now()) throw error(8005, "activation code expired");
        if (!st.products.containsKey(c.pid)) throw error(5001, "no such product");
        return c;
    }

    private Object activationCode(Req r, String code) {
        auth(r);
        return map("shopProduct", productFeatures(st.products.get(code(code).pid)));
    }

    private Object redeem(Req r) {
        User u = auth(r);
        MosRequest req = jsonBody(r, MosRequest.class);
        ActivationCode c = code(req.activeCode);
        if (req.order == null || req.order.items == null || req.order.items.size() != 1
                || !c.pid.equals(req.order.items.get(0).pid)) throw error(3002, "order does not fit the code");
        List<Sms> codes = checkItems(u, req.order.items, req.order.verifyCode, false);
        for (Sms s : codes) s.used = true;
        Order o = st.newOrder(u, req.order.items, includesFee(req.order.items));
        c.state = "ACTIVATED";
        st.complete(o, "SALEPAY");
        return orderJson(o);
    }

    // ---- plans, refunds, logs, sessions

    private Object plans(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<>();
        for (Plan p : st.livePlans(u.uid)) {
            list.add(map("productName", p.productName, "bandwidth", p.bandwidth, "flowQuota", p.flowQuota,
                    "timeQuota", p.timeQuota, "flowRemaining", Math.max(0, p.flowQuota - p.used),
                    "startAt", BackendState.iso(p.startAt), "expireAt", BackendState.iso(p.expireAt),
                    "duration", p.duration, "default_plan", p.startAt <= st.now()));
        }
        return page(list, r);
    }

    static Object refundJson(Refund f) {
        return map("oid", f.oid, "pid", f.pid, "pName", f.pName, "orderPrice", f.orderPrice, "payedAt", f.payedAt,
                "phoneNumber", f.phoneNumber, "status", f.status, "failReason", f.failReason);
    }

    private Object refunds(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<>();
        for (Refund f : st.refunds) if (f.uid.equals(u.uid)) list.add(refundJson(f));
        return list;
    }

    /** A new fee-return phone for a refund that failed (or is not yet reviewed). */
    private Object refundPhone(Req r) {
        User u = auth(r);
        String oid = r.p("oid"), phone = r.p("phoneNum"), code = r.p("code");
        Refund f = oid == null ? null : st.refund(oid);
        if (f == null) throw error(13001, "no fee return for this order");
        if (!f.uid.equals(u.uid)) throw error(13008, "not your fee return");
        if (!"FAILURE".equals(f.status) && !"NEW".equals(f.status)) throw error(13002, "only failed returns change");
        if (phone == null || !PHONE.matcher(phone).matches()) throw error(2002, "bad phone number");
        if (!st.feeRuleOk(phone)) throw error(2001, "phone does not fit the fee-return rule");
        if (st.refundPhoneActive(phone, oid)) throw error(13010, "phone already in a fee return");
        Product p = st.products.get(f.pid);
        Sms s = null;
        if (p != null && p.flag("PHONE_VERIFICATION_REQUIRED")) {
            if (code == null || code.trim().isEmpty()) throw error(5401, "verify code missing");
            s = st.validSms(phone, "ORDERPHONE", f.pid, code);
            if (s == null) throw error(2003, "bad verify code");
        }
        if (s != null) s.used = true;
        f.phoneNumber = phone;
        f.status = "NEW";
        f.failReason = null;
        return ok();
    }

    static Object authLogJson(AuthLog l) {
        return map("timestamp", BackendState.LOG_TIME.format(java.time.LocalDateTime.ofInstant(
                        java.time.Instant.ofEpochMilli(l.at), java.time.ZoneId.systemDefault())),
                "device", l.device, "result", l.result, "operatorType", l.operatorType, "reason", l.reason,
                "mac", l.mac, "nasIp", l.nasIp, "nasPort", l.nasPort, "udpIp", l.udpIp, "nasPortId", l.nasPortId);
    }

    private Object authLogs(Req r, String uid) {
        User u = auth(r);
        if (!u.uid.equals(uid)) throw new Fail(403, map("error", "access_denied", "error_description", "not your log"));
        List<Object> list = new ArrayList<>();
        for (int i = st.authLogs.size() - 1; i >= 0; i--) {
            if (st.authLogs.get(i).uid.equals(uid)) list.add(authLogJson(st.authLogs.get(i)));
        }
        return page(list, r);
    }

    private Object offline(Req r) {
        User u = auth(r);
        st.online.remove(u.uid);
        st.authLog(u.uid, "offline", "Access-Accept", "user request");
        return ok();
    }

    // ---- files and pages on the backend hosts

    /** The update's download (a zip, as an APK is, naming the version) and placeholder pictures. */
    private Object file(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (name.endsWith(".png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = name.hashCode() & 0xffffff;
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
                ImageIO.write(img, "png", out);
                return new Reply(200, "image/png", out.toByteArray());
            }
            for (JsonElement e : st.appVersions) {
                JsonObject v = e.getAsJsonObject();
                if (text(v, "download_url") != null && text(v, "download_url").endsWith("/files/" + name)) {
                    try (ZipOutputStream zip = new ZipOutputStream(out)) {
                        zip.putNextEntry(new ZipEntry("version.txt"));
                        zip.write((text(v, "app") + " " + text(v, "newVersion") + "\n" + text(v, "description") + "\n")
                                .getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        throw new Fail(404, map("error", "not_found", "path", "/files/" + name));
    }

    /** The web pages the app probes and opens on the backend hosts. */
    private static Object webPage(Req r) {
        String title = (r.host == null ? "" : r.host.replaceAll(":\\d+$", "")) + r.path;
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- dev calls for tests (never made by the app)

    private Object dev(Req r) {
        String[] g;
        try {
            if (at("GET /_dev/sms", r) != null) {
                Sms s = st.lastSms(r.p("phone"), r.p("type"));
                if (s == null) throw new Fail(404, map("error", "no message to " + r.p("phone")));
                return s;
            }
            if ((g = at("POST /_dev/orders/([^/]+)/paid", r)) != null) return orderJson(st.markPaid(g[0], r.p("channel")));
            if ((g = at("POST /_dev/refunds/([^/]+)/status", r)) != null) {
                return refundJson(st.setRefundStatus(g[0], r.p("status"), r.p("reason")));
            }
            if (at("POST /_dev/authlog", r) != null) {
                return authLogJson(st.dial(r.p("username"), r.p("password"), r.number("usage", 0)));
            }
            if (at("POST /_dev/messages", r) != null) return st.message(r.p("ou"), r.p("uid"), r.p("title"), r.p("content"));
            if (at("POST /_dev/clock", r) != null) {
                st.advanceClock(r.number("seconds", 0));
                return map("now", st.now());
            }
            if (at("POST /_dev/tokens/expire", r) != null) return map("expired", st.expireTokens(r.p("uid")));
            if (at("POST /_dev/reset", r) != null) {
                st.reset();
                return ok();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new Fail(400, map("code", 400, "msg", e.getMessage()));
        }
        throw new Fail(404, map("error", "not_found", "path", r.path));
    }

    // ---- JSON bodies

    private static JsonObject jsonBody(Req r) {
        try {
            return JsonParser.parseString(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw error(1033, "body is not a JSON object");
        }
    }

    private static <T> T jsonBody(Req r, Class<T> type) {
        T t;
        try {
            t = GSON.fromJson(jsonBody(r), type);
        } catch (RuntimeException e) {
            throw error(1033, "body does not fit " + type.getSimpleName());
        }
        return t;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
