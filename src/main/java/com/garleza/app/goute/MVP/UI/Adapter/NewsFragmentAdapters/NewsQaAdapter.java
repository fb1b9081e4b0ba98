/*
 * Drives a RecyclerView list of Q&A messages framed by two fixed rows: row 0 is a header with a
 * search box and a refresh animation, and the last row is a footer showing either a loading
 * spinner or an all-loaded note. Between them sit one row per message, or a single empty-state row
 * when there are none. The caller sets three flags, isRefre, isLoadMore and isLoadALl, through
 * setRefre, setLoadMore and addqAmsgs, and onBindViewHolder reads them to show the header and
 * footer. Header input goes to a SearchListener. Content rows handle image preview, liking through
 * RechargeController, opening the user page and opening the detail screen.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.NotRecycledImageView;
import com.garleza.app.goute.DiyView.RoundRecImageView;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.QAmsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class NewsQaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<QAmsg> qAmsgs;

    /**
     * These values must match what getItemViewType returns, because onCreateViewHolder switches on
     * them.
     */
    private final int HEAD_TYPE = 0;
    private final int CONTENT_TYPE = 1;
    private final int FOOT_TYPE = 2;
    /**
     * These flags are read only when the header and footer are bound, so a change shows only after
     * a notify.
     */
    private boolean isRefre = false;
    private boolean isLoadALl = false;
    private boolean isLoadMore = false;
    private LayoutInflater inflater;
    private SearchListener searchListener;

    public NewsQaAdapter(Context context, List<QAmsg> qAmsgs) {
        this.context = context;
        this.qAmsgs = qAmsgs;

    }


    /**
     * A null context from the constructor is taken from the parent here, and the inflater is built
     * once and reused. Any type other than head or foot inflates the content layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        switch (viewType) {
            case HEAD_TYPE:
                view = inflater.inflate(R.layout.qa_fragment_item_head, parent, false);
                return new HeadViewHold(view);
            case FOOT_TYPE:
                view = inflater.inflate(R.layout.qa_fragment_item_foot, parent, false);
                return new FootViewHold(view);
        }

        view = inflater.inflate(R.layout.qa_fragment_item_content_item, parent, false);
        return new ContentViewHold(view);
    }

    public void setRefre(boolean refre) {
        isRefre = refre;
        // Turning refresh on clears loadMore so the footer spinner hides. Turning it off leaves
        // the other flags alone. The full notify then rebinds the header and footer as well.
        if (isRefre) {
            isLoadMore = false;
        }
        notifyDataSetChanged();
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
        // Turning load-more on also clears isLoadALl, so the footer test isLoadMore && !isLoadALl
        // passes and the spinner shows.
        if (isLoadMore) {
            isRefre = false;
            isLoadALl = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the current items instead of appending to them; an empty batch leaves none (the
     * empty state). A null batch keeps the old items but still updates isLoadALl. Nothing is
     * notified here, so the rows only change on the next notify, such as the one in setRefre or
     * setLoadMore.
     */
    public void addqAmsgs(List<QAmsg> qAmsgs, boolean isLoadALl) {
        // The flag is stored before the null check, so a null batch can still switch the footer to
        // all-loaded.
        this.isLoadALl = isLoadALl;
        if (qAmsgs != null) {
            if (this.qAmsgs == null) {
                this.qAmsgs = new ArrayList<>();
            }
            // Existing items are cleared first. The list may be the same one the caller passed to
            // the constructor, so the caller's list changes too.
            if (!ListUntil.IsEmpty(this.qAmsgs)) {
                this.qAmsgs.clear();
            }
            this.qAmsgs.addAll(qAmsgs);
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * After this, header search events are dropped, because every callback checks for a null
     * listener.
     */
    public void unRegiset() {
        searchListener = null;
    }

    @Override
    public int getItemCount() {
        // header + footer, plus either the items or one empty-state row
        return ListUntil.IsEmpty(qAmsgs) ? 3 : qAmsgs.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 3 messages give a count of 5: position 0 is the header, 4 is the footer,
        // and 1 to 3 are content. With no messages the count is 3, and position 1 is the
        // empty-state content row.
        if (position == 0) {
            return HEAD_TYPE;
        }
        if (position == getItemCount() - 1) {
            return FOOT_TYPE;
        }
        return CONTENT_TYPE;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHold) {
            HeadViewHold headViewHold = (HeadViewHold) holder;
            // The animation is started only when it is not already running and stopped only when
            // it is, so repeated rebinds during a refresh do not restart it.
            if (isRefre) {
                headViewHold.refre.setVisibility(View.VISIBLE);
                if (headViewHold.animationDrawable != null
                        && !headViewHold.animationDrawable.isRunning()) {
                    headViewHold.animationDrawable.start();
                }
            } else {
                headViewHold.refre.setVisibility(View.GONE);
                if (headViewHold.animationDrawable != null
                        && headViewHold.animationDrawable.isRunning()) {
                    headViewHold.animationDrawable.stop();
                }
            }
        } else if (holder instanceof FootViewHold) {
            FootViewHold footViewHold = (FootViewHold) holder;
            // When all items are loaded the spinner stays hidden even while loading more, so the
            // spinner and the all-loaded text never show together.
            if (isLoadMore && !isLoadALl) {
                footViewHold.pb.setVisibility(View.VISIBLE);
            } else {
                footViewHold.pb.setVisibility(View.GONE);
            }
            if (isLoadALl) {
                footViewHold.tv.setVisibility(View.VISIBLE);
            } else {
                footViewHold.tv.setVisibility(View.GONE);
            }
        } else {
            ContentViewHold contentViewHold = (ContentViewHold) holder;
            // In the empty case the single content row at position 1 swaps its layouts, and no
            // message is read.
            if (ListUntil.IsEmpty(qAmsgs)) {
                contentViewHold.emptyRl.setVisibility(View.VISIBLE);
                contentViewHold.actRl.setVisibility(View.GONE);
            } else {
                contentViewHold.emptyRl.setVisibility(View.GONE);
                contentViewHold.actRl.setVisibility(View.VISIBLE);
                // Subtract one to skip the header: adapter position 1 is message index 0.
                QAmsg qAmsg = qAmsgs.get(position - 1);
                if (qAmsg != null) {
                    // A null user clears all the user fields.
                    if (qAmsg.getUser() != null) {
                        contentViewHold.usrName.setText(qAmsg.getUser().getUsername());
                        contentViewHold.usrName.setSelected(qAmsg.getUser().isVip());
                        contentViewHold.userVerf.setVisibility(qAmsg.getUser().isVerified() ?
                                View.VISIBLE : View.GONE);
                        contentViewHold.userVip.setVisibility(qAmsg.getUser().isVip() ?
                                View.VISIBLE : View.GONE);
                        DrawableUntil.glideCircleIma(qAmsg.getUser().getImageUrl(), contentViewHold
                                .userIma);
                        // The user id is kept on the avatar so a click can open that user's page
                        // without reaching back into the list.
                        contentViewHold.userIma.setTag(R.id.qa_content_user_ima,
                                qAmsg.getUser().getId());

                    } else {
                        contentViewHold.usrName.setText("");
                        contentViewHold.usrName.setSelected(false);
                        contentViewHold.userVerf.setVisibility(View.GONE);
                        contentViewHold.userVip.setVisibility(View.GONE);
                        contentViewHold.userIma.setImageDrawable(null);
                        contentViewHold.userIma.setTag(R.id.qa_content_user_ima, null);
                    }
                contentViewHold.msg.setText(qAmsg.getTitle());
                if (ListUntil.IsEmpty(qAmsg.getImageList())) {
                    contentViewHold.msgIma.setVisibility(View.GONE);
                } else {
                    // Only the first image is loaded into the row, but the whole list is tagged so
                    // the preview dialog can page through every image.
                    DrawableUntil.glideImage(qAmsg.getImageList().get(0), contentViewHold.msgIma);
                    contentViewHold.msgIma.setVisibility(View.VISIBLE);
                    contentViewHold.msgIma.setTag(R.id.qa_content_msg_ima, qAmsg.getImageList());
                }
                // The like view's selected state records whether the message is liked, and onClick
                // reads it to choose between removing and adding the like.
                contentViewHold.like.setSelected(qAmsg.getPraised() == 1 ? true : false);
                // A zero count is shown as blank text. The like click parses this text back, and
                // blank text falls back to 0.
                contentViewHold.comment.setText(qAmsg.getCommentCount() == 0 ? "" : qAmsg
                        .getCommentCount() + "");
                contentViewHold.like.setText(qAmsg.getPraiseCount() == 0 ? "" : qAmsg.getPraiseCount
                        () + "");
                // the whole item carries its message for the detail click
                contentViewHold.itemView.setTag(R.id.qa_content_user_vip, qAmsg);
                // This tag marks which message the like view currently shows. The like reply
                // listeners compare against it by identity.
                contentViewHold.like.setTag(R.id.qa_content_like, qAmsg);
                }
            }

        }

    }

    public interface SearchListener {
        void onSearch(String text);

        void onSearchDelete();
    }

    /**
     * This holder wires the search box: the IME search action submits, and the delete button or an
     * emptied field both count as clearing the search.
     */
    private class HeadViewHold extends RecyclerView.ViewHolder implements TextView
            .OnEditorActionListener, View.OnClickListener, TextWatcher {
        private EditText et;
        private TextView by;
        private NotRecycledImageView refre;
        private NotRecycledImageView delete;
        private AnimationDrawable animationDrawable;

        public HeadViewHold(View itemView) {
            super(itemView);
            et = itemView.findViewById(R.id.qa_item_head_et);
            by = itemView.findViewById(R.id.qa_item_head_by);
            refre = itemView.findViewById(R.id.qa_item_head_refre);
            delete = itemView.findViewById(R.id.qa_item_head_et_delete);

            // The resource is set and then cast at once, so it must inflate to an
            // AnimationDrawable or the cast throws ClassCastException.
            refre.setImageResource(R.drawable.m_refresh_ima_list);
            animationDrawable = (AnimationDrawable) refre.getDrawable();
            et.setOnEditorActionListener(this);
            delete.setOnClickListener(this);
            et.addTextChangedListener(this);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is reported. Returning false leaves the event unconsumed for
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchListener != null) {
                    searchListener.onSearch(v.getText().toString());
                }
            }
            return false;
        }

        @SingClick
        @Override
        public void onClick(View v) {
            if (v.getId() == delete.getId()) {
                if (searchListener != null) {
                    searchListener.onSearchDelete();
                }
                // Clearing the text triggers onTextChanged with empty text, which calls
                // onSearchDelete as well.
                et.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete button shows only while there is text, and any edit that leaves the field
            // empty is reported as a search clear.
            if (s.toString().length() > 0) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                if (searchListener != null) {
                    searchListener.onSearchDelete();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    private class FootViewHold extends RecyclerView.ViewHolder {
        private ProgressBar pb;
        private TextView tv;

        public FootViewHold(View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.qa_item_foot_pb);
            tv = itemView.findViewById(R.id.qa_item_foot_tv);
        }
    }

    /**
     * This holder binds one message row and routes the clicks on the row, its image, its like view
     * and its avatar to their separate handlers.
     */
    private class ContentViewHold extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        private ImageView userIma;
        private ImageView userVerf;
        private ImageView userVip;
        private TextView usrName;
        private TextView msg;
        private RoundRecImageView msgIma;
        private TextView comment;
        private TextView like;
        private RelativeLayout emptyRl;
        private ImageView empty;
        private RelativeLayout actRl;
        /**
         * The dialog is created on the first image click and reused after that, with only its
         * images swapped.
         */
        private PhotoWindowDialog photoWindowDialog;
        /**
         * These two fields hold the state of the last like click for the reply listeners. A second
         * click before the reply overwrites them, so the reply applies to the newest message and
         * count.
         */
        private int currLikeCount;
        private QAmsg likeItem;
        private DeletaLikeListener deletaLikeListener;
        private AddLikeListener addLikeListener;

        public ContentViewHold(View itemView) {
            super(itemView);
            userIma = itemView.findViewById(R.id.qa_content_user_ima);
            userVerf = itemView.findViewById(R.id.qa_content_user_verified);
            userVip = itemView.findViewById(R.id.qa_content_user_vip);
            usrName = itemView.findViewById(R.id.qa_content_user_name);
            msg = itemView.findViewById(R.id.qa_content_msg_tv);
            msgIma = itemView.findViewById(R.id.qa_content_msg_ima);
            comment = itemView.findViewById(R.id.qa_content_comment);
            like = itemView.findViewById(R.id.qa_content_like);
            emptyRl = itemView.findViewById(R.id.qa_item_content_empty_rl);
            empty = itemView.findViewById(R.id.qa_item_content_empty);
            actRl = itemView.findViewById(R.id.qa_content_rl);

            DrawableUntil.glideEmptyGif(empty);
            itemView.setOnClickListener(this);
            msgIma.setOnClickListener(this);
            like.setOnClickListener(this);
            userIma.setOnClickListener(this);

            // These listeners are created once per holder. A reply updates this holder's like
            // view only while the holder is still bound to the message that was clicked.
            deletaLikeListener = new DeletaLikeListener();
            addLikeListener = new AddLikeListener();
        }

        @SingClick
        @Override
        public void onClick(View v) {
            if (v.getId() == msgIma.getId()) {
                // This tag is the image list set during bind. The cast is unchecked.
                List<String> images = (List<String>) msgIma.getTag(R.id.qa_content_msg_ima);
                if (photoWindowDialog == null) {
                    photoWindowDialog =
                            new PhotoWindowDialog(context, images, 0, null);
                } else {
                    photoWindowDialog.refreshImaDatas(images);
                }
                // The preview always opens at the first image.
                photoWindowDialog.showPhoto(0);
            } else if (v.getId() == like.getId()) {
                QAmsg item = (QAmsg) like.getTag(R.id.qa_content_like);
                likeItem = item;
                try {
                    // The current count is read back from the shown text, not from the message.
                    // For example, "12" gives 12, while blank text (a zero count) fails to parse
                    // and gives 0.
                    currLikeCount = Integer.parseInt(like.getText().toString());
                } catch (Exception e) {
                    currLikeCount = 0;
                }
                // Selected means the message is already liked, so this click removes the like.
                // Otherwise it adds one.
                if (like.isSelected()) {
                    RechargeController.getInstance().deleteArticleLike(context, item.getId(),
                            deletaLikeListener);
                } else {
                    RechargeController.getInstance().AddArticleLike(context, item.getId(),
                            addLikeListener);
                }
            } else if (v.getId() == userIma.getId()) {
                String userId = (String) userIma.getTag(R.id.qa_content_user_ima);
                // No user page is opened when the row was bound without a user id.
                if (!TextUntil.isEmpty(userId)) {
                    UserDynamicsActivity.startAct(context, userId);
                }

            } else {
                // Any other click comes from the whole row, whose tag holds the bound message. It
                // is null when this holder has never been bound to a message.
                QAmsg qaMsg = (QAmsg) v.getTag(R.id.qa_content_user_vip);
                if (qaMsg == null) {
                    ToastUntil.getINSTANCE().ShowToastShort("问答数据获取异常，请推出后重试");
                } else {
                    Intent intent = new Intent(context, QaDetailActivity.class);
                    // Only the message id goes to the detail screen, under the key "id".
                    intent.putExtra("id", qaMsg.getId());
                    context.startActivity(intent);
                }
            }

        }

        private class DeletaLikeListener implements SubscriberOnNextListener {
            @Override
            public void onNext(Object obj) {
                // The message keeps the new state even when the row now shows another one, so a
                // later bind shows it.
                currLikeCount -= 1;
                likeItem.setPraised(0);
                likeItem.setPraiseCount(currLikeCount);
                // The view is left alone when the holder has since been rebound to a different
                // message.
                if (like.getTag(R.id.qa_content_like) != likeItem) {
                    return;
                }
                like.setSelected(false);
                if (currLikeCount == 0) {
                    like.setText("");
                } else {
                    like.setText(currLikeCount + "");
                }
            }

            /**
             * On failure nothing changes: the count, the selected state and the message stay as
             * they were.
             */
            @Override
            public void onError(String e) {

            }
        }

        private class AddLikeListener implements SubscriberOnNextListener {
            @Override
            public void onNext(Object obj) {
                // For example, blank text parsed as 0 becomes 1, and "7" becomes 8. The new count
                // is always shown, because it is at least 1 here.
                currLikeCount += 1;
                likeItem.setPraised(1);
                likeItem.setPraiseCount(currLikeCount);
                if (like.getTag(R.id.qa_content_like) != likeItem) {
                    return;
                }
                like.setSelected(true);
                like.setText(currLikeCount + "");
            }

            @Override
            public void onError(String e) {

            }
        }
    }

}
