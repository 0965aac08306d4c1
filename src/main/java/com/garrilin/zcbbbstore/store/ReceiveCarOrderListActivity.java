/*
 * Shows a store's orders in two pull-to-refresh lists, one for status 0 (marked 未完成 in the code's
 * comments) and one for status 1 (已完成), with two tab buttons switching between them. Every fetch
 * sends a status and page number under request code "2012" through ApplicationTool's bl, then
 * turns the reply into ProductOrderInfo objects with fastjson. First-page loads run on a plain
 * Thread and report back through the Handler, which calls addData to sort and bind the list.
 * Pull-down reloads page 1 and pull-up appends the next page through AsyncTasks. pageNo/pageNo2
 * and hasMore/hasMore2 track paging for each list, and ischeck records which tab is showing.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCarOrderListActivity extends Activity {
	PullToRefreshListView orderOngoing_listview, orderFinish_listview;
	Button orderOngoing_button, orderFinish_button;
	RelativeLayout noinfo_relativelayout;
	/**
	 * Unfinished holds status 0 rows and Finish holds status 1 rows; both stay null until their
	 * first load. Each is handed to its adapter by reference, so pages appended through the
	 * adapter land in the same list object.
	 */
	List<ProductOrderInfo> productOrderInfoLists, productOrderInfoListsUnfinished,
			productOrderInfoListsFinish;
	DecimalFormat df = new DecimalFormat("###.###");
	/**
	 * False while the ongoing tab is active, true after the finished tab is chosen; onResume
	 * reloads the ongoing list only while this is false.
	 */
	boolean ischeck = false;
	/**
	 * pageNo pages the ongoing list and pageNo2 the finished list; pageSize is not sent to the
	 * server and only feeds the has-more test, e.g. count 75 on page 2 gives 75 > 60 (more), on
	 * page 3 gives 75 > 90 (none).
	 */
	int pageNo = 1,pageNo2=1,pageSize = 30;
	/**
	 * hasMore and hasMore2 gate the pull-up tasks for the ongoing and finished lists respectively.
	 */
	boolean isclean = false,hasMore = true,hasMore2=true;
	/**
	 * One adapter per list, so each list keeps its own rows and paging appends to the right one.
	 */
	ProductOrderInfoAdapter finishAdapter = new ProductOrderInfoAdapter(
			this), goingAdapter = new ProductOrderInfoAdapter(this);

	/**
	 * Message codes the handler switches on; for msgProductOrderBystatus the message object
	 * carries the status (0 or 1) that was loaded.
	 */
	final int msgConsumptionIOerror = 504;
	final int msgQueryOk = 1001;
	final int msgQueryerror = 1002;
	final int msgProductOrderBystatus = 1003;
	final int msgProductOrderBystatusError = 1004;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and
	 * background threads can reach the views only through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror:// 网络异常
				AlertDialog.Builder builder21 = new AlertDialog.Builder(
						ReceiveCarOrderListActivity.this);
				builder21.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder21.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builder21.create().dismiss();

							}
						});
				builder21.create().show();
				break;
			case msgQueryOk:
				JSON.toJSONString(productOrderInfoLists);
				break;
			case msgProductOrderBystatus:
				// obtainMessage boxed the int status into obj, so it is read back by parsing its
				// string form.
				if(Integer.parseInt(msg.obj.toString())==0){
					addData(productOrderInfoListsUnfinished,Integer.parseInt(msg.obj.toString()));
					if (productOrderInfoListsUnfinished.size() == 0) {
						noinfo_relativelayout.setVisibility(View.VISIBLE);
						orderOngoing_listview.setVisibility(View.GONE);
					} else {
						noinfo_relativelayout.setVisibility(View.GONE);
						orderOngoing_listview.setVisibility(View.VISIBLE);
					}
				}
				if(Integer.parseInt(msg.obj.toString())==1){
					addData(productOrderInfoListsFinish,Integer.parseInt(msg.obj.toString()));
					if (productOrderInfoListsFinish.size() == 0) {
						noinfo_relativelayout.setVisibility(View.VISIBLE);
						orderFinish_listview.setVisibility(View.GONE);
					} else {
						noinfo_relativelayout.setVisibility(View.GONE);
						orderFinish_listview.setVisibility(View.VISIBLE);
					}
				}
				
				
				break;
			case msgProductOrderBystatusError:
				Utils.showToast(ReceiveCarOrderListActivity.this,
						"查询订单失败" + msg.obj);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_car_order_list);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}

	private void initView() {

		noinfo_relativelayout = (RelativeLayout) findViewById(R.id.noinfo_relativelayout);
		orderOngoing_button = (Button) findViewById(R.id.orderOngoing_button);
		orderFinish_button = (Button) findViewById(R.id.orderFinish_button);
		// The ongoing tab never refetches; it only shows the cached list or the empty panel.
		orderOngoing_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ischeck = false;
				if (productOrderInfoListsUnfinished == null || productOrderInfoListsUnfinished.size() == 0) {
					noinfo_relativelayout.setVisibility(View.VISIBLE);
					orderOngoing_listview.setVisibility(View.GONE);
				} else {
					noinfo_relativelayout.setVisibility(View.GONE);
					orderOngoing_listview.setVisibility(View.VISIBLE);
				}
				orderOngoing_button.setBackgroundColor(getResources().getColor(
						R.color.color_orange_red));
				orderFinish_button.setBackgroundColor(getResources().getColor(
						R.color.color_ffffff));
				orderOngoing_button.setTextColor(getResources().getColor(
						R.color.color_ffffff));
				orderFinish_button.setTextColor(getResources().getColor(
						R.color.color_orange_red));
				orderFinish_listview.setVisibility(View.GONE);
			}
		});
		orderFinish_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ischeck = true;
				// Null means the finished list was never fetched, so the first tap loads page 1;
				// an empty list means it was fetched and has no rows.
				if (productOrderInfoListsFinish == null) {
					getProductOrderInfo(1,1);
				} else if (productOrderInfoListsFinish.size() == 0) {
					noinfo_relativelayout.setVisibility(View.VISIBLE);
					orderFinish_listview.setVisibility(View.GONE);
				} else {
					noinfo_relativelayout.setVisibility(View.GONE);
					orderFinish_listview.setVisibility(View.VISIBLE);
				}
				orderFinish_button.setBackgroundColor(getResources().getColor(
						R.color.color_orange_red));
				orderOngoing_button.setBackgroundColor(getResources().getColor(
						R.color.color_ffffff));
				orderFinish_button.setTextColor(getResources().getColor(
						R.color.color_ffffff));
				orderOngoing_button.setTextColor(getResources().getColor(
						R.color.color_orange_red));
				orderOngoing_listview.setVisibility(View.GONE);
			}
		});

		orderOngoing_listview = (PullToRefreshListView) findViewById(R.id.orderOngoing_listview);
		// BOTH enables pull-down (reload page 1) and pull-up (next page) on the same list.
		orderOngoing_listview.setMode(Mode.BOTH);
		orderOngoing_listview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The pull-to-refresh header takes adapter position 0, so the row index is
						// position - 1; getItem returns null for an out-of-range index.
						ProductOrderInfo productOrderInfo = (ProductOrderInfo) goingAdapter
								.getItem(position - 1);
						Intent intent = new Intent(
								ReceiveCarOrderListActivity.this,
								ReceiveCarOrderInfoActivity.class);
						intent.putExtra("productOrderInfo", productOrderInfo);
						startActivity(intent);
					}
				});
		orderOngoing_listview.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				new GetData2Task().execute();
			}
		});

		orderFinish_listview = (PullToRefreshListView) findViewById(R.id.orderFinish_listview);
		orderFinish_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Unlike the ongoing list, this reads the backing list directly, so it relies on
				// the finished list already being loaded.
				ProductOrderInfo productOrderInfo = productOrderInfoListsFinish
						.get(position - 1);
				Intent intent = new Intent(ReceiveCarOrderListActivity.this,
						ReceiveCarOrderInfoActivity.class);
				intent.putExtra("productOrderInfo", productOrderInfo);
				startActivity(intent);
			}
		});
		orderFinish_listview.setVisibility(View.GONE);
		orderFinish_listview.setMode(Mode.BOTH);
		orderFinish_listview.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				new GetFinishDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				new GetFinishData2Task().execute();
			}
		});

	}

	/**
	 * Fetches one page synchronously and returns the parsed orders, or null when ret is not 1;
	 * network errors propagate to the caller. It also refreshes hasMore or hasMore2 for the given
	 * status. Called only from the AsyncTask background methods.
	 */
	private List<ProductOrderInfo> getProductOrder(int status,int pageNo) throws Exception {
		List<ProductOrderInfo> productOrderInfo = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		map.put("pageNo", pageNo);
		HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(map,
				"2012");
		if (hr.getRet() == 1) {
			JSON.toJSONString(hr.getData());
			Map<String, Object> dataMap = (Map<String, Object>) hr.getData();
			// Re-serialising the generic map entry and parsing it again turns untyped JSON values
			// into ProductOrderInfo objects.
			String productOrderInfoString = JSON.toJSONString(dataMap
					.get("productOrderInfo"));
			productOrderInfo = JSON.parseArray(productOrderInfoString,
					ProductOrderInfo.class);
			if(status==0){
				// count must arrive as an Integer; any other type throws ClassCastException, which
				// the caller's catch handles.
				int count = (Integer)dataMap.get("count");
				if(count>pageSize*pageNo){
					hasMore = true;
				}else{
					hasMore = false;
				}
			}
			if(status==1){
				int count = (Integer)dataMap.get("count");
				if(count>pageSize*pageNo){
					hasMore2 = true;
				}else{
					hasMore2 = false;
				}
			}
			Log.i("biao",""+productOrderInfo.size());
		}
		return productOrderInfo;
	}

	/**
	 * Loads one page for the given status on a new thread, replaces the matching list field, then
	 * posts either a success message carrying the status or an error message. The loading dialog
	 * is shown only for page 1, and every shown caller passes page 1.
	 */
	private void getProductOrderInfo(final int status,final int pageNo) {
		final Dialog progressDialog_getData = Utils.createLoadingDialog(
				this, "正在获取订单数据...");
		if (pageNo == 1) {
			progressDialog_getData.show();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (status == 0) {// 未完成
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("status", status);
						map.put("pageNo", pageNo);
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetResultMap(map, "2012");
						if (hr.getRet() == 1) {
							JSON.toJSONString(hr.getData());
							Map<String, Object> dataMap = (Map<String, Object>) hr
									.getData();
							int count = (Integer)dataMap.get("count");
							if(count>pageSize*pageNo){
								hasMore = true;
							}else{
								hasMore = false;
							}
							String productOrderInfoString = JSON
									.toJSONString(dataMap.get("productOrderInfo"));
							productOrderInfoListsUnfinished = JSON.parseArray(
									productOrderInfoString, ProductOrderInfo.class);

						}
					}
					if (status == 1) {// 已完成
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("status", status);
						map.put("pageNo", pageNo);
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetResultMap(map, "2012");
						if (hr.getRet() == 1) {
							JSON.toJSONString(hr.getData());
							Map<String, Object> dataMap = (Map<String, Object>) hr
									.getData();
							int count = (Integer)dataMap.get("count");
							if(count>pageSize*pageNo){
								hasMore2 = true;
							}else{
								hasMore2 = false;
							}
							String productOrderInfoString = JSON
									.toJSONString(dataMap.get("productOrderInfo"));
							productOrderInfoListsFinish = JSON.parseArray(
									productOrderInfoString, ProductOrderInfo.class);

						}
					}

					// && binds tighter than ||, so this reads (status 0 and unfinished null) or
					// (status 1 and finished null). A failed first load leaves the field null and
					// reports an error, while a failed reload keeps the previous list and rebinds
					// it as if successful.
					if (status == 0 && productOrderInfoListsUnfinished == null
							|| status == 1 && productOrderInfoListsFinish == null) {
						handler.obtainMessage(msgProductOrderBystatusError, "")
								.sendToTarget();
					} else {
						handler.obtainMessage(msgProductOrderBystatus,status)
								.sendToTarget();
					}
				} catch (IOException e) {
					// IOException shows the unstable-network dialog; any other exception goes to a
					// toast with its text.
					handler.obtainMessage(msgConsumptionIOerror)
							.sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(msgProductOrderBystatusError,
							e.toString()).sendToTarget();
				} finally {
					// Runs on every path, so the dialog is dismissed after success, error and
					// exception alike.
					progressDialog_getData.dismiss();
				}

			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Sorts a list and binds it to its adapter and list view, switching between the list and the
	 * empty panel. Status 0 sorts by order date ascending (oldest first); status 1 sorts by paid
	 * date ascending and then reverses, so the most recently paid comes first. A null date in any
	 * row makes compareTo throw.
	 */
	private void addData(List<ProductOrderInfo> productOrderInfos,int status) {
		if(status==0){
			Collections.sort(productOrderInfos, new Comparator<ProductOrderInfo>() {
				@Override
				public int compare(ProductOrderInfo poi1, ProductOrderInfo poi2) {
					return poi1.getOrderDate().compareTo(poi2.getOrderDate());
				}
			});
			JSON.toJSONString(productOrderInfos);
			if (productOrderInfoListsUnfinished.size() == 0) {
				noinfo_relativelayout.setVisibility(View.VISIBLE);
				orderOngoing_listview.setVisibility(View.GONE);
			} else {
				noinfo_relativelayout.setVisibility(View.GONE);
				orderOngoing_listview.setVisibility(View.VISIBLE);
			}
			goingAdapter.productOrderInfoLists = productOrderInfoListsUnfinished;
			// Setting the adapter again on each load rebinds the list view to the newly replaced
			// list.
			orderOngoing_listview.setAdapter(goingAdapter);
			goingAdapter.notifyDataSetChanged();
			
		}
		if(status==1){
			Collections.sort(productOrderInfoListsFinish, new Comparator<ProductOrderInfo>() {
				@Override
				public int compare(ProductOrderInfo poi1, ProductOrderInfo poi2) {
					return poi1.getPaidDate().compareTo(poi2.getPaidDate());
				}
			});
			Collections.reverse(productOrderInfoListsFinish);
			if (productOrderInfoListsFinish.size() == 0) {
				noinfo_relativelayout.setVisibility(View.VISIBLE);
				orderFinish_listview.setVisibility(View.GONE);
			} else {
				noinfo_relativelayout.setVisibility(View.GONE);
				orderFinish_listview.setVisibility(View.VISIBLE);
			}
			finishAdapter.productOrderInfoLists = productOrderInfoListsFinish;
			orderFinish_listview.setAdapter(finishAdapter);
			finishAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from the detail, edit and settlement screens, so the
		// ongoing list is re-read from page 1 then; pageNo2 is left as it was.
		if (!ischeck) {
			pageNo = 1;
			getProductOrderInfo(0,1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);

	}

	/**
	 * Pull-up for the ongoing list: fetches the next page when hasMore is set and appends it on
	 * the UI thread.
	 */
	private class GetData2Task extends
			AsyncTask<Void, Intent, Void> {
		List<ProductOrderInfo> productOrderInfo;

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				SystemClock.sleep(1000);
				try {
					if(hasMore){
						// pageNo is advanced before the request and stepped back on a null result
						// or exception, so the next pull asks for the same page again.
						pageNo++;
						productOrderInfo = getProductOrder(0,pageNo);
						if (productOrderInfo == null) {
							pageNo--;
							handler.obtainMessage(msgProductOrderBystatusError, "")
									.sendToTarget();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					pageNo--;
					handler.obtainMessage(msgProductOrderBystatusError,
							e.toString()).sendToTarget();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// When no page was fetched productOrderInfo is null, which the adapter's addData
			// ignores, so only the refresh indicator is cleared.
			goingAdapter.addData(productOrderInfo);
			goingAdapter.notifyDataSetChanged();
			orderOngoing_listview.onRefreshComplete();
		}

		@Override
		protected void onProgressUpdate(Intent... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Pull-down for the ongoing list: resets paging and replaces the whole list with page 1.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Intent, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				SystemClock.sleep(1000);
				try {
					pageNo = 1;
					// A null result leaves the field null; the size log then throws, the catch
					// swallows it, and the adapter shows zero rows.
					productOrderInfoListsUnfinished = getProductOrder(0,1);
					Log.i("biao",""+productOrderInfoListsUnfinished.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hands the new list to the adapter by reference, so later pull-up pages append to
			// this same object.
			goingAdapter.productOrderInfoLists = productOrderInfoListsUnfinished;
			goingAdapter.notifyDataSetChanged();
			orderOngoing_listview.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Intent... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Pull-up for the finished list, mirroring GetData2Task but using pageNo2 and hasMore2.
	 */
	private class GetFinishData2Task extends
			AsyncTask<Void, Intent, Void> {
		List<ProductOrderInfo> productOrderInfo;

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				SystemClock.sleep(1000);
				try {
					if(hasMore2){
						// Advanced before the request and stepped back on a null result or
						// exception so a retry asks for the same page.
						pageNo2++;
						productOrderInfo = getProductOrder(1,pageNo2);
						if (productOrderInfo == null) {
							pageNo2--;
							handler.obtainMessage(msgProductOrderBystatusError, "")
									.sendToTarget();
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					pageNo2--;
					handler.obtainMessage(msgProductOrderBystatusError,
							e.toString()).sendToTarget();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			finishAdapter.addData(productOrderInfo);
			finishAdapter.notifyDataSetChanged();
			orderFinish_listview.onRefreshComplete();
		}

		@Override
		protected void onProgressUpdate(Intent... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Pull-down for the finished list: resets pageNo2 and replaces the list with page 1.
	 */
	private class GetFinishDataTask extends
			AsyncTask<Void, Intent, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				SystemClock.sleep(1000);
				try {
					pageNo2 = 1;
					// If the request throws, the old list is kept; a null result leaves the field
					// null and the adapter then shows no rows.
					productOrderInfoListsFinish = getProductOrder(1,1);
					Log.i("biao",""+productOrderInfoListsFinish.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Unlike addData, this path rebinds without re-sorting, so rows keep the server's
			// order.
			finishAdapter.productOrderInfoLists = productOrderInfoListsFinish;
			finishAdapter.notifyDataSetChanged();
			orderFinish_listview.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Intent... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Row adapter over a list reference that the activity swaps in or appends to; a null list
	 * counts as zero rows.
	 */
	class ProductOrderInfoAdapter extends BaseAdapter {
		private List<ProductOrderInfo> productOrderInfoLists;
		private Context context;

		@Override
		public int getCount() {
			return (productOrderInfoLists != null) ? productOrderInfoLists
					.size() : 0;
		}

		public void cleanData() {
			if (productOrderInfoLists != null) {
				productOrderInfoLists.clear();
			}
		}

		/**
		 * Creates the backing list on first use and appends only non-empty input, so a null page
		 * is a no-op.
		 */
		public void addData(List<ProductOrderInfo> taskItems) {
			if (productOrderInfoLists == null) {
				productOrderInfoLists = new ArrayList<ProductOrderInfo>();
			}
			if (taskItems != null && taskItems.size() > 0) {
				productOrderInfoLists.addAll(taskItems);
			}
		}

		public ProductOrderInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			// Returns null rather than throwing for negative, out-of-range or unloaded positions.
			if (position > -1 && productOrderInfoLists != null
					&& position < productOrderInfoLists.size()) {
				return productOrderInfoLists.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id; rows carry no stable key here.
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// 创建一个ViewHolder对象
			ViewHolder holder;
			// The row layout is inflated and its views looked up only when no recycled view is
			// passed in; recycled rows reuse the holder stored in the tag.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.activity_receive_car_order_list_items, null);
				holder = new ViewHolder();
				/* 得到各个控件的对象 */
				ProductOrderInfo productOrderInfo = productOrderInfoLists
						.get(position);
				holder.plateNo_textview = (TextView) v
						.findViewById(R.id.plateNo_textview);
				holder.ordersDate_textview = (TextView) v
						.findViewById(R.id.ordersDate_textview);
				holder.orderName_textview = (TextView) v
						.findViewById(R.id.orderName_textview);
				holder.orderItem_textview = (TextView) v
						.findViewById(R.id.orderItem_textview);
				holder.totalPrices_textview = (TextView) v
						.findViewById(R.id.totalPrices_textview);
				holder.modification_button = (Button) v
						.findViewById(R.id.modification_button);
				holder.settlement_button = (Button) v
						.findViewById(R.id.settlement_button);
				holder.operation_relativelayout = (RelativeLayout) v
						.findViewById(R.id.operation_relativelayout);
				holder.orderOrcomplete_textview = (TextView) v
						.findViewById(R.id.orderOrcomplete_textview);
				v.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) v.getTag(); // 取出ViewHolder对象
			}
			// Status 1 rows hide the edit/settle buttons and show the paid date; status 0 rows
			// show them with the order date. Any other status leaves whatever a recycled row last
			// displayed.
			if (productOrderInfoLists.get(position).getStatus() == 1) {
				holder.operation_relativelayout.setVisibility(View.GONE);
				holder.orderOrcomplete_textview.setText("完成时间：");
				// Dates are shown as, e.g., 2015-06-01 14:30:00 using the device's default time
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateStr = sdf.format(productOrderInfoLists.get(position)
						.getPaidDate());
				holder.ordersDate_textview.setText(dateStr);


			} else if (productOrderInfoLists.get(position).getStatus() == 0) {
				holder.operation_relativelayout.setVisibility(View.VISIBLE);
				holder.orderOrcomplete_textview.setText("下单时间：");
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateStr = sdf.format(productOrderInfoLists.get(position)
						.getOrderDate());
				holder.ordersDate_textview.setText(dateStr);
			}

			// Listeners are reattached on every bind so the captured position matches the item now
			// shown in a recycled row.
			holder.modification_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							ReceiveCarOrderListActivity.this,
							ReceiveCarOrderConfirmationActivity2.class);
					Bundle bundle = new Bundle();
					// The order is passed as a Serializable extra under "productOrderInfo", the
					// same key the detail and settlement screens receive.
					bundle.putSerializable("productOrderInfo",
							(Serializable) productOrderInfoLists.get(position));
					JSON.toJSONString(productOrderInfoLists.get(position));
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
			
			holder.settlement_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReceiveCarOrderListActivity.this,
							SettlementActivity.class);
					JSON.toJSONString(productOrderInfoLists.get(position));
					intent.putExtra("productOrderInfo",
							(Serializable) productOrderInfoLists.get(position));
					startActivity(intent);
				}
			});

			holder.plateNo_textview.setText(productOrderInfoLists
					.get(position).getCarPlateNo());
			holder.orderName_textview.setText(productOrderInfoLists.get(
					position).getMemberName());
			holder.orderItem_textview.setText(productOrderInfoLists
					.get(position).getProductInfoNames());
			// The price is shown through string concatenation, with no formatting of its digits.
			holder.totalPrices_textview
					.setText(productOrderInfoLists.get(position).getPrice() + "");
			return v;
		}

		// 把要绑定的控件声明成一个内部类(有时也叫ViewHolder)
		class ViewHolder {

			public TextView plateNo_textview, ordersDate_textview,
					orderName_textview, orderItem_textview,
					totalPrices_textview, ordersTime_textview,
					orderOrcomplete_textview;
			public Button settlement_button, modification_button;
			public RelativeLayout operation_relativelayout;
		}
	}

}
