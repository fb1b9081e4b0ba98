/*
 * Shows the signed-in user's profile page: name, avatar, VIP and verification state, a banner
 * slider, a server-driven menu list, shortcut entries, and a message-center icon that lights up
 * for unread items. initData asks the MePrensenter for user info and subscribes to MyLiveDataBus
 * events. The presenter answers through UserInfo, loadFail and loadFinish, which fill the views or
 * swap in the empty layout and stop the refresh spinner. Scrolling to the top calls onRefresh,
 * which reloads only while no load indicator is showing. Menu taps are routed by the scheme and
 * authority of each menu url, to built-in actions, to other screens through an ACTION_VIEW intent,
 * or to the WX app.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseFragment;
import com.garleza.app.goute.MVP.Contract.User.MeContract;
import com.garleza.app.goute.MVP.Presenter.User.MePrensenter;
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.MyBreakNewsCenterActivity;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.MyOrderActivity;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.NowChannelManagerActivity;
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.UserInfoEditActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.MVP.UI.Activity.User.MyQaActivity;
import com.garleza.app.goute.MVP.UI.Activity.User.UserMsgCenterMainActivity;
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.NewUserActionMenuAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DeleteFileUntil;
import com.garleza.app.goute.Untils.Dialog.OperableDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own presenter view, its own click listener for the header and shortcut
 * views, and the item-click callback for the menu adapter, so all three paths land in this one
 * object.
 */
public class NewUserFragment extends BaseFragment<MeContract.MeView<UserInfo>, MePrensenter> implements MeContract.MeView<UserInfo>, View.OnClickListener, NewUserActionMenuAdapter.itemClikc {
    /**
     * Shared instance handed out by getINSTANCE; onDestroy resets it so that a later call builds a
     * fresh fragment.
     */
    private static NewUserFragment INSTANCE = null;
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, until
     * onDestroy of that object clears it.
     */
    public static NewUserFragment getINSTANCE() {
        if (INSTANCE == null){
            INSTANCE = new NewUserFragment();
        }

        return INSTANCE;
    }
    private ImageView logOut;
    private ImageView UserEdit;
    private TextView UserName;
    private TextView IntegralNumb;
    private ImageView VipCenterIma;
    private TextView VipCenter;
    private ImageView VipCenterBack;
    private TextView VipCenterTime;
    private RecyclerView ActivitionRl;
    private ImageView UserIma;
    private SliderLayout BannerSl;
    private LinearLayout vipLL;
    private ImageView imaISCertification;
    private LinearLayout integraLL;
    private ImageView refre;
    private MyScrollView scrollView;
    /**
     * Last non-null profile delivered to UserInfo; read by the avatar click and ShareToWx, and
     * cleared in onDestroy.
     */
    private UserInfo currInfo;
    private RelativeLayout mainRl;
    private ProgressBar progressBar;
    private RelativeLayout emptyRl;
    private ImageView empty;
    private TextView emptyTv;
    private ImageView messageCenter;
    private TextView myBreakNews;
    private TextView myQa;
    private TextView mySub;
    private TextView myOrder;
    private ImageView userNameVip;
    private NewUserActionMenuAdapter actionMenuAdapter;
    /**
     * Unread flags for comments, notices and likes, each written by its own bus observer in
     * initData; the message icon stays selected while at least one of them is true.
     */
    private boolean isCommentNoRed;
    private boolean isNoticeNoRed;
    private boolean isLikeNoRed;
    private volatile Boolean first = true;
    @Override
    public void fetchData() {
        // Only logs; the actual loading starts in initData.
        logUntil.e("加载数据");
    }

    @Override
    protected void initView(View view) {
        UserName = view.findViewById(R.id.me_new_user_name);
        UserEdit=view.findViewById(R.id.me_new_user_edit);
        IntegralNumb = view.findViewById(R.id.me_new_integral_numb);
        VipCenterIma = view.findViewById(R.id.me_new_vip_center_ima);
        VipCenter = view.findViewById(R.id.me_new_vip_center);
        VipCenterBack = view.findViewById(R.id.me_new_vip_center_back);
        VipCenterTime = view.findViewById(R.id.me_new_vip_center_time);
        ActivitionRl = view.findViewById(R.id.me_new_activition_rl);
        UserIma = view.findViewById(R.id.me_new_user_ima);
        BannerSl = view.findViewById(R.id.me_new_banner_sl);
        imaISCertification = view.findViewById(R.id.me_new_user_ima_is_vip);
        userNameVip = view.findViewById(R.id.me_new_user_name_vip);
        logOut = view.findViewById(R.id.me_new_user_log_out);
        vipLL = view.findViewById(R.id.me_new_vip_ll);
        integraLL = view.findViewById(R.id.me_new_integral_ll);
        refre = view.findViewById(R.id.me_new_user_refre);
        scrollView = view.findViewById(R.id.me_new_user_scroll);
        progressBar = view.findViewById(R.id.me_new_activition_pb);
        mainRl = view.findViewById(R.id.me_new_main_rl);
        empty = view.findViewById(R.id.me_new_empty);
        emptyTv = view.findViewById(R.id.me_new_empty_tv);
        emptyRl = view.findViewById(R.id.me_new_empty_rl);
        messageCenter = view.findViewById(R.id.me_new_user_message);
        myBreakNews = view.findViewById(R.id.me_new_menu_break_news);
        myQa = view.findViewById(R.id.me_new_menu_qa);
        mySub = view.findViewById(R.id.me_new_menu_my_sub);
        myOrder = view.findViewById(R.id.me_new_menu_my_order);
        // Loads the empty-state image up front so the empty layout is ready whenever UserInfo or
        // loadFail shows it.
        DrawableUntil.glideEmptyGif(empty);
        logOut.setOnClickListener(this);
        UserEdit.setOnClickListener(this);
        vipLL.setOnClickListener(this);
        messageCenter.setOnClickListener(this);
        integraLL.setOnClickListener(this);
        UserIma.setOnClickListener(this);
        myBreakNews.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        mySub.setOnClickListener(this);
        myQa.setOnClickListener(this);
        // The cast below requires this drawable resource to be an animation list; refre then
        // serves as the spinner that initData and onRefresh start and loadFinish stops.
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        animationDrawable = (AnimationDrawable) refre.getDrawable();


        //左上到下加载banner的滑动模式
        BannerSl.setPresetTransformer(SliderLayout.Transformer.Default);
        //设置滑动动画持续的时间
        BannerSl.setDuration(1000);
        BannerSl.addOnPageChangeListener(null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ActivitionRl.setLayoutManager(linearLayoutManager);
        // Reaching the top of the scroll view acts as pull-to-refresh; onRefresh itself ignores
        // repeat calls while a load is still running.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {
                onRefresh();

            }

            @Override
            public void onScrollChangedBottom() {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
        messageCenter.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The first load passes false, while bus-driven reloads and onRefresh pass true. The
        // spinner shown and started here stays up until loadFinish hides it.
        if (mPresenter != null) {
            mPresenter.getUserInfo(false);
            if (refre.getVisibility() == View.GONE) {
                refre.setVisibility(View.VISIBLE);
            }
            if (animationDrawable != null) {
                animationDrawable.start();
            }

        }

        // The adapter starts with no data; initFeaturesRv fills it once user info arrives, and
        // item taps come back to onClickListener.
        actionMenuAdapter = new NewUserActionMenuAdapter(null, getActivity());
        ActivitionRl.setAdapter(actionMenuAdapter);
        actionMenuAdapter.setClikc(this);
        // Any post on this key reloads the profile, whatever its payload; the observer is tied to
        // this fragment's lifecycle.
        MyLiveDataBus.get().with("updata_user_info").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (mPresenter != null) {
                    mPresenter.getUserInfo(true);
                    logUntil.e("加载2");
                }
            }
        });

        DataManager.getINSTAMCE().getUserInfo();

        // Sticky observation delivers the last posted value right away, so the dot reflects unread
        // state posted before this screen existed. Example: comment unread true with like and
        // notice false selects the icon; a later comment event with false leaves all three flags
        // false and clears it.
        MyLiveDataBus.get().with("_unread_comment", UserRelatedCommentMsg.class).observeSticky(this, new Observer<UserRelatedCommentMsg>() {
            @Override
            public void onChanged(UserRelatedCommentMsg userRelatedCommentMsg) {
                isCommentNoRed = userRelatedCommentMsg .isUnRead();
                if(userRelatedCommentMsg.isUnRead() && !messageCenter.isSelected()) {
                    messageCenter.setSelected(true);
                }
                if(!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed){
                    messageCenter.setSelected(false);
                }
            }
        });

        // Same rule for likes: this flag alone can select the icon, but clearing it needs all
        // three flags false.
        MyLiveDataBus.get().with("_unread_like", UserRelatedCommentLikeMsg.class).observeSticky(this, new Observer<UserRelatedCommentLikeMsg>() {
            @Override
            public void onChanged(UserRelatedCommentLikeMsg userRelatedCommentLikeMsg) {
                isLikeNoRed = userRelatedCommentLikeMsg.isUnread();
                if(userRelatedCommentLikeMsg.isUnread()&& !messageCenter.isSelected()) {
                    messageCenter.setSelected(true);
                }


                if(!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed){
                    messageCenter.setSelected(false);
                }
            }
        });

        // Notice counterpart of the two observers above; since the three flags share one icon, the
        // order in which the events arrive does not change the final selected state.
        MyLiveDataBus.get().with("_unread_notice", UserNoticeMsg.class).observeSticky(this, new Observer<UserNoticeMsg>() {
            @Override
            public void onChanged(UserNoticeMsg userNoticeMsg) {
                logUntil.e("notice"+userNoticeMsg);
                isNoticeNoRed = userNoticeMsg.isUnread();
                if(userNoticeMsg.isUnread() && !messageCenter.isSelected()) {
                    messageCenter.setSelected(true);
                }
                if(!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed){
                    messageCenter.setSelected(false);
                }
            }
        });

    }

    @Override
    protected MePrensenter creatPresenter() {
        // The presenter is built with the host activity, so it has to be created while the
        // fragment is attached.
        return new MePrensenter(getActivity());
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void UserInfo(UserInfo userInfo) {
        // A non-null profile fills the header, VIP block, banner and menu list and is cached. A
        // null profile only switches to the empty layout and leaves the other views as they were.
        if (userInfo != null) {
            mainRl.setVisibility(View.VISIBLE);
            emptyRl.setVisibility(View.GONE);
            currInfo = userInfo;
            UserName.setText(userInfo.getUser().getUsername());
            // Selected state on the name and on the four VIP views carries the VIP styling, so one
            // boolean drives how they all look.
            UserName.setSelected(userInfo.isIsVip());
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), UserIma);
            VipCenter.setSelected(userInfo.isIsVip());
            VipCenterIma.setSelected(userInfo.isIsVip());
            VipCenterBack.setSelected(userInfo.isIsVip());
            VipCenterTime.setSelected(userInfo.isIsVip());
            if (userInfo.isIsVerified()){
                imaISCertification.setVisibility(View.VISIBLE);
                imaISCertification.setSelected(true);
            }else{
                imaISCertification.setVisibility(View.GONE);
            }
            imaISCertification.setVisibility(userInfo.isIsVerified()?View.VISIBLE:View.GONE);
            // VIP users see their expiration time and the enter-center label. Other users see the
            // top-up and privilege texts, and the VIP badge next to the name is hidden.
            if (userInfo.isIsVip()) {
                VipCenterTime.setText(userInfo.getExpirationTime());
                VipCenter.setText(getResources().getString(R.string.vip_enter));
                userNameVip.setVisibility(View.VISIBLE);

            } else {
                userNameVip.setVisibility(View.GONE);
                VipCenter.setText(getResources().getString(R.string.vip_top_up));
                VipCenterTime.setText(getResources().getString(R.string.vip_authentication_privilege));

            }
            // Without share data the invite-friends menu entry is dropped
            for (int i = 0; userInfo.getUserMenus() != null && i < userInfo.getUserMenus().size(); i++) {
                // The filter runs only when getShareData is null, and it edits the profile's own
                // menu list, so the dropped entry is also missing from the adapter and from the
                // JSON saved below.
                if (userInfo.getShareData() == null) {
                    if(userInfo.getUserMenus().get(i).getName().contains("邀请好友")){
                        userInfo.getUserMenus().remove(i);
                    }
                }
            }
            // Banner and menu are rebuilt on every delivery, after the menu filtering above has
            // run.
            initBanner(userInfo);
            initFeaturesRv(userInfo.getUserMenus());
            // The whole profile is stored as JSON through DataManager, and its user id is copied
            // into the static BaseConfig.USER_ID.
            DataManager.getINSTAMCE().setUsersInfo(new Gson().toJson(userInfo));
            BaseConfig.USER_ID = userInfo.getUser().getId();
        } else {
            mainRl.setVisibility(View.GONE);
            emptyRl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化底部菜单项
     */
    private void initFeaturesRv(List<UserInfo.UserMenusBean> userMenus) {
        // If ListUntil.IsEmpty reports the list empty, the menu is hidden; otherwise the adapter's
        // data is replaced with this list.
        if (ListUntil.IsEmpty(userMenus)) {
            ActivitionRl.setVisibility(View.GONE);
        } else {
            ActivitionRl.setVisibility(View.VISIBLE);
            actionMenuAdapter.refreshData(userMenus);
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner(UserInfo userInfo) {
        // removeAllSliders runs before adding, so repeated refreshes replace the slides instead of
        // appending to them. A single banner stops auto-cycling because there is nothing to rotate
        // to; two or more start it.
        List<UserInfo.UserBannerBean> banners = userInfo.getUserBanner();
        if (ListUntil.IsEmpty(banners)) {
            BannerSl.setVisibility(View.GONE);
        } else {
            BannerSl.setVisibility(View.VISIBLE);
            BannerSl.removeAllSliders();
            if (banners.size() == 1) {
                BannerSl.stopAutoCycle();
                final UserInfo.UserBannerBean imaurlModels = banners.get(0);
                TextSliderView defaultSliderView = new TextSliderView(getActivity());
                defaultSliderView
                        .description(imaurlModels.getDescription())//图片的描述
                        .image(imaurlModels.getImageUrl())
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // The listener captures this banner's final bean, so a tap opens
                                // its relateUrl in the in-app web view.
                                MyWebViewActivity.startWebAct(getActivity(), imaurlModels.getRelateUrl());

                            }
                        });
                BannerSl.addSlider(defaultSliderView);
            } else {
                BannerSl.startAutoCycle();
                for (int i = 0; i < banners.size(); i++) {
                    final UserInfo.UserBannerBean imaurlModels = banners.get(i);
                    TextSliderView defaultSliderView = new TextSliderView(getActivity());
                    defaultSliderView
                            .description(imaurlModels.getDescription())//图片的描述
                            .image(imaurlModels.getImageUrl())
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // Captured once per loop pass: with three banners, tapping the
                                    // second one opens the relateUrl of banners.get(1).
                                    MyWebViewActivity.startWebAct(getActivity(), imaurlModels.getRelateUrl());

                                }
                            });
                    BannerSl.addSlider(defaultSliderView);
                }
            }

        }

    }

    @Override
    public void loadFail(String throwable) {
        // Messages made only of ASCII letters are ignored and leave the screen as it is; anything
        // else replaces the content with the empty layout showing the message. Example: "timeout"
        // matches and is dropped, while "Error 500" has a space and digits and is shown. The
        // message must be non-null, because Pattern.matcher throws on null.
        String emptyResult = "^[A-Za-z]+$";
        Pattern pattern = Pattern.compile(emptyResult);
        Matcher matcher = pattern.matcher(throwable);
        if (!matcher.matches()) {
            mainRl.setVisibility(View.GONE);
            emptyRl.setVisibility(View.VISIBLE);
            emptyTv.setText(throwable);
        }

    }

    @Override
    public void loadFinish() {
        // Ends every load by hiding the refre spinner and the progress bar and stopping the
        // animation. Hiding refre is what re-arms onRefresh, whose guard waits until both
        // indicators are gone.
        dimissLoading();
        if (refre.getVisibility() == View.VISIBLE) {
            refre.setVisibility(View.GONE);
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }


    }

    /**
     * All header and shortcut taps arrive here and are told apart by view id.
     */
    @SingClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == logOut.getId()){
            // The logout dialog is built once and reused on later taps. Both of its buttons
            // dismiss it, and confirming first asks the host activity to log in again.
            if (operableDialog == null) {
                operableDialog = new OperableDialog(getContext(), 60, getResources().getString(R.string.dialog_title_log_out), null, getResources().getString(R.string.dialog_ensure), s -> {
                    if (operableDialog != null && operableDialog.isShowing()) {
                        operableDialog.dismiss();
                    }
                });
                operableDialog.setClickListenerInterface(new OperableDialog.clickListenerInterface() {
                    @Override
                    public void onEnsure() {
                        // The host must be a PageActivity, because the activity is cast to that
                        // type to call loginAgain.
                        if (getActivity() != null) {
                            ((PageActivity) getActivity()).loginAgain();
                        }

                        if (operableDialog != null && operableDialog.isShowing()) {
                            operableDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (operableDialog != null && operableDialog.isShowing()) {
                            operableDialog.dismiss();
                        }
                    }
                });
            }

            operableDialog.show();
        }else if (id == UserEdit.getId()){
            UserInfoEditActivity.startAct(getActivity());
        }else if (id == integraLL.getId()){
            // The integral entry has no action
        }else if (id == vipLL.getId()){
            // The VIP block opens the VIP center page in the in-app web view.
            MyWebViewActivity.startWebAct(getContext(), "http://share.garleza.example/#/vipCenter");
        }else if (id == messageCenter.getId()){
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), UserMsgCenterMainActivity.class);
        }else if (id == UserIma.getId()){
            // The avatar opens the user's dynamics page only after a profile has loaded, passing
            // the id in the "userId" extra; otherwise a toast is shown.
            if (currInfo == null || currInfo.getUser() == null) {
                ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败，请稍后重试");
            }else {
                Intent mIntent = new Intent(getActivity(), UserDynamicsActivity.class);
                mIntent.putExtra("userId", currInfo.getUser().getId());
                ActivityUntils.getINSTANCE().JumpActivity(getActivity(),mIntent);
            }
        }else if (id == myBreakNews.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), MyBreakNewsCenterActivity.class);
        }else if (id == myQa.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), MyQaActivity.class);
        }else if (id == myOrder.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), MyOrderActivity.class);
        }else if (id == mySub.getId()) {
            ActivityUntils.getINSTANCE().JumpActivity(getActivity(), NowChannelManagerActivity.class);
        }
    }

    @Override
    public void onClickListener(View view, int postion, UserInfo.UserMenusBean model) {
        Uri uri = Uri.parse(model.getUrl());

        logUntil.e("schenme:" + uri.getScheme() + ";autho:" + uri.getAuthority() + ";path:" + uri.getPath());
        if (uri.getScheme().equals("garleza")) {
            if (uri.getAuthority().startsWith("action")) {
                // Matching is a substring test on the whole url, so the action name can appear
                // anywhere in it.
                if (model.getUrl().contains("inviteFriends")) {
                    ShareToWx();
                } else if (model.getUrl().contains("clearImageCache")) {
                    // The loading dialog stays up until DeleteFolder reports onComplete. Glide
                    // requires clearDiskCache to run off the main thread and clearMemory to run on
                    // it, which is why only the first one goes to a worker thread.
                    showLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getContext()).clearDiskCache();
                        }
                    }).start();
                    Glide.get(getContext()).clearMemory();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1){
                        WebStorage.getInstance().deleteAllData();
                    }
                    // onResult picks the success or failure toast from the deletion result, and
                    // onComplete then dismisses the loading dialog.
                    DeleteFileUntil.DeleteFolder("/data/data/com.garleza.app/cache/image_manager_disk_cache", new DeleteFileUntil.OnDeleteFileListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.clear_up_success));
                            } else {
                                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.clear_up_Faile));
                            }
                        }

                        @Override
                        public void onComplete() {
                            dimissLoading();
                        }
                    });
                } else {
                    ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：");
                }
            } else if (uri.getAuthority().startsWith("page")) {
                // A page url is handed to the system as an ACTION_VIEW intent; when no activity
                // handles it, the failure is only logged.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = uri;
                    intent.setData(content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    getActivity().startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    logUntil.e("无此activity", e);
                }
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：");
            }

        } else if (uri.getScheme().equals("weixin")) {
            try {
                if (Build.VERSION.SDK_INT >= 3) {
                        PackageManager mPackageManager = getActivity().getPackageManager();
                        // A null launch intent means the package is not installed, so the user is
                        // told to install it and nothing is started.
                        Intent launchIntent = mPackageManager.getLaunchIntentForPackage("com.tencent.mm");
                        if (launchIntent == null) {
                            ToastUntil.getINSTANCE().ShowToastShort("检测到您手机未安装微信，请安装后使用");
                            return;
                        }
                        // A fresh MAIN/LAUNCHER intent aimed at the launch component opens the app
                        // at its entry screen, in its own task.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        //利用Intent.FLAG_ACTIVITY_NEW_TASK方式启动，不需要调用原Activity
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = launchIntent.getComponent();
                        intent.setComponent(cn);
                        startActivity(intent);

                }
            } catch (android.content.ActivityNotFoundException e) {
                ToastUntil.getINSTANCE().ShowToastShort("检测到您手机未安装微信，请安装后使用");
            }
        } else {
            ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：");
        }

    }


    //分享邀请好友
    private void ShareToWx() {
        // Sharing needs the WX app installed, a loaded profile and its share data. A missing app
        // shows a toast, while a missing profile or missing share data makes the call do nothing.
        boolean IsAvailable = App.getInstance().iwxapi.isWXAppInstalled();
        if (!IsAvailable) {
            ToastUntil.getINSTANCE().ShowToastShort(getContext().getResources().getString(R.string.WX_is_not_avilible));

            return;
        }
        if (currInfo != null) {
            if (currInfo.getShareData() != null) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = currInfo.getShareData().getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = currInfo.getShareData().getTitle();
                msg.description = currInfo.getShareData().getDescription();
                // The request sends the share data's url, title and description as a web page card
                // to a chat session, with the app name string as its transaction tag.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = getContext().getResources().getString(R.string.app_name);
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                App.getInstance().iwxapi.sendReq(req);
            }
        }

    }
    /**
     * Created lazily on the first logout tap and dropped in onDestroy.
     */
    OperableDialog operableDialog;
    /**
     * Frame animation taken from refre in initView; it is recycled in onDestroy.
     */
    private AnimationDrawable animationDrawable;
    @Override
    public void onDestroy() {
        // The shared instance is cleared only when it is this object, so a newer instance
        // registered in the meantime is kept. The cached profile, adapter, dialog and the refresh
        // animation's frames are released afterwards.
        super.onDestroy();
        if (INSTANCE == this){
            INSTANCE = null;
        }
        currInfo = null;
        actionMenuAdapter = null;
        operableDialog = null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);

    }

    /**
     * Runs when the scroll view reaches its top. The guard skips the call while either the refre
     * spinner or the progress bar is showing, so a burst of scroll events during one load sends a
     * single request.
     */
    public void onRefresh() {
        if (refre.getVisibility() != View.VISIBLE && progressBar.getVisibility() != View.VISIBLE) {
            refre.setVisibility(View.VISIBLE);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            if (mPresenter != null) {
                mPresenter.getUserInfo(true);
                logUntil.e("加载3");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before initView has run, which is why BannerSl is checked for null.
        // Once the view exists, auto-cycling runs only while the page is visible to the user.
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser这个属性表示Fragment是否可见
        if (isVisibleToUser) {
            if (BannerSl == null) {
                return;
            }
            BannerSl.startAutoCycle();
        } else {
            if (BannerSl == null) {
                return;
            }
            BannerSl.stopAutoCycle();
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout that the findViewById lookups in initView read from.
        return R.layout.fragment_new_me;
    }
}
