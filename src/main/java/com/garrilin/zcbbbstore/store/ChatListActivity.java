package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.LruImageCache;
import com.garrilin.zcbbbstore.dbhelper.DBDao;
import com.garrilin.zcbbbstore.dbhelper.DBQandARegUserDao;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.QandARegUser;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.BadgeView;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListActivity extends Activity {
	int pageNo = 1;
	int pageSize = 10;
	boolean hasMore = true;
	Dialog progressDialog_getData;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	PullToRefreshListView qaUserLv;
	List<QandARegUser> qaUserList;
	BAdapater adapter;

	public final int msgCodeGETUserOK = 871;
	public final int msgCodeGETUserFAIL = 872;
	public final int msgCodeGETUserLogin = 873;
	public final int msgCodeAdd = 878;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case msgCodeGETUserOK:
				addlist();
				break;
			case msgCodeAdd:
				addLists();
				break;
			case msgCodeGETUserFAIL: {
				String s = (String) msg.obj;
				Utils.showToast(ChatListActivity.this, s);
			}
				break;
			default:
				break;
			}
			progressDialog_getData.dismiss();
		}
	};
	Date today = HlpUtils.getTheDate(new Date());
	Date yesterDay = HlpUtils.getNextDate(today, -1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlist_activity1);
		ApplicationTool.getInstance().activitis.add(this);
		initLv();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageNo = 1;
		getUserList(1);
		IntentFilter filter = new IntentFilter(
				"com.garrilin.zcbbbstore.service.QueryNewQandAService.NEW_CONSULT");
		registerReceiver(NewConsultReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(NewConsultReceiver);
	}

	private BroadcastReceiver NewConsultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean consultIng = intent.getBooleanExtra("ConsultIng", true);
			if (!consultIng) {
				getUserList(1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.cleandata();
						adapter.addQandARegUserInfos(qaUserList);
						adapter.notifyDataSetChanged();
						qaUserLv.onRefreshComplete();
					}
				});
			}
		}
	};

	void initLv() {
		progressDialog_getData = Utils.createLoadingDialog(ChatListActivity.this, "正在拼命加载数据...");
		mQueue = Volley.newRequestQueue(this);
		LruImageCache lruImageCache = LruImageCache.instance();
		imageLoader = new ImageLoader(mQueue, lruImageCache);
		qaUserLv = (PullToRefreshListView) findViewById(R.id.lv_chat_list);
		qaUserLv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new BAdapater(this);
		qaUserLv.setAdapter(adapter);
		qaUserLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNo = 1;
				getUserList(1);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNo++;
				MyAsyncTask task = new MyAsyncTask();
				task.execute();
			}
		});
	}

	protected void addlist() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.cleandata();
				adapter.addQandARegUserInfos(qaUserList);
				adapter.notifyDataSetChanged();
				qaUserLv.onRefreshComplete();
			}
		});
	}

	private void addLists() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.addQandARegUserInfos(qaUserList);
				adapter.notifyDataSetChanged();
				qaUserLv.onRefreshComplete();
			}
		});
	}

	class ViewHolder {
		TextView tvUserlistName;
		TextView tv_lastMsg;
		TextView tvUserlistLasttime;
		NetworkImageView nwimageview_userlist_logo;
		BadgeView badge;
	}

	class BAdapater extends BaseAdapter {
		public BAdapater(Context context) {
		}

		List<QandARegUser> list;

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public void addQandARegUserInfos(List<QandARegUser> list) {
			if (this.list == null) {
				this.list = new ArrayList<QandARegUser>();
			}
			if (list != null && list.size() > 0) {
				this.list.addAll(list);
			}
		}

		public void cleandata() {
			if (list != null) {
				list.clear();
			}
		}

		public QandARegUser getItem(int position) {
			return list != null && position > -1 && position < list.size() ? list
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View v, ViewGroup parent) {
			QandARegUser qai = list.get(position);
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.userlist_item, null);
				holder.tvUserlistName = (TextView) v
						.findViewById(R.id.tv_userlist_name);
				holder.tvUserlistLasttime = (TextView) v
						.findViewById(R.id.tv_userlist_lasttime);
				holder.tv_lastMsg = (TextView) v.findViewById(R.id.tv_lastMsg);
				holder.nwimageview_userlist_logo = (NetworkImageView) v
						.findViewById(R.id.tv_userlist_logo);
				holder.badge= new BadgeView(ChatListActivity.this,holder.nwimageview_userlist_logo);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			DBDao db = new DBDao(ChatListActivity.this);
			long num = db.getCount(qai.getRegUserId());
			if (num != 0) {
				holder.badge.setText(num + "");// 显示的内容
				holder.badge.setBadgePosition(2); // 显示的位置
				holder.badge.setTextColor(Color.WHITE); // 文本颜色
				holder.badge.setBadgeBackgroundColor(Color.RED); // 徽章背景颜色
				holder.badge.setTextSize(10); // 文本大小
				holder.badge.setBadgeMargin(0, 0); // 水平和垂直方向上的间距
				holder.badge.show();
			} else {
				holder.badge.hide();
			}
			if (qai.getRegUserName() != null) {
				holder.tvUserlistName.setText(qai.getRegUserName());
			} else {
				holder.tvUserlistName.setText("匿名用户");
			}
			holder.tv_lastMsg.setText(qai.getLastMsg());
			holder.tvUserlistLasttime.setText(date2Str(qai.getLastUpdateDate()));
			if (HlpUtils.isEmpty(qai.getRegUserLogoUrl())) {
				holder.nwimageview_userlist_logo
						.setDefaultImageResId(R.drawable.icon_home_consult);
				holder.nwimageview_userlist_logo.setImageUrl(
						Config.getInstance(getApplicationContext()).imgServer
								+ "/chatDefaultLogo.png", imageLoader);
			} else {
				if (qai.getRegUserLogoUrl().startsWith("http://")) {
					holder.nwimageview_userlist_logo.setImageUrl(
							qai.getRegUserLogoUrl(), imageLoader);
				} else {
					holder.nwimageview_userlist_logo.setImageUrl(
							Config.getInstance(getApplicationContext()).imgServer
									+ "/" + qai.getRegUserLogoUrl(),
							imageLoader);
				}
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 创建Intent对象
					Intent in = new Intent(ChatListActivity.this,
							ChatActivity.class);
					in.putExtra("QandARegUser", list.get(position));
					in.putExtra("userId", list.get(position).getRegUserId());
					ChatListActivity.this.startActivity(in);
				}
			});
			return v;
		}
	}

	public void getUserList(final int pageNo) {
		if (progressDialog_getData != null) {
			progressDialog_getData.dismiss();
		}
		if (pageNo == 1) {
			progressDialog_getData.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> data = new HashMap<String, Object>();
				try {
					data.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					data.put("pageNo", pageNo);
					data.put("pageSize", pageSize);
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetResultMap(data, "902");
					if (hr.getRet() == 1) {
						qaUserList = JSONArray.parseArray(JSON.toJSONString(JSON.toJSON(hr.getData())), QandARegUser.class);
						if (qaUserList.size() >= pageSize) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						if (pageNo > 1) {
							handler.sendEmptyMessage(msgCodeAdd);
						} else {
							handler.sendEmptyMessage(msgCodeGETUserOK);
						}
						DBQandARegUserDao dao = new DBQandARegUserDao(
								getApplicationContext());
						dao.saveList(qaUserList);
					} else if (hr.getRet() == 0) {
						handler.sendEmptyMessage(msgCodeGETUserLogin);
					} else {
						handler.obtainMessage(msgCodeGETUserFAIL, "查询失败").sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(msgCodeGETUserFAIL, "查询出错"
							+ e.getMessage()).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String date2Str(Date d) {
		if (d.getTime() >= today.getTime()) {
			return HlpUtils.datetimeFormatterHHmm.format(d);
		} else if (d.getTime() >= yesterDay.getTime()) {
			return "昨天";
		} else {
			return HlpUtils.datetimeFormatterMMdd.format(d);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog_getData.dismiss();
		mQueue.stop();
		ApplicationTool.getInstance().activitis.remove(ChatListActivity.this);
	}

	public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (hasMore) {
				Map<String, Object> data = new HashMap<String, Object>();
				try {
					data.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					data.put("pageNo", pageNo);
					data.put("pageSize", pageSize);
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetResultMap(data, "902");
					if (hr.getRet() == 1) {
						qaUserList = JSONArray.parseArray(JSON
								.toJSONString(JSON.toJSON(hr.getData())),
								QandARegUser.class);
						if (qaUserList.size() >= pageSize) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						DBQandARegUserDao dao = new DBQandARegUserDao(
								getApplicationContext());
						dao.saveList(qaUserList);
						handler.sendEmptyMessage(msgCodeAdd);
					} else if (hr.getRet() == 0) {
						handler.sendEmptyMessage(msgCodeGETUserLogin);
					} else {
						handler.obtainMessage(msgCodeGETUserFAIL, "查询失败").sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(msgCodeGETUserFAIL, "查询出错"
							+ e.getMessage()).sendToTarget();
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			qaUserLv.onRefreshComplete();
		}

	}
}
