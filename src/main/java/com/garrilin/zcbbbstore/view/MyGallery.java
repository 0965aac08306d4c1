/*
 * A horizontal LinearLayout that builds one child view per adapter item when the adapter is set.
 * It marks a single child as selected by position through setItemSelected.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyGallery extends LinearLayout {
    private Context mContext;
    private BaseAdapter adapter;
    private int selectedId;

    public MyGallery(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each item is built once with no convertView or parent, and no existing children are removed,
     * so a second call appends a second set.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            addView(v);
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Exactly the child at position is selected; for example, position 2 of 4 selects only the
     * third child, and an out-of-range position clears them all.
     */
    public void setItemSelected(int position) {
        this.selectedId = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
