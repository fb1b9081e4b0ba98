/*
 * Shows the user's saved reminders: LunchDetailInfoMsg items read once from DataManager in
 * initData, passed through ListUntil.De_weighting and shown with NewMonitorAdapter. When the list
 * is empty, an empty image and text are shown instead. No presenter or network request is
 * involved, and the refresh icon stays hidden from the start. The title bar offers back, which
 * finishes the screen, and share, which hands a screenshot to myService.
 */
package com.garleza.app.goute.MVP.UI.Activity.MeAcitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.NewMonitorAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.util.List;

/**
 * 我的提醒
 */
public class MyRemindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView commenTitleBack;
    private TextView commenTitleName;
    private ImageView share;
    private RecyclerView remindRv;
    private TextView remindEmpty;
    private ImageView emptyIma;
    private MyScrollView scrollView;
    private ImageView refre;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_remind;
    }

    @Override
    protected void initView() {
        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);
        commenTitleName = (TextView) findViewById(R.id.commen_title_name);
        share = (ImageView) findViewById(R.id.commen_title_right_ima);
        remindRv = (RecyclerView) findViewById(R.id.remind_Rv);
        remindEmpty = (TextView) findViewById(R.id.remind_empty);
        refre = (ImageView) findViewById(R.id.remind_refre);
        emptyIma = (ImageView) findViewById(R.id.remind_empty_ima);
        scrollView = (MyScrollView) findViewById(R.id.remind_scroll);
        progressBar = (ProgressBar) findViewById(R.id.remind_pb);
        DrawableUntil.glideEmptyGif(emptyIma);
        remindRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The refresh icon stays hidden because the list is filled once in initData and nothing on
        // this screen reloads it.
        refre.setVisibility(View.GONE);
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleName.setText(getResources().getString(R.string.remind_title_name));
        share.setVisibility(View.VISIBLE);
        share.setImageResource(R.mipmap.black_share);
        share.setOnClickListener(this::onClick);
        commenTitleBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read only when the screen is set up; later changes held by DataManager don't appear
        // until the activity is created again.
        List<LunchDetailInfoMsg> lunchDetailInfoMsgList = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
        // A non-empty list shows the recycler and hides both empty views; otherwise the reverse.
        if (!ListUntil.IsEmpty(lunchDetailInfoMsgList)) {
            emptyIma.setVisibility(View.GONE);
            remindEmpty.setVisibility(View.GONE);
            remindRv.setVisibility(View.VISIBLE);
            // The adapter gets the list returned by De_weighting, not the raw list from
            // DataManager.
            List<LunchDetailInfoMsg> list = ListUntil.De_weighting(lunchDetailInfoMsgList);
            remindRv.setVisibility(View.VISIBLE);
            remindEmpty.setVisibility(View.GONE);
            NewMonitorAdapter adapter = new NewMonitorAdapter(list, MyRemindActivity.this);
            remindRv.setAdapter(adapter);
            // setIsRemind(false) is applied after the adapter has already been attached to the
            // recycler.
            adapter.setIsRemind(false);
        } else {
            remindRv.setVisibility(View.GONE);
            remindEmpty.setVisibility(View.VISIBLE);
            emptyIma.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == commenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
            // Disabling the back icon keeps repeated taps from calling finishActivity again while
            // the screen closes.
            commenTitleBack.setEnabled(false);
        } else if (share.getId() == id && myService != null) {
            myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(MyRemindActivity.this));
        }
    }

}
