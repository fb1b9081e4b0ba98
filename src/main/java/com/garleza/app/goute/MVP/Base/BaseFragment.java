/*
 * Base fragment for the MVP screens. onCreate gets a presenter from creatPresenter and attaches
 * this fragment to it as its view. onCreateView inflates the layout and runs initView, then
 * initData. Later callbacks reattach or detach the presenter. Data loads lazily: prepareFetchData
 * calls fetchData only when the view is built and the fragment is visible. Loading dialogs are
 * passed on to the host activity when it is a BaseActivity.
 */
package com.garleza.app.goute.MVP.Base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garleza.app.goute.APP.App;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.squareup.leakcanary.RefWatcher;

/**
 * mvp模式中fragment基类
 * @param <V> view类型
 * @param <T> presenter类型
 */
public abstract class BaseFragment<V,T extends BasePresenter<V>> extends Fragment {

    protected View mRootView;//根布局
    /**
     * Created in onCreate, or again in prepareFetchData if it is still null. The unchecked (V)
     * cast used when attaching means the subclass must really implement V.
     */
    protected T mPresenter;
    protected  boolean isViewInitiated=false;
    protected  boolean isVisibleToUser=false;
    /**
     * Set in onActivityCreated and onResume, and cleared in onPause and onDetach, so
     * showLoadingDialog does nothing while the fragment is paused.
     */
    private Activity activity;
    /**
     * Reset in onStop. Together with the two flags above, this gates prepareFetchData so fetchData
     * runs once per visible, built view, and once more when it is shown again after a stop.
     */
    protected  boolean isDataInitiated=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logUntil.i("oncreat："+this);
       // A null presenter is allowed, and every later use in this class checks for null first.
       mPresenter=creatPresenter();
       if (mPresenter!=null){
           mPresenter.attachView((V) this);
       }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        // Example: inside a pager the hint may arrive as true before onCreateView. isViewInitiated
        // is still false, so nothing loads here, and the call at the end of onCreateView does the
        // fetch.
        prepareFetchData();
    }

    public  boolean prepareFetchData(){
        return prepareFetchData(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a layout id of 0 nothing is inflated, and initView receives mRootView as it stands,
        // which is null on a first creation.
        if (setLayoutId() != 0) {
            mRootView =inflater.inflate(setLayoutId(), container, false);
        }

        // initView and initData both run before isViewInitiated is set, so fetchData can never run
        // ahead of them.
        initView(mRootView);
        initData();
        isViewInitiated=true;
        prepareFetchData();
        setRetainInstance(true);
        return mRootView;
    }



    public  boolean prepareFetchData(boolean forceFetch){
        // Needs visibility and a built view. forceFetch bypasses only the already-fetched check.
        // Returns whether fetchData ran.
        if (isVisibleToUser&&isViewInitiated&&(!isDataInitiated||forceFetch)){
            if (mPresenter==null){
                mPresenter=creatPresenter();
            }
            // BasePresenter holds the view only weakly and drops it in onDetach, so the presenter
            // is attached again before fetching.
            if (mPresenter!=null&&!mPresenter.isViewAttached()){
                mPresenter.attachView((V) this);
            }
           fetchData();
           isDataInitiated=true;
           return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A start follows onCreateView or a stop with the view kept, so the view is built either
        // way, though onCreateView does not run again for a kept one.
        isViewInitiated=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        logUntil.i("resume:"+this);
        activity=getActivity();
        if (mPresenter!=null&&!mPresenter.isViewAttached()){
            mPresenter.attachView((V) this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        logUntil.i("resume:"+this);
        activity=null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, fetching again needs a built view (a kept one counts again at onStart) and
        // a true visibility hint.
        isDataInitiated=false;
        isViewInitiated=false;
        isVisibleToUser=false;
        logUntil.i("stop:"+this);
        dimissLoading();
    }

    protected void showLoadingDialog(){
        if (activity!=null&&activity instanceof BaseActivity&&!activity.isDestroyed()&&!activity.isFinishing()){
            ((BaseActivity) activity).showLoadingDialog();
        }
    }
    protected void dimissLoading(){
        // Falls back to getActivity because onPause has already cleared the field by the time
        // onStop calls this.
        Activity activity=this.activity!=null?this.activity:getActivity();
        if (activity!=null&&activity instanceof BaseActivity&&!activity.isDestroyed()&&!activity.isFinishing()){
            ((BaseActivity) activity).dimissLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logUntil.e("view ondestory");
       if (mPresenter!=null&&mPresenter.isViewAttached()){
           mPresenter.detachView();
       }
       // The leak watcher is used only while the field is set. If App returns no watcher, the
       // method returns here and skips the dialog dismissal and System.gc below.
       if(activity!=null) {
           RefWatcher refWatcher = App.getRefWatcher(activity);
           if (refWatcher == null) {
               return;
           }
           refWatcher.watch(this);
       }
       dimissLoading();
       System.gc();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        logUntil.e("detach 了");
        if (mPresenter!=null&&mPresenter.isViewAttached()){
            mPresenter.detachView();
        }
        ToastUntil.getINSTANCE().stopToast();
        dimissLoading();
        activity=null;
    }

    /**
     * 请求数据
     */
    public abstract void fetchData();

   /**
     * 初始化view(必须在setLayoutId方法后调用，否则报空指针异常),其余初始化操作在initData()方法中初始化
     * @param mRootView 根布局
     */
    protected abstract void initView(View mRootView);

    /**
     * 初始化数据，请求数据，子类请勿直接调用此方法，由父类调用
     */
    protected abstract void initData();

    /**
     * 设置layout的layout_id
     * @return  返回layout_id
     */
    protected abstract int setLayoutId();

    /**
     * Called from onCreate, and again from prepareFetchData if that first call returned null. It
     * may return null.
     */
    protected abstract T creatPresenter();

}
