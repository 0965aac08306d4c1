/*
 * Configures a shared title bar through the given ViewHelper: each method looks up one fixed view
 * id (back image, close image, title text, right text or bar container) and sets its text, color,
 * visibility or click handler. The helper keeps no state beyond the ViewHelper. Calls can come in
 * any order once the layout holding these ids is shown.
 */
package com.ym.ecpark.o2ostore.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.ym.ecpark.o2ostore.R;
import com.norvatro.ard.cactus.uiaf.ViewHelper;

public class TitleBarHelper {
    /**
     * All lookups go through this one helper, so the title bar ids must exist in the view tree it
     * searches.
     */
    private ViewHelper viewFinder;


    public TitleBarHelper(ViewHelper viewHelper) {
        this.viewFinder = viewHelper;
    }

    public ImageView getLeftImage() {
        return (ImageView) viewFinder.findView(R.id.common_iv_title_back);
    }

    public TextView getRightText() {
        return (TextView) viewFinder.findView(R.id.common_tv_title_right);
    }

    /**
     * The color resource id is turned into an ARGB value through the view's Resources before it is
     * applied; passing res directly would treat the id number itself as a color.
     */
    public void setBarColor(@ColorRes int res) {
        RelativeLayout view = (RelativeLayout) viewFinder.findView(R.id.title_bar_container);
        view.setBackgroundColor(view.getResources().getColor(res));
    }

    /**
     * Shows or hides the close image beside the back image; its click handler is set separately
     * with setLeftClosetClickListener.
     */
    public void setLeftClosetVisible(boolean show) {
        viewFinder.setVisible(R.id.common_iv_title_close, show);
    }

    public void setTitleRes(@StringRes int res) {
        viewFinder.setTextRes(R.id.common_tv_title, res);
    }

    public void setTitle(String title) {
        viewFinder.setText(R.id.common_tv_title, title);
    }

    /**
     * Like setBarColor, this resolves the resource id to a real color before setting it on the
     * title TextView.
     */
    public void setTitleColor(@ColorRes int res) {
        TextView view = (TextView) viewFinder.findView(R.id.common_tv_title);
        view.setTextColor(view.getResources().getColor(res));
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        viewFinder.setOnClickListener(R.id.common_iv_title_back, listener);
    }

    public void setLeftClosetClickListener(View.OnClickListener listener) {
        viewFinder.setOnClickListener(R.id.common_iv_title_close, listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        viewFinder.setOnClickListener(R.id.common_tv_title_right, listener);
    }

    /**
     * The title TextView is found directly and the listener is set on it, where the other click
     * setters delegate to viewFinder.setOnClickListener.
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        TextView view = (TextView) viewFinder.findView(R.id.common_tv_title);
        view.setOnClickListener(listener);
    }

    public void setTitleLongClickListener(View.OnLongClickListener listener) {
        TextView view = (TextView) viewFinder.findView(R.id.common_tv_title);
        view.setOnLongClickListener(listener);
    }
}
