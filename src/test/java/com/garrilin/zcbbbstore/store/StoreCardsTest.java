package com.garrilin.zcbbbstore.store;

import static android.os.Looper.getMainLooper;
import static com.garrilin.zcbbbstore.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.model.PaidResult;
import com.garrilin.zcbbbstore.model.StoreCardInfo;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.ym.ecpark.o2ostore.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class StoreCardsTest {

	StandInServer server;
	ApplicationTool app;

	@Before
	public void logIn() throws Exception {
		// Logs in before every test; app is the singleton shared by the screens under test.
		server = StoreTestSupport.login();
		app = ApplicationTool.getInstance();
	}

	static Intent cardIntent(Class<?> screen, String id, int type, double money) {
		// A card carrying only id, type and balance, the fields these screens are started with.
		UserCardInfo c = new UserCardInfo();
		c.setId(id);
		c.setCardType(type);
		c.setRemainMoney(money);
		return new Intent().setClassName("com.ym.ecpark.o2ostore", screen.getName()).putExtra("card", c);
	}

	static LinearLayout countCardRows(Intent card) throws Exception {
		StoreCardInfoActivity a = Robolectric.buildActivity(StoreCardInfoActivity.class, card).setup().get();
		LinearLayout rows = a.findViewById(R.id.cardInfo_listview);
		waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	static int remaining(LinearLayout rows, int i) {
		// Parses the row's remaining count; text that is not a whole number throws
		// NumberFormatException.
		return Integer.parseInt(((TextView) rows.getChildAt(i).findViewById(R.id.surplus_textview)).getText().toString());
	}

	/** Enters the quantity in the row, confirms, and waits for the screen's answer. */
	static void consume(LinearLayout rows, int i, String n) throws Exception {
		((EditText) rows.getChildAt(i).findViewById(R.id.number_edittext)).setText(n);
		// The confirm button sits outside the row container, so it is found from the root view.
		rows.getRootView().findViewById(R.id.confirm_button).performClick();
		confirmAndWaitForAnswer();
	}

	static void confirmAndWaitForAnswer() throws Exception {
		// The confirmation is taken as the latest AlertDialog, so it must be the one the confirm
		// click just opened.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until a different AlertDialog replaces the question, as an error answer does, or a
		// showing dialog contains the success text, which need not be an AlertDialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask || says(ShadowDialog.getLatestDialog(), "消费成功"));
	}

	static boolean says(Dialog d, String text) {
		// Null and hidden dialogs count as not saying anything.
		return d != null && d.isShowing() && has(d.getWindow().getDecorView(), text);
	}

	static boolean has(View v, String text) {
		// Depth-first search for a TextView containing the text; containment, not equality.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (has(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void storedValueConsumptionOverTheBalanceIsRefused() throws Exception {
		StoreRechargeCardInfoActivity a = Robolectric.buildActivity(StoreRechargeCardInfoActivity.class,
				cardIntent(StoreRechargeCardInfoActivity.class, "uc4002", 1, 100)).setup().get();
		((EditText) a.findViewById(R.id.projectName_textview)).setText("精致洗车");
		((EditText) a.findViewById(R.id.money_textview)).setText("150");
		// With a balance of 100 and an amount of 150, the screen refuses with a toast before any
		// request is sent.
		a.findViewById(R.id.confirm_button).performClick();
		assertEquals("呃，亲，您的余额不够本次消费，请充值", ShadowToast.getTextOfLatestToast());

		// a card shown with a stale balance: the stand-in holds the real one and refuses
		a = Robolectric.buildActivity(StoreRechargeCardInfoActivity.class,
				cardIntent(StoreRechargeCardInfoActivity.class, "uc4002", 1, 99999)).setup().get();
		((EditText) a.findViewById(R.id.projectName_textview)).setText("精致洗车");
		((EditText) a.findViewById(R.id.money_textview)).setText("99999");
		a.findViewById(R.id.confirm_button).performClick();
		confirmAndWaitForAnswer();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("余额不足"));
	}

	@Test
	public void newCardIssuedToAMemberIsFoundAndConsumed() throws Exception {
		StoreNewCardActivity a = Robolectric.buildActivity(StoreNewCardActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.card_gridview);
		// Both the card grid and the arrayAdapter must be loaded before the phone is typed.
		waitFor(() -> grid.getAdapter() != null && a.arrayAdapter != null);
		((EditText) a.findViewById(R.id.telephone_autocompletetextview)).setText("13900139002");
		// Typing the phone loads the member's cars; carPlateNoAdapter is set once they arrive.
		waitFor(() -> a.carPlateNoAdapter != null);
		shadowOf(getMainLooper()).idle(); // the spinner selects the member's first car
		assertEquals("赵女士", a.userName_edittext.getText().toString());
		grid.performItemClick(null, 0, 0); // 洗车10次卡
		a.findViewById(R.id.next_button).performClick();
		LinearLayout items = a.findViewById(R.id.items_div);
		waitFor(() -> items.getChildCount() > 0);
		a.findViewById(R.id.save_button).performClick();
		// Saving starts a screen that carries the issued card in its userCardInfo extra.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		UserCardInfo issued = (UserCardInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("userCardInfo");

		StoreCardActivity search = Robolectric.buildActivity(StoreCardActivity.class).setup().get();
		((EditText) search.findViewById(R.id.conditions_edittext)).setText(issued.getCardSn());
		ListView list = search.findViewById(R.id.info_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(StoreCardInfoActivity.class.getName(), found.getComponent().getClassName());

		LinearLayout rows = countCardRows(found);
		assertEquals(10, remaining(rows, 0));
		consume(rows, 0, "1");
		assertEquals(9, remaining(countCardRows(found), 0));
	}

	@Test
	public void reservationBoardPlacesBookingsInTheirBayAndSlot() throws Exception {
		ReservationActivity a = Robolectric.buildActivity(ReservationActivity.class).setup().get();
		LinearLayout columns = a.findViewById(R.id.data_div);
		waitFor(() -> columns.getChildCount() == 3); // two bays with water, one without
		TextView washing = (TextView) column(columns, 0).getChildAt(1); // water bay 1, 10:00-12:00
		assertEquals("粤A12345", washing.getText().toString());
		assertEquals("", ((TextView) column(columns, 0).getChildAt(0)).getText().toString()); // cancelled booking left out
		assertEquals("粤B54321", ((TextView) column(columns, 2).getChildAt(2)).getText().toString()); // dry bay, 14:00-18:00
		// Two bookings count for today on the board's first-day badge.
		assertEquals("2", a.day0_badge.getText().toString());

		washing.performClick();
		// Clicking a booking opens a dialog showing the customer's phone.
		TextView phone = ShadowDialog.getLatestDialog().findViewById(R.id.phone_textview);
		assertEquals("13900139001", phone.getText().toString());
	}

	static ViewGroup column(LinearLayout columns, int i) {
		// Each bay's first child is the ViewGroup holding its time-slot cells in order.
		return (ViewGroup) ((ViewGroup) columns.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void settingTheStoreFreeStartsTheCountdownAndTheStandInKeepsIt() throws Exception {
		UpdateStateActivity a = Robolectric.buildActivity(UpdateStateActivity.class).setup().get();
		waitFor(() -> a.store != null);
		CheckBox free = a.findViewById(R.id.switch_checkbox);
		assertFalse(free.isChecked());
		free.performClick();
		TextView minutes = a.findViewById(R.id.countdown_textView);
		// Switching free starts a countdown whose first shown value is 59.
		waitFor(() -> "59".equals(minutes.getText().toString()));
		Map<?, ?> held = (Map<?, ?>) app.bl.GetResultMap(Collections.singletonMap("storeId", (Object) "st2001"), "906").getData();
		assertEquals("1", held.get("freeStatus"));

		free.performClick(); // busy again: the countdown stops
		// Switching back must stop the countdown and show the normal-state text, with freeStatus
		// "0" stored.
		waitFor(() -> "正常".equals(minutes.getText().toString()));
		held = (Map<?, ?>) app.bl.GetResultMap(Collections.singletonMap("storeId", (Object) "st2001"), "906").getData();
		assertEquals("0", held.get("freeStatus"));
	}

	@Test
	public void posPaymentIsUnpaidWithoutTheLandiAppAndAPaidAnswerReachesTheServer() throws Exception {
		// price is an int; the started payment asks for it as 12 zero-padded digits, so 3550 gives
		// "000000003550".
		Intent in = new Intent().putExtra("html", "粤A12345 精致洗车").putExtra("price", 3550);
		PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		a.findViewById(R.id.bankPay_textView).performClick();
		// Without the package installed, the screen shows a toast and starts nothing.
		assertEquals("本机未按照支付模块，无法正常支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		PackageInfo landi = new PackageInfo();
		// Installing a PackageInfo with this package name makes the app treat the payment app as
		// present.
		landi.packageName = PayActivity.JcPayPackageName;
		shadowOf(a.getPackageManager()).installPackage(landi);
		a.findViewById(R.id.wechatScannedPay_textView).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals("com.landicorp.android.shouyinbao.MainActivity", asked.getComponent().getClassName());
		assertEquals("000000003550", asked.getStringExtra("amount"));
		// A cancelled payment shows the returned reason as a toast.
		shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, new Intent().putExtra("reason", "交易取消"));
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.alipay_textView).performClick();
		asked = shadowOf(a).getNextStartedActivity();
		assertEquals("支付宝支付", asked.getStringExtra("transName"));
		String trace = "T" + System.nanoTime();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("amount", "000000003550")
				.putExtra("traceNo", trace).putExtra("transactionNumber", "N" + trace));
		// A paid answer opens a confirmation; accepting it and idling lets the screen finish with
		// RESULT_OK and a paidResult carrying the trace.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(trace, ((PaidResult) shadowOf(a).getResultIntent().getSerializableExtra("paidResult")).getTraceNo());
		try (InputStream saved = new URL(server.getBaseUrl() + "/czbbb/paid.results").openStream()) {
			assertTrue(new String(saved.readAllBytes(), StandardCharsets.UTF_8).contains(trace));
		}
	}

	@Test
	public void posPaymentAsksForTheWholeOrderPrice() {
		// 29 must be sent as "000000000029", the whole price padded to 12 digits.
		Intent in = new Intent().putExtra("html", "粤A12345 精致洗车").putExtra("price", 29);
		PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		PackageInfo landi = new PackageInfo();
		landi.packageName = PayActivity.JcPayPackageName;
		shadowOf(a.getPackageManager()).installPackage(landi);
		a.findViewById(R.id.wechatScannedPay_textView).performClick();
		assertEquals("000000000029", shadowOf(a).getNextStartedActivity().getStringExtra("amount"));
	}

	@Test
	public void cardItemsThatCannotBeLoadedAreReported() throws Exception {
		StoreCardInfo c = new StoreCardInfo();
		// The card is built by hand, so the screen starts without fetching a card first.
		c.setId(1);
		c.setCardType(0);
		c.setTimeLimit(0);
		c.setSoldPrice(300.0);
		c.setMemoInfo("");
		com.garrilin.zcbbbstore.Config.getInstance(app).setIp("127.0.0.1", 1, "127.0.0.1", 1); // the network is down
		Robolectric.buildActivity(StoreCardInfoItemsInfoActivity.class, new Intent().putExtra("storeCardInfo", c)).setup();
		// The exact failure toast must appear once the item request cannot connect.
		waitFor(() -> "获取获取商家会员卡详情失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
