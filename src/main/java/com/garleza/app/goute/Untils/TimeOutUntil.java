/*
 * Runs one countdown at a time on an RxJava interval and reports each remaining value to a
 * timeListener on the Android main thread. The lazily created singleton keeps the current
 * subscription in op. Each new countdown disposes the previous one in onSubscribe, and Unsubscribe
 * or the completion message to the handler dispose the current one. startTime counts whole
 * seconds, while CountdownToSale counts down a millisecond total sampled every 100 ms.
 */
package com.garleza.app.goute.Untils;

import android.os.Handler;
import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimeOutUntil {
    private static TimeOutUntil INSTANCE=null;
    private Disposable op;

    public static TimeOutUntil getINSTANCE(){
        if (INSTANCE==null){
            INSTANCE=new TimeOutUntil();
        }
        return INSTANCE;
    }
    public volatile boolean isTimeStop=false;

    /**
     * For example, with times = 5 the ticks 0 to 3 pass take(4) and map to 5, 4, 3, 2, one per
     * second. Completion then calls Onfinish and sends message 1, so the handler drops the
     * subscription. Setting isTimeStop during a run turns later values into 0 without stopping the
     * ticks; it is reset here when the next countdown starts.
     */
    public void startTime(int times,timeListener listener){
        if (isTimeStop){
            isTimeStop=false;
        }
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(times - 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        if(isTimeStop){
                            return 0L;
                        }else{
                            return times - aLong;
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (op!=null){
                            op.dispose();
                        }
                        op=d;
                    }

                    @Override
                    public void onNext(Long value) {
                        listener.onProgress(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e("倒计时出错："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        listener.Onfinish();
                        handler.sendEmptyMessage(1);
                    }
                });
    }
    public void CountdownToSale(int times, timeListener timeListener){
        if (times<=0){
            timeListener.onProgress(0);
            timeListener.Onfinish();
            return;
        }
         // Ticks arrive every millisecond, and sample passes the latest one about every 100 ms, so
         // times - aLong falls by roughly 100 per update. For example, times = 1000 reports about
         // 900, then 800, and so on. take(times - 1) only caps the number of samples, so the run
         // normally ends in onNext once the value reaches 0 or below.
         Observable.interval(0L,1, TimeUnit.MILLISECONDS)
                .sample(100, TimeUnit.MILLISECONDS) //每100毫秒区一次
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).take(times-1).map(aLong -> times-aLong)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (op!=null){
                            op.dispose();
                        }
                        op=d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e("倒计时出错："+e.getMessage(),e);

                    }

                    @Override
                    public void onComplete() {
                        logUntil.i("倒计时结束");
                        timeListener.Onfinish();
                    }

                    @Override
                    public void onNext(Long s) {

                        // Reaching zero disposes and clears op here, sends a final onProgress(0),
                        // then calls onComplete directly so that Onfinish runs.
                        if (s<=0){
                            if (op!=null){
                                op.dispose();
                            }
                            op=null;
                            logUntil.e("订阅已取消");
                            timeListener.onProgress(0);
                            onComplete();

                        }else{
                            timeListener.onProgress(s);
                        }
                    }
                });
    }
    public void Unsubscribe(){
        if (op!=null){
            op.dispose();
        }
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (op!=null){
                op.dispose();
                op=null;
            }

            super.handleMessage(msg);
        }
    };

    public interface timeListener{
        void onProgress(long time);
        void Onfinish();
    }
}
