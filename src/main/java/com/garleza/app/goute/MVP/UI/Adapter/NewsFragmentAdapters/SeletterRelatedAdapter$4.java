package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.http.controller.RechargeController;

/**
 * Toggles the like on one article. The button's selected state picks the request: selected removes
 * the like, unselected adds one.
 */
class SeletterRelatedAdapter$4 implements View.OnClickListener {
    final SeletterRelatedAdapter.Viewholder holder;
    final int[] currPriseCount;
    final NewsArticleMsg currMsg;
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter;

    SeletterRelatedAdapter$4( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter,  SeletterRelatedAdapter.Viewholder
            holder,  NewsArticleMsg currMsg,  int[] currPriseCount){
        this.adapter = adapter;
        this.holder = holder;
        this.currMsg = currMsg;
        this.currPriseCount = currPriseCount;

    }

    @SingClick
    @Override
    public void onClick(View v) {
        // Posts "show_dialog" before the request. Both callbacks post "dimiss_dialog" on success
        // and on error to close it.
        MyLiveDataBus.get().with("show_dialog").setValue(null);
        if(holder.like.isSelected()){
            RechargeController.getInstance().deleteArticleLike(adapter.mContext, currMsg.getId(), new SeletterRelatedAdapter$4$1(this));
        }else {
            // The animation plays only when adding, before the server answers, so it runs even if
            // the add then fails.
            holder.animationView.playAnimation();
            if(holder.animationView.getVisibility()== View.GONE) {
                holder.animationView.setVisibility(View.VISIBLE);
            }
            RechargeController.getInstance().AddArticleLike(adapter.mContext,currMsg.getId(), new SeletterRelatedAdapter$4$2(this));
        }

    }
}
