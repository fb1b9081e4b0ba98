/*
 * Retrofit contract for the app's backend API: each abstract method maps to one endpoint and
 * returns an RxJava Observable that emits the server's HttpResult wrapper around a typed payload.
 * Retrofit generates the implementation at runtime. These Observables are cold, so no request goes
 * out until a caller subscribes, and each new subscription sends the request again. Paged
 * endpoints share one shape: a PublicPageBodyParam goes in the request body, filters travel as
 * named query parameters or a QueryMap, and the result is the nested PublicPageResponseMsg of the
 * item entity. Login, token refresh and phone binding all return TokensMsg.
 */
package com.garleza.app.goute.http.service;

import com.garleza.app.goute.entity.AddQaMsg;
import com.garleza.app.goute.entity.AllChannelMsg;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.ArticleDetailsMsg;
import com.garleza.app.goute.entity.CommentMsg.ArticleComment1Msg;
import com.garleza.app.goute.entity.CommentMsg.ProduceCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.ConsignCommentMsg;
import com.garleza.app.goute.entity.ConsignmentInfo;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.CommintOrderMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.InitOrderMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.OrderDetailMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.PageOrderMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.HttpResult;
import com.garleza.app.goute.entity.LunchDetailCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.MyBreakNewsMsg;
import com.garleza.app.goute.entity.MyCardInfo;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchParam;
import com.garleza.app.goute.entity.Param.AddBreakNewsLunchSelleterParam;
import com.garleza.app.goute.entity.Param.ArticleCommentLikeParam;
import com.garleza.app.goute.entity.Param.ArticleLikeParam;
import com.garleza.app.goute.entity.Param.BindPhoneParam;
import com.garleza.app.goute.entity.Param.CheckSmsparam;
import com.garleza.app.goute.entity.Param.ConsignCommentLikeParam;
import com.garleza.app.goute.entity.Param.ConsignmentLikeParam;
import com.garleza.app.goute.entity.Param.GroupBuy.Address.AddressParam;
import com.garleza.app.goute.entity.Param.LunchCommentLikeParam;
import com.garleza.app.goute.entity.Param.LunchPraiseParam;
import com.garleza.app.goute.entity.Param.PhoneParam;
import com.garleza.app.goute.entity.Param.ProduceCommentLikeParam;
import com.garleza.app.goute.entity.Param.ProduceLikeParam;
import com.garleza.app.goute.entity.Param.PublicAddCommentParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;
import com.garleza.app.goute.entity.Param.QaAddParam;
import com.garleza.app.goute.entity.Param.UpdataChannelParam;
import com.garleza.app.goute.entity.Param.UseCardParam;
import com.garleza.app.goute.entity.Param.UserInfoNameUpdataParam;
import com.garleza.app.goute.entity.ProduceDetailMsg;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchResultMsg;
import com.garleza.app.goute.entity.PublicCommentResult;
import com.garleza.app.goute.entity.QAmsg;
import com.garleza.app.goute.entity.SearchUserInfo;
import com.garleza.app.goute.entity.SmSMsg;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.entity.UserDynamicsMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserInfoAvatarMsg;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;
import com.garleza.app.goute.entity.WxPrePayMsg;
import com.garleza.app.goute.http.updataFile.UpdataProRequestBody;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HttpService {
    /**
     * The body carries the phone number and the code obtained through getPhoneSms; on success the
     * payload is a TokensMsg.
     */
    @POST("api/user/login")
    Observable<HttpResult<TokensMsg>> CheckSms(@Body CheckSmsparam checkSmsparam);//用户登录校验验证码

    @POST("api/sms/getSmsCode")
    Observable<HttpResult<SmSMsg>> getPhoneSms(@Body PhoneParam phoneParam);//获取验证码


    /**
     * The token holder goes back to the server as a PUT body. Like every path here, this one has
     * no leading slash, so it is resolved against the base URL the Retrofit instance was built
     * with.
     */
    @PUT("api/user/refreshToken")
    Observable<HttpResult<TokensMsg>> regreshToken(@Body TokensMsg refreshtoken);//刷新token

    /**
     * The code goes out as a query parameter. Retrofit leaves out a query parameter whose value is
     * null, so passing null sends the request without it.
     */
    @GET("api/wx/user/getWxUserData")
    Observable<HttpResult<TokensMsg>> getWxUserData(@Query("code") String code);//获取微信数据

    /**
     * Returns the same TokensMsg type as login, so callers can handle both results the same way.
     */
    @POST("api/wx/user/bindWxUserMobile")
    Observable<HttpResult<TokensMsg>> bindPhone(@Body BindPhoneParam bindPhoneParam);//绑定微信手机

    @GET("api/home")
    Observable<HttpResult<HomeMsg>> getHomeMsg();//主页数据

    /**
     * Retrofit URL-encodes articleId before putting it into {id}, so characters such as a slash or
     * a space cannot change the path structure.
     */
    @GET("api/article/info/{id}")
    Observable<HttpResult<ArticleDetailsMsg>> getArticlDetailsMsg(@Path("id") String articleId);//文档详情

    /**
     * Each map entry becomes one query parameter next to the paging body. An empty map sends no
     * query string, only the body.
     */
    @POST("api/article/page")
    Observable<HttpResult<NewsArticleMsg.PublicPageResponseMsg>> getArticlMsg(@QueryMap Map<String, Object> map, @Body PublicPageBodyParam publicPageBodyParam);//文档信息

    /**
     * A flat list of every channel. getAllChannelTree returns the same data as nested nodes.
     */
    @GET("api/channel/all")
    Observable<HttpResult<List<AllChannelMsg>>> getAllChannelMsg();//获取所有的频道

    /**
     * The tree form of the full channel set. The user-scoped pair below repeats this
     * flat-versus-tree split.
     */
    @GET("api/channel/tree")
    Observable<HttpResult<List<AllChannelTree>>> getAllChannelTree();//频道树形结构

    /**
     * This path and the next carry no user id in the path, query or body.
     */
    @GET("api/channel/user/all")
    Observable<HttpResult<List<AllChannelMsg>>> getChannelUserMsgs();//获取用户频道列表

    @GET("api/channel/user/tree")
    Observable<HttpResult<List<AllChannelTree>>> getChannelUserTree();//用户频道树形结构

    /**
     * Replaces the user's channel selection in a single PUT. The payload is only a String, so no
     * channel data comes back.
     */
    @PUT("api/channel/user/update")
    Observable<HttpResult<String>> updataChannelIDs(@Body UpdataChannelParam updataChannelParam);//修改用户频道列表

    //评论部分开始
    @POST("api/article/comment/page")
    Observable<HttpResult<ArticleComment1Msg.PublicPageResponseMsg>> getArticlCommentMsg(@Query("articleId")String articleId, @Body PublicPageBodyParam publicPageBodyParam);//获取文档评论

    /**
     * The related-comment pages for articles, products, consignments and launches all use
     * PublickReleatedCommentMsg as their page type. They differ only in path and in what the query
     * map carries.
     */
    @POST("api/article/comment/relate/page")
    Observable<HttpResult<PublickReleatedCommentMsg.PublicPageResponseMsg>> getArticleRelateComment(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取文章相关评论信息


    /**
     * The owning product is named by a single query parameter. The consignment and launch comment
     * pages below follow the same pattern with their own parameter names.
     */
    @POST("api/product/comment/page")
    Observable<HttpResult<ProduceCommentMsg.PublicPageResponseMsg>> getProduceCommentMsg(@Query("productId") String productId, @Body PublicPageBodyParam publicPageBodyParam);//获取货品评论


    @POST("api/product/comment/relate/page")
    Observable<HttpResult<PublickReleatedCommentMsg.PublicPageResponseMsg>> getProduceRelatedCommet(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取货品相关评论

    /**
     * The consignmentId value is sent as ?consignmentId=..., and the paging state is sent in the
     * body.
     */
    @POST("api/consignment/comment/page")
    Observable<HttpResult<ConsignCommentMsg.PublicPageResponseMsg>> getConsignmentCommentInfo(@Query("consignmentId") String consignmentId, @Body PublicPageBodyParam publicPageBodyParam);//获取委托评论

    @POST("api/consignment/comment/relate/page")
    Observable<HttpResult<PublickReleatedCommentMsg.PublicPageResponseMsg>> getConsignmentRelateComment(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取委托相关评论

    /**
     * Launch comments are paged by launchId, using the same paging body as every other comment
     * page.
     */
    @POST("api/launch/comment/page")
    Observable<HttpResult<LunchDetailCommentMsg.PublicPageResponseMsg>> commentMsg(@Query("launchId") String launchId, @Body PublicPageBodyParam publicPageBodyParam);//获取在售评论信息

    /**
     * Takes only the paging body, with no filter parameters.
     */
    @POST("api/launch/recommend/page")
    Observable<HttpResult<LunchDetailInfoMsg.PublicPageResponseMsg>> getLunchRecommentPage(@Body PublicPageBodyParam publicPageBodyParam);//获取在售推荐页面信息

    /**
     * Same related-comment page type as the article, product and consignment variants.
     */
    @POST("api/launch/comment/relate/page")
    Observable<HttpResult<PublickReleatedCommentMsg.PublicPageResponseMsg>> getLunchRelateComment(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取拍品关联评论

    /**
     * This path and the two after it send no user id anywhere in the request, only the paging
     * body.
     */
    @POST("api/comment/user/page")
    Observable<HttpResult<UserRelatedCommentMsg.PublicPageResponseMsg>> getUserCommentPage(@Body PublicPageBodyParam publicPageBodyParam);//获取我的页面评论数据

    /**
     * Returns the same page type as getUserCommentPage, from a different path.
     */
    @POST("api/comment/user/relate/page")
    Observable<HttpResult<UserRelatedCommentMsg.PublicPageResponseMsg>> getUserRelatedComment(@Body PublicPageBodyParam publicPageBodyParam);//获取我的相关评论

    /**
     * The page type here is UserRelatedCommentLikeMsg, not the comment type used by the two calls
     * above.
     */
    @POST("api/comment/like/user/relate/page")
    Observable<HttpResult<UserRelatedCommentLikeMsg.PublicPageResponseMsg>> getUserRelatedCommentLike(@Body PublicPageBodyParam publicPageBodyParam);//获取我的相关点赞

    /**
     * Both path segments are filled in. The long commentId is turned into its decimal string, and
     * type fills the first segment, so this one method covers every comment kind reachable as
     * api/comment/{type}/{id}.
     */
    @DELETE("api/comment/{type}/{commentId}")
    Observable<HttpResult<String>> deleteMeComment(@Path("type") String type,@Path("commentId") long commentId);//删除评论
    //评论部分结束


    //提交评论开始
    @POST("api/article/comment")
    Observable<HttpResult<PublicCommentResult>> addArticleComment(@Body PublicAddCommentParam publicAddCommentParam);//添加文章评论

    /**
     * The article, launch, product and consignment add-comment calls all take
     * PublicAddCommentParam and return PublicCommentResult. Only the path picks the target kind.
     */
    @POST("api/launch/comment")
    Observable<HttpResult<PublicCommentResult>> addLunchComment(@Body PublicAddCommentParam publicAddCommentParam);//添加拍品评论

    /**
     * Same request and response types as the other add-comment calls.
     */
    @POST("api/product/comment")
    Observable<HttpResult<PublicCommentResult>> addProduceComment(@Body PublicAddCommentParam publicAddCommentParam);//添加货品评论

    /**
     * Same request and response types as the other add-comment calls, aimed at consignments.
     */
    @POST("api/consignment/comment")
    Observable<HttpResult<PublicCommentResult>> addConsignmentComment(@Body PublicAddCommentParam publicAddCommentParam);//添加委托评论
    //提交评论结束

    //点赞开始
    @POST("api/article/like")
    Observable<HttpResult<String>> addArticleLike(@Body ArticleLikeParam articleLikeParam);//添加文章点赞

    /**
     * Pairs with addArticleLike: a POST with a body adds the like, and a DELETE with the id in the
     * path removes it. Every like pair in this section has this shape.
     */
    @DELETE("api/article/like/{articleId}")
    Observable<HttpResult<String>> deleteArticleLike(@Path("articleId") String articleId);//文章取消点赞

    /**
     * Adds a like on a launch. The matching removal is deleteLunchPraise.
     */
    @POST("api/launch/like")
    Observable<HttpResult<String>> addLunchPraise(@Body LunchPraiseParam lunchPraiseParam);//拍品点赞

    /**
     * The id fills {launchId} after URL encoding, and no body is sent.
     */
    @DELETE("api/launch/like/{launchId}")
    Observable<HttpResult<String>> deleteLunchPraise(@Path("launchId") String launchId);//拍品取消点赞

    /**
     * Adds a like on a product. The matching removal is deleteProduceLike.
     */
    @POST("api/product/like")
    Observable<HttpResult<String>> addProduceLike(@Body ProduceLikeParam produceLikeParam);//货品点赞

    /**
     * Removes a product like. The id goes only in the path.
     */
    @DELETE("api/product/like/{productId}")
    Observable<HttpResult<String>> deleteProduceLike(@Path("productId") String productId);//货品取消点赞

    /**
     * Adds a like on a consignment. The matching removal is removeConsignmentLike.
     */
    @POST("api/consignment/like")
    Observable<HttpResult<String>> addConsignmentLike(@Body ConsignmentLikeParam consignmentLikeParam);//委托点赞

    @DELETE("api/consignment/like/{consignmentId}")
    Observable<HttpResult<String>> removeConsignmentLike(@Path("consignmentId") String articleId);//委托取消点赞


    /**
     * Comment likes follow the same add-and-remove pairing as item likes, with each kind using its
     * own parameter class.
     */
    @POST("api/article/comment/like")
    Observable<HttpResult<String>> addArticleCommentLike(@Body ArticleCommentLikeParam articleLikeParam);//添加文章评论点赞

    /**
     * The comment id goes into the path, and a successful result carries only a String.
     */
    @DELETE("api/article/comment/like/{commentId}")
    Observable<HttpResult<String>> deleteArticleCommentLike(@Path("commentId") String commentId);//文章评论取消点赞

    /**
     * Adds a like on a consignment comment. The matching removal is deleteConsignCommentLike.
     */
    @POST("api/consignment/comment/like")
    Observable<HttpResult<String>> addConsignmentCommentLike(@Body ConsignCommentLikeParam consignCommentLikeParam);//添加委托评论点赞

    /**
     * Removes a like from a consignment comment by its id.
     */
    @DELETE("api/consignment/comment/like/{commentId}")
    Observable<HttpResult<String>> deleteConsignCommentLike(@Path("commentId") String commentId);//委托评论取消点赞

    /**
     * Adds a like on a launch comment. The matching removal is deleteLunchCommentLike.
     */
    @POST("api/launch/comment/like")
    Observable<HttpResult<String>> addLunchCommentLike(@Body LunchCommentLikeParam lunchPraiseParam);//添加拍品评论点赞

    /**
     * Removes a like from a launch comment by its id.
     */
    @DELETE("api/launch/comment/like/{commentId}")
    Observable<HttpResult<String>> deleteLunchCommentLike(@Path("commentId") String commentId);//拍品评论取消点赞

    /**
     * Adds a like on a product comment. The matching removal is deleteProduceCommentLike.
     */
    @POST("api/product/comment/like")
    Observable<HttpResult<String>> addProduceCommentLike(@Body ProduceCommentLikeParam produceCommentLikeParam);//添加货品评论点赞

    /**
     * Removes a like from a product comment by its id.
     */
    @DELETE("api/product/comment/like/{commentId}")
    Observable<HttpResult<String>> deleteProduceCommentLike(@Path("commentId") String commentId);//货品评论取消点赞
    //点赞结束

    //滚开问答相关开始
    @POST("api/timeline/page")
    Observable<HttpResult<QAmsg.PublicPageResponseMsg>> getQaPage(@Query("tagCode") String tagCode,@Query("isAsc") boolean isAsc,@Body PublicPageBodyParam publicPageBodyParam);//GOTEM问答分页

    /**
     * The argument is URL-encoded into {id} whatever the Java parameter is called.
     */
    @GET("api/timeline/info/{id}")
    Observable<HttpResult<QAmsg>> getQaDetailMsg(@Path("id") String webUrl);//问答详情


    /**
     * keyword and tagCode are both query parameters, and a null tagCode is left out of the query.
     */
    @POST("api/timeline/search")
    Observable<HttpResult<QAmsg.PublicPageResponseMsg>> getTimeLineSearch(@Query("keyword") String keyword,@Query("tagCode") String tagCode,@Body PublicPageBodyParam publicPageBodyParam);//搜索问答分页

    /**
     * Unlike most create calls here, this one returns a structured AddQaMsg instead of a String.
     */
    @POST("api/timeline")
    Observable<HttpResult<AddQaMsg>> addQaMsg(@Body QaAddParam qaAddParam);//提交问答

    /**
     * Pages the user's own entries, optionally filtered by tagCode.
     */
    @POST("api/timeline/user/page")
    Observable<HttpResult<QAmsg.PublicPageResponseMsg>> getUserQaMsg(@Query("tagCode") String tagCode,@Body PublicPageBodyParam publicPageBodyParam);//获取用户的问答

    /**
     * Uses the same info/{id} path as getQaDetailMsg, but with DELETE.
     */
    @DELETE("api/timeline/info/{id}")
    Observable<HttpResult<String>> deleteQAInfo(@Path("id") String id);//删除自己的问题

    //滚开问答相关结束

    //通知页面开始
    @POST("api/message/page")
    Observable<HttpResult<UserNoticeMsg.PublicPageResponseMsg>> getUserNoticeMsg(@Body PublicPageBodyParam publicPageBodyParam);//通知分页
    //通知页面结束

    //拍品相关开始
    @POST("api/launch/user/page")
    Observable<HttpResult<LunchDetailInfoMsg.PublicPageResponseMsg>> getLunchUserMsg(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取分页拍品

    /**
     * getLunchUserMsg, this call and sellingCalendarPage share one page type and one parameter
     * shape. Only the path and the map contents differ.
     */
    @POST("api/launch/page")
    Observable<HttpResult<LunchDetailInfoMsg.PublicPageResponseMsg>> sellingPage(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取分页拍品

    /**
     * The calendar view of launches, with filters carried in the query map.
     */
    @POST("api/launch/calendar/page")
    Observable<HttpResult<LunchDetailInfoMsg.PublicPageResponseMsg>> sellingCalendarPage(@QueryMap Map<String,Object> map, @Body PublicPageBodyParam publicPageBodyParam);//获取在售分页拍品(日历)

    /**
     * Not paged: the whole list comes back in one response.
     */
    @GET("api/launch/today")
    Observable<HttpResult<List<LunchDetailInfoMsg>>> getSellingMsg();//获取今日拍品信息

    /**
     * Fetches a single launch by id, returned as the same LunchDetailInfoMsg used in the page
     * results.
     */
    @GET("api/launch/info/{launchId}")
    Observable<HttpResult<LunchDetailInfoMsg>> getLunchDetailInfo(@Path("launchId") String launchId);//获取拍品的具体化信息
    //拍品结束

    //货品相关开始
    @POST("api/product/search")
    Observable<HttpResult<ProduceSearchResultMsg.PublicPageResponseMsg>> getProductSearchMsg(@Query("keyword") String keyword,@Body PublicPageBodyParam publicPageBodyParam);//获取搜索相关货品

    @POST("api/product/info/{launchProductId}")
    Observable<HttpResult<ProduceDetailMsg>> getProduceDetailMsgForCode(@Path("launchProductId") String launchProductId);//获取相关货品信息(流水号)
    /**
     * Returns the same ProduceDetailMsg, looked up by product id with a GET instead of by
     * launchProductId.
     */
    @GET("api/product/info/{id}")
    Observable<HttpResult<ProduceDetailMsg>> getProduceDetailMsgForId(@Path("id") String productId);//获取相关货品信息(id)
    //货品相关结束

    //拍品补录相关开始
    @POST("api/information/addLaunch")
    Observable<HttpResult<String>> addBreakNewsLunch(@Body AddBreakNewsLunchParam addBreakNewsLunchParam);//拍品信息卖家补录
    /**
     * Sends seller details. The launch details go through addBreakNewsLunch.
     */
    @POST("api/information/addInfo")
    Observable<HttpResult<String>> addBreakNewsSelleter(@Body AddBreakNewsLunchSelleterParam addBreakNewsLunchSelleterParam);//卖家信息卖家补录

    /**
     * Pages the records the user has submitted through the two calls above.
     */
    @POST("api/information/user/page")
    Observable<HttpResult<MyBreakNewsMsg.PublicPageResponseMsg>> getUserBreakNewsMsg(@Body PublicPageBodyParam publicPageBodyParam);
    //拍品补录相关结束

    //委托信息相关开始
    @POST("api/consignment/page")
    Observable<HttpResult<ConsignmentInfo>> getConsignmentInfo(@Body PublicPageBodyParam publicPageBodyParam);//委托信息分页

    /**
     * Sends the id as a query parameter next to a paging body. It returns a single
     * ConsignmentInfo.ListBean, the same type that getConsignmentInfo returns inside its list.
     */
    @POST("api/consignment/info")
    Observable<HttpResult<ConsignmentInfo.ListBean>> getConsignmentDetails(@Query("consignmentId") String consignmentId,@Body PublicPageBodyParam publicPageBodyParam);//委托信息详情
    //委托信息相关结束



    //图片上传相关开始
    @Multipart
    @POST("api/image/user")
    Observable<HttpResult<UploadImageMsg>> updataImage(@PartMap Map<String, UpdataProRequestBody> fileInfo);
    //用户头像
    @Multipart
    @POST("api/user/ico")
    Observable<HttpResult<UserInfoAvatarMsg>> updataUserAvatar(@Part MultipartBody.Part avatar);
    //图片上传相关结束


    //用户信息相关开始
    @GET("api/user/info")
    Observable<HttpResult<UserInfo>> getUserInfo();//获取用户信息

    /**
     * Only a String comes back, so callers have to re-read the profile to see the change.
     */
    @POST("api/user/updateInfo")
    Observable<HttpResult<String>> updataUserName(@Body UserInfoNameUpdataParam userInfoNameUpdataParam);//修改用户昵称


    /**
     * The address id fills the path and the new values go in the body. addUserAddress sends the
     * same AddressParam without any id.
     */
    @PUT("api/address/{id}")
    Observable<HttpResult<String>> updataUserAddress(@Path("id") String addressId,@Body AddressParam body);//修改用户收货地址

    /**
     * Creates an address from the same AddressParam shape used for updates.
     */
    @POST("api/address")
    Observable<HttpResult<String>> addUserAddress(@Body AddressParam body);//添加用户收货地址

    /**
     * Returns every saved address in one unpaged list.
     */
    @GET("api/address/all")
    Observable<HttpResult<List<AddressMsg>>> getUserAddressMsgs();//获取用户收货地址列表

    /**
     * The other user's id is a query parameter, and the paging state goes in the body.
     */
    @POST("api/user/user/activity")
    Observable<HttpResult<UserDynamicsMsg.PublicPageResponseMsg>> getUserDymicsActivity(@Query("userId") String userId,@Body PublicPageBodyParam publicPageBodyParam);//获取其他用户动态

    /**
     * Deletes by id in the path and sends no body.
     */
    @DELETE("api/address/{id}")
    Observable<HttpResult<String>> deleteUserAddress(@Path("id") String addressId);//删除用户收货地址

    /**
     * Overloads the no-argument getUserInfo. Retrofit parses each Method on its own, so both
     * overloads work; this one fills {userId} and returns SearchUserInfo, not UserInfo.
     */
    @GET("api/user/info/{userId}")
    Observable<HttpResult<SearchUserInfo>> getUserInfo(@Path("userId") String userId);//搜索其他用户信息

    //用户信息相关结束


    //团购相关开始
    @GET("api/groupBuy/info/{id}")
    Observable<HttpResult<GroupBuyMsg>> getGroupBuyDetailMsg(@Path("id") String srt);

    /**
     * The boolean isEnd is sent as the text true or false.
     */
    @POST("api/groupBuy/page")
    Observable<HttpResult<GroupBuyMsg.PublicPageResponseMsg>> getGroupBuyListMsg(@Query("isEnd") boolean isEnd,@Body PublicPageBodyParam publicPageBodyParam);


    //团购相关结束

    //订单相关开始
    @POST("api/order/init")
    Observable<HttpResult<InitOrderMsg>> initOrderMsg(@QueryMap Map<String,Object> map);

    /**
     * Like initOrderMsg, every input goes in the query map and no body is sent.
     */
    @POST("api/order/commit")
    Observable<HttpResult<CommintOrderMsg>> commitOrderMsg(@QueryMap Map<String,Object> map);

    /**
     * A null keyword or status is left out of the query, so passing null leaves that filter unset.
     */
    @POST("api/order/page")
    Observable<HttpResult<PageOrderMsg.PublicPageResponseMsg>> pageOrderMsg(@Query("keyword") String keyword,@Query("status") String status,@Body PublicPageBodyParam publicPageBodyParam);

    /**
     * Fetches one order by id in the path.
     */
    @GET("api/order/info/{id}")
    Observable<HttpResult<OrderDetailMsg>> getOrderDetailMsg(@Path("id") String srt);

    /**
     * Both values are sent as query parameters on a POST with no body.
     */
    @POST("api/order/cancel")
    Observable<HttpResult<String>> cancelOrder(@Query("orderId") String orderId,@Query("orderType") String orderType);

    /**
     * The result is a structured WxPrePayMsg built from the order id.
     */
    @POST("api/wx/pay/prepay")
    Observable<HttpResult<WxPrePayMsg>> getWxPayPrePay(@Query("orderId") String orderId);//申请微信支付

    /**
     * Same input as getWxPayPrePay, but the payload here is a plain String, not a structured
     * object.
     */
    @POST("api/ali/pay/appPay")
    Observable<HttpResult<String>> getAliPayPrePay(@Query("orderId") String orderId);//申请支付宝支付
    //订单相关结束

    //礼品卡相关开始
    @POST("api/consumptionCard/page")
    Observable<HttpResult<MyCardInfo.PublicPageResponseMsg>> getCardInfo(@Body PublicPageBodyParam publicPageBodyParam);//获取礼品卡信息

    /**
     * The exchange code goes in the query string, not the body.
     */
    @POST("api/consumptionCard/exchange")
    Observable<HttpResult<String>> exchangeCard(@Query("exchangeCode") String exchangeCode);//兑换礼品卡信息

    /**
     * Declared with a raw HttpResult and no type argument, so callers get the payload with no
     * compile-time type.
     */
    @POST("api/consumptionCard/use")
    Observable<HttpResult> usedCard(@Body UseCardParam useCardParam);//使用礼品卡
    //礼品卡相关结束
}
