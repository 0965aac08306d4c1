/*
 * Adds a padding page at each end so a ViewPager can wrap around. Pager positions 0 and count-1
 * mirror the last and first data items. getRealPosition maps every pager position back to an index
 * into items before the item view is created and bound. A helper jumps the pager off a padding
 * page when scrolling stops.
 */
package com.norvatro.ard.cactus.adapter.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 具有循环显示功能的适配器
 */
public abstract class LoopPagerAdapter<T> extends SupperPagerAdapter<T> {

    /**
     * 内容总数占位
     * viewPager.getLast => 占位1 =》 遍历时最后一条 =》 遍历结束占位2
     */
    public int getDataSize(){
        return items.size();
    }

    /**
     * For 3 items getCount is 5: position 0 maps to 2, position 4 to 0, and positions 1..3 to
     * 0..2. With no items it returns 0.
     */
    public int getRealPosition(int position){
        int size = getDataSize();

        if(size == 0){
            return 0;
        }

        int last = getCount() - 1;

        if(position == 0){
            position = getDataSize() - 1;
        } else if(position == last){
            position = 0;
        } else {
            position = position - 1;
        }

        return position;
    }

    @Override
    public int getCount() {
        // Adds the two padding pages only when there are items, so an empty list shows no pages.
        return items.isEmpty() ? 0 : (items.size() + 2);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView;

        int realPosition = getRealPosition(position);

        T item = items.get(realPosition);

        itemView = createView(container,item,realPosition);
        bindView(itemView,item,realPosition);

        container.addView(itemView);
        return itemView;
    }

    @Override
    protected void bindView(View itemView, T item, int position) {
    }

    /**
     * Subclasses supply the page view by overriding this default along with bindView.
     */
    @Override
    protected View createView(ViewGroup parent, T item, int position) {
        return null;
    }

}
