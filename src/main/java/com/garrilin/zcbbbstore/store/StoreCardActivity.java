/*
 * Lets store staff search membership cards as they type. Each edit of the search box is
 * upper-cased, and non-empty text starts a background request with the text, page 1, page size 10
 * and the store id. The worker thread posts the outcome to the main-thread handler. The handler
 * drops stale replies by sequence number and stores the result in hr. displaySetting then parses
 * it into cardInfo, which the inner adapter shows, and tapping a row opens a detail screen chosen
 * by card type.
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
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店会员卡搜索
 */
public class StoreCardActivity extends Activity {

	TextView 
		noinfo_textview  //没有数据显示
		;
	
	ListView 
		info_listview  //显示会员卡数据
		;
	
	EditText
		conditions_edittext  //搜索条件
		;
	
	HttpResult
		hr  //网络请求返回对象
		;
	
	List<UserCardInfo>
		cardInfo  //会员卡信息集合
		;
	
	StoreCardInfoAdapter
		adapter  //会员卡信息适配器
		;
	
	/**
	 * Message codes shared by the worker thread and the handler; only msgQueryOk carries extra
	 * data, with the query sequence in arg1 and the HttpResult in obj.
	 */
	final int
		msgConsumptionIOerror = 1004, //IOError
		msgQueryOk = 1001,
		msgQueryError = 1002
		;
	
	/**
	 * Only touched on the main thread, where it is incremented in findCardInfo and read in the
	 * handler, so it needs no locking.
	 */
	int
		querySeq  //最新查询序号
		;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_card);
		// Registers in the application-wide activity list; onDestroy removes it again, so the two
		// calls must stay paired.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}

	/**
	 * DESC:初始化组件
	 */
	private void initView(){
		noinfo_textview = (TextView) findViewById(R.id.noinfo_textview);
		
		conditions_edittext = (EditText) findViewById(R.id.conditions_edittext);
		
		info_listview = (ListView) findViewById(R.id.info_listview);
		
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
				// The listener is detached first because setText would fire afterTextChanged again
				// and recurse; it is re-attached right after the upper-case text is set, so typing
				// "ab" shows "AB".
				conditions_edittext.removeTextChangedListener(this);
				conditions_edittext.setText(s.toString().toUpperCase());
				// setText moves the caret, so it is put back after the last character.
				conditions_edittext.setSelection(s.toString().length());
				conditions_edittext.addTextChangedListener(this);
				String conditions = conditions_edittext.getText().toString();
				// Empty text shows the placeholder and sends no request.
				if(conditions.equals("")){  //没有搜索条件，什么也不显示
					noinfo_textview.setVisibility(View.VISIBLE);
					info_listview.setVisibility(View.GONE);
				}else{  //搜索对应的会员卡
					noinfo_textview.setVisibility(View.GONE);
					info_listview.setVisibility(View.VISIBLE);
					findCardInfo(conditions);
				}
			}
		});
	}
	
	/**
	 * DESC:查询会员卡信息
	 */
	private void findCardInfo(final String conditions) {
		// The sequence is taken before the thread starts. For example, typing "A" then "AB" gives
		// 1 and 2, and if the reply for 1 arrives last the handler ignores it.
		final int seq = ++querySeq;
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					Map<String,Object> data = new HashMap<String,Object>();
					data.put("param", conditions);
					data.put("pageNo", 1);
					data.put("pageSize", 10);
					data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId());
					// A blocking network call, which is why it runs off the main thread; only ret
					// 1 counts as success.
					HttpResult result = ApplicationTool.getInstance().bl.GetResultMap(data, "6014");
					if(result.getRet() == 1){
						handler.obtainMessage(msgQueryOk, seq, 0, result).sendToTarget();
					}else{
						// Error messages carry no sequence, so the handler reports them even for
						// superseded queries.
						handler.obtainMessage(msgQueryError).sendToTarget();
					}
				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					handler.obtainMessage(msgQueryError).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * DESC:显示会员卡数据
	 */
	private void displaySetting(){
		// The data is round-tripped through fastjson to turn it into a typed UserCardInfo list; an
		// empty list hides the list view and shows the placeholder.
		if(hr.getData() != null){
			String json = JSON.toJSONString(hr.getData());
			cardInfo = JSON.parseArray(json, UserCardInfo.class);
			if(cardInfo.size() <= 0){
				info_listview.setVisibility(View.GONE);
				noinfo_textview.setVisibility(View.VISIBLE);
				return;
			}
		}
		// When the reply has no data, cardInfo still holds the previous list, so that list is
		// redisplayed; nothing is shown only if no list was ever parsed.
		if(cardInfo == null || cardInfo.size() <= 0) return;
		// A fresh adapter and click listener are installed on every accepted reply; the adapter
		// reads cardInfo directly, so it always reflects the latest parse.
		adapter = new StoreCardInfoAdapter(this);
		info_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 0 opens StoreCardInfoActivity and type 1 opens
				// StoreRechargeCardInfoActivity; other types do nothing. Clearing the text first
				// goes through afterTextChanged, so the list is hidden on return.
				if(cardInfo.get(position).getCardType() == 0){
					conditions_edittext.setText("");
					UserCardInfo
					card = cardInfo.get(position)
					;
					Intent
						intent = new Intent(StoreCardActivity.this, StoreCardInfoActivity.class)
						;
					Bundle
						bundle = new Bundle()
						;
					// The chosen card is passed as a Serializable extra under the key "card".
					bundle.putSerializable("card", card);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(cardInfo.get(position).getCardType() == 1){  //储值卡
					conditions_edittext.setText("");
					UserCardInfo
					card = cardInfo.get(position)
					;
					Intent
						intent = new Intent(StoreCardActivity.this, StoreRechargeCardInfoActivity.class)
						;
					Bundle
						bundle = new Bundle()
						;
					bundle.putSerializable("card", card);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
	 * and may touch views and querySeq.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgQueryError:  //查询数据失败
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(StoreCardActivity.this);
				builder.setTitle("获取信息失败！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
						// A query failure closes the whole screen, while the network-error dialog
						// below only dismisses.
						finish();
					}
				});
				builder.create().show();
			}
				break;
			case msgQueryOk:
				// Replies from any query other than the newest are discarded here.
				if(msg.arg1 != querySeq) break;
				hr = (HttpResult) msg.obj;
				displaySetting();
				break;
			case msgConsumptionIOerror:  //网络问题
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(StoreCardActivity.this);
				builder.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
				builder.create().show();
			}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Has no list of its own; every method reads the outer cardInfo, and getCount gives 0 while it
	 * is null.
	 */
	class StoreCardInfoAdapter extends BaseAdapter{
        private Context context;

    	class ViewHolder {  
    		public TextView 
    			card_textview,
    			carNo_textview,
    			phoneNo_textview,
    			cardName_textview
    			;
    	}
        
        @Override  
        public int getCount() {  
        	return cardInfo != null ? cardInfo.size() : 0;  
        }  
		
        public StoreCardInfoAdapter(Context context) {  
            this.context=context;
        }  
        
        @Override  
        public Object getItem(int position) {  
        	// Returns null for a position outside the list instead of throwing.
        	return position > -1 &&  cardInfo!= null && position < cardInfo.size() ? cardInfo.get(position) : null;
        }  
        
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder 
				vv = null
				;
			// The first inflation caches the four text views in the row's tag, and recycled rows
			// reuse them without calling findViewById again.
			if (convertView==null) {
				vv = new ViewHolder()
				;
				convertView=getLayoutInflater().inflate(R.layout.activity_store_card_item, null)
				;
				vv.card_textview=(TextView)convertView.findViewById(R.id.card_textview)
				;
				vv.carNo_textview=(TextView)convertView.findViewById(R.id.carNo_textview)
				;
				vv.phoneNo_textview=(TextView)convertView.findViewById(R.id.phoneNo_textview)
				;
				vv.cardName_textview=(TextView)convertView.findViewById(R.id.cardName_textview)
				;
				convertView.setTag(vv);
			}
			else {
				vv=(ViewHolder)convertView.getTag();
			}
			
			vv.card_textview.setText(cardInfo.get(position).getCardSn());
			vv.carNo_textview.setText(cardInfo.get(position).getCarPlateNo());
			vv.phoneNo_textview.setText(cardInfo.get(position).getTelephone());
			vv.cardName_textview.setText(cardInfo.get(position).getCardInfoName());
			return convertView;
        }  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
