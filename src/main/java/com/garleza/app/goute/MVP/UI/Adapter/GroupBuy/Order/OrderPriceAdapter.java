/*
 * Shows an order's extra charges, one row per ExtensionPrice with its name and a line holding the
 * description, the yuan string and the price. refreshDatas refills the adapter's list in place and
 * redraws, and an empty list yields no rows at all.
 */
package com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.GroupBuy.Order.ExtensionPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Note 附加费用展示
 */
public class OrderPriceAdapter extends RecyclerView.Adapter<OrderPriceAdapter.PriceViewHolder> {

    private Context context;
    private List<ExtensionPrice> datas;

    public OrderPriceAdapter(Context context, List<ExtensionPrice> list){
        this.context=context;
        // The caller's list is kept itself, so refreshDatas clears and refills that same list.
        this.datas=list;
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(context==null){
            context=parent.getContext();
        }
        return new PriceViewHolder(LayoutInflater.from(context).inflate(R.layout.frag_group_buy_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        // Both guards leave the holder untouched when there is no entry for this position.
        if(datas==null){return;}

        if(datas.size()<=position){return;}

        ExtensionPrice price=datas.get(position);
        holder.name.setText(price.getName());
        // The line is built as description, a space, the yuan resource string, then the price.
        holder.desc.setText(String.format("%s "+context.getResources().getString(R.string.yuan)+"%s",price.getDescription(),price.getPrice()));
    }

    /**
     * A null list is ignored, but datas is created first so later calls always find a list.
     */
    public void refreshDatas(List<ExtensionPrice> list){
        if(datas==null){
            datas=new ArrayList<ExtensionPrice>();
        }

        if(list==null){
            return;
        }

        if(!ListUntil.IsEmpty(datas)){
            datas.clear();
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No placeholder row is reported for an empty list, so the list simply shows nothing.
        return ListUntil.IsEmpty(datas)? 0 : datas.size();
    }

    public class PriceViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView desc;
        public PriceViewHolder(View view){
            super(view);
            this.name = (TextView) view.findViewById(R.id.price_name);
            this.desc= (TextView) view.findViewById(R.id.price_desc);
        }
    }
}
