/*
 * LRecyclerView subclass that only changes two display settings at construction: no over-scroll
 * effect and no vertical scroll bar. All refresh and load-more behaviour comes unchanged from the
 * parent.
 */
package com.garleza.app.goute.DiyView.HeadImaRV;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * 描述：顶部大图下拉刷新列表（配合 QzoneRefreshHeader）。下拉时由头部图片拉伸代替边缘光晕，
 * 所以关闭了 over-scroll 效果，其余刷新/加载更多逻辑沿用 LRecyclerView。
 */
public class HeaderPullRefreshRecyclerView extends LRecyclerView {
    public HeaderPullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderPullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderPullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }
}
