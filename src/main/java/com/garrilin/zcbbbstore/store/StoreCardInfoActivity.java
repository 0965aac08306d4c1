/*
 * Shows a membership card passed in by the previous screen, loads its item list from the server,
 * and lets the user enter how many of each item to consume before submitting. onCreate reads the
 * card from the intent, then initView fills the header fields and starts a background query. The
 * query result reaches the handler, which inflates one row per card item into cardInfo_listview
 * and records each row in viewList. The confirm button reads those rows back by position, builds a
 * UserCardUseInfo and, after a confirmation dialog, submits it on another thread. Both worker
 * threads report back only through handler messages, so rows and result dialogs are built in
 * handleMessage.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.garrilin.zcbbbstore.model.UserCardInfoItem;
import com.garrilin.zcbbbstore.model.UserCardUseInfo;
import com.garrilin.zcbbbstore.model.UserCardUseInfoItem;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StoreCardInfoActivity extends Activity{
	   Map<String,String> usedQuantity=new HashMap<String,String>();
       int isok=-1;//输入的消费数据是否有效
       UserCardUseInfo cardUseInfo;//提交的使用卡信息
       List<UserCardUseInfoItem> listUserCardUseInfoItem;
       EditText plateNum_textview;//车牌号
       TextView cardName_textview;//卡类型
       TextView name_textview;//姓名
       TextView cardNo_textview;//卡号
       TextView phone_textview;//电话
       LinearLayout cardInfo_listview;//显示会员卡详细信息的列表
       UserCardInfo cardInfo;
       List<UserCardInfoItem> cardInfoItems;
       Button confirm_button;//确定按钮
       Button  back_button;//返回按钮
       String plateNo;//车牌号
     
       /**
        * Every exit from the confirm branch resets this to 0, so each click starts counting
        * afresh.
        */
       int index=0;//记录消费数量为0的item个数
       
       
       /**
        * One inflated row per card item, in the same order as cardInfoItems, so position i in both
        * lists refers to the same item.
        */
       ArrayList<View> viewList = new ArrayList<View>();
       
       @Override
       protected void onCreate(Bundle savedInstanceState) {
    	   super.onCreate(savedInstanceState);
    	   setContentView(R.layout.activity_store_card_info);
    	   // Registers this screen in the shared activitis list; onDestroy removes it again.
    	   ApplicationTool.getInstance().activitis.add(this);
    	   // Must run before initView, which reads cardInfo.
    	   getDate();
    	   initView();
       }
       
       /**获取上个界面传递的值**/
       private void getDate() {
		cardInfo = (UserCardInfo) super.getIntent().getSerializableExtra("card");
	}

       /**初始化控件**/
	private void initView() {
		name_textview = (TextView)findViewById(R.id.name_textview);
		phone_textview = (TextView)findViewById(R.id.phone_textview);
		cardNo_textview = (TextView)findViewById(R.id.cardNo_textview);
		cardName_textview = (TextView)findViewById(R.id.cardName_textview);
		plateNum_textview=(EditText)findViewById(R.id.plateNum_textview);
		plateNum_textview.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当文本有变化时执行的方法。
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 当文本即将改变时执行的方法。
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The listener is detached around setText so the change made here does not call
				// afterTextChanged again and recurse.
				plateNum_textview.removeTextChangedListener(this);
				plateNum_textview.setText(s.toString().toUpperCase());//自动转大写
				// Moves the cursor to the end of the replaced text so typing continues at the end.
				plateNum_textview.setSelection(s.toString().length()); //光标置于当前字符末尾
				plateNum_textview.addTextChangedListener(this); 
				plateNo=cardInfo.getCarPlateNo();
				// plateNo ends up as the upper-cased field text. Because the setText call further
				// down also fires this watcher, plateNo holds the card's plate even if the user
				// never edits it.
				plateNo=plateNum_textview.getText().toString();
				
			}
		});
		// The query runs asynchronously and later replaces cardInfo, while the text views below
		// are filled from the intent's copy straight away.
		if(cardInfo!=null){
			String id=cardInfo.getId();
			getUserCardInfoDetailed(id);
			
		}
		name_textview.setText(cardInfo.getUserName());
		phone_textview.setText(cardInfo.getTelephone());
		cardNo_textview.setText(cardInfo.getCardSn());
		cardName_textview.setText(cardInfo.getCardInfoName());
		plateNum_textview.setText(cardInfo.getCarPlateNo());
		cardInfo_listview = (LinearLayout)findViewById(R.id.cardInfo_listview);
		confirm_button = (Button)findViewById(R.id.confirm_button);//提交按钮
		confirm_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only cards of type 0 are submitted; for any other type the click does nothing.
				if(cardInfo!=null &&(cardInfo.getCardType()==0)){
					
					addUserCardUseInfoa();
					// A fresh request object and item list are made on every click, so rows from
					// an earlier attempt are not carried over.
					cardUseInfo=new UserCardUseInfo();
					listUserCardUseInfoItem=new ArrayList<UserCardUseInfoItem>();
					cardUseInfo.setStoreId(cardInfo.getStoreId());
					cardUseInfo.setUserCardInfoId(cardInfo.getId());
					cardUseInfo.setCardSn(cardInfo.getCardSn());
					cardUseInfo.setCarPlateNo(plateNo);
					// Blank rows are skipped entirely; a row holding 0 is added to the list but
					// also counted in index.
					for (int i = 0; i < viewList.size(); i++) {//根据view获取输入的消费数量
						if(viewList.get(i)!=null){
							EditText number_textview=(EditText)viewList.get(i).findViewById(R.id.number_edittext);
							if(!number_textview.getText().toString().equals("")){
								UserCardUseInfoItem cardUseInfoItem=new UserCardUseInfoItem();
								// Position i matches cardInfoItems.get(i) because the rows were
								// added in the same loop that walked cardInfoItems.
								cardUseInfoItem.setUserCardInfoItemId(cardInfoItems.get(i).getId());
								cardUseInfoItem.setRemainQuantity(cardInfoItems.get(i).getRemainQuantity());
								String num=number_textview.getText().toString();
								if(Integer.parseInt(num)==0){
									index++;
								}
								// One over-large amount stops the whole submission. Example: 3
								// remaining and 5 entered shows the toast, resets index and
								// returns before any dialog.
								if(Integer.parseInt(num)>cardInfoItems.get(i).getRemainQuantity()){
									isok=-1;
									Toast.makeText(StoreCardInfoActivity.this, "剩余数量不够本次消费哦", Toast.LENGTH_SHORT).show();
									index=0;
									return;
								}
								cardUseInfoItem.setUsedQuantity(Integer.parseInt(num));
								listUserCardUseInfoItem.add(cardUseInfoItem);
								isok=1;
								cardUseInfo.setUserCardUseInfoItems(listUserCardUseInfoItem);
							}
						}
					}
					// True when every filled row is 0, or when no row was filled and both are 0.
					// Example: rows "0", "", "0" give a list size of 2 and an index of 2, so the
					// toast shows; rows "0", "2" give a size of 2 and an index of 1, so the dialog
					// opens.
					if(index==listUserCardUseInfoItem.size()){//没有一项消费数量大于0
						index=0;
						Toast.makeText(StoreCardInfoActivity.this, "亲，至少有一项消费吧", Toast.LENGTH_SHORT).show();
					}
					else{
						final AlertDialog.Builder builder=new AlertDialog.Builder(StoreCardInfoActivity.this);
						builder.setTitle("请确认是否已完成本次服务？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent only after the user confirms.
								addUserCardUseInfo(cardUseInfo);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.create().dismiss();
							}
						});
						builder.create().show();
						index=0;
					}
					
				}
				
			}
		});
		back_button = (Button)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}

	public void  addUserCardUseInfoa(){
		
	}

	private void addUserCardUseInfo(UserCardUseInfo cardUseInfo2) {
		// Copied into a final local so the worker thread's Runnable can use it.
		final UserCardUseInfo cardUseInfo=cardUseInfo2;
		// The loading dialog is shown before the thread starts and is closed in finally, whatever
		// the outcome.
		final Dialog createLoadingDialog=Utils.createLoadingDialog(StoreCardInfoActivity.this, "提交数据中...");
 	    createLoadingDialog.show();
 	    new Thread(new Runnable() {
 			
 			@Override
 			public void run() {
 				try {
 					System.out.println(cardUseInfo);
 					JSON.toJSONString(cardUseInfo);
 					// Posts the object under code "6020"; ret 1 means success, and any other value
 					// passes the server's message along as msg.obj.
 					HttpResult hr=ApplicationTool.getInstance().bl.GetResultObject(cardUseInfo, "6020");
 					if (hr.getRet()==1) {
 						handler.obtainMessage(msgConsumptionOk).sendToTarget();//消费成功
 					}
 					else{
 						handler.obtainMessage(msgConsumptionerror,hr.getMsg()).sendToTarget();//消费失败
 					}
 				} catch (IOException e) {
 					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
 					e.printStackTrace();
 				}
 				catch (Exception e) {
 					handler.obtainMessage(msgConsumptionerror).sendToTarget();
 					e.printStackTrace();
 				}
 				finally
 				{
 					createLoadingDialog.dismiss();
 				}
 				
 			}
 		}).start();
		
	}

	//根据id调接口获取当前会员卡的详细信息--UserCardInfoDetailed
	public void getUserCardInfoDetailed(final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The request body is a map holding only the card id, posted under code
					// "6013".
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", id);
					HttpResult hr=ApplicationTool.getInstance().bl.GetResultMap(data,"6013");
					if(hr.getRet()==1)//1代表有数据
					{
						// The response data is round-tripped through JSON text so fastjson can
						// turn it into a UserCardInfo. The result replaces the intent's cardInfo,
						// so the store id and card number used on submit come from the server.
						String jsonText=JSON.toJSONString(hr.getData());
						cardInfo = JSON.parseObject(jsonText, UserCardInfo.class);
						handler.obtainMessage(msgQueryOk).sendToTarget();
					}
					else {
						handler.obtainMessage(msgQueryerror).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(msgQueryerror).sendToTarget();
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Message codes shared by both worker threads; each value must differ for the switch to route
	 * correctly.
	 */
	final int msgConsumptionIOerror=504;
	final int msgQueryOk=1001;
	final int msgQueryerror=1000;
	final int msgConsumptionOk=1002;
	final int msgConsumptionerror=1003;
	int i=0;
	/**
	 * Created without a Looper argument while the activity is constructed, so it binds to the main
	 * thread and handleMessage runs on the UI thread.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case msgConsumptionIOerror:{
				final AlertDialog.Builder networkErrorBuilder=new AlertDialog.Builder(StoreCardInfoActivity.this);
				networkErrorBuilder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				networkErrorBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						networkErrorBuilder.create().dismiss();
					}
				});
				networkErrorBuilder.create().show();
				break;
			}
			case msgQueryOk:{
				// Rows are appended to the layout and viewList, never cleared.
				cardInfoItems=cardInfo.getUserCardInfoItems();
				for (int i = 0; i < cardInfoItems.size(); i++) {//动态新建数目
					View v =  LayoutInflater.from(StoreCardInfoActivity.this).inflate(R.layout.activity_store_card_info_item, null);
					TextView projectName_textview =   (TextView)v.findViewById(R.id.projectName_textview);//项目名称
					TextView surplus_textview =       (TextView)v.findViewById(R.id.surplus_textview);//剩余数量 次数
					final EditText number_textview =   (EditText)v.findViewById(R.id.number_edittext);//消费数量
					projectName_textview.setText(cardInfoItems.get(i).getName().toString());
					surplus_textview.setText(cardInfoItems.get(i).getRemainQuantity().toString());
					
					
					number_textview.addTextChangedListener(new TextWatcher() {
						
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
							
						}
					});
					
					  // Adding each row to the layout and to viewList in the same step keeps both
					  // aligned with cardInfoItems.
					  cardInfo_listview.addView(v);
					  viewList.add(v);
				}
				
				break;
			}
			case msgQueryerror:{
				 AlertDialog.Builder builder = new AlertDialog.Builder(StoreCardInfoActivity.this);
				 builder.setTitle("获取数据出错，请稍后再试");
				 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes the screen, since without the card details nothing can
						// be consumed.
						finish();
						
					}
				});
				 builder.create().show();
				
				break;
			}
			case msgConsumptionOk:{
				// The success dialog stays up for 2000 ms; the timer task then dismisses it,
				// finishes the screen and cancels the timer so its thread ends.
				final Dialog createLoadingDialog=Utils.createOKDialog(StoreCardInfoActivity.this, "消费成功");
 	     	    createLoadingDialog.show();
				final Timer timer=new Timer();
				TimerTask task=new TimerTask() {
					
					@Override
					public void run() {
						createLoadingDialog.dismiss();
						finish();
				        timer.cancel();  
					}
				};
				timer.schedule(task,2000);
				break;
			}
			case msgConsumptionerror:{
				final AlertDialog.Builder consumptionErrorBuilder=new AlertDialog.Builder(StoreCardInfoActivity.this);
				// The server's message is appended to the title when one was sent.
				consumptionErrorBuilder.setTitle("消费失败!"+(msg.obj!=null?msg.obj.toString():""));
				consumptionErrorBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						consumptionErrorBuilder.create().dismiss();
					}
				});
				consumptionErrorBuilder.create().show();
				break;
			}
			
			}
		}
		
	};
	@Override
	protected void onDestroy() {
	super.onDestroy();
	// Counterpart to the registration in onCreate.
	ApplicationTool.getInstance().activitis.remove(this);
	}
	 
	

}
