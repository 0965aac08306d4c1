/*
 * Shows a horizontal row of ImageView dots. One child shows the selected image and the rest show
 * the unselected one. setCurrentIndex swaps the images of the previous and new positions.
 */
package com.norvatro.ard.cactus.adapter.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * IndicatorView
 */
public class IndicatorView extends LinearLayout {

    /**
     * Starts at 0, so the first setCurrentIndex call resets child 0.
     */
    private int currentIndex = 0;

    public IndicatorView(Context context) {
        this(context, null);
    }

    private int unselectedResId;
    private int selectedResId;

    /**
     * Only positions below the child count are used, and every child must be an ImageView. The old
     * dot is reset before the new one is marked, so repeating the current position leaves it
     * selected.
     */
    public void setCurrentIndex(int position){
        if(getChildCount() == 0){
            return;
        }
        if(getChildCount() <= position){
            return;
        }
        ImageView oldView = (ImageView) getChildAt(currentIndex);
        oldView.setImageResource(unselectedResId);
        ImageView curView = (ImageView) getChildAt(position);
        curView.setImageResource(selectedResId);
        currentIndex = position;
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
    }
}
