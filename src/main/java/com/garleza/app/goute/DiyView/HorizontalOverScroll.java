/*
 * A HorizontalScrollView wrapping one RecyclerView that adds a rubber-band pull. When the list has
 * not reported a scroll, finger movement shifts the RecyclerView's layout by a quarter of the
 * distance. On release it springs back and notifies an OnOverScrollListenr. Each touch event is
 * also forwarded to the RecyclerView. The inner scroll listener writes every scroll's dx into
 * scrollX, which onTouchEvent reads to choose between pulling and forwarding. normal holds the
 * resting bounds while a pull is active and is empty otherwise.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.Untils.logUntil;

public class HorizontalOverScroll extends HorizontalScrollView {
    //需要动画的子视图
    private RecyclerView inner;
    //按下时的X坐标
    private float downX;
    //位移量的缩小倍数
    private static final int DEFAULT_DEVIDE = 4;

    /**
     * Last dx the RecyclerView reported; 0 means no scroll since the last MOVE, which is the cue
     * to pull the list itself.
     */
    private int scrollX = 0;

    //子视图的原始坐标
    private Rect normal = new Rect();
    private OnRecycleScollListener onRecycleScollListener;
    private OnOverScrollListenr onOverScrollListenr;

    public void setOnOverScrollListenr(OnOverScrollListenr onOverScrollListenr) {
        this.onOverScrollListenr = onOverScrollListenr;
    }

    public HorizontalOverScroll(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        onRecycleScollListener = new OnRecycleScollListener();
    }

    public HorizontalOverScroll(Context context) {
        this(context, null);
    }

    public HorizontalOverScroll(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    protected void onFinishInflate() {
        //在加载完XML布局文件后调用
        super.onFinishInflate();
        try {
            // With no child, inner stays null and onTouchEvent returns false for every event.
            if (getChildCount() > 0) {
                //记录子视图Layout的节点
                if (!(getChildAt(0) instanceof RecyclerView)) {
                    // The exception is caught just below and logged, so a child of another type
                    // leaves inner null instead of failing inflation.
                    throw new Exception("子视图 必须是recyclewvie");
                }
                inner = (RecyclerView) getChildAt(0);
                inner.addOnScrollListener(onRecycleScollListener);
            }
        }catch (Exception e){
            logUntil.e(e.getMessage(), e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return false;
        }
        // The RecyclerView gets every event here before the pull handling runs.
        inner.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //存彼时的横坐标
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动时手指的X坐标
                float moveX = ev.getX();
                if (scrollX==0){
                    //手指横坐标位移量
                    int deltaX = (int) (downX - moveX) ;
                    deltaX=deltaX/DEFAULT_DEVIDE;
                    //手指现滑动的横坐标记录为新的原始横坐标
                    downX = moveX;
                    //normal为空时记录子视图此时的坐标，松手后还原到这个坐标
                    if (normal.isEmpty()) {
                        normal.set(inner.getLeft(), inner.getTop(),
                                inner.getRight(), inner.getBottom());
                        // The first pulling MOVE only records the resting bounds and consumes the
                        // event; shifting starts on the next MOVE.
                        return true;
                    }
                    //子视图随手指横向平移
                inner.layout(inner.getLeft() - deltaX, inner.getTop(),
                        inner.getRight() - deltaX, inner.getBottom());
                }else{
                    // When the list did scroll, the event is passed to the RecyclerView again.
                    inner.onTouchEvent(ev);
                }
                // Reset so the next MOVE pulls unless the list reports another scroll in between.
                scrollX=0;
                break;
            case MotionEvent.ACTION_UP:
                //需要时执行回弹动画并通知监听者
                if (isNeedAnimation()) {
                    animation();
                    if (onOverScrollListenr!=null){
                        onOverScrollListenr.onOVerScroll();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    //动画效果：平移动画（左坐标从当前的这里变成normal.left坐标的那里）
    public void animation() {
        // The layout snaps back to normal at once while the animation starts at the old offset and
        // runs to 0; e.g. left 40 against normal.left 0 slides from 40 to 0 over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(inner.getLeft() - normal.left, 0, 0, 0);
        translateAnimation.setDuration(200);
        inner.startAnimation(translateAnimation);
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
        // Emptied so the next pull records fresh resting bounds.
        normal.setEmpty();
    }

    public boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    public void onDestory() {
        if (inner!=null&&onRecycleScollListener!=null) {
            inner.removeOnScrollListener(onRecycleScollListener);
        }
        inner = null;
        onRecycleScollListener = null;
        onOverScrollListenr=null;
        normal = null;
    }

    public interface OnOverScrollListenr {
        void onOVerScroll();
    }

    private class OnRecycleScollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the latest dx is kept; any nonzero value makes the next MOVE forward the event
            // instead of pulling.
            scrollX=dx;
        }
    }
}
