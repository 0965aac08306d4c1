/*
 * Shows one folder's pictures as a grid of down-sampled thumbnails with checkboxes, and records
 * which paths the user ticked. The constructor installs its own click listener on the grid, so the
 * grid passed in must be the one showing this adapter. Each tap toggles the path in the selection
 * list and redraws the grid, and getView reads that list so the checkboxes follow it.
 */
package com.garrilin.zcbbbstore.store.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of one album folder in the GridView; a tap ticks or unticks a picture, and
 * getPaths() gives the ticked ones in the order they were ticked.
 */
public class ChildAdapter extends BaseAdapter {
	/**
	 * Target longest edge in pixels; the sample size in getView is the integer ratio of the
	 * image's larger side to this value.
	 */
	private static final int THUMB_SIZE = 120;
	private final Context context;
	private final List<String> list;
	/**
	 * Kept in tick order; a path is never held twice, because a tap removes it before it could be
	 * added again.
	 */
	private final List<String> selected = new ArrayList<String>();

	public ChildAdapter(Context context, List<String> list, GridView gridView) {
		this.context = context;
		this.list = list;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = ChildAdapter.this.list.get(position);
				// remove returns false only when the path was not ticked, so this one call both
				// unticks and decides whether to tick.
				if (!selected.remove(path))
					selected.add(path);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Returns the live list rather than a copy, so later taps change what the caller holds.
	 */
	public List<String> getPaths() {
		return selected;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.grid_child_item, parent, false);
		}
		String path = list.get(position);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// For a 4000x3000 photo the ratio is 4000 / 120 = 33, which the decoder rounds down to a
		// power of two, 32, giving about 125 pixels wide; images under 120 on the long side give
		// 0, lifted to 1 (full size).
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / THUMB_SIZE);
		opts.inJustDecodeBounds = false;
		((ImageView) v.findViewById(R.id.child_image)).setImageBitmap(BitmapFactory.decodeFile(path, opts));
		((CheckBox) v.findViewById(R.id.child_checkbox)).setChecked(selected.contains(path));
		return v;
	}
}
