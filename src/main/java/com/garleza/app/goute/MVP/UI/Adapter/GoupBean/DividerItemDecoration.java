package com.garleza.app.goute.MVP.UI.Adapter.GoupBean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：竖向列表的细分割线，左侧缩进 15dp；只画在两条同类型（viewType 相同）的条目之间，
 * 所以自带分割的头部条目（如城市列表的热门）和最后一条下面不画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerHeight;
    private final int leftInset;

    public DividerItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        dividerHeight = Math.max(1, (int) (0.5f * density));
        leftInset = (int) (15 * density);
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) return false;
        return adapter.getItemViewType(position) == adapter.getItemViewType(position + 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? dividerHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInset, right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
