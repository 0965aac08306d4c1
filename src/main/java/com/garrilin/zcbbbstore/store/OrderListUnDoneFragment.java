/*
 * Shows a paged, pull-to-refresh list of orders requested with statusKey 0. init builds the list,
 * adapter and loading dialog and starts the first query, while refresh and onResume reset to page
 * 1 and load-more advances pageNo. Each query runs QueryDataTask off the main thread, which posts
 * results or errors to handler. handler replaces or appends adapter rows, toggles the empty text
 * and dismisses the dialog, and onPostExecute ends the list's refresh and load-more indicators.
 * pageNo and hasMoreData are shared by the listeners, the task and handler.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.garrilin.pulltorefreshlistview.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListUnDoneFragment extends Fragment {

	List<OrderInfo> UnDoneOrderList;
	PullRefreshAndLoadMoreListView orderInfo_undone_listView;
	private BAdapater adapter;
	TextView orderInfo_undone_null_textview;
	Dialog progressDialog;

	/**
	 * Cleared by the task when a page returns fewer than pageSize orders; it gates load-more.
	 */
	boolean hasMoreData = true;
	/**
	 * One-based; a result for page 1 replaces the list instead of appending to it.
	 */
	int pageNo = 1;
	int pageSize = 30;

	final int msgQueryOk = 1001;
	final int msgQueryFail = 1002;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_orderlistundone, container, false);
		init(v);
		return v;
	}

	private void init(View v) {
		this.orderInfo_undone_listView = (PullRefreshAndLoadMoreListView) v
				.findViewById(R.id.orderInfo_undone_listView);
		orderInfo_undone_null_textview = (TextView) v.findViewById(R.id.orderInfo_undone_null_textview);
		// Shown only here, but handler dismisses it after every message, so later queries run
		// without it.
		progressDialog = Utils.createLoadingDialog(getActivity(), "正在加载数据...");
		progressDialog.show();
		adapter = new BAdapater(this.getActivity());
		orderInfo_undone_listView.setAdapter(adapter);

		// onResume also queries page 1 on first display; both results clear before adding, so rows
		// are not duplicated.
		queryData();

		// 下拉刷新
		orderInfo_undone_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting makes the task post arg1 1, so handler drops the old rows before
				// adding the fresh page.
				pageNo = 1;
				hasMoreData = true;
				queryData();
			}
		});

		// 加载更多
		orderInfo_undone_listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Without more data nothing is queried; the scroll listener then closes the
				// footer.
				if (hasMoreData) {
					pageNo++;
					queryData();
				}
			}
		});

		orderInfo_undone_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// No task runs to call onLoadMoreComplete when data is exhausted, so the footer is
				// closed once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !hasMoreData) {
					orderInfo_undone_listView.onLoadMoreComplete();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		pageNo = 1;
		hasMoreData = true;
		queryData();
	}

	/**
	 * Every call starts a new task; opQuery is passed, but doInBackground does not read its
	 * params.
	 */
	private void queryData() {
		QueryDataTask task = new QueryDataTask();
		task.execute(new String[] { opQuery });
	}

	class BAdapater extends BaseAdapter {

		List<OrderInfo> items;
		private LayoutInflater mInflater = null;

		public BAdapater(Context context) {
			this.mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list can render before the first result arrives.
			return items != null ? items.size() : 0;
		}

		public void setItems(List<OrderInfo> items) {
			this.items = items;
		}

		public void addOrderInfos(List<OrderInfo> items) {
			// The list is created lazily and appended to; clearData empties this same list object.
			if (this.items == null)
				this.items = new ArrayList<OrderInfo>();
			this.items.addAll(items);
		}

		public void clearData() {
			if (this.items != null) {
				this.items.clear();
			}
		}

		@Override
		public OrderInfo getItem(int arg0) {
			return items != null ? items.get(arg0) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			ViewHolder h;
			final OrderInfo oi;
			if (v == null) {
				h = new ViewHolder();
				v = mInflater.inflate(R.layout.activity_orderlist_adapter, null);
				h.carNo_textView = (TextView) v.findViewById(R.id.carNo_textView);
				h.itemName_textView = (TextView) v.findViewById(R.id.itemName_textView);
				h.date_textView = (TextView) v.findViewById(R.id.date_textView);
				h.state_textView = (TextView) v.findViewById(R.id.state_textView);
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			// Reached only when getCount is positive, so items is non-null here.
			oi = items.get(position);
			if (oi.getCarPlateNo() != null) {
				String CarPlateNo = oi.getCarPlateNo();
				// Plates under 7 characters count as missing; otherwise the first two characters
				// are split off, e.g. "AB12345" shows as "AB · 12345".
				if (CarPlateNo.length() < 7) {
					h.carNo_textView.setText("无车牌信息");
				} else {
					String CarPlateNo1 = CarPlateNo.substring(0, 2);
					String CarPlateNo2 = CarPlateNo.substring(2, CarPlateNo.length());
					h.carNo_textView.setText(CarPlateNo1 + " · " + CarPlateNo2);
				}
			} else {
				h.carNo_textView.setText("无车牌信息");
			}
			h.itemName_textView.setText(oi.getTypeNames());
			h.date_textView.setText(HlpUtils.datetimeFormatters.format(oi.getOrderDate()));
			// Only 0 and 1 have their own labels; any other status shows the completed label with
			// the paid background.
			if (oi.getStatus() == 0) {
				h.state_textView.setText("    待付款");
				h.state_textView.setBackgroundResource(R.drawable.bg_order_pay);
			} else if (oi.getStatus() == 1) {
				h.state_textView.setText("    已付款");
				h.state_textView.setBackgroundResource(R.drawable.bg_order_paid);
			} else {
				h.state_textView.setText("    已完成");
				h.state_textView.setBackgroundResource(R.drawable.bg_order_paid);
			}
			// Rebound on every call so a recycled row opens OrderInfoActivity with its current
			// order under "orderInfo".
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(getActivity(), OrderInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderInfo", oi);
					in.putExtras(bundle);
					startActivity(in);
				}
			});
			return v;
		}
	}

	class ViewHolder {
		TextView carNo_textView;
		TextView itemName_textView;
		TextView date_textView;
		TextView state_textView;
	}

	final String opQuery = "1";
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the fragment, so
	 * adapter and view updates run there.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case msgQueryOk:
				UnDoneOrderList = (List<OrderInfo>) msg.obj;
				// arg1 carries the requested page number.
				if (msg.arg1 == 1) {
					adapter.clearData();
				}
				adapter.addOrderInfos(UnDoneOrderList);
				if (adapter.getCount() == 0) {
					orderInfo_undone_null_textview.setVisibility(View.VISIBLE);
				} else {
					orderInfo_undone_null_textview.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;

			case msgQueryFail:
				HlpUtils.showToast(getActivity(), (String) msg.obj);
				break;

			default:
				break;
			}
			// Runs after any message, failures included.
			progressDialog.dismiss();
		}
	};

	class QueryDataTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			BizLogic bl = new BizLogic(getActivity());
			Map<String, Object> data = new HashMap<String, Object>();
			// Captured once so the request and the page sent in arg1 agree even if a listener
			// changes pageNo meanwhile.
			int page = pageNo;
			data.put("pageNo", page);
			data.put("pageSize", pageSize);
			data.put("statusKey", 0);
			try {
				HttpResult hr = bl.GetOrderResultMap(data, "45");
				// ret 1 is success; ret 0 triggers a re-login with stored credentials; anything
				// else, or a null result, shows a failure toast.
				if (hr != null && hr.getRet() == 1) {
					String s = hr.getData().toString();
					List<OrderInfo> list = JSON.parseArray(s, OrderInfo.class);
					if (list != null && list.size() > 0) {
						handler.obtainMessage(msgQueryOk, page, 0, list).sendToTarget();
						// A short page ends paging: for example 12 of 30 orders sets hasMoreData
						// false.
						if (list.size() < pageSize) {
							hasMoreData = false;
						}
					} else {
						// An empty result is still posted so handler can show the empty text,
						// clear page 1 and dismiss the dialog.
						handler.obtainMessage(msgQueryOk, page, 0, list != null ? list : new ArrayList<OrderInfo>()).sendToTarget();
					}
				} else if (hr != null && hr.getRet() == 0) {
					StoreUserInfo sui = ApplicationTool.getInstance().userInfo;
					// A successful login starts a new task; this one posts nothing, and its
					// onPostExecute still closes the indicators.
					if (bl.orderlogin(sui.getLoginId(), sui.getPassword()).getRet() == 1) {
						queryData();
					} else {
						handler.obtainMessage(msgQueryFail, "加载失败").sendToTarget();
					}
				} else {
					handler.obtainMessage(msgQueryFail, "加载失败").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after every doInBackground, whatever the outcome, so both
			// indicators always stop.
			orderInfo_undone_listView.onRefreshComplete();
			orderInfo_undone_listView.onLoadMoreComplete();
		}
	}
}
