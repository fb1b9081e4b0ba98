package com.garleza.app.goute.Cache;

import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Untils.FileUntil;

import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;

/**
 * Lazily builds one RxCache-backed CacheProvider that the whole app shares.
 */
public class CacheMethods {
    private static CacheMethods INSTANCE;
    private CacheProvider cacheProvider;
    /**
     * 获取Cache实例
     */
    public static CacheMethods getINSTANCE(){


        if (INSTANCE==null) {//缩小范围
            synchronized (CacheMethods.class){//保证安全

                // Checked again under the lock so two threads cannot both construct it.
                if (INSTANCE==null) {//执行操作
                    INSTANCE= new CacheMethods();//保证线程
                }
            }
        }
        return INSTANCE;
    }
    private CacheMethods(){
    }

    // 设置 Cache
    public synchronized CacheProvider getRxCache(){

        // The directory (NetCache in the app's own cache folder) is created before RxCache
        // persists to it. The cache is capped at 50 MB and built once, under the method lock.
        if (cacheProvider == null) {
            String dir = App.getContext().getCacheDir() + "/NetCache";
            FileUntil.getINSTANCE().mkdirsFiles(dir);

            cacheProvider =
                    new RxCache.Builder()
                    .setMaxMBPersistenceCache(50) // 50mb
                    .persistence(new File(dir),new GsonSpeaker())
                    .using(CacheProvider.class);
        }
        return cacheProvider;
    }
}
