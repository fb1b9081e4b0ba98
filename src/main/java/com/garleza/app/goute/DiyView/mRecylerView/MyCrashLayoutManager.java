/*
 * A LinearLayoutManager that catches an IndexOutOfBoundsException thrown during onLayoutChildren
 * and logs it instead of letting it propagate. The three constructors pass straight through to the
 * matching LinearLayoutManager forms.
 */
package com.garleza.app.goute.DiyView.mRecylerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.Untils.logUntil;

/**
 * 描述：数据在布局过程中被改动时 RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected），
 * 这里吞掉该异常，等下一次布局再恢复，避免崩溃。
 */
public class MyCrashLayoutManager extends LinearLayoutManager {

    public MyCrashLayoutManager(Context context) {
        super(context);
    }

    public MyCrashLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyCrashLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            logUntil.e("RecyclerView 布局异常：", e);
        }
    }
}
