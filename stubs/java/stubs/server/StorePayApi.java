/*
 * STAND-IN for the store back-end's trading centre (web app czbbb; see StoreApi), seeded from
 * stubs/data/pay.json: product orders to collect (2012), business orders (9820), single-bill
 * categories and bills (7520, 7511, 7514), the store's cashbox keys (40400, issued to the stand-in
 * terminal) and signed pay orders (40230). A pay order is settled when the terminal's side reports
 * the trade to its callbackUrl (POST /czbbb/boxpay.notify); then its source counts as paid.
 * Amounts: product orders and bills in yuan, business orders and pay orders in cents. The home
 * page's count of new product orders (StoreMainApi's 2015) is of its unpaid product orders.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.cashbox.CashboxTerminal;

final class StorePayApi {

    private final Map<String, JSONObject> cashbox = new ConcurrentHashMap<>();
    private final List<JSONObject> productOrders = new ArrayList<>();
    private final List<JSONObject> businessOrders = new ArrayList<>();
    private final List<JSONObject> subjects = new ArrayList<>();
    private final List<JSONObject> bills = new ArrayList<>();
    /** transactionId -> pay order */
    private final Map<String, JSONObject> payOrders = new ConcurrentHashMap<>();
    /** the key pay orders are signed with; the server's own secret, made at start */
    private final String md5Key = new BigInteger(128, new SecureRandom()).toString(16);
    private final AtomicInteger seq = new AtomicInteger(1);
    private final String callbackUrl;

    private StorePayApi(String baseUrl) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(StoreApi.DATA_DIR, "pay.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("cashbox")) {
            cashbox.put(((JSONObject) o).getString("storeId"), (JSONObject) o);
        }
        add(productOrders, seed.getJSONArray("productOrders"));
        add(businessOrders, seed.getJSONArray("businessOrders"));
        add(subjects, seed.getJSONArray("billSubjects"));
        callbackUrl = baseUrl + "/czbbb/boxpay.notify";
    }

    static StorePayApi register(StoreApi store, StandInServer server) throws IOException {
        StorePayApi api = new StorePayApi(server.getBaseUrl());
        store.methods.put("czbbb:40400", (u, d) -> api.payData(u));
        store.methods.put("czbbb:40230", (u, d) -> api.payOrder(u, d));
        // 2012 also lists the work orders (StoreOrdersApi); the trading centre's query asks by suspendedStatus
        StoreApi.Method workOrders = store.methods.get("czbbb:2012");
        store.methods.put("czbbb:2012", (u, d) -> d.containsKey("suspendedStatus") || workOrders == null
                ? api.productOrders(u, d) : workOrders.call(u, d));
        store.methods.put("czbbb:9820", (u, d) -> api.businessOrders(u, d));
        store.methods.put("czbbb:7520", (u, d) -> api.billSubjects(u, d));
        store.methods.put("czbbb:7511", (u, d) -> api.saveBill(u, d));
        store.methods.put("czbbb:7514", (u, d) -> api.billMemo(u, d));
        server.handle("/czbbb/boxpay.notify", api::notifyPaid);
        return api;
    }

    private static void add(List<JSONObject> list, JSONArray rows) {
        for (Object o : rows) {
            list.add((JSONObject) o);
        }
    }

    private static String now(String pattern, long plusMillis) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + plusMillis));
    }

    /** 40400: the store's cashbox keys for the signed-in user; issuing them tells the terminal. */
    private Object payData(JSONObject user) {
        JSONObject c = cashbox.get(user.getString("storeId"));
        if (c == null) {
            return StoreApi.result(2, "门店未开通收银", null);
        }
        CashboxTerminal.issueKey(c.getString("appCode"), c.getString("merchantNo"));
        JSONObject r = new JSONObject(true);
        r.put("appCode", c.getString("appCode"));
        r.put("merchantNo", c.getString("merchantNo"));
        r.put("storeName", user.getString("storeName"));
        r.put("userKey", user.getString("id"));
        r.put("orderTitle", c.getString("orderTitle"));
        return StoreApi.ok("", r);
    }

    private static JSONObject find(List<JSONObject> list, String storeId, String id) {
        synchronized (list) {
            for (JSONObject o : list) {
                if (o.getString("id").equals(id) && o.getString("storeId").equals(storeId)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** What is still to pay on a source, in cents; -1 when the store has no such source. */
    private long unpaidCents(String storeId, int sourceType, String sourceId) {
        if (sourceType == 1) {
            JSONObject o = find(productOrders, storeId, sourceId);
            return o == null ? -1 : Math.round(o.getDoubleValue("noPaidPrice") * 100);
        } else if (sourceType == 2) {
            JSONObject o = find(businessOrders, storeId, sourceId);
            return o == null || o.getIntValue("orderStatus") != 0 ? -1 : o.getLongValue("unpaidMoney");
        } else if (sourceType == 3) {
            JSONObject o = find(bills, storeId, sourceId);
            return o == null || o.getIntValue("paidStatus") == 1 ? -1 : Math.round(o.getDoubleValue("payMoney") * 100);
        }
        return -1;
    }

    /** 40230: a pay order for one source, signed with the server's key, echoing the source. */
    private Object payOrder(JSONObject user, JSONObject d) throws Exception {
        String storeId = user.getString("storeId");
        long unpaid = unpaidCents(storeId, d.getIntValue("sourceType"), d.getString("sourceId"));
        if (unpaid < 0) {
            return StoreApi.result(2, "支付的单据不存在或已结清", null);
        }
        long amount = d.getLongValue("orderAmount");
        if (amount <= 0 || amount > unpaid) {
            return StoreApi.result(2, "支付金额不正确", null);
        }
        int n = seq.getAndIncrement();
        JSONObject p = new JSONObject(true);
        p.put("sourceId", d.getString("sourceId"));
        p.put("sourceType", d.getIntValue("sourceType"));
        p.put("orderMoney", d.containsKey("orderMoney") ? d.getLongValue("orderMoney") : amount);
        p.put("orderAmount", amount);
        p.put("transactionId", "T" + now("yyyyMMddHHmmss", 0) + String.format("%04d", n));
        p.put("orderNo", "BP" + now("yyyyMMdd", 0) + String.format("%06d", n));
        p.put("outTradeNo", p.getString("orderNo"));
        p.put("orderTime", now("yyyyMMddHHmmss", 0));
        p.put("cutOffTime", now("yyyyMMddHHmmss", 30 * 60 * 1000L));
        p.put("callbackUrl", callbackUrl);
        p.put("resv", "");
        TreeMap<String, Object> signed = new TreeMap<>(p);
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : signed.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.append("key=").append(md5Key).toString()
                .getBytes(StandardCharsets.UTF_8));
        p.put("sign", String.format("%032x", new BigInteger(1, md5)));
        p.put("storeId", storeId);
        payOrders.put(p.getString("transactionId"), p);
        JSONObject r = p.clone();
        r.remove("storeId");
        return StoreApi.ok("", r);
    }

    /** The terminal's report of a completed trade: the pay order's source counts as paid. */
    private void notifyPaid(HttpExchange ex) throws IOException {
        Map<String, String> form = StoreApi.query(new String(StandInServer.readBody(ex), StandardCharsets.UTF_8));
        JSONObject p = payOrders.get(String.valueOf(form.get("transactionId")));
        boolean ok = p != null && String.valueOf(p.getLongValue("orderAmount")).equals(form.get("amount"));
        if (ok && p.put("settled", true) == null) {
            settle(p);
        }
        StandInServer.send(ex, ok ? 200 : 400, "text/plain", ok ? "SUCCESS" : "FAIL");
    }

    private void settle(JSONObject p) {
        String storeId = p.getString("storeId");
        long amount = p.getLongValue("orderAmount");
        int type = p.getIntValue("sourceType");
        if (type == 1) {
            JSONObject o = find(productOrders, storeId, p.getString("sourceId"));
            synchronized (productOrders) {
                double paid = o.getDoubleValue("paidPrice") + amount / 100.0;
                o.put("paidPrice", paid);
                o.put("noPaidPrice", Math.max(0, o.getDoubleValue("totalPrice") - paid));
                o.put("paidStatus", o.getDoubleValue("noPaidPrice") <= 0 ? 1 : 2);
                o.put("paidDate", now("yyyy-MM-dd HH:mm:ss", 0));
            }
        } else if (type == 2) {
            JSONObject o = find(businessOrders, storeId, p.getString("sourceId"));
            synchronized (businessOrders) {
                if (o.getLongValue("actualMoney") == 0) {
                    o.put("actualMoney", p.getLongValue("orderMoney"));
                    o.put("unpaidMoney", p.getLongValue("orderMoney") - o.getLongValue("paidMoney"));
                }
                o.put("paidMoney", o.getLongValue("paidMoney") + amount);
                o.put("unpaidMoney", o.getLongValue("unpaidMoney") - amount);
                if (o.getLongValue("unpaidMoney") <= 0) {
                    o.put("orderStatus", 1);
                }
            }
        } else {
            JSONObject o = find(bills, storeId, p.getString("sourceId"));
            synchronized (bills) {
                o.put("paidStatus", 1);
                o.put("paidDate", now("yyyy-MM-dd HH:mm:ss", 0));
                o.put("payType", 5);
            }
        }
    }

    /** 2012: the store's product orders with the given status and suspension that are not yet fully paid. */
    private Object productOrders(JSONObject user, JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (productOrders) {
            for (JSONObject o : productOrders) {
                if (o.getString("storeId").equals(user.getString("storeId"))
                        && o.getIntValue("status") == d.getIntValue("status")
                        && o.getIntValue("suspendedStatus") == d.getIntValue("suspendedStatus")
                        && o.getIntValue("paidStatus") != 1) {
                    rows.add(o.clone());
                }
            }
        }
        rows.sort((a, b) -> b.getString("orderDate").compareTo(a.getString("orderDate")));
        return StoreApi.ok("", StandInServer.page(rows, d, 30));
    }

    /** The store's product orders with no payment yet (paidStatus 0). */
    int unpaidOrders(String storeId) {
        int n = 0;
        synchronized (productOrders) {
            for (JSONObject o : productOrders) {
                n += o.getString("storeId").equals(storeId) && o.getIntValue("paidStatus") == 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** 9820: the store's business orders in one state (0 pending, 1 done, -1 cancelled). */
    private Object businessOrders(JSONObject user, JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (businessOrders) {
            for (JSONObject o : businessOrders) {
                if (o.getString("storeId").equals(user.getString("storeId"))
                        && o.getIntValue("orderStatus") == d.getIntValue("orderStatus")) {
                    rows.add(o.clone());
                }
            }
        }
        rows.sort((a, b) -> b.getString("createdDate").compareTo(a.getString("createdDate")));
        return StoreApi.ok("", StandInServer.page(rows, d, 30));
    }

    /** 7520: the store's bill categories of one bill type, most used first. */
    private Object billSubjects(JSONObject user, JSONObject d) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (subjects) {
            for (JSONObject s : subjects) {
                if (s.getString("storeId").equals(user.getString("storeId"))
                        && s.getIntValue("billType") == d.getIntValue("billType")) {
                    rows.add(s.clone());
                }
            }
        }
        rows.sort((a, b) -> b.getIntValue("useNum") - a.getIntValue("useNum"));
        return StoreApi.ok("", rows);
    }

    /** The category a bill names: by id, else by name, else a new one of the store. */
    private JSONObject subjectOf(String storeId, JSONObject d) {
        synchronized (subjects) {
            for (JSONObject s : subjects) {
                if (s.getString("storeId").equals(storeId) && (s.getString("id").equals(d.getString("subjectId"))
                        || d.getString("subjectId") == null && s.getString("billSubjectName").equals(d.getString("billSubject")))) {
                    return s;
                }
            }
            JSONObject s = new JSONObject(true);
            s.put("id", "bs" + (6000 + seq.getAndIncrement()));
            s.put("storeId", storeId);
            s.put("billSubjectName", d.getString("billSubject"));
            s.put("useNum", 0);
            s.put("billType", d.getIntValue("billType"));
            s.put("createDate", now("yyyy-MM-dd HH:mm:ss", 0));
            subjects.add(s);
            return s;
        }
    }

    /** 7511: saves a single bill (a new one without id); autoPay 1 means it was paid already. */
    private Object saveBill(JSONObject user, JSONObject d) {
        String storeId = user.getString("storeId");
        if (d.getString("billSubject") == null || d.getString("billSubject").isEmpty() || d.getDoubleValue("payMoney") <= 0) {
            return StoreApi.result(2, "收款类别和金额不能为空", null);
        }
        JSONObject b = d.getString("id") == null ? null : find(bills, storeId, d.getString("id"));
        if (d.getString("id") != null && (b == null || b.getIntValue("paidStatus") == 1)) {
            return StoreApi.result(2, "记一笔不存在或已支付", null);
        }
        JSONObject s = subjectOf(storeId, d);
        synchronized (bills) {
            if (b == null) {
                b = new JSONObject(true);
                b.put("id", "sb" + (7000 + seq.getAndIncrement()));
                b.put("storeId", storeId);
                b.put("creatorId", user.getString("id"));
                b.put("creatorName", user.getString("userName"));
                b.put("createDate", now("yyyy-MM-dd HH:mm:ss", 0));
                b.put("status", 1);
                bills.add(b);
                s.put("useNum", s.getIntValue("useNum") + 1);
                s.put("updateDate", b.getString("createDate"));
            }
            b.put("billType", s.getIntValue("billType"));
            b.put("subjectId", s.getString("id"));
            b.put("billSubject", s.getString("billSubjectName"));
            b.put("payMoney", d.getDoubleValue("payMoney"));
            b.put("autoPay", d.getIntValue("autoPay"));
            b.put("paidStatus", d.getIntValue("autoPay") == 1 ? 1 : 0);
            for (String k : new String[] {"memoInfo", "payType", "payDate", "paidDate", "paidModeInfos"}) {
                if (d.containsKey(k)) {
                    b.put(k, d.get(k));
                }
            }
            return StoreApi.ok("保存成功", b.clone());
        }
    }

    /** 7514: the memo of one of the store's bills. */
    private Object billMemo(JSONObject user, JSONObject d) {
        JSONObject b = find(bills, user.getString("storeId"), d.getString("id"));
        if (b == null) {
            return StoreApi.result(2, "记一笔不存在", null);
        }
        synchronized (bills) {
            b.put("memoInfo", d.getString("memoInfo"));
            return StoreApi.ok("保存成功", b.clone());
        }
    }
}
