/*
 * A RelativeLayout comment bar with an image button, a text field, a send button and a like
 * button. Clicks enter onClick and pass through clickAdvice, which drops fast repeat clicks, then
 * handleClick dispatches them by view id. After registLayoutChangeListener is called, a change in
 * layout bottom larger than a third of the screen height is read as the soft keyboard opening or
 * closing, and the send and like buttons are swapped. A like request is sent only after
 * setCurrCommentType has been called with "product" and an id; its callbacks re-enable the like
 * button and call the dialog listener's dismiss.
 */
package com.garleza.app.goute.DiyView.PublicComment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickAspect;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.Param.ProduceLikeParam;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

//四种评论区域
public class PublicCommentMeRl extends RelativeLayout implements View.OnClickListener, View.OnLayoutChangeListener {

    private Context context;
    private ImageView meIma;
    private EditText meEt;
    private TextView meSend;
    private ImageView meLike;
    private android.view.View actView;
    private RelativeLayout meRl;
    /**
     * Threshold in pixels, a third of the screen height, that a change in layout bottom must
     * exceed to count as the keyboard opening or closing.
     */
    private int keyHeight;
    private UserInfo userInfo;
    private boolean isSelect = false;
    private ImageNeedVipDialog needVipDialog;
    /**
     * Set true when the keyboard is seen closing with the field empty, so a tap on the field
     * reopens it; reset to false when the keyboard opens.
     */
    private boolean brodHid = false;
    private PubliDialogListener listener;
    private InputMethodManager inputMethodManager;
    /**
     * Set only through setCurrCommentType; PublicLikeEvent treats a null or empty value as nothing
     * to like.
     */
    private String currCommentType;
    private String Id;
    private MyAddLikeListener addLikeListener;
    private MyRemoveLikeListener removeLikeListener;


    public PublicCommentMeRl(Context context) {
        this(context, null);
    }

    public PublicCommentMeRl(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PublicCommentMeRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // A root is passed with attach enabled, so inflate returns this layout itself; actView is
        // therefore this view, and the layout change listener watches its own bounds.
        actView = LayoutInflater.from(context).inflate(R.layout.public_all_comment_layout, this);
        meIma = (ImageView) actView.findViewById(R.id.public_me_ima);
        meEt = (EditText) actView.findViewById(R.id.public_me_et);
        meSend = (TextView) actView.findViewById(R.id.public_me_send);
        meLike = (ImageView) actView.findViewById(R.id.public_me_like);
        meRl = (RelativeLayout) actView.findViewById(R.id.public_me_main_rl);

        // All four children share this object as their click listener; handleClick tells them
        // apart by id.
        meIma.setOnClickListener(this);
        meLike.setOnClickListener(this);
        meSend.setOnClickListener(this);
        meEt.setOnClickListener(this);

        int screenHeight = ScreenSizeUntil.getInstance(context).getScreenHeight();
        // On a 1920 px screen this gives 640 px.
        keyHeight = screenHeight / 3;
        // The stored user info is a JSON string; when it is empty, userInfo stays null and the
        // avatar is never loaded when the keyboard closes.
        String user = DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(user)) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(user, UserInfo.class);
        }

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        addLikeListener = new MyAddLikeListener();
        // Created once and reused for every like request, so each callback updates this view's
        // like button.
        removeLikeListener = new MyRemoveLikeListener();
    }

    public void showSoftInput() {

        // Focus is made possible and requested first because the input method only opens for a
        // focused view, and in touch mode requestFocus fails unless the view is focusable in touch
        // mode.
        if (meEt != null) {
            meEt.setFocusable(true);
            meEt.setFocusableInTouchMode(true);
            meEt.requestFocus(); //获取焦点
            //打开软键盘
            inputMethodManager.showSoftInput(meEt, 0);
        }
    }

    @SingClick
    @Override
    public void onClick(View v) {
        // Builds a join point for this call and passes it to clickAdvice with the SingClickAspect
        // instance, so the click is handled only through that filter.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        clickAdvice(this, v, joinPoint, SingClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Builds the static description of onClick once, when the class loads; clickAdvice later reads
     * the Method and its SingClick annotation from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PublicCommentMeRl.java", PublicCommentMeRl.class);
        onClickJoinPoint =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garleza.app.goute.DiyView.PublicComment.PublicCommentMeRl", "android.view.View", "view", "", "void"), 110);
    }

    static {
        // The field is declared below without an initializer, so the value assigned here while the
        // class loads is kept.
        initJoinPoints();
    }
    //使用AOP在切入点动态判断时间长度
    private static JoinPoint.StaticPart onClickJoinPoint;

    // 找出被点击的View,不是快速重复点击时才执行点击处理
    private static final void clickAdvice(PublicCommentMeRl actListRl, View view, JoinPoint joinPoint,
            SingClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the call's arguments; if there is none, the click is ignored.
        View clickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickView = (View) arg;
                break;
            }
        }
        if (clickView == null) {
            return;
        }
        // Only methods that carry SingClick are filtered. isFastDoubleClick receives the clicked
        // view and the annotation's value, and handleClick runs only when it reports no fast
        // repeat.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(SingClick.class)) {
            return;
        }
        if (!SingClickUntil.isFastDoubleClick(clickView, method.getAnnotation(SingClick.class).value())) {
            handleClick(actListRl, view, proceedingJoinPoint);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //根据所在布局的大小变化来判断是否软键盘打开或关闭,进行设置相关的属性变化
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            // Worked case: keyHeight 640, oldBottom 1920 and bottom 1100 differ by 820, which is
            // more than 640, so the keyboard counts as shown. A zero bottom on either side, as on
            // the first layout, matches neither branch.
            logUntil.i("软键盘弹起");
            brodHid = false;
            // While the user types, the image slot shows an icon and send replaces like.
            meIma.setImageResource(R.mipmap.image_bt);
            if (needVipDialog == null) {
                // The dialog is created once, inside a posted runnable, so meRl has been laid out
                // and getHeight returns its measured height rather than 0.
                meRl.post(() -> {
                    needVipDialog = new ImageNeedVipDialog(context, R.style.TransparentDialog, 0, null, meRl.getHeight());
                });
            }

            meSend.setVisibility(VISIBLE);
            meLike.setVisibility(GONE);
        } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)) {  //软键盘被收起

            logUntil.i("软键盘收起");
            // On close, the avatar and like button return only when the field is empty and user
            // info was loaded; if text remains, send stays visible.
            if (userInfo != null && TextUntil.isEmpty(meEt.getText().toString())) {
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl(), meIma);
                meSend.setVisibility(GONE);
                meLike.setVisibility(VISIBLE);
            }


            // brodHid is set whether or not user info exists, so a later tap on the empty field
            // reopens the keyboard.
            if (TextUntil.isEmpty(meEt.getText().toString())) {
                meEt.setHint("");
                brodHid = true;
            }
        }

    }

    /**
     * onLayoutChange only runs between this call and unRegistLayoutChangeListener.
     */
    public void registLayoutChangeListener() {
        actView.addOnLayoutChangeListener(this);
    }

    public void unRegistLayoutChangeListener() {
        actView.removeOnLayoutChangeListener(this);
    }

    private static final void handleClick(PublicCommentMeRl actListRl, android.view.View view, JoinPoint joinPoint) {

        int id = view.getId();
        if (id == actListRl.meEt.getId()) {
            // The field reopens the keyboard only after it was closed while empty; otherwise the
            // EditText handles the tap itself.
            if (actListRl.brodHid) {
                actListRl.showSoftInput();
            }
        } else if (id == actListRl.meIma.getId()) {
            //评论图片
        } else if (id == actListRl.meLike.getId()) {
            //点赞

            if (actListRl.listener != null) {
                actListRl.listener.show();
            }

            // The like button stays disabled until PublicLikeEvent returns early or a request
            // callback re-enables it, so a second like cannot start while one is pending.
            actListRl.meLike.setEnabled(false);
            actListRl.PublicLikeEvent();
        } else if (id == actListRl.meSend.getId()) {
            // 发送评论


        }

    }


    // 判断当前点赞的类型,同步发送当前类型的当前
    private void PublicLikeEvent() {
        // Unless the type is "product" and the id is non-empty, the button is re-enabled and the
        // listener dismissed at once, since no request will call back.
        if (TextUntil.isEmpty(currCommentType) || TextUntil.isEmpty(Id) || !currCommentType.equals("product")) {
            meLike.setEnabled(true);
            if (listener != null) {
                listener.dismiss();
            }
            return;
        }
        if (!TextUntil.isEmpty(currCommentType) && !TextUntil.isEmpty(Id)) {
            if (!currCommentType.equals("launch")) {
                if (currCommentType.equals("product")) {       //产品

                    // The selected state records whether the like succeeded: when the button is
                    // selected, a click removes the like, otherwise it adds one for this product
                    // id.
                    if (meLike.isSelected()) {
                        RechargeController.getInstance().deleteProduceLike(context, Id, removeLikeListener);
                    } else {
                        ProduceLikeParam likeParam = new ProduceLikeParam();
                        likeParam.setProductId(Id);
                        RechargeController.getInstance().addProduceLike(context, likeParam, addLikeListener);
                    }
                } else if (currCommentType.equals("article")) {           //文章
                } else if (currCommentType.equals("consignment")) {        //委托
                }

            }

        }
    }

    /**
     * The listener's show is called when a like click starts, and dismiss is called when it ends
     * on success, on error or on early return.
     */
    public void setDialogListener(PubliDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Sets what a like click acts on; pass "product" and a non-empty id to enable like requests.
     */
    public void setCurrCommentType(String currCommentType, String Id) {
        this.currCommentType = currCommentType;
        this.Id = Id;
    }

    /**
     * Add callback: the button is marked liked only on success and keeps its selection on error;
     * both paths re-enable the button and dismiss the listener.
     */
    private class MyAddLikeListener implements SubscriberOnNextListener {

        @Override
        public void onNext(Object o) {
            meLike.setSelected(true);
            meLike.setEnabled(true);
            if (listener != null) {
                listener.dismiss();
            }
        }

        @Override
        public void onError(String msg) {
            meLike.setEnabled(true);
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    /**
     * Remove callback that mirrors the add callback, clearing the selection only on success.
     */
    private class MyRemoveLikeListener implements SubscriberOnNextListener {

        @Override
        public void onNext(Object o) {
            meLike.setSelected(false);
            meLike.setEnabled(true);
            if (listener != null) {
                listener.dismiss();
            }
        }

        @Override
        public void onError(String msg) {
            meLike.setEnabled(true);
            if (listener != null) {
                listener.dismiss();
            }
        }
    }
}
