package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.entity.NewsArticleMsg;

/**
 * Tapping edit opens the same details screen with the current like state. The extra true argument
 * is the only difference from the row tap.
 */
class SeletterRelatedAdapter$6 implements View.OnClickListener {
    final SeletterRelatedAdapter.Viewholder holder;
    final NewsArticleMsg currMsg;
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter;

    SeletterRelatedAdapter$6( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter,  NewsArticleMsg currMsg,  SeletterRelatedAdapter.Viewholder holder){
        this.adapter = adapter;
        this.currMsg = currMsg;
        this.holder = holder;
    }

    @SingClick
    @Override
    public void onClick(View v) {
        NewSelleterDetailsActivity.startActivity(adapter.mContext,currMsg.getId(),
                holder.like.isSelected(),true);
    }
}
