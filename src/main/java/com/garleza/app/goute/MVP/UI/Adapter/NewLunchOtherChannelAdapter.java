/*
 * Lists LunchDetailInfoMsg items as rows with a channel icon, the channel description and the
 * start date, and hands a tapped row's message to the itemViewClickListener set by the owner. The
 * icon is the store image when one exists; otherwise it comes from the channel tree cached in
 * DataManager, matched first by main channel id and then by sub channel id. Each bind attaches a
 * new RowClickListener that holds the adapter and the message. Its onClick goes through
 * clickAdvice, which drops repeat clicks inside the SingClick interval, and only then calls
 * mListener. refreshData swaps the list, reloads the channel tree and clears Glide's memory cache.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickAspect;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class NewLunchOtherChannelAdapter extends RecyclerView.Adapter<NewLunchOtherChannelAdapter.Viewholder> {
    private List<LunchDetailInfoMsg> allDatas;
    private Context mCOntext;
    private List<AllChannelTree> allChannelMsgs;


    public NewLunchOtherChannelAdapter(List<LunchDetailInfoMsg> datas, Context mCOntext) {
        this.allDatas = datas;
        this.mCOntext = mCOntext;
        // The channel tree is captured when the adapter is built; only refreshData reloads it.
        allChannelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(mCOntext).inflate(R.layout.new_lunch_other_channel, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        LunchDetailInfoMsg currmsg = allDatas.get(position);
        // Each view is null-checked, because findViewById returns null when the layout has no view
        // with that id.
        if (holder.channelName != null) holder.channelName.setText(currmsg.getChannelDescription());
        if (holder.lunchTime != null)
            holder.lunchTime.setText(TimeFormatUntil.MonthDayFormat(currmsg.getStartTime()));
        initChannelIma(currmsg, holder);
        if (holder.itemView != null) {
            // A fresh listener on each bind holds the current message, so a recycled row always
            // reports the message most recently bound to it.
            holder.itemView.setOnClickListener(new RowClickListener(this, currmsg));
        }
    }

    private void initChannelIma(LunchDetailInfoMsg currmsg, Viewholder holder) {
        // A store image URL takes priority over any channel image.
        if (currmsg.getStore() != null && currmsg.getStore().getImageUrl() != null)
            DrawableUntil.glideCircleIma(currmsg.getStore().getImageUrl(), holder.channelIma);
        else if (!ListUntil.IsEmpty(allChannelMsgs)) {
            for (AllChannelTree tree : allChannelMsgs) {
                // For example, when main channel 5 has sub channels 51 and 52 and the message's
                // sub channel is 52, the icon is 52's image. A main channel without sub channels
                // uses its own image. If no id matches, no image is requested for this bind.
                if (tree.getId() == currmsg.getMainChannel()) {
                    if (!ListUntil.IsEmpty(tree.getSubChannels())) {
                        for (AllChannelTree.SubChannelsBean subMsg : tree.getSubChannels()) {
                            if (subMsg.getId() == currmsg.getSubChannel())
                                DrawableUntil.glideCircleIma(subMsg.getImageUrl(), holder.channelIma);
                        }
                    } else DrawableUntil.glideCircleIma(tree.getImageUrl(), holder.channelIma);
                }
            }
        }
    }

    class Viewholder extends RecyclerView.ViewHolder {
        NotRecycledImageView channelIma;
        TextView channelName, lunchTime;

        public Viewholder(View itemView) {
            super(itemView);
            channelIma = itemView.findViewById(R.id.new_lunch_other_item_ima);
            channelName = itemView.findViewById(R.id.new_lunch_other_item_name);
            lunchTime = itemView.findViewById(R.id.new_lunch_other_item_time);
        }
    }

    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);
        // Clears the Glide request on the icon when the row is recycled, using the application
        // context.
        Glide.with(App.getContext()).clear(holder.channelIma);
    }

    public void refreshData(List<LunchDetailInfoMsg> allLunchData) {
        // Keeps the caller's list reference instead of copying it, so later changes to that list
        // show up after the next notify.
        this.allDatas = allLunchData;
        allChannelMsgs = DataManager.getINSTAMCE().getAllChannelTrees();
        notifyDataSetChanged();
        // Drops Glide's in-memory cache after the rebind; Glide requires clearMemory to be called
        // on the main thread.
        Glide.get(mCOntext).clearMemory();
    }

    /**
     * Null until setListener is called; handleClick skips the callback while it is null.
     */
    itemViewClickListener mListener;

    public void setListener(itemViewClickListener mListener) {
        this.mListener = mListener;
    }

    public interface itemViewClickListener {
        void itemClick(LunchDetailInfoMsg msg);
    }

    static class RowClickListener implements View.OnClickListener {
        /**
         * Built once when the class loads and shared by every row's listener.
         */
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        final NewLunchOtherChannelAdapter adapter;
        final LunchDetailInfoMsg currMsg;

        static {
            initJoinPoints();
        }

        RowClickListener(final NewLunchOtherChannelAdapter adapter, final LunchDetailInfoMsg currMsg) {
            this.adapter = adapter;
            this.currMsg = currMsg;
        }

        private static void initJoinPoints() {
            final Factory factory = new Factory("NewLunchOtherChannelAdapter.java", RowClickListener.class);
            // Describes the execution of RowClickListener.onClick(View); each click uses it to
            // build the join point that clickAdvice inspects.
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garleza.app.goute.MVP.UI.Adapter.NewLunchOtherChannelAdapter$RowClickListener", "android.view.View", "view", "", "void"), 74);
        }

        private static final void handleClick(final RowClickListener listener, final View view, final JoinPoint joinPoint) {
            // Passes the message captured at bind time, not the row's current adapter position.
            if (listener.adapter.mListener != null) {
                listener.adapter.mListener.itemClick(listener.currMsg);
            }
        }

        // Runs the click only when it isn't a fast repeat on the same view
        private static final void clickAdvice(final RowClickListener listener, final View view, final JoinPoint joinPoint, final SingClickAspect singClickAspect, final ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // Uses the first View argument of the join point, which is the clicked row.
            for (final Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            // The SingClick annotation on onClick is read through reflection; without it, the
            // click is dropped.
            final Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (!method.isAnnotationPresent(SingClick.class)) {
                return;
            }
            // The annotation's value sets the repeat window, and a click inside that window on the
            // same view never reaches handleClick.
            if (!SingClickUntil.isFastDoubleClick(clickedView, method.getAnnotation(SingClick.class).value())) {
                handleClick(listener, view, proceedingJoinPoint);
            }
        }

        @SingClick
        @Override
        public void onClick(final View view) {
            // Bundles this listener and the clicked view into a join point, so clickAdvice gets
            // the same arguments and signature for every row.
            final JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            clickAdvice(this, view, joinPoint, SingClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

}
