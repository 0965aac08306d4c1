/*
 * Shows the details of a store membership card received as the "storeCardInfo" intent extra. Card
 * type 0 starts a background request for the card's consumption items, and the handler then
 * inflates one row per item on the main thread. Card type 1 shows only the remaining balance.
 * Name, time limit, sale price and the memo text are filled in directly, with the memo split into
 * one row per "<br>" segment. The activity joins the ApplicationTool activity list in onCreate and
 * leaves it in onDestroy. Two adapters can build the same item and memo rows from their own lists.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreCardInfo;
import com.garrilin.zcbbbstore.model.StoreCardInfoItem;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreCardInfoItemsInfoActivity extends Activity {
	RelativeLayout itemcontent_relativelayout;
	LinearLayout itemtitle_linearlayou;
	LinearLayout rechargeableCadMoney_linearlayouy;
	TextView money_textview;
	TextView name_textview;
	TextView timeLimit_textview;
	TextView soldPrice_textview;
	LinearLayout storeCardInfoItem_listview;
	LinearLayout memo_listvie;
	List<String> memoslist;
	List<StoreCardInfoItem> storeCardInfoItems;
	StoreCardInfo storeCardInfo;
	int width = 0;
	int height = 0;
	int width1 = 0;
	int height1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_card_info_items_info);
		// Registers this screen in the shared activity list; onDestroy removes it again, so each
		// add is paired with a remove.
		ApplicationTool.getInstance().activitis.add(this);
		// Must follow setContentView, because findViewById only finds views in the layout that has
		// already been inflated.
		initView();
	}

	// 对数据进行分类显示
	private void getDataInitView() {

		// The caller must put the card in as a Serializable extra under "storeCardInfo"; its card
		// type is read straight away.
		storeCardInfo = (StoreCardInfo) getIntent().getSerializableExtra(
				"storeCardInfo");
		// Type 0 shows the item list, but its rows arrive later, when the handler gets msgQueryOk.
		// Type 1 shows the balance instead. Any other type leaves the layout's default visibility.
		if (storeCardInfo.getCardType() == 0) {
			storeCardInfo.getId().intValue();
			getUserCardInfoDetailed(storeCardInfo.getId());
			storeCardInfoItem_listview.setVisibility(View.VISIBLE);
			rechargeableCadMoney_linearlayouy.setVisibility(View.GONE);
			itemtitle_linearlayou.setVisibility(View.VISIBLE);
		}
		if (storeCardInfo.getCardType() == 1) {
			itemcontent_relativelayout.setGravity(Gravity.CENTER);
			itemtitle_linearlayou.setVisibility(View.GONE);
			rechargeableCadMoney_linearlayouy.setVisibility(View.VISIBLE);
			storeCardInfoItem_listview.setVisibility(View.GONE);
			// Concatenating with "" turns the balance into its text form for the TextView.
			money_textview.setText(storeCardInfo.getRemainMoney() + "");
		}
	}

	private void initView() {
		// 可充值类型布局
		itemcontent_relativelayout = (RelativeLayout) findViewById(R.id.itemcontent_relativelayout);
		itemtitle_linearlayou = (LinearLayout) findViewById(R.id.itemtitle_linearlayou);
		money_textview = (TextView) findViewById(R.id.money_textview);
		// 可充值类型价格金额
		rechargeableCadMoney_linearlayouy = (LinearLayout) findViewById(R.id.rechargeableCadMoney_linearlayouy);
		memo_listvie = (LinearLayout) findViewById(R.id.memo_listvie);
		// 名称
		name_textview = (TextView) findViewById(R.id.name_textview);
		// 期限
		timeLimit_textview = (TextView) findViewById(R.id.timeLimit_textview);
		// 售卡金额
		soldPrice_textview = (TextView) findViewById(R.id.soldPrice_textview);
		storeCardInfoItem_listview = (LinearLayout) findViewById(R.id.storeCardInfoItem_listview);
		// 获取数据
		getDataInitView();
		if (storeCardInfo != null) {
			name_textview.setText(storeCardInfo.getName());
			timeLimit_textview
					.setText(storeCardInfo.getTimeLimit() == 0 ? "长期"
							: storeCardInfo.getTimeLimit() + "个月");
			soldPrice_textview.setText(storeCardInfo.getSoldPrice().toString());
		}
		// 解析会员卡资费说明
		String[] memo = storeCardInfo.getMemoInfo().split("<br>");
		memoslist = new ArrayList<String>();
		if (memo != null) {
			for (int i = 0; i < memo.length; i++) {
				memoslist.add(memo[i]);
			}
		}
		if (memoslist.size() > 0) {
			for (int i = 0; i < memoslist.size(); i++) {
				// Inflates one memo row per segment and appends it to memo_listvie in split order.
				View v = LayoutInflater.from(this).inflate(
						R.layout.activity_memo_info_item, null);
				TextView memo_textview = (TextView) v
						.findViewById(R.id.memo_textview);
				memo_textview.setText(memoslist.get(i));
				memo_listvie.addView(v);
			}
		}

	}

	// 会员卡消耗记录处理
	Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the activity, so
		// these branches run on the main thread and may touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The worker thread assigns storeCardInfoItems before it sends this message, so the
			// list is set by the time it is read here.
			case msgQueryOk:
				// 增加会员卡消耗列表
				// 获得完整消息对象后执行
				if (storeCardInfoItems != null) {
					for (int i = 0; i < storeCardInfoItems.size(); i++) {
						View v = LayoutInflater
								.from(StoreCardInfoItemsInfoActivity.this)
								.inflate(
										R.layout.activity_store_card_info_items_info_item,
										null);
						TextView name_textview = (TextView) v
								.findViewById(R.id.name_textview);
						TextView quantity_textview = (TextView) v
								.findViewById(R.id.quantity_textview);
						TextView price_textview = (TextView) v
								.findViewById(R.id.price_textview);
						TextView totalPrice_textview = (TextView) v
								.findViewById(R.id.totalPrice_textview);
						TextView number_textview = (TextView) v
								.findViewById(R.id.number_edittext);
						/**
						 * 设置数据
						 */
						name_textview.setText(storeCardInfoItems.get(i)
								.getName().toString());
						quantity_textview.setText(storeCardInfoItems.get(i)
								.getQuantity().toString());
						price_textview.setText(storeCardInfoItems.get(i)
								.getPrice().toString());
						int quantity = storeCardInfoItems.get(i).getQuantity();
						Double price = storeCardInfoItems.get(i).getPrice();
						// The row total is quantity times price, e.g. 3 × 12.5 = 37.5, shown as
						// "37.5".
						totalPrice_textview.setText(quantity * price + "");
						// Evaluates left to right, so i + 1 is added as ints before the string
						// join; i = 0 shows "1".
						number_textview.setText(i + 1 + "");
						storeCardInfoItem_listview.addView(v);
					}
				}
				break;
			// Reached both when ret is not 1 and for any non-IO exception; the toast text is fixed
			// whatever msg.obj carries.
			case msgQueryError:
				Utils.showToast(StoreCardInfoItemsInfoActivity.this,
						"获取获取商家会员卡详情失败");
				break;
			case msgConsumptionIOerror:
				// No dialog is built once the activity is finishing, since its window may be going
				// away.
				if (isFinishing())
					break;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StoreCardInfoItemsInfoActivity.this);
				builder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builder.create().dismiss();
							}
						});
				builder.create().show();
				break;
			}
		};
	};
	/**
	 * 消息标识
	 */
	final int msgQueryOk = 1001;
	final int msgQueryError = 1002;
	final int msgConsumptionIOerror = 504;

	/**
	 * Each call starts a new thread, because the request blocks. Results return only as handler
	 * messages, never by touching views directly.
	 */
	public void getUserCardInfoDetailed(final Integer id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", id);

					// Sends {"id": id} under request code "6004"; a ret of 1 counts as success.
					HttpResult httpResult = ApplicationTool.getInstance().bl
							.GetResultMap(data, "6004");
					if (httpResult.getRet() == 1) {
						// Re-serializes the generic data to JSON and parses it back into a typed
						// StoreCardInfo, so its item list can be read.
						String jsonString = JSON.toJSONString(httpResult
								.getData());
						StoreCardInfo cardInfo = JSON.parseObject(jsonString,
								StoreCardInfo.class);
						storeCardInfoItems = cardInfo.getStoreCardInfoItems();
						handler.obtainMessage(msgQueryOk).sendToTarget();
					} else {
						handler.obtainMessage(msgQueryError, httpResult.getMsg())
								.sendToTarget();
					}
				} catch (IOException e) {
					// Caught before the general Exception, so network I/O failures get the retry
					// dialog rather than the toast.
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					handler.obtainMessage(msgQueryError).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 会员卡消耗详情Adapter
	 */
	class StoreCardInfoAdapter extends BaseAdapter {

		private Context context;
		private List<StoreCardInfoItem> storeCardInfoItems;

		public StoreCardInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A list that is still null counts as empty, so the list shows no rows.
			return storeCardInfoItems != null ? storeCardInfoItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions outside 0..size-1, or a null list, give null instead of throwing.
			return position > -1 && storeCardInfoItems != null
					&& position < storeCardInfoItems.size() ? storeCardInfoItems
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and looks up its views only when no recycled view is passed in. The
			// ViewHolder stored as the tag then lets reused rows skip findViewById.
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(
						R.layout.activity_store_card_info_items_info_item,
						null);
				holder.name_textview = (TextView) v
						.findViewById(R.id.name_textview);
				holder.quantity_textview = (TextView) v
						.findViewById(R.id.quantity_textview);
				holder.price_textview = (TextView) v
						.findViewById(R.id.price_textview);
				holder.totalPrice_textview = (TextView) v
						.findViewById(R.id.totalPrice_textview);
				holder.number_textview = (TextView) v
						.findViewById(R.id.number_edittext);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.name_textview.setText(storeCardInfoItems.get(position)
					.getName().toString());
			holder.quantity_textview.setText(storeCardInfoItems.get(position)
					.getQuantity().toString());
			holder.price_textview.setText(storeCardInfoItems.get(position)
					.getPrice().toString());
			int quantity = storeCardInfoItems.get(position).getQuantity();
			Double price = storeCardInfoItems.get(position).getPrice();
			holder.totalPrice_textview.setText(quantity * price + "");
			// The row label is 1-based: position 0 shows "1".
			holder.number_textview.setText(position + 1 + "");
			return v;
		}

		class ViewHolder {
			public TextView name_textview, quantity_textview, price_textview,
					totalPrice_textview, number_textview;
		}
	}

	/**
	 * 资费说明Adapter
	 */
	class MemoInfoAdapter extends BaseAdapter {

		private Context context;
		private List<String> memo;

		@Override
		public int getCount() {
			return memo != null ? memo.size() : 0;
		}

		public MemoInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return position > -1 && memo != null && position < memo.size() ? memo
					.size() : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			// Same recycling as the item adapter: views are looked up once per inflated row and
			// kept in the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(
						R.layout.activity_memo_info_item, null);
				holder.memo_textview = (TextView) v
						.findViewById(R.id.memo_textview);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.memo_textview.setText(memo.get(position));
			return v;
		}

		class ViewHolder {
			public TextView memo_textview;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
