/*
 * Draws the image cut to a circle centred in the view, with radius half the measured height, then
 * strokes that circle's outline in a colour from resources. The clip is set before super.onDraw so
 * the image itself is cut, and the stroke is drawn afterwards on top of it.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.garleza.app.R;

public class CircleImageHavaStrokeView extends ImageView {
    private Context mContext;
    public CircleImageHavaStrokeView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CircleImageHavaStrokeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CircleImageHavaStrokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Only the height sets the radius, so a 200x100 view gets a circle of radius 50 at
        // (100,50) and its sides are cut off; integer division drops the half pixel on odd sizes.
        path.addCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredHeight()/2, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
        Paint pStroke = new Paint();
        pStroke.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path and the clip is still active, so only its inner half,
        // about 5 px, shows as a ring.
        pStroke.setStrokeWidth(10);
        pStroke.setColor(mContext.getResources().getColor(R.color.find_fragment_back));
        canvas.drawPath(path, pStroke);
    }
}
