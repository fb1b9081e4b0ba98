/*
 * Keeps the user's list of followed product messages and re-sends the whole JPush tag set after
 * each change. addFilter and removeFilter run the same steps: start the tags from the subscribed
 * channel codes, add "vip" when the stored user JSON says so, change the list, add one tag per
 * remaining item, call JPushInterface.setTags with the shared sequence number, save the list
 * through DataManager, then report the list to the listener.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @描述：个人中心商品过滤器
 */
public class FilterUntil {
    /**
     * Created lazily on the first getINSTANCE call and shared by every later caller.
     */
    private static FilterUntil INSTANCE;

    public static FilterUntil getINSTANCE() {
        if (INSTANCE==null){
            INSTANCE=new FilterUntil();
        }
        return INSTANCE;
    }

    public void addFilter(Context context, LunchDetailInfoMsg addMsg, List<LunchDetailInfoMsg>sourceList, FilterResultListener listener){

        // The listener must be non-null, because it is also used to report this failure.
        if (context==null||addMsg==null) {
            listener.onFaile();
            return;
        }

        Set<String> tags;
        // The tag set is rebuilt from scratch on each call, so the set sent to JPush holds only
        // the current channels, the vip flag and the current items.
        List<String> filters= DataManager.getINSTAMCE().getSubscribedChannelCodes();
        if (!ListUntil.IsEmpty(filters)){
            tags=new HashSet<>(filters);
        }else {
            tags=new HashSet<>();
        }

        String userJson=DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userJson)){
            Gson gson=new Gson();
            UserInfo userInfo=gson.fromJson(userJson,UserInfo.class);
            if (userInfo.isIsVip()){
                tags.add("vip");
            }
        }

        // A null or empty list is replaced by a new synchronized list, so callers must use the
        // list passed to onSuccess. A duplicate, judged by LunchDetailInfoMsg.equals, is not added
        // twice.
        if (ListUntil.IsEmpty(sourceList)){
            sourceList =Collections.synchronizedList(new ArrayList<LunchDetailInfoMsg>());
            sourceList.add(addMsg);
        }else {
            if (!sourceList.contains(addMsg)) {
                sourceList.add(addMsg);
            }
        }

        for (LunchDetailInfoMsg demo:sourceList){
            // Each tag joins the sub-channel and the product id, then turns every '-' into '_'.
            // For example, "a-b" with "12" becomes "a_b12".
            String ls=(demo.getSubChannel()+demo.getLaunchProductId());
            ls=ls.replaceAll("-","_");
            tags.add(ls);
        }

        // The sequence number is read and then incremented, so each setTags call carries a new
        // number.
        JPushInterface.setTags(context, BaseConfig.JG_PUSH_SQUENCE,tags);
        BaseConfig.JG_PUSH_SQUENCE++;
        DataManager.getINSTAMCE().setUserFilterSellingMsg(sourceList);
        listener.onSuccess(sourceList);
    }

    public void removeFilter(Context context,LunchDetailInfoMsg removeMsg,List<LunchDetailInfoMsg>sourceList,FilterResultListener listener){

        // Unlike addFilter, there is no empty check on sourceList, so it must be non-null here.
        if (context==null||removeMsg==null) {
            listener.onFaile();
            return;
        }

        Set<String> tags;
        List<String> filters= DataManager.getINSTAMCE().getSubscribedChannelCodes();
        if (!ListUntil.IsEmpty(filters)){
            tags=new HashSet<>(filters);
        }else {
            tags=new HashSet<>();
        }

        String userJson=DataManager.getINSTAMCE().getUserInfo();
        if (!TextUntil.isEmpty(userJson)){
            Gson gson=new Gson();
            UserInfo userInfo=gson.fromJson(userJson,UserInfo.class);
            if (userInfo.isIsVip()){
                tags.add("vip");
            }
        }

        // Every item whose id equals removeMsg's id is dropped. The i-- re-checks the item that
        // shifted into slot i. For ids [A, A, B] and A: i=0 removes, then i goes to -1 and back to
        // 0, that slot is removed again, and B stays.
        for (int i=0;i<sourceList.size();i++){
            if (sourceList.get(i).getId().equals(removeMsg.getId())){
                sourceList.remove(i--);
            }
        }

        for (LunchDetailInfoMsg demo:sourceList){
            String ls=(demo.getSubChannel()+demo.getLaunchProductId());
            ls=ls.replaceAll("-","_");
            tags.add(ls);
        }
        JPushInterface.setTags(context, BaseConfig.JG_PUSH_SQUENCE,tags);
        BaseConfig.JG_PUSH_SQUENCE++;
        DataManager.getINSTAMCE().setUserFilterSellingMsg(sourceList);
        listener.onSuccess(sourceList);
    }

    public interface FilterResultListener{
        void onSuccess(List<LunchDetailInfoMsg>list);
        void onFaile();
    }
}
