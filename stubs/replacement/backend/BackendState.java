/*
 * Stands in for the app's backend data store, which can't be had: users, tokens, SMS codes (with an outbox that tests
 * read), schools, products, activation codes, orders, plans, refunds, auth logs, messages and the content lists, kept
 * in memory and loaded from seed.json beside this file. Times come from a clock that tests may move forward.
 */
package replacement.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendState {

    public static class School {
        public String ou, localityName, description;
        public List<String> control = new ArrayList<>();
        public boolean registrationOpen, identityRequired;
        public List<VpnServer> vpnServers = new ArrayList<>();
    }

    public static class VpnServer {
        public String isp, serverAddress, updateAddress, port;
    }

    public static class Product {
        public String pid, name, description, status, priceId, thumbnail;
        public int price, perUserLimit, bandwidth, durationDays;
        public long flowQuota, timeQuota;
        public boolean welcomeGift;
        public List<String> schools = new ArrayList<>();
        public List<Feature> features = new ArrayList<>();
        public List<Picture> pictures = new ArrayList<>();

        /** A feature counts when its description reads "true", as the app reads it. */
        public boolean flag(String featureTypeId) {
            for (Feature f : features) {
                if (featureTypeId.equals(f.featureTypeId) && Boolean.parseBoolean(f.description)) return true;
            }
            return false;
        }
    }

    public static class Feature {
        public String featureTypeId, description;
    }

    public static class Picture {
        public String type, url;
    }

    public static class ActivationCode {
        public String code, pid, state, expiresAt;
    }

    public static class User {
        public String uid, username, passwordHash, mobile, ou, postalAddress, realName, idNumber, studentNo;
        public long createdAt;
    }

    public static class Token {
        public String accessToken, refreshToken, uid;
        public long expiresAt, refreshExpiresAt;
        public boolean revoked;
    }

    /** One text message sent: the outbox is the list of these. */
    public static class Sms {
        public String id, phone, type, pid, code;
        public long sentAt, expiresAt;
        public boolean used;
    }

    /** Also the shape of an order line in the app's order requests (AddOrder, AddMosOrder). */
    public static class Item {
        public String pid, productName, productPictureUrl, pricingId;
        public int unitPrice, quantity;
        public List<Spec> specs;
    }

    public static class Spec {
        public String fid, value;
    }

    public static class Order {
        public int id;
        public String oid, uid, orderStatus, orderType, type;
        public long createAt, payedAt;
        public boolean deleted;
        public List<Item> items = new ArrayList<>();
    }

    public static class Plan {
        public String uid, oid, productName;
        public int bandwidth, duration;
        public long flowQuota, timeQuota, used, startAt, expireAt;
    }

    public static class Refund {
        public String oid, pid, pName, phoneNumber, status, failReason, uid;
        public int orderPrice;
        public long payedAt;
    }

    public static class AuthLog {
        public String uid, device, result, operatorType, reason, mac, nasIp, nasPort, udpIp, nasPortId;
        public long at;
    }

    public static class Message {
        public String ou, uid, title, content;
        public long create_at;
    }

    /** The seed file's shape. */
    static class Seed {
        List<School> schools = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<ActivationCode> activationCodes = new ArrayList<>();
        List<SeedUser> users = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<String> feeReturnPrefixes = new ArrayList<>();
        String wechatAppId, wechatMchId;
        JsonArray customs, alerts, banners, finds, appVersions;
    }

    static class SeedUser {
        String username, password, ou, postalAddress, realName, idNumber, studentNo;
    }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Settings in seconds (tests may change them), and the clock's offset in milliseconds. */
    public long tokenTtl = 7200, refreshTtl = 30 * 86400L, smsTtl = 300, smsResend = 60, payWindow = 1800;
    public int maxPendingOrders = 3;
    public long clockOffset;

    public final Map<String, School> schools = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, ActivationCode> activationCodes = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Token> tokens = new ArrayList<>();
    public final List<Sms> outbox = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Plan> plans = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();
    public final List<AuthLog> authLogs = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Set<String> online = new HashSet<>();
    /** Paths that tests make answer with a 200 whose body is not JSON. */
    public final Set<String> garbled = new HashSet<>();
    public final List<String> feeReturnPrefixes = new ArrayList<>();
    public String wechatAppId, wechatMchId;
    public JsonArray customs, alerts, banners, finds, appVersions;

    final SecureRandom random = new SecureRandom();
    final byte[] signKey = new byte[32];
    private int orderSeq, smsSeq;

    public BackendState() {
        reset();
    }

    /** Drops all state and settings and loads the seed file again. */
    public synchronized void reset() {
        tokenTtl = 7200; refreshTtl = 30 * 86400L; smsTtl = 300; smsResend = 60; payWindow = 1800;
        maxPendingOrders = 3; clockOffset = 0; orderSeq = 0; smsSeq = 0;
        schools.clear(); products.clear(); activationCodes.clear(); users.clear(); tokens.clear(); outbox.clear();
        orders.clear(); plans.clear(); refunds.clear(); authLogs.clear(); messages.clear(); online.clear();
        garbled.clear();
        feeReturnPrefixes.clear();
        random.nextBytes(signKey);
        Seed seed;
        try (Reader in = new InputStreamReader(BackendState.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("replacement backend: cannot read seed.json from the class path", e);
        }
        for (School s : seed.schools) schools.put(s.ou, s);
        for (Product p : seed.products) products.put(p.pid, p);
        for (ActivationCode c : seed.activationCodes) activationCodes.put(c.code, c);
        for (SeedUser su : seed.users) {
            User u = newUser(su.username, su.password, su.ou);
            u.postalAddress = su.postalAddress;
            u.realName = su.realName;
            u.idNumber = su.idNumber;
            u.studentNo = su.studentNo;
        }
        for (Message m : seed.messages) message(m.ou, m.uid, m.title, m.content);
        feeReturnPrefixes.addAll(seed.feeReturnPrefixes);
        wechatAppId = seed.wechatAppId;
        wechatMchId = seed.wechatMchId;
        customs = seed.customs;
        alerts = seed.alerts;
        banners = seed.banners;
        finds = seed.finds;
        appVersions = seed.appVersions;
    }

    // ---- clock

    /** Milliseconds since the epoch, as this backend sees them (java.time: Robolectric leaves it alone). */
    public long now() {
        return Instant.now().toEpochMilli() + clockOffset;
    }

    long nowSeconds() {
        return now() / 1000;
    }

    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds * 1000;
    }

    static String iso(long millis) {
        return ISO.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    long millis(String isoTime) {
        return LocalDateTime.parse(isoTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- users and tokens

    /** A user by login name: the username or the bound mobile. */
    public synchronized User userByLogin(String name) {
        if (name == null) return null;
        for (User u : users.values()) {
            if (name.equals(u.username) || name.equals(u.mobile)) return u;
        }
        return null;
    }

    User newUser(String phone, String password, String ou) {
        User u = new User();
        u.uid = UUID.randomUUID().toString();
        u.username = phone;
        u.mobile = phone;
        u.ou = ou;
        u.passwordHash = hash(u.uid, password);
        u.createdAt = nowSeconds();
        users.put(u.uid, u);
        return u;
    }

    static String hash(String uid, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((uid + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Token issue(String uid) {
        Token t = new Token();
        t.uid = uid;
        t.accessToken = randomHex(20);
        t.refreshToken = randomHex(20);
        t.expiresAt = now() + tokenTtl * 1000;
        t.refreshExpiresAt = now() + refreshTtl * 1000;
        tokens.add(t);
        return t;
    }

    Token tokenByAccess(String access) {
        for (Token t : tokens) if (t.accessToken.equals(access)) return t;
        return null;
    }

    /** Rotates a refresh token: the old pair is revoked. Null when the refresh token is not good. */
    Token refresh(String refreshToken) {
        for (Token t : tokens) {
            if (t.refreshToken.equals(refreshToken)) {
                if (t.revoked || t.refreshExpiresAt <= now() || !users.containsKey(t.uid)) return null;
                t.revoked = true;
                return issue(t.uid);
            }
        }
        return null;
    }

    void revokeAll(String uid) {
        for (Token t : tokens) if (t.uid.equals(uid)) t.revoked = true;
    }

    /** Lets the access tokens of one user (or of all, for null) run out now; refresh tokens stay good. */
    public synchronized int expireTokens(String uid) {
        int n = 0;
        for (Token t : tokens) {
            if ((uid == null || uid.equals(t.uid)) && !t.revoked && t.expiresAt > now()) {
                t.expiresAt = now();
                n++;
            }
        }
        return n;
    }

    /** The user holding an identification number, or null. */
    User holder(String idNumber) {
        for (User u : users.values()) if (idNumber.equals(u.idNumber)) return u;
        return null;
    }

    // ---- SMS codes

    /** Sends a code, unless one of that type went to that phone less than smsResend seconds ago (null then). */
    Sms sendSms(String phone, String type, String pid) {
        Sms last = lastSms(phone, type);
        if (last != null && now() - last.sentAt < smsResend * 1000) return null;
        Sms s = new Sms();
        s.id = "SMS" + (++smsSeq);
        s.phone = phone;
        s.type = type;
        s.pid = pid;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = now();
        s.expiresAt = s.sentAt + smsTtl * 1000;
        outbox.add(s);
        return s;
    }

    /** The last text sent to a phone, of one type (or of any, for null); null when none was sent. */
    public synchronized Sms lastSms(String phone, String type) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Sms s = outbox.get(i);
            if (s.phone.equals(phone) && (type == null || type.equals(s.type))) return s;
        }
        return null;
    }

    /** An unused, unexpired code of that type for that phone (and product, when the code was bound to one). */
    Sms validSms(String phone, String type, String pid, String code) {
        if (phone == null || code == null) return null;
        for (Sms s : outbox) {
            if (!s.used && s.expiresAt > now() && s.phone.equals(phone) && s.type.equals(type)
                    && s.code.equals(code.trim()) && (s.pid == null || s.pid.equals(pid))) return s;
        }
        return null;
    }

    // ---- shop

    /** Phones that may receive a fee return: those starting with one of the configured prefixes. */
    boolean feeRuleOk(String phone) {
        for (String p : feeReturnPrefixes) if (phone.startsWith(p)) return true;
        return false;
    }

    /** Whether a phone is in a refund still under way (other than the one of exceptOid). */
    boolean refundPhoneActive(String phone, String exceptOid) {
        for (Refund f : refunds) {
            if (phone.equals(f.phoneNumber) && !f.oid.equals(exceptOid)
                    && ("NEW".equals(f.status) || "PROCESSING".equals(f.status))) return true;
        }
        return false;
    }

    /** Unpaid orders older than the payment window are cancelled. */
    void cancelStaleOrders() {
        for (Order o : orders) {
            if ("PENDING".equals(o.orderStatus) && o.createAt + payWindow <= nowSeconds()) o.orderStatus = "CANCELED";
        }
    }

    Order order(String oid) {
        for (Order o : orders) if (o.oid.equals(oid)) return o;
        return null;
    }

    Order newOrder(User u, List<Item> items, boolean includeFee) {
        Order o = new Order();
        o.id = ++orderSeq;
        o.oid = "VK" + LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.id);
        o.uid = u.uid;
        o.items.addAll(items);
        o.orderStatus = "PENDING";
        o.orderType = includeFee ? "INCLUDE_FEE" : "SERVICE";
        o.createAt = nowSeconds();
        orders.add(o);
        return o;
    }

    /**
     * Payment of an order (the payment services' notice, which can't reach this machine): PAYED with the channel,
     * a plan per product, then COMPLETED; a fee-return record for INCLUDE_FEE orders; a message to the user.
     */
    public synchronized Order markPaid(String oid, String channel) {
        cancelStaleOrders();
        Order o = order(oid);
        if (o == null) throw new IllegalArgumentException("no order " + oid);
        if (!"PENDING".equals(o.orderStatus)) throw new IllegalStateException("order " + oid + " is " + o.orderStatus);
        complete(o, channel == null ? "ALIPAY" : channel);
        return o;
    }

    void complete(Order o, String channel) {
        o.orderStatus = "PAYED";
        o.type = channel;
        o.payedAt = nowSeconds();
        for (Item it : o.items) {
            Product p = products.get(it.pid);
            if (p != null) provision(o, p);
            String phone = spec(it, "IspFeeIncluded");
            if ("INCLUDE_FEE".equals(o.orderType) && phone != null) {
                Refund f = new Refund();
                f.oid = o.oid;
                f.pid = it.pid;
                f.pName = it.productName;
                f.orderPrice = it.unitPrice;
                f.payedAt = o.payedAt;
                f.phoneNumber = phone;
                f.status = "NEW";
                f.uid = o.uid;
                refunds.add(f);
            }
        }
        o.orderStatus = "COMPLETED";
        message(null, o.uid, "SALEPAY".equals(channel) ? "激活码兑换成功" : "订单支付成功",
                "订单" + o.oid + "（" + o.items.get(0).productName + "）已完成，套餐已开通。");
    }

    static String spec(Item it, String fid) {
        if (it.specs != null) for (Spec s : it.specs) if (fid.equals(s.fid)) return s.value;
        return null;
    }

    /** A plan from the product's template; it starts when the user's last unexpired plan ends. */
    void provision(Order o, Product p) {
        long start = now();
        for (Plan q : plans) if (q.uid.equals(o.uid) && q.expireAt > start) start = q.expireAt;
        Plan plan = new Plan();
        plan.uid = o.uid;
        plan.oid = o.oid;
        plan.productName = p.name;
        plan.bandwidth = p.bandwidth;
        plan.flowQuota = p.flowQuota;
        plan.timeQuota = p.timeQuota;
        plan.duration = p.durationDays;
        plan.startAt = start;
        plan.expireAt = start + p.durationDays * 86400000L;
        plans.add(plan);
    }

    /** The user's plans not yet expired, in the order they run. */
    List<Plan> livePlans(String uid) {
        List<Plan> list = new ArrayList<>();
        for (Plan p : plans) if (p.uid.equals(uid) && p.expireAt > now()) list.add(p);
        list.sort((a, b) -> Long.compare(a.startAt, b.startAt));
        return list;
    }

    Refund refund(String oid) {
        for (Refund f : refunds) if (f.oid.equals(oid)) return f;
        return null;
    }

    /** The refund service's verdict on a fee return (PROCESSING, SUCCESS, FAILURE with a reason, REJECTED, OVER). */
    public synchronized Refund setRefundStatus(String oid, String status, String reason) {
        Refund f = refund(oid);
        if (f == null) throw new IllegalArgumentException("no refund for order " + oid);
        f.status = status;
        f.failReason = "FAILURE".equals(status) || "REJECTED".equals(status) ? reason : null;
        message(null, f.uid, "返话费进度", "订单" + oid + "的返话费状态：" + status + (f.failReason == null ? "" : "，" + f.failReason));
        return f;
    }

    // ---- sessions, logs, messages

    AuthLog authLog(String uid, String operatorType, String result, String reason) {
        AuthLog l = new AuthLog();
        l.uid = uid;
        l.at = now();
        l.device = "mobile";
        l.operatorType = operatorType;
        l.result = result;
        l.reason = reason;
        l.mac = "02:00:00:" + uid.substring(0, 2) + ":" + uid.substring(2, 4) + ":" + uid.substring(4, 6);
        l.nasIp = "vpn-cmcc.campus.example";
        l.nasPort = "500";
        l.udpIp = "vpn-cmcc.campus.example";
        l.nasPortId = "vpn/" + uid.substring(0, 8);
        authLogs.add(l);
        return l;
    }

    /**
     * A dial attempt on the campus network (the dial server can't be had): accepted with the right password and a
     * running plan, which then goes online and has usageKb taken off its flow.
     */
    public synchronized AuthLog dial(String username, String password, long usageKb) {
        User u = userByLogin(username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        if (!u.passwordHash.equals(hash(u.uid, password))) {
            return authLog(u.uid, "authentication", "Access-Reject", "invalid username or password");
        }
        List<Plan> live = livePlans(u.uid);
        if (live.isEmpty() || live.get(0).startAt > now()) {
            return authLog(u.uid, "authentication", "Access-Reject", "No billing plan subscription");
        }
        live.get(0).used += usageKb;
        online.add(u.uid);
        return authLog(u.uid, "authentication", "Access-Accept", null);
    }

    /** A message for a school (null: every school) and a user (null: everyone there). */
    public synchronized Message message(String ou, String uid, String title, String content) {
        Message m = new Message();
        m.ou = ou;
        m.uid = uid;
        m.title = title;
        m.content = content;
        m.create_at = nowSeconds();
        messages.add(m);
        return m;
    }
}
