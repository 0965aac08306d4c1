/*
 * Stand-in for the handmark (Chris Banes) Android-PullToRefresh library, which no registry serves:
 * only the members the app calls. A LinearLayout holding the refreshable view; a pull down at its
 * start or up at its end (as the Mode allows) calls the OnRefreshListener2 once until
 * onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_DISTANCE_DP = 60;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mStartReady, mEndReady;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mStartReady = isReadyForPullStart();
			mEndReady = isReadyForPullEnd();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener2 != null) {
			float dy = ev.getY() - mDownY;
			float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
			boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
			if (dy > pull && start && mStartReady && isReadyForPullStart()) {
				mRefreshing = true;
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (-dy > pull && end && mEndReady && isReadyForPullEnd()) {
				mRefreshing = true;
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
