/*
 * Shows and toggles a store's free state. onResume loads the store record on a worker thread, and
 * checkbox clicks send the new state on another worker thread; both report back through the single
 * main-thread handler. That handler closes the loading dialog on every message and calls
 * displayFreeStatus, which either resets the views to the normal state or starts a one-hour
 * countdown thread. The countdown decrements the shared volatile progress field once a second and
 * asks the handler to redraw, until it reaches zero or isStop is set by switching off or by
 * onDestroy.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.RoundProgressBar;
import com.ym.ecpark.o2ostore.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdateStateActivity extends Activity {

	RoundProgressBar mRoundProgressBar = null;
	TextView countdown_textView = null;
	TextView min_textview = null;
	TextView idle_textview = null;
	TextView busy_textview = null;
	TextView remainingTime_textview = null;
	
	CheckBox switch_checkbox=null;

	StoreInfo store = null;
	/**
	 * Last requested state: 1 for free, 0 for not free, -1 before any request; the handler reads
	 * it on UpdateOK to pick the status to apply.
	 */
	int freeTag = -1;
	
	/**
	 * Remaining seconds of the free period; written by displayFreeStatus and the countdown thread
	 * and read on the main thread by updateProgress, hence volatile.
	 */
	private volatile int progress =0;
	long localTimeStart;
	volatile boolean isStop = false;
	/**
	 * Kept so displayFreeStatus starts at most one countdown and onDestroy can interrupt it.
	 */
	Thread countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_state);
		ApplicationTool.getInstance().activitis.add(this);

		initView();
	}

	private void initView() {
		min_textview = (TextView)findViewById(R.id.min_textview);
		countdown_textView = (TextView) findViewById(R.id.countdown_textView);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		busy_textview = (TextView) findViewById(R.id.busy_textview);
		idle_textview = (TextView) findViewById(R.id.idle_textview);
		switch_checkbox =(CheckBox)findViewById(R.id.switch_checkbox);
		remainingTime_textview =(TextView)findViewById(R.id.remainingTime_textview);
		
		final CheckBox switch_checkbox =(CheckBox)findViewById(R.id.switch_checkbox);
		switch_checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click has already toggled the box, so a checked box requests free and an
				// unchecked one requests not free.
				if(switch_checkbox.isChecked()){
					updateState(true);
				}else{
					updateState(false);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getStoreInfo();

	}

	/**
	 * 隐藏进度条对话框
	 */
	private void hideProgressDialog() {
		if (progressDialog_getData != null && progressDialog_getData.isShowing()) {
			progressDialog_getData.dismiss();
		}
	}

	protected void updateProgress()
	{
		mRoundProgressBar.setProgress(progress);
		// Shows whole minutes: 3000 seconds left displays 50.
		countdown_textView.setText(""+progress/60);
		mRoundProgressBar.invalidate();
	}
	
	
	/**
	 * Sends the requested state with the code "903" on a worker thread. On result 1 for free, the
	 * reply replaces store and supplies the times for the countdown. Result 0 logs in again with
	 * the saved credentials and, if that returns 1, posts a retry to the main thread, because
	 * updateState builds a dialog. A null reply, any other result or an exception ends in
	 * UpdateFAIL.
	 */
	public void updateState(final boolean free) {
		
		if (free){
			freeTag = 1;
		}else{
			freeTag =0 ;
		}

		progressDialog_getData = Utils.createLoadingDialog(this, "正在拼命提交设置...");
		progressDialog_getData.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					Map<String, Object> data = new HashMap<String, Object>();
					
					data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId() );
					data.put("freeTag", free?"1":"0" );
					
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "903");
					if (hr == null) {
						handler.obtainMessage(UpdateFAIL, "更新失败，网络故障！").sendToTarget();
						return;
					}
					if (hr.getRet() == 1) {		
						if (free){
							String dataReturn = JSON.toJSONString(JSON.toJSON(hr.getData()));
							store = JSON.parseObject(dataReturn,StoreInfo.class);//json转对象
							//将开始时的时间
							localTimeStart = new Date().getTime();
						}

						Message msg = handler.obtainMessage(UpdateOK, hr);
						msg.sendToTarget();
					} else if (hr.getRet() == 0) {
						BizLogic bl = new BizLogic(UpdateStateActivity.this);
						StoreUserInfo ui = ApplicationTool.getInstance().userInfo;
						hr = bl.login(ui.getLoginId(), ui.getPassword());
						if (hr == null || hr.getRet() != 1) {
							 handler.obtainMessage(UpdateFAIL, "更新失败，网络故障！").sendToTarget();
							return;
						}

						handler.post(new Runnable() {
							public void run() {
								updateState(free); // 递归调用自己
							}
						});
					} else {
					   handler.obtainMessage(UpdateFAIL, (hr==null? "更新失败，请稍后再试！": hr.getMsg()) ).sendToTarget();
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage(UpdateFAIL, "更新失败，网络故障！");
					msg.sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs for every message, including the per-second progress ticks and posted Runnables such as
	 * the retry, so each one closes any loading dialog; posted Runnables match none of the cases
	 * below.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			hideProgressDialog();
			super.dispatchMessage(msg);

			switch (msg.what) {
			case msgQueryDataOk:
				displayFreeStatus();
				break;
			case msgQueryDataFail:
				HlpUtils.showToast(UpdateStateActivity.this, (String) msg.obj);
				break;
			case UpdateOK:
				// Switching to free clears isStop so the countdown can run; switching off sets it
				// so a running countdown exits and marks the store not free.
				if(freeTag==1)
				{
					//更新本页面的状态
					store.setFreeStatus(StoreInfo.FreeStatusFree);
					isStop = false;
				}else
				{
					if (store != null)
						store.setFreeStatus(StoreInfo.FreeStatusNotFree);
					isStop = true;
				}
				
				displayFreeStatus();
				break;
			case UpdateFAIL:
				progressDialog_getData.dismiss();
				Utils.showToast(UpdateStateActivity.this, (String) msg.obj);
				break;
			case msgUpdateProgress:
				updateProgress();
				break;  
			default:
				break;
			}
		}

	};
	/**
	 * Mirrors the store's free status in the views; does nothing until a store record has been
	 * loaded.
	 */
	protected void displayFreeStatus()
	{
		if(store!=null)
		{
			String free =  store.getFreeStatus();		
			if(free.equals(StoreInfo.FreeStatusFree) ) //空闲时
			{ 
				switch_checkbox.setChecked(true);
				remainingTime_textview.setVisibility(View.VISIBLE);
				min_textview.setVisibility(View.VISIBLE);
				//这里是进行计时操作
				progress = (int) (3600 - ((store.getCurrentServerTime() - store.getSetFreeTime())/1000));
				if (countdown != null && countdown.isAlive())
					return; // one countdown thread only
				countdown = new Thread(new Runnable(){
					public void run() {
						// Ticks once per second; when the loop ends by reaching zero or by isStop,
						// the store is marked not free and msgQueryDataOk makes displayFreeStatus
						// show the normal state.
						while(progress>0){
							if(isStop){
								break;
							}
							progress--;
							handler.sendEmptyMessage(msgUpdateProgress);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isStop = true;
						store.setFreeStatus(StoreInfo.FreeStatusNotFree);
						handler.sendEmptyMessage(msgQueryDataOk);
					}
				});
				countdown.start();
			}else{
				switch_checkbox.setChecked(false);
				mRoundProgressBar.setProgress(0);
				countdown_textView.setText("正常");
				remainingTime_textview.setVisibility(View.GONE);
				min_textview.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Values for msg.what; the handler's switch needs them distinct.
	 */
	final public int msgQueryDataOk = 0x03e9;
	final public int msgQueryDataFail = 0x03ea;
	final public int UpdateOK = 0x14DE;
	final public int UpdateFAIL = 0x04d8;
	final int msgUpdateProgress = 0x44c;
	Dialog progressDialog_getData = null;

	/**
	 * Loads the store record with the code "906"; success replaces store and sends msgQueryDataOk,
	 * while a null reply, another result or an exception sends msgQueryDataFail with text for the
	 * toast.
	 */
	private void getStoreInfo() {

		progressDialog_getData = Utils.createLoadingDialog(this, "正在拼命加载数据...");
		progressDialog_getData.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					Map<String, Object> data = new HashMap<String, Object>();
					data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId() );

					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "906");
					
					if (hr == null) {
						handler.obtainMessage(msgQueryDataFail, "执行出错，请稍后再试").sendToTarget();
						return;
					}
					if (hr.getRet() == 1) {												
						String dataReturn = JSON.toJSONString(JSON.toJSON(hr.getData()));
						store = JSON.parseObject(dataReturn,StoreInfo.class);//json转对象
						//将开始时的时间
						localTimeStart = new Date().getTime();

						handler.sendEmptyMessage(msgQueryDataOk);
					} else {
						handler.obtainMessage(msgQueryDataFail, hr.getMsg()).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(msgQueryDataFail, "执行出错，请稍后再试").sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isStop ends the countdown loop, and the interrupt cuts short its current sleep so it
		// sees the flag without waiting out the second.
		isStop = true;
		if (countdown != null)
			countdown.interrupt();
		ApplicationTool.getInstance().activitis.remove(this);
	}

}
