/*
 * Shows a store's name, address, phone, hours, brands and logo from a StoreInfo passed in the
 * Intent under "store". onCreate binds the views, then initData fills them. With no store extra,
 * every view keeps its layout contents and no image request queue is created. The Volley queue
 * made for the logo is stopped in onDestroy.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.LruImageCache;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.util.TLog;
import com.ym.ecpark.o2ostore.R;

/**
 *	门店信息 
 * @ClassName: ShopInfoActivity 
 */
public class ShopInfoActivity extends Activity {
	TextView shopName_textview;
	TextView shopAddress_textview;
	TextView shopPhone_textview;
	TextView shopHours_textview;
	TextView shopBrand_textview;
	StoreInfo store ;
	NetworkImageView shopinfo_image;
	RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		ApplicationTool.getInstance().activitis.add(this);
		initView();
		// initData writes into the views, so initView must run first.
		initData();
	}
	
	private void initView() {
		shopinfo_image = (NetworkImageView)findViewById(R.id.shopinfo_image);
		shopName_textview =(TextView) findViewById(R.id.shopName_textview);
		shopAddress_textview =(TextView) findViewById(R.id.shopAddress_textview);
		shopPhone_textview =(TextView) findViewById(R.id.shopPhone_textview);
		shopHours_textview =(TextView) findViewById(R.id.shopHours_textview);
		shopBrand_textview =(TextView) findViewById(R.id.shopBrand_textview);
	}

	private void initData() {
		store = (StoreInfo) super.getIntent().getSerializableExtra("store");
		if(store!=null){
			shopName_textview.setText(store.getName());
			// City and address are joined with no separator, and a null part is skipped, e.g. city
			// "A" with no address gives "A".
			String cityInfo = "";
			if(store.getCity()!=null){
				cityInfo+=store.getCity();
			}
			if(store.getAddress()!=null){
				cityInfo+=store.getAddress();
			}
			TLog.log("------------>"+store.getTag());
			shopAddress_textview.setText(cityInfo);
			shopPhone_textview.setText(store.getPhone());
			shopHours_textview.setText(store.getWorkTimeBegin()+"-"+store.getWorkTimeEnd());
			
			String brands = store.getAgentBrands();
			if(brands!=null&&!brands.equals("")){
			// A single leading comma is dropped, so ",X,Y" becomes "X,Y"; later commas stay as
			// they are.
			if(brands.substring(0, 1).equals(",")){
				String brandName= brands.substring(brands.indexOf(",")+1);
				shopBrand_textview.setText(brandName);
			}else{
				shopBrand_textview.setText(brands);
			}
			}
			
			//图片
			mQueue = Volley.newRequestQueue(this);
			// 加载图片缓存
			LruImageCache lruImageCache = LruImageCache.instance();
			ImageLoader imageLoader = new ImageLoader(mQueue, lruImageCache);
			shopinfo_image.setBackgroundDrawable(null);
			if(store==null){
				shopinfo_image.setDefaultImageResId(R.drawable.jsmp);
			}else{
				// The logo URL is the configured imgServer, a slash, then the store's logoUrl;
				// jsmp is shown if loading fails.
				shopinfo_image.setImageUrl(Config.getInstance(
						getApplicationContext()).imgServer + "/" +  store.getLogoUrl(), imageLoader);
				shopinfo_image.setErrorImageResId(R.drawable.jsmp); // 设置错误图片
			}
		}
		
	}
	
	/**
	 * Matches the public void name(View) form used for click handlers declared in layout XML.
	 */
	public void finish(View v){
		this.finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is only set when a store was passed, hence the null check.
		if (mQueue != null) {
			mQueue.stop();
		}
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
