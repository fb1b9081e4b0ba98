package com.garleza.app.goute.MVP.UI.Adapter.GoupBean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.entity.AllChannelTree;

import java.util.List;

/**
 * 描述：城市列表的分组标题：每组（拼音首字母）第一条上方画出字母标题，列表顶部悬停当前组的标题，
 * 下一组标题到达时把它顶上去。"热门"/"定位" 条目自带标题，不再画。
 * 数据必须和适配器是同一份（同样的顺序）。
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final List<AllChannelTree.SubChannelsBean> datas;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int sectionHeight;
    private final int textLeft;

    public SectionItemDecoration(Context context, List<AllChannelTree.SubChannelsBean> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        sectionHeight = (int) (28 * density);
        textLeft = (int) (15 * density);
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
    }

    /** 该位置所在的字母分组，"热门"/"定位" 或越界返回 null */
    private String letterSection(int position) {
        if (datas == null || position < 0 || position >= datas.size()) return null;
        String section = datas.get(position).getSection();
        return section == null || section.startsWith("热门") || section.startsWith("定位") ? null : section;
    }

    /** 该位置是不是一组的第一条 */
    private boolean isSectionStart(int position) {
        String section = letterSection(position);
        return section != null && (position == 0 || !section.equals(letterSection(position - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, isSectionStart(parent.getChildAdapterPosition(view)) ? sectionHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isSectionStart(position)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
            drawSection(c, left, bottom - sectionHeight, right, bottom, letterSection(position));
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String section = letterSection(position);
        if (section == null) return;
        int top = parent.getPaddingTop();
        // 下一条是新组的开头：悬停标题随当前组最后一条的底部一起被顶上去
        if (isSectionStart(position + 1) && first.getBottom() < top + sectionHeight) {
            top = first.getBottom() - sectionHeight;
        }
        drawSection(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + sectionHeight, section);
    }

    private void drawSection(Canvas c, int left, int top, int right, int bottom, String text) {
        c.drawRect(left, top, right, bottom, bgPaint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float baseline = top + (bottom - top) / 2f + textBounds.height() / 2f;
        c.drawText(text, left + textLeft, baseline, textPaint);
    }
}
