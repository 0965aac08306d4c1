/*
 * Posts and clears status-bar notifications for incoming chat messages and new orders. Both
 * posting methods use notification id 0, so a new notification replaces whatever is showing and
 * removeNotification clears either kind. Tapping opens ChatActivity with the sender's user id or
 * OrderInfoActivity with the order, and auto-cancel dismisses the notification.
 */
package com.garrilin.zcbbbstore.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.OrderItem;
import com.garrilin.zcbbbstore.model.QandAInfo;
import com.garrilin.zcbbbstore.store.OrderInfoActivity;
import com.garrilin.zcbbbstore.store.ChatActivity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.ym.ecpark.o2ostore.R;

import java.util.List;

public class NoticeManager {

	@TargetApi(16) 
	public static void addNotification(Context context,QandAInfo qa){  
		NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		
	    Intent intent=new Intent(context,ChatActivity.class);  
	    intent.putExtra("userId", qa.getRegUserId());
	    // Request code 0 with FLAG_UPDATE_CURRENT means an existing pending chat intent is reused,
	    // with its extras replaced by the latest userId.
	    PendingIntent intentPending=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
	    
		String co =qa.getContent();
	    
	    Notification.Builder notification=new Notification.Builder(context)  ;
	    notification.setSmallIcon(R.drawable.newlogo48)  
	                .setContentTitle("平台商家端")  
	                .setContentIntent(intentPending)  
	    			.setDefaults(Notification.DEFAULT_SOUND)
	    			.setAutoCancel(true);	    			
		    	// The text depends on the content: image or voice media-id prefixes get fixed
		    	// phrases, a location msgType gets its own phrase, and anything else shows the raw
		    	// content.
		    	if (co.startsWith("imageMediaId:")){
		    		notification.setContentText("你收到一张图片");
		    	}
		    	else if (co.startsWith("voiceMediaId:")){
		    		notification.setContentText("你收到一段语音");
		    	}
		    	else {
		    		//msgType可能为null
		    		String msgType="";
		    		if (qa.getMsgType() != null)  msgType = qa.getMsgType();
		    		if (msgType.equals("location")){
			    		notification.setContentText("你收到一个地理位置");
		    		}else{
		    		  notification.setContentText(co);
		    		}
		    	}
		    Notification newMsgTip = notification.build(); 
		    manager.notify(0,newMsgTip);
	}  

	
	@TargetApi(16) 
	public static void addOrderNotification(Context context,OrderInfo orderInfo){  
		NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		
	    Intent intent=new Intent(context,OrderInfoActivity.class);  
	    intent.putExtra("orderInfo", orderInfo);
	    PendingIntent intentPending=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
	    
		String co ="";
	    
	    Notification.Builder notification=new Notification.Builder(context)  ;
	    notification.setSmallIcon(com.kernal.smartvision.R.drawable.ic_launcher)  
    			.setDefaults(Notification.DEFAULT_SOUND)
    			.setAutoCancel(true)
    			.setTicker("您有一个新订单")
    			.setContentIntent(intentPending);	    			
	    	
		    List<OrderItem> orderItems = orderInfo.getItems();
		    for(int i=0;i<orderItems.size();i++)
		    {
		    	OrderItem oi = orderItems.get(i);
		    	if(0<i)
		    	{
		    		co+="、";
		    	}
		    	co+=oi.getName();
		    }
	    	
	    	// An empty user name falls back to a generic customer label, so the text reads
	    	// 来自某个客户的订单.
	    	String un = (HlpUtils.isEmpty(orderInfo.getUserName())) ? "某个客户" : orderInfo.getUserName();
		    notification.setContentText("来自"+un+"的订单");
		    Notification newMsgTip = notification.build(); 
		    manager.notify(0,newMsgTip);
	}  

	/**
	 * Cancels id 0, the single slot that both posting methods share.
	 */
	public static void removeNotification(Context context) {

		((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(0);
	}
}
