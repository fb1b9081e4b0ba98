/*
 * Shows product search results in a grid; each cell has a rounded image, the name, the launch
 * product id, a launch count line and, when the count is nonzero, a not-launched count line. Each
 * holder registers itself as click listener once. Each bind stores the item as a tag on the item
 * view, so a click reports the item bound last. After creation, a posted task makes the image
 * square at the width of the launch text minus 16 pixels, and recycled holders have their Glide
 * request cleared.
 */
package com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchResultMsg;

import java.util.List;

public class ProduceSearchResultAdapter extends RecyclerView.Adapter<ProduceSearchResultAdapter.Viewhold> {

    private Context context;
    private List<ProduceSearchResultMsg> datas;
    private OnResultListener listener;

    public ProduceSearchResultAdapter(Context context, List<ProduceSearchResultMsg> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Viewhold onCreateViewHolder(ViewGroup viewGroup, int i) {
        Viewhold viewhold = new Viewhold(LayoutInflater.from(context).inflate(R.layout.produce_search_result_item, viewGroup, false));
        // post runs the task after the view has been laid out, so getMeasuredWidth returns the
        // real width instead of 0.
        viewhold.lunchMsg.post(new mViewRunnber(viewhold));
        return viewhold;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void unregistListener() {
        this.listener = null;
    }

    @Override
    public void onBindViewHolder(Viewhold viewhold, int i) {
        ProduceSearchResultMsg msg = datas.get(i);
        DrawableUntil.glideRoundIma(msg.getImageUrl(), viewhold.ima, 4);
        viewhold.name.setText(msg.getName());
        viewhold.number.setText(msg.getLaunchProductId());
        viewhold.lunchMsg.setText(String.format(context.getResources().getString(R.string.many_sale_information), msg.getLaunchCount()));
        // A zero count hides the line; any other count is formatted into the string resource.
        if (msg.getNoLaunchCount() == 0) {
            viewhold.noLunch.setVisibility(View.GONE);
        } else {
            viewhold.noLunch.setVisibility(View.VISIBLE);
            viewhold.noLunch.setText(String.format(context.getResources().getString(R.string.many_no_lunch_count), msg.getNoLaunchCount()));
        }
        // Keyed by the name view's resource id; onClick reads the tag with the same key.
        viewhold.itemView.setTag(R.id.produce_search_result_item_name, msg);
    }


    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    public void refreDatas(List<ProduceSearchResultMsg> msgs) {
        this.datas = msgs;
        notifyDataSetChanged();
    }

    class Viewhold extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ima;
        private TextView name;
        private TextView number;
        private TextView lunchMsg;
        private TextView noLunch;

        public Viewhold(View view) {
            super(view);
            name = view.findViewById(R.id.produce_search_result_item_name);
            number = view.findViewById(R.id.produce_search_result_item_number);
            lunchMsg = view.findViewById(R.id.produce_search_result_item_lunch_msg);
            ima = view.findViewById(R.id.produce_search_result_item_ima);
            noLunch = view.findViewById(R.id.produce_search_result_item_no_lunch);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            ProduceSearchResultMsg msg = (ProduceSearchResultMsg) itemView.getTag(R.id.produce_search_result_item_name);
            if (listener != null)
                listener.onClick(msg);
        }
    }

    private class mViewRunnber implements Runnable {

        Viewhold viewhold;

        public mViewRunnber(Viewhold viewhold) {
            this.viewhold = viewhold;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = viewhold.ima.getLayoutParams();
            // Pixel example: a launch text measured at 300 gives a 284 by 284 image.
            int width = viewhold.lunchMsg.getMeasuredWidth();
            width = width - 16;
            logUntil.e("宽为" + width);
            layoutParams.width = width;
            layoutParams.height = width;
            viewhold.ima.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onViewRecycled(Viewhold holder) {
        super.onViewRecycled(holder);
        // Cancels any pending load and releases the image, so a recycled cell does not receive the
        // previous item's picture.
        Glide.with(context).clear(holder.ima);
    }

    /**
     * onLoadMore and onRefresh are not called by this adapter; ProduceSearchAdapter's scroll
     * listener calls them.
     */
    public interface OnResultListener {
        void onClick(ProduceSearchResultMsg msg);

        void onLoadMore();

        void onRefresh();
    }
}
