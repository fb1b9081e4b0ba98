/*
 * Shows a user's profile header at the top of a RecyclerView and acts as its pull-to-refresh
 * header. It fills the header with a blurred avatar background, the avatar, name, verification,
 * VIP, sex and city from a SearchUserInfo. The refresh library calls onMove with drag offsets,
 * which stretch the background image and slide the refresh ball. onRelease decides whether a
 * refresh starts, onStartRefresh runs the ball's frame animation, and refreshComplete hides it and
 * resets. The heights measured once at construction are the baseline that clamping, spring-back
 * and the visible height all use, and mState records the STATE_* value last passed to setState.
 */
package com.garleza.app.goute.DiyView.HeadImaRV;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.garleza.app.R;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.PaletteUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.SearchUserInfo;

public class QzoneRefreshHeader extends FrameLayout implements IRefreshHeader, View.OnClickListener {
    private ImageView mRefreshView;
    private ImageView mHeaderView;
    private ImageView back;
    private ImageView userIma;
    private TextView userName;
    private TextView userVerifiedName;
    private ImageView userVerified;
    private ImageView userVip;
    private TextView userSex;
    private TextView userLocal;



    /**
     * Holds one of the STATE_* constants; setState returns early on a repeat, so its side effects
     * run only when the state changes.
     */
    private int mState = STATE_NORMAL;  // 当前状态
    /**
     * Measured once at construction; it is the lower bound in setHeaderViewHeight and the
     * threshold onRelease uses to detect a stretch.
     */
    private int mHeaderViewHeight; // 头部图片高度
    /**
     * Height of the header outside the image, from the measured header height minus the image
     * height; onMove's layout call and getVisibleHeight add it back.
     */
    private int mDeltaHeight; // 头部图片偏移量
    private float mRotateAngle; // 旋转角度
    /**
     * For a 40 px ball, show is 40 and hide is -40 - 20 = -60, so the ball travels at most 100 px.
     */
    private float mRefreshShowTranslationY; // 下拉刷新小球上移 - 显示时的偏移量
    private float mRefreshHideTranslationY; // 下拉刷新小球上移 - 隐藏时的偏移量

    private AnimationDrawable animationDrawable;


    public QzoneRefreshHeader(Context context, AttributeSet attrs, SearchUserInfo userInfo) {
        super(context, attrs);
        initView(userInfo);
    }

    public QzoneRefreshHeader(Context context, SearchUserInfo userInfo) {
        super(context);
        initView(userInfo);
    }

    private void initView(SearchUserInfo userInfo) {
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0); // 设置 Header 四周间距
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0); // 设置 Header 内容与边框间距
        inflate(getContext(), R.layout.user_dynamics_head_view, this);

        mHeaderView = (ImageView) findViewById(R.id.dynamics_head_ima);
        mRefreshView = (ImageView) findViewById(R.id.dynamics_refresh);
        back =findViewById(R.id.dynamics_head_back);


        //个人信息
        userIma=findViewById(R.id.dynamics_user_ima);
        userVerified=findViewById(R.id.dynamics_user_verified);
        userVip=findViewById(R.id.dynamics_user_vip);
        userName=findViewById(R.id.dynamics_user_name);
        userVerifiedName=findViewById(R.id.dynamics_user_verified_name);
        userSex=findViewById(R.id.dynamics_user_sex);
        userLocal=findViewById(R.id.dynamics_user_local);

        // 测量 - 图片、刷新控件、顶部空白
        this.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        try {
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
            mDeltaHeight = getMeasuredHeight() - mHeaderViewHeight;
            mRefreshHideTranslationY = -mRefreshView.getMeasuredHeight() - 20;
            mRefreshShowTranslationY = mRefreshView.getMeasuredHeight();
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }

        mRefreshView.setImageResource(R.drawable.m_refresh_ima_list);
        back.setOnClickListener(this);

        // The cast needs the resource set just above to produce an AnimationDrawable; the field is
        // kept so the frame loop can be started and stopped later.
        animationDrawable = (AnimationDrawable) mRefreshView.getDrawable();
        //设置个人信息
        if(userInfo!=null && userInfo.getUser()!=null){
            // The colour is delivered through the listener, after the image is processed, and
            // becomes the ball's background.
            PaletteUntil.getINSTANCE().getPaletteColor(userInfo.getUser().getImageUrl(), new PaletteUntil.PaletteListener() {
                @Override
                public void onColor(Integer color) {
                    mRefreshView.setBackgroundColor(color);
                }
            });
            // The same avatar URL is blurred with radius 25 into the background image.
            DrawableUntil.glideGaussianBlurImage(userInfo.getUser().getImageUrl(),mHeaderView,25);
            DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(),userIma);
            if(userInfo.getUserMeta()!=null){
                if(userInfo.getUserMeta().isVerified()){
                    userVerified.setVisibility(View.VISIBLE);
                    userVerifiedName.setVisibility(View.VISIBLE);
                    // The verified label is the resource prefix followed by the verification info
                    // through the %s placeholder.
                    userVerifiedName.setText(String.format(getResources().getString(R.string.garleza_verified)+"%s",userInfo.getUserMeta().getVerificationInfo()));
                }else{
                    userVerifiedName.setVisibility(View.GONE);
                    userVerified.setVisibility(View.GONE);
                }
            }else{
                userVerifiedName.setVisibility(View.GONE);
                userVerified.setVisibility(View.GONE);
            }
            userVip.setVisibility(userInfo.isIsVip()?View.VISIBLE:View.GONE);
            userName.setText(userInfo.getUser().getUsername());
            if(userInfo.getWxUser()!=null){
                userSex.setVisibility(View.VISIBLE);
                userLocal.setVisibility(View.VISIBLE);
                if(userInfo.getWxUser()!=null){
                    // Only the exact value "MALE" selects the view and shows the man label; any
                    // other value shows the woman label.
                    if(userInfo.getWxUser().getSex().equals("MALE")){
                        userSex.setSelected(true);
                        userSex.setText(getResources().getString(R.string.man));
                    }else{
                        userSex.setSelected(false);
                        userSex.setText(getResources().getString(R.string.woman));
                    }
                    // An empty city hides the label; the text is set either way.
                    userLocal.setVisibility(TextUntil.isEmpty(userInfo.getWxUser().getCity())?View.GONE:View.VISIBLE);
                    userLocal.setText(userInfo.getWxUser().getCity());
                }else{
                    userSex.setVisibility(View.GONE);
                    userLocal.setVisibility(View.GONE);
                }
            }else{
                userSex.setVisibility(View.GONE);
                userLocal.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onPrepare() {
        setState(STATE_RELEASE_TO_REFRESH);
        mRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMove(float offSet, float sumOffSet) {
        // A negative offSet is a downward pull, so the new height grows: height 300 with offSet
        // -30 gives 330.
        int top = getTop();
        int headerViewHeight = this.getHeaderViewHeight();
        int translationY = headerViewHeight - (int) offSet;

        // Stretches only while the header's top sits at 0, meaning the list is scrolled fully to
        // the top.
        if (offSet < 0 && top == 0) { // 下拉
            setHeaderViewHeight(translationY);
            refreshTranslation(headerViewHeight, offSet);
            if (mRefreshView.getVisibility() == View.GONE) {
                mRefreshView.setVisibility(View.VISIBLE);
            }

            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        } else if (offSet > 0 && headerViewHeight > mHeaderViewHeight) { // 上拉
            layout(getLeft(), 0, getRight(), translationY + mDeltaHeight);
            setHeaderViewHeight(translationY);
            refreshTranslation(headerViewHeight, offSet);
            // Cancels the list's own scroll during the shrink; the cast expects the parent to be a
            // RecyclerView.
            forceStopRecyclerViewScroll((RecyclerView) getParent());
        }
    }

    //停止RecylerView的滑动事件
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        // Dispatches a synthetic ACTION_CANCEL with the current time, which ends the gesture the
        // RecyclerView is tracking.
        MotionEvent obtain = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(obtain);
    }

    // 刷新小球跟随移动
    private void refreshTranslation(int headerViewHeight, float offSet) {
        mRefreshView.setVisibility(View.VISIBLE);
        // The ball follows only while half the stretch, in integer division, is under its travel
        // range; base 300 and height 360 give 30 < 100. It moves half the offset and is clamped:
        // translation -60 with offSet -30 becomes -45.
        if ((headerViewHeight - mHeaderViewHeight) / 2 < mRefreshShowTranslationY - mRefreshHideTranslationY) {
            float translationY = mRefreshView.getTranslationY() - offSet / 2;
            if (translationY > mRefreshShowTranslationY) {
                translationY = mRefreshShowTranslationY;
            } else if (translationY < mRefreshHideTranslationY) {
                translationY = mRefreshHideTranslationY;
            }
            // Skips the call when clamping left the position unchanged.
            if (translationY != mRefreshView.getTranslationY()) {
                mRefreshView.setTranslationY(translationY);
            }
        }
    }

    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        if (mHeaderView.getLayoutParams().height > mHeaderViewHeight) {
            if (mState != STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                isOnRefresh = true;
            }
            headerRest(); // 图片回弹
        }

        if (!isOnRefresh && mRefreshView.getTranslationY() != mRefreshHideTranslationY) {
            refreshRest(); // 刷新小球回弹
        }
        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        // setState(STATE_DONE) calls reset(), which starts the ball's return and passes through
        // STATE_NORMAL; after reset returns, mState is set to STATE_DONE.
        setState(STATE_DONE);
        mRefreshView.setVisibility(View.GONE);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void reset() {
        refreshRest();
        setState(STATE_NORMAL);
    }

    private void headerRest() {
        // 弹性回弹
         ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height,mHeaderViewHeight);
         valueAnimator.setDuration(300).start();
         valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
             @Override
             public void onAnimationUpdate(ValueAnimator animation) {
                 if(mHeaderView.getLayoutParams().height == mHeaderViewHeight){
                     animation.cancel();
                 }else {
                     setHeaderViewHeight((Integer) animation.getAnimatedValue());
                 }
             }
         });
    }

    // 自带回弹
    private void headerRest1() {
        // Uses the view Animation below, with a 60 ms delay and a 300 ms duration.
        HeaderResetAnimation animation = new HeaderResetAnimation();
        animation.setStartOffset(60);
        animation.setDuration(300);
        mHeaderView.startAnimation(animation);
    }

    // 属性动画回弹
    private void headerRest2() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeaderViewHeight(), mHeaderViewHeight);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = getHeaderViewHeight();
                int delta = height - mHeaderViewHeight;
                // Each frame shrinks the current height by the animated fraction of the remaining
                // excess: height 400, base 300 and fraction 0.5 give 350.
                int newHeight = (int) (height - delta * animation.getAnimatedFraction());
                setHeaderViewHeight(newHeight);
            }
        });
    }

    /**
     * Applies the same shrink formula, driven by interpolatedTime instead of a ValueAnimator
     * fraction.
     */
    public class HeaderResetAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int height = getHeaderViewHeight();
            int delta = height - mHeaderViewHeight;
            int newHeight = (int) (height - delta * interpolatedTime);
            setHeaderViewHeight(newHeight);
            super.applyTransformation(interpolatedTime, t);
        }
    }

    private void refreshRest() {
        // 弹性回弹
        ValueAnimator valueAnimator  = ValueAnimator.ofFloat(mRefreshView.getTranslationY(), mRefreshHideTranslationY);
        valueAnimator.setStartDelay(60);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(mRefreshView.getTranslationY() == mRefreshHideTranslationY){
                    animation.cancel();
                }else{
                    mRefreshView.setTranslationY((Float) animation.getAnimatedValue());
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Refresh states stored in mState.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    /**
     * Entering STATE_REFRESHING puts the ball at translation 0, its laid-out position, and calls
     * the refreshing hook. Entering STATE_DONE runs reset.
     */
    public void setState(int state) {
        if (state == mState) return;

        if (state == STATE_REFRESHING) {  // 显示进度
            mRefreshView.setTranslationY(0);
            // 刷新-自定义动画
            refreshing();
        } else if (state == STATE_DONE) {
            reset();
        }

        mState = state;
    }

    private int getHeaderViewHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    /**
     * Heights below the measured base are raised to it, so the image never shrinks below its
     * natural size; requestLayout applies the new height.
     */
    private void setHeaderViewHeight(int height) {
        if (height < mHeaderViewHeight) {
            height = mHeaderViewHeight;
        }
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
    }


    // 隐藏刷新小球并停止动画
    @Override
    public void onCancel() {
        // Hides the ball and stops its frames before returning to STATE_NORMAL.
        if (mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
        }

        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        setState(STATE_NORMAL);
    }

    @Override
    public void onReset() {
        setState(STATE_NORMAL);
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESHING);
    }

    // 自定义刷新动画
    private void refreshing() {

    }

    @Override
    public void onStartRefresh() {
        if (mRefreshView.getVisibility() == View.GONE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }

        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public int getVisibleHeight() {
        // Returns the stretch beyond the resting size: at rest getHeight() equals base plus delta,
        // giving 0, and a 60 px stretch gives 60.
        return getHeight() - (mHeaderViewHeight + mDeltaHeight);
    }

    @Override
    public int getVisibleWidth() {
        // Always reports 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the current activity through ActivityUntils.
        if(v.getId() == back.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }



}
