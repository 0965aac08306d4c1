/*
 * Lets the user drill down from a car brand to a series, a model group and a single model, then
 * hands the picks back to the calling screen. Each level is loaded on a worker thread with request
 * codes "90", "91" and "92" through ApplicationTool's bl. The worker stores the parsed list in a
 * field and posts an empty message, and the main-thread handler then builds that level's list.
 * layerIndex records which of the three panels is showing, and onBackPressed steps it back.
 * Choices build up in carModelname and carModelIdandName, which travel back in the result intent
 * under result code 22.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.CarBrandInfo;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.CharacterParser;
import com.garrilin.zcbbbstore.view.ClearEditText;
import com.garrilin.zcbbbstore.view.LayerListView;
import com.garrilin.zcbbbstore.view.PinyinComparator;
import com.garrilin.zcbbbstore.view.SideBar;
import com.garrilin.zcbbbstore.view.SortAdapter;
import com.garrilin.zcbbbstore.view.TitleBarView;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *车辆品牌
 */
public class CarBrandActivity extends Activity {
	/**
	 * Set in initBrandIlv, so filledData and filterData only work once the brand list has loaded.
	 */
	private CharacterParser characterParser;
	List<CarBrandInfo> carBrandList;
	ListView slv_brand;	
	private SortAdapter brandAdapter;
	private ClearEditText mClearEditText;
	/**
	 * The worker threads post these message codes to handler; the values are distinct so its
	 * switch can tell them apart.
	 */
	public static final int msgCadeGetBrandOK=4014;
	public static final int msgCadeGetBrandSeriesOK=405;
	public static final int msgCadeGetModelOK=414;
	public static final int msgCadeGetFailed=416;
	List<CarBrandInfo> brandSeriesList;
	List<CarBrandInfo> modelList;
	
	LayerListView llv_model1;
	LayerListView llv_modelSub;
	BAdapater seriesAdapater;
	TitleBarView btTitle;
	View skip_textView ;
	ListView  lv_brandSeries;
	String carLogo;
	/**
	 * 1 is the brand list, 2 the series list and 3 the two model panels; the fetch methods raise
	 * it and onBackPressed lowers it.
	 */
	int layerIndex=1;
	/**
	 * Index 0 is the brand, 1 the series and 2 the model group, each stored with a trailing comma;
	 * 3 is the model name without one, so the parts can be joined and split again on commas.
	 */
	String carModelname[]=new String[4];//车的品牌名本车各种所选到的车型名称
	/**
	 * Indexes 0-3 hold the ids of the same four picks as strings, and index 4 holds the joined
	 * label.
	 */
	String carModelIdandName[]=new String[5];//车的品牌名本车各种所选到的车型id和名字
	private SideBar sideBar;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	
	private LayerAdapter layerAdapter;
	private SubAdapter subAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartbrand);						
		// Registered in an app-wide list; onDestroy removes it again.
		ApplicationTool.getInstance().activitis.add(this);	
		// The request starts before the views below are looked up, but its result is applied by
		// the handler on the main thread, which cannot happen until onCreate has returned.
		getBrandList();
		lv_brandSeries = (ListView) findViewById(R.id.lv_cartbrand_series);
		llv_model1 = (LayerListView)findViewById(R.id.llv_carmodel1);
		llv_modelSub = (LayerListView)findViewById(R.id.llv_carmodelSub);
		btTitle=(TitleBarView) findViewById(R.id.bt_carBrandTitle);
		skip_textView=(TextView)findViewById(R.id.skip_textView);
		// Stays hidden until a brand is tapped, which makes it visible.
		skip_textView.setVisibility(View.GONE);
		skip_textView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Skipping returns whatever has been picked so far.
				setResultBack();
			}
		});
	}

	/*id=90*/
	void getBrandList() {
		// One dialog is created lazily and reused by all three fetch methods.
		if (progressDialog == null) {
			progressDialog = Utils.createLoadingDialog(this, "正在获取数据...");
		}
		progressDialog.show();
		// The worker only assigns the list field and posts a message; all view work happens in
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpResult hr = ApplicationTool.getInstance().bl.GetResult("90");
					if(hr.getData()!=null){
						// The raw data is serialized back to JSON and then parsed into a typed
						// list.
						carBrandList=JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
						handler.sendEmptyMessage(msgCadeGetBrandOK);
					}else{
						handler.sendEmptyMessage(msgCadeGetFailed);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start();
	}

	/*id 91*/
	void getBrandSeriesById(final int parentId) {
		// The layer moves to 2 and the panels switch before the request finishes, so back
		// navigation behaves the same even when the fetch fails.
		layerIndex++;
		findViewById(R.id.ll_carBrand).setVisibility(View.GONE);
		lv_brandSeries.setVisibility(View.VISIBLE);
		// Removes the previous brand's series while the new ones load.
		lv_brandSeries.setAdapter(null);
		if (progressDialog == null) {
			progressDialog = Utils.createLoadingDialog(this, "正在获取数据...");
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("parentId", parentId);
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "91");
					brandSeriesList=JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
					// A null list is reported as a failure, so initBrandSeriesLv is never reached
					// with nothing to show.
					handler.sendEmptyMessage(brandSeriesList!=null?msgCadeGetBrandSeriesOK:msgCadeGetFailed);
				} catch (Exception e) {
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start();
	}

   /*id 92*/
	void getMdelListById(final int parentId) {
		// Moves to layer 3 and shows the two-pane model view.
		layerIndex++;
		findViewById(R.id.ll_carBrand).setVisibility(View.GONE);
		lv_brandSeries.setVisibility(View.GONE);
		findViewById(R.id.ll_carModel).setVisibility(View.VISIBLE);
		// Both panes are emptied so that models from an earlier series are not shown while
		// loading.
		llv_model1.setAdapter(null);
		llv_modelSub.setAdapter(null);
		if (progressDialog == null) {
			progressDialog = Utils.createLoadingDialog(this, "正在获取数据...");
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("parentId", parentId);
					HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "92");
					modelList=JSONArray.parseArray(JSON.toJSONString(hr.getData()), CarBrandInfo.class);
					handler.sendEmptyMessage(modelList!=null?msgCadeGetModelOK:msgCadeGetFailed);
				} catch (Exception e) {
					handler.sendEmptyMessage(msgCadeGetFailed);
				}
			}
		}).start();
	}
	
	/*拼音筛选初始化*/
	 void initBrandIlv(){			
		 // If the load produced no list, nothing is wired up and the brand screen stays empty.
		 if (carBrandList != null) {
				characterParser = CharacterParser.getInstance();
				pinyinComparator = new PinyinComparator();
				sideBar = (SideBar) findViewById(R.id.sidrbar);
				dialog = (TextView) findViewById(R.id.dialog);
				sideBar.setTextView(dialog);
				sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {
						// getPositionForSection gives -1 when no brand has that letter, and then
						// the list does not scroll.
						int position = brandAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							slv_brand.setSelection(position);
						}
					}
				});
								
				slv_brand=(ListView)findViewById(R.id.lv_cartbrand);
				slv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		                @Override
		                public void onItemClick(AdapterView<?> parent, View view,
		                        int position, long id) {
		                	CarBrandInfo info=(CarBrandInfo) slv_brand.getAdapter().getItem(position);
		                	// The fetch only starts a thread, so the fields below are set on the
		                	// main thread before the handler can build the series list that reads
		                	// them.
		                	getBrandSeriesById(info.getId());
		                	// Stored with a trailing comma; the title shows the part before it, so
		                	// "X," displays as "X".
		                	carModelname[0]= info.getName()+",";
		                	System.out.println(carModelname[0]+"carModelname[0]");
		                	carModelIdandName[0]=info.getId().toString();
		                	carLogo=info.getCarLogo();
		                	btTitle.setTitleValue(carModelname[0].split(",")[0]);
		                	skip_textView.setVisibility(View.VISIBLE);
		                }
		            });
				
				// Sort letters are filled in before the list is sorted and passed to the adapter.
				filledData();
				Collections.sort(carBrandList, pinyinComparator);				
				brandAdapter = new SortAdapter(this, carBrandList);
				slv_brand.setAdapter(brandAdapter);
				
				
				
				mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
				mClearEditText.addTextChangedListener(new TextWatcher() {				
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// The list is filtered again on every text change.
						filterData(s.toString());
					}				
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {					
					}					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});

			} 
	 
	 }
		
	
	 /**
	  * Takes the first character of the spelling returned by getSelling and upper-cases it. A
	  * letter A-Z is kept, and anything else becomes "#": a spelling starting with "b" gives "B",
	  * one starting with "3" gives "#". An empty spelling would make substring throw.
	  */
	 public void filledData() {
			for (int i = 0; i < carBrandList.size(); i++) {						
				String pinyin = characterParser.getSelling(carBrandList.get(i).getName())
						.substring(0, 1).toUpperCase();				
				if (pinyin.matches("[A-Z]")) {
					carBrandList.get(i).setSortLetters(pinyin.toUpperCase());
				} else {
					carBrandList.get(i).setSortLetters("#");
				}
			}
	 }

	private void filterData(String filterStr) {
		List<CarBrandInfo> filterDateList = new ArrayList<CarBrandInfo>();		
		// Empty text restores the full list, and the same list object goes to the adapter.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = carBrandList;
		} else {
			filterDateList.clear();
			for (CarBrandInfo sortModel : carBrandList) {
				String name = sortModel.getName();
				// A brand matches if the text appears anywhere in its name or begins its spelling;
				// both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}		
		// The result is sorted again so entries stay grouped under their letters.
		Collections.sort(filterDateList, pinyinComparator);
		brandAdapter.updateListView(filterDateList);
	}

	 void initBrandSeriesLv(){
			
			if(brandSeriesList!=null){
				// A new adapter is built every time a series list arrives.
				seriesAdapater = new BAdapater(brandSeriesList);
				lv_brandSeries.setAdapter(seriesAdapater); 
				seriesAdapater.notifyDataSetChanged();
				lv_brandSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
								// Loads the models for the tapped series before recording it.
								getMdelListById(brandSeriesList.get(position).getId());
								carModelname[1]= brandSeriesList.get(position).getName()+",";
								System.out.println("carModelname[1]"+carModelname[1]);
								carModelIdandName[1]=brandSeriesList.get(position).getId().toString();
								// The title joins brand and series with no separator, so "X," and
								// "Y," display as "XY".
								btTitle.setTitleValue(carModelname[0].split(",")[0]+carModelname[1].split(",")[0]);
					}
				});
			}		
	 }	
	 
	  void initModelLv(){			
			if(modelList!=null){			
				layerAdapter = new LayerAdapter(this, modelList);
				llv_model1.setAdapter(layerAdapter); 
				layerAdapter.notifyDataSetChanged();
				if(modelList.size()>=1){
					// The group slot is cleared so that a tap in the right pane before any group
					// tap falls back to group 0 in the listener below.
					carModelname[2]=null; 
					carModelIdandName[2]=null;
					
					// The right pane starts out showing the first group's items.
					subAdapter = new SubAdapter(this,modelList.get(0).getItems());
					llv_modelSub.setAdapter(subAdapter); 
					
					llv_modelSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							// the sub list initially shows the first model group
							if(carModelname[2]==null){
								carModelname[2]=modelList.get(0).getName()+",";
								carModelIdandName[2]=modelList.get(0).getId().toString();
							}
							// This listener stays in place only until a group is tapped, so the
							// item always comes from group 0.
							carModelname[3]=modelList.get(0).getItems().get(position).getName();
							System.out.println("carModelname[3]"+carModelname[3]);
							carModelIdandName[3]=modelList.get(0).getItems().get(position).getId().toString();
							// Plain concatenation, so "X,", "Y,", "G," and "M" give "X,Y,G,M".
							// Unlike setResultBack, this path does not skip empty parts before
							// returning with code 22.
							carModelIdandName[4]=carModelname[0]+carModelname[1]+carModelname[2]+carModelname[3];
							Intent data=new Intent(CarBrandActivity.this, StoreNewCardActivity.class);							
							data.putExtra("model",carModelIdandName);		
							setResult(22, data);
							finish();
						}
					});
				}
			
				llv_model1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
						// A final copy lets the inner listener read the tapped group.
						final int location = pos;
						carModelname[2]=modelList.get(pos).getName()+",";
						carModelIdandName[2]=modelList.get(pos).getId().toString();
						// Records the highlight, then invalidates so every row is redrawn with the
						// new selection.
						layerAdapter.setSelectedPosition(pos);
						layerAdapter. notifyDataSetInvalidated();
						subAdapter = new SubAdapter(CarBrandActivity.this,modelList.get(pos).getItems());
						llv_modelSub.setAdapter(subAdapter); 
						// Replaces the group-0 listener installed above, so item taps now use the
						// tapped group.
						llv_modelSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// The group tap above has already filled slot 2 before this
								// listener is installed.
								if(carModelname[2]==null){
									carModelname[2]=modelList.get(0).getName()+",";
									carModelIdandName[2]=modelList.get(0).getId().toString();
								}
								carModelname[3]=modelList.get(location).getItems().get(position).getName();
								carModelIdandName[3]=modelList.get(location).getItems().get(position).getId().toString();
								carModelIdandName[4]=carModelname[0]+carModelname[1]+carModelname[2]+carModelname[3];
								// setResultBack overwrites index 4 with its own join.
								setResultBack();
							}
						});
					}
				});	
				
	
				
			}		
				
	  }	
	  
	  private void setResultBack(){
		  Intent data = new Intent();
		  StringBuffer buf = new StringBuffer();
		  // Joins names 0-3 in order, skipping any that HlpUtils.isEmpty reports as empty.
		  for (int i = 0; i< 4; i++) {
			  if(!HlpUtils.isEmpty(carModelname[i])){
				  buf.append(carModelname[i]);
			  }
		  }
		  carModelIdandName[4] = buf.toString();
		  // Drops a trailing comma. Skipping after picking only brand "X," gives "X"; a full pick
		  // ending in the model name has no trailing comma.
		  if(carModelIdandName[4].endsWith(",")) carModelIdandName[4] = carModelIdandName[4].substring(0, carModelIdandName[4].length()-1);
		  data.putExtra("model",carModelIdandName);
		  // Uses the same result code 22 as the item-tap path, so the caller handles both paths
		  // alike.
		  setResult(22, data);					
		  finish();
	  }
	  
	   /**
	    * Created while the activity is constructed on the main thread, so dispatchMessage runs
	    * there and may touch views.
	    */
	   Handler handler = new Handler() {
	        @Override
	        public void dispatchMessage(Message msg) {
	            switch (msg.what) {	               
	                case msgCadeGetBrandOK:
	                	initBrandIlv();
	                	// Only this case checks the dialog first; the other cases dismiss it
	                	// directly, since every fetch creates it before posting.
	                	if (progressDialog != null && progressDialog.isShowing()) {
	                		progressDialog.dismiss();
	                	}
	                    break;
	                case msgCadeGetBrandSeriesOK:
	                	initBrandSeriesLv();
	                	progressDialog.dismiss();
	                    break;
	                case msgCadeGetModelOK:
	                	initModelLv();
	                	progressDialog.dismiss();
	                    break;
	                case msgCadeGetFailed:
	                	progressDialog.dismiss();
	                	// On failure the panels stay as they were switched and the layer index is
	                	// unchanged; only the toast reports the error.
	                	Utils.showToast(CarBrandActivity.this, "获取数据失败");
	                    break;
	               
	            }
	        }
	    };
	    
		@Override
		public void onBackPressed() {
			
			// Skip is hidden when returning to the brand list and shown otherwise.
			if(layerIndex==2){
				skip_textView.setVisibility(View.GONE);
			}else{
				skip_textView.setVisibility(View.VISIBLE);
			}
			// From layer 2 the brand list returns and the title resets. From layer 3 the series
			// list returns, and the series and group picks are cleared so a later path does not
			// carry them. At layer 1 the default back closes the screen.
			if(layerIndex==2){				
				lv_brandSeries.setVisibility(View.GONE);
			    findViewById(R.id.ll_carBrand).setVisibility(View.VISIBLE);
				layerIndex--;
				btTitle.setTitleValue("汽车品牌");
			}else if(layerIndex==3){
				findViewById(R.id.ll_carModel).setVisibility(View.GONE);
				lv_brandSeries.setVisibility(View.VISIBLE);
				layerIndex--;
				btTitle.setTitleValue(carModelname[0].split(",")[0]);
				carModelname[1]=carModelname[2]=null;
				carModelIdandName[1]=carModelIdandName[2]=null;
			}else{
			super.onBackPressed();
			}
		}
		
	    /**
	     * Its View parameter fits a click-handler signature; it simply closes the screen.
	     */
	    public void finish(View v){
	    	finish();
	    }
   
	
	
	/**
	 * Caches a row's views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView name_tv;
		View line_view;
	}

	
	class SubViewHolder {
		public TextView textView;
	}
	
	class LayerViewHolder {
		public TextView textView;
		public LinearLayout layout;	
	}

	/**
	 * Lists the models of one group; a null list gives zero rows.
	 */
	public class SubAdapter extends BaseAdapter{
		public int foodpoition;
		Context context;
		List<CarBrandInfo> ml;
		LayoutInflater inflater;
		public SubAdapter(Context context, List<CarBrandInfo> sublist) {
			this.context = context;
			this.ml = sublist;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return ml != null ? ml.size() :0;
		}
		@Override
		public Object getItem(int arg0) {
			// Returns the entry itself, while the other two adapters here return the position.
			return ml.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
	    @Override  
	    public View getView(int position,  View convertView, ViewGroup parent) {
	         SubViewHolder viewHolder;
	         if(convertView==null){
	        	 convertView=inflater.inflate(R.layout.sub_item, null);
	        	 viewHolder=new SubViewHolder();
	        	 viewHolder.textView=(TextView) convertView.findViewById(R.id.textview1);
	        	 convertView.setTag(viewHolder);
	         }
	         else
	        	 viewHolder=(SubViewHolder) convertView.getTag();
	         viewHolder.textView.setText(ml.get(position).getName());	
	         viewHolder.textView.setTextColor(Color.BLACK);
	         return convertView;  
	     }  
	}
	
	/**
	 * Lists the model groups; selectedPosition -1 means no row is highlighted.
	 */
	public class LayerAdapter extends BaseAdapter {
		Context context;
		List<CarBrandInfo> ml;
		LayoutInflater inflater;		
		private int selectedPosition = -1;

		public LayerAdapter (Context context, List<CarBrandInfo> citylist) {
			this.context = context;
			this.ml = citylist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ml != null ? ml.size() :0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		int last_item;
		
		@Override
		
		public View getView(int position, View convertView, ViewGroup parent) {
			LayerViewHolder holder;
			if (convertView == null){
				convertView = inflater.inflate(R.layout.layer_item,null);
				holder = new LayerViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.colorlayout);
				convertView.setTag(holder);
				
			}else
				holder = (LayerViewHolder)convertView.getTag();		
			// The selected row gets a grey background. The text colour chosen here is replaced by
			// black just below, so only the background marks the selection.
			if (selectedPosition == position) {
				holder.textView.setTextColor(Color.BLUE);
				holder.layout.setBackgroundColor(Color.parseColor("#e4e3de"));
			} else {
				holder.textView.setTextColor(Color.WHITE);
				holder.layout.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.textView.setText(ml.get(position).getName());
			holder.textView.setTextColor(Color.BLACK);
			return convertView;
		}

		/**
		 * Callers must invalidate the adapter afterwards to redraw the rows.
		 */
		public void setSelectedPosition(int position) {

			selectedPosition = position;
		}

	 
		
	}

	/**
	 * Shared by all three fetch methods and dismissed by the handler.
	 */
	Dialog progressDialog;
	
	/**
	 * Lists the series, reusing the brand row layout with its letter header and divider line
	 * hidden.
	 */
	class BAdapater extends BaseAdapter {
		public List<CarBrandInfo> cl;
		public BAdapater(List<CarBrandInfo> list) {
			this.cl = list;
		}

		@Override
		public int getCount() {
			return cl != null ? cl.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				// Uses the enclosing activity's inflater, since this adapter holds no Context.
				v = getLayoutInflater().inflate(R.layout.sortlist_item, null);
				v.findViewById(R.id.tv_carbrand_catalog).setVisibility(View.GONE);
				holder.name_tv = (TextView) v.findViewById(R.id.tv_carbrand_title);	
				holder.line_view = v.findViewById(R.id.view_carbrand_line);
				holder.line_view.setVisibility(View.GONE);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			holder.name_tv.setText(cl.get(position).getName());
		
			return v;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}

}
