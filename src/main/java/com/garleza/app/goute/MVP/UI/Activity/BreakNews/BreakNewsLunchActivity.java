/*
 * Collects a product-launch entry from a form and submits it through RechargeController. Edits to
 * the name or direct-link field run MTextWatch, which marks the Sub button selected only when both
 * fields are non-empty and the link passes a URL check. onClick ignores taps on Sub unless it is
 * selected, then calls SubBreakNewsLunch, which validates the optional image, date and price,
 * builds an AddBreakNewsLunchParam and closes the screen on success. Image-picker results arrive
 * through onActivityResult and are handed to ProduceImaRv, so a chosen image is there when the
 * form is submitted.
 */
package com.garleza.app.goute.MVP.UI.Activity.BreakNews;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.ChooseImage.ChooseImageView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Model.QaAddImageDataMoudle;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchParam;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.util.List;

public class BreakNewsLunchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView commenTitleBack,SubQuestion;
    private TextView commenTitleName,Sub,moreInfo;
    private EditText ProduceName,ProducePrice,ProduceTime,ProduceNumber,ProduceDesc,ProduceDirectLink;
    private ChooseImageView ProduceImaRv;
    private RelativeLayout SubRl;
    private LinearLayout bottomLL;
    /**
     * One watcher instance is added to both the name field and the link field, so an edit to
     * either one re-checks both.
     */
    private MTextWatch mTextWatch;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_break_news_lunch;
    }

    @Override
    protected void initView() {
        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);
        commenTitleName = (TextView) findViewById(R.id.commen_title_name);
        ProduceName = (EditText) findViewById(R.id.break_news_lunch_produce_name);
        ProduceNumber = (EditText) findViewById(R.id.break_news_lunch_produce_number);
        ProducePrice = (EditText) findViewById(R.id.break_news_lunch_produce_price);
        ProduceTime = (EditText) findViewById(R.id.break_news_lunch_produce_time);
        ProduceDesc = (EditText) findViewById(R.id.break_news_lunch_produce_desc);
        ProduceImaRv = (ChooseImageView) findViewById(R.id.break_news_lunch_produce_ima_rv);
        ProduceDirectLink = (EditText) findViewById(R.id.break_news_lunch_produce_direct_link);
        SubRl = (RelativeLayout) findViewById(R.id.break_news_lunch_sub_rl);
        SubQuestion = (ImageView) findViewById(R.id.break_news_lunch_sub_question);
        Sub = (TextView) findViewById(R.id.break_news_lunch_sub);
        moreInfo = (TextView) findViewById(R.id.break_news_lunch_more_info);
        bottomLL = (LinearLayout) findViewById(R.id.break_news_lunch_bottom_rl);

        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleName.setText("爆发售");

        commenTitleBack.setOnClickListener(this);
        Sub.setOnClickListener(this);
        SubQuestion.setOnClickListener(this);
        moreInfo.setOnClickListener(this);
        mTextWatch = new MTextWatch();
        ProduceName.addTextChangedListener(mTextWatch);
        ProduceDirectLink.addTextChangedListener(mTextWatch);
        // The picker is capped at one image, which matches SubBreakNewsLunch reading only the
        // first entry of the image list.
        ProduceImaRv.setImageMaxCunt(1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @SingClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==commenTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }else if (id==SubQuestion.getId()){
            // the question icon has no action
        }else if (id==Sub.getId()){
            // Sub's selected state is the enabled flag kept by MTextWatch, so a tap while it is
            // unselected does nothing.
            if (!Sub.isSelected())
                return;
            SubBreakNewsLunch();
        }else if (id==moreInfo.getId()){
            // moreInfo's selected state records whether the extra fields in bottomLL are showing,
            // and each tap flips the visibility, the label and the state together.
            if (moreInfo.isSelected()){
                bottomLL.setVisibility(View.GONE);
                moreInfo.setText("完善信息");
                moreInfo.setSelected(false);
            }else{
                bottomLL.setVisibility(View.VISIBLE);
                moreInfo.setText("收起");
                moreInfo.setSelected(true);
            }
        }
    }

    class MTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both fields are re-read instead of using charSequence, because the watcher is shared
            // and charSequence only holds the field being edited.
            int length = ProduceName.getText().length();
            int length1 = ProduceDirectLink.getText().length();
            if (length>0&&length1>0){
                String s = ProduceDirectLink.getText().toString();
                if (Patterns.WEB_URL.matcher(s).matches()||URLUtil.isValidUrl(s)){
                    Sub.setSelected(true);
                }else {
                    Sub.setSelected(false);
                }
            }else {
                Sub.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void SubBreakNewsLunch(){
        // The loading dialog is shown first, so every early return below calls dimissLoading
        // before leaving.
        showLoadingDialog();
        String name = ProduceName.getText().toString();
        String link = ProduceDirectLink.getText().toString();
        String produceNumber = ProduceNumber.getText().toString();
        String produceTime = ProduceTime.getText().toString();
        String produceDesc = ProduceDesc.getText().toString();
        String producePrice = ProducePrice.getText().toString();

        List<QaAddImageDataMoudle> imageDataMoudles = ProduceImaRv.getImageDataMoudles();
        String url = null;
        // The image is optional: with an empty list, url stays null and is sent as null. With an
        // image, checkIsOver must return true. When it returns false, the submission stops with no
        // toast.
        if (!ListUntil.IsEmpty(imageDataMoudles)){
            boolean checkIsOver = ProduceImaRv.checkIsOver();
            if (!checkIsOver){
                dimissLoading();
                return;
            }
            QaAddImageDataMoudle qaAddImageDataMoudle = imageDataMoudles.get(0);
            url = qaAddImageDataMoudle.getUrl();
        }

        // An empty date is allowed and sent as an empty string. A non-empty one must pass
        // TimeFormatUntil.checkTime, or the submission stops with a toast.
        boolean timeEmpty = TextUntil.isEmpty(produceTime);
        if (!timeEmpty){
            boolean checkTime = TimeFormatUntil.checkTime(produceTime);
            if (!checkTime) {
                dimissLoading();
                ToastUntil.getINSTANCE().ShowToastShort("请输入正确的发售日期格式");
                return;
            }
        }
        // An empty price is sent as 0. "12.5" parses to 12.5 and "1e3" to 1000.0, while "12,5"
        // throws NumberFormatException and stops the submission with a toast.
        double price = 0;
        boolean priceEmpty = TextUntil.isEmpty(producePrice);
        if (!priceEmpty) {
            try {
                price = Double.parseDouble(producePrice);
            } catch (NumberFormatException e) {
                dimissLoading();
                ToastUntil.getINSTANCE().ShowToastShort("请输入正确的价格");
                return;
            }
        }

        // The optional fields are copied as typed, so empty description, number or date fields are
        // sent as empty strings.
        AddBreakNewsLunchParam breakNewsLunchParam = new AddBreakNewsLunchParam();
        breakNewsLunchParam.setActionUrl(link);
        breakNewsLunchParam.setImageUrl(url);
        breakNewsLunchParam.setLaunchDetail(produceDesc);
        breakNewsLunchParam.setLaunchProductId(produceNumber);
        breakNewsLunchParam.setPrice(price);
        breakNewsLunchParam.setProductName(name);
        breakNewsLunchParam.setStartTime(produceTime);
        // Both channel ids are fixed constants, the same for every submission from this screen.
        breakNewsLunchParam.setMainChannel(200);
        breakNewsLunchParam.setSubChannel(174);

        // On success a toast is shown and the screen closes. On failure only a toast is shown and
        // the form stays filled, so the user can tap Sub again.
        RechargeController.getInstance().addBreakNewsLunch(this, breakNewsLunchParam, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.submit_success));
                ActivityUntils.getINSTANCE().finishActivity();
                dimissLoading();
            }
            @Override
            public void onError(String err) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.submit_faile));
                dimissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to ProduceImaRv without filtering by request code; this
        // is how an image chosen in another screen reaches the picker.
        ProduceImaRv.onChooseImageResult(requestCode, resultCode, data);
    }
}
