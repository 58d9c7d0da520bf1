/*
 * Lets the user pick a past date, attach up to 20 photos and an optional remark, then posts them
 * as a multipart form to the physical report endpoint. A picked date first goes through a server
 * check, which fills the date box either at once or after an overwrite prompt. The upload button
 * then validates the box, the photo grid and the remark. Photos come from a permission-gated popup
 * that opens the gallery or the camera, and onActivityResult feeds the result into both the grid
 * adapter and selectedMedia. On upload, FileBuildTask builds File objects on a worker thread, then
 * UploadRunnable calls uploadReport back on the UI thread.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PhotoAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.CheckPhysicalEntity;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.OnDateSelectedListener;
import com.elvitec.android.health.utils.DatePickerFragment;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.FullyGridLayoutManager;
import com.elvitec.android.health.view.AvatarPopupWindow;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AddTJReportNewActivity extends BaseActivity {
    /**
     * Static handle to the live activity, set in initViews and nulled in onDestroy; the toasts,
     * dialogs and picker calls below use it as their context.
     */
    public static AddTJReportNewActivity currentInstance;
    private KYunHealthApplication application;
    private EditText selectTimeEdit;
    private RecyclerView gridView;
    private Button uploadButton;
    private EditText messageEdit;
    private ActionBar actionBar;
    private AvatarPopupWindow photoPopup;
    private PhotoAdapter adapter;
    private RxPermissions permissionHelper;
    /**
     * Last date the server check accepted; uploadReport sends it as the date param.
     */
    private String date = "";
    /**
     * Caps both the adapter's selection and the gallery picker.
     */
    private int maxPhotoCount = 20;
    /**
     * Set when uploadReport starts; inProgress and onError compare the elapsed time against it for
     * the two-minute cutoff.
     */
    private long uploadStartTime = 0;
    /**
     * Filled from the trimmed remark box on each upload click, before validation, and read by
     * uploadReport.
     */
    private String remark = "";
    /**
     * Package-private because FileBuildTask reads it from its worker thread to build the file
     * list; onActivityResult replaces it as a whole.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Callback the PhotoAdapter fires when its add tile is tapped.
     */
    private final PhotoAdapter.PhotoAddListener permissionCallback = new PhotoAdapter.PhotoAddListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onAddPicClick() {
            // RxPermissions emits a single true only when all three permissions are granted; on
            // denial nothing happens and the popup stays closed.
            permissionHelper.request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    showPhotoPopup();
                }
            });
        }
    };

    @Override
    protected void initVariables() {

    }

    @SuppressLint("NewApi")
    private void showDatePicker() {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.show(this.getFragmentManager(), "datePicker");
        // The listener is attached right after show(); its callback only fires once the user picks
        // a date, so the choice is still caught.
        datePicker.setOnDateSelectedListener(datePickListener);
    }

    private OnDateSelectedListener datePickListener = new OnDateSelectedListener() {
        @Override
        public void onDateSelected(String dateString) {
            // Future dates are refused with a toast and never reach the server check.
            if (DateUtils.isDateAfterToday(dateString)) {
                ToastUtil.showToast(currentInstance, "请选择过去的日期");
                return;
            }
            // Stored only once the server check accepts it. The text box is filled only once the
            // check or the overwrite prompt accepts the date. The upload button checks the text
            // box, not this field.
            String selectedDate = DateUtils.normalizeDate(dateString);
            // A date that normalizes to empty is dropped without any message.
            if (!StringUtils.isEmpty(selectedDate)) {
                checkPhysicalExists(selectedDate);
            }
        }
    };

    /**
     * 检测当天是否已添加体检报告
     */
    private void checkPhysicalExists(final String date) {
        // Without a network the check is skipped and only the retry toast shows, leaving the date
        // box as it was.
        if (NetworkUtils.isNetworkAvailable(currentInstance)) {
            HttpRequestFactory.getApiRequest("/report/physical/check")
                    .addParams("userId", application.getLoginId())
                    .addParams("date", date)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {
                            if (StringUtils.isEmpty(response)) {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                                return;
                            }
                            Gson gson = new Gson();
                            // Parsed as BaseEntity<CheckPhysicalEntity> so that getDetail can be
                            // cast at the next step.
                            BaseEntity baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CheckPhysicalEntity>>() {
                            }.getType());
                            // Any code other than "200" shows the server's description and leaves
                            // both the date field and the box unchanged.
                            if ("200".equals(baseEntity.getCode())) {
                                CheckPhysicalEntity checkPhysicalEntity = (CheckPhysicalEntity) baseEntity.getDetail();
                                // An isExisted of "0" goes through confirmOverwrite, and any other
                                // value fills the box at once. Both paths store the date first,
                                // because the dialog's confirm button reads that field.
                                if ("0".equals(checkPhysicalEntity.getIsExisted())) {
                                    AddTJReportNewActivity.this.date = date;
                                    confirmOverwrite();
                                } else {
                                    AddTJReportNewActivity.this.date = date;
                                    selectTimeEdit.setText(date);
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), baseEntity.getDescription());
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

    private void clearPictureCache() {
        try {
            // Deletes the picture library's cache files; any exception is printed and swallowed,
            // so onDestroy still finishes.
            com.luck.picture.lib.utils.PictureFileUtils.deleteAllCacheDirFile(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm copies the stored date into the box. Cancel empties the box, so the upload click
     * refuses until another date is picked, though the date field keeps its value.
     */
    private void confirmOverwrite() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(currentInstance);
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setMessage("已存在该日期的体检报告是否继续添加上传?");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmText("确定");
        confirmDialog.show();
        confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog) {
                selectTimeEdit.setText("");
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                selectTimeEdit.setText(date);
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // Bound to this activity and used by permissionCallback.
        permissionHelper = new RxPermissions(this);
        application = KYunHealthApplication.getInstance();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.ky_post_report));
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                AddTJReportNewActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initListeners() {
        // Both clicks reach this activity's onClick, which switches on the view id.
        selectTimeEdit.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    public void showPhotoPopup() {
        // The activity is passed to the popup, and onClick handles the btn_pick_photo and
        // btn_take_photo ids by dismissing this popup.
        photoPopup = new AvatarPopupWindow(currentInstance, this);
        photoPopup.showAtLocation((View) findViewById(R.id.uploadMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    final void uploadReport(List<File> files) {
        // Stamped before the network check, so every later elapsed-time check measures from this
        // call.
        uploadStartTime = System.currentTimeMillis();
        if (NetworkUtils.isNetworkAvailable(currentInstance)) {
            PostFormBuilder postFormBuilder = HttpRequestFactory.postApiRequest("/report/physical");
            // Parts are numbered from 1: with three files they are physicalExamFile_1 to
            // physicalExamFile_3, named photo1.jpg to photo3.jpg.
            for (int i = 0; i < files.size(); i++) {
                int j = i + 1;
                postFormBuilder.addFile("physicalExamFile_" + j, "photo" + j + ".jpg", files.get(i));
            }
            postFormBuilder
                    .addParams("userId", application.getLoginId())
                    .addParams("remark", remark)
                    .addParams("date", date)
                    .tag("AddTJReportActivity")
                    .build()
                    .writeTimeOut(10 * 60 * 1000)
                    .readTimeOut(10 * 60 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<Object>>() {
                            }.getType());
                            // Gson returns null for an empty body, and that case ends here with
                            // the retry toast.
                            if (baseEntity == null) {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                                return;
                            }
                            // Success is judged by the description text being "success", not by
                            // the code.
                            if ("success".equals(baseEntity.getDescription())) {
                                // On success the grid, the date box and the remark box are
                                // cleared, and the report list fragment is flagged to reload.
                                adapter.clearData();
                                selectTimeEdit.setText("");
                                messageEdit.setText("");
                                MyPhysicalExamReportFragment.needReload = true;
                                Logger.e("上传成功时间" + (System.currentTimeMillis() - uploadStartTime));
                                ToastUtil.showToast(currentInstance, "体检报告上传成功");
                            } else {
                                DialogUtil.dismissProgressDialog();
                                Logger.e(" 上传失败11");
                                ToastUtil.showToast(currentInstance, baseEntity.getDescription());
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Checked on every progress update: an update arriving 125000 ms after
                            // uploadStartTime is past the 120000 ms limit, so the tagged call is
                            // cancelled and the dialog closed.
                            if (System.currentTimeMillis() - uploadStartTime > 2 * 60 * 1000) {
                                OkHttpUtils.getInstance().cancelTag("AddTJReportActivity");
                                Logger.e("上传超时");
                                DialogUtil.dismissProgressDialog();// 取消进度条
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Closes the dialog opened in onBefore once the request has finished.
                            DialogUtil.dismissProgressDialog();// 取消进度条
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            Logger.e("上传前111");
                            // Opens the uploading dialog before the request is sent.
                            DialogUtil.showProgressDialogWithOptions(currentInstance, false, "正在上传中...", false);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissProgressDialog();// 取消进度条
                            // The timeout toast appears only when more than two minutes have
                            // passed. Other errors show the network failure message.
                            if (System.currentTimeMillis() - uploadStartTime > 2 * 60 * 1000) {
                                ToastUtil.showToast(currentInstance, "上传超时，请重试");
                            } else {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                            }
                            Logger.e(" 上传失败" + (System.currentTimeMillis() - uploadStartTime));
                            e.printStackTrace();
                        }
                    });
        } else {
            ToastUtil.showToastResource(currentInstance, R.string.ky_toast_net_failed_again);
        }
    }

    @Override
    protected void initViews() {
        currentInstance = this;
        selectTimeEdit = (EditText) findViewById(R.id.editSelectTime);
        // TYPE_NULL keeps the soft keyboard closed, so the box changes only through the date
        // picker flow.
        selectTimeEdit.setInputType(InputType.TYPE_NULL);
        uploadButton = (Button) findViewById(R.id.bntUploadReport);
        messageEdit = (EditText) findViewById(R.id.editmessage);

        gridView = (RecyclerView) findViewById(R.id.mGridView);
        // Four-column grid, with 8 dp spacing added at the next step.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        gridView.setLayoutManager(layoutManager);
        gridView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8), false));
        adapter = new PhotoAdapter(this, permissionCallback);
        adapter.setSelectMax(maxPhotoCount);
        gridView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_tjreport;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editSelectTime:
                showDatePicker();
                break;
            case R.id.bntUploadReport:
                /** 点击上传按钮前请选择日期 */
                remark = messageEdit.getText().toString().trim();
                // Checks run in this order and stop at the first one that fails: date box, at
                // least one photo, remark characters, remark length of at most 30.
                if (StringUtils.isEmpty(selectTimeEdit.getText().toString().trim())) {
                    ToastUtil.showToast(currentInstance, "请选择日期");
                } else if (adapter.getData().size() < 1) {
                    ToastUtil.showToast(currentInstance, "至少选一张照片！");
                } else if (!StringUtils.isEmpty(remark) && !StringUtils.isChineseLetterOrDigit(remark)) {
                    ToastUtil.showToast(currentInstance, "备注只能输入汉字、字母、数字");
                } else if (remark.length() > 30) {
                    ToastUtil.showToast(currentInstance, "备注内容不能超过30个字符");
                } else {
                    // Filled by FileBuildTask on a worker thread. The dialog opened here is closed
                    // by UploadRunnable before uploadReport opens its own.
                    List fileList = new ArrayList<>();
                    DialogUtil.showProgressDialogWithOptions(currentInstance, false, "正在处理图片，请稍候...", false);
                    fileList.clear();
                    new Thread(new FileBuildTask(this, fileList)).start();
                }

                break;
            case R.id.btn_pick_photo:
                photoPopup.dismiss();
                // The current selectedMedia is passed so that earlier picks stay selected in the
                // gallery.
                PhotoPicker.openGallery(currentInstance, maxPhotoCount, false, selectedMedia);
                break;
            case R.id.btn_take_photo:
                photoPopup.dismiss();
                PhotoPicker.openCamera(currentInstance, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code CHOOSE_REQUEST or REQUEST_CAMERA are handled. The returned
        // list becomes both the grid data and the selection passed to the next picker launch.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            // 图片选择结果回调
            selectedMedia = PictureSelector.obtainSelectorList(data);
            adapter.setList(selectedMedia);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        currentInstance = null;
        // 清空缓存
        clearPictureCache();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fresh back press (repeat count 0) is consumed here and not passed to the base class;
        // only auto-repeated events fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
