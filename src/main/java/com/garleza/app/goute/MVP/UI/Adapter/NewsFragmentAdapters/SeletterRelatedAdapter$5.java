package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.NewSelleterDetailsActivity;
import com.garleza.app.goute.entity.NewsArticleMsg;

/**
 * Tapping the row opens the details screen for this article. It passes the like button's current
 * selected state, so likes toggled in the list carry over.
 */
class SeletterRelatedAdapter$5 implements View.OnClickListener {
    final NewsArticleMsg currMsg;
    final SeletterRelatedAdapter.Viewholder holder;
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter;

    SeletterRelatedAdapter$5( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter,  NewsArticleMsg currMsg,  SeletterRelatedAdapter.Viewholder holder){
        this.adapter = adapter;
        this.currMsg = currMsg;
        this.holder = holder;
    }

    @SingClick
    @Override
    public void onClick(View v) {
        NewSelleterDetailsActivity.startActivity(adapter.mContext,currMsg.getId(),
                holder.like.isSelected());

    }
}
