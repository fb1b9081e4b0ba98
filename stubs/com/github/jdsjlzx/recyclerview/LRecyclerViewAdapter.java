/* Stand-in for LRecyclerView (com.github.jdsjlzx), not served on Maven: wraps the app's adapter, adding the refresh header row before and the load-more footer row after its items. */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * This stub wraps only the app's adapter, with at most one refresh header row and one footer row;
 * LRecyclerViewAdapter itself also offers addHeaderView, addFooterView and setOnItemClickListener,
 * which this stub does not have.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private View refreshHeaderView;
    private View footerView;

    @SuppressWarnings("unchecked")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        this.inner.registerAdapterDataObserver(new Forwarder());
    }

    /** The wrapped (app) adapter. */
    RecyclerView.Adapter<RecyclerView.ViewHolder> getInnerAdapter() {
        return inner;
    }

    void setRefreshHeaderView(View view) {
        if (view != refreshHeaderView) {
            refreshHeaderView = view;
            notifyDataSetChanged();
        }
    }

    void setFooterView(View view) {
        if (view != footerView) {
            footerView = view;
            notifyDataSetChanged();
        }
    }

    int headerCount() {
        return refreshHeaderView == null ? 0 : 1;
    }

    private int footerCount() {
        return footerView == null ? 0 : 1;
    }

    private boolean isHeader(int position) {
        return position < headerCount();
    }

    private boolean isFooter(int position) {
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return inner.getItemId(position - headerCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return fixedHolder(refreshHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return fixedHolder(footerView);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    private static RecyclerView.ViewHolder fixedHolder(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // One holder per fixed view: it goes through the pool like any other and is reused.
        return new FixedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FixedHolder)) {
            inner.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof FixedHolder)) {
            inner.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) {
            inner.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return holder instanceof FixedHolder || inner.onFailedToRecycleView(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return old == null ? 1 : old.getSpanSize(position - headerCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    private static final class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /** Re-announces the app adapter's changes at the shifted positions. */
    private final class Forwarder extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
