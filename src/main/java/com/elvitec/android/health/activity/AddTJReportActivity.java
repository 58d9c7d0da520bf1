/*
 * Lets a user pick an exam date, attach up to 20 photos and an optional remark, and post them all
 * as one multipart form to the physical-report endpoint. Choosing a date first runs a server
 * check. The date field is filled only after that check, and only after the user confirms when the
 * server answers "0". The upload button will not proceed without it. Picker results arrive through
 * onActivityResult into selectedMedia and the adapter. On upload, a worker thread turns each item
 * into a File and the UI thread sends them. The static sInstance serves as the Context for
 * listeners and lives from initViews until onDestroy.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PhotoAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.CheckPhysicalEntity;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.trtc.call.ui.Utils;
import com.elvitec.android.health.utils.DatePickerFragment;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.OnDateSelectedListener;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.FullyGridLayoutManager;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 上传体检报告
 */
public class AddTJReportActivity extends BaseActivity {
    /**
     * Read-only date field. The upload validates and sends this field's text, not the date member.
     */
    private EditText timeEdit;
    private Button uploadButton;
    private EditText remarkEdit;
    /**
     * Last normalized date produced by the picker. The overwrite dialog copies it into timeEdit
     * when the user confirms.
     */
    private String date = "";

    private RecyclerView photoGrid;
    private PhotoAdapter photoAdapter;
    /**
     * 最大选择张数
     */
    private int maxPhotos = 20;


    private RxPermissions permissions;

    /**
     * Runs when the adapter's add tile is tapped. It asks for storage and camera permission and
     * opens the gallery only if the combined result is granted.
     */
    private final PhotoAdapter.PhotoAddListener photoListener = new PhotoAdapter.PhotoAddListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onAddPicClick() {
            if (permissions == null) {
                permissions = new RxPermissions(sInstance);
            }
            // On Huawei devices a tip bar explaining the permissions appears first, but only while
            // at least one of the two permissions is still missing.
            if (BrandUtil.isBrandHuawei() &&
                    (!permissions.isGranted("android.permission.READ_EXTERNAL_STORAGE") || !permissions.isGranted("android.permission.CAMERA"))) {
                TipBar.make(findViewById(R.id.uploadMain), "访问手机照片、媒体内容和文件," + "相机权限使用说明:\n上传体检报告图片", 4, 2).show();
            }
            // RxPermissions emits one combined result for both permissions, which
            // handlePermissionResult receives.
            permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    .subscribe(
                            granted -> handlePermissionResult(granted)
                    );
        }

        private void handlePermissionResult(Boolean granted) throws Throwable {
            if (granted) {
                // The picker is capped at the same maxPhotos limit as the adapter and is given the
                // current selectedMedia list.
                PhotoPicker.openGallery(sInstance, maxPhotos, false, selectedMedia);
            }
        }
    };

    private KYunHealthApplication app;
    private ActionBar actionBar;
    /**
     * Set in initViews and cleared in onDestroy. Listeners and network callbacks use it as their
     * Context, so a callback that runs after destruction gets null.
     */
    public static AddTJReportActivity sInstance;
    /**
     * One of the two request codes (CHOOSE_REQUEST or REQUEST_CAMERA) whose picker result
     * onActivityResult accepts.
     */
    private int REQUEST_CODE = PictureConfig.CHOOSE_REQUEST;
    /**
     * Upload start time in milliseconds. It is set when uploadReport begins and compared with 120
     * 000 ms in the progress and error callbacks.
     */
    private long startTime = 0;
    /**
     * Trimmed remark captured when the upload button is pressed and read later by uploadReport on
     * the UI thread.
     */
    private String remark = "";// 上传的备注
    /**
     * Replaced wholesale by each picker result. MediaCopyTask reads this list, not the adapter's
     * list.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();//用户选择的图片集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_tjreport;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.ky_post_report));
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initListeners() {
        timeEdit.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        sInstance = this;
        timeEdit = findViewById(R.id.editSelectTime);
        // TYPE_NULL keeps the soft keyboard closed, so the field is filled only through the date
        // picker and server check flow.
        timeEdit.setInputType(InputType.TYPE_NULL);

        uploadButton = findViewById(R.id.bntUploadReport);
        remarkEdit = findViewById(R.id.editmessage);
        photoGrid = findViewById(R.id.mGridView);
        // Four columns with 8 dp spacing. The adapter caps its items at maxPhotos.
        RecyclerView.LayoutManager layoutManager = new FullyGridLayoutManager(
                this, 4, GridLayoutManager.VERTICAL, false);
        photoGrid.setLayoutManager(layoutManager);
        photoGrid.addItemDecoration(new GridSpacingItemDecoration(4, Utils.dip2px(this, 8f), false));
        photoAdapter = new PhotoAdapter(this, photoListener);
        photoAdapter.setSelectMax(maxPhotos);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void initData() {

    }


    @SuppressLint("NewApi")
    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();//指定FragmengDialog
        newFragment.show(getFragmentManager(), "datePicker");
        newFragment.setOnDateSelectedListener(datePickListener);
    }

    /**
     * Future dates are rejected with a toast. Otherwise the normalized date is stored and, if not
     * empty, checked with the server before it reaches timeEdit.
     */
    private OnDateSelectedListener datePickListener = new OnDateSelectedListener() {
        @Override
        public void onDateSelected(String date) {
            if (DateUtils.isDateAfterToday(date)) {
                ToastUtil.showToast(sInstance, "请选择过去的日期");
            } else {
                AddTJReportActivity.this.date = DateUtils.normalizeDate(date);
                if (!StringUtils.isEmpty(AddTJReportActivity.this.date))
                    checkReportExists(AddTJReportActivity.this.date);
            }
        }
    };

    /**
     * Asks the server whether a report exists for this user and date. A "200" code with isExisted
     * "0" opens the confirm dialog, and any other isExisted value puts the date straight into
     * timeEdit. A non-200 code shows the server's description. An empty body, a request error or
     * no connection shows the retry toast and leaves timeEdit unchanged.
     */
    private void checkReportExists(final String date) {
        if (NetworkUtils.isNetworkAvailable(sInstance)) {
            HttpRequestFactory.getApiRequest("/report/physical/check")
                    .addParams("userId", app.getLoginId())
                    .addParams("date", date)
                    .build().execute(new StringCallback() {

                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BaseEntity<CheckPhysicalEntity> detail = gson.fromJson(response, new TypeToken<BaseEntity<CheckPhysicalEntity>>() {
                        }.getType());
                        if ("200".equals(detail.getCode())) {//请求成功
                            String isExisted = detail.getDetail().getIsExisted();
                            if ("0".equals(isExisted)) {
                                showOverwriteDialog();//提示是否继续上传
                            } else {
                                timeEdit.setText(date);
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), detail.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    }
                }


                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }

            });
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.editSelectTime:
                showDatePicker();
                break;
            case R.id.bntUploadReport:
                // The remark is saved to the field before validation because uploadReport sends it
                // later from a different callback.
                this.remark = remarkEdit.getText().toString().trim();
                String dateText = timeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(dateText)) {
                    ToastUtil.showToast(sInstance, "请选择日期");
                    return;
                }
                List<LocalMedia> localMedia = photoAdapter.getData();
                if (localMedia.size() < 1) {
                    ToastUtil.showToast(sInstance, "至少选一张照片！");
                    return;
                }
                // Checks run in this order: date present, at least one photo, remark characters,
                // remark length. An empty remark skips the character check. A 31-character remark
                // of letters passes the character check but fails the length check.
                if (!StringUtils.isEmpty(remark) && !StringUtils.isChineseLetterOrDigit(remark)) {
                    ToastUtil.showToast(sInstance, "备注只能输入汉字、字母、数字");
                    return;
                }
                if (remark.length() > 30) {
                    ToastUtil.showToast(sInstance, "备注内容不能超过30个字符");
                    return;
                }
                // MediaCopyTask fills this list off the UI thread and hands it to uploadReport
                // through UiCallbackTask. The image-processing dialog stays up until that
                // hand-off.
                final List<File> files = new ArrayList<>();

                DialogUtil.showProgressDialogWithOptions(sInstance, false, "正在处理图片，请稍候...", false);
                files.clear();
                new Thread(new MediaCopyTask(files)).start();//在子线程中解析图片路径
                break;
            default:
                break;
        }
    }

    /**
     * Resolves each selected item to a file. A compressed item uses its compressed path, and any
     * other item uses the path converted from its URI string. It runs on a plain background thread
     * and posts the finished list back to the UI thread.
     */
    private class MediaCopyTask implements Runnable {
        private final List files;

        MediaCopyTask(List files) {
            this.files = files;
        }

        @Override
        public void run() {
            String realPath = "";
            for (int i = 0; i < selectedMedia.size(); i++) {
                LocalMedia media = selectedMedia.get(i);
                if (media.isCompressed()) {
                    realPath = media.getCompressPath();
                } else {
                    String uriStr = media.getPath();
                    realPath = FileUtil.getPathFromUri(Uri.parse(uriStr));
                }
                File file = new File(realPath);
                files.add(file);
            }
            // The dialog and views are touched only on the UI thread, so the upload is posted
            // there once every file has been added.
            runOnUiThread(new UiCallbackTask());
        }

        private class UiCallbackTask implements Runnable {

            @Override
            public void run() {
                DialogUtil.dismissProgressDialog();
                AddTJReportActivity.this.uploadReport(files);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference comes first. The picker's cache directory is then emptied
        // before the normal teardown.
        sInstance = null;
        clearPictureCache();
        super.onDestroy();
    }

    /**
     * Exceptions from deleting the picker cache are printed and ignored, so onDestroy still
     * reaches super.onDestroy.
     */
    private void clearPictureCache() {
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each file becomes one multipart part, sent alongside userId, remark and the date text. The
     * request carries a tag so that inProgress can cancel it by that tag.
     */
    private void uploadReport(List<File> files) {
        startTime = System.currentTimeMillis();
        if (NetworkUtils.isNetworkAvailable(sInstance)) {
            PostFormBuilder postFormBuilder = HttpRequestFactory.postApiRequest("/report/physical");
            // The counter is incremented before use, so parts are numbered from 1. Three files
            // give physicalExamFile_1 to physicalExamFile_3, named photo1.jpg to photo3.jpg, each
            // taking files.get(i - 1).
            for (int i = 0; i < files.size(); ) {
                i++;
                postFormBuilder = postFormBuilder.addFile("physicalExamFile_" + i, "photo" + i + ".jpg", files.get(i - 1));
            }
            postFormBuilder
                    .addParams("userId", app.getLoginId())
                    .addParams("remark", remark)//备注
                    .addParams("date", timeEdit.getText().toString().trim())
                    .tag("AddTJReportActivity")
                    .build()
                    .writeTimeOut(600000L)
                    .readTimeOut(600000L)
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {

                            // 上传是否成功
                            Gson gson = new Gson();
                            BaseEntity<Object> detail = gson.fromJson(response, new TypeToken<BaseEntity<Object>>() {
                            }.getType());
                            // Gson returns null for an empty body, which shows the retry toast
                            // here.
                            if (detail == null) {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                                return;
                            }
                            // On success the photos, date and remark are cleared and the report
                            // list's needReload flag is raised. onAfter closes the progress
                            // dialog.
                            if ("200".equals(detail.getCode())) {//请求成功
                                photoAdapter.clearData();
                                timeEdit.setText("");
                                remarkEdit.setText("");
                                MyPhysicalExamReportFragment.needReload = true;
                                Logger.e("上传成功时间" + (System.currentTimeMillis() - startTime));
                                ToastUtil.showToast(sInstance, "体检报告上传成功");
                            } else {
                                DialogUtil.dismissProgressDialog();
                                Logger.e(" 上传失败11");
                                ToastUtil.showToast(sInstance, detail.getDescription());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissProgressDialog();
                            // The timeout toast appears only when more than two minutes have
                            // passed. Earlier failures show the generic retry toast.
                            if (System.currentTimeMillis() - startTime > 60 * 1000 * 2) {
                                ToastUtil.showToast(sInstance, "上传超时，请重试");
                            } else {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                            }
                            Logger.e(" 上传失败" + (System.currentTimeMillis() - startTime));
                            e.printStackTrace();

                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Checked on every progress callback. Once more than 120 000 ms have
                            // passed since startTime, every call tagged for this screen is
                            // cancelled and the dialog is closed.
                            if (System.currentTimeMillis() - startTime > 60 * 1000 * 2) {
                                OkHttpUtils.getInstance().cancelTag("AddTJReportActivity");
                                Logger.e("上传超时");
                                DialogUtil.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            DialogUtil.dismissProgressDialog();
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            Logger.e("上传前111");
                            // This upload dialog follows the image-processing dialog that
                            // UiCallbackTask has already closed.
                            DialogUtil.showProgressDialogWithOptions(sInstance, false, "正在上传中...", false);
                        }
                    });
        } else {
            ToastUtil.showToastResource(sInstance, R.string.ky_toast_net_failed_again);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results from either the gallery request code or the camera request code. A
        // cancelled result leaves the current selection untouched.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE || requestCode == PictureConfig.REQUEST_CAMERA)) {
            // The new list replaces both selectedMedia and the adapter's contents, so the two
            // refer to the same list again.
            selectedMedia = PictureSelector.obtainSelectorList(data);
            photoAdapter.setList(selectedMedia);
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Cancel clears timeEdit and confirm writes the stored date into it. Either button closes the
     * dialog.
     */
    private void showOverwriteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(sInstance);
        dialog.setTitle("温馨提示");
        dialog.setMessage("已存在该日期的体检报告是否继续添加上传?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();

        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog mDialog) {
                timeEdit.setText("");
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog mDialog) {
                timeEdit.setText(date);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press is consumed and does nothing. Leaving the screen therefore goes
        // through the action bar's back action, which calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
