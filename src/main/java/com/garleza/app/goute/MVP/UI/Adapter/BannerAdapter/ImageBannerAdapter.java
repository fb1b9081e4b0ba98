/*
 * Feeds banner items to the youth banner widget: each page inflates an image view, loads the
 * item's image URL through DrawableUntil and keeps the item on the view as a tag. A click reads
 * that tag back and opens MyWebViewActivity with the item's related URL, using the context
 * captured when the first holder was created. onRefreshDatas replaces the list in place and has
 * the banner redraw.
 */
package com.garleza.app.goute.MVP.UI.Adapter.BannerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.bannerMsg;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<bannerMsg, ImageBannerAdapter.ImageBannerViewHolder> {
    /**
     * Taken from the parent in onCreateHolder. Every holder here is built there, so it is set
     * before any click can launch the web page with it.
     */
    private Context context;

    public ImageBannerAdapter(List<bannerMsg> datas) {
        super(datas);
    }

    /**
     * A null or empty list is ignored, so the banner keeps its previous items instead of going
     * blank.
     */
    public void onRefreshDatas(List<bannerMsg> datas) {
        if (ListUntil.IsEmpty(datas)) {
            return;
        }
        if (!ListUntil.IsEmpty(mDatas)) {
            mDatas.clear();
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ImageBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner_view_item, parent, false);
        return new ImageBannerViewHolder(view);
    }

    @Override
    public void onBindView(ImageBannerViewHolder holder, bannerMsg data, int position, int size) {
        DrawableUntil.glideOriginalImage(data.getImageUrl(), holder.imageView);
        // The tag holds the item bound last, so a recycled view opens the URL of what it now
        // shows, not of the item it was first created for.
        holder.imageView.setTag(R.id.home_banner_image, data);
    }

    public class ImageBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public ImageBannerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.home_banner_image);
            imageView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View view) {
            //防暴击
            handleClick(view);
        }

        private void handleClick(View view) {
            if (view.getId() == imageView.getId()) {
                Object object = imageView.getTag(R.id.home_banner_image);
                // A view that was never bound has no tag, so the click does nothing.
                if (null != object) {
                    bannerMsg bannerMsg = (bannerMsg) object;
                    MyWebViewActivity.startWebAct(getOuterAdapter().context, bannerMsg.getRelateUrl());
                }
            }
        }

        private ImageBannerAdapter getOuterAdapter() {
            return ImageBannerAdapter.this;
        }
    }

}
