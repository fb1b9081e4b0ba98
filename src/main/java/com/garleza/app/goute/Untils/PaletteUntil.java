/*
 * Finds the dominant color of an image url and caches it per url in a map that DataManager
 * persists. getPaletteColor runs on a new thread. It reloads the map under a lock, emits a cached
 * color if there is one, and otherwise loads the image with Glide through GlidePalette. The
 * palette callback takes the dominant color, falling back to the FF33 color resource, stores it
 * and saves the whole map back to DataManager before emitting. The listener gets the color on the
 * main thread, and completion posts message 88 to the handler.
 */
package com.garleza.app.goute.Untils;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.github.florent37.glidepalette.GlidePalette;
import com.garleza.app.R;
import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.DataManager.DataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 获取图片色调
 */
public class PaletteUntil {

    /**
     * In-memory copy of the url-to-color cache; each lookup replaces it with the map DataManager
     * returns.
     */
    private HashMap<String, Integer> paletteHashMap;

    public interface PaletteListener {
        void onColor(Integer color);
    }

    private static PaletteUntil INSTANCE;

    private PaletteUntil ()  { if (paletteHashMap == null) { paletteHashMap = new HashMap<>(); } }

    public static PaletteUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new PaletteUntil();
        }
        return  INSTANCE;
    }

    private Disposable subscription;

    public void getPaletteColor(final String url, final PaletteListener listener) {
        // The emitter may finish asynchronously: on a cache miss, onNext and onComplete only run
        // later from Glide's palette callback.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            final Integer cached;
            synchronized (this) {
                // Reloading the map on every call keeps the copy held by DataManager authoritative
                // over the in-memory field.
                paletteHashMap = DataManager.getINSTAMCE().getHomeBannerColor();
                // A null map or a missing url counts as a miss and triggers an image load.
                cached = paletteHashMap != null && paletteHashMap.keySet().contains(url) ? paletteHashMap.get(url) : null;
            }
            if (cached != null) {
                // 该地址 已经存在 直接返回颜色值
                emitter.onNext(cached);
                emitter.onComplete();
            } else {
                Glide.with(App.getContext())
                        .load(url)
                        .listener(GlidePalette.with(url)
                                .use(4)
                                .intoCallBack(palette -> {
                                    // 获取Banner 的颜色
                                    int color = palette.getDominantColor(App.getContext().getResources().getColor(R.color.FF33));
                                    /** 保存颜色 **/
                                    synchronized (PaletteUntil.this) {
                                        // Needed because DataManager may have returned null for
                                        // the stored map.
                                        if (paletteHashMap == null) {
                                            paletteHashMap = new HashMap<>();
                                        }
                                        // The whole map is saved after each new color, so the
                                        // stored cache grows by one url per miss.
                                        paletteHashMap.put(url, color);
                                        DataManager.getINSTAMCE().setHomeBannerColor(paletteHashMap);
                                    }
                                    emitter.onNext(color);
                                    emitter.onComplete();
                                }))
                        .submit();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The listener is called on the main thread and must not be null.
                        listener.onColor(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e(e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {

                        // Completion posts this what-code to the handler, which disposes
                        // subscription if it is set and not already disposed.
                        handler.sendEmptyMessage(88);
                    }
                });
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton, so the first getINSTANCE call must come from a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 88) {
                if (subscription != null && !subscription.isDisposed()) { subscription.dispose(); }
            }
            super.handleMessage(msg);
        }
    };
}
