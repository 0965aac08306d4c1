/*
 * Stand-in for the handmark Android-PullToRefresh PullToRefreshListView (not served by any
 * registry): a PullToRefreshBase around a plain ListView, with the members the app calls. As in
 * the library, the list's first row is a header (its loading row) that can't be selected, so item
 * positions count from 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.addHeaderView(new android.view.View(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		return lv.getFirstVisiblePosition() == 0
				&& (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int count = lv.getCount();
		if (count == 0 || lv.getLastVisiblePosition() < count - 1)
			return count == 0;
		android.view.View last = lv.getChildAt(lv.getChildCount() - 1);
		return last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
