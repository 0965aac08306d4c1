package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.OrderItem;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

/**
 * 网上订单详情 (extra "orderInfo")
 */
public class OrderInfoActivity extends Activity {

	OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		ApplicationTool.getInstance().activitis.add(this);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		((TextView) findViewById(R.id.tv_order_sn)).setText(orderInfo.getOrderSn());
		((TextView) findViewById(R.id.carPlateNo_textview)).setText(orderInfo.getCarPlateNo());
		if (orderInfo.getOrderDate() != null) {
			((TextView) findViewById(R.id.tv_order_date)).setText(Utils.datetimeFormatter4FileName.format(orderInfo.getOrderDate()));
		}
		String status = "";
		if (orderInfo.getStatus() == 0) {
			status = "等待付款";
		} else if (orderInfo.getStatus() == 1) {
			status = "已经付款";
		} else if (orderInfo.getStatus() == 2) {
			status = "已经完成";
		}
		((TextView) findViewById(R.id.tv_order_status)).setText(status);
		LinearLayout items = (LinearLayout) findViewById(R.id.orderItem_linearlayout);
		double price = 0;
		if (orderInfo.getItems() != null) {
			for (OrderItem item : orderInfo.getItems()) {
				View row = getLayoutInflater().inflate(R.layout.pop_seservate_item, items, false);
				row.findViewById(R.id.cb_reservate_item).setVisibility(View.GONE);
				((TextView) row.findViewById(R.id.tv_reservate_item)).setText(item.getName());
				((TextView) row.findViewById(R.id.tv_reservate_status)).setText(
						item.getStatus() == -1 ? "已失效" : item.getStatus() == 0 ? "未消费" : "已消费");
				((TextView) row.findViewById(R.id.tv_reservate_price)).setText("￥" + item.getNewPrice());
				items.addView(row);
				price += item.getNewPrice();
			}
		}
		((TextView) findViewById(R.id.tv_order_price)).setText(price + "￥");
	}

	public void finish(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
