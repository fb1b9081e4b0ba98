/*
 * Shows the home menu entries as icon-and-name rows and sends each tap to a destination chosen by
 * the entry's URL. onBindViewHolder stores the whole HomeMenuMsgs on the row as a tag, and the
 * row's onClick reads it back to route the tap: URLs starting with "garleza" are handled in the
 * app, either by an intent or by WeChat sharing, and any other URL opens in MyWebViewActivity.
 * ShareToWx reads the saved user info JSON, checks that WeChat is installed, and sends the user's
 * share link to a chat as a webpage message. Glide loads each icon on bind and clears it when the
 * row is recycled.
 */
package com.garleza.app.goute.MVP.UI.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.HomeMenuMsgs;
import com.garleza.app.goute.entity.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.Viewholder> {
    private List<HomeMenuMsgs> data;
    private Context mContext;

    public HomeMenuAdapter(List<HomeMenuMsgs> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Viewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        HomeMenuMsgs menuMsgs = data.get(position);
        DrawableUntil.glideImage(menuMsgs.getImageUrl(), holder.imag);
        holder.name.setText(menuMsgs.getName());
        // Only the entry with exactly this name is marked selected; every other row is explicitly
        // unselected so a reused holder does not keep the state.
        if (menuMsgs.getName().equals("NIKE库存")) {
            holder.name.setSelected(true);
        } else {
            holder.name.setSelected(false);
        }
        // The bound entry is stored on the row so onClick can read its URL without an adapter
        // position lookup.
        holder.itemView.setTag(R.id.home_menu_item_name, menuMsgs);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; otherwise every entry is shown, with no cap.
        return ListUntil.IsEmpty(data) ? 0 : data.size();
    }

    /**
     * An empty list is ignored and the previous menu stays; a non-empty one replaces it, rebinds
     * all rows and clears Glide's memory cache.
     */
    public void refreshData(List<HomeMenuMsgs> data) {
        if (ListUntil.IsEmpty(data)) {
            return;
        } else {
            this.data = data;
            notifyDataSetChanged();
            Glide.get(mContext).clearMemory();
        }
    }


    /**
     * 将邀请好友网页分享到微信
     */
    private void ShareToWx() {
        // The user info is a saved JSON string; when it is empty the method returns without any
        // message.
        String msg = DataManager.getINSTAMCE().getUserInfo();
        if (TextUntil.isEmpty(msg)) {
            return;
        }
        UserInfo userInfo = new Gson().fromJson(msg, UserInfo.class);
        // The WeChat install check runs before the null check on the parsed user, so a missing
        // WeChat app shows its toast even when no user could be parsed.
        if (!App.getInstance().iwxapi.isWXAppInstalled()) {
            ToastUntil.getINSTANCE().ShowToastShort(mContext.getResources().getString(R.string.WX_is_not_avilible));
            return;
        }
        if (userInfo == null) {
            return;
        }
        // Without share data there is no URL, title or description to send, so a toast is shown
        // instead.
        if (userInfo.getShareData() == null) {
            ToastUntil.getINSTANCE().ShowToastShort("没有邀请好友权限，请联系客服");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = userInfo.getShareData().getUrl();
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = userInfo.getShareData().getTitle();
        mediaMessage.description = userInfo.getShareData().getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mContext.getResources().getString(R.string.app_name);
        req.message = mediaMessage;
        // WXSceneSession sends the webpage to a single WeChat chat chosen by the user.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.getInstance().iwxapi.sendReq(req);
    }

    @Override
    public void onViewRecycled(@NonNull Viewholder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide target cancels any pending load and frees the image, so a recycled
        // row cannot receive an image meant for its previous entry.
        Glide.with(App.getContext()).clear(holder.imag);
    }

    class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        ImageView imag;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            imag = itemView.findViewById(R.id.home_menu_item_ima);
            name = itemView.findViewById(R.id.home_menu_item_name);
            itemView.setDrawingCacheEnabled(true);
            itemView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            itemView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            HomeMenuMsgs menuMsgs = (HomeMenuMsgs) itemView.getTag(R.id.home_menu_item_name);
            String url = menuMsgs.getUrl();
            // "garleza" URLs are handled in-app. "page" is tested before "inviteFriends", so a URL
            // containing both opens as a page. Any other URL opens in the web view.
            if (url.startsWith("garleza")) {
                if (url.contains("page")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity, and SINGLE_TOP reuses the target if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    HomeMenuAdapter.this.mContext.startActivity(intent);
                } else if (url.contains("inviteFriends")) {
                    HomeMenuAdapter.this.ShareToWx();
                } else {
                    ToastUntil.getINSTANCE().ShowToastShort("此功能请联系管理员");
                }
            } else {
                MyWebViewActivity.startWebAct(HomeMenuAdapter.this.mContext, url);
            }
        }
    }
}
