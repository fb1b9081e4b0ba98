/*
 * Builds one slide for the slider. It inflates the home banner layout, fills its description text
 * from the base slider's description, and passes the layout and its rounded image view to the base
 * class's bindEventAndShow before returning the view.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.R;
import com.daimajia.slider.library.RoundAngleImageView;

/**
 * This is a slider with a description TextView.
 */
public class HomeBannerView extends BaseSliderView {
    public HomeBannerView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // With a null parent, the layout's root layout parameters are not applied against any
        // parent.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_view_item,null);
        RoundAngleImageView target = (RoundAngleImageView)v.findViewById(R.id.home_banner_image);

        TextView description = (TextView)v.findViewById(R.id.home_description);
        description.setText(getDescription());


        bindEventAndShow(v, target);
        return v;
    }
}
