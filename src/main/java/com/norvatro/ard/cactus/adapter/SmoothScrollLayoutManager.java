/*
 * Makes smoothScrollToPosition run at a fixed, density-based pace. It builds a
 * LinearSmoothScroller with its own per-pixel speed, aims it at the requested position and hands
 * it to this layout manager to run.
 */
package com.norvatro.ard.cactus.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: 40 / 160 = 0.25 ms at 160 dpi, and about 0.083
                        // ms at 480 dpi, so one inch of travel takes 40 ms on any screen.
                        return 40f / displayMetrics.densityDpi;
                    }
                };
        // The scroller must have its target before startSmoothScroll runs it.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    protected SmoothScrollLayoutManager() {
        super(null);
    }
}
