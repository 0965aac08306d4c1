/*
 * Builds a red rounded count label and lays it over a target view without changing the target's
 * place in its layout. On construction it takes the target's slot in its parent, at the same index
 * and with the same layout params, inside a new FrameLayout that holds the target at full size
 * with the badge on top. The position and margin setters only change the badge's gravity and
 * margins within that frame, and the badge stays hidden until show().
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge laid over a target view: the target is wrapped in a FrameLayout in its
 * parent and the badge sits in one of its corners.
 */
public class BadgeView extends TextView {

	/**
	 * Corner codes for setBadgePosition; any other value falls back to top right.
	 */
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * Held in pixels, converted from dp by setBadgeMargin.
	 */
	private int marginH;
	private int marginV;
	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		background.setCornerRadius(dip(8));
		background.setColor(0xFFFF0000);
		setBackground(background);
		setTextColor(0xFFFFFFFF);
		setPadding(dip(5), 0, dip(5), 0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		attach();
	}

	private void attach() {
		ViewParent parent = target.getParent();
		// The target must already sit in a view group; otherwise nothing is wrapped, the badge
		// never reaches the screen, and applyLayout returns early.
		if (!(parent instanceof ViewGroup))
			return;
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// A view can have only one parent, so the target must leave the group before the frame can
		// hold it.
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// Same index and params, so the siblings and the parent's layout see the frame exactly
		// where the target was.
		group.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target so it draws above it.
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		applyLayout();
	}

	private void applyLayout() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams))
			return;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Both sides get the same margins, so the margin on the chosen corner's side pushes the
		// badge inward.
		lp.setMargins(marginH, marginV, marginH, marginV);
		// Setting the params again makes the frame lay the badge out with the new gravity and
		// margins.
		setLayoutParams(lp);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		// Arguments are dp; e.g. 4 at density 3.0 gives 12 px.
		marginH = dip(horizontal);
		marginV = dip(vertical);
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		setBackground(background);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int v) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 5dp at density 1.5 is
		// 7.5, stored as 8.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
