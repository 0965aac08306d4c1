/*
 * Walks the app's start-up paths against the StandInServer. These are a first run through the
 * privacy dialog, permission request and guide pages to login; login field checks, server errors
 * and success; what is stored after sign-in; a cached user going straight to MainActivity; and the
 * JavaScript bridge in MainActivity's WebView. setUp points the app at a fresh server before each
 * test, and results are read from started-activity intents, toasts and the key-value store.
 */
package com.ym.ecpark.o2ostore.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.dialog.PrivacyPolicyDialog;
import com.ym.ecpark.o2ostore.js.JsCallBack;
import com.ym.ecpark.o2ostore.request.LoginRequest;
import com.ym.ecpark.o2ostore.ui.activity.BootActivity;
import com.ym.ecpark.o2ostore.ui.activity.LoginActivity;
import com.ym.ecpark.o2ostore.ui.activity.MainActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.pointAtStandIn();
    }

    @Test
    public void firstRunShowsPrivacyThenGuideThenLogin() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // On a first run the latest dialog must be the privacy dialog, and confirming it moves on
        // to the permission step.
        PrivacyPolicyDialog privacy = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tvEasyDialogConfirm).performClick();
        shadowOf(boot).grantPermissions(android.Manifest.permission.CAMERA);
        // The grant goes to the shadow first, then the result is delivered by hand. 0 is
        // PackageManager.PERMISSION_GRANTED.
        boot.onRequestPermissionsResult(0x123, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        // Advances the main looper clock by 1.6 seconds, so tasks posted with delays up to that
        // run.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        StoreTestSupport.waitFor(() -> boot.findViewById(R.id.navigation_cover).getVisibility() == View.VISIBLE);
        ViewPager pager = boot.findViewById(R.id.guide_pages_container);
        // The guide has three pages, and item 2 is the last, shown without animation.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // a drag past the last page: the pager reports dragging, then idle without settling
        java.lang.reflect.Field f = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        // ViewPager keeps its listener list private, so it is read by reflection to feed the state
        // changes straight to each registered listener.
        f.setAccessible(true);
        for (ViewPager.OnPageChangeListener l : (java.util.List<ViewPager.OnPageChangeListener>) f.get(pager)) {
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
        // Dragging and then going idle on the last page must end the guide. The activity finishes,
        // opens LoginActivity and records that the privacy dialog was shown.
        StoreTestSupport.waitFor(boot::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", AppVeteran.getKvStore().getString("firstShowPrivacyDialog"));
    }

    @Test
    public void loginChecksFieldsShowsServerMessageAndOpensMain() throws Exception {
        // An empty account is rejected with the app's own error_null_account string.
        LoginActivity empty = AppTestSupport.login("", "123456");
        assertEquals(empty.getString(R.string.error_null_account), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        LoginActivity wrong = AppTestSupport.login("staff01", "654321");
        // A wrong password shows the message text from the server and stores no user.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppVeteran.getKvStore().getSerializable(UserInfo.class.getName()));

        LoginActivity good = AppTestSupport.login("staff01", "123456");
        // The right password opens MainActivity and stores a user with the seeded name and a
        // token.
        assertEquals(MainActivity.class.getName(), shadowOf(good).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        assertEquals("张敏", user.getUserName());
        assertNotNull(user.getToken());
    }

    @Test
    public void passwordIsNotStoredWhenNotRemembered() throws Exception {
        AppTestSupport.signIn();
        // signIn() never sets a remember option, and with that the stored login request must hold
        // a null password.
        assertNull(((LoginRequest) AppVeteran.getKvStore().getSerializable(LoginRequest.class.getName())).getPassword());
    }

    @Test
    public void cachedUserGoesStraightToMain() throws Exception {
        AppTestSupport.signIn();
        // With privacy and first start both marked as done, only the stored user decides where
        // boot goes.
        AppVeteran.getKvStore().put("firstShowPrivacyDialog", "false");
        AppVeteran.getKvStore().put("firstStart", "false");
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        StoreTestSupport.waitFor(boot::isFinishing);
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No toast may appear on this path.
        assertTrue(ShadowToast.getLatestToast() == null);
    }

    @Test
    public void bridgeGivesTheUserToThePageAndLogsOut() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.webkit.WebView web = main.findViewById(R.id.webView);
        // The WebView starts on the web_url that pointAtStandIn() stored, which ends in
        // /web/index.html.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/index.html"));
        JsCallBack bridge = (JsCallBack) shadowOf(web).getJavascriptInterface(JsCallBack.NAME);
        // The bridge takes a JSON action. After the main looper runs, getAppUserInfo is answered
        // by evaluating a callJs(...) call that contains passUserInfo and the user's data.
        bridge.getActionInfo("{\"actionType\":\"getAppUserInfo\"}");
        shadowOf(getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callJs(") && js.contains("passUserInfo") && js.contains("张敏"));

        // The logout action opens LoginActivity and removes the stored user.
        bridge.getActionInfo("{\"actionType\":\"logout\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppVeteran.getKvStore().getSerializable(UserInfo.class.getName()));
    }
}
