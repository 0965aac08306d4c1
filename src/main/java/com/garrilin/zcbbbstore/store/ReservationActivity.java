/*
 * Shows a store's reservations for today or one of the next two days as a grid whose columns are
 * water and non-water bays and whose rows are time slots. onCreate builds the views, then starts
 * two things at once: a worker thread fetches the server date and the counts for days 1 and 2, and
 * QueryTask fetches the time slots (op 1210) and the reservations (op 1211). QueryTask packs the
 * reservations into per-bay arrays and posts a message, and the handler then rebuilds the grid on
 * the main thread. The day tabs change `days` and query again. Tapping a grid cell opens
 * DetailDialog, which shows contact details and can place a call.
 */
package com.garrilin.zcbbbstore.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.ReservationInfo;
import com.garrilin.zcbbbstore.model.ReservationInfoItem;
import com.garrilin.zcbbbstore.model.ServiceItemType;
import com.garrilin.zcbbbstore.model.StoreReservationSummary;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.view.BadgeView;
import com.garrilin.zcbbbstore.view.CHScrollView2;
import com.garrilin.zcbbbstore.view.ReservationColumnView;
import com.ym.ecpark.o2ostore.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationActivity extends Activity implements View.OnClickListener {
	/**
	 * Offset in days from the server date of the day being shown, 0 to 2; refreshData keeps it at
	 * 0 while the server date is unknown.
	 */
	int days = 0;
	protected List<CHScrollView2> mHScrollViews = new ArrayList<CHScrollView2>();
	public HorizontalScrollView mTouchView;
	/**
	 * Set by the worker thread in queryServerDate; while it is null, QueryTask sends no theDate.
	 */
	Date theServerDate = null;
	int count4Day1 = 0;
	int count4Day2 = 0;
	Drawable bg_white_border;
	Drawable bg_green;
	Drawable bg_orange;
	/**
	 * The initial value is replaced in initView by the font_black resource color.
	 */
	int colorBlack = 0xFFFFFFFF;

	// 没水位场地数量
	int noWaterFieldCount;
	// 水位场地数量
	int waterFieldCount;
	List<StoreReservationSummary> summaryList; // 可预约的记录
	List<ReservationInfo> reservationInfoList; // 用户预约的记录
	/**
	 * One array per bay, indexed by time-slot position in summaryList; null marks a free slot, and
	 * one ReservationInfo fills every slot it spans.
	 */
	List<ReservationInfo[]> noWaterMatrix; // 矩阵记录含有null
	List<ReservationInfo[]> waterMatrix;

	LinearLayout data_div;
	LinearLayout time_div;
	LinearLayout headItems_div;
	ScrollView data_scroll_listView;
	TextView day0_textView;
	TextView day1_textView;
	TextView day2_textView;
	RelativeLayout head_div;

	BadgeView day0_badge;
	BadgeView day1_badge;
	BadgeView day2_badge;

	final int msgNotLoggin = 1001;
	final int msgQueryOk = 1002;
	final int msgQueryFail = 1003;
	/**
	 * Created on the main thread, so results posted from QueryTask are applied to views on that
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgNotLoggin:
				HlpUtils.showToast(getApplicationContext(), "请先登录");
				break;
			case msgQueryOk:
				updateUi();
				break;
			case msgQueryFail:
				// A null text, such as an exception with no message, falls back to the generic
				// failure toast.
				String s = (String) msg.obj;
				HlpUtils.showToast(getApplicationContext(),
						s == null ? "获取预约信息失败，请稍后再试" : s);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve);

		// Registered in the global activity list; onDestroy removes it.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
		// Both queries start together, so the first QueryTask can run before theServerDate arrives
		// and then sends no date.
		queryServerDate();
		queryData();
	}

	// 获取服务器当前日期
	private void queryServerDate() {
		new Thread(new Runnable() {
			public void run() {
				BizLogic bl = new BizLogic(getApplicationContext());
				theServerDate = bl.getServerDate();
				// The day 1 and day 2 counts are fetched only when a server date came back; the
				// badges are then set through runOnUiThread because views cannot be touched from
				// this thread.
				if (theServerDate != null) {
					count4Day1 = getReserveCount(1);
					count4Day2 = getReserveCount(2);
					runOnUiThread(new Runnable() {
						public void run() {
							day1_badge = updateBadge(day1_textView, day1_badge,
									count4Day1);
							day2_badge = updateBadge(day2_textView, day2_badge,
									count4Day2);
						}
					});
				}
			}
		}).start();
	}

	private void queryData() {
		QueryTask t = new QueryTask();
		t.execute(new String[] { opQuery });
	}

	final String opQuery = "1";

	private void initView() {
		bg_white_border = getResources().getDrawable(
				R.drawable.bg_reservate_white);
		bg_green = getResources().getDrawable(R.drawable.bg_reservate_green);
		bg_orange = getResources().getDrawable(R.drawable.bg_reservate_orange);

		time_div = (LinearLayout) findViewById(R.id.time_div);
		headItems_div = (LinearLayout) findViewById(R.id.headItems_div);
		// The header scroller is registered first, and the data scroller is then added and aligned
		// to it so the columns stay under their titles.
		CHScrollView2 headerScroll = (CHScrollView2) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(headerScroll);
		addHorizontalViews((CHScrollView2) findViewById(R.id.data_scroll_h));
		data_scroll_listView = (ScrollView) findViewById(R.id.data_scroll_listView);

		data_div = (LinearLayout) findViewById(R.id.data_div);
		colorBlack = getResources().getColor(R.color.font_black);
		head_div = (RelativeLayout) findViewById(R.id.head_div);

		day0_textView = (TextView) findViewById(R.id.day0_textView);
		day1_textView = (TextView) findViewById(R.id.day1_textView);
		day2_textView = (TextView) findViewById(R.id.day2_textView);
		day0_textView.setOnClickListener(this);
		day1_textView.setOnClickListener(this);
		day2_textView.setOnClickListener(this);
	}

	/**
	 * 添加滚动项
	 * 
	 * @param hScrollView
	 */
	public void addHorizontalViews(final CHScrollView2 hScrollView) {
		// A new scroller copies the last registered scroller's offset, posted so it runs after
		// layout; for example, if the last one is at x=120, the new one scrolls to 120.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView2 scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				// 与已有的滚动位置对齐
				data_scroll_listView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	// 一起滚动
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Mirrors a scroll to every registered view except mTouchView, the view the scroll came
		// from.
		for (CHScrollView2 scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * Gives header, time and data cells the same fixed size so rows and columns line up.
	 */
	private void setLayout(TextView v) {
		int width = (int) getResources().getDimension(
				R.dimen.reservate_column_width);
		int height = (int) getResources().getDimension(
				R.dimen.reservate_row_height);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		v.setLayoutParams(params);
	}

	private BadgeView genOneBadge(TextView v) {
		BadgeView bv = new BadgeView(this, v);
		bv.setBadgePosition(2);
		bv.setTextColor(Color.WHITE);
		bv.setBadgeBackgroundColor(Color.RED);
		bv.setTextSize(10);
		bv.setBadgeMargin(5, 5);
		return bv;
	}

	/**
	 * Creates the badge the first time it is needed and returns it so the caller can keep it; a
	 * count of 0 or less hides it.
	 */
	private BadgeView updateBadge(TextView v, BadgeView vb, int c) {
		if (vb == null)
			vb = genOneBadge(v);
		vb.setText(c + "");
		if (c > 0)
			vb.show();
		else
			vb.hide();

		return vb;
	}

	/**
	 * Nine circled numerals, used for bay indexes 0 to 8.
	 */
	final String[] snCircle = new String[] { "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧",
			"⑨" };

	/**
	 * Rebuilds all three containers from scratch and relies on genDisplayRecord having already set
	 * the bay counts and matrices.
	 */
	protected void updateUi() {
		head_div.setVisibility(View.VISIBLE);
		headItems_div.removeAllViews();
		time_div.removeAllViews();
		data_div.removeAllViews();

		// 右上角计数
		int c = 0;
		// Counts reservations that are not cancelled; one with a null status is not counted
		// either.
		if (reservationInfoList != null) {
			for (ReservationInfo ri : reservationInfoList) {
				if (ri.getStatus() != null
						&& ri.getStatus().intValue() != ReservationInfo.Status_Cancel.intValue())
					c++;
			}
		}

		// Only the badge of the day on screen is refreshed here; the other day badges keep the
		// counts from queryServerDate.
		if (days == 0) {
			day0_badge = updateBadge(day0_textView, day0_badge, c);
		} else if (days == 1) {
			day1_badge = updateBadge(day1_textView, day1_badge, c);
		} else if (days == 2) {
			day2_badge = updateBadge(day2_textView, day2_badge, c);
		}

		// 标题item
		for (int i = 0; i < waterFieldCount; i++) {
			TextView v = (TextView) LayoutInflater.from(this).inflate(
					R.layout.view_one_reserve_info, null);
			;
			// From the tenth bay on, plain numbers are used; for example, i=9 gives "水位10".
			if (i < 9) // 超过9个之后，不再显示圈圈数字
				v.setText("水位" + snCircle[i]);
			else
				v.setText("水位" + (i + 1));
			v.setTextColor(colorBlack);
			v.setBackgroundDrawable(bg_white_border);

			setLayout(v);
			headItems_div.addView(v);
		}
		for (int i = 0; i < noWaterFieldCount; i++) {
			TextView v = (TextView) LayoutInflater.from(this).inflate(
					R.layout.view_one_reserve_info, null);
			;
			if (i < 9)
				v.setText("非水位" + snCircle[i]);
			else
				v.setText("非水位" + (i + 1));
			v.setTextColor(colorBlack);
			v.setBackgroundDrawable(bg_white_border);

			setLayout(v);
			headItems_div.addView(v);
		}

		// 时间列
		if (summaryList != null) {
			for (StoreReservationSummary sum : summaryList) {
				TextView child = (TextView) LayoutInflater.from(this).inflate(
						R.layout.view_one_reserve_info, null);
				;
				child.setText(sum.getServiceTimeString());
				child.setTextColor(colorBlack);

				setLayout(child);
				child.setBackgroundDrawable(bg_white_border);
				time_div.addView(child);
			}
		}

		for (int i = 0; i < waterFieldCount; i++) {
			ReservationColumnView rpv = new ReservationColumnView(this);
			// Each column gets one row per time slot in summaryList.
			rpv.setReservationInfos(summaryList.size(), waterMatrix.get(i));
			rpv.setOnClickListener(onClickListener);
			data_div.addView(rpv);
		}

		for (int i = 0; i < noWaterFieldCount; i++) {
			ReservationColumnView rpv = new ReservationColumnView(this);
			rpv.setReservationInfos(summaryList.size(), noWaterMatrix.get(i));
			rpv.setOnClickListener(onClickListener);
			data_div.addView(rpv);
		}
	}

	/**
	 * Returns the smallest begin slot of the items, or 10000 for an empty list; the callers only
	 * pass non-empty lists.
	 */
	private int getStartNo(List<ReservationInfoItem> items) {
		int index = 10000;
		for (ReservationInfoItem rii : items) {
			if (rii.getBeginTimeSn() < index)
				index = rii.getBeginTimeSn();
		}
		return index;
	}

	/**
	 * Returns the largest end slot of the items, or -1 for an empty list.
	 */
	private int getEndNo(List<ReservationInfoItem> items) {
		int index = -1;
		for (ReservationInfoItem rii : items) {
			if (rii.getEndTimeSn() > index)
				index = rii.getEndTimeSn();
		}
		return index;
	}

	private void genDisplayRecord(List<StoreReservationSummary> summaryList,
			List<ReservationInfo> rilist) {
		// The bay counts are read from the first summary only; an empty summaryList throws here,
		// and QueryTask's catch turns that into a failure toast.
		noWaterFieldCount = summaryList.get(0).getCapacityWithoutWater();
		waterFieldCount = summaryList.get(0).getCapacityWithWater();

		// summaryList的集合size是时间集合的大小，也即矩阵的列数
		waterMatrix = new ArrayList<ReservationInfo[]>();
		noWaterMatrix = new ArrayList<ReservationInfo[]>();

		for (int i = 0; i < noWaterFieldCount; i++)
			noWaterMatrix.add(new ReservationInfo[summaryList.size()]);

		for (int i = 0; i < waterFieldCount; i++)
			waterMatrix.add(new ReservationInfo[summaryList.size()]);

		// Reservations are placed in list order, so an earlier one gets the lower-numbered bay
		// when two compete.
		for (ReservationInfo ri : rilist) {
			if (ri.getStatus() != null
					&& ri.getStatus().intValue() == ReservationInfo.Status_Cancel.intValue()) {
				continue;
			}

			// 分成有水和无水的两个子数组
			List<ReservationInfoItem> items = ri.getItems();
			List<ReservationInfoItem> waterItems = new ArrayList<ReservationInfoItem>();
			List<ReservationInfoItem> noWaterItems = new ArrayList<ReservationInfoItem>();
			// Each reservation's items are split by water type and each part is placed on its own,
			// so one reservation can fill a water bay and a non-water bay.
			for (ReservationInfoItem rii : items) {
				// Every type other than WORK_TYPE_WITHOUTWATER is treated as water.
				if (rii.getWorkWaterType() == ServiceItemType.WORK_TYPE_WITHOUTWATER) // 非水位
					noWaterItems.add(rii);
				else
					waterItems.add(rii);
			}

			if (waterItems.size() > 0) {
				setDataMatrix(ri, waterItems, waterFieldCount, waterMatrix);
			}

			if (noWaterItems.size() > 0) {
				setDataMatrix(ri, noWaterItems, noWaterFieldCount,
						noWaterMatrix);
			}
		}
	}

	/**
	 * First-fit placement: takes the first bay whose slots begin..end, inclusive, are all empty
	 * and fills them with ri. If no bay is free, the reservation does not appear. For example,
	 * with begin 2 and end 4, and slot 3 of bay 0 taken, slots 2, 3 and 4 of bay 1 get ri. Slot
	 * numbers are used directly as array indexes, so a number at or past summaryList.size()
	 * throws.
	 */
	private void setDataMatrix(ReservationInfo ri,
			List<ReservationInfoItem> items, int fieldCount,
			List<ReservationInfo[]> dataMatrix) {
		int begin, end;
		begin = getStartNo(items);
		end = getEndNo(items);
		for (int i = 0; i < fieldCount; i++) {
			// i表示第几个场地,
			// 对场地有一个从begin到end的时间段空闲扫描，如果有被占用时间点，则放弃
			boolean ok = true;
			for (int j = begin; j < end + 1; j++) {
				if (dataMatrix.get(i)[j] != null) { // 被占用了
					ok = false;
					break;
				}
			}

			// 全空情况才放行，否则继续下一个场地
			if (ok) { // 可用
				for (int j = begin; j < end + 1; j++) {
					dataMatrix.get(i)[j] = ri;
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day0_textView:
			refreshData(0);
			break;
		case R.id.day1_textView:
			refreshData(1);
			break;
		case R.id.day2_textView:
			refreshData(2);
			break;
		default:
			break;
		}
	}

	private void refreshData(int i) {
		// Without a server date no other day can be queried, so the choice falls back to today.
		if (theServerDate != null)
			days = i;
		else
			days = 0;

		// Resets all three tabs, then highlights the chosen one; the final else covers day 2.
		day0_textView.setBackgroundResource(R.drawable.bg_box);
		day0_textView.setTextColor(getResources()
				.getColor(R.color.color_black));
		day1_textView.setBackgroundResource(R.drawable.bg_box);
		day1_textView.setTextColor(getResources()
				.getColor(R.color.color_black));
		day2_textView.setBackgroundResource(R.drawable.bg_box);
		day2_textView.setTextColor(getResources()
				.getColor(R.color.color_black));
		if (days == 0) {
			day0_textView.setBackgroundResource(R.drawable.bg_box_yellow);
			day0_textView.setTextColor(getResources().getColor(
					R.color.color_white));
		} else if (days == 1) {
			day1_textView.setBackgroundResource(R.drawable.bg_box_yellow);
			day1_textView.setTextColor(getResources().getColor(
					R.color.color_white));
		} else {
			day2_textView.setBackgroundResource(R.drawable.bg_box_yellow);
			day2_textView.setTextColor(getResources().getColor(
					R.color.color_white));
		}

		queryData();
	}

	// 计算将来n天的服务预约数量
	private int getReserveCount(int dist) {
		try {
			BizLogic bl = new BizLogic(getApplicationContext());
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("storeId", ApplicationTool.getInstance().userInfo
					.getStoreId());
			data.put("theDate",
					Integer.parseInt(HlpUtils.dateIntFormatter
							.format(HlpUtils.getNextDate(theServerDate, dist))));
			HttpResult hr = bl.GetOrderResultMap(data, "1211");
			if (hr != null) {
				if (hr.getRet() == 1) {
					List<ReservationInfo> list = JSON.parseArray(
							JSON.toJSONString(hr.getData()),
							ReservationInfo.class);
					if (list != null) {
						int c = 0;
						for (ReservationInfo ri : list) {
							if (ri.getStatus() != null
									&& ri.getStatus().intValue() != ReservationInfo.Status_Cancel.intValue())
								c++;
						}
						return c;
					}
				}
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * onPreExecute shows a progress dialog; doInBackground fills summaryList, reservationInfoList
	 * and the matrices, then messages the handler; onPostExecute closes the dialog.
	 */
	class QueryTask extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog
					.show(ReservationActivity.this, "提示", "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			BizLogic bl = new BizLogic(getApplicationContext());
			Map<String, Object> data = new HashMap<String, Object>();
			// With no logged-in user, no request is made and only a login toast is shown.
			if (ApplicationTool.getInstance().userInfo != null) {
				data.put("storeId", ApplicationTool.getInstance().userInfo
						.getStoreId());
				if (theServerDate != null)
					data.put("theDate", Integer
							.parseInt(HlpUtils.dateIntFormatter
									.format(HlpUtils.getNextDate(
											theServerDate, days))));
				try {
					HttpResult hrs = bl.GetOrderResultMap(data, "1210");
					if (hrs != null && hrs.getRet() == 1) {
						summaryList = JSON.parseArray(
								JSON.toJSONString(hrs.getData()),
								StoreReservationSummary.class);

						// 查预约记录
						HttpResult hr = bl.GetOrderResultMap(data, "1211");
						if (hr != null && hr.getRet() == 1) {
							reservationInfoList = JSON
									.parseArray(
											JSON.toJSONString(hr
													.getData()),
											ReservationInfo.class);
							// The matrices are built here, before the success message, so updateUi
							// only reads them.
							genDisplayRecord(summaryList,
									reservationInfoList);
							handler.obtainMessage(msgQueryOk)
									.sendToTarget();
						} else {
							handler.obtainMessage(msgQueryFail,
									hr != null ? hr.getMsg() : "查询出错")
									.sendToTarget();
						}
					} else {
						handler.obtainMessage(msgQueryFail,
								hrs != null ? hrs.getMsg() : "查询出错")
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(msgQueryFail, e.getMessage())
							.sendToTarget();
				}
			} else {
				handler.sendEmptyMessage(msgNotLoggin);
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Guards against a dialog that is missing or already closed.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Each grid cell reports the ReservationInfo placed in it.
	 */
	ReservationColumnView.OnClickListener onClickListener = new ReservationColumnView.OnClickListener() {
		@Override
		public void onClick(ReservationInfo ri) {
			DetailDialog dialog = new DetailDialog(
					ReservationActivity.this);
			dialog.showWin(ri);
		}
	};

	/**
	 * Sized to 60% of the screen width and 30% of its height; for example, 1080×1920 gives
	 * 648×576.
	 */
	class DetailDialog extends AlertDialog {
		private Window window = null;

		public DetailDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCanceledOnTouchOutside(true); // 设置window外的区域可以点击消失
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels * 6 / 10;
			int height = dm.heightPixels * 3 / 10;
			window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = width;
			wl.height = height;
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);
		}

		public void showWin(final ReservationInfo ri) {
			// Shown first, then given its layout, and only then are its views looked up.
			show();
			setContentView(R.layout.activity_reserve_pop_info);
			TextView carPlateNo_textView = (TextView) findViewById(R.id.carPlateNo_textView);
			carPlateNo_textView
					.setText(ri.getCarPlateNo() == null ? "车牌未登记" : ri
							.getCarPlateNo());
			TextView view = (TextView) findViewById(R.id.time_textView);
			try {
				HlpUtils.dateIntFormatter.parse("" + ri.getTheDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			TextView serviceItems_textView = (TextView) findViewById(R.id.serviceItems_textView);
			StringBuffer buf = new StringBuffer();
			// Joins the service item names with newlines and adds no leading newline.
			for (ReservationInfoItem rii : ri.getItems()) {
				buf.append(buf.length() > 0 ? "\n" : "");
				buf.append(rii.getName());
			}
			serviceItems_textView.setText(buf.toString());

			TextView name = (TextView) findViewById(R.id.name_textview);
			name.setText(ri.getRegUserName());

			TextView phone = (TextView) findViewById(R.id.phone_textview);
			phone.setText(ri.getTelephone());

			Button call_button = (Button) findViewById(R.id.call_button);
			call_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing number gives a toast. Without the call permission, the permission
					// is requested and no call is made, so the user has to tap again after
					// granting it.
					if (ri.getTelephone() == null) {
						Toast.makeText(ReservationActivity.this,
								"没有获取到电话号码，不能拨打电话", Toast.LENGTH_SHORT)
								.show();
					} else if (ContextCompat.checkSelfPermission(ReservationActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ReservationActivity.this,
								new String[] { Manifest.permission.CALL_PHONE }, 0);
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + ri.getTelephone()));
						startActivity(intent);
					}
				}
			});

			TextView time = (TextView) findViewById(R.id.time_textview);
			// The time line is filled only for reserve type 1; if the date cannot be parsed, the
			// raw int date is shown instead.
			if (ri.getReserveType() != null
					&& ri.getReserveType().intValue() == 1) {
				try {
					Date ddd = HlpUtils.dateIntFormatter.parse("" + ri.getTheDate());
					String year = HlpUtils.dateFormatter.format(ddd);
					time.setText(year + " " + ri.getBeginTime() + "~"
							+ ri.getEndTime());
				} catch (ParseException e) {
					e.printStackTrace();
					time.setText(ri.getTheDate() + " " + ri.getBeginTime() + "~"
							+ ri.getEndTime());
				}
			}
		}
	};
}
