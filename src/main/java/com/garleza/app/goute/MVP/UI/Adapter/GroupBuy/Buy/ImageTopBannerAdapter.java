/*
 * Feeds a list of image URL strings to a banner carousel, one page per string. Each page inflates
 * its own item layout, loads its image through DrawableUntil and shows a "position/size" counter.
 * onRefreshDatas refills the adapter's own list in place and redraws every page.
 */
package com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Buy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Note 对于的轮播图的适配器
 */
public class ImageTopBannerAdapter extends BannerAdapter<String, ImageTopBannerAdapter.ImageBannerViewHolder> {
    private Context context;

    /**
     * The list is passed straight to BannerAdapter, which keeps it as mDatas, and onRefreshDatas
     * later clears and refills that same list.
     */
    public ImageTopBannerAdapter(List<String> datas){
        super(datas);
    }

    /**
     * A list that ListUntil.IsEmpty reports as empty is ignored, so the banner keeps its current
     * pages rather than going blank.
     */
    public void onRefreshDatas(List<String> strings){

        if(ListUntil.IsEmpty(strings)){
            return;
        }

        //清空
        if(!ListUntil.IsEmpty(mDatas)){
            mDatas.clear();
        }

        // Covers an adapter built with a null list, so addAll below has a list to fill.
        if(mDatas==null){
            mDatas = new ArrayList<>();
        }

        mDatas.addAll(strings);
        notifyDataSetChanged();
    }

    @Override
    public ImageBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for every later inflate.
        if(context==null){
            context=parent.getContext();
        }
        View view= LayoutInflater.from(context).inflate(R.layout.group_buy_top_ima_banner_item,parent,false);
        //创建 ViewHolder , 必要
        ImageBannerViewHolder viewHolder = new ImageBannerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindView(ImageBannerViewHolder holder, String data, int position, int size) {

        //图片加载
        DrawableUntil.glideOriginalImage(data,holder.imageView);

        // position is zero-based, so the third of five pages reads "3/5"; a size of 0 hides the
        // counter.
        if(size==0){
            holder.tv.setVisibility(View.GONE);
        }
        else {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(String.format("%s/%s",position+1,size));
        }
    }

    public class ImageBannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        private TextView tv;

        public ImageBannerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.group_buy_top_banner_ima);
            this.tv= (TextView) view.findViewById(R.id.group_buy_top_banner_tv);
        }
    }
}
