/*
 * Page adapter over a list of T items. An optional PagerCallback supplies titles, builds and
 * removes page views, and matches views to page keys. Each page's key is the item itself, returned
 * by instantiateItem. Without a callback, pages have no title and nothing is added to the
 * container. A view then matches only when it is the key object itself.
 */
package com.norvatro.ard.cactus.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norvatro.ard.cactus.adapter.callback.PagerCallback;

import java.util.ArrayList;
import java.util.List;

public class SupperPagerAdapter<T> extends PagerAdapter {

    /**
     * Subclasses fill this list. Its size is the page count and each index is a page position.
     */
    protected List<T> items = new ArrayList<>();
    private PagerCallback pageCallback = null;

    @Override
    public CharSequence getPageTitle(int position) {
        if (pageCallback != null) {
            T item = items.get(position);
            return pageCallback.getPageTitle(position, item);
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (pageCallback != null) {
            return pageCallback.isViewFromObject(view, object);
        }
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        if (pageCallback != null) {
            pageCallback.instantiateItem(container, position, item);
        }
        // The item, not a view, is returned, so the pager passes it back to isViewFromObject and
        // destroyItem as the page key.
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pageCallback != null) {
            pageCallback.destroyItem(container, position, object);
        }
    }
}
