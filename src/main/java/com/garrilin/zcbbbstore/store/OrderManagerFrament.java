/*
 * Lets a store operator look up an order by its password, either typed in or scanned from a QR
 * code, and confirm chosen service items of that order. getOrder and orderCommit each run a
 * network call on a new thread, with request codes "901" and "900". Each posts an HttpResult to
 * the handler, which dismisses the loading dialog and updates the layout on the main thread. The
 * fields order, items and completeflag are shared: completeflag runs parallel to items, adapter
 * rows toggle it, and orderCommit reads it. An order must be fetched and shown before a commit can
 * do anything.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.OrderItem;
import com.garrilin.zcbbbstore.qrcode.activity.CaptureActivity;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManagerFrament extends Fragment {

	EditText opEt;
	OrderInfo order;
	List<OrderItem> items;
	ListView lv_orderitem;
	/**
	 * One flag per element of items; true marks the row as selected for confirmation. Reallocated
	 * all false each time an order is shown.
	 */
	boolean[] completeflag;
	List<String> orderIdlist;
	/**
	 * Password captured at fetch time; orderCommit sends this value, not whatever the field holds
	 * later.
	 */
	String oredrPWD;
	/**
	 * Items chosen at the last commit; shown read-only after the server accepts them.
	 */
	List<OrderItem> finishItems;

	/**
	 * Codes that tell apart the results the worker threads post to the handler.
	 */
	public final int msgCodeGETOREDROK = 2334;
	public final int msgCodeFINISHResult = 3284;
	public final int msgCodeGETOREDRFAIL = 2342;
	Dialog progressDialog;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Results that arrive after the fragment is detached are dropped, since getActivity
			// and the views could no longer be used.
			if (!isAdded())
				return;

			switch (msg.what) {
			// Any ret other than 1 is shown as a toast, but the form is still built from the order
			// the worker thread parsed.
			case msgCodeGETOREDROK:
				progressDialog.dismiss();
				HttpResult hr = (HttpResult) msg.obj;
				if (hr.getRet() != 1) {
					Utils.showToast(getActivity(), hr.getMsg());
				}
				initOrderForm();

				break;
			case msgCodeGETOREDRFAIL:
				progressDialog.dismiss();
				Utils.showToast(getActivity(), ((HttpResult) msg.obj).getMsg());

				break;
			case msgCodeFINISHResult:

				progressDialog.dismiss();
				Utils.showToast(getActivity(), ((HttpResult) msg.obj).getMsg());

				// A ret of 1 means success: the list is swapped to a status 1 adapter showing only
				// the confirmed items, without checkboxes.
				if (((HttpResult) msg.obj).getRet() == 1) {
					mainlayout.findViewById(R.id.bt_finishorder).setVisibility(
							View.GONE);
					mainlayout.findViewById(R.id.lin_orderdetial)
							.setVisibility(View.GONE);
					((TextView) mainlayout.findViewById(R.id.tv_serviceItem))
							.setText("本次确认的服务项");
					lv_orderitem
							.setAdapter(new OiAdapater(finishItems,1));
				}

				break;

			}
		}
	};
	View mainlayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainlayout = inflater.inflate(R.layout.activity_order, container,
				false);
		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on mainlayout, which onCreateView sets before this callback runs.
		initView();
	}

	void initView() {
		opEt = ((EditText) mainlayout.findViewById(R.id.orderpwd_et));

		mainlayout.findViewById(R.id.bt_getorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						getOrder();
					}
				});
		mainlayout.findViewById(R.id.bt_toScanQr).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent(getActivity(),
								CaptureActivity.class);
						startActivityForResult(openCameraIntent, 0);
					}
				});
		mainlayout.findViewById(R.id.bt_finishorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						orderCommit();
					}
				});
		// Hides the result views and empties the field but leaves order, items and completeflag
		// unchanged.
		mainlayout.findViewById(R.id.bt_clearEdit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mainlayout.findViewById(R.id.bt_finishorder)
								.setVisibility(View.GONE);
						mainlayout.findViewById(R.id.lin_orderdetial)
								.setVisibility(View.GONE);
						mainlayout.findViewById(R.id.lv_order_item)
								.setVisibility(View.GONE);
						mainlayout.findViewById(R.id.tv_serviceItem)
								.setVisibility(View.GONE);
						opEt.setText("");
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 22 is handled; its extras carry the scanned text under "result", which
		// is put in the field and looked up at once.
		switch (resultCode) {
		case 22:
			Bundle bundle = data.getExtras();
			opEt.setText(bundle.getString("result"));
			getOrder();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getOrder() {
		oredrPWD = opEt.getText().toString();

		if (Utils.strIsEmpty(oredrPWD)) {
			Utils.showToast(getActivity(), "订单密码不能为空！");
		} else {
			// Closes any earlier dialog so repeated taps do not stack loading dialogs.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = Utils.createLoadingDialog(getActivity(), "正在获取数据...");
			progressDialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {

					Map<String, Object> data = new HashMap<String, Object>();
					data.put("orderPassword", oredrPWD);
					try {
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetOrderResultMap(data, "901");
						// The data is turned into JSON text and parsed again to map it onto
						// OrderInfo. order is assigned before ret is checked, so a failed lookup
						// also overwrites it.
						order = JSON.parseObject(
								JSON.toJSONString(JSON.toJSON(hr.getData())),
								OrderInfo.class);

						// Only ret 0 is routed as a failure; every other value goes to the OK
						// branch.
						if (hr.getRet() == 0) {

							Message msg = handler.obtainMessage(
									msgCodeGETOREDRFAIL, hr);

							msg.sendToTarget();
						} else {
							handler.obtainMessage(msgCodeGETOREDROK, hr)
									.sendToTarget();
						}

					} catch (Exception e) {

						// Exceptions become a synthetic HttpResult carrying a message, so the
						// handler shows it through the same failure path.
						HttpResult hr = new HttpResult();
						hr.setMsg("获取订单数据失败！");
						Message msg = handler.obtainMessage(msgCodeGETOREDRFAIL,
								hr);
						msg.sendToTarget();
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Nothing is shown when order or its item list is null.
	 */
	void initOrderForm() {
		if (order != null) {
			items = order.getItems();
			if (items != null) {
				((TextView) getActivity().findViewById(R.id.tv_order_sn))
						.setText(order.getOrderSn());
				((TextView) mainlayout.findViewById(R.id.tv_order_date))
						.setText(Utils.datetimeFormatter4FileName.format(order
								.getOrderDate()));
				// Sums getNewPrice over all items; for example, prices 30.0 and 20.5 display as
				// "50.5￥".
				Double price = new Double(0d);
				for (int i = 0; i < items.size(); i++) {
					price += items.get(i).getNewPrice();
				}
				((TextView) mainlayout.findViewById(R.id.tv_order_price))
						.setText(price + "￥");

				lv_orderitem = (ListView) mainlayout
						.findViewById(R.id.lv_order_item);
				// Sized to match items so adapter positions index straight into it.
				completeflag = new boolean[items.size()];

				lv_orderitem.setAdapter(new OiAdapater(items, 0));

				String status = "";

				// Order status 0, 1 and 2 get labels; any other value leaves the text empty.
				if (order.getStatus() == 0) {
					status = "等待付款";
				} else if (order.getStatus() == 1) {
					status = "已经付款";
				} else if (order.getStatus() == 2) {
					status = "已经完成";
				}
				((TextView) mainlayout.findViewById(R.id.tv_order_status))
						.setText(status);
				mainlayout.findViewById(R.id.lin_orderdetial).setVisibility(
						View.VISIBLE);
				mainlayout.findViewById(R.id.bt_finishorder).setVisibility(
						View.VISIBLE);
				((TextView) mainlayout.findViewById(R.id.tv_serviceItem))
						.setText("服务项目");
				mainlayout.findViewById(R.id.lv_order_item).setVisibility(
						View.VISIBLE);
				mainlayout.findViewById(R.id.tv_serviceItem).setVisibility(
						View.VISIBLE);

				mainlayout.findViewById(R.id.bt_finishorder).setVisibility(
						View.VISIBLE);

			}

		}
	}

	public void orderCommit() {
		if (order == null) {
			return;
		}
		finishItems = new ArrayList<OrderItem>();
		orderIdlist = new ArrayList<String>();
		// Collects flagged items in list order; for example, flags {false, true, true} send the
		// ids of items 1 and 2.
		for (int i = 0; i < items.size(); i++) {
			if (completeflag[i]) {
				orderIdlist.add(items.get(i).getId());
				finishItems.add(items.get(i));
			}
		}
		// With nothing selected, no request is sent.
		if (orderIdlist.size() < 1) {
			Utils.showToast(getActivity(), "请先选择服务项！");
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = Utils.createLoadingDialog(getActivity(), "正在确认...");
			progressDialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {

					Map<String, Object> data = new HashMap<String, Object>();
					data.put("orderPassword", oredrPWD);
					data.put("orderId", order.getId());
					// The id list is rebuilt on each commit, as is finishItems.
					data.put("itemIds", orderIdlist);
					try {
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetOrderResultMap(data, "900");
						// Success and failure both use the same code; the handler checks ret to
						// tell them apart.
						Message msg = handler.obtainMessage(msgCodeFINISHResult,
								hr);
						msg.sendToTarget();

					} catch (Exception e) {

						HttpResult hr = new HttpResult();
						hr.setMsg("确认失败，网络故障！");
						Message msg = handler.obtainMessage(msgCodeFINISHResult,
								hr);
						msg.sendToTarget();
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		// Closes a dialog still showing so it is not left behind after the fragment is destroyed.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	// /适配器
	class OiAdapater extends BaseAdapter {
		/**
		 * status 0 shows selectable item rows; status 1 shows confirmed items read-only.
		 */
		public List<OrderItem> ol;
		int status;

		public OiAdapater(List<OrderItem> list, int status) {
			ol = list;
			this.status = status;
		}

		@Override
		public int getCount() {
			return ol != null ? ol.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the OrderItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {

			final ViewHolder holder;
			// New rows inflate the layout and cache their subviews in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (contentView == null) {
				holder = new ViewHolder();

				contentView = getActivity().getLayoutInflater().inflate(
						R.layout.pop_seservate_item, null);
				holder.cb = (CheckBox) contentView
						.findViewById(R.id.cb_reservate_item);
				holder.item_name_tv = (TextView) contentView
						.findViewById(R.id.tv_reservate_item);
				holder.item_status_tv = (TextView) contentView
						.findViewById(R.id.tv_reservate_status);
				holder.item_price_tv = (TextView) contentView
						.findViewById(R.id.tv_reservate_price);

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// The local status declared below shadows this field for the rest of the method.
			if (status == 1) {
				holder.cb.setVisibility(View.GONE);
				holder.item_status_tv.setVisibility(View.INVISIBLE);
			}

			holder.item_name_tv.setText(ol.get(position).getName());
			// Listeners are cleared before rebinding, so a recycled row's old listener cannot fire
			// with an earlier position when the checkbox is set.
			holder.cb.setOnCheckedChangeListener(null);
			contentView.setOnClickListener(null);
			String status = "";
			if (ol.get(position).getStatus() == -1) {
				status = "已失效";
			} else if (ol.get(position).getStatus() == 0) {
				status = "未消费";

				// A row tap sets the flag to the opposite of the checkbox state, then redraws so
				// the checkbox follows the flag.
				contentView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder.cb.isChecked()) {
							completeflag[position] = false;
						} else {
							completeflag[position] = true;
						}
						notifyDataSetChanged();

					}
				});
				holder.cb
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								completeflag[position] = isChecked;
								notifyDataSetChanged();

							}
						});
				// Runs after the listener is attached, so it fires the listener, which writes the
				// same value back into completeflag.
				holder.cb.setChecked(completeflag[position]);
			} else if (ol.get(position).getStatus() == 1) {
				// Consumed items (status 1) are shown unchecked and cannot be clicked.
				status = "已消费";
				contentView.setClickable(false);
				holder.cb.setChecked(false);
				holder.cb.setClickable(false);

			} else {
				// Item statuses other than -1, 0 and 1 are shown checked, with no listener tied to
				// completeflag.
				holder.cb.setChecked(true);
				holder.cb.setClickable(true);
			}

			holder.item_status_tv.setText(status);

			holder.item_price_tv.setText("￥" + ol.get(position).getNewPrice());
			return contentView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's subviews so getView skips repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		CheckBox cb;
		TextView item_name_tv;
		TextView item_status_tv;
		TextView item_price_tv;
	}
}
