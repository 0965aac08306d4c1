/*
 * Searches the store's cars by plate number while the user types, and opens
 * CertificateShootActivity for the car that is picked. Each text change is forced to upper case;
 * non-empty text then sends request "126" on a background thread. The result returns to handler as
 * a message tagged with a sequence number. handler drops replies to queries that are no longer the
 * latest and shows the rest through displaySetting. Server and network errors open dialogs
 * instead.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarQueryInfoActivity extends Activity {
	StoreCardInfoAdapter adapter;
	UserCarInfo userCarInfo;
	List<UserCarInfo> userCarInfos;
	/**
	 * Counts queries sent; only a reply whose sequence equals this value is shown.
	 */
	int querySeq;
	EditText conditions_edittext;
	ListView info_listview;
	TextView noinfo_textview;
	final int msgConsumptionIOerror=504;
	final int msgQueryOk=1001;
	final int msgQueryerror=1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_query_info);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}
	/*
	 * 初始化
	 */
	private void initView(){
		info_listview = (ListView)findViewById(R.id.info_listview);
		noinfo_textview = (TextView)findViewById(R.id.noinfo_textview);
		conditions_edittext = (EditText)findViewById(R.id.conditions_edittext);
		conditions_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				///将输入的英文自动转换为大写
				conditions_edittext.removeTextChangedListener(this);
				conditions_edittext.setText(s.toString().toUpperCase()); 
				// setText puts the cursor at the start, so it is moved back to the end of the
				// text.
				conditions_edittext.setSelection(s.toString().length()); 
				conditions_edittext.addTextChangedListener(this);
				String conditions = conditions_edittext.getText().toString();
				// Empty text hides the list and shows the no-result text without a request;
				// clearing the field does not advance querySeq, so a reply already in flight is
				// not discarded by it.
				if(conditions.equals("")){
					info_listview.setVisibility(View.GONE);
					noinfo_textview.setVisibility(View.VISIBLE);
				}else{
					info_listview.setVisibility(View.VISIBLE);
					noinfo_textview.setVisibility(View.GONE);
					findCarInfo(conditions);
				}
			}
			
		});
	}
	/**
	 * 根据输入的条件到服务器获取数数据
	 */

	private void findCarInfo(final String conditions) {
		// Example: typing "A" then "AB" sends queries 1 and 2; if the reply to 1 arrives after
		// "AB" was typed, querySeq is 2 and that reply is dropped.
		final int seq = ++querySeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				HttpResult hr;
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("myCarPlateNo", conditions);
				// The store id comes from the logged-in user, and only the first page of up to 10
				// matches is asked for.
				data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId());
				data.put("pageNo", 1);
				data.put("pageSize", 10);
				hr = ApplicationTool.getInstance().bl.GetResultMap(data,"126");
				// Only ret 1 counts as success; any other value shows the generic error dialog.
				if (hr.getRet() == 1) {
					String aa = JSON.toJSONString(hr.getData());
					List<UserCarInfo> result = JSONArray.parseArray(aa,UserCarInfo.class);
					handler.obtainMessage(msgQueryOk, seq, 0, result)
							.sendToTarget();
				} else {
					handler.obtainMessage(msgQueryerror)
							.sendToTarget();
				}
			} catch (IOException e1) {
				handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
				e1.printStackTrace();
			}catch (Exception e) {
				System.out.println(e.toString());
				handler.obtainMessage(msgQueryerror).sendToTarget();
					
			}
			}
		}).start();

	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror://网络不稳定连接出错
				AlertDialog.Builder builder21 = new AlertDialog.Builder(CarQueryInfoActivity.this);
				builder21.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder21.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder21.create().dismiss();
					}
				});
				builder21.create().show();
				break;
			case msgQueryOk:
				// Error messages carry no sequence number, so a failure of any query shows its
				// dialog even if newer queries were sent.
				if (msg.arg1 != querySeq) {
					break;
				}
				userCarInfos = (List<UserCarInfo>) msg.obj;
				displaySetting();
				break;
			case msgQueryerror://显示错误信息
				// Confirming this dialog closes the whole activity, not only the dialog.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(CarQueryInfoActivity.this);
				builder1.setTitle("获取信息失败！");
				builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder1.create().dismiss();
						finish();
					}
				});
				builder1.create().show();
				break;
			}
		}

	};	
	// 展示各数据
		private void displaySetting(){
			// An empty result hides the list and shows the no-result text.
			if(userCarInfos.size() > 0){
				info_listview.setVisibility(View.VISIBLE);
				noinfo_textview.setVisibility(View.GONE);
				
				// 根据关键字查询结果显示
				if (userCarInfos != null && userCarInfos.size() > 0) {
					adapter = new StoreCardInfoAdapter(CarQueryInfoActivity.this);
					adapter.userCarInfos = userCarInfos;
					info_listview.setAdapter(adapter);
					info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Clearing the field runs afterTextChanged again, which hides the list
							// and shows the no-result text.
							conditions_edittext.setText("");
							UserCarInfo userCarInfo = userCarInfos.get(position);
							Intent intent = new Intent(
									CarQueryInfoActivity.this,
									CertificateShootActivity.class);
							Bundle bundle = new Bundle();
							// The chosen car is passed as a Serializable extra named
							// "userCarInfo".
							bundle.putSerializable("userCarInfo", userCarInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}else{
				info_listview.setVisibility(View.GONE);
				noinfo_textview.setVisibility(View.VISIBLE);
			}
		}
			
	/**
	 * Each row shows only the car's plate number.
	 */
	class StoreCardInfoAdapter extends BaseAdapter {
		private List<UserCarInfo> userCarInfos;
		private Context context;

		@Override
		public int getCount() {
			return userCarInfos != null ? userCarInfos.size() : 0;
		}

		public StoreCardInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for any position outside 0 to size minus 1, or when no list is set.
			return position > -1 && userCarInfos != null
					&& position < userCarInfos.size() ? userCarInfos
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the item layout and store a ViewHolder in the tag; recycled rows
			// reuse it.
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(
						R.layout.activity_certificate_shoot_car_item, null);
				holder.carPlateNo_textview = (TextView) v
						.findViewById(R.id.carPlateNo_textview);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.carPlateNo_textview.setText(userCarInfos.get(position)
					.getMyCarPlateNo());
			return v;
		}

		class ViewHolder {
			public TextView carPlateNo_textview;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
