/*
 * Shows channel entries by name in a list or drop-down and narrows them as the user types.
 * performFiltering runs on the filter's worker thread against a copy of the list taken on first
 * use. publishResults then swaps the shown list for the result and notifies the view. getView and
 * getDropDownView both read the shown list, set the name, and mark the icon selected when the
 * entry is selected.
 */
package com.garleza.app.goute.MVP.UI.Adapter.CitySelectAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garleza.app.R;
import com.garleza.app.goute.Untils.PinyinUtils;
import com.garleza.app.goute.entity.AllChannelTree;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CityFileterAdapter extends BaseAdapter implements Filterable {
    /**
     * The list currently shown. It starts as the caller's list and is replaced by each filter
     * result, so positions refer to the filtered list.
     */
    private List<AllChannelTree.SubChannelsBean> datas;
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * The full list, copied from datas on the first filter call and used by every later filter.
     * Because of it, widening the input after narrowing it brings entries back.
     */
    private ArrayList<AllChannelTree.SubChannelsBean> mOriginalValues;
    private mFilter mfilter = null;
    /**
     * Guards the creation and copying of mOriginalValues, which happen on the filter's worker
     * thread.
     */
    private final Object mLock = new Object();

    public CityFileterAdapter(List<AllChannelTree.SubChannelsBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfilter = new mFilter();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return (null == datas) ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is offered. The lookups below run on each
        // call because no holder is cached.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.text_adpter_result_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_tv);
        ImageView ima = (ImageView) convertView.findViewById(R.id.tv_item_ima);
        AllChannelTree.SubChannelsBean bean = datas.get(position);
        tv.setText(bean.getName());
        if (bean.isSelect()) {
            ima.setSelected(true);
        } else {
            ima.setSelected(false);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mfilter;
    }


    private class mFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(datas);
                }
            }
            // Null or empty input returns a fresh copy of the full list, so clearing the text
            // restores every entry.
            if (constraint == null || constraint.length() == 0) {
                synchronized (mLock) {
                    ArrayList<AllChannelTree.SubChannelsBean> values = new ArrayList<>(mOriginalValues);
                    result.values = values;
                    result.count = values.size();
                }
            } else {
                // Input made only of ASCII letters is matched as pinyin. A single letter must
                // equal the first letter of the name's pinyin. Longer input matches a prefix of
                // the full pinyin or of the initials; for example, "bj" matches a name whose
                // initials start with "bj". Any other input is lowercased and compared
                // as a prefix of the lowercased name.
                String prefixString = constraint.toString().toLowerCase();
                // Each call filters the full copy, not datas, so it starts from all entries rather
                // than from the previous result. For example, typing "b" and then "bj" checks
                // every entry against "bj".
                final ArrayList<AllChannelTree.SubChannelsBean> values = mOriginalValues;
                final int count = values.size();
                final ArrayList<AllChannelTree.SubChannelsBean> newValues = new ArrayList<>(count);
                Pattern p = Pattern.compile("^[A-Za-z]+$");
                for (int i = 0; i < count; i++) {
                    final AllChannelTree.SubChannelsBean value = values.get(i);
                    boolean matched = p.matcher(prefixString).matches();
                    if (matched) {
                        if (prefixString.length() == 1) {
                            if (PinyinUtils.getFirstLetter(PinyinUtils.getPinYin(value.getName())).toLowerCase().equals(prefixString)) {
                                newValues.add(value);
                            }
                        } else {
                            if (PinyinUtils.getPinYin(value.getName()).toLowerCase().startsWith(prefixString) ||
                                    PinyinUtils.getPinYinHeadChar(value.getName()).toLowerCase().startsWith(prefixString)) {
                                newValues.add(value);
                            }
                        }
                    } else {
                        if (value.getName().toLowerCase().startsWith(prefixString)) {
                            newValues.add(value);
                        }
                    }
                }
                result.values = newValues;
                result.count = newValues.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list built by performFiltering becomes the shown list.
            datas = (List<AllChannelTree.SubChannelsBean>) results.values;
            // With no matches the view is told the data is invalid instead of merely changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.text_adpter_result_item, parent, false);
            // Each newly inflated drop-down row also clears Glide's in-memory image cache.
            Glide.get(mContext).clearMemory();
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_tv);
        ImageView ima = (ImageView) convertView.findViewById(R.id.tab_item_ima);
        AllChannelTree.SubChannelsBean bean = datas.get(position);
        tv.setText(bean.getName());
        if (bean.isSelect()) {
            ima.setSelected(true);
        } else {
            ima.setSelected(false);
        }
        return convertView;
    }
}
