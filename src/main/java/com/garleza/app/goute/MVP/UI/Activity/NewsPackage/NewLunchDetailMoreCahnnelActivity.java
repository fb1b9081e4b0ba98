/*
 * Shows a paged list of other launch channels for one launch product id, read from intent extras
 * or, failing that, from query parameters of the intent's data Uri. initData loads page 1.
 * Reaching the top of MyScrollView refreshes the list, and reaching the bottom loads the next
 * page; both go through requestLunchOther to the presenter, which answers in otherLunchMsg and
 * finishes with loadFinish. The visibility of the progress bar and the refresh image serves as an
 * in-flight flag that blocks overlapping requests. Tapping an item either returns its id and like
 * state to the caller or opens the detail screen.
 */
package com.garleza.app.goute.MVP.UI.Activity.NewsPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.MyScrollView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.NewLunchOtherChannelContract;
import com.garleza.app.goute.MVP.Presenter.NewLunchOtherChannelPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.NewLunchOtherChannelAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.AnimationDrableUntil;
import com.garleza.app.goute.Untils.DrawableUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;
import com.garleza.app.goute.entity.Param.LunchPageParam;
import com.garleza.app.goute.entity.Param.PublicPageBodyParam;

import java.util.List;

public class NewLunchDetailMoreCahnnelActivity extends BaseActivity<NewLunchOtherChannelContract.NewLunchOtherChannelView,NewLunchOtherChannelPrensenter<LunchPageParam<PublicPageBodyParam>>> implements NewLunchOtherChannelContract.NewLunchOtherChannelView<LunchDetailInfoMsg.PublicPageResponseMsg>, View.OnClickListener,NewLunchOtherChannelAdapter.itemViewClickListener {
    private RelativeLayout commenTitle;
    private ImageView commenTitleBack;
    private TextView commenTitleName;
    private RecyclerView Rv;
    private NewLunchOtherChannelAdapter mAdapter;
    private ProgressBar Pb;
    private ImageView empty,refre,ima;
    /**
     * currPage and totalPage are copied from every response in otherLunchMsg and decide whether
     * startLoadMore may fetch another page.
     */
    private int currPage;
    private int totalPage;
    private String lunchProId;
    private TextView name,emptyTv;
    private AnimationDrawable animationDrawable;
    /**
     * Rows shown so far. After the first response it is the list returned by that response, and
     * later pages are appended to it.
     */
    private List<LunchDetailInfoMsg> datas;
    public static final int REQUEST_CODE=1;//请求码
    public static final int RESULT_CODE=2;//响应码
    public static final String IS_ACT="act";
    public static final String IS_FRA="fra";
    /**
     * Either IS_ACT or IS_FRA; itemClick uses it to decide whether a tapped item is returned as a
     * result or opens the detail screen.
     */
    private String from;//页面来源
    private MyScrollView scrollView;
    /**
     * With IS_ACT the context is cast to Activity and started for REQUEST_CODE, so the caller must
     * be an Activity, and it receives RESULT_CODE with "id" and "liked" from itemClick; any other
     * value starts the screen without a result.
     */
    public static void startAct(Context context,String lunchProId,String name,String ima,String fromActOrFra){
        Intent act=new Intent(context,NewLunchDetailMoreCahnnelActivity.class);
        act.putExtra("id",lunchProId);
        act.putExtra("name",name);
        act.putExtra("ima",ima);
        act.putExtra("from",fromActOrFra);
        if (fromActOrFra.equals(IS_ACT)){
            ((Activity)context).startActivityForResult(act, REQUEST_CODE);
        }else {
            context.startActivity(act);
        }

    }

    @Override
    protected void initView() {
        commenTitle=(RelativeLayout) findViewById(R.id.commen_title);
        commenTitleBack=(ImageView) findViewById(R.id.commen_title_back);
        commenTitleName=(TextView) findViewById(R.id.commen_title_name);
        Rv=(RecyclerView) findViewById(R.id.new_lunch_more_rv);
        Pb=(ProgressBar) findViewById(R.id.new_lunch_more_pb);
        empty=(ImageView) findViewById(R.id.new_lunch_more_empty);
        name=(TextView) findViewById(R.id.new_lunch_more_name);
        ima=(ImageView) findViewById(R.id.new_lunch_more_ima);
        scrollView=(MyScrollView) findViewById(R.id.new_lunch_more_sv);
        refre=(ImageView) findViewById(R.id.new_lunch_more_refre);
        emptyTv=(TextView) findViewById(R.id.new_lunch_more_empty_tv);
        DrawableUntil.glideEmptyGif(empty);

        //设置刷新图片
        refre.setImageResource(R.drawable.m_refresh_ima_list);
        // The cast holds because m_refresh_ima_list was set as the image just above; the animation
        // is started in startRefresh and stopped in loadFinish.
        animationDrawable=(AnimationDrawable) refre.getDrawable();

        commenTitleName.setText(getResources().getString(R.string.lunch_other_info));
        commenTitleName.setVisibility(View.VISIBLE);
        commenTitleBack.setOnClickListener(this
        );
        // Reaching the top edge starts a refresh and reaching the bottom edge loads the next page;
        // both return at once while another request still shows its indicator.
        scrollView.setScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChangedTop() {// 滑动到了顶部
                startRefresh();
            }

            @Override
            public void onScrollChangedBottom() {// 滑动到了底部
                startLoadMore();

            }

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {

            }
        });
        Rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
    }
    /**
     * 加载更多
     */
    private void startLoadMore() {
        // A visible Pb or refre means a request is still pending, since loadFinish hides both. For
        // example, with currPage 2 and totalPage 3 this asks for page 3, while at 3 of 3 nothing
        // is sent.
        if (Pb.getVisibility()!=View.VISIBLE&&currPage<totalPage&&refre.getVisibility()!=View.VISIBLE){
            Pb.setVisibility(View.VISIBLE);
            requestLunchOther(lunchProId,currPage+1,false);
        }
    }

    /**
     * 开始刷新
     */
    private void startRefresh() {

        if (Pb.getVisibility()!=View.VISIBLE&&refre.getVisibility()!=View.VISIBLE){
            refre.setVisibility(View.VISIBLE);
            if (animationDrawable!=null){
                animationDrawable.start();
            }
            // Clearing the rows first lets the page 1 answer start the list again in otherLunchMsg
            // instead of being appended after the old rows.
            if (!ListUntil.IsEmpty(datas)){
                datas.clear();
            }
            requestLunchOther(lunchProId,1,true);
        }
    }

    @Override
    protected void initData() {
        Intent act=getIntent();
        if (act==null){
            return;
        }
        lunchProId=act.getStringExtra("id");
        String name1=act.getStringExtra("name");
        String ima1=act.getStringExtra("ima");
        from=act.getStringExtra("from");
        // When opened through a link there are no extras, so id, name, image and source are read
        // from the Uri query. A link without "from" is treated as IS_ACT, and without an id the
        // screen shows a toast and sends no request.
        if (TextUtils.isEmpty(lunchProId)){//获取不到数据，尝试从Uri中获取
            Uri data = act.getData();
            if (data==null){
                logUntil.e("地址获取失败");
                ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                return;
            }else {
                lunchProId=data.getQueryParameter("id");
                name1=data.getQueryParameter("name");
                ima1=data.getQueryParameter("ima");
                from=data.getQueryParameter("from");
                if (TextUntil.isEmpty(from)){
                    from=IS_ACT;
                }
                if (TextUntil.isEmpty(lunchProId)){
                    ToastUntil.getINSTANCE().ShowToastShort("相关参数获取失败，请稍后重试");
                    return;
                }
            }
        }
        // The name shows only when both name and image are present. For example, with an image but
        // no name, this hides both views and the next block shows the image again.
        if (!TextUntil.isEmpty(name1)&&!TextUntil.isEmpty(ima1)){
            name.setVisibility(View.VISIBLE);
            name.setText(name1);
        }else {
            name.setVisibility(View.GONE);
            ima.setVisibility(View.GONE);
        }

        if (TextUntil.isEmpty(ima1)){
            ima.setVisibility(View.GONE);
        }else {
            ima.setVisibility(View.VISIBLE);
            DrawableUntil.glideImage(ima1,ima);
        }
        // The initial load uses the loading dialog rather than the refresh image and passes
        // isRefresh false; loadFinish dismisses the dialog.
        showLoadingDialog();
        requestLunchOther(lunchProId,1,false);
    }
    /**
     * Builds the request body with the page number as a string and "start_time" as the order, then
     * hands it to the presenter with the refresh flag; an empty id sends nothing.
     */
    private void requestLunchOther(String proId,int page,boolean isRefresh){
        if (TextUtils.isEmpty(proId)){
            return;
        }
        LunchPageParam<PublicPageBodyParam> param=new LunchPageParam<>();
        PublicPageBodyParam info=new PublicPageBodyParam();
        info.setPage(String.valueOf(page));
        info.setOrder("start_time");
        param.setLaunchProductId(proId);
        param.setBody(info);
        mPresent.getOtherLunchChannelMsg(param,isRefresh);
    }
    @Override
    protected NewLunchOtherChannelPrensenter creatPresenter() {
        return new NewLunchOtherChannelPrensenter(this);
    }

    @SingClick
    @Override
    public void onClick(View v) {
        if (v.getId()==commenTitleBack.getId()){
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_lunch_detail_more_cahnnel;
    }


    @Override
    public void otherLunchMsg(LunchDetailInfoMsg.PublicPageResponseMsg Msg) {
           // The paging counters are updated before the empty check, so even an empty answer sets
           // them, and startLoadMore stops once currPage reaches totalPage.
           currPage=Msg.getCurrPage();
           totalPage=Msg.getTotalPage();
           // A total count of zero hides the list, shows the empty image and text, and leaves the
           // stored rows as they were.
           if (Msg.getTotalCount()==0){//无数据
               Rv.setVisibility(View.GONE);
               empty.setVisibility(View.VISIBLE);
               emptyTv.setVisibility(View.VISIBLE);
               return;
           }else {
               Rv.setVisibility(View.VISIBLE);
               empty.setVisibility(View.GONE);
               emptyTv.setVisibility(View.GONE);

           }
        List<LunchDetailInfoMsg> Msgs = Msg.getList();
        // When no rows are held yet, the response list becomes the backing list; otherwise its
        // rows are appended, so page 2 follows page 1.
        if (ListUntil.IsEmpty(datas)){
            datas=Msgs;
        }else {
            datas.addAll(Msgs);
        }
        // The adapter is created once, on the first non-empty answer, and registered for item
        // clicks; later answers pass the grown list to refreshData.
        if (mAdapter==null){
            mAdapter=new NewLunchOtherChannelAdapter(datas,this);
            Rv.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }else {
            mAdapter.refreshData(datas);
        }

    }
    public void loadFail(String msg){
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void loadFinish() {
        // Hiding both indicators and stopping the animation here is what lets startLoadMore and
        // startRefresh send their next request.
        dimissLoading();
        if (Pb.getVisibility()==View.VISIBLE){
            Pb.setVisibility(View.GONE);
        }
        if (refre.getVisibility()==View.VISIBLE){
            refre.setVisibility(View.GONE);
        }
        if (animationDrawable!=null){
            animationDrawable.stop();
        }
    }

    @Override
    public void itemClick(LunchDetailInfoMsg msg) {//跳转详情页面
        // When started for a result, the tapped item's id and whether getPraised() equals 1 go
        // back with RESULT_CODE and this screen closes; otherwise the detail screen opens with the
        // same id and like state.
        if (from.equals(IS_ACT)){
            //从Activity过来的，点赞数据要回传给上一个页面
            Intent intent=new Intent();
            intent.putExtra("id",msg.getId());
            intent.putExtra("liked",msg.getPraised()==1);
            setResult(RESULT_CODE,intent);
            finish();
        }else {
            NewLunchDetailInfoActivity.startActivity(this,msg.getId(),msg.getPraised()==1,true);
        }

    }

    @Override
    protected void onDestroy() {
        // After the base teardown, drops the held id, rows and adapter and passes the animation
        // drawable to AnimationDrableUntil for recycling.
        super.onDestroy();
        lunchProId=null;
        datas=null;
        mAdapter=null;
        AnimationDrableUntil.tryRecycleAnimationDrawable(animationDrawable);
    }
}
