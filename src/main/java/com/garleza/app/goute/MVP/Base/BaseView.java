package com.garleza.app.goute.MVP.Base;

/**
 * <h3>Summary:</h3>
 * <p>      View层基类
 * </p>
 */
public interface BaseView {

    /**
     * 开始请求数据时候,请求框架则开始加载数据,在fragment和activity中就开始显示dialog
     */
    public void startLoading();

    /**
     * loading end
     */
    public void loadFinish();

    /**
     * Failure counterpart of loadFinish, which receives the error text as a String.
     */
    public void loadFail(String e);
}
