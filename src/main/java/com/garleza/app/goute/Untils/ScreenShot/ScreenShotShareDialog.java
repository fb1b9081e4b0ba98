/*
 * Constructors run initView, which inflates the layout, wires the back button and the two share
 * buttons to onClick, and stretches the window to fill the screen. The caller passes a screenshot
 * in through setbitmap. show refuses to open when there is no context or the Activity is
 * finishing, and otherwise reloads the stored user through showUser before the base show. On the
 * first show, onCreate puts the bitmap in the image view and, once layout is done, sizes the user
 * strip to the image's width. A tap on either share button sends the stored bitmap to WxUntils
 * with scene 1 or 0 and closes the dialog.
 */
package com.garleza.app.goute.Untils.ScreenShot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.WxUntils;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserInfo;

/**
 * Full-screen dialog that shows a screenshot beside the logged-in user's avatar and name, and shares
 * that bitmap to WeChat. Views are built in the constructor, so the dialog is ready before
 * setbitmap and show are called.
 */
public class ScreenShotShareDialog extends MyLoading implements View.OnClickListener {
    /**
     * Set by setbitmap, displayed by onCreate and setbitmap, and passed unchanged to the share
     * calls. It may be null, and the dialog never recycles it.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private LinearLayout wechat, wechatFriends;
    private UserInfo userInfo;
    /**
     * Constructor context, kept for inflating the layout and for the Activity check that decides
     * the window type.
     */
    private Context context;
    /**
     * Holds the avatar and name. onCreate gives it the image view's measured width so it lines up
     * with the screenshot.
     */
    private RelativeLayout userRl;
    private ImageView userImage;
    private TextView userName;

    /**
     * Uses the NormalDialogStyle theme. showTime and listner go unchanged to MyLoading.
     */
    public ScreenShotShareDialog(Context context, int showTime, timeOutListner listner) {
        super(context, R.style.NormalDialogStyle, showTime, listner);
        this.context = context;
        initView();
    }



    public ScreenShotShareDialog(Context context, int themeResId, int showTime, timeOutListner listner) {
        super(context, themeResId, showTime, listner);
        this.context = context;
        initView();
    }


    /**
     * Any exception here is only logged, so the fields set after the failing step can stay null.
     * This is why onCreate and setbitmap check imageView.
     */
    private void initView() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.share_screenshot_layout, null);
            imageView = view.findViewById(R.id.schreen_share_ima);
            wechat = view.findViewById(R.id.screen_share_wechat_ll);
            wechatFriends = view.findViewById(R.id.screen_share_wechat_friends_ll);
            userImage = view.findViewById(R.id.schreen_share_user_ima);
            userName = view.findViewById(R.id.schreen_share_user_name);
            userRl = view.findViewById(R.id.schreen_share_ima_rl);
            ImageView back = view.findViewById(R.id.schreen_share_back);
            back.setOnClickListener(this);
            wechatFriends.setOnClickListener(this);
            wechat.setOnClickListener(this);
            setContentView(view);
            setCanceledOnTouchOutside(true);
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.gravity = Gravity.CENTER; // 居中
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度 ,佃满屏幕
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度
            dialogWindow.setAttributes(lp);
            if (imageView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Integer division runs first, so the width is about 21/40 of the screen, rounded
                // down in steps of 21. A 1080 px screen gives 1080 / 40 = 27, times 21 = 567 px; a
                // 1079 px screen gives 26 * 21 = 546 px.
                layoutParams.width = ScreenSizeUntil.getInstance(getContext()).getScreenWidth() / 40 * 21;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(layoutParams);
            }
            // A non-Activity context has no activity window token, so the window gets an overlay
            // type instead. Only the last setType counts: TYPE_APPLICATION_OVERLAY from API 26 on,
            // as Android 8 requires for app overlays, and TYPE_SYSTEM_ALERT before that.
            if (!(context instanceof Activity)) {
                this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
    }

    /** Called on each show: the user logged in at that moment. */
    private void showUser() {
        try {
            // The user is read from the stored JSON string. An empty string or no logged-in user id
            // (logout keeps the last user's store) leaves userInfo null, and the avatar and name go
            // back to their layout defaults.
            userInfo = null;
            String userinof = DataManager.getINSTAMCE().getUserInfo();
            logUntil.e("用户数据：" + userinof);
            if (!TextUntil.isEmpty(userinof) && !TextUntil.isEmpty(DataManager.getINSTAMCE().getUserId())) {
                Gson gson = new Gson();
                userInfo = gson.fromJson(userinof, UserInfo.class);
            }
            // A parsed record with no nested user is treated the same as no user.
            if (userInfo != null && userInfo.getUser() != null) {
                RequestOptions requestOptions = RequestOptions.placeholderOf(R.mipmap.ima_load_waitting)//设置图片加载成功之前占位图
                        .error(R.mipmap.log)//设置错误图片
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                Glide.with(getContext()).load(userInfo.getUser().getImageUrl()).apply(requestOptions).into(userImage);
                userName.setText(userInfo.getUser().getUsername());
            } else {
                // Clearing cancels any pending avatar load, so a previous user's picture can't
                // appear after the reset.
                Glide.with(getContext()).clear(userImage);
                userName.setText("用户昵称");
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // onCreate runs once, on the first show; setbitmap sets the later ones. A recycled
            // bitmap is skipped because drawing it would throw.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (imageView != null){
                    imageView.setImageBitmap(bitmap);
                    // post defers the sizing until the view has been laid out. Read directly at
                    // this point, getWidth would still return 0.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userRl.getLayoutParams();
                            layoutParams.width = imageView.getWidth();
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            userRl.setLayoutParams(layoutParams);
                        }
                    });
                }else return;
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
    }

    /**
     * Replaces the bitmap and the image shown. The previous bitmap is not recycled here.
     */
    public void setbitmap(Bitmap bitmap) {
        if (this.bitmap != null) this.bitmap = null;
        this.bitmap = bitmap;
        // A null or recycled bitmap is still stored but not displayed, so the view keeps its
        // earlier image while the share buttons use the new value.
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) imageView.setImageBitmap(bitmap);
    }

    @Override
    public void show() {
        // Showing a dialog on a finished or destroyed Activity throws a BadTokenException, so both
        // cases return quietly.
        if (getContext() == null) {
            logUntil.e("context 为空");
            return;
        }
        if (getContext() instanceof Activity) {
            Activity o = (Activity) getContext();
            if (o.isDestroyed() || o.isFinishing()) {
                logUntil.e(o + "已结束");
                return;
            }
        }
        // The user is refreshed before super.show, so each opening shows whoever is logged in at
        // that moment.
        showUser();
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }




    @SingClick
    @Override
    public void onClick(View v) {
        // The back button only dismisses. The two share buttons differ only in the scene value
        // given to shareImageMsg: 1 under the moments label and 0 under the friends label.
        switch (v.getId()) {
            case R.id.schreen_share_back://退出
                if (isShowing()) dismiss();
                break;

            case R.id.screen_share_wechat_friends_ll://微信朋友圈

                logUntil.d("朋友圈分享");
                try {
                    WxUntils.getISNTANCE(getContext()).shareImageMsg(bitmap, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    logUntil.e(e.getMessage(), e);
                }
                // The dialog closes even when sharing threw, because the exception is caught and
                // only logged.
                dismiss();
                break;
            case R.id.screen_share_wechat_ll://微信好友
                logUntil.d("微信好友分享");
                try {
                    WxUntils.getISNTANCE(getContext()).shareImageMsg(bitmap, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    logUntil.e(e.getMessage(), e);
                }
                dismiss();

                break;

        }


    }
}
