// Stand-in server for local runs and tests; it replaces three outside servers on 127.0.0.1: the SDK's
// API server (api.sdk.example and log.sdk.example, reached through client()), the game's login-check
// server (/loginchecknative) and the game's update-file server (/update/<name> from a folder). Every
// answer is computed from the request and the in-memory state (accounts, tokens, email codes, orders,
// coins, gift codes, notices, event logs). It is also a billing stand-in: orders stay unpaid until a
// test marks them paid through the plain Java methods below.
package com.qualevel.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    private final HttpServer server;
    private final File updateDir;
    private final String base;
    private final Random random = new Random();

    // start-up configuration
    private final Map<String, Object> initSettings = new LinkedHashMap<>();
    private final List<Map<String, Object>> loginTypes = Arrays.asList(map("login_type_name", "Sign in with Facebook"));
    private final Map<String, Object> giftSwitch = map("enabled", 1, "email", 1, "promotionEx", 1, "rating", 1);
    private final Set<String> promotionCodes = new HashSet<>(Arrays.asList("WELCOME", "SUMMER"));
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<Map<String, Object>> allPayChannels = Arrays.asList(
            map("channel_code", "google", "code", "google_pay", "name", "Google Play"),
            map("channel_code", "coin", "code", "coin_pay", "name", "Platform Coin"),
            map("channel_code", "catappult", "code", "catappult_pay", "name", "AppCoins Wallet",
                    "ext", map("package_name", "com.appcoins.wallet")));
    private List<Map<String, Object>> payChannels = allPayChannels;
    private int defaultPriceCents = 99;
    private int ratingAfterLogins = 2;
    private int officialState = 1;
    private String auditVersion;
    private long interceptionEnd;
    private long interceptionOpenTime;
    private boolean ordersPaid;

    // state
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private final List<String> logins = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private int nextAccid = 100001;
    private int nextNoticeId = 1;
    private int nextOrder = 1;

    private static class User {
        String accid, account, password, nickname, email, channel;
        int coins, logins;
        boolean rated, emailVerified;
        final List<Map<String, Object>> gifts = new ArrayList<>();
        final List<Map<String, Object>> coinLog = new ArrayList<>();
        final Set<String> promotions = new HashSet<>();
    }

    private static class Order {
        String id, cpOrderId, goodsId, payCode, time;
        User user;
        int cents;
        boolean paid;
    }

    /** An error answer: code != 0 with a readable msg. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(1, msg);
        }
    }

    private StandInServer(int port, File updateDir) throws IOException {
        this.updateDir = updateDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + getPort();
        initSettings.putAll(map("tos_url", base + "/page/tos", "fb_community", base + "/page/community",
                "ignore_fb_auth", 0, "buoy_enable", 1, "fbsdk_report", 1, "hb_interbal", 60));
        addNotice(1, "Welcome! The servers are open.", 1);
        addNotice(2, base + "/page/news", 0);
        server.createContext("/api/", ex -> reply(ex, 200, "application/json", api(ex)));
        server.createContext("/loginchecknative", ex -> reply(ex, 200, "application/json", loginCheck(ex)));
        server.createContext("/update/", this::updateFile);
        server.createContext("/page/", ex -> reply(ex, 200, "text/html; charset=utf-8",
                "<html><body><h1>" + ex.getRequestURI().getPath().substring(6) + "</h1></body></html>"));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), serving /update/ from updateDir. */
    public static StandInServer start(int port, File updateDir) {
        try {
            return new StandInServer(port, updateDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(Integer.getInteger("standin.port", 18080),
                new File(System.getProperty("standin.update", "target/update")));
        System.out.println("stand-in server on " + s.base + ", update files from " + s.updateDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client sending every request to this server, keeping path and query. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Unlike a plain OkHttpClient, which goes to each URL's own host, this swaps scheme,
            // host and port, so https URLs are sent as plain http to 127.0.0.1.
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(getPort()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    // ---- methods for tests ----

    /** true: every order, existing and new, counts as paid; false: new orders stay unpaid. */
    public synchronized void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
        if (paid) {
            for (Order o : orders.values()) {
                pay(o);
            }
        }
    }

    /** Marks one order paid; false when there is no such order. */
    public synchronized boolean markPaid(String sdkOrderId) {
        Order o = orders.get(sdkOrderId);
        if (o != null) {
            pay(o);
        }
        return o != null;
    }

    public synchronized void setCoins(String account, int coins) {
        User u = accounts.get(account);
        u.coinLog.add(map("remark", "balance set", "coin", coins - u.coins, "time", now()));
        u.coins = coins;
    }

    /** The code issued for this email that has not been used yet, else null. */
    public synchronized String lastEmailCode(String email) {
        return emailCodes.get(email);
    }

    /** An interception notice counting down from now; 0 seconds removes it. */
    public synchronized void setInterception(long countdownSeconds, long openTime) {
        interceptionEnd = System.currentTimeMillis() + countdownSeconds * 1000;
        interceptionOpenTime = openTime;
    }

    /** type 1 text, 2 link opened in the browser; popup 0 never, 1 once, 2 at every login. Returns the id. */
    public synchronized int addNotice(int type, String content, int popup) {
        notices.add(map("id", nextNoticeId, "type", type, "content", content, "popup", popup));
        return nextNoticeId++;
    }

    public synchronized void clearNotices() {
        notices.clear();
    }

    /** Changes one /api/setting/init value, e.g. ("ignore_fb_auth", 1). */
    public synchronized void setSetting(String name, Object value) {
        initSettings.put(name, value);
    }

    /** Offers only these channel codes (google, coin, catappult) in this order. */
    public synchronized void setPayChannels(String... channelCodes) {
        payChannels = new ArrayList<>();
        for (String c : channelCodes) {
            allPayChannels.stream().filter(channel -> c.equals(channel.get("channel_code"))).forEach(payChannels::add);
        }
    }

    /** /api/setting/ping answers mode 1 for this version_code, 0 for others. */
    public synchronized void setAuditVersion(String versionCode) {
        auditVersion = versionCode;
    }

    /** accid, account, password, email, channel_code, coins of an account; null when none (or cancelled). */
    public synchronized Map<String, Object> account(String account) {
        User u = accounts.get(account);
        return u == null ? null : map("accid", u.accid, "account", u.account, "password", u.password,
                "email", u.email, "channel_code", u.channel, "coins", u.coins);
    }

    /** Every order in creation order: sdk_order_id, cp_order_id, account, cp_goods_id, pay_code, price, paid. */
    public synchronized List<Map<String, Object>> getOrders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            list.add(map("sdk_order_id", o.id, "cp_order_id", o.cpOrderId, "account", o.user.account,
                    "cp_goods_id", o.goodsId, "pay_code", o.payCode, "price", o.cents / 100.0, "paid", o.paid));
        }
        return list;
    }

    /** /api/event/jlog calls: event, accid, channel_code, content. */
    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    /** Entries uploaded through /api/event/jlogs. */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** "<how>:<account>" per login: how = register, account, facebook, visitor or token. */
    public synchronized List<String> getLogins() {
        return new ArrayList<>(logins);
    }

    /** "<type>:<content>" per /api/operate/ratingPost. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    // ---- HTTP ----

    private String api(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex.getRequestURI().getRawQuery());
        f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            try {
                if (path.equals("/api/order/create")) {
                    Order o = createOrder(f);
                    return GSON.toJson(map("code", 0, "msg", "", "result", o.id,
                            "ext", GSON.toJson(map("balance", o.user.coins, "price", o.cents / 100.0))));
                }
                return GSON.toJson(map("code", 0, "msg", "", "data", handle(path, f)));
            } catch (Fail e) {
                return GSON.toJson(map("code", e.code, "msg", e.getMessage()));
            }
        }
    }

    private Object handle(String path, Map<String, String> f) {
        switch (path) {
            case "/api/setting/init":
                return initSettings;
            case "/api/operate/intercaption":
                return map("countdown", Math.max(0, (interceptionEnd - System.currentTimeMillis() + 999) / 1000),
                        "open_time", interceptionOpenTime);
            case "/api/setting/ping":
                return f.getOrDefault("version_code", "").equals(auditVersion) ? 1 : 0;
            case "/api/user/tmp/web/token":
                return map("state", officialState, "url", base + "/page/official?uid=" + user(f).accid);
            case "/api/setting/loginType":
                return loginTypes;
            case "/api/user/menu":
                return menu(user(f));
            case "/api/user/login":
                return login(f);
            case "/api/user/uinfo":
                return issue(user(f), f.get("token"), "token", false);
            case "/api/user/register": {
                String account = f.getOrDefault("account", "");
                check(!account.isEmpty() && !f.getOrDefault("password", "").isEmpty(), "account and password are required");
                check(!accounts.containsKey(account), "account already exists");
                return issue(newUser(account, f.get("password"), account, "account"), newToken(), "register", true);
            }
            case "/api/logout":
                tokens.remove(f.get("token"));
                return "";
            case "/api/user/emailSend":
                sendEmailCode(f.get("type"), f.get("email"));
                return "";
            case "/api/user/emailSendSelf": {
                User u = user(f);
                check(u.email != null, "no email is bound to this account");
                check(u.email.equals(f.get("email")), "this is not the bound email");
                issueCode(u.email);
                return "";
            }
            case "/api/user/emailBind": {
                User u = user(f);
                checkFreeEmail(f.get("email"), u);
                checkCode(f.get("email"), f.get("code"));
                u.email = f.get("email");
                if (!f.getOrDefault("password", "").isEmpty()) {
                    u.password = f.get("password");
                }
                gift(u, 1);
                return "";
            }
            case "/api/phone/isCheck": {
                User u = user(f);
                check(u.email != null && u.email.equals(f.get("email")), "this is not the bound email");
                checkCode(u.email, f.get("code"));
                checkPassword(u, f.get("password"));
                u.emailVerified = true;
                return "";
            }
            case "/api/user/emailRebind": {
                User u = user(f);
                check(u.email == null || u.emailVerified, "verify the bound email first");
                checkFreeEmail(f.get("email"), u);
                checkCode(f.get("email"), f.get("code"));
                u.email = f.get("email");
                u.emailVerified = false;
                return "";
            }
            case "/api/user/resetPwd": {
                User u = byEmail(f.get("email"));
                check(u != null, "this email is not bound to any account");
                checkCode(u.email, f.get("code"));
                u.password = f.get("password");
                return "";
            }
            case "/api/user/changePwd": {
                User u = user(f);
                checkPassword(u, f.get("old_password"));
                u.password = f.get("password");
                return "";
            }
            case "/api/user/accCancel": {
                User u = accounts.get(f.getOrDefault("account", ""));
                check(u != null, "account not found");
                checkPassword(u, f.get("password"));
                accounts.remove(u.account);
                tokens.values().removeIf(t -> t == u);
                return "";
            }
            case "/api/operate/giftCodeSwitch":
                return giftSwitch;
            case "/api/operate/giftCode":
                return user(f).gifts;
            case "/api/operate/promotionEx": {
                User u = user(f);
                String code = f.getOrDefault("code", "");
                check(promotionCodes.contains(code), "unknown promotion code");
                check(u.promotions.add(code), "promotion code already redeemed");
                return map("code", gift(u, 2));
            }
            case "/api/order/payChannel": {
                User u = user(f);
                return map("balance", u.coins, "amount", priceCents(f.get("cp_goods_id")), "list", payChannels);
            }
            case "/api/order/queryBatch": {
                List<Object> list = new ArrayList<>();
                for (String id : f.getOrDefault("sdk_order_id", "").split(",")) {
                    Order o = orders.get(id);
                    list.add(o == null ? map("sdk_order_id", id, "pay_suc", 0, "remove_flag", 1)
                            : map("sdk_order_id", id, "pay_suc", o.paid ? 1 : 0, "name", o.goodsId,
                            "currency", "USD", "amount", o.cents / 100.0, "remove_flag", 0));
                }
                return list;
            }
            case "/api/order/check": {
                Order o = orders.get(f.getOrDefault("sdk_order_id", ""));
                check(o != null && o.cpOrderId.equals(f.get("cp_order_id")), "order not found");
                if (!o.paid) {
                    throw new Fail(2, "order not paid");
                }
                return "";
            }
            case "/api/order/record": {
                User u = user(f);
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.user == u && o.paid) {
                        list.add(map("order_id", o.id, "name", o.goodsId,
                                "amount", String.format("%.2f", o.cents / 100.0), "time", o.time));
                    }
                }
                return list;
            }
            case "/api/getPlatformCurrency":
                return user(f).coins;
            case "/api/operate/coinLog":
                return user(f).coinLog;
            case "/api/operate/notice":
                return notices;
            case "/api/operate/rating": {
                User u = user(f);
                return map("popup", !u.rated && u.logins >= ratingAfterLogins ? 1 : 0);
            }
            case "/api/operate/ratingPost": {
                User u = user(f);
                feedback.add(f.get("type") + ":" + f.get("content"));
                u.rated = true;
                gift(u, 3);
                return "";
            }
            case "/api/event/jlog":
                events.add(map("event", f.get("event"), "accid", f.get("accid"),
                        "channel_code", f.get("channel_code"), "content", f.get("content")));
                return "";
            case "/api/event/jlogs":
                for (JsonElement e : JsonParser.parseString(f.getOrDefault("logs", "[]")).getAsJsonArray()) {
                    logs.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
                return "";
            default:
                throw new Fail(404, "unknown api " + path);
        }
    }

    private String loginCheck(HttpExchange ex) {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        synchronized (this) {
            User u = tokens.get(q.getOrDefault("sessionToken", ""));
            if (u == null || !u.accid.equals(q.get("uid"))) {
                return GSON.toJson(map("code", 1, "msg", "login check failed: invalid uid or session token"));
            }
            return GSON.toJson(map("code", 0, "msg", "", "data", map("uid", u.accid, "account", u.account)));
        }
    }

    private void updateFile(HttpExchange ex) throws IOException {
        File file = new File(updateDir, ex.getRequestURI().getPath().substring("/update/".length()));
        if (!file.isFile()) {
            reply(ex, 404, "text/plain", "not found");
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- logic ----

    private User user(Map<String, String> f) {
        User u = tokens.get(f.getOrDefault("token", ""));
        check(u != null, "unknown token, please log in again");
        return u;
    }

    private Object login(Map<String, String> f) {
        String type = f.getOrDefault("login_type", "");
        String account = f.getOrDefault("account", "");
        switch (type) {
            case "account": {
                User u = accounts.get(account);
                check(u != null, "account not found");
                checkPassword(u, f.get("password"));
                return issue(u, newToken(), type, false);
            }
            case "facebook": {
                String userId = f.getOrDefault("password", "").split("\\.")[0];
                check(!userId.isEmpty(), "invalid facebook token");
                return loginOrCreate("fb_" + userId, "FB" + userId.substring(0, Math.min(6, userId.length())), type);
            }
            case "visitor":
                check(!account.isEmpty(), "missing device id");
                return loginOrCreate("visitor_" + account, null, type);
            default:
                throw new Fail(1, "unknown login type " + type);
        }
    }

    private Object loginOrCreate(String account, String nickname, String type) {
        User u = accounts.get(account);
        boolean created = u == null;
        if (created) {
            u = newUser(account, "", nickname, type);
        }
        return issue(u, newToken(), type, created);
    }

    private User newUser(String account, String password, String nickname, String channel) {
        User u = new User();
        u.accid = String.valueOf(nextAccid++);
        u.account = account;
        u.password = password;
        u.nickname = nickname != null ? nickname : "Guest" + u.accid;
        u.channel = channel;
        accounts.put(account, u);
        return u;
    }

    /** Logs u in with this session token, answered as UserInfo. */
    private Map<String, Object> issue(User u, String token, String how, boolean created) {
        tokens.put(token, u);
        u.logins++;
        logins.add(how + ":" + u.account);
        return map("accid", u.accid, "account", u.account, "password", u.password, "token", token,
                "nickname", u.nickname, "email", u.email, "channel_code", u.channel,
                "customer_service", base + "/page/service", "first_login", created ? 1 : 0);
    }

    private List<Object> menu(User u) {
        List<Object> list = new ArrayList<>();
        if (!u.password.isEmpty()) {
            list.add(map("login_type_name", "update password"));
        }
        list.add(map("login_type_name", u.email == null ? "bind email" : "(bound)bind email"));
        list.add(map("login_type_name", "recharge record"));
        list.add(map("login_type_name", "Gift Pack Center"));
        list.add(map("login_type_name", "account cancel"));
        return list;
    }

    private void checkPassword(User u, String password) {
        check(u.password.equals(password), "wrong password");
    }

    private User byEmail(String email) {
        for (User u : accounts.values()) {
            if (u.email != null && u.email.equals(email)) {
                return u;
            }
        }
        return null;
    }

    private void checkFreeEmail(String email, User self) {
        User owner = byEmail(email);
        check(owner == null || owner == self, "this email is bound to another account");
    }

    /** type "2" (find password) needs a bound email; the others a free one. */
    private void sendEmailCode(String type, String email) {
        check(email != null && email.contains("@"), "invalid email");
        if ("2".equals(type)) {
            check(byEmail(email) != null, "this email is not bound to any account");
        } else {
            check(byEmail(email) == null, "this email is already bound");
        }
        issueCode(email);
    }

    private void issueCode(String email) {
        emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
    }

    private void checkCode(String email, String code) {
        check(code != null && code.equals(emailCodes.get(email)), "wrong email code");
        emailCodes.remove(email);
    }

    /** Gives u a gift code for the event (1 bind email, 2 promotion, 3 rating); bind and rating only once. */
    private String gift(User u, int event) {
        for (Map<String, Object> g : u.gifts) {
            if (event != 2 && g.get("event").equals(event)) {
                return (String) g.get("code");
            }
        }
        String code = newToken().substring(0, 10).toUpperCase();
        u.gifts.add(map("event", event, "code", code));
        return code;
    }

    /** Price in cents: the trailing number of the goods id (gem_499 -> 4.99), else defaultPriceCents. */
    private int priceCents(String goodsId) {
        Matcher m = TRAILING_NUMBER.matcher(goodsId == null ? "" : goodsId);
        return m.find() ? Integer.parseInt(m.group(1)) : defaultPriceCents;
    }

    private Order createOrder(Map<String, String> f) {
        User u = user(f);
        String payCode = f.getOrDefault("pay_code", "");
        Map<String, Object> channel = payChannels.stream().filter(c -> payCode.equals(c.get("code"))).findFirst().orElse(null);
        check(channel != null, "unknown pay channel " + payCode);
        String quantity = f.getOrDefault("quantity", "1");
        Order o = new Order();
        o.cents = priceCents(f.get("cp_goods_id")) * (quantity.matches("\\d+") ? Math.max(1, Integer.parseInt(quantity)) : 1);
        check(!"coin".equals(channel.get("channel_code")) || u.coins >= o.cents, "not enough platform coins");
        o.id = "SO" + System.currentTimeMillis() + nextOrder++;
        o.cpOrderId = f.getOrDefault("cp_order_id", "");
        o.goodsId = f.get("cp_goods_id");
        o.payCode = payCode;
        o.user = u;
        o.time = now();
        orders.put(o.id, o);
        if (ordersPaid) {
            pay(o);
        }
        return o;
    }

    /** Coin orders take their price from the balance when paid. */
    private void pay(Order o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        if (o.payCode.equals("coin_pay")) {
            o.user.coins -= o.cents;
            o.user.coinLog.add(map("remark", "pay " + o.goodsId, "coin", -o.cents, "time", now()));
        }
    }

    // ---- helpers ----

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
