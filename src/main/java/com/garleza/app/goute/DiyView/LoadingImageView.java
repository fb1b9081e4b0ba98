/*
 * An image view that draws an upload-progress overlay over its content. While loading, a
 * translucent black layer covers the part not yet done and shows the percentage at its top edge;
 * on failure the whole view is dimmed with a retry prompt. setProgress, loadSuccess and loadFaile
 * set the state and request a redraw with postInvalidate, and success draws nothing extra. Before
 * any of them runs loadStatus is null, which draws the loading overlay.
 */
package com.garleza.app.goute.DiyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingImageView extends AppCompatImageView {
    private int progress;
    public enum LoadStatus{
        success,faile,loading
    }
    private LoadStatus loadStatus;
    private Paint paintLayer;
    private Paint textPain;
    private Rect textBound;
    private float layer_w;
    private float layer_h;
    /**
     * Last progress value that triggered a redraw; it starts at 0.
     */
    private int beforeProgress;

    public LoadingImageView(Context context) {
        this(context,null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintLayer = new Paint();
        paintLayer.setColor(Color.BLACK);
        // Alpha 150 of 255 leaves the black layer partly see-through.
        paintLayer.setAlpha(150);

        textPain = new Paint();
        textPain.setColor(Color.WHITE);
        textPain.setTextSize(30);
        textBound = new Rect();

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (loadStatus==LoadStatus.success){
            return;
        }
        String text=progress+"%";
        textPain.getTextBounds(text,0,text.length(),textBound);
        layer_w = getWidth();
        // The covered height shrinks as progress grows: a 200 px view at 30% gives 200 * 70 / 100
        // = 140, so the layer spans y 60 to 200; the maths is int, so fractions are dropped.
        layer_h =getHeight()*(100-progress)/100;
        float top = getHeight() -layer_h;
        if (loadStatus==LoadStatus.faile){
            // Measures the 6-character prompt, replacing the bounds of the percentage text.
            textPain.getTextBounds("点击重新上传",0,6,textBound);
            canvas.drawRect(0,0,layer_w,getHeight(),paintLayer);
            canvas.drawText("点击重新上传",getWidth()/2-textBound.width()/2,getHeight()/2+textBound.height()/2,textPain);
        }else{
            canvas.drawRect(0,top,layer_w,getHeight(),paintLayer);
            // The baseline sits one text height below the layer's top edge and is capped at the
            // bottom, which is where it lands at 100%.
            top+= textBound.height();
            top=top>getHeight()?getHeight():top;
            canvas.drawText(text,getWidth()/2-textBound.width()/2,top,textPain);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        loadStatus=LoadStatus.loading;
        // The status becomes loading even when the value is unchanged, but no redraw is posted; a
        // first call with 0 matches the initial value and so does not redraw.
        if (beforeProgress==progress){
            return;
        }
        beforeProgress=progress;
        postInvalidate();
    }

    public void loadSuccess(){
        loadStatus=LoadStatus.success;
        postInvalidate();
    }

    public void loadFaile(){
        loadStatus=LoadStatus.faile;
        postInvalidate();
    }
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public boolean isLoading(){
        return loadStatus==LoadStatus.loading;
    }
    public boolean isLoadSuccess(){
        return loadStatus==LoadStatus.success;
    }
    public boolean isLoadFaile(){
        return loadStatus==LoadStatus.faile;
    }
}
