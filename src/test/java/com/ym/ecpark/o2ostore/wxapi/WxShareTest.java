/*
 * Follows a web page's share request from JsCallBack into the WeChat SDK and back again. A package
 * carrying the SDK's expected signature is installed so the SDK sends to it, and the started
 * intent is decoded into a SendMessageToWX.Req. A response with the same transaction is then sent
 * through MMessageActV2 to WXEntryActivity, which must toast success and finish.
 */
package com.ym.ecpark.o2ostore.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.js.JsCallBack;
import com.ym.ecpark.o2ostore.ui.fragment.WebFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    @Test
    public void pageShareBuildsRequestForUrlAndEntryToastsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat is an outside app this host lacks: a package with its signing certificate stands
        // for it in the package manager, and its side of the hand-off is played below.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature constant is private in the SDK, so it is read by reflection; using it lets
        // the installed package match the SDK's signature check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wx);

        String url = "http://127.0.0.1/web/index.html";
        // The action JSON carries a title, details and shareUrl; only the title and URL are
        // checked in the request.
        new JsCallBack(new WebFragment()).getActionInfo("{\"actionType\":\"shareaction\",\"data\":"
                + "{\"title\":\"门店活动\",\"details\":\"详情\",\"shareUrl\":\"" + url + "\"}}");
        Intent toWx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the started intent's extras.
        req.fromBundle(toWx.getExtras());
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("门店活动", req.message.title);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response must carry the request's transaction; its error code stays at the default
        // 0, which the SDK treats as success.
        resp.transaction = req.transaction;
        Bundle result = new Bundle();
        resp.toBundle(result);
        result.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = result;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts the entry screen, which is built from that queued intent so it
        // handles the response on creation.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.err_weixin_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
