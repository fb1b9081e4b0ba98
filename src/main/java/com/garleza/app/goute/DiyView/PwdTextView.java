/*
 * TextView that can draw a filled black circle centred over its content as a password dot. drawPwd
 * turns the dot on and sets its radius, clearPwd turns it off, and each call triggers a redraw.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PwdTextView extends AppCompatTextView {
    private boolean hasPwd;
    private float radius;

    public PwdTextView(Context context) {
        this(context, null);
    }

    public PwdTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.hasPwd) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            // Drawn after the text so the dot sits over it.
            canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.radius, paint);
        }

    }

    public void clearPwd() {
        this.hasPwd = false;
        this.invalidate();
    }

    public void drawPwd(float radius) {
        this.hasPwd = true;
        // A radius of 0 falls back to a quarter of the width using integer division, so a width of
        // 100 gives 25 and a width of 10 gives 2.
        if (radius == 0.0F) {
            this.radius = (float)(this.getWidth() / 4);
        } else {
            this.radius = radius;
        }

        this.invalidate();
    }

}
