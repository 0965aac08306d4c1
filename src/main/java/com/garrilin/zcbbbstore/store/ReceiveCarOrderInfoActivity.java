/*
 * Shows one received-car order. The order passed in the launching intent fills in the plate, the
 * dates and the status straight away. A background thread fetches the full order by its id and
 * posts the result to a handler on the UI thread. On success the handler replaces the stored
 * order, builds one row per item, sums the subtotals into totalPrices and wires the two bottom
 * buttons, which pass the order on to the modification or settlement screen. Network and server
 * failures come back through the same handler as a dialog or a toast.
 */
package com.garrilin.zcbbbstore.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCarOrderInfoActivity extends Activity {
	/**
	 * Starts as the order from the intent extra and is replaced by the server copy once the fetch
	 * succeeds; both buttons forward whichever copy is current.
	 */
	ProductOrderInfo productOrderInfo;
	Button modification_button, settlement_button;
	TextView carPlateNo_textview, orderDate_textview, paidDate_textview,
			state_textview,totalprices_textview;
	LinearLayout paidDate_linearlayout;
	/**
	 * Running sum of item subtotals, added to row by row in dynamicAddItemsByModified and shown by
	 * the handler once all rows are built.
	 */
	double totalPrices;
	/**
	 * Prints up to three decimals and drops trailing zeros, e.g. 12.5 x 3 = 37.5 shows as "37.5"
	 * and 10 x 2 = 20.0 as "20".
	 */
	DecimalFormat decimalformat = new DecimalFormat("###.###");
	RelativeLayout bottom_relativelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_car_order_info);
		ApplicationTool.getInstance().activitis.add(this);

		// The intent order is read first because its id keys the fetch. The fetch reply is a
		// handler message, and it cannot be processed until onCreate returns, so the views
		// initView finds are in place when the handler uses them.
		getDate();
		getProductOrderInfo(productOrderInfo.getId());

		initView();
	}

	private void getDate() {
		productOrderInfo = (ProductOrderInfo) super.getIntent()
				.getSerializableExtra("productOrderInfo");
		JSON.toJSONString(productOrderInfo);
	}

	private void initView() {
		totalprices_textview=(TextView)findViewById(R.id.totalprices_textview);
		bottom_relativelayout=(RelativeLayout)findViewById(R.id.bottom_relativelayout);
		paidDate_linearlayout=(LinearLayout)findViewById(R.id.paidDate_linearlayout);
		state_textview = (TextView) findViewById(R.id.state_textview);
		carPlateNo_textview = (TextView) findViewById(R.id.carPlateNo_textview);
		orderDate_textview = (TextView) findViewById(R.id.orderDate_textview);
		paidDate_textview = (TextView) findViewById(R.id.paidDate_textview);

		if (productOrderInfo != null) {
			carPlateNo_textview.setText(productOrderInfo.getCarPlateNo());
			// The pattern puts a colon between day and hour; replaceFirst turns only that first
			// colon into a line break, so date and time show on two lines.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
			String times = sdf.format(productOrderInfo.getOrderDate())
					.replaceFirst(":", "\n");
			Log.i("biao", times);
			orderDate_textview.setText(times);

			// Status 1 shows the paid date and hides the bottom buttons. Status 0 does the
			// reverse. Any other status keeps the layout's default visibility for both.
			if (productOrderInfo.getStatus() == 1) {

				String time = sdf.format(productOrderInfo.getPaidDate())
						.replaceFirst(":", "\n");
				paidDate_textview.setText(time);
				state_textview.setText("已完成");
				state_textview.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pic_orderdetails_finished));
				bottom_relativelayout.setVisibility(View.GONE);
				paidDate_linearlayout.setVisibility(View.VISIBLE);
			} else if (productOrderInfo.getStatus() == 0) {
				state_textview.setText("进行中");
				state_textview.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pic_orderdetails_working));
				paidDate_linearlayout.setVisibility(View.GONE);
				bottom_relativelayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs only from the handler after the full order arrives, so the buttons get their listeners
	 * only once the items have loaded. Each item adds a row with its name, its price, its quantity
	 * prefixed by "x", and price times quantity. That subtotal is also added to totalPrices.
	 */
	private void dynamicAddItemsByModified(List<ProductOrderItem> items) {
		modification_button = (Button) findViewById(R.id.modification_button);
		settlement_button = (Button) findViewById(R.id.settlement_button);
		modification_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ReceiveCarOrderInfoActivity.this,
						ReceiveCarOrderConfirmationActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productOrderInfo", productOrderInfo);
				JSON.toJSONString(productOrderInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				// Closes this screen after handing the order on, so it is not left behind on the
				// back stack.
				finish();
			}
		});
		settlement_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ReceiveCarOrderInfoActivity.this,
						SettlementActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productOrderInfo", productOrderInfo);
				JSON.toJSONString(productOrderInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		LinearLayout orderItem_linearlayout =(LinearLayout) findViewById(R.id.orderItem_linearlayout);
		for (int i = 0; i < items.size(); i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.activity_receive_car_order_info_items, null);

			TextView itemName_textview = (TextView) v
					.findViewById(R.id.itemName_textview);
			TextView price_textview = (TextView) v
					.findViewById(R.id.price_textview);
			TextView number_textview = (TextView) v
					.findViewById(R.id.number_textview);
			TextView subtotal_textview = (TextView) v
					.findViewById(R.id.subtotal_textview);
			itemName_textview.setText(items.get(i).getProductInfoName());
			price_textview.setText(items.get(i).getPrice() + "");
			number_textview.setText("x" + items.get(i).getQuantity());
			double subtotal = items.get(i).getPrice()
					* items.get(i).getQuantity();
			subtotal_textview.setText(decimalformat.format(subtotal) + "");

			totalPrices += subtotal;
			orderItem_linearlayout.addView(v);
		}
	}

	/**
	 * Sends the order id with action code "2013" off the UI thread. It posts msgProductOrderInfoOk
	 * with the parsed order, msgProductOrderInfoerror with the server message or exception text,
	 * or msgConsumptionIOerror for an IOException.
	 */
	private void getProductOrderInfo(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("id", id);
					HttpResult httpResult = ApplicationTool.getInstance().bl
							.GetResultMap(params, "2013");
					if (httpResult.getRet() == 1) {
						// Round-trips the returned data through JSON text so fastjson can bind it
						// to ProductOrderInfo.
						String jsonText = JSON.toJSONString(httpResult
								.getData());

						ProductOrderInfo info = JSON.parseObject(jsonText,
								ProductOrderInfo.class);
						handler.obtainMessage(msgProductOrderInfoOk, info)
								.sendToTarget();
					} else {
						handler.obtainMessage(msgProductOrderInfoerror,
								httpResult.getMsg()).sendToTarget();
					}

				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.obtainMessage(msgProductOrderInfoerror,
							e.toString()).sendToTarget();
				}
			}
		}).start();
	}

	final int msgConsumptionIOerror = 504;
	final int msgProductOrderInfoOk = 1003;
	final int msgProductOrderInfoerror = 1004;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror:
				final AlertDialog.Builder netbuilder = new AlertDialog.Builder(
						ReceiveCarOrderInfoActivity.this);
				netbuilder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				netbuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								netbuilder.create().dismiss();
							}
						});
				netbuilder.create().show();
				break;
			case msgProductOrderInfoOk:
				// Storing the server copy here means later button clicks forward the fetched order
				// rather than the intent one.
				productOrderInfo = (ProductOrderInfo) msg.obj;
				dynamicAddItemsByModified(productOrderInfo.getItems());
				totalprices_textview.setText(decimalformat.format(totalPrices)+"");
				break;
			case msgProductOrderInfoerror:
				Toast.makeText(ReceiveCarOrderInfoActivity.this,
						String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
