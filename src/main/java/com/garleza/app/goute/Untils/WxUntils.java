/*
 * Wraps the WeChat OpenSDK so screens can share web links, images and mini-program cards, launch a
 * mini program, start a payment and send an invite link. One process-wide instance holds the
 * IWXAPI that the constructor creates and registers. Each public action first checks its inputs
 * and that the WeChat client is installed; if either fails it shows a Toast and returns, and
 * otherwise it builds an SDK request and passes it to sendReq. Thumbnails are decoded by
 * BitmapUntil, scaled to a fixed square and stored in the message as bytes. Payment instead
 * fetches signed prepay fields from RechargeController and signals a loading dialog through
 * MyLiveDataBus around that call.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.WxPrePayMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUntils {
    /**
     * Created lazily on first use and kept for the life of the process; it holds only the
     * application context, so no Activity is kept alive through it.
     */
    private static WxUntils ISNTANCE;
    /**
     * SDK handle that the constructor creates and registers once; every send method goes through
     * it.
     */
    private IWXAPI iwxapi;
    private Context mContext;

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static WxUntils getISNTANCE(Context context) {
        if (ISNTANCE == null) {
            ISNTANCE = new WxUntils(context.getApplicationContext());
        }
        return ISNTANCE;
    }

    /**
     * The handle is created and registered with the same app id before any request can be sent
     * through it.
     */
    private WxUntils(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        iwxapi = WXAPIFactory.createWXAPI(this.mContext, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 判断微信客户端是否存在
     */
    public boolean isWxAppInstalled() {
        // Answers false when the handle is missing instead of calling into it.
        return iwxapi != null ? iwxapi.isWXAppInstalled() : false;
    }

    /**
     * 分享带图标的文件链接消息
     */
    public void shareWebThumMsg(String title, String description, String Url, byte[] thumData) {

        // An empty title, description or URL, or a null or zero-length thumbnail, aborts the share
        // with a toast before anything is decoded.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(Url) || thumData == null || thumData.length == 0) {
            logUntil.e("分享参数不能为空");
            Toast.makeText(mContext, mContext.getResources().getString(R.string.share_data_get_faile), Toast.LENGTH_SHORT).show();
            return;
        }


        // Runs after input validation, so bad input reports the share error even when WeChat is
        // not installed.
        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_WX_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // If decoding gives null, thumBmp stays null too and the share still goes on, passing null
        // to bmpToByteArray.
        Bitmap bitmap = BitmapUntil.getINSTANCE().bytes2Bitmap(thumData);

        // The thumbnail is always 100 by 100 pixels whatever the source shape; for example, a
        // 400x200 image is squashed to 100x100.
        Bitmap thumBmp = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 100, 100, true) : null;

        logUntil.e("thumBmp" + thumBmp + "bitmap:" + bitmap);

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = Url;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.thumbData = BitmapUntil.getINSTANCE().bmpToByteArray(thumBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The app name serves as the transaction tag, so every share request from this class
        // carries the same tag.
        req.transaction = mContext.getResources().getString(R.string.app_name);
        req.message = wxMediaMessage;
        // Link shares always go to a chat session, never to moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // The message holds only the thumbnail bytes, not the bitmaps, so both bitmaps can be
        // recycled once the request is sent.
        iwxapi.sendReq(req);

        // If the source was already 100x100, createScaledBitmap may return that same object, and
        // the isRecycled check then skips recycling it a second time.
        if (thumBmp != null && !thumBmp.isRecycled()) {
            thumBmp.recycle();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }


    }


    /**
     * 分享带图标的文件链接消息
     */
    public void shareWebThumMsgForString(String title, String description, String Url, String thumUrlBitmap) {

        // Same flow as shareWebThumMsg, except the thumbnail arrives as a string that
        // convertStringToIcon turns into a bitmap; an empty string aborts before any decoding.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(Url) || TextUntil.isEmpty(thumUrlBitmap)) {
            logUntil.e("分享参数不能为空");
            Toast.makeText(mContext, mContext.getResources().getString(R.string.share_data_get_faile), Toast.LENGTH_SHORT).show();
            return;
        }


        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_WX_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null result leaves thumBmp null as well, and the link is still shared.
        Bitmap bitmap = BitmapUntil.getINSTANCE().convertStringToIcon(thumUrlBitmap);

        Bitmap thumBmp = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 100, 100, true) : null;

        logUntil.i("thumBmp" + thumBmp + "bitmap:" + bitmap);

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = Url;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.thumbData = BitmapUntil.getINSTANCE().bmpToByteArray(thumBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mContext.getResources().getString(R.string.app_name);
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        iwxapi.sendReq(req);

        if (thumBmp != null && !thumBmp.isRecycled()) {
            thumBmp.recycle();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }


    }

    /**
     * 分享带图的消息
     *
     * @param type   0-》好友  1-》朋友圈  2-》收藏
     */
    public void shareImageMsg(Bitmap bitmap, int type) throws Exception {
        // A recycled bitmap can no longer be scaled or sent, so it is rejected the same way as a
        // null one.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.share_data_get_faile), Toast.LENGTH_SHORT).show();
            return;
        }


        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_WX_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // The full bitmap goes into the image object, and a 150x150 scaled copy becomes the
        // preview thumbnail.
        WXImageObject wxImageObject = new WXImageObject(bitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;

        Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        wxMediaMessage.thumbData = BitmapUntil.getINSTANCE().bmpToByteArray(thumBmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mContext.getResources().getString(R.string.app_name);
        req.message = wxMediaMessage;

        // Maps type to a scene: 0 is chat, 1 is timeline, 2 is favorites; for example, type 1 sets
        // WXSceneTimeline. Any other value throws after the thumbnail is built and before anything
        // is sent.
        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                logUntil.e("type 类型错误！");
                throw new Exception("type 类型错误");
        }

        req.userOpenId = BaseConfig.WX_USER_ID;

        iwxapi.sendReq(req);

        // The caller's bitmap is recycled after sending, so the caller must not draw or reuse it
        // once this method returns; when the type is invalid, the exception leaves the bitmap
        // untouched.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }


    }


    /**
     * 打开微信小程序
     */
    public void openWxApplets(String minAppWxid, String pagePath) {

        // Both the mini-program id and the page path must be non-empty. The path is decoded with
        // TextUntil.URLDecode before the install check and before it goes into the request.
        if (TextUntil.isEmpty(minAppWxid) || TextUntil.isEmpty(pagePath)) {
            Toast.makeText(mContext, "小程序信息获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String UPagePath = TextUntil.URLDecode(pagePath);

        logUntil.e("地址：" + UPagePath);

        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_WX_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // The launch request names the target by its id and page path and always opens the release
        // build.
        WXLaunchMiniProgram.Req Lwxrep = new WXLaunchMiniProgram.Req();
        Lwxrep.userName = minAppWxid; // 填小程序原始id
        Lwxrep.path = UPagePath;
        Lwxrep.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(Lwxrep);


    }


    /**
     * 微信支付
     */
    public void WxPay(String orderCode) {
        // An empty order code stops here, so no dialog is shown and no network call is made.
        if (TextUntil.isEmpty(orderCode)) {
            Toast.makeText(mContext, "订单信息获取失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // Asks listeners to show a loading dialog before the prepay request starts; both callbacks
        // below post dimiss_dialog, so the dialog closes on whichever outcome reaches this
        // listener.
        MyLiveDataBus.get().with("show_dialog").setValue(null);

        // RechargeController fetches the signed prepay fields for this order; the payment request
        // is sent only after they arrive.
        RechargeController.getInstance().getWxPayPrePay(mContext, orderCode, new SubscriberOnNextListener<WxPrePayMsg>() {
            @Override
            public void onNext(WxPrePayMsg o) {
                // Each PayReq field, the signature included, is copied unchanged from the server
                // response, so nothing is computed or signed on the device.
                PayReq req = new PayReq();
                req.appId = o.getAppId();
                req.partnerId = o.getPartnerId();
                req.prepayId = o.getPrepayId();
                req.nonceStr = o.getNonceStr();
                req.timeStamp = o.getTimeStamp();
                req.packageValue = o.getPackageValue();
                req.sign = o.getSign();
                iwxapi.sendReq(req);

                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);

            }

            @Override
            public void onError(String msg) {
                // On an error the flow only closes the dialog; no payment request is sent and the
                // user gets no message here.
                MyLiveDataBus.get().with("dimiss_dialog").setValue(null);

            }
        });

    }


    /**
     * 分享小程序
     *
     * @param title         标题
     * @param description   简介
     * @param WebPageUrl    要分享的页面
     * @param thumData      图标icon
     * @param MiniProgramID 小程序ID
     * @param path          要分享的具体页面
     */
    public void shareMiniProgram(String title, String description, String WebPageUrl, String thumData, String MiniProgramID, String path) {

        // All six arguments must be non-empty before anything is decoded or checked.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(WebPageUrl) || TextUntil.isEmpty(thumData) || TextUntil.isEmpty(MiniProgramID) || TextUntil.isEmpty(path)) {
            logUntil.e("分享参数不能为空");
            Toast.makeText(mContext, mContext.getResources().getString(R.string.share_data_get_faile), Toast.LENGTH_SHORT).show();
            return;
        }


        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_WX_app), Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap bitMap = BitmapUntil.getINSTANCE().convertStringToIcon(thumData);

        // Mini-program cards use a 200x200 thumbnail, larger than the 100x100 used for link
        // shares.
        Bitmap thumBmp = bitMap != null ? Bitmap.createScaledBitmap(bitMap, 200, 200, true) : null;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = WebPageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = MiniProgramID;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；
        miniProgramObj.withShareTicket = true;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.thumbData = BitmapUntil.getINSTANCE().bmpToByteArray(thumBmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mContext.getResources().getString(R.string.app_name);  // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);


        // As in the link shares, the isRecycled checks keep a scaled bitmap that is the same
        // object as its source from being recycled twice.
        if (thumBmp != null && !thumBmp.isRecycled()) {
            thumBmp.recycle();
        }

        if (bitMap != null && !bitMap.isRecycled()) {
            bitMap.recycle();
        }

    }


    /**
     * 邀请好友
     */
    public void inviteFriends() {


        // The profile is read from DataManager as a JSON string; an empty string stops here with a
        // toast telling the user where to reload their profile.
        String userJson = DataManager.getINSTAMCE().getUserInfo();


        if (TextUntil.isEmpty(userJson)) {
            Toast.makeText(mContext, "用户信息数据获取失败，请前往'主页->我的'界面中获取重新获取用户信息！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Malformed JSON makes Gson throw here, before the install check runs.
        UserInfo userInfo = new Gson().fromJson(userJson, UserInfo.class);

        if (!isWxAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.WX_is_not_avilible), Toast.LENGTH_SHORT).show();
            return;
        }

        if (userInfo == null) {
            return;
        }

        // Profiles without share data get a toast telling the user they have no invite permission.
        if (userInfo.getShareData() == null) {
            Toast.makeText(mContext, "没有邀请好友权限，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike the other shares, the invite carries no thumbnail; its link, title and
        // description all come from the profile's share data.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = userInfo.getShareData().getUrl();

        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
        wxMediaMessage.title = userInfo.getShareData().getTitle();
        wxMediaMessage.description = userInfo.getShareData().getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = mContext.getResources().getString(R.string.app_name);
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        iwxapi.sendReq(req);

    }


}
