/*
 * Builds a comment bar with an avatar/image button, a text field, send and like controls, and an
 * attached-image preview, and switches its look with the soft keyboard. A global layout listener
 * compares the visible window frame with the screen height. When the keyboard shows, the avatar
 * becomes an image-pick button and send replaces like. When it hides, the bar resets unless text,
 * a preview or a just-opened picker remains. A pick starts through ChooseImageUntil with request
 * code 1, and the host activity must forward the result to serImageResult, which compresses, saves
 * and uploads the image; UploadImageListener then stores the returned URL and enables send.
 */
package com.garleza.app.goute.DiyView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.MeAcitivity.UserDynamicsActivity;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.Dialog.ImageNeedVipDialog;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.garleza.app.goute.http.subscribers.ProgressSubscriber;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every child and as the keyboard layout listener, so both paths
 * share the state fields below.
 */
public class PublicMeCommentView extends RelativeLayout implements View.OnClickListener , ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity ;
    private LayoutInflater inflater ;
    private View actView ;
    private ImageView meIma  ;
    private ImageView sendImaDelete  ;
    private ImageView meLike  ;
    private EditText meEt  ;
    private TextView meSend  ;
    private RelativeLayout sendImaRl  ;
    private LoadingImageView sendIma  ;

    private RelativeLayout mainRl ;

    /**
     * True while the keyboard was last seen shown; onGlobalLayout uses it to ignore repeated
     * callbacks and the text-field click uses it to gate focus requests.
     */
    private boolean brodHid  = false ;
    /**
     * Set when the picker opens so that the keyboard hide caused by leaving the screen does not
     * reset the bar; every hide clears it again.
     */
    private boolean  chooseIma  = false ;

    private OnBrodListener brodListener ;
    /**
     * Read once at construction and compared with the visible frame bottom to detect the keyboard.
     */
    private int screenHeight ;
    private InputMethodManager inputMethodManager;
    /**
     * Created lazily on the first keyboard show; until then a non-VIP image click does nothing.
     */
    private ImageNeedVipDialog needVipDialog ;
    /**
     * Stays null when no stored user JSON exists, and avatar clicks then only show a toast.
     */
    private UserInfo userInfo ;


    private List<Uri> mSelectImas ;

    /**
     * Holds at most one file, because serImageResult clears the list before each add.
     */
    private List<File>   selectFiles ;
    /**
     * The upload in progress; it is cancelled when the image is deleted or replaced.
     */
    private ProgressSubscriber updataSub ;
    /**
     * Server URL of the uploaded image, null until an upload succeeds.
     */
    private String imageUrl ;
    /**
     * Size of the compressed bitmap, not of the original picked image.
     */
    private int imageWidth ,imageHeight ;



    public PublicMeCommentView(Context context) throws Exception {
        this(context , null);
    }

    public PublicMeCommentView(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs , 0 );
    }

    /**
     * Every constructor ends here and can throw, because initView rejects a context that is not an
     * Activity.
     */
    public PublicMeCommentView(Context context, AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) throws Exception {
        // An Activity is needed to launch the picker and dialogs, and onGlobalLayout casts
        // getContext() to Activity to read the window frame.
        if(!(context instanceof Activity)){
            throw  new Exception("context will be Activity!!");
        }
        this.activity  = (Activity) context  ;
        if(inflater  ==null){
            inflater = LayoutInflater.from(activity)  ;
        }
        // Inflated without a parent and attached by addView below, so the layout root's own layout
        // attributes are not applied.
        actView = inflater.inflate(R.layout.public_me_comment_layout ,null) ;

        meIma  =(ImageView) actView.findViewById(R.id.public_me_ima) ;
        mainRl  =(RelativeLayout) actView.findViewById(R.id.public_me_main_rl) ;
        sendImaDelete  =(ImageView) actView.findViewById(R.id.public_me_send_ima_delete) ;
        meLike  =(ImageView) actView.findViewById(R.id.public_me_like) ;
        meEt  =(EditText) actView.findViewById(R.id.public_me_et) ;
        meSend  =(TextView) actView.findViewById(R.id.public_me_send) ;
        sendIma =(LoadingImageView) actView.findViewById(R.id.public_me_send_ima) ;
        sendImaRl =(RelativeLayout) actView.findViewById(R.id.public_me_send_ima_rl) ;

        // The preview stays hidden until serImageResult has a picked image to show.
        sendImaRl.setVisibility(GONE);
        meIma.setOnClickListener(this);
        sendImaDelete.setOnClickListener(this);
        meLike.setOnClickListener(this);
        meEt.setOnClickListener(this);
        meSend.setOnClickListener(this);
        sendIma.setOnClickListener(this);
        sendImaRl.setOnClickListener(this);
        addView(actView);
        screenHeight  = ScreenSizeUntil.getInstance(activity).getScreenHeight() ;


        String  userInfoStr  = DataManager.getINSTAMCE().getUserInfo() ;
        // Listeners are already wired, so an early return leaves a working bar with userInfo null
        // and no avatar loaded.
        if(TextUntil.isEmpty(userInfoStr)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
            return;
        }
        userInfo  =new Gson().fromJson(userInfoStr ,UserInfo.class) ;
        DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl() , meIma);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so keyboard tracking lives only while the
        // view is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Uploads pass this listener, so serImageResult and the retry click expect the view to
        // have been attached first.
        uploadImageListener  =new UploadImageListener() ;
        inputMethodManager  = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.public_me_ima:
                if(userInfo==null){
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_go_user_center_to_get_user_info));
                    return;
                }
                // meIma is selected only while the keyboard is up, so the same button picks an
                // image in compose mode and opens the user's dynamics page otherwise.
                if(meIma.isSelected()){
                    if(!userInfo.isIsVip()){
                        if(needVipDialog!=null){
                            needVipDialog.show();
                        }
                    }else{
                        // Request code 1 must match the check in serImageResult.
                        ChooseImageUntil.getINSTANCE().ChooseImage(activity, 1);
                        chooseIma  = true ;
                    }

                }else{
                    UserDynamicsActivity.startAct( activity , userInfo.getUser().getId());
                }
                break;
            case R.id.public_me_send_ima_delete:
                // Removes the attached image, disables send and stops any upload still running.
                sendImaRl.setVisibility(GONE);
                selectFiles  =null ;
                imageUrl  =null ;
                meSend.setSelected(false);
                if(updataSub!=null) {
                    updataSub.onCancelProgress();
                }
                break;
            case R.id.public_me_et:
                // Only while the keyboard is up does a tap re-focus the field and ask the input
                // method to show.
                if(brodHid){
                    meEt.setFocusable(true);
                    meEt.setFocusableInTouchMode(true);
                    meEt.requestFocus();
                    inputMethodManager.showSoftInput(meEt,0) ;
                    if(TextUtils.isEmpty(meEt.getText().toString().trim())){
                        meEt.setHint("");
                    }

                }
                break;
            case R.id.public_me_send:
                // Send is selected only after a successful upload and cleared when the image is
                // deleted.
                if(!meSend.isSelected()){
                    return;
                }
                sendComment() ;
                break;
            case R.id.public_me_like:
                break;
            case R.id.public_me_send_ima:
                // A tap on the preview retries the upload of the same file list only after a
                // failure; while loading or after success it just reports the state.
                if(!ListUntil.IsEmpty(selectFiles)){
                    if(sendIma.isLoadFaile()){
                        updataSub  = RechargeController.getInstance().updataImage(getContext(),selectFiles , uploadImageListener);
                    }else if(sendIma.isLoading()){
                        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_loading));
                    }else{
                        ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
                    }
                }else{
                    ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
                }
                break;
        }

    }



    private void sendComment() {

    }

    public PublicMeCommentView setBrodListener(OnBrodListener brodListener){
        this.brodListener  = brodListener ;
        return this ;
    }


    public PublicMeCommentView  serImageResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a cancelled pick are ignored; the view is returned either way for
        // chaining.
        if(requestCode  ==1 && resultCode ==  Activity.RESULT_OK){
            mSelectImas  = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为："+ mSelectImas.get(0));
            try {
                // Only the first selected image is used.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), mSelectImas.get(0));
                // The cache file name comes from the URI path with slashes turned into dots, so
                // "/a/b/c.jpg" becomes ".a.b.c.jpg".
                String fileName  = mSelectImas.get(0).getPath().replaceAll("/" , ".");
                // The compressed copy is what gets measured, shown, saved and uploaded.
                Bitmap bmp = BitmapUntil.getINSTANCE().compressBitmap(bitmap, 3* 1024L);
                imageWidth =  bmp.getWidth() ;
                imageHeight  =bmp.getHeight() ;
                sendIma.setImageBitmap(bmp);
                sendImaRl.setVisibility(VISIBLE);
                File  file  = BitmapUntil.getINSTANCE().saveFile(bmp , fileName);
                if(selectFiles==null){
                    selectFiles  = new ArrayList<>() ;
                }
                // Clearing before the add keeps the list at a single file, the latest pick.
                if(!ListUntil.IsEmpty(selectFiles)){
                    selectFiles.clear();
                }
                selectFiles.add(file);
                // The earlier upload's URL is not this image's, so it is not sent with it.
                imageUrl  =null ;
                // Cancelling first leaves only the newest image's upload running.
                if(updataSub!=null) {
                    updataSub.onCancelProgress();
                }
                updataSub=  RechargeController.getInstance().updataImage(getContext(),selectFiles , uploadImageListener);

            } catch (FileNotFoundException e) {
                // On a read failure a toast is shown and no upload starts.
                logUntil.e("未找到该图片" , e);
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
            } catch (IOException e) {
                logUntil.e("数据读取错误："+e);
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_data_get_failse));
            }
        }
        return this ;
    }



    private UploadImageListener  uploadImageListener ;
    /**
     * Receives progress, result and error for an upload and drives sendIma's loading state, which
     * the retry click reads.
     */
    private class UploadImageListener  implements ProgressSubOnNexListener<UploadImageMsg> {

        @Override
        public void OnPrograss(int s) {
            logUntil.e("上传进度："+s);
            sendIma.setProgress(s);
        }

        @Override
        public void onNext(UploadImageMsg uploadImageMsg) {
            logUntil.e("图片地址为："+uploadImageMsg.getImageUrls());
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_success));
            sendIma.loadSuccess() ;
            // Only the first returned URL is kept; with an empty list imageUrl stays null.
            if(!ListUntil.IsEmpty(uploadImageMsg.getImageUrls())){
                imageUrl  = uploadImageMsg.getImageUrls().get(0) ;
            }
            meSend.setSelected(true);
        }

        @Override
        public void onError(String e) {
            logUntil.e("上传失败："+e);
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.image_is_load_faile));
            // Marks the preview as failed so the next tap on it retries the upload.
            sendIma.loadFaile();
        }
    }



    @Override
    public void onGlobalLayout() {
        // Layout callbacks can arrive before the children are bound, so nothing is done until they
        // exist.
        if(meIma==null || meSend  ==null ||meLike  ==null||meEt==null ){
            logUntil.e("视图为空");
            return ;
        }

        Rect r = new Rect();
        //获取当前界面可视部分
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //判断是否显示, 如果屏幕高度 减去 r.bottom   大于  手机高度的 1/4  则说明是显示软键盘
        boolean brodState  =  Math.abs(screenHeight -r.bottom) >screenHeight /4   ;
        // With screenHeight 2000, a frame bottom of 1200 gives 800 > 500 (keyboard shown) and 1950
        // gives 50 (hidden); repeated callbacks with an unchanged state stop here.
        if(brodHid == brodState){
            return;
        }
        if(brodState){
            logUntil.i("显示");
            brodHid  = brodState ;
            meIma.setImageResource(R.mipmap.image_bt);
            meIma.setSelected(true);
            if(needVipDialog==null){
                // Posted so mainRl has been laid out and getHeight returns its measured height.
                mainRl.post(()->needVipDialog  = new ImageNeedVipDialog(activity, R.style.TransparentDialog , 0 ,null,mainRl.getHeight()));
            }

            meSend.setVisibility(VISIBLE);
            meLike.setVisibility(GONE);
            if(brodListener!=null){
                brodListener.show() ;
            }

        }else{
            // The bar leaves compose mode only when the text is empty, no preview is shown and the
            // hide was not caused by opening the picker.
            logUntil.i("隐藏");
            //隐藏之后恢复主界面 用户图像
            if(userInfo!=null
            &&TextUntil.isEmpty(meEt.getText().toString())
            &&sendImaRl.getVisibility() ==GONE
            && ! chooseIma){
                DrawableUntil.glideAvatar(userInfo.getUser().getImageUrl() , meIma);
                meIma.setSelected(false);
                meSend.setVisibility(GONE);
                meLike.setVisibility(VISIBLE);
            }
            // The picker flag is one-shot and is consumed by the hide it caused.
            chooseIma  = false;
            brodHid  = brodState ;
            if(brodListener!=null){
                brodListener.hide() ;
            }
            // The hint is cleared only when the field is empty and the bar is out of compose mode.
            if(TextUntil.isEmpty(meEt.getText().toString())&& !meIma.isSelected()){
                meEt.setHint("");
            }

        }





    }

    /**
     * Host callbacks, each called once per keyboard state change detected in onGlobalLayout.
     */
    public interface OnBrodListener{
        void show() ;
        void hide() ;
    }
}
