/*
 * Full-width image viewer that pages through a list of image URLs loaded with Glide and shows a
 * counter such as "2/5". The layout, window dimming and Glide options are set up in the
 * constructor, so the views exist before showPhoto or show is called. showPhoto stores the index
 * and calls show, which reloads that image and opens the dialog only if it isn't already showing.
 * Touches on the image go to onScrollEvent: a horizontal swipe longer than DEFULT_SCROLL_CONTANCE
 * pages back or forward, and a downward swipe or a tap without movement closes the viewer. dismiss
 * resets the index and the touch coordinates.
 */
package com.garleza.app.goute.Untils.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garleza.app.R;
import com.garleza.app.goute.Untils.Dialog.Loading.MyLoading;
import com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner;
import com.garleza.app.goute.Untils.ListUntil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 *  查看大图弹窗
 */

public class PhotoWindowDialog extends MyLoading implements View.OnTouchListener{
   /** 看图时选中图片的回调，可直接当作超时监听传入 */
   public interface GiveOnClickInterface extends timeOutListner {
       void getSelectPath(String string);

       @Override
       default void onTimeOut(String out) {
       }
   }
   private TextView tv_number;
   private ImageView photoView;
   private PhotoViewAttacher mAttacher;
    private   Context context;
   /**
    * Image URLs in display order; the constructor keeps the caller's list by reference, so the
    * caller's later changes show up here.
    */
   private List<String> datas;


    /**
     * Uses the PhotoWindowDialog theme.
     */
    public PhotoWindowDialog(Context context, List<String> datas ,int oucnt,timeOutListner timeOutListner) {
       this(context,datas, R.style.PhotoWindowDialog,oucnt,timeOutListner);
    }


    public PhotoWindowDialog(Context context,List<String> datas, int theme, int oucnt,timeOutListner timeOutListner) {
        super(context,theme,oucnt,timeOutListner);
        this.context=context;
        this.datas=datas;
        init();
    }

    /**
     * Appends url unless an equal string is already present, replacing the list with a new one
     * when ListUntil.IsEmpty reports it empty; the counter changes on the next show or swipe.
     */
    public void addImaUrl(String url){
       if(ListUntil.IsEmpty(datas)){
           datas=new ArrayList<String>();
       }
       if(!datas.contains(url)){
           datas.add(url);
       }
    }

    /**
     * Runs from the constructor rather than onCreate, so tv_number and photoView are assigned as
     * soon as the dialog is built.
     */
    private void init() {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.photo_window_item, null);
        ///  序号
        tv_number=(TextView)inflate.findViewById(R.id.photo_window_number);
        //// 图片
        photoView =(ImageView)inflate. findViewById(R.id.photo_window_ima);
        setContentView(inflate);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Keeps the soft keyboard hidden while the viewer is open.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // The dim flag is added to the window's existing flags, and the window keeps input focus.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;//0--1 透明-》黑
        dialogWindow.setAttributes(lp);
        // onScrollEvent returns true on ACTION_DOWN, so the image keeps receiving the MOVE and UP
        // events of the same gesture.
        photoView.setOnTouchListener(this);
        options1 = new RequestOptions()
                .placeholderOf(R.mipmap.ima_load_waitting)  //设置占位图
                .error(R.mipmap.log) //加载失败图片
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动选择磁盘缓存策略
        ;
    }

    /**
     * Built once in init and shared by every image load in this class.
     */
    RequestOptions options1;
    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

    }

    /**
     * Index of the image on screen; show and the swipe handler read it, and dismiss resets it to
     * 0.
     */
    private int position;
    /**
     * @param position 预览位置
     */
    public void showPhoto(int position) {
        this.position = position;
        // An empty list, or an index outside 0..size-1, returns without loading or showing; with 3
        // images, index 3 is rejected.
        if(ListUntil.IsEmpty(datas)){return;}
        if((position)>=datas.size()||position<0){
           return;
        }
        if(photoView!=null){
            String url = datas.get((position));
            Glide.with(getContext())
                    .load(url)
                    .apply(options1)
                    .into(photoView);
        }
        if(null!=tv_number){
            tv_number.setText((position+1)+"/"+datas.size());
        }
        show();
    }
    @Override
    public void show() {
        if(ListUntil.IsEmpty(datas)){return;}
        if((position)>=datas.size()||position<0){
            return;
        }
        if(photoView!=null){
            String url = datas.get((position));
            Glide.with(getContext())
                    .load(url)
                    .apply(options1)
                    .into(photoView);
        }
        if(null!=tv_number){
            tv_number.setText((position+1)+"/"+datas.size());
        }
        if(!isShowing()){
            super.show();
        }
     }

    /**
     * Because position goes back to 0, the next plain show() starts at the first image unless
     * showPhoto sets another; clearing the coordinates keeps an old gesture from counting.
     */
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
        position=0;
        endY=0;endX=0;startY=0;statx=0;
    }


    /**
     * Minimum swipe distance, in MotionEvent coordinates, for a page change or close; it is
     * static, so changing it affects every instance.
     */
    public static int DEFULT_SCROLL_CONTANCE=200;
    /**
     * statx and startY come from ACTION_DOWN and endX and endY from the latest ACTION_MOVE; end
     * values of 0 mean no move was seen.
     */
    private float endY,endX,startY,statx;
    private Boolean onScrollEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                endX=0;endY=0;
                statx= event.getX();
                startY=event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                endX= event.getX();
                endY=event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return false;
            case MotionEvent.ACTION_UP:
                // No move since the down press is treated as a tap and closes the viewer; a move
                // whose last point lies exactly at x or y 0 is treated the same way.
                if(endX==0||endY==0){ dismiss();return false;}

                /**
                  ① 右滑动 上一页
                  ② 左滑动 下一页
                  ③ 下滑 退出
                  滑动距离需大于DEFULT_SCROLL_CONTANCE
                */
                if((endX-statx) >0&&Math.abs((endX-statx) )> DEFULT_SCROLL_CONTANCE){
                    // At the first image, position stays at 0.
                    if(position>0){position--;}
                    // Right swipe: with the threshold at 200, moving from x 100 to x 350 (distance
                    // 250) shows the previous image.
                    if(position<=(datas.size()-1)&&position>=0){
                        if(photoView!=null){
                            String url = datas.get((position));
                            Glide.with(getContext())
                                    .load(url)
                                    .apply(options1)
                                    .into(photoView);
                        }
                        if(null!=tv_number){
                            tv_number.setText((position+1)+"/"+datas.size());
                        }
                    }
                }else if((endX-statx) <0&& Math.abs((endX-statx) )> DEFULT_SCROLL_CONTANCE){
                    // At the last image, position stays at datas.size()-1.
                    if(position<datas.size()-1){position++;}
                    // Left swipe beyond the threshold shows the next image; with an empty list
                    // size()-1 is -1, so this check skips loading.
                    if(position<=(datas.size()-1)&&position>=0){
                        if(photoView!=null){
                            String url = datas.get((position));
                            Glide.with(getContext())
                                    .load(url)
                                    .apply(options1)
                                    .into(photoView);
                        }
                        if(null!=tv_number){
                            tv_number.setText((position+1)+"/"+datas.size());
                        }
                    }
                }else if((endY-startY)>0&& Math.abs((endY-startY) )> DEFULT_SCROLL_CONTANCE &&Math.abs((endX-statx) )< DEFULT_SCROLL_CONTANCE ){
                    // The horizontal tests run first, so a diagonal swipe with a large sideways
                    // part pages instead of closing; only a downward swipe with under 200 of
                    // sideways movement closes the viewer.
                    dismiss();
                }else if((endY-startY)<0&& Math.abs((endY-startY) )> DEFULT_SCROLL_CONTANCE  ){
                    // An upward swipe beyond the threshold returns false; smaller movements reach
                    // the true below without any action.
                    return false;
                }

                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips Dialog's own touch handling, which is where
        // a touch outside the window would cancel the dialog.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return    onScrollEvent(event);
    }

    /**
     * Copies imaZhuDatas first, so passing the same list object as datas still works: clear()
     * would otherwise empty it before addAll; position is kept.
     */
    public void refreshImaDatas(List<String> imaZhuDatas) {
        List<String> newDatas=new ArrayList<String>(imaZhuDatas);
        if(ListUntil.IsEmpty(datas)){
            datas=new ArrayList<String>();
        }else{
            datas.clear();
        }
        datas.addAll(newDatas);
    }
}
