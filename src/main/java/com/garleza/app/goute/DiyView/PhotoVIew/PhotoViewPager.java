/*
 * ViewPager that wraps both touch entry points in a catch for IllegalArgumentException. It logs
 * the error through logUntil.e and treats that event as unhandled.
 */
package com.garleza.app.goute.DiyView.PhotoVIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.garleza.app.goute.Untils.logUntil;

/**
 * 描述：大图浏览用的 ViewPager。PhotoView 双指缩放时 ViewPager 可能抛出
 * IllegalArgumentException(pointerIndex out of range)，这里捕获后忽略该事件。
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            logUntil.e(e.getMessage(), e);
            // Returning false means the pager does not intercept, so the event keeps going to the
            // child.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            logUntil.e(e.getMessage(), e);
            // The failed event is reported as not consumed.
            return false;
        }
    }
}
