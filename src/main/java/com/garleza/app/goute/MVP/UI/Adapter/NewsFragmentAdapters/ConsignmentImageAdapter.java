/*
 * Supplies the image views for a consignment row's horizontal strip. The constructor splits a
 * comma-separated string into entries that still carry their surrounding quotes. For example,
 * "a.jpg","b.jpg" gives two quoted entries. getView drops the first and last character of an
 * entry, trims it and loads it with Glide. One view per position is inflated once and kept in
 * viewMap, and the convertView passed in is not used.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsFragmentAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsignmentImageAdapter extends BaseAdapter {
    private List<String> allDatas;
    private Context mCOntext;
    private LayoutInflater inflater;
    private Viewholder viewholder = new Viewholder();
    /**
     * One inflated view per position, kept for the adapter's lifetime and reused on every later
     * getView for that position.
     */
    private Map<Integer, View> viewMap;

    public ConsignmentImageAdapter(String imas, Context mCOntext) {
        this.mCOntext = mCOntext;
        inflater = LayoutInflater.from(mCOntext);
        if (allDatas == null) {
            allDatas = Collections.synchronizedList(new ArrayList<String>());
        }
        if (!ListUntil.IsEmpty(allDatas)) {
            allDatas.clear();
        }
        // Brackets are removed and the string is split on commas; empty pieces such as the one
        // left by "[]" are dropped, so the count can be zero.
        String realImas = imas.replaceAll("\\[", "").replaceAll("\\]", "");
        String[] images = realImas.split("\\,");
        for (int i = 0; i < images.length; i++) {
            if (!images[i].isEmpty()) {
                allDatas.add(images[i]);
            }
        }
        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return allDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return allDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The shared field is reset on every call and only used as a local for this position.
        viewholder = null;
        View view = null;
        if (viewMap.get(position) == null) {
            viewholder = new Viewholder();
            view = inflater.inflate(R.layout.consignment_image_item, null);
            viewholder.ima = (ImageView) view.findViewById(R.id.consignment_image_ima);
            viewMap.put(position, view);
            view.setTag(viewholder);
        } else {
            view = viewMap.get(position);
            viewholder = (Viewholder) view.getTag();
            // Glide's memory cache is cleared each time a cached view is reused.
            Glide.get(mCOntext).clearMemory();
        }
        if (position > allDatas.size() - 1) {
            return view;
        }
        String ima = allDatas.get(position);
        // Each entry must be at least two characters long: "a.jpg" with its quotes becomes a.jpg,
        // and trim then removes any surrounding spaces.
        String realIma = ima.substring(1, ima.length() - 1);
        DrawableUntil.glideImage(realIma.trim(), viewholder.ima);
        return view;
    }

    /**
     * Keeps the caller's list itself, whose entries must also carry quotes. Cached views in
     * viewMap stay in place and are reused by position after notifyDataSetChanged.
     */
    public void refreshData(List<String> allDatas) {
        if (!this.allDatas.isEmpty()) {
            this.allDatas.clear();
        }
        this.allDatas = allDatas;
        this.notifyDataSetChanged();
    }

    class Viewholder {
        ImageView ima;
    }

}
