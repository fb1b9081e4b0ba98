/* Stand-in for MMKV (com.tencent.mmkv), not served on Maven: the key-value store API the app uses, kept in SharedPreferences files ("mmkv.<id>"). */
package com.tencent.mmkv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per id ("mmkv.default" for defaultMMKV()). Values are written with apply(), so
 * they are visible at once in this process and reach disk shortly after.
 */
public final class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    /** Loads a native library by name; the stand-in has none to load, so it is not called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context appContext;
    private static String rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Binds the store to the app; returns the root folder name ("files/mmkv" of the app). */
    public static String initialize(Context context) {
        synchronized (INSTANCES) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (app != appContext) INSTANCES.clear();
            appContext = app;
            rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
            return rootDir;
        }
    }

    /**
     * The same without a Context; the running Application is looked up instead. The loader is
     * kept for the real library's native code, which this stand-in does not have.
     */
    public static String initialize(String rootDir, LibLoader loader) {
        synchronized (INSTANCES) {
            MMKV.rootDir = rootDir;
            if (appContext == null) {
                appContext = currentApplication();
            }
            return rootDir;
        }
    }

    @SuppressLint("PrivateApi")
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (INSTANCES) {
            if (appContext == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            String name = DEFAULT_ID.equals(mmapID) ? DEFAULT_ID : "mmkv." + mmapID;
            MMKV kv = INSTANCES.get(name);
            if (kv == null) {
                kv = new MMKV(appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
                INSTANCES.put(name, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    /** The string under key, or null. */
    public String decodeString(String key) {
        return readString(key, null);
    }

    private String readString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /** SharedPreferences-style read, same data as decodeBool. */
    public boolean getBoolean(String key, boolean defValue) {
        return decodeBool(key, defValue);
    }

    /** SharedPreferences-style read, same data as decodeString. */
    public String getString(String key, String defValue) {
        return readString(key, defValue);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /** Nothing is held besides SharedPreferences' own copy, which always matches the file. */
    public void clearMemoryCache() {
    }
}
