/*
 * Draws a scan overlay: a translucent mask around a fixed rectangle, blue corner brackets, and,
 * while scanning, a bitmap line moving down from the view's top. The rectangle is fixed in the
 * constructor from the screen width and dp sizes, not from the measured view size, and the getters
 * expose it to callers. Each onDraw while scanning schedules the next frame and advances the line,
 * so the animation drives itself.
 */
package com.ym.ecpark.o2ostore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ym.ecpark.o2ostore.util.DisplayUtils;

public final class ScanFrameView extends View {

    // 四个边角对应的长度
    private int cornerWidth = 50;
    /**
     * Y of the scan bitmap's top in pixels, advanced by 8 each frame and reset to 0 on reaching
     * scanRange. Example: with a scanRange of 240 it runs 0, 8, ... 232 and then wraps, which is
     * 30 frames.
     */
    private int scanLineOffset = 0;
    // 扫描框的边界
    private int rectLeft = 0;
    private int rectRight = 0;
    private int rectTop = 2;
    private int rectBottom = 0;

    //扫描范围下限
    private final int scanRange;

    /**
     * Starts true, so the line animates from the first draw without a call to startScan.
     */
    private boolean scanning = true;

    /**
     * Milliseconds between frames, about 30 per second.
     */
    private static final long ANIMATION_DELAY = 33;

    private Paint maskPaint;
    private Paint cornerPaint;


    private Paint bitmapPaint;

    private Bitmap scanBitmap;
    private int scanBitmapLeft;

    public ScanFrameView(Context context) {
        super(context);
        maskPaint = new Paint();

        maskPaint.setColor(Color.parseColor("#99000000"));
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.parseColor("#418BFB"));
        cornerPaint.setStrokeWidth(4);
        cornerPaint.setAntiAlias(true);

        bitmapPaint = new Paint();

        // Built from the same 120 dp as rectBottom, so the line wraps when its top reaches the
        // rectangle's bottom edge.
        scanRange = DisplayUtils.dpToPx(context, 120);
        scanBitmap = BitmapFactory.decodeResource( context.getResources(), 2131492871);

        // Centred on the screen width, not the view width. The bitmap is decoded only once, here.
        scanBitmapLeft =(DisplayUtils.getScreenWidth(context)-scanBitmap.getWidth())/2;


        // The rectangle is inset 20 dp on each side, since rectRight is the screen width minus
        // rectLeft.
        rectLeft = DisplayUtils.dpToPx(getContext(), 20);
        rectTop = 2;
        rectBottom = DisplayUtils.dpToPx(getContext(), 120);
        rectRight = (DisplayUtils.getScreenWidth(getContext()) - rectLeft);

    }

    /**
     * Restarting needs this postInvalidate, because frames stop being scheduled once scanning is
     * false. The offset is not reset, so the line resumes where it stopped.
     */
    public void startScan() {
        if (!scanning) {
            scanning = true;
            postInvalidate();
        }
    }

    /**
     * No redraw is requested, so the last frame stays on screen until the next draw, which skips
     * the line and schedules nothing more.
     */
    public void stopScan() {

        scanning = false;
    }

    public int getRectBottom() {
        return rectBottom;
    }
    public int getRectLeft() {
        return rectLeft;
    }
    public int getRectRight() {
        return rectRight;
    }
    public int getRectTop() {
        return rectTop;
    }

    @Override
    public void onDraw(Canvas canvas) {


        int width = getWidth();
        int height = getHeight();


        // 画扫描框外面的阴影部分
        canvas.drawRect(0,0,width,rectTop, maskPaint);
        // The four bands are top, left, right and bottom. The +1 offsets start the right and
        // bottom bands just past the edges, leaving the rectangle and its edge lines unmasked.
        canvas.drawRect(0,rectTop,rectLeft, rectBottom+1, maskPaint);
        canvas.drawRect(rectRight+1,rectTop,width, rectBottom+1, maskPaint);
        canvas.drawRect(0,rectBottom+1,width, height, maskPaint);



        // 绘制4个拐角
        canvas.drawLine(rectLeft, rectTop, rectLeft + cornerWidth,
                rectTop, cornerPaint);
        // Each corner is two 50 px lines running inward along the rectangle's edges. The 4 px
        // stroke is centred on the edge, so half of it lies over the mask.
        canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + cornerWidth,
                cornerPaint);
        canvas.drawLine(rectRight, rectTop, rectRight - cornerWidth,
                rectTop, cornerPaint);
        canvas.drawLine(rectRight, rectTop, rectRight, rectTop
                + cornerWidth, cornerPaint);
        canvas.drawLine(rectLeft, rectBottom, rectLeft + cornerWidth,
                rectBottom, cornerPaint);
        canvas.drawLine(rectLeft, rectBottom, rectLeft, rectBottom
                - cornerWidth, cornerPaint);
        canvas.drawLine(rectRight, rectBottom,
                rectRight - cornerWidth, rectBottom, cornerPaint);
        canvas.drawLine(rectRight, rectBottom, rectRight, rectBottom
                - cornerWidth, cornerPaint);

        //绘制扫描线
        if (scanning) {
            // The line is placed from the view's top, not from rectTop. It is drawn before the
            // offset advances, so the first frame sits at 0.
            canvas.drawBitmap(scanBitmap, scanBitmapLeft, scanLineOffset, bitmapPaint);
            postInvalidateDelayed(ANIMATION_DELAY);

            scanLineOffset += 8;

            if (scanLineOffset >= scanRange) {
                scanLineOffset = 0;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so this view never consumes a touch.
        return false;
    }
}
