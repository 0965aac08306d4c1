/*
 * Rounds the corners of a LinearLayout by erasing them after its children have drawn. dispatchDraw
 * opens an offscreen layer and lets the children paint into it. It then fills four corner wedges
 * with a DST_OUT paint, which clears those pixels from the layer, and restore composites the
 * result back. Each corner has its own radius, 10 by default. The single-corner setters redraw
 * only when the value changes, and a radius of zero or less leaves that corner square.
 */
package com.ym.ecpark.o2ostore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CornerView extends LinearLayout {

    /**
     * Radii are in pixels, and each wedge spans radius by radius from its corner.
     */
    private float topLeftRadius = 10F;// 左上角半径
    private float topRightRadius = 10F;// 右上角半径
    private float bottomLeftRadius = 10F;// 左下角半径
    private float bottomRightRadius = 10F;// 右下角半径
    /**
     * Under DST_OUT only this paint's alpha matters. Opaque white clears the covered pixels fully,
     * and anti-aliasing softens the arc edge.
     */
    private Paint cornerPaint = new Paint();
    private Paint layerPaint;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // A null xfermode means the layer is composited back with plain source-over when restore
        // runs.
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * Wedge from (0,h-r) down to the corner, right to (r,h), then back along the 90 to 180 degree
     * arc of the circle in the 2r box at that corner. Example: h=100 and r=10 give the box
     * (0,80,20,100), and the arc runs from (10,100) to (0,90).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int viewHeight = getHeight();
            Path path = new Path();
            path.moveTo(0, viewHeight - bottomLeftRadius);
            path.lineTo(0, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.arcTo(new RectF(0, viewHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, viewHeight), 90,
                    90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Mirror of the bottom-left wedge. The arc runs from the right point (w,h-r) clockwise to the
     * bottom point (w-r,h) of the box (w-2r,h-2r,w,h).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int viewHeight = getHeight();
            int viewWidth = getWidth();
            Path path = new Path();
            path.moveTo(viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.arcTo(new RectF(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth,
                    viewHeight), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at the box's top point (r,0), which the path already reached, and sweeps
     * counter-clockwise 90 degrees to the left point (0,r).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at (w,r) and sweeps counter-clockwise to the top point (w-r,0) where the path
     * began.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int viewWidth = getWidth();
            Path path = new Path();
            path.moveTo(viewWidth - topRightRadius, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, topRightRadius);
            path.arcTo(new RectF(viewWidth - topRightRadius * 2, 0, viewWidth, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines DST_OUT to what this view's children draw here, rather than erasing
        // pixels already on the underlying canvas. The view's own background is drawn before
        // dispatchDraw, outside this layer, so it is not rounded.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The corners must be erased after the children draw and before restore composites the
        // layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * 左下角圆角半径大小
     */
    public void setBottomLeftRadius(float bottomLeftRadius) {
        // The equality check skips a redraw when the radius is unchanged.
        if (this.bottomLeftRadius != bottomLeftRadius) {
            this.bottomLeftRadius = bottomLeftRadius;
            invalidate();
        }
    }

    /**
     * 右下角圆角半径大小
     */
    public void setBottomRightRadius(float bottomRightRadius) {
        if (this.bottomRightRadius != bottomRightRadius) {
            this.bottomRightRadius = bottomRightRadius;
            invalidate();
        }
    }

    /**
     * 四个顶点的圆角半径大小
     */
    public void setRoundRadius(float roundRadius) {
        // Unlike the single-corner setters, this always invalidates, even when nothing changed.
        topLeftRadius = roundRadius;
        topRightRadius = roundRadius;
        bottomLeftRadius = roundRadius;
        bottomRightRadius = roundRadius;
        invalidate();
    }

    /**
     * 左上角圆角半径大小
     */
    public void setTopLeftRadius(float topLeftRadius) {
        if (this.topLeftRadius != topLeftRadius) {
            this.topLeftRadius = topLeftRadius;
            invalidate();
        }
    }

    /**
     * 右上角圆角半径大小
     */
    public void setTopRightRadius(float topRightRadius) {
        if (this.topRightRadius != topRightRadius) {
            this.topRightRadius = topRightRadius;
            invalidate();
        }
    }
}
