/*
 * Wraps a RecyclerView, inflated from a layout, with an empty-state image, a refresh animation and
 * a footer made of a message and a progress bar. Callers set it up through chained setters:
 * setLayoutManager first, then setAdapter, which registers the inner scroll listener.
 * dispatchTouchEvent records the direction of each long vertical swipe. The scroll listener reads
 * those flags, together with the shared isRefresh, isLoadingMore, isLoadAll and isDismissFoot
 * state, to decide when to call the MyRefreListener's startRefresh or loadMore. Callers end each
 * cycle with stopRefresh or stopLoadMore, which clear the busy flags so a new trigger can fire.
 * Scroll-driven triggers only work with a LinearLayoutManager.
 */
package com.garleza.app.goute.DiyView.mRecylerView.MyRecycle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.logUntil;

public class MyRecycleView extends RelativeLayout {

    private RecyclerView recyclerView;
    private TextView footView;
    private ProgressBar pb;

    private LayoutInflater layoutInflater;
    private ImageView empty;
    private ImageView refresh;
    private RecyclerView.LayoutManager layoutManager;
    private AnimationDrawable animationDrawable;
    private RelativeLayout emptyRl;
    private MyRefreListener listener;
    private mScrollListener mScrollListener;

    /**
     * Touch points of the current gesture, written by dispatchTouchEvent and compared on
     * ACTION_UP.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Direction of the last recognized swipe; each stays set until a swipe the other way flips it,
     * so the idle-state checks act on the most recent long swipe.
     */
    private boolean isDrawUp;
    private boolean isDrawDown;
    /**
     * Set when a refresh starts and cleared only by stopRefresh; while true, idle scroll states
     * trigger nothing.
     */
    private boolean isRefresh;
    /**
     * Set when a load starts and cleared only by stopLoadMore; while true, neither onScrolled nor
     * the idle check starts another load.
     */
    private boolean isLoadingMore;
    private boolean isStopScroll;
    /**
     * Refreshed on every scroll-state change, so it can lag behind the list; it starts at 0, which
     * lets a pull down refresh before any scrolling.
     */
    private int firstVisiblePosition;
    private View actView;
    private Context context;
    private boolean isEmpty;
    private boolean isLoadAll;
    /**
     * No method here clears this once dismissFoot sets it, so scroll-driven loadMore stays off for
     * the life of the view.
     */
    private boolean isDismissFoot = false;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public MyRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyRecycleView(Context context) {
        this(context,null);
    }
    public MyRecycleView(Context context, AttributeSet attrs){
        this(context, attrs, 0);

    }

    private void initView(Context context){
        this.context = context;
        if (this.layoutInflater == null){
            this.layoutInflater = LayoutInflater.from(context);
        }

        // Inflated without attaching so it can be added once, explicitly, by the addView call
        // below.
        actView = this.layoutInflater.inflate(R.layout.m_refre_recycle,this,false);
        emptyRl = actView.findViewById(R.id.m_refre_empty_rl);
        empty = actView.findViewById(R.id.m_refre_empty);
        recyclerView = actView.findViewById(R.id.m_refre_rv);
        footView  = actView.findViewById(R.id.m_refre_rv_foot_msg);
        pb = actView.findViewById(R.id.m_refre_rv_foot_pb);
        DrawableUntil.glideEmptyGif(empty);
        refresh = actView.findViewById(R.id.m_refre_ima);
        refresh.setImageResource(R.drawable.m_refresh_ima_list);
        animationDrawable = (AnimationDrawable) refresh.getDrawable();

        // Consumes every touch that no child handles, so it does not fall through to views behind
        // this layout.
        actView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addView(actView);

        // Only view type 0 is capped at 15 recycled views; other view types keep the pool's
        // default limit.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 15);

        if (recyclerView != null){
            recyclerView.setItemViewCacheSize(15);
            recyclerView.setRecycledViewPool(recycledViewPool);
        }

    }

    /**
     * Besides switching between the empty image and the list, the flag lets a pull down refresh at
     * any scroll position and stops isLoaddAll from showing the footer.
     */
    public MyRecycleView isNoDatas(boolean isEmpty){
        if (emptyRl != null && recyclerView != null){
            emptyRl.setVisibility(isEmpty ? VISIBLE : GONE);
            recyclerView.setVisibility(isEmpty ? GONE : VISIBLE);
        }
        this.isEmpty = isEmpty;
        return this;
    }

    /**
     * Hides the footer for good; see isDismissFoot.
     */
    public MyRecycleView dismissFoot(){
        isDismissFoot = true;
        footView.setVisibility(GONE);
        pb.setVisibility(GONE);
        requestLayout();
        return this;
    }

    /**
     * The footer's selected state marks the "all loaded" text, which lets stopLoadMore tell it
     * apart from the loading text and keep it on screen.
     */
    public MyRecycleView isLoaddAll(boolean isLoadAll){
        this.isLoadAll = isLoadAll;
        footView.setText(this.isLoadAll ? getContext().getResources().getString(R.string.already_load_all) : getContext().getResources().getString(R.string.is_loading));
        footView.setSelected(isLoadAll);
        if (footView.getVisibility() == GONE && !isEmpty){
            footView.setVisibility(VISIBLE);
        }

        requestLayout();
        return this;
    }

    /**
     * Hides the progress bar, but hides the footer only while it is not selected, so an "all
     * loaded" message stays visible.
     */
    public MyRecycleView stopLoadMore(){
        if (pb.getVisibility() == VISIBLE) pb.setVisibility(GONE);
        if(footView.getVisibility() == VISIBLE && !footView.isSelected()) footView.setVisibility(GONE);
        isLoadingMore = false;
        return this;
    }

    public MyRecycleView stopRefresh(){
        if (refresh.getVisibility() == VISIBLE) refresh.setVisibility(GONE);
        if (animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        isRefresh = false;
        return this;
    }

    /**
     * Only updates the footer's look; it neither sets isLoadingMore nor calls the listener.
     */
    public void statLoadMore(){
        if (pb.getVisibility() == GONE) pb.setVisibility(VISIBLE);
        isLoaddAll(false);
    }

    public RecyclerView getRecyclerView(){
        return this.recyclerView;
    }

    public MyRecycleView setAdapter(RecyclerView.Adapter adapter){
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            // The listener is built and registered once with the layout manager current at the
            // first call, and follows a later adapter. Call setLayoutManager before setAdapter, or
            // the manager stays null and no scroll-state handling happens.
            if (mScrollListener == null){
                mScrollListener = new mScrollListener(adapter,layoutManager);
                recyclerView.addOnScrollListener(mScrollListener);
            } else mScrollListener.adapter = adapter;
        }
        return this;
    }

    /**
     * The stored manager is handed to the scroll listener only if setAdapter runs after this and
     * no listener exists yet.
     */
    public MyRecycleView setLayoutManager(RecyclerView.LayoutManager layoutManager){
        this.layoutManager = layoutManager;
        if (recyclerView != null) recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    public MyRecycleView addItemTouchListener(RecyclerView.OnItemTouchListener listener){
        if (recyclerView != null) recyclerView.addOnItemTouchListener(listener);
        return this;
    }

    public MyRecycleView addItemDecoration(RecyclerView.ItemDecoration decor){
        if (recyclerView != null) recyclerView.addItemDecoration(decor);
        return this;
    }

    public void setListener(MyRefreListener listener){
        this.listener = listener;
    }

    /**
     * Claims every gesture that reaches this layout unhandled, so later events of the gesture keep
     * arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    // A mostly vertical swipe of more than 200px is treated as a pull down (refresh) or pull up gesture.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                endX = startX;
                endY = startY;
                break;
            case MotionEvent.ACTION_MOVE:

                endX = ev.getX();
                endY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Each down resets the end point to the down point, so an up with no move in
                // between is not a swipe.
                if (endY == 0 || endX == 0) return false;

                // Example: down at (100,300) and up at (120,600) gives dy = 300 > 200 and dx = 20
                // < 200, so it is a pull down. A refresh starts only when the list is empty or its
                // first fully visible item is position 0.
                if (endY - startY > 0 && Math.abs(endY - startY) > 200 && Math.abs(endX - startX) < 200){
                    logUntil.i("向下划");
                    isDrawDown = true;
                    isDrawUp = false;
                    if ((isEmpty || firstVisiblePosition == 0) && listener != null){
                        if (refresh.getVisibility() == GONE) refresh.setVisibility(VISIBLE);
                        if (animationDrawable != null &&  !animationDrawable.isRunning()){
                            animationDrawable.start();
                        }
                        isRefresh = true;
                        listener.startRefresh();
                    }
                    // The list still gets this ACTION_UP, so its drag ends and it goes idle; it
                    // took the gesture from the rows once it dragged, so a swipe does not end as a click.
                    return super.dispatchTouchEvent(ev);
                }
                else if (endY - startY < 0 && Math.abs(endX - startX) < 200 &&Math.abs(endY - startY) > 200){
                    logUntil.i("向上划");
                    isDrawUp = true;
                    isDrawDown = false;
                    return super.dispatchTouchEvent(ev);
                }
                super.dispatchTouchEvent(ev);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops the animation and drops the listener and the scroll listener, so no callbacks fire
     * afterwards.
     */
    public void onDestory(){

        layoutInflater = null;
        actView = null;
        if (animationDrawable != null && animationDrawable.isRunning()) animationDrawable.stop();
        animationDrawable = null;
        layoutManager = null;
        if (recyclerView != null && mScrollListener != null) recyclerView.removeOnScrollListener(mScrollListener);
        mScrollListener = null;
        listener = null;
        isLoadAll = false;
    }

    /**
     * Keeps the adapter and manager it was built with; setAdapter updates the adapter, but a later
     * setLayoutManager does not reach this copy.
     */
    private class mScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView.Adapter adapter;
        private RecyclerView.LayoutManager manager;
        public mScrollListener(RecyclerView.Adapter adapter,RecyclerView.LayoutManager manager){
            this.adapter = adapter;
            this.manager = manager;
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (manager instanceof LinearLayoutManager && !isLoadingMore){
                int scrollState = recyclerView.getScrollState();
                LinearLayoutManager linearManager = (LinearLayoutManager) manager;

                int lastCompletelyVisible = linearManager.findLastCompletelyVisibleItemPosition();
                int lastVisible = linearManager.findLastVisibleItemPosition();
                // The positions must match exactly. With 20 items, it fires while the list is
                // dragged or settling when item 19 is partly shown and item 17 is the last fully
                // shown; if item 18 is fully visible, it does not fire.
                if (( scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING )
                        &&  lastVisible == adapter.getItemCount() -1 &&
                        lastCompletelyVisible == adapter.getItemCount() - 3 && listener != null && !isLoadAll && !isDismissFoot){


                    if (pb.getVisibility() == GONE) pb.setVisibility(VISIBLE);
                    if (footView.getVisibility() == GONE) footView.setVisibility(VISIBLE);
                    isLoadingMore = true;
                    listener.loadMore();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Without a linear manager there are no positions to read, so idle-state triggers
            // never happen.
            if (manager == null) {
                logUntil.e("manager 为空");
                return;
            }
            if (!(manager instanceof LinearLayoutManager)) {
                logUntil.e("仅支持线性布局");
                return;
            }

            if (adapter == null) {
                return;
            }

            LinearLayoutManager manager = ((LinearLayoutManager) this.manager);
            int findLastVisibleItemPosition = manager.findLastVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
            // which matches neither the refresh check here nor the one in dispatchTouchEvent.
            firstVisiblePosition = manager.findFirstCompletelyVisibleItemPosition();

            isStopScroll = false;
            if(newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadingMore && !isRefresh){
                isStopScroll = true;
                // With 20 items and item 17 the last visible one, bottomDistance is the gap
                // between the list's inner bottom and that item's bottom. Scrolling by its
                // negative moves the content down so the item's bottom lines up with that edge.
                if (findLastVisibleItemPosition == adapter.getItemCount() - 3){
                    View viewByPosition = manager.findViewByPosition(findLastVisibleItemPosition);
                    if (viewByPosition == null) return;
                    int bottomDistance = recyclerView.getBottom() - recyclerView.getPaddingBottom() - viewByPosition.getBottom();
                    if (bottomDistance > 0) {
                        recyclerView.smoothScrollBy(0, -bottomDistance);
                    }
                }
                else if (findLastVisibleItemPosition == adapter.getItemCount() -2 || findLastVisibleItemPosition == adapter.getItemCount() -1){
                    if(!isDrawDown && isDrawUp){
                        // Set before the checks below, so even with no listener, or with all data
                        // loaded, later triggers wait for stopLoadMore.
                        isLoadingMore = true;
                        if (listener != null && !isLoadAll && !isDismissFoot){
                            if (pb.getVisibility() == GONE) pb.setVisibility(VISIBLE);
                            if (footView.getVisibility() == GONE) footView.setVisibility(VISIBLE);
                            listener.loadMore();
                        }
                    }
                }
                else if(firstVisiblePosition == 0 || firstVisiblePosition == 1){
                    if (!isDrawUp && isDrawDown) {
                        isRefresh = true;
                        if (listener != null) {
                            listener.startRefresh();
                            if (refresh.getVisibility() == GONE) refresh.setVisibility(VISIBLE);
                            if (animationDrawable != null && !animationDrawable.isRunning()) {
                                animationDrawable.start();
                            }
                        }
                    }
                }
            }

        }
    }
}
