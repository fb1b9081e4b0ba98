/*
 * A RelativeLayout that shows a four-column grid of picked images, starts an upload for each new
 * pick, and tracks each upload's URL and success or failure flags in a shared list of
 * QaAddImageDataMoudle entries. The grid, the adapter and that list are only set up when the view
 * is built with an Activity context. addIma opens the picker for the remaining slots, and the
 * picks come back through onChooseImageResult, which adds entries and uploads them through
 * RechargeController. The adapter calls back into deleteIma and imaClick, while checkIsOver lets a
 * caller hold publishing until every upload has a URL. Detaching from the window clears all of
 * this state.
 */
package com.garleza.app.goute.DiyView.ChooseImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.MVP.Model.QaAddImageDataMoudle;
import com.garleza.app.goute.MVP.UI.Adapter.QaAddImaAdapter;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.FileUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.UriUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择图片上传视图
 */

public class ChooseImageView extends RelativeLayout implements QaAddImaAdapter.OnClickListener{


    /**
     * Starts at 0, and addIma compares it against the adapter count for equality. If it is still 0
     * and the grid is empty, addIma shows the limit toast and opens no picker.
     */
    private  int ImageMaxCunt = 0;
    private Activity activity;
    /**
     * Created in initView only for an Activity context, and recreated when empty by the result and
     * retry handlers. The adapter reads it through refreshDatas, because initView gives the
     * adapter null data.
     */
    private List<QaAddImageDataMoudle> imageDataMoudles;
    /**
     * Holds the Uris from the most recent picker result.
     */
    private List<Uri> mSelectImas;
    private QaAddImaAdapter addImaAdapter;
    private RecyclerView recyclerView;
    private LayoutInflater layoutInflater;
    /**
     * The one- and two-argument constructors chain into this one, so initView runs for every
     * constructor.
     */
    public ChooseImageView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);
        initView(context);
    }
    /**
     * When no adapter exists yet, the value is only stored here, and onChooseImageResult passes it
     * on when it creates the adapter.
     */
    public void setImageMaxCunt(int MaxCount){
        this.ImageMaxCunt=MaxCount;
        if(addImaAdapter!=null){
            addImaAdapter.setMaxImaCount(MaxCount);
        }
    }

    public ChooseImageView(Context context) {
        this(context, null);
    }

    public ChooseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {

        // With any other context, activity, recyclerView, the adapter and the list all stay null.
        if (context  instanceof Activity) {
            activity = (Activity) context;

            if (layoutInflater == null){
                layoutInflater = LayoutInflater.from(context);
            }
            // The layout is inflated without a parent and then added as this view's child.
            View view = layoutInflater.inflate(R.layout.choose_image_view,null);
            recyclerView = (RecyclerView) view.findViewById(R.id.choose_image_rv);
            addView(view);
            addImaAdapter = new QaAddImaAdapter(context, null);
            recyclerView.setLayoutManager(new GridLayoutManager(context,4));
            recyclerView.setAdapter(addImaAdapter);
            addImaAdapter.setListener(this);
            imageDataMoudles = new ArrayList<>();
        } else {

            logUntil.e("请在activity 中使用该视图");

        }

    }

    @Override
    public void addIma() {
        // Example: with a maximum of 9 and 3 images in the adapter, the picker is asked for 6
        // more, while at 9 of 9 the toast is shown instead.
        int imaCunt = 0;
        if (addImaAdapter !=null){
            imaCunt =    addImaAdapter.getCount();
        }

        if (imaCunt == ImageMaxCunt){
            ToastUntil.getINSTANCE().ShowToastShort(String.format("最多选择%s张图",ImageMaxCunt));
        }else {
            ChooseImageUntil.getINSTANCE().ChooseImage(activity,(ImageMaxCunt-imaCunt));
        }


    }

    @Override
    public void deleteIma(QaAddImageDataMoudle moudle,int position) {
        // Entries match by full file path, and only when both files still exist on disk. A removed
        // entry also has its upload cancelled through its subscriber.
        if (ListUntil.IsEmpty(imageDataMoudles)) return;

        // An explicit Iterator is needed so that entries can be removed while the list is being
        // walked.
        for (Iterator<QaAddImageDataMoudle> iterator = imageDataMoudles.iterator(); iterator.hasNext(); ){
            QaAddImageDataMoudle imageDataMoudle = iterator.next();
            if (imageDataMoudle.getFile() != null && imageDataMoudle.getFile().exists()){
                if (moudle.getFile()!=null && moudle.getFile().exists()){

                    if (imageDataMoudle.getFile().getAbsolutePath().equals( moudle.getFile().getAbsolutePath())){
                        iterator.remove();
                        if (imageDataMoudle.getSubscriber() !=null){
                            imageDataMoudle.getSubscriber().onCancelProgress();
                        }
                    }
                }
            }
        }



    }
    @Override
    public void imaClick(QaAddImageDataMoudle moudle,LoadingImageView view) {
        // Only a row whose upload failed reacts to a tap, and it retries that single file.
        if(view.getLoadStatus() == LoadingImageView.LoadStatus.faile){
            List<File> files  = new ArrayList<>();
            files.add(moudle.getFile());
            // These callbacks update the tapped view directly instead of looking the row up by
            // index.
            ProgressSubOnNexListener<UploadImageMsg> subOnNexListener =  new ProgressSubOnNexListener<UploadImageMsg>() {
                @Override
                public void OnPrograss(int prograss) {
                    view.setProgress(prograss);
                }
                @Override
                public void onNext(UploadImageMsg s) {
                    view.loadSuccess();
                    String url = s.getImageUrls().get(0);
                    moudle.setUrl(url);
                    moudle.setLoadSuccess(true);
                    moudle.setLoadFaile(false);
                }

                @Override
                public void onError(String error) {
                    view.loadFaile();
                    moudle.setLoadFaile(true);
                    moudle.setLoadSuccess(false);
                }
            };
            // The new subscriber takes the place of the one stored on the entry.
            moudle.setSubscriber( RechargeController.getInstance().updataImage(activity,files,subOnNexListener));
            if (ListUntil.IsEmpty(imageDataMoudles)) imageDataMoudles = new ArrayList<>();
            // Any entry for the same file is replaced by this object at the same index, so the
            // list size and the loop index do not change.
            for (int i = 0; i <  imageDataMoudles.size(); i++) {
                QaAddImageDataMoudle m = imageDataMoudles.get(i);
                boolean isSame = FileUntil.getINSTANCE().isSame(m.getFile(),moudle.getFile());
                if (isSame){
                    imageDataMoudles.remove(i);
                    imageDataMoudles.add(i,moudle);
                }
            }
            // Only the affected row is redrawn.
            addImaAdapter.refreshItem(moudle);
        }
    }

    /**
     * The hosting Activity must forward its onActivityResult here. Only request code
     * IMAGE_REQUEST_CHOOSE_CODE with RESULT_OK is handled.
     */
    public void onChooseImageResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                try{
                    // Returns the Uris the user picked.
                    mSelectImas = Matisse.obtainResult(data);
                    picks:
                    for (int i = 0; i < mSelectImas.size(); i++) {
                        String filePath = UriUntil.getINSTANCE().getPath(activity, mSelectImas.get(i)); // 获取图片的绝对路径
                        // Uris that do not resolve to a file path are skipped.
                        if (filePath == null) continue;
                        final File file = new File(filePath);
                        // When the list is empty or null, a new list is made and the duplicate
                        // check is skipped.
                        if (ListUntil.IsEmpty(imageDataMoudles)) {
                            imageDataMoudles = new ArrayList<>();
                        } else {
                            for (int j = 0; j < imageDataMoudles.size(); j++) {
                                File f = imageDataMoudles.get(j).getFile();
                                if (FileUntil.getINSTANCE().isSame(file, f)) {
                                    logUntil.e("相同");
                                    // A duplicate is skipped. Later picks still go through.
                                    continue picks;
                                }
                            }
                        }

                        final QaAddImageDataMoudle moudle = new QaAddImageDataMoudle();

                        List<File> files = new ArrayList<>();

                        files.add(file);

                        // Returning here also skips the adapter refresh below, even for picks
                        // already added to the list.
                        if (null == recyclerView) {
                            logUntil.e("图片RV 为空");
                            return;
                        }


                        ProgressSubOnNexListener<UploadImageMsg> subOnNexListener = new ProgressSubOnNexListener<UploadImageMsg>() {
                            @Override
                            public void OnPrograss(int prograss) {
                                // The row is found by the entry's current index. When that child
                                // is not attached, the progress tick is dropped.
                                LoadingImageView imageView = findLoadingView(moudle);
                                if (imageView != null) {
                                    imageView.setProgress(prograss);
                                }

                            }

                            @Override
                            public void onNext(UploadImageMsg s) {
                                moudle.setUrl(s.getImageUrls().get(0));
                                moudle.setLoadSuccess(true);
                                moudle.setLoadFaile(false);
                                // The row is looked up by the entry's current index, so deletions
                                // do not shift it.
                                if(addImaAdapter!=null){
                                    LoadingImageView imageView = findLoadingView(moudle);
                                    if (imageView != null) imageView.loadSuccess();
                                }



                            }

                            @Override
                            public void onError(String error) {
                                moudle.setLoadFaile(true);
                                moudle.setLoadSuccess(false);
                                if(addImaAdapter!=null){
                                    LoadingImageView imageView = findLoadingView(moudle);
                                    if (imageView != null) imageView.loadFaile();
                                }

                            }
                        };
                        // The upload starts before the entry is added to the list. If a callback
                        // runs before the entry is added, the flags are still set but no row is
                        // found to update.
                        moudle.setSubscriber(RechargeController.getInstance().updataImage(activity,files,subOnNexListener));
                        moudle.setFile(file);
                        imageDataMoudles.add(moudle);
                    }

                    // The adapter is null only after a non-Activity setup or after detaching. In
                    // that case it is rebuilt here with the list, the limit and this listener.
                    if(addImaAdapter==null) {
                        addImaAdapter = new QaAddImaAdapter(activity, imageDataMoudles);
                        addImaAdapter.setMaxImaCount(ImageMaxCunt);
                        addImaAdapter.setListener(this);
                        if (recyclerView != null) recyclerView.setAdapter(addImaAdapter);
                    }else{
                        addImaAdapter.refreshDatas(imageDataMoudles);
                    }

                }catch (Exception ex){
                    // Any failure drops the rest of this result. The entries listed so far are
                    // still shown.
                    logUntil.e("出错啦："+ex.getMessage(),ex);
                    if (addImaAdapter != null && imageDataMoudles != null) {
                        addImaAdapter.refreshDatas(imageDataMoudles);
                    }
                    ToastUntil.getINSTANCE().ShowToastShort("部分图片添加失败");
                }
            }
        }


    }

    //返回上传图片集合
    public List<QaAddImageDataMoudle> getImageDataMoudles() {
        // Returns the list itself, so a caller sees later changes to it, and the detach cleanup
        // empties it.
        return imageDataMoudles;
    }
    /**
     * Returns true when there are no entries. It returns false and shows a toast when any entry
     * has failed or still has no URL. Example: with three entries, one still uploading, the result
     * is false.
     */
    public boolean checkIsOver(){
        if (ListUntil.IsEmpty(imageDataMoudles)) {
            return true;
        }
        boolean isOver = false;
        for (QaAddImageDataMoudle dataMoudle: imageDataMoudles) {
            // An entry with an empty URL is still uploading, or its upload never succeeded.
            if (dataMoudle.isLoadFaile() || TextUntil.isEmpty(dataMoudle.getUrl())){
                isOver = true;
                break;
            }
        }
        if (isOver){
            ToastUntil.getINSTANCE().ShowToastShort("图片全部上传成功后，才能发表");
            return false;
        }else {
            return true;
        }
    }
    /**
     * Uses the entry's index in the list as the RecyclerView child index and returns that child's
     * qa_add_item_ima view. It returns null when there is no list, no grid, no matching entry or
     * no child at that index.
     */
    private LoadingImageView findLoadingView(QaAddImageDataMoudle moudle) {
        if (imageDataMoudles == null || recyclerView == null) return null;
        int pos = imageDataMoudles.indexOf(moudle);
        if (pos < 0) return null;
        View view = recyclerView.getChildAt(pos);
        if (view == null) return null;
        return (LoadingImageView) view.findViewById(R.id.qa_add_item_ima);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The adapter is unregistered before its reference is dropped.
        if(addImaAdapter!=null)
            addImaAdapter.unregistListener();
        addImaAdapter = null;
        layoutInflater = null;
        // Clearing empties the same list object that getImageDataMoudles may already have handed
        // to a caller.
        if (imageDataMoudles !=null){
            imageDataMoudles.clear();
        }
        imageDataMoudles = null;
        if ( mSelectImas != null) {
            mSelectImas.clear();
        }
        mSelectImas = null;
        System.gc();
    }
}
