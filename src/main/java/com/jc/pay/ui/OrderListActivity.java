/*
 * Shows a paged list of product orders fetched from the server and opens a payment screen for a
 * tapped order. Two tabs switch the list between in-progress and suspended orders. Each load runs
 * a QueryDataTask in the background that reads the shared pageNo, pageSize and isDoing fields,
 * then posts its result to the handler, which replaces or extends the adapter's list on the main
 * thread. Pull-to-refresh, the tabs and onResume reset pageNo to 1 before querying, while
 * load-more increments it only while hasMoreData holds. At creation a separate thread fetches
 * version info from a list of server roots and posts it to the same handler.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.garrilin.pulltorefreshlistview.PullRefreshAndLoadMoreListView.OnLoadMoreListener;
import com.garrilin.pulltorefreshlistview.PullToRefreshListView.OnRefreshListener;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.VersionInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.HttpUtil;
import com.garrilin.zcbbbstore.util.Utils;
import com.jc.pay.model.ProductOrderInfo;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself in the application's shared activity list in onCreate and removes itself in
 * onDestroy.
 */
public class OrderListActivity extends Activity implements OnClickListener {
	private BAdapater adapter;
	PullRefreshAndLoadMoreListView orderInfo_undone_listView;
	TextView orderInfo_undone_null_textview;

	Dialog progressDialog;
	Dialog progressDialog_getData;
	List<ProductOrderInfo> UnDoneOrderList;
	/**
	 * Set by the background task after each non-empty page; load-more only advances pageNo while
	 * this is true.
	 */
	boolean hasMoreData = true;
	/**
	 * One-based page index sent with each query; it comes back as arg1 of the query message, so
	 * the handler knows whether to replace or append.
	 */
	int pageNo = 1;
	int pageSize = 30;
	TextView billPay_button;
	TextView cancelPay_button;
	TextView doing_textView;
	TextView suspend_textView;
	/**
	 * True selects in-progress orders and false selects suspended ones; it is sent as
	 * suspendedStatus 0 or 1.
	 */
	boolean isDoing = true;
	final int msgQueryOk = 1001;
	final int msgQueryFail = 1002;
	final int msgGetNewVersionOk = 13001;
	final int msgGetNewVersionError = 13002;

	/**
	 * Runs on the main thread, so all adapter and view updates from the background task and the
	 * version thread happen here. After any message, including the version messages, a visible
	 * progressDialog is dismissed.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgQueryOk:
				UnDoneOrderList = (List<ProductOrderInfo>) msg.obj;
				// Page 1 replaces the list and later pages append: with 30 rows shown and page 2
				// returning 12, the adapter ends up holding 42.
				if (msg.arg1 == 1) {
					adapter.clearData();
				}
				adapter.addOrderInfos(UnDoneOrderList);
				// The empty-text view depends on the merged total rather than on this page, so an
				// empty later page keeps earlier rows visible.
				if (adapter.getCount() == 0) {
					orderInfo_undone_null_textview.setVisibility(View.VISIBLE);
				} else {
					orderInfo_undone_null_textview.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			case msgQueryFail:
				HlpUtils.showToast(OrderListActivity.this,
						(String) msg.obj);
				break;

			case msgGetNewVersionOk:
				VersionInfo vi = (VersionInfo) msg.obj;
				Integer.parseInt(vi.getVerCode());
				break;

			default:
				break;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_orderlist);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
		updateNewVersion();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While logged in, the list is reloaded from page 1 on every resume, which also picks up
		// changes after returning from the payment screen.
		boolean Loginned = ApplicationTool.getInstance().hasLoginned;
		if (Loginned) {
            // A new loading dialog is made on each resume; the handler dismisses it when the first
            // message arrives.
            progressDialog = Utils.createLoadingDialog(OrderListActivity.this, "正在加载数据...");
            progressDialog.show();
            pageNo = 1;
            queryData();
		}
	}
	

	private void initView() {
		billPay_button = (TextView) findViewById(R.id.billPay_button);
		cancelPay_button = (TextView) findViewById(R.id.cancelPay_button);
		billPay_button.setOnClickListener(this);
		cancelPay_button.setOnClickListener(this);
		
		doing_textView = (TextView) findViewById(R.id.doing_textView);
		doing_textView.setOnClickListener(this);
		suspend_textView = (TextView) findViewById(R.id.suspend_textView);
		suspend_textView.setOnClickListener(this);

		orderInfo_undone_listView = (PullRefreshAndLoadMoreListView) findViewById(R.id.orderInfo_undone_listView);
		orderInfo_undone_null_textview = (TextView) findViewById(R.id.orderInfo_undone_null_textview);

		adapter = new BAdapater(this);
		orderInfo_undone_listView.setAdapter(adapter);
		orderInfo_undone_listView
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNo = 1;
						queryData();
					}
				});

		orderInfo_undone_listView
				.setOnLoadMoreListener(new OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Once the last page has come back short, further load-more gestures do
						// nothing and pageNo stays put.
						if (hasMoreData) {
							pageNo++;
							queryData();
						}
					}
				});

		orderInfo_undone_listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle scroll state; when no more data exists, the footer's loading
				// state is ended here because no query will run to end it.
				if (scrollState == 0) {
					if (!hasMoreData) {
						orderInfo_undone_listView.onLoadMoreComplete();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
      Button back = (Button) findViewById(R.id.btn_back);
      back.setOnClickListener(new OnClickListener() {
          public void onClick(View view) {
              finish();
          }
      });

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.billPay_button:
			toBillPay();
			break;
		case R.id.doing_textView:
			refreshData(true);
			break;
		case R.id.suspend_textView:
			refreshData(false);
			break;
		}
	}

	/**
	 * Clears the visible rows at once, so orders from the other filter never show while the new
	 * query runs, then restyles both tabs to mark the chosen one and reloads from page 1.
	 */
	private void refreshData(boolean isDoing) {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        
        this.isDoing = isDoing;
        if (this.isDoing) {
            doing_textView.setBackgroundColor(this.getResources().getColor(R.color.color_orange_yellow));
            doing_textView.setTextColor(this.getResources().getColor(R.color.color_white));
            suspend_textView.setBackgroundColor(this.getResources().getColor(R.color.color_trans));
            suspend_textView.setTextColor(this.getResources().getColor(R.color.font_black));
        }
        else
        {
            doing_textView.setBackgroundColor(this.getResources().getColor(R.color.color_trans));
            doing_textView.setTextColor(this.getResources().getColor(R.color.font_black));
            suspend_textView.setBackgroundColor(this.getResources().getColor(R.color.color_orange_yellow));
            suspend_textView.setTextColor(this.getResources().getColor(R.color.color_white));
        }
        pageNo = 1;
        queryData();
		
	}
	
	private void toBillPay() {
		Intent it = new Intent(this, SingleBillActivity.class);
		startActivity(it);
	}

	/**
	 * Takes a View so a layout can bind it as a click handler; it only finishes the activity.
	 */
	public void finish( View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}

	/**
	 * Each call starts a new task; the string passed to execute is not read by doInBackground.
	 */
	private void queryData() {
		QueryDataTask task = new QueryDataTask();
		task.execute("1");
	}

	final String opQuery = "1";

	/**
	 * Always returns null; its effects are the handler messages and the list reset in
	 * onPostExecute.
	 */
	class QueryDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			BizLogic bl = new BizLogic(OrderListActivity.this);
			Map<String, Object> data = new HashMap<String, Object>();
			// pageNo and isDoing are read here on the background thread, so their values when the
			// task runs decide what is fetched, not their values when queryData was called.
			data.put("pageNo", pageNo);
			data.put("pageSize", pageSize);
			
			data.put("status", 0);
			data.put("suspendedStatus", (isDoing) ? 0 : 1);
			
			data.put("getCount", 1);
			try {
				HttpResult hr = bl.GetResultObject(data, "2012");
				if (hr != null && hr.getRet() == 1) {
                    String json = hr.getData().toString();
                    List<ProductOrderInfo> list = JSON.parseArray(json,ProductOrderInfo.class);
					// An empty or null list still sends msgQueryOk, so the handler can clear the
					// list for page 1 and show the empty text; hasMoreData keeps its previous
					// value in this case.
					if (list == null || list.size() <= 0) {
						handler.obtainMessage(msgQueryOk, pageNo, 0, list).sendToTarget();
					} else {
						handler.obtainMessage(msgQueryOk, pageNo, 0, list).sendToTarget();
						// A page shorter than pageSize is treated as the last one: with pageSize
						// 30, a page of 30 keeps hasMoreData true and a page of 29 sets it false.
						if (list.size() < pageSize) {
							hasMoreData = false;
						} else {
							hasMoreData = true;
						}
					}
				} else if (hr != null && hr.getRet() == 0) {
					// session expired: log in again and retry
					ApplicationTool sui = ApplicationTool.getInstance();
					HttpResult hr2 = bl.login(sui.loginUserId,sui.LoginPassword);
					// After a successful re-login, queryData starts a fresh task with the same
					// pageNo. If login returns null, the resulting exception falls to the catch
					// below and shows the error toast.
					if (hr2.getRet() == 1) {
						queryData();
					} else {
						handler.obtainMessage(msgQueryFail,
								"会话超时，但重新失败").sendToTarget();
					}
				} else if (hr != null && hr.getRet() == -3) {
					// user was kicked out: log in again and retry
					ApplicationTool sui = ApplicationTool.getInstance();
					HttpResult hr2 = bl.login(sui.loginUserId,sui.LoginPassword);
					if (hr2.getRet() == 1) {
						queryData();
					} else {
						handler.obtainMessage(msgQueryFail,
								"当前用户被踢出，但重新登录失败").sendToTarget();
					}
				} else {
					// Any other result, including a null hr, shows a failure toast with the
					// server's message appended when it has one.
					String msg = "";
					if (hr != null && !HlpUtils.isEmpty(hr.getMsg())) {
						msg = hr.getMsg();
					}
					handler.obtainMessage(msgQueryFail, "加载失败:" + msg)
							.sendToTarget();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after every outcome, success or failure, so the pull header and the load-more
			// footer both stop spinning.
			orderInfo_undone_listView.onRefreshComplete();
			orderInfo_undone_listView.onLoadMoreComplete();
		}

	}
	
	
	final int requestCodePay = 1001;
	final int requestCodeLogin = 1002;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the payment screen only resets pageNo; the reload itself happens in
		// onResume, which Android calls after this method.
		if (requestCode == requestCodePay) {
			pageNo = 1;
		}
		if (requestCode == requestCodeLogin) {
			if (resultCode != RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void updateNewVersion() {
		Thread updateTread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean getOk = false;
				// Roots are tried in order, and the loop stops at the first one that yields a
				// non-null VersionInfo; an exception from one root is printed and the next root is
				// tried.
				for (String httpRoot : Config.getInstance(getApplicationContext()).keyHttpUrlPref) {
					String getUrl = httpRoot + "/apks/storeVersion.txt";
					VersionInfo vi;
					try {
						vi = getVersionInfo(getUrl);
						if (vi!=null)
						{
							getOk = true;
							handler.obtainMessage(msgGetNewVersionOk, vi).sendToTarget();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The error message is posted only when no root succeeded; the handler then does
				// nothing beyond dismissing the progress dialog.
				if (!getOk) {
					handler.sendEmptyMessage(msgGetNewVersionError);
				}
			}
		});
		updateTread.start();
	}

	public VersionInfo getVersionInfo(String getUrl)
			throws Exception {
		// Any failure in fetching or parsing is rethrown, wrapped with a fixed message and keeping
		// the cause.
		try {
            String json = HttpUtil.getUrl(getApplicationContext(), getUrl);
            VersionInfo list = JSON.parseObject(json, VersionInfo.class);
			return list;
		} catch (Exception ex) {
			throw new Exception("获取最新版本信息出错！", ex);
		}
	}

	/**
	 * Creates its own list on the first addOrderInfos; setItems instead stores the caller's list
	 * reference.
	 */
	class BAdapater extends BaseAdapter {
		private LayoutInflater mInflater = null;
		List<ProductOrderInfo> items;

		@Override
		public int getCount() {
			// A null list counts as empty, so getView is never asked for rows before the first
			// data arrives.
			return items != null ? items.size() : 0;
		}

		public void setItems(List<ProductOrderInfo> items) {
			this.items = items;
		}

		public void addOrderInfos(List<ProductOrderInfo> items) {
			// A null page is ignored; otherwise the rows are appended after the existing ones in
			// the order the server returned them.
			if (items != null) {
				if (this.items == null) {
					this.items = new ArrayList<ProductOrderInfo>();
				}
				this.items.addAll(items);
			}
		}

		public void clearData() {
			if (items != null) {
				items.clear();
			}
		}

		@Override
		public ProductOrderInfo getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public BAdapater(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder h;
			// Reuses recycled rows: a row is inflated and its views cached in a ViewHolder tag
			// only when none is passed in.
			if (v == null) {
				h = new ViewHolder();

				v = mInflater.inflate(R.layout.activity_pay_orderlist_adapter,
						null);
				h.carNo_textView = (TextView) v
						.findViewById(R.id.carNo_textView);
				h.money_textView = (TextView) v
						.findViewById(R.id.money_textView);
				h.date_textView = (TextView) v.findViewById(R.id.date_textView);
				h.state_textView = (TextView) v
						.findViewById(R.id.state_textView);
				h.orderNo_textView = (TextView) v.findViewById(R.id.orderNo_textView);
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			
			final ProductOrderInfo oi = items.get(position);
			if (oi.getCarPlateNo() != null) {
				String CarPlateNo = oi.getCarPlateNo();
				// Plates shorter than 7 characters show the placeholder text; longer ones are
				// split after the first two characters, so "AB12345" displays as "AB · 12345".
				if (CarPlateNo.length() < 7) {
					h.carNo_textView.setText("无车牌信息");
				} else {
					String CarPlateNo1 = CarPlateNo.substring(0, 2);
					String CarPlateNo2 = CarPlateNo.substring(2,
							CarPlateNo.length());
					h.carNo_textView.setText(CarPlateNo1 + " · "
							+ CarPlateNo2);
				}
			} else {
				h.carNo_textView.setText("无车牌信息");
			}
			h.date_textView.setText("下单日期："
					+ HlpUtils.datetimeFormatters
							.format(oi.getOrderDate()));
			h.money_textView.setText("订单总价：" + oi.getPrice());
			h.orderNo_textView.setText("订  单  号："+oi.getOrderSn());
			// The listener is set on every bind, so a recycled row opens the order it now shows;
			// the order goes as an extra, and requestCodePay makes the return reset paging.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent in = new Intent(OrderListActivity.this,JcPayActivity.class);
					in.putExtra("orderInfo", oi);
					startActivityForResult(in ,requestCodePay);
				}
			});
			return v;
		}

	}

	class ViewHolder {
		TextView carNo_textView;
		TextView date_textView;
		TextView money_textView;
		TextView state_textView;
		TextView orderNo_textView;
	}

	
}
