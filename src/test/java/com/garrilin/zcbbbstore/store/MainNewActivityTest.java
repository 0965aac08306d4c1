package com.garrilin.zcbbbstore.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.qrcode.activity.CaptureActivity;
import com.garrilin.zcbbbstore.util.HttpUtil;
import com.garrilin.zcbbbstore.util.dialog.CustomDialog;
import com.garrilin.zcbbbstore.util.dowload.DownloadService;
import com.jc.pay.ui.JcPayActivity;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class MainNewActivityTest {

	StandInServer server;
	ApplicationTool app;
	MainNewActivity main;
	WebView web;

	/** Logged-in store user; the main screen opened and its mnt login and version check done. */
	@Before
	public void setUp() throws Exception {
		server = StoreTestSupport.login();
		app = ApplicationTool.getInstance();
		main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		web = main.findViewById(R.id.webView);
		// The newer-version test relies on this CustomDialog being the latest dialog shown.
		StoreTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
	}

	String started() {
		// Class name of the next activity the main screen started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pageFromSettingWithMntCookieAndBridgeOpensScreens() {
		String home = server.getBaseUrl() + "/mnt/czbbb/appIndex/www/index.html";
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// The mnt session cookie must be set for the home URL before the page uses it.
		assertTrue(CookieManager.getInstance().getCookie(home).contains("JSESSIONID"));
		// The object registered as "czbbb" is the activity itself, so bridge methods can be called
		// on it directly.
		MainNewActivity czbbb = (MainNewActivity) shadowOf(web).getJavascriptInterface("czbbb");
		czbbb.toChat();
		assertEquals("com.garrilin.zcbbbstore.store.ChatListActivity", started());
		czbbb.toReservate();
		assertEquals("com.garrilin.zcbbbstore.store.ReservationActivity", started());
		czbbb.openLeftMenu();
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(LeftMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("车之宝宝体验店", ((StoreInfo) menu.getSerializableExtra("storeInfo")).getName());
	}

	@Test
	public void pageThreadCallsPayAndHideTheTitleBar() throws Exception {
		MainNewActivity czbbb = (MainNewActivity) shadowOf(web).getJavascriptInterface("czbbb");
		// Calls the bridge from a thread other than main, as a page would; any exception is
		// recorded by the handler and asserted null.
		Thread bridge = new Thread(() -> {
			czbbb.toPay("");
			czbbb.isHideTitleBar(true);
		});
		// One-element array so the lambda can record the exception.
		Throwable[] thrown = new Throwable[1];
		bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		bridge.start();
		bridge.join();
		assertNull(thrown[0]);
		View bar = main.findViewById(R.id.lyMainNew_Titlebar);
		// The title bar still shows right after the calls, because the change is posted to the
		// main thread; it hides only once the looper idles.
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());
		// The pay screen is built from the intent toPay started.
		JcPayActivity pay = Robolectric.buildActivity(JcPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("轻松付", ((TextView) pay.findViewById(R.id.singleBillName_textView)).getText().toString());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.bankPay_textView).getVisibility());
	}

	@Test
	public void badgesShowStandInCounts() throws Exception {
		main.refreshInformTip();
		Set<String> js = new HashSet<>();
		// Runs main-looper tasks one at a time, sleeping 20 ms when idle, for at most 1500 turns
		// or until four distinct setInfoNum URLs are seen. Only the last loaded URL can be read,
		// so checking after every single task catches URLs a later task would overwrite.
		for (int i = 0; i < 1500 && js.size() < 4; i++) {
			if (shadowOf(getMainLooper()).isIdle())
				Thread.sleep(20);
			else
				shadowOf(getMainLooper()).runOneTask();
			if (shadowOf(web).getLastLoadedUrl().contains("setInfoNum"))
				js.add(shadowOf(web).getLastLoadedUrl());
		}
		assertTrue(js.contains("javascript:window.setInfoNum(\"bookOrder\",2);"));
		int unpaid = 0; // the store's product orders with no payment yet, as the trading centre lists them
		// Queries the order list once with suspendedStatus 0 and once with 1, both with status 0,
		// and counts rows whose paidStatus equals Integer 0; for example, three rows with two
		// unpaid give 2.
		for (int suspended = 0; suspended <= 1; suspended++) {
			Map<String, Object> q = new HashMap<>();
			q.put("status", 0);
			q.put("suspendedStatus", suspended);
			for (Object o : (List<?>) app.bl.GetResultMap(q, "2012").getData())
				unpaid += ((Map<?, ?>) o).get("paidStatus").equals(0) ? 1 : 0;
		}
		assertTrue(js.contains("javascript:window.setInfoNum(\"orderListView\"," + unpaid + ");"));
		assertTrue(js.contains("javascript:window.setInfoNum(\"infoRemind\",5);"));
		assertTrue(js.contains("javascript:window.setInfoNum(\"customAdvice\",0);"));
		// The reservation board's badge must agree with the bookOrder count of 2 pushed to the
		// page.
		ReservationActivity board = Robolectric.buildActivity(ReservationActivity.class).setup().get();
		StoreTestSupport.waitFor(() -> board.day0_badge != null);
		assertEquals("2", board.day0_badge.getText().toString()); // the day's reservations the board shows
	}

	@Test
	public void newerVersionFileShowsUpdateDialogThatDownloads() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("下载更新", ((TextView) d.findViewById(R.id.custom_dialog_title)).getText().toString());
		// Granting the storage permission before the click lets it start the download.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		d.findViewById(R.id.custom_dialog_positive).performClick();
		// Any started service naming DownloadService counts.
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(DownloadService.class.getName())));
		assertEquals(server.getBaseUrl() + "/apks/zcbbbstore.apk", DownloadService.DOWN_APK_URL);
	}

	@Test
	public void scannedMemberCardOpensMemberPage() {
		main.openCamera();
		Intent scan = shadowOf(main).getNextStartedActivity();
		// Simulates the capture screen returning a scanned member-card code to the main screen.
		shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_SCANNED,
				new Intent().putExtra("result", "uc:{\"storeId\":\"st2001\",\"cardSn\":1001}"));
		String url = shadowOf(main).getNextStartedActivity().getStringExtra("reportUrl");
		// storeId and cardSn from the scanned JSON become the storeId and cardSnRelated query
		// parameters.
		assertEquals(server.getBaseUrl() + "/czbbb/member-m/storeMemberList.jsp?storeId=st2001&cardSnRelated=1001", url);
		assertTrue(HttpUtil.getUrl(app, url).contains("王先生 13900139001 粤A12345"));
	}

	@Test
	public void settingsFragmentSavesEdits() throws Exception {
		main.toSetting(null);
		// Idling lets the fragment transaction that toSetting queued run, so its views can be
		// found.
		shadowOf(getMainLooper()).idle();
		EditText phone = main.findViewById(R.id.et_phone);
		assertEquals("020-80000001", phone.getText().toString());
		phone.setText("020-81112222");
		main.findViewById(R.id.bt_setting_save).performClick();
		Map<String, Object> q = new HashMap<>();
		StoreTestSupport.waitFor(() -> {
			try {
				return "020-81112222".equals(((com.alibaba.fastjson.JSONObject) app.bl.GetResultMap(q, "12").getData())
						.getString("phone"));
			} catch (Exception e) {
				return false;
			}
		});
	}
}
