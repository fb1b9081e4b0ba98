/*
 * Converts images between the forms the app handles: network URLs, file paths, WebView and window
 * captures, drawables and resources, byte arrays, Base64 strings, and JPEG files in app storage.
 * Each method is a standalone conversion. Most catch their own exceptions, log them through
 * logUntil and return null instead of throwing. The shared instance holds no state, so calls can
 * come in any order. bitmap2bytes always recycles its input and bmpToByteArray does so on request,
 * so a bitmap passed to either must not be used again.
 */
package com.garleza.app.goute.Untils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.garleza.app.goute.APP.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUntil {

    /**
     * Created on the first getINSTANCE call and then kept in this static field for the life of the
     * process; the class has no other fields.
     */
    private static BitmapUntil INSTANCE;

    public static BitmapUntil getINSTANCE() {
        if (INSTANCE == null)
            INSTANCE = new BitmapUntil();
        return INSTANCE;
    }

    /**
     * Callback form carrying either a converted value of type T or an error message.
     */
    public interface OnBitmapListener<T> {

        void onSuccess(T t);

        void onFaile(String error);

    }

    /**
     * url转为bitmap
     *
     * @param url
     * @return
     */
    public Bitmap url2Bitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Opens a blocking HTTP connection, so this must run off the main thread; on the main
            // thread Android throws NetworkOnMainThreadException, which is logged here and gives
            // null.
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream;
            inputStream = connection.getInputStream();
            // decodeStream returns null rather than throwing when the body is not a decodable
            // image, so a reachable non-image URL also yields null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * path 转为bitmap
     *
     * @param path
     * @return
     */
    public Bitmap path2Bitmap(String path) {
        // An empty path returns null before touching the decoder; a path that does not exist or is
        // not an image also ends as null, because decodeFile returns null.
        if (TextUntil.isEmpty(path))
            return null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * Bitmap ---> File
     *
     * @param bitmap
     * @param fileName
     * @return
     */
    public File saveFile(Bitmap bitmap, String fileName) {
        if (bitmap == null || bitmap.isRecycled())
            return null;
        File file = null;
        FileOutputStream fileOutputStream = null;
        String dir = App.getContext().getExternalFilesDir(null) + "/GARLEZA/myHead/";
        try {
            // The image is written as a quality-100 JPEG under GARLEZA/myHead/ in the app's own
            // external files folder (writable without storage permissions under scoped storage),
            // and a file of the same name is overwritten. When external storage is not mounted,
            // null is returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // mkdirs creates GARLEZA/myHead/ and any missing parents; if the folder already
                // exists it just returns false and writing goes ahead.
                new File(dir).mkdirs();
                String path = dir + fileName;
                fileOutputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } else {
                file = new File(dir + fileName);
                return null;
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        } finally {
            // When storage is mounted, callers get a File for dir + fileName. The unmounted branch
            // still returns null, because its return value is fixed before this finally block
            // runs.
            file = new File(dir + fileName);
            if (fileOutputStream != null) {
                try {
                    // Flushing and then closing the stream completes the JPEG on disk; a failure
                    // here is only logged.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    logUntil.e(e.getMessage(), e);
                }
            }
        }
        return file;
    }

    /**
     * 将WebView转bitmap
     *
     * @param webView
     * @return
     */
    public Bitmap captureWebView(WebView webView) {
        try {
            // capturePicture records the whole document shown, not just the visible area, so the
            // bitmap takes the page content's width and height.
            Picture picture = webView.capturePicture();
            // A page with no laid-out content reports zero width or height, and createBitmap
            // rejects zero sizes, so null is returned instead.
            if (picture.getHeight() > 0 && picture.getWidth() > 0) {
                // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 10000 page needs about 43 MB. An
                // OutOfMemoryError is an Error, not an Exception, and is not caught by this block.
                Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                picture.draw(canvas);
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 将长图生成bitmap
     *
     * @param view
     * @return
     */
    public Bitmap captureLongWebView(WebView view) {
        // getDrawingCache returns a bitmap only if the view's drawing cache is enabled and built,
        // and this method does neither.
        Bitmap viewbitmap = view.getDrawingCache();
        try {
            // A quality-70 JPEG copy is written to webview_jietu.jpg in the root of external
            // storage, replacing any earlier one. Any failure, including a null cache bitmap, is
            // logged and gives null.
            String fileName = Environment.getExternalStorageDirectory().getPath() + "/webview_jietu.jpg";
            FileOutputStream out = new FileOutputStream(fileName);
            viewbitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (Exception e) {
            logUntil.e(e.getMessage());
            return null;
        }
        return viewbitmap;
    }

    /**
     * 获取当前屏幕的截图
     *
     * @param activity
     * @return
     */
    public Bitmap getScreenShot(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The root of the decor view is the top of this window's view tree, so the capture
            // covers the whole window rather than one content view.
            View v = activity.getWindow().getDecorView().getRootView();
            // The cache is switched on and built here. The returned bitmap belongs to the view's
            // drawing cache, and the cache stays enabled after the call.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            bitmap = v.getDrawingCache();
            if (bitmap == null) {
                // If the cache yields no bitmap, the non-public View.createSnapshot is looked up
                // by reflection with a (Bitmap.Config, int, boolean) signature. If it is absent or
                // cannot be invoked, the exception is logged and null is returned.
                Method mMethod = View.class.getDeclaredMethod(
                        "createSnapshot",
                        new Class[]{Bitmap.Config.class, int.class,
                                Boolean.TYPE});
                mMethod.setAccessible(true);
                Object invoke = mMethod.invoke(v, Bitmap.Config.ARGB_8888, -1, false);
                bitmap = (Bitmap) invoke;
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 将bitmap 转为byte[]
     *
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        // Null or already recycled input is rejected up front, since compress on a recycled bitmap
        // throws.
        if (bitmap == null || bitmap.isRecycled()) {
            logUntil.e("bitMap 出错");
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value of 100. The bitmap is encoded before
            // it is recycled, because recycling first would leave nothing to compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            // With needRecycle true, the caller's bitmap is recycled here and must not be drawn or
            // used afterwards.
            if (needRecycle && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            result = output.toByteArray();
            output.close();
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 将图片压缩
     *
     * @param image
     * @return
     */
    public Bitmap compressBitmap(Bitmap image, long perfect) {
        if (image == null || image.isRecycled())
            return null;
        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Quality starts at 50, and the loop compares whole kilobytes (integer division by
            // 1024) against perfect. Example with perfect = 100: a 300 KB first result is encoded
            // again at 50, then at 40, 30 and so on. It stops once the size is at most 100 KB;
            // 102399 bytes counts as 99.
            int options = 50;
            image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
            while (outputStream.toByteArray().length / 1024 > perfect) {
                outputStream.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
                options -= 10;
            }
            ByteArrayInputStream inputStream = null;
            try {
                // The result is a newly decoded bitmap with the JPEG loss applied and the same
                // pixel dimensions as image.
                inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
            }
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 生成指定的bitmap
     *
     * @param src
     * @param newWidth
     * @param newHeigh
     * @param fillter
     * @return
     */
    public Bitmap createScaledBitmap(Bitmap src, int newWidth, int newHeigh, boolean fillter) {
        if (src == null || src.isRecycled())
            return null;
        Bitmap bitmap = null;
        try {
            Matrix matrix = new Matrix();
            int scWidth = src.getWidth();
            int scHeigh = src.getHeight();
            // When the sizes already match, the matrix stays identity and the copy keeps the
            // source size. Example: 400 x 200 to 200 x 200 gives sx = 0.5 and sy = 1.0, so the
            // result is 200 x 200. A zero target size makes createBitmap throw, which is logged
            // and gives null.
            if (scWidth != newWidth || scHeigh != newHeigh) {
                float sx = (float) newWidth / scWidth;
                float sy = (float) newHeigh / scHeigh;
                matrix.setScale(sx, sy);
            }
            bitmap = Bitmap.createBitmap(src, 0, 0, scWidth, scHeigh, matrix, fillter);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 将bytes转为bitmap
     *
     * @param bytes
     * @return
     */
    public Bitmap bytes2Bitmap(byte[] bytes) {
        // The length is logged at error level on every call, including successful ones; a null
        // array is logged as length 0.
        logUntil.e("图片长度:" + (bytes == null ? 0 : bytes.length));
        if (bytes == null || bytes.length == 0) {
            logUntil.e("bytes 转图片失败！bytes 为空");
            return null;
        }
        Bitmap bitmap = null;
        try {
            // decodeByteArray returns null for bytes that are not an image, so null can come back
            // here without any exception.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            logUntil.e("bitmap" + bitmap);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 图片转bytes
     *
     * @param bitmap
     * @return
     */
    public byte[] bitmap2bytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            logUntil.e("bitmap 已回收");
            return null;
        }
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG has no alpha channel, so transparent areas do not survive this conversion.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            data = baos.toByteArray();
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        } finally {
            try {
                // The input is recycled here whether or not compression succeeded, so callers must
                // treat the bitmap as used up after this call.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                baos.close();
            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
            }
        }
        return data;
    }

    /**
     * 将Bitmap转换成字符串
     *
     * @param bitmap
     */
    public String convertIconToString(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return null;
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG keeps transparency. Base64.DEFAULT inserts line breaks in long output, and
            // convertStringToIcon decodes with the same flag, so the two round-trip.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] appicon = baos.toByteArray();// 转为byte数组
            result = Base64.encodeToString(appicon, Base64.DEFAULT);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);

        }
        return result;
    }

    /**
     * 将String转换成Bitmap
     *
     * @param string
     * @return
     */
    public Bitmap convertStringToIcon(String string) {
        if (TextUntil.isEmpty(string))
            return null;
        Bitmap bitmap = null;
        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // swallowed, so null is returned. Valid Base64 of non-image bytes also gives null,
            // from decodeByteArray.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            // 解码失败时返回null
        }
        return bitmap;
    }

    /**
     * 获取图片资源的bitmap
     *
     * @param drawableRes
     * @param context
     * @return
     */
    public Bitmap ImageResource2Bitmap(int drawableRes, Context context) {
        Bitmap bitmap = null;
        try {
            // Resource id 0 and a null context are rejected with a short toast as well as a null
            // return.
            if (drawableRes == 0 || context == null) {
                ToastUntil.getINSTANCE().ShowToastShort("图片资源获取失败");
                return null;
            }
            // With null options, decodeResource scales the bitmap for the resource folder's
            // density against the device density.
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes, null);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * 将Drawable转化为Bitmap
     *
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds to the intrinsic size makes the drawable fill the whole new
            // bitmap; the bounds stay set on the drawable after the call.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            logUntil.e(e.getMessage(), e);
        }
        return bitmap;
    }

}
