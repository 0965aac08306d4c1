/*
 * Checks each push route the app supports against the StandInServer: JPush messages and
 * registration, MiPush and the HMS message service chosen through the shadowed manufacturer, and
 * the older HMS broadcast receiver. The routes are expected to upload their token to the server
 * after sign-in. Messages are expected to post a notification, or to start MainActivity with the
 * payload's page URL. setUp points the app at a fresh server and clears the PushManager singleton,
 * so each test starts without an earlier instance. The helpers poll the server's token list for
 * the seeded account through a control path, because uploads finish asynchronously.
 */
package com.ym.ecpark.o2ostore.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.ui.activity.AccountManageActivity;
import com.ym.ecpark.o2ostore.ui.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * This page URL sits in the payload's custom_content, and most tests check that it reaches the
     * MainActivity intent under intent_key_url.
     */
    private static final String URL_PAGE = "http://127.0.0.1/web/order.html?id=7";
    /**
     * The tests expect the payload's description value as the notification title, not its title
     * value.
     */
    private static final String PAYLOAD = "{\"title\":\"订单\",\"description\":\"新订单\",\"custom_content\":{\"msgId\":7,\"url\":\"" + URL_PAGE + "\"}}";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        // a new process: no PushManager yet, the phone maker not yet looked up
        java.lang.reflect.Field f = PushManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the static field means state held by an earlier test's PushManager is not
        // reused.
        f.set(null, null);
        AppVeteran.getKvStore().put("sys_code", "");
    }

    private List<String> serverTokens() throws Exception {
        try (Scanner in = new Scanner(new URL(server.getBaseUrl() + "/standin/o2o/push-tokens?account=staff01").openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // response body, which is then parsed as a JSON array of token strings.
            return JSON.parseArray(in.useDelimiter("\\A").next(), String.class);
        }
    }

    private void waitForServerToken(String token) throws Exception {
        StoreTestSupport.waitFor(() -> {
            try {
                // A failed read counts as not found, so the wait keeps polling instead of failing
                // the test.
                return serverTokens().contains(token);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private Intent lastNotificationIntent(String title) {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only the most recent notification is checked, so the caller must ask right after the
        // message that posted it.
        Notification n = all.get(all.size() - 1);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        // Returns the Intent inside the notification's content PendingIntent, which is what a tap
        // would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void jpushCustomMessageNotifiesAndMainOpensThePage() throws Exception {
        AppTestSupport.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Every slash in the payload is sent preceded by two backslashes, and the asserts below
        // show that the URL still arrives equal to URL_PAGE.
        app.sendBroadcast(new Intent(JPushMessageReceiver.RECEIVE_MESSAGE).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, PAYLOAD.replace("/", "\\\\/")));
        shadowOf(getMainLooper()).idle();
        Intent open = lastNotificationIntent("新订单");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL_PAGE, open.getStringExtra("intent_key_url"));

        // Delivering the notification's intent to the running MainActivity must make its WebView
        // load the page.
        main.newIntent(open);
        shadowOf(getMainLooper()).idle();
        assertEquals(URL_PAGE, shadowOf((WebView) main.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // the app not running: Main started by the notification opens the page too
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(URL_PAGE, shadowOf((WebView) cold.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void registrationIdUploadedAfterLoginAndDeletedOnSignOut() throws Exception {
        AppTestSupport.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Takes the id the JPush library reports for this app and broadcasts it as a registration.
        String regId = JPushInterface.getRegistrationID(app);
        app.sendBroadcast(new Intent(JPushMessageReceiver.RECEIVE_MESSAGE).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, regId));
        waitForServerToken(regId);
        // Exactly one copy on the server means the same id was not uploaded twice.
        assertEquals(1, Collections.frequency(serverTokens(), regId));

        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        // Logging out must both remove the id from the server and stop JPush, and the wait needs
        // both at once.
        account.findViewById(R.id.btn_logout).performClick();
        StoreTestSupport.waitFor(() -> {
            try {
                return !serverTokens().contains(regId) && JPushInterface.isPushStopped(app);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void xiaomiPhoneRegistersWithMiPushAndAClickOpensMain() throws Exception {
        // Set before sign-in, so the manufacturer is already in place when the push route is
        // chosen.
        ShadowBuild.setManufacturer("Xiaomi");
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Intent registered = null;
        // Scans every broadcast sent so far and keeps the last one that carries a MiPush command
        // message.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getSerializableExtra(PushMessageReceiver.KEY_MESSAGE) instanceof MiPushCommandMessage) {
                registered = i;
            }
        }
        // The first command argument is the registration id, which must then show up on the
        // server.
        String regId = ((MiPushCommandMessage) registered.getSerializableExtra(PushMessageReceiver.KEY_MESSAGE)).getCommandArguments().get(0);
        waitForServerToken(regId);

        // Cleared so the next started activity can only come from the message below.
        shadowOf(main).clearNextStartedActivities();
        // The extras map gives intent_uri as the page URL, and the started MainActivity intent
        // must carry it under intent_key_url.
        app.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(PAYLOAD, Collections.singletonMap("intent_uri", URL_PAGE), true)));
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(URL_PAGE, open.getStringExtra("intent_key_url"));
    }

    @Test
    public void hmsNewTokenUploadedAndDataMessageNotifies() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // The manufacturer and this overridden system property are both set before sign-in.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21");
        AppTestSupport.signIn();
        String token = HmsInstanceId.getInstance(app).getToken("YOUR_HMS_APP_ID", "HCM");
        // The token reaches HwPushMessageService as a new_token command, and it must then be
        // uploaded to the server.
        Robolectric.buildService(HwPushMessageService.class, new Intent(HmsMessageService.ACTION)
                .putExtra(HmsMessageService.MESSAGE_TYPE, "new_token").putExtra(HmsMessageService.DEVICE_TOKEN, token))
                .create().startCommand(0, 1);
        waitForServerToken(token);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening MainActivity after the upload must leave HMS push switched on.
        assertTrue(HmsMessaging.getInstance(app).isPushOn());

        // A received_message carrying the shared payload as data must post a notification whose
        // tap opens the page.
        Robolectric.buildService(HwPushMessageService.class, new Intent(HmsMessageService.ACTION)
                .putExtra(HmsMessageService.MESSAGE_TYPE, "received_message").putExtra(RemoteMessage.DATA, PAYLOAD))
                .create().startCommand(0, 2);
        assertEquals(URL_PAGE, lastNotificationIntent("新订单").getStringExtra("intent_key_url"));
    }

    @Test
    public void olderHmsReceiverUploadsTokenAndNotifiesMessage() throws Exception {
        AppTestSupport.signIn();
        // nanoTime makes the token unique, so the server wait is met only by this upload.
        String token = "hms2-" + System.nanoTime();
        // The older receiver gets the token as UTF-8 bytes under device_token, and the message
        // below also comes as bytes, under msg_data.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra("device_token", token.getBytes(StandardCharsets.UTF_8)));
        shadowOf(getMainLooper()).idle();
        waitForServerToken(token);

        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", PAYLOAD.getBytes(StandardCharsets.UTF_8)));
        shadowOf(getMainLooper()).idle();
        assertEquals(URL_PAGE, lastNotificationIntent("新订单").getStringExtra("intent_key_url"));
    }
}
