/*
 * Backs a ListView of car brands grouped by letter: each row shows the brand name, a logo loaded
 * through a Volley ImageLoader, and a letter header on the first row of its letter group only. The
 * header choice pairs getSectionForPosition with getPositionForSection, and both read
 * getSortLetters from the shared list. updateListView swaps that list and then asks the view to
 * redraw.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.CarBrandInfo;
import com.ym.ecpark.o2ostore.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference and never copied; getCount and every row read it, so it must be non-null
	 * before the list view asks for rows.
	 */
	private List<CarBrandInfo> list = null;
	
	Drawable background; //默认图
    /**
     * Created in getView on the first freshly inflated row and then shared by all rows; it stays
     * null until then.
     */
    ImageLoader imageLoader;
	
	private Context mContext;

	public SortAdapter(Context mContext, List<CarBrandInfo> list) {
		this.mContext = mContext;
		// Shown directly when a brand has no logo, so no network request is made for it.
		background = mContext.getResources().getDrawable(R.drawable.defalut_listicon);
		
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<CarBrandInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so an id names a different brand after updateListView
		// reorders the list.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final CarBrandInfo mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sortlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_carbrand_title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_carbrand_catalog);
			viewHolder.logo_imageView = (NetworkImageView) view.findViewById(R.id.logo_imageView);
			view.setTag(viewHolder);
			// Only the first inflation sets up the queue and cache, so later rows reuse the same
			// loader.
			if (imageLoader == null) {
		        RequestQueue mQueue = Volley.newRequestQueue(mContext);
		        LruImageCacheNew.getInstance().initilize(mContext);
		        imageLoader = new ImageLoader(mQueue ,LruImageCacheNew.getInstance());
			}
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example with sort letters A, A, B: positions 0 and 2 are first in their group and
			// show the header, while position 1 gets 0 back and hides it.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			// GONE must be set explicitly because a recycled view may still show the header of an
			// earlier row.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());
		String path = Config.getInstance(mContext).imgServer + mContent.getCarLogo();
		// Placeholder while the image loads and fallback if the request fails.
		viewHolder.logo_imageView.setDefaultImageResId(R.drawable.defalut_listicon);
		viewHolder.logo_imageView.setErrorImageResId(R.drawable.defalut_listicon);
		if(mContent.getCarLogo()==null){
			viewHolder.logo_imageView.setImageDrawable(background);
		}
		else{
			viewHolder.logo_imageView.setImageUrl(path, imageLoader);
		}

		return view;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first char unchanged, not uppercased; an empty sort string throws here.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins and no match gives -1. Each entry is
		// uppercased but section is not, so a lowercase section value never matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		NetworkImageView logo_imageView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
