/*
 * Shows a bottom-anchored dialog where the user picks a specification of a group-buy product
 * before ordering. onCreate builds the view from the GroupBuyMsg given to the constructor. It
 * shows a min-max price range and the product image, plus up to two grids of SizeDailogSizeAdapter
 * items: sizes in four columns and packages in two, each hidden when its list is empty. It also
 * parses the stored user info JSON. Clicks in either grid come back through onSizeClick, which
 * stores the chosen bean and rewrites the price, description, market and VIP views. Confirm
 * proceeds only after a bean has been chosen, and destory nulls the held references.
 */
package com.garleza.app.goute.Untils.Dialog.GroupBuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.EnsureOrderActivity;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.ScreenSizeUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.GroupBuy.Buy.GroupBuyMsg;
import com.garleza.app.goute.entity.UserInfo;

/**
 * Registers itself as the listener of both grids, so onSizeClick receives size and package beans
 * alike and tells them apart with isPackageX.
 */
public class GroupBuyChooseSizeDialog extends MyLoading implements SizeDailogSizeAdapter.OnSizeClickListener  {
    /**
     * Set by the constructors, read in onCreate and by the confirm click, and cleared by destory.
     */
    private GroupBuyMsg  currMsg=null;
    private Context context=null;
    private clickListener clickListener=null;
    /**
     * The size, color and bold spans are built once in onCreate and reused for every price text,
     * both the first range and each later selected price.
     */
    private AbsoluteSizeSpan sizeSpan=null;
    private ForegroundColorSpan colorSpan = null;
    private StyleSpan styleSpan =null;
    private TextView price=null;
    private TextView size=null;
    private LinearLayout otherPriceLL=null;
    private TextView otherPrice1=null;
    private TextView otherPrice2=null;
    private TextView otherPrice3=null;
    private TextView vipPrice=null;
    private LinearLayout vipPriceLL=null;
    private TextView packgePrice=null;
    /**
     * Holds the price text now shown; onSizeClick replaces it on each selection.
     */
    private SpannableString spannedString=null;
    private SizeDailogSizeAdapter sizeAdapter=null;
    private SizeDailogSizeAdapter packgeAdapter=null;
    /**
     * Stays null when no user info string is stored, which keeps the VIP row hidden in
     * onSizeClick.
     */
    private UserInfo userInfo=null;
    private Intent intent=null;
    /**
     * Null until the first grid click, and the confirm button refuses to proceed while it is null.
     */
    private GroupBuyMsg.GroupBuySpecificationListBean currBean=null;

    /**
     * Uses NormalDialogStyle as the theme; the other constructor takes the theme from the caller.
     */
    public GroupBuyChooseSizeDialog(Context context, GroupBuyMsg currMsg, int gravity, timeOutListner timeOutListner) {
        super(context, R.style.NormalDialogStyle, gravity, timeOutListner);
        this.context=context;
        this.currMsg=currMsg;
    }

    public GroupBuyChooseSizeDialog(Context context, GroupBuyMsg currMsg, int themeResId, int gravity, timeOutListner timeOutListner) {
        super(context, themeResId, gravity, timeOutListner);
        this.context=context;
        this.currMsg=currMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views are inflated so that the back and confirm buttons can be wired
        // to it below.
        clickListener=new clickListener();
        // Converts 20 sp to pixels for the current display, so the highlighted price part is sized
        // in absolute pixels.
        sizeSpan= new AbsoluteSizeSpan(SizeUntil.getINSTANCE().sp2px(context,20));
        colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.news_tab_tv_color));
        styleSpan = new StyleSpan(Typeface.BOLD);
        // Inflated with no parent, so the dialog size comes from the window attributes set below
        // rather than from layout params.
        View view= LayoutInflater.from(context).inflate(R.layout.group_buy_choose_sieze,null);
        ImageView img=view.findViewById(R.id.choose_size_dialog_ima);
        ImageView back=view.findViewById(R.id.choose_size_dialog_bakc);
        TextView ensure=view.findViewById(R.id.choose_size_dialog_sure);
        price=view.findViewById(R.id.choose_size_dialog_price);
        size=view.findViewById(R.id.choose_size_dialog_size);
        LinearLayout sizeLl=view.findViewById(R.id.choose_size_dialog_shose_sieze_ll);
        LinearLayout packgeLl=view.findViewById(R.id.choose_size_dialog_shose_packge_ll);
        otherPriceLL=view.findViewById(R.id.choose_size_dialog_other_price_ll);
        otherPrice1=view.findViewById(R.id.choose_size_dialog_other_price_1);
        otherPrice2=view.findViewById(R.id.choose_size_dialog_other_price_2);
        otherPrice3=view.findViewById(R.id.choose_size_dialog_other_price_3);
        packgePrice=view.findViewById(R.id.choose_size_dialog_other_price_packge);
        vipPrice=view.findViewById(R.id.choose_size_dialog_vip_price);
        vipPriceLL=view.findViewById(R.id.choose_size_dialog_vip_price_ll);
        RecyclerView sizeRecy=view.findViewById(R.id.choose_size_dialog_shose_sieze_rv);
        RecyclerView packgeRecy=view.findViewById(R.id.choose_size_dialog_packge_rv);

        back.setOnClickListener(clickListener);
        ensure.setOnClickListener(clickListener);


        setContentView(view);
        // Touching outside does not close the dialog; only the back button dismisses it.
        setCanceledOnTouchOutside(false);
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        // The window is as wide as the screen, wraps its content in height, sits at the bottom and
        // dims what lies behind it with 0.9.
        layoutParams.width= ScreenSizeUntil.getInstance(context).getScreenWidth();
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount=(float) 0.9;
        layoutParams.gravity=Gravity.BOTTOM;
        window.setAttributes(layoutParams);


        // The exception is thrown and caught on the spot, only to log a stack trace and message;
        // it does not end onCreate.
        if(currMsg==null){
            try{
                throw new Exception("数据获取失败，为空");
            }catch (Exception e){
                e.printStackTrace();
                logUntil.e(e.getMessage(),e);
            }

        }
        // Joins the price label, the currency string and "%s-%s". With a minimum of 99 and a
        // maximum of 199, the text ends in "99-199".
        String priceStr=String.format(context.getResources().getString(R.string.group_buy_price_name)+context.getResources().getString(R.string.yuan)+"%s-%s",
                currMsg.getMinPrice(),currMsg.getMaxPrice());

        spannedString = new SpannableString(priceStr);
        // The size span starts one character after the color and bold spans, and all three run to
        // the end of the text.
        spannedString.setSpan(sizeSpan,6,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(colorSpan,5,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(styleSpan,5,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(spannedString);

        DrawableUntil.glideImage(currMsg.getImageUrl(),img);
        // An empty size list hides the whole size section, and no adapter is created for it.
        if(ListUntil.IsEmpty(currMsg.getSizes())){
            sizeLl.setVisibility(View.GONE);
        }else{
            sizeLl.setVisibility(View.VISIBLE);
            sizeRecy.setLayoutManager(new GridLayoutManager(context,4));
            // The null check keeps an adapter that already exists instead of building a second one
            // over the same list.
            if(sizeAdapter==null){
                sizeAdapter=new SizeDailogSizeAdapter(currMsg.getSizes(),context);
                sizeAdapter.setListener(this);
            }

            sizeRecy.setAdapter(sizeAdapter);

        }
        // Same handling as the size grid, but for package options laid out in two columns.
        if(ListUntil.IsEmpty(currMsg.getPackges())){
            packgeLl.setVisibility(View.GONE);
        }else{
            packgeLl.setVisibility(View.VISIBLE);
            packgeRecy.setLayoutManager(new GridLayoutManager(context,2));
            if(packgeAdapter==null){
                packgeAdapter=new SizeDailogSizeAdapter(currMsg.getPackges(),context);
                packgeAdapter.setListener(this);
            }

            packgeRecy.setAdapter(packgeAdapter);
        }

        // The user info comes from DataManager as a JSON string. An empty string shows a toast and
        // leaves userInfo null; otherwise Gson maps it onto UserInfo.
        String userInfoStr= DataManager.getINSTAMCE().getUserInfo();
        if(TextUntil.isEmpty(userInfoStr)){
            ToastUntil.getINSTANCE().ShowToastShort(context.getResources().getString(R.string.please_go_user_center_to_get_user_info));
        }else{
            Gson gson=new Gson();
            userInfo=gson.fromJson(userInfoStr,UserInfo.class);
        }
    }

    @Override
    public void onSizeClick(GroupBuyMsg.GroupBuySpecificationListBean bean) {
        if(bean==null){
            logUntil.e("size 信息为null");
            return;
        }
        currBean=bean;
        // A package bean clears the selection of the size grid, and any other bean clears the
        // package grid, so the grid that was not clicked shows nothing selected.
        if(bean.isPackageX()){
            //尺码
            if(sizeAdapter!=null){
                sizeAdapter.setSelectPosition(-1);
            }

        }else{
            //套装
            if(packgeAdapter!=null){
                packgeAdapter.setSelectPosition(-1);
            }

        }
        if(price!=null){
            if(spannedString!=null){
                spannedString=null;
            }
            // Same layout and spans as the range text in onCreate, but with the bean's single
            // price. For a price of 129 the text ends in "129".
            String priceStr=String.format(context.getResources().getString(R.string.group_buy_price_name)+context.getResources().getString(R.string.yuan)+"%s",
                   bean.getPrice());
            spannedString = new SpannableString(priceStr);
            spannedString.setSpan(sizeSpan,6,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(colorSpan,5,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(styleSpan,5,priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spannedString);
        }

        if(packgePrice!=null){
            packgePrice.setVisibility(bean.isPackageX() ? View.VISIBLE:View.GONE);
            if(bean.isPackageX()){
                int packgeNum=100;
                packgePrice.setText(String.format(context.getResources().getString(R.string.packge_price_des)+"%s",packgeNum));
            }
            packgePrice.setVisibility(View.GONE);
        }
        // The market price row appears only for non-package beans, and only then is otherPrice1
        // filled with the market price.
        if(otherPriceLL!=null){
            otherPriceLL.setVisibility(bean.isPackageX() ? View.GONE:View.VISIBLE);
        }
        if(otherPrice1!=null){
            if(!bean.isPackageX()){
                otherPrice1.setText(
                        String.format(context.getResources().getString(R.string.market_price)+"%s",bean.getMarketPrice())
                );
            }
        }

        // Both branches write the already_choose text, a space and the bean's description.
        if(size!=null){
            if(bean.isPackageX()){
                size.setText(String.format(context.getResources().getString(R.string.already_choose)+" %s",bean.getDescription()));
            }else{
                size.setText(String.format(context.getResources().getString(R.string.already_choose)+" %s",bean.getDescription()));
            }

        }

        // The VIP price is always written. Its row is visible only when user info was parsed and
        // isIsVip is true.
        if(vipPrice!=null){
            vipPrice.setText(String.format(context.getResources().getString(R.string.yuan)+"%s",bean.getVipPrice()));
        }
        if(userInfo!=null){
            if(userInfo.isIsVip()){
                vipPriceLL.setVisibility(View.VISIBLE);
            }else{
                vipPriceLL.setVisibility(View.GONE);
            }
        }else{
            vipPriceLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();


    }
    /**
     * Calls onDetachedFromWindow directly and then nulls the context, spans, adapters, views and
     * selection. Any later call that reads these fields finds null.
     */
    public void destory(){
        onDetachedFromWindow();
        logUntil.i("释放 资源");
        currMsg=null;
        clickListener=null;
        size=null;
        context=null;
        spannedString=null;
        sizeAdapter=null;
        packgeAdapter=null;
        price=null;
        sizeSpan=null;
        styleSpan=null;
        colorSpan=null;
        currBean=null;
    }
    private class clickListener implements View.OnClickListener{
        @SingClick
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.choose_size_dialog_sure:
                    //确认
                    if(currBean==null){
                        logUntil.e("当前尺码选择失败，请重试");
                        ToastUntil.getINSTANCE().ShowToastShort("请选择尺码后，再下单");
                        return;
                    }
                    // Opens EnsureOrderActivity with three extras: ima holds the image URL, data
                    // holds the chosen bean as Gson JSON and product holds the product id. The
                    // dialog itself stays open.
                    intent=new Intent(context, EnsureOrderActivity.class);
                    intent.putExtra("ima",currMsg.getImageUrl());
                    intent.putExtra("data",new Gson().toJson(currBean));
                    intent.putExtra("product",currMsg.getProductId());
                    context.startActivity(intent);
                    break;
                case R.id.choose_size_dialog_bakc:
                    //返回
                    dismiss();
                    break;
            }
        }
    }

}
