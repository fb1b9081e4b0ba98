/*
 * Shows the signed-in user's profile page: MePrensenter fetches the profile and calls back into
 * UserInfo, loadFinish or loadFail, which fill the name, avatar, VIP and verification state, a
 * banner slider and a recycler of menu entries, then store the profile for the rest of the app.
 * initView must run first because it binds every view and listener that initData and the callbacks
 * use. While a load is pending, the refre icon stays visible with its frame animation running, and
 * onRefresh reads that visibility to avoid starting a second request. Three unread flags, fed by
 * MyLiveDataBus, together decide whether the message icon is selected. Menu taps are routed by the
 * scheme, host and path of each entry's URL.
 */
package com.garleza.app.goute.MVP.UI.Fragment.newsPackg.kotlin

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebStorage
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.daimajia.slider.library.SliderLayout
import com.daimajia.slider.library.SliderTypes.TextSliderView
import com.google.gson.Gson
import com.garleza.app.R
import com.garleza.app.goute.Config.BaseConfig
import com.garleza.app.goute.DataManager.DataManager
import com.garleza.app.goute.DiyView.MyScrollView
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus
import com.garleza.app.goute.MVP.Base.BaseFragment
import com.garleza.app.goute.MVP.Contract.User.MeContract
import com.garleza.app.goute.MVP.Presenter.User.MePrensenter
import com.garleza.app.goute.MVP.UI.Activity.BreakNews.MyBreakNewsCenterActivity
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.MyOrderActivity
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity
import com.garleza.app.goute.MVP.UI.Activity.MyWebViewActivity
import com.garleza.app.goute.MVP.UI.Activity.NewChannel.NowChannelManagerActivity
import com.garleza.app.goute.MVP.UI.Activity.NewsPackage.UserInfoEditActivity
import com.garleza.app.goute.MVP.UI.Activity.PageActivity
import com.garleza.app.goute.MVP.UI.Activity.User.MyQaActivity
import com.garleza.app.goute.MVP.UI.Activity.User.UserMsgCenterMainActivity
import com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters.NewUserActionMenuAdapter
import com.garleza.app.goute.Untils.ActivityUntils
import com.garleza.app.goute.Untils.AppThreadPoolUntil
import com.garleza.app.goute.Untils.DeleteFileUntil
import com.garleza.app.goute.Untils.Dialog.OperableDialog
import com.garleza.app.goute.Untils.DrawableUntil
import com.garleza.app.goute.Untils.ListUntil
import com.garleza.app.goute.Untils.ToastUntil
import com.garleza.app.goute.Untils.WxUntils
import com.garleza.app.goute.Untils.logUntil
import com.garleza.app.goute.entity.UserInfo
import com.garleza.app.goute.entity.UserNoticeMsg
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg
import com.garleza.app.goute.entity.UserRelatedCommentMsg

import java.util.regex.Pattern

/**
 * Serves as the MVP view that MePrensenter reports to, as the click listener for its own buttons,
 * and as the item-click callback of NewUserActionMenuAdapter.
 */
class MyUserFragment : BaseFragment<MeContract.MeView<UserInfo>, MePrensenter>(), MeContract.MeView<UserInfo>, View.OnClickListener, NewUserActionMenuAdapter.itemClikc {
    /**
     * Left empty because the loading cue here is the refre animation, which initData and onRefresh
     * start and loadFinish stops.
     */
    override fun startLoading() {
    }

    private var userName: TextView? = null
    private var refre: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var activitionRl: RecyclerView? = null

    private var actionMenuAdapter: NewUserActionMenuAdapter? = null


    /**
     * Taken from refre's image in initView; the safe cast leaves it null if that image is not an
     * AnimationDrawable.
     */
    private var animationDrawable: AnimationDrawable? = null
    private var userEdit: ImageView? = null
    private var vipCenterIma: ImageView? = null
    private var vipCenterBack: ImageView? = null
    private var integralNumb: TextView? = null
    private var vipCenter: TextView? = null
    private var userIma: ImageView? = null
    private var imaISCertification: ImageView? = null
    private var userNameVip: ImageView? = null
    private var vipCenterTime: TextView? = null
    private var bannerSl: SliderLayout? = null
    /**
     * Holds the latest profile from UserInfo; onClick reads its user for the avatar jump, and
     * onDestroy clears it.
     */
    private var userinfo: UserInfo? = null
    private var logOut: ImageView? = null
    private var vipLL: LinearLayout? = null
    private var integraLL: LinearLayout? = null

    /**
     * Built lazily on the first log-out tap and reused after that, so one dialog serves every
     * later tap until onDestroy drops it.
     */
    private var operableDialog: OperableDialog? = null

    private var scrollView: MyScrollView? = null

    private var mainRl: RelativeLayout? = null

    private var messageCenter: ImageView? = null

    private var emptyTv: TextView? = null
    private var emptyRl: RelativeLayout? = null
    private var empty: ImageView? = null
    //赞未读红点
    private var isLikeNoRed = false
    //通知未读红点
    private var isNoticeNoRed = false
    //评论未读红点
    private var isCommentNoRed = false


    /**
     * Confirming asks the host activity to log in again and then closes the dialog; cancelling
     * only closes it. The cast requires the host to be a PageActivity, because the `as` cast
     * throws for any other type.
     */
    var operableDialogClick: OperableDialog.clickListenerInterface = object : OperableDialog.clickListenerInterface {
        override fun onEnsure() {
            if (activity != null) {
                val pageActivity = activity as PageActivity?
                pageActivity?.loginAgain()
            }
            if (operableDialog != null && operableDialog?.isShowing()!!) {
                operableDialog?.dismiss()
            }
        }


        override fun onCancel() {
            if (operableDialog != null && operableDialog?.isShowing()!!) {
                operableDialog?.dismiss()
            }
        }
    }
    private var myBreakNews: TextView? = null
    private var mySub: TextView?=null
    private var myQa: TextView?=null
    private var myOrder:TextView?=null
    override fun setLayoutId(): Int {
        return R.layout.fragment_new_me
    }

    override fun initView(view: View?) {
        userName = view?.findViewById(R.id.me_new_user_name)
        userEdit = view?.findViewById(R.id.me_new_user_edit)
        integralNumb = view?.findViewById(R.id.me_new_integral_numb)
        vipCenterIma = view?.findViewById(R.id.me_new_vip_center_ima)
        vipCenter = view?.findViewById(R.id.me_new_vip_center)
        vipCenterBack = view?.findViewById(R.id.me_new_vip_center_back)
        vipCenterTime = view?.findViewById(R.id.me_new_vip_center_time)
        activitionRl = view?.findViewById(R.id.me_new_activition_rl)
        userIma = view?.findViewById(R.id.me_new_user_ima)
        bannerSl = view?.findViewById(R.id.me_new_banner_sl)
        imaISCertification = view?.findViewById(R.id.me_new_user_ima_is_vip)
        userNameVip = view?.findViewById(R.id.me_new_user_name_vip)
        logOut = view?.findViewById(R.id.me_new_user_log_out)
        vipLL = view?.findViewById(R.id.me_new_vip_ll)
        integraLL = view?.findViewById(R.id.me_new_integral_ll)
        refre = view?.findViewById(R.id.me_new_user_refre)
        scrollView = view?.findViewById(R.id.me_new_user_scroll)
        progressBar = view?.findViewById(R.id.me_new_activition_pb)
        mainRl = view?.findViewById(R.id.me_new_main_rl)
        empty = view?.findViewById(R.id.me_new_empty)
        emptyTv = view?.findViewById(R.id.me_new_empty_tv)
        emptyRl = view?.findViewById(R.id.me_new_empty_rl)
        messageCenter = view?.findViewById(R.id.me_new_user_message)
        myBreakNews=view?.findViewById(R.id.me_new_menu_break_news)
        myQa=view?.findViewById(R.id.me_new_menu_qa)
        mySub=view?.findViewById(R.id.me_new_menu_my_sub)
        myOrder=view?.findViewById(R.id.me_new_menu_my_order)
        DrawableUntil.glideEmptyGif(empty)
        logOut?.setOnClickListener(this)
        userEdit?.setOnClickListener(this)
        vipLL?.setOnClickListener(this)
        messageCenter?.setOnClickListener(this)
        integraLL?.setOnClickListener(this)
        userIma?.setOnClickListener(this)
        myBreakNews?.setOnClickListener(this)
        myOrder?.setOnClickListener(this)
        mySub?.setOnClickListener(this)
        myQa?.setOnClickListener(this)
        refre?.setImageResource(R.drawable.m_refresh_ima_list)
        // Must come after setImageResource, since the animation-list drawable is only on refre
        // once that call has run.
        animationDrawable = refre?.drawable as AnimationDrawable?
        bannerSl?.setPresetTransformer(SliderLayout.Transformer.Default)
        bannerSl?.setDuration(1000)
        bannerSl?.addOnPageChangeListener(null)
        val layoutManager = LinearLayoutManager(activity)
        //这里用线性显示 类似于listview
        layoutManager.orientation = RecyclerView.VERTICAL
        activitionRl?.setLayoutManager(layoutManager)
        scrollView?.setScrollChangedListener(object : MyScrollView.OnScrollChangedListener {
            override fun onScrollChangedBottom() {
            }

            // Reaching the top of the scroll view doubles as the pull-to-refresh trigger;
            // onRefresh drops it while a load is still pending.
            override fun onScrollChangedTop() {
                onRefresh()
            }

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

            }
        })
        //添加未读消息标识
        messageCenter?.visibility = View.VISIBLE
    }

    /**
     * Starts the first profile request and shows the animated refre icon, which marks the request
     * as pending. It then attaches an empty menu adapter, filled later by initFeaturesRv, and
     * subscribes to the reload and unread channels for this fragment's lifecycle.
     */
    override fun initData() {
        mPresenter?.getUserInfo(false)
        if (refre?.visibility == View.GONE) {
            refre?.visibility = View.VISIBLE
        }
        if (!animationDrawable?.isRunning!!){
            animationDrawable?.start()
        }

        // Created with no data; rows only appear once UserInfo passes a non-empty menu list to
        // initFeaturesRv.
        actionMenuAdapter = NewUserActionMenuAdapter(null, activity)
        actionMenuAdapter?.setClikc(this)
        activitionRl?.adapter = actionMenuAdapter
        // Any post on this channel reloads the profile with the same true flag that onRefresh
        // uses; the posted payload is ignored.
        MyLiveDataBus.get().with("updata_user_info").observe(this, object : Observer<Any?> {
            override fun onChanged(aBoolean: Any?) {

                mPresenter?.getUserInfo(true)
            }
        })


        // The three unread observers share one rule: each stores its own flag, any true flag
        // selects the message icon, and the icon is deselected only when all three are false.
        // Example: comment unread true with like and notice false selects it; a later comment
        // false makes all three false and clears it.
        MyLiveDataBus.get().with("_unread_comment", UserRelatedCommentMsg::class.java).observeSticky(this, object : Observer<UserRelatedCommentMsg> {
            override fun onChanged(userRelatedCommentMsg: UserRelatedCommentMsg) {
                isCommentNoRed = userRelatedCommentMsg.isUnRead
                if (userRelatedCommentMsg.isUnRead && !messageCenter?.isSelected!!) {
                    messageCenter?.setSelected(true)
                }
                if (!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed) {
                    messageCenter?.setSelected(false)
                }
            }

        })
        // Same rule as the comment channel, using the like flag; this message type exposes
        // isUnread rather than isUnRead.
        MyLiveDataBus.get().with("_unread_like", UserRelatedCommentLikeMsg::class.java).observeSticky(this, object : Observer<UserRelatedCommentLikeMsg> {
            override fun onChanged(userRelatedCommentLikeMsg: UserRelatedCommentLikeMsg) {
                isLikeNoRed = userRelatedCommentLikeMsg.isUnread
                if (userRelatedCommentLikeMsg.isUnread && !messageCenter?.isSelected()!!) {
                    messageCenter?.setSelected(true)
                }
                if (!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed) {
                    messageCenter?.setSelected(false)
                }
            }

        })
        // Same rule again for notices, with each received message also logged.
        MyLiveDataBus.get().with("_unread_notice", UserNoticeMsg::class.java).observeSticky(this, object : Observer<UserNoticeMsg> {

            override fun onChanged(userNoticeMsg: UserNoticeMsg) {
                logUntil.e("notice" + userNoticeMsg)
                isNoticeNoRed = userNoticeMsg.isUnread
                if (userNoticeMsg.isUnread && !messageCenter?.isSelected()!!) {
                    messageCenter?.setSelected(true)
                }
                if (!isLikeNoRed && !isNoticeNoRed && !isCommentNoRed) {
                    messageCenter?.setSelected(false)
                }
            }

        })
    }

    /**
     * Uses visible refre or visible progressBar as an in-flight marker and returns early, so
     * repeated scroll-to-top events during one load send only one request; loadFinish hides both
     * and opens the guard again.
     */
    private fun onRefresh() {
        if (refre?.visibility == View.VISIBLE) {
            return
        }
        if (progressBar?.visibility == View.VISIBLE) {
            return
        }
        refre?.visibility = View.VISIBLE
        if (!animationDrawable?.isRunning!!) {
            animationDrawable?.start()
        }
        mPresenter?.getUserInfo(true)
    }

    override fun fetchData() {
    }

    override fun creatPresenter(): MePrensenter? {
        return MePrensenter(activity)
    }

    /**
     * Hides both indicators and stops the animation, which lets onRefresh start a new request
     * again.
     */
    override fun loadFinish() {
        dimissLoading()
        if (refre?.visibility == View.VISIBLE) {
            refre?.visibility = View.GONE
        }
        animationDrawable?.stop()
        if (progressBar?.visibility == View.VISIBLE) {
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * The message is shown in the empty state only if it is not made up purely of ASCII letters.
     * For example, "Timeout" matches the pattern and leaves the current page as it is, while
     * "Network error" contains a space, fails the match and replaces the page with the empty view.
     */
    override fun loadFail(msg: String?) {
        var isEn = Pattern.compile("^[A-Za-z]+$")
        var isEnglish: Boolean = isEn.matcher(msg).matches()
        if (!isEnglish) {
            mainRl?.visibility = View.GONE
            emptyRl?.visibility = View.VISIBLE
            emptyTv?.setText(msg)
        }


    }

    /**
     * A null profile switches to the empty view and stops there. Otherwise the page becomes
     * visible and the VIP flag is set as the selected state of the name, the VIP card views and
     * its time text, and the verification flag controls the badge's selected state and visibility.
     */
    override fun UserInfo(VipUserInfo: UserInfo?) {
        if (VipUserInfo == null) {
            mainRl?.visibility = View.GONE
            emptyRl?.visibility = View.VISIBLE
            return
        }
        mainRl?.visibility = View.VISIBLE
        emptyRl?.visibility = View.GONE
        userinfo = VipUserInfo
        userName?.text = userinfo?.user?.username
        userName?.isSelected = userinfo?.isIsVip!!
        DrawableUntil.glideAvatar(userinfo?.user?.imageUrl, userIma)
        vipCenter?.isSelected = userinfo?.isIsVip!!
        vipCenterIma?.isSelected = userinfo?.isIsVip!!
        vipCenterBack?.isSelected = userinfo?.isIsVip!!
        vipCenterTime?.isSelected = userinfo?.isIsVip!!
        imaISCertification?.isSelected = userinfo?.isIsVerified!!
        imaISCertification?.visibility = if (userinfo?.isIsVerified!!) View.VISIBLE else View.GONE
        // Reading resources needs an attached fragment, because Fragment.getResources throws when
        // it is detached; that is why only these two texts are guarded.
        if (isAdded) {
            vipCenterTime?.text = if (userinfo?.isIsVip!!) userinfo?.expirationTime else resources.getString(R.string.vip_authentication_privilege)
            vipCenter?.text = if (userinfo?.isIsVip!!) resources.getString(R.string.vip_enter) else resources.getString(R.string.vip_top_up)
        }
        userNameVip?.visibility = if (userinfo?.isIsVip!!) View.VISIBLE else View.GONE
        // 菜单中不显示"邀请好友"
        for (index in userinfo!!.userMenus.orEmpty().indices) {
            val bean = userinfo!!.userMenus[index]
            if (bean.name.contains("邀请好友")) {
                userinfo?.userMenus?.removeAt(index)
                break
            }
        }

        // Banner and menu are rebuilt only when their lists are non-null; a null list leaves
        // whatever the previous load displayed.
        if (userinfo!!.userBanner != null) {
            initBanner(userinfo!!.userBanner)
        }
        if (userinfo!!.userMenus != null) {
            initFeaturesRv(userinfo!!.userMenus)
        }
        // Stores the profile as JSON, with the menu entry already removed, and publishes the user
        // id through BaseConfig.USER_ID for other screens.
        DataManager.getINSTAMCE().setUsersInfo(Gson().toJson(userinfo))
        BaseConfig.USER_ID= userinfo?.user?.id
    }

    /**
     * Hides the recycler for a null or empty list and leaves the adapter's old rows untouched;
     * otherwise it hands the whole list to the adapter.
     */
    private fun initFeaturesRv(userMenus: List<UserInfo.UserMenusBean>) {
        activitionRl?.visibility = if (ListUntil.IsEmpty(userMenus)) View.GONE else View.VISIBLE
        if (ListUntil.IsEmpty(userMenus)) {
            return
        }
        actionMenuAdapter?.refreshData(userMenus)
    }

    /**
     * Old sliders are removed first so repeated loads do not stack banners. One banner gets a
     * static slider with auto-cycle stopped, and two or more cycle automatically. Each slider
     * opens its relateUrl in MyWebViewActivity when tapped.
     */
    private fun initBanner(userBanner: List<UserInfo.UserBannerBean>) {
        bannerSl?.visibility = if (ListUntil.IsEmpty(userBanner)) View.GONE else View.VISIBLE
        if (ListUntil.IsEmpty(userBanner)) {
            return
        }
        bannerSl?.removeAllSliders()
        if (userBanner.size == 1) {
            bannerSl?.stopAutoCycle()
            val bean = userBanner[0]
            val sliderView = TextSliderView(activity)
            sliderView
                    .description(bean.description)
                    .image(bean.imageUrl).setOnSliderClickListener { baseSliderView ->
                        MyWebViewActivity.startWebAct(activity, bean.relateUrl)
                    }
            bannerSl?.addSlider(sliderView)
        } else {
            bannerSl?.startAutoCycle()
            for (bean in userBanner) {
                val sliderView = TextSliderView(activity)
                sliderView
                        .description(bean.description)
                        .image(bean.imageUrl).setOnSliderClickListener { baseSliderView -> MyWebViewActivity.startWebAct(activity, bean.relateUrl) }
                bannerSl?.addSlider(sliderView)
            }

        }


    }

    /**
     * Matches the clicked view by id against each bound view and handles only the first branch
     * that matches.
     */
    override fun onClick(v: View?) {
        if (v?.id == logOut?.id) {
            // Building the dialog needs resources, so it is only created while the fragment is
            // attached; if it is detached on the first tap, there is no dialog to show.
            if (operableDialog == null && isAdded) {
                operableDialog = context?.let { OperableDialog(it, 30, resources.getString(R.string.dialog_title_log_out), null, resources.getString(R.string.dialog_ensure)) { }
                }
                operableDialog?.setClickListenerInterface(operableDialogClick)
            }
            operableDialog?.show()
        } else if (v?.id == userEdit?.id) {
            UserInfoEditActivity.startAct(activity)
        } else if (v?.id == integraLL?.id) {

        } else if (v?.id == vipLL?.id) {
            MyWebViewActivity.startWebAct(activity, "http://share.example/#/vipCenter")
        } else if (v?.id == messageCenter?.id) {
            ActivityUntils.getINSTANCE().JumpActivity(activity, UserMsgCenterMainActivity::class.java)
        } else if (v?.id == userIma?.id) {
            // Opening the user's dynamics needs a loaded profile; before the first successful
            // load, only a short toast appears. The id is passed as the "userId" extra.
            if (userinfo?.user == null) {
                ToastUntil.getINSTANCE().ShowToastShort("用户信息获取失败，请稍后重试")
                return
            }
            val intent = Intent(activity, UserDynamicsActivity::class.java)
            intent.putExtra("userId", userinfo?.user?.id)
            ActivityUntils.getINSTANCE().JumpActivity(activity, intent)
        }else if (v?.id == myBreakNews?.id){
            ActivityUntils.getINSTANCE().JumpActivity(activity,MyBreakNewsCenterActivity::class.java)
        }else if (v?.id == myQa?.id){
            ActivityUntils.getINSTANCE().JumpActivity(activity,MyQaActivity::class.java)
        }else if (v?.id==myOrder?.id){
            ActivityUntils.getINSTANCE().JumpActivity(activity, MyOrderActivity::class.java)
        }else if (v?.id==mySub?.id){
            ActivityUntils.getINSTANCE().JumpActivity(activity,NowChannelManagerActivity::class.java)
        }
    }

    /**
     * Dispatches a menu tap by its URL. A null URL gives a null uri, which falls through to the
     * final toast. The garleza scheme with the action host runs built-in actions picked by path,
     * the page host opens a VIEW intent, and the weixin scheme launches an external app. Nothing
     * happens while the fragment is detached.
     */
    override fun onClickListener(view: View?, position: Int, currBean: UserInfo.UserMenusBean?) {
        val url = currBean?.url
        val uri = if (url == null) null else Uri.parse(url)
        if (isAdded) {
            if (uri?.scheme == resources.getString(R.string.uri_key_garleza)) {
                if (uri?.host == resources.getString(R.string.uri_key_action)) {
                    if (uri?.path?.contains(resources.getString(R.string.uri_key_inviteFriends))!!) {
                        WxUntils.getISNTANCE(context).inviteFriends()
                    } else if (uri?.path?.contains(resources.getString(R.string.uri_key_clearImageCache))!!) {
                        // The loading dialog stays up until the folder deletion reports
                        // completion. The Glide clearing job runs in the pool at the same time,
                        // and its finish does not affect the toast or the dialog.
                        showLoadingDialog()
                        AppThreadPoolUntil.getINSTANCE().diskIO.submit(Runnable {
                            // 此方法必须在子线程中调用
                            context?.let {
                                Glide.get(it).clearMemory()
                                Glide.get(it).clearDiskCache()
                            }
                        })
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                            WebStorage.getInstance().deleteAllData()
                        }
                        // The result toast reflects only this folder deletion; onComplete is what
                        // dismisses the loading dialog.
                        DeleteFileUntil.DeleteFolder("/data/data/com.garleza.app/cache/image_manager_disk_cache", object : DeleteFileUntil.OnDeleteFileListener {
                            override fun onResult(success: Boolean) {
                                ToastUntil.getINSTANCE().ShowToastShort(if (success) resources.getString(R.string.clear_up_success) else resources.getString(R.string.clear_up_Faile))
                            }

                            override fun onComplete() {
                                dimissLoading()
                            }
                        })
                    } else {
                        ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：")
                    }
                } else if (uri?.host == resources.getString(R.string.uri_key_page)) {
                    // A VIEW intent with this uri is sent to whichever activity claims the link;
                    // if none does, the error is only logged and the user sees nothing.
                    try {
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity?.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        logUntil.e("无此activity", e)
                    }
                } else {
                    ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：")
                }
            } else if (uri?.scheme == resources.getString(R.string.uri_key_weixin)) {
                // A launcher intent is aimed at the launch component of the package named below;
                // the component lookup yields null when that package has no launch intent.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val cn: ComponentName?
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    cn = activity?.packageManager?.getLaunchIntentForPackage("com.tencent.mm")?.component
                    intent.component = cn
                }
                startActivity(intent)
            } else {
                ToastUntil.getINSTANCE().ShowToastShort("请联系客服添加此功能：")
            }
        }
    }

    /**
     * Pauses banner auto-cycling while the fragment is not visible to the user and resumes it when
     * it becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            bannerSl?.startAutoCycle()
        } else {
            bannerSl?.stopAutoCycle()
        }
    }
    /**
     * Clears the cached singleton only if it is this instance, then releases the adapter, dialog,
     * animation and stored profile.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (INSTANCE === this) INSTANCE = null
        userinfo = null
        actionMenuAdapter?.onDestory()
        actionMenuAdapter = null
        operableDialog?.dismiss()
        operableDialog = null
        animationDrawable = null
    }

    companion object {
        private var INSTANCE: MyUserFragment? = null
        /**
         * Creates the fragment on first call and returns the same instance after that; onDestroy
         * resets the cache, so the next call after destruction builds a new one.
         */
        fun getInstance(): MyUserFragment {
            if (INSTANCE == null) INSTANCE = MyUserFragment()
            return INSTANCE!!
        }
    }
}
