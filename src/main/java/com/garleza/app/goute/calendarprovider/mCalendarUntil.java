/*
 * Keeps the device calendar in step with a stored list of LunchDetailInfoMsg reminders held in
 * DataManager, through one shared instance. addNotice inserts a fifteen-minute event at an item's
 * start time and appends the item to the stored list. removeNotice finds the event whose title
 * equals the item's product name, deletes it, and drops the item from the list. checkIsAdd reports
 * whether the list holds an item with a given id. Each method does its work inside
 * Observable.create on a background scheduler and reports to a resultListerner on the Android main
 * thread, while addNotice and removeNotice post "show_dialog" on MyLiveDataBus first and
 * "dimiss_dialog" at the end.
 */
package com.garleza.app.goute.calendarprovider;

import android.content.Context;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.TimeFormatUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.calendarprovider.calendar.CalendarEvent;
import com.garleza.app.goute.calendarprovider.calendar.CalendarProviderManager;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class mCalendarUntil {
    private static mCalendarUntil INSTANCE;

    private mCalendarUntil() {

    }

    /**
     * Created lazily on the first call. The class has no other fields, so all the state lives in
     * DataManager and the calendar.
     */
    public static mCalendarUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new mCalendarUntil();
        }
        return INSTANCE;
    }

    /**
     * 删除某条提醒事件
     */
    public void removeNotice(LunchDetailInfoMsg msg, Context context, resultListerner listerner) {
        // This show_dialog post is paired with the dimiss_dialog post in onComplete or onError.
        MyLiveDataBus.get().with("show_dialog").setValue(null);
        // A one-slot array lets the lambda record a status text that onNext later logs, since a
        // captured local must be effectively final.
        String[] mess = {null};
        Observable<List<LunchDetailInfoMsg>> observable = Observable.create(
                (ObservableOnSubscribe<List<LunchDetailInfoMsg>>) emitter -> {
                    List<LunchDetailInfoMsg> list = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
                    logUntil.i("查询得：" + new Gson().toJson(list));
                    // The calendar is searched only when the stored list is empty or already
                    // contains msg by equals. Otherwise the else branch fails at once without
                    // touching the calendar.
                    if (ListUntil.IsEmpty(list) || list.contains(msg)) {
                        // A null query result and an empty one are reported as separate errors.
                        List<CalendarEvent> CalendarAccountEvent = CalendarProviderManager.queryAccountEvent(context, CalendarProviderManager.obtainCalendarAccountID(context));
                        if (CalendarAccountEvent == null) {
                            mess[0] = "查询失败";
                            emitter.onError(new Exception(mess[0]));
                            // After onError the emitter drops further signals, so this onComplete
                            // never reaches the observer. The observer's onError dismisses the
                            // dialog itself.
                            emitter.onComplete();
                            return;
                        } else if (CalendarAccountEvent.size() == 0) {
                            mess[0] = "没有事件可以删除";
                            emitter.onError(new Exception(mess[0]));
                            emitter.onComplete();
                            return;
                        }
                        long id = 0;
                        // The loop does not stop at a match, so when several events share the
                        // title, the last one listed is deleted. An id of 0 means no match was
                        // found. A null title throws, and Observable.create passes that exception
                        // to onError.
                        for (CalendarEvent calendarEvent : CalendarAccountEvent) {
                            if (calendarEvent.getTitle().equals(msg.getProductName())) {
                                id = calendarEvent.getId();
                            }
                        }
                        if (id == 0) {
                            mess[0] = "无此事件可删除";
                            emitter.onError(new Exception(mess[0]));
                            emitter.onComplete();
                            return;
                        } else {
                            int result = CalendarProviderManager.deleteCalendarEvent(context, id);
                            // Only -2 counts as failure. Any other return, including other
                            // negative codes, is treated as success, and the item is removed from
                            // the list.
                            if (result == -2) {
                                mess[0] = "没有删除权限";
                                emitter.onError(new Exception(mess[0]));
                                emitter.onComplete();
                            } else {
                                mess[0] = "删除日历成功";
                                ListUntil.removeItem(list, msg);
                                emitter.onNext(list);
                                emitter.onComplete();
                                return;
                            }
                        }
                    } else {
                        emitter.onError(new Exception("无此事件可以删除"));
                        emitter.onComplete();
                    }
                });
        // Each call starts a fresh thread for the calendar work. Results come back on the main
        // thread, where the toast, the store update and the listener run.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LunchDetailInfoMsg>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<LunchDetailInfoMsg> msgs) {
                        logUntil.i("移除事件成功:" + new Gson().toJson(mess));
                        ToastUntil.getINSTANCE().ShowToastShort("提醒事件已移除");
                        // The reduced list is saved before the listener is told, so a listener
                        // that reads DataManager sees the new state.
                        DataManager.getINSTAMCE().setNoticeLunchSellingMsg(msgs);
                        listerner.onNext(msgs);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener hears about the error before the loading dialog is
                        // dismissed.
                        listerner.onError(e);
                        logUntil.e("移除提醒执行错误:" + e.getMessage());
                        ToastUntil.getINSTANCE().ShowToastShort("移除提醒事件失败：" + e.getMessage());
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                    }

                    @Override
                    public void onComplete() {
                        logUntil.i("移除提醒执行完毕");
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        if (disposable != null) disposable.dispose();
                    }
                });
    }


    public void addNotice(LunchDetailInfoMsg lunchDetailInfoMsg, Context mContext, resultListerner listerner) {
        MyLiveDataBus.get().with("show_dialog").setValue(null);
        Observable<List<LunchDetailInfoMsg>> observable = Observable.create(
                (ObservableOnSubscribe<List<LunchDetailInfoMsg>>) emitter -> {
                    {
                        List<LunchDetailInfoMsg> list = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
                        logUntil.i("查询的：" + new Gson().toJson(list));
                        if (ListUntil.IsEmpty(list) || !list.contains(lunchDetailInfoMsg)) {
                            // Both times come from the item's start time string. For a start of
                            // 12:00:00, the end is 12:00:00 plus 1000 * 60 * 15 = 900000 ms, which
                            // is 12:15:00.
                            CalendarEvent e = new CalendarEvent(
                                    lunchDetailInfoMsg.getProductName(),
                                    lunchDetailInfoMsg.getActionUrl(),
                                    null, TimeFormatUntil.timeString2long(lunchDetailInfoMsg.getStartTime()),
                                    TimeFormatUntil.timeString2long(lunchDetailInfoMsg.getStartTime()) + 1000 * 60 * 15,
                                    15, null);
                            //添加日历
                            int result = CalendarProviderManager.addCalendarEvent(mContext, e);
                            // A return of 0 means the event was added. A null or empty list is
                            // replaced by a new one, and the inner contains check repeats the
                            // outer condition, so the item is added once.
                            if (result == 0) {
                                if (ListUntil.IsEmpty(list)) {
                                    list = new ArrayList<>();
                                    list.add(lunchDetailInfoMsg);
                                } else if (!list.contains(lunchDetailInfoMsg)) {
                                    list.add(lunchDetailInfoMsg);
                                }
                                emitter.onNext(list);
                            } else if (result == -1) {
                                // -1 and -2 each become an error with its own message. Any other
                                // code emits nothing, so the listener gets neither onNext nor
                                // onError.
                                emitter.onError(new Exception("插入失败"));

                            } else if (result == -2) {
                                emitter.onError(new Exception("插入日历无权限"));

                            }
                        } else {
                            emitter.onError(new Exception("日历中已存在该提醒"));
                        }
                        // Emissions after onError are dropped. The observer's onComplete therefore
                        // runs only on the success path and on an unknown result code.
                        emitter.onComplete();
                    }

                });

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LunchDetailInfoMsg>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<LunchDetailInfoMsg> o) {
                        logUntil.e("加入日历提醒成功" + new Gson().toJson(o));
                        // The list is saved before the toast and the listener run, so both see a
                        // store that already holds the new item.
                        DataManager.getINSTAMCE().setNoticeLunchSellingMsg(o);
                        ToastUntil.getINSTANCE().ShowToastShort(mContext.getResources().getString(R.string.act_sale_reming));
                        listerner.onNext(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e("加入日历提醒失败", e);
                        listerner.onError(e);
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                    }

                    @Override
                    public void onComplete() {
                        logUntil.i("执行完成");
                        MyLiveDataBus.get().with("dimiss_dialog").setValue(null);
                        // No null check is needed here, because RxJava calls onSubscribe before
                        // any other signal.
                        disposable.dispose();


                    }
                });
    }

    /**
     * synchronized covers only building and subscribing the Observable. The lookup itself runs on
     * Schedulers.single(), which runs queued tasks one at a time in the order they were submitted.
     */
    public synchronized void checkIsAdd(final String id, resultListerner resultListerner) {
        Observable<Boolean> observable = Observable.create(
                (ObservableOnSubscribe<Boolean>) emitter -> {
                    // An empty id answers false rather than an error, so callers can't tell it
                    // apart from an item that is absent.
                    if (TextUntil.isEmpty(id)) {
                        logUntil.e("发售Id 获取失败");
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    List<LunchDetailInfoMsg> msgs = DataManager.getINSTAMCE().getNoticeLunchSellingMsg();
                    logUntil.i("id:" + id + "::::" + new Gson().toJson(msgs));
                    if (!ListUntil.IsEmpty(msgs)) {
                        for (LunchDetailInfoMsg lunchDetailInfoMsg : msgs) {
                            // Items are matched here by id string, unlike addNotice and
                            // removeNotice, which use contains. A null getId throws, and
                            // Observable.create routes that exception to onError.
                            if (lunchDetailInfoMsg.getId().equals(id)) {
                                emitter.onNext(true);
                                emitter.onComplete();
                                return;
                            }
                        }
                        emitter.onNext(false);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                });
        observable.subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        logUntil.i(id + "检查结果为：" + aBoolean.toString());
                        // This check posts no loading dialog, so the listener call is the only
                        // sign of the result.
                        resultListerner.onNext(aBoolean);

                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e(e.getMessage(), e);
                        resultListerner.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        logUntil.i("执行完成");
                        if (d != null) d.dispose();
                    }
                });
    }

    /**
     * All three methods use this as a raw type. onNext receives a List of LunchDetailInfoMsg from
     * addNotice and removeNotice, and a Boolean from checkIsAdd.
     */
    public interface resultListerner<T> {
        void onNext(T entity);

        void onError(Throwable e);

    }
}
