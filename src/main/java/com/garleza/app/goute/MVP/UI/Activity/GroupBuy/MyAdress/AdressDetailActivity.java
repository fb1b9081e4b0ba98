/*
 * Lets the user create a new delivery address or edit or delete an existing one, depending on a
 * mode passed in the launching intent. start packs the mode and the address as JSON; initData
 * reads them back, sets the title, and in edit mode fills the form and the province, city and
 * district fields. The region picker dialog writes those three fields through adressResult, and
 * saveAddress validates the form and sends an AddressParam to the presenter. Each presenter
 * success callback shows a toast, finishes through the activity helper and posts null on the
 * "_updata_address" bus channel.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Address.AddressContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Address.AddressPrensenter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.AddressChooseDialog;
import com.garleza.app.goute.Untils.Dialog.UserEnsureDialog;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;
import com.garleza.app.goute.entity.Param.GroupBuy.Address.AddressParam;

/**
 * 我的地址界面 新增可修改
 */
public class AdressDetailActivity extends BaseActivity<AddressContract.AddressView, AddressPrensenter<AddressParam,String>> implements AddressContract.AddressView<String>, View.OnClickListener, AddressChooseDialog.AdressChooseInterface, CompoundButton.OnCheckedChangeListener ,UserEnsureDialog.clickListenerInterface{

    /**
     * Mode flag for an empty form; initData also falls back to it when the intent carries no
     * "type" extra.
     */
    public static final int ADD_ADDRESS_TYPE = 8;
    /**
     * Mode flag for editing; only this mode fills the form from the "data" extra and shows the
     * delete action.
     */
    public static final int UPDATA_ADDRESS_TYPE = 24;

    private RelativeLayout commenTitle;
    private ImageView commenTitleBack;
    private TextView commenTitleName;
    private TextView commenTitleFinish;
    private ImageView commenTitleRightIma;
    private EditText addAdressUserName;
    private EditText addAdressUserPhone;
    private TextView addAdressUserLocal;
    private EditText addAdressUserAdress;
    private Switch addAdressSwitch;
    private EditText addAdressUserPostCode;
    private Button save;
    private AddressChooseDialog addressChooseDialog;
    private UserEnsureDialog ensureDialog;
    /**
     * One of the two mode flags, read once in initData; saveAddress uses it to choose between add
     * and update.
     */
    private int type;
    /**
     * The address being edited, parsed from the intent; it stays null in add mode or when the JSON
     * is empty, and its id is needed for both update and delete.
     */
    private AddressMsg currMsg;
    //城市
    private String city;
    //省份
    private String provice;
    //区县
    private String district;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_adress;
    }

    /**
     * Handles every click target registered in initView.
     */
    @SingClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commen_title_back:
                ActivityUntils.getINSTANCE().finishActivity();
                break;
            case R.id.add_adress_user_local:
                // Recreates the picker if onDestroy has already cleared it.
                if(addressChooseDialog==null){
                    addressChooseDialog = new AddressChooseDialog(this,0,null);
                }
                addressChooseDialog.show();
                break;
            case R.id.add_adress_save:
                saveAddress();
                break;
            case R.id.commen_title_finish:
                // The delete button is visible only in edit mode, and the check stops a second
                // show of a dialog already on screen.
                if(ensureDialog!=null&&!ensureDialog.isShowing()){
                    ensureDialog.show();
                }

                break;
        }
    }

    /**
     * Serializes the address with Gson so it travels as a string extra; a null address becomes the
     * JSON text "null", which initData parses back to null.
     */
    public static void start(Context context,AddressMsg msg,int type){
        Intent intent = new Intent(context,AdressDetailActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("data",new Gson().toJson(msg));
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        commenTitle = findViewById(R.id.commen_title);
        commenTitleBack = findViewById(R.id.commen_title_back);
        commenTitleName = findViewById(R.id.commen_title_name);
        commenTitleFinish = findViewById(R.id.commen_title_finish);
        commenTitleRightIma = findViewById(R.id.commen_title_right_ima);
        addAdressUserName = findViewById(R.id.add_adress_user_name);
        addAdressUserPhone = findViewById(R.id.add_adress_user_phone);
        addAdressUserLocal = findViewById(R.id.add_adress_user_local);
        addAdressUserAdress = findViewById(R.id.add_adress_user_adress);
        addAdressSwitch = findViewById(R.id.add_adress_switch);
        addAdressUserPostCode = findViewById(R.id.add_adress_user_postcode);
        save = findViewById(R.id.add_adress_save);
        // Dialogs are built once here, and the confirm dialog reports to onEnsure and onCancel on
        // this activity.
        commenTitleName.setVisibility(View.VISIBLE);
        addAdressUserLocal.setOnClickListener(this);
        commenTitleFinish.setOnClickListener(this);
        commenTitleBack.setOnClickListener(this);
        save.setOnClickListener(this);
        addAdressSwitch.setOnCheckedChangeListener(this);
        // New addresses start as default; edit mode overwrites this with the stored flag, and the
        // switch listener copies the state into the selected flag that saveAddress reads.
        addAdressSwitch.setChecked(true);
        // The selected flag on the region text records whether a region has been chosen;
        // saveAddress rejects the form while it is false.
        addAdressUserLocal.setSelected(false);
        addressChooseDialog = new AddressChooseDialog(this,0,null);
        addressChooseDialog.setClickListenerInterface(this);
        ensureDialog = new UserEnsureDialog(this,0,null);
        ensureDialog.setTitle("确认删除地址?")
                .setDesc("地址信息删除之后将不可恢复")
                .setClickListenerInterface(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent !=null){
            // A type other than the two constants matches no case, so the title stays unset and
            // saveAddress later falls to the "could not load" toast because currMsg is null.
            type = intent.getIntExtra("type",ADD_ADDRESS_TYPE);
            switch (type){
                case ADD_ADDRESS_TYPE:
                    commenTitleName.setText(getResources().getString(R.string.add_user_address));
                    commenTitleFinish.setVisibility(View.GONE);
                    break;
                case UPDATA_ADDRESS_TYPE:
                    commenTitleName.setText(getResources().getString(R.string.updata_user_address));
                    commenTitleFinish.setVisibility(View.VISIBLE);
                    commenTitleFinish.setText(getResources().getString(R.string.delete));
                    commenTitleFinish.setTextColor(getResources().getColor(R.color.red));
                    String data = intent.getStringExtra("data");
                    if(!TextUntil.isEmpty(data)){
                        currMsg = new Gson().fromJson(data, AddressMsg.class);
                        if(currMsg!=null){
                            addAdressUserName.setText(currMsg.getUsername());
                            addAdressUserPhone.setText(currMsg.getMobile());
                            addAdressUserPostCode.setText(currMsg.getPostalCode());
                            // Joins the three region parts with no separator; for example "A", "B"
                            // and "C" display as "ABC".
                            addAdressUserLocal.setText(String.format("%s%s%s",currMsg.getProvince(),currMsg.getCity(),currMsg.getCounty()));
                            addAdressUserLocal.setSelected(true);
                            // Keeps the stored region parts so an address can be saved unchanged
                            // without reopening the picker.
                            provice =currMsg.getProvince();
                            city =currMsg.getCity();
                            district =currMsg.getCounty();
                            addAdressUserAdress.setText(currMsg.getDetail());
                            addAdressSwitch.setChecked(currMsg.isDefault());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected AddressPrensenter creatPresenter() {
        return new AddressPrensenter(this);
    }

    /**
     * Checks run in a fixed order (name, phone, street detail, region) and stop at the first empty
     * one with its own toast, so only one message shows per tap.
     */
    private void saveAddress() {
        String username = addAdressUserName.getText().toString();
        String mobile = addAdressUserPhone.getText().toString();
        String detail = addAdressUserAdress.getText().toString();
        String postalCode = addAdressUserPostCode.getText().toString();
        if(TextUntil.isEmpty(username)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_receiver_name));
            return;
        }
        if(TextUntil.isEmpty(mobile)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_receiver_phone));
            return;
        }
        if(TextUntil.isEmpty(detail)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_enter_receiver_adress));
            return;
        }
        // Requires both the chosen flag and all three region values, so partial picker data cannot
        // be sent.
        if(!addAdressUserLocal.isSelected()||TextUntil.isEmpty(provice)||TextUntil.isEmpty(city)||TextUntil.isEmpty(district)){
            ToastUntil.getINSTANCE().ShowToastShort(getResources().getString(R.string.please_choose_receiver_local));
            return;
        }
        if(TextUntil.isEmpty(postalCode)){
            // An empty postcode is sent as six zeros instead of blank.
            postalCode = "000000";
        }else if(mPresent==null){
            return;
        }
        AddressParam addressParam = new AddressParam();
        addressParam.setCity(city);
        addressParam.setCounty(district);
        // Reads the selected flag mirrored by onCheckedChanged rather than the checked state
        // directly.
        addressParam.setDefault(addAdressSwitch.isSelected());
        addressParam.setMobile(mobile);
        addressParam.setPostalCode(postalCode);
        addressParam.setDetail(detail);
        addressParam.setProvince(provice);
        addressParam.setUsername(username);
        // Add mode ignores currMsg; any other mode needs the parsed address's id.
        if(type==ADD_ADDRESS_TYPE){
            mPresent.addAddress(addressParam);
        }else if(currMsg!=null){
            mPresent.updataAddress(currMsg.getId(),addressParam);
        }else{
            ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请退出后重试。。。");
        }
    }

    @Override
    public void adressResult(String adress, String provinceCode, String cityCode, String districtCode) {
        logUntil.i("选择地址为："+adress+"provinceCode:"+provinceCode+"cityCode:"+cityCode+"districtCode:"+districtCode);
        provice = provinceCode;
        city = cityCode;
        district = districtCode;
        addAdressUserLocal.setText(adress);
        addAdressUserLocal.setTextColor(getResources().getColor(R.color.news_tab_tv_color));
        // Marks the region as chosen so the saveAddress check passes.
        addAdressUserLocal.setSelected(true);
        if(addressChooseDialog!=null&&addressChooseDialog.isShowing()){
            addressChooseDialog.dismiss();
        }
    }

    @Override
    public void addAddressResult(String result) {
        ToastUntil.getINSTANCE().ShowToastShort("保存成功");
        ActivityUntils.getINSTANCE().finishActivity();
        // Posted after finishing so other screens observing this channel can refresh their address
        // lists.
        MyLiveDataBus.get().with("_updata_address").setValue(null);
    }

    @Override
    public void updataAddressResult(String result) {
        ToastUntil.getINSTANCE().ShowToastShort("更新成功");
        ActivityUntils.getINSTANCE().finishActivity();
        MyLiveDataBus.get().with("_updata_address").setValue(null);
    }

    @Override
    public void deleteAddressResult(String result) {
        ToastUntil.getINSTANCE().ShowToastShort("删除成功");
        ActivityUntils.getINSTANCE().finishActivity();
        MyLiveDataBus.get().with("_updata_address").setValue(null);
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void startLoading() {
        // Presenter calls this around each request; loadFinish hides the same dialog.
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        dimissLoading();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Copies the checked state into the selected flag, which is the value saveAddress sends as
        // the default setting.
        addAdressSwitch.setSelected(b);
    }

    @Override
    public void onEnsure() {
        // Delete is sent only when an address was parsed; success arrives in deleteAddressResult.
        if(currMsg!=null){
            mPresent.deleteAddress(currMsg.getId());
        }else{
            ToastUntil.getINSTANCE().ShowToastShort("地址信息获取失败，请重试。。。");
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing dialogs when the screen stops keeps them from staying attached after the
        // activity leaves view.
        if(addressChooseDialog!=null&&addressChooseDialog.isShowing()){
            addressChooseDialog.dismiss();
        }
        if(ensureDialog!=null&&ensureDialog.isShowing()){
            ensureDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing dialogs and form state releases their references to this activity once it is
        // destroyed.
        addressChooseDialog = null;
        ensureDialog = null;
        type = 0;
        currMsg = null;
        city = null;
        provice = null;
        district = null;
    }
}
