/*
 * Stand-in for the SDK's back-end server: in memory, on 127.0.0.1, for tests and the example.
 *
 * POST /sdkapi.php takes the form field "params" = CryptoUtils.encode(json), picks the action by
 * the json's "ac" and answers CryptoUtils.encode({code, msg, ...}); code 1 = done, 0 = refused.
 * POST /statistics.php keeps the posted form fields and answers plain json.
 */
package backend;

import com.dalvotia.util.CryptoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public class SdkServer {

    /** Field names of ResultInit, answered by htg_getloginkey from {@link #initFlags}. */
    public static final String[] INIT_FLAG_NAMES = {"moreapp", "manage", "paylog", "pack",
            "oneregister", "phoneregister", "kefu", "shimingrenzheng", "isbandingphone",
            "iscommission", "gonggaostatus", "gonggaourl", "closereg", "closepay", "closelogin",
            "isshare"};

    /** Flags for htg_getloginkey, keyed by ResultInit field name; unset flags are left out. */
    public final Map<String, String> initFlags = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Actions that need the caller's account (found by sessionid, else uid, else username). */
    private static final Set<String> SESSION_ACTIONS = new HashSet<>(Arrays.asList("htg_bindaccount",
            "htg_changepassword", "htg_idcard", "htg_getuserinfo", "htg_getshareinfo", "htg_getcommissioninfo"));

    /** When true, /statistics.php answers {"code":0,"msg":"error"}. */
    public volatile boolean failStatistics;

    private static final class Account {
        String uid, username, password, sessionid, phone, realname, idcard;
        String isshiming = "0", openid, unionid, remark = "";
    }

    private final List<Account> accounts = new ArrayList<>();
    /**
     * SMS codes exist only in this map: htg_checkcode stores a fresh six-digit code here, and only
     * codeFor hands it out. No message is sent anywhere, even though the reply says the code was
     * sent. A newer code for the same phone replaces the older one.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * WeChat is never asked to check anything. htg_wxoauthlogin accepts only codes put here by
     * addWeChatCode, and removes each code on its first use.
     */
    private final Map<String, String[]> weChatCodes = new HashMap<>();
    /**
     * No payment service is asked either: an order counts as paid only after markPaid has named
     * it.
     */
    private final Set<String> paidOrders = new HashSet<>();
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private Map<String, String> lastRole;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    // start/stop do not take the lock of the handlers: stop() waits for the handler thread.
    private volatile HttpServer server;

    /** Binds to 127.0.0.1 on a free port and starts serving. */
    public SdkServer start() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/sdkapi.php", exchange -> serve(exchange, true));
        s.createContext("/statistics.php", exchange -> serve(exchange, false));
        s.start();
        server = s;
        return this;
    }

    /** "http://127.0.0.1:PORT/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        HttpServer s = server;
        if (s != null) {
            s.stop(0);
        }
    }

    /** The last SMS code htg_checkcode made for this phone, or null. */
    public synchronized String codeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Lets htg_wxoauthlogin accept this authorization code (once) for the given WeChat user. */
    public synchronized void addWeChatCode(String code, String openid, String unionid) {
        weChatCodes.put(code, new String[]{openid, unionid});
    }

    /** Marks an order paid, so htg_chkorder answers code 1 for it. */
    public synchronized void markPaid(String cporderid) {
        paidOrders.add(cporderid);
    }

    /** Posted statistics events, oldest first, each the form fields as sent. */
    public List<Map<String, String>> events() {
        return events;
    }

    /** The fields of the last htg_roleinfo request (without ac), or null. */
    public synchronized Map<String, String> lastRole() {
        return lastRole;
    }

    /** Creates an account directly; returns its uid. */
    public synchronized String addAccount(String username, String password) {
        return newAccount(username, password).uid;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange, boolean api) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals(api ? "/sdkapi.php" : "/statistics.php")) {
                send(exchange, 404, "not found", "text/plain");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "POST only", "text/plain");
            } else {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                send(exchange, 200, api ? handleApi(form) : handleStatistics(form), api ? "text/plain" : "application/json");
            }
        } catch (Exception e) {
            send(exchange, 500, "server error: " + e.getClass().getSimpleName(), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private synchronized String handleStatistics(Map<String, String> form) {
        events.add(Collections.unmodifiableMap(form));
        return failStatistics ? "{\"code\":0,\"msg\":\"error\"}" : "{\"code\":1,\"msg\":\"ok\"}";
    }

    private synchronized String handleApi(Map<String, String> form) throws IOException {
        String params = form.get("params");
        JsonObject reply = params == null || params.isEmpty()
                ? fail("参数错误")
                : dispatch(JsonParser.parseString(CryptoUtils.decode(params)).getAsJsonObject());
        return CryptoUtils.encode(reply.toString());
    }

    // ---- actions ----

    private JsonObject dispatch(JsonObject req) {
        String ac = str(req, "ac");
        JsonObject user = req.has("userInfo") && req.get("userInfo").isJsonObject()
                ? req.getAsJsonObject("userInfo") : new JsonObject();
        if (ac == null) return fail("未知操作");
        Account me = bySession(req);
        if (me == null && SESSION_ACTIONS.contains(ac)) return fail("登录已失效，请重新登录");
        switch (ac) {
            case "htg_reg": {
                String name = str(user, "username"), password = str(user, "password");
                if (isEmpty(name) || isEmpty(password)) return fail("用户名和密码不能为空");
                if (byName(name) != null) return fail("用户名已存在");
                return loginReply(newAccount(name, password), "注册成功", true);
            }
            case "htg_phonereg": {
                String phone = str(user, "phone");
                if (!isPhone(phone)) return fail("手机号码格式错误");
                if (!codeMatches(phone, str(user, "code"))) return fail("验证码错误");
                if (byName(phone) != null) return fail("用户名已存在");
                Account a = newAccount(phone, randomText(8));
                a.phone = phone;
                return loginReply(a, "注册成功", true);
            }
            case "htg_login": {
                Account a = byName(str(user, "username"));
                String password = str(user, "password");
                if (a == null || password == null || !password.equals(a.password)) return fail("用户名或密码错误");
                return loginReply(a, "登录成功", false);
            }
            case "htg_touristlogin":
                return loginReply(newAccount(freeName("yk"), randomText(8)), "登录成功", true);
            case "htg_checkcode": {
                String phone = str(req, "phone");
                if (!isPhone(phone)) return fail("手机号码格式错误");
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok("验证码已发送");
            }
            case "htg_phonelogin": {
                String phone = str(user, "phone");
                if (!codeMatches(phone, str(user, "code"))) return fail("验证码错误");
                Account a = byPhone(phone);
                if (a == null) return fail("该手机号未注册");
                return loginReply(a, "登录成功", false);
            }
            case "htg_bindaccount": {
                String phone = str(req, "phone");
                String code = str(req, "checkcode") != null ? str(req, "checkcode") : str(req, "code");
                String bindtype = str(req, "bindtype");
                if (!isPhone(phone)) return fail("手机号码格式错误");
                if (!codeMatches(phone, code)) return fail("验证码错误");
                if ("1".equals(bindtype)) {
                    Account other = byName(phone);
                    if (other != null && other != me) return fail("该手机号已被绑定");
                    me.phone = phone;
                    return ok("绑定成功");
                } else if ("2".equals(bindtype)) {
                    if (!phone.equals(me.phone)) return fail("该手机号未绑定此帐号");
                    me.phone = null;
                    return ok("解绑成功");
                }
                return fail("参数错误");
            }
            case "htg_reset": {
                String phone = str(req, "phone"), password = str(req, "password");
                if (!codeMatches(phone, str(req, "checkcode"))) return fail("验证码错误");
                Account a = byPhone(phone);
                if (a == null) return fail("该手机号未绑定帐号");
                if (isEmpty(password)) return fail("新密码不能为空");
                a.password = password;
                JsonObject r = ok("密码重置成功");
                r.addProperty("username", a.username);
                return r;
            }
            case "htg_changepassword": {
                String old = str(req, "oldpassword"), password = str(req, "password");
                if (old == null || !old.equals(me.password)) return fail("原密码错误");
                if (isEmpty(password)) return fail("新密码不能为空");
                me.password = password;
                return ok("密码修改成功");
            }
            case "htg_idcard": {
                String realname = str(req, "realname"), idcard = str(req, "idcard");
                if (isEmpty(realname) || isEmpty(idcard)) return fail("请填写真实姓名和身份证号");
                me.realname = realname;
                me.idcard = idcard;
                me.isshiming = "1";
                return ok("实名认证成功");
            }
            case "htg_getuserinfo": {
                JsonObject r = ok("ok");
                r.addProperty("realname", orEmpty(me.realname));
                r.addProperty("idcard", orEmpty(me.idcard));
                return r;
            }
            case "htg_wxlogin": {
                String wxid = str(user, "wxid"), openid = str(user, "nickname");
                Account a = byName(wxid);
                if (a == null || isEmpty(openid) || !openid.equals(a.openid)) return fail("微信帐号不存在");
                return loginReply(a, "登录成功", false);
            }
            case "htg_wxoauthlogin": {
                String[] wx = weChatCodes.remove(orEmpty(str(user, "code")));
                if (wx == null) return fail("微信授权失败");
                for (Account a : accounts) {
                    if (wx[0] != null && wx[0].equals(a.openid)) return loginReply(a, "登录成功", false);
                }
                Account a = newAccount(freeName("wx"), randomText(8));
                a.openid = wx[0];
                a.unionid = wx[1];
                a.remark = "2";
                return loginReply(a, "登录成功", true);
            }
            case "htg_logout":
                if (me != null) me.sessionid = null;
                return ok("注销成功");
            case "htg_roleinfo": {
                Map<String, String> role = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    if (!e.getKey().equals("ac") && e.getValue().isJsonPrimitive()) role.put(e.getKey(), e.getValue().getAsString());
                }
                lastRole = Collections.unmodifiableMap(role);
                return ok("ok");
            }
            case "htg_getloginkey": {
                JsonObject r = ok("ok");
                for (String flag : INIT_FLAG_NAMES) {
                    String value = initFlags.get(flag);
                    if (value != null) r.addProperty(flag, value);
                }
                return r;
            }
            case "htg_getshareinfo":
            case "htg_getcommissioninfo": {
                JsonObject r = ok("ok");
                r.addProperty("intro", "邀请好友一起来玩");
                r.addProperty("url", getBaseUrl() + "share?uid=" + me.uid);
                if (ac.equals("htg_getcommissioninfo")) r.addProperty("amount", "0.00");
                return r;
            }
            case "htg_chkorder": {
                String order = str(req, "cporderid");
                return order != null && paidOrders.contains(order) ? ok("支付成功") : fail("订单未支付");
            }
            default:
                return fail("未知操作");
        }
    }

    // ---- helpers ----

    private Account newAccount(String username, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        accounts.add(a);
        return a;
    }

    /** A generated user name nobody has yet: prefix and six digits. */
    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (byName(name) != null);
        return name;
    }

    /** By username, or by bound phone. */
    private Account byName(String nameOrPhone) {
        if (isEmpty(nameOrPhone)) return null;
        for (Account a : accounts) {
            if (nameOrPhone.equals(a.username)) return a;
        }
        return byPhone(nameOrPhone);
    }

    private Account byPhone(String phone) {
        if (isEmpty(phone)) return null;
        for (Account a : accounts) {
            if (phone.equals(a.phone)) return a;
        }
        return null;
    }

    /** The request's account: by sessionid, else by uid, else by username. */
    private Account bySession(JsonObject req) {
        String session = str(req, "sessionid"), uid = str(req, "uid");
        for (Account a : accounts) {
            if (!isEmpty(session) ? session.equals(a.sessionid) : uid != null && uid.equals(a.uid)) return a;
        }
        return isEmpty(session) && isEmpty(uid) ? byName(str(req, "username")) : null;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private JsonObject loginReply(Account a, String msg, boolean isNew) {
        a.sessionid = randomText(32);
        JsonObject r = ok(msg);
        r.addProperty("uid", a.uid);
        r.addProperty("username", a.username);
        r.addProperty("password", a.password);
        r.addProperty("sessionid", a.sessionid);
        r.addProperty("userphone", orEmpty(a.phone));
        r.addProperty("isshiming", a.isshiming);
        r.addProperty("openid", orEmpty(a.openid));
        r.addProperty("unionid", orEmpty(a.unionid));
        r.addProperty("remark", a.remark);
        r.addProperty("isnew", isNew ? "1" : "0");
        return r;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static JsonObject ok(String msg) { return reply(1, msg); }

    private static JsonObject fail(String msg) { return reply(0, msg); }

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean isPhone(String s) { return s != null && s.matches("1[0-9]{10}"); }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    private static String orEmpty(String s) { return s == null ? "" : s; }
}
