/*
 * Shows the images picked for a post as a list of content rows, with an optional trailing "add"
 * row while fewer than maxImaCount images are held. showFoot decides whether that extra row
 * exists, and it always sits at the last index, so content positions map straight onto datas.
 * Binding stores each row's model and bind-time position as view tags, and the click handlers read
 * them back and forward them to the registered OnClickListener. addItem, deleteItem and
 * refreshDatas each recompute showFoot against maxImaCount before choosing which notify call to
 * fire.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.MVP.Model.QaAddImageDataMoudle;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.FileUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QaAddImaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<QaAddImageDataMoudle> datas;

    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than FOOT_TYPE inflates a content row.
     */
    private final int FOOT_TYPE = 0x2, CONTENT_TYPE = 0x1;
    /**
     * When false there is no foot row, and getItemCount equals the number of images.
     */
    private boolean showFoot = true;

    private int maxImaCount = 9;

    public QaAddImaAdapter(Context context, List<QaAddImageDataMoudle> datas) {
        this.context = context;
        this.datas = datas;
        // The check uses the default limit of 9, because setMaxImaCount can only run after
        // construction; only a list of exactly that size hides the foot here.
        if (!ListUntil.IsEmpty(this.datas) && datas.size() == maxImaCount) {
            showFoot = false;
        }

    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the limit does not recompute showFoot; the new value only takes effect at the next
     * addItem, deleteItem or refreshDatas.
     */
    public void setMaxImaCount(int count) {
        this.maxImaCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null context passed to the constructor is replaced by the parent's context on first
        // use, and the inflater is built once and reused.
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (viewType == FOOT_TYPE) {
            return new FootViewHold(inflater.inflate(R.layout.qa_add_ima_item_foot, parent, false));
        } else {
            return new ContentViewHold(inflater.inflate(R.layout.qa_add_ima_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHold) {
            if (showFoot) {
                ((FootViewHold) holder).add.setVisibility(View.VISIBLE);
            } else {
                ((FootViewHold) holder).add.setVisibility(View.GONE);
            }

        } else if (holder instanceof ContentViewHold) {
            ContentViewHold contentViewHold = (ContentViewHold) holder;
            if (ListUntil.IsEmpty(datas)) {
                return;
            }
            // The position indexes datas directly because the foot, when present, comes after the
            // last image.
            QaAddImageDataMoudle qaAddImageDataMoudle = datas.get(position);
            // The local file is loaded only if it still exists on disk; otherwise the view keeps
            // whatever it showed before.
            if (qaAddImageDataMoudle.getFile() != null && qaAddImageDataMoudle.getFile().exists()) {
                DrawableUntil.glideIMageForFile(qaAddImageDataMoudle.getFile(), contentViewHold.ima);
            }
            // Tags are keyed by resource ids so that two values fit on one view;
            // ContentViewHold.onClick reads the model and position back from these keys.
            contentViewHold.delete.setTag(R.id.qa_add_item_delete, qaAddImageDataMoudle);
            contentViewHold.delete.setTag(R.id.qa_content_rl, position);

            contentViewHold.ima.setTag(R.id.qa_add_item_ima, qaAddImageDataMoudle);
            contentViewHold.ima.setTag(R.id.qa_content_like_rl, position);
            // A success mark needs both a non-empty url and the success flag; a failure mark
            // depends only on isLoadFaile.
            if (!TextUntil.isEmpty(qaAddImageDataMoudle.getUrl()) && qaAddImageDataMoudle.isLoadSuccess()) {
                contentViewHold.ima.loadSuccess();
            }
            if (qaAddImageDataMoudle.isLoadFaile()) {
                contentViewHold.ima.loadFaile();
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With showFoot false every row is content, so the last index is then an image.
        if (showFoot && position == getItemCount() - 1) {
            return FOOT_TYPE;
        } else
            return CONTENT_TYPE;

    }

    @Override
    public int getItemCount() {
        if (showFoot) {
            // For example, 3 images with the foot showing give 4 rows, and an empty or null list
            // still gives the single add row.
            return ListUntil.IsEmpty(datas) ? 1 : datas.size() + 1;
        } else {
            return ListUntil.IsEmpty(datas) ? 0 : datas.size();
        }
    }

    public void addItem(QaAddImageDataMoudle data) {
        if (data == null) {
            return;
        }
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        // Foot state before the add, compared below to pick the notify call.
        boolean hadFoot = showFoot;
        datas.add(data);
        if (!ListUntil.IsEmpty(datas) && datas.size() == maxImaCount) {
            showFoot = false;
        }
        // For example, with a limit of 9 and 8 images there are 9 rows, the foot at index 8;
        // adding the ninth hides the foot, so the row count stays 9 and index 8 only changes from
        // foot to image.
        if (hadFoot && !showFoot) {
            notifyItemChanged(datas.size() - 1);
        } else {
            notifyItemInserted(datas.size() - 1);
        }
    }

    public void deleteItem(QaAddImageDataMoudle file, int postion) {
        if (file == null) {
            return;
        }
        if (ListUntil.IsEmpty(datas)) {
            return;
        }
        // The count is taken before removal so the test below can see whether exactly one row went
        // away: 5 images plus foot give 6 rows, dropping to 5; but at the limit, 9 images with no
        // foot give 9 rows, and after a delete 8 images plus the foot are still 9 rows, so the
        // whole list is refreshed.
        int oldCount = getItemCount();
        // Matches by full file path. It removes every item with that path, and only when both
        // files exist on disk. Items whose file is missing are never removed here.
        Iterator<QaAddImageDataMoudle> iterator = datas.iterator();
        while (iterator.hasNext()) {
            QaAddImageDataMoudle next = iterator.next();
            if (next.getFile() != null && next.getFile().exists() && file.getFile() != null && file.getFile().exists()) {
                if (next.getFile().getAbsolutePath().equals(file.getFile().getAbsolutePath())) {
                    iterator.remove();
                }
            }
        }
        if (!ListUntil.IsEmpty(datas) && datas.size() >= maxImaCount) {
            showFoot = false;
        } else {
            showFoot = true;
        }
        // A position at or past the new size, or a row count not dropping by one, falls back to a full refresh.
        if (postion < datas.size() && getItemCount() == oldCount - 1) {
            notifyItemRemoved(postion);
        } else {
            notifyDataSetChanged();
        }
    }

    public void refreshDatas(List<QaAddImageDataMoudle> datas) {
        this.datas = datas;
        // Unlike addItem, this check uses >=, so a list at or above the limit hides the foot.
        if (!ListUntil.IsEmpty(this.datas) && this.datas.size() >= maxImaCount) {
            showFoot = false;
        } else {
            showFoot = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Number of images only, never counting the foot row.
     */
    public int getCount() {
        if (ListUntil.IsEmpty(datas)) {
            return 0;
        } else {
            return datas.size();
        }
    }

    private class FootViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView add;

        public FootViewHold(View itemView) {
            super(itemView);
            add = (ImageView) itemView.findViewById(R.id.qa_add_ima_item_foot_add);
            add.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The foot row only forwards the tap; the listener is expected to pick an image and
            // call addItem.
            if (v.getId() == (add.getId()) && listener != null) {
                listener.addIma();
            }

        }
    }

    /**
     * Drops the listener, so later taps on the add, delete or image views are not forwarded.
     */
    public void unregistListener() {
        this.listener = null;
    }

    class ContentViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LoadingImageView ima;
        private ImageView delete;

        public ContentViewHold(View itemView) {
            super(itemView);
            ima = (LoadingImageView) itemView.findViewById(R.id.qa_add_item_ima);
            delete = (ImageView) itemView.findViewById(R.id.qa_add_item_delete);
            delete.setOnClickListener(this);
            ima.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == delete.getId()) {
                // Model and position come from the tags set in onBindViewHolder, so the position
                // is the one from the row's last bind.
                QaAddImageDataMoudle file = (QaAddImageDataMoudle) delete.getTag(R.id.qa_add_item_delete);
                int postion = (int) delete.getTag(R.id.qa_content_rl);
                if (file != null && file.getSubscriber() != null) {
                    // The model's pending progress dialog is dismissed before the row is removed.
                    file.getSubscriber().dismissProgressDialog();
                }
                // The adapter removes the item first, then the listener gets the same model and
                // position.
                getOuterAdapter().deleteItem(file, postion);
                if (getOuterAdapter().listener != null) {
                    getOuterAdapter().listener.deleteIma(file, postion);
                }
            } else if (viewId == (ima.getId())) {
                QaAddImageDataMoudle file = (QaAddImageDataMoudle) ima.getTag(R.id.qa_add_item_ima);
                // The loop keeps the last index whose file matches, or 0 when none does; pos is
                // used only in the log line.
                int pos = 0;
                for (int i = 0; i < getOuterAdapter().datas.size(); i++) {
                    QaAddImageDataMoudle moudle = getOuterAdapter().datas.get(i);
                    if (FileUntil.getINSTANCE().isSame(moudle.getFile(), file.getFile())) {
                        pos = i;
                    }
                }
                logUntil.e("状态："+ima.getLoadStatus()+"::"+pos);
                if (getOuterAdapter().listener != null) {
                    getOuterAdapter().listener.imaClick(file, ima);
                }
            }
        }

        private QaAddImaAdapter getOuterAdapter() {
            return QaAddImaAdapter.this;
        }
    }

    public interface OnClickListener {
        public void deleteIma(QaAddImageDataMoudle file, int postion);

        public void addIma();

        public void imaClick(QaAddImageDataMoudle file, LoadingImageView ima);
    }

    /**
     * Replaces every entry whose file matches item's file and refreshes that row; the list index
     * equals the adapter position because the foot is last.
     */
    public void refreshItem(QaAddImageDataMoudle item) {
        if (ListUntil.IsEmpty(datas)) {
            return;
        }
        try {
            //重新设置数据
            for (int i = 0; i < datas.size(); i++) {
                QaAddImageDataMoudle moudel = datas.get(i);
                if (FileUntil.getINSTANCE().isSame(moudel.getFile(), item.getFile())) {
                    // The remove and add at the same index keep the list size and order unchanged,
                    // so the loop's index stays valid.
                    datas.remove(i);
                    datas.add(i, item);
                    notifyItemChanged(i);

                    logUntil.e("刷新：" + i);
                }
            }

        } catch (Exception e) {
            // Any exception, including one from a null item, is only logged, and the list is left
            // as far as the loop got.
            logUntil.e("item change 出错：", e);
        }
    }
}
