package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Untils.Dialog.PhotoWindowDialog;

class SeletterRelatedAdapter$3 implements View.OnClickListener {
    final PhotoWindowDialog dialog;
    final com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter;

    SeletterRelatedAdapter$3( com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.SeletterRelatedAdapter adapter,  PhotoWindowDialog dialog){
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @SingClick
    @Override
    public void onClick(View v) {
        dialog.showPhoto(2);
    }
}
