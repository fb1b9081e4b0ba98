/*
 * Shows LunchDetailInfoMsg items as rows with an image, the product name and the channel
 * description, and opens NewLunchDetailInfoActivity for the tapped item. onBindViewHolder tags
 * each row with its message, and Viewholder.onClick reads that tag. The click passes the message
 * id, a praised flag that is true only when getPraised() is 1, and true as the last argument.
 * onViewRecycled clears the Glide request on the image so that a reused row does not show an
 * earlier item's picture.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailInfoActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySellingInformationAdapter extends RecyclerView.Adapter<MySellingInformationAdapter.Viewholder> {
    private List<LunchDetailInfoMsg> datas;
    private Context mContext;
    private List<LunchDetailInfoMsg> sellingMsgs;


    public MySellingInformationAdapter(List<LunchDetailInfoMsg> datas, Context context) {
        this.datas = Collections.synchronizedList(datas);
        this.datas = datas;
        this.mContext = context;
        // Read from the DataManager singleton; when it is null, an empty synchronized list takes
        // its place.
        sellingMsgs = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
        if (sellingMsgs == null) {
            sellingMsgs = Collections.synchronizedList(new ArrayList<>());
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_selling_info_item, viewGroup, false);
        return new Viewholder(view);
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        LunchDetailInfoMsg msg = datas.get(position);
        DrawableUntil.glideRoundIma(msg.getImageUrl(), holder.ima, 4);
        holder.name.setText(msg.getProductName());
        holder.channel.setText(msg.getChannelDescription());
        // The name view's id is the tag key, and onClick reads the tag with the same key.
        holder.itemView.setTag(R.id.new_home_coming_item_name, msg);
    }


    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ima;
        TextView name, channel;

        public Viewholder(View itemView) {
            super(itemView);
            ima = itemView.findViewById(R.id.new_home_coming_item_ima);
            name = itemView.findViewById(R.id.new_home_coming_item_name);
            channel = itemView.findViewById(R.id.new_home_coming_item_channel);
            // The holder is the row's click listener, so a tap anywhere on the row opens the item.
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
            LunchDetailInfoMsg currmsg = (LunchDetailInfoMsg) itemView.getTag(R.id.new_home_coming_item_name);
            NewLunchDetailInfoActivity.startActivity(mContext, currmsg.getId(), currmsg.getPraised() == 1, true);
        }
    }


    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);
        // Cancels or clears whatever Glide loaded into this image view, using the application
        // context.
        Glide.with(App.getContext()).clear(holder.ima);
    }
}
