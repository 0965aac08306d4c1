/*
 * Lets the user pick a car in three steps, brand, then series, then model, and hands the chosen
 * model back to the calling activity. Each step runs a request on a background thread through
 * ApplicationTool's bl object with request codes "90", "91" and "92", stores the response in the
 * shared field hr and posts a message code to handler. On the main thread, handler parses hr's
 * data into CarBrandInfo objects and shows them in that step's ListView. It also hides the list of
 * the step before. Clicking a row starts the next request, and clicking a model ends the activity
 * with the result.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.CarBrandInfo;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.ym.ecpark.o2ostore.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarInfoActivity extends Activity {
	/**
	 * Created by the first fetch and reused by later ones; every handler case dismisses it, so
	 * each fetch must show it again.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * 车辆品牌信息
	 */
	List<CarBrandInfo> carBrandList;
	/**
	 * 车系信息
	 */
	List<CarBrandInfo> brandSeriesList;
	/**
	 * 车型信息
	 */
	List<CarBrandInfo> modelList;
	/**
	 * Replaced by a new adapter at each step, so this field only holds the adapter of the latest
	 * list shown.
	 */
	StoreCardInfoAdapter adapter;
	/**
	 * Carries the response from the worker thread to handler: the messages hold only a code, and
	 * the handler reads whatever hr holds when it runs.
	 */
	HttpResult hr;
	ListView carBrand_listview,brandSeries_listview,model_listview;
	/**
	 * Each fetch sends either its own OK code or msgCadeGetFailed, never both.
	 */
	final int msgCadeGetBrandOK = 1003;
	final int msgCadeGetBrandSeriesOK = 1004;
	final int msgCadeGetModelOK = 1005;
	final int msgCadeGetFailed = 1006;
	private int layerIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		// Paired with the removal in onDestroy; both calls must stay together.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
		// Only the brand list is fetched at start; series and model fetches are started by row
		// clicks.
		getBrandList();

	}

	private void initView(){
		carBrand_listview = (ListView)findViewById(R.id.carBrand_listview);
		brandSeries_listview = (ListView)findViewById(R.id.brandSeries_listview);
		model_listview = (ListView)findViewById(R.id.model_listview);
	}
	//获取车辆品牌
	void getBrandList(){
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(this,"请稍等", "获取数据中...", true);
		}
		// The request runs off the main thread, and the views are touched only later in handler on
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					hr = ApplicationTool.getInstance().bl.GetResult("90");
					// A response whose data is null is treated like a thrown exception and ends in
					// msgCadeGetFailed.
					handler.sendEmptyMessage(hr.getData()!=null?msgCadeGetBrandOK:msgCadeGetFailed);
				}catch(Exception e){
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start(); 
	}
	/**
	 * 获取二级车系
	 */
	void getBrandSeriesById(final int parentId){
		layerIndex++;
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(this,"请稍等", "获取数据中...", true);
		}
		// Needed because the previous step's handler case dismissed the dialog;
		// ProgressDialog.show above only runs when the dialog does not exist yet.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Map<String, Object> data = new HashMap<String, Object>();
					// parentId is the id of the clicked brand row.
					data.put("parentId", parentId);
					hr = ApplicationTool.getInstance().bl.GetResultMap(data,"91");
					handler.sendEmptyMessage(hr.getData()!=null?msgCadeGetBrandSeriesOK:msgCadeGetFailed);
				}catch(Exception e){
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start(); 
	}
	/**
	 * 获取车型
	 */
	void getMdelListById(final int parentId){
		layerIndex++;
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(this,"请稍等", "获取数据中...", true);
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Map<String, Object> data = new HashMap<String, Object>();
					// Here parentId is the id of the clicked series row.
					data.put("parentId", parentId);
					hr = ApplicationTool.getInstance().bl.GetResultMap(data,"92");
					handler.sendEmptyMessage(hr.getData()!=null?msgCadeGetModelOK:msgCadeGetFailed);
				}catch(Exception e){
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start(); 
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCadeGetBrandOK:
				progressDialog.dismiss();
				// The data is serialized back to JSON text and parsed as an array, turning
				// whatever structure it holds into typed CarBrandInfo objects.
				carBrandList = JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
				adapter = new StoreCardInfoAdapter(CarInfoActivity.this);
				adapter.carinfo = carBrandList;
				carBrand_listview.setAdapter(adapter);
				carBrand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CarBrandInfo info = (CarBrandInfo) carBrand_listview.getAdapter().getItem(position);
						getBrandSeriesById(info.getId());
					}
				});
				break;
			case msgCadeGetBrandSeriesOK:
				// The brand list is hidden only after the series arrive, so a failed series
				// request leaves the brand list in place to pick again.
				carBrand_listview.setVisibility(View.GONE);
				progressDialog.dismiss();
				brandSeriesList = JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
				adapter = new StoreCardInfoAdapter(CarInfoActivity.this);
				adapter.carinfo = brandSeriesList;
				brandSeries_listview.setAdapter(adapter);
				brandSeries_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CarBrandInfo info = (CarBrandInfo) brandSeries_listview.getAdapter().getItem(position);
						getMdelListById(info.getId());
					}
				});
				break;
			case msgCadeGetModelOK:
				brandSeries_listview.setVisibility(View.GONE);
				progressDialog.dismiss();
				modelList = JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
				adapter = new StoreCardInfoAdapter(CarInfoActivity.this);
				adapter.carinfo = modelList;
				model_listview.setAdapter(adapter);
				model_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CarBrandInfo info = (CarBrandInfo) model_listview.getAdapter().getItem(position);
						// Returns the model's id as an int extra "modelId" and its name as
						// "modelName", then closes the picker.
						setResult(RESULT_OK, new Intent().putExtra("modelId", (int) info.getId()).putExtra("modelName", info.getName()));
						finish();
					}
				});
				break;
			case msgCadeGetFailed:
				// On failure no list is hidden or replaced; the user sees a short toast and can
				// click again.
				progressDialog.dismiss();
				Toast.makeText(CarInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Serves all three steps; each row shows only the item's name.
	 */
	class StoreCardInfoAdapter extends BaseAdapter{
		List<CarBrandInfo> carinfo;
		private Context context;
		@Override
		public int getCount() {
			// An unset list yields zero rows instead of failing.
			return carinfo != null?carinfo.size():0;
		}

		public StoreCardInfoAdapter(Context context){
			this.context = context;
		}
		@Override
		public Object getItem(int position) {
			// Returns null for any position outside 0 to size minus 1.
			return position > -1 && carinfo != null && position  < carinfo.size()  ?  carinfo.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag, so the layout is inflated
			// only for new rows.
			if(v == null){
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.activity_card_info_item, null);
				holder.cardinfo_textview = (TextView) v.findViewById(R.id.cardinfo_textview);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			holder.cardinfo_textview.setText(carinfo.get(position).getName().toString());
			return v;
		}

		class ViewHolder{
			public TextView cardinfo_textview;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
