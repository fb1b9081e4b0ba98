/*
 * A row layout that reveals a menu on the right by scrolling itself horizontally. The first child
 * is measured to fill the row, and the second child, if not GONE, is placed just past its right
 * edge. A scrollX between 0 and the menu width therefore shows part or all of the menu, and an
 * OverScroller animates open and close through computeScroll. The nested OnSwipeItemTouchListener,
 * attached to the RecyclerView, finds the SwipeItemLayout under the finger and keeps one open item
 * across gestures. It turns horizontal drags into setSwipeOffset calls, and the release velocity
 * or position into open or close.
 */
package com.garleza.app.goute.DiyView.mRecylerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：侧滑菜单条目。第一个子 View 是内容（占满宽度），第二个子 View 是菜单（如删除按钮），摆在内容右侧，
 * 左滑露出。手势由 {@link OnSwipeItemTouchListener} 加到 RecyclerView 上统一处理：同一时间只打开一条，
 * 点其他位置或拖动列表前先关闭已打开的条目。
 */
public class SwipeItemLayout extends ViewGroup {

    private static final int ANIM_DURATION = 250;
    private final OverScroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getMenuView() {
        View menu = getChildCount() > 1 ? getChildAt(1) : null;
        // A GONE menu counts as absent, so the menu width is 0 and the item can't be swiped.
        return menu == null || menu.getVisibility() == GONE ? null : menu;
    }

    /** 菜单宽度，即最大左滑距离 */
    public int getMenuWidth() {
        View menu = getMenuView();
        // Uses the measured width, so it is 0 before the first measure.
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        if (content == null) {
            setMeasuredDimension(resolveSize(hPadding, widthMeasureSpec), resolveSize(vPadding, heightMeasureSpec));
            return;
        }
        // The first pass learns the content's own size; the row size is resolved from it and the
        // content is then measured again to exactly fill the padded area.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth() + hPadding, widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + vPadding, heightMeasureSpec);
        // Clamped at 0 when the padding exceeds the resolved size.
        int innerW = Math.max(0, width - hPadding), innerH = Math.max(0, height - vPadding);
        // 内容总是占满条目的宽高
        content.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        View menu = getMenuView();
        if (menu != null) {
            int lpWidth = menu.getLayoutParams().width;
            // A fixed layout width is used exactly, such as 200; match_parent or wrap_content
            // (negative values) get AT_MOST innerW, so the menu is never wider than the row.
            int menuWidthSpec = lpWidth >= 0 ? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.AT_MOST);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content == null) return;
        int left = getPaddingLeft(), top = getPaddingTop();
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        View menu = getMenuView();
        if (menu != null) {
            // The menu starts where the content ends, so it is off view while scrollX is 0.
            int menuLeft = left + content.getMeasuredWidth();
            menu.layout(menuLeft, top, menuLeft + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
        }
        // 菜单宽度变化后不越界
        if (getScrollX() > getMenuWidth()) scrollTo(getMenuWidth(), 0);
    }

    /** 直接设置左滑距离（0 ~ 菜单宽度） */
    void setSwipeOffset(int offset) {
        // The animation is stopped first, so a running animation can't overwrite this offset on
        // the next computeScroll.
        scroller.abortAnimation();
        // Example with a 200 px menu: 250 is clamped to 200 and -30 to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), offset)), 0);
    }

    public boolean isOpen() {
        // Any partial offset counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** 不带动画立即关闭（条目被复用时） */
    public void closeImmediately() {
        setSwipeOffset(0);
    }

    private void smoothScrollTo(int x) {
        // The animation restarts from the current position, so calling open during a close
        // reverses from wherever the item is.
        scroller.abortAnimation();
        int dx = x - getScrollX();
        if (dx == 0) return;
        scroller.startScroll(getScrollX(), 0, dx, 0, ANIM_DURATION);
        // Schedules a redraw, and drawing calls computeScroll, which moves the item one frame.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller position and schedules the next, until
        // computeScrollOffset reports the animation finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the offset when the view leaves the window, so it does not come back half open.
        closeImmediately();
    }

    /**
     * 加到 RecyclerView 上处理条目的侧滑：横向拖动打开/关闭菜单，松手时按速度或位置决定停在打开还是关闭。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private final float flingVelocity;
        /**
         * openItem persists across gestures, while touchItem and the flags below are cleared by
         * reset on every gesture.
         */
        private SwipeItemLayout openItem; //当前打开的条目
        private SwipeItemLayout touchItem; //本次手势按下的条目
        private float downX, downY, lastX;
        private boolean swiping; //本次手势在拖动条目
        private boolean eating; //本次手势只用于关闭已打开的条目，全部吃掉
        private boolean vertical; //本次手势已判定为竖向滑动列表
        private VelocityTracker velocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // 400 dp per second in pixels; at density 3 that is 1200 px/s.
            flingVelocity = 400 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Resetting on DOWN drops any tracker left by a gesture whose end never
                    // reached this listener.
                    reset();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(e);
                    downX = lastX = x;
                    downY = y;
                    touchItem = findSwipeItem(rv, x, y);
                    // An item that has already closed is no longer treated as open here.
                    if (openItem != null && openItem.isOpen()) {
                        if (openItem != touchItem) {
                            // 点在别处：先关闭打开的条目，这次手势不再往下传
                            openItem.close();
                            openItem = null;
                            eating = true;
                            // Returning true sends the rest of the gesture to onTouchEvent, where
                            // swiping is false, so every later event of it is consumed without
                            // effect.
                            return true;
                        }
                        // A press on the visible menu returns false so the menu's own views
                        // receive the touch.
                        if (!inMenu(rv, touchItem, x)) {
                            // 按在已打开条目的内容上：拖动它或点一下关闭
                            swiping = true;
                            touchItem.scroller.abortAnimation();
                            // Stopping the animation lets the drag continue from the current
                            // scroll position.
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (velocityTracker != null) velocityTracker.addMovement(e);
                    if (eating || swiping) return true;
                    if (touchItem == null || vertical || touchItem.getMenuWidth() == 0) return false;
                    float dx = x - downX, dy = y - downY;
                    // Vertical wins ties: equal dx and dy above the slop mark the gesture as a
                    // list scroll.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        vertical = true;
                        return false;
                    }
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && rv.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                        swiping = true;
                        lastX = x;
                        if (openItem != null && openItem != touchItem) openItem.close();
                        // Stops ancestors from taking over the horizontal drag.
                        if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    return false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (velocityTracker != null) velocityTracker.addMovement(e);
                    if (swiping && touchItem != null) {
                        // A leftward move raises scrollX and reveals more menu. Example: lastX 300
                        // and x 280 add 20.
                        touchItem.setSwipeOffset(touchItem.getScrollX() + (int) (lastX - x));
                    }
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swiping && touchItem != null) {
                        if (velocityTracker != null) velocityTracker.addMovement(e);
                        // A tap is an UP that ends within the slop distance of the down point.
                        boolean tap = e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) < touchSlop;
                        float vx = 0;
                        if (velocityTracker != null) {
                            // Velocity in px per second; a negative vx means the finger moved
                            // left.
                            velocityTracker.computeCurrentVelocity(1000);
                            vx = velocityTracker.getXVelocity();
                        }
                        boolean open;
                        if (tap) open = false; //点一下已打开的条目：关闭
                        else if (vx < -flingVelocity) open = true;
                        else if (vx > flingVelocity) open = false;
                        else open = touchItem.getScrollX() > touchItem.getMenuWidth() / 2;
                        if (open) {
                            touchItem.open();
                            openItem = touchItem;
                        } else {
                            touchItem.close();
                            if (openItem == touchItem) openItem = null;
                        }
                    }
                    reset();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void reset() {
            // Per-gesture state is cleared and the tracker released; openItem is kept.
            swiping = eating = vertical = false;
            touchItem = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /** 触点是否落在条目已露出的菜单上 */
        private static boolean inMenu(RecyclerView rv, SwipeItemLayout item, float x) {
            int[] itemLoc = new int[2], rvLoc = new int[2];
            item.getLocationInWindow(itemLoc);
            rv.getLocationInWindow(rvLoc);
            // Converts the RecyclerView-local x into the item's coordinates by using both window
            // positions.
            float localX = x + rvLoc[0] - itemLoc[0];
            // The revealed menu covers the last scrollX pixels of the item; with width 1080 and
            // scrollX 200, a hit needs localX of at least 880.
            return localX >= item.getWidth() - item.getScrollX();
        }

        /** 找到触点所在条目里的 SwipeItemLayout（条目本身或其子孙） */
        private static SwipeItemLayout findSwipeItem(RecyclerView rv, float x, float y) {
            View child = rv.findChildViewUnder(x, y);
            // findChildViewUnder gives the direct row view, and findIn searches it depth-first for
            // the first SwipeItemLayout.
            return child == null ? null : findIn(child);
        }

        private static SwipeItemLayout findIn(View view) {
            if (view instanceof SwipeItemLayout) return (SwipeItemLayout) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findIn(group.getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
