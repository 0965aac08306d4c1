/*
 * A grid view that asks an OnLoadMoreListener for more items when the user scrolls to the end of a
 * list too long to fit on screen. It installs its own scroll listener, which records the scroll
 * state and forwards each callback to the caller's listener. A busy flag blocks further requests
 * until onLoadMoreComplete is called.
 */
package com.garrilin.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class LoadMoreGridView extends GridView {
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Set when a load is requested and cleared only by onLoadMoreComplete.
	 */
	private boolean mIsLoading;
	private int mCurrentScrollState;
	private OnScrollListener mOnScrollListener;

	private OnScrollListener mSuperOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Stored so that onScroll requests a load only during a user scroll or fling.
			mCurrentScrollState = scrollState;

			if (null != mOnScrollListener) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (null != mOnScrollListener) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// If every item is visible (6 of 6), the grid cannot scroll, so no load is requested.
			if (visibleItemCount == totalItemCount) {
				return;
			} else {

				// Example: with firstVisibleItem 10, visibleItemCount 6 and total 16, 10 + 6 >=
				// 16, so a load starts. The flag is set even when no load listener is registered.
				if (!mIsLoading && firstVisibleItem + visibleItemCount >= totalItemCount && mCurrentScrollState != SCROLL_STATE_IDLE) {
					mIsLoading = true;

					if (null != mOnLoadMoreListener) {
						mOnLoadMoreListener.onLoadMore();
					}
				}

			}
		}
	};

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreGridView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// Calls the superclass directly because this class overrides setOnScrollListener.
		super.setOnScrollListener(mSuperOnScrollListener);
	}

	/**
	 * Only stores the listener for forwarding; the internal listener stays installed.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
	}

	public static interface OnLoadMoreListener {

		public void onLoadMore();
	}
}
