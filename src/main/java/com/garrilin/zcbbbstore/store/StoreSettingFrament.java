/*
 * Edits the current store's profile: the fragment takes a StoreInfo from its arguments, fills the
 * form fields in the host activity with it, and on save copies the fields back into that same
 * object. The object is then sent on a background thread, and the handler closes the progress
 * dialog and shows a toast only when the request failed.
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
import android.widget.EditText;
import android.widget.Toast;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.Map;

public class StoreSettingFrament extends Fragment{
	StoreInfo store;
	Dialog progressDialog_getData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The "store" argument may be missing; setStoreInfo allows for that, but updateStore
		// dereferences store.
		store= (StoreInfo) super.getArguments().getSerializable("store");
		return inflater.inflate(R.layout.activity_setting_, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStoreInfo();
		// The fields and the save button are found through getActivity(), so the fragment's layout
		// must already be attached when this runs.
		getActivity().findViewById(R.id.bt_setting_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateStore();
			}
		});
	}

	void setStoreInfo(){
		if(store!=null){
			((EditText)getActivity().findViewById(R.id.et_phone)).setText(store.getPhone());
			((EditText)getActivity().findViewById(R.id.et_address)).setText(store.getAddress());
			((EditText)getActivity().findViewById(R.id.et_saletime_start)).setText(store.getWorkTimeBegin());
			((EditText)getActivity().findViewById(R.id.et_saletime_end)).setText(store.getWorkTimeEnd());
			((EditText)getActivity().findViewById(R.id.et_servicescope)).setText(store.getServiceScope());
			((EditText)getActivity().findViewById(R.id.et_band)).setText(store.getAgentBrands());
			((EditText)getActivity().findViewById(R.id.et_info)).setText(store.getInfo());
		}
	}
	
	final public int msgCodeUpdate = 871;
	/**
	 * 修改门店信息
	 */
    public void updateStore(){
    	progressDialog_getData = Utils.createLoadingDialog(
				StoreSettingFrament.super.getActivity(), "正在拼命提交数据...");
		progressDialog_getData.show();
		
		// The form values are written straight into the shared store object, so its fields change
		// even if the request fails.
		store.setPhone(((EditText)getActivity().findViewById(R.id.et_phone)).getText().toString());
		store.setAddress(((EditText)getActivity().findViewById(R.id.et_address)).getText().toString());
		store.setWorkTimeBegin(((EditText)getActivity().findViewById(R.id.et_saletime_start)).getText().toString());
		store.setWorkTimeEnd(((EditText)getActivity().findViewById(R.id.et_saletime_end)).getText().toString());
		store.setAgentBrands(((EditText)getActivity().findViewById(R.id.et_band)).getText().toString());
		store.setServiceScope(((EditText)getActivity().findViewById(R.id.et_servicescope)).getText().toString());
		store.setInfo(((EditText)getActivity().findViewById(R.id.et_info)).getText().toString());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> data = new HashMap<String, Object>();
				// The whole store object is placed under the key "storeId" and sent with request
				// code "1023".
				data.put("storeId", store);
				try {
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "1023");
					// msg.obj is null on success and the HttpResult otherwise, so the handler
					// needs only a null check to tell them apart.
					handler.sendMessage(handler.obtainMessage(msgCodeUpdate, hr.getRet() == 1 ? null : hr));
				} catch (Exception e) {
					// An exception is passed as msg.obj too, so it is reported the same way as a
					// failed result.
					handler.sendMessage(handler.obtainMessage(msgCodeUpdate, e));
					e.printStackTrace();
				}
			}
		}).start();
		
	}
    Handler handler = new Handler() {
    	// super.dispatchMessage runs first and calls the default handleMessage, then the switch
    	// handles the code.
    	public void dispatchMessage(android.os.Message msg) {
    		super.dispatchMessage(msg);
    		switch (msg.what) {
			case msgCodeUpdate:
				progressDialog_getData.dismiss();
				// The getActivity() check skips the toast once the fragment has been detached;
				// success shows nothing.
				if (msg.obj != null && getActivity() != null) {
					Toast.makeText(getActivity(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
			}
    	};
    };
}
