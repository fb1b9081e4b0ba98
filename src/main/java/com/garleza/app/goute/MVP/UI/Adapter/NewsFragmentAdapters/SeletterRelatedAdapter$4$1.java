package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import com.garleza.app.R;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

/**
 * Result of removing a like. Success lowers the shared count and, while the row still shows this
 * article, deselects the button; unlike the bind, a count reaching 0 shows "0". Success and error
 * both post "dimiss_dialog".
 */
class SeletterRelatedAdapter$4$1 implements SubscriberOnNextListener {
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter$4 likeListener;

    SeletterRelatedAdapter$4$1( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter$4 likeListener){
        this.likeListener = likeListener;
    }

    @Override
    public void onNext(Object o) {
        likeListener.currPriseCount[0] =likeListener.currPriseCount[0] -1;
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
        if (likeListener.holder.like.getTag(R.id.seletter_related_main_like) != likeListener.currMsg) return;
        likeListener.holder.like.setText(likeListener.currPriseCount[0] +"");
        likeListener.holder.like.setSelected(false);

    }

    @Override
    public void onError(String msg) {
        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
    }
}
