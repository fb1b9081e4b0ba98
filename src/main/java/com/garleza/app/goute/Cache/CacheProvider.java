/*
 * Declares the RxCache providers that CacheMethods.getRxCache builds into a 50 MB disk cache of
 * network responses. Each method takes the loader Observable, a key and an eviction flag. While a
 * stored entry for that key is younger than its LifeCache duration, RxCache emits it; otherwise it
 * subscribes the loader and stores the result. Methods with a DynamicKey keep one entry per key
 * value, and EvictDynamicKey(true) drops just that entry. Methods with a DynamicKeyGroup keep one
 * entry per key and group pair, and EvictProvider(true) drops every entry of that provider.
 */
package com.garleza.app.goute.Cache;

import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.ArticleDetailsMsg;
import com.garleza.app.goute.entity.CommentMsg.ArticleComment1Msg;
import com.garleza.app.goute.entity.CommentMsg.ProduceCommentMsg;
import com.garleza.app.goute.entity.CommentMsg.PublickReleatedCommentMsg;
import com.garleza.app.goute.entity.ConsignCommentMsg;
import com.garleza.app.goute.entity.ConsignmentInfo;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.GroupBuy.Order.PageOrderMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailCommentMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.MyBreakNewsMsg;
import com.garleza.app.goute.entity.MyCardInfo;
import com.garleza.app.goute.entity.NewsArticleMsg;
import com.garleza.app.goute.entity.ProduceDetailMsg;
import com.garleza.app.goute.entity.ProduceSearch.ProduceSearchResultMsg;
import com.garleza.app.goute.entity.QAmsg;
import com.garleza.app.goute.entity.SearchUserInfo;
import com.garleza.app.goute.entity.UserDynamicsMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.DynamicKeyGroup;
import io.rx_cache2.EncryptKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;

import java.util.List;
import java.util.concurrent.TimeUnit;

@EncryptKey("garleza")
public interface CacheProvider {


    /* QA 部分*/
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<List<AllChannelTree>>getAllChannelTree(Observable<List<AllChannelTree>> oAllChannelTree,
                                                      DynamicKey key, EvictDynamicKey evictDynamicKey);


    /**
     * User QA pages, kept one hour per key and group. Evicting with EvictProvider(true) clears
     * every cached page of this provider, not only the page being requested.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<QAmsg.PublicPageResponseMsg>getUserQaMsg(Observable<QAmsg.PublicPageResponseMsg> oPageQAms,
                                                               DynamicKeyGroup key, EvictProvider evictProvider);

    /**
     * Same types and one-hour lifetime as getUserQaMsg, but a separate provider, so its entries
     * and evictions never touch that one's.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<QAmsg.PublicPageResponseMsg>getQAPage(Observable<QAmsg.PublicPageResponseMsg> oPageQAms,
                                                            DynamicKeyGroup key, EvictProvider evictProvider);

    /**
     * A single QA detail, kept 15 days per DynamicKey. EvictDynamicKey(true) refreshes only that
     * key; without it, a changed entry is served for up to 15 days.
     */
    @LifeCache(duration = 15L,timeUnit = TimeUnit.DAYS)
    Observable<QAmsg>getQaDetailMsg(Observable<QAmsg> oQaMsg,
                                    DynamicKey key, EvictDynamicKey evictDynamicKey);

    // 资讯部分
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)

    Observable<HomeMsg> getHomeMsg(Observable<HomeMsg> oHomeMsg, DynamicKey key,
                                   EvictDynamicKey evictDynamicKey);

    /**
     * Article detail, kept 15 days per key value. Passing EvictDynamicKey(true) is the only way to
     * reload one article sooner.
     */
    @LifeCache(duration = 15L,timeUnit = TimeUnit.DAYS)
    Observable<ArticleDetailsMsg>getArticleDrtailsPageMsg(Observable<ArticleDetailsMsg> oArticleDetailsMsgObservable,
                                                              DynamicKey dKey, EvictDynamicKey evictDynamicKey);

    /**
     * Article list pages live 12 hours, longer than most other paged lists here, which use one
     * hour.
     */
    @LifeCache(duration = 12L,timeUnit = TimeUnit.HOURS)
    Observable<NewsArticleMsg.PublicPageResponseMsg> getArticlePageMsg(Observable<NewsArticleMsg.PublicPageResponseMsg>oPagerMsg,
                                                                 DynamicKeyGroup dyKeyGroup,
                                                                 EvictProvider evictProvider);

    /**
     * Article comment pages, kept one hour. A DynamicKeyGroup entry is addressed by both its key
     * and its group, so each combination is stored separately.
     */
    @LifeCache(duration =1L,timeUnit = TimeUnit.HOURS)
    Observable<ArticleComment1Msg.PublicPageResponseMsg> getArticleCommentPageMsg(Observable<ArticleComment1Msg.PublicPageResponseMsg> oPageResponseMsg,
                                                                                       DynamicKeyGroup dyKeyGroup,
                                                                                       EvictProvider evictProvider);
    /**
     * Shares its response type with getLunchRelatedCommentMsgPage, getConsignmentRelateCommentInfo
     * and getProduceRelatedComment. Each is its own provider, with separate stored entries.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<PublickReleatedCommentMsg.PublicPageResponseMsg>getArticleRelateComment(Observable<PublickReleatedCommentMsg.PublicPageResponseMsg> oPagePublickReleatedCommentMsg,
                                                                                                       DynamicKeyGroup dyKeyGroup,
                                                                                                       EvictProvider evictProvider);

    // 路聊部分
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<List<LunchDetailInfoMsg>> getSellingMsg(Observable<List<LunchDetailInfoMsg>> oPageSellingLunchMsg,
                                                          DynamicKey dynamicKey, EvictDynamicKey evictDynamicKey);

    /**
     * A single item, kept one day per DynamicKey; the paged providers around it last only one
     * hour.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<LunchDetailInfoMsg>getLunchDetailInfo(Observable<LunchDetailInfoMsg> olunchDetailInfoMsg,
                                                        DynamicKey dynamicKey, EvictDynamicKey evictDynamicKey);

    /**
     * One-hour pages of LunchDetailInfoMsg. It uses the same type as the next two providers, but
     * each caches independently.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<LunchDetailInfoMsg.PublicPageResponseMsg>getUserLunchMsg(Observable<LunchDetailInfoMsg.PublicPageResponseMsg> oPageUserLunchcompount,
                                                                                DynamicKeyGroup dyKeyGroup,
                                                                                EvictProvider evictProvider);

    /**
     * Separate store from getUserLunchMsg even for equal key and group values, since RxCache keeps
     * entries per provider.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<LunchDetailInfoMsg.PublicPageResponseMsg>getLunchRecomment(Observable<LunchDetailInfoMsg.PublicPageResponseMsg> oPageRecommendLunchMsg,
                                                                                     DynamicKeyGroup dyKeyGroup,
                                                                                     EvictProvider evictProvider);

    /**
     * One hour per key and group. EvictProvider(true) wipes all pages of this provider at once.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<LunchDetailInfoMsg.PublicPageResponseMsg>getLunchSellingMsgPage(Observable<LunchDetailInfoMsg.PublicPageResponseMsg> oPageSelLunchMsg,
                                                                                DynamicKeyGroup dyKeyGroup,
                                                                                EvictProvider evictProvider);



    /**
     * Comment pages kept one hour. Refreshing any page with EvictProvider(true) drops every stored
     * page of this provider.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<LunchDetailCommentMsg.PublicPageResponseMsg>getLunchCommentMsgPage(Observable<LunchDetailCommentMsg.PublicPageResponseMsg> oPageLunchDetailCommentMsg,
                                                                                      DynamicKeyGroup dyKeyGroup,
                                                                                      EvictProvider evictProvider);

    /**
     * Related comment pages, kept one hour, in a store separate from the other related-comment
     * providers of the same type.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<PublickReleatedCommentMsg.PublicPageResponseMsg>getLunchRelatedCommentMsgPage(Observable<PublickReleatedCommentMsg.PublicPageResponseMsg> oPagePublickReleatedCommentMsg,
                                                                                                      DynamicKeyGroup dyKeyGroup,
                                                                                                      EvictProvider evictProvider);


    // 寄卖信息

    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<ConsignmentInfo> getConsignmentInfo(Observable<ConsignmentInfo> oPageProduceDetailMsg, DynamicKeyGroup dynamicKey,
                                                EvictProvider evictProvider);

    /**
     * Unlike the other detail providers, this one uses a DynamicKeyGroup with EvictProvider, so
     * refreshing one detail clears every stored detail. Entries otherwise last 15 days.
     */
    @LifeCache(duration = 15L,timeUnit = TimeUnit.DAYS)
    Observable<ConsignmentInfo.ListBean> getConsignmentDetails(Observable<ConsignmentInfo.ListBean> oProduceDetailMsg, DynamicKeyGroup dynamicKey,
                                                         EvictProvider evictProvider);


    /**
     * Consignment comment pages, kept one hour per key and group combination.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<ConsignCommentMsg.PublicPageResponseMsg>getConsignmentCommentInfo(Observable<ConsignCommentMsg.PublicPageResponseMsg> oPageListConsignmentCommentInfoMsg,
                                                                                     DynamicKeyGroup dyKeyGroup,
                                                                                     EvictProvider evictProvider);
    /**
     * Related comment pages for consignments, kept one hour and evicted as a whole provider.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<PublickReleatedCommentMsg.PublicPageResponseMsg>getConsignmentRelateCommentInfo(Observable<PublickReleatedCommentMsg.PublicPageResponseMsg> oPagePublickReleatedCommentMsg,
                                                                                                          DynamicKeyGroup dyKeyGroup,
                                                                                                          EvictProvider evictProvider);
    // 拼单部分
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<GroupBuyMsg.PublicPageResponseMsg>getGroupBuyListMsg(Observable<GroupBuyMsg.PublicPageResponseMsg> oPagePublickReleatedCommentMsg,
                                                                        DynamicKeyGroup dyKeyGroup,
                                                                        EvictProvider evictProvider);

    // 时间线部分
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<MyBreakNewsMsg.PublicPageResponseMsg>getUserBreakNewsMsgs(Observable<MyBreakNewsMsg.PublicPageResponseMsg> oPageSearchBreakNewsMsg,
                                                                       DynamicKeyGroup dynamicKeyGroup,
                                                                       EvictProvider evictProvider);

    /**
     * Three-hour lifetime, the only one of its kind here. It shares the QAmsg page type with the
     * QA providers but keeps its own entries.
     */
    @LifeCache(duration = 3L,timeUnit = TimeUnit.HOURS)
    Observable<QAmsg.PublicPageResponseMsg>getTimeLineSearc(Observable<QAmsg.PublicPageResponseMsg> opagetQaMsg,
                                                         DynamicKeyGroup dynamicKeyGroup,
                                                         EvictProvider evictProvider);

    /**
     * Despite its parameter names, it takes a DynamicKey and an EvictDynamicKey. It therefore
     * keeps one notice entry per key, and eviction drops only that key's entry.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<UserNoticeMsg.PublicPageResponseMsg>getUserNoticeMsg(Observable<UserNoticeMsg.PublicPageResponseMsg> oPageSearchBreakNewsMsg,
                                                                       DynamicKey dynamicKeyGroup,
                                                                       EvictDynamicKey evictProvider);

    // 产品部分
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<ProduceSearchResultMsg.PublicPageResponseMsg>getProductSearchMsg(Observable<ProduceSearchResultMsg.PublicPageResponseMsg> oPageProductPageMsg,
                                                                                         DynamicKeyGroup dynamicKeyGroup,
                                                                                         EvictProvider evictProvider);


    /**
     * Product detail looked up by id, kept one day per key. It is a separate provider from
     * getProduceDetailMsgForCode.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<ProduceDetailMsg> getProduceDetailMsgForId(Observable<ProduceDetailMsg> oProduceDetailMsg, DynamicKey dynamicKey,
                                                          EvictDynamicKey evictDynamicKey);

    /**
     * Same type as getProduceDetailMsgForId, yet a product fetched both ways is cached twice, and
     * evicting one copy leaves the other.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<ProduceDetailMsg> getProduceDetailMsgForCode(Observable<ProduceDetailMsg> oProduceDetailMsg, DynamicKey dynamicKey,
                                                            EvictDynamicKey evictDynamicKey);

    /**
     * Product comment pages, kept one hour. EvictProvider(true) clears all pages of this provider.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<ProduceCommentMsg.PublicPageResponseMsg> getProduceCommentsMsg(Observable<ProduceCommentMsg.PublicPageResponseMsg> oCommentMsg,
                                                                              DynamicKeyGroup dynamicKeyGroup,
                                                                              EvictProvider evictProvider);
    /**
     * Product related comments, kept one hour in a store separate from the article, item and
     * consignment equivalents.
     */
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<PublickReleatedCommentMsg.PublicPageResponseMsg>getProduceRelatedComment(Observable<PublickReleatedCommentMsg.PublicPageResponseMsg> oPagePublickReleatedCommentMsg,
                                                                                                         DynamicKeyGroup dyKeyGroup,
                                                                                                         EvictProvider evictProvider);

    /**
     * User info lasts 7 days per key. A changed profile needs EvictDynamicKey(true) to show before
     * that.
     */
    @LifeCache(duration = 7L, timeUnit = TimeUnit.DAYS)
    Observable<UserInfo> getUserInfo(Observable<UserInfo> oUserMsg, DynamicKey dKey,
                                     EvictDynamicKey evictDynamicKey);

    /**
     * Kept one day. It has the same type as getAllChannelTree but is a separate provider with its
     * own entries.
     */
    @LifeCache(duration = 1L, timeUnit = TimeUnit.DAYS)
    Observable<List<AllChannelTree>> getUserChannerTree(Observable<List<AllChannelTree>> oUserChannelTree,
                                                        DynamicKey dKey,
                                                        EvictDynamicKey evictDynamicKey);
    //用户动态信息
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<UserDynamicsMsg.PublicPageResponseMsg>  getUserDymicsAct(Observable<UserDynamicsMsg.PublicPageResponseMsg> oCompoundRxExample2Response,
                                                                                                            DynamicKeyGroup pageDymicsMsgGroup,
                                                                                                            EvictProvider pageDymics);
    //用户相关回复信息
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<UserRelatedCommentMsg.PublicPageResponseMsg> getUserRelatedComment(Observable<UserRelatedCommentMsg.PublicPageResponseMsg> oUserRelatedCommentMsgResponse, DynamicKey relatedCommentkey, EvictDynamicKey pageRelatedComment);
    //点赞的回复信息
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<UserRelatedCommentLikeMsg.PublicPageResponseMsg> getUserRelatedCommentLike(Observable<UserRelatedCommentLikeMsg.PublicPageResponseMsg> oUserRelatedCommentLikeMsgResponse, DynamicKey likeCommentkey, EvictDynamicKey pageRelatedCommentLike);

    //其他用户信息
    @LifeCache(duration = 7L,timeUnit = TimeUnit.DAYS)
    Observable<SearchUserInfo> getOtherUserInfo(Observable<SearchUserInfo> oUserInfo, DynamicKey dynamicKey,
                                                EvictDynamicKey dynamicKeyGroup);


    //我的名片页信息
    @LifeCache(duration = 1L,timeUnit = TimeUnit.DAYS)
    Observable<MyCardInfo.PublicPageResponseMsg>    getMyCardInfo(Observable<MyCardInfo.PublicPageResponseMsg> oMyCardInfo,
                                                                                                            DynamicKeyGroup key, EvictProvider evictProvider);
    //我的订单信息
    @LifeCache(duration = 1L,timeUnit = TimeUnit.HOURS)
    Observable<PageOrderMsg.PublicPageResponseMsg> pageUserOrderOrderMsg(
            Observable<PageOrderMsg.PublicPageResponseMsg> oPageOrderMsg, DynamicKeyGroup dyKeyGroup, EvictProvider evictProvider);

}
