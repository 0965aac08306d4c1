/*
 * Links a looping ViewPager to an IndicatorView. Each selected page is mapped through the
 * adapter's real position to an indicator dot. When scrolling settles on a padding page, the pager
 * jumps without animation to the real page that shows the same item.
 */
package com.norvatro.ard.cactus.adapter.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * 具备循环功能的ViewPager指示器联动类
 */
public class LooperPagerHelper extends LinkagePagerHelper {

    private LoopPagerAdapter adapter;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        adapter = (LoopPagerAdapter) pagerAdapter;
        final int tmp = adapter.getRealPosition(position);
        indicatorView.setCurrentIndex(tmp);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentItem = viewPager.getCurrentItem();
            // With 5 pages, settling on 4 jumps to 1 and settling on 0 jumps to 3, which show the
            // same items.
            if (currentItem == pagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            } else if (currentItem == 0) {
                viewPager.setCurrentItem(pagerAdapter.getCount() - 2, false);
            }
        }
    }
}
