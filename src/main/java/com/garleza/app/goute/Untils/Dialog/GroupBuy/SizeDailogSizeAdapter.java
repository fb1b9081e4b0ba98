/*
 * Shows group-buy specifications as a list of fixed-width text chips where at most one chip can be
 * selected. The constructor copies the given list, and each bind stores the specification and its
 * position on the chip as view tags. A tap reads those tags back, toggles the shared
 * selectPosition, reports the chosen specification (or null when deselected) to the listener, and
 * redraws every chip. Entries whose count is zero are drawn grey and disabled.
 */
package com.garleza.app.goute.Untils.Dialog.GroupBuy;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;

import java.util.ArrayList;
import java.util.List;

public class SizeDailogSizeAdapter extends RecyclerView.Adapter<SizeDailogSizeAdapter.SizeHolder>
{
    private List<GroupBuyMsg.GroupBuySpecificationListBean> beans;
    private Context                                         context;
    private OnSizeClickListener listener;

    /**
     * When grouplist is null, beans stays null and getItemCount relies on ListUntil.IsEmpty to
     * report zero items. Otherwise the entries are copied into a new list, so later changes to the
     * caller's list do not reach the adapter.
     */
    public SizeDailogSizeAdapter(List<GroupBuyMsg.GroupBuySpecificationListBean> grouplist, Context context)
    {
        this.context = context;
        if ( grouplist == null )
        {
            return;
        }
        if ( beans == null )
        {
            beans = new ArrayList<>();
        }
        if ( !ListUntil.IsEmpty(beans) )
        {
            beans.clear();
        }
        beans.addAll(grouplist);
    }

    /**
     * 设置点击事件监听
     *
     * @param listener
     */
    public void setListener(OnSizeClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * 记录当前选择了的位置
     */
    private volatile int selectPosition = -1;

    /**
     * Rebinds every row so the old chip loses its red highlight and the new one gains it. Passing
     * -1 clears the selection.
     */
    public void setSelectPosition(int selectPosition)
    {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Falls back to the parent's context when the adapter was built with a null one. Binding
        // also uses this field to resolve colours.
        if ( context == null )
        {
            context = parent.getContext();
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams((int) SizeUntil.dp(75), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.f7_f9_red_all_stroke_bg);
        textView.setPadding(0, (int) SizeUntil.dp(7), 0, (int) SizeUntil.dp(7));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            textView.setTextColor(context.getResources().getColor(R.color.news_tab_tv_color, null));
        }
        else
        {
            textView.setTextColor(context.getResources().getColor(R.color.news_tab_tv_color));
        }
        return new SizeHolder(textView);
    }

    /**
     * Skips positions past the end of beans. Each chip gets two tags, the bean and its position,
     * which are the only data onClick has to work with.
     */
    @Override
    public void onBindViewHolder(@NonNull SizeHolder holder, int position)
    {
        if ( beans == null || position >= beans.size() )
        {
            return;
        }
        GroupBuyMsg.GroupBuySpecificationListBean bean = beans.get(position);
        if ( holder.itemView instanceof TextView )
        {
            TextView itemtext = (TextView) holder.itemView;
            itemtext.setText(bean.getDescription());
            itemtext.setTag(R.id.now_channel_item_filter_ll, bean);
            itemtext.setTag(R.id.me_new_integral_ll, position);
            // A count of zero marks the entry as unavailable: grey text, disabled.
            if ( bean.getCount() == 0 )
            {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    itemtext.setTextColor(context.getResources().getColor(R.color.B3, null));
                }
                else
                {
                    itemtext.setTextColor(context.getResources().getColor(R.color.B3));
                }
                itemtext.setEnabled(false);
            }
            else
            {
                itemtext.setEnabled(true);
            }
            // The selected state is set before the colour branch below because that branch reads
            // isSelected(). For example, with selectPosition 2 the chip at position 2 turns red
            // and all other enabled chips get the default colour.
            itemtext.setSelected(position == selectPosition);
            if ( bean.getCount() == 0 )
            {
                // A disabled entry keeps the grey colour set above.
            }
            else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                itemtext.setTextColor(itemtext.isSelected() ? context.getResources().getColor(R.color.red, null) : context.getResources()
                        .getColor(R.color.news_tab_tv_color, null));
            }
            else
            {
                itemtext.setTextColor(itemtext.isSelected() ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.news_tab_tv_color));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return ListUntil.IsEmpty(beans) ? 0 : beans.size();
    }

    /**
     * Each holder registers itself as the click handler of its own chip in the constructor.
     */
    public class SizeHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public SizeHolder(TextView itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v)
        {
            GroupBuyMsg.GroupBuySpecificationListBean bean = (GroupBuyMsg.GroupBuySpecificationListBean) v.getTag(R.id.now_channel_item_filter_ll);
            int position = (int) v.getTag(R.id.me_new_integral_ll);
            if ( bean == null )
            {
                logUntil.e("点击tag 数据获取失败！！");
                return;
            }
            logUntil.i("点击了" + bean.getDescription());
            // 再次点击已选中的项则取消选择
            if ( itemView.isSelected() )
            {
                itemView.setSelected(false);
                SizeDailogSizeAdapter.this.selectPosition = -1;
                bean = null;
            }
            else
            {
                SizeDailogSizeAdapter.this.selectPosition = position;
            }
            if ( SizeDailogSizeAdapter.this.listener != null )
            {
                SizeDailogSizeAdapter.this.listener.onSizeClick(bean);
            }
            SizeDailogSizeAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * 点击事件监听接口
     */
    public interface OnSizeClickListener
    {
        void onSizeClick(GroupBuyMsg.GroupBuySpecificationListBean size);
    }
}
