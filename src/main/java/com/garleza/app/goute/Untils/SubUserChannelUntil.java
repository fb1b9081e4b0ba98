/*
 * Keeps the user's channel subscriptions as a list of parent channel nodes, each holding the
 * chosen sub-channels, and keeps that list in step with the stored copy in DataManager, the JPush
 * tags and the server. The add and delete methods edit the shared subChannels list inside an
 * Observable subscribed on the trampoline scheduler, so the edit runs on the caller's thread while
 * the method's lock is held. The plain variants reload the stored list first and save it back; the
 * ForResult variants edit the in-memory list and pass it to a listener on the main thread.
 * updataChannels turns stored codes, the VIP flag and filter messages into a tag set off the main
 * thread, then sets the tags and sends sub-channel ids to the server. SynchronizeUserSubChannels
 * pulls the server's tree and, when it differs from the stored one, stores it and runs
 * updataChannels.
 */
package com.garleza.app.goute.Untils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.entity.AllChannelTree;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.UserInfo;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubUserChannelUntil {
    /**
     * Single shared instance, created on the first getINSTANCE call.
     */
    private static SubUserChannelUntil INSTANCE;
    /**
     * Subscribed parent nodes, each with its chosen sub-channels; reassigned from DataManager at
     * the start of addSubOnlyChannel and deleteSubOnlyChannel, and changed by each add and delete.
     */
    private volatile List<AllChannelTree> subChannels;
    /**
     * Full channel catalogue, assigned only in the constructor; the add methods search it for the
     * node whose id and name match the bean's parent.
     */
    private List<AllChannelTree> allChannelTrees;
    private UserInfo userInfo;
    /**
     * Stored subscribed channel codes, reloaded on each updataChannels run; a null result becomes
     * an empty list.
     */
    private List<String> subChannelCodes;
    /**
     * Stored filter messages, reloaded on each updataChannels run; each one adds a tag built from
     * its sub-channel and launch product id.
     */
    private List<LunchDetailInfoMsg> filterMsgs;
    /**
     * Disposed by the handler when non-null.
     */
    private Disposable subscription;
    private Disposable subscription2;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * instance, so the first getINSTANCE call needs a thread with a Looper, such as the main
     * thread. Each observer's onComplete sends message 111 here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what value is not checked, so any message disposes whichever of the two
            // subscriptions is set.
            if (subscription!=null){subscription.dispose();}
            if (subscription2!=null){subscription2.dispose();}
        }
    };

    /**
     * Reads the cached trees and user. userInfo stays null when the stored string is null or
     * empty; updataChannels reads the stored user again.
     */
    public SubUserChannelUntil() {
        subChannels= DataManager.getINSTAMCE()
                .getUserSubChanneltree();
        allChannelTrees= DataManager.getINSTAMCE()
                .getAllChannelTrees();
        String userInfoStr = DataManager.getINSTAMCE()
                .getUserInfo();
        if (!TextUntil.isEmpty(userInfoStr)) {
            userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
        }
    }

    /**
     * The first call builds the instance, which reads DataManager and creates the handler; later
     * calls return the same object.
     */
    public static SubUserChannelUntil getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (SubUserChannelUntil.class) {
                INSTANCE = new SubUserChannelUntil();
            }
        }
        return INSTANCE;
    }

    /**
     * 添加新订阅
     */
    public synchronized void addSubOnlyChannel(AllChannelTree.SubChannelsBean bean){
        // A null bean returns at once, with no store write, no toast and no message 111.
        if (bean==null){return;}
        try {
            Observable.create(new ObservableOnSubscribe<List<AllChannelTree>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AllChannelTree>> emitter) throws Exception {
                    // Starts from the stored list rather than the current in-memory one.
                    subChannels= DataManager.getINSTAMCE().getUserSubChanneltree();
                    AllChannelTree newSubChannel = null;
                    // With no catalogue, the parent node is built from the bean's parent id,
                    // parent name and image, and holds only the bean.
                    if (ListUntil.IsEmpty(allChannelTrees)) {
                        newSubChannel = new AllChannelTree();
                        newSubChannel.setName(bean.getParentName());
                        newSubChannel.setId(bean.getParentId());
                        newSubChannel.setImageUrl(bean.getImageUrl());
                        ArrayList<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                        subChannelsBeans.add(bean);
                        newSubChannel.setSubChannels(subChannelsBeans);
                    } else {
                        // A catalogue node matching both the parent id and the parent name is used
                        // directly: its sub-channel list is replaced by a one-element list holding
                        // the bean, and that same object becomes newSubChannel. If several nodes
                        // match, the last one wins.
                        for (int i = 0; i < allChannelTrees.size(); i++) {
                            if (bean.getParentId() == allChannelTrees.get(i).getId() && bean.getParentName().equals(allChannelTrees.get(i).getName())) {
                                newSubChannel = allChannelTrees.get(i);
                                List<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                                subChannelsBeans.add(bean);
                                newSubChannel.setSubChannels(subChannelsBeans);
                            }
                        }
                        // No catalogue node matched, so a node is built as in the empty-catalogue
                        // case.
                        if (newSubChannel == null) {
                            newSubChannel = new AllChannelTree();
                            newSubChannel.setName(bean.getParentName());
                            newSubChannel.setId(bean.getParentId());
                            newSubChannel.setImageUrl(bean.getImageUrl());
                            ArrayList<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                            subChannelsBeans.add(bean);
                            newSubChannel.setSubChannels(subChannelsBeans);
                        }
                    }
                    // Three cases, with contains judged by AllChannelTree.equals: an empty stored
                    // list becomes a new list holding only the node; a list that contains the node
                    // has the bean merged into each entry with the bean's parent id; any other
                    // list gets the node appended as a new parent entry.
                    if (ListUntil.IsEmpty(subChannels)) {
                        subChannels = new ArrayList<>();
                        subChannels.add(newSubChannel);
                    }else if (subChannels.contains(newSubChannel)){
                        // Example: an entry with id 5 holding [a1] and a bean a2 with parent id 5
                        // ends as [a1, a2]; adding a1 again leaves [a1, a2], since that contains
                        // check uses SubChannelsBean.equals.
                        for (int i = 0; i < subChannels.size(); i++) {
                            // An entry with no sub-channels gets a fresh list holding the bean.
                            // Otherwise the bean is appended to the existing list in place,
                            // unless the list already holds it.
                            if (ListUntil.IsEmpty(subChannels.get(i).getSubChannels())){
                                if (subChannels.get(i).getId()==bean.getParentId()){
                                    List<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                                    subChannelsBeans.add(bean);
                                    subChannels.get(i).setSubChannels(subChannelsBeans);
                                }
                            }else if (bean.getParentId()==subChannels.get(i).getId()){
                                List<AllChannelTree.SubChannelsBean> subChannelsBeans = subChannels.get(i).getSubChannels();
                                if (!subChannelsBeans.contains(bean)) subChannelsBeans.add(bean);
                                subChannels.get(i).setSubChannels(subChannelsBeans);
                            }
                        }
                    } else {
                        subChannels.add(newSubChannel);
                    }
                    // Stored here, before this method returns, so a following updataChannels reads
                    // the new subscription.
                    DataManager.getINSTAMCE().setUserSubChannelTree(subChannels);
                    // The observer ignores the emitted list; only its completion acts.
                    emitter.onNext(subChannels);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<AllChannelTree>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<AllChannelTree> allChannelTrees) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions thrown in subscribe are routed here by Observable.create
                            // and are only logged; onComplete then does not run, so no message 111
                            // is sent.
                            logUntil.e(e.getMessage(),e);
                        }

                        @Override
                        public void onComplete() {
                            // Runs on the main thread after the stored write and posts message 111
                            // to the handler.
                            handler.sendEmptyMessage(111);
                        }
                    });
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            ToastUntil.getINSTANCE().ShowToastShort("订阅失败，请稍后重试");
        }
    }

    /**
     * 添加新订阅
     */
    public synchronized void addSubOnlyChannelForResult(AllChannelTree.SubChannelsBean bean,OnUserSubResultListener listener){
        // Like addSubOnlyChannel, but it merges into a copy of the tree's node, keeps each
        // sub-channel once, does not reload the tree from DataManager and does not store the
        // result. The listener decides what to do with it.
        if (bean==null){return;}
        try {
            Observable.create(new ObservableOnSubscribe<List<AllChannelTree>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AllChannelTree>> emitter) throws Exception {
                    AllChannelTree newSubChannel = null;
                    if (ListUntil.IsEmpty(allChannelTrees)) {
                        newSubChannel = new AllChannelTree();
                        newSubChannel.setName(bean.getParentName());
                        newSubChannel.setId(bean.getParentId());
                        newSubChannel.setImageUrl(bean.getImageUrl());
                        ArrayList<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                        subChannelsBeans.add(bean);
                        newSubChannel.setSubChannels(subChannelsBeans);
                    } else {
                        for (int i = 0; i < allChannelTrees.size(); i++) {
                            if (bean.getParentId() == allChannelTrees.get(i).getId()
                                    && bean.getParentName().equals(allChannelTrees.get(i).getName())) {
                                // Serialising to JSON and parsing back gives a deep copy, so
                                // setting its sub-channels leaves the catalogue node unchanged.
                                newSubChannel = new Gson().fromJson(new Gson().toJson(allChannelTrees.get(i)), AllChannelTree.class);
                                List<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                                subChannelsBeans.add(bean);
                                newSubChannel.setSubChannels(subChannelsBeans);
                            }
                        }
                        if (newSubChannel == null) {
                            newSubChannel = new AllChannelTree();
                            newSubChannel.setName(bean.getParentName());
                            newSubChannel.setId(bean.getParentId());
                            newSubChannel.setImageUrl(bean.getImageUrl());
                            ArrayList<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                            subChannelsBeans.add(bean);
                            newSubChannel.setSubChannels(subChannelsBeans);
                        }
                    }
                    // Same three-way merge as addSubOnlyChannel, applied to subChannels as it
                    // stands in memory; the list is edited in place, so the listener receives the
                    // very list this instance holds.
                    if (ListUntil.IsEmpty(subChannels)) {
                        subChannels = new ArrayList<>();
                        subChannels.add(newSubChannel);
                    }else if (subChannels.contains(newSubChannel)){
                        for (int i = 0; i < subChannels.size(); i++) {
                            if (ListUntil.IsEmpty(subChannels.get(i).getSubChannels())){
                                if (subChannels.get(i).getId()==bean.getParentId()){
                                    List<AllChannelTree.SubChannelsBean> subChannelsBeans = new ArrayList<>();
                                    subChannelsBeans.add(bean);
                                    subChannels.get(i).setSubChannels(subChannelsBeans);
                                }
                            }else if (bean.getParentId()==subChannels.get(i).getId()){
                                List<AllChannelTree.SubChannelsBean> subChannelsBeans = subChannels.get(i).getSubChannels();
                                if (!subChannelsBeans.contains(bean)) subChannelsBeans.add(bean);
                                subChannels.get(i).setSubChannels(subChannelsBeans);
                            }
                        }
                    } else {
                        subChannels.add(newSubChannel);
                    }
                    emitter.onNext(subChannels);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<AllChannelTree>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<AllChannelTree> allChannelTrees) {
                            // Called on the main thread with the merged list; with a null listener
                            // the merge still stays in memory.
                            if (listener!=null){listener.onResult(allChannelTrees);}
                        }

                        @Override
                        public void onError(Throwable e) {
                            logUntil.e(e.getMessage(),e);
                        }

                        @Override
                        public void onComplete() {
                            handler.sendEmptyMessage(111);
                        }
                    });
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            ToastUntil.getINSTANCE().ShowToastShort("订阅失败，请稍后重试");
        }
    }


    /**
     * 取消某条子订阅
     */
    public synchronized void deleteSubOnlyChannel(AllChannelTree.SubChannelsBean bean){
        if (bean==null){return;}
        try {
            // Runs on the calling thread and stores the removal before this method returns, so a
            // following updataChannels reads it.
            Observable.create(new ObservableOnSubscribe<List<AllChannelTree>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AllChannelTree>> emitter) throws Exception {
                    // Reloads the stored list, as addSubOnlyChannel does.
                    subChannels = DataManager.getINSTAMCE().getUserSubChanneltree();
                    if (ListUntil.IsEmpty(subChannels)) {
                        // An empty stored list is treated as an error: it is only logged, nothing
                        // is stored, and no message 111 follows.
                        emitter.onError(new Throwable("用户订阅数据 为空"));
                        // The emitter ignores onComplete once onError has been called.
                        emitter.onComplete();
                        return;
                    } else {
                        // Only entries whose id equals the bean's parent id are changed; parent
                        // entries are never removed, only their sub-channel lists are replaced.
                        for (int i = 0; i < subChannels.size(); i++) {
                            if (subChannels.get(i).getSubChannels()!=null){
                               // The id test does not depend on x, so for a matching parent
                               // ListUntil.removeItem runs once per pass, with the bound re-read
                               // from the list set on the previous pass.
                               for (int x=0;x<subChannels.get(i).getSubChannels().size();x++){
                                   if (bean.getParentId()==subChannels.get(i).getId()){
                                       List<AllChannelTree.SubChannelsBean> newSubChannels = ListUntil.removeItem(subChannels.get(i).getSubChannels(), bean);
                                       subChannels.get(i).setSubChannels(newSubChannels);
                                   }
                               }
                            }
                        }
                        DataManager.getINSTAMCE().setUserSubChannelTree(subChannels);
                        emitter.onNext(subChannels);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AllChannelTree>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<AllChannelTree> allChannelTrees) {
                }

                @Override
                public void onError(Throwable e) {
                    logUntil.e(e.getMessage(),e);
                }

                @Override
                public void onComplete() {
                    handler.sendEmptyMessage(111);
                }
            });
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            ToastUntil.getINSTANCE().ShowToastShort("取消订阅失败");
        }
    }

    /**
     * 取消某条子订阅
     */
    public synchronized void deleteSubOnlyChannelForResult(AllChannelTree.SubChannelsBean bean,OnUserSubResultListener listener){
        if (bean==null){return;}
        try {
            Observable.create(new ObservableOnSubscribe<List<AllChannelTree>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AllChannelTree>> emitter) throws Exception {
                    // Unlike deleteSubOnlyChannel, this neither reloads subChannels from
                    // DataManager nor stores it; the same removal loop edits the in-memory list.
                    if (ListUntil.IsEmpty(subChannels)) {
                        emitter.onError(new Throwable("用户订阅数据 为空"));
                        emitter.onComplete();
                        return;
                    } else {
                        for (int i = 0; i < subChannels.size(); i++) {
                            if (subChannels.get(i).getSubChannels()!=null){
                               for (int x=0;x<subChannels.get(i).getSubChannels().size();x++){
                                   if (bean.getParentId()==subChannels.get(i).getId()){
                                       List<AllChannelTree.SubChannelsBean> newSubChannels = ListUntil.removeItem(subChannels.get(i).getSubChannels(), bean);
                                       subChannels.get(i).setSubChannels(newSubChannels);
                                   }
                               }
                            }
                        }
                        emitter.onNext(subChannels);
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AllChannelTree>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<AllChannelTree> allChannelTrees) {
                    // Called on the main thread with the pruned list, and only when the in-memory
                    // list was not empty.
                    if (listener!=null){listener.onResult(allChannelTrees);}
                }

                @Override
                public void onError(Throwable e) {
                    logUntil.e(e.getMessage(),e);
                }

                @Override
                public void onComplete() {
                    handler.sendEmptyMessage(111);
                }
            });
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            ToastUntil.getINSTANCE().ShowToastShort("取消订阅失败");
        }
    }


    /**
     * 同步最新的用户订阅参数到极光
     */
    public synchronized void updataChannels(Context contents) {
        try {
            // The subscribe body runs on a fresh thread from Schedulers.newThread, so this method
            // returns before the tags are built; onNext runs later on the main thread.
            Observable.create(new ObservableOnSubscribe<Set<String>>() {
                @Override
                public void subscribe(ObservableEmitter<Set<String>> emitter) throws Exception {
                    // tag_show_dialog is signalled with a null value from the worker thread before
                    // any data is read; updata_user_channel below is sent with setValue from the
                    // main thread.
                    MyLiveDataBus.get().with("tag_show_dialog").postValue(null);
                    filterMsgs = DataManager.getINSTAMCE().getUserFilterSellingMsg();
                    subChannelCodes = DataManager.getINSTAMCE().getSubscribedChannelCodes();
                    if (subChannelCodes == null) {
                        subChannelCodes = new ArrayList<>();
                    }
                    // The set drops duplicate codes, and the tags added below join them.
                    Set<String> set = new HashSet<>(subChannelCodes);
                    // The VIP flag comes from the stored user, read again here.
                    String userInfoStr = DataManager.getINSTAMCE().getUserInfo();
                    userInfo = TextUntil.isEmpty(userInfoStr) ? null : new Gson().fromJson(userInfoStr, UserInfo.class);
                    // Only a stored VIP user adds the "vip" tag; a null or empty stored user adds
                    // none.
                    if (userInfo != null && userInfo.isIsVip()) {
                        set.add("vip");
                    }
                    if (!ListUntil.IsEmpty(filterMsgs)) {
                        for (LunchDetailInfoMsg msg : filterMsgs) {
                            // Each filter message adds one tag: its sub-channel followed by its
                            // launch product id, with every hyphen turned into an underscore; for
                            // example sub-channel "uk-a" with product id 7 gives "uk_a7".
                            set.add((msg.getSubChannel() + msg.getLaunchProductId()).replace("-", "_"));
                        }
                    }
                    emitter.onNext(set);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Set<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }
                        @Override
                        public void onNext(Set<String> s) {
                            // setTags replaces the device's whole JPush tag set with s, so a code
                            // missing from s loses its tag. JPush echoes the sequence number in
                            // its tag callback; the static counter is bumped after each call so
                            // the next call uses a new number.
                            JPushInterface.setTags(contents, BaseConfig.JG_PUSH_SQUENCE, s);
                            BaseConfig.JG_PUSH_SQUENCE++;
                            // The server keeps the subscribed sub-channel ids; its subscribed feed
                            // and the manager's sync read them.
                            List<String> ids = DataManager.getINSTAMCE().getSubscribedChannelIDs();
                            // Reads the stored sub-channel ids on the main thread and sends them
                            // with no result listener; a null list is sent as an empty one.
                            RechargeController.getInstance().updateChannelIds(contents, ids == null ? new ArrayList<>() : ids, null);
                            // Sent last, after tags and ids have been requested; it does not wait
                            // for either to finish.
                            MyLiveDataBus.get().with("updata_user_channel").setValue(null);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Only logged; onComplete does not follow, so no message 111 is sent.
                            logUntil.e(e.getMessage(), e);
                        }
                        @Override
                        public void onComplete() { handler.sendEmptyMessage(111); }
                    });
        }catch (Exception e){
            logUntil.e("更新订阅失败");
            logUntil.e(e.getMessage(),e);
        }
    }

    public void SynchronizeUserSubChannels(final Context contents){
        try {
            // The stored tree is captured before the request and compared with the server's answer
            // when it arrives.
            List<AllChannelTree> localDatas = DataManager.getINSTAMCE().getUserSubChanneltree();
            RechargeController.getInstance().getChannenlUserTree(contents,true,new SubscriberOnNextListener<List<AllChannelTree>>() {
                @Override
                public void onNext(List<AllChannelTree> data) {
                    // Trees that ListUntil.compareList reports as equal only show a toast.
                    // Otherwise the server tree is stored, updataChannels runs, and _updata_city_s
                    // is signalled. The in-memory subChannels is not replaced here:
                    // addSubOnlyChannel and deleteSubOnlyChannel pick up the new tree when they
                    // reload it, and the ForResult variants do not.
                    if (ListUntil.compareList(localDatas,data)){
                        ToastUntil.getINSTANCE().ShowToastShort("订阅相同，不需要同步");
                    }else {
                        DataManager.getINSTAMCE().setUserSubChannelTree(data);
                        updataChannels(contents);
                        MyLiveDataBus.get().with("_updata_city_s").setValue(null);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });

        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
            ToastUntil.getINSTANCE().ShowToastShort("同步失败");
        }
    }

    /**
     * Receives, on the main thread, the list produced by addSubOnlyChannelForResult or
     * deleteSubOnlyChannelForResult; it is the instance's own subChannels list, not a copy.
     */
    public interface OnUserSubResultListener{
        void onResult(List<AllChannelTree> allChannelTrees);
    }
}
