/*
 * STAND-IN for the store back-end's part behind the store main screen (see StoreApi): its web pages
 * (the home page whose links call the app's czbbb bridge, the Ionic earnings / insurance app, help,
 * the member page), the home page's badges and the store settings (1023). The badges count the
 * records the other modules hold: 2015 the store's unpaid product orders (StorePayApi), 1214 on the
 * order server the store's uncancelled reservations of the day (StoreCardsApi's board); 128 counts
 * the car reminders of stubs/data/store_main.json, which also holds the member page's members.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

final class StoreMainApi {

    private final JSONObject seed;

    private StoreMainApi() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(StoreApi.DATA_DIR, "store_main.json").toPath()),
                StandardCharsets.UTF_8));
    }

    static void register(StandInServer server, StoreApi store, StorePayApi pay, StoreCardsApi cards) throws IOException {
        StoreMainApi api = new StoreMainApi();
        store.methods.put("czbbb:2015", (u, d) -> StoreApi.ok("", pay.unpaidOrders(u.getString("storeId"))));
        store.methods.put("order:1214", (u, d) -> StoreApi.ok("", cards.uncancelled(u, d)));
        store.methods.put("czbbb:128", (u, d) -> {
            JSONObject inform = new JSONObject();
            inform.put("totalCount", api.carInforms(u));
            return StoreApi.ok("", inform);
        });
        store.methods.put("czbbb:1023", (u, d) -> updateStore(store, u, d.getJSONObject("storeId")));
        server.handle("/mnt/czbbb/appIndex/www/index.html", ex -> page(ex, INDEX));
        server.handle("/mnt/czbbb/ionic/www/index.html", ex -> page(ex, IONIC));
        server.handle("/help/storehelp.html", ex -> page(ex, "<h3>帮助中心</h3><p>门店工作台的使用说明。</p>"));
        server.handle("/czbbb/member-m/storeMemberList.jsp", api::memberPage);
    }

    private int carInforms(JSONObject user) {
        int n = 0;
        for (Object o : seed.getJSONArray("carInforms")) {
            n += ((JSONObject) o).getString("storeId").equals(user.getString("storeId")) ? 1 : 0;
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
