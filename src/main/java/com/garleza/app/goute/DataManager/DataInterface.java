/*
 * Declares the storage contract for persisted app and user data: login token, user id and info,
 * prompt flags, filtered and notice lists, channel trees, home cache, search history, addresses,
 * comment maps and settings. Most values get a setter, a getter and a remover, and a few get only
 * a setter and a getter. Storage is split between a host-wide store set up by initMMKV and a
 * per-user store set up by initUserMMKV with a user id. clearAll, clearUserAll and
 * clearMemoryCatch provide bulk clearing alongside the per-value removers.
 */
package com.garleza.app.goute.DataManager;

import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DataInterface {

    /**
     * Token, user id and user info all pass as plain Strings, so structured user data must be
     * serialised before setUserInfo and parsed after getUserInfo.
     */
    void setTokensMsg(String msg); // 存储Token

    String getTokensMsg(); // 获取Token

    void removeTokenMsg(); // 移除Token

    void setUserId(String msg); // 存储 UserId

    String getUserId(); // 获取 UserId

    void removeUserId(); // 移除 UserId

    void setUserInfo(String userInfo); // 存储用户信息

    String getUserInfo(); // 获取用户信息

    void removeUserInfoMsg(); // 移除用户信息

    /**
     * This list is emptied through clearConsignmentLikes rather than a remove-named method like
     * the other entries.
     */
    void setConsignmentLikes(List<String> list);// 存储 寄卖 用户点赞的数据。

    List<String> getConsignmentLikes();// 取 寄卖 用户点赞的数据。

    void clearConsignmentLikes();// 清除 寄卖 用户点赞的数据。

    /**
     * Setters take a boxed Boolean but getters return primitive boolean, so an implementation must
     * pick a result when nothing or null was stored. Each of the five prompt flags has its own
     * setter, getter and remover, so agreeing in one place does not set the others.
     */
    void setAlreadyAgreeOpenNIke(Boolean bl);// 是否同意跳转Nike 的提示框

    boolean getAlreadyAgreeOpenNike();

    void setAlreadyAgreeOpenNIkeInLunch(Boolean bl);// 在发售页面，是否同意跳转Nike 的提示框

    boolean getAlreadyAgreeOpenNikeInLunch();

    void setAlreadyAgreeOpenNIkeInKey(Boolean bl);// key 页面，是否同意跳转Nike 的提示框

    boolean getAlreadyAgreeOpenNikeInKey();

    void setAlreadyAgreeOpenNIkeInWeb(Boolean bl);// web 页面，是否同意跳转Nike 的提示框

    boolean getAlreadyAgreeOpenNikeInWeb();

    void setAlreadyAgreeOpenNIkeInOpen(Boolean bl);// app 打开页面，是否同意跳转Nike 的提示框

    boolean getAlreadyAgreeOpenNikeInOpen();

    void removeAlreadyAgreeOpenNIke();// 清空

    void removeAlreadyAgreeOpenNIkeInLunch();// 清空

    void removeAlreadyAgreeOpenNIkeInKey();// 清空

    void removeAlreadyAgreeOpenNIkeInWeb();// 清空

    void removeAlreadyAgreeOpenNIkeInOpen();// 清空

    void clearAll();//清空操作

    void clearUserAll();//清空当前用户数据

    void setUserSeenFilterDatas(Boolean bl);//设置用户点击过恢复过滤数据

    boolean getUserSeenFilterDatas();//用户是否有看过已过滤的商品

    void removeUserSeenFilterDatas();//清除用户点击过恢复过滤数据

    void setUserFilterSellingMsg(List<LunchDetailInfoMsg> lunchs);//用户过滤过的商品值保存

    List<LunchDetailInfoMsg> getUserFilterSellingMsg();//获取用户过滤保存的商品值

    void removeUserFilterSellingMsg();//一键恢复，清空保存的过滤值

    /**
     * Map-valued entries (notices here, search history, related comments and likes) are stored as
     * a whole in one call, so changing one list means reading the map, editing it and writing it
     * back.
     */
    void setUserNoticeMsgs(Map<String, List<UserNoticeMsg>> map);

    Map<String, List<UserNoticeMsg>> getUserNoticeMsgs();

    void removeUserNoticeMsg();

    void setNoticeLunchSellingMsg(List<LunchDetailInfoMsg> list);

    void removNoticeLunchSellingMsg();

    List<LunchDetailInfoMsg> getNoticeLunchSellingMsg();

    void clearMemoryCatch();//清除内存缓存

    /**
     * Start and end times are plain Strings with no remove methods, and this interface fixes no
     * format for them.
     */
    void setPushShieldStartTime(String time);//设置免打扰开始时间

    void setPushShieldEndTime(String time);//设置免打扰结束时间

    String getPushShieldStartTime();//获取免打扰开始时间

    String getPushShieldEndTime();//获取免打扰结束时间

    /**
     * Only initUserMMKV and none of the accessors take a user id.
     */
    void initMMKV();//初始化宿主内存缓存

    void initUserMMKV(String userId);//初始化用户内存缓存

    List<AllChannelTree> getAllChannelTrees();//获取全频道内容

    void removeAllChannelTrees();//清空全频道内容

    void setAllChannelTrees(List<AllChannelTree> lists);//存储全频道内容

    List<AllChannelTree> getUserSubChannelTree();//获取用户已关注内容

    void removeUserSubChannelTree();//清空用户已关注内容

    void setUserSubChannelTree(List<AllChannelTree> lists);

    HomeMsg getHomeDataCache();//获取首页数据

    void setHomeDataCache(HomeMsg homeMsg);//设置首页数据

    void removeHomeDataCache();//删除首页数据

    void setIsShowPrivacy(boolean bl);//设置弹出过隐私

    boolean getIsShowPrivacy();//获取弹出过隐私

    void removeShowPrivacy();//删除弹出过隐私

    void setRingName(String name);//设置自定义铃声名称

    /**
     * The getter is named getSetRingName, and getRingIsDefult returns a boxed Boolean, so unlike
     * the other flag getters it can return null.
     */
    String getSetRingName();//获取自定义铃声名称
    void setRingIsDefult(boolean bl);//设置铃声是否设为默认

    Boolean getRingIsDefult();//获取铃声是否设为默认

    List<String> getSellingNotice();//获取发售提醒

    void setSellingNotice(List<String> lists);//设置发售提醒

    void removeSellingNotice();//删除发售提醒

    void setSearchHisory(Map<String, List<String>> map);//设置搜索历史

    Map<String, List<String>> getSearchHistory();//获取搜索历史

    void removeSearchHistory();//删除搜索历史

    void setLunchPraises(List<String> lists);//设置发售点赞内容

    List<String> getLunchPraises();//获取发售点赞内容

    void removeLunchPraises();//删除发售点赞内容

    /**
     * There is no remove method; storing false marks the notice as not yet known.
     */
    void setAlreadyKnowUpdataNotice(boolean bl);//设置已知晓更新通知,false没有知晓，true已经知晓

    boolean getAlreadyKnowUpdataNotice();//获取已知晓更新通知内容

    void removeUserAddress();//删除用户地址

    void saveUserAddress(List<AddressMsg> list);//保存用户地址

    List<AddressMsg> getUserAddress();//获取用户地址

    void setUserRelatedComment(Map<String, List<UserRelatedCommentMsg>> map);//设置用户发出的评论回复点赞

    Map<String, List<UserRelatedCommentMsg>> getUserRelatedComment();

    void removeUserRelatedComment();

    void setUserRelatedCommentLikes(Map<String, List<UserRelatedCommentLikeMsg>> map);

    Map<String, List<UserRelatedCommentLikeMsg>> getUserRelatedCommentLikes();

    void removeUserRelatedCommentLikes();

    /**
     * Raw HashMap with no type parameters, so keys and values are unchecked Objects and callers
     * must cast on read.
     */
    void setHomeBannerColor(HashMap map);

    HashMap getHomeBannerColor();

    void removeHomeBannerColor();

    void setUserTest(String str);//设置测试字段

    String getUserTest();
}
