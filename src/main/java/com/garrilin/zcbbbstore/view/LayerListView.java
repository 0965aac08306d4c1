/*
 * A ListView that also acts as a Runnable which scrolls its content back toward offset zero. Each
 * run moves the offset by a step, grows the step by one and reposts itself after 10 ms. Once the
 * offset reaches or crosses zero on the side given by mPositive, it snaps to 0 and resets the step
 * state.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表回弹的弹簧效果
 */
public class LayerListView extends ListView implements Runnable{

    public LayerListView(Context context) {
        super(context);
    }

    public LayerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private float mLastDownY = 0;
    private int mDistance = 0;
    private int mStep = 10;
    private boolean mPositive = false;

    @Override
    public void run() {
        // Moves one step toward zero; for example, distance 25 with step 10 becomes 15, and
        // distance -25 becomes -15.
        mDistance += mDistance > 0 ? -mStep : mStep;
        scrollTo(0, mDistance);
        if ((mPositive && mDistance <= 0) ||
                (!mPositive && mDistance >= 0)) {
            scrollTo(0, 0);
            mDistance = 0;
            mLastDownY = 0;

        }else{
            // A step that grows each frame (10, 11, 12…) makes the return speed up as it goes.
            mStep++;
            postDelayed(this, 10);
        }

    }
}
