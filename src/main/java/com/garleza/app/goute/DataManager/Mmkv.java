/*
 * Persists app-wide and per-user values in MMKV key-value stores, turning lists, maps and objects
 * into JSON strings with Gson (one reader parses with org.json). Two stores are shared by every
 * accessor: mmkv, the default store, which holds tokens, the current user ID, cached home data and
 * consent flags, and userMmkv, a store named by the user ID. initMMKV must run before anything
 * else, because the user store is opened lazily from the user ID saved in the default store. Until
 * a store can be opened, setters drop their value and getters return null or a fixed default.
 */
package com.garleza.app.goute.DataManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.HomeMsg;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserNoticeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentLikeMsg;
import com.garleza.app.goute.entity.UserRelatedCommentMsg;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Mmkv implements DataInterface {
    /**
     * Default store, set only by initMMKV; every shared-scope accessor checks it for null first.
     */
    private MMKV mmkv;
    /**
     * Store named after the current user ID, set only by initUserMMKV; it stays bound to that ID
     * until initUserMMKV is called again with another non-empty ID.
     */
    private MMKV userMmkv;
    /**
     * Keys are only names inside whichever store an accessor uses, so a key under userMmkv keeps a
     * separate value for each user ID.
     */
    private static final String TOKENS_MSG  = "all_token_msg";
    private static final String USERS_MSG   = "all_user_msg";
    private static final String USER_ID     = "_user_id";
    private static final String ALREADY_KNOW_UPDATA_NOTICE = "_already_know_updata_notice";
    private static final String NOTICE_RING_IS_DEFULT = "_notice_ring_is_defult";
    private static final String NOTICE_RING_SET_NAME = "_notice_ring_set_name";
    private static final String PUSH_SHIEILD_START_TIME = "_push_shield_start_time";
    private static final String PUSH_SHIELD_END_TIME = "_push_shield_end_time";
    private static final String USER_ADDRESS = "_user_address";
    private static final String SELLING_NOTICE_MSG = "sell_notice_msg";
    private static final String ALL_CHANNEL_TREE_S = "all_channel_trees";
    private static final String CONSIGNMENT_LISKE_IDS = "consignment_like_ids";
    private static final String USER_SUB_CHANNEL_TREE = "user_sub_channel_tree";
    private static final String USER_FILTER_SELLING_MSGS = "user_filter_selling_msgs";
    private static final String USER_SUB_CITY_MSGS = "user_sub_city_msgs";
    private static final String HOME_BANNER_COLOR = "home_banner_color";
    private static final String LUNCH_USER_PRAISES_IDS = "lunch_praise_ids";
    private static final String USER_RELATED_COMMENT = "user_related_comment";
    private static final String USER_RELATED_COMMENT_LIKES = "user_related_comment_likes";
    private static final String HOME_DATA_CACHE = "home_data_cache";
    private static final String PRODUCE_SEARCH_HISTORY = "produce_search_history";
    private static final String SHOW_PRIVACY = "_show_privacy";
    private static final String ALREADY_AGREE_NIKE = "_agree_open_nike";
    private static final String USER_SEE_FILTER_DATA = "user_see_filter_datas";
    private static final String ALREADY_AGREE_Web = "_agree_open_web";
    private static final String ALREADY_AGREE_Lunch = "_agree_open_lunch";
    private static final String ALREADY_AGREE_Key = "_agree_open_key";
    private static final String ALREADY_AGREE_open = "_agree_open_open";
    private static final String USER_NOTICE_MSGS = "_user_notice_msgs";
    private static final String ALL_LUNCH_SELLING_MSG = "notice_lunch_selling_msg";

    @Override
    public void initMMKV() {
        // MMKV.defaultMMKV requires the MMKV library to have been initialized first; until this
        // runs, shared getters return their defaults and shared setters do nothing.
        mmkv = MMKV.defaultMMKV();
    }

    @Override
    public void initUserMMKV(String ID) {
        // A null or empty ID leaves any open user store in place; a non-empty ID replaces it, so
        // every user-scoped accessor afterwards reads and writes that user's file.
        if (!TextUntil.isEmpty(ID)){
            userMmkv = MMKV.mmkvWithID(ID);
            logUntil.i("用户ID："+ID);
        }
    }

    @Override
    public void setTokensMsg(String tokenMsg) {
        if(mmkv != null){
            mmkv.encode(TOKENS_MSG, tokenMsg);
        }else {
            // Only this setter logs when the default store is missing; the other shared setters
            // drop the value silently.
            logUntil.e("MMKV is null");
        }
    }

    @Override
    public String getTokensMsg() {
        if(mmkv != null){
            return mmkv.decodeString(TOKENS_MSG);
        }else {
            return null;
        }
    }

    @Override
    public void removeTokenMsg() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(TOKENS_MSG);
    }

    @Override
    public void setUserInfo(String usersMsg) {
        // Lazy open used by the user-scoped accessors: if no user store is open, the ID is read
        // from the default store, so nothing opens when initMMKV has not run or no user ID is
        // saved, and the write below is skipped.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(USERS_MSG, usersMsg);
        }
    }

    @Override
    public String getUserInfo() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        // Null means the user store could not be opened or the key was never written.
        if (userMmkv == null){return null;}
        return userMmkv.decodeString(USERS_MSG);
    }

    @Override
    public void removeUserInfoMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.removeValueForKey(USERS_MSG);
        }
    }

    @Override
    public void setSellingNotice(List<String> selling_notices) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            // Gson writes a null list as the text "null", which getSellingNotice later turns back
            // into null.
            userMmkv.encode(SELLING_NOTICE_MSG, new Gson().toJson(selling_notices));
        }
    }

    /**
     * Unlike the Gson readers, this parses with org.json and catches parse failures, so it never
     * throws on bad data. Trace: stored ["a","b"] gives a two-item list; a null list saved by
     * setSellingNotice is stored as "null", which JSONArray rejects, so null is returned; an empty
     * stored value also returns null.
     */
    @Override
    public List<String> getSellingNotice() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String s = userMmkv.decodeString(SELLING_NOTICE_MSG);
        if (TextUntil.isEmpty(s)){
            return null;
        }
        try {
            JSONArray jsonarray = new JSONArray(s);
            List<String> list = new ArrayList<>();
            for (int i=0;i<jsonarray.length();i++){
                list.add(jsonarray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void removeSellingNotice() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(SELLING_NOTICE_MSG);
    }

    /**
     * Same org.json parsing as getSellingNotice: a missing, empty or non-array value returns null,
     * and parse errors are caught and printed.
     */
    @Override
    public List<String> getLunchPraises() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String s = userMmkv.decodeString(LUNCH_USER_PRAISES_IDS);
        if (TextUntil.isEmpty(s)){
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(s);
            List<String> list = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setLunchPraises(List<String> lunchPraises) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        // A null list is stored as "null"; getLunchPraises then fails to parse it and returns
        // null.
        userMmkv.encode(LUNCH_USER_PRAISES_IDS,new Gson().toJson(lunchPraises));
    }
    @Override
    public void removeLunchPraises() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(LUNCH_USER_PRAISES_IDS);
    }

    @Override
    public void setAllChannelTrees(List<AllChannelTree> allChannelTrees) {
        if (mmkv == null){return;}
        mmkv.encode(ALL_CHANNEL_TREE_S,new Gson().toJson(allChannelTrees));
    }

    @Override
    public List<AllChannelTree> getAllChannelTrees() {
        if (mmkv == null){return null;}
        String json = mmkv.decodeString(ALL_CHANNEL_TREE_S);
        // The anonymous TypeToken subclass keeps the generic element type, so the elements come
        // back as AllChannelTree instead of Gson's generic maps.
        Type type = new TypeToken<List<AllChannelTree>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void removeAllChannelTrees() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALL_CHANNEL_TREE_S);
    }

    /**
     * Returns null when the user store cannot be opened or nothing was saved; setConsignmentLikes
     * and clearConsignmentLikes share the same key.
     */
    @Override
    public List<String> getConsignmentLikes() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(CONSIGNMENT_LISKE_IDS);
        Type type = new TypeToken<List<String>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void setConsignmentLikes(List<String> consignmentLikes) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(CONSIGNMENT_LISKE_IDS,new Gson().toJson(consignmentLikes));
    }

    @Override
    public void clearConsignmentLikes() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(CONSIGNMENT_LISKE_IDS);
    }

    /**
     * Stored in the user store, so each user ID keeps its own subscribed tree, separate from the
     * shared tree under ALL_CHANNEL_TREE_S.
     */
    @Override
    public void setUserSubChannelTree(List<AllChannelTree> userSubChannelTree) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_SUB_CHANNEL_TREE,new Gson().toJson(userSubChannelTree));
    }

    @Override
    public List<AllChannelTree> getUserSubChannelTree() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(USER_SUB_CHANNEL_TREE);
        Type type = new TypeToken<List<AllChannelTree>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void removeUserSubChannelTree() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_SUB_CHANNEL_TREE);
    }

    @Override
    public void setUserFilterSellingMsg(List<LunchDetailInfoMsg> userFilterSellingMsg) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_FILTER_SELLING_MSGS, new Gson().toJson(userFilterSellingMsg));
    }

    /**
     * Null when nothing is saved; the element type comes from the TypeToken, as in
     * getAllChannelTrees.
     */
    @Override
    public List<LunchDetailInfoMsg> getUserFilterSellingMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(USER_FILTER_SELLING_MSGS);
        Type type = new TypeToken<List<LunchDetailInfoMsg>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void removeUserFilterSellingMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_FILTER_SELLING_MSGS);
    }

    @Override
    public void removeHomeBannerColor() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(HOME_BANNER_COLOR);
    }

    /**
     * The TypeToken fixes the values as Integer; stored {"k":255} comes back as the Integer 255,
     * whereas a raw HashMap type would make Gson produce the Double 255.0.
     */
    @Override
    public HashMap getHomeBannerColor() {
        if (mmkv == null){return null;}
        String json = mmkv.decodeString(HOME_BANNER_COLOR);
        Type type = new TypeToken<HashMap<String,Integer>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void setHomeBannerColor(HashMap homeBannerColor) {
        if (mmkv == null){return;}
        // Whatever the raw map holds is serialized; only values that Gson can read back as Integer
        // survive getHomeBannerColor.
        mmkv.encode(HOME_BANNER_COLOR,new Gson().toJson(homeBannerColor));
    }

    @Override
    public void setUserRelatedComment(Map<String, List<UserRelatedCommentMsg>> userRelatedCommentMsgs) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_RELATED_COMMENT,new Gson().toJson(userRelatedCommentMsgs));
    }

    /**
     * Rebuilds the String-keyed map with lists of UserRelatedCommentMsg; null when unsaved or when
     * the user store is missing.
     */
    @Override
    public Map<String, List<UserRelatedCommentMsg>> getUserRelatedComment() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(USER_RELATED_COMMENT);
        Type type = new TypeToken<Map<String, List<UserRelatedCommentMsg>>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void removeUserRelatedComment() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_RELATED_COMMENT);
    }

    /**
     * Same shape as getUserRelatedComment, but under its own key and with
     * UserRelatedCommentLikeMsg elements.
     */
    @Override
    public Map<String, List<UserRelatedCommentLikeMsg>> getUserRelatedCommentLikes() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(USER_RELATED_COMMENT_LIKES);
        Type type = new TypeToken<Map<String, List<UserRelatedCommentLikeMsg>>>(){}.getType();

        return new Gson().fromJson(json,type);
    }

    @Override
    public void setUserRelatedCommentLikes(Map<String, List<UserRelatedCommentLikeMsg>> userRelatedCommentLikeMsgs)
    {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_RELATED_COMMENT_LIKES,new Gson().toJson(userRelatedCommentLikeMsgs));
    }

    @Override
    public void removeUserRelatedCommentLikes() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_RELATED_COMMENT_LIKES);
    }

    @Override
    public void setHomeDataCache(HomeMsg homeMsg) {
        // Kept in the default store, so the cached home data is shared by every user on the
        // device.
        if (mmkv == null){return;}
        mmkv.encode(HOME_DATA_CACHE,new Gson().toJson(homeMsg));
    }

    @Override
    public HomeMsg getHomeDataCache() {
        if (mmkv == null){return null;}
        String json = mmkv.decodeString(HOME_DATA_CACHE);
        // For a non-generic class this TypeToken gives the same result as HomeMsg.class.
        Type type = new TypeToken<HomeMsg>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void removeHomeDataCache() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(HOME_DATA_CACHE);
    }

    /**
     * Null when nothing is saved; setSearchHisory and removeSearchHistory use the same key.
     */
    @Override
    public Map<String, List<String>> getSearchHistory() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(PRODUCE_SEARCH_HISTORY);
        Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void setSearchHisory(Map<String, List<String>> searchHistory) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(PRODUCE_SEARCH_HISTORY,new Gson().toJson(searchHistory));
    }

    @Override
    public void removeSearchHistory() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(PRODUCE_SEARCH_HISTORY);
    }

    @Override
    public void setIsShowPrivacy(boolean isShowPrivacy) {
        if (mmkv == null){return;}
        mmkv.encode(SHOW_PRIVACY,isShowPrivacy);
    }

    /**
     * Reads true both when the default store is missing and when the key was never set, so after
     * removeShowPrivacy the getter is back to true.
     */
    @Override
    public boolean getIsShowPrivacy() {
        if (mmkv == null){return true;}
        return mmkv.decodeBool(SHOW_PRIVACY,true);
    }

    @Override
    public void removeShowPrivacy() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(SHOW_PRIVACY);
    }

    /**
     * Reads false when the store is missing or the key is unset.
     */
    @Override
    public boolean getAlreadyAgreeOpenNike() {
        if (mmkv == null){return false;}
        return mmkv.decodeBool(ALREADY_AGREE_NIKE,false);
    }

    @Override
    public void setAlreadyAgreeOpenNIke(Boolean agree_open_nike) {
        if (mmkv == null){return;}
        // The Boolean argument is unboxed, so passing null throws a NullPointerException; the same
        // holds for the other Boolean setters below.
        mmkv.encode(ALREADY_AGREE_NIKE,agree_open_nike.booleanValue());
    }

    @Override
    public void removeAlreadyAgreeOpenNIke() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALREADY_AGREE_NIKE);
    }

    /**
     * A missing key reads as true, but a user store that cannot be opened reads as false.
     */
    @Override
    public boolean getUserSeenFilterDatas() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return false;}
        return userMmkv.decodeBool(USER_SEE_FILTER_DATA,true);
    }

    @Override
    public void setUserSeenFilterDatas(Boolean isSeen) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_SEE_FILTER_DATA,isSeen.booleanValue());
    }

    @Override
    public void removeUserSeenFilterDatas() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_SEE_FILTER_DATA);
    }

    /**
     * This flag and the Lunch, Key and Open flags below follow the same pattern, each under its
     * own key in the default store and each defaulting to false.
     */
    @Override
    public boolean getAlreadyAgreeOpenNikeInWeb() {
        if (mmkv == null){return false;}
        return mmkv.decodeBool(ALREADY_AGREE_Web,false);
    }

    @Override
    public void setAlreadyAgreeOpenNIkeInWeb(Boolean agree_open_nike) {
        if (mmkv == null){return;}
        mmkv.encode(ALREADY_AGREE_Web,agree_open_nike.booleanValue());
    }

    @Override
    public void removeAlreadyAgreeOpenNIkeInWeb() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALREADY_AGREE_Web);
    }

    @Override
    public boolean getAlreadyAgreeOpenNikeInLunch() {
        if (mmkv == null){return false;}
        return mmkv.decodeBool(ALREADY_AGREE_Lunch,false);

    }

    @Override
    public void setAlreadyAgreeOpenNIkeInLunch(Boolean agree_open_nike) {
        if (mmkv == null){return;}
        mmkv.encode(ALREADY_AGREE_Lunch,agree_open_nike.booleanValue());
    }

    @Override
    public void removeAlreadyAgreeOpenNIkeInLunch() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALREADY_AGREE_Lunch);
    }

    @Override
    public boolean getAlreadyAgreeOpenNikeInKey() {
        if (mmkv == null){return false;}
        return mmkv.decodeBool(ALREADY_AGREE_Key,false);
    }

    @Override
    public void setAlreadyAgreeOpenNIkeInKey(Boolean agree_open_nike) {
        if (mmkv == null){return;}
        mmkv.encode(ALREADY_AGREE_Key,agree_open_nike.booleanValue());
    }

    @Override
    public void removeAlreadyAgreeOpenNIkeInKey() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALREADY_AGREE_Key);
    }

    @Override
    public boolean getAlreadyAgreeOpenNikeInOpen() {
        if (mmkv == null){return false;}
        return mmkv.decodeBool(ALREADY_AGREE_open,false);
    }

    @Override
    public void setAlreadyAgreeOpenNIkeInOpen(Boolean agree_open_nike) {
        if (mmkv == null){return;}
        mmkv.encode(ALREADY_AGREE_open,agree_open_nike.booleanValue());
    }

    @Override
    public void removeAlreadyAgreeOpenNIkeInOpen() {
        if (mmkv == null){return;}
        mmkv.removeValueForKey(ALREADY_AGREE_open);
    }

    @Override
    public Map<String, List<UserNoticeMsg>> getUserNoticeMsgs() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(USER_NOTICE_MSGS);
        Type type = new TypeToken<Map<String, List<UserNoticeMsg>>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    @Override
    public void setUserNoticeMsgs(Map<String, List<UserNoticeMsg>> userNoticeMsgs) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.encode(USER_NOTICE_MSGS,new Gson().toJson(userNoticeMsgs));
    }

    @Override
    public void removeUserNoticeMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_NOTICE_MSGS);
    }

    /**
     * Uses the literal key "user", which no constant covers.
     */
    @Override
    public String getUserTest() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            return userMmkv.decodeString("user");
        }
        return null;
    }

    /**
     * Unlike the other user-scoped setters, this does not open the user store itself; the value is
     * written only if an earlier call has already opened it.
     */
    @Override
    public void setUserTest(String userTest) {
        if (userMmkv != null){
            userMmkv.encode("user",userTest);
        }
    }

    /**
     * This is the ID that the lazy opens pass to initUserMMKV; saving a new ID does not rebind a
     * user store that is already open.
     */
    @Override
    public void setUserId(String user_id) {
        if (mmkv != null){
            mmkv.encode(USER_ID,user_id);
        }
    }

    @Override
    public String getUserId() {
        if (mmkv == null){return null;}
        return mmkv.decodeString(USER_ID);
    }

    @Override
    public void removeUserId() {
        // userMmkv stays open on the old ID after this; getUserId will now return null, so nothing
        // can be lazily reopened.
        if (mmkv != null){
            mmkv.removeValueForKey(USER_ID);
        }
    }

    /**
     * MMKV's SharedPreferences-style getBoolean reads the same entry that encode writes in the
     * setter below, defaulting to false.
     */
    @Override
    public boolean getAlreadyKnowUpdataNotice() {
        if (mmkv != null){
            return  mmkv.getBoolean(ALREADY_KNOW_UPDATA_NOTICE,false);
        }
        return false;
    }

    @Override
    public void setAlreadyKnowUpdataNotice(boolean already_known_updata_notice) {
        if (mmkv != null){
            mmkv.encode(ALREADY_KNOW_UPDATA_NOTICE,already_known_updata_notice);
        }
    }

    @Override
    public Boolean getRingIsDefult() {
        // The user store is opened lazily. If it cannot be opened this returns false whatever
        // was saved.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            return userMmkv.getBoolean(NOTICE_RING_IS_DEFULT,false);
        }
        return false;
    }

    @Override
    public void setRingIsDefult(boolean isDefult) {
        // The write is dropped when the user store cannot be opened.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(NOTICE_RING_IS_DEFULT,isDefult);
        }
    }

    /**
     * Null when the user store cannot be opened or no ring name has been saved.
     */
    @Override
    public String getSetRingName() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            return userMmkv.getString(NOTICE_RING_SET_NAME,null);
        }
        return null;
    }

    @Override
    public void setRingName(String ringName) {
        // The write is dropped when the user store cannot be opened.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(NOTICE_RING_SET_NAME,ringName);
        }
    }

    /**
     * Stored and returned as plain strings; no time parsing or validation happens here, and the
     * end time is kept under its own key.
     */
    @Override
    public String getPushShieldStartTime() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            return userMmkv.decodeString(PUSH_SHIEILD_START_TIME);
        }
        return null;
    }

    @Override
    public void setPushShieldStartTime(String SheildTime) {
        // The write is dropped when the user store cannot be opened.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(PUSH_SHIEILD_START_TIME,SheildTime);
        }
    }

    @Override
    public String getPushShieldEndTime() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            return userMmkv.decodeString(PUSH_SHIELD_END_TIME);
        }
        return null;
    }

    @Override
    public void setPushShieldEndTime(String ShieldEndTime) {
        // The write is dropped when the user store cannot be opened.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(PUSH_SHIELD_END_TIME,ShieldEndTime);
        }
    }


    @Override
    public void saveUserAddress(List<AddressMsg> addressMsgs) {
        // A null or empty list (per ListUntil.IsEmpty) returns before any storage access, so a
        // previously saved list is kept; removeUserAddress is the way to clear it.
        if (ListUntil.IsEmpty(addressMsgs)){return;}
        // Like getUserAddress, this opens the user store itself. If it cannot be opened, the list
        // is not saved.
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            String s = new Gson().toJson(addressMsgs);
            userMmkv.encode(USER_ADDRESS,s);
        }
    }

    /**
     * Returns null when nothing is saved; a saved list comes back with AddressMsg elements through
     * the TypeToken.
     */
    @Override
    public List<AddressMsg> getUserAddress() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String s = userMmkv.decodeString(USER_ADDRESS);
        Type type = new TypeToken<List<AddressMsg>>(){}.getType();
        return new Gson().fromJson(s,type);
    }

    @Override
    public void removeUserAddress() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return;}
        userMmkv.removeValueForKey(USER_ADDRESS);
    }

    /**
     * Drops only the in-memory caches of whichever stores are open; the data on disk stays and is
     * reloaded on the next read.
     */
    @Override
    public void clearMemoryCatch() {
        if (mmkv != null){
            mmkv.clearMemoryCache();
        }
        if (userMmkv != null){
            userMmkv.clearMemoryCache();
        }
    }

    /**
     * Wipes every key in the currently open user store only; it does not open one lazily, so
     * nothing happens before the first user-scoped access.
     */
    @Override
    public void clearUserAll() {
        if (userMmkv != null){
            userMmkv.clearAll();
        }
    }

    /**
     * Wipes the default store, including tokens and the saved user ID; the user store is left
     * untouched.
     */
    @Override
    public void clearAll() {
        if (mmkv != null){
            mmkv.clearAll();
        }
    }

    /**
     * Stored in the user store; a null list is written as "null", which getNoticeLunchSellingMsg
     * reads back as null.
     */
    @Override
    public void setNoticeLunchSellingMsg(List<LunchDetailInfoMsg> lunchDetailInfoMsgs) {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.encode(ALL_LUNCH_SELLING_MSG,new Gson().toJson(lunchDetailInfoMsgs));
        }
    }

    /**
     * Null when unsaved or when the user store cannot be opened; malformed JSON raises Gson's
     * JsonSyntaxException.
     */
    @Override
    public List<LunchDetailInfoMsg> getNoticeLunchSellingMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv == null){return null;}
        String json = userMmkv.decodeString(ALL_LUNCH_SELLING_MSG);
        Type type = new TypeToken<List<LunchDetailInfoMsg>>(){}.getType();
        return new Gson().fromJson(json,type);
    }

    /**
     * Opens the user store lazily like the other removers, then deletes only this one key.
     */
    @Override
    public void removNoticeLunchSellingMsg() {
        if (userMmkv == null){
            initUserMMKV(getUserId());
        }
        if (userMmkv != null){
            userMmkv.removeValueForKey(ALL_LUNCH_SELLING_MSG);
        }
    }


}
