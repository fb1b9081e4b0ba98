package com.garleza.app.goute.MVP.Model;

import com.garleza.app.goute.http.subscribers.ProgressSubscriber;

import java.io.File;

/**
 * 描述：选图上传的单个图片数据（本地文件、上传后的链接、上传状态、上传请求）
 */
public class QaAddImageDataMoudle {
    //本地图片文件
    private File file;
    //上传成功后返回的图片链接
    private String url;
    //是否上传成功
    private boolean loadSuccess;
    //是否上传失败
    private boolean loadFaile;
    //正在进行的上传请求，删除图片时用来取消
    private ProgressSubscriber subscriber;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public boolean isLoadFaile() {
        return loadFaile;
    }

    public void setLoadFaile(boolean loadFaile) {
        this.loadFaile = loadFaile;
    }

    public ProgressSubscriber getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(ProgressSubscriber subscriber) {
        this.subscriber = subscriber;
    }
}
