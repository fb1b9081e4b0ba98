/*
 * Fills a RecyclerView with user menu entries, each row showing the entry's name and an image
 * loaded from its URL, with the description line hidden. The list comes in through the constructor
 * and can be replaced with refreshData, which rebinds every row and clears Glide's memory cache.
 * Row taps go to the listener set with setClikc, which receives the view, position and entry.
 * onDestory drops the list, context and listener, after which the adapter reports no items.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.UserInfo;

import java.util.List;

public class NewUserActionMenuAdapter extends RecyclerView.Adapter<NewUserActionMenuAdapter.Viewholder> {

    private List<UserInfo.UserMenusBean> allDatas;
    private Context mCOntext;
    /**
     * Receives row taps; it must be set before rows are bound, because binding attaches a click
     * handler only when this is non-null.
     */
    itemClikc clikc;

    public NewUserActionMenuAdapter(List<UserInfo.UserMenusBean> allDatas, Context mCOntext) {
        this.mCOntext = mCOntext;
        this.allDatas = allDatas;
    }

    public void setClikc(itemClikc clikc) {
        this.clikc = clikc;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_user_action_menus_item, viewGroup, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, final int i) {
        // getItemCount returns 0 for a null list, so binding only runs while a list is present.
        final UserInfo.UserMenusBean bean = allDatas.get(i);

        viewholder.title.setText(bean.getName());
        viewholder.desc.setVisibility(View.GONE);
        DrawableUntil.glideImage(bean.getImageUrl(),viewholder.ima);

        // Without a listener, binding stops here and no new click handler is attached to the row.
        if (clikc == null) {
            return;
        }
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingClick
            @Override
            public void onClick(View view) {
                // The position passed on is the one captured when the row was last bound.
                clikc.onClickListener(view, i, bean);
            }
        });
    }

    /**
     * 检查微信客户端是否已安装，未安装时提示
     */
    private void shareToWx(UserInfo.UserMenusBean bean) {
        //未安装微信客户端
        if (!App.getInstance().iwxapi.isWXAppInstalled()) {
            ToastUntil.getINSTANCE().ShowToastShort(mCOntext.getResources().getString(R.string.WX_is_not_avilible));
            return;
        }

    }

    @Override
    public int getItemCount() {
        // A null list, such as the one onDestory leaves, counts as empty.
        return allDatas == null ? 0 : allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView title, desc;
        ImageView ima;

        public Viewholder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.new_user_action_menu_title);
            desc = itemView.findViewById(R.id.new_user_action_menu_desc);
            ima = itemView.findViewById(R.id.new_user_action_menu_ima);
        }
    }

    /**
     * The given list is stored by reference, not copied.
     */
    public void refreshData(List<UserInfo.UserMenusBean> allDatas) {
        this.allDatas = allDatas;
        notifyDataSetChanged();
        Glide.get(mCOntext).clearMemory();
    }

    @Override
    public void onViewRecycled(Viewholder holder) {
        super.onViewRecycled(holder);
        // Clears this row's image from Glide when the row is recycled, so a load that is still
        // pending does not fill a reused view.
        Glide.with(App.getContext()).clear(holder.ima);
    }

    /**
     * 销毁操作
     */
    public void onDestory() {
        // The list is emptied in place before the reference is dropped; because the adapter keeps
        // the caller's list rather than a copy, the caller's list is emptied as well.
        if (!ListUntil.IsEmpty(allDatas))
            allDatas.clear();
        allDatas = null;
        mCOntext = null;
        clikc = null;
    }

    public interface itemClikc {
        void onClickListener(View view, int positon, UserInfo.UserMenusBean bean);
    }

}
