/*
 * An ImageView the user can drag inside its parent that, on release, glides to the nearer left or
 * right edge. onDraw stores the drawn size in viewWidth and viewHeight, which the touch handler
 * uses for clamping and snapping, so these stay 0 until the view has been drawn once. setTopHeight
 * and setBottomHeight reserve bands at the top and bottom of the parent that the view cannot be
 * dragged into. DOWN reads bottomHeight, so it should be set before a gesture starts.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class FloatScanView extends ImageView {
    /**
     * Touch-down position inside the view; it is subtracted from screen coordinates to get the
     * proposed position of the view.
     */
    private float downx;
    private float downy;
    private float endX;
    private float endY;
    /**
     * Parent size read at touch-down, with bottomHeight already taken off the height; while both
     * stay 0 a drag never starts.
     */
    private float parentWidth;
    private float parentHeight;
    private boolean isDrag=false;
    private int topHeight;
    private int bottomHeight;
    private int viewWidth;
    private int viewHeight;

    public FloatScanView(Context context) {
        super(context,null);
    }

    public FloatScanView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public FloatScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size of the drawn canvas, read on every draw and used as the view's size for bounds and
        // snapping.
        viewWidth=canvas.getWidth();
        viewHeight=canvas.getHeight();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN has no break and runs on into MOVE. MOVE stops before UP, so the snap animation
        // starts only on release.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //记录按下坐标
               setPressed(true);
                isDrag=false;
                clearAnimation();
                downx=event.getX();
                downy=event.getY();
                // With no parent the previous gesture's bounds are kept, or 0 on the first
                // gesture.
                if (getParent()!=null){
                    ViewGroup parent= (ViewGroup) getParent();
                    parentWidth=parent.getWidth();
                    parentHeight=parent.getHeight()-bottomHeight;
                }
            case MotionEvent.ACTION_MOVE:
                // The finger's screen position minus its offset inside the view gives the proposed
                // new x and y for setX and setY.
                float rawX=event.getRawX()-downx;
                float rawY=event.getRawY()-downy;
                endX=event.getX();
                endY=event.getY();
                // Squared distance from the down point; above 100 means more than 10 px of
                // movement, e.g. dx 6 and dy 9 give 36 + 81 = 117, so dragging begins.
                float dxSquared=(endX-downx)*(endX-downx);
                float dySquared=(endY-downy)*(endY-downy);
                if ((parentHeight>0||parentWidth>0)&&Math.abs(dxSquared+dySquared)>100){
                    isDrag=true;
                    if (rawX<0){
                        rawX=0;
                    }else if (rawX>parentWidth-getWidth()){
                        rawX=parentWidth-viewWidth;
                    }
                    // Y is held between topHeight and the parent height less the view height.
                    if (rawY<topHeight){
                        rawY=topHeight;
                    }else if (rawY>parentHeight-viewHeight){
                        rawY=parentHeight-getHeight();
                    }
                    setY(rawY);
                    setX(rawX);
                }else{
                    isDrag=false;
                    // Under the threshold the event goes to ImageView's own handling so a short
                    // touch still acts as a click; DOWN always lands here because it has moved
                    // zero.
                    return isDrag||super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Pressed state stays on only for a tap, not after a drag.
                setPressed(!isDrag);
                //靠向较近的一侧
                if (getX()+viewWidth/2>parentWidth/2){
                    animate()
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .xBy(parentWidth-viewWidth-getX())
                            .start();
                }else{
                    animate()
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .x(0)
                            .start();
                }
        }
        // While dragging, the short-circuit skips super, so the release is consumed and not turned
        // into a click.
        return isDrag||super.onTouchEvent(event);
    }
}
