/*
 * Collects a title, description, resource link and up to nine images, then submits them as a
 * break-news tip through RechargeController. Typing in the title field updates the character
 * counter, grows the title container to fit and marks the submit button as selected; onClick
 * submits only while that selected state is set. Picked images reach ChooseImageView through
 * onActivityResult. Submission waits for every chosen image to finish uploading, then sends their
 * URLs with the text fields and closes the screen on success.
 */
package com.garleza.app.goute.MVP.UI.Activity.BreakNews;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.ChooseImage.ChooseImageView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Model.QaAddImageDataMoudle;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchSelleterParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

public class BreakNewsSelleterActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

    private ImageView commenTitleBack;

    private TextView commenTitleName;

    private TextView Sub;

    private EditText ContentTitle;

    private TextView ContentTitleCount;

    private EditText ContentDesc;

    private ChooseImageView ContentChooseIma;

    private EditText contentResource;

    private RelativeLayout contentTitleRl;

    /**
     * Cached from contentTitleRl in initView and reused on every title change, so resizing edits
     * the same params object rather than fetching it again.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * No presenter is used; the submit request goes straight to RechargeController.
     */
    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_break_news_selleter;
    }

    @Override
    protected void initView() {

        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);

        commenTitleName = (TextView) findViewById(R.id.commen_title_name);

        ContentTitle = (EditText) findViewById(R.id.break_news_selletter_content_title);

        ContentTitleCount = (TextView) findViewById(R.id.break_news_selletter_content_title_count);

        ContentDesc = (EditText) findViewById(R.id.break_news_selletter_content_desc);

        ContentChooseIma = (ChooseImageView) findViewById(R.id.break_news_selletter_content_chooseIma);

        Sub = (TextView) findViewById(R.id.break_news_selletter_sub);

        contentTitleRl = (RelativeLayout)findViewById(R.id.break_news_selletter_content_title_rl);

        contentResource = (EditText) findViewById(R.id.break_news_selletter_content_resource);

        //设置标题
        commenTitleName.setText(getResources().getString(R.string.submit_selleter));

        commenTitleName.setVisibility(View.VISIBLE);

        layoutParams = contentTitleRl.getLayoutParams();

        // Starts the counter at 0 because no text-change callback fires until the user types.
        ContentTitleCount.setText(String.format(getResources().getString(R.string.break_news_selleter_title_count),0));

        ContentTitle.addTextChangedListener(this);

       commenTitleBack.setOnClickListener(this);

        // Caps the image picker at nine images.
        ContentChooseIma.setImageMaxCunt(9);

        Sub.setOnClickListener(this);
    }


    @Override
    protected void initData() {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //设置已输入次数
         ContentTitleCount.setText(String.format(getResources().getString(R.string.break_news_selleter_title_count),s.length()));
         //动态调整布局
        ContentTitle.post(()->{layoutParams.height=ContentTitle.getHeight()+100;contentTitleRl.setLayoutParams(layoutParams);});

        // The selected state acts as the submit enable flag: set when the title has at least one
        // character, cleared when it is emptied. Description and resource text do not affect it.
        Sub.setSelected(s.length() > 0);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so ChooseImageView can add the images the user chose.
        ContentChooseIma.onChooseImageResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(Sub.getId()==id){
            //设置提交事件
                if(Sub.isSelected()){
                    SubSelleter();

                }

        }else if(id==commenTitleBack.getId()) ActivityUntils.getINSTANCE().finishActivity();
    }


    private void SubSelleter() {

        // Every exit path (early return, success or error) must dismiss this dialog.
        showLoadingDialog();

        //需要参数，图片，描述，标题，爆料资源地址
        String title=ContentTitle.getText().toString();

        String desc=ContentDesc.getText().toString();

        String resource=contentResource.getText().toString();

        // Stays null when no images are selected, so the request is sent with a null image list
        // instead of an empty one.
        List<String> urls=null;

        List<QaAddImageDataMoudle> infos=ContentChooseIma.getImageDataMoudles();

        //当前选择列表不为空，去验证图片是否上传完成
        if(!ListUntil.IsEmpty(infos)){
            // Aborts the submit if any selected image has not finished uploading; the user can tap
            // submit again later.
            if(!ContentChooseIma.checkIsOver())
            {
                dimissLoading();
                return;
            }
            //获取图片链接列表
            for(QaAddImageDataMoudle inf:infos){
                // Creates the list lazily on the first image; after that the list is non-empty and
                // is reused.
                if(ListUntil.IsEmpty(urls)) urls=new ArrayList<>();
                 urls.add(inf.getUrl());
            }
        }

        AddBreakNewsLunchSelleterParam param=new AddBreakNewsLunchSelleterParam();

        param.setTitle(title);

        param.setDescription(desc);

        param.setUrl(resource);

        param.setImageList(urls);

        RechargeController.getInstance().addBreakNewsSelleter(this, param, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                dimissLoading();
                // On success the user sees a toast and the screen closes.
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.submit_success));
                ActivityUntils.getINSTANCE().finishActivity();

            }

            @Override
            public void onError(String message) {
                dimissLoading();
                // On failure the screen stays open with all input kept, so the user can retry.
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.submit_faile));
            }
        });

    }


}
