/*
 * Lets the user choose a notification ring and a do-not-disturb time window, both saved through
 * DataManager. initView wires the title buttons, the switch, the two time labels, the ring list
 * adapter (reporting to onDiyItemClick) and a TimePickDialog (reporting to onTimeChange). initData
 * then loads the stored window and turns the switch on if either time is set. Tapping a time label
 * marks it selected and presets the dialog from its text, and the chosen time goes to whichever
 * label is selected. Save stores the ring name and either the times or nulls, depending on the
 * switch, then finishes.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewChannel;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewsChannelAdapter.DiyRingAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.Loading.TimePickDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.lang.reflect.Field;

public class DiyRingActivity extends BaseActivity implements DiyRingAdapter.OnDiyItemCLickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TimePickDialog.OnTimeChangeListener {


    private RecyclerView diyRv; //recyclerview 展示铃声列表
    private DiyRingAdapter adapter; //铃声的适配器

    private ImageView commenTitleBack;  //返回
    private TextView commenTitleName; //标题
    private TextView commenTitleFinish; //保存

    /**
     * Ring picked in the list, as reported by the adapter; null means the default ring and is
     * saved as a null ring name.
     */
    private Field selectField;
    private Switch diyRingTimeSwitch; //定时开关

    private LinearLayout diyRingTimeOnLl; //时间列表
    private TextView diyRingTimeStart; //开始时间
    private TextView diyRingTimeEnd; //结束时间

    /**
     * One dialog serves both time labels; onTimeChange decides which one to update from their
     * selected state.
     */
    private TimePickDialog timePickDialog;
    /**
     * Kept as "hour:minute" text, the form that onTimeChange writes and that onClick splits on
     * ":".
     */
    private String startTime; //开始时间
    private String endTime; //结束时间


    @Override
    protected void initView() {

        diyRv = findViewById(R.id.diy_ring_rv);

        commenTitleBack = findViewById(R.id.commen_title_back);
        commenTitleName = findViewById(R.id.commen_title_name);
        commenTitleFinish = findViewById(R.id.commen_title_finish);

        diyRingTimeSwitch = findViewById(R.id.diy_ring_time_switch);
        diyRingTimeOnLl = findViewById(R.id.diy_ring_time_on_ll);
        diyRingTimeStart = findViewById(R.id.diy_ring_time_start);
        diyRingTimeEnd = findViewById(R.id.diy_ring_time_end);

        commenTitleBack.setVisibility(View.VISIBLE);
        commenTitleName.setText(getResources().getString(R.string.diy_push_ring));
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleFinish.setText(getResources().getString(R.string.save));
        commenTitleFinish.setVisibility(View.VISIBLE);

        commenTitleBack.setOnClickListener(this);
        commenTitleFinish.setOnClickListener(this);
        diyRingTimeStart.setOnClickListener(this);
        diyRingTimeEnd.setOnClickListener(this);
        diyRingTimeSwitch.setOnCheckedChangeListener(this);

        //初始化列表
        adapter = new DiyRingAdapter(this);
        // Ring picks from the list arrive in onDiyItemClick.
        adapter.setLickListener(this);
        diyRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        diyRv.setAdapter(adapter);


        //初始化弹窗

        timePickDialog = new TimePickDialog(this, 0, null);
        // Picked times come back through onTimeChange.
        timePickDialog.setListener(this);
    }


    @Override
    protected void initData() {

        // Save writes both values as null when the switch is off, so both empty here means the
        // window is off.
        startTime = DataManager.getINSTAMCE().getPushShieldStartTime();
        endTime = DataManager.getINSTAMCE().getPushShieldEndTime();

        if (TextUntil.isEmpty(startTime) && TextUntil.isEmpty(endTime)) {
            diyRingTimeOnLl.setVisibility(View.GONE);
            diyRingTimeSwitch.setChecked(false);

        } else {
            diyRingTimeOnLl.setVisibility(View.VISIBLE);
            // The switch listener is already attached in initView, so changing the checked state
            // here also toggles the time row through onCheckedChanged.
            diyRingTimeSwitch.setChecked(true);

        }

        if (TextUntil.isEmpty(startTime)) {
            // A missing value falls back to the label's current text, which must be in hour:minute
            // form for the parse in onClick.
            startTime = diyRingTimeStart.getText().toString();
        } else {
            diyRingTimeStart.setText(startTime);
        }
        if (TextUntil.isEmpty(endTime)) {
            endTime = diyRingTimeEnd.getText().toString();

        } else {
            diyRingTimeEnd.setText(endTime);
        }


    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diy_ring;
    }


    @Override
    public void onDiyItemClick(Field field) {

        selectField = field;

        if (field == null) {
            logUntil.i("选中默认");
        } else {
            logUntil.i("选中铃声名称为：" + field.getName());
        }

    }

    // 防重复点击由 SingClick 切面处理
    @Override
    @SingClick
    public void onClick(View v) {

        int id = v.getId();

        if (id == commenTitleBack.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        } else if (id == commenTitleFinish.getId()) {

            // The stored ring name is the Field's name, or null for the default ring.
            if (selectField == null) {//为默认铃声
                DataManager.getINSTAMCE().setRingName(null);
            } else {
                DataManager.getINSTAMCE().setRingName(selectField.getName());
            }

            //根据设定的时间偏向
            if (diyRingTimeSwitch.isChecked()) { //打开免打扰
                logUntil.i("打开------->免打扰时间");

                // With the switch on, the times saved are the picked ones, or the fallback label
                // text if the user never changed them.
                DataManager.getINSTAMCE().setPushShieldStartTime(startTime);
                DataManager.getINSTAMCE().setPushshieldEndTime(endTime);

            } else {//关闭免打扰时间
                logUntil.i("关闭--------------->免打扰");

                DataManager.getINSTAMCE().setPushShieldStartTime(null);
                DataManager.getINSTAMCE().setPushshieldEndTime(null);
            }
            ActivityUntils.getINSTANCE().finishActivity();

        } else if (id == diyRingTimeStart.getId()) {

            diyRingTimeStart.setSelected(true);
            diyRingTimeEnd.setSelected(false);

            if (timePickDialog != null) {
                // The stored "H:M" text is split to preset the dialog, so "22:30" gives hour 22
                // and minute 30.
                String[] TimeFLow = startTime.split("\\:");
                int hours = Integer.parseInt(TimeFLow[0]);
                int minte = Integer.parseInt(TimeFLow[1]);
                timePickDialog.setNowTIme(hours, minte);
                timePickDialog.show();
            }
        } else if (id == diyRingTimeEnd.getId()) {
            // Marking only the end label as selected makes onTimeChange write to endTime.
            diyRingTimeStart.setSelected(false);
            diyRingTimeEnd.setSelected(true);
            if (timePickDialog != null) {
                String[] TimeFLow = endTime.split("\\:");
                int hours = Integer.parseInt(TimeFLow[0]);
                int minte = Integer.parseInt(TimeFLow[1]);
                timePickDialog.setNowTIme(hours, minte);
                timePickDialog.show();
            }
        }
    }


    //开关监听
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Only hides or shows the time row; the times are kept until save decides whether to store
        // them.
        diyRingTimeOnLl.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onTimeChange(int hour, int minus) {

        // Times are built without zero padding, so 8 and 5 give "8:5", which still parses back to
        // 8 and 5 in onClick. If neither label is selected, the pick is dropped.
        if (diyRingTimeStart.isSelected()) {
            logUntil.i("选中开始时间为：" + hour + ":" + minus);
            startTime = hour + ":" + minus;
            diyRingTimeStart.setText(startTime);
        } else if (diyRingTimeEnd.isSelected()) {
            logUntil.i("选中结束时间为：" + hour + ":" + minus);
            endTime = hour + ":" + minus;
            diyRingTimeEnd.setText(endTime);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // Detaches this activity from the adapter and dismisses the dialog so neither keeps a
            // hold on the destroyed screen.
            adapter.removeListener();
        }
        adapter = null;


        if (timePickDialog != null) {
            timePickDialog.dismiss();
        }
        timePickDialog = null;

    }
}
