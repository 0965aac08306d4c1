/*
 * An ImageView that treats its drawable as an AnimationDrawable, starting it during construction
 * if one is set, and offering start, stop and pause controls.
 */
package com.garrilin.zcbbbstore.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListAniImageView extends ImageView {

    private AnimationDrawable mAnimationDrawable;

    public ListAniImageView(Context context) {
	super(context);
	init();
    }

    public ListAniImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public ListAniImageView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public void init() {
	// The drawable must be an AnimationDrawable or null. The control methods below use the field
	// without a null check, so they need it to be set.
	mAnimationDrawable = (AnimationDrawable) getDrawable();
	if (mAnimationDrawable != null) {
	    mAnimationDrawable.start();
	}
    }

    public void starAnimation() {
	mAnimationDrawable.start();
    }

    public void stopAnimation() {
	// setVisible with restart true rewinds to the first frame before stopping, whereas
	// pauseAnimation stops on the current frame.
	mAnimationDrawable.setVisible(true, true);
	mAnimationDrawable.stop();
    }

    public void pauseAnimation() {
	mAnimationDrawable.stop();
    }
}
