/*
 * Adds a load-more footer, with a progress bar and a message text, as the last row of a
 * RecyclerView adapter. Subclasses supply the item count, view types, holders and binding through
 * the abstract m-named methods. The base adds one to the count, gives the last position
 * TYPE_FOOTER and never passes that position to the subclass. Each footer holder stores itself in
 * footViewHold when it is built, and hideLoadMore and isLOadMoreShow work on that stored holder;
 * before any footer exists they return without effect or report false.
 */
package com.garleza.app.goute.DiyView.mRecylerView.MyRecycle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;

public abstract class MyRefreshAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Equals 2048 (1 shifted left by 11); a subclass view type with this value would also be built
     * as a footer by onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = 1 << 11;
    private LayoutInflater layoutInflater;
    private mFootViewHold footViewHold;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later footer
        // inflation.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == TYPE_FOOTER) {
            View footView = layoutInflater.inflate(R.layout.m_refre_recycle_foot, parent, false);
            // The cast is unchecked; it works because the last position is never handed to
            // onBindmViewHolder, so subclass code never binds this holder as its own VH.
            return (VH) new mFootViewHold(footView);
        }
        return onCreatemViewHolder(parent, viewType);
    }

    /**
     * 隐藏加载更多布局
     */
    public void hideLoadMore() {
        if (footViewHold == null) {
            return;
        }
        // Only the progress bar and text are hidden; the footer's root view keeps its visibility.
        if (footViewHold.pb.getVisibility() == View.VISIBLE) {
            footViewHold.pb.setVisibility(View.GONE);
        }
        // A selected text view is left showing, so a message marked selected survives
        // hideLoadMore.
        if (footViewHold.tv.getVisibility() == View.VISIBLE && !footViewHold.tv.isSelected()) {
            footViewHold.tv.setVisibility(View.GONE);
        }
    }

    public void showLoadMore(boolean show) {
    }

    public boolean isLOadMoreShow() {
        if (footViewHold == null) {
            return false;
        }
        // Reads the footer root view, which hideLoadMore never changes, so this stays true after
        // hideLoadMore if the root was visible.
        return footViewHold.itemView.getVisibility() == View.VISIBLE;
    }


    /**
     * The last position is the footer; other positions are passed on as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // With 10 subclass items the count is 11, so positions 0 to 9 are forwarded and position
        // 10, the footer, is skipped.
        if (position != getItemCount() - 1) {
            onBindmViewHolder(holder, position);
        }
    }

    protected abstract void onBindmViewHolder(VH holder, int position);

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getItemmViewType(position);
    }

    protected abstract int getItemmViewType(int position);

    @Override
    public int getItemCount() {
        // Reports one more position than getmItemCount(), the footer; for example, 10 items give 11.
        return getmItemCount() + 1;
    }

    protected abstract int getmItemCount();

    protected abstract VH onCreatemViewHolder(ViewGroup parent, int viewType);

    private class mFootViewHold extends RecyclerView.ViewHolder {
        private ProgressBar pb;
        private TextView tv;

        public mFootViewHold(@NonNull View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.m_refre_rv_foot_pb);
            tv = itemView.findViewById(R.id.m_refre_rv_foot_msg);
            // Each newly built footer holder replaces the earlier one, so the methods above act on
            // the most recently created footer.
            footViewHold = this;

        }
    }
}
