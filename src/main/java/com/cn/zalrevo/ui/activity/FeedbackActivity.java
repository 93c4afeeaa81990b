/*
 * Runs a feedback screen that sends the typed text and phone number through FeekbackModel and
 * closes once the model reports code 0. Its image grid's add cell asks for storage permissions,
 * opens a picker, then uploads the picked images one at a time. The upload chain is driven by the
 * shared uploadIndex field. uploadListImg handles the image at that index, either skipping it or
 * posting it, and each next step starts only after a skip or from the upload response callback.
 */
package com.cn.zalrevo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrevo.R;
import com.cn.zalrevo.ui.adapter.UpdateImgAdapter;
import com.cn.zalrevo.ui.model.FeekbackModel;
import com.cn.zalrevo.ui.model.consts.CgiUrlPrefix;
import com.cn.zalrevo.utils.BitMapUtils;
import com.cn.zalrevo.utils.FileUtils;
import com.cn.zalrevo.utils.GlideLoader;
import com.cn.zalrevo.utils.OkHttpUtil;
import com.cn.zalrevo.utils.ToastUtils;
import com.cn.zalrevo.utils.UploadUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.utils.CommonToast;
import mvc.volley.com.volleymvclib.com.common.utils.LogeUtil;
import mvc.volley.com.volleymvclib.com.common.view.NoScrollGridView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedbackActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseModel.IModelListener {
    /**
     * Shared by the picker launch and the onActivityResult check, so both must use the same value.
     */
    static int REQUEST_SELECT_IMAGES_CODE = 100;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_tj;
    private EditText ed_content;
    private EditText ed_phone;
    private NoScrollGridView gv_update_img;
    private UpdateImgAdapter updateImgAdapter;
    /**
     * Sends the feedback request; its results come back through onLoadFinish because the activity
     * registers itself as listener.
     */
    private FeekbackModel feekbackModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_tj = findViewById(R.id.tv_tj);
        tv_tj.setOnClickListener(this);
        ed_content = findViewById(R.id.ed_content);
        ed_phone = findViewById(R.id.ed_phone);
        gv_update_img = findViewById(R.id.gv_update_img);
        // The adapter's imgs list backs the grid; entry 0 holding "-1" marks the add cell checked
        // in onItemClick.
        updateImgAdapter = new UpdateImgAdapter(this);
        gv_update_img.setAdapter(updateImgAdapter);
        updateImgAdapter.notifyDataSetChanged();
        gv_update_img.setOnItemClickListener(this);
        feekbackModel = new FeekbackModel();
        // Without this registration onLoadFinish is never called and the screen would not close
        // after sending.
        feekbackModel.register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tj:
                // Only the content is required; the hint text doubles as the warning toast, while
                // an empty phone is sent as an empty string.
                if (ed_content.getText().toString().equals("")) {
                    CommonToast.showToastShort(ed_content.getHint().toString());
                    return;
                }
                feekbackModel.sendRequest(ed_content.getText().toString(), ed_phone.getText().toString());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Only the first grid cell opens the picker, while it is the add cell. Taps on
                // other cells are ignored.
                if ("-1".equals(updateImgAdapter.imgs.get(0))) {
                    openCamere();
                }
                break;
        }
    }


    /**
     * Requests read and write external storage, then opens the picker on grant; denial leaves the
     * screen unchanged.
     */
    private void openCamere() {
        AcpOptions options = new AcpOptions.Builder().setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                setRationalMessage(getResources().getString(R.string.permission_request))
                .setRationalBtn(getResources().getString(R.string.permission_ok)).
                        setDeniedCloseBtn(getResources().getString(R.string.permission_close)).
                        setDeniedSettingBtn(getResources().getString(R.string.permission_setting)).
                        setDeniedMessage(getResources().getString(R.string.permission_storage)).
                        build();
        Acp.getInstance(this).request(options, new AcpListener() {

            @Override
            public void onGranted() {
                // Clears the selection kept by the SelectionManager singleton before each launch
                // of the picker.
                SelectionManager.getInstance().removeAll();
                ImagePicker.getInstance()
                        .setTitle(getString(R.string.str_chat_tupian))//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(7 - updateImgAdapter.imgs.size())//设置最大选择图片数目
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .setSinglePic(false)
                        .start(FeedbackActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }


    /**
     * 上传文件的索引
     */
    int uploadIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are appended to the grid adapter, and uploadIndex is reset so the upload
        // chain starts from the first picked image.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES_CODE) {
            // Assumes data is non-null whenever the result is RESULT_OK for this request code.
            ArrayList<String> mImagePaths
                    = data.getStringArrayListExtra("selectItems");
            // Whether the user picked originals; defaults to false, which allows compression
            // below.
            boolean isHigh = data.getBooleanExtra("isHigh", false);
            uploadIndex = 0;
            updateImgAdapter.addData(mImagePaths);
            uploadListImg("image", mImagePaths, isHigh);
        }
    }

    /**
     * Recursive step of the upload chain: the call returns at once when uploadIndex has passed the
     * end of mImagePaths.
     */
    private void uploadListImg(String fileType, List<String> mImagePaths, boolean choosedOrigin) {

        if (uploadIndex >= mImagePaths.size()) {
            return;
        }
        Double fileSize = FileUtils.getFileOrFilesSize(mImagePaths.get(uploadIndex), 1);
        Double fileSizeMb = FileUtils.getFileOrFilesSize(mImagePaths.get(uploadIndex), 3);//单位M
        // Matches with contains on the lowercased path, so ".JPG" or ".jpeg" anywhere in the path
        // qualifies; other paths skip the whole branch.
        if (mImagePaths.get(uploadIndex).toLowerCase().contains(".jpg")
                || mImagePaths.get(uploadIndex).toLowerCase().contains(".png")
                || mImagePaths.get(uploadIndex).toLowerCase().contains(".gif")
                || mImagePaths.get(uploadIndex).toLowerCase().contains(".jpeg")) {
            // A zero or negative size means an empty or unreadable file; it is skipped by
            // advancing the index and recursing.
            if (fileSize <= 0) {
                ToastUtils.showToast(this, getString(R.string.input_cod_chat_img_0));
                uploadIndex++;
                uploadListImg("image", mImagePaths, choosedOrigin);
                return;
            }
            // Files of 5 MB or more are skipped the same way, e.g. 5.0 is dropped while 4.9 is
            // sent.
            if (fileSizeMb >= 5) {
                ToastUtils.showToast(this, getString(R.string.input_cod_chat_img_5));
                uploadIndex++;
                uploadListImg("image", mImagePaths, choosedOrigin);
                return;
            }


            LogeUtil.e("选中的图片:" + mImagePaths.get(uploadIndex));
            String path = mImagePaths.get(uploadIndex);
            Bitmap bitmap = BitMapUtils.getBitmap(path);
            BitMapUtils.getBitmapDegree(path);

            // Compressed or re-saved copies are written under this image folder, not over the
            // picked file.
            String fileBasePath = UploadUtils.getRootFolder().getAbsolutePath() + "/image/";
            String extension = "";
            // Keeps the dot and lowercases, e.g. "x/photo.PNG" gives ".png"; a path with no dot
            // gives "".
            if (path.lastIndexOf(".") != -1) {
                extension = path.substring(path.lastIndexOf(".")).toLowerCase();
            }
            // The caller's flag goes on to the next image unchanged, not this image's forced one.
            boolean finalChoosedOrigin = choosedOrigin;
            // GIFs are always sent flagged as original and never re-encoded.
            if (".gif".equals(extension)) {
                choosedOrigin = true;
            } else if (!choosedOrigin) {
                //如果不是原图
                if ((bitmap.getWidth() / bitmap.getHeight() >= 3 || bitmap.getHeight() / bitmap.getWidth() >= 3) && fileSizeMb < 5) {
                    choosedOrigin = true;
                } else {
                    if (".png".equals(extension)) {
                        // PNGs are decoded to fit within 1920x1920 and saved under a timestamped
                        // name; if saving returns null the original path is kept.
                        Bitmap nbitmap = BitMapUtils.decodeBitmap(path, 1920, 1920);
                        String ftName = "/IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + extension;
                        File file = BitMapUtils.saveBitmap2Png(nbitmap, fileBasePath + ftName);
                        if (file != null) {
                            path = file.getPath();
                        }
                    } else {
                        // Other formats go through SiliCompressor into the image folder, and the
                        // returned path replaces the upload path.
                        path = SiliCompressor.with(FeedbackActivity.this).compress(path, new File(fileBasePath));
                    }
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("file", path);
            params.put("type", "SINGLE");
            params.put("filetype", fileType);
            // Sends the per-image flag as the text "true" or "false", after the GIF or
            // aspect-ratio overrides above.
            params.put("ishdimg", choosedOrigin + "");
            params.put("isFavourite", "0");

            File file = new File(path);
            // The anonymous callback needs effectively-final copies of values that were reassigned
            // above.
            String finalExtension = extension;
            String finalPath = path;
            // Posts the file with the params map to the image upload endpoint; the next image is
            // started only from onResponse.
            OkHttpUtil.postStream(CgiUrlPrefix.IMG_UPLOAD, 0,
                    params, file, null, new OkHttpUtil.OnDataListener() {
                        @Override
                        public void onResponse(String url, String result) {
                            LogeUtil.e("上传图片：" + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                // On success the server's message becomes the local file name,
                                // e.g. message "abc" with ".png" is copied to ImageFile/abc.png
                                // under the root folder.
                                if (object.getBoolean("isSuccess")) {
                                    //拷贝到指定文件
                                    String orderFile = UploadUtils.getRootFolder().getAbsolutePath() + File.separator + "ImageFile" + File.separator + object.getString("message") + finalExtension;
                                    FileUtils.copyFile(finalPath, orderFile);
                                }
                                // The index advances whether or not isSuccess was true; a body
                                // that fails JSON parsing throws before this line, so no further
                                // images are sent.
                                uploadIndex++;
                                uploadListImg("image", mImagePaths, finalChoosedOrigin);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // No retry here, so after a failed request the remaining images are not
                        // uploaded.
                        @Override
                        public void onFailure(String errorNo, String strMsg) {
                        }
                    });
        }

    }

    @Override
    public void onLoadFinish(BaseModel baseModel, int errCode, String desc, boolean processData, boolean isRefresh, boolean hasNextPage) {
        // Code 0 is treated as a finished feedback submission, so the screen closes after
        // the toast.
        if (errCode == 0) {
            CommonToast.showToastShort("反馈成功");
            finish();
        }
    }
}
