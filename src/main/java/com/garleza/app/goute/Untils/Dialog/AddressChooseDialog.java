/*
 * Shows an address picker as a bottom sheet two thirds of the screen high and passes the picked
 * province, city, county and street to a callback the caller sets. onCreate inflates the layout,
 * sizes the window and registers this dialog as the picker's confirm listener. onSureClick then
 * forwards the four values to the callback set through setClickListenerInterface, and does nothing
 * if none was set.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.groupbuy.Adress.AddressPickerView;

public class AddressChooseDialog extends MyLoading implements AddressPickerView.OnAddressPickerSureListener {

    private Context context;
    private AdressChooseInterface listener;
    private AddressPickerView pickerView;


    /**
     * Uses the NormalDialogStyle theme; cancleTime and listner are passed on unchanged to
     * MyLoading.
     */
    public AddressChooseDialog(Context context, int cancleTime, timeOutListner listner) {
        super(context, R.style.NormalDialogStyle, cancleTime, listner);
        this.context = context;
    }

    public AddressChooseDialog(Context context, int themeResId, int cancleTime, timeOutListner listner) {
        super(context, themeResId, cancleTime, listner);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.address_choose_item, null);
        pickerView = (AddressPickerView) view.findViewById(R.id.address_choose);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenSizeUntil.getInstance(context).getScreenWidth();
        // The integer division runs first, so a 1000 px screen gives 1000 / 3 = 333, then times 2
        // = 666 rather than 667.
        lp.height = ScreenSizeUntil.getInstance(context).getScreenHeight() / 3 * 2;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.9f; //强度
        window.setAttributes(lp);
        pickerView.setOnAddressPickerSure(this);
    }


    public void setClickListenerInterface(AdressChooseInterface cli) {
        this.listener = cli;
    }

    @Override
    public void show() {
        // Dialog.show creates the dialog on first use, so pickerView is still null the first time
        // and initData is skipped; on later calls the picker data is set up again before the
        // dialog reappears.
        if (null != pickerView) {
            pickerView.initData();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onSureClick(String province, String city, String county, String street) {
        if (null != listener) {
            listener.adressResult(province, city, county, street);
        }

    }

    public interface AdressChooseInterface {
        public void adressResult(String province, String city, String county, String street);
    }

}
