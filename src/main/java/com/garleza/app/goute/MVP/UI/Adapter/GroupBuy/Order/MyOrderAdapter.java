/*
 * Lists group-buy orders either all together from datas or only those of one status code from map.
 * The constructor and refreshDatas both group the orders by status code into map, and setOrderType
 * chooses which source getItemCount and onBindViewHolder read, with -1 meaning all orders. When
 * the chosen source is empty the adapter still reports one row and tells the attached
 * MyRecycleView to show its no-data state. In the all-orders view each title is prefixed with a
 * coloured status label built from spans, and tapping a row opens OrderDetailActivity for the
 * order stored as the row's tag.
 */
package com.garleza.app.goute.MVP.UI.Adapter.GroupBuy.Order;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.RoundAngleImageView;
import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.DiyView.TextView.RadiusBackgroundSpan;
import com.garleza.app.goute.DiyView.mRecylerView.MyRecycle.MyRecycleView;
import com.garleza.app.goute.MVP.UI.Activity.GroupBuy.MyOrder.OrderDetailActivity;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.SizeUntil;
import com.garleza.app.goute.entity.GroupBuy.Order.PageOrderMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Note 我的订单列表
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {

    private Context context;
    private List<PageOrderMsg> datas;
    /**
     * -1 selects every order in datas; any other value selects map's group for that status code.
     */
    private int orderType = -1;
    private MyRecycleView myRecycleView;
    /**
     * Status code to the orders carrying it, in list order, with an order skipped when its group
     * already contains an equal one.
     */
    private Map<Integer,List<PageOrderMsg>> map;
    private AbsoluteSizeSpan sizeSpan;
    /**
     * Static, so every adapter instance shares this span and stringBuilder; each all-orders bind
     * replaces both, and onDestory nulls them for all instances.
     */
    private static RadiusBackgroundSpan backgroundSpan;
    private static SpannableStringBuilder stringBuilder;


    public MyOrderAdapter(Context context, List<PageOrderMsg> list){
        this.context=context;
        // The caller's list is stored itself, not copied, so later clears here also empty the
        // caller's list.
        this.datas=list;
        //字体大小
        this.sizeSpan = new AbsoluteSizeSpan(SizeUntil.getINSTANCE().sp2px(context,9));

        if(map==null){
            map=new HashMap<Integer, List<PageOrderMsg>>();
        }

        if(list==null){return;}

        // For example codes A, B, A give map {A: [first, third], B: [second]}; put stores the same
        // list again when its group already exists.
        for (int i = 0; i < list.size(); i++) {
            PageOrderMsg order = list.get(i);
            List<PageOrderMsg> orderList=null;
            if(map.containsKey(order.getOrderStatusCode())){
                orderList = map.get(order.getOrderStatusCode());
                if(!orderList.contains(order)){
                    orderList.add(order);
                }
            }
            else {
                orderList = new ArrayList<PageOrderMsg>();
                orderList.add(order);
            }
            map.put(order.getOrderStatusCode(),orderList);
        }

    }

    //清空
    public void onDestory(){
        this.context=null;
        if(datas!=null){ this.datas.clear(); }
        this.datas=null;

        if(map!=null){ this.map.clear(); }
        this.map=null;
        this.myRecycleView=null;
        this.stringBuilder=null;
        this.sizeSpan=null;
        this.backgroundSpan=null;
    }

    /**修改订单的状态**/
    public void setOrderType(int status){
        this.orderType=status;
        if(myRecycleView!=null){
            myRecycleView.isNoDatas(false);
        }
        notifyDataSetChanged();
        if(myRecycleView!=null&&myRecycleView.getRecyclerView()!=null){
            myRecycleView.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    public int getOrderType() {
        return orderType;
    }

    public void setMyRecycleView(MyRecycleView myRecycleView) {
        this.myRecycleView = myRecycleView;
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(context==null){
            context=parent.getContext();
        }
        return new MyOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.my_order_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, int position) {

        PageOrderMsg order=null;
        // In the all view, an empty datas means the single placeholder row counted by getItemCount
        // only raises the no-data flag.
        if(orderType==-1){

            if(!ListUntil.IsEmpty(datas)){
                order=datas.get(position);
                //判断是否有数据
                if(myRecycleView!=null){
                    myRecycleView.isNoDatas(false);
                }
            }
            else {
                if(myRecycleView!=null){
                    myRecycleView.isNoDatas(true);
                }
            }
        }
        else{

            // Catches a missing group and a position past its end, which is the case for the
            // placeholder row of an empty group.
            if(map==null||map.get(orderType)==null||map.get(orderType).size()<=position){
                if(myRecycleView!=null){
                    myRecycleView.isNoDatas(true);
                }
            }
            else {
                order=map.get(orderType).get(position);
                //判断是否有数据
                if(myRecycleView!=null){
                    myRecycleView.isNoDatas(false);
                }
            }
        }

        // Returning here leaves the holder's views as they were, so a placeholder row shows no
        // order details.
        if(order==null||order.getGroupBuySpecification()==null){return;}

        if(order.getGroupBuySpecification()==null){ return; }

        holder.size.setText(order.getGroupBuySpecification().getDescription());
        holder.price.setText(String.format(context.getResources().getString(R.string.yuan)+"%s",order.getOrderPrice()));
        //加载图片
        DrawableUntil.glideImage(order.getProduct().getImageUrl(),holder.ima);
        // The order is kept on the row so onClick can read it back without looking up the adapter
        // position.
        holder.itemView.setTag(R.id.order_item_produce_name,order);

        // Only the all-orders view needs a status label, since a filtered view already shows a
        // single status.
        if(orderType==-1){
            String content=null;
            String color="#999999";//背景色

            // The wait-pay, wait-delivery and delivered codes get a red label, and the other
            // listed codes keep the grey default.
            switch (order.getOrderStatusCode()){
                case BaseConfig.ORDER_INIT_SUCCESS:
                    content="初始化成功";
                    break;
                case BaseConfig.ORDER_CANCELED:
                    content="已取消";
                    break;
                case BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY:
                    content="待付款";
                    color="#E33830";
                    break;
                case BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY:
                    content="待发货";
                    color="#E33830";
                    break;
                case BaseConfig.ORDER_ALREADY_DELIVERY:
                    content="待收货";
                    color="#E33830";
                    break;
                case BaseConfig.ORDER_CONFIRM_DELIVER:
                    content="已完成";
                    break;
                case BaseConfig.ORDER_REFUND:
                    content="退款";
                    break;
                case BaseConfig.ORDER_REFUND_RETURN:
                    content="退货";
                    break;

                case BaseConfig.ORDER_DELETED://已删除
                    content="已删除";
                    break;
                default:
                    // A code outside the listed cases is shown as its raw number in the default
                    // grey.
                    content=String.valueOf(order.getOrderStatusCode());
                    break;
            }

            if(stringBuilder!=null){
                stringBuilder=null;
            }
            // Three spaces separate the label from the title, and both spans cover only the label,
            // characters 0 to content.length(); for "待付款" that is characters 0 to 3.
            stringBuilder = new SpannableStringBuilder(String.format("%s   %s",content,order.getGroupBuySpecification().getGroupBuyTitle()));
            //设置大小
            stringBuilder.setSpan(sizeSpan,0,content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置背景
            if(backgroundSpan!=null){
                backgroundSpan=null;
            }
            // A new span is made on each bind because the label colour depends on this order's
            // status.
            backgroundSpan=new RadiusBackgroundSpan(3,2,Color.WHITE, Color.parseColor(color),(int)SizeUntil.dp(3));
            stringBuilder.setSpan(backgroundSpan,0,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.name.setText(stringBuilder);
        }
        else{
            holder.name.setText(order.getGroupBuySpecification().getGroupBuyTitle());
        }
    }

    /**
     * A null list leaves the data unchanged, although datas is still created so later reads do not
     * meet null.
     */
    public void refreshDatas(List<PageOrderMsg> list){
        if(datas==null){
            datas=new ArrayList<PageOrderMsg>();
        }

        if(list==null){
            return;
        }

        // datas is replaced by the new list, and the groups in map are rebuilt from it.
        if(!ListUntil.IsEmpty(datas)){
            datas.clear();
        }
        datas.addAll(list);

        if(map==null){
            map=new HashMap<Integer, List<PageOrderMsg>>();
        }

        // Clearing before regrouping keeps map in step with the new datas, so orders from an
        // earlier refresh do not linger in a group.
        map.clear();
        for(int i=0;i < datas.size();i++){

            PageOrderMsg order=datas.get(i);
            List<PageOrderMsg> orderList=null;

            if(map.containsKey(order.getOrderStatusCode())){
                orderList = map.get(order.getOrderStatusCode());
                if(!orderList.contains(order)){
                    orderList.add(order);
                }
            }
            else {
                orderList = new ArrayList<PageOrderMsg>();
                orderList.add(order);
            }
            map.put(order.getOrderStatusCode(),orderList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Only the four status codes below count a map group. Any other orderType, including -1,
        // counts datas. An empty source still reports 1 row, which is the placeholder that shows
        // the no-data state.
        switch (orderType){
            default:
                if(!ListUntil.IsEmpty(datas)){
                    return  datas.size();
                }
                else {
                    return 1;
                }
            // For example, with five orders of which two wait for payment, this case returns 2,
            // while -1 returns 5.
            case BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY://待付款
                if(map==null){
                    return 1;
                }

                if(ListUntil.IsEmpty(map.get(BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY))){
                    return 1;
                }

                return map.get(BaseConfig.ORDER_CREATE_SUCESS_WAIT_PAY).size();
            case BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY://待发货
                if(map==null){
                    return 1;
                }

                if(ListUntil.IsEmpty(map.get(BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY))){
                    return 1;
                }
                return map.get(BaseConfig.ORDER_HAS_PAY_WAIT_FOR_DELIVERY).size();
            case BaseConfig.ORDER_ALREADY_DELIVERY://待收货
                if(map==null){
                    return 1;
                }

                if(ListUntil.IsEmpty(map.get(BaseConfig.ORDER_ALREADY_DELIVERY))){
                    return 1;
                }
                return map.get(BaseConfig.ORDER_ALREADY_DELIVERY).size();
            case BaseConfig.ORDER_CONFIRM_DELIVER://已完成

                if(map==null){
                    return 1;
                }

                if(ListUntil.IsEmpty(map.get(BaseConfig.ORDER_CONFIRM_DELIVER))){
                    return 1;
                }
                return map.get(BaseConfig.ORDER_CONFIRM_DELIVER).size();
        }
    }

    /**
     * Each holder registers itself as its row's click listener once, when it is created.
     */
    public class MyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView size;
        private TextView price;
        private RoundAngleImageView ima;

        public MyOrderViewHolder(View view){
            super(view);
            this.name = (TextView) view.findViewById(R.id.order_item_produce_name);
            this.size = (TextView) view.findViewById(R.id.order_item_produce_size);
            this.price= (TextView) view.findViewById(R.id.order_item_produce_price);
            this.ima= (RoundAngleImageView) view.findViewById(R.id.order_item_produce_ima);
            itemView.setOnClickListener(this);
        }

        @SingClick
        @Override
        public void onClick(View v) {
            //获取对象
            PageOrderMsg order= (PageOrderMsg) MyOrderViewHolder.this.itemView.getTag(R.id.order_item_produce_name);
            if(order!=null){
                // The adapter's context and the order id are passed, with null as the third
                // argument.
                OrderDetailActivity.startAct(MyOrderAdapter.this.context,order.getId(),null);
            }
        }
    }
}
