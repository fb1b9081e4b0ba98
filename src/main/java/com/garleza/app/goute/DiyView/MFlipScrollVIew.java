/*
 * Vertical card flipper that shows one item view at a time, with a half-height preview of the
 * previous item above it and the next item below. Five RelativeLayout slots sit in one
 * FrameLayout. Slot index 2 holds the current item, 1 the previous one, 3 and 4 the following
 * ones, and 0 is parked above the top edge. Drags translate or resize slots live. A release past a
 * third of the screen height rotates the slot list, so each slot takes the resting layout of its
 * new index, and then the preview slot is refilled from datas. Items arrive through
 * setAdapterViews or addAdapterViews, and listeners hear of position changes, the ends of the
 * list, and refresh or load-more gestures.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.util.ArrayList;
import java.util.List;

public class MFlipScrollVIew extends LinearLayout {
    /**
     * Slots in role order: flips rotate this list, so when no gesture is active the slot at index
     * i is the one laid out with paramsList.get(i).
     */
    private List<RelativeLayout> views;//开辟 5 个
    /**
     * Resting layouts by index, built once in init and never reordered; only the slot list rotates
     * against them.
     */
    private List<FrameLayout.LayoutParams> paramsList;//这5个View的大小参数
    private int screenHeight;
    private int viewHeight;
    /**
     * Container that stacks the five slots; it is this view's only child.
     */
    private FrameLayout mainView;
    private float smallMarg;
    private float maxmarg;
    private List<View> datas;
    /**
     * Index into datas of the item held by slot 2.
     */
    private int currViewPosition = 0;// 当前显示第几个
    private int dataCount = 0;
    private float[] ys = new float[5];
    /**
     * isLast blocks flipping past the final item and turns an upward drag into LoadMore; isFirst
     * blocks flipping back and turns a long downward release into onRefresh.
     */
    private boolean isLast;
    private boolean isFirst = true;
    /**
     * Touch coordinates of the current gesture, set on DOWN and updated on MOVE; UP compares them
     * to choose a direction.
     */
    private float endY;
    private float endX;
    private float startY;
    private float startx;
    private OnItemChangeListener changeListener;
    private OnDataChangeListener dataChangeListener;
    private View emptyView;

    public MFlipScrollVIew(Context context) {
        this(context, null);
    }

    public MFlipScrollVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MFlipScrollVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context cxt) {
        if (views == null)
            views = new ArrayList<>();
        if (paramsList == null)
            paramsList = new ArrayList<>();
        screenHeight = ScreenSizeUntil.getInstance(cxt).getScreenHeight();
        // The division happens first, so a 1920px screen gives 480*3 = 1440px and a 1922px screen
        // also gives 1440px.
        viewHeight = screenHeight / 4 * 3;
        mainView = new FrameLayout(cxt);
        // Margins in pixels: 20dp around the full-size slots and 50dp at the sides of the shrunken
        // ones.
        smallMarg = SizeUntil.dp(20);
        maxmarg = SizeUntil.dp(50);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Builds the resting layout of each index. Slot 0 is parked above the top, slot 1 is a
        // half-height preview 100dp down, slot 2 is the current item 20dp down, and slots 3 and 4
        // follow below it with 20dp gaps.
        for (int i = 0; i < 5; i++) {
            RelativeLayout tmp = new RelativeLayout(cxt);
            FrameLayout.LayoutParams params;
            if (i == 0) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        viewHeight
                );
                // A negative top margin of one slot height plus 50dp places slot 0 fully above the
                // visible area.
                params.setMargins((int) maxmarg, (int) -(maxmarg + viewHeight), (int) maxmarg, 0);
            } else if (i == 1) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        viewHeight / 2
                );
                params.setMargins((int) maxmarg, (int) SizeUntil.dp(100), (int) maxmarg, 0);
            } else if (i == 2) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        viewHeight
                );
                params.setMargins((int) smallMarg, (int) smallMarg, (int) smallMarg, 0);
            } else if (i == 3) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        viewHeight
                );
                // Slot 3 starts where slot 2 ends plus a 20dp gap; if 20dp is 40px and viewHeight
                // is 1440, its top is 2*40 + 1440 = 1520px.
                params.setMargins((int) smallMarg, (int) (2 * smallMarg + viewHeight), (int) smallMarg, 0);
            }else {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        viewHeight
                );
                params.setMargins((int) smallMarg, (int) (3 * smallMarg + 2 * viewHeight), (int) smallMarg, 0);
            }
            tmp.setLayoutParams(params);
            paramsList.add(params);
            int finalI = i;
            // getY is only meaningful after the first layout pass, so each slot's Y is read in a
            // posted callback.
            tmp.post(() -> {
                ys[finalI] = tmp.getY();
            });
            // List index and child index match at creation, so slot 4 draws on top until
            // bringToFront reorders the children.
            views.add(i, tmp);
            mainView.addView(tmp, i);
        }
        addView(mainView);
        if (dataChangeListener != null)
            dataChangeListener.ViewLoadFinish();
        emptyView = LayoutInflater.from(cxt).inflate(R.layout.group_buy_list_empty,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return OnTochEvent(event);
    }


    /**
     * The DOWN case falls through to the final return true; without that, no MOVE or UP events
     * would arrive.
     */
    private boolean OnTochEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                startY = event.getY();
                endX = startx;
                endY = startY;
                break;
            // The offset is measured from the DOWN point rather than from the previous MOVE, so
            // each event sets absolute translations.
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                float offsetY = endY - startY;
                // A zero offset changes nothing, but the event is still consumed.
                if (offsetY == 0)
                    return true;
                if (offsetY > 0) {//下划
                    if (isFirst)
                        return false;
                    moveDown(offsetY);
                } else {//上划
					// At the last item, every upward MOVE event notifies LoadMore and leaves the
					// slots where they are.
					if (isLast) {
					    if (dataChangeListener != null)
					        dataChangeListener.LoadMore();
						return false;
					}
                    moveUp(offsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(endX - startx);
                float dy = Math.abs(endY - startY);
                // A release whose horizontal travel is at least its vertical travel counts as no
                // flip, and every slot is put back.
                if (dy < dx||dx==dy) {
                    restoreSlotParams();
                    return false;
                }
                // The flip threshold is a third of the screen: on a 1920px screen a vertical
                // travel over 640px flips, and a shorter one snaps back.
                if (dy > screenHeight / 3) {
                    if (endY > startY) {
                        logUntil.i("下划：" + dy);
                        // Pulling down at the first item asks the listener to refresh instead of
                        // flipping.
                        if (isFirst) {
                            if (dataChangeListener != null)
                                dataChangeListener.onRefresh();
                            return false;
                        }
                        initMoveDownShowView();
                    } else if (endY < startY) {
                        logUntil.i("上划" + dy);
                        if (isLast)
                            return false;
                        initMoveUpShowView();
                    }
                    return true;
                } else {
                    // Short drag: each slot returns to its resting layout with no translation.
                    for (int i = 0; i < views.size(); i++) {
                        RelativeLayout tmp = views.get(i);
                        tmp.animate().setDuration(1000);
                        tmp.setLayoutParams(paramsList.get(i));
                        tmp.setTranslationY(0f);
                    }
                }
                return false;
        }
        return true;
    }

    /**
     * Flips back one item. Moving the last slot to index 0 shifts every slot one role down, so the
     * old preview slot, which holds datas[currViewPosition-1], takes the full-size current layout
     * and the old current slot becomes slot 3.
     */
    private void initMoveDownShowView() {
        currViewPosition = currViewPosition - 1;
		RelativeLayout tmp = views.get(views.size() - 1);
        views.remove(views.size() - 1);
        views.add(0, tmp);
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout view = views.get(i);
            view.setLayoutParams(paramsList.get(i));
            view.setTranslationY(0f);
            // Slot 2 is raised so the current item draws over its neighbours.
            if (i==2)
                view.bringToFront();
        }
        if (currViewPosition < 0)
            currViewPosition = 0;
        isFirst = currViewPosition == 0;
        isLast = (currViewPosition + 1) >= dataCount;
        // Refills the preview slot with the item before the new current one, detaching it first
        // because a view can have only one parent. For example, moving from position 3 to 2 loads
        // datas[1] into slot 1.
        if (!isFirst) {
            if (views.get(1).getVisibility() == GONE)
                views.get(1).setVisibility(VISIBLE);
            View view = datas.get(currViewPosition - 1);
            if (view != null&&view.getParent() instanceof ViewGroup){
                ((ViewGroup) view.getParent()).removeView(view);
			}
            views.get(1).removeAllViews();
            views.get(1).addView(datas.get(currViewPosition - 1));
        } else {
            // At position 0 nothing lies above, so the parked slot and the preview slot are
            // hidden.
            views.get(0).setVisibility(GONE);
            views.get(1).setVisibility(GONE);
        }
        if (changeListener != null) {
            changeListener.onItemChange(currViewPosition);
            if (currViewPosition == 0) {
                changeListener.onItemFirst();//是第一个
				logUntil.i("滑动到第一个了");
            }
        }
        if (dataChangeListener != null)
            dataChangeListener.OnDataChange(datas.get(currViewPosition));
    }

    /**
     * Flips forward one item. Moving slot 0 to the end gives the old current slot the half-height
     * preview layout of index 1, and the old next slot becomes the current one.
     */
    private void initMoveUpShowView() {
        RelativeLayout tmp = views.get(0);
        views.remove(0);
        views.add(views.size(), tmp);
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout view = views.get(i);
            view.setLayoutParams(paramsList.get(i));
            view.setTranslationY(0f);
            if (i==2)
                view.bringToFront();
        }
        currViewPosition = currViewPosition + 1;
        isFirst = currViewPosition == 0;
        // The new slot 3 is the slot that was at index 4, and it receives
        // datas[currViewPosition+1]. With dataCount 3, going from 0 to 1 loads datas[2], while
        // going from 1 to 2 finds no next item and marks the end.
        if (!ListUntil.IsEmpty(datas)) {
            if ((currViewPosition + 1) < dataCount) {
                isLast = false;
                View view = datas.get(currViewPosition+1);
                if (view.getParent()!=null&&view.getParent() instanceof ViewGroup){
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                views.get(3).removeAllViews();
                views.get(3).addView(view);
                logUntil.i("加入新数据");
                if (views.get(3).getVisibility() != VISIBLE)
                    views.get(3).setVisibility(VISIBLE);
            } else {
                isLast = true;
                views.get(3).setVisibility(INVISIBLE);
                views.get(4).setVisibility(GONE);
            }
            if (changeListener != null) {
                changeListener.onItemChange(currViewPosition);
                // onItemLast fires only when the new position is exactly dataCount-1.
                if (currViewPosition== (dataCount-1)) {
                    changeListener.onItemLast();//是最后一个
                    logUntil.i("滑动到最后一个了");
                }
            }
            if (dataChangeListener != null)
                dataChangeListener.OnDataChange(datas.get(currViewPosition));
        }
    }

    /**
     * Live upward drag: slots 3 and 4 follow the negative offset upward and are raised above slot
     * 2. Slots 0 and 1 stay at rest, and slot 2 keeps its current layout.
     */
    private synchronized void moveUp(float offsetY) {
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout view = views.get(i);
            if (i!=2)
                view.setLayoutParams(paramsList.get(i));
            if (i > 2) {
                view.setTranslationY(offsetY);
                view.bringToFront();
            }
        }
    }

    /**
     * Slots 2 to 4 slide down with the finger while slot 1 grows toward full size. The margin and
     * top values are in dp. For example, offsetY=300 gives a 40dp side margin, a top of about 72.7dp,
     * and a height of viewHeight/2+300px, capped at viewHeight. The side margin reaches its 20dp
     * floor at offsetY=900.
     */
    private void moveDown(float offsetY) {
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout view = views.get(i);
            if (i > 1) {
                view.setTranslationY(offsetY);
                view.bringToFront();
                requestLayout();
            }
            else if (i == 1) {
                // The side margin falls 1dp per 30px of drag and the top margin 1dp per 11px, so
                // the top reaches its 20dp floor at offsetY=880.
                float newMargL = 50 - offsetY / 30;
                if (newMargL < 20)
                    newMargL = 20;
                float newMargT = 100 - offsetY / 11;
                if (newMargT < 20)
                    newMargT = 20;
                float newHeight = viewHeight / 2 + offsetY;
                if (newHeight > viewHeight)
                    newHeight = viewHeight;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, (int) newHeight
                );
                params.setMargins((int) (SizeUntil.dp(newMargL)), (int) (SizeUntil.dp(newMargT)), (int) (SizeUntil.dp(newMargL)), 0);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Releases listeners, slots, data and gesture state. The slot list becomes null, so neither
     * touch handling nor the adapter methods may run on this view afterwards.
     */
    public void onDestory() {
        changeListener = null;
        dataChangeListener = null;
        if (!ListUntil.IsEmpty(views))
            views.clear();
        views = null;
        ys = null;
        if (!ListUntil.IsEmpty(paramsList))
            paramsList.clear();
        paramsList = null;
        mainView = null;
        currViewPosition = 0;
        screenHeight = 0;
        viewHeight = 0;
        if (!ListUntil.IsEmpty(datas))
            datas.clear();
        datas = null;
        dataCount = 0;
        isLast = false;
        isFirst = true;
        endY = 0;
        endX = 0;
        startY = 0;
        startx = 0;
    }

    /**
     * Returns each slot to the resting layout of its current index and clears drag translation; it
     * runs when a gesture does not flip and when the data is replaced.
     */
    private void restoreSlotParams() {
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout tmp = views.get(i);
            tmp.setLayoutParams(paramsList.get(i));
            tmp.setTranslationY(0f);
        }
    }

    public void clearAllAdapterViews() {
        // datas may be the caller's own list passed to setAdapterViews, in which case this empties
        // that list. The slots are emptied and returned to their places.
        datas.clear();
        for (RelativeLayout slot : views)
            slot.removeAllViews();
        restoreSlotParams();
        // The position resets, so new data starts at the first item and a downward pull requests a
        // refresh.
        dataCount = 0;
        currViewPosition = 0;
        isFirst = true;
        isLast = false;
    }

    /**
     * Appends items to the data list. The parameter shadows the slot-list field, so this.views
     * here means the slots.
     */
    public void addAdapterViews(List<View> views) {
        if (ListUntil.IsEmpty(views)) {
            logUntil.e("传入views 为空");
            return;
        }
        // Slots 3 and 4 are shown again because reaching the last item hides them.
        if (this.views.size() != 1)
            this.views.get(4).setVisibility(VISIBLE);
        this.views.get(3).setVisibility(VISIBLE);
        logUntil.i("views count:" + views.size());
        if (datas==null)
            datas = new ArrayList<>();
        // If the list was empty before, the first new item also becomes the current item in slot
        // 2.
        boolean wasEmpty = datas.isEmpty();
        datas.addAll(views);
        dataCount = datas.size();
        if (wasEmpty) {
            View first = datas.get(0);
            if (first.getParent() instanceof ViewGroup)
                ((ViewGroup) first.getParent()).removeView(first);
            this.views.get(2).removeAllViews();
            this.views.get(2).addView(first);
        }
        // Example: with 3 items, shown up to position 2, and 2 more appended, dataCount becomes 5
        // and 2+1 < 5. So datas[3] goes into slot 3 and the next upward flip is allowed.
        if (currViewPosition + 1 >= dataCount) {
            isLast = true;
            this.views.get(3).setVisibility(INVISIBLE);
            requestLayout();
            return;
        }
        isLast = false;
        View view = datas.get(currViewPosition + 1);
        if (view.getParent()!=null&&view.getParent() instanceof ViewGroup){
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.views.get(3).removeAllViews();
        this.views.get(3).addView(view);
        requestLayout();
    }

    /**
     * Uses the given list itself as the data, shows its first item in slot 2 and its second in
     * slot 3, and resets the position to 0.
     */
    public void setAdapterViews(List<View> views) {
        if (ListUntil.IsEmpty(views)) {
            logUntil.e("请传入views");
            return;
        }
        logUntil.i("views count:" + views.size());
        this.datas = views;
        dataCount = datas.size();
        currViewPosition = 0;
        for (RelativeLayout slot : this.views)
            slot.removeAllViews();
        restoreSlotParams();
        // These items are added without being detached first, so none may still be attached to
        // another parent; the slots were emptied just above.
        this.views.get(2).addView(datas.get(0));
        if (dataCount != 1) {
            this.views.get(3).setVisibility(VISIBLE);
            this.views.get(3).addView(datas.get(1));
            isLast = false;
            isFirst = true;
        } else {
            isFirst = true;
            isLast = true;
            this.views.get(3).setVisibility(INVISIBLE);
        }
    }

    public boolean isViewEmpty() {
        return ListUntil.IsEmpty(datas);
    }

    public void setDatas(List<View> datas) {
        // Replaces the list and its count without updating the slots.
        this.datas = datas;
        dataCount = datas == null ? 0 : datas.size();
    }

    public void setChangeListener(OnItemChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * onItemChange reports the new index after each completed flip. onItemLast follows it when a
     * forward flip lands on the final item, and onItemFirst when a backward flip lands on index 0.
     */
    public interface OnItemChangeListener {
        void onItemChange(int position);

        void onItemLast();

        void onItemFirst();
    }

    /**
     * OnDataChange receives the view now in slot 2 after a flip. LoadMore is called on upward
     * drags at the last item, and onRefresh on a long downward release at the first item.
     */
    public interface OnDataChangeListener {
        void OnDataChange(View view);

        void ViewLoadFinish();

        void LoadMore();

        void onRefresh();
    }

    /**
     * True when the view is not fully on screen, meaning no part is visible or the visible
     * rectangle is narrower or shorter than the measured size; otherwise false.
     */
    protected boolean isCover(View dragView){
        Rect curRect = new Rect();
        boolean topCover = dragView.getGlobalVisibleRect(curRect);
        if (!topCover || (curRect.width() < dragView.getMeasuredWidth()) || (curRect.height() < dragView.getMeasuredHeight())) {
            return true;
        }else
            return !topCover;
    }

}
