/*
 * STAND-IN for the store back-end's member cards, reservation board, free/busy state and POS
 * payment results (see StoreApi), seeded from stubs/data/store_cards.json. Card types (6003, 6004),
 * the members (1248; the work-order module's members and cars, one copy for both), issued cards
 * (6014 search, 6013 detail, 6017 issue) and their consumption (6020: a count card's remaining
 * quantities or a stored-value card's balance go down, and a use past them is refused); the
 * reservation slots (1210) and bookings (1211) per day on the order web app, whose uncancelled
 * bookings of the day the home page counts (StoreMainApi's 1214); the free hour (903 set, 906 read:
 * free lasts 3600 s from the time it was set); saved payment results (7088), listed for checks by
 * GET /czbbb/paid.results. All state is per store of the session's staff member.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class StoreCardsApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final long FREE_MILLIS = 3600 * 1000L;

    private final List<JSONObject> cardTypes = new ArrayList<>();
    private final List<JSONObject> members;
    private final List<JSONObject> cars;
    private final List<JSONObject> cards = new ArrayList<>();
    private final List<JSONObject> cardUses = new ArrayList<>();
    private final JSONObject slots;
    private final List<JSONObject> reservations = new ArrayList<>();
    private final JSONObject storeState;
    private final List<JSONObject> paidResults = new ArrayList<>();
    private int nextId = 1;

    private StoreCardsApi(StoreOrdersApi orders) throws IOException {
        members = orders.members;
        cars = orders.cars;
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(
                new File(StoreApi.DATA_DIR, "store_cards.json").toPath()), StandardCharsets.UTF_8));
        addAll(cardTypes, seed.getJSONArray("cardTypes"));
        addAll(cards, seed.getJSONArray("userCards"));
        slots = seed.getJSONObject("reservationSlots");
        LocalDate today = LocalDate.now();
        for (Object o : seed.getJSONArray("reservations")) {
            JSONObject r = (JSONObject) o;
            r.put("theDate", Integer.parseInt(today.plusDays(r.getIntValue("dayOffset")).format(DAY)));
            r.remove("dayOffset");
            reservations.add(r);
        }
        storeState = seed.getJSONObject("storeState");
    }

    static StoreCardsApi register(StoreApi store, StandInServer server, StoreOrdersApi orders) throws IOException {
        StoreCardsApi api = new StoreCardsApi(orders);
        store.methods.put("czbbb:6003", api::cardTypes);
        store.methods.put("czbbb:6004", api::cardType);
        store.methods.put("czbbb:1248", api::membersByPhone);
        store.methods.put("czbbb:6014", api::findCards);
        store.methods.put("czbbb:6013", api::cardDetail);
        store.methods.put("czbbb:6017", api::issueCard);
        store.methods.put("czbbb:6020", api::useCard);
        store.methods.put("czbbb:906", api::freeStatus);
        store.methods.put("czbbb:903", api::setFree);
        store.methods.put("czbbb:7088", api::savePaidResult);
        store.methods.put("order:1210", api::slotSummary);
        store.methods.put("order:1211", api::reservationsOfDay);
        server.handle("/czbbb/paid.results", api::paidResults);
        return api;
    }

    private static void addAll(List<JSONObject> list, JSONArray a) {
        for (Object o : a) {
            list.add((JSONObject) o);
        }
    }

    private static String store(JSONObject user) {
        return user.getString("storeId");
    }

    private synchronized Object cardTypes(JSONObject u, JSONObject d) {
        JSONArray out = new JSONArray();
        for (JSONObject t : cardTypes) {
            if (t.getString("storeId").equals(store(u))
                    && (d.get("status") == null || d.getIntValue("status") == t.getIntValue("status"))) {
                out.add(t);
            }
        }
        return StoreApi.ok("", out);
    }

    private synchronized JSONObject findType(JSONObject u, Object id) {
        for (JSONObject t : cardTypes) {
            if (t.getString("storeId").equals(store(u)) && t.getString("id").equals(String.valueOf(id))) {
                return t;
            }
        }
        return null;
    }

    private Object cardType(JSONObject u, JSONObject d) {
        JSONObject t = findType(u, d.get("id"));
        return t == null ? StoreApi.result(2, "会员卡类型不存在", null) : StoreApi.ok("", t);
    }

    /** Members whose phone starts with the given digits ("1" lists all on the screen's first load). */
    private synchronized Object membersByPhone(JSONObject u, JSONObject d) {
        String tel = d.getString("telephone") == null ? "" : d.getString("telephone");
        JSONArray out = new JSONArray();
        for (JSONObject m : members) {
            if (m.getString("storeId").equals(store(u)) && m.getString("telephone").startsWith(tel)) {
                out.add(m);
            }
        }
        return StoreApi.ok("", out);
    }

    private JSONObject member(JSONObject u, String key, String value) {
        for (JSONObject m : members) {
            if (m.getString("storeId").equals(store(u)) && m.getString(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    private synchronized Object findCards(JSONObject u, JSONObject d) {
        String p = d.getString("param") == null ? "" : d.getString("param").toUpperCase();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject c : cards) {
            if (c.getString("storeId").equals(store(u)) && (contains(c, "cardSn", p) || contains(c, "carPlateNo", p)
                    || contains(c, "telephone", p) || contains(c, "userName", p))) {
                hits.add(c);
            }
        }
        return StoreApi.ok("", StandInServer.page(hits, d, 10));
    }

    private static boolean contains(JSONObject o, String key, String p) {
        return o.getString(key) != null && o.getString(key).toUpperCase().contains(p);
    }

    private JSONObject card(JSONObject u, String id) {
        for (JSONObject c : cards) {
            if (c.getString("storeId").equals(store(u)) && c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private synchronized Object cardDetail(JSONObject u, JSONObject d) {
        JSONObject c = card(u, d.getString("id"));
        return c == null ? StoreApi.result(2, "会员卡不存在", null) : StoreApi.ok("", c);
    }

    /** Issues a card of a type on sale to the member with that phone (a new member and car are registered). */
    private synchronized Object issueCard(JSONObject u, JSONObject d) {
        JSONObject type = findType(u, d.get("cardInfoId"));
        if (type == null || type.getIntValue("status") != 1) {
            return StoreApi.result(2, "该会员卡已停售或不存在", null);
        }
        String tel = d.getString("telephone");
        String plate = d.getString("carPlateNo");
        if (tel == null || tel.isEmpty() || plate == null || plate.isEmpty()) {
            return StoreApi.result(2, "手机号码和车牌号不能为空", null);
        }
        JSONObject m = member(u, "telephone", tel);
        if (m == null) {
            m = new JSONObject(true);
            m.put("dataId", "m" + newId());
            m.put("storeId", store(u));
            m.put("userName", d.getString("userName"));
            m.put("telephone", tel);
            members.add(m);
        }
        boolean hasCar = false;
        for (JSONObject c : cars) {
            hasCar |= c.getString("memberId").equals(m.getString("dataId")) && c.getString("myCarPlateNo").equals(plate);
        }
        if (!hasCar) {
            JSONObject car = d.getJSONObject("userCarInfo") == null ? new JSONObject(true)
                    : d.getJSONObject("userCarInfo").clone();
            car.put("recId", newId());
            car.put("memberId", m.getString("dataId"));
            car.put("myCarPlateNo", plate);
            cars.add(car);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", "uc" + newId());
        c.put("storeId", store(u));
        c.put("cardInfoId", type.getIntValue("id"));
        c.put("cardInfoName", type.getString("name"));
        c.put("cardSn", String.format("C%07d", cards.size() + 1));
        c.put("cardType", type.getIntValue("cardType"));
        c.put("status", 2);
        c.put("memberId", m.getString("dataId"));
        c.put("userName", m.getString("userName"));
        c.put("telephone", tel);
        c.put("carPlateNo", plate);
        c.put("soldPrice", d.get("soldPrice") == null ? type.getDoubleValue("soldPrice") : d.getDoubleValue("soldPrice"));
        c.put("cardSnRelated", d.getString("cardSnRelated"));
        c.put("transactionMode", d.get("transactionMode"));
        c.put("remainMoney", type.getIntValue("cardType") == 1 ? type.getDoubleValue("remainMoney") : 0.0);
        long now = System.currentTimeMillis();
        c.put("beginDate", now);
        if (type.getIntValue("timeLimit") > 0) {
            c.put("endDate", LocalDate.now().plusMonths(type.getIntValue("timeLimit"))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        JSONArray items = new JSONArray();
        JSONArray asked = d.getJSONArray("userCardInfoItems");
        for (Object o : asked == null ? new JSONArray() : asked) {
            JSONObject a = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("id", "uci" + newId());
            item.put("name", a.getString("name"));
            item.put("price", a.get("price"));
            item.put("quantity", a.getIntValue("quantity"));
            item.put("remainQuantity", a.getIntValue("quantity"));
            item.put("memoInfo", a.getString("memoInfo"));
            items.add(item);
        }
        c.put("userCardInfoItems", items);
        cards.add(c);
        return StoreApi.ok("开卡成功", c);
    }

    /** One consumption: all of it is taken off the card, or none if any part is past what is left. */
    private synchronized Object useCard(JSONObject u, JSONObject d) {
        JSONObject c = card(u, d.getString("userCardInfoId"));
        if (c == null || c.getIntValue("status") != 2) {
            return StoreApi.result(2, "会员卡不存在或已失效", null);
        }
        JSONArray used = d.getJSONArray("userCardUseInfoItems");
        if (used == null || used.isEmpty()) {
            return StoreApi.result(2, "至少有一项消费", null);
        }
        if (c.getIntValue("cardType") == 1) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Object o : used) {
                BigDecimal m = ((JSONObject) o).getBigDecimal("usedMoney");
                if (m == null || m.signum() < 0) {
                    return StoreApi.result(2, "消费金额不正确", null);
                }
                sum = sum.add(m);
            }
            BigDecimal left = c.getBigDecimal("remainMoney");
            if (sum.compareTo(left) > 0) {
                return StoreApi.result(2, "余额不足，本次消费" + sum + "元，余额" + left + "元", null);
            }
            c.put("remainMoney", left.subtract(sum).doubleValue());
        } else {
            JSONArray items = c.getJSONArray("userCardInfoItems");
            for (Object o : used) {
                JSONObject use = (JSONObject) o;
                JSONObject item = item(items, use.getString("userCardInfoItemId"));
                int n = use.getIntValue("usedQuantity");
                if (item == null || n < 0) {
                    return StoreApi.result(2, "消费项目不正确", null);
                }
                if (n > item.getIntValue("remainQuantity")) {
                    return StoreApi.result(2, item.getString("name") + "剩余数量不足", null);
                }
            }
            for (Object o : used) {
                JSONObject use = (JSONObject) o;
                JSONObject item = item(items, use.getString("userCardInfoItemId"));
                item.put("remainQuantity", item.getIntValue("remainQuantity") - use.getIntValue("usedQuantity"));
            }
        }
        JSONObject record = d.clone();
        record.put("storeId", store(u));
        record.put("useDate", System.currentTimeMillis());
        cardUses.add(record);
        return StoreApi.ok("消费成功", null);
    }

    private static JSONObject item(JSONArray items, String id) {
        for (Object o : items) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The store's state now: a free hour that has run out counts as busy again. */
    private synchronized JSONObject state(JSONObject u) {
        JSONObject s = storeState.getJSONObject(store(u));
        if (s == null) {
            s = new JSONObject(true);
            s.put("freeStatus", "0");
            s.put("setFreeTime", 0L);
            storeState.put(store(u), s);
        }
        long now = System.currentTimeMillis();
        if ("1".equals(s.getString("freeStatus")) && now - s.getLongValue("setFreeTime") >= FREE_MILLIS) {
            s.put("freeStatus", "0");
        }
        JSONObject info = new JSONObject(true);
        info.put("id", store(u));
        info.put("freeStatus", s.getString("freeStatus"));
        info.put("setFreeTime", s.getLongValue("setFreeTime"));
        info.put("currentServerTime", now);
        return info;
    }

    private Object freeStatus(JSONObject u, JSONObject d) {
        return StoreApi.ok("", state(u));
    }

    private synchronized Object setFree(JSONObject u, JSONObject d) {
        String tag = d.getString("freeTag");
        if (!"1".equals(tag) && !"0".equals(tag)) {
            return StoreApi.result(2, "状态不正确", null);
        }
        JSONObject s = storeState.getJSONObject(store(u));
        if (s == null) {
            state(u);
            s = storeState.getJSONObject(store(u));
        }
        s.put("freeStatus", tag);
        if ("1".equals(tag)) {
            s.put("setFreeTime", System.currentTimeMillis());
        }
        return StoreApi.ok("设置成功", state(u));
    }

    private synchronized Object savePaidResult(JSONObject u, JSONObject d) {
        if (d.getString("amount") == null || d.getString("traceNo") == null) {
            return StoreApi.result(2, "支付结果不完整", null);
        }
        JSONObject r = d.clone();
        r.put("storeId", store(u));
        r.put("savedTime", System.currentTimeMillis());
        paidResults.add(r);
        return StoreApi.ok("", null);
    }

    private void paidResults(HttpExchange ex) throws IOException {
        String body;
        synchronized (this) {
            body = JSON.toJSONString(paidResults);
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body);
    }

    private int theDate(JSONObject d) {
        return d.get("theDate") == null ? Integer.parseInt(LocalDate.now().format(DAY)) : d.getIntValue("theDate");
    }

    private List<JSONObject> bookings(JSONObject u, int day) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : reservations) {
            if (r.getString("storeId").equals(store(u)) && r.getIntValue("theDate") == day) {
                out.add(r);
            }
        }
        return out;
    }

    /** One row per time slot with the bays of each water type and how many of them are booked. */
    private synchronized Object slotSummary(JSONObject u, JSONObject d) {
        JSONObject cfg = slots.getJSONObject(store(u));
        JSONArray out = new JSONArray();
        if (cfg == null) {
            return StoreApi.ok("", out);
        }
        int day = theDate(d);
        JSONArray names = cfg.getJSONArray("slots");
        for (int i = 0; i < names.size(); i++) {
            int[] booked = new int[2];
            for (JSONObject r : bookings(u, day)) {
                if (r.getIntValue("status") == -1) {
                    continue;
                }
                boolean[] uses = new boolean[2];
                for (Object o : r.getJSONArray("items")) {
                    JSONObject it = (JSONObject) o;
                    if (it.getIntValue("beginTimeSn") <= i && i <= it.getIntValue("endTimeSn")) {
                        uses[it.getIntValue("workWaterType") == 0 ? 0 : 1] = true;
                    }
                }
                booked[0] += uses[0] ? 1 : 0;
                booked[1] += uses[1] ? 1 : 0;
            }
            JSONObject s = new JSONObject(true);
            s.put("storeId", store(u));
            s.put("theDate", day);
            s.put("serviceTimeSn", i);
            s.put("serviceTimeString", names.getString(i));
            s.put("capacityWithWater", cfg.getIntValue("capacityWithWater"));
            s.put("capacityWithoutWater", cfg.getIntValue("capacityWithoutWater"));
            s.put("reservedQuantityWithWater", booked[1]);
            s.put("reservedQuantityWithoutWater", booked[0]);
            out.add(s);
        }
        return StoreApi.ok("", out);
    }

    private synchronized Object reservationsOfDay(JSONObject u, JSONObject d) {
        return StoreApi.ok("", new JSONArray(new ArrayList<Object>(bookings(u, theDate(d)))));
    }

    /** The store's bookings of the day (today when d names none) that are not cancelled, as the board counts them. */
    synchronized int uncancelled(JSONObject u, JSONObject d) {
        int n = 0;
        for (JSONObject r : bookings(u, theDate(d))) {
            n += r.getIntValue("status") == -1 ? 0 : 1;
        }
        return n;
    }

    private synchronized int newId() {
        return nextId++;
    }
}
