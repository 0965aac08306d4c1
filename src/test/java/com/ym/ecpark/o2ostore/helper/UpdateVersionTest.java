/*
 * Checks the update flow end to end against the StandInServer. The version the server offers
 * decides whether the update dialog appears and whether it can be cancelled, and tapping update
 * must land the APK on disk and start the installer. offer() sets the version before each
 * scenario, and restore() resets it and FileProvider's cache after each test. The last test calls
 * the helper's comparison directly, with minor version parts of different digit counts.
 */
package com.ym.ecpark.o2ostore.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.VersionInfo;
import com.ym.ecpark.o2ostore.dialog.UpdateDialog;
import com.ym.ecpark.o2ostore.ui.activity.LoginActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import json.bind.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    /** Asks the stand-in (its control path) to offer this version; "" restores the seed 1.0.0. */
    static void offer(String versionJson) throws Exception {
        // pointAtStandIn() starts a new server and stores its URL as the app's api_url and
        // web_url, so the version posted here is held by the same server the app calls next.
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.pointAtStandIn().getBaseUrl() + "/standin/o2o/version").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(versionJson.getBytes("UTF-8"));
        }
        // Reading the response code sends the request and confirms that the server accepted the
        // offer before the test continues.
        assertEquals(200, c.getResponseCode());
    }

    @After
    public void restore() throws Exception {
        // Runs after every test so no scenario sees another's offered version.
        offer("");
        // FileProvider keeps the roots of the first test's (temporary) storage folder
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // With the map cleared, FileProvider rebuilds its roots from the current test's storage
        // folder the next time it makes a content URI for the install intent.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps "update now" on the shown dialog and waits for the installer to be started. */
    private static Intent updateAndInstall(UpdateDialog dialog) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every activity start queued so far, such as the screen opened after login, so the
        // start read below belongs to the update tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        dialog.findViewById(R.id.tvEasyDialogConfirm).performClick();
        // The installer is not started during the click itself, so the test polls until an
        // activity start is queued.
        StoreTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionAtLoginShowsDialogAndDownloadLandsApk() throws Exception {
        // 1.1.0 is newer than the seeded 1.0.0, so signing in should bring up an update offer.
        offer("{\"version\":\"1.1.0\",\"description\":\"新功能\"}");
        AppTestSupport.signIn();
        StoreTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A visible cancel button marks the update as optional, in contrast to the forced case
        // below.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvEasyDialogCancel).getVisibility());
        Intent install = updateAndInstall(dialog);
        // The installer gets the APK MIME type and a content URI from FileProvider, not a raw file
        // path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "apk/update.apk");
        // The file must hold exactly the body the server serves, which proves the download wrote
        // it to apk/update.apk under the app's external files folder.
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // At least one notification must have been posted along the way.
        assertTrue(shadowOf(nm).getAllNotifications().size() > 0);
    }

    @Test
    public void answer30401ShowsForcedUpdate() throws Exception {
        // forced set to 1 makes the update mandatory. Here the dialog comes from the login
        // screen's own check, without signing in.
        offer("{\"version\":\"1.2.0\",\"description\":\"必须升级\",\"forced\":1}");
        Robolectric.buildActivity(LoginActivity.class).setup(); // its silent version check answers 30401
        StoreTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A forced update hides the cancel button and shows the server's description as the dialog
        // text.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvEasyDialogCancel).getVisibility());
        assertEquals("必须升级", ((android.widget.TextView) dialog.findViewById(R.id.tvEasyDialogContent)).getText().toString());
        updateAndInstall(dialog);
    }

    @Test
    public void olderServerVersionWithOneDigitMinorOffersNoUpdate() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        UpdateVersionHelper helper = UpdateVersionHelper.getHelper();
        // The installed version is saved and put back after the call, so the override does not
        // reach later code in this process.
        String installed = helper.getOriginalVersion();
        helper.setOriginalVersion("1.10.0");
        // Compared part by part as numbers, 1.9.0 is older than 1.10.0 because 9 is less than 10,
        // so no dialog may appear. Compared as text, 1.9.0 would sort after 1.10.0 and would offer
        // an update.
        helper.update(JsonUtil.fromJson(VersionInfo.class, "{\"version\":\"1.9.0\",\"description\":\"旧版\"}"));
        helper.setOriginalVersion(installed);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
