/*
 * Shows the order confirmation screen for receiving a car. It lets staff adjust each item's unit
 * price, quantity and assigned technicians before submitting the order. Order data comes either
 * straight from intent extras or from a server query by order id. Every network call runs on its
 * own thread and reports back through the handler by message code, and the handler builds the
 * views once order data arrives. initView must run before calculateTotalPrice, because it creates
 * the adapter and the total label that the total is read from and written to. The technician list
 * is loaded once at creation and handed to one shared TechnicianAdapter each time the picker
 * dialog opens.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.ResizeListView;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 接车订单确认页面
 */

public class ReceiveCarOrderConfirmationActivity2 extends Activity {
	// -----------控件
		Button submit_button;//提交
		ResizeListView info_listview;//订单列表
		TextView typeName2_textview;//产品名称
		TextView price_textview;//单价
		EditText price2_edittext,number_edittext;
		LinearLayout minus_linearlayout , add_linearlayout;//减量 +  增量
		TextView subtotal_textview;//小计
		TextView totalprices_textview;//总计价格
		Button modificationOrder_button;//修改订单
		
		// -----------Adapter
		StoreCardInfoAdapter adapter;
		/**
		 * Replaced wholesale on the worker thread in getAllTechnician, then read on the UI thread
		 * only after msgQueryTechnicianOk arrives.
		 */
		List<StoreUserInfo> allNamesList = new ArrayList<StoreUserInfo>();
		
		//----------dialog
		GridView g;
		/**
		 * Stays null until the technician query succeeds; if the picker opens before then, the
		 * adapter's getCount returns 0 and the grid is empty.
		 */
		List<String> name;//所有员工名称
		/**
		 * After OK in the picker this is the very list object returned by getTechnicianNames, so
		 * clearing the adapter's names right afterwards empties it too; the joined string is built
		 * before that clear.
		 */
		List<String> technicianName = new ArrayList<String>();//已选中的员工
		
		// ----------Model
		DecimalFormat df = new DecimalFormat("###.##");
		/**
		 * getData overwrites this default instance with the intent extra on the direct path, which
		 * may then be null.
		 */
		ProductOrderInfo productOrderInfo2save = new ProductOrderInfo();//接车单子 -- 在店时点击接车
		ProductOrderInfo productOrderInfoHasSave;//已保存过的在店订单
		UserCarInfo userCarInfo;//会员
		/**
		 * Only its nullness is tested, in the modify-order button; the initial empty string is
		 * replaced by the intent extra in getData.
		 */
		String isNewCar = "";//是否是新车  isNewCar 为null ： 老车   不为null : 新车
		// ---------------
		final int msgConsumptionIOerror = 504;
		/**
		 * Despite the names, msgQueryOk and msgQueryerror carry the result of submitting the order
		 * in SaveProductOrderInfo.
		 */
		final int msgQueryOk = 1001;
		final int msgQueryerror = 1002;
		final int msgQueryProductInfoOk = 1003;
		final int msgQueryProductInfoError = 1004;
		final int msgQueryTechnicianOk =1005;
		final int msgQueryTechnicianError =1006;
		
		/**
		 * One adapter instance serves every picker dialog; showDialog resets its lists before each
		 * use.
		 */
		TechnicianAdapter t = new TechnicianAdapter(this);
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_connect_car_order_confirmation);
			// Registered in the application-wide activity list and removed again in onDestroy.
			ApplicationTool.getInstance().activitis.add(this);
			// Both loads run on separate threads, so the technician names may arrive before or
			// after the order data.
			getData();
			getAllTechnician();
		}
		
		private void getData(){
			Intent intent = super.getIntent();
			isNewCar = (String) intent.getSerializableExtra("isNewCar");
			
			ProductOrderInfo productOrderInfo = (ProductOrderInfo) intent.getSerializableExtra("productOrderInfo");//有单子Id
			// An order id in the extras means the full order must be fetched first; the views are
			// built only when msgQueryProductInfoOk arrives.
			if(productOrderInfo != null){   //在店时进入 -- 接车完善信息界面中存在
				getDetailProductionInfo(productOrderInfo);//查询单子信息
			}else{//在店时进入 -- 接车完善信息界面不存在
				// On this path the views are built immediately from the extras. initView needs
				// either userCarInfo or productOrderInfoHasSave to be present.
				productOrderInfo2save = (ProductOrderInfo) intent.getSerializableExtra("productOrderInfo2save");//勾选的产品列表
				productOrderInfoHasSave = (ProductOrderInfo) intent.getSerializableExtra("productOrderInfoHasSave");//已有单子
				userCarInfo = (UserCarInfo) intent.getSerializableExtra("userCarInfo");
				initView();
				calculateTotalPrice();
			}
		
		}
		
		/**
		 * Fetches the order by id on a worker thread. It posts the parsed order on success, and
		 * otherwise posts the server message or the exception text.
		 */
		private void getDetailProductionInfo(final ProductOrderInfo productOrderInfo){
			//      查询单子信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", productOrderInfo.getId());
					try {
						HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(
								map, "2013");
						if (hr.getRet() == 1) {
							// The data is serialized back to JSON and reparsed to turn the generic
							// result into a typed ProductOrderInfo.
							String aa = JSON.toJSONString(hr.getData());
							ProductOrderInfo productOrderInfo = JSON.parseObject(aa,
									ProductOrderInfo.class);
							handler.obtainMessage(msgQueryProductInfoOk,productOrderInfo).sendToTarget();
						} else {
							handler.obtainMessage(msgQueryProductInfoError,hr.getMsg()).sendToTarget();
						}
					} catch (Exception e) {
						handler.obtainMessage(msgQueryProductInfoError, e.toString()).sendToTarget();
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		/** 查询所有技师 */
		private void getAllTechnician() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("onlyBaseInfo", "1");
					HttpResult hr = null;
					try {
						hr = ApplicationTool.getInstance().bl.GetResultMap(
								map, "1035");
						if (hr.getRet() == 1) {
							String aa = JSON.toJSONString(hr.getData());
							allNamesList = JSON.parseArray(aa,
									StoreUserInfo.class);
							handler.obtainMessage(msgQueryTechnicianOk).sendToTarget();
						} else {
							handler.obtainMessage(msgQueryTechnicianError, hr.getMsg()).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
						e.printStackTrace();
					} catch(Exception e){
						// hr is still null if GetResultMap itself threw, so the exception text is
						// used instead.
						handler.obtainMessage(msgQueryTechnicianError, hr != null ? hr.getMsg() : e.toString()).sendToTarget();
						e.printStackTrace();
					}
				}
			}).start();
		}
	
		/**
		 * The handler is created with the activity on the main thread, so every case below runs on
		 * the UI thread and may touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case msgConsumptionIOerror:
					AlertDialog.Builder builder21 = new AlertDialog.Builder(ReceiveCarOrderConfirmationActivity2.this);
			        builder21.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
			        builder21.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	builder21.create().dismiss();
			            }
			        });
			        builder21.create().show();
					break;
					
				// On success the order list screen starts at once, and a Timer closes the success
				// dialog and finishes this activity after 2000 ms. A null returned order does
				// nothing.
				case msgQueryOk://订单提交成功
					ProductOrderInfo productOrderInfo = (ProductOrderInfo) msg.obj;
					if (productOrderInfo != null) {
						final Dialog createLoadingDialog = Utils
								.createOKDialog(
										ReceiveCarOrderConfirmationActivity2.this,
										"提交订单成功");
						createLoadingDialog.show();
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								createLoadingDialog.dismiss();
								timer.cancel();
								finish();
							}
						};
						timer.schedule(task, 2000);
						Intent intent = new Intent(
								ReceiveCarOrderConfirmationActivity2.this,
								ReceiveCarOrderListActivity.class);
						startActivity(intent);
					}
					break;
				case msgQueryerror:
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ReceiveCarOrderConfirmationActivity2.this);
			        builder1.setTitle("提交订单失败：" + msg.obj.toString());
			        builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	builder1.create().dismiss();
			            }
			        });
			        builder1.create().show();
					break; 
					
				// The fetched order becomes the saved order, and productOrderInfo2save keeps its
				// default instance on this path.
				case msgQueryProductInfoOk:
					productOrderInfoHasSave = (ProductOrderInfo) msg.obj;
					initView();
					calculateTotalPrice();
					break;
				// Confirming this error closes the screen, since there is no order to show.
				case msgQueryProductInfoError:
					AlertDialog.Builder builder3 = new AlertDialog.Builder(ReceiveCarOrderConfirmationActivity2.this);
			        builder3.setTitle("查询订单失败：" + String.valueOf(msg.obj));
			        builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	finish();
			            }
			        });
			        builder3.create().show();
					break;
				// Keeps the user names in server order, and the picker grid shows them in that
				// order.
				case msgQueryTechnicianOk:
					name = new ArrayList<String>();
					for (int i = 0; i < allNamesList.size(); i++) {
						name.add(allNamesList.get(i).getUserName());
					}
					break;
				case msgQueryTechnicianError:
					break;
				}
			}
		};
		
		/**
		 * When userCarInfo is null, member details are read from productOrderInfoHasSave, so it
		 * must not be null then.
		 */
		private void initView(){
			// ------提交按钮
			submit_button = (Button) findViewById(R.id.submit_button);
			// Submission runs only after the staff member confirms in a dialog.
			submit_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveCarOrderConfirmationActivity2.this);
			        builder.setTitle("请确认是否提交订单？");
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	 SaveProductOrderInfo();
			            }
			        });
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	builder.create().dismiss();
			            }
			        });
			        builder.create().show();
				}
			});
			// ------总计价格
			totalprices_textview = (TextView) findViewById(R.id.totalprices_textview);
			// ------修改订单
			modificationOrder_button = (Button) findViewById(R.id.modificationOrder_button);
			modificationOrder_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// A non-null flag sends the user back to the new-car screen, otherwise to the
					// existing-car screen; the current order objects travel in the extras.
					if(isNewCar != null){
						intent = new Intent(ReceiveCarOrderConfirmationActivity2.this,NewConnectCarActivity.class);
					}else{
						intent = new Intent(ReceiveCarOrderConfirmationActivity2.this,ReceiveCarActivity2.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("productOrderInfo2save", productOrderInfo2save);
					bundle.putSerializable("productOrderInfoHasSave", productOrderInfoHasSave);
					bundle.putSerializable("userCarInfo", userCarInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			// -----会员信息：姓名 + 手机号
			TextView memberName_textview = (TextView) findViewById(R.id.memberName_textview);//会员名
			TextView memberTelephone_textview = (TextView) findViewById(R.id.memberTelephone_textview);//手机号
			TextView myCarPlateNo_textview = (TextView) findViewById(R.id.myCarPlateNo_textview);//车牌号
			if(userCarInfo != null){//从会员车辆里来的
				memberName_textview.setText(userCarInfo.getMemberName());
				memberTelephone_textview.setText(userCarInfo.getMemberTelephone());
				myCarPlateNo_textview.setText(userCarInfo.getMyCarPlateNo());
			}else{//从在店里面来的，已保存过订单信息
				memberName_textview.setText(productOrderInfoHasSave.getMemberName());
				memberTelephone_textview.setText(productOrderInfoHasSave.getMemberPhone());
				myCarPlateNo_textview.setText(productOrderInfoHasSave.getCarPlateNo());
			}
			
			// ------订单列表
			info_listview = (ResizeListView) findViewById(R.id.info_listview);
			adapter = new StoreCardInfoAdapter(this);
			// New items come first, then the items already saved, and the adapter keeps this list
			// as the source for rows and totals.
			List<ProductOrderItem> list = new ArrayList<ProductOrderItem>();
			if(productOrderInfo2save != null){
				list.addAll(productOrderInfo2save.getItems());
			}
			if(productOrderInfoHasSave != null){
				list.addAll(productOrderInfoHasSave.getItems());
			}
			adapter.items = list;
			info_listview.setAdapter(adapter);
		}
		
		/**
		 * Builds the order to submit and posts it on a worker thread. For a saved order, it works
		 * on a JSON deep copy so appending the new items leaves productOrderInfoHasSave unchanged.
		 * Otherwise it copies the member fields from userCarInfo into the new order. The outcome
		 * reaches the handler as msgQueryOk, msgQueryerror or the network code.
		 */
		private void SaveProductOrderInfo(){
			final ProductOrderInfo p;
			if(productOrderInfoHasSave != null){
				// The copy is serialized now, so it carries the prices and quantities as edited on
				// this screen.
				p = JSON.parseObject(JSON.toJSONString(productOrderInfoHasSave), ProductOrderInfo.class);
				if(productOrderInfo2save != null){
					p.getItems().addAll(productOrderInfo2save.getItems());
				}
			}else{
				// This branch needs userCarInfo to be non-null.
				productOrderInfo2save.setMemberId(userCarInfo.getMemberId());
				productOrderInfo2save.setMemberName(userCarInfo.getMemberName());
				productOrderInfo2save.setMemberPhone(userCarInfo.getMemberTelephone());
				productOrderInfo2save.setCarPlateNo(userCarInfo.getMyCarPlateNo());
				p = productOrderInfo2save;
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						JSON.toJSONString(p);
						HttpResult hr = ApplicationTool.getInstance().bl.GetResultObject(p, "2010");
						if(hr.getRet() == 1){
							String aa2 = JSON.toJSONString(hr.getData());
							ProductOrderInfo productOrderInfo = JSON.parseObject(aa2,ProductOrderInfo.class);
							handler.obtainMessage(msgQueryOk, productOrderInfo).sendToTarget();
						}else{
							handler.obtainMessage(msgQueryerror, hr.getMsg()).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						System.out.println(e.toString());
						handler.obtainMessage(msgQueryerror, e.toString()).sendToTarget();
					}
				}
			}).start();
		}
		
		//设置负责技师
		public void showDialog(List<String> na,
				final TextView technician_textview,
				final ProductOrderItem productOrderItem) {
			// Opens the technician picker for one order item; na holds the names already assigned
			// to that item, so they show as checked.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					ReceiveCarOrderConfirmationActivity2.this).inflate(
					R.layout.activity_dialog, null);
			final Dialog dialog = new AlertDialog.Builder(
					ReceiveCarOrderConfirmationActivity2.this).create();
			dialog.show();
			// The custom layout is set after show(), because the AlertDialog installs its own
			// content when it is shown.
			dialog.getWindow().setContentView(layout);
			g = (GridView) layout.findViewById(R.id.gridview);
			t.name = name;
			t.checkName = na;
			// Clearing the selection keeps a previous item's picks from carrying over into this
			// one.
			t.names.clear();
			g.setAdapter(t);

			// 确定
			Button btnOK = (Button) layout.findViewById(R.id.ok_button);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Several picks are joined with a comma after each name, e.g. ["A","B"] gives
					// "A,B,", while one pick gives "A" and none gives "". String.split later drops
					// the trailing empty piece, so "A,B," splits back to ["A","B"].
					String a = "";
					technicianName = t.getTechnicianNames();
					if (technicianName.size() > 0) {
						if (technicianName.size() > 1) {
							for (int i = 0; i < technicianName.size(); i++) {
								a += technicianName.get(i) + ",";
							}
						} else {
							a = technicianName.get(0);
						}
					}

					productOrderItem.setOperatorName(a == null ? "" : a);
					technician_textview.setText(a);
					dialog.dismiss();
					t.names.clear();
				}
			});
			// 返回
			Button btnClose = (Button) layout.findViewById(R.id.back_button);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		//计算总金额
		private void calculateTotalPrice(){
			// Sums quantity × price over the adapter items, e.g. 2 × 30 + 1 × 15.5 = 75.5, and
			// shows "75.5". A null list leaves the label unchanged.
			List<ProductOrderItem> list = adapter.items;
			if(list != null){
				double totalPrice = 0;
				for(ProductOrderItem item:list){
					totalPrice += item.getQuantity() * item.getPrice();
				}
				totalprices_textview.setText(df.format(totalPrice));
			}
		}
		
		 @Override
		    protected void onDestroy() {
		        super.onDestroy();
		        ApplicationTool.getInstance().activitis.remove(this);
		    }

	/**
	 * Each row edits its ProductOrderItem in place, so the total and the submitted order read the
	 * changed values.
	 */
	public class StoreCardInfoAdapter extends BaseAdapter {
		private List<ProductOrderItem> items;
		/**
		 * Position of the price field last touched, taken from its tag; -1 means none.
		 */
		private int index = -1;
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		private Context context;

		public StoreCardInfoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return (position > -1 && items != null && position < items.size()) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row's state
			// is read back entirely from its item.
			View view = getLayoutInflater().inflate(R.layout.activity_connect_car_order_confirmation_items, null);
			final TextView typeName2_textview = (TextView)view.findViewById(R.id.typeName2_textview);
			TextView price_textview = (TextView)view.findViewById(R.id.price_textview);
			final EditText price2_edittext = (EditText) view.findViewById(R.id.price2_edittext);
			final TextView number_edittext = (TextView)view.findViewById(R.id.number_edittext);// ---数量(商品数量输入框&已使用次数)
			LinearLayout minus_linearlayout = (LinearLayout)view.findViewById(R.id.minus_linearlayout);
			LinearLayout add_linearlayout = (LinearLayout)view.findViewById(R.id.add_linearlayout);
			final TextView subtotal_textview= (TextView)view.findViewById(R.id.subtotal_textview);// ---小计
			Button technician_button = (Button)view.findViewById(R.id.technician_button);
			final TextView technician_textview = (TextView)view.findViewById(R.id.technician_textview);
			final TextView iscard = (TextView)view.findViewById(R.id.iscard_textview);
			// poi is the same object as items.get(position), so changes made through either one
			// show in both.
			final ProductOrderItem poi = items.get(position);
			JSON.toJSONString(poi);
			double price = (poi.getQuantity() * poi.getPrice());
			subtotal_textview.setText("" + df.format(price));
			// The raw double is shown, e.g. 30.0 appears as "30.0" here while the subtotal shows
			// "30".
			price2_edittext.setText(""+poi.getPrice());//单价
			technician_button.setOnClickListener(new OnClickListener() {//选择技师
				@Override
				public void onClick(View v) {
					List<String> na = new ArrayList<String>();
					String a = poi.getOperatorName();
					if(a != null ){
						String[] stringArr = a.split(",");
						for(int i = 0;i<stringArr.length;i++){
							na.add(stringArr[i]);
						}
					}
					showDialog(na,technician_textview,poi);
				}
			});
			// ----------------
			price2_edittext.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
						// 小数点的限定输入只接受两位
						if (s.toString().contains(".")
								&& s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString()
									.subSequence(0, s.toString().indexOf(".") + 3);
							price2_edittext.setText(s);
							price2_edittext.setSelection(s.length());
						}
						// 第一位输入小数点的情况下将其转换为 0, 
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0" + s;
							price2_edittext.setText(s);
							price2_edittext.setSelection(2);
						}
						//对输入0的情况的判断
						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								price2_edittext.setText(s.subSequence(0, 1));
								price2_edittext.setSelection(1);
								return;
							}
						}
				}
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				public void afterTextChanged(Editable s) {		
				}
			});
			// ----------------
			price2_edittext.setTag(position);
			price2_edittext.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The position is recorded only on finger-up, and returning false lets the
					// EditText still handle the touch.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = (Integer) v.getTag();
						price2_edittext.setSelection(
								price2_edittext.getText().length());
					}
					return false;
				}
			});
			if (index == position) {   
				price2_edittext.requestFocus();
				price2_edittext.setSelection(price2_edittext.getText().length());
			}
			price2_edittext.clearFocus();
			price2_edittext.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Done commits the typed price, with empty text read as 0, then rebuilds the
					// rows so each subtotal is redrawn, and finally recomputes the total.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						//隐藏输入法
						InputMethodManager imm = (InputMethodManager) ReceiveCarOrderConfirmationActivity2.this
								.getSystemService(INPUT_METHOD_SERVICE);  
		                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

						String p = price2_edittext.getText().toString();
						if(p.equals("")){
							p = "0";
						}
						Double pr = Double.parseDouble(p);
						items.get(position).setPrice(pr);
						adapter.notifyDataSetChanged();
						calculateTotalPrice();
						return true;
					}
					return false;
				}
			});
			
			price2_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus commits the price the same way, so a price is kept even without
					// pressing Done.
					if(!price2_edittext.hasFocus()){
						String p = price2_edittext.getText().toString();
						if(p.equals("")){
							p = "0";
						}
						Double pr = Double.parseDouble(p);
						items.get(position).setPrice(pr);
						adapter.notifyDataSetChanged();
						calculateTotalPrice();
					}
				}
			});
			
			final TextView num = number_edittext;
			minus_linearlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = poi.getQuantity();
					// The quantity never drops below 0: 1 goes to 0, and at 0 the click does
					// nothing. Only this row and the total are refreshed, not the whole list.
					if(count >=1){
						--count;
						poi.setQuantity(count);
						num.setText(""+count);
						double price = (poi.getQuantity() * poi.getPrice());
						subtotal_textview.setText(df.format(price));
						calculateTotalPrice();
					}
				}
			});

			// There is no upper limit; the row's subtotal, quantity label and the grand total are
			// refreshed without rebuilding the list.
			add_linearlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductOrderItem item = poi;
					Integer quantity = items.get(position).getQuantity();
					items.get(position).setQuantity(quantity + 1);
					double price = (poi.getQuantity() * poi.getPrice());
					subtotal_textview.setText(df.format(price));
					num.setText("" + item.getQuantity());
					calculateTotalPrice();
				}
			});
			technician_textview.setText(poi.getOperatorName());
			//若选择了会员卡激活 则不允许再输入单价
			if(poi.getUserCardItemId() != null){
				if(!poi.getUserCardItemId().equals("")){
					price2_edittext.setEnabled(false);
					iscard.setVisibility(View.VISIBLE);
				}
			}else{
				price2_edittext.setEnabled(true);
				iscard.setVisibility(View.GONE);
			}
			typeName2_textview.setText(""+poi.getProductInfoName());
			price_textview.setText(""+poi.getPrice());
			number_edittext.setText(""+poi.getQuantity());
			return view;
		}
	}
	
	/**
	 * Shows every technician as a checkbox in the picker grid. names collects the names that are
	 * currently checked, with no duplicates, and getTechnicianNames hands that same list to the OK
	 * handler.
	 */
	class TechnicianAdapter extends BaseAdapter {
		private int clickTemp = -1;
		private Context context;

		private List<String> checkName;
		private List<String> name;
		List<String> names = new ArrayList<String>();

		@Override
		public int getCount() {
			return name != null ? name.size() : 0;
		}

		public TechnicianAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return (position > -1 && name != null && position < name.size()) ? name.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		/** 获取已选中的技师 */
		public List<String> getTechnicianNames() {
			return names;
		}

		public void setTechnicianName(String technicianName) {
			// contains() stops duplicates when a row is rebuilt and checked again.
			if (!names.contains(technicianName)) {
				names.add(technicianName);
			}
		}

		public void removeTechnicianName(String technicianName) {
			names.remove(technicianName);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final String technicianName = name.get(position);
			View view = getLayoutInflater().inflate(R.layout.activity_technician_item, null);
			final CheckBox technicianNameCB = (CheckBox) view.findViewById(com.kernal.smartvision.R.id.checkbox);
			view.setTag(technicianNameCB);
			// The listener is set before the pre-check below, so already assigned technicians are
			// also added to names. Pressing OK without touching anything keeps them.
			technicianNameCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						setTechnicianName(technicianName);// 数据存储
						technicianNameCB.setBackgroundResource(R.drawable.rectangle_yellow);
					} else {
						removeTechnicianName(technicianName);
						technicianNameCB.setBackgroundResource(R.drawable.rectangle_border);
					}
				}
			});

			// 勾选已分配的技师
			if(checkName != null) {
				for (int i = 0; i < checkName.size(); i++) {
					if (checkName.get(i).equals(technicianName)) {
						technicianNameCB.setChecked(true);
						technicianNameCB.setBackgroundResource(R.drawable.rectangle_yellow);
					}
				}
			}

			technicianNameCB.setText(technicianName);
			return view;
		}
	}
}
