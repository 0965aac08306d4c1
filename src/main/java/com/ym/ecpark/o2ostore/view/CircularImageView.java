/*
 * Clips the image view's whole drawing to the oval that fits its current bounds. A square view
 * shows as a circle and a wider or taller one as an ellipse.
 */
package com.ym.ecpark.o2ostore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CircularImageView extends android.widget.ImageView {
    public CircularImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {

        // The path is rebuilt on every draw, so a change of size is picked up without extra state.
        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        /* 根据view高宽设置path */
        path.addOval(/*RectF rect*/ rect,/* Direction dir*/Path.Direction.CW);
        /* 重要代码，设置图片为圆形 */
        canvas.clipPath(path);

        // The clip must be set before super.draw, or the background and image would paint
        // unclipped.
        super.draw(canvas);
    }



}
