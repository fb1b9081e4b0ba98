/*
 * Holds its own copy of the items and binds each position by passing that position's item to the
 * abstract onBindItemHolder, so a subclass only has to fill in one item layout. Every row is
 * inflated from the single layoutId given to the constructor. addAll appends items and notifies
 * only the inserted range, while clear empties the list and redraws everything. BaseViewHolder
 * caches each child view it looks up by id, so later binds on the same holder skip findViewById.
 */
package com.garleza.app.goute.MVP.UI.Adapter.UserDynamics;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单一条目布局的通用适配器：构造时给出条目布局和数据，子类只需在 onBindItemHolder 里
 * 用 holder.getView(id) 填数据。mContext 在第一次创建条目时取自父布局。
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvAdapter.BaseViewHolder> {

    /**
     * Null until the first onCreateViewHolder call, so subclasses can rely on it only while
     * binding.
     */
    protected Context mContext;
    private final int layoutId;
    private final List<T> datas = new ArrayList<>();

    public BaseRvAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        // Copies the items, so later changes to the caller's list are not seen by the adapter; a
        // null list starts the adapter empty.
        if (data != null) datas.addAll(data);
    }

    public abstract void onBindItemHolder(BaseViewHolder holder, T item);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBindItemHolder(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** 追加一页数据 */
    public void addAll(List<T> list) {
        if (list == null || list.isEmpty()) return;
        // The old size is the first inserted index: with 10 items and a page of 5, this calls
        // notifyItemRangeInserted(10, 5).
        int start = datas.size();
        datas.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** 按 id 缓存子 View 的 ViewHolder */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // Holders are reused across positions, so each id is looked up once per holder
                // rather than once per bind.
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
