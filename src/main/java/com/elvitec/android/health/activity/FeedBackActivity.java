/*
 * Lets the user send written feedback with up to three photos. Tapping the add cell in the photo
 * grid requests storage and camera permission, then opens the picker with the current selection.
 * The picker's result replaces selectedMedia and refreshes the grid. The submit button checks the
 * text length, then posts the text, the device model and each photo as a multipart form to
 * /feedBack. When the upload ends the picker's cache is cleared, and a successful reply closes the
 * screen, hiding the keyboard on the way out.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PhotoAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.trtc.call.ui.Utils;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.FullyGridLayoutManager;
import com.elvitec.android.health.widget.ContainsEmojiEditText;
import com.elvitec.android.health.widget.TipBar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Description :  意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private Button postButton; // 提交意见
    private ContainsEmojiEditText contentEdit;

    private  RecyclerView recyclerView;
    /**
     * One cap shared by the grid adapter and the picker, so both stop at the same count.
     */
    private int maxImageCount = 3;
    private RxPermissions permissions;
    /**
     * The current selection. It is passed to the picker, replaced by the picker's list on return,
     * and read when the upload is built.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private PhotoAdapter adapter;
    private KYunHealthApplication application;

    /**
     * Called from the grid's add cell. It depends on permissions having been created in
     * initVariables.
     */
    private final PhotoAdapter.PhotoAddListener photoPickerListener = new PhotoAdapter.PhotoAddListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onAddPhoto() {
            // When BrandUtil.isBrandHuawei is true and either permission is still missing, a
            // notice explaining the storage and camera use is shown first. In all other cases the
            // request goes ahead directly.
            if (BrandUtil.isBrandHuawei()) {
                if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)||!permissions.isGranted(Manifest.permission.CAMERA)) {
                    TipBar.make(findViewById(R.id.main),
                            "访问手机照片、媒体内容和文件,相机权限使用说明:\n选择照片反馈",
                            4,
                            2)
                            .show();
                }
            }
            // RxPermissions emits one combined result for both permissions. The gallery opens only
            // when that result is true; a refusal does nothing further.
            permissions.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                    .subscribe(this::onPermissionResult);
        }

        private void onPermissionResult(Boolean granted) throws Throwable {
            if (granted) {
                PhotoPicker.openGallery(FeedBackActivity.this, maxImageCount, false, selectedMedia);
            }
        }
    };


    /**
     * description:    提交反馈意见
     */
    @SuppressLint("CheckResult")
    private void submitFeedBack(String content) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            PostFormBuilder postFormBuilder = HttpRequestFactory.postApiRequest("/feedBack");
            // Each photo becomes its own form part; with no photos, only the text fields are sent.
            if (selectedMedia.size() > 0) {
                for (int i = 0; i < selectedMedia.size(); i++) {
                    LocalMedia media = selectedMedia.get(i);
                    String realPath = "";
                    // Uses the compressed copy when the picker made one. Otherwise the stored path
                    // is parsed as a URI and resolved to a file path.
                    if (media.isCompressed()) {
                        realPath = media.getCompressPath();
                    } else {
                        realPath = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    File file = new File(realPath);
                    // Part names and file names count from one: the second photo is sent as part
                    // feed_back_2 with file name feed_back_2.png, whatever its real format.
                    postFormBuilder.addFile("feed_back_" + (i + 1) + "", "feed_back_" + (i + 1) + ".png", file);
                }
            }
            // The device field joins the literal prefix and the model with no separator between
            // them, followed by " Android" and the SDK level; on SDK 33 it ends in " Android33".
            postFormBuilder
                    .addParams("userId", application.getLoginId())
                    .addParams("content", content)
                    .addParams("deviceModel", "deviceModel" + Build.MODEL + " Android" + Build.VERSION.SDK_INT)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            DialogUtil.showProgressDialog(FeedBackActivity.this, false, "正在上传中...");
                        }

                        @Override
                        public void onAfter(int id) {
                            // Dismisses the progress dialog after both success and error, then
                            // asks for write permission so the picker's cache folders can be
                            // emptied. Any exception from that request is caught and printed, so
                            // it cannot escape the callback.
                            super.onAfter(id);
                            DialogUtil.dismissProgressDialog();
                            try {
                                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(this::clearCache);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void clearCache(Boolean granted) throws Throwable {
                            if (granted) {
                                PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(FeedBackActivity.this, R.string.default_toast_net_request_failed);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Code "200" shows a success toast and closes the screen through the
                            // overridden finish. Other codes show the server's description, and a
                            // null parse shows nothing.
                            Logger.d("提交反馈意见:" + response);
                            BaseEntity<Object> base = new Gson().fromJson(response,new TypeToken<BaseEntity<Object>>(){}.getType());
                            if (base != null){
                                if ("200".equals(base.getCode())) {
                                    ToastUtil.showToast(FeedBackActivity.this, "意见反馈提交成功！");
                                    finish();
                                } else {
                                    ToastUtil.showToast(FeedBackActivity.this, base.getDescription());
                                }
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(FeedBackActivity.this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected void initVariables() {
        // Runs the app-wide init helper and creates the permission helper before any tap can reach
        // the photo listener.
        AppInitHelper.getInstance().init();
        permissions = new RxPermissions(this);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.person_center_feedback));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                FeedBackActivity.this.finish();
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Hides the soft keyboard before closing, so both the back action and a successful submit
     * leave without it on screen.
     */
    @Override
    public void finish() {
        // 隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        contentEdit = findViewById(R.id.et_feed_back);
        recyclerView = findViewById(R.id.rv_feedback);
        postButton = findViewById(R.id.btn_post);
        postButton.setOnClickListener(this);

        // Four columns with 8dp gaps. The adapter gets the listener for its add cell and the same
        // cap as the picker.
        FullyGridLayoutManager gridManager = new FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, Utils.dip2px(this, 8f), false));
        adapter = new PhotoAdapter(this, photoPickerListener);
        adapter.setMaxCount(maxImageCount);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择或拍照的结果回调（188：选择，909：拍照）
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            // The returned list replaces the old selection rather than being appended to it. The
            // same list is given to the adapter, so the grid and the upload always agree.
            selectedMedia = PictureSelector.obtainSelectorList(data);
            adapter.setMedia((ArrayList<LocalMedia>) selectedMedia);
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post: {
                // The text is trimmed first. Empty text and any length outside 5 to 150 both get
                // the same length toast: "abcd" (4 chars) is rejected and "hello" (5) is sent.
                String content = contentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_feed_back_length));
                } else if (5 <= content.length()&& content.length()<=150) {
                    // 调用接口 意见反馈
                    submitFeedBack(content);
                } else {
                    ToastUtil.showToast(this, getString(R.string.toast_input_feed_back_length));
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        // Assigned here; submitFeedBack reads the login id from it.
        application = KYunHealthApplication.getInstance();
        return R.layout.activity_feed_back;
    }
}
