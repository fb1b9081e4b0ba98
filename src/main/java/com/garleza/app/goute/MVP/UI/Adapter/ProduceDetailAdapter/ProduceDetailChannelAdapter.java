/*
 * Shows a product's channel entries, each with a round image, a "main_sub" channel name and a
 * month-day start time, and reports taps to a registered listener. The constructor and
 * refreshDatas both drop each entry for which TimeFormatUntil.TodayBefor returns true, removing it
 * in place from the list the caller passed in. The image comes from the entry's store when the
 * store has an image URL; otherwise it comes from the channel tree held by DataManager, which is
 * read again on every refresh. Call unregistListener when the host goes away so taps stop reaching
 * it.
 */
package com.garleza.app.goute.MVP.UI.Adapter.ProduceDetailAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.Iterator;
import java.util.List;

public class ProduceDetailChannelAdapter extends RecyclerView.Adapter<ProduceDetailChannelAdapter.ViewHold> {

    private Context context;
    private List<LunchDetailInfoMsg> datas;
    private OnProduceChannelClickListener listener;
    /**
     * Channel tree used to find a fallback image by main and sub channel id; read from DataManager
     * at construction and again in refreshDatas.
     */
    private  List<AllChannelTree> allChannelMsgs;

    public ProduceDetailChannelAdapter(List<LunchDetailInfoMsg> datas, Context context) {
        this.datas = datas;
        this.context = context;
        allChannelMsgs= DataManager.getINSTAMCE().getAllChannelTrees();
        if(ListUntil.IsEmpty(datas))return;
        // Iterator.remove lets entries be dropped while walking the list without a
        // ConcurrentModificationException; this edits the caller's own list, not a copy.
        Iterator<LunchDetailInfoMsg> iterator=datas.iterator();
        while (iterator.hasNext())
        {
            LunchDetailInfoMsg infoMsg=iterator.next();
            if(TimeFormatUntil.TodayBefor(infoMsg.getStartTime()))
                iterator.remove();
        }
    }

    public void setListener(OnProduceChannelClickListener listener) {
        this.listener = listener;
    }

    public void unregistListener() {
        this.listener = null;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHold viewHold = new ViewHold(LayoutInflater.from(context).inflate(R.layout.produce_detail_channel_item, viewGroup, false));
        return viewHold;
    }

    @Override
    public void onBindViewHolder(ViewHold viewHold, int i) {
        LunchDetailInfoMsg msg= datas.get(i);
        initChannelIma(msg,viewHold);
        // The time turns red when its start is not before today, or when it is today.
        if (!TimeFormatUntil.TodayBefor(msg.getStartTime())|| TimeFormatUntil.isToday(msg.getStartTime()))
                viewHold.time.setTextColor(context.getResources().getColor(R.color.red));
        viewHold.name.setText(msg.getMainChannelName() + "_" + msg.getSubChannelName());
        viewHold.time.setText(TimeFormatUntil.MonthDayFormat(msg.getStartTime()));
        // The listener field is read at click time, so a listener set or cleared after binding
        // still takes effect; the select flag is always false from this adapter.
        viewHold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null)
                    listener.onClick(msg,false);
            }
        });
    }

    private  void initChannelIma(LunchDetailInfoMsg msg, ViewHold viewHold)
    {
        // A store image takes priority, and the method returns before any channel-tree lookup.
        if (msg.getStore()!=null&&msg.getStore().getImageUrl()!=null)
        {
            DrawableUntil.glideCircleIma(msg.getStore().getImageUrl(),viewHold.ima);
            return;
        }
        // Clearing first stops a recycled holder from keeping the previous row's image when the
        // lookup below finds no match.
        viewHold.ima.setImageDrawable(null);
        if (ListUntil.IsEmpty(allChannelMsgs))return;
        for (int i=0;i<allChannelMsgs.size();i++)
        {
            // If the matching main channel has sub channels, only the sub channel whose id equals
            // the entry's sub channel loads an image, and continue skips the main channel's image;
            // with no sub channels the main channel's image is used. Example: main 3 has subs 7
            // and 9; an entry with sub 9 loads sub 9's image, while an entry with sub 5 leaves the
            // view empty.
            if (msg.getMainChannel()==allChannelMsgs.get(i).getId())
            {
                if (!ListUntil.IsEmpty(allChannelMsgs.get(i).getSubChannels()))
                {
                    for (AllChannelTree.SubChannelsBean bean:allChannelMsgs.get(i).getSubChannels())
                    {
                        if (bean.getId()==msg.getSubChannel())
                        {
                            DrawableUntil.glideCircleIma(bean.getImageUrl(),viewHold.ima);
                        }
                    }
                    continue;
                }
                DrawableUntil.glideCircleIma(allChannelMsgs.get(i).getImageUrl(),viewHold.ima);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * Replaces the list, reloads the channel tree and filters the same way the constructor does;
     * on an empty list it returns before notifyDataSetChanged.
     */
    public void refreshDatas(List<LunchDetailInfoMsg> infoMsgs) {
        this.datas = infoMsgs;
        allChannelMsgs=DataManager.getINSTAMCE().getAllChannelTrees();
        if(ListUntil.IsEmpty(datas))return;
        Iterator<LunchDetailInfoMsg> iterator=datas.iterator();
        while (iterator.hasNext())
        {
            LunchDetailInfoMsg infoMsg=iterator.next();
            if(TimeFormatUntil.TodayBefor(infoMsg.getStartTime()))
                iterator.remove();
        }
        notifyDataSetChanged();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        private ImageView ima;
        private ImageView back;
        private TextView name;
        private TextView time;

        public ViewHold(View view) {
            super(view);
            ima = (ImageView) view.findViewById(R.id.produce_detail_channel_ima);
            back = (ImageView) view.findViewById(R.id.produce_detail_channel_back);
            name = (TextView) view.findViewById(R.id.produce_detail_channel_name);
            time = (TextView) view.findViewById(R.id.produce_detail_channel_time);
        }
    }

    public interface OnProduceChannelClickListener {
        void onClick(LunchDetailInfoMsg msg, boolean select);
    }
}
