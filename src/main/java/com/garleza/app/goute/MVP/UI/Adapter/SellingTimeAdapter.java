/*
 * Shows a row of short strings, each with a one-character suffix chosen by whether the string is
 * numeric. One literal value draws both texts in opaque white (0xffffffff), and every other value
 * brings back the text colors saved when its holder was created. Those saved colors let a reused
 * holder leave the white style once it shows a different string.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.TextUntil;

import java.util.List;

/**
 * 功能描述:月份的时间列表
 */
public class SellingTimeAdapter extends RecyclerView.Adapter<SellingTimeAdapter.Viewholder> {

    private List<String> allDatas;
    private Context mCOntext;

    public SellingTimeAdapter(List<String> allDatas, Context mCOntext) {
        this.allDatas = allDatas;
        this.mCOntext = mCOntext;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        Viewholder holder=new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selling_time_item,parent,false));
        holder.top=holder.itemView.findViewById(R.id.sell_item_top);
        holder.bottom=holder.itemView.findViewById(R.id.sell_item_bottom);
        // The layout's default colors are saved here, before any bind can change them, so
        // onBindViewHolder can restore them.
        holder.topColors=holder.top.getTextColors();
        holder.bottomColors=holder.bottom.getTextColors();
        return holder;
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        final String str=allDatas.get(position);

        // The suffix depends on TextUntil.isNumeric: numeric strings get one character, all others
        // get another.
        if(TextUntil.isNumeric(str)){
            holder.bottom.setText("日");
        }else{
            holder.bottom.setText("天");
        }
        holder.top.setText(str);

        // Both texts must be reset in the else branch, or a reused holder that once showed this
        // value would stay white.
        if(str.equals("今")){
            holder.bottom.setTextColor(0xffffffff);
            holder.top.setTextColor(0xffffffff);
        }else{
            holder.bottom.setTextColor(holder.bottomColors);
            holder.top.setTextColor(holder.topColors);
        }
        // A new listener is attached on each bind, and its body does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingClick
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor must not be null.
        return allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView bottom,top;
        ColorStateList bottomColors,topColors;
        public Viewholder(View itemView) {
            super(itemView);

        }
    }

}
