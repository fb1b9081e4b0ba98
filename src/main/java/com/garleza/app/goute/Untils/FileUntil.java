/*
 * Provides file helpers: an MD5 content hash, a content comparison built on it, decoding a file
 * into a Bitmap, and creating folders. The shared instance carries no state.
 */
package com.garleza.app.goute.Untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUntil {

    private static FileUntil INSTANCE;

    public static FileUntil getINSTANCE() {
        if (INSTANCE == null)
            INSTANCE = new FileUntil();
        return INSTANCE;
    }

    /**
     * 获取文件的md5
     *
     * @param file
     * @return
     */
    public String getFileMD5(File file) {
        // A directory or a path that does not exist returns null before any reading.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so its size does not bound memory use.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // BigInteger(1, ...) reads the 16 digest bytes as a positive number, and %032x left-pads
        // with zeros, so the result is always 32 hex digits. A digest starting with byte 0x0f
        // would otherwise lose its leading zero.
        return String.format("%032x", bigInt);
    }

    /**
     * 判断两个文件是否是同一个文件
     *
     * @param file1
     * @param file2
     * @return
     */
    public boolean isSame(File file1, File file2) {
        if (file1 == null || !file1.exists() || file2 == null || !file2.exists())
            return false;
        // Compares contents, not paths: two different files with identical bytes count as the
        // same, and a failed hash of file1 gives false.
        String md5 = getFileMD5(file1);
        return md5 != null && md5.equals(getFileMD5(file2));
    }

    /**
     * File 转为 bitmap
     *
     * @param file
     * @return
     */
    public Bitmap File2Bitmap(File file) {
        if (file == null || !file.exists())
            return null;
        String path = file.getPath();
        // decodeFile returns null when the file is not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }

    /**
     * 文件夹创建
     *
     * @param path
     */
    public void mkdirsFiles(String path) {
        if (TextUntil.isEmpty(path))
            return;
        File file = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!file.exists())
            file.mkdirs();
    }

}
