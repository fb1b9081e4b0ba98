/*
 * Binds a list of QAmsg entries to rows that show the title, answer and like counts, the publish
 * date and an optional first image, and opens QaDetailActivity for the tapped entry. Each bind
 * stores the row's message as a tag on its item view, and the click path reads that tag back
 * instead of looking up the adapter position. A click runs onClick, then clickAdvice, which drops
 * a repeat click that comes inside the SingClick interval, then handleClick. The static join point
 * is built when the class loads, so it exists before any row can be clicked. onRefresDatas
 * replaces the list contents in place, and onDestory releases the context and inflater and empties
 * the list.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickAspect;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.entity.QAmsg;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MyQaCenterAdapter extends RecyclerView.Adapter<MyQaCenterAdapter.LunchViewHold> {
    // Join point of LunchViewHold.onClick; held here because an inner class can't declare static members
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    /**
     * May be null at construction, since onCreateViewHolder falls back to the parent's context;
     * handleClick passes this field when it starts the detail screen.
     */
    private Context context;
    /**
     * Holds the caller's list reference, so the clear and addAll in onRefresDatas and the clear in
     * onDestory also change the caller's list.
     */
    private List<QAmsg> datas;

    static {
        initJoinPoints();
    }

    public MyQaCenterAdapter(Context context, List<QAmsg> datas) {
        this.context = context;
        this.datas = datas;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyQaCenterAdapter.java", LunchViewHold.class);
        // Describes the execution of LunchViewHold.onClick(View); each click passes it to
        // Factory.makeJP to build the join point whose arguments and signature clickAdvice reads.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.garleza.app.goute.MVP.UI.Adapter.MyQaCenterAdapter$LunchViewHold", "android.view.View", "view",
                "", "void"), 116);
    }

    @Override
    public MyQaCenterAdapter.LunchViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are created lazily on the first holder and then reused for every
        // later row.
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.my_qa_center, parent, false);
        return new LunchViewHold(v);
    }

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(MyQaCenterAdapter.LunchViewHold holder, int position) {
        // An empty list or a stale position returns early and leaves the recycled holder showing
        // its previous contents.
        if (ListUntil.IsEmpty(datas) || datas.size() <= position || position < 0) return;
        QAmsg msg = datas.get(position);
        holder.title.setText(msg.getTitle());
        // For example, 3 comments and 12 praises render as "3个回答 · 12个赞".
        holder.like.setText(String.format("%s个回答 · %s个赞", msg.getCommentCount(), msg.getPraiseCount()));
        holder.time.setText(String.format("%s发布", TimeFormatUntil.MonthDayFormat(msg.getPublishTime())));
        // Rows without images hide the image view, and rows with images show it again, because a
        // recycled holder may still carry the other state.
        if (ListUntil.IsEmpty(msg.getImageList())) holder.ima.setVisibility(View.GONE);
        else {
            DrawableUntil.glideRoundIma(msg.getImageList().get(0), holder.ima, 6);
            holder.ima.setVisibility(View.VISIBLE);
        }
        // handleClick reads the message back from this tag, using the title view's id as the key.
        holder.itemView.setTag(R.id.my_qa_item_title, msg);
    }

    @Override
    public int getItemCount() {
        if (ListUntil.IsEmpty(datas)) return 0;
        return datas.size();
    }


    class LunchViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ima;
        private TextView like, title, time;

        public LunchViewHold(View itemView) {
            super(itemView);
            ima = itemView.findViewById(R.id.my_qa_item_ima);
            like = itemView.findViewById(R.id.my_qa_item_like);
            title = itemView.findViewById(R.id.my_qa_item_title);
            time = itemView.findViewById(R.id.my_qa_item_time);
            // Only the whole row gets this listener, so the view passed to onClick is the item
            // view.
            itemView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            // The join point carries the clicked view as its argument and this onClick as its
            // signature, so clickAdvice can find both the view and the SingClick annotation.
            JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
            clickAdvice(v, point, SingClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        // Runs the click only when it isn't a fast repeat on the same view
        private void clickAdvice(View v, JoinPoint point, SingClickAspect aspect,
                ProceedingJoinPoint joinPoint) {
            View clickedView = null;
            // Takes the first View among the join point's arguments and stops the search there.
            for (Object arg : joinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) return;
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            if (!method.isAnnotationPresent(SingClick.class)) return;
            // The repeat interval comes from the annotation's value; when isFastDoubleClick
            // reports a repeat on this view, the click does nothing.
            if (!SingClickUntil.isFastDoubleClick(clickedView, method.getAnnotation(SingClick.class).value())) {
                handleClick(v, joinPoint);
            }
        }

        private void handleClick(View v, JoinPoint point) {
            // A click whose view id equals the image's id returns without opening the detail
            // screen.
            if (v.getId() == ima.getId()) return;
            // This is the message stored by the most recent bind of this row.
            QAmsg msg = (QAmsg) itemView.getTag(R.id.my_qa_item_title);
            QaDetailActivity.startAct(context, msg.getId());
        }
    }

    public void onRefresDatas(List<QAmsg> datas) {
        // A null or empty list leaves the current rows unchanged, so this method can never clear
        // the list.
        if (ListUntil.IsEmpty(datas)) return;
        if (this.datas == null) this.datas = new ArrayList<>();
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void onDestory() {
        // After this, a new onCreateViewHolder takes its context from the parent again and builds
        // a new inflater.
        this.context = null;
        this.inflater = null;
        if (!ListUntil.IsEmpty(datas)) {
            if (datas != null) {
                datas.clear();
            }
        }
    }


}
