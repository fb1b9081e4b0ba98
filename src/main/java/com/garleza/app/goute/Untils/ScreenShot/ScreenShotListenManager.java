/*
 * Watches the internal and external image tables of MediaStore. On each change it queries the
 * newest row of that table and decides whether it is a new screenshot. A row counts when it was
 * added after startListen, its path contains one of the keywords, and it differs from the last
 * path reported; the listener then receives that path. Change callbacks are delivered on a
 * main-looper handler, so handleChange and onShot run on the main thread. While observers are
 * registered, startListen does nothing, so it has to be paired with stopListen.
 */
package com.garleza.app.goute.Untils.ScreenShot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.garleza.app.goute.Untils.logUntil;

import java.util.Locale;

/**
 * 描述：监听媒体库里新增的截图，把截图路径交给监听者
 */
public class ScreenShotListenManager {

    /**
     * Each keyword is matched as a substring of the lowercased path.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "截屏", "截图"};
    /**
     * This column order fixes the indexes read in handleChange: 0 is the path and 1 is the date
     * added.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /** 开始监听的时间（秒），之前的图片不算 */
    private long startTime;
    /**
     * One new image can fire several change callbacks, and remembering the last reported path
     * stops the listener from hearing the same screenshot twice.
     */
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        // Stores the application context when there is one, so the manager does not keep the
        // caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        if (externalObserver != null) return;
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000 to make the
        // comparison in handleChange work.
        startTime = System.currentTimeMillis() / 1000;
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Passing true also delivers changes to URIs under this one, such as a single new image
        // row.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) context.getContentResolver().unregisterContentObserver(internalObserver);
        if (externalObserver != null) context.getContentResolver().unregisterContentObserver(externalObserver);
        // Clearing both observers lets a later startListen register again with a fresh startTime.
        internalObserver = null;
        externalObserver = null;
    }

    private void handleChange(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            // For example, an image added at 1000 when listening began at 1005 is ignored as
            // older.
            if (path == null || dateAdded < startTime || path.equals(lastPath) || !isScreenShot(path)) return;
            lastPath = path;
            if (listener != null) listener.onShot(path);
        } catch (Exception e) {
            // A failed query is only logged, and the observers stay registered.
            logUntil.e(e.getMessage(), e);
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri uri;

        MediaObserver(Uri uri) {
            // Passing the main-looper handler makes onChange run on the main thread.
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(uri);
        }
    }
}
