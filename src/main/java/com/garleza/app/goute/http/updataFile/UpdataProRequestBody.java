/*
 * OkHttp request body that streams a file in fixed-size chunks and reports upload progress as a
 * percentage through ProgressSubOnNexListener. Before streaming, a file larger than three times
 * the square of the chunk size is decoded as a bitmap, compressed and saved. That saved file
 * replaces the original for this write and for later writes. When the sink is an in-memory Buffer,
 * only the first chunk is written and no progress is reported.
 */
package com.garleza.app.goute.http.updataFile;

import android.graphics.Bitmap;

import com.garleza.app.goute.Untils.BitmapUntil;
import com.garleza.app.goute.Untils.FileUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class UpdataProRequestBody extends RequestBody {

    private String mMediaType;
    private File file;
    private ProgressSubOnNexListener listener;

    /**
     * Read chunk size in bytes, and also the base of the size threshold in writeTo. With the
     * default 1024, files above 1024*3*1024 = 3,145,728 bytes are compressed; with 2048 the
     * threshold becomes 12,582,912.
     */
    private int mEachBuffSize = 1024;
    private String mPath;
    public UpdataProRequestBody(File file,String mMediaType,ProgressSubOnNexListener listener){
        this.file = file;
        this.mMediaType = mMediaType;
        this.listener = listener;
    }


    public UpdataProRequestBody(File file,String mMediaType,ProgressSubOnNexListener listener,int mEachBuffSize){
        this.file = file;
        this.mMediaType = mMediaType;
        this.listener = listener;
        this.mEachBuffSize = mEachBuffSize;
    }



    @Override
    public MediaType contentType() {
        return MediaType.parse(mMediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A null or missing file writes nothing, leaving the body empty.
        if (file != null && file.exists()) {
            long filelen = file.length();
            if (filelen > mEachBuffSize*3 * mEachBuffSize){  // 文件过大时先压缩图片再上传
                logUntil.i("文件大于3M");
                Bitmap mBitmap = FileUntil.getINSTANCE().File2Bitmap(file);
                mBitmap=BitmapUntil.getINSTANCE().compressBitmap(mBitmap,mEachBuffSize*3);
                file = BitmapUntil.getINSTANCE().saveFile(mBitmap,file.getName());
                // The length is read again after compression, so percentages are measured against
                // the bytes actually sent.
                filelen = file.length();
            }

            byte[] buff = new byte[mEachBuffSize];
            FileInputStream in = new FileInputStream(file);
            try {
                long upload = 0;
                int len;
                while ((len = in.read(buff)) != -1){
                    upload += len;
                    sink.write(buff, 0, len);
                    // 写入内存 Buffer 时不继续写入，也不回调进度
                    if (sink instanceof Buffer) return;
                    if (listener != null){
                        // upload is a long, so upload*100 does not overflow for large files. For a
                        // 4096-byte file read in 1024-byte chunks, the callbacks receive 25, 50,
                        // 75 and 100.
                        listener.OnPrograss((int) (upload*100/filelen));
                    }
                }
            } finally {
                in.close();
            }
        }
    }

    private class ProgressHandler implements Runnable{

        private long mUpLoad;
        private long mTotal;

        public ProgressHandler(long mUpLoad,long mTotal){
            this.mUpLoad=mUpLoad;
            this.mTotal=mTotal;
        }
        @Override
        public void run() {
            if (listener != null){
                listener.OnPrograss((int) (mUpLoad*100/mTotal));
            }
        }
    }


}
