/*
 * STAND-IN for the app's own API (the {code,message,data} JSON API under /app/), seeded from
 * stubs/data/o2o.json. Answers carry keys in the order the app's JSON reader needs: code, message,
 * data last. Also serves uploaded files under /files/, the home web page under /web/, and the SMS
 * gateway's outbox (GET /sms/outbox?mobile=N: the last text sent to that number) and the feedback
 * records received (GET /feedback/records), as a back office would see them.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class O2oApi {

    interface Call {
        Object call(User user, JSONObject body) throws Exception;
    }

    /** One staff account: its login, its profile (in UserInfo's field order) and its state. */
    static final class User {
        String passwordMd5;
        boolean deleted;
        JSONObject profile;
        final List<String> pushTokens = new CopyOnWriteArrayList<>();
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> tokens = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    final JSONObject version;
    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();

    private O2oApi(StandInServer server) throws IOException {
        this.server = server;
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(
                new File(StoreApi.DATA_DIR, "o2o.json").toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        version = seed.getJSONObject("version");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            User user = new User();
            user.passwordMd5 = u.getString("passwordMd5");
            user.profile = u.getJSONObject("profile");
            users.put(u.getString("account"), user);
        }
        files.put("/files/app/update.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
    }

    static O2oApi register(StandInServer server) throws IOException {
        O2oApi api = new O2oApi(server);
        api.open("/app/user/bizuser/login", (u, b) -> api.login(b));
        api.open("/app/android-latest-version", (u, b) -> ok(api.version));
        api.auth("/app/user/bizuser/info", (u, b) -> ok(u.profile));
        api.auth("/app/user/bizuser/pwd/change", (u, b) -> api.changePassword(u, b));
        api.auth("/app/send-sms-captcha", (u, b) -> api.sendCaptcha(b.getString("mobile")));
        api.auth("/app/user/bizuser/old-mobile/verify", (u, b) ->
                !b.getString("mobile").equals(u.profile.getString("userMobile")) ? fail(400, "手机号与绑定的不一致")
                        : api.useCaptcha(b) ? ok(null) : fail(400, "验证码错误"));
        api.auth("/app/user/bizuser/mobile/bind", (u, b) -> api.bind(u, b));
        api.auth("/app/user/bizuser/mobile/unbind", (u, b) -> {
            u.profile.put("userMobile", "");
            return ok(null);
        });
        api.auth("/app/user/bizuser/logout", (u, b) -> {
            api.tokens.values().removeIf(x -> x == u);
            return ok(null);
        });
        api.auth("/app/user/user-info/self-delete", (u, b) -> {
            u.deleted = true;
            api.tokens.values().removeIf(x -> x == u);
            return ok(null);
        });
        api.auth("/app/user/bizuser/info-with-head-img/change", (u, b) -> {
            String url = api.store("avatar", b.getString("headImg"));
            u.profile.put("headImg", url);
            return ok(object("headImgUrl", url));
        });
        api.auth("/app/file/upload", (u, b) -> ok(object("path", api.store("feedback", b.getString("file")))));
        api.auth("/app/feedback/add", (u, b) -> {
            b.put("account", u.profile.getString("account"));
            api.feedback.add(b);
            return ok(null);
        });
        api.auth("/app/init/collect-push-token", (u, b) -> {
            u.pushTokens.remove(b.getString("deviceToken"));
            u.pushTokens.add(b.getString("deviceToken"));
            return ok(null);
        });
        api.auth("/app/shutdown/delete-push-token", (u, b) -> {
            u.pushTokens.clear();
            return ok(null);
        });
        server.handle("/sms/outbox", ex -> StandInServer.send(ex, 200, "text/plain; charset=utf-8",
                String.valueOf(api.smsOutbox.get(String.valueOf(StoreApi.query(ex.getRequestURI().getRawQuery()).get("mobile"))))));
        server.handle("/feedback/records", ex -> StandInServer.json(ex, api.feedback));
        server.handle("/files/", ex -> {
            byte[] data = api.files.get(ex.getRequestURI().getPath());
            StandInServer.send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
        });
        server.handle("/web/", ex -> StandInServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><head><title>工作台</title></head><body><h3>门店工作台</h3></body></html>"));
        return api;
    }

    private void open(String path, Call call) {
        server.handle(path, ex -> answer(ex, call, null));
    }

    private void auth(String path, Call call) {
        server.handle(path, ex -> {
            User user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            if (user == null) {
                StandInServer.json(ex, fail(401, "请重新登录"));
                return;
            }
            answer(ex, call, user);
        });
    }

    private void answer(HttpExchange ex, Call call, User user) throws IOException {
        String text = new String(StandInServer.readBody(ex), StandardCharsets.UTF_8);
        if (O2oDebugApi.outdated(ex, version)) {
            StandInServer.json(ex, O2oDebugApi.forceUpdate(version));
            return;
        }
        JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        try {
            StandInServer.json(ex, call.call(user, body));
        } catch (Exception e) {
            StandInServer.json(ex, fail(500, "服务器错误"));
        }
    }

    private Object login(JSONObject body) {
        User u = users.get(String.valueOf(body.getString("account")));
        if (u == null || u.deleted || !u.passwordMd5.equalsIgnoreCase(body.getString("password"))) {
            return fail(400, "账号或密码错误");
        }
        String token = hex(16);
        tokens.put(token, u);
        JSONObject info = new JSONObject(true);
        info.putAll(u.profile);
        info.put("token", token);
        info.put("signSalt", hex(8));
        info.put("enAccount", u.profile.getString("account"));
        return ok(info);
    }

    private Object changePassword(User u, JSONObject body) {
        if (!u.passwordMd5.equalsIgnoreCase(body.getString("oldPwd"))) {
            return fail(400, "原密码错误");
        }
        u.passwordMd5 = body.getString("newPwd");
        return ok(null);
    }

    private Object sendCaptcha(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(400, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        smsOutbox.put(mobile, "验证码" + code + "，5分钟内有效。");
        System.out.println("[stand-in SMS] to " + mobile + ": " + code);
        return ok(null);
    }

    private boolean useCaptcha(JSONObject body) {
        String mobile = String.valueOf(body.getString("mobile"));
        String code = captchas.get(mobile);
        if (code == null || !code.equals(body.getString("captcha"))) {
            return false;
        }
        captchas.remove(mobile);
        return true;
    }

    private Object bind(User u, JSONObject body) {
        if (!useCaptcha(body)) {
            return fail(400, "验证码错误");
        }
        u.profile.put("userMobile", body.getString("mobile"));
        return ok(null);
    }

    private String store(String folder, String base64) {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        String path = "/files/" + folder + "/" + hex(6) + ".jpg";
        files.put(path, data);
        return server.getBaseUrl() + path;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static JSONObject object(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    static JSONObject ok(Object data) {
        JSONObject r = fail(200, "成功");
        r.put("data", data);
        return r;
    }

    static JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }
}
