package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The store main screen's part of the store back-end: its web pages (the home page whose links call
 * the app's {@code czbbb} bridge, the Ionic earnings / insurance app, help, the member page) and the
 * methods behind the home page's badges (2015 new product orders, 1214 reservations on the order
 * server, 128 car reminders) and the store settings (1023). Seed: stubs/data/store_main.json.
 */
final class StoreMainApi {

    private final JSONObject seed;

    private StoreMainApi() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(StoreApi.DATA_DIR, "store_main.json").toPath()),
                StandardCharsets.UTF_8));
    }

    static void register(StandInServer server, StoreApi store) throws IOException {
        StoreMainApi api = new StoreMainApi();
        store.methods.put("czbbb:2015", (u, d) -> StoreApi.ok("", api.count("productOrders", u, 0)));
        store.methods.put("order:1214", (u, d) -> StoreApi.ok("", api.count("reservations", u, 0)));
        store.methods.put("czbbb:128", (u, d) -> {
            JSONObject inform = new JSONObject();
            inform.put("totalCount", api.count("carInforms", u, null));
            return StoreApi.ok("", inform);
        });
        store.methods.put("czbbb:1023", (u, d) -> updateStore(store, u, d.getJSONObject("storeId")));
        server.handle("/mnt/czbbb/appIndex/www/index.html", ex -> page(ex, INDEX));
        server.handle("/mnt/czbbb/ionic/www/index.html", ex -> page(ex, IONIC));
        server.handle("/help/storehelp.html", ex -> page(ex, "<h3>帮助中心</h3><p>门店工作台的使用说明。</p>"));
        server.handle("/czbbb/member-m/storeMemberList.jsp", api::memberPage);
    }

    /** The store's rows of a seed list (with the given status when not null). */
    private int count(String list, JSONObject user, Integer status) {
        int n = 0;
        for (Object o : seed.getJSONArray(list)) {
            JSONObject row = (JSONObject) o;
            if (row.getString("storeId").equals(user.getString("storeId"))
                    && (status == null || status.equals(row.getInteger("status")))) {
                n++;
            }
        }
        return n;
    }

    /** The app sends the edited StoreInfo under "storeId"; the store's editable fields are kept. */
    private static Object updateStore(StoreApi store, JSONObject user, JSONObject edited) {
        if (edited == null || !user.getString("storeId").equals(edited.getString("id"))) {
            return StoreApi.result(2, "门店信息有误", null);
        }
        for (JSONObject staff : store.staff.values()) {
            JSONObject info = staff.getJSONObject("storeInfo");
            if (info.getString("id").equals(edited.getString("id"))) {
                for (String k : new String[] {"phone", "address", "workTimeBegin", "workTimeEnd", "agentBrands",
                        "serviceScope", "info"}) {
                    info.put(k, edited.getString(k));
                }
            }
        }
        return StoreApi.ok("门店信息已保存", null);
    }

    private void memberPage(HttpExchange ex) throws IOException {
        Map<String, String> q = StoreApi.query(ex.getRequestURI().getRawQuery());
        StringBuilder b = new StringBuilder("<h3>会员信息</h3><ul>");
        for (Object o : seed.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("storeId").equals(q.get("storeId")) && m.getString("cardSn").equals(q.get("cardSnRelated"))) {
                b.append("<li>").append(m.getString("name")).append(' ').append(m.getString("telephone")).append(' ')
                        .append(m.getString("carPlateNo")).append("</li>");
            }
        }
        page(ex, b.append("</ul>").toString());
    }

    private static void page(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车仆门店</title></head><body>" + body
                        + "</body></html>");
    }

    private static final String INDEX = "<h3>门店工作台</h3><ul>"
            + "<li><a href=\"javascript:czbbb.openLeftMenu()\">菜单</a></li>"
            + "<li><a href=\"javascript:czbbb.toReservate()\">在线预约</a> <b id=\"bookOrder\"></b></li>"
            + "<li><a href=\"javascript:czbbb.toChat()\">客户咨询</a> <b id=\"customAdvice\"></b></li>"
            + "<li>订单 <b id=\"orderListView\"></b> 提醒 <b id=\"infoRemind\"></b>"
            + " <a href=\"javascript:czbbb.refreshInformTip()\">刷新</a></li>"
            + "<li>车牌 <input id=\"carNo\"/> <a href=\"javascript:czbbb.ocr('carNo')\">扫车牌</a></li>"
            + "<li><a href=\"javascript:czbbb.openCamera()\">扫会员卡</a></li>"
            + "<li><a href=\"javascript:czbbb.toProfit()\">收益</a> <a href=\"javascript:czbbb.toInsur()\">保险</a></li>"
            + "<li id=\"pay\" style=\"display:none\"><a href=\"javascript:czbbb.toMainPay('')\">交易中心</a></li>"
            + "<li><a href=\"javascript:czbbb.openUrl(location.origin+'/help/storehelp.html')\">帮助</a></li></ul>"
            + "<script>window.setInfoNum=function(id,n){document.getElementById(id).textContent=n>0?n:'';};"
            + "function ocrCallback(id,carNo){document.getElementById(id).value=carNo;}"
            + "if(window.czbbb){if(czbbb.isPayDevice()==1)document.getElementById('pay').style.display='';"
            + "czbbb.refreshInformTip();}</script>";

    private static final String IONIC = "<div id=\"profit\"><h3>门店收益</h3></div><div id=\"insur\"><h3>保险查询</h3></div>"
            + "<script>var p=location.hash.replace('#/','')||'profit';"
            + "document.getElementById(p=='insur'?'profit':'insur').style.display='none';</script>";
}
