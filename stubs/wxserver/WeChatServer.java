// Stand-in for WeChat's sign-in server (the two OAuth calls an app makes): a plain HTTP server on 127.0.0.1
// that answers for the users a test registers with addUser. Nothing leaves this machine.
package wxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatServer {

    /** code -> the user's info as /sns/userinfo answers it. */
    private final Map<String, JSONObject> usersByCode = new ConcurrentHashMap<>();
    private final Map<String, String[]> tokensByCode = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    /** Path and query of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public void addUser(String code, String openid, String nickname, String headimgurl, String unionid) {
        try {
            usersByCode.put(code, new JSONObject().put("openid", openid).put("nickname", nickname)
                    .put("headimgurl", headimgurl).put("unionid", unionid));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", ex -> handle(ex, "/sns/oauth2/access_token"));
        server.createContext("/sns/userinfo", ex -> handle(ex, "/sns/userinfo"));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex, String expectedPath) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        int status = 200;
        String body;
        try {
            if (!"GET".equals(ex.getRequestMethod()) || !path.equals(expectedPath)) {
                status = 404;
                body = error(-1, "no such call");
            } else {
                Map<String, String> q = parse(query);
                body = expectedPath.endsWith("access_token") ? accessToken(q.get("code")) : userInfo(q);
            }
        } catch (JSONException e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String accessToken(String code) throws JSONException {
        JSONObject user = code == null ? null : usersByCode.get(code);
        if (user == null) {
            return error(40029, "invalid code");
        }
        // WeChat accepts a code only once, but here the same code can be exchanged again and gives
        // back the same token pair each time.
        String[] tokens = tokensByCode.computeIfAbsent(code, c -> new String[] {newToken(), newToken()});
        usersByToken.put(tokens[0], user);
        // expires_in claims 7200 seconds, but tokens here never expire, unlike WeChat's.
        return new JSONObject().put("access_token", tokens[0]).put("expires_in", 7200).put("refresh_token", tokens[1])
                .put("openid", user.optString("openid")).put("scope", "snsapi_userinfo")
                .put("unionid", user.optString("unionid")).toString();
    }

    private String userInfo(Map<String, String> q) throws JSONException {
        JSONObject user = q.get("access_token") == null ? null : usersByToken.get(q.get("access_token"));
        if (user == null) {
            return error(40001, "invalid credential, access_token is invalid");
        }
        // Only the four fields given to addUser come back; WeChat's answer also carries fields
        // such as sex, province, city, country and privilege.
        return user.optString("openid").equals(q.get("openid")) ? user.toString() : error(40003, "invalid openid");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String error(int code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg).toString();
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }
}
