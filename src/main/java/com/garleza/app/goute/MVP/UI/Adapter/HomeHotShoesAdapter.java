/*
 * Shows up to six hot products in a RecyclerView, each row with an image, a name, a price-spread
 * badge and a launch-count line. The product list is held in data, replaced through refreshData,
 * and read both by onBindViewHolder and by each row's click handler. Binding stores the adapter
 * position as a tag on the row view, and a click reads that tag back to look up the product id and
 * open ProduceDetailActivity. onDestory drops the context and empties and releases the list, so
 * nothing that reads data or mContext should run after it.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.ProduceDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.entity.ProductMsg;

import java.util.List;

public class HomeHotShoesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductMsg> data;
    private Context mContext;
    /**
     * TYPE_MAIN is 16 and TYPE_MORE is 8; getItemViewType returns TYPE_MAIN for every position, so
     * every row is built as a Viewholder.
     */
    public static final int TYPE_MAIN = 1 << 4;
    public static final int TYPE_MORE = 1 << 3;

    public HomeHotShoesAdapter(List<ProductMsg> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_MAIN;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MAIN) {
            // Inflating with the parent but attachToRoot false gives the row layout params that
            // match the RecyclerView without attaching it, since the RecyclerView attaches rows
            // itself.
            return new HomeHotShoesAdapter.Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_prodict_list_msg, parent, false));
        } else {
            TextView textView = new TextView(mContext);
            textView.setText("查\n看\n更\n多");
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.fafbfc_4_bg);
            textView.setPadding((int) SizeUntil.dp(6), (int) SizeUntil.dp(6), (int) SizeUntil.dp(6), (int) SizeUntil.dp(6));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, (int) SizeUntil.dp(8), 0, 0);
            textView.setLayoutParams(params);
            return new MoreViewHold(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Viewholder) {
            Viewholder viewholder = (Viewholder) holder;
            ProductMsg msg = data.get(position);
            // Picks the badge from the spread: zero hides it, a negative value shows the loss
            // icon, values below 300 show the small-profit icon, and anything else shows the
            // big-profit icon; for example 150 gives small_profit and 300 gives big_profit.
            if (msg.getPriceSpread() == 0) {
                viewholder.priceDiff.setVisibility(View.GONE);
            } else if (msg.getPriceSpread() < 0) {
                viewholder.priceDiff.setVisibility(View.VISIBLE);
                viewholder.priceDiff.setImageResource(R.mipmap.price_loss);
            } else if (msg.getPriceSpread() < 300) {
                viewholder.priceDiff.setVisibility(View.VISIBLE);
                viewholder.priceDiff.setImageResource(R.mipmap.small_profit);
            } else {
                viewholder.priceDiff.setVisibility(View.VISIBLE);
                viewholder.priceDiff.setImageResource(R.mipmap.big_profit);
            }
            // The position is saved under a view id used only as a tag key, and onClick reads it
            // back; it reflects the position at the last bind, so it stays current only as long as
            // rows are rebound after the list changes.
            viewholder.itemView.setTag(R.id.new_home_hot_item_number, position);
            DrawableUntil.glideRoundIma(msg.getImageUrl(), viewholder.imag, 6);
            viewholder.name.setText(msg.getName());
            // A non-zero not-yet-launched count selects the will-launch text and marks the view
            // selected; otherwise the launched count is shown and the selection is cleared, which
            // resets reused holders.
            if (msg.getNoLaunchCount() != 0) {
                viewholder.information.setSelected(true);
                viewholder.information.setText(String.format(App.getContext().getResources().getString(R.string.will_lunch_many_sale_information), msg.getNoLaunchCount()));
            } else {
                viewholder.information.setText(String.format(App.getContext().getResources().getString(R.string.many_sale_information), msg.getLaunchCount()));
                viewholder.information.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at six rows: ten products give 6, four products give 4, and an empty list
        // gives 0.
        if (ListUntil.IsEmpty(data)) {
            return 0;
        } else {
            if (data.size() > 6) {
                return 6;
            }
            return data.size();
        }
    }

    /**
     * An empty list is ignored and the previous data stays shown; otherwise the list is swapped,
     * every row is rebound, and Glide's in-memory cache is cleared.
     */
    public void refreshData(List<ProductMsg> data) {
        if (ListUntil.IsEmpty(data)) {
            return;
        }
        this.data = data;
        notifyDataSetChanged();
        Glide.get(mContext).clearMemory();
    }

    /**
     * Clears the list object itself, which is the same object passed in by the caller, and then
     * drops the adapter's reference to it.
     */
    public void onDestory() {
        mContext = null;
        if (!ListUntil.IsEmpty(data)) {
            data.clear();
        }
        data = null;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private class MoreViewHold extends RecyclerView.ViewHolder {
        public MoreViewHold(@NonNull TextView itemView) {
            super(itemView);
        }
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, information;
        ImageView imag;
        ImageView priceDiff;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            imag = itemView.findViewById(R.id.new_home_hot_item_ima);
            name = itemView.findViewById(R.id.new_home_hot_item_name);
            information = itemView.findViewById(R.id.new_home_hot_item_number);
            priceDiff = itemView.findViewById(R.id.new_home_hot_item_price_diff);
            itemView.setDrawingCacheEnabled(true);
            itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            itemView.setOnClickListener(this);
        }

        @Override
        @SingClick
        public void onClick(View v) {
            // Reads the position stored at bind time and opens the detail screen with a null
            // second argument and the product id as the third.
            int position = (int) itemView.getTag(R.id.new_home_hot_item_number);
            ProduceDetailActivity.startAct(HomeHotShoesAdapter.this.mContext, null, data.get(position).getId());
        }
    }
}
