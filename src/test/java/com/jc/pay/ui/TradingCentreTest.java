/*
 * Robolectric tests of the payment screens: order lists, paying by card through JcPayActivity and
 * by WeChat through PayViewActivity, single bills and business orders. setUp signs in and turns on
 * a cashbox device from CashboxHost, and tearDown sets customerPays back to false so no test
 * inherits a paying customer. Screens are chained by opening the Intent that next takes from the
 * previous one. Payment outcomes come back as toasts or dialogs, which waitFor and confirm poll
 * for before a test reads results.
 */
package com.jc.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.model.PaidResult;
import com.jc.pay.model.BalanceSingleBill;
import com.jc.pay.model.BusinessOrderInfo;
import com.jc.pay.model.PayOrder;
import com.jc.pay.model.ProductOrderInfo;
import com.ym.ecpark.o2ostore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.cashbox.CashboxHost;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationTool.class)
public class TradingCentreTest {

	@Before
	public void setUp() throws Exception {
		StoreTestSupport.pointAtStandIn();
		assertEquals(1, ApplicationTool.getInstance().bl.login("store01", "123456").getRet());
		CashboxHost.deviceOn(ApplicationTool.getInstance(), "SN-TC-1");
	}

	@After
	public void tearDown() {
		CashboxHost.customerPays(false);
	}

	/** Order numbers of the rows a list shows, once the first query has answered. */
	static List<String> rows(ListView lv) throws InterruptedException {
		// Waits for at least one row, so this cannot be used on a list expected to stay empty;
		// items of any other type are skipped.
		StoreTestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
		List<String> sns = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ProductOrderInfo)
				sns.add(((ProductOrderInfo) o).getOrderSn());
			if (o instanceof BusinessOrderInfo)
				sns.add(((BusinessOrderInfo) o).getOrderSn());
		}
		return sns;
	}

	static <T extends Activity> T open(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/**
	 * Unlike the store tests this does not wait: the started Intent must already be there, or null
	 * is returned.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the pay screen the caller started, waits for its sign-in and pays by card. */
	static JcPayActivity payByCard(Intent started, String amount) throws InterruptedException {
		JcPayActivity pay = open(JcPayActivity.class, started);
		StoreTestSupport.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// With amount null the price field keeps whatever the screen filled in.
		if (amount != null)
			((EditText) pay.findViewById(R.id.payPrice_editText)).setText(amount);
		pay.findViewById(R.id.bankPay_textView).performClick();
		return pay;
	}

	/**
	 * Waits for a dialog with exactly this message, since an earlier dialog may still be the
	 * latest; then taps OK and idles the main looper so the work the click posts runs before the
	 * test checks results.
	 */
	static void confirm(String message) throws InterruptedException {
		StoreTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the row view built by getView for the given order number and returns the Intent that
	 * started; the number must be listed, or the row index is -1.
	 */
	static Intent tapRow(OrderListActivity list, String orderSn) throws InterruptedException {
		ListView lv = list.findViewById(R.id.orderInfo_undone_listView);
		int row = rows(lv).indexOf(orderSn);
		lv.getAdapter().getView(row, null, lv).performClick();
		return next(list);
	}

	@Test
	public void tradingCentreListsUnpaidOrders() throws Exception {
		PayMainActivity main = open(PayMainActivity.class, null);
		assertEquals("车之宝宝体验店", ((TextView) main.findViewById(R.id.storeName_textView)).getText().toString());
		main.findViewById(R.id.order_textView).performClick();
		OrderListActivity list = open(OrderListActivity.class, next(main));
		ListView lv = list.findViewById(R.id.orderInfo_undone_listView);
		List<String> doing = rows(lv);
		assertTrue(doing.contains("PO202612020002"));
		assertFalse(doing.contains("PO202611280004")); // fully paid
		assertFalse(doing.contains("PO202612030003")); // on account
		// The suspend tab lists only the order kept on account.
		list.findViewById(R.id.suspend_textView).performClick();
		StoreTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("[PO202612030003]", rows(lv).toString());
	}

	@Test
	public void terminalAnswersUnpaid() throws Exception {
		OrderListActivity list = open(OrderListActivity.class, null);
		JcPayActivity pay = payByCard(tapRow(list, "PO202612020002"), null);
		// customerPays is not set true here, so the device reports that the customer did not pay
		// and the pay screen stays open.
		StoreTestSupport.waitFor(() -> "交易未完成，顾客未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void paidOrderIsSettledAndCallerGetsResult() throws Exception {
		CashboxHost.customerPays(true);
		OrderListActivity list = open(OrderListActivity.class, null);
		JcPayActivity pay = payByCard(tapRow(list, "PO202612010001"), null);
		confirm("更新订单支付状态成功");
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		PaidResult r = (PaidResult) shadowOf(pay).getResultIntent().getSerializableExtra("paidResult");
		assertEquals("po3001", r.getSourceId());
		// Amounts are in cents: 12000 stands for 120.00.
		assertEquals("12000", r.getAmount());
		// A freshly opened list must no longer show the paid order.
		ListView lv = open(OrderListActivity.class, null).findViewById(R.id.orderInfo_undone_listView);
		assertFalse(rows(lv).contains("PO202612010001"));
	}

	@Test
	public void payAmountWithCentsIsChargedInFull() throws Exception {
		CashboxHost.customerPays(true);
		JcPayActivity pay = payByCard(tapRow(open(OrderListActivity.class, null), "PO202612020002"), "0.29");
		confirm("更新订单支付状态成功");
		// The typed 0.29 must be sent as 29 cents; in double arithmetic 0.29 times 100 is just
		// under 29, so truncating would give 28.
		assertEquals("29", ((PaidResult) shadowOf(pay).getResultIntent().getSerializableExtra("paidResult")).getAmount());
	}

	@Test
	public void singleBillWithNewCategoryIsPaidAndMemoSaved() throws Exception {
		CashboxHost.customerPays(true);
		SingleBillActivity bill = open(SingleBillActivity.class, null);
		// The two existing categories must load before a new one is typed.
		StoreTestSupport.waitFor(() -> ((AdapterView<?>) bill.findViewById(R.id.type_gridView)).getCount() == 2);
		((EditText) bill.findViewById(R.id.newtype_editText)).setText("洗车打蜡");
		bill.findViewById(R.id.newtype_button).performClick();
		Intent started = next(bill);
		JcPayActivity pay = payByCard(started, "35");
		confirm("更新订单支付状态成功");
		// The pay screen's result is handed to the bill by hand, so the bill knows it was paid
		// before it is submitted.
		shadowOf(bill).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		((EditText) bill.findViewById(R.id.note_editText)).setText("洗车加打蜡");
		bill.findViewById(R.id.submit_button).performClick();
		confirm("保存记一笔成功");
		BalanceSingleBill saved = (BalanceSingleBill) shadowOf(bill).getResultIntent().getSerializableExtra("balanceSingleBill");
		assertEquals("洗车打蜡", saved.getBillSubject());
		assertEquals("洗车加打蜡", saved.getMemoInfo());
		assertEquals(35.0, saved.getPayMoney(), 0.001);
		assertEquals(Integer.valueOf(1), saved.getPaidStatus());
	}

	@Test
	public void businessOrdersByStateAndPendingOnePays() throws Exception {
		BusinessOrderListActivity list = open(BusinessOrderListActivity.class, null);
		ListView lv = list.findViewById(R.id.orderInfo_undone_listView);
		// The default tab shows the two pending orders, in this order.
		assertEquals("[BO202612020002, BO202612010001]", rows(lv).toString());
		list.findViewById(R.id.done_textView).performClick();
		StoreTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("[BO202611250003]", rows(lv).toString());
		list.findViewById(R.id.canceled_textView).performClick();
		// rows0 is polled because the done and canceled tabs can both hold one row, so a count
		// alone cannot show the switch has happened.
		StoreTestSupport.waitFor(() -> "BO202611200004".equals(rows0(lv)));
		list.findViewById(R.id.doing_textView).performClick();
		StoreTestSupport.waitFor(() -> "BO202612020002".equals(rows0(lv)));
		lv.performItemClick(null, 0, 0); // the first row
		BusinessOrderInfo paying = (BusinessOrderInfo) next(list).getSerializableExtra("businessOrderInfo");
		assertEquals("BO202612020002", paying.getOrderSn());
	}

	@Test
	public void businessOrderWithoutStatusShowsNoState() throws Exception {
		ListView lv = open(BusinessOrderListActivity.class, null).findViewById(R.id.orderInfo_undone_listView);
		rows(lv);
		((BusinessOrderInfo) lv.getAdapter().getItem(0)).setOrderStatus(null);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.state_textView).getVisibility());
	}

	@Test
	public void payViewTakesPartOfABusinessOrder() throws Exception {
		// Pay type 0 with 100 typed gives an amount of 10000 cents and pay type "1" in the result.
		PaidResult r = payView("bo4001", 0, "100", null);
		assertEquals("10000", r.getAmount());
		assertEquals("1", r.getPayType());
	}

	@Test
	public void payViewPaysTheTypedPayAmount() throws Exception {
		long paidBefore = paidMoney("bo4002");
		// Paying 150 of the 200 typed is charged as 15000 cents, and the order's stored paid total
		// rises by exactly that.
		assertEquals("15000", payView("bo4002", PayOrder.PAY_TYPE_INPUT, "200", "150").getAmount());
		assertEquals(paidBefore + 15000, paidMoney("bo4002"));
	}

	/** The pay screen for a business order with the typed 金额 (and 支付 when given), paid by WeChat. */
	static PaidResult payView(String orderId, int payType, String money, String pay) throws InterruptedException {
		CashboxHost.customerPays(true);
		PayOrder po = new PayOrder();
		po.setServiceType(2);
		po.setServiceId(orderId);
		po.setServiceName("办理洗车卡");
		po.setPayType(payType);
		// orderMoney is set to 50000 cents, but the amounts checked by the callers follow the
		// typed fields.
		po.setOrderMoney(50000L);
		Intent it = new Intent().putExtra("payOrder", po).putExtra("valueCode", "v1");
		PayViewActivity view = open(PayViewActivity.class, it);
		StoreTestSupport.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) view.findViewById(R.id.et_ordermoney)).setText(money);
		if (pay != null)
			((EditText) view.findViewById(R.id.et_orderpay)).setText(pay);
		// Tapping the WeChat item pays and finishes the screen; the valueCode passed in must come
		// back unchanged in the result.
		view.findViewById(R.id.tv_pay_item_wx).performClick();
		StoreTestSupport.waitFor(view::isFinishing);
		assertEquals("v1", shadowOf(view).getResultIntent().getStringExtra("valueCode"));
		return (PaidResult) shadowOf(view).getResultIntent().getSerializableExtra("paidResult");
	}

	/** What the stand-in holds as paid on an open business order, in cents. */
	static long paidMoney(String orderId) throws Exception {
		Map<String, Object> q = new HashMap<>();
		// Status 0 selects the open business orders through command "9820"; an id not among them
		// fails the test with an AssertionError naming it.
		q.put("orderStatus", 0);
		for (Object o : (JSONArray) ApplicationTool.getInstance().bl.GetResultMap(q, "9820").getData())
			if (orderId.equals(((JSONObject) o).getString("id")))
				return ((JSONObject) o).getLongValue("paidMoney");
		throw new AssertionError(orderId);
	}

	/**
	 * Null for an empty list, so it can be polled while a tab is still loading.
	 */
	static String rows0(ListView lv) {
		return lv.getAdapter().getCount() == 0 ? null : ((BusinessOrderInfo) lv.getAdapter().getItem(0)).getOrderSn();
	}
}
