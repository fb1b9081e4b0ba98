/*
 * Scales and fades each ViewPager page by its offset from centre, so the current page shows at
 * full size and its neighbours shrink toward 0.9 scale and 0.5 alpha.
 */
package com.garleza.app.goute.DiyView.PhotoVIew;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PhotoVIewPagerTransformer implements ViewPager.PageTransformer {
    private float MAX_SCALE = 1.0f;
    private float MIN_SCALE = 0.9f;
    private float MIN_Alpha = 0.5f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);

        } else if (position <= 1) {
            // Both values grow linearly as the page nears centre: at position 0.5, scale is 0.9 +
            // 0.5 × 0.1 = 0.95 and alpha is 0.5 + 0.5 × 0.5 = 0.75.
            float scale_x = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            float alpha = MIN_Alpha + (1 - Math.abs(position)) * (MAX_SCALE - MIN_Alpha);
            // The page is shifted toward centre by twice its scale, giving -1.9 at position 0.5; a
            // page at exactly 0 keeps its last translation.
            if (position > 0) {
                page.setTranslationX(-scale_x * 2);
            } else if (position < 0) {
                page.setTranslationX(scale_x * 2);
            }
            page.setScaleX(scale_x);
            page.setScaleY(scale_x);
            page.setAlpha(alpha);

        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_Alpha);
        }

    }
}
