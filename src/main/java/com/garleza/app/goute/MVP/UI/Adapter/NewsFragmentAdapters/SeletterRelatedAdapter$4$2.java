package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import com.garleza.app.R;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * Result of adding a like. Success raises the shared count and, while the row still shows this
 * article, selects the button and updates the text. An error only posts "dimiss_dialog", leaving
 * the count and selection as they were.
 */
class SeletterRelatedAdapter$4$2 implements SubscriberOnNextListener {
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter$4 likeListener;

    SeletterRelatedAdapter$4$2( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter$4 likeListener){
        this.likeListener = likeListener;
    }

    @Override
    public void onNext(Object o) {
        likeListener.currPriseCount[0] =likeListener.currPriseCount[0]+1;
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
        if (likeListener.holder.like.getTag(R.id.seletter_related_main_like) != likeListener.currMsg) return;
        likeListener.holder.like.setSelected(true);
        likeListener.holder.like.setText(likeListener.currPriseCount[0] +"");

    }

    @Override
    public void onError(String msg) {
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
    }
}
