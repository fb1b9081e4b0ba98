/*
 * Clips the image to a circle before ImageView draws it, with no outline; the shorter constructors
 * chain into the three-argument one, which keeps the context.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class CircleImageNoStrokeView extends ImageView {
    private Context mContext;
    public CircleImageNoStrokeView(Context context) {
        this(context, null);
    }

    public CircleImageNoStrokeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageNoStrokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The division is done in int before widening, so a 101 px width gives 50.0, not 50.5.
        float halfWidth = measuredWidth / 2;
        float halfHeight = measuredHeight / 2;
        // A radius of half the height fits the circle vertically; on a wide view the left and
        // right edges are clipped off.
        path.addCircle(halfWidth, halfHeight, halfHeight, Path.Direction.CW);
        //以path的轮廓来剪切画布
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
