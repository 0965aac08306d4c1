/*
 * Serves as a payment menu: each resume shows the store and user names from the application's user
 * info when it is set, and each menu item opens the order list, single bill or business order list
 * screen, while the exit icon finishes it. It registers in the application's shared activity list
 * in onCreate and removes itself in onDestroy.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.ym.ecpark.o2ostore.R;

public class PayMainActivity extends Activity implements OnClickListener{
	TextView storeName_textView;
	TextView userName_textView;
	TextView order_textView;
	TextView singleBill_textView;
	TextView other_textView;
	ImageView exit_imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_main);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}
	
	private void initView() {
	    storeName_textView =(TextView)findViewById(R.id.storeName_textView);
	    userName_textView =(TextView)findViewById(R.id.userName_textView);
	    order_textView =(TextView)findViewById(R.id.order_textView);
	    order_textView.setOnClickListener(this);
	    singleBill_textView =(TextView)findViewById(R.id.singleBill_textView);
	    singleBill_textView.setOnClickListener(this);
	    other_textView =(TextView)findViewById(R.id.other_textView);
	    other_textView.setOnClickListener(this);
	    exit_imageView =(ImageView)findViewById(R.id.exit_imageView);
	    exit_imageView.setOnClickListener(this);
}
	
	final int requestCodePay = 1001;
	final int requestCodeLogin = 1002;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login screen that returns anything but RESULT_OK closes this menu; other request codes
		// just pass to the superclass.
		if (requestCode == requestCodeLogin) {
			if (resultCode != RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user info is read again on every resume, so names set while this screen was hidden
		// appear on return; when it is null, the labels keep whatever they showed before.
		boolean loginned = true;
		if(loginned){
		StoreUserInfo sui = ApplicationTool.getInstance().userInfo;
		if(sui!=null)
		{
	    storeName_textView.setText(sui.getStoreName());
	    userName_textView.setText(sui.getUserName());
		}
		}
	}
	
	/**
	 * Takes a View so a layout can bind it as a click handler; it only finishes the activity.
	 */
	public void finish(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}

	@Override
	public void onClick(View v) {
		// Each target screen is started without asking for a result, so coming back here only runs
		// onResume.
		switch (v.getId()) {
		case R.id.exit_imageView:
			toExit();
			break;
		case R.id.other_textView:
			toOtherPay();
			break;
		case R.id.order_textView:
			toOrderPay();
			break;
		case R.id.singleBill_textView:
			toSinglePay();
			break;
		}
	}
	

	private void toExit() {
		finish();
	}

	private void toOtherPay() {
		Intent it =new Intent(this,BusinessOrderListActivity.class);
		startActivity(it);
	}
	
	private void toSinglePay(){
		Intent it =new Intent(this,SingleBillActivity.class);
		startActivity(it);
	}
	
	private void toOrderPay(){
		Intent it =new Intent(this,OrderListActivity.class);
		startActivity(it);
	}
	
	
}
