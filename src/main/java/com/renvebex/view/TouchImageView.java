/*
 * An ImageView that pans and pinch-zooms its image by editing a Matrix from touch events and
 * applying it with setImageMatrix. A first touch snapshots the matrix into savedMatrix along with
 * the start point, and a second finger switches to zoom mode, recording the finger spacing and
 * midpoint. Each move rebuilds the matrix from that snapshot plus the total offset or scale ratio
 * since the gesture began, so changes don't pile up per event. CheckView then holds zoom within
 * the optional scale limits. fitZoom resets the matrix so the current bitmap fits a given
 * container and centers it.
 */
package com.renvebex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	Context context;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Null means no limit on that side in CheckView.
	 */
	Float minScaleRate = null;
	Float maxScaleRate = null;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Decides how ACTION_MOVE is read: ignored, as a pan, or as a pinch.
	 */
	int mode = NONE;
	PointF prev = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the second pointer went down; the ratio of later spacings to this gives
	 * the zoom factor.
	 */
	float dist = 1f;

	/**
	 * Set by fitZoom and read by center, so center only gives sensible results after fitZoom has
	 * run.
	 */
	private int containerWidth = 0;
	private int containerHeight = 0;
	Bitmap currentDrawable;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, int width, int height) {
		super(context);
		setPadding(0, 0, 0, 0);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	public void setScaleType(ScaleType scaleType) {
		int height = getHeight();
		int width = getWidth();
		super.setScaleType(scaleType);
	}

	public static abstract interface ZoomListener {
		public abstract void doZoom(float scaleX, float scaleY);
	}

	ZoomListener afterZoomListener;

	public ZoomListener getAfterZoomListener() {
		return afterZoomListener;
	}

	public void setAfterZoomListener(ZoomListener afterZoomListener) {
		this.afterZoomListener = afterZoomListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			prev.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dist = spacing(event);
			// Zoom starts only above 10 px of spacing, so a tiny starting distance cannot turn
			// small moves into a huge ratio.
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Resets to the snapshot and applies the total offset since the first touch; a
				// finger moved from (100,100) to (130,90) translates the snapshot by (30,-10).
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - prev.x, event.getY()
						- prev.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Fingers that started 200 px apart and are now 300 px apart give 1.5, scaled
					// about the starting midpoint.
					float tScale = newDist / dist;
					matrix.postScale(tScale, tScale, mid.x, mid.y);
					if (afterZoomListener != null) {
					}
				}

			}
			break;
		}
		// Applied after every event, including down and up, so CheckView's corrections show at
		// once.
		setImageMatrix(matrix);
		CheckView();
		return true;
	}

	public void rotate(int degree) {
		// postRotate without a pivot turns about the image origin, and repeated calls add up in
		// the shared matrix.
		matrix.postRotate(degree);
		setImageMatrix(matrix);
	}

	/**
	 * The drawable must be a BitmapDrawable or the cast throws; the activity is used only when the
	 * given size yields a zero scale.
	 */
	public void fitZoom(Activity activity, int width, int height) {
		containerHeight = height;
		containerWidth = width;
		matrix = new Matrix();
		BitmapDrawable mDrawable = (BitmapDrawable) getDrawable();
		if (mDrawable != null) {
			currentDrawable = mDrawable.getBitmap();
		} else
			currentDrawable = null;

		// With no bitmap the matrix is replaced but not applied, so the view keeps its old
		// transform.
		if (!(currentDrawable != null)) {
			return;
		}
		// The smaller of the two ratios makes the whole bitmap fit: a 1080x1920 container with a
		// 2160x1920 bitmap gives min(0.5, 1.0) = 0.5.
		float minScaleR = Math.min((float) containerWidth
				/ (float) currentDrawable.getWidth(), (float) containerHeight
				/ (float) currentDrawable.getHeight());

		if (minScaleR == 0) { // 如果缩放值为0 的话，需要通过 displayMetrics 来获取实际大小
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			containerHeight = dm.heightPixels;
			containerWidth = dm.widthPixels;
			minScaleR = Math.min((float) containerWidth
					/ (float) currentDrawable.getWidth(),
					(float) containerHeight
							/ (float) currentDrawable.getHeight());
		}

		matrix.setScale(minScaleR, minScaleR);
		center(true, true);
		setImageMatrix(matrix);
	}

	/**
	 * 缩放/拖动时对视图的处理
	 */
	private void CheckView() {
		// p[0] is the matrix's x-scale entry, used as the current zoom level.
		float[] p = new float[9];
		matrix.getValues(p);
		if (mode == ZOOM) {
			if (minScaleRate != null && p[0] <= minScaleRate) {
				// setScale replaces the whole matrix, so any pan is reset along with the zoom.
				matrix.setScale(minScaleRate.floatValue(),
						minScaleRate.floatValue());
			}
			if (maxScaleRate != null && p[0] > maxScaleRate.floatValue()) {
				// Going past the maximum reverts to the state at the start of the gesture.
				matrix.set(savedMatrix);
			}
		}
	}

	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs at least two pointers; it is only called for
		// pointer-down and zoom moves.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	protected void center(boolean horizontal, boolean vertical) {
		if (currentDrawable != null) {
			Matrix m = new Matrix();
			m.set(matrix);
			RectF rect = new RectF(0, 0, currentDrawable.getWidth(),
					currentDrawable.getHeight());
			// Mapping the bitmap bounds through a copy of the matrix gives the image's on-screen
			// rectangle without changing the matrix.
			m.mapRect(rect);

			float height = rect.height();
			float width = rect.width();

			float deltaX = 0, deltaY = 0;

			if (vertical) {
				if (height < containerHeight) {
					// A smaller image is moved to center: container height 1920, image height 960
					// at top 0 gives deltaY = 480.
					deltaY = (containerHeight - height) / 2 - rect.top;
				} else {
					deltaY = (height - containerHeight) / 2 + rect.top;
				}
			}

			if (horizontal) {
				if (width < containerWidth) {
					// Same centering across: container 1080, image 540 at left 0 gives deltaX =
					// 270.
					deltaX = (containerWidth - width) / 2 - rect.left;
				} else {
					deltaX = -((containerWidth - width) / 2 - rect.left);
				}
			}

			matrix.postTranslate(deltaX, deltaY);
		}
	}
}
