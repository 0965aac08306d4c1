/*
 * Lets a store clerk record a purchase paid from a customer's card balance: it shows the card
 * passed in the intent, collects one or more item rows with a name and an amount, and submits
 * them. onCreate must run getDate, initView and setDate in that order, because setDate reads both
 * the card and the views that the first two prepare. The confirm button checks every row in
 * viewList, adds up the amounts and compares the total with the card's remaining balance before it
 * asks for confirmation. On confirmation the rows are turned into a UserCardUseInfo that is sent
 * on a background thread, and the thread reports its outcome to the handler as a message code.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.garrilin.zcbbbstore.model.UserCardUseInfo;
import com.garrilin.zcbbbstore.model.UserCardUseInfoItem;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreRechargeCardInfoActivity extends Activity {

	
    Button back_button;
	UserCardInfo cardInfo;
	TextView cardMoney_textview;
	TextView cardType_textview;
	TextView name_textview;
	TextView phone_textview;
	TextView cardNo_textview;
	TextView cardName_textview;
	EditText plateNum_textview;
	LinearLayout ont_item;
	LinearLayout list_lineartlayout;
	Button additem_button;
	Button confirm_button;
	ListView cardInfos_listview;
	 /**
	  * Holds the item rows that the confirm button reads, in on-screen order; the first row is
	  * added in initView and each added row is appended, and a row's delete button takes it out
	  * again.
	  */
	 ArrayList<View> viewList = new ArrayList<View>();  	//记录增加的list中view的集合
	 
	Button delitem_button;
	EditText money_textview1;
	EditText money_textview;
	View line2;
	
	/**
	 * Message codes sent from the submit thread to the handler; for msgConsumptionerror, msg.obj
	 * carries the text to show.
	 */
	final int msgConsumptionOk = 1002;
	final int msgConsumptionIOerror = 504;
	final int msgConsumptionerror = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_recharge_card_info);
		// Registered here and removed in onDestroy so the shared activity list only holds live
		// screens.
		ApplicationTool.getInstance().activitis.add(this);
		
		getDate();
		initView();
		setDate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
	
	private void getDate(){
		// setDate dereferences cardInfo right away, so the intent must carry a "card" extra.
		cardInfo=(UserCardInfo) super.getIntent().getSerializableExtra("card");
	}
	
	private void initView(){
		money_textview=(EditText) findViewById(R.id.money_textview);
		// Cleans the first row's amount as it is typed; for example "12.345" has its dot at index
		// 2 and 6-1-2=3 decimals, so it becomes subSequence(0,5), "12.34".
		money_textview.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//小数点后最多两位
				if (s.toString().contains(".")) {
		            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
		                s = s.toString().subSequence(0,
		                        s.toString().indexOf(".") + 3);
		                money_textview.setText(s);
		                money_textview.setSelection(s.length());
		            }
				}
		        // A lone "." becomes "0." with the cursor after the dot.
		        if (s.toString().trim().substring(0).equals(".")) {
		            s = "0" + s;
		            money_textview.setText(s);
		            money_textview.setSelection(2);
		        }
		        // A leading zero may only be followed by a dot, so "05" is cut back to "0".
		        if (s.toString().startsWith("0")
		                && s.toString().trim().length() > 1) {
		                if (!s.toString().substring(1, 2).equals(".")) {
		                	money_textview.setText(s.subSequence(0, 1));
		                	money_textview.setSelection(1);
		                    return;
		                }
		        }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		ont_item=(LinearLayout) findViewById(R.id.ont_item);//第一个布局
		list_lineartlayout=(LinearLayout) findViewById(R.id.list_lineartlayout);//项目名称的布局的布局
		delitem_button=(Button) findViewById(R.id.delitem_button);//删除item按钮
		delitem_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the row from viewList as well keeps the confirm button from checking a
				// row that is no longer shown.
				list_lineartlayout.removeView(ont_item);
				viewList.remove(ont_item);
				line2.setVisibility(View.GONE);
			}
		});
		line2=findViewById(R.id.line2);
		additem_button=(Button) findViewById(R.id.additem_button);//增加item的按钮
		confirm_button=(Button) findViewById(R.id.confirm_button);
		back_button=(Button) findViewById(R.id.back_button);
		cardMoney_textview=(TextView) findViewById(R.id.cardMoney_textview);
		cardType_textview=(TextView) findViewById(R.id.cardType_textview);
		name_textview=(TextView) findViewById(R.id.name_textview);
		phone_textview=(TextView) findViewById(R.id.phone_textview);
		cardNo_textview=(TextView) findViewById(R.id.cardNo_textview);
		cardName_textview=(TextView) findViewById(R.id.cardName_textview);
		plateNum_textview=(EditText) findViewById(R.id.plateNum_textview);
		// The first row is tracked like any added row, so the confirm loop reads its fields in the
		// same way.
		viewList.add(ont_item);
		additem_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each added row gets its own amount watcher and its own delete button, which
				// finds its row through the tag set below.
				View twoItemView = LayoutInflater.from(StoreRechargeCardInfoActivity.this).inflate(R.layout.activity_remaining_store_card_info_item, null);
				Button delitem_button=(Button) twoItemView.findViewById(R.id.delitem_button);//删除item按钮
				final EditText money_textview1=(EditText) twoItemView.findViewById(R.id.money_textview);
				
				money_textview1.addTextChangedListener(new TextWatcher() {			
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						//小数点后最多两位
						if (s.toString().contains(".")) {
				            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				                s = s.toString().subSequence(0,
				                        s.toString().indexOf(".") + 3);
				                money_textview1.setText(s);
				                money_textview1.setSelection(s.length());
				            }
						}
				        if (s.toString().trim().substring(0).equals(".")) {
				            s = "0" + s;
				            money_textview1.setText(s);
				            money_textview1.setSelection(2);
				        }
				        if (s.toString().startsWith("0")
				                && s.toString().trim().length() > 1) {
				                if (!s.toString().substring(1, 2).equals(".")) {
				                	money_textview1.setText(s.subSequence(0, 1));
				                	money_textview1.setSelection(1);
				                    return;
				                }
				        }
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {}
					@Override
					public void afterTextChanged(Editable s) {}
				});
				// The tag links the button to its own row, so the shared click handler removes the
				// right view.
				delitem_button.setTag(twoItemView);
				delitem_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View myview = (View) v.getTag();
						list_lineartlayout.removeView(myview);
						viewList.remove(myview);
					}
				});
				// The row is added to the layout and to viewList together, so what is shown and
				// what is submitted stay in step.
				list_lineartlayout.addView(twoItemView);
				viewList.add(twoItemView);
			}
		});
	}
	
	private void setDate(){
		cardMoney_textview.setText(""+cardInfo.getRemainMoney());
		// Card type 0 shows the per-visit card label; any other value shows the stored-value card
		// label.
		cardType_textview.setText(((cardInfo.getCardType()==0)?"次卡":"充值卡"));
		name_textview.setText(cardInfo.getUserName());
		phone_textview.setText(cardInfo.getTelephone());
		cardNo_textview.setText(cardInfo.getCardSn());
		cardName_textview.setText(cardInfo.getCardInfoName());

		plateNum_textview.setText(cardInfo.getCarPlateNo());
		
		//输入框文字大小强制变大写
		plateNum_textview.addTextChangedListener(new TextWatcher() {
			// Forces the plate number to upper case.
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
				// The watcher removes itself before setText and adds itself back afterwards;
				// without that, setText would call afterTextChanged again and again.
				plateNum_textview.removeTextChangedListener(this);
				plateNum_textview.setText(s.toString().toUpperCase());
				plateNum_textview.setSelection(s.toString().length());
				plateNum_textview.addTextChangedListener(this);
			}
		});
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText projectName_textview;
				EditText money_textview;
				// When every row has been deleted, the else branch only shows a toast and nothing
				// is sent.
				if (viewList.size() != 0) {
					Double money = (double) 0;
					boolean iszear = false;
					// Checks each row for an empty name or amount and stops at the first one with
					// a toast; otherwise it adds the amount to the total.
					for (int i = 0; i < viewList.size(); i++) {
						projectName_textview = (EditText) 
								viewList.get(i).findViewById(R.id.projectName_textview);
						money_textview = (EditText) 
								viewList.get(i).findViewById(R.id.money_textview);
						if(projectName_textview.getText().toString().equals("")){
							Toast.makeText(StoreRechargeCardInfoActivity.this,"消费项目不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						if(money_textview.getText().toString().equals("")){
							Toast.makeText(StoreRechargeCardInfoActivity.this, "消费金额不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						// The zero flag is set only when the text is exactly "0", and it only
						// changes the dialog title.
						if( money_textview.getText().toString().equals("0")){
							iszear=true;
						}
						Double m = Double.parseDouble(money_textview.getText().toString());
						money=money+m;
					}
					// An empty balance is reported before the total is compared; for example, rows
					// of 30 and 20.5 give 50.5, which is rejected against a balance of 40 and
					// accepted against one of 60.
					if(cardInfo.getRemainMoney()==0){
						Toast.makeText(StoreRechargeCardInfoActivity.this, "呃，亲，您的卡没钱了，请充值", Toast.LENGTH_SHORT).show();
					}else if(money > cardInfo.getRemainMoney()){
						Toast.makeText(StoreRechargeCardInfoActivity.this, "呃，亲，您的余额不够本次消费，请充值", Toast.LENGTH_SHORT).show();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(StoreRechargeCardInfoActivity.this);
						if(iszear){
							builder.setTitle("您的消费金额中有包含0元，请确认是否已完成本次服务？");
						}else{
							builder.setTitle("请确认是否已完成本次服务？");
						}
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								EditText projectName_textview;
								EditText money_textview;
								// The item list is cleared and filled again from the rows, so
								// pressing confirm more than once does not add the same items
								// twice.
								userCardUseInfoItemList.clear();
								for (int i = 0; i < viewList.size(); i++) {
									projectName_textview = (EditText) 
											viewList.get(i).findViewById(R.id.projectName_textview);
									money_textview = (EditText) 
											viewList.get(i).findViewById(R.id.money_textview);
									if(projectName_textview.getText().toString().equals("")){
										Toast.makeText(StoreRechargeCardInfoActivity.this,"消费项目不能为空", Toast.LENGTH_SHORT).show();
										return;
									}
									if(money_textview.getText().toString().equals("")){
										Toast.makeText(StoreRechargeCardInfoActivity.this, "消费金额不能为空", Toast.LENGTH_SHORT).show();
										return;
									}
									
									UserCardUseInfoItem userCardUseInfoItem = new UserCardUseInfoItem();
									userCardUseInfoItem.setName(projectName_textview.getText().toString());
									userCardUseInfoItem.setUsedMoney(Double.parseDouble(money_textview.getText().toString()));
									userCardUseInfoItemList.add(userCardUseInfoItem);
								}
								
								// Copies each item into a new list and fills the card header
								// fields; the header setters run on every pass with the same
								// values, so the last pass leaves the same result.
								List<UserCardUseInfoItem> cardUseInfoItems = new ArrayList<UserCardUseInfoItem>();
								UserCardUseInfo cardUseInfo = new UserCardUseInfo();
								
								for(int i = 0;i<userCardUseInfoItemList.size();i++){
									UserCardUseInfoItem userCardUseInfoItem = userCardUseInfoItemList.get(i);
									UserCardUseInfoItem newcardUseInfoItem = new UserCardUseInfoItem();
									
									newcardUseInfoItem.setUsedMoney(userCardUseInfoItem.getUsedMoney());
									newcardUseInfoItem.setName(userCardUseInfoItem.getName());
									cardUseInfoItems.add(newcardUseInfoItem);
									
									cardUseInfo.setStoreId(cardInfo.getStoreId());
									cardUseInfo.setUserCardInfoId(cardInfo.getId());
									cardUseInfo.setCardSn(cardInfo.getCardSn());
									cardUseInfo.setCarPlateNo(plateNum_textview.getText().toString());
									cardUseInfo.setUserCardUseInfoItems(cardUseInfoItems);
								}
								// Only reached when every row has a name and an amount, so the
								// request holds at least one item.
								addUserCardUseInfo(cardUseInfo);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								builder.create().dismiss();
							}
						});
						builder.create().show();
					}
					
				} else {
					
					Toast.makeText(StoreRechargeCardInfoActivity.this, "至少有一项消费", Toast.LENGTH_SHORT).show();
				}
			}
		});
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Working list that the confirm dialog fills from the rows before it is copied into the
	 * request.
	 */
	List<UserCardUseInfoItem> userCardUseInfoItemList = new ArrayList<UserCardUseInfoItem>();
	/**
	 * 增加刷卡消费记录
	 * 
	 */
	private void addUserCardUseInfo(final UserCardUseInfo cardUseInfo) {
		// The loading dialog is shown before the thread starts and dismissed in its finally block,
		// whether the request succeeds or fails.
		final Dialog createLoadingDialog = Utils.createLoadingDialog(this,
				"提交数据中...");
		createLoadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(cardUseInfo);
					
					JSON.toJSONString(cardUseInfo);
					// Sends the record under request code "6020"; a result whose ret is 1 counts
					// as success.
					HttpResult httpResult = ApplicationTool.getInstance().bl
							.GetResultObject(cardUseInfo, "6020");
					
					// Any other ret value passes the server's message text to the handler as
					// msg.obj.
					if (httpResult.getRet() == 1) {
						handler.obtainMessage(msgConsumptionOk).sendToTarget();
					} else {
						handler.obtainMessage(msgConsumptionerror, httpResult.getMsg()).sendToTarget();
					}
				} catch (IOException e) {
					// A network IOException gets its own message code, so the user sees a network
					// notice rather than the server text.
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					// Any other exception uses a fixed retry text, so msg.obj is never null for
					// msgConsumptionerror.
					handler.obtainMessage(msgConsumptionerror, "提交失败，请稍后再试！").sendToTarget();
					e.printStackTrace();
				} finally {
					createLoadingDialog.dismiss();
				}
			}
		}).start();

	}
	
	/**
	 * Created when the activity is constructed on the main thread, so the dialogs below are built
	 * on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgConsumptionIOerror:
				final AlertDialog.Builder networkErrorBuilder = new AlertDialog.Builder(
						StoreRechargeCardInfoActivity.this);
				networkErrorBuilder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				networkErrorBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								networkErrorBuilder.create().dismiss();
							}
						});
				networkErrorBuilder.create().show();
				break;
			case msgConsumptionerror:
				final AlertDialog.Builder messageBuilder = new AlertDialog.Builder(
						StoreRechargeCardInfoActivity.this);
				// msg.obj is the server message or the fixed retry text that the submit thread
				// set.
				messageBuilder.setTitle(msg.obj.toString());
				messageBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								messageBuilder.create().dismiss();
							}
						});
				messageBuilder.create().show();
				break;
			case msgConsumptionOk:
				
				// On success the OK dialog stays up for 2000 ms, then the timer task closes it,
				// stops the timer and finishes the activity.
				final Dialog createLoadingDialog = Utils.createOKDialog(StoreRechargeCardInfoActivity.this, "消费成功");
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
				break;
			}
		}
	};
	
	
}
