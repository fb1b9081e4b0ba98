/*
 * Screen for posting a question: a required title, an optional description and up to 9 images.
 * Each picked image starts uploading at once through RechargeController.updataImage and is tracked
 * as a QaAddImageDataMoudle in imageDataMoudles, the list handed to QaAddImaAdapter; upload
 * callbacks set the entry's URL or failed flag and update its row. On submit the URLs are
 * collected only if every entry has a URL and no failed flag, then packed with the title and
 * description into a QaAddParam for the presenter's addQaMsg. A successful result in
 * addQAMsgResult shows a toast and finishes the screen.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleza.app.R;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.DiyView.LoadingImageView;
import com.garleza.app.goute.MVP.Base.BaseActivity;
import com.garleza.app.goute.MVP.Contract.QaAddContract;
import com.garleza.app.goute.MVP.Model.QaAddImageDataMoudle;
import com.garleza.app.goute.MVP.Presenter.QaAddPrensenter;
import com.garleza.app.goute.MVP.UI.Adapter.QaAddImaAdapter;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.app.goute.Untils.ChooseImageUntil;
import com.garleza.app.goute.Untils.FileUntil;
import com.garleza.app.goute.Untils.ListUntil;
import com.garleza.app.goute.Untils.TextUntil;
import com.garleza.app.goute.Untils.ToastUntil;
import com.garleza.app.goute.Untils.UriUntil;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.AddQaMsg;
import com.garleza.app.goute.entity.Param.QaAddParam;
import com.garleza.app.goute.entity.UploadImageMsg;
import com.garleza.app.goute.http.controller.RechargeController;
import com.garleza.app.goute.http.subscribers.ProgressSubOnNexListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QaAddActivity extends BaseActivity<QaAddContract.AddQaView, QaAddPrensenter<QaAddParam>> implements QaAddContract.AddQaView<AddQaMsg>, TextWatcher, QaAddImaAdapter.OnClickListener, View.OnClickListener {
    private ImageView qaAddTitleDelete;
    private TextView qaAddTitleAdd;
    private RelativeLayout qaAddContentTitleRl;
    private EditText qaAddContentTitle;
    private TextView qaAddContentDesc;
    private RecyclerView imaRv;
    private TextView titleCount;
    private QaAddImaAdapter addImaAdapter;
    /**
     * URIs from the latest picker result; replaced on each result and cleared in onDestroy.
     */
    List<Uri> mSelectImas;
    /**
     * One entry per accepted image, in pick order; null until the first pick, and its index is
     * also used as the child index when looking up an image row in imaRv.
     */
    private List<QaAddImageDataMoudle> imageDataMoudles;
    /**
     * Layout params of the title container, cached so its height can be reset to the title's
     * height plus 100 px whenever the title reflows.
     */
    private ViewGroup.LayoutParams titleRl;
    /**
     * Sent as the tag name next to the tag code "qa" in addQa.
     */
    private static final String QA_TAG_NAME = "问答";

    @Override
    protected int setLayoutId() {
        return R.layout.qa_add_activity;
    }

    @Override
    protected void initView() {
        qaAddTitleDelete = findViewById(R.id.qa_add_title_delete);
        qaAddTitleAdd = findViewById(R.id.qa_add_title_add);
        qaAddContentTitleRl = findViewById(R.id.qa_add_content_title_rl);
        qaAddContentTitle = findViewById(R.id.qa_add_content_title);
        qaAddContentDesc = findViewById(R.id.qa_add_content_desc);
        titleCount = findViewById(R.id.qa_add_content_title_count);
        imaRv = findViewById(R.id.qa_add_content_ima_rv);
        // The counter starts at 0 before any text is typed.
        titleCount.setText(String.format(getResources().getString(R.string.qa_title_count), 0));
        titleRl = qaAddContentTitleRl.getLayoutParams();
        qaAddContentTitle.addTextChangedListener(this);
        // Posting defers the read until after layout, so getHeight returns the measured height
        // rather than 0 from before the first layout pass.
        qaAddContentTitle.post(() -> {
            titleRl.height = qaAddContentTitle.getHeight() + 100;
            qaAddContentTitleRl.setLayoutParams(titleRl);
        });
        imaRv.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with no data; rows appear only once onActivityResult passes the image
        // list through refreshDatas.
        addImaAdapter = new QaAddImaAdapter(this, null);
        imaRv.setAdapter(addImaAdapter);
        addImaAdapter.setListener(this);
        qaAddTitleAdd.setOnClickListener(this);
        qaAddTitleDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected QaAddPrensenter creatPresenter() {
        return new QaAddPrensenter<>(this);
    }

    @SingClick
    @Override
    public void onClick(View v) {
        // The publish button and the close button share this handler and are told apart by view
        // id.
        if (v.getId() == qaAddTitleAdd.getId()) {
            //如果按钮不可点击，直接return掉
            if (!qaAddTitleAdd.isSelected()) {
                return;
            }
            String title = qaAddContentTitle.getText().toString();
            String description = qaAddContentDesc.getText().toString();
            //获取到图片集合
            List<String> imas = new ArrayList<>();
            // With no images the URL list stays empty, and addQa then sends a null image list.
            if (!ListUntil.IsEmpty(imageDataMoudles)) {
                //当集合不是空的时候，判断每个对象，如果是加载失败的或第一次进入界面初始化加载失败的地址，不会执行添加问题的操作
                boolean isfaile = false;
                for (QaAddImageDataMoudle moudle : imageDataMoudles) {
                    if (moudle.isLoadFaile() || TextUntil.isEmpty(moudle.getUrl())) {
                        isfaile = true;
                        break;
                    }
                }
                if (isfaile) {
                    ToastUntil.getINSTANCE().ShowToastShort("图片全部上传成功后，才能发表");
                    return;
                }

                // URLs are added in list order, which is the order the images were picked in.
                for (QaAddImageDataMoudle moudle : imageDataMoudles) {
                    imas.add(moudle.getUrl());
                }
            }
            addQa(title, description, imas);
        } else if (v.getId() == qaAddTitleDelete.getId()) {
            ActivityUntils.getINSTANCE().finishActivity();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length counts UTF-16 chars of the whole title, not just the change described by start
        // and count.
        String sl = s.toString();
        int length = sl.length();
        // Typing can add or remove lines, so the container height is measured again after the next
        // layout.
        qaAddContentTitle.post(() -> {
            titleRl.height = qaAddContentTitle.getHeight() + 100;
            qaAddContentTitleRl.setLayoutParams(titleRl);
        });
        titleCount.setText(String.format(getResources().getString(R.string.qa_title_count), length));
        // Example: typing "a" gives length 1 and enables publishing; deleting it gives 0 and
        // disables it again.
        qaAddTitleAdd.setSelected(length > 0);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void addIma() {
        // With no adapter the count is taken as 0, so up to 9 images may be chosen.
        int count = 0;
        if (addImaAdapter != null) {
            count = addImaAdapter.getCount();
        }

        // At the limit of 9 the picker is not opened; otherwise it is capped at what is left, e.g.
        // with 3 images shown up to 6 more can be chosen.
        if (count == 9) {
            ToastUntil.getINSTANCE().ShowToastShort("最多选择9张图");
            return;
        }
        ChooseImageUntil.getINSTANCE().ChooseImage(this, 9 - count);
    }

    @Override
    public void deleteIma(QaAddImageDataMoudle qaAddImageDataMoudle, int position) {
        //先对集合进行判空
        if (ListUntil.IsEmpty(imageDataMoudles)) {
            return;
        }
        //1、找到对应位置的对象后，删除
        Iterator<QaAddImageDataMoudle> iterator = imageDataMoudles.iterator();
        while (iterator.hasNext()) {
            QaAddImageDataMoudle moudle = iterator.next();
            // An entry is removed when its file has the same path as the deleted one. The loop
            // runs to the end, so every entry with that file is removed. Any upload still running
            // for it is cancelled.
            if (moudle.getFile() != null && qaAddImageDataMoudle.getFile() != null && moudle.getFile().getAbsolutePath().equals(qaAddImageDataMoudle.getFile().getAbsolutePath())) {
                iterator.remove();
                if (qaAddImageDataMoudle.getSubscriber() != null) {
                    //2、如果正在上传取消掉网络请求
                    qaAddImageDataMoudle.getSubscriber().onCancelProgress();
                }
            }
        }
    }

    @Override
    public void imaClick(QaAddImageDataMoudle qaAddImageDataMoudle, LoadingImageView loadingImageView) {
        //如果是图片加载失败的状态，进行重新上传
        if (loadingImageView.getLoadStatus() == LoadingImageView.LoadStatus.faile) {
            // A retry sends just this one file again; the new subscriber replaces the object's old
            // one so a later delete cancels the retry.
            List<File> files = new ArrayList<>();
            files.add(qaAddImageDataMoudle.getFile());
            qaAddImageDataMoudle.setSubscriber(RechargeController.getInstance().updataImage(this, files, new ProgressSubOnNexListener<UploadImageMsg>() {
                @Override
                public void OnPrograss(int progess) {
                    // The retry callbacks update the clicked view directly rather than finding its
                    // row by list index.
                    loadingImageView.setProgress(progess);
                }

                @Override
                public void onNext(UploadImageMsg uploadImageMsg) {
                    loadingImageView.loadSuccess();
                    // Only one file was sent, so the first URL in the response belongs to it.
                    String urls = uploadImageMsg.getImageUrls().get(0);
                    qaAddImageDataMoudle.setUrl(urls);
                    qaAddImageDataMoudle.setLoadSuccess(true);
                    qaAddImageDataMoudle.setLoadFaile(false);
                }


                @Override
                public void onError(String s) {
                    loadingImageView.loadFaile();
                    qaAddImageDataMoudle.setLoadFaile(true);
                    qaAddImageDataMoudle.setLoadSuccess(false);
                }
            }));
            // A null or empty list is replaced by a new empty one; the loop then finds nothing and
            // only the adapter row is refreshed.
            if (ListUntil.IsEmpty(imageDataMoudles)) {
                imageDataMoudles = new ArrayList<>();
            }
            //先找到对应位置的对象
            for (int i = 0; i < imageDataMoudles.size(); i++) {
                QaAddImageDataMoudle m = imageDataMoudles.get(i);
                //判断是不是一样的文件，
                if (FileUntil.getINSTANCE().isSame(m.getFile(), qaAddImageDataMoudle.getFile())) {
                    //用重新上传的对象替换掉原来的对象
                    imageDataMoudles.remove(i);
                    imageDataMoudles.add(i, qaAddImageDataMoudle);
                }
            }
            addImaAdapter.refreshItem(qaAddImageDataMoudle);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result before this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code IMAGE_REQUEST_CHOOSE_CODE is handled. Any
        // other result is passed to the base class only.
        if (requestCode == ChooseImageUntil.IMAGE_REQUEST_CHOOSE_CODE && resultCode == RESULT_OK) {
            try {
                //新选的图片从已有图片数量之后的位置开始
                int startposition = 0;
                if (addImaAdapter != null) {
                    startposition = addImaAdapter.getCount();
                }
                //获取到所有的图片的路径
                mSelectImas = Matisse.obtainResult(data);
                picks:
                for (int j = 0; j < mSelectImas.size(); j++) {
                    //获取图片路径
                    String imaPath = UriUntil.getINSTANCE().getPath(this, mSelectImas.get(j));
                    // A URI that cannot be resolved to a path is skipped, but j still advances, so
                    // finalPosition counts skipped picks too.
                    if (imaPath == null) continue;
                    File selectFile = new File(imaPath);
                    //先判断之前选中的图片有没有上传过图片,并且文件是同一个
                    if (!ListUntil.IsEmpty(imageDataMoudles)) {
                        int ms = imageDataMoudles.size();
                        for (int i = 0; i < ms; i++) {
                            File beforeFile = imageDataMoudles.get(i).getFile();
                            //判断是否和之前上传的文件是同一个文件
                            if (FileUntil.getINSTANCE().isSame(selectFile, beforeFile)) {
                                logUntil.e("相同");
                                // A duplicate pick is skipped. The rest of the batch is still
                                // added and refreshDatas is still called.
                                continue picks;
                            }
                        }
                    } else {
                        imageDataMoudles = new ArrayList<>();
                    }
                    QaAddImageDataMoudle moudle = new QaAddImageDataMoudle();
                    List<File> mfiles = new ArrayList<>();
                    mfiles.add(selectFile);
                    // Example: with 2 images already shown and 3 picked, the new entries log
                    // positions 2, 3 and 4.
                    int finalPosition = startposition + j;
                    logUntil.e("position" + finalPosition);
                    // The upload starts before the entry gets its file and joins the list, so each
                    // callback looks up the entry's current index instead of using finalPosition,
                    // which also keeps rows right after deletions shift them.
                    moudle.setSubscriber(RechargeController.getInstance().updataImage(this, mfiles, new ProgressSubOnNexListener<UploadImageMsg>() {

                        @Override
                        public void OnPrograss(int progess) {
                            // If the entry is not in the list the index is -1, getChildAt returns
                            // null for an out-of-range index, and the progress update is skipped.
                            View view = imaRv.getChildAt(indexOfIma(moudle));
                            if (view != null) {
                                LoadingImageView loadingImageView = view.findViewById(R.id.qa_add_item_ima);
                                if (loadingImageView != null) {
                                    loadingImageView.setProgress(progess);
                                }
                            }

                        }

                        @Override
                        public void onNext(UploadImageMsg uploadImageMsg) {
                            String urls = uploadImageMsg.getImageUrls().get(0);
                            moudle.setUrl(urls);
                            moudle.setLoadSuccess(true);
                            moudle.setLoadFaile(false);
                            if (addImaAdapter != null) {
                                // If the entry is no longer in the list it was deleted, so the
                                // row is left alone.
                                int pos = indexOfIma(moudle);
                                if (pos >= 0) {
                                    View view = imaRv.getChildAt(pos);
                                    if (view != null) {
                                        LoadingImageView loadingImageView = view.findViewById(R.id.qa_add_item_ima);
                                        if (loadingImageView != null) {
                                            loadingImageView.loadSuccess();
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(String s) {
                            // The failed flag is what blocks publishing in onClick and what lets a
                            // tap on the row retry the upload.
                            moudle.setLoadFaile(true);
                            moudle.setLoadSuccess(false);
                            if (addImaAdapter != null) {
                                int pos = indexOfIma(moudle);
                                if (pos >= 0) {
                                    View view = imaRv.getChildAt(pos);
                                    if (view != null) {
                                        LoadingImageView loadingImageView = view.findViewById(R.id.qa_add_item_ima);
                                        if (loadingImageView != null) {
                                            loadingImageView.loadFaile();
                                        }
                                    }

                                }
                            }

                        }
                    }));
                    // The file is what deleteIma, imaClick and later duplicate checks match
                    // entries on.
                    moudle.setFile(selectFile);
                    imageDataMoudles.add(moudle);
                }
                // Without an adapter a new one is built on the list; otherwise refreshDatas hands
                // it the current list, which may be a newly created object.
                if (addImaAdapter == null) {
                    addImaAdapter = new QaAddImaAdapter(this, imageDataMoudles);
                } else {
                    addImaAdapter.refreshDatas(imageDataMoudles);
                }
            } catch (Exception e) {
                logUntil.e("出错啦：" + e.getMessage(), e);
                // Entries added before the exception stay in the list and are still shown; the
                // toast says only some images were added.
                if (addImaAdapter != null && imageDataMoudles != null) {
                    addImaAdapter.refreshDatas(imageDataMoudles);
                }
                ToastUntil.getINSTANCE().ShowToastShort("部分图片添加失败");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addImaAdapter != null) {
            // The adapter's listener is unregistered before the references are dropped.
            addImaAdapter.unregistListener();
        }
        // Nulling the list makes indexOfIma return -1, so upload callbacks that arrive after
        // destruction touch no row.
        imageDataMoudles = null;
        mSelectImas = null;
    }

    /**
     * Returns the entry's position in the image list via indexOf, or -1 when the list is null or
     * the entry is absent.
     */
    private int indexOfIma(QaAddImageDataMoudle moudle) {
        return imageDataMoudles == null ? -1 : imageDataMoudles.indexOf(moudle);
    }

    private void addQa(String title, String dscrption, List<String> imas) {
        // An empty title stops the request with a prompt, repeating the button guard in onClick.
        if (TextUntil.isEmpty(title)) {
            ToastUntil.getINSTANCE().ShowToastShort("请输入问题标题");
            return;
        }
        // An empty URL list is turned into null, so imageList is set to null rather than to an
        // empty list.
        List<String> qaImas = null;
        if (!ListUntil.IsEmpty(imas)) {
            qaImas = imas;
        }
        QaAddParam param = new QaAddParam();
        param.setTitle(title);
        param.setDescription(dscrption);
        param.setTagCode("qa");
        param.setTagName(QA_TAG_NAME);
        param.setImageList(qaImas);
        // The presenter comes from creatPresenter; if it is missing, no request is made and
        // nothing is shown.
        if (mPresent != null) {
            mPresent.addQaMsg(param);
        }
    }

    @Override
    public void addQAMsgResult(AddQaMsg addQaMsg) {
        ToastUntil.getINSTANCE().ShowToastShort("发布成功");
        ActivityUntils.getINSTANCE().finishActivity();
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void loadFinish() {

    }

    @Override
    public void loadFail(String Msg) {

    }
}
