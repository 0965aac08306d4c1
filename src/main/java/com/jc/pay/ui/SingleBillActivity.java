/*
 * Lets the user pick a receipt category from a server-loaded grid, or type a new one, and sends it
 * to JcPayActivity for payment. Once payment returns, the screen records the paid bill together
 * with a memo. Worker threads do the network calls and never touch views; they post message codes
 * to handler, which dismisses the loading dialog, fills the grid or shows results on the main
 * thread. currentType (set on category choice) and paidResult (set on payment return) are the
 * shared state every save reads, so a save only makes sense after both have been set.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.PaidResult;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.jc.common.BaseServer;
import com.jc.common.ParamMap;
import com.jc.pay.model.BalanceBillSubject;
import com.jc.pay.model.BalanceSingleBill;
import com.jc.pay.model.PaidModeInfo;
import com.ym.ecpark.o2ostore.R;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleBillActivity extends Activity implements View.OnClickListener {

	Context context;
	
	GridView type_gridView;
	RelativeLayout type_div,submit_div;
	Button submit_button,newtype_button,pubBack_button;
	EditText note_editText,newtype_editText;
	
	BAdapter adapter;
	/**
	 * Request code for JcPayActivity; onActivityResult reacts only to this value.
	 */
	final int requestCodePay = 1001;
	
	/**
	 * Message codes understood by handler; worker threads and BaseServer callbacks report back
	 * only through these.
	 */
	final int queryOK = 1007;
	final int queryFail = 1201;
	final int msgSaveSingleBillOk = 1003;
	final int msgSaveSingleBillFail = 1004;
	final int msgReUpdateOrderPay =1005;
	BalanceBillSubject currentType;
	BalanceSingleBill balanceSingleBill;
	Dialog progressDialog;
	
	PaidResult paidResult;
	
	/**
	 * Created on the main thread, so every branch runs there and may touch views. Overriding
	 * dispatchMessage sends every message, including posted Runnables, through this switch; codes
	 * not listed are dropped.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case msgSaveSingleBillOk:
				showSaveSingleBillOk(msg);
				break;
			case msgSaveSingleBillFail:
				HlpUtils.showDailog(SingleBillActivity.this, (String)msg.obj);
				break;
			// Posted after a successful re-login; doSubmit re-reads the memo field and builds and
			// sends the bill again from scratch.
			case msgReUpdateOrderPay:
				doSubmit();
				break;
			case queryOK:
				if(progressDialog != null && progressDialog.isShowing())
	            	progressDialog.dismiss();
				displayType(msg.obj);
				break;
			case queryFail:
				if(progressDialog != null && progressDialog.isShowing())
	            	progressDialog.dismiss();
				// Can be null when GetResultMap itself returned null, hence the fallback toast.
				HttpResult httpresultF = (HttpResult)msg.obj;
				if(httpresultF != null){
					Utils.showToast(SingleBillActivity.this, httpresultF.getMsg());
				}else{
					Utils.showToast(SingleBillActivity.this, "查询失败");
				}
				
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be applied.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlebill);
		// Registered in the shared activity list here and removed again in onDestroy.
		ApplicationTool.getInstance().activitis.add(this);
		context = this;
		
		initView();
		// The view argument is not read by queryTypes; it only satisfies the signature.
		queryTypes(type_div);
	}
	
	private void initView() {
		type_div = (RelativeLayout)findViewById(R.id.type_div);
		submit_div = (RelativeLayout)findViewById(R.id.submit_div);
		// Starting state shows only the category panel; a successful payment result swaps it for
		// the submit panel.
		type_div.setVisibility(View.VISIBLE);
		submit_div.setVisibility(View.GONE);
		
		submit_button = (Button)findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		newtype_button = (Button)findViewById(R.id.newtype_button);
		newtype_button.setOnClickListener(this);
		note_editText = (EditText)findViewById(R.id.note_editText);
		newtype_editText = (EditText)findViewById(R.id.newtype_editText);
		pubBack_button = (Button)this.findViewById(R.id.btn_back);
		pubBack_button.setOnClickListener(this);
		
		type_gridView = (GridView)findViewById(R.id.type_gridView);
		adapter = new BAdapter(this);
		type_gridView.setAdapter(adapter);
		type_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BalanceBillSubject bbs = adapter.getItem(position);
				// Kept so the bill built after payment can take its name, type, id and store id
				// from the chosen category.
				currentType = bbs;
				Intent it = new Intent(SingleBillActivity.this, JcPayActivity.class);
				it.putExtra("balanceBillSubject", currentType);
				startActivityForResult(it, requestCodePay);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			case requestCodePay:
			{
				// A cancelled or data-less payment closes this screen, so no bill is ever saved
				// for it.
				if(resultCode != Activity.RESULT_OK || data == null)
				{
					finish();
					break;
					
				}
				type_div.setVisibility(View.GONE);
				submit_div.setVisibility(View.VISIBLE);
				// The only place paidResult is set; both save paths and the back-key handler
				// depend on it.
				paidResult = (PaidResult)data.getSerializableExtra("paidResult");
				break;
			}
			default:
				break;
		}
	}
	
	public void queryTypes(View v){
		// Any earlier dialog is dismissed first so the field always refers to the one now showing.
		if(progressDialog != null && progressDialog.isShowing())
        	progressDialog.dismiss();
		progressDialog = Utils.createLoadingDialog(this, "正在加载......");  
		progressDialog.show();
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Created before the try so the catch blocks have an object to carry the error
				// text to queryFail.
				HttpResult hr = new HttpResult();
                try {
                	
                	Map<String, Object> data = new HashMap<String, Object>();
                	// Bill type 0, the same value doGetNewType gives a typed-in category.
                	data.put("billType", 0);
                	hr = ApplicationTool.getInstance().bl.GetResultMap(data,"7520");
    				// Only ret 1 counts as success; a null result or any other ret goes to
    				// queryFail.
    				if( hr != null &&  hr.getRet() == 1){
    					
    					handler.obtainMessage(queryOK, hr).sendToTarget();
    				}else{
    				
    					handler.obtainMessage(queryFail, hr).sendToTarget();
    				}
				} catch (SocketException e) {
					e.printStackTrace();	
					
					hr.setMsg("网络通信失败");
					handler.obtainMessage(queryFail, hr).sendToTarget();
				} catch (Exception he) {
					hr.setMsg("处理失败");
					handler.obtainMessage(queryFail, hr).sendToTarget();
					he.printStackTrace();
				}
			}
		});
		thread.start();
	}


	protected void displayType(Object obj) {
		HttpResult hr = (HttpResult)obj;
		if(hr == null || hr.getData() == null)
			return;
		// The data payload's string form is parsed as a JSON array and replaces the adapter's list
		// outright.
		List<BalanceBillSubject> list = 
				JSON.parseArray(hr.getData().toString(), BalanceBillSubject.class);
		adapter.setItems(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back:
		{
			finish();
			break;
		}
		case R.id.submit_button:
		{
			submitSingleBill();
			break;
		}
		case R.id.newtype_button:
		{
			doGetNewType();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Builds a category from the typed name with only name and bill type 0 set, then starts
	 * payment the same way a grid click does.
	 */
	private void doGetNewType() {
		
		String txt = newtype_editText.getText().toString();
		if(HlpUtils.isEmpty(txt)){
			Utils.showToast(this, "请输入新收款类别");
		}else{
			
			BalanceBillSubject bbs = new BalanceBillSubject();
			bbs.setBillSubjectName(txt);
			bbs.setBillType(0);
			currentType = bbs;
			Intent it = new Intent(SingleBillActivity.this, JcPayActivity.class);
			it.putExtra("balanceBillSubject", currentType);
			startActivityForResult(it, requestCodePay);

		}
	}

	/**
	 * Used for the re-login retry so the memo is read fresh at retry time.
	 */
	private void doSubmit() {
		String txt = note_editText.getText().toString();
		submitSingleBill(txt);
	}
	
	/**
	 * On confirm, the saved bill is put into this activity's own launching Intent and returned as
	 * RESULT_OK data before finishing.
	 */
	protected void showSaveSingleBillOk(final Message msg) {
		// read now: the looper recycles msg once this returns, before the button is pressed
		final BalanceSingleBill newObj = (BalanceSingleBill)msg.obj;
		try {
			new AlertDialog.Builder(this)
	                
	                .setMessage("保存记一笔成功")
	                .setCancelable(false)
	                .setPositiveButton("确定",
	                        new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int id) {
	                                dialog.dismiss();
	                                getIntent().putExtra("balanceSingleBill", newObj);
	                                setResult(Activity.RESULT_OK, getIntent());
	                                finish();
	                            }
	                        }).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Submit-button path: updates the existing bill whose id is the payment's source id, sending
	 * only the memo through BaseServer under method "7514".
	 */
	private void submitSingleBill() {
		String txt = note_editText.getText().toString();
		
		  BalanceSingleBill bsb = new BalanceSingleBill();
		  bsb.setId(paidResult.getSourceId());
		  bsb.setMemoInfo(txt);
		  ParamMap paramMap = new ParamMap();
		  paramMap.setMethod("7514");
		  paramMap.setData(bsb);
		  paramMap.setTitle("记一笔");
		  paramMap.setMessage("正在保存数据..");
		  new BaseServer<BalanceSingleBill>(this,paramMap,
				  BalanceSingleBill.class){

			@Override
			protected void onSuccess(final BalanceSingleBill data,String msg) {
				// Success is passed to handler so the same dialog path as the thread-based save is
				// used.
				SingleBillActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						handler.obtainMessage(msgSaveSingleBillOk, data).sendToTarget();
					}
				});
			}

			@Override
			protected void onFail(final String msg) {
				SingleBillActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						HlpUtils.showToast(SingleBillActivity.this.context, msg);
					}
				});
				
			}
			  
		  }.init();
	}
	
	/**
	 * Back-key and retry path: creates a complete, already-paid bill from currentType, the
	 * logged-in user and paidResult, then saves it on a worker thread under method "7511".
	 */
	private void submitSingleBill(String memo) {
		
		final PaidResult pr = paidResult;
		final BalanceSingleBill bsb = new BalanceSingleBill();
		bsb.setMemoInfo(memo);
		bsb.setAutoPay(1);//自动支付
		bsb.setBillSubject(currentType.getBillSubjectName());//收支主题名称
		bsb.setBillType(currentType.getBillType());
		bsb.setCreateDate(new Date());
		bsb.setCreatorId(ApplicationTool.getInstance().userInfo.getId());
		bsb.setCreatorName(ApplicationTool.getInstance().userInfo.getUserName());
		bsb.setPaidDate(new Date());
		bsb.setPaidStatus(1);
		
		List<PaidModeInfo> list = new ArrayList<PaidModeInfo>();
		PaidModeInfo pm = new PaidModeInfo();
		pm.setPaidType(5);
		// The amount string is parsed as an integer and scaled by 0.01, e.g. "1250" gives 12.5. A
		// non-numeric amount throws here on the calling thread, before any thread starts.
		pm.setPaidPrice(Integer.parseInt(pr.getAmount())*0.01);
		
		// The trace number is preferred; the transaction number is used only when the trace number
		// is empty.
		if(!HlpUtils.isEmpty(pr.getTraceNo())){
			pm.setServiceOutTradeNo(pr.getTraceNo());
		}else{
			pm.setServiceOutTradeNo(pr.getTransactionNumber());
		}
	
		list.add(pm);
		// The bill's total is taken from the single payment entry, so both always carry the same
		// amount.
		bsb.setPayMoney(pm.getPaidPrice());
		bsb.setPayDate(new Date());
		bsb.setPayType(5);
		bsb.setSubjectId(currentType.getId());//收支主题id
		bsb.setStoreId(currentType.getStoreId());//用它自己的storeid
		bsb.setStatus(1);
		
		bsb.setPaidModeInfos(list);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				 // A fresh BizLogic per save, created inside the worker thread.
				 BizLogic bl = new BizLogic(SingleBillActivity.this);
                try {
					HttpResult hr = bl.GetResultObject(bsb,"7511");
                    
                    if( hr != null &&  hr.getRet() == 1){
                    	// A ret of 1 is only accepted when data holds the saved bill as JSON; the
                    	// parsed copy goes to the success dialog.
                    	BalanceSingleBill newObj = JSON.parseObject(hr.getData().toString(), 
                    			BalanceSingleBill.class);
                    	handler.obtainMessage(msgSaveSingleBillOk, newObj).sendToTarget();
                    }else if(hr != null && hr.getRet() == 0)
    				{//重新登录后再保存
                    	// Logs in again with the stored credentials; on success the save is
                    	// repeated through msgReUpdateOrderPay, otherwise the user is told payment
                    	// succeeded but the record failed.
                    	HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                    	if(hr2 != null && hr2.getRet() == 1){
                        	handler.sendEmptyMessage(msgReUpdateOrderPay);
                    	}else{
							handler.obtainMessage(msgSaveSingleBillFail, "支付已成功，但保存记一笔信息出错，可以在电脑端系统操作。").sendToTarget();
                    	}
    				}else if(hr != null && hr.getRet() == -3)
    				{//重新登录后再保存
    					
    					HttpResult hr2 = bl.login(ApplicationTool.getInstance().loginUserId, ApplicationTool.getInstance().LoginPassword);
                    	if(hr2 != null && hr2.getRet() == 1){
                        	handler.sendEmptyMessage(msgReUpdateOrderPay);
                    	}else{
							handler.obtainMessage(msgSaveSingleBillFail, "支付已成功，但保存记一笔信息出错，可以在电脑端系统操作。").sendToTarget();
                    	}
    				}else{
    					// Null or any other ret code ends in the failure dialog without a retry.
    					handler.obtainMessage(msgSaveSingleBillFail, "支付已成功，但保存记一笔信息出错，可以在电脑端系统操作。").sendToTarget();
    				}

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(msgSaveSingleBillFail, "支付已成功，但保存记一笔信息出错，可以从电脑端再操作。").sendToTarget();
				}
			}

			
		});
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. After a payment, pressing back first saves the bill with an
		// empty memo; the default handling then finishes the activity.
		if (4 == keyCode) {
			if(paidResult != null)
				submitSingleBill("");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Caches the cell's text view so recycled cells skip findViewById.
	 */
	class ViewHolder {
		TextView type_textView;
	}

	class BAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		List<BalanceBillSubject> items;

		public BAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// With no list yet, the grid shows zero cells until the query returns.
			return items != null ? items.size() : 0;
		}
		
		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged afterward, as
		 * displayType does.
		 */
		public void setItems(List<BalanceBillSubject> items) {
			this.items = items;
		}

		public void clearData() {
			if (items != null) {
				items.clear();
			}
		}

		@Override
		public BalanceBillSubject getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id; no stable ids are provided.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder h;
			// A new cell is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				h = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_singlebill_adapter, null);
				h.type_textView = (TextView) convertView
						.findViewById(R.id.type_textView);

				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			BalanceBillSubject oi = items.get(position);
			// A null entry leaves whatever text the recycled cell last showed.
			if (oi != null) {
				h.type_textView.setText(oi.getBillSubjectName());
			}

			return convertView;
		}
	}

}
