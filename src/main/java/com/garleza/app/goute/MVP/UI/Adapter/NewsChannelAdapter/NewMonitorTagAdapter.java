/*
 * Renders a list of tag strings as TextViews, each given the selected state passed in at
 * construction. Two status texts, already_finish and not_listed, get a special background and
 * white text. Every other tag gets back the background and text colours that the layout gave it,
 * which the holder captured when it was created.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;

import java.util.List;

public class NewMonitorTagAdapter extends RecyclerView.Adapter<NewMonitorTagAdapter.Viewholder> {


    private List<String> allDatas;
    private Context mCOntext;
    /**
     * One flag for every row, fixed for the adapter's lifetime.
     */
    private boolean isSlect;  //判断选中状态


    public NewMonitorTagAdapter(List<String> allDatas, Context mCOntext,boolean isSlect) {
        this.mCOntext = mCOntext;
        this.allDatas = allDatas;
        this.isSlect = isSlect;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_monitor_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        String str = allDatas.get(position);
        holder.tag.setText(str);
        holder.tag.setSelected(isSlect);
        //已完成和未上架状态比较特殊，需要单独设置背景和白色字体
        if(str.equals(mCOntext.getResources().getString(R.string.already_finish))||str.equals(mCOntext.getResources().getString(R.string.not_listed))){
            // Selected uses the cccc background; otherwise the red one.
            holder.tag.setBackgroundResource(isSlect?R.drawable.cccc_4_bg:R.drawable.red_4_bg);
            // API 23 and above use the theme-aware getColor; older versions use the
            // single-argument form.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                holder.tag.setTextColor(mCOntext.getResources().getColor(R.color.white,null));
            }else{
                holder.tag.setTextColor(mCOntext.getResources().getColor(R.color.white));
            }
        }else{
            // Restoring the defaults is needed because holders are reused; without it a row that
            // once showed a special status would keep its white text and background.
            holder.tag.setBackground(holder.defaultBg);
            holder.tag.setTextColor(holder.defaultColors);
        }

    }

    @Override
    public int getItemCount() {
        return allDatas==null?0:allDatas.size();

    }

    class Viewholder extends RecyclerView.ViewHolder{
        TextView tag;
        Drawable defaultBg;
        ColorStateList defaultColors;

        public Viewholder(View itemView) {
            super(itemView);
            tag=itemView.findViewById(R.id.new_monitor_tag_item_tv);
            // Captured before any bind changes them, so they always hold the layout's originals.
            defaultBg=tag.getBackground();
            defaultColors=tag.getTextColors();
        }
    }
}
