/*
 * Binds a list of strings to single-text rows through MyRefreshAdapter, which calls these m-named
 * hooks to create, bind, count and type its item rows.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreshAdapter;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.List;

public class demoAdapter extends MyRefreshAdapter<demoAdapter.demoViewhold> {
    private List<String> datas;
    private Context context;

    public demoAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    protected demoViewhold onCreatemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so this call does not apply the layout
        // attributes of the row's root element.
        View view = LayoutInflater.from(context).inflate(R.layout.demo, null);
        return new demoViewhold(view);
    }

    @Override
    protected void onBindmViewHolder(demoViewhold holder, int position) {
        // Concatenating with "" turns each element into its string form, so a null element shows
        // as "null".
        holder.tv.setText("" + datas.get(position));
    }

    @Override
    protected int getmItemCount() {
        // A null or empty list gives zero rows.
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    @Override
    protected int getItemmViewType(int postion) {
        // Every item uses the same view type, 0.
        return 0;
    }

    class demoViewhold extends RecyclerView.ViewHolder {
        TextView tv;

        public demoViewhold(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.demo_rrrr_tv);
        }
    }
}
