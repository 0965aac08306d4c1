/*
 * STAND-IN for the store back-end of the com.garrilin.zcbbbstore screens (web apps czbbb, order and
 * wx, the mnt web login, the version file and the pictures), seeded from stubs/data/store.json and
 * stubs/data/pics. Calls are POST /<webapp>/czbbb.action?method=N with the form field data (JSON),
 * answered {"ret":..,"msg":..,"data":..} in compact JSON; ret 1 is success, ret 0 "not logged in".
 * Each web app keeps its own session (cookie JSESSIONID on its path). SMS codes are not sent
 * anywhere: the stand-in gateway keeps the last text per number, read with
 * GET /czbbb/sms.outbox?telephone=N.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class StoreApi {

    interface Method {
        /** Answers one call; user is the session's staff member (null for the methods open without login). */
        Object call(JSONObject user, JSONObject data) throws Exception;
    }

    static final String DATA_DIR = System.getProperty("stubs.data", "stubs/data");

    final Map<String, JSONObject> staff = new ConcurrentHashMap<>();
    private final JSONObject version;
    /** web app -> session id -> login id */
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    /** "webapp:method" -> handler; open ones need no session. Other store modules add theirs. */
    final Map<String, Method> open = new HashMap<>();
    final Map<String, Method> methods = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StoreApi() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(DATA_DIR, "store.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("staff")) {
            JSONObject u = (JSONObject) o;
            staff.put(u.getString("loginId"), u);
        }
        version = seed.getJSONObject("version");
        open.put("czbbb:3", (u, d) -> sendVerifyNo(d));
        open.put("czbbb:4", (u, d) -> resetPassword(d));
        methods.put("czbbb:12", (u, d) -> ok("", u.getJSONObject("storeInfo")));
    }

    static StoreApi register(StandInServer server) throws IOException {
        StoreApi api = new StoreApi();
        for (String app : new String[] {"czbbb", "order", "wx"}) {
            api.sessions.put(app, new ConcurrentHashMap<>());
            server.handle("/" + app + "/czbbb.action", ex -> api.action(ex, app));
        }
        server.handle("/czbbb/sms.outbox", api::smsOutbox);
        server.handle("/order/getSysDate.action", ex -> StandInServer.json(ex, ok("", System.currentTimeMillis())));
        server.handle("/apks/storeVersion.txt", api::versionFile);
        api.sessions.put("mnt", new ConcurrentHashMap<>());
        server.handle("/test.jsp", api::mntTest);
        server.handle("/userLogin", api::mntLogin);
        server.handle("/pics/", ex -> StandInServer.file(ex, new File(DATA_DIR, "pics"), "/pics/"));
        return api;
    }

    private void action(HttpExchange ex, String app) throws IOException {
        String method = query(ex.getRequestURI().getRawQuery()).get("method");
        Map<String, String> form = query(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8));
        JSONObject data = form.get("data") == null ? new JSONObject() : JSON.parseObject(form.get("data"));
        if ("1000".equals(method)) {
            login(ex, app, data);
            return;
        }
        try {
            Method m = open.get(app + ":" + method);
            if (m != null) {
                StandInServer.json(ex, m.call(null, data));
                return;
            }
            String loginId = sessions.get(app).get(String.valueOf(sessionId(ex)));
            if (loginId == null) {
                StandInServer.json(ex, result(0, "未登录或登录已超时", null));
                return;
            }
            m = methods.get(app + ":" + method);
            StandInServer.json(ex, m == null ? result(-2, "不支持的方法" + method, null) : m.call(staff.get(loginId), data));
        } catch (Exception e) {
            StandInServer.json(ex, result(-1, "服务器错误: " + e, null));
        }
    }

    private void login(HttpExchange ex, String app, JSONObject data) throws IOException {
        JSONObject u = staff.get(String.valueOf(data.getString("loginId")));
        if (u == null || !u.getString("password").equals(data.getString("password"))) {
            StandInServer.json(ex, result(2, "帐号或密码错误", null));
            return;
        }
        String sid = newSession(app, u.getString("loginId"));
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/" + app);
        JSONObject info = u.clone();
        info.remove("telephone");
        StandInServer.json(ex, ok("登录成功", info));
    }

    private Object sendVerifyNo(JSONObject data) {
        String tel = data.getString("telephone");
        if (staffByPhone(tel) == null) {
            return result(2, "该手机号码未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        smsOutbox.put(tel, "您的验证码是" + code + "，请勿告诉他人。");
        return ok("验证码已发送，请注意查收短信", null);
    }

    private Object resetPassword(JSONObject data) {
        String tel = data.getString("telephone");
        String code = smsCodes.get(String.valueOf(tel));
        JSONObject u = staffByPhone(tel);
        if (u == null || code == null || !code.equals(data.getString("verifyNo"))) {
            return result(2, "验证码错误", null);
        }
        if (data.getString("password") == null || data.getString("password").isEmpty()) {
            return result(2, "密码不能为空", null);
        }
        smsCodes.remove(tel);
        u.put("password", data.getString("password"));
        return ok("密码修改成功", null);
    }

    private JSONObject staffByPhone(String tel) {
        for (JSONObject u : staff.values()) {
            if (u.getString("telephone").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private void smsOutbox(HttpExchange ex) throws IOException {
        String text = smsOutbox.get(String.valueOf(query(ex.getRequestURI().getRawQuery()).get("telephone")));
        StandInServer.send(ex, text == null ? 404 : 200, "text/plain; charset=utf-8", text == null ? "" : text);
    }

    private void versionFile(HttpExchange ex) throws IOException {
        JSONObject v = new JSONObject(true);
        v.put("verCode", version.getString("verCode"));
        v.put("forceUpdate", version.getBooleanValue("forceUpdate"));
        v.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + version.getString("apk"));
        StandInServer.send(ex, 200, "text/plain; charset=utf-8", v.toJSONString());
    }

    /** The mnt web app's session check: a short answer when logged in, else its login page (over 1000 chars). */
    private void mntTest(HttpExchange ex) throws IOException {
        StandInServer.readBody(ex);
        if (sessions.get("mnt").containsKey(String.valueOf(sessionId(ex)))) {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", "ok");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><title>运维管理登录</title></head><body>"
                + "<form method=\"post\" action=\"userLogin\"><input name=\"loginName\"/>"
                + "<input name=\"password\" type=\"password\"/><input name=\"userKey\" type=\"hidden\" value=\"0\"/>"
                + "<button type=\"submit\">登录</button></form>");
        while (page.length() <= 1000) {
            page.append("<!-- login required -->\n");
        }
        StandInServer.send(ex, 200, "text/html; charset=utf-8", page.append("</body></html>").toString());
    }

    private void mntLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = query(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8));
        JSONObject u = staff.get(String.valueOf(form.get("loginName")));
        if (u != null && u.getString("password").equals(form.get("password"))) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newSession("mnt", u.getString("loginId")) + "; Path=/");
            StandInServer.send(ex, 200, "text/html; charset=utf-8", "ok");
        } else {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", "帐号或密码错误");
        }
    }

    private String newSession(String app, String loginId) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.get(app).put(sid, loginId);
        return sid;
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static Map<String, String> query(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    static JSONObject ok(String msg, Object data) {
        return result(1, msg, data);
    }

    static JSONObject result(int ret, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("ret", ret);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }
}
