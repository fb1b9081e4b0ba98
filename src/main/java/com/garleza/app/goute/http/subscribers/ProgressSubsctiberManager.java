/*
 * Global registry of live ProgressSubscribers, grouped by the simple class name of the context
 * they were created with, so a screen can cancel its own requests. Subscribers register in
 * onSubscribe and leave through removeProSubscriber. Cancelling calls each subscriber's
 * onCancelProgress, which in turn calls removeProSubscriber, so the cancel methods iterate over
 * copies of the lists.
 */
package com.garleza.app.goute.http.subscribers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressSubsctiberManager {

    private static ProgressSubsctiberManager INSTANCE;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ProgressSubsctiberManager getINSTANCE() {
        if ( INSTANCE == null){
            INSTANCE = new ProgressSubsctiberManager();
        }
        return INSTANCE;
    }

    private Map<String,List<ProgressSubscriber>> progressSubscriberMap;

    private ProgressSubsctiberManager(){
        if (progressSubscriberMap == null){
            progressSubscriberMap = new HashMap<>();
        }
    }

    public void addProSubscriber(Context context, ProgressSubscriber progressSubscriber){
        List<ProgressSubscriber> progressSubscribers;
        if (progressSubscriberMap == null){
            progressSubscriberMap = new HashMap<>();
        }
        // Keys are class names, not instances, so two open instances of the same screen class
        // share one list, and cancelling by either context cancels both.
        String key = context.getClass().getSimpleName();
        if (progressSubscriberMap.containsKey(key)){
            progressSubscribers = progressSubscriberMap.get(key);
        } else {
            progressSubscribers = new ArrayList<>();
        }
        // There is no duplicate check, so adding the same subscriber twice lists it twice.
        progressSubscribers.add(progressSubscriber);
        progressSubscriberMap.put(key,progressSubscribers);
    }

    public void removeProSubscriber(ProgressSubscriber progressSubscriber){
        if (progressSubscriberMap == null){
            return;
        }
        // Every list is checked because the caller gives no key; lists emptied here stay in the
        // map under their key.
        for (String key : progressSubscriberMap.keySet()) {
            List<ProgressSubscriber> progressSubscribers = progressSubscriberMap.get(key);
            for (int i = 0; i < progressSubscribers.size(); i++) {
                ProgressSubscriber progressSubscriberTmp = progressSubscribers.get(i);
                if (progressSubscriberTmp.equals(progressSubscriber)){
                    progressSubscribers.remove(progressSubscriber);
                    // Cancelling re-enters this method through dismissProgressDialog, but the
                    // subscriber is already out of the list, so the inner scan finds nothing to
                    // remove.
                    progressSubscriberTmp.onCancelProgress();
                }
            }
            progressSubscriberMap.put(key,progressSubscribers);
        }

    }

    public void cancelActivitySub(Context context){

        if (progressSubscriberMap == null){
            return;
        }
        String key = context.getClass().getSimpleName();
        if (progressSubscriberMap.containsKey(key)){
            // 复制一份，onCancelProgress 会从原列表中移除订阅者
            List<ProgressSubscriber> progressSubscribers = new ArrayList<>(progressSubscriberMap.get(key));
            for (int i = 0; i < progressSubscribers.size(); i++) {
                progressSubscribers.get(i).onCancelProgress();
            }
            // The key is dropped after cancelling, so later registrations start a fresh list.
            progressSubscriberMap.remove(key);
        }

    }


    public void cancelAllSub(){
        if (progressSubscriberMap == null){
            return;
        }
        for (String key : progressSubscriberMap.keySet()) {
            // 复制一份，onCancelProgress 会从原列表中移除订阅者
            List<ProgressSubscriber> progressSubscribers = new ArrayList<>(progressSubscriberMap.get(key));
            for (int i = 0; i < progressSubscribers.size(); i++){
                progressSubscribers.get(i).onCancelProgress();
            }

        }
        // Cleared after the loop rather than inside it, because removing entries while iterating
        // the key set would throw ConcurrentModificationException.
        progressSubscriberMap.clear();

    }
}
