/*
 * Keeps the app's cached settings and data behind one object that hands each call to a
 * DataInterface backend, an Mmkv created and initialised in the constructor. Most methods are
 * one-line get, set and remove trios for a single cached item. A few add logic of their own:
 * getToken parses the stored token JSON with Gson, the selling-notice and launch-praise setters
 * pass ids through ListUntil.De_weighting before storing, and the two subscribed-channel methods
 * flatten the stored channel tree. getINSTAMCE gives a lazily created shared instance, and
 * initUserMMKV sets up the per-user store and records the user id.
 */
package com.garleza.app.goute.DataManager;

import com.google.gson.Gson;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.TokensMsg;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//数据管理类
public class DataManager {

    /**
     * Shared instance, null until the first getINSTAMCE call; the constructor is public, so other
     * instances with their own backend can still exist.
     */
    private static DataManager INSTAMCE;
    /**
     * Backend that every public method delegates to; it is assigned once, in the constructor.
     */
    private   DataInterface mInterface;

    public  DataManager(){
        // On a new object this field is always still null, so each DataManager builds and
        // initialises its own Mmkv backend.
        if (mInterface==null){
            mInterface = new Mmkv();
            // initMMKV runs here, before any getter or setter can reach the backend.
            mInterface.initMMKV();
        }
    }

    /**
     * The backend's per-user initialisation runs first, and only then is the id written through
     * setUserId, so getUserId returns it afterwards.
     */
    public void initUserMMKV(String userId){
        mInterface.initUserMMKV(userId);
        setUserId(userId);
    }



    /**
     * Stores the raw string unchanged; getToken later parses this same value as TokensMsg JSON.
     */
    public void setTokesMsg(String mas){
        mInterface.setTokensMsg(mas);
    }


    public String getTokensMsg(){
       return mInterface.getTokensMsg();

    }

    /**设置用户信息*/
    public void setUsersInfo(String msg){
        // The user info is stored as the caller's string, with no parsing here.
        mInterface.setUserInfo(msg);
    }


    public String getUserInfo(){
        return mInterface.getUserInfo();
    }



    /**清除tokenmsg*/
    public void removeTokenMsg(){
        mInterface.removeTokenMsg();
    }

   /**清除用户信息*/
    public void removeUserInfo(){
        mInterface.removeUserInfoMsg();
    }

    /**获取token*/
    public String getToken() {
        String gsonmsg = getTokensMsg();
        // A null or empty stored value returns null at once, with no Gson call.
        if (TextUntil.isEmpty(gsonmsg))return null;
        // Gson maps the JSON onto TokensMsg; text that is not valid JSON makes fromJson throw a
        // JsonSyntaxException, which is not caught here.
        TokensMsg mTokensMsg= new Gson().fromJson(gsonmsg, TokensMsg.class);
        return mTokensMsg.getToken();
    }

    /**
     * 设置 显示在firsetTab 的 我感兴趣 列表*/
    public void setSellingNotice(List<String> Sellids){
        // What gets stored is the list returned by ListUntil.De_weighting, not the caller's list.
        List<String> mids = ListUntil.De_weighting(Sellids);
        mInterface.setSellingNotice(mids);
    }

    /**获取我感兴趣的id列表*/
    public List<String> getSellIngNotice(){
       return mInterface.getSellingNotice();
    }

    /**清楚感兴趣*/
    public void removeSellingNotice(){
        mInterface.removeSellingNotice();
    }

    /**
     * 首页点赞的 list*/
    public List<String> getLaunchPraiseIds(){
        return mInterface.getLunchPraises();
    }

    /**设置首页点赞的数据*/
    public void setLaunchPraiseIds(List<String> praiseIds){
        // As with setSellingNotice, the ids pass through ListUntil.De_weighting, and only that
        // result reaches the backend.
        List<String> mIds = ListUntil.De_weighting(praiseIds);
        mInterface.setLunchPraises(mIds);
    }


    /**清除首页点赞缓存*/
    public void removeLunchPraiseIds(){
        mInterface.removeLunchPraises();
    }

    /**
     *用户订阅的频道树*/
    public void setUserSubChannelTree(List<AllChannelTree> tree){
        // The tree saved here is what getSubscribedChannelIDs and getSubscribedChannelCodes walk.
        mInterface.setUserSubChannelTree(tree);
    }


    /**获取用户订阅的频道树*/
    public List<AllChannelTree> getUserSubChanneltree(){
        return mInterface.getUserSubChannelTree();
    }

    /**清除用户订阅的数据*/
    public void removeUserSubChannelTree(){
        mInterface.removeUserSubChannelTree();
    }

    /**
     * 获取用户订阅的所有channel ID*/
    public List<String> getSubscribedChannelIDs(){
        // Returns null, not an empty list, when no subscribed tree is stored or it is empty.
        List<String> allIds = null;
        List<AllChannelTree> tree = getUserSubChanneltree();
        if (ListUntil.IsEmpty(tree))return  null ;
         allIds=new ArrayList<>();
        List<AllChannelTree> trees = getUserSubChanneltree();
        // The outer loop walks top-level nodes and the inner loop their sub-channels, so ids come
        // out in tree order. For example, nodes with 2 and 1 sub-channels give 3 ids: the first
        // node's two, then the second's one.
        for (int i=0;i<trees.size();i++){
            for (int j=0;j<trees.get(i).getSubChannels().size();j++){
                // Each sub-channel's id is turned into text with String.valueOf.
                allIds.add(String.valueOf(trees.get(i).getSubChannels().get(j).getId()));
            }
        }
        return allIds;
    }


    /**
     * Walks the same subscribed tree as getSubscribedChannelIDs but collects each sub-channel's
     * getCode value as returned; it returns null when the tree is empty.
     */
    public List<String> getSubscribedChannelCodes(){
        List<String> codes = null;
        List<AllChannelTree> tree = getUserSubChanneltree();
        if (ListUntil.IsEmpty(tree))return null;
        codes=new ArrayList<>();
        List<AllChannelTree> trees = getUserSubChanneltree();
        if (ListUntil.IsEmpty(trees))return null;
        for (int i=0;i<trees.size();i++){
            for (int j=0;j<trees.get(i).getSubChannels().size();j++){
                // Codes are added in tree order, and repeats are kept because nothing here removes
                // them.
                codes.add(trees.get(i).getSubChannels().get(j).getCode());
            }
        }
        return codes;
    }

    /**设置所有的 频道树*/
    public void setAllChannelTree(List<AllChannelTree> channelTrees){
        mInterface.setAllChannelTrees(channelTrees);
    }

    /**获取所有的 频道树*/
    public List<AllChannelTree> getAllChannelTrees(){
     return mInterface.getAllChannelTrees();
    }

    /**清除所有 频道树*/
    public void removeAllChannelTrees(){
        mInterface.removeAllChannelTrees();
    }

    /**
     *设置 通知详情的缓存*/
    public void setNoticeLunchSellingMsg(List<LunchDetailInfoMsg> infoMsg){
        mInterface.setNoticeLunchSellingMsg(infoMsg);
    }

    /**
     * 获取 通知详情的集合*/
    public List<LunchDetailInfoMsg>getNoticeLunchSellingMsg(){
       return mInterface.getNoticeLunchSellingMsg();
    }

    /**
     * 清楚缓存
     * */
    public void removeNoticeLunchSellingMsg(){
        mInterface.removNoticeLunchSellingMsg();
    }

    /**
     * 记录用户操作系信息列表item点赞的  feedid*/
    public List<String>getConsignmentLikes(){
        return mInterface.getConsignmentLikes();
    }

    /**设置 点赞的 list*/
    public void setConsignmentLikes(List<String> Ids){
        // Unlike setSellingNotice and setLaunchPraiseIds, these ids are stored exactly as given.
        mInterface.setConsignmentLikes(Ids);
    }

    /**清除点赞*/
    public void clearConsignmentLikes(){
        mInterface.clearConsignmentLikes();
    }

    /**设置用户筛选后的缓存*/
    public void setUserFilterSellingMsg(List<LunchDetailInfoMsg> datas){
        // The filtered list is stored apart from the notice list set by setNoticeLunchSellingMsg,
        // and each has its own remove method.
        mInterface.setUserFilterSellingMsg(datas);
    }

    /**获取用户筛选缓存的 list*/
    public List<LunchDetailInfoMsg>getUserFilterSellingMsg(){
        return mInterface.getUserFilterSellingMsg();
    }

    /**清楚用户筛选list缓存*/
    public void removeUserFilterSellingMsg(){
        mInterface.removeUserFilterSellingMsg();
    }
    /**设置首页轮播BANNER背景颜色缓存*/
    public void setHomeBannerColor(HashMap hasmMap){
        // The map is a raw HashMap, so callers must cast the keys and values they read back from
        // getHomeBannerColor.
        mInterface.setHomeBannerColor(hasmMap);
    }

    /**获取 首页轮播背景颜色*/
    public HashMap getHomeBannerColor(){
        return mInterface.getHomeBannerColor();
    }

    /**清除首页轮播背景颜色*/
    public void removeHomeBannerColor(){
        mInterface.removeHomeBannerColor();
    }


    /**设置 用户评论*/
    public void setUserRelatedComments(Map<String, List<UserRelatedCommentMsg>> maps){
        // The whole map is handed over, each String key mapping to a list of comments.
        mInterface.setUserRelatedComment(maps);
    }

    /**
     * 获取用户评论*/
    public Map<String, List<UserRelatedCommentMsg>> getUserRelatedComments(){
        return mInterface.getUserRelatedComment();
    }

    /**清楚用户 评论*/
    public void removeUserRelatedComments(){
        mInterface.removeUserRelatedComment();
    }

    /**设置消息点赞*/
    public void setUserRelatedCommentLikes(Map<String,List<UserRelatedCommentLikeMsg>> maps){
        mInterface.setUserRelatedCommentLikes(maps);
    }

    /**获取用户信息 点赞*/
    public Map<String,List<UserRelatedCommentLikeMsg>> getUserRelatedCommentsLikes(){
      return   mInterface.getUserRelatedCommentLikes();
    }

    /**清楚 用户评论点赞 信息*/
    public void removeUserRelatedCommenLikes(){
        mInterface.removeUserRelatedCommentLikes();
    }

    /**获取用户消息*/
    public Map<String,List<UserNoticeMsg>> getUserNoticeMsgs(){
       return mInterface.getUserNoticeMsgs();
    }

    /**设置用户通知消息*/
    public void setUserNoticeMsgs(Map<String,List<UserNoticeMsg>> maps){
        mInterface.setUserNoticeMsgs(maps);
    }

    /**
     * 清除 用户通知*/
    public void removeUserNoticeMsgs(){
        mInterface.removeUserNoticeMsg();
    }

    /**
     * 设置首页数据缓存*/
    public void setHOmeDataCache(HomeMsg homeMsg){
        // The HomeMsg object is passed to the backend as is; getHOmeDataCache returns whatever the
        // backend gives back.
        mInterface.setHomeDataCache(homeMsg);
    }

    /**
     * 获取首页缓存*/
    public HomeMsg getHOmeDataCache(){
       return mInterface.getHomeDataCache();
    }

    /**清楚缓存*/
    public void removeHomeDatacache(){
        mInterface.removeHomeDataCache();
    }

    /**
     * 获取搜索历史记录*/
    public Map<String,List<String>> getSearchHistory(){
     return mInterface.getSearchHistory();
    }

    /**
     * 设置 搜索历史记录*/
    public void setSearchHistory(Map<String,List<String>> historys){
        // Forwards to the backend's setSearchHisory; the history map goes through unchanged.
        mInterface.setSearchHisory(historys);
    }

    /**
     * 清楚 搜索历史记录*/
    public void removeSearchHistory(){
        mInterface.removeSearchHistory();
    }



    public void setIsShowPrivacy(boolean isUserAgreePrivacy){
        // The isUserAgreePrivacy flag is forwarded as the value for setIsShowPrivacy.
        mInterface.setIsShowPrivacy(isUserAgreePrivacy);
    }

    public boolean getIsShowPrivacy(){
        return  mInterface.getIsShowPrivacy();
    }

    public void removeIsShowPrivacy(){
        mInterface.removeShowPrivacy();
    }


    /**
     *  获取用户是 否查看过 筛选 条件 提示
     * */
    public boolean getUserSeenFilterDatas(){
       return mInterface.getUserSeenFilterDatas();
    }

    /**
     * 设置用户查看过 筛选条件 提示
     * */
    public void setUserSeenFilterDatas(Boolean isSeenDatas){
        // Takes a boxed Boolean and forwards it unchanged.
        mInterface.setUserSeenFilterDatas(isSeenDatas);
    }

    /**
     * 移除用户查看筛选记录
     * */
    public void removeUserSeenFilterDatas(){
        mInterface.removeUserSeenFilterDatas();
    }



    /**清除所有缓存*/
    public void cleadAllMMKVall(){
        // Hands off to the backend's clearAll, while clearUserCache and clearMemoryCatch below
        // call clearUserAll and clearMemoryCatch respectively.
        mInterface.clearAll();
    }

    public  void clearUserCache(){mInterface.clearUserAll();}

     public void clearMemoryCatch(){mInterface.clearMemoryCatch();}


    /**获取dataManager 实例*/
    public static   DataManager getINSTAMCE() {
        // The check and the creation both run under the class lock, so threads racing on the first
        // call create a single instance.
        synchronized (DataManager.class) {
            if (INSTAMCE==null) {
                INSTAMCE=new DataManager();
            }
        }
       return INSTAMCE;
    }


    /**
     * This trio is one of five flag groups (plain, InWeb, InLunch, InKey, InOpen), each with a
     * get, set and remove that forward to the matching backend method.
     */
    public boolean getAlreadyAgreeOpenNIke(){
       return  mInterface.getAlreadyAgreeOpenNike();
    }

    public void setAlreadyAgreeOpenNIke(Boolean isAgree){
        mInterface.setAlreadyAgreeOpenNIke(isAgree);
    }

    public void removeAlreadyAgreeOpenNIke(){
        mInterface.removeAlreadyAgreeOpenNIke();
    }

    public boolean getAlreadyAgreeOpenNIkeInWeb(){
        return  mInterface.getAlreadyAgreeOpenNikeInWeb();
    }

    public void setAlreadyAgreeOpenNIkeInWeb(Boolean isAgree){
        mInterface.setAlreadyAgreeOpenNIkeInWeb(isAgree);
    }

    public void removeAlreadyAgreeOpenNIkeInWeb(){
        mInterface.removeAlreadyAgreeOpenNIkeInWeb();
    }

    public boolean getAlreadyAgreeOpenNIkeInLunch(){
        return  mInterface.getAlreadyAgreeOpenNikeInLunch();
    }

    public void setAlreadyAgreeOpenNIkeInLunch(Boolean isAgree){
        mInterface.setAlreadyAgreeOpenNIkeInLunch(isAgree);
    }

    public void removeAlreadyAgreeOpenNIkeInLunch(){
        mInterface.removeAlreadyAgreeOpenNIkeInLunch();
    }








    public boolean getAlreadyAgreeOpenNIkeInKey(){
        return  mInterface.getAlreadyAgreeOpenNikeInKey();
    }

    public void setAlreadyAgreeOpenNIkeInKey(Boolean isAgree){
        mInterface.setAlreadyAgreeOpenNIkeInKey(isAgree);
    }

    public void removeAlreadyAgreeOpenNIkeInKey(){
        mInterface.removeAlreadyAgreeOpenNIkeInKey();
    }






    public boolean getAlreadyAgreeOpenNIkeInOpen(){
        return  mInterface.getAlreadyAgreeOpenNikeInOpen();
    }

    public void setAlreadyAgreeOpenNIkeInOpen(Boolean isAgree){
        mInterface.setAlreadyAgreeOpenNIkeInOpen(isAgree);
    }

    public void removeAlreadyAgreeOpenNIkeInOpen(){
        mInterface.removeAlreadyAgreeOpenNIkeInOpen();
    }

    /**
     * The test string is stored and read back without any processing.
     */
    public void setUserTest(String us){
        mInterface.setUserTest(us);
    }
    public String getUserTest(){
      return   mInterface.getUserTest();
    }

    /**
     * Also called from initUserMMKV once the per-user store has been set up.
     */
    public void setUserId(String ids){
        mInterface.setUserId(ids);
    }
    public String getUserId(){
        return mInterface.getUserId();
    }
    public void removeUserId(){
        mInterface.removeUserId();
    }

    /**
     * Takes a primitive boolean, while most other flag setters take a boxed Boolean.
     */
    public void setAlreadyKnowUpdataNotice(boolean isAlread ){
        mInterface.setAlreadyKnowUpdataNotice(isAlread);
    }

    public boolean getAlreadyKnowUpdataNotice(){
        return mInterface.getAlreadyKnowUpdataNotice();
    }

    /**
     * 获取用户设置的铃声*/
    public String getSetRingName(){
         return mInterface.getSetRingName();
    }


    /**设置用户选择的铃声 name缓存*/
    public void setRingName(String ringName){
        // The ring name string is stored unchanged for getSetRingName to return.
        mInterface.setRingName(ringName);
    }


    /**获取推送开始时间*/
    public String getPushShieldStartTime(){
        // The start time is stored and returned as a String, and nothing here parses it.
        return  mInterface.getPushShieldStartTime();
    }

    public void setPushShieldStartTime(String time){
        mInterface.setPushShieldStartTime(time);
    }


    /**获取推送的结束时间*/
    public String getPushShieldEndTime(){
        return  mInterface.getPushShieldEndTime();
    }

    public void setPushshieldEndTime(String time){
        // The end time is also kept as a plain String, forwarded to the backend's
        // setPushShieldEndTime.
        mInterface.setPushShieldEndTime(time);
    }


    /**设置地址管理地址列表*/
    public void setUserAddress(List<AddressMsg> addressMsgs){
        // Forwards to the backend's saveUserAddress; the list goes through unchanged.
        mInterface.saveUserAddress(addressMsgs);
    }

    /**获取用户地址管理地址列表*/
    public List<AddressMsg> getUserAddress(){
       return  mInterface.getUserAddress();
    }

    /**移除用户地址缓存*/
    public void removeUserAddress(){
        mInterface.removeUserAddress();
    }

}
