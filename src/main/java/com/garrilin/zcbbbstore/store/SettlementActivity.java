/*
 * Shows one product order for settlement, lets the operator pick one of three payment-mode
 * checkboxes, one of which reveals a radio list of the member's cards, and submits the payment.
 * onCreate reads the order from the Intent and starts a background fetch of the member's cards. It
 * then builds the views, and either renders the order's items directly or first fetches the full
 * order when it arrives with an empty item list. Each network call runs on its own thread and
 * reports back through a Message code to the shared handler, which updates views on the main
 * thread. The checkbox listeners keep paidType and cardInfo in step with the visible selection,
 * and the confirm dialog reads both when sending the payment.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.FlowLayout;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettlementActivity extends Activity {
	ProductOrderInfo productOrderInfo;
	Button config_button;
	LinearLayout prepaidMode_LinearLayout;
	RelativeLayout  cashMode_relativelayout;
	RelativeLayout  posMode_relativelayout;
	LinearLayout  prepaidMode_relativealyout;
	RadioGroup group;
	/**
	 * Card chosen for payment. It is set to the first card when the list loads, updated by the
	 * card radio buttons, and cleared whenever cashMode_textview or posMode_textview is checked.
	 */
	UserCardInfo cardInfo;
	Double subtotal;
	/**
	 * Running sum of price times quantity over every rendered item. addItems only ever adds to it,
	 * so it must start at zero.
	 */
	Double totalPrice = 0.00;
	/**
	 * Prints up to three decimals and drops trailing zeros, e.g. 25.0 shows as "25" and 12.5 as
	 * "12.5".
	 */
	DecimalFormat df = new DecimalFormat("###.###");
	FlowLayout prepaidMode_flowlayout;
	TextView  totalPrice_textview;
	CheckBox  prepaidMode_checkbox;
	CheckBox  cashMode_textview;
	CheckBox  posMode_textview;
	TextView  status_textview;
	TextView  orderDate_textview;
	TextView  carPlateNo_textview;
	/**
	 * Mode sent with the order. It is 0 while cashMode_textview is checked (the default set in
	 * initView), 1 for prepaidMode_checkbox and 2 for posMode_textview. Unchecking a box does not
	 * reset it; the confirm button instead rejects the case where no box is checked.
	 */
	int paidType;
  
    List<UserCardInfo> userCardInfoList;//会员卡信息列表
    /**
     * Message codes posted by the worker threads and matched in the handler's switch; the values
     * only need to be distinct from each other.
     */
    final int msgConsumptionIOerror = 504;
    final int msgProductOrderInfoOk = 1003;
    final int msgProductOrderInfoerror = 1004;
    final int msgUserCardInfoOk = 1005;
    final int msgUserCardInfoError = 1006;
    final int msgproductOrderInfoPaidOk=1007;
    final int msgproductOrderInfoPaidError=1008;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement);
		// Joins the application's shared activity list and is removed again in onDestroy.
		ApplicationTool.getInstance().activitis.add(this);
		// Must run first: every later step reads productOrderInfo, so the Intent has to carry a
		// ProductOrderInfo under "productOrderInfo".
		getData();
		// The card list result is posted to the handler, which runs on this main thread only after
		// onCreate returns. By then initView has assigned group and prepaidMode_relativealyout,
		// which addPrepaidCardItems uses.
		findUserCardInfoByMemberId(productOrderInfo.getMemberId());
		initView();
		// An order passed without items is reloaded by id. Either path ends in addItems, which
		// fills the item rows and the total.
		if(productOrderInfo.getItems().isEmpty()){
			getProductOrderInfo(productOrderInfo.getId());
		}else{
			addItems(productOrderInfo);
		}
		
	}
   private void getData(){
	   productOrderInfo = (ProductOrderInfo) super.getIntent().getSerializableExtra("productOrderInfo");
   }
	private void initView() {
		group = (RadioGroup) findViewById(R.id.radiogroup);
		posMode_relativelayout =(RelativeLayout) findViewById(R.id.posMode_relativelayout);
		prepaidMode_relativealyout =(LinearLayout) findViewById(R.id.prepaidMode_LinearLayout);
		cashMode_relativelayout=(RelativeLayout) findViewById(R.id.cashMode_relativelayout);
		// Setting a listener, even an empty one, makes each mode row clickable.
		cashMode_relativelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		posMode_relativelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		prepaidMode_flowlayout = (FlowLayout) findViewById(R.id.prepaidMode_flowlayout);
		prepaidMode_LinearLayout = (LinearLayout) findViewById(R.id.prepaidMode_LinearLayout);
		totalPrice_textview = (TextView) findViewById(R.id.totalPrice_textview);
		prepaidMode_checkbox = (CheckBox) findViewById(R.id.prepaidMode_checkbox);
		cashMode_textview= (CheckBox) findViewById(R.id.cashMode_textview);
		posMode_textview=(CheckBox) findViewById(R.id.posMode_textview);
		carPlateNo_textview = (TextView) findViewById(R.id.carPlateNo_textview);
		status_textview = (TextView) findViewById(R.id.status_textview);
		orderDate_textview = (TextView) findViewById(R.id.orderDate_textview);
		carPlateNo_textview.setText(productOrderInfo.getCarPlateNo());
		
		
		config_button = (Button) findViewById(R.id.config_button);
		// This is set before the checkbox listeners below are attached, so it triggers none of
		// them.
		cashMode_textview.setChecked(true);
		paidType=0;
		config_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects confirmation when all three boxes are unchecked. That happens once the
				// user unchecks the selected box, since unchecking never selects another.
				if(!prepaidMode_checkbox.isChecked()&&!cashMode_textview.isChecked()&&!posMode_textview.isChecked()){
					Toast.makeText(SettlementActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}else{
					final AlertDialog.Builder builder = new AlertDialog.Builder(SettlementActivity.this);
					builder.setTitle("请确认是否结算？");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// In card mode the checked radio button's tag supplies the card; the
							// buttons' ids are their list indices, so the lookup by checked id
							// finds them inside group. When nothing is checked the lookup yields
							// null and the current cardInfo is kept. With no card at all, the
							// payment is not sent.
							if(paidType==1){
								View checked = group.findViewById(group.getCheckedRadioButtonId());
								if(checked != null){
									cardInfo = (UserCardInfo) checked.getTag();
								}
								if(cardInfo == null){
									Toast.makeText(SettlementActivity.this, "请选择会员卡", Toast.LENGTH_SHORT).show();
									return;
								}
								String s=JSON.toJSONString(productOrderInfo);
								productOrderInfo.setPaidType(paidType);
								productOrderInfo.setUserCardInfoId(cardInfo.getId());
							}
							productOrderInfo.setId(productOrderInfo.getId());
							productOrderInfo.setPaidType(paidType);
							// Submits on a worker thread; success or failure comes back to the
							// handler.
							productOrderInfoPaid(productOrderInfo);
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
			}
		});
		// Formats the order date as year-month-day with a 24-hour time down to seconds.
		String dateStr=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(productOrderInfo.getOrderDate());
		orderDate_textview.setText(dateStr);
		
		// Only statuses 1 and 0 get a label; any other value leaves the layout's text in place.
		if(productOrderInfo.getStatus()==1){
			status_textview.setText("已完成");
		}else if(productOrderInfo.getStatus()==0){
			status_textview.setText("进行中");
		}
        
        // The three listeners make the boxes act as one exclusive choice: checking one sets
        // paidType and unchecks the other two. Checking the card box shows the card radio group,
        // and unchecking it, also when another box gets checked, hides the group again.
        prepaidMode_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					group.setVisibility(View.VISIBLE);
					prepaidMode_flowlayout.setVisibility(View.VISIBLE);
					paidType=1;
					cashMode_textview.setChecked(false);
					posMode_textview.setChecked(false);
				} else {
					prepaidMode_flowlayout.setVisibility(View.GONE);
					group.setVisibility(View.GONE);
				}
			}
		});
        
        cashMode_textview.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// cardInfo is cleared so that a later switch back to card mode must take the
					// card from the checked radio button.
					cardInfo=null;
					paidType=0;
					prepaidMode_checkbox.setChecked(false);
					posMode_textview.setChecked(false);
				}
			}
		});
        
        posMode_textview.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cardInfo=null;
					paidType=2;
					prepaidMode_checkbox.setChecked(false);
					cashMode_textview.setChecked(false);
				}
			}
		});
	}
	
	 /**
		 * 增加消费项目视图
		 */
		private void addItems(ProductOrderInfo info){
			// Rows are appended below any rows already in the container and totalPrice keeps
			// accumulating, so a second call adds to what the first showed. Example: items at 12.5
			// x 2 and 8 x 1 give subtotals "25" and "8" and a total of "33".
			LinearLayout consumptionItems_linearlayout = (LinearLayout) findViewById(R.id.consumptionItems_linearlayout);
			for (int i = 0; i < info.getItems().size(); i++) {
				ProductOrderItem item = info.getItems().get(i);
				View itemView  = LayoutInflater.from(this).inflate(R.layout.activity_settlement_items, null);
				TextView itemName_textview = (TextView)itemView.findViewById(R.id.itemName_textview);
				TextView price_textview = (TextView)itemView.findViewById(R.id.price_textview);
				TextView quantity_textView = (TextView)itemView.findViewById(R.id.quantity_textView);
				TextView subtotal_textview = (TextView)itemView.findViewById(R.id.subtotal_textview);
				
				itemName_textview.setText(item.getProductInfoName());
				price_textview.setText(""+df.format(item.getPrice()));
				quantity_textView.setText("x"+item.getQuantity());
				double subtotal = item.getPrice() * item.getQuantity();
				subtotal_textview.setText(""+df.format(subtotal));
				consumptionItems_linearlayout.addView(itemView);
				totalPrice += subtotal;
			}
			totalPrice_textview .setText(""+df.format(totalPrice));
		}
		
		/**
		 * 增加会员卡视图
		 */
		private void addPrepaidCardItems(List<UserCardInfo> cardInfos) {

			// With no cards the whole card section is hidden; otherwise one radio button per card
			// is added to group.
			if (cardInfos.isEmpty()) {
				prepaidMode_relativealyout.setVisibility(View.GONE);
			} else {
				prepaidMode_relativealyout.setVisibility(View.VISIBLE);

				for (int i = 0; i < cardInfos.size(); i++) {
					UserCardInfo uc = cardInfos.get(i);
					// 程序加载布局
					final RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.activity_radiobutton, null);
					button.setText(uc.getCardInfoName());
					button.setTag(uc);
					// The list index becomes the view id, which the confirm handler uses through
					// getCheckedRadioButtonId to read the card back from the tag.
					button.setId(i);
					// The first card is preselected, becomes cardInfo and gets the highlighted
					// background. The listener below swaps backgrounds as the checked button
					// changes.
					if (i == 0) {
						button.setChecked(true);
						cardInfo = uc;
						button.setBackgroundResource(R.drawable.rectangle_yellow);
					} else {
						button.setChecked(false);
						button.setBackgroundResource(R.drawable.rectangle_border);
					}
					button.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							UserCardInfo uc = (UserCardInfo) buttonView.getTag();
							if (isChecked) {
								cardInfo = uc;
								button.setBackgroundResource(R.drawable.rectangle_yellow);
							}else{
								button.setBackgroundResource(R.drawable.rectangle_border);
							}
						}
					});
					
					group.addView(button);
				}
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}

		/*
		 * 提交结算数据
		 */
		private void productOrderInfoPaid(final ProductOrderInfo info) {
			// The dialog is indeterminate and cancelable, and it is dismissed in the finally block
			// whatever the outcome.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等", "提交数据中...", true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The order is sent with the string "2011". A ret of 1 counts as success,
						// and any other value posts hr.getMsg() as the error text.
						HttpResult hr = ApplicationTool.getInstance().bl.GetResultObject(
								info, "2011");
						if (hr.getRet() == 1) {
							handler.obtainMessage(msgproductOrderInfoPaidOk).sendToTarget();
						} else {
							handler.obtainMessage(msgproductOrderInfoPaidError,hr.getMsg()).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror)
								.sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						System.out.println(e.toString());
						handler.obtainMessage(msgproductOrderInfoPaidError,
								e.toString()).sendToTarget();
					} finally {
						progressDialog.dismiss();
					}
				}
			}).start();
		}

		
		/**
		 * 获取结算项目
		 */
		private void getProductOrderInfo(final String id) {
			final ProgressDialog progressDialog = ProgressDialog.show(this,
					"请稍等", "获取订单详情中。。。", true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> params = new HashMap<String, Object>();
						// Only the order id is sent, under the key "id", with the string "2013".
						params.put("id", id);
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetResultMap(params, "2013");
						if (hr.getRet() == 1) {
							String json = JSON.toJSONString(hr.getData());
							// The fetched order replaces productOrderInfo on this thread before
							// the OK message is posted, so addItems in the handler reads the new
							// object.
							productOrderInfo = null;
							productOrderInfo = JSON.parseObject(json,ProductOrderInfo.class);
							handler.obtainMessage(msgProductOrderInfoOk).sendToTarget();
						} else {
							handler.obtainMessage(msgProductOrderInfoerror,
									hr.getMsg()).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror)
								.sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						System.out.println(e.toString());
						handler.obtainMessage(msgProductOrderInfoerror,
								e.toString()).sendToTarget();
					} finally {
						progressDialog.dismiss();
					}
				}
			}).start();

		}
		
		public void findUserCardInfoByMemberId(final String memberId) {
			final ProgressDialog progressDialog = ProgressDialog.show(this,"请稍等", "获取可用充值卡列表。。。", true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> data = new HashMap<String, Object>();
						// Sends memberId and a fixed cardType of 1 with the string "6015". The
						// returned data is turned back into JSON and parsed as a list of
						// UserCardInfo.
						data.put("memberId", memberId);
						data.put("cardType", 1);
						HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "6015");
						if (hr.getRet() == 1) {
							String json = JSON.toJSONString(hr.getData());
							userCardInfoList = JSONArray.parseArray(json, UserCardInfo.class);
							handler.obtainMessage(msgUserCardInfoOk).sendToTarget();
						} else {
							handler.obtainMessage(msgUserCardInfoError,hr.getMsg()).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						System.out.println(e.toString());
						handler.obtainMessage(msgUserCardInfoError,
								e.toString()).sendToTarget();
					} finally {
						progressDialog.dismiss();
					}
				}
			}).start();

		}
		
		/**
		 * Runs on the main thread that created it and turns each message code into a view update
		 * or an alert. Error alerts append msg.obj's text to the dialog title.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgConsumptionIOerror:
					final AlertDialog.Builder builder = new AlertDialog.Builder(SettlementActivity.this);
					builder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							builder.create().dismiss();
						}
					});
					builder.create().show();
					break;
				case msgProductOrderInfoOk:
					addItems(productOrderInfo);
					break;
				case msgProductOrderInfoerror:
					final AlertDialog.Builder builder1 = new AlertDialog.Builder(SettlementActivity.this);
					builder1.setTitle("获取消费项目失败！" + msg.obj.toString());
					builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							builder1.create().dismiss();
						}
					});
					builder1.create().show();
					break;
				case msgUserCardInfoOk:
					addPrepaidCardItems(userCardInfoList);
					break;
				case msgUserCardInfoError:
					final AlertDialog.Builder builder2 = new AlertDialog.Builder(SettlementActivity.this);
					builder2.setTitle("获取会员卡信息列表失败！"+ msg.obj.toString());
					builder2.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							builder2.create().dismiss();
						}
					});
					builder2.create().show();
					break;
				case msgproductOrderInfoPaidOk:
					final Dialog loadingDialog=Utils.createOKDialog(SettlementActivity.this,"结算成功");
					loadingDialog.show();//显示，2000毫秒后关闭并结束页面
					// The Timer is cancelled from inside its own task, so it ends after its single
					// run.
					final Timer timer = new Timer();
				    TimerTask task = new TimerTask(){
				    	public void run() {
				                             loadingDialog.dismiss();
				                             timer.cancel();
				                             SettlementActivity.this.finish();
				           }
				     };
				     timer.schedule(task, 2000);
					break;
				case msgproductOrderInfoPaidError:
					final AlertDialog.Builder builder3 = new AlertDialog.Builder(SettlementActivity.this);
					builder3.setTitle("结算失败！" + msg.obj.toString());
					builder3.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							builder3.create().dismiss();
						}
					});
					builder3.create().show();
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Leaves the shared activity list joined in onCreate.
		 */
		protected void onDestroy() {
			super.onDestroy();
			ApplicationTool.getInstance().activitis.remove(this);			
		}	
}
