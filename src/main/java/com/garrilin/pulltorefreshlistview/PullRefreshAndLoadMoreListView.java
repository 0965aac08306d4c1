/*
 * Installs its own scroll listener in every constructor through super.setOnScrollListener. Its
 * override of setOnScrollListener only stores the caller's listener, which the installed one
 * forwards each event to before its own load-more check.
 */
package com.garrilin.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * PullToRefreshListView that also calls its OnLoadMoreListener when the user scrolls to the
 * last row, once until onLoadMoreComplete().
 */
public class PullRefreshAndLoadMoreListView extends PullToRefreshListView {
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsLoading;
	private int mCurrentScrollState;
	private OnScrollListener mOnScrollListener;

	private OnScrollListener mSuperOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Saved for onScroll, which is not told the scroll state.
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
			// When every row fits on screen there is nothing further to load.
			if (visibleItemCount == totalItemCount) {
				return;
			}
			// The last row is visible when first plus visible reaches total, for example 15 + 5 of
			// 20. The non-idle state keeps layout-time callbacks from loading, and mIsLoading
			// blocks repeats until onLoadMoreComplete.
			if (!mIsLoading && firstVisibleItem + visibleItemCount >= totalItemCount
					&& mCurrentScrollState != SCROLL_STATE_IDLE) {
				mIsLoading = true;
				if (null != mOnLoadMoreListener) {
					mOnLoadMoreListener.onLoadMore();
				}
			}
		}
	};

	public PullRefreshAndLoadMoreListView(Context context) {
		super(context);
		super.setOnScrollListener(mSuperOnScrollListener);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mSuperOnScrollListener);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(mSuperOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
