/*
 * Supplies one zoomable PhotoView per image path to a ViewPager, loading each image through
 * DrawableUntil and forwarding its clicks to an optional listener. The context is held through a
 * SoftReference, and onDestory releases both it and the path list.
 */
package com.garleza.app.goute.DiyView.PhotoVIew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;

import java.lang.ref.SoftReference;
import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private List<String> datas;
    private OnPhotoViewClickListener clickListener;
    private SoftReference<Context> contextSoftReference;

    public PhotoViewPagerAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.contextSoftReference = new SoftReference<>(context);

    }

    public void setClickListener(OnPhotoViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the PhotoView returned by instantiateItem, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // Reports zero pages whenever ListUntil.IsEmpty holds for the list.
        if (ListUntil.IsEmpty(datas)) {
            return 0;
        } else {
            return datas.size();
        }

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String imagePath = datas.get(position);
        // A new view is built each time the pager asks for a position, and destroyItem removes it
        // again, so views are not recycled.
        PhotoView photoView = new PhotoView(contextSoftReference.get());
        DrawableUntil.glideOriginalImage(imagePath, photoView);
        container.addView(photoView);
        // The lambda reads clickListener at click time, so a listener set after a page was created
        // still receives its clicks.
        photoView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    public void onDestory() {
        if (contextSoftReference != null) {
            this.contextSoftReference.clear();
        }
        this.contextSoftReference = null;
        if (this.datas != null) {
            // This empties the list object itself, so any other holder of the same list reference
            // sees it emptied too.
            this.datas.clear();
        }
        this.datas = null;
    }

    public void onRefreshDatas(List<String> datas) {
        this.datas = datas;
        // notifyDataSetChanged makes the pager call getCount again and rebuild its pages from the
        // new list.
        this.notifyDataSetChanged();
    }

    public interface OnPhotoViewClickListener {
        void onClick(View view);
    }
}
