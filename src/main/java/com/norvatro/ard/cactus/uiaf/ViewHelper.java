/*
 * Wraps either an Activity or a root View and resolves every id against whichever was given, then
 * applies one change to the view it finds. Many methods are aliases that forward to one another,
 * so the behaviour lives in findView, setVisible and setViewVisibility. The setters expect the id
 * to exist under the activity or root.
 */
package com.norvatro.ard.cactus.uiaf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds views of an Activity (or under a root View) by id and sets their text, visibility, images
 * and listeners. Views are looked up on each call, so it can be made before setContentView.
 */
public class ViewHelper {

    /**
     * Exactly one of these two fields is non-null, depending on the constructor used; findView
     * checks activity first.
     */
    private final Activity activity;
    private final View root;

    public ViewHelper(Activity activity) {
        this.activity = activity;
        this.root = null;
    }

    public ViewHelper(View root) {
        this.activity = null;
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked because of erasure, so a wrong T shows up as a ClassCastException
        // where the caller uses the result, not here.
        return (T) (activity != null ? activity.findViewById(id) : root.findViewById(id));
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public View setOnClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View bindClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public <T extends View> T findViewAndListen(int id, View.OnClickListener listener) {
        T view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View setOnLongClickListener(int id, View.OnLongClickListener listener) {
        View view = findView(id);
        view.setOnLongClickListener(listener);
        return view;
    }

    /**
     * The found view must be a TextView or a subclass of it, such as Button.
     */
    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    /**
     * The int is a string resource id, not a number to display: setText(id, 5) looks up resource 5
     * instead of showing "5".
     */
    public void setText(int id, int strRes) {
        ((TextView) findView(id)).setText(strRes);
    }

    public void setTextRes(int id, int strRes) {
        setText(id, strRes);
    }

    /**
     * false maps to GONE, so a hidden view also gives up its layout space.
     */
    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(int id, boolean visible) {
        setVisible(findView(id), visible);
    }

    public void setVisibleById(int id, boolean visible) {
        setVisible(id, visible);
    }

    /**
     * visibility is passed straight to the view and should be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setViewVisibility(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }

    public void show(int id) {
        setViewVisibility(id, View.VISIBLE);
    }

    public void showView(int id) {
        setViewVisibility(id, View.VISIBLE);
    }

    /**
     * Uses GONE, the same as setVisible(id, false).
     */
    public void hideView(int id) {
        setViewVisibility(id, View.GONE);
    }

    /** Makes the view visible again. */
    public void resetView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The found view must be an ImageView; res is a drawable resource id.
     */
    public void setImageRes(int id, int res) {
        ((ImageView) findView(id)).setImageResource(res);
    }
}
