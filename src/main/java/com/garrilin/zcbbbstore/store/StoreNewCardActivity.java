/*
 * Lets a store operator open a membership card for a customer in two panels: a pick panel for
 * phone, name, plate, car model and card, then a settings panel for price and card items before
 * the card is posted. Most server calls run on a new background thread behind a loading dialog,
 * store the parsed result in a field, and post a message code to the shared handler, which reads
 * that field on the main thread. An eleven-digit phone, typed or picked from suggestions, triggers
 * an exact member lookup, which then loads that member's cars into a plate spinner. Pressing next
 * builds userCardInfo and fetches the chosen card's detail when the card changed; saving adds
 * price and items and submits.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreCardInfo;
import com.garrilin.zcbbbstore.model.StoreCardInfoItem;
import com.garrilin.zcbbbstore.model.StoreMember;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.garrilin.zcbbbstore.model.UserCardInfoItem;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.LruImageCacheNew;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for save_button, next_button and return_button; the other widgets get their own
 * listeners in initView.
 */
public class StoreNewCardActivity extends Activity implements View.OnClickListener {
	EditText price_edittext;
	EditText carPlateNo_edittext;
	AutoCompleteTextView telephone_autocompletetextview;
	EditText userName_edittext;
	Button save_button;
	/**
	 * Receives car ids from onActivityResult, is replaced by the matching member when a phone
	 * suggestion is clicked, and gets the current phone and plate in getUserCardInfo before being
	 * attached to the card.
	 */
	StoreMember storeMember = new StoreMember();
	LinearLayout items_div;

	TextView model_textview;

	List<StoreCardInfo> cardInfos;

	GridView card_gridview;

	UserCardInfo userCardInfo;
	/**
	 * Id of the card tapped in the grid; -1 means none, and toNext refuses to continue while it is
	 * -1.
	 */
	int cardInfoId = -1;
	/**
	 * Card id whose detail was last requested; toNext only refetches when the chosen id differs,
	 * and a detail failure resets it to -1 so the next press asks again.
	 */
	int oldCardInfoId = -1;

	/**
	 * Array returned by CarBrandActivity: indices 0 to 3 hold numeric ids as strings and index 4
	 * holds the model name.
	 */
	String[] model = null;
	/**
	 * Request map reused by every getStoreCardInfos run; status is put to 1 each time before the
	 * call.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	ImageLoader imageLoader;
	RequestQueue mQueue;
	StoreNewCardAdapter adapterStoreNewCardAdapter;
	List<StoreMember> storeMembers;
	ArrayAdapter<String> arrayAdapter;
	ArrayAdapter<String> carPlateNoAdapter;

	List<UserCarInfo> userCarInfoList;

	/**
	 * Car the new card is tied to; set by a spinner choice or a fresh model pick, and cleared when
	 * the spinner's new-car entry is chosen.
	 */
	UserCarInfo userCarInfo;

	RelativeLayout pick_div;
	ScrollView setting_div;
	Button next_button;
	Button return_button;

	TextView memberInfo_textView;

	LinearLayout plates_linearlayout;
	Spinner plates_spinner;
	UserCardInfo returnUserCardInfo;
	View line;

	boolean isfirst = false;

	/**
	 * Message codes posted by the worker threads to handler; 504 is shared by all calls for
	 * IOException and shows the network dialog.
	 */
	final int msgConsumptionOk = 1001;
	final int msgConsumptionerror = 1002;
	final int msgQueryOk = 1004;
	final int msgQueryerror = 1005;
	final int msgGetStoreMembersOK = 1007;
	final int msgGetStoreMemberserror = 1008;
	final int msgGetUserCarInfook = 1010;
	final int msgGetUserCarInfoerror = 1011;
	final int msgGetStoreMembersTwoOK = 1013;
	final int msgGetStoreMembersTwoerror = 1014;
	final int msgConsumptionIOerror = 504;
	final int msgQueryStoreCardDetailOk = 1100;
	final int msgQueryStoreCardDetailFail = 1101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_new_card_item_setting);
		ApplicationTool.getInstance().activitis.add(StoreNewCardActivity.this);
		initView();
		// Both loads start at once, each on its own thread with its own loading dialog.
		getStoreCardInfos();
		getStoreMembersByTel();// 查询手机号码
	}

	/**
	 * 获取会员手机号码列表
	 */
	private void getStoreMembersByTel() {

		final Dialog dialog = Utils.createLoadingDialog(StoreNewCardActivity.this, "获取会员数据...");

		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					// Sends telephone "1" to service 1248, the same service the exact lookup uses
					// with a full number; the returned list seeds the phone suggestions.
					data.put("telephone", "1");
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "1248");

					// ret 1 means success; the data is turned back into JSON text and parsed as a
					// StoreMember list so the handler can read storeMembers.
					if (hr.getRet() == 1) {
						storeMembers = JSONArray.parseArray(JSON.toJSONString(hr.getData()), StoreMember.class);
						handler.sendEmptyMessage(msgGetStoreMembersOK);
					} else {
						handler.sendEmptyMessage(msgGetStoreMemberserror);
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.sendEmptyMessage(msgGetStoreMemberserror);
				} finally {
					dialog.dismiss();
				}
			}
		}).start();

	}

	// 根据手机号码查询会员
	List<StoreMember> storeMemberList;

	/**
	 * Runs when the phone field reaches 11 characters or a suggestion is clicked; on success the
	 * handler fills the name and loads the first match's cars, or clears the form when no member
	 * matches.
	 */
	private void getStoreMembersByTelMethodTow(final String telephone) {

		final Dialog dialog = Utils.createLoadingDialog(StoreNewCardActivity.this, "获取会员数据...");

		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("telephone", telephone);
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "1248");
					if (hr.getRet() == 1) {
						storeMemberList = JSONArray.parseArray(JSON.toJSONString(hr.getData()), StoreMember.class);
						handler.sendEmptyMessage(msgGetStoreMembersTwoOK);
					} else {
						handler.sendEmptyMessage(msgGetStoreMembersTwoerror);
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.sendEmptyMessage(msgGetStoreMembersTwoerror);
				} finally {
					dialog.dismiss();
				}
			}
		}).start();

	}

	/**
	 * 读取商家会员卡信息
	 */
	private void getStoreCardInfos() {
		final Dialog dialog = Utils.createLoadingDialog(StoreNewCardActivity.this, "获取商家会员卡数据...");
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					map.put("status", 1);

					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(map, "6003");
					if (hr.getRet() == 1) {
						String json;
						json = JSON.toJSONString(hr.getData());

						// When the serialized data is an empty string the request is repeated
						// before giving up with msgQueryerror; otherwise the list is parsed
						// straight into cardInfos.
						if (json.equals("")) {
							hr = ApplicationTool.getInstance().bl.GetResultMap(map, "6003");
							if (hr.getRet() == 1) {
								json = JSON
										.toJSONString(ApplicationTool.getInstance().bl.GetResultMap(map, "6003").getData());
								cardInfos = JSON.parseArray(json, StoreCardInfo.class);
								handler.obtainMessage(msgQueryOk).sendToTarget();
							} else {
								handler.obtainMessage(msgQueryerror).sendToTarget();
							}
						} else {
							cardInfos = JSON.parseArray(json, StoreCardInfo.class);
							handler.obtainMessage(msgQueryOk).sendToTarget();
						}
					} else {
						handler.obtainMessage(msgQueryerror).sendToTarget();
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.obtainMessage(msgQueryerror).sendToTarget();
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Keys into imagesUrl, whose suffixes are appended to a card's picUrl; for picUrl "abc" the
	 * thumbnail URL is imgServer + "/card/abc_car_demo_min.jpg".
	 */
	public static final int CAR_DEMO = 1;
	public static final int CAR_DEMO_MIN = 2;

	static Map<Integer, String> imagesUrl = null;
	static {
		imagesUrl = new HashMap<Integer, String>();
		imagesUrl.put(CAR_DEMO, "_car_demo.jpg");
		imagesUrl.put(CAR_DEMO_MIN, "_car_demo_min.jpg");
	}

	/**
	 * Binds the views, starts on the pick panel with the settings panel hidden, and sets up the
	 * Volley queue and image loader the card grid needs.
	 */
	private void initView() {
		memberInfo_textView = (TextView) this.findViewById(R.id.memberInfo_textView);

		price_edittext = (EditText) this.findViewById(R.id.price_edittext);
		items_div = (LinearLayout) this.findViewById(R.id.items_div);

		return_button = (Button) this.findViewById(R.id.return_button);
		next_button = (Button) this.findViewById(R.id.next_button);

		return_button.setOnClickListener(this);
		next_button.setOnClickListener(this);

		pick_div = (RelativeLayout) this.findViewById(R.id.pick_div);
		pick_div.setVisibility(View.VISIBLE);

		setting_div = (ScrollView) this.findViewById(R.id.setting_div);
		setting_div.setVisibility(View.GONE);

		line = this.findViewById(R.id.lines);
		plates_linearlayout = (LinearLayout) this.findViewById(R.id.plates_linearlayout);
		plates_spinner = (Spinner) this.findViewById(R.id.plates_spinner);

		// 初始化设置的控件
		mQueue = Volley.newRequestQueue(this);

		// The LRU cache must be initialised before the ImageLoader is built on its shared
		// instance.
		LruImageCacheNew.getInstance().initilize(this);
		imageLoader = new ImageLoader(mQueue, LruImageCacheNew.getInstance());
		model_textview = (TextView) this.findViewById(R.id.model_textview);
		card_gridview = (GridView) this.findViewById(R.id.card_gridview);
		save_button = (Button) this.findViewById(R.id.save_button);

		telephone_autocompletetextview = (AutoCompleteTextView) this
				.findViewById(R.id.telephone_autocompletetextview);
		telephone_autocompletetextview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires whenever an edit leaves exactly 11 characters, so replacing one
				// digit of a full number queries again, while 10 or 12 characters never query.
				if (s.length() == 11) {
					getStoreMembersByTelMethodTow(telephone_autocompletetextview.getText().toString());// 查找手机车牌
				}
			}
		});
		carPlateNo_edittext = (EditText) this.findViewById(R.id.carPlateNo_edittext);
		carPlateNo_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The watcher is removed before setText so its own change does not re-enter
				// afterTextChanged and loop; input "abc" becomes "ABC" with the cursor moved to
				// the end.
				carPlateNo_edittext.removeTextChangedListener(this);

				carPlateNo_edittext.setText(s.toString().toUpperCase());
				carPlateNo_edittext.setSelection(s.toString().length());

				carPlateNo_edittext.addTextChangedListener(this);

				String ss = s.toString();
				if (userCarInfoList != null) {
					Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
					Matcher matcher = pattern.matcher(ss);
					boolean rs = matcher.matches();
					if (rs) {
					}
				}

			}

		});

		userName_edittext = (EditText) this.findViewById(R.id.userName_edittext);
		telephone_autocompletetextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!telephone_autocompletetextview.hasFocus()
						&& telephone_autocompletetextview.getText().length() == 11) {

				}
			}
		});

		save_button.setOnClickListener(this);
		next_button.setOnClickListener(this);
		// A transparent selector leaves the selection highlight to the adapter, which paints the
		// chosen card red.
		card_gridview.setSelector(new ColorDrawable(0x0));
		card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index cardInfos directly because the adapter shows that list in
				// order; the adapter is told the position and redrawn.
				cardInfoId = cardInfos.get(position).getId();
				adapterStoreNewCardAdapter.setSeclection(position);
				adapterStoreNewCardAdapter.notifyDataSetChanged();
			}
		});
		model_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(StoreNewCardActivity.this, CarBrandActivity.class);
				// onActivityResult checks for result code 22, not for this request code.
				startActivityForResult(intent, 22);
			}
		});
	}

	/**
	 * Builds a fresh UserCardInfo from the form on every next press, with transaction mode fixed
	 * at 3. userCarInfo is non-null here because toNext needs a model name, which comes from
	 * either a spinner car or a model pick.
	 */
	private void getUserCardInfo() {

		userCardInfo = new UserCardInfo();
		userCardInfo.setStoreId(ApplicationTool.getInstance().userInfo.getStoreId());
		userCardInfo.setCardInfoId(cardInfoId);
		userCardInfo.setCarPlateNo(carPlateNo_edittext.getText().toString());
		userCardInfo.setTelephone(telephone_autocompletetextview.getText().toString());
		userCardInfo.setUserName(userName_edittext.getText().toString());

		userCardInfo.setTransactionMode(3);

		storeMember.setTelephone(telephone_autocompletetextview.getText().toString());
		storeMember.setMyCarPlateNo(carPlateNo_edittext.getText().toString());

		userCarInfo.setMyCarPlateNo(carPlateNo_edittext.getText().toString());
		userCardInfo.setUserCarInfo(userCarInfo);
		userCardInfo.setStoreMember(storeMember);

	}

	/**
	 * Posts userCardInfo to service 6017; success needs ret 1 and non-empty data, which is parsed
	 * into returnUserCardInfo for the handler to pass on to StoreNewCardOkActivity.
	 */
	private void submitUserCardInfo() {
		final Dialog dialog = Utils.createLoadingDialog(StoreNewCardActivity.this, "开卡中...");
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					JSON.toJSONString(userCardInfo);

					HttpResult hr = ApplicationTool.getInstance().bl.GetResultObject(userCardInfo, "6017");
					if (hr.getRet() == 1 && !hr.getData().equals("")) {

						String aa = JSON.toJSONString(hr.getData());
						returnUserCardInfo = JSONObject.parseObject(aa, UserCardInfo.class);

						handler.obtainMessage(msgConsumptionOk).sendToTarget();
					} else {
						// The server message travels as msg.obj and becomes the error dialog's
						// title.
						handler.obtainMessage(msgConsumptionerror, hr.getMsg()).sendToTarget();
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.obtainMessage(msgConsumptionerror, e.toString()).sendToTarget();
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Sends only memberId to service 7100; the car list lands in userCarInfoList for the
	 * msgGetUserCarInfook case.
	 */
	public void GetUserCarInfo4Member(final String storeId, final String memberId) {
		final Dialog dialog = Utils.createLoadingDialog(StoreNewCardActivity.this, "获取车辆信息...");
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("memberId", memberId);

					HttpResult hr = ApplicationTool.getInstance().bl.GetResultObject(map, "7100");
					if (hr.getRet() == 1) {

						String aa = JSON.toJSONString(hr.getData());

						userCarInfoList = JSON.parseArray(aa, UserCarInfo.class);

						handler.obtainMessage(msgGetUserCarInfook).sendToTarget();
					} else {
						handler.obtainMessage(msgGetUserCarInfoerror).sendToTarget();
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.toString());
					handler.obtainMessage(msgGetUserCarInfoerror).sendToTarget();
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there; workers post codes here instead of
	 * touching views themselves.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case msgConsumptionOk:
				// Opens the result screen with the returned card and finishes this one, so Back
				// does not return to the filled form.
				if (returnUserCardInfo != null) {
					Intent intent;

					intent = new Intent(StoreNewCardActivity.this, StoreNewCardOkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userCardInfo", returnUserCardInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					StoreNewCardActivity.this.finish();

				}
				break;
			case msgConsumptionerror:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(StoreNewCardActivity.this);
				builder2.setTitle(msg.obj.toString());
				builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder2.create().dismiss();
					}
				});
				builder2.create().show();
				break;
			case msgConsumptionIOerror:
				AlertDialog.Builder builder21 = new AlertDialog.Builder(StoreNewCardActivity.this);
				builder21.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder21.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder21.create().dismiss();
					}
				});
				builder21.create().show();
				break;
			// The adapter reads the cardInfos field directly and is only attached when at least
			// one card came back.
			case msgQueryOk:
				if (cardInfos != null && !cardInfos.isEmpty()) {
					adapterStoreNewCardAdapter = new StoreNewCardAdapter(StoreNewCardActivity.this);
					card_gridview.setAdapter(adapterStoreNewCardAdapter);
				}
				break;
			case msgQueryerror:
				// Without cards nothing can be opened, so the grid is hidden and the
				// non-cancelable dialog closes the activity on OK or on the first Back press.
				card_gridview.setVisibility(View.GONE);
				final AlertDialog.Builder builder23 = new AlertDialog.Builder(StoreNewCardActivity.this);
				builder23.setTitle("获取商家会员卡失败，请稍后再试");
				builder23.setCancelable(false);
				builder23.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							builder23.create().dismiss();
							StoreNewCardActivity.this.finish();
						}
						return false;
					}
				});
				builder23.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder23.create().dismiss();
						StoreNewCardActivity.this.finish();
					}
				});
				builder23.create().show();
				break;
			case msgGetStoreMembersOK:
				// 列表为空时按获取失败处理
				if (storeMembers != null) {
					// phones is parallel to storeMembers, one number per member in the same order.
					String[] phones = new String[storeMembers.size()];
					for (int i = 0; i < storeMembers.size(); i++) {
						phones[i] = storeMembers.get(i).getTelephone();
					}
					arrayAdapter = new ArrayAdapter<String>(StoreNewCardActivity.this,
							R.layout.activity_store_new_card_phone_item, phones);

					telephone_autocompletetextview.setAdapter(arrayAdapter);
					telephone_autocompletetextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The clicked position indexes the adapter's filtered list, not
							// storeMembers, so the member is found again by telephone; if several
							// members share the number, the last one wins.
							String telephone = arrayAdapter.getItem(position);
							for (int i = 0; i < storeMembers.size(); i++) {
								if (storeMembers.get(i).getTelephone().equals(telephone)) {
									userName_edittext.setText(storeMembers.get(i).getUserName());

									storeMember = storeMembers.get(i);

								}
							}
							getStoreMembersByTelMethodTow(telephone_autocompletetextview.getText().toString());// 查找手机车牌
						}
					});
				}
				break;

			case msgGetStoreMemberserror:// 获取手机号码失败
				card_gridview.setVisibility(View.GONE);
				final AlertDialog.Builder builder3 = new AlertDialog.Builder(StoreNewCardActivity.this);
				builder3.setTitle("获取手机信息失败，请稍后再试");
				builder3.setCancelable(false);
				builder3.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							builder3.create().dismiss();
							StoreNewCardActivity.this.finish();
						}
						return false;
					}
				});
				builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder3.create().dismiss();
						StoreNewCardActivity.this.finish();
					}
				});
				builder3.create().show();
				break;
			case msgGetUserCarInfook:// 获取车辆信息
				if (userCarInfoList != null && userCarInfoList.size() > 0) {
					plates_linearlayout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					// One extra slot holds the new-car entry; with two cars the spinner shows
					// [plate1, plate2, "新车"], and positions below the list size index
					// userCarInfoList directly.
					String[] plateNo = new String[userCarInfoList.size() + 1];
					for (int i = 0; i < userCarInfoList.size(); i++) {
						plateNo[i] = userCarInfoList.get(i).getMyCarPlateNo();
					}
					plateNo[userCarInfoList.size()] = "新车";
					carPlateNoAdapter = new ArrayAdapter<String>(StoreNewCardActivity.this,
							R.layout.activity_store_new_card_phone_item, plateNo);
					carPlateNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					plates_spinner.setAdapter(carPlateNoAdapter);

					plates_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							parent.setVisibility(View.VISIBLE);

							if (carPlateNoAdapter.getItem(position).equals("新车")) {
								carPlateNo_edittext.setText("");
								model_textview.setText("");
								// Clearing the model text makes toNext demand a new model pick,
								// which creates a fresh UserCarInfo in onActivityResult.
								userCarInfo = null;
							} else {
								String selectedPlate = carPlateNoAdapter.getItem(position);
								carPlateNo_edittext.setText(selectedPlate);
								model_textview.setText(userCarInfoList.get(position).getMyCarModelName());
								userCarInfo = userCarInfoList.get(position);

							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				} else {
					plates_linearlayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				break;
			case msgGetStoreMembersTwoOK:

				// Only the first matching member is used; its storeId and dataId go to the car
				// lookup.
				if (storeMemberList.size() != 0) {// 查询到老顾客
					userName_edittext.setText(storeMemberList.get(0).getUserName());
					GetUserCarInfo4Member(storeMemberList.get(0).getStoreId(), storeMemberList.get(0).getDataId());

				} else {
					userName_edittext.setText("");
					carPlateNo_edittext.setText("");

					plates_linearlayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);

					model_textview.setText("");
				}
				break;
			case msgGetStoreMembersTwoerror:// 获取手机号码失败
				final AlertDialog.Builder builder1 = new AlertDialog.Builder(StoreNewCardActivity.this);
				builder1.setTitle("获取数据失败，请稍后再试");
				builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder1.create().dismiss();
					}
				});
				builder1.create().show();
				break;
			case msgQueryStoreCardDetailFail:
				// After a detail failure the form returns to the pick panel; an IOException also
				// posts this code with no obj, so only the network dialog shows then.
				oldCardInfoId = -1;
				toggle(0);
				if (msg.obj != null) {
					HlpUtils.showToast(getApplicationContext(), msg.obj.toString());
				}
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Index 0 is always parsed as the brand id, indices 1 to 3 are skipped when empty, and
		// index 4 is shown as the model; the same ids go to storeMember and to a new userCarInfo,
		// which replaces any car chosen in the spinner.
		if (22 == resultCode) {
			model = data.getStringArrayExtra("model");
			model_textview.setText(model[4]);

			storeMember.setMyCarBrandId(Integer.parseInt(model[0]));
			userCarInfo = new UserCarInfo();
			userCarInfo.setMyCarBrandId(Integer.parseInt(model[0]));
			if (!HlpUtils.isEmpty(model[1])) {
				storeMember.setMyCarSerialId(Integer.parseInt(model[1]));
				userCarInfo.setMyCarSerialId(Integer.parseInt(model[1]));
			}
			if (!HlpUtils.isEmpty(model[2])) {
				storeMember.setMyCarModelYearId(Integer.parseInt(model[2]));
				userCarInfo.setMyCarModelYearId(Integer.parseInt(model[2]));
			}
			if (!HlpUtils.isEmpty(model[3])) {
				storeMember.setMyCarModelId(Integer.parseInt(model[3]));
				userCarInfo.setMyCarModelId(Integer.parseInt(model[3]));
			}
			if (!HlpUtils.isEmpty(model[4])) {
				storeMember.setMyCarModelName(model[4]);
				userCarInfo.setMyCarModelName(model[4]);
			}
		}
	}

	/**
	 * Stops the Volley queue and removes this activity from the list it joined in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
		ApplicationTool.getInstance().activitis.remove(StoreNewCardActivity.this);
	}

	/**
	 * clickTemp holds the selected grid position, -1 for none; getView uses it to paint the
	 * selected card red and every other card white.
	 */
	class StoreNewCardAdapter extends BaseAdapter {
		private int clickTemp = -1;

		@Override
		public int getCount() {
			return cardInfos != null ? cardInfos.size() : 0;
		}

		private Context context;

		public StoreNewCardAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return position > -1 && cardInfos != null && position < cardInfos.size() ? cardInfos.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			// Reads cardInfos directly, so the grid always shows the list loaded by
			// getStoreCardInfos.
			final StoreCardInfo storeCardInfo = cardInfos.get(position);

			ViewHolder holder;

			if (v == null) {

				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.activity_store_new_card_item, null);
				holder.card_img_imageview = (NetworkImageView) v.findViewById(R.id.card_img_imageview);
				holder.card_img_LinearLayout = (LinearLayout) v.findViewById(R.id.card_img_LinearLayout);
				holder.card_img_imageview.setPadding(5, 5, 5, 5);
				holder.cardname_textview = (TextView) v.findViewById(R.id.cardname_textview);
				holder.details_card_button = (Button) v.findViewById(R.id.details_card_button);

				v.setTag(holder);

			} else {

				holder = (ViewHolder) v.getTag();
			}

			// The listener is attached again on every bind because a recycled row may now show a
			// different card.
			holder.details_card_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					intent = new Intent(StoreNewCardActivity.this, StoreCardInfoItemsInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("storeCardInfo", storeCardInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			holder.cardname_textview.setText(storeCardInfo.getName());

			// With no picUrl only the default card image is set; otherwise the card image also
			// serves as the error image while the thumbnail URL loads.
			if (storeCardInfo.getPicUrl() == null) {
				holder.card_img_imageview.setBackgroundDrawable(null);
				holder.card_img_imageview.setDefaultImageResId(R.drawable.card);
			} else {
				holder.card_img_imageview.setBackgroundDrawable(null);
				holder.card_img_imageview.setErrorImageResId(R.drawable.card);
				String s = Config.getInstance(getApplicationContext()).imgServer + "/card/"
						+ storeCardInfo.getPicUrl() + imagesUrl.get(CAR_DEMO);
				holder.card_img_imageview.setImageUrl(Config.getInstance(getApplicationContext()).imgServer
						+ "/card/" + storeCardInfo.getPicUrl() + imagesUrl.get(CAR_DEMO_MIN), imageLoader);
			}
			if (clickTemp == position) {
				holder.card_img_imageview.setBackgroundColor(Color.parseColor("#FF0000"));
			} else {
				holder.card_img_imageview.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			return v;
		}

		class ViewHolder {
			public LinearLayout card_img_LinearLayout;
			public NetworkImageView card_img_imageview;
			public TextView cardname_textview;
			public Button details_card_button;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_button:
			toSubmit();
			break;
		case R.id.next_button:
			// next_button moves to the settings panel only after toNext passes; return_button goes
			// back without clearing anything.
			boolean go = toNext();
			if (go) {
				toggle(1);
			}
			break;
		case R.id.return_button:
			toggle(0);
			break;
		default:
			break;
		}
	}

	/**
	 * The price must parse as a double, such as "199.5"; blank or malformed input shows a toast
	 * and leaves the card unsent. Items come from the last loaded card detail, including quantity
	 * edits.
	 */
	private void toSubmit() {
		String price = price_edittext.getText().toString().trim();
		EditText relatedCardNo_edittext = (EditText) this.findViewById(R.id.relatedCardNo_edittext);
		String relatedSn = relatedCardNo_edittext.getText().toString().trim();
		try {
			double d = Double.parseDouble(price);
			userCardInfo.setSoldPrice(d);
			userCardInfo.setCardSnRelated(relatedSn);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			HlpUtils.showToast(getApplicationContext(), "售价格式不正确");

			return;
		}
		userCardInfo.setUserCardInfoItems(userCardInfoItems);
		submitUserCardInfo();
	}

	/**
	 * Checks phone, name, plate, model and card in that order; the first missing one gets a toast
	 * and false is returned.
	 */
	private boolean toNext() {
		boolean ret = false;
		if (telephone_autocompletetextview.getText().toString() == null
				|| telephone_autocompletetextview.getText().toString().equals("")) {
			Toast.makeText(StoreNewCardActivity.this, "请填写手机号码", 0).show();
			return ret;
		} else if (userName_edittext.getText().toString() == null
				|| userName_edittext.getText().toString().equals("")) {
			Toast.makeText(StoreNewCardActivity.this, "请填写用户姓名", 0).show();
			return ret;
		} else if (carPlateNo_edittext.getText().toString() == null
				|| carPlateNo_edittext.getText().toString().equals("")) {
			Toast.makeText(StoreNewCardActivity.this, "请填写车牌号码", 0).show();
			return ret;
		} else if (model_textview.getText().toString() == null
				|| model_textview.getText().toString().equals("")) {
			Toast.makeText(StoreNewCardActivity.this, "请选择车型", 0).show();
			return ret;
		} else if (cardInfoId == -1) {
			Toast.makeText(StoreNewCardActivity.this, "请选择会员卡", 0).show();
			return ret;
		} else {

			getUserCardInfo();

			// Going back and forward with the same card does not refetch, so an edited price and
			// quantities survive.
			if (oldCardInfoId != userCardInfo.getCardInfoId()) {
				oldCardInfoId = userCardInfo.getCardInfoId();
				getStoreCardInfoDetail(userCardInfo.getCardInfoId());
			}

			memberInfo_textView.setText(userCardInfo.getCarPlateNo() + "  " + userCardInfo.getTelephone());

			ret = true;
			return ret;
		}
	}

	/**
	 * 0 shows the pick panel; any other value shows the settings panel.
	 */
	private void toggle(int i) {
		if (i == 0) {
			pick_div.setVisibility(View.VISIBLE);
			setting_div.setVisibility(View.GONE);
		} else {
			pick_div.setVisibility(View.GONE);
			setting_div.setVisibility(View.VISIBLE);
		}
	}

	List<UserCardInfoItem> userCardInfoItems;

	/**
	 * Runs without a loading dialog; on success the items are rebuilt through updateItems, which
	 * moves to the UI thread itself.
	 */
	public void getStoreCardInfoDetail(final Integer id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", id);
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "6004");

					if (hr.getRet() == 1) {
						String json = JSON.toJSONString(hr.getData());
						StoreCardInfo cardInfo = JSON.parseObject(json, StoreCardInfo.class);
						handler.obtainMessage(msgQueryStoreCardDetailOk, cardInfo).sendToTarget();

						updateItems(cardInfo);

					} else {
						handler.obtainMessage(msgQueryStoreCardDetailFail, hr.getMsg()).sendToTarget();
					}

				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					handler.obtainMessage(msgQueryStoreCardDetailFail).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(msgQueryStoreCardDetailFail, e.toString()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Fills the price, hides the item header and list for money-type cards (INVISIBLE keeps their
	 * space), copies each card item into a new UserCardInfoItem and then rebuilds the rows.
	 */
	protected void updateItems(final StoreCardInfo cardInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				price_edittext.setText(cardInfo.getSoldPrice() + "");

				if (cardInfo.getCardType() == StoreCardInfo.CardType_Money) {
					findViewById(R.id.listHeader_div).setVisibility(View.INVISIBLE);
					findViewById(R.id.items_div).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.listHeader_div).setVisibility(View.VISIBLE);
					findViewById(R.id.items_div).setVisibility(View.VISIBLE);
				}

				List<UserCardInfoItem> items = new ArrayList<UserCardInfoItem>();
				for (StoreCardInfoItem scii : cardInfo.getStoreCardInfoItems()) {
					UserCardInfoItem item = new UserCardInfoItem();
					item.setMemoInfo(scii.getMemoInfo());
					item.setName(scii.getName());
					item.setPrice(scii.getPrice());
					item.setQuantity(scii.getQuantity());
					items.add(item);
				}
				// Replacing the list drops quantities edited for the previously chosen card.
				userCardInfoItems = items;
				updateItems();
			}
		});

	}

	/**
	 * Rebuilds one row plus a divider per item; each quantity watcher writes into the same item
	 * object held in userCardInfoItems, so toSubmit sends the edited values.
	 */
	protected void updateItems() {
		items_div.removeAllViews();
		for (final UserCardInfoItem item : userCardInfoItems) {
			View v = getLayoutInflater().inflate(R.layout.activity_store_new_card_item_setting_adapter, null);
			TextView itemName_textView = (TextView) v.findViewById(R.id.itemName_textView);
			final EditText quantity_editText = (EditText) v.findViewById(R.id.quantity_editText);
			TextView price_textView = (TextView) v.findViewById(R.id.unitPrice_textView);

			itemName_textView.setText(item.getName());
			quantity_editText.setText("" + item.getQuantity());
			price_textView.setText("" + item.getPrice());

			items_div.addView(v);
			View d = getLayoutInflater().inflate(R.layout.view_dividor_h, null);
			items_div.addView(d);

			quantity_editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable v) {
					String s = v.toString();
					try {
						// An empty field counts as quantity 0.
						if (HlpUtils.isEmpty(s)) {
							item.setQuantity(0);
						} else {
							int quantity = Integer.parseInt(s);
							item.setQuantity(quantity);
						}
					} catch (NumberFormatException e) {
						// Text that does not parse as an int, such as "99999999999" which
						// overflows, is put back to the last valid quantity; that setText runs the
						// watcher again with a valid number.
						quantity_editText.setText("" + item.getQuantity());
						HlpUtils.showToast(getApplicationContext(), "输入无效");
					}
				}
			});
		}
	}

}
