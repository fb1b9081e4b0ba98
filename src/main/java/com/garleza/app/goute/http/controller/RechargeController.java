/*
 * Builds and starts the app's HTTP calls: phone sign-in and SMS checks, Lunch listings and
 * calendars, comments, likes and praises on Lunch items, consignments, articles and products,
 * cards, payments, QA posts, addresses, orders and group buys. Each public method wraps the
 * caller's listener in a ProgressSubscriber and asks the static Retrofit HttpService for an
 * Observable. It maps that Observable through HttpResultFunc, so a non-zero result code becomes an
 * ApiException and a zero code yields the payload. Many read methods then pass it to an RxCache
 * provider, keyed by ids and paging values and given an eviction flag. toSubscribe then runs the
 * request on the io scheduler and delivers results on the Android main thread. getInstance fills
 * the static userId, Retrofit and HttpService and logOut clears them, so getInstance must run
 * before any request and again after logOut.
 */
package com.garleza.app.goute.http.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.garleza.app.goute.Cache.CacheMethods;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.QaDetailActivity;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.MapUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.HttpResult;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchParam;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchSelleterParam;
import com.garleza.app.goute.entity.Param.ArticleCommentLikeParam;
import com.garleza.app.goute.entity.Param.ArticleCommentParam;
import com.garleza.app.goute.entity.Param.ArticleLikeParam;
import com.garleza.app.goute.entity.Param.ArticlePageParam;
import com.garleza.app.goute.entity.Param.BindPhoneParam;
import com.garleza.app.goute.entity.Param.CheckSmsparam;
import com.garleza.app.goute.entity.Param.ConsignCommentLikeParam;
import com.garleza.app.goute.entity.Param.ConsignDetailsParam;
import com.garleza.app.goute.entity.Param.ConsignmentCommnentParam;
import com.garleza.app.goute.entity.Param.ConsignmentLikeParam;
import com.garleza.app.goute.entity.Param.DeleteCommentParam;
import com.garleza.app.goute.entity.Param.GroupBuy.Address.AddressParam;
import com.garleza.app.goute.entity.Param.GroupBuy.Buy.PageGroupBuyParam;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.CancelOrderparam;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.CommitOrderParam;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.InitOrderParam;
import com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.PageOrderParam;
import com.garleza.app.goute.entity.Param.LunchCommentLikeParam;
import com.garleza.app.goute.entity.Param.LunchCommentPageParam;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.entity.Param.LunchPraiseParam;
import com.garleza.app.goute.entity.Param.LunchUserParam;
import com.garleza.app.goute.entity.Param.PhoneParam;
import com.garleza.app.goute.entity.Param.ProduceCommentLikeParam;
import com.garleza.app.goute.entity.Param.ProduceCommentParam;
import com.garleza.app.goute.entity.Param.ProduceLikeParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.PublicRelateCommentParam;
import com.garleza.app.goute.entity.Param.QAPageParam;
import com.garleza.app.goute.entity.Param.QaAddParam;
import com.garleza.app.goute.entity.Param.RefreshTokenParam;
import com.garleza.app.goute.entity.Param.TimeLineSearchParam;
import com.garleza.app.goute.entity.Param.UpdataChannelParam;
import com.garleza.app.goute.entity.Param.UseCardParam;
import com.garleza.app.goute.entity.Param.UserDymicsParam;
import com.garleza.app.goute.entity.Param.UserInfoNameUpdataParam;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchParam;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.http.ApiException;
import com.garleza.app.goute.http.HttpMethods;
import com.garleza.app.goute.http.service.HttpService;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.garleza.app.goute.http.subscribers.ProgressSubscriber;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;
import com.garleza.app.goute.http.updataFile.UpdataProRequestBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.Reply;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Single shared entry point for requests; callers reach it only through getInstance, which also
 * prepares the static state that every request method reads.
 */
public class RechargeController {

    /**
     * Id of the signed-in user, copied from DataManager. Many cache keys include it so that cached
     * pages of one user are not served to another; when it is empty, several methods skip the
     * cache altogether.
     */
    private static String userId;

    /**
     * Retrofit proxy that performs the calls. Every request method reads this static directly, so
     * it is null until getInstance has run and again after logOut until getInstance runs once
     * more.
     */
    private static HttpService HttpService;



    /**
     * Retrofit instance taken from HttpMethods; kept only so that HttpService can be created from
     * it.
     */
    private static Retrofit retrofit;



    /**
     * Private so that the only instance is the one held by SingletonHolder.
     */
    private RechargeController() {}
    /**
     * Lazily fills the three statics, then returns the one instance. Each field is set only while
     * empty or null, so repeated calls are cheap and do not rebuild the service. userId is
     * reloaded only when empty: if the signed-in account changes without logOut, the old id stays
     * in use and keeps appearing in cache keys.
     */
    public static RechargeController getInstance() {
        if (TextUntil.isEmpty(userId)){
            userId = DataManager.getINSTAMCE().getUserId();
        }
        if (retrofit==null){
            retrofit=HttpMethods.getInstance().getRetrofit();
        }
        // The service is built from the Retrofit field just set above, so that field must be
        // filled first; the order of these two checks matters.
        if (HttpService==null){
            HttpService= RechargeController.retrofit.create(com.garleza.app.goute.http.service.HttpService.class);
        }
        // The holder class is loaded on first use, so the instance is created once without
        // explicit locking.
        return SingletonHolder.INSTANCE;
    }



    /**
     * Resets the shared state so that the next getInstance re-reads the user id and rebuilds
     * Retrofit and the service. The instance itself survives; a caller that keeps a reference and
     * calls a request method before getInstance would use a null HttpService.
     */
    public void logOut(){
        retrofit=null;
        HttpService=null;
        userId=null;

    }


    /**
     * 用于获取微信Id
     *
     * @param listener
     * @param context
     * @param params
     */
    public void getWxUserData(SubscriberOnNextListener listener, Context context, String params){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Pattern shared by the simple methods: the service call's Observable is mapped through
        // HttpResultFunc, so the listener sees only the data of a successful reply, or an
        // ApiException when the code is non-zero.
        Observable observable=HttpService.getWxUserData(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);

    }

    /*
    刷新 token
     */
    public void refreshToken(SubscriberOnNextListener listener, Context context){
        ProgressSubscriber<TokensMsg> subscriber=new ProgressSubscriber(listener,context);
        String tokens= DataManager.getINSTAMCE().getTokensMsg();
        // Without stored tokens the method returns at once: no request is made and the listener is
        // never called.
        if (TextUntil.isEmpty(tokens)){
            return;
        }
        // The stored token record is JSON, parsed with Gson into TokensMsg.
        TokensMsg tokensMsg=new Gson().fromJson(tokens,TokensMsg.class);
        RefreshTokenParam refreshTokenParam=new RefreshTokenParam();
        refreshTokenParam.setUserId(tokensMsg.getUserId());
        refreshTokenParam.setRefreshToken(tokensMsg.getRefreshToken());
        refreshTokenParam.setToken(refreshTokenParam.getToken());

        // The request body is the parsed TokensMsg object itself.
        Observable observable=HttpService.regreshToken(tokensMsg).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取手机验证码
     *
     * @param listener 订阅者
     * @param context  上下文
     * @param params   手机号码
     */
    public void getPhoneSms(SubscriberOnNextListener listener,Context context, String params){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);

        // The bare phone number is wrapped into a PhoneParam body, since the service takes an
        // object rather than a string.
        PhoneParam phoneParam=new PhoneParam();
        phoneParam.setMobile(params);
        Observable observable=HttpService.getPhoneSms(phoneParam).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
        // Logs the JSON sent. This runs after the request has been started; the request does not
        // wait for the log.
        logUntil.i(new Gson().toJson(phoneParam));
    }

    /**
     * 验证验证码是否 正确
     *
     * @param context 上下文
     * @param params  参数
     * @param listener 订阅者
     */
    public void CheckSms(Context context, CheckSmsparam params, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Sends the verification parameters unchanged; whether the code matched is reported
        // through the listener via the mapped result or an ApiException.
        Observable observable=HttpService.CheckSms(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 绑定手机号码
     *
     * @param context  上下文
     * @param param    参数
     * @param listener 订阅者
     */
    public void BindPhone(Context context,BindPhoneParam param,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        Observable observable=HttpService.bindPhone(param).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
        // Logs the bind request as JSON for debugging after the call has been started.
        logUntil.i(new Gson().toJson(param));
    }



    /**
     * 获取首页信息
     *
     * @param context
     * @param listener
     */
    public void getHomeMsg(Context context, SubscriberOnNextListener listener,boolean isEvict){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // The home payload has no parameters, so one fixed cache key is enough.
        Observable observable=HttpService.getHomeMsg().map(new HttpResultFunc<>());
       // Stored under the fixed key "home". When isEvict is true, EvictDynamicKey drops that
       // entry, so the network result replaces it instead of the old copy being served.
       final Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().
               getHomeMsg(observable,new DynamicKey("home")
                       ,new EvictDynamicKey(isEvict)
               );
        toSubscribe(dymicObservable, subscriber);
    }
    /**
     * 获开售信息
     *
     * @param context
     * @param listener
     */
    public void getSellingInformation(Context context, SubscriberOnNextListener listener,boolean isEvict){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        Observable observable=HttpService.getSellingMsg().map(new HttpResultFunc<>());
       // Same caching scheme as the home request, under the fixed key "todaySelling".
       final Observable dynObservable= CacheMethods.getINSTANCE().getRxCache().getSellingMsg(observable,new DynamicKey("todaySelling")
               , new EvictDynamicKey(isEvict)
               );
        toSubscribe(dynObservable, subscriber);
    }

    /**
     * 获取开售列表分页
     *
     * @param context
     * @param params
     * @param listener
     */
    public ProgressSubscriber getLunchSellingMsgPage(Context context, LunchPageParam<PublicPageBodyParam> params, boolean isEvict, SubscriberOnNextListener listener){
        // Returns the subscriber so the caller can keep hold of the running request; returns null,
        // with nothing started and the listener not called, when the page body is missing.
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
         if (params.getBody()==null){
             logUntil.e("请求Body不能为空");
             return null;
         }
        // Turns the parameter object into a map of its fields. The removals below work by field
        // name, so they depend on object2Map keying entries by field names such as "mainChannel"
        // and "body".
        Map map= MapUntil.object2Map(params);
         // A channel value of -404 means no filter: the field is removed so it is not sent at all.
         // Any other value, including 0, is sent as is.
         if (params.getMainChannel()==-404){
             map.remove("mainChannel");
         }
        if (params.getSubChannel()==-404){
            map.remove("subChannel");
        }
        // The body is sent as a separate argument, so it is removed from the map to keep it out of
        // the flat parameters.
        map.remove("body");
        Observable observable=HttpService.sellingPage(map,params.getBody()).map(new HttpResultFunc<>());
        // The first group key joins the filters and the second the paging, for example
        // launchProductId "p1", mainChannel 3, subChannel -404, no times, asc true gives
        // "p1_3_-404_null_null_true", and page 2, limit 20 gives "2_20_" followed by the order.
        // Null fields print as "null". EvictProvider(true) empties every entry of this provider,
        // not only this page.
        Observable dynamicObservable=CacheMethods.getINSTANCE().getRxCache().getLunchSellingMsgPage(observable,
                new DynamicKeyGroup(
            String.format("%s_%s_%s_%s_%s_%s",params.getLaunchProductId(),params.getMainChannel(),
                    params.getSubChannel(),params.getStartTime(),params.getEndTime(),params.isAsc()),
                String.format("%s_%s_%s",params.getBody().getPage(),params.getBody().getLimit(),params.getBody().getOrder())
        ),
                new EvictProvider(isEvict)
                );
        toSubscribe(dynamicObservable, subscriber);
        return subscriber;
    }

    /**
     * 获取开售日历数据
     *
     * @param context
     * @param params
     * @param listener
     */
    public ProgressSubscriber getLunchCalendarMsgPage(Context context, LunchPageParam<PublicPageBodyParam> params, SubscriberOnNextListener listener){
        // Same preparation as the selling page (body required, -404 channels dropped, body removed
        // from the map), but calendar data is fetched straight from the network without a cache.
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        if (params.getBody()==null){
            logUntil.e("请求Body不能为空");
            return null;
        }
        Map map= MapUntil.object2Map(params);
        if (params.getMainChannel()==-404){
            map.remove("mainChannel");
        }
        if (params.getSubChannel()==-404){
            map.remove("subChannel");
        }
        map.remove("body");
        // Calendar results skip the cache, so every call reaches the server.
        Observable observable=HttpService.sellingCalendarPage(map,params.getBody()).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
        return subscriber;
    }

    /**
     * 获取开售参选率分页
     *
     * @param context
     * @param param
     * @param listener
     */
    public <V> void getLunchRecommentPage(Context context, V param, SubscriberOnNextListener listener, boolean isEvict){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Only a PublicPageBodyParam is accepted. Any other type, including null, falls through
        // without a request, a log entry or a callback.
        if (param instanceof PublicPageBodyParam){
            PublicPageBodyParam bodyParam= (PublicPageBodyParam) param;
            Observable observable=HttpService.getLunchRecommentPage(bodyParam).map(new HttpResultFunc<>());
            // All pages share the group "LunchRecomment" with key page_limit_order, for example
            // page 1, limit 10 gives "1_10_" plus the order.
            Observable dynamicObservable=CacheMethods.getINSTANCE().getRxCache().getLunchRecomment(observable,
                    new DynamicKeyGroup("LunchRecomment",String.format("%s_%s_%s",bodyParam.getPage(),bodyParam.getLimit(),bodyParam.getOrder())),
                     new EvictProvider(isEvict)
            );
            toSubscribe(dynamicObservable, subscriber);
        }
    }

    /**
     * 获取开售信息详情
     *
     * @param context
     * @param param
     * @param listener
     */
    public <T> void getLunchDetailInfo(Context context, T param,boolean isEvict, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // The parameter must be a String id; any other type fails this cast with a
        // ClassCastException thrown to the caller, because there is no try block.
        Observable observable=HttpService.getLunchDetailInfo((String) param).map(new HttpResultFunc());
        // Each detail is cached under its id, and isEvict drops just that id's entry.
        Observable dynamicObservable=CacheMethods.getINSTANCE().getRxCache().getLunchDetailInfo(
                observable,
                new DynamicKey(param),
                new EvictDynamicKey(isEvict)
        );
        toSubscribe(dynamicObservable, subscriber);
    }

    /**
     * 取消 评论点赞
     *
     * @param context
     * @param likeCommentId
     * @param listener
     */
    public void deleteLunchCOmmentLike(Context context,String likeCommentId,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Removes a like by its id; there is no cache to update here, so callers that show cached
        // lists must refresh them with isEvict.
        Observable observable=HttpService.deleteLunchCommentLike(likeCommentId).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加点赞
     *
     * @param context
     * @param likeCommentParam
     * @param listener
     */
    public void addLunchCOmmentLike(Context context, LunchCommentLikeParam likeCommentParam, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Posts the like parameters unchanged; the reply data reaches the listener via
        // HttpResultFunc.
        Observable observable=HttpService.addLunchCommentLike(likeCommentParam).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取开售 评论列表
     *
     * @param context
     * @param param
     * @param listener
     */
    public void getLunchCommentMsgPage(Context context, LunchCommentPageParam<PublicPageBodyParam> param,boolean isEvict, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // A missing page body ends the call with only a log entry; the listener receives nothing.
        if (param.getBody()==null){
            logUntil.e("请求Body不能为空");
            return;
        }
         // The Lunch id goes as its own argument and the page body as the request body.
         Observable observable= HttpService.commentMsg(param.getLaunchId(),param.getBody()).map(new HttpResultFunc());
       // Grouped by Lunch id, then order_limit_page, for example order "desc", limit 20, page 1
       // gives "desc_20_1". Note this order differs from the page_limit_order used by most other
       // keys here.
       Observable dymicObservbel=CacheMethods.getINSTANCE().getRxCache().getLunchCommentMsgPage(observable,
               new DynamicKeyGroup(param.getLaunchId(),String.format("%s_%s_%s",param.getBody().getOrder(),
                        param.getBody().getLimit(),param.getBody().getPage())),
                new EvictProvider(isEvict)
                );
        toSubscribe(dymicObservbel, subscriber);


    }

    /**
     * 获取评论关联评论
     *
     * @param context  上下文
     * @param param    参数类型
     * @param listener 订阅
     */
    public <T> void getLunchRelatedCommentMsgPage(Context context, T param, boolean isEvict, SubscriberOnNextListener listener){
        // The generic parameter must be a PublicRelateCommentParam; a wrong type or any other
        // failure is caught below and only logged, so the listener then gets no callback.
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        try {
            PublicRelateCommentParam publicRelateCommentParam=(PublicRelateCommentParam) param;
            if (publicRelateCommentParam.getBody()==null){
                logUntil.e("请求Body 不能为空！！！！！！");
                return;
            }
            // The remaining fields become flat parameters after the body is taken out; the body is
            // cast to PublicPageBodyParam when sent.
            Map map=MapUntil.object2Map(param);
            map.remove("body");
           Observable observable=HttpService.getLunchRelateComment(map,(PublicPageBodyParam) publicRelateCommentParam.getBody()).map(new HttpResultFunc());
           // The first key joins five ids, article, consignment, Lunch, product and relate id, so
           // only one or two are usually set, for example "a9_null_null_null_c4". The group key is
           // limit_order_page.
           Observable dymicObsrvable=CacheMethods.getINSTANCE().getRxCache().getLunchRelatedCommentMsgPage(
                   observable,
                   new DynamicKeyGroup(String.format("%s_%s_%s_%s_%s",
                           publicRelateCommentParam.getArticleId(), publicRelateCommentParam.getConsignmentId(),
                           publicRelateCommentParam.getLaunchId(), publicRelateCommentParam.getProductId(),
                           publicRelateCommentParam.getRelateId() ),
                           String.format("%s_%s_%s",
                                   ((PublicPageBodyParam) publicRelateCommentParam.getBody()).getLimit(),((PublicPageBodyParam) publicRelateCommentParam.getBody()).getOrder(),
                                   ((PublicPageBodyParam) publicRelateCommentParam.getBody()).getPage())),
                    new EvictProvider(isEvict)
                   );
            toSubscribe(dymicObsrvable, subscriber);
        } catch (Exception e) {
            logUntil.e("参数类型错误：",e);
        }
    }

    /**
     * 添加 评论或关联评论
     *
     * @param context  上下文
     * @param param    参数
     * @param listener 订阅者
     */
    public <Z> void addLunchComment(Context context, Z param, SubscriberOnNextListener listener) {
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Non-matching types are only logged; no request is made and the listener is not called.
        if (param instanceof PublicAddCommentParam) {
            PublicAddCommentParam p = (PublicAddCommentParam) param;
            Observable observable = HttpService.addLunchComment(p).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        }else {
            logUntil.e("请求参数类型错误");

        }

    }

    /**
     * 获取用户频道树
     *
     * @param context
     * @param listener
     */
    public void getChannenlUserTree(Context context, boolean isEvict, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Without a user id there is no per-user cache key, so the tree is fetched directly and
        // not cached.
        if (TextUntil.isEmpty(userId)){
            Observable observable= HttpService.getChannelUserTree().map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        }else {
            Observable observable= HttpService.getChannelUserTree().map(new HttpResultFunc());
            // Cached per user, so one account's channel tree is never served to another; isEvict
            // drops that user's entry.
            Observable dymitObservable=CacheMethods.getINSTANCE().getRxCache().getUserChannerTree(observable
                    ,new DynamicKey(userId),new EvictDynamicKey(isEvict)
                    );
            toSubscribe(dymitObservable, subscriber);
        }

    }

    /**
     * 获取用户的消息订阅频道
     *
     * @param context
     * @param listener
     */
    public void getChannenlUserMsgs(Context context,  SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Subscribed message channels are always fetched fresh; there is no cache.
        Observable observable=HttpService.getChannelUserMsgs().map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户订阅的开售信息
     *
     * @param context
     * @param isEvict
     * @param lunchUserParam
     * @param listener
     */
    public void getLunchUserMsg(Context context,boolean isEvict,LunchUserParam<PublicPageBodyParam> lunchUserParam,SubscriberOnNextListener listener){
        // Any exception while building the request, for example from object2Map, is caught, and
        // the listener gets a generic error message.
        try {
            ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
            if (lunchUserParam.getBody()==null){
                logUntil.e("请求Body不能为空");
                return;
            }
            Map map= MapUntil.object2Map(lunchUserParam);
            map.remove("body");
            // With no signed-in user id, the entry uses the shared key "userLunch" and eviction is
            // forced with EvictProvider(true), so each call goes to the network regardless of
            // isEvict.
            if (TextUntil.isEmpty(userId)){
             Observable observable= HttpService.getLunchUserMsg(map,lunchUserParam.getBody()).map(new HttpResultFunc());
             // The group key is page_limit_order, for example "1_20_" plus the order value.
             final Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getUserLunchMsg(observable,
                     new DynamicKeyGroup("userLunch",String.format("%s_%s_%s",lunchUserParam.getBody().getPage(),lunchUserParam.getBody().getLimit(),lunchUserParam.getBody().getOrder())),
                     new EvictProvider(true));
                toSubscribe(cacheObservable, subscriber);
            }else {
             Observable observable= HttpService.getLunchUserMsg(map,lunchUserParam.getBody()).map(new HttpResultFunc());
              // With a user id, the page is cached per user and caching follows the caller's
              // isEvict flag.
              Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getUserLunchMsg(observable,
                      new DynamicKeyGroup(userId,String.format("%s_%s_%s",lunchUserParam.getBody().getPage(),lunchUserParam.getBody().getLimit(),lunchUserParam.getBody().getOrder())),
                      new EvictProvider(isEvict));
             toSubscribe(cacheObservable, subscriber);
            }
        } catch (Exception e) {
            // The listener may be null here; the error is then only swallowed.
            if (listener!=null){
                listener.onError("发生未知错误，请退出后重新登陆");
            }
        }
    }

    /**
     * 开售点赞
     *
     * @param nextListener 回调
     * @param context      上下文
     * @param lunchPraiseParam
     */
    public void addLunchPraises(SubscriberOnNextListener nextListener,Context context,LunchPraiseParam lunchPraiseParam){
        ProgressSubscriber subscriber = new ProgressSubscriber(nextListener, context);
        // Sends the praise parameters as given; no cache entry is touched.
        Observable observable=HttpService.addLunchPraise(lunchPraiseParam).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消开售 点赞
     *
     * @param nextListener
     * @param context
     * @param praiseId
     */
    public void deleteLunchPraises(SubscriberOnNextListener nextListener,Context context,String praiseId){
        ProgressSubscriber subscriber = new ProgressSubscriber(nextListener, context);
        // Cancels a praise by its id, sent as a single argument.
        Observable observable=HttpService.deleteLunchPraise(praiseId).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加 点赞
     *
     * @param context  上下文
     * @param likeParam {@link ConsignmentLikeParam}
     * @param listener 回调
     */
    public void addConsignmentLike(Context context, ConsignmentLikeParam likeParam, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // The like body is sent unchanged; results go through the standard mapping.
        Observable observable=HttpService.addConsignmentLike(likeParam).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消 点赞
     *
     * @param context 上下文
     * @param params 点赞Id
     * @param listener 回调
     */
    public void removeConsignmentLike(Context context, String params, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Removes a consignment like by the like id passed in params.
        Observable observable=HttpService.removeConsignmentLike(params).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加 代购 点赞
     *
     * @param context 上下文
     * @param param       参数 {@link ConsignCommentLikeParam}
     * @param listener 回调
     */
    public void addConsignmentCOmmentLike(Context context, ConsignCommentLikeParam param,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Sends the comment like body unchanged.
        Observable observable=HttpService.addConsignmentCommentLike(param).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消代购评论 点赞
     *
     * @param context
     * @param commentId
     * @param listener
     */
    public void deleteConsignCommentLike(Context context,String commentId,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Cancels a consignment comment like by comment id.
        Observable observable=HttpService.deleteConsignCommentLike(commentId).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);

    }

    /**
     * 获取频道树 承接 首页
     *
     * @param context  上下文
     * @param listener 回调
     */
    public void getAllChannelTree(Context context, boolean isEvict, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        Observable observable=HttpService.getAllChannelTree().map(new HttpResultFunc());
        // The full channel tree is not user specific, so it sits under the fixed key
        // "AllChannelTree".
        Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().getAllChannelTree(observable,new DynamicKey("AllChannelTree"),
                new EvictDynamicKey(isEvict)
                );
        toSubscribe(dymicObservable, subscriber);
    }

    /**
     * 更新用户订阅的频道
     *
     * @param context 上下文
     * @param ids       频道数组
     * @param listener 回调
     */
    public void updateChannelIds(Context context, List<String> ids, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        UpdataChannelParam channelParam=new UpdataChannelParam();
        String params="";
        // Joins the ids with commas: ["3","7","9"] gives "3,7,9". A single id is sent as is, and an
        // empty list as "" (no channel subscribed). A null list throws.
        for (int i = 0; i <ids.size(); i++) {
            if (i == 0) {
                params=ids.get(i);
            }else {
                params+= ","+ids.get(i);
            }
        }
        // The joined string is sent as one field of the body, not as a list.
        channelParam.setChannelIds(params);
        Observable observable=HttpService.updataChannelIDs(channelParam).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户信息
     *
     * @param context 上下文
     * @param listener 回调
     */
    public void getUserInfo( Context context,boolean isEvict, SubscriberOnNextListener listener){
        // Failures while building the request, such as a cache key built from a null user id, are
        // caught; the listener then gets a generic error.
        try {
            ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
            Observable observable=HttpService.getUserInfo().map(new HttpResultFunc());
            // The signed-in user's profile is cached under userId, and isEvict forces a reload.
            Observable  dynamicOServable=CacheMethods.getINSTANCE().getRxCache().getUserInfo(observable,
                    new DynamicKey(userId),new EvictDynamicKey(isEvict));
            toSubscribe(dynamicOServable, subscriber);
        } catch (Exception e) {
          logUntil.e(e.getMessage());
          if (listener!=null){
              listener.onError("发生未知错误，请退出后重试");
          }
        }
    }

    /**
     * 获取 指定用户信息
     *
     * @param context 上下文
     * @param userId 参数
     * @param listener 回调
     */
    public <Z> void getSearchUserInfo(Context context,boolean isEvict,Z userId, SubscriberOnNextListener listener){
        // The parameter named userId shadows the static field, so the request and the cache key
        // use the searched user's id, not the signed-in user's.
        try {
            // The value must be a String; a wrong type is caught below and only logged, without a
            // callback.
            String otherUserId=(String) userId;
            ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
            Observable observable=HttpService.getUserInfo(otherUserId).map(new HttpResultFunc());
            // Each other user's profile is cached under that user's id.
            Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().getOtherUserInfo(observable,new DynamicKey(otherUserId)
                    ,new EvictDynamicKey(isEvict)
                    );
            toSubscribe(dymicObservable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 消费卡兑换消费卡
     *
     * @param context 上下文
     * @param params  参数
     * @param onNext  结果回调
     */
    public void ConsumptionCardExchange(Context context, String params, SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // The card code string is sent as is.
        Observable observable=HttpService.exchangeCard(params).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 分页 消费卡消费卡
     *
     * @param context 上下文
     * @param params  参数
     * @param isEvict
     * @param onNext  结果
     */
    public void getMyCardInfo(Context context, PublicPageBodyParam params, boolean isEvict, SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        Observable observable=HttpService.getCardInfo(params).map(new HttpResultFunc());
        // Card pages are grouped by the signed-in user id, with key page_limit_order;
        // EvictProvider(true) drops all cached pages.
        Observable dymicObsrvable=CacheMethods.getINSTANCE().getRxCache().getMyCardInfo(observable,
                new DynamicKeyGroup(userId,
                        String.format("%s_%s_%s", params.getPage(), params.getLimit(), params.getOrder())),
                new EvictProvider(isEvict))
                ;
        toSubscribe(dymicObsrvable, subscriber);
    }

    /**
     * 使用消费卡
     *
     * @param params 参数
     * @param context
     * @param onNext 结果
     */
    public void useCard(UseCardParam params, Context context, SubscriberOnNextListener onNext ){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // Redeeming or using a card is a write and is never cached.
        Observable observable=HttpService.usedCard(params).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取代购列表信息
     *
     * @param context 上下文
     * @param param   参数信息 {@link PublicPageBodyParam}
     * @param isEvict  是否更新数据
     * @param onNext  回调
     */
    public void getConsignmentInfo(Context context,PublicPageBodyParam param,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        Observable observable=HttpService.getConsignmentInfo(param).map(new HttpResultFunc());
       // Consignment pages share the group "ConsignmentInfo", keyed page_limit_order.
       Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getConsignmentInfo(observable,
               new DynamicKeyGroup("ConsignmentInfo",
               String.format("%s_%s_%s",param.getPage(),param.getLimit(),param.getOrder())),
                new EvictProvider(isEvict)
                );
        toSubscribe(cacheObservable, subscriber);
    }

    /**
     * 获取代购详情
     *
     * @param context
     * @param consignDetailsParam 参数  参考{@link ConsignDetailsParam}
     * @param isEvict              数据刷新
     * @param onNext               监听回调
     */
    public void getConsignmentDetails(Context context, ConsignDetailsParam consignDetailsParam,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // The consignment id and its page body are sent separately; a null page body fails when
        // the cache key is built below.
        Observable observable=HttpService.getConsignmentDetails(consignDetailsParam.getConsignmentId(),consignDetailsParam.getPageBodyParam()).map(new HttpResultFunc());
        // Grouped by consignment id with key page_limit_order, so each consignment's pages are
        // cached apart.
        Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getConsignmentDetails(observable,
                new DynamicKeyGroup(consignDetailsParam.getConsignmentId(),
                        String.format("%s_%s_%s",consignDetailsParam.getPageBodyParam().getPage(),consignDetailsParam.getPageBodyParam().getLimit(),
                                consignDetailsParam.getPageBodyParam().getOrder())),
                new EvictProvider(isEvict));
        toSubscribe(cacheObservable, subscriber);
    }

    /**
     * 获取代购评论列表
     *
     * @param context 上下文
     * @param consignmentCommnentParam  参数 {@link ConsignmentCommnentParam}
     * @param isEvict  是否刷新数据
     * @param onNext  回调
     */
    public void getConsignmentCommentInfo(Context context, ConsignmentCommnentParam consignmentCommnentParam ,boolean isEvict, SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        String consignmentId=consignmentCommnentParam.getConsignmentId();
       PublicPageBodyParam bodyParam= consignmentCommnentParam.getBodyParam();
       // If either the id or the page body is null, nothing is sent and the listener is not
       // called.
       if (consignmentId!=null&&bodyParam!=null){
           Observable observable=HttpService.getConsignmentCommentInfo(consignmentId,bodyParam).map(new HttpResultFunc());
          // Grouped by consignment id with key page_limit_order.
          Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getConsignmentCommentInfo(observable,
                  new DynamicKeyGroup(consignmentCommnentParam.getConsignmentId(),
                          String.format("%s_%s_%s",consignmentCommnentParam.getBodyParam().getPage(),consignmentCommnentParam.getBodyParam().getLimit(),
                                  consignmentCommnentParam.getBodyParam().getOrder())),
                  new EvictProvider(isEvict));
           toSubscribe(cacheObservable, subscriber);
       }
    }

    /**
     * 获取 代购评论的 次级评论
     *
     * @param context 上下文
     * @param param         参数{@link PublicRelateCommentParam}
     * @param isEvict        是否刷新数据
     * @param onNext        回调
     */
    public void getConsignmentRelateCommentInfo(Context context, PublicRelateCommentParam param,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // A missing body ends the call with a log entry only.
        if (param.getBody()==null){
            logUntil.e("请求Body 不能为空！！！！！！");
            return;
        }
        // The body is removed because it is sent as the request body, cast to PublicPageBodyParam.
        Map map=MapUntil.object2Map(param);
        map.remove("body");
        Observable observable=HttpService.getConsignmentRelateComment(map,(PublicPageBodyParam) param.getBody()).map(new HttpResultFunc());
        // Same five-id composite key as the other related-comment methods, with group key
        // limit_order_page.
        Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                .getConsignmentRelateCommentInfo(observable,
                        new DynamicKeyGroup(String.format("%s_%s_%s_%s_%s",
                                param.getArticleId(), param.getConsignmentId(),
                                param.getLaunchId(), param.getProductId(),
                                param.getRelateId()),
                                String.format("%s_%s_%s",
                                        ((PublicPageBodyParam) param.getBody()).getLimit(),((PublicPageBodyParam) param.getBody()).getOrder(),
                                        ((PublicPageBodyParam) param.getBody()).getPage())),
                        new EvictProvider(isEvict));
        toSubscribe(cacheObservable, subscriber);
    }

    /**
     * 添加 评论或者代购评论
     *
     * @param context 上下文
     * @param param         参数{@link PublicAddCommentParam}
     * @param onNext        回调
     */
    public void addConsignmentComment(Context context, PublicAddCommentParam param,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // New comments and replies go through the same call; the parameter object decides which
        // one it is.
        Observable observable=HttpService.addConsignmentComment(param).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取文章列表信息
     *
     * @param context 上下文
     * @param param         参数{@link ArticlePageParam}
     * @param isEvict        刷卡新数据
     * @param onNext
     */
    public void getArticlePageMsg(Context context,ArticlePageParam param,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber=new ProgressSubscriber(onNext,context);
        // The map removals below follow the same rules as the Lunch page: -404 channels are
        // dropped so they are not sent.
        Map map=MapUntil.object2Map(param);
        if (param.getMainChannel()==-404){
            map.remove("mainChannel");
        }
        if (param.getSubChannel()==-404){
            map.remove("subChannel");
        }
        // Here the body field is named "bodyParam", so this key differs from the "body" used
        // elsewhere.
        map.remove("bodyParam");
        Observable observable=HttpService.getArticlMsg(map,param.getBodyParam()).map(new HttpResultFunc());
      // Grouped by tag code with key page_limit_order; a null body parameter fails here with a
      // NullPointerException thrown to the caller.
      Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getArticlePageMsg(observable,
              new DynamicKeyGroup(param.getTagCode(),String.format("%s_%s_%s",
                      param.getBodyParam().getPage(),param.getBodyParam().getLimit(),
                      param.getBodyParam().getOrder())) ,
              new EvictProvider(isEvict)
              );
        toSubscribe(cacheObservable, subscriber);
    }

    /**
     * 添加 文章点赞
     *
     * @param context 上下文
     * @param articleId     文章Id
     * @param onNext        回调
     */
    public void AddArticleLike(Context context, String articleId,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // The article id alone is wrapped into an ArticleLikeParam body.
        ArticleLikeParam params=new ArticleLikeParam();
        params.setArticleId(articleId);
        Observable observable=HttpService.addArticleLike(params).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消点赞
     *
     * @param context 上下文
     * @param likeId     点赞id
     * @param onNext     回调
     */
    public void deleteArticleLike(Context context, String likeId,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // Cancels an article like by like id.
        Observable observable=HttpService.deleteArticleLike(likeId).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消文章评论 点赞
     *
     * @param context 上下文
     * @param commentId     文章评论Id
     * @param onNext     回调
     */
    public void deleteArticleCommentLike(Context context, String commentId,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // Cancels a comment like by comment id.
        Observable observable=HttpService.deleteArticleCommentLike(commentId).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加文章评论点赞
     *
     * @param context 上下文
     * @param params      参数 {@link ArticleCommentLikeParam}
     * @param onNext        回调
     */
    public void addArticleCommentLiket(Context context, ArticleCommentLikeParam params,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // The like body is passed through unchanged.
        Observable observable=HttpService.addArticleCommentLike(params).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);

    }

    /**
     * 获取文章详情信息
     *
     * @param context 上下文
     * @param articleId     文章Id
     * @param onNext        回调
     */
    public void getArticleDrtailsPageMsg(Context context, String articleId,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // The article id goes as a single argument; there is no page body.
        Observable observable=HttpService.getArticlDetailsMsg(articleId).map(new HttpResultFunc());
        // Each article's detail is cached under its id, and isEvict drops only that entry.
        Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getArticleDrtailsPageMsg(observable,
                new DynamicKey(articleId),
                new EvictDynamicKey(isEvict));
        toSubscribe(cacheObservable, subscriber);
    }

    /**
     * 获取文章评论列表
     *
     * @param context 上下文
     * @param params        参数{@link ArticleCommentParam}
     * @param onNext        回调
     */
    public <V>void getArticleCommentPageMsg(Context context,V params,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // Only an ArticleCommentParam is accepted; other types are logged and dropped without a
        // callback.
        if (params instanceof ArticleCommentParam){
            ArticleCommentParam articleCommentParam=(ArticleCommentParam)params;
            String articleId=articleCommentParam.getArticleId();
            PublicPageBodyParam bodyParam=articleCommentParam.getBodyParam();
            Observable observable=HttpService.getArticlCommentMsg(articleId,bodyParam).map(new HttpResultFunc());
            // Grouped by article id with key order_limit_page, for example "desc_20_1".
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getArticleCommentPageMsg(observable,
                    new DynamicKeyGroup(articleId,
                            String.format("%s_%s_%s",bodyParam.getOrder(),
                                    bodyParam.getLimit(),bodyParam.getPage())),
                    new EvictProvider(isEvict)
                    );
            toSubscribe(cacheObservable, subscriber);
        }else {
            logUntil.e("请求参数类型错误");
        }

    }

    /**
     * 添加文章评论
     * @param context
     * @param params        参数{@link PublicAddCommentParam}
     * @param onNext        回调
     */
    public <Z>void addArticleComment(Context context,Z params,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
        // Type check before the cast; a wrong type only logs.
        if (params instanceof PublicAddCommentParam){
            PublicAddCommentParam p=(PublicAddCommentParam) params;
            Observable observable=HttpService.addArticleComment(p).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        }else {
            logUntil.e("请求参数类型错误");
        }

    }

    /**
     * 获取文章评论的子评论
     *
     * @param context 上下文
     * @param params        参数{@link PublicRelateCommentParam}
     * @param isEvict        刷新数据
     * @param onNext        回调
     */
    public <T>void getArticleRelateComment(Context context, T params,boolean isEvict,SubscriberOnNextListener onNext){
        try {
            ProgressSubscriber subscriber= new ProgressSubscriber(onNext, context);
            // Cast failures and a null parameter are caught below and logged; the listener is not
            // told.
            PublicRelateCommentParam publicRelateCommentParam=(PublicRelateCommentParam) params;
            if (publicRelateCommentParam.getBody()==null){
                logUntil.e("请求Body 不能为空！！！！！！");
                return;
            }
            Map map=MapUntil.object2Map(params);
            map.remove("body");
            Observable observable=HttpService.getArticleRelateComment(map,(PublicPageBodyParam) publicRelateCommentParam.getBody()).map(new HttpResultFunc());
            // Uses the five-id key, article, consignment, Lunch, product and relate id, and the
            // group key limit_order_page.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getArticleRelateComment(observable,
                    new DynamicKeyGroup(String.format("%s_%s_%s_%s_%s",
                            publicRelateCommentParam.getArticleId(), publicRelateCommentParam.getConsignmentId(),
                            publicRelateCommentParam.getLaunchId(), publicRelateCommentParam.getProductId(),
                            publicRelateCommentParam.getRelateId() ),
                            String.format("%s_%s_%s",
                                    ((PublicPageBodyParam) publicRelateCommentParam.getBody()).getLimit(),((PublicPageBodyParam) publicRelateCommentParam.getBody()).getOrder(),
                                    ((PublicPageBodyParam) publicRelateCommentParam.getBody()).getPage())),
                    new EvictProvider(isEvict));
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e("参数类型错误：",e);
        }


    }

    /**
     * 更新用户头像
     *
     * @param context 上下文
     * @param params        参数
     * @param onNext        回调
     */
    public void updateUserAvatar(Context context, File params, SubscriberOnNextListener onNext) {
        ProgressSubscriber<String> subscriber = new ProgressSubscriber(onNext, context);
        RequestBody fileName;
        // The file content becomes a request body with the media type parsed from "icoFile/jpg".
        fileName = RequestBody.create(MediaType.parse("icoFile/jpg"), params);
        // The form field name is "icoFile" and the filename is the file's last path segment, for
        // example /sdcard/pic/a.jpg gives "a.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("icoFile", params.getName(), fileName);
        RequestBody keyName = RequestBody.create(MediaType.parse("multipart/form-data"), "icoFile");
        // Only the multipart part is sent to the service.
        Observable observable = HttpService.updataUserAvatar(part).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 更新用户名
     *
     * @param context 上下文
     * @param params        用户名
     * @param onNext        回调
     */
    public void updateUserName(Context context, String params,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
       // The new name is wrapped into an update body because the service expects an object.
       final UserInfoNameUpdataParam param=new UserInfoNameUpdataParam();
        param.setUsername(params);
        Observable observable=HttpService.updataUserName(param).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取微信预支付费用
     *
     * @param context 上下文
     * @param params        参数
     * @param onNext        回调
     */
    public void getWxPayPrePay(Context context, String params,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // The given order string is passed straight through; the prepay data returned by the
        // server reaches the listener.
        Observable observable=HttpService.getWxPayPrePay(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户点赞该用户的评论列表
     *
     * @param publicPageBodyParam 参数
     * @param context
     * @param onNext
     */
    public void getUserRelatedCommentLikePage(PublicPageBodyParam publicPageBodyParam, Context context,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // Without a user id the page is fetched directly, because the cache is keyed only by user.
        if (TextUntil.isEmpty(userId)){
            Observable observable=HttpService.getUserRelatedCommentLike(publicPageBodyParam).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        }else {
            Observable observable=HttpService.getUserRelatedCommentLike(publicPageBodyParam).map(new HttpResultFunc());
            // Keyed only by user id, not by page: every page of this list shares one cache entry
            // per user.
            Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().getUserRelatedCommentLike(observable,
                    new DynamicKey(userId)
                    ,new EvictDynamicKey(isEvict));
            toSubscribe(dymicObservable, subscriber);
        }

    }

    /**
     * 获取用户发表的评论
     *
     * @param publicPageBodyParam
     * @param context
     * @param onNext
     */
    public void getUserRelatedCommentPage(PublicPageBodyParam publicPageBodyParam, Context context,boolean isEvict,SubscriberOnNextListener onNext){
        ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
        // Same rule as the liked-comment list: no user id means no cache.
        if (TextUntil.isEmpty(userId)){
            Observable observable=HttpService.getUserRelatedComment(publicPageBodyParam).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        }else {
            Observable observable=HttpService.getUserRelatedComment(publicPageBodyParam).map(new HttpResultFunc());
            // One cache entry per user, shared by all pages.
            Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().getUserRelatedComment(observable,
                    new DynamicKey(userId)
                    ,new EvictDynamicKey(isEvict));
            toSubscribe(dymicObservable, subscriber);
        }

    }

    /**
     * 获取发表的评论
     *
     * @param context 上下文
     * @param params        参数{@link PublicPageBodyParam}
     * @param onNext
     */
    public <T>void getUserCommentPage(Context context,T params,SubscriberOnNextListener onNext){
        try {
            ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
            // The cast to PublicPageBodyParam happens inside the try block, so a wrong type is
            // logged and the listener gets nothing.
            Observable observable=HttpService.getUserCommentPage((PublicPageBodyParam) params).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }


    }

    /**
     * 获取 支付宝预支付信息
     *
     * @param context 上下文
     * @param params        参数
     * @param onNext        回调
     */
    public void getAliPayAppPay(Context context, String params,SubscriberOnNextListener<String> onNext){
        ProgressSubscriber<String> subscriber = new ProgressSubscriber(onNext, context);
        // Typed as String to match the String listener; the mapped payload is the Alipay order
        // string.
        Observable<String> observable=HttpService.getAliPayPrePay(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取产品信息
     *
     * @param context 上下文
     * @param param      参数 {@link ProduceSearchParam}
     * @param isEvict     刷新数据
     * @param onNext     回调
     */
    public <T>void getProductSearchMsg(Context context,T param,boolean isEvict,SubscriberOnNextListener onNext){
        // Only a ProduceSearchParam is accepted; the page body inside it is cast to
        // PublicPageBodyParam.
        if (param instanceof ProduceSearchParam){
            ProduceSearchParam produceSearchParam=(ProduceSearchParam) param;
            ProgressSubscriber subscriber = new ProgressSubscriber(onNext, context);
            Observable observable=HttpService.getProductSearchMsg(produceSearchParam.getKeyword(),(PublicPageBodyParam) produceSearchParam.getT()).map(new HttpResultFunc());
            // The first key joins user id and keyword, for example "u1_shoes" or "null_shoes"
            // without a user; the group key is limit_order_page.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getProductSearchMsg(observable,
                    new DynamicKeyGroup(String.format("%s_%s",userId,produceSearchParam.getKeyword()),
                            String.format("%s_%s_%s", ((PublicPageBodyParam) produceSearchParam.getT()).getLimit(),
                                    ((PublicPageBodyParam) produceSearchParam.getT()).getOrder(), ((PublicPageBodyParam) produceSearchParam.getT()).getPage())
                    ),
                    new EvictProvider(isEvict));
            toSubscribe(cacheObservable, subscriber);
        }else {
            logUntil.e("参数类型错误");
        }

    }

    /**
     * 通过代码获取产品信息
     *
     * @param context
     * @param param
     * @param listener
     * @param <T>
     * @return
     */
    public <T> ProgressSubscriber getProduceDetailMsgForCode(Context context,T param,boolean isEvict,SubscriberOnNextListener listener) {
        if (param instanceof String){
            String produceCode=(String)param;
            try {
                 // The code is URL-encoded as UTF-8 before use, for example "AB 12/3" becomes
                 // "AB+12%2F3", so spaces and slashes cannot change the request path. The encoded
                 // value is also the cache key.
                 produceCode= URLEncoder.encode(produceCode, "UTF-8");
                ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
                Observable observable=HttpService.getProduceDetailMsgForCode(produceCode).map(new HttpResultFunc());
                // Cached per encoded code, and isEvict drops only that entry.
                Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getProduceDetailMsgForCode(
                        observable,new DynamicKey(produceCode),
                        new EvictDynamicKey(isEvict)
                );
                toSubscribe(cacheObservable, subscriber);
                return subscriber;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

        }else {
            logUntil.e("参数类型错误");
            return null;
        }

    }

    /**
     * 通过Id 获取产品信息
     *
     * @param context
     * @param param
     * @param listener
     * @param <T>
     * @return
     */
    public <T>ProgressSubscriber getProduceDetailMsgForId(Context context,T param,boolean isEvict,SubscriberOnNextListener listener){
        if (param instanceof String){
            ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
            // The id is sent as given, without encoding, unlike the lookup by code.
            Observable observable=HttpService.getProduceDetailMsgForId((String) param).map(new HttpResultFunc());
            // Cached under the id; the returned subscriber lets the caller keep the request.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                    .getProduceDetailMsgForId(observable,
                    new DynamicKey(param),
                    new EvictDynamicKey(isEvict));
            toSubscribe(cacheObservable, subscriber);
            return subscriber;
        }else {
            logUntil.e("参数类型错误");
            return null;
        }
    }

    /**
     * 产品取消点赞
     *
     * @param context 上下文
     * @param produceLikeId  产品点赞Id
     * @param listener
     */

    public void deleteProduceLike(Context context, String produceLikeId,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        Observable observable=HttpService.deleteProduceLike(produceLikeId).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 产品点赞
     *
     * @param context
     * @param produceLikeParam
     * @param listener
     */
    public void addProduceLike(Context context, ProduceLikeParam produceLikeParam,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber =new ProgressSubscriber(listener,context);
        Observable observable=HttpService.addProduceLike(produceLikeParam).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取产品的 评论列表
     *
     * @param context      上下文
     * @param produceParam 参数 {@link ProduceCommentParam}
     * @param listener
     * @param <Z>
     * @return
     */
    public <Z> ProgressSubscriber getProduceCommentsMsg(Context context, Z produceParam,boolean isEvict, SubscriberOnNextListener listener){
        try {
            // A wrong type, or an empty product id that raises an Exception on purpose, ends in
            // the catch below, which logs and returns null.
            ProduceCommentParam produceCommentParam=(ProduceCommentParam)produceParam;
            if (TextUntil.isEmpty(produceCommentParam.getProductId())){
                throw new Exception("产品Id 为空");
            }
            ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
            // The product id and page body go separately; the body is taken from getT and cast to
            // PublicPageBodyParam.
            Observable observable=HttpService.getProduceCommentMsg(produceCommentParam.getProductId(),(PublicPageBodyParam) produceCommentParam.getT()).map(new HttpResultFunc<>());
            // Grouped by product id with key page_limit_order.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                    .getProduceCommentsMsg(observable,
                            new DynamicKeyGroup(produceCommentParam.getProductId(),
                                    String.format("%s_%s_%s",
                                            ((PublicPageBodyParam) produceCommentParam.getT()).getPage(), ((PublicPageBodyParam) produceCommentParam.getT()).getLimit(),
                                            ((PublicPageBodyParam) produceCommentParam.getT()).getOrder())),
                            new EvictProvider(isEvict)
                            );
            toSubscribe(cacheObservable, subscriber);
            return subscriber;
        } catch (Exception e) {
            logUntil.e("参数类型转换错误:",e);
           return null;
        }

    }

    /**
     * 查看产品类型的 次级评论
     *
     * @param context        上下文
     * @param publicRelateCommentParam 参数 {@link PublicRelateCommentParam}
     * @param listener
     * @param <T>
     */
    public <T> void getProduceRelatedComment(Context context,T publicRelateCommentParam,boolean isEvict,  SubscriberOnNextListener listener) {
        try {
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            // Cast inside the try block; a wrong type is logged and no callback fires.
            PublicRelateCommentParam publicRelateComment=(PublicRelateCommentParam) publicRelateCommentParam;
            if (publicRelateComment.getBody()==null){
                logUntil.e("请求Body 不能为空！！！！！！");
                return;
            }
            // The map is built from the original generic argument; body is removed and sent
            // separately.
            Map map=MapUntil.object2Map(publicRelateCommentParam);
            map.remove("body");
           Observable observable=HttpService.getProduceRelatedCommet(map,(PublicPageBodyParam) publicRelateComment.getBody()).map(new HttpResultFunc<>());
            // Five-id composite key, as for articles and consignments, with group key
            // limit_order_page.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                    .getProduceRelatedComment(observable,
                            new DynamicKeyGroup(String.format("%s_%s_%s_%s_%s",
                                    publicRelateComment.getArticleId(), publicRelateComment.getConsignmentId(),
                                    publicRelateComment.getLaunchId(), publicRelateComment.getProductId(),
                                    publicRelateComment.getRelateId() ),
                                    String.format("%s_%s_%s",
                                            ((PublicPageBodyParam) publicRelateComment.getBody()).getLimit(),((PublicPageBodyParam) publicRelateComment.getBody()).getOrder(),
                                            ((PublicPageBodyParam) publicRelateComment.getBody()).getPage())),
                            new EvictProvider(isEvict)
                            );
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e("参数类型错误：",e);
        }
    }

    /**
     * 添加产品评论或 次级评论
     *
     * @param context 上下文
     * @param params        参数
     * @param listener
     */
    public void addProduceComment(Context context, PublicAddCommentParam params,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Adds either a top-level comment or a reply, depending on the fields of the parameter.
        Observable observable=HttpService.addProduceComment(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消产品评论 点赞
     *
     * @param context 上下文
     * @param params        参数
     * @param listener
     */
    public void deleteProduceCommentLike(Context context,String params,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        // Cancels a product comment like by the id given in params.
        Observable observable=HttpService.deleteProduceCommentLike(params).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 产品添加 评论点赞
     *
     * @param context 上下文
     * @param param         参数 {@link ProduceCommentLikeParam}
     * @param listener
     */
    public void addProduceComentLike(Context context, ProduceCommentLikeParam param, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber = new ProgressSubscriber(listener, context);
        Observable observable=HttpService.addProduceCommentLike(param).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用户删除 我的评论
     *
     * @param deleteCommentParam 参数
     * @param context 上下文
     * @param listener
     */
    public void deleteMeComment(DeleteCommentParam deleteCommentParam,Context context,SubscriberOnNextListener listener){
        ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
        // The type and the comment id are sent separately, so one call serves comments of several
        // kinds.
        Observable observable=HttpService.deleteMeComment(deleteCommentParam.getType(),deleteCommentParam.getCommentId()).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 上传图片
     *
     * @param context   上下文
     * @param params    图片文件
     * @param onNexts   回调
     * @return
     */
    public ProgressSubscriber updataImage(Context context, List<File> params,ProgressSubOnNexListener onNexts){
        ProgressSubscriber subscriber=new ProgressSubscriber(onNexts,context);
        // An empty or null list returns null before any request; the subscriber built above is
        // then dropped.
        if (ListUntil.IsEmpty(params)){
            return null;
        }
        // A HashMap keyed by file name: two files with the same name, even in different folders,
        // leave only the last one in the upload.
        Map map=new HashMap<>();
        for (File file:params){
            // Each body gets the file, a name made of the file name plus "/jpg", for example
            // "a.jpg/jpg", and the same listener given to the subscriber.
            UpdataProRequestBody requestBody=new UpdataProRequestBody(file,file.getName()+"/jpg",onNexts);
            // The key carries a closing quote and a filename attribute, so inside a name="..."
            // header it reads name="imageFiles"; filename="a.jpg".
            map.put("imageFiles\"; filename=\""+file.getName(),requestBody);
        }
       // All parts go in one request; the reply comes back through the returned subscriber.
       Observable observable=HttpService.updataImage(map).map(new HttpResultFunc());
        toSubscribe(observable, subscriber);
        return subscriber;
    }

    /**
     * 获取qa帖子信息
     *
     * @param t         参数类型{@link QAPageParam}
     * @param context 上下文
     * @param listener  回调
     * @param <T>
     */
    public <T> void getQaMsgs(T t, Context context,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // A non-QAPageParam fails here and is caught and logged; a null body is logged and
            // returns with no callback.
            QAPageParam qaPageParam=(QAPageParam) t;
            if (qaPageParam.getBody()==null){
                logUntil.e("请求body  不能为空！");
                return;
            }
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getQaPage(qaPageParam.getTagCode(),qaPageParam.isAsc(), (PublicPageBodyParam) qaPageParam.getBody()).map(new HttpResultFunc());
            // All QA pages share the group "QaFra", keyed page_limit_order; the tag code and order
            // flag sent to the server are not part of the key.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getQAPage(observable,
                    new DynamicKeyGroup("QaFra",String.format("%s_%s_%s",((PublicPageBodyParam) qaPageParam.getBody()).getPage(),
                            ((PublicPageBodyParam) qaPageParam.getBody()).getLimit(),((PublicPageBodyParam) qaPageParam.getBody()).getOrder())),
                    new EvictProvider(isEvict));
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e("请求参数设置错误："+e.getMessage(),e);
        }
    }

    /**
     * 时间线搜索
     *
     * @param z         请求参数{@link TimeLineSearchParam}
     * @param context   上下文
     * @param listener  回调
     * @param <Z>
     */
    public <Z> void getTimeLineSearch(Z z, Context context,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // Same pattern: cast inside the try block, body required, failures only logged.
            TimeLineSearchParam timeLineSearchParam=(TimeLineSearchParam) z;
            if (timeLineSearchParam.getBody()==null){
                logUntil.e("请求body  不能为空！");
                return;
            }
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getTimeLineSearch(timeLineSearchParam.getKeyword(),timeLineSearchParam.getTagCode(), (PublicPageBodyParam) timeLineSearchParam.getBody()).map(new HttpResultFunc());
          // Keyed by keyword_tagCode, for example "boots_t1", with paging group page_limit_order.
          Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                  .getTimeLineSearc(observable,
                          new DynamicKeyGroup((timeLineSearchParam.getKeyword()+"_"+timeLineSearchParam.getTagCode()),
                                  String.format("%s_%s_%s",((PublicPageBodyParam) timeLineSearchParam.getBody()).getPage(),
                                          ((PublicPageBodyParam) timeLineSearchParam.getBody()).getLimit(),
                                          ((PublicPageBodyParam) timeLineSearchParam.getBody()).getOrder())),
                          new EvictProvider(isEvict)
                  );
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e("请求参数设置错误："+e.getMessage(),e);
        }
    }

    /**
     * 添加 qa 信息
     *
     * @param z         参数{@link QaAddParam}
     * @param context   上下文
     * @param listener  回调
     * @param <T>
     */
    public <T> void addQaMsg(T z, Context context,SubscriberOnNextListener listener){
        try {
            // A cast failure is logged and the post is not sent.
            QaAddParam qaAddParam=(QaAddParam) z;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.addQaMsg(qaAddParam).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e("请求参数设置错误："+e.getMessage(),e);
        }
    }

    /**
     * 获取QA 详情信息
     *
     * @param z         参数 qaId，QA 的唯一id
     * @param context   上下文
     * @param listener  回调
     * @param <T>
     */
    public <T>void getQaDetailMsg(T z, Context context,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // The QA id must be a String; each QA detail is cached under its id.
            String qaId=(String) z;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getQaDetailMsg(qaId).map(new HttpResultFunc());
            Observable dymicObservable=CacheMethods.getINSTANCE().getRxCache().getQaDetailMsg(observable,
                    new DynamicKey(qaId),
                    new EvictDynamicKey(isEvict));
            toSubscribe(dymicObservable, subscriber);
        } catch (Exception e) {
            logUntil.e("请求参数设置错误："+e.getMessage(),e);
        }
    }

    /**
     * 删除QA信息
     * @param activity
     * @param qaId
     * @param listener
     */
    public void deleteQaInfo(QaDetailActivity activity,String qaId,SubscriberOnNextListener listener) {
        // An empty id returns at once; nothing is sent and the listener is not told.
        if (TextUntil.isEmpty(qaId)){
            return;
        }
        ProgressSubscriber subscriber=new ProgressSubscriber(listener,activity);
        Observable observable=HttpService.deleteQAInfo(qaId).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加突发事件消息导购和代购
     *
     * @param context 上下文
     * @param param  {@link AddBreakNewsLunchParam}
     * @param listener
     */
    public void addBreakNewsLunch(Context context, AddBreakNewsLunchParam param, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
        // Posts the event body for the Lunch case; not cached.
        Observable observable=HttpService.addBreakNewsLunch(param).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 添加突发事件消息
     *
     * @param context 上下文
     * @param param  {@link AddBreakNewsLunchSelleterParam}
     * @param listener
     */
    public void addBreakNewsSelleter(Context context, AddBreakNewsLunchSelleterParam param, SubscriberOnNextListener listener){
        ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
        // Same as above but with the seller parameter type and service call.
        Observable observable=HttpService.addBreakNewsSelleter(param).map(new HttpResultFunc<>());
        toSubscribe(observable, subscriber);

    }

    /**
     *
     * @param context   上下文
     * @param z         参数{@link UserDymicsParam}
     * @param isEvict   数据刷新
     * @param listener  回调接口
     * @param <Z>
     */
    public <Z> void getUserDymicsActivity(Context context, Z z,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // A wrong type or a missing body, which throws on purpose, ends in the catch and is
            // only logged.
            UserDymicsParam userDymicsParam=(UserDymicsParam) z;
            if (userDymicsParam.getBody()==null){
                throw new Exception("请求体 body  不能为空");
            }
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getUserDymicsActivity(userDymicsParam.getUserId(),(PublicPageBodyParam) userDymicsParam.getBody()).map(new HttpResultFunc());
            // Grouped by the viewed user's id from the parameter, not the signed-in userId, with
            // key page_limit_order.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getUserDymicsAct(observable,
                    new DynamicKeyGroup(userDymicsParam.getUserId(),
                            String.format("%s_%s_%s",((PublicPageBodyParam) userDymicsParam.getBody()).getPage(),
                                    ((PublicPageBodyParam) userDymicsParam.getBody()).getLimit(),
                                    ((PublicPageBodyParam) userDymicsParam.getBody()).getOrder())),
                    new EvictProvider(isEvict));
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 获取用户突发事件回复的信息
     *
     * @param context     上下文
     * @param pageBodyParam 参数 {@link PublicPageBodyParam}
     * @param isEvict        刷新数据
     * @param listener       回调函数
     * @param <T>
     */
    public <T> void getUserBreakNewsMsgs(Context context,T pageBodyParam,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // The parameter must be a PublicPageBodyParam; otherwise the cast fails and is logged.
            PublicPageBodyParam p=(PublicPageBodyParam)pageBodyParam;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getUserBreakNewsMsg(p).map(new HttpResultFunc<>());
            // Grouped by signed-in user id with key order_limit_page, for example "desc_20_1".
            Observable cacheObservable= CacheMethods.getINSTANCE().getRxCache().getUserBreakNewsMsgs(
                    observable,
                    new DynamicKeyGroup(userId,
                            String.format("%s_%s_%s",p.getOrder(),p.getLimit(),p.getPage())),
                    new EvictProvider(isEvict));
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 获取个人qa信息
     *
     * @param context   上下文
     * @param z         参数{@link QAPageParam}
     * @param isEvict   数据刷新
     * @param listener  回调函数
     * @param <T>
     */
    public  <T>void getUserQaMsg(Context context,T z,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // The subscriber is made before the body check, but a null body throws and the
            // listener never sees it.
            QAPageParam qaPageParam=(QAPageParam)z;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            if (qaPageParam.getBody()==null){
                throw new Exception("body 不能为空");
            }
            Observable observable=HttpService.getUserQaMsg(qaPageParam.getTagCode(), (PublicPageBodyParam) qaPageParam.getBody()).map(new HttpResultFunc<>());
            // Grouped by tag code with key page_limit_order.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getUserQaMsg(
                    observable,
                    new DynamicKeyGroup(qaPageParam.getTagCode(),
                            String.format("%s_%s_%s",((PublicPageBodyParam)qaPageParam.getBody()).getPage(),
                                    ((PublicPageBodyParam)qaPageParam.getBody()).getLimit(),
                                    ((PublicPageBodyParam)qaPageParam.getBody()).getOrder())),
                    new EvictProvider(isEvict)
            );
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 获取用户通知信息
     *
     * @param context   上下文
     * @param z         参数{@link PublicPageBodyParam}
     * @param isEvict   数据刷新
     * @param listener  回调
     * @param <T>
     */
    public <T>void getUserNoticeMsgMsg(Context context,T z,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // Casts inside the try block; a wrong type is logged without a callback.
            PublicPageBodyParam publicPageBodyParam=(PublicPageBodyParam) z;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            // Without a user id the page is fetched directly. With one, the single key joins user
            // id, page, limit and order, for example "u1_2_20_desc", so EvictDynamicKey drops just
            // that page.
            if (TextUntil.isEmpty(userId)){
               Observable observable=HttpService.getUserNoticeMsg(publicPageBodyParam).map(new HttpResultFunc<>());
               toSubscribe(observable, subscriber);
            }else {
               Observable observable=HttpService.getUserNoticeMsg(publicPageBodyParam).map(new HttpResultFunc<>());
                // The entry is keyed by user id and page.
                Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().getUserNoticeMsg(observable,
                        new DynamicKey(String.format("%s_%s_%s_%s",userId,publicPageBodyParam.getPage(),
                                publicPageBodyParam.getLimit(),publicPageBodyParam.getOrder()))
                        ,new EvictDynamicKey(isEvict));
                toSubscribe(cacheObservable, subscriber);
            }

        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 添加用户地址
     *
     * @param t         参数{@link com.garleza.app.goute.entity.Param.GroupBuy.Address.AddressParam}
     * @param context   上下文
     * @param listener  回调
     * @param <T>
     */
    public <T> void addUserAddress(T t,Context context,SubscriberOnNextListener listener){
        try {
            // A wrong type is caught and logged; the address is not sent.
            AddressParam addressParam=(AddressParam)t;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.addUserAddress(addressParam).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e("参数错误类型错误！",e);
        }
    }

    /**
     *
     * @param z         参数地址信息{@link AddressParam}
     * @param id        地址Id
     * @param context   上下文
     * @param listener  回调
     * @param <T>
     */
    public <T>void updataUserAddress(String id,T z,Context context,SubscriberOnNextListener listener) {
        try {
          // An empty id throws on purpose and, like a wrong body type, is caught and only logged.
          if (TextUntil.isEmpty(id)){
              throw new Exception("id 不能为空");
          }
            AddressParam addressParam=(AddressParam)z;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.updataUserAddress(id, addressParam).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
            logUntil.e("参数错误类型错误！",e);
        }
    }

    /**
     * 删除用户地址信息
     *
     * @param v         参数用户地址Id
     * @param context   上下文
     * @param listener  回调
     * @param <V>
     */
    public <V>void deleteUserAddress(V v,Context context,SubscriberOnNextListener listener){
        try {
            // The id must be a non-empty String; otherwise the delete is not sent.
            String addressId=(String)v;
            if (TextUntil.isEmpty(addressId)){
                throw new Exception("id 不能为空");
            }
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.deleteUserAddress(addressId).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
            logUntil.e("参数错误类型错误！",e);
        }
    }

    /**
     * 获取用户地址
     *
     * @param context   上下文
     * @param listener  回调
     * @param <T>
     */
    public <T> void getUserAddressMsgs(Context context,SubscriberOnNextListener listener){
        try {
            // The address list is not cached, so every call reaches the server.
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getUserAddressMsgs().map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           // Failures are logged and also passed to the listener, unlike most methods here.
           logUntil.e(e.getMessage(),e);
           listener.onError(e.getMessage());
        }
    }

    /**
     * 初始化订单
     *
     * @param context   上下文
     * @param t         参考参数 {@link InitOrderParam}
     * @param listener  回调
     * @param <T>
     */
    public <T>void initOrderMsg(Context context,T t,SubscriberOnNextListener listener){
        try {
            // A wrong parameter type is caught below, logged and reported to the listener with the
            // exception message.
            InitOrderParam initOrderParam=(InitOrderParam)t;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            // A null body is reported through the listener before the method stops.
            if (initOrderParam==null){
                listener.onError("请求体不能为空");
                throw new Exception("请求体不能为空");
            }
           // The order fields travel as a flat map rather than as a JSON body.
           Map map= MapUntil.object2Map(initOrderParam);
            Observable observable=HttpService.initOrderMsg(map).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
           listener.onError(e.getMessage());
        }
    }

    /**
     * 提交订单
     *
     * @param context   上下文
     * @param v         参考参数{@link com.garleza.app.goute.entity.Param.GroupBuy.MyOrder.CommitOrderParam}
     * @param listener  回调
     * @param <V>
     */
    public<V>void commitOrderMsg(Context context,V v,SubscriberOnNextListener listener){
        try {
            CommitOrderParam commitOrderParam=(CommitOrderParam)v;
            // The commit body is flattened into a map of its fields; a wrong type is caught and
            // only logged.
            Map map=MapUntil.object2Map(commitOrderParam);
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.commitOrderMsg(map).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 分页获取用户订单
     * @param context
     * @param t         参数 {@link PageOrderParam}
     * @param listener
     * @param <T>
     */
    public <T> void pageOrderMsg(Context context,T t,boolean isEvict,SubscriberOnNextListener listener){
        try {
            // A missing page body throws on purpose and ends in the catch with a log entry.
            PageOrderParam pageOrderParam=(PageOrderParam)t;
            if (pageOrderParam.getT()==null){
                throw new Exception("查询体 不能为空");
            }
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.pageOrderMsg(pageOrderParam.getKeyword(),pageOrderParam.getStatus(), (PublicPageBodyParam) pageOrderParam.getT()).map(new HttpResultFunc());
            // The first key joins user id, keyword and status, for example "u1_null_2"; the group
            // key here is page_order_limit, unlike most others.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache().pageUserOrderOrderMsg(observable,
                    new DynamicKeyGroup(String.format("%s_%s_%s",userId,pageOrderParam.getKeyword(),pageOrderParam.getStatus()),
                            String.format("%s_%s_%s", ((PublicPageBodyParam) pageOrderParam.getT()).getPage(),
                                    ((PublicPageBodyParam) pageOrderParam.getT()).getOrder(), ((PublicPageBodyParam) pageOrderParam.getT()).getLimit())),
                    new EvictProvider(isEvict)
            );
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 获取订单详情
     *
     * @param t         参数{@link String}
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void getOrderDetaillMsg(T t,Context context,SubscriberOnNextListener listener){
        try {
           // The order id must be a String; the details are fetched fresh every time.
           String orderId=(String)t;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getOrderDetailMsg(orderId).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 取消订单
     *
     * @param tt        参数{@link CancelOrderparam}
     * @param context   上下文
     * @param listener  回调
     * @param <V>
     */
    public <V>void cancelOrderMsg(V tt, Context context, SubscriberOnNextListener listener){
        try {
            // The cancel parameter supplies both the order id and the order type as separate
            // arguments.
            CancelOrderparam orderId=(CancelOrderparam)tt;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.cancelOrder(orderId.getOrderId(),orderId.getOrderType()).map(new HttpResultFunc());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 团购订单，参与团购
     *
     * @param tt        {@link PageGroupBuyParam}
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void getGroupBuyListMsg(T tt,Context context,boolean isEvict,SubscriberOnNextListener listener){
        try {
            PageGroupBuyParam pageGroupBuyParam=(PageGroupBuyParam)tt;
            // A null parameter or a null page body throws on purpose and is caught and logged.
            if (pageGroupBuyParam==null||pageGroupBuyParam.getT()==null){
                throw new Exception("请求参数体为空，或请求参数 T 为空");
            }
           PublicPageBodyParam bodyParam= (PublicPageBodyParam) pageGroupBuyParam.getT();
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getGroupBuyListMsg(pageGroupBuyParam.isEnd(),bodyParam).map(new HttpResultFunc<>());
            // The first key joins user id and the end flag, for example "u1_false", so ended and
            // running group buys are cached apart; the group key is page_limit_order.
            Observable cacheObservable=CacheMethods.getINSTANCE().getRxCache()
                    .getGroupBuyListMsg(observable,new DynamicKeyGroup(String.format("%s_%s",userId,pageGroupBuyParam.isEnd()),
                            String.format("%s_%s_%s",bodyParam.getPage(),bodyParam.getLimit(),bodyParam.getOrder())),
                            new EvictProvider(isEvict)
                            );
            toSubscribe(cacheObservable, subscriber);
        } catch (Exception e) {
           logUntil.e(e.getMessage(),e);
        }
    }

    /**
     * 获取团购详情
     *
     * @param tt        参数 {@link String}
     * @param context
     * @param listener
     * @param <T>
     */
    public <T>void getGroupBuyDetailMsg(T tt,Context context,SubscriberOnNextListener listener){
        try {
            // The group-buy id must be a String; its details are not cached.
            String groupBuyId=(String)tt;
            ProgressSubscriber subscriber=new ProgressSubscriber(listener,context);
            Observable observable=HttpService.getGroupBuyDetailMsg(groupBuyId).map(new HttpResultFunc<>());
            toSubscribe(observable, subscriber);
        } catch (Exception e) {
            logUntil.e(e.getMessage(),e);
        }
    }



    /**
     * 处理 结果 抽出公共的方法
     *
     */

    private class HttpResultFunc<T> implements Function<HttpResult<T>, T> {

        /**
         * Unwraps the server envelope: code 0 gives the data, any other code throws ApiException
         * carrying the whole result, which the subscriber receives as onError.
         */
        @Override
        public T apply(HttpResult<T> httpResult) throws Exception {
            if (httpResult.getCode() != 0) {
                throw new ApiException(httpResult);
            }
            // In RxJava 2, map may not emit null, so a code-0 reply without data reaches the
            // subscriber as an error.
            return httpResult.getData();
        }
    }

    /**
     * Unwraps an RxCache Reply into its data, logging the reply first.
     */
    private class RxCacheFunc<T> implements Function<Reply<T>, T>{

        @Override
        public T apply(Reply<T> result) throws Exception {
            logUntil.i("缓存："+result.toString());
            // A reply with no data is turned into an Exception, so the subscriber gets onError
            // instead of a null value.
            if (result.getData()==null){
                throw new Exception("缓存为空");
            }
            return result.getData();
        }
    }

    /**
     * The single place where requests start: nothing is sent until this subscribe call.
     */
    private <T> void toSubscribe(Observable<T> o, Observer<T> s) {

        // The network and cache work runs on the io scheduler, disposal also happens there, and
        // results and errors arrive on the Android main thread, where the listener can touch
        // views.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Holder idiom: the JVM loads this class, and so creates the instance, only on its first use
     * in getInstance.
     */
    private static class SingletonHolder{
        private static final RechargeController INSTANCE = new RechargeController();
    }
}
