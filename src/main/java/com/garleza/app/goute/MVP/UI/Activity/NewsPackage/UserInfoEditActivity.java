/*
 * Lets the signed-in user change their avatar and nickname, starting from the user JSON stored in
 * DataManager. The avatar path runs from a permission check through the Matisse picker and the
 * system crop screen to a saved file. The finish button then sends that file and, if it changed,
 * the new name through the presenter. Boolean pairs record which requests were sent and which
 * succeeded, and loadFinish uses them to decide when to post "updata_user_info" on the live data
 * bus and close the screen. The share icon passes a screenshot of this screen to the base class
 * service.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewsPackage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Glide.GlideEngine;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.User.UserInfoEditContract;
import com.garleza.app.goute.MVP.Presenter.User.UserInfoEditPrensenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserInfoAvatarMsg;
import com.werb.permissionschecker.PermissionChecker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoEditActivity extends BaseActivity<UserInfoEditContract.UserInfoEditView, UserInfoEditPrensenter<File, String>> implements UserInfoEditContract.UserInfoEditView<UserInfoAvatarMsg, String>, View.OnClickListener, TextWatcher {
    private ImageView commenTitleBack, share, userInfoIma;
    private TextView commenTitleName;
    private EditText userInfoName;
    private Button userInfoEditFinish;
    private UserInfo currInfo;
    private List<Uri> mSelectImas;
    private File headImaFile;
    /**
     * The two request codes let onActivityResult tell the picker's result from the crop screen's
     * result.
     */
    private final int IMAGE_REQUEST_CHOOSE_CODE = 1;//图片选择请求码
    private final int IMAGE_CROP_CHOOSE_CODE = 2;//剪裁图片选择请求码
    /**
     * Authority string given to Matisse's CaptureStrategy for photos taken with the camera.
     */
    private final String CAMERA_FILE_PATH="com.garleza.app.goute.Glide.CameraProvider";//相机路径
    /**
     * Trimmed name shown when the screen opened; a submit sends a name update only when the
     * trimmed field differs from it.
     */
    private String oldName;//旧的用户名
    /**
     * updataAvatar and updataName mark which requests the last submit sent, the Result flags are
     * set by the success callbacks, and all four are reset on every submit.
     */
    private boolean updataAvatar,updataName,updataAvatarResult,updataNameResult;//用户头像与用户昵称是否进行了修改
    private PermissionChecker permissionChecker;
     /**
      * All three must be granted before the picker opens, since the picker can also capture with
      * the camera.
      */
     private final  String[] CAMERA_PERMISSIONS={
             Manifest.permission.CAMERA,
             Manifest.permission.WRITE_EXTERNAL_STORAGE,
             Manifest.permission.READ_EXTERNAL_STORAGE,
     };
    public static void startAct(Context context) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        commenTitleBack = (ImageView) findViewById(R.id.commen_title_back);
        commenTitleName = (TextView) findViewById(R.id.commen_title_name);
        share = (ImageView) findViewById(R.id.commen_title_right_ima);
        userInfoIma = (ImageView) findViewById(R.id.user_info_ima);
        userInfoName = (EditText) findViewById(R.id.user_info_name);
        userInfoEditFinish = (Button) findViewById(R.id.user_info_edit_finish);
        commenTitleName.setText(getResources().getString(R.string.personal_information));
        commenTitleName.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        share.setImageResource(R.mipmap.black_share);
        share.setOnClickListener(this);
        commenTitleBack.setOnClickListener(this);
        userInfoName.addTextChangedListener(this);
        userInfoEditFinish.setOnClickListener(this);
        userInfoIma.setOnClickListener(this);
        permissionChecker=new PermissionChecker(this);
    }

    @Override
    protected void initData() {
        String userInfo = DataManager.getINSTAMCE().getUserInfo();
        // The stored user info is JSON; when it parses to null a toast is shown and the fields
        // stay empty.
        currInfo = new Gson().fromJson(userInfo, UserInfo.class);
        if (currInfo == null) {
            ToastUntil.getINSTANCE().ShowToastShort("为获取到用户信息，请稍后重试！");
            return;
        }
        DrawableUntil.glideAvatar(currInfo.getUser().getImageUrl(), userInfoIma);
        userInfoName.setText(currInfo.getUser().getUsername());
        // Read back from the field after setText so the value is trimmed the same way as the text
        // read on submit.
        oldName = userInfoName.getText().toString().trim();
    }

    @Override
    protected UserInfoEditPrensenter creatPresenter() {
        return new UserInfoEditPrensenter(this);
    }

    @Override
    public void updataUsrAvatarResult(UserInfoAvatarMsg data) {
       updataAvatarResult=true;
       ToastUntil.getINSTANCE().ShowToastShort("用户头像更新成功");

    }

    @Override
    public void updataUserNameResult(String data) {
        updataNameResult=true;
        ToastUntil.getINSTANCE().ShowToastShort("用户昵称更新成功");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (v.getId() == share.getId()) {
            // myService comes from the base class; when it is null the share tap does nothing.
            if (myService!=null){
             myService.setOnShareDialogBitmap(BitmapUntil.getINSTANCE().getScreenShot(this));
            }
        } else if (v.getId() == userInfoIma.getId()) {
            // If any permission is missing, the permissions are requested and this tap ends, so
            // the user must tap the avatar again after granting them.
            if (permissionChecker.isLackPermissions(CAMERA_PERMISSIONS)){//是否缺少权限
                ToastUntil.getINSTANCE().ShowToastShort("请打开相关权限后再进行操作。");
                permissionChecker.requestPermissions();
                return;
            }
            // The picker allows one image, with camera capture enabled; its result comes back to
            // onActivityResult under IMAGE_REQUEST_CHOOSE_CODE.
            Matisse.from(this)/*选择文件类型*/
                    .choose(MimeType.ofImage())
                    .capture(true)
                     .captureStrategy(
                             new CaptureStrategy(true,CAMERA_FILE_PATH))
                    .maxSelectable(1)/*最大选择个数*/
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)/*屏幕方向选择*/
                    /*缩率比*/
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_Zhihu)
                    .imageEngine(new GlideEngine())//设置加载引擎
                    .forResult(IMAGE_REQUEST_CHOOSE_CODE);
        } else if (v.getId() == userInfoEditFinish.getId()) {//完成编辑
            String name = userInfoName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_updata_user_name));
                return;
            }
            updataAvatar=false;
            updataName=false;
            updataAvatarResult=false;
            updataNameResult=false;
            // headImaFile is set only after a completed crop, so an avatar upload is sent only
            // when a new image was picked and cropped on this screen.
            if (headImaFile != null) {
                 mPresent.updataUserAvatar(headImaFile);
                 updataAvatar=true;
            }
            // oldName is null when initData stopped early; replacing it with "" keeps equals from
            // failing and makes any non-empty name count as a change.
            if (TextUntil.isEmpty(oldName)){
                oldName="";
            }
            if (!TextUtils.isEmpty(name)&&!oldName.equals(name)) {
                mPresent.updataUserName(name);
                updataName=true;
            }
        }
    }
    @Override
    public void startLoading() {
        showLoadingDialog();
    }
    @Override
    public void loadFail(String msg) {
        ToastUntil.getINSTANCE().ShowToastShort(msg);
    }

    @Override
    public void loadFinish() {
        // The screen closes only when every request that was sent has reported success. For
        // example, if avatar and name were both sent and only the avatar has succeeded so far, no
        // branch matches and the screen stays open until updataNameResult is also true. On failure
        // loadFail shows the message and nothing closes.
        dimissLoading();
        //判断是否更新成功了？
        if (updataAvatar&&!updataName&&updataAvatarResult){
            logUntil.e("只更新头像拉");
            MyLiveDataBus.get().with("updata_user_info").setValue(null);
            ActivityUntils.getINSTANCE().finishActivity();
            // Both Glide caches are cleared after a new avatar so images cached from before the
            // upload are not reused; clearDiskCache must run off the main thread, hence the new
            // thread.
            Glide.get(App.getContext()).clearMemory();//先清除内存缓存
            new Thread(()->{
                Glide.get(App.getContext()).clearDiskCache();//清除磁盘缓存，必须在后台线程中调用，建议同时clearMemory()
            }).start();
        }
        if (updataName&&!updataAvatar&&updataNameResult){
            logUntil.e("只更新了名字");
            MyLiveDataBus.get().with("updata_user_info").setValue(null);
            ActivityUntils.getINSTANCE().finishActivity();
        }
        if (updataName&&updataAvatar&&updataNameResult&&updataAvatarResult){
            logUntil.e("都更新拉");
            MyLiveDataBus.get().with("updata_user_info").setValue(null);
            ActivityUntils.getINSTANCE().finishActivity();
            Glide.get(App.getContext()).clearMemory();//先清除内存缓存
            new Thread(()->{
                Glide.get(App.getContext()).clearDiskCache();//清除磁盘缓存，必须在后台线程中调用，建议同时clearMemory()
            }).start();
        }
    }
    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info_edit;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CHOOSE_CODE && resultCode == Activity.RESULT_OK) {
            // With maxSelectable(1) the first Uri is the chosen image, and it goes straight to
            // cropping.
            mSelectImas = Matisse.obtainResult(data);
            logUntil.e("选择图片地址为：" + mSelectImas.get(0));
            cropPhot(mSelectImas.get(0));
        } else if (requestCode == IMAGE_CROP_CHOOSE_CODE && resultCode == Activity.RESULT_OK) {//图片剪裁完成,第二次请求成功
            if (data != null) {
                // Because return-data is set, the crop screen returns the bitmap in the "data"
                // extra. It is shown at once and saved through BitmapUntil, and the resulting file
                // is what the next submit uploads.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                userInfoIma.setImageBitmap(bitmap);//显示图片
                headImaFile= BitmapUntil.getINSTANCE().saveFile(bitmap, userInfoName.getText().toString());//保存图片
            }
        }
    }
    /**
     * 系统自带图片剪裁
     * @param data 图片Uri
     */
    private void cropPhot(Uri data) {
        // Uses the system crop action with a 1:1 ratio and a 200 by 200 output, small enough to
        // come back inline in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");//对图像进行裁剪
        intent.putExtra("aspectX", 1);//X方向上的比例
        intent.putExtra("aspectY", 1);//Y方向上的比例
        //宽
        intent.putExtra("outputX", 200);//X方向上的裁剪像素
        intent.putExtra("outputY", 200);//Y方向上的裁剪像素
        //若要对bitmap投函数的返回值进行操作，就必须设置return - data的值为true
        intent.putExtra("return-data", true);//是否直接返回图像数据，不能直接返回大图，如果真要则要采用URI的方式
        startActivityForResult(intent, IMAGE_CROP_CHOOSE_CODE);//设置裁剪过后的请求码
    }
    /*
     * 输入框输入时触发监听
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only logs the text; whether the name changed is decided on submit by comparing against
        // oldName.
        logUntil.e("输入为：" + s.toString());
    }


    /**
     * 特殊字符限制
     * @param str 待过滤的字符串
     */
    private String stringFilter(String str) {
        // Removes every character that is not an ASCII letter, a digit or a CJK ideograph from
        // U+4E00 to U+9FA5, then trims; for example, "ab c!1" becomes "abc1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
