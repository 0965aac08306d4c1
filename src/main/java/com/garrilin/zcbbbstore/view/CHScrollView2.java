package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.garrilin.zcbbbstore.store.ReservationActivity;

/**
 * Horizontal scroll view of the reservation board: the one the user touches passes its scrolling
 * to the board, which scrolls the other registered ones (header and grid) along.
 */
public class CHScrollView2 extends HorizontalScrollView {

	ReservationActivity activity;

	public CHScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (ReservationActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
