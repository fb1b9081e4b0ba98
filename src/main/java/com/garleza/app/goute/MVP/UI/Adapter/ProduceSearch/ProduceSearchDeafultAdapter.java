/*
 * Shows plain strings, here search history or hot names, as tappable text views and passes the
 * tapped text to a listener. refreDatas swaps the list in, and getItemCount returns 0 whenever
 * ListUntil.IsEmpty reports the list empty.
 */
package com.garleza.app.goute.MVP.UI.Adapter.ProduceSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.List;

public class ProduceSearchDeafultAdapter extends RecyclerView.Adapter<ProduceSearchDeafultAdapter.Viewhold> {

    private Context context;
    private List<String> datas;
    private OnSearchDeafultClickListener listener;

    public ProduceSearchDeafultAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setListener(OnSearchDeafultClickListener listener) {
        this.listener = listener;
    }

    public void unregistListener() {
        this.listener = null;
    }

    @Override
    public Viewhold onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Viewhold(LayoutInflater.from(context).inflate(R.layout.produce_search_defult_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Viewhold viewhold, int i) {
        String text = datas.get(i);
        viewhold.textView.setText(text);
        // The text is read from the view at click time, so the listener gets the string currently
        // shown even after the holder has been rebound; the listener field is also read at click
        // time.
        viewhold.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(viewhold.textView.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(datas) ? 0 : datas.size();
    }

    /**
     * Keeps the given list reference rather than a copy, so the caller's list is what is
     * displayed.
     */
    public void refreDatas(List<String> strings) {
        this.datas = strings;
        notifyDataSetChanged();
    }

    class Viewhold extends RecyclerView.ViewHolder {
        private TextView textView;

        public Viewhold(View view) {
            super(view);
            textView = view.findViewById(R.id.produce_search_default_item_tv);
        }
    }

    public interface OnSearchDeafultClickListener {
        void onClick(String text);
    }
}
