package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;

public class ProTagAdapter extends RecyclerView.Adapter<ProTagAdapter.Viewholder> {
    private Context mCOntext;

    private String[] allDatas;
    private boolean nosoldOut;
    /**
     * The tags string must be non-null. Split drops trailing empty pieces, so "a｜b｜" gives two
     * tags. The notSoldOut argument is stored as nosoldOut and used as it is.
     */
    public ProTagAdapter(String tags, Context context,boolean notSoldOut) {
        mCOntext = context;
        // tags are separated by the full-width vertical bar
        allDatas = tags.split("\\\uff5c");
        nosoldOut = notSoldOut;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .pro_de_tag_item, parent, false));

    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        String data = allDatas[position];
        holder.city.setText(data);
        // Every tag gets the same selected state, taken from the constructor flag.
        holder.city.setSelected(nosoldOut);

    }

    @Override
    public int getItemCount() {
        return allDatas == null ? 0 : allDatas.length;
    }

    class Viewholder extends RecyclerView.ViewHolder {

        TextView city;

        public Viewholder(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.pro_tag_item_name);
        }
    }


}
