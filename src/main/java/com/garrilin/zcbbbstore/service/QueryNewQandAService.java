/*
 * Polls the server every five seconds on a background thread for a new consultation and routes
 * each one found. If the chat screen is in front and the sender matches the user being chatted
 * with, the full record is broadcast for that screen. Otherwise a notification is added, the
 * record is saved to the database and a short broadcast is sent. A receiver registered on start
 * can stop the service or change the current chat user. The loop ends on a server -3 result, a
 * cleared flag, a logged-out user or push turned off.
 */
package com.garrilin.zcbbbstore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.dbhelper.DBDao;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.QandAInfo;
import com.garrilin.zcbbbstore.store.ChatActivity;
import com.garrilin.zcbbbstore.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询新的咨询信息后台服务<br>
 * 在后台启动并开启线程定时轮询,当有新的咨询时发送广播通知聊天界面接收消息,没有在详谈的话往通知列表中添加一条通知
 */
public class QueryNewQandAService extends Service {
	/**
	 * Both broadcast kinds use this action, and the boolean extra "ConsultIng" tells receivers
	 * which set of extras follows.
	 */
	public static final String ACTION_NEW_CONSULT = "com.garrilin.zcbbbstore.service.QueryNewQandAService.NEW_CONSULT";
	public static final String TAG = "QueryNewQandAService";

	static final int msgQuit = 0,msgRequery=1;
	static Context context = null;
	/**
	 * Set to false by onDestroy and by the stop command, and read by the poll thread only after
	 * each request, so stopping waits for the current cycle to finish.
	 */
	private Boolean isContinue = true;
	/**
	 * Updated by commandReceiver and compared with each consultation's sender ID to decide whether
	 * the chat screen gets the message directly.
	 */
	private String currentConsult_userID = "";
	/**
	 * 用于后台查询咨询的线程
	 */
	Thread backThread = null;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgQuit:
				// 用后台查询咨询的线程对象表示线程是否已停止
				backThread = null;
				if (context != null) {
				}
				break;
			case msgRequery:
				if (context != null) {
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter(
				"com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT");
		// The receiver only accepts broadcasts from senders holding the named permission; it is
		// registered on every start command and unregistered once in onDestroy.
		registerReceiver(commandReceiver, filter,
				"com.garrilin.zcbbbstore.store.PRIVATE", null);
		context = QueryNewQandAService.this.getApplicationContext();
		// 启动线程开始查询咨询信息
		if (backThread == null) {
		backThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Context localContext=QueryNewQandAService.this.getApplicationContext();
						Map<String, Object> param = new HashMap<String, Object>();
						// Makes a blocking server request with an empty parameter map and the code
						// "69".
						HttpResult hr=ApplicationTool.getInstance().bl.GetResultMap(param, "69");
						if (hr != null) {
							// A result of 1 with data means a new consultation; -3 ends polling at
							// once, and any other result just waits for the next cycle.
							if (hr.getRet()== 1
									&& hr.getData()!=null) {
								// 存在新的通知
								QandAInfo qa = JSON.parseObject(hr.getData().toString(),
										QandAInfo.class);
								// 若处在ChatActivity且收到的咨询人与正在详谈人为同一人
								if (Utils.isRunningForeground(localContext,
										ChatActivity.class.getName()) && qa != null
										&& qa.getRegUserId().equals(currentConsult_userID)) {
									// 发送广播说有新的咨询进来
									Intent consult = new Intent(ACTION_NEW_CONSULT);
									consult.putExtra("ConsultIng", true);// 是否正在详谈
									consult.putExtra("ChatActivity.new_consult",
											JSON.toJSONString(qa));// 每次发送1个
									consult.setPackage(getPackageName());
									sendBroadcast(consult);
								} else {
									// Reached when the chat screen is not in front or is showing a
									// different user.
									NoticeManager.addNotification(localContext, qa);
									//添加到DB
									DBDao db=new DBDao(localContext);
									db.save(qa);
									// 发送广播说有新的咨询进来
									Intent consult = new Intent(ACTION_NEW_CONSULT);
									consult.putExtra("ConsultIng", false);// 是否正在详谈
									consult.putExtra("storeId", qa.getStoreId());
									consult.putExtra("userId", qa.getRegUserId());
									consult.setPackage(getPackageName());
									sendBroadcast(consult);
								}
							}else if(hr.getRet()==-3){
								handler.sendEmptyMessage(msgQuit);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (!isContinue)
						return;
					//退出条件：当前退出登录||切换账号||关闭推送
					if(ApplicationTool.getInstance().userInfo==null||!"1".equals(ApplicationTool.getInstance().userInfo.getIsPush())){
						handler.sendEmptyMessage(msgQuit);
						return;
					}
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(msgRequery);
				}
			}

		});
		backThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		isContinue = false;
		unregisterReceiver(commandReceiver);
	}

	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			final String CMD = intent.getStringExtra("CMD");
			if (CMD != null && CMD.length() > 0 && CMD.equals("CMD_STOP_SERVICE")) {			
				isContinue = false;
				stopSelf();
			}
			
			String userID = intent.getStringExtra("currentConsult_userID");
			// The null check keeps the previous user ID when the intent carries only a stop
			// command.
			if (userID != null) {
				currentConsult_userID = userID;
			}
		
		}
	};
}
