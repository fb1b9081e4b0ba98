/*
 * Shows hot cities as tappable text cells and hands each tap to one HotItemClickListener. The list
 * given to the constructor is kept as passed, so bean changes made elsewhere show on the next
 * bind. On a tap the listener runs first and the cell's selected state is toggled afterwards, so
 * the listener can set the state that the toggle starts from.
 */
package com.garleza.app.goute.MVP.UI.Adapter.CitySelectAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.Viewhold> {

    private Context mContext;

    private List<AllChannelTree.SubChannelsBean> datas;

    public void setListener(HotItemClickListener listener) {
        this.listener = listener;
    }

    private HotItemClickListener listener;

    /**
     * Receives the tapped city and its cell; the cell's selected state is flipped right after this
     * returns.
     */
    public interface HotItemClickListener {
        void ItemClickListener(AllChannelTree.SubChannelsBean city, TextView textView);
    }


    public HotCityAdapter(List<AllChannelTree.SubChannelsBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }


    @Override
    public Viewhold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_item_hot_item, parent, false);
        Viewhold viewhold = new Viewhold(view);
        return viewhold;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewhold holder, int position) {
        AllChannelTree.SubChannelsBean city = datas.get(position);
        holder.tv.setText(city.getName());
        holder.tv.setSelected(city.isSelect());
        // The bean rides on the cell as a tag, so onClick needs no position lookup. Each bind
        // overwrites it for the city now shown.
        holder.tv.setTag(R.id.item_hot_tv,city);

    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return datas == null ? 0 : datas.size();
    }

    public class Viewhold extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;

        public Viewhold(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_hot_tv);
            tv.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // tv is the only view this holder listens to, so every click it gets passes this
            // check.
            if(id == tv.getId()){
                AllChannelTree.SubChannelsBean city = (AllChannelTree.SubChannelsBean) tv.getTag(R.id.item_hot_tv);
                if(getOuterAdapter().listener !=null)
                getOuterAdapter().listener.ItemClickListener(city,tv);
                // Runs even with no listener set, so the cell then changes its look without any
                // model change.
                tv.setSelected(!tv.isSelected());
            }

        }
        private HotCityAdapter getOuterAdapter(){
            return HotCityAdapter.this;
        }
    }
}
