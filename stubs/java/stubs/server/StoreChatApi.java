/*
 * STAND-IN for the store back-end's chat with the store's customers (see StoreApi; seed
 * stubs/data/store-chat.json) and for the WeChat media API the chat's pictures and voices go through.
 * - czbbb 902: customers who wrote to the store, latest first, paged ({storeId, pageNo, pageSize}).
 * - czbbb 62: one conversation, newest first, paged ({regUserId, pageNo, pageSize}).
 * - czbbb 60: the store sends a message (a QandAInfo; media carry the WeChat media_id).
 * - czbbb 69: the next customer message this staff member has not been given yet, or null.
 * - wx 907: the WeChat access_token of the store named in data (open: the app keeps no wx session).
 * - POST /cgi-bin/media/upload (multipart: type, access_token and one file part) answers
 *   {"type","media_id","created_at"}; GET /cgi-bin/media/get?access_token=&media_id= gives the
 *   stored bytes; errors as {"errcode","errmsg"}.
 * - The customer's side: POST /czbbb/chat.customer with form field data = a message
 *   ({regUserId, content, msgType}) posts as the customer; GET /czbbb/chat.log?regUserId= lists
 *   one conversation in order.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class StoreChatApi {

    private final Map<String, JSONObject> customers = new ConcurrentHashMap<>();
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** staff login id -> ids of the customer messages 69 has given it */
    private final Map<String, Set<Long>> delivered = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    static void register(StandInServer server, StoreApi store) throws IOException {
        StoreChatApi chat = new StoreChatApi();
        store.methods.put("czbbb:902", (u, d) -> chat.customerList(u, d));
        store.methods.put("czbbb:62", (u, d) -> chat.conversation(u, d));
        store.methods.put("czbbb:60", (u, d) -> chat.storeSends(u, d));
        store.methods.put("czbbb:69", (u, d) -> chat.next(u));
        store.open.put("wx:907", (u, d) -> StoreApi.ok("", chat.token(d.getString("storeId"))));
        server.handle("/czbbb/chat.customer", chat::customerSays);
        server.handle("/czbbb/chat.log", chat::log);
        server.handle("/cgi-bin/media/upload", chat::upload);
        server.handle("/cgi-bin/media/get", chat::get);
    }

    private StoreChatApi() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(
                new File(StoreApi.DATA_DIR, "store-chat.json").toPath()), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("customers")) {
            JSONObject c = (JSONObject) o;
            customers.put(c.getString("regUserId"), c);
        }
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            m.put("storeId", customers.get(m.getString("regUserId")).getString("storeId"));
            m.put("sentDate", m.getDate("sentDate").getTime());
            add(m);
        }
        // seed messages count as already seen by every staff member
        for (JSONObject m : messages) {
            m.put("seed", true);
        }
    }

    private synchronized JSONObject add(JSONObject m) {
        m.put("id", String.valueOf(ids.getAndIncrement()));
        m.put("uploadFlag", 1);
        m.remove("sourcePath");
        messages.add(m);
        JSONObject c = customers.get(m.getString("regUserId"));
        c.put("lastUpdateDate", m.getLong("sentDate"));
        c.put("lastMsg", "image".equals(m.getString("msgType")) ? "[图片]"
                : "voice".equals(m.getString("msgType")) ? "[语音]"
                : "location".equals(m.getString("msgType")) ? "[位置]" : m.getString("content"));
        return m;
    }

    private Object customerList(JSONObject u, JSONObject d) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : customers.values()) {
            if (c.getString("storeId").equals(u.getString("storeId")) && c.get("lastUpdateDate") != null) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JSONObject c) -> c.getLong("lastUpdateDate")).reversed());
        return StoreApi.ok("", StandInServer.page(list, d, 20));
    }

    private List<JSONObject> thread(String storeId, String regUserId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getString("storeId").equals(storeId) && m.getString("regUserId").equals(regUserId)) {
                list.add(m);
            }
        }
        return list;
    }

    private Object conversation(JSONObject u, JSONObject d) {
        List<JSONObject> list = thread(u.getString("storeId"), d.getString("regUserId"));
        Collections.reverse(list);
        return StoreApi.ok("", StandInServer.page(list, d, 20));
    }

    private Object storeSends(JSONObject u, JSONObject d) {
        if (!customers.containsKey(String.valueOf(d.getString("regUserId")))) {
            return StoreApi.result(2, "客户不存在", null);
        }
        String type = d.getString("msgType");
        if (("image".equals(type) || "voice".equals(type)) && !media.containsKey(String.valueOf(d.getString("content")))) {
            return StoreApi.result(2, "media_id无效", null);
        }
        d.put("storeId", u.getString("storeId"));
        d.put("infoType", 1);
        if (d.get("sentDate") == null) {
            d.put("sentDate", System.currentTimeMillis());
        }
        add(d);
        return StoreApi.ok("发送成功", null);
    }

    private Object next(JSONObject u) {
        Set<Long> seen = delivered.computeIfAbsent(u.getString("loginId"), k -> ConcurrentHashMap.newKeySet());
        for (JSONObject m : messages) {
            if (m.getIntValue("infoType") == 0 && !m.getBooleanValue("seed")
                    && m.getString("storeId").equals(u.getString("storeId")) && seen.add(m.getLong("id"))) {
                JSONObject out = m.clone();
                out.remove("seed");
                return StoreApi.ok("", out);
            }
        }
        return StoreApi.ok("", null);
    }

    private String token(String storeId) {
        return tokens.computeIfAbsent(storeId, k -> Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
    }

    private void customerSays(HttpExchange ex) throws IOException {
        Map<String, String> form = StoreApi.query(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8));
        JSONObject m = JSON.parseObject(form.get("data"));
        JSONObject c = m == null ? null : customers.get(String.valueOf(m.getString("regUserId")));
        if (c == null) {
            StandInServer.json(ex, StoreApi.result(2, "客户不存在", null));
            return;
        }
        JSONObject msg = new JSONObject();
        msg.put("regUserId", c.getString("regUserId"));
        msg.put("storeId", c.getString("storeId"));
        msg.put("infoType", 0);
        msg.put("msgType", m.getString("msgType"));
        msg.put("content", m.getString("content"));
        msg.put("recordTime", m.getIntValue("recordTime"));
        msg.put("sentDate", System.currentTimeMillis());
        StandInServer.json(ex, StoreApi.ok("", add(msg)));
    }

    private void log(HttpExchange ex) throws IOException {
        String user = String.valueOf(StoreApi.query(ex.getRequestURI().getRawQuery()).get("regUserId"));
        JSONObject c = customers.get(user);
        StandInServer.json(ex, c == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(thread(c.getString("storeId"), user))));
    }

    private void upload(HttpExchange ex) throws IOException {
        // WeChat reads type and access_token from the query string and takes the file from the
        // form field named media. This stub also accepts both values as multipart fields and keeps
        // any part that has a file name, so a later file part replaces an earlier one.
        Map<String, String> fields = StoreApi.query(ex.getRequestURI().getRawQuery());
        byte[] file = null;
        for (StandInServer.Part p : StandInServer.parts(ex)) {
            if (p.fileName != null) {
                file = p.body;
            } else {
                fields.put(p.name, new String(p.body, StandardCharsets.UTF_8));
            }
        }
        String type = fields.get("type");
        // Every token that wx 907 has issued passes this check for as long as the server runs.
        // WeChat access_tokens expire two hours after they are issued, and WeChat then refuses
        // them.
        if (!tokens.containsValue(String.valueOf(fields.get("access_token")))) {
            StandInServer.json(ex, error(40001, "invalid credential, access_token is invalid or not latest"));
        } else if (!"image".equals(type) && !"voice".equals(type)) {
            StandInServer.json(ex, error(40004, "invalid media type"));
        } else if (file == null || file.length == 0) {
            StandInServer.json(ex, error(41005, "media data missing"));
        } else {
            String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            // The bytes stay in memory until the server stops. WeChat deletes temporary media
            // three days after upload, and media/get then answers with an error.
            media.put(id, file);
            JSONObject r = new JSONObject(true);
            r.put("type", type);
            r.put("media_id", id);
            r.put("created_at", System.currentTimeMillis() / 1000);
            StandInServer.json(ex, r);
        }
    }

    private void get(HttpExchange ex) throws IOException {
        Map<String, String> q = StoreApi.query(ex.getRequestURI().getRawQuery());
        byte[] data = media.get(String.valueOf(q.get("media_id")));
        if (!tokens.containsValue(String.valueOf(q.get("access_token")))) {
            StandInServer.json(ex, error(40001, "invalid credential, access_token is invalid or not latest"));
        } else if (data == null) {
            StandInServer.json(ex, error(40007, "invalid media_id"));
        } else {
            // Every file is answered as application/octet-stream with no file-name header. WeChat
            // answers with the file's own content type and a Content-disposition header that names
            // the file.
            StandInServer.send(ex, 200, "application/octet-stream", data);
        }
    }

    private static JSONObject error(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("errcode", code);
        r.put("errmsg", msg);
        return r;
    }
}
