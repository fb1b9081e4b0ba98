/*
 * Opens the group-buy detail screen for the single offer it was built with, passing that offer's
 * id.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.Buy;

import android.content.Intent;
import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;

class GroupBuyListItemClickListener implements View.OnClickListener {
    /**
     * The activity is used as the context for the Intent and for the jump.
     */
    final GroupBuyListActivity activity;
    final GroupBuyMsg buyMsg;

    GroupBuyListItemClickListener(GroupBuyListActivity activity, GroupBuyMsg buyMsg) {
        this.activity = activity;
        this.buyMsg = buyMsg;
    }

    @SingClick
    @Override
    public void onClick(View view) {
        //当前用户点击了
        Intent intent = new Intent(activity, GroupBuyDetailActivity.class);
        // The detail screen receives the offer id under the key "id".
        intent.putExtra("id", buyMsg.getId());
        ActivityUntils.getINSTANCE().JumpActivity(activity, intent);
    }
}
