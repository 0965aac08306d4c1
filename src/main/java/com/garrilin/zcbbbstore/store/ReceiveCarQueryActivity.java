/*
 * Lets staff look up customer cars by plate. Once the search box holds at least two characters,
 * the text is upper-cased and sent to the store's car search on a background thread, and the
 * handler rebuilds the result list on the UI thread. A sequence number in querySeq ties each reply
 * to its query, so only results for the newest text are shown. Tapping a row opens the receive-car
 * screen with that car and closes this one. The new-member button opens the new-car screen,
 * passing the typed text when it passes the plate check.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.util.RegexUtils;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCarQueryActivity extends Activity {

	Button new_member_button;
	LinearLayout info_linearLayout, info_linearLayout1, noinfo_linearlayou;
	EditText conditions_edittext;
	List<UserCarInfo> userCarInfos;
	/**
	 * Counts the queries started, and is only read and incremented on the UI thread. A reply is
	 * shown only if it carries the current value.
	 */
	int querySeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_car_query);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		new_member_button = (Button) findViewById(R.id.new_member_button);
		info_linearLayout = (LinearLayout) findViewById(R.id.info_linearLayout);
		conditions_edittext = (EditText) findViewById(R.id.conditions_edittext);
		info_linearLayout1 = (LinearLayout)findViewById(R.id.info_linearlayout1);
		noinfo_linearlayou = (LinearLayout)findViewById(R.id.noinfo_linearlayou);
		new_member_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceiveCarQueryActivity.this,
						NewConnectCarActivity.class);

				// The typed text goes along as carNo only when RegexUtils.checkCarNo accepts it;
				// otherwise the new screen starts without that extra.
				String exp = "" + conditions_edittext.getText();
				if (RegexUtils.checkCarNo(exp)==true) {
					intent.putExtra("carNo", "" + conditions_edittext.getText());
				}

				startActivity(intent);
			}
		});
		conditions_edittext.addTextChangedListener(new TextWatcher() {
			// 更改字符时调用
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// 更改字符之前调用
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 更改字符之后调用
			@Override
			public void afterTextChanged(Editable s) {
				// Input shorter than two characters sends no query; it only hides the result area
				// and shows the no-info view.
				if (s.length() >= 2) {
					// The listener is detached while the text is rewritten; otherwise setText
					// would call afterTextChanged again and loop.
					conditions_edittext.removeTextChangedListener(this);
					// 设置字符转大写
					conditions_edittext.setText(s.toString().toUpperCase());
					// 把光标断定在尾端
					conditions_edittext.setSelection(s.toString().length());
					// 设置完之后，再讲监听的监听器添加
					conditions_edittext.addTextChangedListener(this);

					String conditions = conditions_edittext.getText()
							.toString();
					findUserCarInfoByCarPlateNo(conditions);
					info_linearLayout1.setVisibility(View.VISIBLE);
					noinfo_linearlayou.setVisibility(View.GONE);
				} else {
					info_linearLayout1.setVisibility(View.GONE);
					noinfo_linearlayou.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 根据条件查询用户车辆信息列表
	private void findUserCarInfoByCarPlateNo(final String myCarPlateNo) {
		// Incremented before the thread starts. For example, typing "AB" then "ABC" starts queries
		// 1 and 2. If reply 1 arrives last, it is dropped because querySeq is already 2.
		final int seq = ++querySeq;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Map<String, Object> data = new HashMap<String, Object>();
					// Asks action code "126" for the first page of ten matches in this store, with
					// member names and phone numbers included.
					data.put("myCarPlateNo", myCarPlateNo);
					data.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					data.put("needNameAndPhone", true);
					data.put("pageNo", 1);
					data.put("pageSize", 10);
					HttpResult httpResult = ApplicationTool.getInstance().bl
							.GetResultMap(data, "126");

					if (httpResult.getRet() == 1) {

						String jsonText = JSON.toJSONString(httpResult
								.getData());
						List<UserCarInfo> result = JSONArray.parseArray(jsonText,
								UserCarInfo.class);

						// The sequence number travels in arg1 so the handler can match the reply
						// to the query that produced it.
						handler.obtainMessage(msgQueryOk, seq, 0, result).sendToTarget();
					} else {
						handler.obtainMessage(msgQueryerror,
								httpResult.getMsg()).sendToTarget();
					}

				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.obtainMessage(msgQueryerror, e.toString())
							.sendToTarget();
				}

			}
		}).start();
	}

	private void displaySetting() {
		// Old rows are always cleared first, so a null or empty result leaves the list blank.
		info_linearLayout.removeAllViews();
		if (userCarInfos != null && userCarInfos.size() > 0) {
			for (int i = 0; i < userCarInfos.size(); i++) {
				View v = LayoutInflater.from(ReceiveCarQueryActivity.this)
						.inflate(R.layout.activity_connect_car_query_item, null);
				TextView carNo_textview = (TextView) v
						.findViewById(R.id.carNo_textview);
				TextView phoneNo_textview = (TextView) v
						.findViewById(R.id.phoneNo_textview);
				TextView name_textview = (TextView) v
						.findViewById(R.id.name_textview);

				// o2o编辑设置
				carNo_textview.setText(userCarInfos.get(i).getMyCarPlateNo());
				phoneNo_textview
						.setText(userCarInfos.get(i).getMemberTelephone());
				name_textview.setText(userCarInfos.get(i).getMemberName());

				// Each row carries its own car in its view tag, and the click handler reads it
				// back from the clicked view.
				v.setTag(userCarInfos.get(i));
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ReceiveCarQueryActivity.this,
								ReceiveCarActivity2.class);
						Bundle bundle = new Bundle();
						UserCarInfo carInfo = (UserCarInfo) v.getTag();
						bundle.putSerializable("userCarInfo", carInfo);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
				info_linearLayout.addView(v);
			}
		}
	}

	// 监听的标识
	final int msgConsumptionIOerror = 504;
	final int msgQueryOk = 1001;
	final int msgQueryerror = 1002;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror:
				// Error dialogs are skipped once the activity is finishing, since its window is
				// going away.
				if (isFinishing())
					break;
				final AlertDialog.Builder netbuilder = new AlertDialog.Builder(
						ReceiveCarQueryActivity.this);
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
			case msgQueryOk:
				// Drops replies from superseded queries, so a slow earlier search cannot overwrite
				// newer results.
				if (msg.arg1 != querySeq) {
					break;
				}
				userCarInfos = (List<UserCarInfo>) msg.obj;
				displaySetting();
				break;
			case msgQueryerror:
				if (isFinishing())
					break;
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						ReceiveCarQueryActivity.this);
				builder.setTitle("获取信息失败！" + msg.obj.toString());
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}

}
