/*
 * Builds a vehicle reception screen where staff choose services, goods and member card items for a
 * car, then hand the assembled order to a confirmation screen. onCreate reads a car object and up
 * to two order objects from the launching Intent. It then starts background threads that query
 * reservations, member cards, the member's cars and the store's product catalogue. Each thread
 * stores its parsed list in a field and posts a message code, and the main-thread handler turns
 * that into views or an error dialog. Checkbox changes add or remove entries in
 * productOrderInfo2save and refresh the count and total, and submit forwards the car and both
 * orders before finishing this activity.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.ProductData;
import com.garrilin.zcbbbstore.model.ProductInfo;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.garrilin.zcbbbstore.model.ReservationInfo;
import com.garrilin.zcbbbstore.model.ReservationInfoItem;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.garrilin.zcbbbstore.model.UserCardInfoItem;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.FlowLayout;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCarActivity2 extends Activity {
	RelativeLayout model_relativeilayout;
	TextView model_textview;
	/**
	 * Time in milliseconds of the last accepted submit. The submit listener ignores taps within
	 * 1000 ms of it, and only doSubmit writes it, so it starts at 0 and the first tap always
	 * passes.
	 */
	long lastClick;
	LinearLayout combo_linearlayout, reserveInfo_linearlayout,
			upkeep_linearlayout, beauty_linearlayout, repair_linearlayout,
			carno_linearlayout, goods_linearlayout;
	Spinner plates_spinner;
	ArrayAdapter<String> carPlateNoAdapter;
	EditText carPlateNo_edittext;
	UserCarInfo userCarInfo;// 作为绑定车辆信息时的车辆数据
	Button submit_button;
	int count = 0;
	/**
	 * The pattern gives at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
	 * 30.0 shows as "30". The empty-order branch of showTotalPrice writes "0.00" literally
	 * instead.
	 */
	DecimalFormat df = new DecimalFormat("###.##");
	/**
	 * showTotalPrice declares a local variable with this same name, so its running sum is never
	 * stored in this field.
	 */
	double totalprices;
	TextView memberName_textview, memberTelephone_textview,
			myCarPlateNo_textview, count_textview, totalprices_textview;
	// 传过来的数据
	ProductOrderInfo productOrderInfo2save, productOrderInfoHasSave;
	List<ProductInfo> pi = new ArrayList<ProductInfo>();
	List<UserCardInfo> uci = new ArrayList<UserCardInfo>();
	/**
	 * Each of these lists is written by a worker thread just before it posts its success code, and
	 * is read by the handler only after that message arrives.
	 */
	List<UserCardInfo> userCardInfoList;
	List<ProductData> productDataList;
	List<ReservationInfo> reservationInfoList;
	List<UserCarInfo> userCarInfoList;
	/**
	 * Filled from the brand picker result. Entries 0 to 3 are parsed as integer ids and entry 4 is
	 * the display name.
	 */
	String[] model = null;

	/**
	 * Each background query posts one of these codes to the handler. All four queries share the
	 * network-error code when an IOException escapes.
	 */
	final int msgConsumptionIOerror = 504; /* 网络错误 */
	final int msgQueryOk = 1001; /* 查询预约成功 */
	final int msgQueryerror = 1002; /* 查询预约失败 */
	final int msgUserCardInfoOk = 1003; /* 查询会员卡成功 */
	final int msgUserCardInfoError = 1004; /* 查询会员卡失败 */
	final int msgProductInfosAvailableMapOk = 1005; /* 查询产品成功 */
	final int msgProductInfosAvailableMapError = 1006; /* 查询产品失败 */
	final int msgGetUserCarInfook = 1010; /* 查询车牌号和车辆信息成功 */
	final int msgGetUserCarInfoerror = 1011; /* 查询车牌号和车辆信息失败 */

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs on the UI thread. This is why the worker threads hand their results over through
	 * messages instead of touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror: {
				// Tapping a positive button dismisses an AlertDialog by default, so the shown
				// dialog closes after the tap.
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveCarActivity2.this);
				builder.setTitle("\u60a8\u7684\u7f51\u7edc\u6709\u70b9\u4e0d\u7a33\u5b9a\u54e6\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5\u8bd5\u5427\uff01");
				builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
				builder.create().show();
				break;
			}
			case msgQueryOk:
				displaySetting(reservationInfoList);
				break;
			case msgQueryerror: {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveCarActivity2.this);
				// msg.obj carries either the server's message or the exception text from the
				// worker, and it is appended to the title.
				builder.setTitle("\u83b7\u53d6\u9884\u7ea6\u5217\u8868\u5931\u8d25\uff01" + msg.obj.toString());
				builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
				builder.create().show();
				break;
			}
			case msgUserCardInfoOk:
				showQuanlityCard(userCardInfoList);
				break;
			case msgUserCardInfoError: {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveCarActivity2.this);
				builder.setTitle("\u83b7\u53d6\u4f1a\u5458\u5361\u4fe1\u606f\u5217\u8868\u5931\u8d25\uff01" + msg.obj.toString());
				builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
				builder.create().show();
				break;
			}
			case msgProductInfosAvailableMapOk:
				showProductInfo(productDataList);
				break;
			case msgProductInfosAvailableMapError: {
				final AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveCarActivity2.this);
				// Here the object is concatenated directly, so string conversion turns a null
				// message into the text "null".
				builder.setTitle("\u83b7\u53d6\u670d\u52a1\u5217\u8868\u5931\u8d25\uff01" + msg.obj);
				builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
				builder.create().show();
				break;
			}
			case msgGetUserCarInfook:
				// The array has one slot more than there are cars, and that extra slot holds the
				// sentinel label. For example, two cars give [plateA, plateB, sentinel]. Positions
				// 0 and 1 then match userCarInfoList indices, which onItemSelected relies on when
				// it calls get(position).
				if (userCarInfoList != null && userCarInfoList.size() > 0) {
					String[] CarPlateNo = new String[userCarInfoList.size() + 1];
					for (int index = 0; index < userCarInfoList.size(); index++) {
						CarPlateNo[index] = userCarInfoList.get(index)
								.getMyCarPlateNo();
					}
					CarPlateNo[userCarInfoList.size()] = "\u65b0\u8f66";

					carPlateNoAdapter = new ArrayAdapter<String>(
							ReceiveCarActivity2.this,
							R.layout.activity_store_new_card_phone_item,
							CarPlateNo);
					carPlateNoAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					plates_spinner.setAdapter(carPlateNoAdapter);
					// A Spinner reports its initial selection through this listener. As a result,
					// the first plate's car replaces userCarInfo without any tap.
					plates_spinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									parent.setVisibility(View.VISIBLE);
									// Choosing the trailing sentinel entry clears the plate input
									// and shows the plate and model rows so a new car can be
									// entered. The current userCarInfo is kept, but its member
									// name and phone are blanked.
									if (carPlateNoAdapter.getItem(position)
											.equals("\u65b0\u8f66")) {
										carPlateNo_edittext.setText("");
										model_textview.setText("\u8bf7\u9009\u62e9\u8f66\u578b");
										carno_linearlayout
												.setVisibility(View.VISIBLE);
										model_relativeilayout
												.setVisibility(View.VISIBLE);
										userCarInfo.setMemberName("");
										userCarInfo.setMemberTelephone("");
									} else {
										carno_linearlayout
												.setVisibility(View.GONE);
										model_relativeilayout
												.setVisibility(View.GONE);
										String selectedCarPlateNo = carPlateNoAdapter
												.getItem(position);
										carPlateNo_edittext
												.setText(selectedCarPlateNo);
										model_textview
												.setText(userCarInfoList.get(
														position)
														.getMyCarModelName());
										userCarInfo = userCarInfoList
												.get(position);
										userCarInfo.setMemberName(memberName_textview
												.getText() + "");
										userCarInfo.setMemberTelephone(memberTelephone_textview
												.getText() + "");
										// The JSON string is used only for the log line.
										String sc = JSON.toJSONString(userCarInfo);
										Log.i("biao", "\u91cd\u65b0\u7ed1\u5b9a\u7684\u8f66\u8f86\u6570\u636e\uff1a"+sc);
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent
										) {
								}
							});
				}
				break;
			// A failed car query shows no dialog, and the spinner keeps whatever adapter it
			// already had.
			case msgGetUserCarInfoerror:
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of calls matters. initView must run first because getData calls
		// showTotalPrice, which writes to the counter views. getData must precede the queries
		// because they read userCarInfo.
		setContentView(R.layout.activity_connect_car);
		// Registers this screen in an application-wide activity list, and onDestroy removes it
		// again.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
		getData();
		// With a car passed in, the three member queries are keyed on it here. Otherwise setDate
		// issues them from productOrderInfoHasSave instead.
		if (userCarInfo != null) {
			String jsonuci=JSON.toJSONString(userCarInfo);
			Log.i("biao", "\u7b2c\u4e00\u6b21\u83b7\u53d6\u5230\u7684\u8f66\u8f86\u6570\u636e"+jsonuci);
			getCarReservationInfo4Store(userCarInfo.getMyCarPlateNo());
			findUserCardInfoByMemberId(userCarInfo.getMemberId());
			GetUserCarInfo4Member(ApplicationTool.getInstance().userInfo
					.getStoreId(), userCarInfo.getMemberId());
		}
		// The catalogue query runs whether or not a car was passed, because it depends only on the
		// store id.
		GetProductInfosAvailableMap4Store();
		setDate();

	}

	/**
	 * Reads three serializable extras. When no order under construction was passed, it creates one
	 * with an empty, non-null item list so that later size() calls work. productOrderInfoHasSave
	 * may stay null.
	 */
	private void getData() {
		Intent intent = super.getIntent();
		userCarInfo = (UserCarInfo) intent
				.getSerializableExtra("userCarInfo");
		productOrderInfo2save = (ProductOrderInfo) intent
				.getSerializableExtra("productOrderInfo2save");
		if (productOrderInfo2save == null) {
			productOrderInfo2save = new ProductOrderInfo();
			productOrderInfo2save.setItems(new ArrayList<ProductOrderItem>());
		}
		productOrderInfoHasSave = (ProductOrderInfo) intent
				.getSerializableExtra("productOrderInfoHasSave");
		showTotalPrice();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 改变车型
		model_relativeilayout = (RelativeLayout) this
				.findViewById(R.id.model_relativeilayout);
		carno_linearlayout = (LinearLayout) this
				.findViewById(R.id.carno_linearlayout);
		model_textview = (TextView) this.findViewById(R.id.model_textview);
		// Opens the brand picker with request code 22. onActivityResult then looks for result code
		// 22 to pick up the chosen model.
		model_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceiveCarActivity2.this,
						CarBrandActivity.class);
				startActivityForResult(intent, 22);
			}
		});
		// 修改车牌信息
		carPlateNo_edittext = (EditText) ReceiveCarActivity2.this
				.findViewById(R.id.carPlateNo_edittext);
		// Forces plate input to upper case as the user types.
		carPlateNo_edittext.addTextChangedListener(new TextWatcher() {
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
				// The watcher is removed before setText so that its own edit does not re-enter
				// afterTextChanged. The cursor is then moved to the end because setText resets the
				// selection.
				carPlateNo_edittext.removeTextChangedListener(this);
				carPlateNo_edittext.setText(s.toString().toUpperCase());
				carPlateNo_edittext.setSelection(s.toString().length());
				carPlateNo_edittext.addTextChangedListener(this);
			}
		});
		// 车牌号下拉框
		plates_spinner = (Spinner) ReceiveCarActivity2.this
				.findViewById(R.id.plates_spinner);
		RelativeLayout beauty_relativelayout = (RelativeLayout) this
				.findViewById(R.id.beauty_relativelayout);
		// Each section header toggles its inner item container and swaps the arrow icon, showing
		// icon_up while the items are hidden. These locals are the inner containers, whereas the
		// *_linearlayout fields wrap whole sections and are hidden by showProductInfo when a
		// category is empty.
		beauty_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout beauty_linearlayout = (LinearLayout) ReceiveCarActivity2.this
						.findViewById(R.id.beautyItems_linearlayout);
				ImageView beauty_imageviews = (ImageView) ReceiveCarActivity2.this
						.findViewById(R.id.beauty_imageviews);
				if (beauty_linearlayout.getVisibility() == View.VISIBLE) {
					beauty_linearlayout.setVisibility(View.GONE);
					beauty_imageviews.setImageResource(R.drawable.icon_up);
				} else {
					beauty_linearlayout.setVisibility(View.VISIBLE);
					beauty_imageviews.setImageResource(R.drawable.icon_down);
				}

			}
		});
		RelativeLayout upkeep_relativelayout = (RelativeLayout) this
				.findViewById(R.id.upkeep_relativelayout);
		upkeep_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout upkeep_linearlayout = (LinearLayout) ReceiveCarActivity2.this
						.findViewById(R.id.upkeepHide_linearlayout);
				ImageView upkeep_imageviews = (ImageView) ReceiveCarActivity2.this
						.findViewById(R.id.upkeep_imageviews);
				if (upkeep_linearlayout.getVisibility() == View.VISIBLE) {
					upkeep_linearlayout.setVisibility(View.GONE);
					upkeep_imageviews.setImageResource(R.drawable.icon_up);
				} else {
					upkeep_linearlayout.setVisibility(View.VISIBLE);
					upkeep_imageviews.setImageResource(R.drawable.icon_down);
				}
			}
		});
		RelativeLayout repair_relativelayout = (RelativeLayout) this
				.findViewById(R.id.repair_relativelayout);
		repair_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout repair_linearlayout = (LinearLayout) ReceiveCarActivity2.this
						.findViewById(R.id.repairItems_linearlayout);
				ImageView repair_imageviews = (ImageView) ReceiveCarActivity2.this
						.findViewById(R.id.repair_imageviews);
				if (repair_linearlayout.getVisibility() == View.VISIBLE) {
					repair_linearlayout.setVisibility(View.GONE);
					repair_imageviews.setImageResource(R.drawable.icon_up);
				} else {
					repair_linearlayout.setVisibility(View.VISIBLE);
					repair_imageviews.setImageResource(R.drawable.icon_down);
				}
			}
		});
		RelativeLayout goods_relativelayout = (RelativeLayout) this
				.findViewById(R.id.goods_relativelayout);
		goods_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout goods_linearlayout = (LinearLayout) ReceiveCarActivity2.this
						.findViewById(R.id.goodsItems_linearlayout);
				ImageView goods_imageviews = (ImageView) ReceiveCarActivity2.this
						.findViewById(R.id.goods_imageviews);
				if (goods_linearlayout.getVisibility() == View.VISIBLE) {
					goods_linearlayout.setVisibility(View.GONE);
					goods_imageviews.setImageResource(R.drawable.icon_up);
				} else {
					goods_linearlayout.setVisibility(View.VISIBLE);
					goods_imageviews.setImageResource(R.drawable.icon_down);
				}
			}
		});

		count_textview = (TextView) ReceiveCarActivity2.this
				.findViewById(R.id.count_textview);
		totalprices_textview = (TextView) ReceiveCarActivity2.this
				.findViewById(R.id.totalprices_textview);
		// The counters start at zero until getData runs showTotalPrice on the incoming order.
		count_textview.setText("0");
		totalprices_textview.setText("0");
		goods_linearlayout = (LinearLayout) ReceiveCarActivity2.this
				.findViewById(R.id.goods_linearlayout);
		repair_linearlayout = (LinearLayout) ReceiveCarActivity2.this
				.findViewById(R.id.repair_linearlayout);
		upkeep_linearlayout = (LinearLayout) ReceiveCarActivity2.this
				.findViewById(R.id.upkeep_linearlayout);
		beauty_linearlayout = (LinearLayout) ReceiveCarActivity2.this
				.findViewById(R.id.beauty_linearlayout);
		combo_linearlayout = (LinearLayout) this
				.findViewById(R.id.combo_linearlayout);
		// 会员姓名
		memberName_textview = (TextView) ReceiveCarActivity2.this
				.findViewById(R.id.memberName_textview);
		// 会员电话
		memberTelephone_textview = (TextView) ReceiveCarActivity2.this
				.findViewById(R.id.memberTelephone_textview);
		// 车牌小标题
		myCarPlateNo_textview = (TextView) ReceiveCarActivity2.this
				.findViewById(R.id.myCarPlateNo_textview);
		// 提交
		submit_button = (Button) this.findViewById(R.id.submit_button);
		// Rejects the tap unless the new order has at least one item. When a saved order was
		// passed in, its item list must also be non-empty.
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick <= 1000)
					return;
				if (productOrderInfoHasSave != null
						&& productOrderInfoHasSave.getItems().size() <= 0) {
					HlpUtils.showToast(ReceiveCarActivity2.this,
							"\u4eb2\uff0c\u81f3\u5c11\u8981\u9009\u62e9\u4e00\u9879\u670d\u52a1\u554a\u3002\u3002\u3002");
					return;
				}
				if (productOrderInfo2save.getItems().size() <= 0) {
					HlpUtils.showToast(ReceiveCarActivity2.this,
							"\u4eb2\uff0c\u81f3\u5c11\u8981\u9009\u62e9\u4e00\u9879\u670d\u52a1\u554a\u3002\u3002\u3002");
					return;
				}
				doSubmit();
			}
		});
	}

	/**
	 * 重新绑定车辆信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (22 == resultCode) {
			model = data.getStringArrayExtra("model");
			model_textview.setText(model[4]);
			userCarInfo.setMyCarBrandId(Integer.parseInt(model[0]));
			userCarInfo.setMyCarSerialId(Integer.parseInt(model[1]));
			userCarInfo.setMyCarModelYearId(Integer.parseInt(model[2]));
			userCarInfo.setMyCarModelId(Integer.parseInt(model[3]));
			userCarInfo.setMyCarModelName(model[4]);
		}
	}

	/**
	 * 跳转到确认订单界面
	 */
	private void doSubmit() {
		// Stamping the time here is what arms the one-second debounce in the submit listener.
		lastClick = System.currentTimeMillis();
		Intent intent2 = new Intent(ReceiveCarActivity2.this,
				ReceiveCarOrderConfirmationActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("productOrderInfo2save",
				productOrderInfo2save);
		bundle.putSerializable("productOrderInfoHasSave",
				productOrderInfoHasSave);
		// Copies the edited plate and the displayed name and phone into the car before it is
		// serialized, so the confirmation screen sees what this screen shows. A null car is still
		// put into the bundle as a null extra.
		if (userCarInfo != null) {
			userCarInfo.setMyCarPlateNo(carPlateNo_edittext.getText() + "");
			userCarInfo.setMemberName(memberName_textview.getText() + "");
			userCarInfo
					.setMemberTelephone(memberTelephone_textview.getText() + "");
		}
		bundle.putSerializable("userCarInfo", userCarInfo);
		// The returned string is discarded.
		JSON.toJSONString(userCarInfo);
		intent2.putExtras(bundle);
		startActivity(intent2);
		// Finishing removes this screen, so the confirmation screen becomes the only holder of the
		// order state.
		finish();
	}

	/**
	 * With a car, this fills the header from it. Without one, it fills the header from
	 * productOrderInfoHasSave, which must then be non-null, issues the three member queries keyed
	 * on that order's plate and member id, and swaps the plate spinner for plain text.
	 */
	private void setDate() {
		if (userCarInfo != null) {
			memberName_textview.setText(userCarInfo.getMemberName());
			memberTelephone_textview.setText(userCarInfo.getMemberTelephone());
			myCarPlateNo_textview.setText(userCarInfo.getMyCarPlateNo());
		} else {
			memberName_textview.setText(productOrderInfoHasSave
					.getMemberName());
			memberTelephone_textview.setText(productOrderInfoHasSave
					.getMemberPhone());
			myCarPlateNo_textview.setText(productOrderInfoHasSave
					.getCarPlateNo());
			getCarReservationInfo4Store(productOrderInfoHasSave.getCarPlateNo());
			findUserCardInfoByMemberId(productOrderInfoHasSave.getMemberId());
			GetUserCarInfo4Member(ApplicationTool.getInstance().userInfo
					.getStoreId(), productOrderInfoHasSave.getMemberId());
			plates_spinner.setVisibility(View.GONE);
			myCarPlateNo_textview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询服务列表
	 */
	@SuppressWarnings("unchecked")
	public void GetProductInfosAvailableMap4Store() {
		// The arguments true, true make the progress dialog indeterminate and cancelable. The
		// worker thread closes it in its finally block.
		final ProgressDialog pd = ProgressDialog.show(ReceiveCarActivity2.this,
				"\u8bf7\u7a0d\u7b49", "\u83b7\u53d6\u4ea7\u54c1\u6570\u636e\u4e2d\u3002\u3002\u3002", true, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> mC = new HashMap<String, Object>();
					mC.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					// A return value of 1 from getRet is treated as success, and any other value
					// routes hr.getMsg() to the error dialog.
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetResultMap(mC, "2003");

					if (hr.getRet() == 1) {
						pd.dismiss();

						// The generic payload is re-serialized to JSON and then parsed as a typed
						// list, which converts it into ProductData objects.
						String strjson3 = JSON.toJSONString(hr.getData());
						productDataList = JSON.parseArray(strjson3,
								ProductData.class);
						Message m2 = handler
								.obtainMessage(msgProductInfosAvailableMapOk);
						m2.sendToTarget();
					} else {
						pd.dismiss();
						Message m2 = handler.obtainMessage(
								msgProductInfosAvailableMapError, hr.getMsg());
						m2.sendToTarget();
					}
				} catch (IOException e) {
					Message m2 = handler.obtainMessage(msgConsumptionIOerror);
					m2.sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					Message m2 = handler.obtainMessage(
							msgProductInfosAvailableMapError, e.toString());
					m2.sendToTarget();
				} finally {
					pd.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 查询会员卡信息
	 */
	public void findUserCardInfoByMemberId(String memberId) {
		final String MemberId = memberId;
		final ProgressDialog pd = ProgressDialog.show(ReceiveCarActivity2.this,
				"\u8bf7\u7a0d\u7b49", "\u83b7\u53d6\u4f1a\u5458\u5361\u4fe1\u606f\u4e2d\u3002\u3002\u3002", true, true);

		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					Map<String, Object> mC = new HashMap<String, Object>();
					mC.put("memberId", MemberId);
					// The request sends cardType as the integer 0 together with the member id.
					mC.put("cardType", 0);
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetResultMap(mC, "6015");
					if (hr.getRet() == 1) {
						String sResJson = JSON.toJSONString(hr.getData());
						userCardInfoList = JSONArray.parseArray(sResJson,
								UserCardInfo.class);
						Message m = handler.obtainMessage(msgUserCardInfoOk);
						m.sendToTarget();
					} else {
						Message m2 = handler.obtainMessage(
								msgUserCardInfoError, hr.getMsg());
						m2.sendToTarget();
					}
				} catch (IOException e) {
					Message m2 = handler.obtainMessage(msgConsumptionIOerror);
					m2.sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					Message m2 = handler.obtainMessage(msgUserCardInfoError,
							e.toString());
					m2.sendToTarget();
				} finally {
					pd.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 通过车牌号查询预约
	 */
	public void getCarReservationInfo4Store(String getMyCarPlateNo) {
		final String myCarPlateNo = getMyCarPlateNo;
		final ProgressDialog pd = ProgressDialog.show(ReceiveCarActivity2.this,
				"\u8bf7\u7a0d\u7b49", "\u83b7\u53d6\u9884\u7ea6\u4fe1\u606f\u4e2d\u3002\u3002\u3002", true, true);

		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					Map<String, Object> mC = new HashMap<String, Object>();
					mC.put("carPlateNo", myCarPlateNo);
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetOrderResultMap(mC, "85");
					if (hr.getRet() == 1) {
						String sResJson = JSON.toJSONString(hr.getData());
						reservationInfoList = JSONArray.parseArray(sResJson,
								ReservationInfo.class);
						Message m = handler.obtainMessage(msgQueryOk);
						m.sendToTarget();
					} else {
						Message m2 = handler.obtainMessage(msgQueryerror,
								hr.getMsg());
						m2.sendToTarget();
					}
				} catch (IOException e) {
					Message m2 = handler.obtainMessage(msgConsumptionIOerror);
					m2.sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					Message m2 = handler
							.obtainMessage(msgQueryerror, e.toString());
					m2.sendToTarget();
				} finally {
					pd.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 绑定的车辆信息
	 * 
	 * @param storeId
	 * @param memberId
	 */
	public void GetUserCarInfo4Member(String storeId, String memberId) {
		final String MemberId = memberId;
		// Uses the shared loading dialog from Utils rather than a ProgressDialog, and it is closed
		// in the finally block.
		final Dialog dialog = Utils.createLoadingDialog(ReceiveCarActivity2.this,
				"\u83b7\u53d6\u8f66\u8f86\u4fe1\u606f...");
		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("memberId", MemberId);
					HttpResult result = ApplicationTool.getInstance().bl
							.GetResultObject(map, "7100");
					if (result.getRet() == 1) {
						String strjson = JSON.toJSONString(result.getData());
						userCarInfoList = JSON.parseArray(strjson,
								UserCarInfo.class);
						Message m = handler.obtainMessage(msgGetUserCarInfook);
						m.sendToTarget();
					} else {
						Message m2 = handler
								.obtainMessage(msgGetUserCarInfoerror);
						m2.sendToTarget();
					}
				} catch (IOException e) {
					Message m2 = handler.obtainMessage(msgConsumptionIOerror);
					m2.sendToTarget();
					e.printStackTrace();
					// Returning from the catch block still runs finally, so the loading dialog is
					// dismissed on this path too.
					return;
				} catch (Exception e) {
					System.out.println(e.toString());
					Message m2 = handler.obtainMessage(msgGetUserCarInfoerror);
					m2.sendToTarget();
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 解析接车时的预约单显示
	 * 
	 * @param reservationInfos
	 */
	private void displaySetting(List<ReservationInfo> reservationInfos) {
		// Appends one inflated row per reservation to orderInfo_linearlayout and hides the whole
		// reservation block when the list is empty. The container is not cleared before rows are
		// added.
		LinearLayout order_linearlayout = (LinearLayout) this
				.findViewById(R.id.orderInfo_linearlayout);
		LinearLayout reserveInfo_linearlayout = (LinearLayout) this
				.findViewById(R.id.reserveInfo_linearlayout);
		if (reservationInfos.size() == 0) {
			reserveInfo_linearlayout.setVisibility(View.GONE);
			return;
		} else {
			reserveInfo_linearlayout.setVisibility(View.VISIBLE);
		}
		JSON.toJSONString(reservationInfos);
		for (int i = 0; i < reservationInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_connect_car_order, null);
			TextView theDate_textview = (TextView) view
					.findViewById(R.id.theDate_textview);
			TextView beginAndendTime_textview = (TextView) view
					.findViewById(R.id.beginAndendTime_textview);
			TextView reservationInfoItems_textview = (TextView) view
					.findViewById(R.id.reservationInfoItems_textview);
			theDate_textview.setText(reservationInfos.get(i).getTheDate() + "");
			beginAndendTime_textview.setText(reservationInfos.get(i)
					.getBeginTime()
					+ "~" + reservationInfos.get(i).getEndTime());
			List<ReservationInfoItem> items = reservationInfos.get(i).getItems();
			// Names are joined with two trailing spaces each, so the items X and Y give "X  Y  ".
			String itemName="";
			for (int k = 0; k < items.size(); k++) {
				itemName+=items.get(k).getName()+"  ";
			}
			reservationInfoItems_textview.setText(itemName);
			order_linearlayout.addView(view);
		}
	}

	/**
	 * 品质卡展示
	 * 
	 * @param uciList
	 */
	private void showQuanlityCard(List<UserCardInfo> uciList) {
		// A null list leaves the screen unchanged. Otherwise the code builds one collapsible
		// section per card and one checkbox per card item, and hides items whose remaining
		// quantity is zero or less.
		if (uciList == null)
			return;
		if (uciList.size() <= 0) {
			combo_linearlayout.setVisibility(View.GONE);
		} else {
			combo_linearlayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < uciList.size(); i++) {
			View vv = LayoutInflater.from(this).inflate(
					R.layout.activity_connect_car_combo_item, null);
			UserCardInfo uci = uciList.get(i);
			// 品质卡的标题
			TextView combo_name = (TextView) vv.findViewById(R.id.combo_name);
			RelativeLayout hide_relativelayout = (RelativeLayout) vv
					.findViewById(R.id.hide_relativelayout);
			final LinearLayout content_linearlayout = (LinearLayout) vv
					.findViewById(R.id.content_linearlayout);
			final ImageView imageviews = (ImageView) vv
					.findViewById(R.id.imageviews);
			// Each section's header toggles only its own content, through the final locals
			// captured by this listener.
			hide_relativelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (content_linearlayout.getVisibility() == View.VISIBLE) {
						content_linearlayout.setVisibility(View.GONE);
						imageviews.setImageResource(R.drawable.icon_up);
					} else {
						content_linearlayout.setVisibility(View.VISIBLE);
						imageviews.setImageResource(R.drawable.icon_down);
					}
				}
			});
			FlowLayout QuanlityCard_flowlayou;
			combo_name.setText(uci.getCardInfoName() + "");
			QuanlityCard_flowlayou = (FlowLayout) vv
					.findViewById(R.id.QuanlityCard_flowlayout);
			List<UserCardInfoItem> cardItems = uci.getUserCardInfoItems();
			for (UserCardInfoItem cardItem : cardItems) {
				View v = LayoutInflater.from(this).inflate(
						R.layout.activity_connect_car_circular_item, null);
				final CheckBox c = (CheckBox) v
						.findViewById(com.kernal.smartvision.R.id.checkbox);
				c.setText(cardItem.getName());
				c.setTag(cardItem);
				if (cardItem.getRemainQuantity() <= 0) {
					c.setVisibility(View.GONE);
				} else {
					c.setVisibility(View.VISIBLE);
				}
				// Pre-checks items already in the order by matching userCardItemId against the
				// card item id. This happens before the change listener is attached, so restoring
				// the checked state does not add duplicate order entries.
				if (productOrderInfo2save != null) {
					List<ProductOrderItem> orderItems = productOrderInfo2save
							.getItems();
					if (orderItems != null && orderItems.size() > 0) {
						for (int k = 0; k < orderItems.size(); k++) {
							String orderItemCardId = orderItems.get(k)
									.getUserCardItemId();
							if (!HlpUtils.isEmpty(orderItemCardId)) {
								if (orderItemCardId.equals(cardItem.getId())) {
									c.setChecked(true);
									c.setBackgroundResource(R.drawable.rectangle_yellow);
									break;
								}
							}
						}
					}
				}
				// Checking a box adds a zero-price order entry and unchecking removes it. The card
				// item travels through the view tag, so the listener needs no outer reference.
				c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						UserCardInfoItem theCardItm = (UserCardInfoItem) buttonView
								.getTag();
						if (isChecked) {
							addQuantityCard(theCardItm);
							buttonView
									.setBackgroundResource(R.drawable.rectangle_yellow);
						} else {
							removeQuantityCard(theCardItm);
							buttonView
									.setBackgroundResource(R.drawable.rectangle_border);
						}
					}
				});
				// Each item is sized to its text before being placed in the flow layout.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				QuanlityCard_flowlayou.addView(v, lp);
			}
			combo_linearlayout.addView(vv);
		}

	}

	/**
	 * 使用品质卡更新购物列表
	 * 
	 * @param card
	 */
	private void addQuantityCard(UserCardInfoItem card) {
		if (productOrderInfo2save == null) {
			productOrderInfo2save = new ProductOrderInfo();
		}
		List<ProductOrderItem> items = productOrderInfo2save.getItems();
		if (items == null) {
			items = new ArrayList<ProductOrderItem>();
			productOrderInfo2save.setItems(items);
		}
		ProductOrderItem item = new ProductOrderItem();
		item.setUserCardItemId(card.getId());
		item.setProductInfoName(card.getName());
		item.setPrice(0d);
		item.setQuantity(1);
		items.add(item);
		showTotalPrice();
	}

	/**
	 * 取消品质卡，更新购物列表
	 * 
	 * @param cardItem
	 */
	private void removeQuantityCard(UserCardInfoItem cardItem) {
		if (productOrderInfo2save != null
				&& productOrderInfo2save.getItems() != null) {
			List<ProductOrderItem> items = productOrderInfo2save.getItems();
			if (items != null) {
				ProductOrderItem toDel = null;
				for (ProductOrderItem i : items) {
					if (i.getUserCardItemId() == null)
						continue;
					if (i.getUserCardItemId().equals(cardItem.getId())) {
						toDel = i;
						break;
					}
				}
				if (toDel != null) {
					items.remove(toDel);

				}
				showTotalPrice();
			}
		}
	}

	/**
	 * 更新购物车
	 * 
	 * @param pi
	 */
	private void addProduct2Order(ProductInfo pi) {
		if (productOrderInfo2save == null) {
			productOrderInfo2save = new ProductOrderInfo();
		}
		List<ProductOrderItem> items = productOrderInfo2save.getItems();
		if (items == null) {
			items = new ArrayList<ProductOrderItem>();
			productOrderInfo2save.setItems(items);
		}
		ProductOrderItem item = new ProductOrderItem();
		item.setProductInfoId(pi.getId());
		item.setProductInfoName(pi.getName());
		item.setPrice(pi.getPrice());
		item.setQuantity(1);
		items.add(item);
		showTotalPrice();
	}

	/**
	 * 取消服务
	 * 
	 * @param pi
	 */
	private void removeProductFromOrder(ProductInfo pi) {
		if (productOrderInfo2save != null
				&& productOrderInfo2save.getItems() != null) {
			List<ProductOrderItem> items = productOrderInfo2save.getItems();
			if (items != null) {
				ProductOrderItem toDel = null;
				for (ProductOrderItem i : items) {
					if (i.getProductInfoId() == null)
						continue;
					if (i.getProductInfoId().equals(pi.getId())) {
						toDel = i;
						break;
					}
				}
				if (toDel != null) {
					items.remove(toDel);

				}
				showTotalPrice();
			}
		}
	}

	/**
	 * 对产品按照bizType进行分类，然后将产品列表展示
	 * */
	private void showProductInfo(List<ProductData> productDatas) {
		if (productDatas == null)
			return;
		List<ProductInfo> beauty = null, upkeep = null, repair = null, goods = null;
		for (int i = 0; i < productDatas.size(); i++) {
			if (productDatas.get(i).getBizType() == 1) {
				beauty = productDatas.get(i).getProductInfos();
			}
			if (productDatas.get(i).getBizType() == 2) {
				upkeep = productDatas.get(i).getProductInfos();
			}
			if (productDatas.get(i).getBizType() == 3) {
				repair = productDatas.get(i).getProductInfos();
			}
			if (productDatas.get(i).getBizType() == 4) {
				goods = productDatas.get(i).getProductInfos();
			}
		}
		// The current order items are passed down so that products already in the order appear
		// checked.
		List<ProductOrderItem> items = null;
		if (productOrderInfo2save != null)
			items = productOrderInfo2save.getItems();
		if (beauty != null) {
			if (beauty.size() <= 0) {
				beauty_linearlayout.setVisibility(View.GONE);
			} else {
				beauty_linearlayout.setVisibility(View.VISIBLE);
				showOneType(beauty, items, R.id.beautyItems_flowlayout);
			}
		}
		if (upkeep != null) {
			if (upkeep.size() <= 0) {
				upkeep_linearlayout.setVisibility(View.GONE);
			} else {
				upkeep_linearlayout.setVisibility(View.VISIBLE);
				showOneType(upkeep, items, R.id.upkeepItems_flowlayout);
			}
		}
		if (repair != null) {
			if (repair.size() <= 0) {
				repair_linearlayout.setVisibility(View.GONE);
			} else {
				repair_linearlayout.setVisibility(View.VISIBLE);
				showOneType(repair, items, R.id.repairItems_flowLayout);
			}
		}
		if (goods != null) {
			if (goods.size() <= 0) {
				goods_linearlayout.setVisibility(View.GONE);
			} else {
				goods_linearlayout.setVisibility(View.VISIBLE);
				showOneType(goods, items, R.id.goodsItems_flowLayout);
			}
		}
	}

	/**
	 * 对同一种服务的列表进行展示
	 * */
	private void showOneType(List<ProductInfo> productInfoList,
			List<ProductOrderItem> items, int flowtLayoutId) {
		for (int i = 0; i < productInfoList.size(); i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.activity_connect_car_circular_item, null);
			CheckBox box = (CheckBox) v.findViewById(com.kernal.smartvision.R.id.checkbox);
			box.setTag(productInfoList.get(i));
			if (items != null) {
				for (int j = 0; j < items.size(); j++) {
					if (items.get(j).getProductInfoId() != null
							&& items.get(j)
									.getProductInfoId()
									.equals(productInfoList.get(i)
											.getId())) {
						box.setChecked(true);
						box.setBackgroundResource(R.drawable.rectangle_yellow);
					}
				}
			}
			box.setText(productInfoList.get(i).getName());

			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ProductInfo pr = (ProductInfo) buttonView.getTag();
					if (isChecked) {
						addProduct2Order(pr);
						buttonView
								.setBackgroundResource(R.drawable.rectangle_yellow);
					} else {
						removeProductFromOrder(pr);
						buttonView
								.setBackgroundResource(R.drawable.rectangle_border);
					}
				}
			});
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			FlowLayout beautyItems_flowlayout = (FlowLayout) ReceiveCarActivity2.this
					.findViewById(flowtLayoutId);
			beautyItems_flowlayout.addView(v, lp);
		}
	}

	/**
	 * 更新服务总数和金额
	 * */
	private void showTotalPrice() {
		if (productOrderInfo2save != null
				&& productOrderInfo2save.getItems() != null) {
			count_textview.setText(productOrderInfo2save.getItems().size() + "");
			Double totalprices = 0d;
			for (ProductOrderItem i : productOrderInfo2save.getItems()) {
				totalprices += i.getPrice() * i.getQuantity();
			}
			totalprices_textview.setText(df.format(totalprices));
		} else {
			count_textview.setText("0");
			totalprices_textview.setText("0.00");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the application-wide list it joined in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
