/*
 * A RecyclerView LayoutManager that stacks the last few items as centered cards, one on top of
 * another. On each layout pass it scraps all attached views and re-adds up to MAX_SHOW_COUNT of
 * the highest positions. Later positions are added later, so they are drawn on top. The
 * constructor writes the static TRANS_Y_GAP, which is 20 dp for that context's density and is
 * shared by every instance.
 */
package com.garleza.app.goute.DiyView.FlipCardView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.SizeUntil;

public class FlipCardLayoutManager extends RecyclerView.LayoutManager {
    public static float SCALE_GAP;
    public static int TRANS_Y_GAP;
    public static int MAX_SHOW_COUNT = 6;

    public int mTopOffset = 0;
    private Context context;

    public FlipCardLayoutManager(Context context) {
        // The field is static, so each new instance overwrites the value seen by all instances.
        TRANS_Y_GAP = (int)(20 * context.getResources().getDisplayMetrics().density);
        this.context = context;
    }

    public FlipCardLayoutManager setTopOffset(int topOffset){
        mTopOffset = topOffset;
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Every current view is scrapped first so that the loop can take them back from the
        // recycler for this layout pass.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) return;

        // Example: with 10 items, positions 4 to 9 are laid out, and with 3 items the start is set
        // to 0, so positions 0 to 2 are laid out.
        int bottomIndex = itemCount - MAX_SHOW_COUNT;
        if (itemCount < MAX_SHOW_COUNT) {
            bottomIndex = 0;
        }

        for (int position = bottomIndex; position < itemCount; position++) {
//             定位顶板边界
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

            int screenHeight = ScreenSizeUntil.getInstance(context).getScreenHeight();
            // The card is centered. Example: a width of 1080 and a card of 800 give a left edge of
            // 140 and a right edge of 940.
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));
        }
    }
}
