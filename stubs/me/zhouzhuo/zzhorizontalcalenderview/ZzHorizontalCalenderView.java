/* Stand-in for ZzHorizontalCalenderView (me.zhouzhuo.zzhorizontalcalenderview), not served on Maven: a horizontally scrolling strip of days (30 back to 60 ahead of today, shown by the app's DayAdapter) where tapping a day selects it. */
package me.zhouzhuo.zzhorizontalcalenderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.zhouzhuo.zzhorizontalcalenderview.adapter.DayAdapter;
import me.zhouzhuo.zzhorizontalcalenderview.bean.DateItem;

/**
 * Today starts selected and scrolled into view. A tap selects that day and reports it with
 * isClick = true; setting a listener reports the current selection once with isClick = false.
 * The selected day gets a dark rounded background (DayAdapter draws its text white).
 */
public class ZzHorizontalCalenderView extends FrameLayout {

    private static final int DAYS_BEFORE = 30;
    private static final int DAYS_AFTER = 60;

    public interface OnDaySelectedListener {
        /** month is 1 to 12; dayOfWeek is java.util.Calendar.DAY_OF_WEEK (1 = Sunday). */
        void onSelected(boolean isClick, int year, int month, int day, int dayOfWeek);
    }

    private final RecyclerView recyclerView;
    private final List<DateItem> days = new ArrayList<>();
    private final DayAdapter adapter;
    private int selectedPosition;
    private OnDaySelectedListener listener;

    public ZzHorizontalCalenderView(Context context) {
        this(context, null);
    }

    public ZzHorizontalCalenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzHorizontalCalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildDays();
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SelectedBackground(context));
        adapter = new DayAdapter(context, days);
        adapter.setItemClick(new DayAdapter.OnItemClick() {
            @Override
            public void onItemClick(DateItem dateItem, int position) {
                select(position, true);
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Show a few past days to the left of today.
        manager.scrollToPositionWithOffset(Math.max(0, selectedPosition - 3), 0);
    }

    private void buildDays() {
        Calendar today = Calendar.getInstance();
        Calendar cursor = (Calendar) today.clone();
        cursor.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        for (int i = -DAYS_BEFORE; i <= DAYS_AFTER; i++) {
            DateItem item = new DateItem(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH) + 1,
                    cursor.get(Calendar.DAY_OF_MONTH), cursor.get(Calendar.DAY_OF_WEEK),
                    i == 0, i == -1, i == 1);
            if (i == 0) {
                item.setSelected(true);
                selectedPosition = days.size();
            }
            days.add(item);
            cursor.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
        if (listener != null) {
            notifySelected(false);
        }
    }

    private void select(int position, boolean isClick) {
        if (position < 0 || position >= days.size()) {
            return;
        }
        if (position != selectedPosition) {
            days.get(selectedPosition).setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = position;
            days.get(position).setSelected(true);
            adapter.notifyItemChanged(position);
        }
        recyclerView.invalidateItemDecorations();
        notifySelected(isClick);
    }

    private void notifySelected(boolean isClick) {
        if (listener != null) {
            DateItem item = days.get(selectedPosition);
            listener.onSelected(isClick, item.getYear(), item.getMonth(), item.getDay(), item.getDayOfWeek());
        }
    }

    /** Draws the selected day's background under its views. */
    private final class SelectedBackground extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float radius;
        private final float inset;

        SelectedBackground(Context context) {
            paint.setColor(Color.parseColor("#333333"));
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == selectedPosition) {
                    rect.set(child.getLeft() + child.getTranslationX() + inset, child.getTop() + inset,
                            child.getRight() + child.getTranslationX() - inset, child.getBottom() - inset);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }
}
