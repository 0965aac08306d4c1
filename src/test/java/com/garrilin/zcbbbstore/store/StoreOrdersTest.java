/*
 * Robolectric tests that drive the store's receive-car, settlement, car-brand picking, certificate
 * photo and online-order screens end to end against the backend reached through ApplicationTool's
 * bl and httpClient. Each test opens a screen with open, acts on its views, then takes the Intent
 * it started with next and opens that, so the chain of screens is rebuilt one activity at a time.
 * Answers arrive from background threads, so checks poll with StoreTestSupport.waitFor rather than
 * asserting at once. setUp signs in both sessions before each test, and some tests clear the
 * cookie store to end that session.
 */
package com.garrilin.zcbbbstore.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.model.CarBrandInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jc.pay.model.ProductOrderInfo;
import com.ym.ecpark.o2ostore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class StoreOrdersTest {

	/**
	 * Runs before each test: pointAtStandIn comes first so that the two sign-ins after it go to
	 * the configured backend; bl.login and bl.orderlogin each sign in with the same account.
	 */
	@Before
	public void setUp() throws Exception {
		StoreTestSupport.pointAtStandIn();
		ApplicationTool.getInstance().bl.login("store01", "123456");
		ApplicationTool.getInstance().bl.orderlogin("store01", "123456");
	}

	/**
	 * Builds the activity with the given Intent (null for none) and runs it through Robolectric's
	 * setup, so it is created, started, resumed and visible and its views exist before the test
	 * touches them.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Polls with peek so the Intent is not taken out while waiting, then takes it; each call
	 * consumes one started Intent, so a second call returns the next one in line.
	 */
	static Intent next(Activity a) throws InterruptedException {
		StoreTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * A dialog must already be showing: getLatestAlertDialog returns null when none was shown, and
	 * getButton would then throw.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The cast means the id must name a ViewGroup, or a ClassCastException is thrown.
	 */
	static ViewGroup group(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/**
	 * Full receive-car path: a plate query with two matches, two beauty items picked, the order
	 * confirmed, then settled and found again among the finished orders.
	 */
	@Test
	public void knownCarOrderWithTwoItemsListsOngoingThenSettlesByCashIntoFinished() throws Exception {
		ReceiveCarQueryActivity q = open(ReceiveCarQueryActivity.class, null);
		((EditText) q.findViewById(R.id.conditions_edittext)).setText("粤a1");
		// No search button is pressed, so the query must follow the text change; two rows in the
		// result layout show it has answered.
		StoreTestSupport.waitFor(() -> group(q, R.id.info_linearLayout).getChildCount() == 2);
		group(q, R.id.info_linearLayout).getChildAt(0).performClick();

		ReceiveCarActivity2 r = open(ReceiveCarActivity2.class, next(q));
		ViewGroup beauty = group(r, R.id.beautyItems_flowlayout);
		// The screen is ready only when all three sections have loaded: two beauty items, one
		// combo and one order-info row.
		StoreTestSupport.waitFor(() -> beauty.getChildCount() == 2 && group(r, R.id.combo_linearlayout).getChildCount() == 1
				&& group(r, R.id.orderInfo_linearlayout).getChildCount() == 1);
		// Each beauty item is a ViewGroup whose first child takes the click; picking both gives
		// the total of 150 checked next.
		for (int i = 0; i < 2; i++)
			((ViewGroup) beauty.getChildAt(i)).getChildAt(0).performClick();
		assertEquals("150", ((TextView) r.findViewById(R.id.totalprices_textview)).getText().toString());
		r.findViewById(R.id.submit_button).performClick();

		ReceiveCarOrderConfirmationActivity2 c = open(ReceiveCarOrderConfirmationActivity2.class, next(r));
		// The lower-case query text comes back as the full upper-case plate of the car picked.
		assertEquals("粤A12345", ((TextView) c.findViewById(R.id.myCarPlateNo_textview)).getText().toString());
		c.findViewById(R.id.submit_button).performClick();
		// Submitting shows a confirmation dialog, and the order list is started only after its
		// positive button is tapped.
		confirm();

		ReceiveCarOrderListActivity l = open(ReceiveCarOrderListActivity.class, next(c));
		ListView ongoing = ((PullToRefreshListView) l.findViewById(R.id.orderOngoing_listview)).getRefreshableView();
		// The ListView count includes the pull-to-refresh header row, so 2 means one order under
		// the header.
		StoreTestSupport.waitFor(() -> ongoing.getAdapter() != null && ongoing.getCount() == 2);
		assertEquals("粤A12345", openedPlate(l, ongoing));
		// Position 1 is the order row, as 0 is the header; getView builds a fresh row so its
		// settlement button can be clicked without the list being laid out.
		View row = ongoing.getAdapter().getView(1, null, ongoing);
		row.findViewById(R.id.settlement_button).performClick();

		SettlementActivity s = open(SettlementActivity.class, next(l));
		// The two beauty items chosen earlier appear as two consumption lines.
		assertEquals(2, group(s, R.id.consumptionItems_linearlayout).getChildCount());
		s.findViewById(R.id.config_button).performClick();
		confirm();
		// Settling ends with the activity finishing; waiting for that makes sure the finished list
		// is queried after the payment is stored.
		StoreTestSupport.waitFor(s::isFinishing);

		// Switching to the finished tab loads that list, where the same order must now appear.
		l.findViewById(R.id.orderFinish_button).performClick();
		ListView finished = ((PullToRefreshListView) l.findViewById(R.id.orderFinish_listview)).getRefreshableView();
		StoreTestSupport.waitFor(() -> finished.getAdapter() != null && finished.getCount() == 2);
		assertEquals("粤A12345", openedPlate(l, finished));
	}

	/**
	 * Creates an order through bl with command "2010", then on the settlement screen picks card,
	 * cash and card again, and checks that the stored order was paid by the member card.
	 */
	@Test
	public void memberCardPickedAgainAfterCashSettlesByTheCard() throws Exception {
		ProductOrderItem wash = new ProductOrderItem();
		wash.setProductInfoName("精致洗车");
		wash.setPrice(30.0);
		wash.setQuantity(1);
		ProductOrderInfo o = new ProductOrderInfo();
		o.setMemberId("m3001");
		o.setCarPlateNo("粤A12345");
		o.setItems(Collections.singletonList(wash));
		ApplicationTool app = ApplicationTool.getInstance();
		// The answer's data goes through JSON and back to turn the parsed structure into a
		// ProductOrderInfo holding the id the backend assigned.
		o = JSON.parseObject(JSON.toJSONString(app.bl.GetResultObject(o, "2010").getData()), ProductOrderInfo.class);

		SettlementActivity s = open(SettlementActivity.class, new Intent().putExtra("productOrderInfo", o));
		// One entry in the radio group means the member's cards have loaded, so the card check box
		// is used only after that.
		StoreTestSupport.waitFor(() -> group(s, R.id.radiogroup).getChildCount() == 1);
		CheckBox card = (CheckBox) s.findViewById(R.id.prepaidMode_checkbox);
		// Card, then cash, then card again: the last choice must be the one saved, even though
		// cash was picked in between.
		card.performClick();
		s.findViewById(R.id.cashMode_textview).performClick();
		card.performClick();
		s.findViewById(R.id.config_button).performClick();
		confirm();
		StoreTestSupport.waitFor(s::isFinishing);
		// Reads the order back by id with command "2013"; its userCardInfoId shows which card
		// paid.
		Object paid = app.bl.GetResultMap(Collections.singletonMap("id", (Object) o.getId()), "2013").getData();
		assertEquals("uc7002", JSON.parseObject(JSON.toJSONString(paid), ProductOrderInfo.class).getUserCardInfoId());
	}

	/** Taps the list's first order (row 1, under the list's header row) and opens the order it starts. */
	static String openedPlate(Activity a, ListView list) throws InterruptedException {
		// No view is passed; the click listener gets position 1, the first order under the header
		// row.
		list.performItemClick(null, 1, 0);
		ReceiveCarOrderInfoActivity info = open(ReceiveCarOrderInfoActivity.class, next(a));
		String plate = ((ProductOrderInfo) info.getIntent().getSerializableExtra("productOrderInfo")).getCarPlateNo();
		// The plate in the started Intent must match the plate shown on that same row.
		assertEquals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.plateNo_textview)).getText().toString(), plate);
		return plate;
	}

	/**
	 * A new customer picks a model through CarBrandActivity, and the model name plus all four ids
	 * must reach the UserCarInfo sent on submit.
	 */
	@Test
	public void newCustomerKeepsThePickedModelIds() throws Exception {
		NewConnectCarActivity n = open(NewConnectCarActivity.class, new Intent().putExtra("carNo", "粤C00001"));
		((EditText) n.findViewById(R.id.memberName_textview)).setText("钱先生");
		((EditText) n.findViewById(R.id.memberTelephone_textview)).setText("13700001111");
		ViewGroup beauty = group(n, R.id.beautyItems_flowlayout);
		StoreTestSupport.waitFor(() -> beauty.getChildCount() == 2);
		Thread.sleep(300);
		n.findViewById(R.id.model_textview).performClick();
		// The model picker is started for a result, so its Intent comes from
		// getNextStartedActivityForResult and is reused when handing the result back below.
		Intent pick = shadowOf(n).getNextStartedActivityForResult().intent;

		CarBrandActivity b = open(CarBrandActivity.class, pick);
		ListView brands = (ListView) b.findViewById(R.id.lv_cartbrand);
		StoreTestSupport.waitFor(() -> brands.getAdapter() != null);
		// The brand is found by name rather than position, because the list order follows the sort
		// letters.
		brands.performItemClick(null, indexOf(brands, "大众"), 0);
		ListView series = (ListView) b.findViewById(R.id.lv_cartbrand_series);
		StoreTestSupport.waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);
		series.performItemClick(null, 0, 0);
		ListView models = (ListView) b.findViewById(R.id.llv_carmodelSub);
		StoreTestSupport.waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
		models.performItemClick(null, 0, 0);
		// Picking a model finishes the picker with result code 22; Robolectric does not pass
		// results between separately built activities, so the same code and result Intent are
		// handed to the caller with receiveResult.
		assertEquals(22, shadowOf(b).getResultCode());
		shadowOf(n).receiveResult(pick, 22, shadowOf(b).getResultIntent());

		((ViewGroup) beauty.getChildAt(0)).getChildAt(0).performClick();
		n.findViewById(R.id.submit_button).performClick();
		UserCarInfo car = (UserCarInfo) next(n).getSerializableExtra("userCarInfo");
		// The ids nest, each starting with its parent's digits: brand 4, series 401, year 4012015,
		// model 40120151.
		assertEquals("大众,帕萨特,2015款,1.8TSI 尊荣版", car.getMyCarModelName());
		assertEquals(Integer.valueOf(4), car.getMyCarBrandId());
		assertEquals(Integer.valueOf(401), car.getMyCarSerialId());
		assertEquals(Integer.valueOf(4012015), car.getMyCarModelYearId());
		assertEquals(Integer.valueOf(40120151), car.getMyCarModelId());
	}

	/**
	 * Linear search of the adapter by CarBrandInfo name, returning -1 when no item matches;
	 * callers pass the result straight to performItemClick, so the name must be present.
	 */
	static int indexOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((CarBrandInfo) lv.getAdapter().getItem(i)).getName().equals(name))
				return i;
		return -1;
	}

	/**
	 * The brands come sorted by their sort letters, and typing in the filter box narrows the list.
	 */
	@Test
	public void brandListSortsByPinyinAndFilterNarrowsIt() throws Exception {
		CarBrandActivity b = open(CarBrandActivity.class, null);
		ListView brands = (ListView) b.findViewById(R.id.lv_cartbrand);
		StoreTestSupport.waitFor(() -> brands.getAdapter() != null);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < brands.getAdapter().getCount(); i++)
			order.append(((CarBrandInfo) brands.getAdapter().getItem(i)).getSortLetters());
		// One letter per brand: seven brands, two of them under B.
		assertEquals("ABBCDFJ", order.toString());
		((EditText) b.findViewById(R.id.filter_edit)).setText("ben");
		// The filter applies on the text change and matches the letters typed, so "ben" leaves a
		// single brand.
		assertEquals(1, brands.getAdapter().getCount());
		assertEquals("本田", ((CarBrandInfo) brands.getAdapter().getItem(0)).getName());
	}

	@Test
	public void brandListNotAnsweredDismissesTheLoadingAndSaysSo() throws Exception {
		ApplicationTool.getInstance().httpClient.getCookieStore().clear(); // the session is gone and no saved login renews it
		CarBrandActivity b = open(CarBrandActivity.class, null);
		StoreTestSupport.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed as well as the toast shown; progressDialog is read
		// straight from the activity.
		assertTrue(!b.progressDialog.isShowing());
	}

	/** Opens the car brand screen and picks 大众 and its first series, whose models then show. */
	static CarBrandActivity modelsOfFirstVolkswagenSeries() throws InterruptedException {
		CarBrandActivity b = open(CarBrandActivity.class, null);
		ListView brands = (ListView) b.findViewById(R.id.lv_cartbrand);
		StoreTestSupport.waitFor(() -> brands.getAdapter() != null);
		brands.performItemClick(null, indexOf(brands, "大众"), 0);
		ListView series = (ListView) b.findViewById(R.id.lv_cartbrand_series);
		StoreTestSupport.waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 2);
		series.performItemClick(null, 0, 0);
		ListView models = (ListView) b.findViewById(R.id.llv_carmodelSub);
		// Returns once the model list has an adapter, with the screen three levels deep: brands,
		// series, models.
		StoreTestSupport.waitFor(() -> models.getAdapter() != null);
		return b;
	}

	@Test
	public void seriesNotAnsweredForAnotherBrandSaysSoAndShowsNoOldSeries() throws Exception {
		CarBrandActivity b = modelsOfFirstVolkswagenSeries();
		ListView brands = (ListView) b.findViewById(R.id.lv_cartbrand);
		ListView series = (ListView) b.findViewById(R.id.lv_cartbrand_series);
		// The two back presses step out of models and then series, back to the brand list, while
		// the activity stays open.
		b.onBackPressed();
		b.onBackPressed();
		// With the cookies cleared the session is gone, so the next series request gets no answer.
		ApplicationTool.getInstance().httpClient.getCookieStore().clear();
		brands.performItemClick(null, indexOf(brands, "丰田"), 0);
		StoreTestSupport.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// No adapter means the earlier brand's series were cleared rather than left on show.
		assertEquals(null, series.getAdapter());
	}

	@Test
	public void modelsNotAnsweredForAnotherSeriesSaysSoAndShowsNoOldModels() throws Exception {
		CarBrandActivity b = modelsOfFirstVolkswagenSeries();
		ListView series = (ListView) b.findViewById(R.id.lv_cartbrand_series);
		ListView models = (ListView) b.findViewById(R.id.llv_carmodelSub);
		// A single back press returns from the models to the series of the same brand.
		b.onBackPressed();
		ApplicationTool.getInstance().httpClient.getCookieStore().clear();
		// Position 1 is the brand's second series, not the first one whose models were already
		// loaded.
		series.performItemClick(null, 1, 0);
		StoreTestSupport.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, models.getAdapter());
	}

	@Test
	public void skipAfterGoingBackToBrandsReturnsNoSeriesOfTheOldBrand() throws Exception {
		CarBrandActivity b = modelsOfFirstVolkswagenSeries();
		ListView brands = (ListView) b.findViewById(R.id.lv_cartbrand);
		ListView series = (ListView) b.findViewById(R.id.lv_cartbrand_series);
		b.onBackPressed();
		b.onBackPressed();
		brands.performItemClick(null, indexOf(brands, "丰田"), 0);
		// The brand picked now has one series, so a count of 1 shows its list rather than the two
		// series of the earlier brand.
		StoreTestSupport.waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 1);
		// Skip returns the model array at once; index 0 is the brand id 5, index 1 is null because
		// no series was chosen, and index 4 is the brand name.
		b.findViewById(R.id.skip_textView).performClick();
		String[] model = shadowOf(b).getResultIntent().getStringArrayExtra("model");
		assertEquals("5 null 丰田", model[0] + " " + model[1] + " " + model[4]);
	}

	@Test
	public void carInfoModelTapPicksTheModel() throws Exception {
		CarInfoActivity c = open(CarInfoActivity.class, null);
		ListView brands = (ListView) c.findViewById(R.id.carBrand_listview);
		StoreTestSupport.waitFor(() -> brands.getAdapter() != null);
		brands.performItemClick(null, indexOf(brands, "大众"), 0);
		ListView series = (ListView) c.findViewById(R.id.brandSeries_listview);
		StoreTestSupport.waitFor(() -> series.getAdapter() != null);
		series.performItemClick(null, 0, 0);
		ListView models = (ListView) c.findViewById(R.id.model_listview);
		StoreTestSupport.waitFor(() -> models.getAdapter() != null);
		models.performItemClick(null, 0, 0);
		// Tapping a model finishes CarInfoActivity directly, with the picked id in the modelId
		// extra of its result Intent.
		assertTrue(c.isFinishing());
		assertEquals(4012015, shadowOf(c).getResultIntent().getIntExtra("modelId", 0));
	}

	@Test
	public void certificatePhotoUploadsAndShows() throws Exception {
		// External storage is marked mounted before the screen opens, since the flow below writes
		// and then uploads a photo file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CarQueryInfoActivity q = open(CarQueryInfoActivity.class, null);
		((EditText) q.findViewById(R.id.conditions_edittext)).setText("粤B5");
		ListView cars = (ListView) q.findViewById(R.id.info_listview);
		StoreTestSupport.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
		cars.performItemClick(null, 0, 0);

		CertificateShootActivity c = open(CertificateShootActivity.class, next(q));
		// The hint turning visible shows that the looked-up car has loaded on this screen.
		StoreTestSupport.waitFor(() -> c.findViewById(R.id.hint_textview).getVisibility() == View.VISIBLE);
		c.findViewById(R.id.goPhotograph_button).performClick();
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		// No camera runs: the test writes a 40x60 JPEG to the imagePath the screen put in the
		// camera Intent, then reports RESULT_OK with no data Intent.
		File photo = new File(camera.getStringExtra("imagePath"));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.RGB_565)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		c.findViewById(R.id.save_button).performClick();
		// One thumbnail in the gallery after saving shows the upload finished and the photo is
		// displayed.
		StoreTestSupport.waitFor(() -> group(c, R.id.id_gallery).getChildCount() == 1);
		assertTrue(c.findViewById(R.id.photograph_linearlayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void onlineOrderPasswordLoadsItAndConfirmingMarksItemsDone() throws Exception {
		OrderManagerActivity o = open(OrderManagerActivity.class, null);
		((EditText) o.findViewById(R.id.orderpwd_et)).setText("00000");
		o.findViewById(R.id.bt_getorder).performClick();
		// A wrong password is answered with this toast and no item list.
		StoreTestSupport.waitFor(() -> "订单密码错误，未找到订单".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) o.findViewById(R.id.orderpwd_et)).setText("86420");
		o.findViewById(R.id.bt_getorder).performClick();
		ListView items = (ListView) o.findViewById(R.id.lv_order_item);
		StoreTestSupport.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		// Tapping row 0 marks only that item; the second item stays unmarked and must stay
		// unconsumed.
		items.getAdapter().getView(0, null, items).performClick();
		o.findViewById(R.id.bt_finishorder).performClick();
		StoreTestSupport.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

		// Loading again with the same password reads back the stored state; the finish button
		// becoming visible shows the reload is done.
		o.findViewById(R.id.bt_getorder).performClick();
		StoreTestSupport.waitFor(() -> o.findViewById(R.id.bt_finishorder).getVisibility() == View.VISIBLE);
		// Only the confirmed first item changes status; the second keeps its earlier one.
		assertEquals("已消费", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_reservate_status)).getText());
		assertEquals("未消费", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.tv_reservate_status)).getText());
	}

	/** Waits until a background thread posts to the main looper, then runs what is posted. */
	static void runPosted() throws InterruptedException {
		// Polls up to 600 times at 50 ms, about 30 seconds, while the main looper has nothing
		// queued; idle then runs whatever was posted, or nothing if the time ran out.
		for (int i = 0; i < 600 && shadowOf(getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void orderFoundAfterTheScreenIsGoneIsDropped() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		OrderManagerFrament f = new OrderManagerFrament();
		// A bare FragmentActivity hosts the fragment, and commitNow attaches it at once so getView
		// is set before the fields are filled.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		((EditText) f.getView().findViewById(R.id.orderpwd_et)).setText("86420");
		f.getView().findViewById(R.id.bt_getorder).performClick();
		// The host is destroyed right after the request starts, so the answer reaches a fragment
		// whose screen is gone.
		c.pause().stop().destroy();
		runPosted();
		assertTrue(f.order != null); // the answer came and was handled
	}

	@Test
	public void queryFailingAfterTheScreenClosedShowsNoDialog() throws Exception {
		ReceiveCarQueryActivity q = open(ReceiveCarQueryActivity.class, null);
		com.garrilin.zcbbbstore.Config.getInstance(q).setIp("127.0.0.1", 1, "127.0.0.1", 1); // the network is down
		((EditText) q.findViewById(R.id.conditions_edittext)).setText("粤a1");
		// Finishing before the query answers means the network failure arrives for a closed
		// screen, and no dialog may be shown for it.
		q.finish();
		runPosted();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
