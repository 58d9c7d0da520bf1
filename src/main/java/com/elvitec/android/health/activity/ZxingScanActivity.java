/*
 * Runs a camera QR scanner whose behaviour depends on the int extra "tag", read into mode with 1
 * as the default. In mode 1, a scanned doctor-card code is forwarded to ZxingSearchDoctorActivity
 * under request code 1; so is a code decoded from a gallery image. A payStatus that comes back is
 * stored and handed to the caller by the finish override. In modes 2 and 3 the code must be JSON
 * with appUrl and webUrl, which the user confirms in an edit dialog that manual input also opens.
 * Mode 2 writes these addresses into ApiConfig and stores them, while mode 3 returns them as the
 * activity result. The camera is started in onStart, spotting restarts in onResume and after
 * rejected codes or a closed dialog, and the camera is stopped in onStop and released in
 * onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.Gson;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.LikeNumEntitiy;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.health.widget.TipBar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码界面，模式通过tag传入：
 * 1 扫描医生名片二维码
 * 2 扫描服务地址二维码并保存
 * 3 扫描服务地址二维码并返回给上个界面
 */
public class ZxingScanActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Log tag for the scan result and camera error messages.
     */
    private static final String TAG = ZxingScanActivity.class.getSimpleName();

    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 返回图标
     */
    private View backButton;
    /**
     * 编辑按钮
     */
    private TextView editButton;
    /**
     * 手动输入按钮
     */
    private TextView inputButton;
    /**
     * 扫描识别
     */
    private ZXingView zxingView;
    /**
     * Application object, used only in mode 2 to persist the chosen service addresses.
     */
    private KYunHealthApplication app;
    /**
     * Created on the first gallery tap and reused afterwards.
     */
    private RxPermissions permissions;

    /**
     * Decodes an image file, downsampling it when either side exceeds 1024 pixels by the integer
     * ratio of the longer side to 1024. A first pass with inJustDecodeBounds only fills outWidth
     * and outHeight without allocating pixels.
     */
    public static Bitmap decodeSampledBitmap(String image) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        options.inJustDecodeBounds = false;

        // Images no larger than 1024 on both sides skip sampling and are decoded in full by the
        // plain decodeFile call below.
        if (options.outWidth > 1024 || options.outHeight > 1024) {
            // The ratio is truncated: 3000x2000 gives 3000 / 1024 = 2.93, so inSampleSize is 2 and
            // the result is about 1500x1000, while 1500x1100 gives 1 and no reduction.
            if (options.outWidth > options.outHeight && options.outWidth > 1024) {
                // 宽图
                options.inSampleSize = (int) (options.outWidth / 1024.0f);
            } else if (options.outWidth < options.outHeight && options.outHeight > 1024) {
                // 长图
                options.inSampleSize = (int) (options.outHeight / 1024.0f);
            } else {
                // Reached for a square image over 1024, e.g. 2048x2048, which is sampled by its
                // side.
                options.inSampleSize = (int) (options.outWidth / 1024.0f);
            }

            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
        } else {
            return BitmapFactory.decodeFile(image);
        }

        // 设置Preferred-Config为RGB_565
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The second decode applies the sample size and the RGB_565 config, which stores two bytes
        // per pixel instead of four and drops alpha.
        return BitmapFactory.decodeFile(image, options);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zxing_scan;
    }

    /**
     * 支付完成标识
     */
    private String payStatus = "";

    /**
     * 模式 1扫描医生名片二维码
     * 2扫描服务地址二维码并保存
     * 3扫描服务地址二维码并返回
     */
    private int mode = 1;

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        // Mode comes from the "tag" extra; a missing extra falls back to 1, the doctor-card mode.
        mode = getIntent().getIntExtra("tag", 1);
        backButton = findViewById(R.id.actionbar_home_is_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        editButton = (TextView) findViewById(R.id.actionbar_edit);
        inputButton = (TextView) findViewById(R.id.tv_scan_input);
        titleView.setText("扫一扫");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        // The edit (gallery) button gets a listener in every mode, but initViews hides it in modes
        // 2 and 3.
        editButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // 结束activity前，处理业务
        if (mode == 1) {
            // In mode 1 every way out, including the back button, sets RESULT_OK with the stored
            // payStatus, which keeps its initial value unless request 1 returned one. Other modes
            // skip this, so the result that saveServiceUrl sets in mode 3 is not overwritten.
            setPayResult();
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        zxingView = (ZXingView) findViewById(R.id.zxingview);
        zxingView.setDelegate(this);

        findViewById(R.id.open_flashlight).setOnClickListener(this);
        findViewById(R.id.close_flashlight).setOnClickListener(this);
        // Modes 2 and 3 swap the gallery button for manual address entry; mode 1, and any other
        // value, shows the gallery button instead.
        if (mode == 2 || mode == 3) {
            editButton.setVisibility(View.GONE);
            inputButton.setVisibility(View.VISIBLE);
            inputButton.setOnClickListener(this);
        } else {
            editButton.setVisibility(View.VISIBLE);
            inputButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "二维码扫描结果:" + result);
        vibrate();
        if (mode == 1) {
            // mode 1 扫描医生名片二维码
            if (result.contains("/rest/qrCode/scanQr")) {
                Intent intent = new Intent(this, ZxingSearchDoctorActivity.class);
                Bundle bundle = new Bundle();
                // Everything after the first "?" is forwarded, so "…/rest/qrCode/scanQr?id=5"
                // gives "id=5"; with no "?", indexOf returns -1 and the whole text is passed.
                bundle.putString("scanString", result.substring(result.indexOf("?") + 1));
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult to pick up a payStatus.
                startActivityForResult(intent, 1);
            } else {
                // Scanning resumes so the user can try another code.
                zxingView.startSpotAndShowRect();
                ToastUtil.showToast(this, "二维码不可识别！");
            }
        } else if (mode == 2 || mode == 3) {
            // mode 2、3 二维码内容为包含appUrl和webUrl的json
            try {
                // Text that is not JSON makes Gson throw, and the catch below turns that into a
                // toast and a resumed scan.
                LikeNumEntitiy entity = new Gson().fromJson(result, LikeNumEntitiy.class);
                String serviceWebUrl = entity.getWebUrl();
                String serviceAppUrl = entity.getAppUrl();
                // Both addresses must be non-empty before the confirmation dialog appears.
                if (!TextUtils.isEmpty(serviceWebUrl) && !TextUtils.isEmpty(serviceAppUrl)) {
                    showServiceUrlDialog(serviceAppUrl, serviceWebUrl);
                } else {
                    // 二维码不可识别
                    ToastUtil.showToast(this, "二维码信息错误,请手动输入或重新扫描");
                    zxingView.startSpotAndShowRect();
                }
            } catch (Exception e) {
                ToastUtil.showToast(this, "二维码不可识别！请手动输入");
                zxingView.startSpotAndShowRect();
            }
        }
    }

    /**
     * 显示服务地址填写框
     */
    private void showServiceUrlDialog(final String appUrl, final String webUrl) {
        BaseDialog dialog = new BaseDialog(ZxingScanActivity.this, true) {
            @Override
            public View onCreateView() {
                // The dialog takes 75% of the screen width and can be closed with back, but not by
                // touching outside it.
                widthScale(0.75f);
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                return View.inflate(ZxingScanActivity.this, R.layout.layout_dialog_edit_service_url, null);
            }

            @Override
            public void setUiBeforShow() {
                EditText et_edit_service_url1 = (EditText) findViewById(R.id.et_edit_service_url1);
                EditText et_edit_service_url2 = (EditText) findViewById(R.id.et_edit_service_url2);
                TextView tv_edit_service_cancel = findViewById(R.id.tv_edit_service_cancel);
                TextView tv_edit_service_ok = findViewById(R.id.tv_edit_service_ok);

                // When no value is passed, as with manual input, each field shows the current
                // configured address. The app field pairs with ApiConfig.webBaseUrl and the web
                // field with kBaseUrl, the same pairing that saveServiceUrl writes back.
                et_edit_service_url1.setText(TextUtils.isEmpty(appUrl) ? ApiConfig.webBaseUrl : appUrl);
                et_edit_service_url2.setText(TextUtils.isEmpty(webUrl) ? ApiConfig.kBaseUrl : webUrl);

                tv_edit_service_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                tv_edit_service_ok.setOnClickListener((v) -> {
                    String url1 = et_edit_service_url1.getText().toString();
                    String url2 = et_edit_service_url2.getText().toString();
                    if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2) || !(url1.startsWith("http://") || url1.startsWith("https://")) || !(url2.startsWith("http://") || url2.startsWith("https://"))) {
                        ToastUtil.showToast(ZxingScanActivity.this.getApplicationContext(), "请输入正确的地址");
                    } else {
                        // Closing the dialog triggers the dismiss listener below, which restarts
                        // spotting and hides the keyboard.
                        dismiss();
                        saveServiceUrl(url1, url2);
                    }
                });

                // 监听dialog的关闭事件
                this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 恢复扫描
                        if (zxingView != null) {
                            zxingView.startSpotAndShowRect();
                        }
                        // 隐藏软键盘
                        hideSoftKeyboard3();
                    }
                });
            }
        };
        dialog.show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard3() {
        // Does nothing when the window's soft input mode is already the hidden state; otherwise
        // the keyboard is hidden through the focused view's window token, which is why a focused
        // view is needed.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void saveServiceUrl(String appUrl, String webUrl) {
        if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(webUrl)) {
            if (mode == 2) {
                // 将新的地址赋值到当前app中并存储
                ApiConfig.webBaseUrl = appUrl;
                ApiConfig.kBaseUrl = webUrl;
                app.putStringValue("SERVICE_HEALTH_URL", appUrl);
                app.putStringValue("SERVICE_ROOT_URL", webUrl);
            } else if (mode == 3) {
                // 扫描二维码 填写地址后返回至上个activity
                Intent intent = new Intent();
                // Mode 3 only returns the addresses to the caller as appUrl and webUrl extras;
                // nothing is stored.
                intent.putExtra("appUrl", appUrl);
                intent.putExtra("webUrl", webUrl);
                setResult(Activity.RESULT_OK, intent);
            }
            // 结束当前activity
            finish();
        } else {
            // Reached only when a caller passes an empty address, since both the scan path and the
            // dialog check for that earlier.
            ToastUtil.showToast(getApplicationContext(), "请输入正确的服务地址!");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again whatever result arrives.
        zxingView.showScanRect();
        if (requestCode == PictureConfig.CHOOSE_REQUEST && Activity.RESULT_OK == resultCode) {
            // The picker's result list replaces selectedMedia, and only the path of its first item
            // is decoded.
            selectedMedia = PictureSelector.obtainSelectorList(data);
            // The decoded text is reported through the QRCodeView delegate, so gallery images go
            // through the same onScanQRCodeSuccess handling as camera scans.
            decodeImage(selectedMedia.get(0).getPath(), "解析医生名片失败");
        } else if (requestCode == 1 && Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(data.getStringExtra("payStatus"))) {
            // Only a non-empty payStatus from the doctor screen ends this screen; finish then
            // forwards it in mode 1.
            payStatus = data.getStringExtra("payStatus");
            finish();
        }
    }

    /**
     * Passed to the gallery picker each time it opens, and replaced by the list the picker
     * returns.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();

    private void decodeImage(String imgPath, String msgStr) {
        // 解码图片中的二维码
        zxingView.decodeQRCode(imgPath);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.actionbar_home_is_back:
                finish();
                break;
            case R.id.open_flashlight:
                zxingView.openFlashlight();
                break;
            case R.id.close_flashlight:
                zxingView.closeFlashlight();
                break;
            case R.id.actionbar_edit:
                //相册权限检测
                if (permissions == null) {
                    permissions = new RxPermissions(this);
                }

                // The permission is only checked here, not requested; a missing read-storage grant
                // shows an explanatory bar, and the gallery opens either way.
                boolean readStorageGranted = permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!readStorageGranted) {
                    String readExt = "访问手机照片、媒体内容和文件权限使用说明:\n扫描二维码";

                    TipBar.make(findViewById(R.id.rl_scan_root), readExt, 4, 2).show();
                }
                PhotoPicker.openGallery(this, 1, false, selectedMedia);
                break;

            case R.id.tv_scan_input:
                //mode 2、3 手动输入地址
                showServiceUrlDialog("", "");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示摄像头预览
        zxingView.startCamera();
    }

    @Override
    protected void onResume() {
        // Spotting restarts each time the screen returns to the foreground.
        zxingView.startSpotAndShowRect();
        super.onResume();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        try {
            // Clearing the picker's cache is wrapped so that a failure cannot skip
            // super.onDestroy, which Android requires to be called.
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void setPayResult() {
        Intent intent = new Intent();
        intent.putExtra("payStatus", payStatus);
        // Always RESULT_OK; the payStatus extra carries the actual outcome.
        setResult(Activity.RESULT_OK, intent);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for each decoded code.
        vibrator.vibrate(200);
    }
}
