/*
 * Lists one "default" row followed by one row for each field declared on R.raw, highlights the
 * chosen ring and plays a preview when a row is tapped. The constructor resolves selectPos from
 * the stored ring name: position 0 stands for the system default and position i+1 for datas[i].
 * setLickListener replays the current choice to a newly attached listener, and each tap reports
 * the tapped Field (null for the default) before moving the highlight and playing the sound.
 * Playback state (ringtone, beforeUri) lives on the adapter and is shared by every holder, so
 * starting a new preview stops the previous one.
 */
package com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.lang.reflect.Field;

public class DiyRingAdapter extends RecyclerView.Adapter<DiyRingAdapter.ViewHold> {
    private Context context;
    /**
     * Row i+1 shows datas[i]; row order is whatever order reflection returns.
     */
    private Field[] datas;            //铃声资源文件
    private Ringtone ringtone;
    private OnDiyItemCLickListener lickListener;
    /**
     * Stays -1 when a stored name matches no raw field; then no row is drawn as selected and the
     * listener is not called back.
     */
    private int selectPos = -1;
    /**
     * playRing compares each new URI against this and skips replaying the sound it played last.
     */
    private String beforeUri = "";        //每次点击后都记录存储此次点击的uri
    /**
     * Read once in the constructor; playRing only logs it, so it stays the stored name rather than
     * the tapped one.
     */
    private String ringName;         //当前选中的铃声Name

    /**
     * Replays the current selection to a new listener. For example, selectPos 3 reports datas[2],
     * and selectPos 0 reports null, meaning the system default. Passing null only clears the
     * listener.
     */
    public void setLickListener(OnDiyItemCLickListener lickListener) {
        this.lickListener = lickListener;
        if (null == lickListener) return;

        //根据selectPos回调默认选中的铃声
        if (selectPos == -1) {
            logUntil.e("默认选中状态出错!" + selectPos);
        } else {
            if (selectPos == 0) {
                lickListener.onDiyItemClick(null);
            } else {
                // datas is null after removeListener, and then the default (null) is reported
                // instead.
                if (null != datas && selectPos - 1 < datas.length) {
                    lickListener.onDiyItemClick(datas[selectPos - 1]);
                } else {
                    lickListener.onDiyItemClick(null);
                }
            }
        }

    }

    public DiyRingAdapter(Context context) {
        this.context = context;
        // Each declared field of R.raw is one raw sound resource whose int value is its resource
        // id.
        datas = R.raw.class.getDeclaredFields();   //获取声音文件

        this.ringName = DataManager.getINSTAMCE().getSetRingName();
        if (null == datas) return;
        if (!TextUntil.isEmpty(this.ringName)) {
            //遍历比对铃声文件名是否与自定义铃声相同
            for (int i = 0; i < datas.length; i++) {
                if (ringName.equals(datas[i].getName())) {
                    selectPos = i + 1;     //第一个位置添加了默认铃声
                }
            }
        } else {
            selectPos = 0;     //表示选中默认铃声
        }
    }


    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context is nulled by removeListener, so the parent's context is used to inflate.
        if (context == null) {
            context = parent.getContext();
        }
        return new ViewHold(LayoutInflater.from(context).inflate(R.layout.diy_ring_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold viewHold, int position) {
        // Row 0 stores a null Field tag, so tapping it makes playRing use the system notification
        // sound.
        if (position == 0) {
            viewHold.name.setText("默认铃声");
            viewHold.name.setTag(R.id.diy_ring_item_name, null);
        } else {
            // Positions beyond the array return without binding text or selection.
            if (position - 1 >= datas.length) return;
            Field field = datas[position - 1];
            String name = "";
            // Known raw names get a display label; any other resource shows its field name as-is.
            switch (field.getName()) {
                case "yinfu":
                    name = "音符";
                    break;
                case "niaoming":
                    name = "鸟鸣";
                    break;
                case "naozhong":
                    name = "闹钟";
                    break;
                case "leida":
                    name = "雷达";
                    break;
                case "maichong":
                    name = "脉冲";
                    break;
                case "tixing":
                    name = "提醒";
                    break;
                case "xinhao":
                    name = "信号";
                    break;
                case "duanxin":
                    name = "短信";
                    break;
                case "shanjian":
                    name = "山涧";
                    break;
                case "anjian":
                    name = "按键";
                    break;
                case "dongdong":
                    name = "咚咚";
                    break;
                case "dangdang":
                    name = "铛铛";
                    break;
                case "moren":
                    name = "默认";
                    break;
                default:
                    name = field.getName();
                    break;
            }
            viewHold.name.setText(name);
            // Stores the Field on the view so onClick can read it without looking up the position.
            viewHold.name.setTag(R.id.diy_ring_item_name, field);
        }

        //根据selectPos设置选中状态
        if (selectPos == -1) {
            logUntil.e("默认选中状态出错!" + selectPos);
        } else {
            // Exactly one row, the one equal to selectPos, is drawn as selected.
            viewHold.name.setSelected(position == selectPos);
        }
        // The position is kept under a separate id key; onClick reads it to update selectPos.
        viewHold.name.setTag(R.id.lunch_one_key_countdown_bottom_rl, position);
    }

    @Override
    public int getItemCount() {
        if (null != datas) {
            return datas.length + 1;     //需要加上默认铃声
        } else {
            return 1;
        }
    }


    public interface OnDiyItemCLickListener {
        void onDiyItemClick(Field field);
    }

    /**
     * After this, playRing returns early because context is null, and getItemCount reports just
     * the default row.
     */
    public void removeListener() {
        this.lickListener = null;
        this.context = null;
        datas = null;
    }

    public class ViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;


        public ViewHold(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.diy_ring_item_name);
            name.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            if (v.getId() == name.getId()) {
                // Tapping the row that is already selected neither reports it again nor replays
                // it.
                if (name.isSelected()) return;    //已经被选中

                Field field = null;
                try {
                    if (name.getTag(R.id.diy_ring_item_name) != null) {
                        field = (Field) name.getTag(R.id.diy_ring_item_name);
                    }
                    int pos = (int) name.getTag(R.id.lunch_one_key_countdown_bottom_rl);
                    // The highlight moves only while a listener is attached; the preview plays
                    // either way.
                    if (null != lickListener) {
                        lickListener.onDiyItemClick(field);
                        selectPos = pos;
                        // Rebinding every row clears the old highlight and sets the new one.
                        notifyItemRangeChanged(0, getItemCount());
                    }
                    playRing(field);
                } catch (Exception e) {
                    logUntil.e(e.getMessage(), e);
                }
            }

        }


        public void playRing(Field field) {
            if (context == null) return;

            Uri uri = null;
            if (field == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            } else {
                int resId = 0;
                try {
                    resId = field.getInt(R.raw.class);
                    logUntil.i("name:" + ringName + "    resId：" + resId);
                    String path = "android.resource://" + context.getPackageName() + "/" + resId;
                    logUntil.i("铃声地址：" + path);
                    uri = Uri.parse(path);
                } catch (Exception e) {
                    logUntil.e(e.getMessage(), e);
                }
            }

            if (uri == null) {
                logUntil.e("铃声地址获取失败");
                return;
            }

            // Tapping a row whose URI matches the last one played does not restart the sound.
            if (beforeUri.equals(uri.toString())) {
                logUntil.i("重复铃声，无需播放");
            } else {
                if (ringtone != null) {
                    // The previous preview is stopped first so two sounds never overlap.
                    ringtone.stop();
                }
                ringtone = null;
                ringtone = RingtoneManager.getRingtone(context, uri);
                if (ringtone != null) {
                    if (!ringtone.isPlaying()) {
                        ringtone.play();
                    }
                }
                beforeUri = uri.toString();
            }
        }
    }


}
