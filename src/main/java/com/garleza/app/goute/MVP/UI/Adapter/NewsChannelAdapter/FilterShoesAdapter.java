/*
 * Shows the list of blocked products (name, image, source channel), each with a delete button that
 * unblocks it. A tap posts to the "tag_show_dialog" bus so a loading dialog shows, then asks
 * FilterUntil to remove the filter. On success the adapter adopts the list FilterUntil returns and
 * redraws; on failure it shows a toast. refreshData swaps in a new list and clears Glide's memory
 * cache.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.FilterUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.List;

public class FilterShoesAdapter extends RecyclerView.Adapter<FilterShoesAdapter.Viewholder> {

    List<LunchDetailInfoMsg> allDatas;
    Context mCOntext;

    public FilterShoesAdapter(List<LunchDetailInfoMsg> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
        options=new RequestOptions();
        options.placeholder(R.mipmap.log);
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row's views are looked up once here and stored on the holder, so binding does not
        // search the view tree again.
        Viewholder viewholder = new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_channel_filter_item, parent, false));
        viewholder.name = viewholder.itemView.findViewById(R.id.filter_item_name);
        viewholder.ima = viewholder.itemView.findViewById(R.id.filter_item_ima);
        viewholder.delete = viewholder.itemView.findViewById(R.id.filter_item_delete);
        viewholder.channel = viewholder.itemView.findViewById(R.id.filter_item_channel);

        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        LunchDetailInfoMsg msg = allDatas.get(position);
        holder.name.setText(msg.getProductName());  //商品名称
        DrawableUntil.glideImage(msg.getImageUrl(),holder.ima);
        holder.channel.setText(msg.getChannelDescription());     //来源点

        // The click listener is set again on every bind and captures this row's msg, so a recycled
        // holder's button always targets the item it now shows.
        initClick(holder, msg);
    }


    RequestOptions options;


    private void initClick(Viewholder holder, LunchDetailInfoMsg msg) {

        //删除屏蔽鞋子
        holder.delete.setOnClickListener(v -> {
            MyLiveDataBus.get().with("tag_show_dialog").setValue(null);            //取消屏蔽商品  优先显示转圈弹窗

            FilterUntil.getINSTANCE().removeFilter(mCOntext, msg, allDatas, new FilterUntil.FilterResultListener() {
                @Override
                public void onSuccess(List<LunchDetailInfoMsg> list) {
                    // The list returned by FilterUntil replaces the adapter's reference instead of
                    // being copied into it.
                    allDatas = list;
                    notifyDataSetChanged();
                }

                @Override
                public void onFaile() {
                    ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.cancel_filter_faile));
                }
            });
            // The flag is set as soon as delete is tapped, without waiting for the removal result.
            BaseConfig.IS_FILTET_SHOES = true;
        });

    }


    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
        // Pending Glide loads are cancelled on recycle so a late image cannot land on a view that
        // now shows another product.
        Glide.with(App.getContext()).clear(holder.delete);
        Glide.with(App.getContext()).clear(holder.ima);
    }

    //刷新数据
    public void refreshData(List<LunchDetailInfoMsg> allDatas){
        // The old list is emptied in place before the reference is replaced.
        if(!ListUntil.IsEmpty(this.allDatas)){
            this.allDatas.clear();
        }
        this.allDatas=allDatas;
        notifyDataSetChanged();

        //清除缓存
        Glide.get(mCOntext).clearMemory();
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();

    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView ima;
        ImageView delete;
        TextView channel;

        public Viewholder(View itemView) {
            super(itemView);
        }
    }
}
