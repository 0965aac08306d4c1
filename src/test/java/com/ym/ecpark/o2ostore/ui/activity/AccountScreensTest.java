/*
 * Drives the person-center account screens under Robolectric against a local HTTP server, with one
 * seeded account per test. Each test signs in through AppTestSupport and builds a screen with
 * open. It then works the screen through the tap, fill, touch and dialog helpers. Finally it
 * checks the view text, the UserInfo and LoginRequest kept in the AppVeteran key-value store, and
 * what the server recorded, read over plain HTTP by get and read. Server answers arrive off the
 * main thread, so those steps poll with waitFor, while every helper idles the main looper after
 * acting so posted UI work has run before the next assertion.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.garrilin.zcbbbstore.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import app.net.http.RequestDispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.LoginRequest;
import com.ym.ecpark.o2ostore.ui.common.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The account screens of the person-center tab against the stand-in server (one seeded account each). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Base URL of the server for the current test; served URLs are checked by prefix against it,
     * and substring(base.length()) turns them back into paths for get.
     */
    private String base;
    /**
     * Shared Robolectric application; its shadow holds the granted permissions and the queue of
     * started activities that started and pickPicture consume.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The app is pointed at the server before every test, so a test that repoints it cannot
        // leak into the next one.
        base = AppTestSupport.pointAtStandIn().getBaseUrl();
        // Pre-granting camera and storage lets the picture steps reach the photo dialog; the
        // permission test denies them again itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void avatarFromPickedFileShowsServedUrl() throws Exception {
        // Checks that the picked file is uploaded, that the stored head image points under
        // /files/avatar/ and is served non-empty, and that the URL survives a fresh login.
        login("staff01", "123456");
        PersonInfoActivity info = open(PersonInfoActivity.class, null);
        assertEquals("张敏 女", text(info, R.id.userName_tv) + " " + text(info, R.id.id_sex));
        pickPicture(info, R.id.avatar);
        ImageView avatar = info.findViewById(R.id.id_avatar);
        // Both the upload and the image load finish asynchronously, so the wait covers the stored
        // URL and the drawable together.
        waitFor(() -> user().getHeadImg().startsWith(base + "/files/avatar/") && avatar.getDrawable() != null);
        String url = user().getHeadImg();
        assertTrue(get(url.substring(base.length())).length() > 0);
        // Clearing the stored UserInfo makes the next login take the head image only from the
        // server's answer, so the final equality shows the server kept it.
        AppVeteran.getKvStore().put(UserInfo.class.getName(), null);
        login("staff01", "123456");
        assertEquals(url, user().getHeadImg());
    }

    @Test
    public void changePasswordChecksOldThenSignsOut() throws Exception {
        // A wrong old password must give an error dialog. The right one gives the success dialog,
        // then the login screen with the stored user cleared, and afterwards only the new password
        // signs in.
        login("staff03", "123456");
        ChangePwdActivity pwd = open(ChangePwdActivity.class, null);
        // New and confirmation fields match, so only the old password can be refused.
        fill(pwd, R.id.change_pwd_old, "000000", R.id.change_pwd_new, "654321", R.id.change_pwd_conf, "654321");
        tap(pwd, R.id.btn_submit);
        waitFor(() -> "原密码错误".equals(dialogText()));
        confirmDialog();
        // Only the old-password field is refilled; the other two keep the text entered above.
        fill(pwd, R.id.change_pwd_old, "123456");
        tap(pwd, R.id.btn_submit);
        waitFor(() -> pwd.getString(R.string.operate_success).equals(dialogText()));
        confirmDialog();
        // Blocks until LoginActivity is queued, then consumes that intent.
        started(LoginActivity.class);
        assertNull(user());
        login("staff03", "654321");
        assertEquals("王芳", user().getUserName());
    }

    @Test
    public void bindPhoneNeedsTheTextedCode() throws Exception {
        // An account without a mobile shows the register_phone prompt. A code unlike the one sent
        // must raise a toast, and only the sent code binds the number.
        login("staff04", "123456");
        AccountManageActivity account = open(AccountManageActivity.class, null);
        assertEquals(account.getString(R.string.register_phone), text(account, R.id.tv_user_mobile));
        tap(account, R.id.tx_phone);
        BindPhoneActivity bind = open(BindPhoneActivity.class, started(BindPhoneActivity.class));
        assertEquals("确认绑定", text(bind, R.id.tv_submit));
        fill(bind, R.id.bind_phone_input, "13500135000");
        String code = sendCode(bind, "13500135000");
        // The wrong code is chosen so it can never equal the real one: if the sent code is 000000,
        // 111111 is typed, otherwise 000000.
        fill(bind, R.id.bind_phone_captcha, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.submit_btn);
        // Submitting raises a confirmation dialog; the request is sent only after it is confirmed.
        confirmDialog();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(bind, R.id.bind_phone_captcha, code);
        tap(bind, R.id.submit_btn);
        confirmDialog();
        waitFor(bind::isFinishing);
        // A freshly opened account screen reads the new state. The masked form keeps the first
        // three and last four digits, so 13500135000 shows as 135****5000.
        assertEquals("135****5000", text(open(AccountManageActivity.class, null), R.id.tv_user_mobile));
    }

    @Test
    public void mobileManagerVerifiesOldNumberAndUnbinds() throws Exception {
        // Covers the change-number path and the unbind path for an account that already has a
        // mobile.
        login("staff05", "123456");
        AccountManageActivity account = open(AccountManageActivity.class, null);
        assertEquals("136****6000", text(account, R.id.tv_user_mobile));
        tap(account, R.id.tx_phone);
        MobileManager manager = open(MobileManager.class, started(MobileManager.class));
        tap(manager, R.id.id_change);
        Intent change = started(BindPhoneActivity.class);
        // bind_mode 1 marks a change of number; a missing extra reads as the default 0.
        assertEquals(1, change.getIntExtra("bind_mode", 0));
        BindPhoneActivity verify = open(BindPhoneActivity.class, change);
        fill(verify, R.id.bind_phone_captcha, sendCode(verify, "13600136000"));
        tap(verify, R.id.submit_btn);
        // After the old number's code is accepted, the same screen switches its button to
        // next_step and enables the number field for the new number.
        waitFor(() -> verify.getString(R.string.next_step).equals(text(verify, R.id.tv_submit)));
        assertTrue(verify.findViewById(R.id.bind_phone_input).isEnabled());

        // The manager screen is still open, not finished, so unbinding is tapped on it directly.
        tap(manager, R.id.id_unbind);
        confirmDialog();
        waitFor(manager::isFinishing);
        // Locally the mobile becomes null, while the server's user info, once read again after the
        // stored user is cleared, carries an empty string.
        assertNull(user().getUserMobile());
        AppVeteran.getKvStore().put(UserInfo.class.getName(), null);
        login("staff05", "123456");
        assertEquals("", user().getUserMobile());
    }

    @Test
    public void logoutReturnsToLoginThenDeletedAccountIsRefused() throws Exception {
        login("staff02", "123456");
        // The token is kept before logout so the server can be asked afterwards whether it still
        // accepts it.
        String token = user().getToken();
        AccountManageActivity account = open(AccountManageActivity.class, null);
        assertEquals("139****9000", text(account, R.id.tv_user_mobile));
        tap(account, R.id.btn_logout);
        started(LoginActivity.class);
        assertNull(user());
        // The saved LoginRequest stays in the store; only its password is cleared.
        assertNull(((LoginRequest) AppVeteran.getKvStore().getSerializable(LoginRequest.class.getName())).getPassword());
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/app/user/bizuser/info").openConnection();
        c.setRequestProperty("token", token);
        // The 401 is the code field of a JSON body. getInputStream throws on an HTTP error status,
        // so the status itself must be a success.
        assertEquals(401, JSON.parseObject(read(c.getInputStream())).getIntValue("code"));

        login("staff02", "123456");
        // logout_account deletes the account after its dialog is confirmed; afterwards the same
        // credentials are refused with a toast.
        tap(open(AccountManageActivity.class, null), R.id.logout_account);
        confirmDialog();
        started(LoginActivity.class);
        assertNull(user());
        login("staff02", "123456");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithTwoPicturesIsStoredAndInvalidPhoneRefused() throws Exception {
        login("staff01", "123456");
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        View submit = feedback.findViewById(R.id.btn_feed_back_submit);
        // Records already held are counted so the disabled submit can be shown to add none.
        int sent = JSON.parseArray(get("/feedback/records")).size();
        assertFalse(submit.isEnabled());
        shadowOf(app).clearNextStartedActivities();
        // performClick would run the listener even on a disabled view, so a dispatched touch is
        // used to prove the disabled button does nothing.
        touch(submit);
        // The queue was cleared just before, so any activity found here would have come from this
        // touch.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(sent, JSON.parseArray(get("/feedback/records")).size());
        ((CheckBox) feedback.findViewById(R.id.ckb_feed_back_3)).setChecked(true);
        // The nanoTime suffix makes the description unique, so its record can be picked out among
        // those left by earlier tests.
        String comments = "扫码后页面一直在加载 " + System.nanoTime();
        fill(feedback, R.id.edt_feed_back_desc, comments);
        // The counter shows the typed length against a limit of 2000.
        assertEquals(comments.length() + "/2000", text(feedback, R.id.txt_feed_back_desc_count));
        assertTrue(feedback.findViewById(R.id.btn_feed_back_submit).isEnabled());
        pickPicture(feedback, R.id.imv_feed_back_pic_slot_1);
        pickPicture(feedback, R.id.imv_feed_back_pic_slot_2);
        // Two of the four picture slots are filled.
        assertEquals("2/4", text(feedback, R.id.txt_feed_back_pic_count));
        // A seven-digit phone number must be refused on the screen with a toast, before anything
        // is sent.
        fill(feedback, R.id.edt_feed_back_phone, "1380013");
        tap(feedback, R.id.btn_feed_back_submit);
        assertEquals(feedback.getString(R.string.app_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        fill(feedback, R.id.edt_feed_back_phone, "13800138000");
        tap(feedback, R.id.btn_feed_back_submit);
        waitFor(() -> feedback.findViewById(R.id.lly_feed_back_layout_result).getVisibility() == View.VISIBLE);
        JSONObject record = null;
        // The loop keeps the last record whose comments match.
        for (Object o : JSON.parseArray(get("/feedback/records"))) {
            record = comments.equals(((JSONObject) o).getString("comments")) ? (JSONObject) o : record;
        }
        // Checking the third box gives problemType 3. Each fileObj entry is a JSON string holding
        // a fileUrl, and every one must be served.
        assertEquals(3, record.getIntValue("problemType"));
        assertEquals("13800138000", record.getString("telephone"));
        assertEquals(2, record.getJSONArray("fileObj").size());
        for (Object file : record.getJSONArray("fileObj")) {
            assertTrue(get(JSON.parseObject((String) file).getString("fileUrl").substring(base.length())).length() > 0);
        }
        tap(feedback, R.id.txt_contact_customer_service);
        // The customer-service link opens WebActivity on an https address.
        assertTrue(started(WebActivity.class).getStringExtra("intent_key_url").startsWith("https://"));
        tap(feedback, R.id.common_iv_title_back);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackIsSentWhenSubmittedAgainAfterOneUploadFailed() throws Exception {
        login("staff01", "123456");
        // Counts upload requests, so the first can be failed and the wait can know when both have
        // arrived.
        AtomicInteger uploads = new AtomicInteger();
        // Every request under /flaky/ is answered with a JSON code of 200, except the first path
        // ending in /upload, which gets 500.
        StandInServer.get().handle("/flaky/", ex -> StandInServer.send(ex, 200, "application/json",
                "{\"code\":" + (ex.getRequestURI().getPath().endsWith("/upload") && uploads.getAndIncrement() == 0 ? 500 : 200)
                        + ",\"data\":{\"path\":\"p\"}}"));
        // The dispatcher config is handed base + "/flaky" through onFailure; the finally block
        // calls pointAtStandIn again for later tests.
        RequestDispatcher.getInstance().getConfig().onFailure(base + "/flaky");
        try {
            FeedbackActivity feedback = open(FeedbackActivity.class, null);
            ((CheckBox) feedback.findViewById(R.id.ckb_feed_back_1)).setChecked(true);
            fill(feedback, R.id.edt_feed_back_desc, "扫码后页面一直在加载");
            pickPicture(feedback, R.id.imv_feed_back_pic_slot_1);
            pickPicture(feedback, R.id.imv_feed_back_pic_slot_2);
            tap(feedback, R.id.btn_feed_back_submit);
            // Both uploads, the failed one included, must reach the server. The looper is then
            // idled so the failure is handled on the main thread before the second submit.
            waitFor(() -> uploads.get() == 2);
            shadowOf(getMainLooper()).idle();
            tap(feedback, R.id.btn_feed_back_submit);
            waitFor(() -> feedback.findViewById(R.id.lly_feed_back_layout_result).getVisibility() == View.VISIBLE);
        } finally {
            AppTestSupport.pointAtStandIn();
        }
    }

    @Test
    public void feedbackIsSentWhenThePicturesFileIsGone() throws Exception {
        // The picked JPEG lives in the cache directory, so emptying it removes the picture before
        // submit; the feedback text must still be stored.
        login("staff01", "123456");
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        ((CheckBox) feedback.findViewById(R.id.ckb_feed_back_1)).setChecked(true);
        String comments = "扫码后页面一直在加载 " + System.nanoTime();
        fill(feedback, R.id.edt_feed_back_desc, comments);
        pickPicture(feedback, R.id.imv_feed_back_pic_slot_1);
        for (File f : app.getCacheDir().listFiles()) {
            f.delete();
        }
        tap(feedback, R.id.btn_feed_back_submit);
        waitFor(() -> feedback.findViewById(R.id.lly_feed_back_layout_result).getVisibility() == View.VISIBLE);
        assertTrue(get("/feedback/records").contains(comments));
    }

    @Test
    public void deniedPicturePermissionsAreAskedAgainOnlyWhileTheyCanBeAndTheScreenIsOpen() {
        // Trace: first request denied without rationale gives no repeat; with rationale allowed, a
        // denial is followed by a new request; after the screen is destroyed, no further request
        // comes.
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(needed);
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = screen.get();
        tap(feedback, R.id.imv_feed_back_pic_slot_1);
        ShadowActivity.PermissionsRequest asked = deny(feedback);
        // With rationale off, two seconds after the denial the last request is still the denied
        // one.
        assertSame(asked, shadowOf(feedback).getLastRequestedPermission());
        for (String permission : needed) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        tap(feedback, R.id.imv_feed_back_pic_slot_1);
        asked = deny(feedback);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(feedback).getLastRequestedPermission();
        // With rationale allowed, a fresh request object appears within the two seconds after the
        // denial.
        assertNotSame(asked, askedAgain);
        // This denial is answered by hand without idling, so any delayed re-request is still
        // pending when the screen is destroyed.
        feedback.onRequestPermissionsResult(askedAgain.requestCode, askedAgain.requestedPermissions, new int[] {-1, -1});
        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The pending re-request never fires once the screen is gone.
        assertSame(askedAgain, shadowOf(feedback).getLastRequestedPermission());
    }

    /** Refuses the screen's last permission request and lets two seconds pass; returns the refused request. */
    private static ShadowActivity.PermissionsRequest deny(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one per requested permission, so the array
        // assumes two permissions were asked.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        // The two-second idle gives any delayed re-request time to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return asked;
    }

    /** Signs in through the login screen; screens started before are dropped so it waits for its own answer. */
    private void login(String account, String password) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        AppTestSupport.login(account, password);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and makes the screen visible, so listeners are
        // attached; a null intent is accepted.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static UserInfo user() {
        // Returns null once logout or a test has cleared the stored entry.
        return AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        // Arguments alternate view id, then text. An odd count throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the caller continues.
        shadowOf(getMainLooper()).idle();
    }

    /** A finger's tap: down and up on the view, as the touch screen hands them (a disabled view takes no click). */
    private static void touch(View v) {
        // Both events share one timestamp; the point (1, 1) lies inside the view's bounds.
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog exists lets waitFor conditions compare without a null
        // check.
        return d == null ? "" : ((TextView) d.findViewById(R.id.tvEasyDialogContent)).getText().toString();
    }

    private static void confirmDialog() {
        // Assumes a dialog is showing; with none, this throws NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEasyDialogConfirm).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the screen is started and returns its intent. */
    private Intent started(Class<?> screen) throws InterruptedException {
        waitFor(() -> {
            // peek does not consume, so waitFor can poll repeatedly. The intent must be at the
            // head of the queue, since an earlier, different screen blocks the match.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Asks for a code (the countdown starts) and reads it from the stand-in SMS gateway's outbox. */
    private String sendCode(BindPhoneActivity bind, String mobile) throws Exception {
        tap(bind, R.id.send_code);
        // Countdown text starting with 59 shows the send request was accepted and the timer has
        // begun.
        waitFor(() -> text(bind, R.id.send_code).startsWith("59"));
        // The regex keeps the first six-digit run and drops the rest; (?s) lets .* cross line
        // breaks. For example, "code 123456 sent" gives "123456".
        return get("/sms/outbox?mobile=" + mobile).replaceAll("(?s)\\D*(\\d{6}).*", "$1");
    }

    /** Taps the picture view, chooses "file" in the photo dialog and hands back a small JPEG. */
    private void pickPicture(Activity a, int id) throws Exception {
        tap(a, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectFile).performClick();
        // Created in the cache directory, which the missing-file test empties.
        File file = File.createTempFile("pick", ".jpg", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 32×32 bitmap compressed as JPEG at quality 90 keeps the file small.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the activity that the file option started with RESULT_OK and the file's URI, as
        // a picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    private String get(String path) throws Exception {
        // The path must start with "/" because it is appended directly to base.
        return read(new URL(base + path).openStream());
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the caller's stream after reading it whole as UTF-8.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
