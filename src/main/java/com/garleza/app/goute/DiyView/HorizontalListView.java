/*
 * Lays adapter items side by side and scrolls them by moving one anchor, the first visible
 * position plus its left offset, instead of using scrollX. Drags from the GestureDetector and
 * fling steps from the Scroller both go through scrollContentBy, which shifts the offset and calls
 * layoutChildren. That method clamps the offset to the content ends, lays out the visible children
 * and moves the rest into the recycle queue. attached maps adapter positions to on-screen children
 * and is the only record used for hit testing. A data change or a new adapter clears it and
 * requests a fresh layout.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 描述：横向排列的 AdapterView，可拖动和惯性滑动，只创建可见范围内的子 View，
 * 移出屏幕的子 View 作为 convertView 复用；点击子项回调 AdapterView.OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** 第一个可见项的位置及其左边缘（相对内容区域左边，<=0） */
    private int firstPosition = 0;
    private int firstLeft = 0;
    /**
     * Maps adapter position to the child currently added to this view. It is cleared whenever
     * children are removed, so it never holds a detached view.
     */
    private final SparseArray<View> attached = new SparseArray<>();
    /**
     * Detached children handed back to the adapter as convertView, one per getView call. They are
     * dropped when the data set is invalidated or the adapter is replaced.
     */
    private final LinkedList<View> recycled = new LinkedList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller x already applied in the current fling. The fling starts at 0, so each frame
     * applies only the difference.
     */
    private int lastFlingX;
    /**
     * Set once a horizontal drag is recognised. onInterceptTouchEvent returns it to take the
     * gesture from children; it is reset on down, up and cancel.
     */
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Changed data keeps the recycled views for reuse; invalidated data drops them.
            resetChildren(false);
        }

        @Override
        public void onInvalidated() {
            resetChildren(true);
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch down stops any running fling, so the content stays under the finger.
                scroller.forceFinished(true);
                dragging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag is claimed only when a scroll step is more horizontal than vertical. For
                // example, distanceX 5 with distanceY 12 is left to the parent.
                if (!dragging && Math.abs(distanceX) > Math.abs(distanceY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // distanceX is the previous x minus the current x, so a finger moving left
                    // gives a positive value and the content moves left.
                    scrollContentBy((int) distanceX);
                }
                return dragging;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // Velocity is negated so scroller positions share the sign of scrollContentBy's
                // dx. The bounds are unlimited because layoutChildren does the clamping and stops
                // the scroller at either end.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performTap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer reset this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        firstPosition = 0;
        firstLeft = 0;
        resetChildren(true);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        scroller.forceFinished(true);
        // Places the chosen item flush with the left edge. layoutChildren may shift it right again
        // if too few items follow to fill the width.
        firstPosition = position;
        firstLeft = 0;
        resetChildren(false);
    }

    private void resetChildren(boolean dropRecycled) {
        // Removes every child without triggering a layout, then requests one so layoutChildren
        // rebuilds from firstPosition and firstLeft.
        removeAllViewsInLayout();
        attached.clear();
        if (dropRecycled) {
            recycled.clear();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the spec size, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // 高度不确定时取第一项的高度
            int innerSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
            // Measuring goes through obtainView, so the child is created and attached during
            // measure and reused by layout. firstPosition can be past the end after the data
            // shrinks, so position 0 is used then.
            View child = obtainView(firstPosition < adapter.getCount() ? firstPosition : 0, innerSpec);
            int wanted = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the wanted height; UNSPECIFIED takes it whole.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private int childHeightSpec() {
        // The padded inner height as EXACTLY. getChildMeasureSpec combines it with each child's
        // lp.height.
        int inner = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        return MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY);
    }

    /** 取得 position 对应的子 View：已在界面上的直接返回，否则从 adapter 创建并测量 */
    private View obtainView(int position, int parentHeightSpec) {
        // A child already attached for this position is re-measured without calling the adapter.
        View child = attached.get(position);
        if (child == null) {
            // poll returns null when the queue is empty, so the adapter then gets no view to
            // reuse.
            child = adapter.getView(position, recycled.poll(), this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(generateDefaultLayoutParams());
            }
            // A returned view still attached to another parent is detached first, since a view can
            // have only one parent.
            if (child.getParent() instanceof ViewGroup && child.getParent() != this) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            if (child.getParent() == null) {
                // Added without requesting layout, because this runs inside measure or layout.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
            }
            attached.put(position, child);
        }
        // 规格不变时 measure 直接命中缓存
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Fixed widths are exact. Wrap and match widths are measured unbounded, so MATCH_PARENT
        // does not stretch to the row.
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, getChildMeasureSpec(parentHeightSpec, 0, lp.height));
        return child;
    }

    /**
     * 按 firstPosition/firstLeft 摆放可见的子项，并把内容限制在两端之内。
     * 返回 true 表示碰到了边界。
     */
    private boolean layoutChildren() {
        // With nothing to show or no width yet, all children are dropped and true is returned,
        // which also stops a running fling.
        if (adapter == null || adapter.getCount() == 0 || getWidth() == 0) {
            if (getChildCount() > 0) {
                removeAllViewsInLayout();
                attached.clear();
            }
            return true;
        }
        int count = adapter.getCount();
        int heightSpec = childHeightSpec();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Pulls the anchor back into range after the data shrank.
        if (firstPosition >= count) {
            firstPosition = count - 1;
            firstLeft = 0;
        }
        boolean clamped = false;
        // There are at most two passes. When the right end is pulled in, firstLeft grows, and the
        // second pass walks left to fill any gap that opens.
        for (int pass = 0; pass < 2; pass++) {
            // 左边露出空白：往前补项，到第 0 项为止
            while (firstLeft > 0 && firstPosition > 0) {
                firstPosition--;
                // Each earlier item shifts the anchor left by its measured width. For example,
                // firstLeft 30 with a 100px item before it becomes -70 at that earlier position.
                firstLeft -= obtainView(firstPosition, heightSpec).getMeasuredWidth();
            }
            if (firstPosition == 0 && firstLeft > 0) {
                firstLeft = 0;
                clamped = true;
            }
            // 第一项已完全移出左边：跳过
            while (firstPosition < count - 1) {
                int w = obtainView(firstPosition, heightSpec).getMeasuredWidth();
                // Stops at the first item whose right edge is past 0. The last item is never
                // skipped, so at least one item stays.
                if (firstLeft + w > 0) {
                    break;
                }
                firstLeft += w;
                firstPosition++;
            }
            // 右端留白：整体右移
            int x = firstLeft;
            int pos = firstPosition;
            while (pos < count && x < contentWidth) {
                x += obtainView(pos, heightSpec).getMeasuredWidth();
                pos++;
            }
            // If the content ends before the right edge, the anchor shifts right by the gap unless
            // the list already starts at 0, where a short list stays left-aligned. For example,
            // with contentWidth 500 and items ending at x 420, firstLeft grows by 80.
            if (pos >= count && x < contentWidth && !(firstPosition == 0 && firstLeft == 0)) {
                firstLeft += contentWidth - x;
                clamped = true;
                continue;
            }
            break;
        }

        int x = firstLeft;
        int pos = firstPosition;
        int lastVisible = firstPosition - 1;
        // Lays out from the anchor up to the right content edge and records the last position
        // placed.
        while (pos < count && x < contentWidth) {
            View child = obtainView(pos, heightSpec);
            int l = getPaddingLeft() + x;
            int t = getPaddingTop();
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lastVisible = pos;
            pos++;
        }
        // 回收可见范围以外的子 View
        for (int i = attached.size() - 1; i >= 0; i--) {
            int p = attached.keyAt(i);
            if (p < firstPosition || p > lastVisible) {
                View child = attached.valueAt(i);
                removeViewInLayout(child);
                attached.removeAt(i);
                // Views are appended here and polled from the head, so reuse is first in, first
                // out.
                recycled.add(child);
            }
        }
        invalidate();
        return clamped;
    }

    /** dx > 0 时内容向左移动 */
    private void scrollContentBy(int dx) {
        if (dx == 0 || adapter == null) {
            return;
        }
        // firstLeft changes only here. layoutChildren then clamps it and re-lays the children.
        firstLeft -= dx;
        if (layoutChildren()) {
            // Reaching either end stops the scroller, so a fling does not keep pushing against the
            // edge.
            scroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // Scroller positions count from the fling start, so only the change since the last
            // frame is applied.
            int dx = x - lastFlingX;
            lastFlingX = x;
            scrollContentBy(dx);
            if (!scroller.isFinished()) {
                // Schedules another computeScroll frame until the fling ends or hits an end.
                postInvalidateOnAnimation();
            }
        }
    }

    private void performTap(int x, int y) {
        if (adapter == null) {
            return;
        }
        Rect rect = new Rect();
        // Tap coordinates are view-local, matching getHitRect, which gives the child's frame in
        // this view's coordinates.
        for (int i = 0; i < attached.size(); i++) {
            View child = attached.valueAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                int position = attached.keyAt(i);
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those later intercepted from children, so drag
        // and fling tracking continues whichever view handles the touch.
        boolean handled = gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // The event counts as consumed if either normal dispatch or the detector took it.
        return super.dispatchTouchEvent(ev) | handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 开始横向拖动后拦截，子 View 收到 CANCEL
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always claims the events that reach this view.
        return true;
    }
}
