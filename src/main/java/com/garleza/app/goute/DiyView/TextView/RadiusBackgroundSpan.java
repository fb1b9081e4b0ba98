/*
 * Draws a run of text inside a filled rounded rectangle. getSize reserves the width and also
 * caches the text width plus mRadius in mSize. draw reuses that cached mSize to size the
 * rectangle, so draw relies on getSize having run first for the same text.
 */
package com.garleza.app.goute.DiyView.TextView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.garleza.app.goute.Untils.SizeUntil;

public class RadiusBackgroundSpan extends ReplacementSpan {

    private int mSize;//自动获取，不用设置默认文本的宽度
    private int mTextColor;//字体颜色
    private int mRadiusBgColor;//背景色
    private int mRadius;//圆角范围
    private int padingX, padingY;//x左右的膨胀，y方向的膨胀


    public RadiusBackgroundSpan(int padingX,int padingY,int textColor, int radiusBgColor, int radius) {
        super();
        mTextColor = textColor;
        mRadiusBgColor = radiusBgColor;
        mRadius = radius;
        this.padingX = padingX;
        this.padingY = padingY;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40 px with mRadius 8 gives mSize 48, and if
        // SizeUntil.dp(padingX) returns 6 the span reports 48 + 12 = 60.
        mSize = (int) (paint.measureText(text, start, end) + mRadius);  //获取默认文本的宽度
        return mSize + (int) (SizeUntil.dp(padingX) * 2);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        int color = paint.getColor();

        //画圆角
        paint.setColor(mRadiusBgColor);
        paint.setAntiAlias(true);
        // ascent() is negative, so the top sits above the baseline by the font ascent plus the
        // vertical padding, and the bottom sits below it by the descent plus the same padding; the
        // width matches getSize's result.
        RectF all = new RectF(x, y + paint.ascent() - SizeUntil.dp(padingY), x + mSize +  (SizeUntil.dp(padingX)*2), y + paint.descent() + SizeUntil.dp(padingY));
        canvas.drawRoundRect(all, mRadius, mRadius, paint);

        //画文字
        paint.setColor(mTextColor);

        //画文本内容
        canvas.drawText(text, start, end, x + mRadius / 2 + (SizeUntil.dp(padingX)), y, paint);
    }
}
