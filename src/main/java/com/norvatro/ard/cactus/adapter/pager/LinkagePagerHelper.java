package com.norvatro.ard.cactus.adapter.pager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Links a ViewPager to an IndicatorView; subclasses react to the page changes. */
public abstract class LinkagePagerHelper implements ViewPager.OnPageChangeListener {

    protected IndicatorView indicatorView;
    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
