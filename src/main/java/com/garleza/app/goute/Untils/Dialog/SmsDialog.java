/*
 * Collects SMS template parameters in a vertical list of text fields supplied by SendSmsAdapter.
 * The template entries given to the constructor are passed to the adapter in onCreate. Each time
 * the adapter reports after a typing pause, result takes its key-to-EditText map. The ensure
 * button dismisses the dialog and passes that map to onEnsure; the cancel icon dismisses it and
 * calls onCancel.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;

import java.util.HashMap;
import java.util.List;

/**
 * 短信参数填写Dialog
 */
public class SmsDialog extends MyLoading {
    private Context context;
    /**
     * Must be set before a button is tapped, since the handler calls it without a null check.
     */
    private clickListenerInterface clickListenerInterface;

    /**
     * Holds EditText views rather than strings, so whoever receives it reads the fields' current
     * text.
     */
    private HashMap result;
    private List<String>datas;
    private SendSmsAdapter sendSmsAdapter;
    public SmsDialog(Context context,int oucnt,  List<String> datas, timeOutListner listener) {
        super(context, R.style.NormalDialogStyle, oucnt, listener);
        this.context=context;
        this.datas=datas;
    }

    public SmsDialog(Context context, int theme, int oucnt,  List<String> datas, timeOutListner timeOutListner) {
        super(context,theme,oucnt,timeOutListner);
        this.context=context;
        this.datas=datas;
    }

    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.sms_dialog_item, null);
        TextView confienm=(TextView)inflate.findViewById(R.id.sms_dialog_ensure);
        ImageView cangel=(ImageView)inflate.findViewById(R.id.sms_dialog_cancel);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.sms_dialog_rv);
        setContentView(inflate);
        // Outside touches don't close it; only the ensure button or the cancel icon does.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
       // The adapter does its own filtering and parsing, so datas is passed through as given.
       sendSmsAdapter = new SendSmsAdapter(datas, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(sendSmsAdapter);
        // The adapter keeps one map for its whole life, so after the first report result is the
        // same object each time.
        sendSmsAdapter.setListener((result1, postion) -> {
            result=result1;
        });
        confienm.setOnClickListener(new clickListener());
        cangel.setOnClickListener(new clickListener());
    }

    public void setClickListenerInterface(
            clickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    private class clickListener implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sms_dialog_cancel:
                    SmsDialog.this.dismiss();
                    clickListenerInterface.onCancel();
                    break;
                case R.id.sms_dialog_ensure:
                    SmsDialog.this.dismiss();
                    // result is still null if no field has been reported yet, for example when
                    // nothing was typed.
                    clickListenerInterface.onEnsure(result);
                    break;
            }
        }
    }

    public interface clickListenerInterface {
        void onCancel();

        /**
         * Keys are the parameter names parsed by SendSmsAdapter and values are the fields holding
         * the typed text.
         */
        void onEnsure(HashMap<String, EditText> result);
    }
}
