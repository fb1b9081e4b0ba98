/*
 * Drives a three-row product detail list: a head row with image, name, number and price, a content
 * row that embeds a nested channel list, and a foot row that embeds a comment list with its total
 * count. Callers push data through addLunchProduceMsg, addContentMsg and addCommentMsg. Each
 * stores the data in a field and calls notifyDataSetChanged, and onBindViewHolder reads those
 * fields, so a row stays hidden until its data arrives. The nested adapters are created on first
 * bind and kept for later refreshes. Clicks from them flow back through this adapter to the
 * listeners the caller set, and unregistListener drops all of them.
 */
package com.garleza.app.goute.MVP.UI.Adapter.ProduceDetailAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.RoundAngleImageView;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.MDefulttLongClickMenuCallBack;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewLunchDetailMoreCahnnelActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicCommentAdapter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.CommentAdapter.PublicRelateCommentAdapter;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.CommentMsg.ProduceCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.ProduceDetailMsg;

import java.util.ArrayList;
import java.util.List;

public class ProduceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PublicRelateCommentAdapter.relatedListener {

    /**
     * Types map one-to-one to positions in getItemViewType: head is position 0, content is 1, and
     * every later position is the foot.
     */
    private static final int ITEM_TYPE_HEAD = 0;
    private static final int ITEM_TYPE_CONTENT = 1;
    private static final int ITEM_TYPE_FOOT = 2;
    private Context context;
    // head的数量;
    private int mHeaderCount = 1;
    /**
     * Added to mHeaderCount and one content row in getItemCount; neither count is changed here.
     */
    private int mFooterCount = 1;
    private LayoutInflater inflater;
    private ProduceDetailMsg produceDetailMsg;
    /**
     * Source for the head row and the history link tag; set by addLunchProduceMsg.
     */
    private ProduceDetailMsg currMsg;
    /**
     * Channel entries for the content row, replaced as a whole by addContentMsg; the start time of
     * the last entry decides whether the more button stays.
     */
    private List<LunchDetailInfoMsg> contents;
    private ProduceDetailChannelAdapter channelAdapter;
    private PublicCommentAdapter commentAdapter;
    /**
     * When true, the content row's more button is hidden on bind, but only if it was still
     * visible.
     */
    private boolean channelAll = false;
    /**
     * Accumulated comment pages; the foot row stays hidden while this is null or its total is
     * zero.
     */
    private ProduceCommentMsg.PublicPageResponseMsg commentMsgs;
    private List<ProduceCommentMsg> commentDatas;
    ProduceDetailChannelAdapter.OnProduceChannelClickListener channelClickListener;
    private OnProduceDetailCommentClickListener commentClickListener;

    public ProduceDetailAdapter(Context context) {
        this.context = context;
    }

    public void setChannelClickListener(ProduceDetailChannelAdapter.OnProduceChannelClickListener listener){
        channelClickListener=listener;
    }

    public void setCommentClickListener(OnProduceDetailCommentClickListener listener){
        this.commentClickListener=listener;
    }

    /**
     * Nulls both outward listeners and calls unregistListener on each nested adapter that has
     * already been created.
     */
    public void unregistListener(){
        channelClickListener=null;
        if (channelAdapter!=null){
            channelAdapter.unregistListener();
        }
        commentClickListener=null;
        if (commentAdapter!=null){
            commentAdapter.unregistListener();
        }
    }

    public void setChannelAll(boolean b){
        logUntil.e("隐藏设置为"+b);
        channelAll=b;
    }

    /**
     * An empty or null batch leaves the previous contents in place but still rebinds. Otherwise
     * the held list is cleared and refilled, reusing the same list object when it already has
     * items; a new list is made only when contents was null or empty.
     */
    public void addContentMsg(List<LunchDetailInfoMsg> msgs) {
        if (ListUntil.IsEmpty(msgs)){
            notifyDataSetChanged();
            return;
        }
        if (ListUntil.IsEmpty(contents)) {
            contents = new ArrayList<>();
        }else {
            contents.clear();
        }
        contents.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * Pages with a zero total or an empty list are ignored and cause no rebind. With first true
     * the held page is replaced; otherwise the counters are copied and the items appended, e.g. 10
     * held items plus a page of 10 gives 20 items with currPage taken from the new page.
     */
    public void addCommentMsg(ProduceCommentMsg.PublicPageResponseMsg commentMsg,boolean first) {
        if (commentMsg.getTotalCount() == 0||ListUntil.IsEmpty(commentMsg.getList())) {
            return;
        }
        if (first){
            commentMsgs=commentMsg;
        }else {
            // A later page arriving with nothing held is treated as the first one.
            if (commentMsgs==null){
                commentMsgs=commentMsg;
            }else {
                commentMsgs.setCurrPage(commentMsg.getCurrPage());
                commentMsgs.setTotalCount(commentMsg.getTotalCount());
                commentMsgs.setTotalPage(commentMsg.getTotalPage());
                List<ProduceCommentMsg> tems = commentMsgs.getList();
                // Guards against a held page whose list is null or empty before appending to it.
                if (ListUntil.IsEmpty(tems)){
                    tems=new ArrayList<>();
                }
                tems.addAll(commentMsg.getList());
                commentMsgs.setList(tems);
            }
        }
        notifyDataSetChanged();
    }


    public void addProduceDeatilMsg(ProduceDetailMsg msg) {
        this.produceDetailMsg = msg;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Position alone picks the type, so any position past 1 is treated as the foot.
        switch (position) {
            case 0:
                return ITEM_TYPE_HEAD;
            case 1:
                return ITEM_TYPE_CONTENT;
            default:
                return ITEM_TYPE_FOOT;
        }
    }

    @Override
    public int getItemCount() {
        // 1 head + 1 content + 1 foot = 3 rows whether or not data has arrived; rows without data
        // are hidden during bind rather than removed.
        return mHeaderCount + 1 + mFooterCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when constructed with null, and creates the inflater
        // on first use; both must be set before the holders are built, since their constructors
        // read context.
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_HEAD:
                View head = inflater.inflate(R.layout.produce_detail_item_head, parent, false);
                holder = new HeadViewHold(head);
                break;
            case ITEM_TYPE_FOOT:
                View foot = inflater.inflate(R.layout.produce_detail_item_foot, parent, false);
                holder = new FootViewHold(foot);
                break;
            case ITEM_TYPE_CONTENT:
            default:
                View content = inflater.inflate(R.layout.produce_detail_item_content, parent, false);
                holder = new ContentViewHold(content);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHold) {
            HeadViewHold headViewHold = (HeadViewHold) holder;
            // The early return skips the rest of the bind while no head data exists.
            if (currMsg == null) {
                headViewHold.itemView.setVisibility(View.GONE);
                return;
            } else {
                headViewHold.itemView.setVisibility(View.VISIBLE);
            }
            // The spread picks the badge: 0 hides it, a negative value shows the loss icon, 1 to
            // 299 the small profit icon, and 300 or more the big profit icon, e.g. 150 gives small
            // profit and 300 gives big profit.
            if (currMsg.getPriceSpread() == 0) {
                headViewHold.priceDiff.setVisibility(View.GONE);
            } else if (currMsg.getPriceSpread() < 0) {
                headViewHold.priceDiff.setImageResource(R.mipmap.price_loss);
                headViewHold.priceDiff.setVisibility(View.VISIBLE);
            } else {
                if (currMsg.getPriceSpread() < 300) {
                    headViewHold.priceDiff.setVisibility(View.VISIBLE);
                    headViewHold.priceDiff.setImageResource(R.mipmap.small_profit);
                } else {
                    headViewHold.priceDiff.setImageResource(R.mipmap.big_profit);
                    headViewHold.priceDiff.setVisibility(View.VISIBLE);
                }
            }
            DrawableUntil.glideOriginalImage(currMsg.getImageUrl(), headViewHold.ima);
            headViewHold.name.setText(currMsg.getName());
            // The launch product id is substituted into the produce_number string resource.
            headViewHold.produceNumber.setText(String.format(context.getResources().getString(R.string.produce_number), currMsg.getLaunchProductId()));
            // Unit and price are joined with no separator.
            headViewHold.producePrice.setText(currMsg.getPriceUnit() + currMsg.getPrice());
            // The consignment price view is hidden on every bind.
            headViewHold.priceConsignment.setVisibility(View.GONE);

        } else if (holder instanceof ContentViewHold) {
            ContentViewHold contentViewHold = (ContentViewHold) holder;
            if (ListUntil.IsEmpty(contents)){
                contentViewHold.itemView.setVisibility(View.GONE);
                return;
            }else {
                contentViewHold.itemView.setVisibility(View.VISIBLE);
            }
            if (currMsg!=null){
                // Stores the id keyed by the view's own id; ContentViewHold.onClick reads it back
                // to open the launch history screen.
                contentViewHold.lunchHistory.setTag(R.id.produce_detail_content_lunch_history,currMsg.getLaunchProductId());
            }
            if (ListUntil.IsEmpty(contents)) {
                return;
            }
            // The more button is only changed here while it is still visible, so once channelAll
            // hides it, it stays hidden on this holder even if channelAll later becomes false.
            if (contentViewHold.more.getVisibility() == View.VISIBLE) {
                if (channelAll) {
                    contentViewHold.more.setVisibility(View.GONE);
                } else {
                    contentViewHold.more.setVisibility(View.VISIBLE);
                }
            }
            // Also hidden when TimeFormatUntil.TodayBefor returns true for the start time of the
            // last channel entry, whatever channelAll is.
            if (TimeFormatUntil.TodayBefor(this.contents.get(this.contents.size() - 1).getStartTime())) {
                contentViewHold.more.setVisibility(View.GONE);
            }
            // The child adapter is created once and attached to whichever holder is bound. Later
            // binds hand it the same contents list to refresh.
            if (channelAdapter == null) {
                channelAdapter = new ProduceDetailChannelAdapter(this.contents, context);
                contentViewHold.recyclerView.setAdapter(channelAdapter);
                channelAdapter.setListener(this.channelClickListener);
            } else {
                channelAdapter.refreshDatas(contents);
            }
            // Reattaches the shared adapter when a holder other than the one it was first set on
            // is bound.
            if (contentViewHold.recyclerView.getAdapter() != channelAdapter) {
                contentViewHold.recyclerView.setAdapter(channelAdapter);
            }
            // A new listener is set on each bind; it passes null and true to the channel listener.
            contentViewHold.more.setOnClickListener(new View.OnClickListener(){
                @SingClick
                @Override
                public void onClick(View view) {
                    channelClickListener.onClick(null,true);
                }
            });

        } else {
            FootViewHold footViewHold = (FootViewHold) holder;
            if (commentMsgs==null||commentMsgs.getTotalCount()==0){
                footViewHold.footRl.setVisibility(View.GONE);
                return;
            }else {
                footViewHold.footRl.setVisibility(View.VISIBLE);
            }
            // Shows the page total, e.g. 25 becomes "(25)", which can exceed the number of items
            // loaded so far.
            footViewHold.commentTotal.setText(String.format("(%s)",commentMsgs.getTotalCount()));
            // Points at the held list, so pages appended by addCommentMsg reach the comment
            // adapter through refreshData.
            commentDatas = commentMsgs.getList();
            // Created once with this adapter as its click listener and attached to whichever holder
            // is bound. Later binds pass the current page list to refreshData.
            if (commentAdapter == null) {
                commentAdapter = new PublicCommentAdapter(commentDatas, context, "product");
                commentAdapter.setListener(this);
                footViewHold.recyclerView.setAdapter(commentAdapter);
            } else {
                commentAdapter.refreshData(commentDatas);
            }
            // Same reattachment as for the channel list, for a foot holder other than the first.
            if (footViewHold.recyclerView.getAdapter() != commentAdapter) {
                footViewHold.recyclerView.setAdapter(commentAdapter);
            }

        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HeadViewHold){
            // Clears any pending Glide request and image on the head row's image view when its
            // holder is recycled.
            Glide.with(context).clear(((HeadViewHold)holder).ima);
        }
    }

    public void addLunchProduceMsg(ProduceDetailMsg msg) {
        this.currMsg = msg;
        notifyDataSetChanged();
    }

    /**
     * Forwarded from the comment adapter; dropped when no comment listener is set, e.g. after
     * unregistListener.
     */
    @Override
    public void relatedClick(View clickView,Object msg, int position) {
        if (commentClickListener!=null){
            commentClickListener.onRelatedCommentClick(clickView,msg,position);
        }
    }

    @Override
    public void mainClick(View clickView,Object msg, int position, boolean isMore, boolean isLike, TextView likeText) {
        if (commentClickListener!=null){
            commentClickListener.onMainCommentCliick(clickView,msg,position,isMore,isLike,likeText);
        }
    }

    /**
     * View lookups for the head row, done once per inflated row.
     */
    private class HeadViewHold extends RecyclerView.ViewHolder {
        private RoundAngleImageView ima;
        private NotRecycledImageView priceDiff;
        private TextView produceNumber;
        private TextView name;
        private TextView producePrice;
        private TextView priceConsignment;
        private TextView buyNow;

        public HeadViewHold(@NonNull View itemView) {
            super(itemView);
            ima = itemView.findViewById(R.id.produce_detail_head_ima);
            name = itemView.findViewById(R.id.produce_detail_head_name);
            produceNumber = itemView.findViewById(R.id.produce_detail_head_produce_number);
            producePrice = itemView.findViewById(R.id.produce_detail_head_produce_price);
            priceConsignment = itemView.findViewById(R.id.produce_detail_head_produce_consignment);
            buyNow = itemView.findViewById(R.id.produce_detail_head_produce_buy);
            priceDiff = itemView.findViewById(R.id.produce_detail_head_produce_price_diff);
            // Long clicks on the product number are turned off, and its text selection menu uses a
            // callback whose item handler does nothing.
            produceNumber.setLongClickable(false);
            produceNumber.setCustomSelectionActionModeCallback(new MDefulttLongClickMenuCallBack(context, (mode, item) -> {

            }));
            //测量图片的显示宽高;
            ima.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout so the measured width is known, then sets the height equal
                    // to it to make the image square, e.g. 360 wide gives 360 by 360.
                    ViewGroup.LayoutParams params = ima.getLayoutParams();
                    int width = ima.getMeasuredWidth();
                    logUntil.e("宽为" + width);
                    params.width = width;
                    params.height = width;
                    ima.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Content row holding the history link, the nested channel list and the more button; the
     * holder itself handles clicks on the history link.
     */
    private class ContentViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lunchHistory;
        private RecyclerView recyclerView;
        private TextView more;

        public ContentViewHold(@NonNull View itemView) {
            super(itemView);
            lunchHistory = itemView.findViewById(R.id.produce_detail_content_lunch_history);
            more = itemView.findViewById(R.id.produce_detail_content_more);
            recyclerView = itemView.findViewById(R.id.produce_detail_content_rv);
            // The nested channel list is laid out vertically inside this row.
            recyclerView.setLayoutManager(new LinearLayoutManager(ProduceDetailAdapter.this.context, LinearLayoutManager.VERTICAL, false));
            lunchHistory.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View view) {
            if (view.getId() == lunchHistory.getId()) {
                // The tag is only set when currMsg existed at bind time; with no tag or an empty
                // id nothing is opened.
                String lid= (String) lunchHistory.getTag(R.id.produce_detail_content_lunch_history);
                if (!TextUntil.isEmpty(lid)){
                    // outer() supplies the enclosing adapter's context for starting the activity.
                    NewLunchDetailMoreCahnnelActivity.startAct(outer().context,lid,null,null,"fra");
                }


            }
        }
    }

    /**
     * Foot row holding the total label, the nested comment list and the container hidden when
     * there are no comments.
     */
    private class FootViewHold extends RecyclerView.ViewHolder {
        private ProgressBar pb;
        TextView commentTotal;
        RecyclerView recyclerView;
        RelativeLayout footRl;

        public FootViewHold(@NonNull View itemView) {
            super(itemView);
            commentTotal=itemView.findViewById(R.id.public_comment_total_count);
            recyclerView=itemView.findViewById(R.id.public_comment_rv);
            pb = itemView.findViewById(R.id.public_comment_bar);
            recyclerView.setLayoutManager(new LinearLayoutManager(ProduceDetailAdapter.this.context, RecyclerView.VERTICAL, false));
            footRl=itemView.findViewById(R.id.produce_detail_foot_rl);
        }
    }

    /**
     * Gives inner-class code an explicit reference to the enclosing adapter.
     */
    private ProduceDetailAdapter outer() {
        return ProduceDetailAdapter.this;
    }

    /**
     * Passed straight to the comment adapter; if no comment adapter exists yet because the foot
     * row has not been bound with comments, the data is dropped.
     */
    public void addRelatedCommentDatas(PublickReleatedCommentMsg msg) {
        if (commentAdapter!=null){
            commentAdapter.addRelatedCommentDatas(msg);
        }
    }

    /**
     * Receives clicks from the comment section. onMainCommentCliick also carries the more and like
     * flags and the like TextView passed through from the comment adapter.
     */
    public interface OnProduceDetailCommentClickListener{
        void onRelatedCommentClick(View clickView, Object item, int position);

        void onMainCommentCliick(View clickView, Object item, int position, boolean isMore, boolean isLike, TextView likeText);
    }

}
