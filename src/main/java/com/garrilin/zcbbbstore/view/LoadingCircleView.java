/*
 * Draws a progress ring: a grey full circle, a white arc running clockwise from the top in
 * proportion to progress out of 100, and the percentage centred inside. setProgress caps the value
 * and invalidates, so each change repaints.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress over a picture: a ring filled clockwise with the percentage (0..getMax())
 * written in its middle.
 */
public class LoadingCircleView extends View {
	private static final int MAX = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public LoadingCircleView(Context context) {
		super(context);
	}

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return MAX;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Only the top is capped: 150 becomes 100, while a negative value is stored as given.
		this.progress = Math.min(progress, MAX);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 10f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		// The sweep is 360*progress/100, so 25 gives 90 degrees, starting at -90, which is the
		// top.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
