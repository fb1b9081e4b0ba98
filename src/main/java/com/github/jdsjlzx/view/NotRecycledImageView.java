/*
 * Draws like a normal ImageView, except that any exception thrown by the superclass drawing is
 * caught and logged. That frame's drawing ends there instead of the exception propagating out of
 * onDraw.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView that logs exceptions thrown while drawing instead of crashing.
 */
public class NotRecycledImageView extends ImageView {

    public NotRecycledImageView (Context context)   {
        super(context);
    }

    public NotRecycledImageView (Context context,AttributeSet attr) {
        super(context, attr);
    }

    public NotRecycledImageView (Context context,AttributeSet attr,int defStyle)    {
        super(context, attr, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            // The first call uses the exception's message as its tag. The second logs under a
            // fixed tag with the full stack trace.
            Log.e(e.getMessage(), String.valueOf(e));
            Log.e("NotRecycledImageView", "onDraw: ", e);
        }
    }
}
