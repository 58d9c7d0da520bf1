/*
 * Shows the signed-in user's profile values, read from the application singleton, and sends each
 * row tap to its own editing screen; every onResume re-reads those values, so edits made there
 * appear on return. Avatar changes go through a popup whose buttons call back into onClick: the
 * gallery path asks for storage permission first, while the camera opens directly. The chosen
 * image comes back through onActivityResult and is posted as a multipart upload, and a "200" reply
 * updates the preview and the stored avatar URL. initListeners dereferences the layouts found in
 * initViews, so the base class must call initViews first.
 */
package com.elvitec.android.health.activity.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.BaseInfoActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.AvatarPopupWindow;
import com.elvitec.android.health.widget.TipBar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 个人资料管理页面
 */
public class AlertPersonalInfoActivity extends BaseActivity {
    /**
     * Assigned in initData; refreshInfo and uploadAvatar both dereference it, so initData has to
     * run before the first onResume.
     */
    private KYunHealthApplication app;

    /** 照片 */
    private LinearLayout photoLayout;
    private ImageView photoImage;

    /** 昵称 */
    private LinearLayout nameLayout;
    private TextView nameText;

    /** 真实姓名 */
    private LinearLayout realNameLayout;
    private TextView realNameText;
    /** 手机号 */
    private LinearLayout numLayout;
    /**
     * Arrow beside the phone row; refreshInfo makes it visible whether or not a number is stored.
     */
    private ImageView arrowImage;
    private TextView numText;

    /** 邮箱 */
    private LinearLayout emailLayout;
    private TextView emailText;

    /** 安全账户 */
    private LinearLayout securityNumLayout;
    private TextView securityNumText;

    /** 身份证 */
    private LinearLayout idNumLayout;
    private TextView idNumText;

    /** 基本信息 */
    private LinearLayout baseInfoLayout;

    /** 字体颜色 */
    private int hintColor;
    /**
     * Both colors stay 0 until initListeners resolves them; refreshInfo paints placeholder prompts
     * with hintColor and real values with valueColor.
     */
    private int valueColor;

    /**
     * Rebuilt on every showPhotoPopup call; the cancel, gallery and camera cases in onClick
     * dismiss it, so they rely on the popup having been shown first.
     */
    private AvatarPopupWindow photoPopup;
    /**
     * Static, so it can outlive this instance; set in initVariables and cleared in onDestroy, and
     * nothing else in this class reads it.
     */
    private static Activity currentActivity;
    /**
     * Replaced by each picker result and handed back to PhotoPicker.openGallery on the next
     * gallery launch.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * 运行时权限申请
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_personal_info;
    }

    @Override
    protected void initVariables() {
        currentActivity = this;
        rxPermissions = new RxPermissions(this);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("个人资料");
        // The back action only closes the screen; no result is set for the caller.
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
        //给每一个条目一个点击监听事件
        nameLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        baseInfoLayout.setOnClickListener(this);
        securityNumLayout.setOnClickListener(this);
        idNumLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        numLayout.setOnClickListener(this);

        // Colors are resolved from the application context, so they do not depend on this
        // activity's theme.
        hintColor = ContextCompat.getColor(getApplicationContext(), R.color.homePage_b8b8b8);
        valueColor = ContextCompat.getColor(getApplicationContext(), R.color.homePage_959595);
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
    }

    @Override
    protected void initViews() {
        nameLayout = findViewById(R.id.ll_name);
        realNameLayout = findViewById(R.id.ll_real_name);
        emailLayout = findViewById(R.id.ll_email);
        baseInfoLayout = findViewById(R.id.ll_base_info);
        securityNumLayout = findViewById(R.id.ll_security_num);
        idNumLayout = findViewById(R.id.ll_id_num);
        photoLayout = findViewById(R.id.ll_photo);
        numLayout = findViewById(R.id.ll_num);

        photoImage = findViewById(R.id.iv_photo);
        nameText = findViewById(R.id.tv_name);
        realNameText = findViewById(R.id.tv_real_name);
        numText = findViewById(R.id.tv_num);
        emailText = findViewById(R.id.tv_email);
        securityNumText = findViewById(R.id.tv_security_num);
        idNumText = findViewById(R.id.tv_id_num);
        arrowImage = findViewById(R.id.go);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or camera leaves selectedMedia and the
        // avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    // 图片、视频、音频选择结果回调
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    // 如果同时开启裁剪和压缩，则取压缩路径为准
                    LocalMedia media = selectedMedia.get(0);
                    String path;
                    // Picks the file to upload from the first result. Cut but not compressed gives
                    // getCutPath; compressed, with or without cutting, gives getCompressPath;
                    // neither gives the original path, which is converted from its Uri form by
                    // FileUtil. For example, isCut=true and isCompressed=true skips the first
                    // branch and takes the compressed path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    // The upload starts right after selection; no confirmation step comes between
                    // them.
                    uploadAvatar(new File(path));
                    break;
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        // Serves both the popup buttons and the profile rows, because showPhotoPopup and
        // initListeners both register this activity as the listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                photoPopup.dismiss();
                break;
            case R.id.btn_pick_photo:
                photoPopup.dismiss();
                // The explanation bar shows only when BrandUtil's brand check matches and storage
                // access is not yet granted. The permission request runs in every case, and
                // launchPictureSelector receives whether access was granted.
                if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    TipBar.make(findViewById(R.id.main), "访问手机照片、媒体内容和文件权限使用说明:\n选择照片上传头像", 4, 2).show();
                }
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(this::launchPictureSelector);
                break;
            case R.id.btn_take_photo:
                photoPopup.dismiss();
                // Same explanation rule as the gallery case, but no runtime request is made here
                // before PhotoPicker.openCamera is called.
                if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    TipBar.make(findViewById(R.id.main), "摄像头权限使用说明:\n拍照上传头像", 4, 2).show();
                }
                PhotoPicker.openCamera(this, true);
                break;
            case R.id.ll_name:
                //点击修改用户昵称
                startActivity(new Intent(this, AlertNickNameActivity.class));
                break;
            case R.id.ll_photo:
                //点击修改用户头像
                showPhotoPopup();
                break;
            case R.id.ll_real_name:
                //点击修改真实名字
                startActivity(new Intent(this, AlertRealNameActivity.class));
                break;
            case R.id.ll_num:
                //点击修改手机号
                startActivity(new Intent(this, AlertPhoneNumActivity.class));
                break;
            case R.id.ll_email:
                //点击修改邮箱
                startActivity(new Intent(this, AlertEmailActivity.class));
                break;
            case R.id.ll_security_num:
                //点击添加认证账户
                startActivity(new Intent(this, AlertSecurityNumActivity.class));
                break;
            case R.id.ll_id_num:
                //点击添加身份证账号
                startActivity(new Intent(this, AlertIDNumActivity.class));
                break;
            case R.id.ll_base_info:
                //点击编辑基本信息
                Intent intent = new Intent();
                intent.putExtra("isFirstInto", false);
                intent.putExtra("setting", true);
                intent.setClass(this, BaseInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before teardown so it does not point at a destroyed
        // activity.
        currentActivity = null;
        try {
            // Any exception from the cache cleanup is printed and swallowed, so super.onDestroy
            // still runs.
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());//清理缓存
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on first display and again after returning from every editing screen, so values
        // saved there show without an explicit result.
        refreshInfo();
        super.onResume();
    }

    /**
     * 显示选择头像提示框
     */
    private void showPhotoPopup() {
        // Passing this as both context and listener routes the popup's button clicks to onClick.
        photoPopup = new AvatarPopupWindow(this, this);
        // Anchored to the bottom centre of the root view R.id.main with no offset.
        photoPopup.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 刷新个人信息
     */
    private void refreshInfo(){
        //个人图像
        if (!StringUtils.isEmpty(app.getShareAvatar())) {
            // When no avatar URL is stored, the ImageView keeps whatever it already shows.
            Glide.with(this).load(app.getShareAvatar()).into(photoImage);
        }
        //用户昵称
        if (StringUtils.isEmpty(app.getLoginNickName())) {
            // An empty value shows the placeholder prompt in hint color; the same pattern repeats
            // for each field below.
            nameText.setText("去填写");
            nameText.setTextColor(hintColor);
        } else {
            nameText.setText(app.getLoginNickName());
            nameText.setTextColor(valueColor);
        }
        //真实姓名
        if (StringUtils.isEmpty(app.getShareRealname())) {
            realNameText.setText("去填写");
            realNameText.setTextColor(hintColor);
        } else {
            realNameText.setText(app.getShareRealname());
            realNameText.setTextColor(valueColor);
        }
        //邮箱
        if (StringUtils.isEmpty(app.getShareEmail())) {
            emailText.setText("去填写");
            emailText.setTextColor(hintColor);
        } else {
            emailText.setText(app.getShareEmail());
            emailText.setTextColor(valueColor);
        }
        //身份证号
        if (StringUtils.isEmpty(app.getIdentityCard())) {
            idNumText.setText("去填写");
            idNumText.setTextColor(hintColor);
        } else {
            idNumText.setText(app.getIdentityCard());
            idNumText.setTextColor(valueColor);
        }
        //手机号
        if (StringUtils.isEmpty(app.getShareMobile())) {
            // Only the empty branch sets focusableInTouchMode; a later refresh with a number
            // stored does not reset it.
            arrowImage.setVisibility(View.VISIBLE);
            numText.setText("去填写");
            numText.setTextColor(hintColor);
            numLayout.setFocusableInTouchMode(true);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            numText.setText(app.getShareMobile());
            numText.setTextColor(valueColor);
        }
        //安全账号
        if (StringUtils.isEmpty(app.getShareSecurityId())) {
            securityNumText.setText("去填写");
            securityNumText.setTextColor(hintColor);
        } else {
            securityNumText.setText(app.getShareSecurityId());
            securityNumText.setTextColor(valueColor);
        }
    }

    /**
     * 读取存储权限申请结果，授权后打开相册
     */
    private void launchPictureSelector(Boolean aBoolean) throws Throwable {
        // A denied permission ends here silently: no gallery and no message.
        if (aBoolean) {
            PhotoPicker.openGallery(this, 1, true, selectedMedia);
        }
    }

    /**
     * 上传头像
     *
     * @param file 头像图片文件
     */
    private void uploadAvatar(File file) {
        // When offline, no request is built and only a toast is shown.
        boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(this);
        if (isNetworkConnected) {
            // The endpoint path ends with the login id; the file part is named "avatar" and is
            // always sent as head_photo.jpg, whatever the local file is called.
            HttpRequestFactory.postApiRequest("/user/avatar/" + app.getLoginId())
                    .addFile("avatar", "head_photo.jpg", file)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // Any transport failure shows one generic toast; the preview is left
                    // unchanged.
                    ToastUtil.showToastResource(AlertPersonalInfoActivity.this, R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.i("上传头像:" + response);
                    Gson gson = new Gson();
                    //以下是用泛型解析的数据：
                    BaseEntity<PersonInfoEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<PersonInfoEntity>>() {
                    }.getType());
                    // Gson returns null for an empty body, and then nothing happens after the
                    // progress dialog closes.
                    if (baseEntity != null) {
                        // The code is compared as the string "200", so a reply carrying any other
                        // value, or none at all, goes to the else branch.
                        if ("200".equals(baseEntity.getCode())) {
                            // The preview loads the local file at once instead of waiting for the
                            // server URL. The stored avatar URL changes only when the reply
                            // carries a non-empty one, and the next refreshInfo loads that URL.
                            Glide.with(AlertPersonalInfoActivity.this).load(file).into(photoImage);
                            if (!StringUtils.isEmpty(baseEntity.getDetail().getAvatar())) {
                                app.setShareAvatar(baseEntity.getDetail().getAvatar());
                            }
                        } else {
                            // For a non-200 code the server's description is shown as given.
                            ToastUtil.showToast(AlertPersonalInfoActivity.this, baseEntity.getDescription());
                        }
                    }
                }

                @Override
                public void onBefore(Request request, int id) {
                    // onBefore and onAfter bracket the request, so the progress dialog opens
                    // before sending and closes after both success and error.
                    DialogUtil.showProgressDialog(AlertPersonalInfoActivity.this, true, "正在上传中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

            });
        } else {
            ToastUtil.showToastResource(AlertPersonalInfoActivity.this, R.string.connect_failuer_toast);
        }
    }
}
