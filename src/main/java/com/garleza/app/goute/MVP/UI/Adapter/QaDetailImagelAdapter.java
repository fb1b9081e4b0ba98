/*
 * Shows a post's image URLs read-only, reusing the add-image row layout with its delete button
 * hidden. Each row loads its URL with rounded corners and keeps the URL in a tag, and a tap opens
 * a photo dialog that holds only that one URL. refreshData swaps in a new list and redraws every
 * row.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 帖子详情的图片展示
 */
public class QaDetailImagelAdapter extends RecyclerView.Adapter<QaDetailImagelAdapter.Viewholder> {


    private Context mCOntext;
    private List<String> allDatas;



    public QaDetailImagelAdapter(List<String> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;

    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, using the context given to the constructor.
        return new Viewholder(LayoutInflater.from(mCOntext).inflate(R.layout.qa_add_ima_item, null));
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        String url = allDatas.get(position);
        // Loads the URL through glideRoundIma with 4 as the last argument; the URL tag set below
        // is what onClick reads.
        DrawableUntil.glideRoundIma(url, holder.ima, 4);
        holder.ima.setTag(R.id.qa_add_item_ima, url);
    }

    public void refreshData(List<String> datas) {
        this.allDatas = datas;
        notifyDataSetChanged();
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LoadingImageView ima;
        NotRecycledImageView delete;
        /**
         * Created on the first tap on this holder, then reused by passing the new one-item list to
         * refreshImaDatas.
         */
        private PhotoWindowDialog photoWindowDialog;

        public Viewholder(View itemView) {
            super(itemView);
            ima = (LoadingImageView) itemView.findViewById(R.id.qa_add_item_ima);
            delete = (NotRecycledImageView) itemView.findViewById(R.id.qa_add_item_delete);
            // The delete button is hidden, and the image is put in its success state once per
            // holder, not on each bind.
            delete.setVisibility(View.GONE);
            ima.loadSuccess();
            ima.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ima.getId()) {
                String tag = (String) ima.getTag(R.id.qa_add_item_ima);
                List<String> strings = new ArrayList<>();
                strings.add(tag);

                if (photoWindowDialog == null) {
                    photoWindowDialog = new PhotoWindowDialog(mCOntext,
                            strings, 0, null);
                } else {
                    photoWindowDialog.refreshImaDatas(strings);
                }
                // The dialog always starts at index 0, the only entry in the list.
                photoWindowDialog.showPhoto(0);
            }
        }
    }

}
