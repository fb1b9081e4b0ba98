/*
 * Holds a presenter's view through a WeakReference. attachView replaces it. isViewAttached is true
 * only while the referent exists, and getView returns null otherwise. detachView clears the
 * reference and drops it.
 */
package com.garleza.app.goute.MVP.Base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * <h3>Summary:</h3>
 * <p>      P层基类
 * </p>
 */
public abstract class BasePresenter<T> {

    /**
     * 对于view引用采用弱引用,防止内存泄漏
     */
    private Reference<T> mViewRef;

    public void attachView(T view){
        mViewRef=new WeakReference<>(view);
    }

    protected T getView(){
        if (isViewAttached()){
            return mViewRef.get();
        }
        return null;
    }

    public boolean isViewAttached(){
        if (mViewRef!=null && mViewRef.get()!=null){
            return true;
        }
        return false;
    }

    public void detachView(){
        if (mViewRef!=null){
            mViewRef.clear();
            mViewRef=null;
        }
    }
}
