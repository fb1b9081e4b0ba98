/*
 * Lists the user's exchange cards page by page and lets them redeem a new one by typing a number
 * into a dialog. Requests go through MyCardPrensenter, which answers through CardInfo (a page of
 * cards), exchangeCardMsg (after a redemption) and loadFinish (end of any request). Scrolling
 * MyScrollView to its top refreshes from page 1, and reaching the bottom loads currPage + 1. A
 * post on the "updata_my_card_info" bus channel also triggers a refresh. The visibility of the
 * refresh icon and the progress bar doubles as a busy flag: while either is shown, new refresh and
 * load-more requests are ignored.
 */
package com.garleza.app.goute.MVP.UI.Activity.MeAcitivity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.MyCardContract;
import com.garleza.app.goute.MVP.Presenter.User.MyCardPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.MyCardAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.Dialog.EditTextViewDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.entity.MyCardInfo;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.List;

/**
 * 我的兑换券
 */
public class MyCardActivity extends BaseActivity<MyCardContract.MyCardView, MyCardPrensenter<PublicPageBodyParam, String>> implements View.OnClickListener
        , MyCardContract.MyCardView<MyCardInfo.PublicPageResponseMsg, String>, EditTextViewDialog.clickListenerInterface {
    private RecyclerView myCardRv;
    private ImageView commenTitleBack;
    private TextView commenTitleName;
    private TextView commenTitleFinish;
    private EditTextViewDialog dialog;
    /**
     * Cards gathered across pages. It stays null until the first non-empty page arrives and is
     * cleared before every page-1 reload, so a refresh does not append to stale items.
     */
    private List<MyCardInfo> dataes;
    private MyCardAdapter adapter;
    /**
     * Paging state copied from each CardInfo response; startLoadMore requests currPage + 1 only
     * while currPage < totalPage.
     */
    private int totalPage;
    private int currPage;
    private MyScrollView scrollView;
    /**
     * refre is visible during a refresh and progressBar during a load-more; startRefresh and
     * startLoadMore read both visibilities to detect a request in flight.
     */
    private ImageView refre;
    private ProgressBar progressBar;
    private AnimationDrawable animationDrawable;
    private TextView cardEmpty;
    private ImageView cardEmptyIma;

    @Override
    protected MyCardPrensenter creatPresenter() {
        return new MyCardPrensenter<PublicPageBodyParam, String>(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    protected void initView() {
        myCardRv = (RecyclerView) findViewById(R.id.my_card_rv);
        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);
        commenTitleName = (TextView) findViewById(R.id.commen_title_name);
        cardEmpty = (TextView) findViewById(R.id.card_empty);
        commenTitleFinish = (TextView) findViewById(R.id.commen_title_finish);
        scrollView = (MyScrollView) findViewById(R.id.card_scroll);
        refre = (ImageView) findViewById(R.id.card_refre);
        progressBar = (ProgressBar) findViewById(R.id.card_pb);
        cardEmptyIma = (ImageView) findViewById(R.id.card_empty_ima);
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast expects the drawable set just above to be an AnimationDrawable; every later use
        // of animationDrawable checks it for null first.
        animationDrawable = (AnimationDrawable) refre.getDrawable();
        DrawableUntil.glideEmptyGif(cardEmptyIma);
        myCardRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        commenTitleName.setText(getResources().getString(R.string.my_card_title));
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleBack.setOnClickListener(this);
        commenTitleFinish.setVisibility(View.VISIBLE);
        commenTitleFinish.setText(getResources().getString(R.string.card_exchange));
        Drawable drawableLeft;
        // The Resources.getDrawable overload with a Theme argument exists from API 21; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            drawableLeft = getResources().getDrawable(R.mipmap.card_exchange, null);
            commenTitleFinish.setBackground(getResources().getDrawable(R.drawable.black_50_bg, null));
        } else {
            drawableLeft = getResources().getDrawable(R.mipmap.card_exchange);
            commenTitleFinish.setBackground(getResources().getDrawable(R.drawable.black_50_bg));
        }
        // setWidth, setHeight and setPadding take raw pixels and setTextSize(float) takes scaled
        // pixels, so these numbers are not scaled for screen density.
        commenTitleFinish.setWidth(63);
        commenTitleFinish.setHeight(25);
        commenTitleFinish.setPadding(10, 5, 10, 5);
        commenTitleFinish.setTextColor(getResources().getColor(R.color.white));
        commenTitleFinish.setTextSize(12);
        commenTitleFinish.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
        commenTitleFinish.setCompoundDrawablePadding(4);
        commenTitleFinish.setOnClickListener(this);
        // Only the top and bottom edge callbacks are used: top maps to startRefresh and bottom to
        // startLoadMore, and both do nothing while a request is busy.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollChangedTop() {
                startRefresh();
            }

            @Override
            public void onScrollChangedBottom() {
                startLoadMore();
            }
        });

    }

    @Override
    protected void initData() {
        // Page 1 is requested without the refresh flag. Starting the refresh animation afterwards
        // marks the screen busy, so scroll triggers are ignored until loadFinish hides the icon.
        myCardRequest(1, false);
        // Passing this activity as the LifecycleOwner ties the subscription to the screen's
        // lifecycle; each post reloads the list from page 1.
        MyLiveDataBus.get().with("updata_my_card_info").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                startRefresh();
            }
        });
        if (animationDrawable != null) {
            refre.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
    }

    /**
     * 我的兑换卷请求
     *
     * @param page
     * @param isRefesh 是否刷新数据
     */
    private void myCardRequest(int page, boolean isRefesh) {
        PublicPageBodyParam param = new PublicPageBodyParam();
        param.setPage(String.valueOf(page));
        // Page is sent as a decimal string (page 3 becomes "3"), and isRefesh is passed to the
        // presenter unchanged.
        mPresent.getMyCard(param, isRefesh);
        // The exchange dialog is built once, on the first request. onClick shows, and onEnsure reads,
        // that same instance.
        if (dialog == null) {
            dialog = new EditTextViewDialog(this, 60, getResources().getString(R.string.please_enter_card_exchange_number)
                    , getResources().getString(R.string.ensue_card_exchange), value -> {
            });
            dialog.setClickListenerInterface(this);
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
        } else if (id == commenTitleFinish.getId()) {
            // The dialog exists here because the first myCardRequest call in initData creates it.
            dialog.show();
        }
    }

    @Override
    public void CardInfo(MyCardInfo.PublicPageResponseMsg data) {
        // The title shows the total count in brackets: a total of 7 gives the card title followed
        // by "(7)".
        totalPage = data.getTotalPage();
        currPage = data.getCurrPage();
        commenTitleName.setText(getResources().getString(R.string.my_card_title) + "(" + data.getTotalCount() + ")");
        // An empty page hides the list, shows the empty image and text, and returns before
        // touching dataes or the adapter. The paging fields and title above are still updated.
        if (data.getList().isEmpty()) {
            myCardRv.setVisibility(View.GONE);
            cardEmptyIma.setVisibility(View.VISIBLE);
            cardEmpty.setVisibility(View.VISIBLE);
            return;
        } else {
            myCardRv.setVisibility(View.VISIBLE);
            cardEmpty.setVisibility(View.GONE);
            cardEmptyIma.setVisibility(View.GONE);
        }
        // The first non-empty page adopts the response list itself as dataes, and later pages are
        // appended to it.
        if (dataes == null) {
            dataes = data.getList();
        } else {
            dataes.addAll(data.getList());
        }
        // The adapter is built from the first page's list. After that it receives only each newly
        // arrived page's list through refreshData, not the accumulated dataes.
        if (adapter == null) {
            adapter = new MyCardAdapter(data.getList(), this);
            myCardRv.setAdapter(adapter);
        } else {
            adapter.refreshData(data.getList());
        }
    }

    @Override
    public void exchangeCardMsg(String msg) {
        // The message text is not displayed. The list is cleared and page 1 is requested with the
        // refresh flag so the result of the exchange shows up.
        if (!ListUntil.IsEmpty(dataes)) {
            dataes.clear();
        }
        myCardRequest(1, true);
    }

    @Override
    public void loadFinish() {
        // Ends both busy states at once. Because startRefresh and startLoadMore check these
        // visibilities, this call is what allows the next request. It also dismisses the loading
        // dialog opened in onEnsure.
        if (refre.getVisibility() == View.VISIBLE) {
            refre.setVisibility(View.GONE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        dimissLoading();
    }

    public void startRefresh() {
        // Skipped while either indicator is visible, so a refresh can't overlap another refresh or
        // a load-more.
        if (progressBar.getVisibility() != View.VISIBLE && refre.getVisibility() != View.VISIBLE) {
            refre.setVisibility(View.VISIBLE);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            if (!ListUntil.IsEmpty(dataes)) {
                dataes.clear();
            }
            myCardRequest(1, true);
        }

    }

    public void startLoadMore() {
        // For example, with currPage 2 and totalPage 3 this requests page 3; at currPage 3 it does
        // nothing.
        if (currPage < totalPage && progressBar.getVisibility() != View.VISIBLE && refre.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            myCardRequest(currPage + 1, false);
        }
    }

    @Override
    public void onEnsure() {
        String inputString = dialog.getEtString();
        // Empty input is ignored and the dialog is left as it is. Otherwise the loading dialog
        // stays up until loadFinish dismisses it.
        if (TextUtils.isEmpty(inputString)) {
            return;
        }
        showLoadingDialog();
        mPresent.exchangeCard(inputString);
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onDestroy() {
        // Drops references to the adapter, dialog and list, then releases the animation. stop() is
        // guarded because animationDrawable may be null.
        super.onDestroy();
        adapter = null;
        dialog = null;
        dataes = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        animationDrawable = null;
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFail(String errorMsg) {
    }
}
