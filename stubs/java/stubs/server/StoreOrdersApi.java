/*
 * STAND-IN for the store back-end's work orders (see StoreApi), seeded from
 * stubs/data/store-orders.json: car brands, series and models (90-92), the store's members, their
 * cars (126, 7100, 1249) and cards (6015), products (2003), technicians (1035), reservations (85),
 * work orders (2010-2013), online orders (45, 900, 901), certificate photos (upload servlet, 7020,
 * 127; uploaded files kept in a temporary directory and served under /pics/license/).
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class StoreOrdersApi {

    private final JSONObject seed;
    /** The store's members and their cars: the one copy, which the cards module reads and adds to. */
    final List<JSONObject> members = new ArrayList<>();
    final List<JSONObject> cars = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final File uploads;
    private int orderNo;

    private StoreOrdersApi() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(StoreApi.DATA_DIR, "store-orders.json").toPath()),
                StandardCharsets.UTF_8));
        members.addAll(seed.getJSONArray("members").toJavaList(JSONObject.class));
        cars.addAll(seed.getJSONArray("cars").toJavaList(JSONObject.class));
        uploads = Files.createTempDirectory("store-uploads").toFile();
        uploads.deleteOnExit();
    }

    static StoreOrdersApi register(StandInServer server, StoreApi store) throws IOException {
        StoreOrdersApi api = new StoreOrdersApi();
        store.methods.put("czbbb:90", (u, d) -> StoreApi.ok("", api.seed.getJSONArray("brands")));
        store.methods.put("czbbb:91", (u, d) -> StoreApi.ok("", api.children("series", d.getIntValue("parentId"))));
        store.methods.put("czbbb:92", (u, d) -> StoreApi.ok("", api.children("models", d.getIntValue("parentId"))));
        store.methods.put("czbbb:126", (u, d) -> StoreApi.ok("", api.carsByPlate(d)));
        store.methods.put("czbbb:7100", (u, d) -> StoreApi.ok("", api.carsOf(d.getString("memberId"))));
        store.methods.put("czbbb:1249", (u, d) -> StoreApi.ok("", api.memberByPhone(d.getString("telephone"))));
        store.methods.put("czbbb:6015", (u, d) -> StoreApi.ok("", api.cardsOf(d.getString("memberId"), d.getInteger("cardType"))));
        store.methods.put("czbbb:2003", (u, d) -> StoreApi.ok("", api.seed.getJSONArray("products")));
        store.methods.put("czbbb:1035", (u, d) -> StoreApi.ok("", api.seed.getJSONArray("technicians")));
        store.methods.put("czbbb:2010", (u, d) -> api.saveOrder(u, d));
        store.methods.put("czbbb:2012", (u, d) -> api.listOrders(u, d));
        store.methods.put("czbbb:2013", (u, d) -> api.order(d.getString("id")));
        store.methods.put("czbbb:2011", (u, d) -> api.settle(d));
        store.methods.put("czbbb:7020", (u, d) -> StoreApi.ok("", api.images(d.getIntValue("objectId"))));
        store.methods.put("czbbb:127", (u, d) -> api.attachImages(d));
        store.methods.put("order:85", (u, d) -> StoreApi.ok("", api.reservations(d.getString("carPlateNo"))));
        store.methods.put("order:45", (u, d) -> StoreApi.ok("", api.onlineOrders(d)));
        store.methods.put("order:901", (u, d) -> api.onlineOrder(d.getString("orderPassword")));
        store.methods.put("order:900", (u, d) -> api.finishItems(d));
        server.handle("/servlet/UploadServlet", api::upload);
        server.handle("/pics/license/", ex -> StandInServer.file(ex, api.uploads, "/pics/license/"));
        return api;
    }

    private synchronized JSONArray children(String key, int parentId) {
        JSONArray r = new JSONArray();
        for (Object o : seed.getJSONArray(key)) {
            if (((JSONObject) o).getIntValue("parentId") == parentId) {
                r.add(o);
            }
        }
        return r;
    }

    private synchronized JSONObject member(String id) {
        for (Object o : members) {
            if (((JSONObject) o).getString("dataId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private synchronized JSONObject memberByPhone(String tel) {
        for (Object o : members) {
            if (((JSONObject) o).getString("telephone").equals(tel)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A car with its member's name and phone, as the car lists show it. */
    private JSONObject carView(JSONObject car) {
        JSONObject c = car.clone();
        JSONObject m = member(car.getString("memberId"));
        if (m != null) {
            c.put("memberName", m.getString("userName"));
            c.put("memberTelephone", m.getString("telephone"));
        }
        return c;
    }

    private synchronized List<Object> carsByPlate(JSONObject d) {
        String prefix = d.getString("myCarPlateNo") == null ? "" : d.getString("myCarPlateNo").toUpperCase();
        JSONArray r = new JSONArray();
        for (Object o : cars) {
            if (((JSONObject) o).getString("myCarPlateNo").startsWith(prefix)) {
                r.add(carView((JSONObject) o));
            }
        }
        return StandInServer.page(r, d, 10);
    }

    private synchronized JSONArray carsOf(String memberId) {
        JSONArray r = new JSONArray();
        for (Object o : cars) {
            if (((JSONObject) o).getString("memberId").equals(memberId)) {
                r.add(carView((JSONObject) o));
            }
        }
        return r;
    }

    private synchronized JSONArray cardsOf(String memberId, Integer cardType) {
        JSONArray r = new JSONArray();
        for (Object o : seed.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("memberId").equals(memberId) && (cardType == null || cardType.equals(c.getInteger("cardType")))) {
                r.add(c);
            }
        }
        return r;
    }

    private synchronized JSONArray reservations(String plate) {
        JSONArray r = new JSONArray();
        for (Object o : seed.getJSONArray("reservations")) {
            JSONObject res = ((JSONObject) o).clone();
            if (res.getString("carPlateNo").equals(plate)) {
                res.put("theDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                r.add(res);
            }
        }
        return r;
    }

    private synchronized Object saveOrder(JSONObject user, JSONObject d) {
        JSONArray items = d.getJSONArray("items");
        if (items == null || items.isEmpty()) {
            return StoreApi.result(2, "订单没有服务项目", null);
        }
        JSONObject o = d.getString("id") == null ? null : findOrder(d.getString("id"));
        if (o == null) {
            o = new JSONObject(true);
            o.put("id", "po" + (++orderNo));
            o.put("orderSn", String.format("RC%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), orderNo));
            o.put("storeId", user.getString("storeId"));
            o.put("orderDate", System.currentTimeMillis());
            o.put("status", 0);
            orders.add(o);
        } else if (o.getIntValue("status") != 0) {
            return StoreApi.result(2, "订单已结算，不能修改", null);
        }
        for (String k : new String[] {"memberId", "memberName", "memberPhone", "carPlateNo"}) {
            o.put(k, d.getString(k));
        }
        double price = 0;
        List<String> names = new ArrayList<>();
        for (Object i : items) {
            JSONObject item = (JSONObject) i;
            price += item.getDoubleValue("price") * item.getIntValue("quantity");
            names.add(item.getString("productInfoName"));
        }
        o.put("items", items);
        o.put("price", price);
        o.put("productInfoNames", String.join(",", names));
        return StoreApi.ok("提交订单成功", o);
    }

    private JSONObject findOrder(String id) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private synchronized Object listOrders(JSONObject user, JSONObject d) {
        int status = d.getIntValue("status");
        JSONArray r = new JSONArray();
        for (JSONObject o : orders) {
            if (o.getString("storeId").equals(user.getString("storeId")) && o.getIntValue("status") == status) {
                r.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("count", r.size());
        data.put("productOrderInfo", StandInServer.page(r, d, 30));
        return StoreApi.ok("", data);
    }

    private synchronized Object order(String id) {
        JSONObject o = findOrder(String.valueOf(id));
        return o == null ? StoreApi.result(2, "订单不存在", null) : StoreApi.ok("", o);
    }

    private synchronized Object settle(JSONObject d) {
        JSONObject o = findOrder(String.valueOf(d.getString("id")));
        if (o == null) {
            return StoreApi.result(2, "订单不存在", null);
        }
        if (o.getIntValue("status") != 0) {
            return StoreApi.result(2, "订单已结算", null);
        }
        int paidType = d.getIntValue("paidType");
        if (paidType == 1) {
            JSONObject card = null;
            for (Object c : cardsOf(o.getString("memberId"), 1)) {
                if (((JSONObject) c).getString("id").equals(d.getString("userCardInfoId"))) {
                    card = (JSONObject) c;
                }
            }
            if (card == null || card.getDoubleValue("money") < o.getDoubleValue("price")) {
                return StoreApi.result(2, "会员卡余额不足", null);
            }
            card.put("money", card.getDoubleValue("money") - o.getDoubleValue("price"));
            o.put("userCardInfoId", card.getString("id"));
        }
        o.put("paidType", paidType);
        o.put("paidDate", System.currentTimeMillis());
        o.put("status", 1);
        return StoreApi.ok("结算成功", null);
    }

    private synchronized JSONObject car(int recId) {
        for (Object o : cars) {
            if (((JSONObject) o).getIntValue("recId") == recId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private synchronized JSONArray images(int recId) {
        JSONObject car = car(recId);
        if (car == null || car.getJSONArray("images") == null) {
            return null;
        }
        JSONArray r = new JSONArray();
        for (Object name : car.getJSONArray("images")) {
            JSONObject img = new JSONObject();
            img.put("imgName", name);
            r.add(img);
        }
        return r;
    }

    private synchronized Object attachImages(JSONObject d) {
        JSONObject car = car(d.getIntValue("recId"));
        String imgs = d.getString("imgs");
        if (car == null || imgs == null || imgs.isEmpty()) {
            return StoreApi.result(2, "车辆或图片不存在", null);
        }
        if (car.getJSONArray("images") == null) {
            car.put("images", new JSONArray());
        }
        for (String name : imgs.split(",")) {
            car.getJSONArray("images").add(name);
        }
        return StoreApi.ok("保存成功", null);
    }

    private synchronized List<Object> onlineOrders(JSONObject d) {
        int key = d.getIntValue("statusKey");
        JSONArray r = new JSONArray();
        for (Object o : seed.getJSONArray("onlineOrders")) {
            int status = ((JSONObject) o).getIntValue("status");
            if (key == 2 || (key == 1) == (status == 2)) {
                r.add(o);
            }
        }
        return StandInServer.page(r, d, 30);
    }

    private synchronized JSONObject onlineOrderByPassword(String pwd) {
        for (Object o : seed.getJSONArray("onlineOrders")) {
            if (((JSONObject) o).getString("orderPassword").equals(pwd)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private synchronized Object onlineOrder(String pwd) {
        JSONObject o = onlineOrderByPassword(String.valueOf(pwd));
        if (o == null) {
            return StoreApi.result(2, "订单密码错误，未找到订单", null);
        }
        JSONObject r = o.clone();
        r.remove("orderPassword");
        if (!r.containsKey("orderDate")) {
            r.put("orderDate", System.currentTimeMillis());
        }
        return StoreApi.ok("", r);
    }

    private synchronized Object finishItems(JSONObject d) {
        JSONObject o = onlineOrderByPassword(String.valueOf(d.getString("orderPassword")));
        if (o == null || !o.getString("id").equals(d.getString("orderId"))) {
            return StoreApi.result(2, "订单密码错误，未找到订单", null);
        }
        List<String> ids = d.getJSONArray("itemIds").toJavaList(String.class);
        int done = 0;
        JSONArray items = o.getJSONArray("items");
        for (Object i : items) {
            JSONObject item = (JSONObject) i;
            if (ids.contains(item.getString("id"))) {
                if (item.getIntValue("status") != 0) {
                    return StoreApi.result(2, item.getString("name") + "已消费或已失效", null);
                }
            }
        }
        for (Object i : items) {
            JSONObject item = (JSONObject) i;
            if (ids.contains(item.getString("id"))) {
                item.put("status", 1);
            }
            if (item.getIntValue("status") != 0) {
                done++;
            }
        }
        if (done == items.size()) {
            o.put("status", 2);
        }
        return StoreApi.ok("确认成功", null);
    }

    /** UploadServlet: multipart parts "pics" (the file) and "storeId"; answers the stored file's name. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] file = null;
        String storeId = null;
        for (StandInServer.Part p : StandInServer.parts(ex)) {
            if ("pics".equals(p.name)) {
                file = p.body;
            } else if ("storeId".equals(p.name)) {
                storeId = new String(p.body, StandardCharsets.UTF_8);
            }
        }
        Object answer;
        if (file == null || file.length == 0 || storeId == null || !storeId.matches("[A-Za-z0-9_-]+")) {
            answer = StoreApi.result(2, "没有上传文件", null);
        } else {
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            File dir = new File(uploads, storeId);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), file);
            answer = StoreApi.ok("上传成功", name);
        }
        StandInServer.json(ex, answer);
    }
}
