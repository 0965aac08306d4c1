/*
 * Fragment form of the free-state switch. onResume loads the store record with the code "12" on a
 * worker thread, and checkbox clicks send the new state with "903"; both report to one main-thread
 * handler that closes the loading dialog and sets the checkbox. Here a non-empty free status
 * counts as free and leaves the box unchecked, so a checked box requests not free. It keeps no
 * countdown, and the checkbox is looked up in the hosting activity's views each time.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.Map;

public class UpdateStateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainlayout = inflater.inflate(R.layout.activity_state, container, false);

		return mainlayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up through the activity, whose view hierarchy holds the fragment's layout by this
		// callback.
		final CheckBox switch_checkbox =(CheckBox)getActivity().findViewById(R.id.switch_checkbox);
		switch_checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click that leaves the box checked sends not free and an unchecked box sends
				// free, matching how displayFreeStatus sets it.
				if(switch_checkbox.isChecked()){
					updateState(false);
				}else{
					updateState(true);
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

	StoreInfo store = null;
	/**
	 * 1 or 0 for the last requested state, -1 before any; read on UpdateOK.
	 */
	int freeTag = -1;
	/**
	 * On result 1 the reply goes to the handler without replacing store. On 0 it logs in again
	 * with the saved credentials and, if that succeeds, posts a retry to the main thread, which
	 * opens a new dialog. Null replies, other results and exceptions end in UpdateFAIL.
	 */
	public void updateState(final boolean free) {
		
		if (free){
			freeTag = 1;
		}else{
			freeTag =0 ;
		}

		progressDialog_getData = Utils.createLoadingDialog(getActivity(), "正在拼命提交设置...");
		progressDialog_getData.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					Map<String, Object> data = new HashMap<String, Object>();
					
					data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId() );
					data.put("freeTag", free?"1":"0" );
					
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "903");
					
					if (hr == null) {
						handler.obtainMessage(UpdateFAIL, "更新失败，请稍后再试！").sendToTarget();
						return;
					}
					if (hr.getRet() == 1) {

						Message msg = handler.obtainMessage(UpdateOK, hr);
						msg.sendToTarget();
					} else if (hr.getRet() == 0) {
						BizLogic bl = new BizLogic(getActivity());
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

	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			// Also runs for posted Runnables, so the retry posted by updateState closes the old
			// dialog before opening its own.
			hideProgressDialog();
			super.dispatchMessage(msg);

			switch (msg.what) {
			case msgQueryDataOk:
				displayFreeStatus();
				break;
			case msgQueryDataFail:
				HlpUtils.showToast(getActivity(), (String) msg.obj);
				break;
			case UpdateOK:
				// Without a loaded store there is nothing to update, so the reply is ignored.
				if(store==null)
				{
					break;
				}
				// The status is set locally rather than from the reply: the literal marks free and
				// null marks not free, which is what displayFreeStatus tests with isEmpty.
				if(freeTag==1)
				{
					store.setFreeStatus("空闲");
				}else
				{
					store.setFreeStatus(null);
				}
				displayFreeStatus();
				
				break;
			case UpdateFAIL:
				progressDialog_getData.dismiss();
				Utils.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}

	};
	protected void displayFreeStatus()
	{
		if(store!=null)
		{	
			if(!HlpUtils.isEmpty(store.getFreeStatus()) ){ //空闲时
				CheckBox switch_checkbox =(CheckBox)getActivity().findViewById(R.id.switch_checkbox);
				switch_checkbox.setChecked(false);
			}else{
				CheckBox switch_checkbox =(CheckBox)getActivity().findViewById(R.id.switch_checkbox);
				switch_checkbox.setChecked(true);
			}
		}
	}

	final public int msgQueryDataOk = 0x03e9;
	final public int msgQueryDataFail = 0x03ea;
	final public int UpdateOK = 0x14DE;
	final public int UpdateFAIL = 0x04d8;
	Dialog progressDialog_getData = null;

	/**
	 * Runs on each onResume; success replaces store from the reply data and triggers
	 * displayFreeStatus, and failures send the server message or fixed text for a toast.
	 */
	void getStoreInfo() {

		progressDialog_getData = Utils.createLoadingDialog(getActivity(), "正在拼命加载数据...");
		progressDialog_getData.show();

		new Thread(new Runnable() {
			public void run() {
				try {

					Map<String, Object> data = new HashMap<String, Object>();
					data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId() );

					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "12");
					if (hr == null) {
						handler.obtainMessage(msgQueryDataFail, "执行出错，请稍后再试").sendToTarget();
						return;
					}
					if (hr.getRet() == 1) {
						String dataReturn = JSON.toJSONString(JSON.toJSON(hr.getData()));
						store = JSON.parseObject(dataReturn,StoreInfo.class);//json转对象
						
						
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

}
