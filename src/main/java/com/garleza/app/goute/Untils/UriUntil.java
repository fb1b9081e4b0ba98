/*
 * Turns a picked file or content Uri into a local file path the app can read. getPath returns
 * file-scheme and scheme-less paths unchanged and gives null for any other non-content scheme. For
 * content Uris it asks findDirectPath for a real path, using documents-provider rules or the
 * MediaStore data column read through queryData. That path is kept only if it names a readable
 * regular file. Otherwise copyToCache streams the content into the cache subfolder choose_image,
 * naming the copy through queryDisplayName. Lookup and copy failures are logged or swallowed and
 * end as null rather than an exception.
 */
package com.garleza.app.goute.Untils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述：Uri 工具类，把选图返回的 Uri 转成本地文件的绝对路径。
 * 能直接读到的文件返回其路径；读不到的（如 FileProvider、分区存储下的 content Uri）
 * 复制到应用缓存目录 choose_image 下，返回复制后的文件路径。失败返回 null。
 */
public class UriUntil {

    /**
     * Created on the first getINSTANCE call; the class keeps no other state.
     */
    private static UriUntil INSTANCE;

    private UriUntil() {
    }

    public static UriUntil getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new UriUntil();
        }
        return INSTANCE;
    }

    public String getPath(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        String scheme = uri.getScheme();
        // A null scheme is treated as a plain path, so a bare path string parsed as a Uri comes
        // back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Schemes such as http stop here with null; only content Uris go on to lookup or copying.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String path = null;
        // An exception during lookup is only logged, so control still reaches the copy step below.
        try {
            path = findDirectPath(context, uri);
        } catch (Exception e) {
            logUntil.e("Uri 解析失败：" + e.getMessage());
        }
        if (path != null) {
            File f = new File(path);
            // The provider may report a path that does not exist or that this app cannot read.
            // Checking isFile and canRead first means such a path is never returned.
            if (f.isFile() && f.canRead()) return path;
        }
        //直接路径不可用，复制到缓存
        return copyToCache(context, uri);
    }

    /**
     * 查找 Uri 对应的真实文件路径（文档 Uri 与 MediaStore 的 _data 列），找不到返回 null
     */
    private String findDirectPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Document ids have the form prefix:rest. For example, primary:DCIM/a.jpg splits into
            // primary and DCIM/a.jpg, giving the external storage root plus /DCIM/a.jpg.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped. Ids for any other volume give null, and
                // getPath then falls back to copying.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // A media id such as image:42 looks up the row whose _ID is 42 in the images
                // table. Video and audio ids use their own tables.
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download ids prefixed raw: already hold the path, so the four-character prefix
                // is stripped and the rest is returned.
                if (docId.startsWith("raw:")) return docId.substring(4);
                try {
                    // Other download ids must be numeric. A non-numeric id throws
                    // NumberFormatException, which becomes null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        // Content Uris that are not documents are queried directly for the data column.
        return queryData(context, uri, null, null);
    }

    @SuppressWarnings("deprecation")
    private String queryData(Context context, Uri uri, String selection, String[] args) {
        // Only the first row's data column is read, and its value may itself be null. A provider
        // without that column throws, and the catch below turns that into null.
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            // 部分 Provider 没有 _data 列
        }
        return null;
    }

    /**
     * 把 Uri 的内容复制到缓存目录，文件名由 Uri 的哈希与显示名组成，同一个 Uri 反复选取会覆盖同一个文件
     */
    private String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "choose_image");
        // Gives null when the folder is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null;
        String name = queryDisplayName(context, uri);
        // Without a display name, a fixed fallback name is used so the output file always has a
        // name part.
        if (TextUntil.isEmpty(name)) name = "image.jpg";
        // Backslash, slash, colon, star, question mark, double quote, angle brackets and pipe each
        // become an underscore, so a:b.jpg becomes a_b.jpg.
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // The hex hash of the whole Uri string prefixes the name. Two different Uris that share a
        // display name therefore usually get separate files.
        File out = new File(dir, Integer.toHexString(uri.toString().hashCode()) + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return out.getAbsolutePath();
        } catch (Exception e) {
            logUntil.e("复制图片失败：" + e.getMessage());
            // A partly written copy is removed, so no truncated file stays in the cache.
            out.delete();
            return null;
        }
    }

    /**
     * Reads DISPLAY_NAME from the first row. If the query throws, finds no row or lacks the
     * column, it falls back to the Uri's last path segment, which can itself be null.
     */
    private String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            // ignore
        }
        return uri.getLastPathSegment();
    }
}
