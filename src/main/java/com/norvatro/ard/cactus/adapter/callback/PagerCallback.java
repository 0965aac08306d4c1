/*
 * A callback through which a pager adapter hands its page work to the caller. Each method gets the
 * position, and also the data item where one applies.
 */
package com.norvatro.ard.cactus.adapter.callback;

import android.view.View;
import android.view.ViewGroup;

/** Builds and names the pages of a SupperPagerAdapter. */
public interface PagerCallback<T> {

    CharSequence getPageTitle(int position, T item);

    boolean isViewFromObject(View view, Object object);

    void instantiateItem(ViewGroup container, int position, T item);

    void destroyItem(ViewGroup container, int position, Object object);
}
