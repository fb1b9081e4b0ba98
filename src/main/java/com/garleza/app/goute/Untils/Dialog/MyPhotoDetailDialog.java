/*
 * Shows a full-screen, dimmed dialog that pages through a list of images, built on MyLoading and
 * passing its time and timeout listener through. The constructor inflates the layout and wires up
 * the pager, its transformer and the counter text. setImageDatas then creates or refreshes the
 * adapter, and showPosition jumps to an index and shows the dialog. Each page change updates the
 * "(n/total)" counter, a tap on any photo dismisses the dialog, and ondestory releases every
 * reference it holds.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.PhotoVIew.PhotoVIewPagerTransformer;
import com.garleza.app.goute.DiyView.PhotoVIew.PhotoViewPager;
import com.garleza.app.goute.DiyView.PhotoVIew.PhotoViewPagerAdapter;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.lang.ref.SoftReference;
import java.util.List;

public class MyPhotoDetailDialog extends MyLoading implements ViewPager.OnPageChangeListener, PhotoViewPagerAdapter.OnPhotoViewClickListener {
    private SoftReference<Context> contextSoftReference;
    private SoftReference<TextView> photoNuView;
    private SoftReference<PhotoViewPager> photoViewSoftReference;
    private LayoutInflater inflater;
    private List<String> datas;
    private PhotoViewPagerAdapter adapter;


    public MyPhotoDetailDialog(@NonNull Context context, int time, timeOutListner timeListner) {
        this(context, 0, time, timeListner);
    }


    public MyPhotoDetailDialog(@NonNull Context context, int themeResId, int time, timeOutListner timeListner) {
        super(context, themeResId, time, timeListner);
        this.contextSoftReference = new SoftReference<>(context);
        // init runs in the constructor, before onCreate, so the content view and window attributes
        // are in place as soon as the dialog is built.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to fill the screen again after the base class's onCreate has run.
        WindowManager.LayoutParams manager = getWindow().getAttributes();
        manager.height = ViewGroup.LayoutParams.MATCH_PARENT;
        manager.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(manager);
    }

    private void init() {
        if (this.inflater == null) {
            if (getLayoutInflater() != null) {
                this.inflater = getLayoutInflater();
            } else {
                this.inflater = LayoutInflater.from(contextSoftReference.get());
            }
        }
        View photoLayoutView = this.inflater.inflate(R.layout.my_photo_view, null, false);
        TextView photo_nu = photoLayoutView.findViewById(R.id.my_photo_nu);
        PhotoViewPager photoViewPager = photoLayoutView.findViewById(R.id.my_photo_pager);
        photoViewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side alive, so the neighbours stay built for the
        // transformer's shrink effect.
        photoViewPager.setOffscreenPageLimit(3);
        photoViewPager.setPageTransformer(true, new PhotoVIewPagerTransformer());
        // Views are held only through soft references, so later code checks both the reference and
        // its target before using them.
        if (this.photoNuView == null) {
            this.photoNuView = new SoftReference<>(photo_nu);
        }
        if (this.photoViewSoftReference == null) {
            this.photoViewSoftReference = new SoftReference<>(photoViewPager);
        }
        setContentView(photoLayoutView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManager.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManager.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // Assigning flags replaces any flags already on the window instead of adding to them,
        // leaving only dim-behind at 80% darkness.
        windowManager.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowManager.dimAmount = 0.8f;
        window.setAttributes(windowManager);
    }

    public void setImageDatas(List<String> datas) {
        // Returns early when ListUntil.compareList reports the new list matches the current one,
        // leaving the counter and adapter untouched.
        if (ListUntil.compareList(this.datas, datas)) {
            return;
        }
        this.datas = datas;
        // An empty list is only logged, not rejected, and execution continues.
        if (ListUntil.IsEmpty(datas)) {
            try {
                throw new Exception("图片数据为空");
            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
            }
        }
        if (this.photoNuView != null && this.photoNuView.get() != null) {
            // Resets the counter to the first image, for example "(1/5)" for five paths.
            photoNuView.get().setText(String.format("(%s/%s)", 1, datas.size()));
        }
        // The adapter is built once and refreshed afterwards, and it shares the dialog's list
        // reference.
        if (this.adapter == null) {
            this.adapter = new PhotoViewPagerAdapter(this.datas, contextSoftReference.get());
            this.adapter.setClickListener(this);
        } else {
            this.adapter.onRefreshDatas(datas);
        }
        // The adapter is attached only while the pager has none, so later calls rely on
        // onRefreshDatas to update it.
        if (this.photoViewSoftReference != null && this.photoViewSoftReference.get() != null && this.photoViewSoftReference.get().getAdapter() == null) {
            this.photoViewSoftReference.get().setAdapter(adapter);
        }
    }

    public void showPosition(int postion) {
        // Valid indexes run from 0 to size - 1. An invalid index is only logged and is still
        // passed to setCurrentItem, which ViewPager clamps into range.
        if (ListUntil.IsEmpty(datas) || postion < 0 || postion > datas.size() - 1) {
            try {
                throw new Exception("图片数组为空或者指定Positon 超出范围" + postion);

            } catch (Exception e) {
                logUntil.e(e.getMessage(), e);
            }
        }
        if (this.photoViewSoftReference != null && this.photoViewSoftReference.get() != null) {
            this.photoViewSoftReference.get().setCurrentItem(postion, false);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            // The dialog is shown only while the pager view is still reachable; otherwise the call
            // does nothing.
            this.show();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so selecting the third of five images shows "(3/5)".
        if (this.photoNuView != null && this.photoNuView.get() != null && !ListUntil.IsEmpty(datas)) {
            this.photoNuView.get().setText(String.format("(%s/%s)", position + 1, datas.size()));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void ondestory() {
        // Base cleanup runs first, then every reference is cleared and nulled, and the adapter's
        // onDestory clears the same shared list again.
        super.ondestory();
        if (this.contextSoftReference != null) {
            this.contextSoftReference.clear();
        }
        this.contextSoftReference = null;
        if (this.photoNuView != null) {
            photoNuView.clear();
        }
        this.photoNuView = null;
        if (this.photoViewSoftReference != null) {
            this.photoViewSoftReference.clear();
        }
        this.photoViewSoftReference = null;
        this.inflater = null;
        if (this.datas != null) {
            this.datas.clear();
        }
        this.datas = null;
        if (this.adapter != null) {
            this.adapter.onDestory();
        }
        this.adapter = null;
    }

    @Override
    public void onClick(View v) {
        // Tapping any photo closes the dialog, since this class is registered as the adapter's
        // click listener.
        dismiss();

    }
}
