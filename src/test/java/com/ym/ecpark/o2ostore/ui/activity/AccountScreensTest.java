package com.ym.ecpark.o2ostore.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.LoginRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The account screens of the person-center tab, driven against the stand-in server (one seeded account each). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void avatarFromPickedFileShowsServedUrl() throws Exception {
        AppTestSupport.signIn();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        pickPicture(info, info.findViewById(R.id.avatar));
        ImageView avatar = info.findViewById(R.id.id_avatar);
        StoreTestSupport.waitFor(() -> user().getHeadImg().startsWith(server.getBaseUrl() + "/files/avatar/")
                && avatar.getDrawable() != null);
        String url = user().getHeadImg();
        assertTrue(get(url.substring(server.getBaseUrl().length())).length() > 0);
        AppVeteran.getKvStore().put(UserInfo.class.getName(), null);
        assertEquals(url, AppTestSupport.signIn().getHeadImg());
    }

    @Test
    public void changePasswordChecksOldThenSignsOut() throws Exception {
        AppTestSupport.login("staff03", "123456");
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        fill(pwd, R.id.change_pwd_old, "000000", R.id.change_pwd_new, "654321", R.id.change_pwd_conf, "654321");
        tap(pwd, R.id.btn_submit);
        StoreTestSupport.waitFor(() -> "原密码错误".equals(dialogText()));
        confirmDialog();
        fill(pwd, R.id.change_pwd_old, "123456");
        tap(pwd, R.id.btn_submit);
        StoreTestSupport.waitFor(() -> pwd.getString(R.string.operate_success).equals(dialogText()));
        confirmDialog();
        waitStarted(LoginActivity.class);
        assertNull(user());
        AppTestSupport.login("staff03", "654321");
        assertEquals("王芳", user().getUserName());
    }

    @Test
    public void bindPhoneNeedsTheTextedCode() throws Exception {
        AppTestSupport.login("staff04", "123456");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals(account.getString(R.string.register_phone), text(account, R.id.tv_user_mobile));
        tap(account, R.id.tx_phone);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, waitStarted(BindPhoneActivity.class)).setup().get();
        fill(bind, R.id.bind_phone_input, "13500135000");
        String code = sendCode(bind, "13500135000");
        fill(bind, R.id.bind_phone_captcha, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.submit_btn);
        confirmDialog();
        StoreTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(bind, R.id.bind_phone_captcha, code);
        tap(bind, R.id.submit_btn);
        confirmDialog();
        StoreTestSupport.waitFor(bind::isFinishing);
        assertEquals("13500135000", user().getUserMobile());
        account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals("135****5000", text(account, R.id.tv_user_mobile));
    }

    @Test
    public void mobileManagerVerifiesOldNumberAndUnbinds() throws Exception {
        AppTestSupport.login("staff05", "123456");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals("136****6000", text(account, R.id.tv_user_mobile));
        tap(account, R.id.tx_phone);
        MobileManager manager = Robolectric.buildActivity(MobileManager.class, waitStarted(MobileManager.class)).setup().get();
        tap(manager, R.id.id_change);
        Intent change = waitStarted(BindPhoneActivity.class);
        assertEquals(1, change.getIntExtra("bind_mode", 0));
        BindPhoneActivity verify = Robolectric.buildActivity(BindPhoneActivity.class, change).setup().get();
        fill(verify, R.id.bind_phone_captcha, sendCode(verify, "13600136000"));
        tap(verify, R.id.submit_btn);
        StoreTestSupport.waitFor(() -> verify.getString(R.string.next_step).equals(text(verify, R.id.tv_submit)));
        assertTrue(verify.findViewById(R.id.bind_phone_input).isEnabled());

        tap(manager, R.id.id_unbind);
        confirmDialog();
        StoreTestSupport.waitFor(manager::isFinishing);
        assertNull(user().getUserMobile());
        AppVeteran.getKvStore().put(UserInfo.class.getName(), null);
        AppTestSupport.login("staff05", "123456");
        assertEquals("", user().getUserMobile());
    }

    @Test
    public void logoutReturnsToLoginThenDeletedAccountIsRefused() throws Exception {
        AppTestSupport.login("staff02", "123456");
        String token = user().getToken();
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals("139****9000", text(account, R.id.tv_user_mobile));
        tap(account, R.id.btn_logout);
        waitStarted(LoginActivity.class);
        assertNull(user());
        assertNull(((LoginRequest) AppVeteran.getKvStore().getSerializable(LoginRequest.class.getName())).getPassword());
        assertEquals(401, post("/app/user/bizuser/info", token).getIntValue("code"));

        AppTestSupport.login("staff02", "123456");
        account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        tap(account, R.id.logout_account);
        confirmDialog();
        waitStarted(LoginActivity.class);
        assertNull(user());
        AppTestSupport.login("staff02", "123456");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithTwoPicturesIsStoredAndInvalidPhoneRefused() throws Exception {
        AppTestSupport.signIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((CheckBox) feedback.findViewById(R.id.ckb_feed_back_3)).setChecked(true);
        String comments = "扫码后页面一直在加载 " + System.nanoTime();
        fill(feedback, R.id.edt_feed_back_desc, comments);
        assertEquals(comments.length() + "/2000", text(feedback, R.id.txt_feed_back_desc_count));
        pickPicture(feedback, feedback.findViewById(R.id.imv_feed_back_pic_slot_1));
        pickPicture(feedback, feedback.findViewById(R.id.imv_feed_back_pic_slot_2));
        assertEquals("2/4", text(feedback, R.id.txt_feed_back_pic_count));
        fill(feedback, R.id.edt_feed_back_phone, "1380013");
        tap(feedback, R.id.btn_feed_back_submit);
        assertEquals(feedback.getString(R.string.app_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        fill(feedback, R.id.edt_feed_back_phone, "13800138000");
        tap(feedback, R.id.btn_feed_back_submit);
        StoreTestSupport.waitFor(() -> feedback.findViewById(R.id.lly_feed_back_layout_result).getVisibility() == View.VISIBLE);
        JSONObject record = null;
        for (Object o : JSON.parseArray(get("/feedback/records"))) {
            record = comments.equals(((JSONObject) o).getString("comments")) ? (JSONObject) o : record;
        }
        assertEquals(3, record.getIntValue("problemType"));
        assertEquals("13800138000", record.getString("telephone"));
        assertEquals(2, record.getJSONArray("fileObj").size());
        for (Object file : record.getJSONArray("fileObj")) {
            assertTrue(get(JSON.parseObject((String) file).getString("fileUrl").substring(server.getBaseUrl().length())).length() > 0);
        }
        tap(feedback, R.id.txt_contact_customer_service);
        assertTrue(waitStarted(com.ym.ecpark.o2ostore.ui.common.WebActivity.class).getStringExtra("intent_key_url").startsWith("https://"));
        tap(feedback, R.id.common_iv_title_back);
        assertTrue(feedback.isFinishing());
    }

    private static UserInfo user() {
        return AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : ((TextView) d.findViewById(R.id.tvEasyDialogContent)).getText().toString();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEasyDialogConfirm).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent waitStarted(Class<?> screen) throws InterruptedException {
        StoreTestSupport.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities(); // a later login waits for its own start
        return started;
    }

    /** Asks for a code (the countdown starts) and reads it from the stand-in SMS gateway's outbox. */
    private String sendCode(BindPhoneActivity bind, String mobile) throws Exception {
        tap(bind, R.id.send_code);
        StoreTestSupport.waitFor(() -> text(bind, R.id.send_code).startsWith("59"));
        return get("/sms/outbox?mobile=" + mobile).replaceAll("(?s)\\D*(\\d{6}).*", "$1");
    }

    /** Taps the picture view, chooses "file" in the photo dialog and hands back a small JPEG. */
    private void pickPicture(Activity a, View picture) throws Exception {
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectFile).performClick();
        File file = File.createTempFile("pick", ".jpg", app.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JSONObject post(String path, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
