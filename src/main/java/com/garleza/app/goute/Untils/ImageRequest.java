/*
 * Downloads one image over HTTP on a new thread with RxJava, decodes it into a Bitmap and hands it
 * to the caller's callback on the Android main thread. An empty URL is answered at once, on the
 * calling thread, with null.
 */
package com.garleza.app.goute.Untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @描述：一个图片加载器
 */
public class ImageRequest {
    private static ImageRequest INSTANCE;

    public static ImageRequest getINSTANCE() {
        if (INSTANCE==null){
            INSTANCE=new ImageRequest();
        }
        return INSTANCE;
    }

    private ImageRequest() {
    }

    public void loadImage(String url,ImageResponse response){
        if (TextUntil.isEmpty(url)){
            response.resonse(null);
            return;
        }
        Observable.create((ObservableOnSubscribe<Bitmap>)emitter->{
            try {
            logUntil.e("图片地址为："+url);
            URL mURL=new URL(url);
            HttpURLConnection conn= (HttpURLConnection) mURL.openConnection();
            // Only the connect timeout is set, at 6000 ms.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.connect();
            Bitmap bitmap=null;
            // Only HTTP 200 is decoded. Any other status leaves bitmap null.
            if (conn.getResponseCode()==200){
               InputStream is=conn.getInputStream();
               bitmap= BitmapFactory.decodeStream(is);
               is.close();
            }
            conn.disconnect();
            // A null bitmap can't go through onNext in RxJava 2. It is instead posted straight to
            // the main thread, so the callback still gets null for a non-200 status or undecodable
            // data.
            if (bitmap==null){
                AndroidSchedulers.mainThread().scheduleDirect(()->response.resonse(null));
            }else {
                emitter.onNext(bitmap);
            }
            emitter.onComplete();
            }catch (MalformedURLException e){
                // onError ends the stream for the observer, and its onError only logs. So a
                // malformed URL or I/O failure reaches the response callback with nothing.
                emitter.onError(e);
                emitter.onNext(null);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.onError(e);
                emitter.onNext(null);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    // Kept from onSubscribe so that onComplete can dispose the subscription.
                    private Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable=d;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                       // observeOn(mainThread) puts this callback on the main thread.
                       response.resonse(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logUntil.e(e.getMessage(),e);
                    }

                    @Override
                    public void onComplete() {
                        if (disposable!=null&&!disposable.isDisposed()){
                            disposable.dispose();
                        }
                    }
                });


    }

    /**
     * The bitmap passed to resonse may be null when the URL is empty or the download gives no
     * image.
     */
    public interface ImageResponse {
        void resonse(Bitmap bitmap);
    }
}
