/*
 * Shows an about screen with a title bar (back and share icons), the app name with its version
 * name, and two rows that open help and agreement pages in MyWebViewActivity. initView looks up
 * the views, fills in the text and registers this activity as the click listener for all four
 * clickable views. onClick then dispatches by comparing the clicked view's id against each stored
 * view. No presenter is created and initData does nothing, so every action on this screen comes
 * from a tap.
 */
package com.garleza.app.goute.MVP.UI.Activity.MeAcitivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AppUntil;
import com.garleza.app.goute.Untils.BitmapUntil;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView aboutUsVersionCode;
    private ImageView commenTitleBack;
    private RelativeLayout aboutUsHelpRl;
    private RelativeLayout aboutUsProtocolRl;
    private TextView commenTitleName;
    private ImageView share;

    /**
     * No presenter is supplied; every action on this screen is handled locally in onClick.
     */
    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        commenTitleBack = findViewById(R.id.commen_title_back);
        commenTitleName = findViewById(R.id.commen_title_name);
        share = findViewById(R.id.commen_title_right_ima);
        aboutUsVersionCode = findViewById(R.id.about_us_version_code);
        aboutUsHelpRl = findViewById(R.id.about_us_help_rl);
        aboutUsProtocolRl = findViewById(R.id.about_us_protocol_rl);
        commenTitleName.setText(getResources().getString(R.string.about_us));
        commenTitleName.setVisibility(View.VISIBLE);
        share.setImageResource(R.mipmap.black_share);
        share.setVisibility(View.VISIBLE);
        // The label is the app name, one space, then the version name from AppUntil, so a version
        // name of 2.1 gives the app name followed by " 2.1".
        aboutUsVersionCode.setText(getResources().getString(R.string.app_name)+ " " + AppUntil.getINSTANCE().getVersionName(AboutUsActivity.this));
        commenTitleBack.setOnClickListener(this);
        aboutUsHelpRl.setOnClickListener(this);
        aboutUsProtocolRl.setOnClickListener(this);
        // The method reference sends share taps into the same onClick as the other views, where
        // the id comparison picks the share branch.
        share.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
    }

    /**
     * get current version name
     *
     * @return versionName
     */
    private String getVersion() {
        // Looks up this app's own package with flags 0 and reads versionName. If
        // NameNotFoundException is thrown, the trace is printed and the initial empty string is
        // returned.
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id against fields filled in initView, so clicks can only be handled
        // after initView has run.
        int id = v.getId();
        if (id == aboutUsHelpRl.getId()) {
            MyWebViewActivity.startWebAct(this, "http://share.example/app/qa.html");
        } else if (id == aboutUsProtocolRl.getId()) {
            MyWebViewActivity.startWebAct(this, "http://share.example/app/agreement.html");
        }else if (id==commenTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (id==share.getId()&&myService!=null){
            myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(AboutUsActivity.this));
        }
    }

}
