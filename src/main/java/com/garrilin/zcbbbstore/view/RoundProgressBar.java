/*
 * Draws a light grey ring with an orange arc running clockwise from the top, its sweep being
 * progress out of 3600.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Ring showing the part left of the store's free hour (progress in seconds, of 3600). */
public class RoundProgressBar extends View {

	static final int MAX = 3600;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke width is a twelfth of the shorter side, and the oval is inset by that much on
		// each side.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
		// The sweep is 360*progress/3600, so 900 gives 90 degrees. Progress is not capped, and at
		// 3600 or more drawArc draws the whole ring.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
