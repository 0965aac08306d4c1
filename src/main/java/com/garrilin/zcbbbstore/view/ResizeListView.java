/*
 * A ListView that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 在ScrollView中展开全部行的ListView */
public class ResizeListView extends ListView {

	public ResizeListView(Context context) {
		super(context);
	}

	public ResizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits hold the
		// mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
