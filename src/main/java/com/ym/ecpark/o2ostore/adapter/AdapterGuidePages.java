/*
 * Pager adapter over a fixed list of pre-built views, one page per view, where each view is its
 * own page key.
 */
package com.ym.ecpark.o2ostore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AdapterGuidePages extends PagerAdapter {
    private List<View> pages;

    public AdapterGuidePages(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at that position; the object argument is not used.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // Returning the view itself is what lets isViewFromObject match pages by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
