/*
 * Binds the size list into grid cells that show each size and allow one cell to be marked
 * selected. A tap sends the item's URL and size to the listener, marks the tapped cell and records
 * its position. onBindViewHolder re-applies that position so recycled cells show the right state,
 * and the textViews list of bound cells is walked to unselect the others. onDestory drops the
 * data, listener and context.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.ArrayList;
import java.util.List;

/*
 * Recylerview Adapter
 * */

public class LunchOneKeyDialogAdapter extends RecyclerView.Adapter<LunchOneKeyDialogAdapter.Viewholder> implements View.OnClickListener {
    // 数据
    private List<LunchDetailInfoMsg.bypass> allDatas;
    // context
    private Context                         mCOntext;
    // textviews
    private List<RelativeLayout>               textViews;
    // 点击事件
    private OneKeyClickListerner listener;
    // adapter position of the selected item
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * data is held by reference, so it is the same list the dialog clears when it detaches.
     */
    public LunchOneKeyDialogAdapter(List<LunchDetailInfoMsg.bypass> data,Context mContext) {
        this.mCOntext = mContext;
        this.allDatas = data;
        textViews = new ArrayList<>();
    }
    // 设置控制器
    public void setListener(OneKeyClickListerner l) {
        this.listener = l;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.luch_one_dialog_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        LunchDetailInfoMsg.bypass currMsg = allDatas.get(position);
        if (textViews == null) {
            textViews = new ArrayList<>();
        }else{
            // Each bind appends the cell's layout, so a recycled layout can be listed more than
            // once. The deselect loop handles repeats, since it only clears selection.
            textViews.add(holder.relativeLayout);
        }
        holder.textView.setText(currMsg.getSize());
        // Selection comes from selectedPosition rather than from the view, because a recycled cell
        // may still carry another item's state.
        holder.relativeLayout.setSelected(position == selectedPosition);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap neither notifies anyone nor changes the selection.
                if (listener != null) {
                    listener.onKeyClick(currMsg.getUrl(), currMsg.getSize());
                    holder.relativeLayout.setSelected(true);
                    // getAdapterPosition reads the holder's position at tap time rather than the
                    // position captured when the cell was bound.
                    selectedPosition = holder.getAdapterPosition();
                    if (!ListUntil.IsEmpty(textViews)) {
                        for (int c = 0; c < textViews.size(); c++) {
                            RelativeLayout tv = textViews.get(c);
                            // View does not override equals, so this skips the tapped cell by
                            // identity and unselects every other tracked cell.
                            if (tv.equals(holder.relativeLayout)) {
                                continue;
                            }
                            if(tv.isSelected())
                            tv.setSelected(false);
                        }
                    }
                }

            }
        });
    }

    // item 点击事件
    public interface  OneKeyClickListerner {
        void onKeyClick(String url, String tag);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as no items.
        return ListUntil.IsEmpty(allDatas)?0:allDatas.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lunch_one_item_rl:
                RelativeLayout rl = (RelativeLayout) v;
                break;
            default:
                break;
        }
    }

    class Viewholder extends RecyclerView.ViewHolder{
        TextView        textView;
        RelativeLayout relativeLayout;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            textView       = (TextView) itemView.findViewById(R.id.lunch_one_item_tv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.lunch_one_item_rl);
        }
    }

    /*销毁*/
    public void onDestory(){
        // allDatas is the list the dialog passed in, so clearing it here also empties the dialog's
        // list.
        if (!ListUntil.IsEmpty(allDatas)) {
            allDatas.clear();
        }
        allDatas = null;
        listener = null;
        if (!ListUntil.IsEmpty(textViews)) {
            textViews.clear();
        }
        textViews = null;
        mCOntext  =null;
    }
}
