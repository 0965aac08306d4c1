/*
 * Tracks one drag per touch sequence in mDownY and decides on release whether it was a pull; every
 * event is still passed to ListView, so normal scrolling works. mRefreshing blocks a second
 * refresh until onRefreshComplete.
 */
package com.garrilin.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that calls its OnRefreshListener when the user pulls it down while it shows its
 * first row at the top; onRefreshComplete() makes it ready for the next pull.
 */
public class PullToRefreshListView extends ListView {
	private static final int PULL_DISTANCE_DP = 60;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list starts counting once the list reaches its top.
			if (mDownY < 0 && isAtTop())
				mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The threshold is 60 dp in pixels: at density 2 it is 120, so a release 150 px below
			// the start point triggers a refresh.
			float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (mDownY >= 0 && ev.getY() - mDownY > pull && isAtTop() && !mRefreshing
					&& mOnRefreshListener != null) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// An empty list counts as being at the top; otherwise the first row must not be scrolled
		// above the top padding.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
