/*
 * Shows the user's saved shipping addresses in a pull-to-refresh list, where the user can add one,
 * delete one after confirming in a dialog, or pick one to hand back to the calling screen.
 * startRefresh asks the presenter for addresses, and the presenter answers through
 * getAddressResult, which fills the adapter and copies the list into DataManager. Deleting takes
 * two steps: onAddressDelete stores the tapped address and opens the dialog, then onEnsure asks
 * the presenter to delete it by id, and deleteAddressResult reloads the list. A "_updata_address"
 * bus event also reloads the list.
 */
package com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyAdress;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRefreListener;
import com.garleza.app.goute.DiyView.mRecylerView.SwipeItemLayout;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.GroupBuy.Address.ChooseAddressContract;
import com.garleza.app.goute.MVP.Presenter.GroupBuy.Address.ChooseAddressPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Address.ChooseAddressAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.Dialog.UserEnsureDialog;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Address.AddressMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：选择收货地址界面
 */
public class ChooseAddressActivity extends BaseActivity<ChooseAddressContract.AddressView, ChooseAddressPrensenter<String>> implements ChooseAddressContract.AddressView<List<AddressMsg>, String>, MyRefreListener, View.OnClickListener, ChooseAddressAdapter.OnAddressListener, UserEnsureDialog.clickListenerInterface {

    //标题栏相关控件
    private RelativeLayout commenTitle;//标题栏
    private ImageView commenTitleBack;//标题栏返回
    private TextView commenTitleName;//标题栏文字
    private TextView commenTitleFinish;//标题栏完成
    private ImageView commenTitleRightIma;//标题栏右侧按钮
    private MyRecycleView chooseAddressRv;//收货信息列表
    private RelativeLayout addRl;//底部新增收货地址
    private ChooseAddressAdapter addressAdapter;//收货地址列表适配器
    private UserEnsureDialog ensureDialog;//用户弹窗
    /**
     * Written in onAddressDelete and read in onEnsure. It is cleared only in onDestroy, so it
     * holds the last address tapped for deletion.
     */
    private AddressMsg deleteAddressMsg;//待删掉地址管理对象

    @Override
    protected int setLayoutId() {
        return R.layout.activity_address_choose;
    }

    @Override
    protected void initView() {
        commenTitle = findViewById(R.id.commen_title);
        commenTitleBack = findViewById(R.id.commen_title_back);
        commenTitleName = findViewById(R.id.commen_title_name);
        commenTitleFinish = findViewById(R.id.commen_title_finish);
        commenTitleRightIma = findViewById(R.id.commen_title_right_ima);
        chooseAddressRv = findViewById(R.id.choose_address_rv);
        addRl = findViewById(R.id.choose_address_add_rl);
        commenTitleBack.setOnClickListener(this);
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleName.setText(getResources().getString(R.string.choose_shipping_address));
        addRl.setOnClickListener(this);
        // The adapter starts with no data. Rows arrive later through getAddressResult.
        addressAdapter = new ChooseAddressAdapter(this, null);
        addressAdapter.setListener(this);
        // setListener(this) registers this activity as the MyRefreListener, so the list's refresh
        // and load-more gestures reach startRefresh and loadMore.
        chooseAddressRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                .setAdapter(addressAdapter)
                .addItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this))
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                .setListener(this);
        // One dialog is built here and reused for every deletion. setClickListenerInterface(this)
        // sends its buttons to onEnsure and onCancel.
        ensureDialog = new UserEnsureDialog(this, 0, null);
        ensureDialog.setTitle("确认删除地址?")
                .setDesc("地址信息删除之后将不可恢复")
                .setClickListenerInterface(this);
    }

    @Override
    protected void initData() {
        startRefresh();
        // The event payload is ignored; any post to this key reloads the whole list from the
        // presenter.
        MyLiveDataBus.get().with("_updata_address", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                //获取新地址后重新刷新列表
                startRefresh();
            }
        });
    }

    @Override
    protected ChooseAddressPrensenter creatPresenter() {
        return new ChooseAddressPrensenter<>(this);
    }

    @Override
    public void startRefresh() {
        // If mPresent is null, the request is skipped and the list keeps its current contents.
        if (mPresent != null)
            mPresent.getAddress();
    }

    @Override
    public void loadMore() {

    }

    @SingClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_address_add_rl:
                //新增地址
                AdressDetailActivity.start(this, null, AdressDetailActivity.ADD_ADDRESS_TYPE);
                break;
            case R.id.commen_title_back:
                //退出当前界面
                ActivityUntils.getINSTANCE().finishActivity();
                break;
        }
    }

    @Override
    public void getAddressResult(List<AddressMsg> addressMsgs) {
        // A null or empty result switches on the empty view, clears the adapter and
        // DataManager, and returns.
        if (ListUntil.IsEmpty(addressMsgs)) {
            //显示无数据
            chooseAddressRv.isNoDatas(true);
            if (addressAdapter != null)
                addressAdapter.onRefresDatas(new ArrayList<AddressMsg>());
            DataManager.getINSTAMCE().removeUserAddress();
            return;
        }
        chooseAddressRv.isNoDatas(false);
        // Marks the list fully loaded because the presenter delivers all addresses in one result
        // and loadMore does nothing.
        chooseAddressRv.isLoaddAll(true);
        if (addressAdapter == null) {
            addressAdapter = new ChooseAddressAdapter(this, addressMsgs);
        } else {
            addressAdapter.onRefresDatas(addressMsgs);
        }
        //更新数据类
        DataManager.getINSTAMCE().setUserAddress(addressMsgs);
    }

    @Override
    public void deleteAddressResult(String s) {
        // The deleted row is not removed locally. Instead the list is fetched again, so the
        // adapter and DataManager reflect what the presenter now returns.
        ToastUntil.getINSTANCE().ShowToastShort("删除地址信息成功");
        //刷新地址列表
        startRefresh();
    }

    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadFinish() {
        // Runs after each presenter request and closes the loading dialog and both list
        // indicators, whichever gesture started the request.
        dimissLoading();
        chooseAddressRv.stopRefresh();
        chooseAddressRv.stopLoadMore();
    }

    @Override
    public void loadFail(String eroMsg) {

    }

    @Override
    public void onAddressDelete(AddressMsg addressMsg) {
        //删除地址回调
        if (ensureDialog != null && !ensureDialog.isShowing())
            ensureDialog.show();
        // This is assigned even when the dialog is already open. For example, if the user taps
        // delete on A and then on B before confirming, B is the address that gets deleted.
        deleteAddressMsg = addressMsg;
    }

    @Override
    public void onAddressSure(AddressMsg addressMsg) {
        //确定选取地址回调
           logUntil.i("收到了回调！！！！");
            // The chosen address goes back to the caller as Gson JSON under the "data" extra with
            // result code 8. The caller has to check for code 8 and parse the JSON back into an
            // AddressMsg.
            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(addressMsg));
            setResult(8, intent);
            ActivityUntils.getINSTANCE().finishActivity();

    }

    @Override
    public void onCancel() {

    }

    //dialog事件回调
    @Override
    public void onEnsure() {
        // Confirming when no address has been stored, or when there is no presenter, shows the
        // retry toast and sends no request.
        if (deleteAddressMsg != null && mPresent != null) {
            mPresent.deleteAddress(deleteAddressMsg.getId());
        } else {
            ToastUntil.getINSTANCE().ShowToastShort("获取地址信息失败，请退出后重试....");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog on stop means it is not still open when the screen comes back to
        // the foreground.
        if (ensureDialog != null && ensureDialog.isShowing())
            ensureDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The adapter and dialog are each released and their references set to null, the pending
        // address is cleared, and the list view is released last.
        super.onDestroy();
        if (addressAdapter != null)
            addressAdapter.onDestory();
        addressAdapter = null;
        if (ensureDialog != null)
            ensureDialog.ondestory();
        ensureDialog = null;
        deleteAddressMsg = null;
        chooseAddressRv.onDestory();
    }
}
