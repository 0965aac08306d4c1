/*
 * Covers the side menu, the kicked-out screen and the QR capture screen. Menu rows are checked by
 * which activity a click starts. Logging out and being kicked out end in System.exit, which
 * exitStopped turns into a caught SecurityException so that assertions can run afterwards. The
 * capture test builds a camera preview frame holding an encoded QR code and passes it straight to
 * onPreviewFrame.
 */
package com.garrilin.zcbbbstore.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.qrcode.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ym.ecpark.o2ostore.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class LeftMenuActivityTest {

	/** Runs r; the app's System.exit(0) is stopped with a SecurityException so the test can look on. */
	static void exitStopped(Runnable r) {
		// checkPermission is left empty, so every other permission check passes and only exit is
		// refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// If r returns without exiting, the AssertionError escapes the catch and fails the test;
		// finally removes the manager in both cases, so later code runs without it.
		try {
			r.run();
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	static String clicked(LeftMenuActivity a, int id) {
		// Returns the class name of the activity the click started; a click that starts nothing
		// leaves no intent to read.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndLogOutClearsPassword() throws Exception {
		StoreTestSupport.login();
		ApplicationTool app = ApplicationTool.getInstance();
		// The menu reads the store and its user from these two extras, taken from the logged-in
		// session.
		Intent in = new Intent().putExtra("storeInfo", app.userInfo.getStoreInfo()).putExtra("storeUserInfo", app.userInfo);
		LeftMenuActivity a = Robolectric.buildActivity(LeftMenuActivity.class, in).setup().get();
		assertEquals("张店长", ((TextView) a.findViewById(R.id.tvLeftMenu_UserName)).getText().toString());
		assertEquals("广州广州市天河区体育西路1号", ((TextView) a.findViewById(R.id.tvLeftMenu_Address)).getText().toString());
		assertEquals(ShopInfoActivity.class.getName(), clicked(a, R.id.ltLeftMenu_StoreInfo));
		assertEquals(LeftMenuAboutChiefActivity.class.getName(), clicked(a, R.id.rtLeftMenu_AboutChie));
		a.findViewById(R.id.help_relativelayout).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductReportActivity.class.getName(), help.getComponent().getClassName());
		// The help row's reportUrl must answer HTTP 200 on a live request to it.
		assertEquals(200, ((HttpURLConnection) new URL(help.getStringExtra("reportUrl")).openConnection()).getResponseCode());
		assertEquals("com.kernal.smartvision.ocr.MainActivity", clicked(a, R.id.scan_btn));
		a.findViewById(R.id.rtLeftMenu_kefu).performClick();
		// The contact row opens a dialog whose title contains the service phone string resource.
		assertTrue(((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString()
				.contains(a.getString(R.string.service_phone)));
		a.findViewById(R.id.exit_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm click leads to System.exit, so it runs inside exitStopped; the checks after
		// it look at what was cleared before the exit.
		exitStopped(() -> confirm.findViewById(R.id.alert_canfirm).performClick());
		// The default "x" makes an empty string mean the password was written empty rather than
		// missing.
		assertEquals("", app.spData.getStringValue("keyLoginPassword", "x"));
		assertNull(app.userInfo);
		assertTrue(a.isFinishing());
	}

	@Test
	public void kickedOutClearsPassword() {
		ApplicationTool app = ApplicationTool.getInstance();
		// Seeds a saved password so the test can see it cleared.
		app.spData.setStringValue("keyLoginPassword", "123456");
		Robolectric.buildActivity(KickedOutActivity.class).setup();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		exitStopped(() -> {
			tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling inside the wrapper runs queued main-thread work there too, so an exit reached
			// from a posted task is also caught.
			shadowOf(getMainLooper()).idle();
		});
		assertEquals("", app.spData.getStringValue("keyLoginPassword", "x"));
	}

	@Test
	public void captureReadsQrFromCameraFrame() throws Exception {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).create().get();
		// Robolectric's shadow camera supplies the preview size used for both the code and the
		// frame.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A square code with the frame's height as its side, so it fits the frame's left part.
		BitMatrix qr = new QRCodeWriter().encode("uc:{\"storeId\":\"st2001\",\"cardSn\":1001}", BarcodeFormat.QR_CODE,
				size.height, size.height);
		// A YUV 4:2:0 frame holds width*height luminance bytes plus half as many chroma bytes; a
		// 640x480 preview would give 460800 bytes. Only the luminance part is filled below.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
		// Called directly, with the result then read from the activity's result code and intent.
		a.onPreviewFrame(frame, camera);
		assertEquals(CaptureActivity.RESULT_SCANNED, shadowOf(a).getResultCode());
		assertEquals("uc:{\"storeId\":\"st2001\",\"cardSn\":1001}", shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
