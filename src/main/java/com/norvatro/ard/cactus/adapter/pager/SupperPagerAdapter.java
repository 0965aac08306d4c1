/*
 * Provides a base ViewPager adapter over the items list. instantiateItem asks subclasses to create
 * and then bind a view for each item, adds it to the container and returns that view as the page
 * key. isViewFromObject compares that key by identity, and destroyItem removes it. Titles come
 * from an optional PageTitleProvider.
 */
package com.norvatro.ard.cactus.adapter.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.adapter.pager.title.provider.api.PageTitleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用PagerAdapter
 */
public abstract class SupperPagerAdapter<T> extends PagerAdapter {

    /**
     * Fraction of the pager width each page takes; 1 means full width.
     */
    protected float pageWidth = 1f;
    protected List<T> items = new ArrayList<>();
    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    /**
     * POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged, so
     * changes to items always show.
     */
    @Override
    public int getItemPosition(Object object) {
        /**
         * 　你在instantiateItem()方法返回什么，就会传回destroyItem()和isViewFromObject()的object参数。
         * 　比如你返回的是View，那么后两个方法的object参数就是View，
         * 　如果你返回的是Fragment，那么后两个方法的参数就是Fragment
         */
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView;

        // position must be a valid index into items; there is no bounds check here.
        T item = items.get(position);

        itemView = createView(container,item,position);
        bindView(itemView,item,position);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because this class's instantiateItem returns the View it added.
        container.removeView((View) object);
    }

    protected abstract View createView(ViewGroup parent,T item,int position);

    protected abstract void bindView(View itemView, T item,int position);

    private PageTitleProvider titleProvider = null;

    @Override
    public CharSequence getPageTitle(int position) {
        // With a provider, the title comes from the item at that position; otherwise the page has
        // no title.
        if(titleProvider!=null) {
            T item = items.get(position);
            return titleProvider.getTitle(position, item);
        }
        return null;
    }
}
