/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: a RecyclerView with a pull-to-refresh header (IRefreshHeader) and a load-more footer. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Pulling down while the list is at its top feeds the finger moves to the refresh header
 * (negative offsets while pulling down, halved for resistance); lifting the finger asks the header
 * whether to refresh and then calls the OnRefreshListener. Scrolling to the last row calls the
 * OnLoadMoreListener and shows the footer's loading hint until refreshComplete() or setNoMore().
 * Any adapter set is wrapped in an LRecyclerViewAdapter.
 */
public class LRecyclerView extends RecyclerView {

    private static final float DRAG_RATE = 2f;

    private static final int FOOTER_NORMAL = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_NET_ERROR = 3;

    /**
     * Null until setRefreshHeader is called, and onTouchEvent skips all pull handling while it is
     * null; LRecyclerView itself creates its own arrow refresh header when pull-to-refresh is
     * enabled, so pulling works there without this call.
     */
    private IRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LRecyclerViewAdapter wrapAdapter;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private int itemsWhenLoadStarted;

    private float lastY = -1f;
    private float sumOffset;
    private boolean pulling;
    private boolean consumedLastMove;

    private int refreshProgressStyle = ProgressStyle.SysProgress;
    private int loadingMoreProgressStyle = ProgressStyle.SysProgress;

    private String loadingHint = "Loading...";
    private String noMoreHint = "No more data";
    private String noNetWorkHint = "Network error, tap to retry";

    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private int footerState = FOOTER_NORMAL;

    public LRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(pad / 2, 0, 0, 0);
        footerView.addView(footerProgress);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_NET_ERROR && netWorkErrorListener != null) {
                    setFooterState(FOOTER_NORMAL);
                    netWorkErrorListener.reload();
                }
            }
        });
        setFooterState(FOOTER_NORMAL);
    }

    public void setRefreshHeader(IRefreshHeader header) {
        this.refreshHeader = header;
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshHeaderView(header == null ? null : header.getHeaderView());
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = adapter instanceof LRecyclerViewAdapter
                ? (LRecyclerViewAdapter) adapter
                : new LRecyclerViewAdapter(adapter);
        wrapAdapter.setRefreshHeaderView(refreshHeader == null ? null : refreshHeader.getHeaderView());
        wrapAdapter.setFooterView(footerView);
        super.setAdapter(wrapAdapter);
        setFooterState(footerState);
    }

    /** The header's progress look; the app's own header draws its own progress, so this is only kept. */
    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    /** The footer always shows the platform ProgressBar (ProgressStyle.SysProgress). */
    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Called when the footer's network-error hint is tapped. The footer shows that hint when a
     * load-more finished (refreshComplete) without adding any row and without setNoMore(true).
     */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        this.netWorkErrorListener = listener;
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        if (loading != null) {
            this.loadingHint = loading;
        }
        if (noMore != null) {
            this.noMoreHint = noMore;
        }
        if (noNetWork != null) {
            this.noNetWorkHint = noNetWork;
        }
        setFooterState(footerState);
    }

    /**
     * Ends the running refresh and/or load-more. pageSize is the page length the caller asks for;
     * the end of the data is signalled with setNoMore(true).
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.refreshComplete();
            }
        }
        if (loadingMore) {
            loadingMore = false;
            final int before = itemsWhenLoadStarted;
            // The rows of a successful page are usually added right after this call, so judge on the next frame.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!noMore && !loadingMore && !refreshing && innerItemCount() <= before) {
                        setFooterState(FOOTER_NET_ERROR);
                    }
                }
            });
        }
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        this.loadingMore = false;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
    }

    private int innerItemCount() {
        return wrapAdapter == null ? 0 : wrapAdapter.getInnerAdapter().getItemCount();
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case FOOTER_LOADING:
                footerText.setText(loadingHint);
                break;
            case FOOTER_NO_MORE:
                footerText.setText(noMoreHint);
                break;
            case FOOTER_NET_ERROR:
                footerText.setText(noNetWorkHint);
                break;
            default:
                footerText.setText("");
                break;
        }
        boolean show = state != FOOTER_NORMAL && innerItemCount() > 0;
        footerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The header row is attached and the list cannot scroll further up. */
    private boolean headerOnTop() {
        if (refreshHeader == null) {
            return false;
        }
        View header = refreshHeader.getHeaderView();
        return header != null && header.getParent() == this && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader == null || refreshListener == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                sumOffset = 0f;
                pulling = false;
                consumedLastMove = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastY < 0f) {
                    lastY = e.getRawY();
                }
                float offset = (lastY - e.getRawY()) / DRAG_RATE;
                lastY = e.getRawY();
                if (headerOnTop() && (offset < 0f || refreshHeader.getVisibleHeight() > 0)) {
                    if (!pulling && offset < 0f) {
                        pulling = true;
                        if (!refreshing) {
                            refreshHeader.onPrepare();
                        }
                    }
                    if (pulling) {
                        sumOffset += offset;
                        refreshHeader.onMove(offset, sumOffset);
                        consumedLastMove = true;
                        return true;
                    }
                }
                if (consumedLastMove) {
                    // Restart the list's own drag tracking here, so it does not jump by the pulled distance.
                    consumedLastMove = false;
                    MotionEvent restart = MotionEvent.obtain(e);
                    restart.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(restart);
                    restart.recycle();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1f;
                if (pulling) {
                    pulling = false;
                    consumedLastMove = false;
                    if (refreshHeader.onRelease()) {
                        if (!refreshing) {
                            startRefresh();
                        }
                    } else if (!refreshing) {
                        refreshHeader.onCancel();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        refreshing = true;
        loadingMore = false;
        noMore = false;
        setFooterState(FOOTER_NORMAL);
        refreshHeader.onRefreshing();
        refreshHeader.onStartRefresh();
        refreshListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || wrapAdapter == null
                || loadingMore || refreshing || noMore || innerItemCount() == 0) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager == null || manager.getChildCount() == 0) {
            return;
        }
        View last = manager.getChildAt(manager.getChildCount() - 1);
        int lastPosition = last == null ? NO_POSITION : getChildAdapterPosition(last);
        if (lastPosition >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            itemsWhenLoadStarted = innerItemCount();
            setFooterState(FOOTER_LOADING);
            scrollToPosition(wrapAdapter.getItemCount() - 1);
            loadMoreListener.onLoadMore();
        }
    }
}
