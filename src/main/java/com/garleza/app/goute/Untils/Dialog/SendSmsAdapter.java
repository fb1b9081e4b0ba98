/*
 * Builds one text field per SMS template parameter and reports the field for each key once typing
 * pauses. The constructor strips "}" from each entry and drops entries containing "format" or
 * "to"; onBindViewHolder splits the rest into key and hint. Edits are debounced through a Handler
 * on the thread that created the adapter: a text change cancels the pending post and
 * afterTextChanged schedules it again 800 ms later. When it runs, the post stores the EditText
 * under its key in a map shared by all rows and passes the whole map to ItemListener.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SendSmsAdapter extends RecyclerView.Adapter<SendSmsAdapter.Viewholder> {

    /**
     * A filtered copy, not the caller's list; the caller's later changes don't reach the rows.
     */
    private List<String> allDatas;
    private Context mCOntext;


    public SendSmsAdapter(List<String> allDatas, Context mContEXt) {

        this.mCOntext = mContEXt;
        editTextHashMap = new HashMap<>();
        this.allDatas = Collections.synchronizedList(new ArrayList<>());
        // For "name=Name}" the "}" is removed, giving "name=Name"; "photo=Photo" is dropped
        // because it contains "to".
        for (int i = 0; i < allDatas.size(); i++) {
            String e = allDatas.get(i);
            String s = e.replaceAll("\\}", "");
            if (!s.contains("format") && !s.contains("to")) {
                this.allDatas.add(s);
            }
        }
    }

    private ItemListener listener;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }


    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_sms_item, parent, false);
        return new Viewholder(inflate);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        // Each entry reads as key=hint. A key containing "amp" keeps only the text after its first
        // ";", so "&amp;name=Name" gets key "name" and hint "Name"; such a key must contain ";".
        // Without "=" the key doubles as the hint.
        String s = allDatas.get(position);
        String[] split = s.split("\\=");
        String key = split[0];
        if (key.contains("amp")) {
            String[] split1 = key.split("\\;");
            key = split1[1];
        }
        if (split.length > 1) {
            // Only the second part becomes the hint: "a=b=c" gives hint "b".
            String hihit = s.split("\\=")[1];
            holder.et.setHint(hihit);
        } else {
            holder.et.setHint(key);
        }
        String finalKey = key;
        // Captures this row's position and EditText; nothing is put into the map while listener is
        // null.
        Runnable runnable = () -> {
            //post里的动作
            if (listener != null) {
                editTextHashMap.put(finalKey, holder.et);
                listener.itemResult(editTextHashMap, position);
            }
        };

        // A recycled holder still carries the previous row's watcher and pending post; removing
        // both stops old edits from being reported under the new row's key.
        if (holder.watcher != null) {
            holder.et.removeTextChangedListener(holder.watcher);
            handler.removeCallbacks(holder.pending);
        }
        holder.pending = runnable;
        holder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (runnable != null) {
                    // Each new change cancels the queued report, so only a pause of 800 ms after
                    // the last change reports the field.
                    handler.removeCallbacks(runnable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //借助Handler延时处理问题
                handler.postDelayed(runnable, 800);
            }
        };
        holder.et.addTextChangedListener(holder.watcher);

    }

    private Handler handler = new Handler();
    /**
     * One map for all rows: keys from different rows accumulate, and rows with equal keys
     * overwrite each other.
     */
    private HashMap<String, EditText> editTextHashMap;

    @Override
    public int getItemCount() {
        return ListUntil.IsEmpty(allDatas) ? 0 : allDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {

        EditText et;
        TextWatcher watcher;
        Runnable pending;

        public Viewholder(View inflate) {
            super(inflate);
            this.et = (EditText) inflate.findViewById(R.id.send_sms_item_et);
        }
    }

    /**
     * Receives the whole key-to-EditText map and the position of the row whose edit triggered the
     * report.
     */
    public interface ItemListener {
        void itemResult(HashMap map, int postion);
    }
}
