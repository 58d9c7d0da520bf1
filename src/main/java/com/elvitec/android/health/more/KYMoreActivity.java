/*
 * Builds the "more" tab screen: profile header, menu rows that open other screens, "new" badges,
 * and the head-photo capture, crop and upload flow. Badge and VIP state is read from and written
 * back to the shared KYHealthApplication. Each onResume starts HeadPhotoTask, which posts the
 * login id in the background and then, on the UI thread, updates the VIP icon, the report badge
 * and the head photo. Tapping the header opens the photo popup, whose buttons come back through
 * onClick. From there camera or gallery results go through onActivityResult to cropPhoto, and the
 * cropped bitmap is saved to headPhotoFile and uploaded.
 */
package com.elvitec.android.health.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.view.AvatarPopupWindow;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.more.alarm.KYAlarmActivity;
import com.elvitec.android.health.more.vip.KYOpenVIPActivity;
import com.elvitec.android.health.psq.HealthPsqTask;
import com.elvitec.android.health.push.KYMoreNoticePushActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpClient;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.util.SplashCache;
import com.elvitec.android.widget.ActionBar;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYMoreActivity extends BaseActivity {
    private ActionBar actionBar;
    KYHealthApplication healthApp;

    private TextView nicknameText;
    private TextView mobileNumberText;
    private ImageView headPhotoView;
    /**
     * Shared file for the whole photo flow: the camera writes its picture here, cropPhoto reads it
     * from here after a camera shot, and the cropped bitmap is saved here before upload.
     */
    File headPhotoFile;
    private final static String PARAM_USER_ID = "userId";

    private final static String POST_HEAD_PHOTO_PATH = "/postHeadPhoto";
    private final static String POST_HEAD_PHOTO_ACTION = "postHeadPhoto";
    private final static String PARAM_PHOTO = "photo";

    private final static String GET_HEAD_PHOTO_PATH = "/getHeadPhoto";
    private final static String GET_HEAD_PHOTO_ACTION = "getHeadPhoto";

    /**
     * Request codes that onActivityResult uses to tell the three results apart; a crop request is
     * always started from inside the handling of one of the other two.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 3;


    private AvatarPopupWindow photoPickDialog;
    private Bitmap photoBitmap;

    private TextView reportHintText;
    private TextView groupHintText;
    private TextView psqsHintText;

    /**
     * Badges showing the text "new", attached to hint views or to the info row; whether they show
     * is driven by flags kept in healthApp.
     */
    private BadgeView reportNewBadge,groupNewBadge,psqsNewBadge,infoNewBadge;
    @Override
    protected void initActivity() {
        setContentView(R.layout.kyun_activity_more);
        bindViews();
        ActivityCollector.getInstance().addActivity(this);
        ActivityCollector.getInstance().addActivity(this);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_tab_text_more);
    }

    @Override
    protected void bindViews() {
        healthApp = (KYHealthApplication) getApplication();
        ViewGroup wdLayout = (ViewGroup) findViewById(R.id.ky_more_wd_layout);
        wdLayout.setOnClickListener(this);

        ViewGroup healthKnowledgeLayout = (ViewGroup) findViewById(R.id.ky_more_health_knowledge_layout);
        healthKnowledgeLayout.setOnClickListener(this);

        ViewGroup alarmLayout = (ViewGroup) findViewById(R.id.ky_more_health_alarm_layout);
        alarmLayout.setOnClickListener(this);

        ViewGroup messageLayout = (ViewGroup) findViewById(R.id.ky_more_my_message_layout);
        messageLayout.setOnClickListener(this);

        ViewGroup myInfoLayout = (ViewGroup) findViewById(R.id.ky_more_info_layout);
        myInfoLayout.setOnClickListener(this);
        infoNewBadge = new BadgeView(this, myInfoLayout);
        infoNewBadge.setBadgeMargin(2, 0);

        ViewGroup settingLayout = (ViewGroup) findViewById(R.id.ky_more_setting_layout);
        settingLayout.setOnClickListener(this);

        ViewGroup healthReportLayout = (ViewGroup) findViewById(R.id.ky_more_my_health_reports_layout);
        healthReportLayout.setOnClickListener(this);

        ViewGroup imLayout = (ViewGroup) findViewById(R.id.ky_more_im_layout);
        imLayout.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.ky_more_nickname_hint);
        mobileNumberText = (TextView) findViewById(R.id.ky_more_mobile_number_hint);
        headPhotoView = (ImageView) findViewById(R.id.ky_more_head_photo_icon);

        reportHintText = (TextView) findViewById(R.id.ky_more_my_health_reports_hint);
        groupHintText = (TextView) findViewById(R.id.ky_my_info_group_info);
        psqsHintText = (TextView) findViewById(R.id.ky_more_health_psqs_hint);

        ViewGroup openVipLayout = (ViewGroup) findViewById(R.id.ky_my_info_open_vip_layout);
        openVipLayout.setOnClickListener(this);

        ViewGroup groupLayout = (ViewGroup) findViewById(R.id.ky_my_info_group_layout);
        groupLayout.setOnClickListener(this);

        ViewGroup psqsLayout = (ViewGroup) findViewById(R.id.ky_more_health_psqs_layout);
        psqsLayout.setOnClickListener(this);

        // The image directory is created before headPhotoFile is defined, so the camera app and
        // the FileOutputStream in onActivityResult have a folder to write into.
        File path = new File(StoragePaths.IMAGE_DIR);
        if(!path.exists()) {
            path.mkdirs();
        }
        headPhotoFile = new File(StoragePaths.IMAGE_DIR, "head_photo.jpg");

        reportNewBadge = new BadgeView(this, reportHintText);
        reportNewBadge.setBadgeMargin(6, 1);
        reportNewBadge.setText("new");
        reportNewBadge.setTextSize(10);

        groupNewBadge = new BadgeView(this, groupHintText);
        groupNewBadge.setBadgeMargin(6, 1);
        groupNewBadge.setText("new");
        groupNewBadge.setTextSize(10);
        // Group and questionnaire badges start from application flags; onClick clears both the
        // badge and its flag when the user opens that screen, so they stay hidden on later visits.
        if(healthApp.isMyGroupShown())
            groupNewBadge.show();
        else
            groupNewBadge.hide();

        psqsNewBadge = new BadgeView(this, psqsHintText);
        psqsNewBadge.setBadgeMargin(6, 1);
        psqsNewBadge.setText("new");
        psqsNewBadge.setTextSize(10);
        if(healthApp.isPsqsShown())
            psqsNewBadge.show();
        else
            psqsNewBadge.hide();

        // Fills the header from values already cached in healthApp; fresher values arrive later
        // from HeadPhotoTask.
        refreshUserInfo();
    }

    private void refreshUserInfo() {

        // The info badge is hidden only when the flag is false; the flag is cleared when the user
        // opens the info screen.
        if(!healthApp.isMyInfoBadgeShown()) {
            infoNewBadge.hide();
        }

        nicknameText.setText(healthApp.getNickName());

        // A stored VIP value of "0" puts the VIP icon to the right of the nickname; setBounds is
        // needed because setCompoundDrawables draws nothing for a drawable without bounds.
        if("0".equals(healthApp.getPreSerIsVip())) {
            Drawable vipIcon = getResources().getDrawable(R.drawable.ky_more_my_info_vip_icon);
            vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
            nicknameText.setCompoundDrawables(null, null, vipIcon, null);
        }
        mobileNumberText.setText(healthApp.getMobile());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so the photo, VIP icon and report badge are refreshed each time
        // the user returns to this tab.
        TaskRunner.execute(new HeadPhotoTask(),new String[]{healthApp.getLoginId()});
        nicknameText.setText(healthApp.getNickName());
        mobileNumberText.setText(healthApp.getMobile());
        TaskRunner.execute(new HealthPsqTask(this),new String[]{healthApp.getLoginId()});



    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Back does not finish this screen; it asks the hosting tab activity to show tab 0, so
     * getParent() must be a KYMainTabActivity.
     */
    @Override
    public void onBackPressed() {
        ((KYMainTabActivity) getParent()).switchToTab(0);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, and each case sets its own target class before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // These three ids come from the popup built in ShowPickDialog. photoPickDialog is
            // non-null only after that method has run.
            case R.id.btn_take_photo:
                photoPickDialog.dismiss();
                takePhotoWithCamera();
                break;
            case R.id.btn_pick_photo:
                photoPickDialog.dismiss();
                pickPhotoFromGallery();
                break;
            case R.id.btn_cancel:
                photoPickDialog.dismiss();
                break;
            case R.id.ky_more_info_layout:
                intent.setClass(this, KYMyInfoActivity.class);
                startActivity(intent);
                infoNewBadge.hide();
                healthApp.setMyInfoBadgeShown(false);
                break;
            case R.id.ky_more_wd_layout:
                intent.putExtra("title", getResources().getString(R.string.ky_str_more_my_wd_hint));
                intent.putExtra("url", "http://kdt.im/oOozHP1W9");
                intent.setClass(getApplicationContext(), KYHealthWeiDianActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_health_knowledge_layout:
                intent.setClass(getApplicationContext(), KYHealthKnowActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_health_alarm_layout:
                intent.setClass(getApplicationContext(),KYAlarmActivity.class);
                startActivity(intent);
                break;
            // Clearing the flag does not hide the badge here; it disappears only when the next
            // HeadPhotoTask result carries a hasNewReport other than "1".
            case R.id.ky_more_my_health_reports_layout:
                healthApp.setHealthReportShown(false);
                intent.setClass(getApplicationContext(), KYHealthReportActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_health_psqs_layout:
                psqsNewBadge.hide();
                healthApp.setPsqsShown(false);

                intent.setClass(getApplicationContext(), KYMoreHealthPsqsActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_my_message_layout:
                intent.setClass(getApplicationContext(), KYMoreNoticePushActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_my_info_group_layout:
                groupNewBadge.hide();
                healthApp.setMyGroupShown(false);
                intent.setClass(getApplicationContext(), KYMyGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_my_info_open_vip_layout:
                intent.setClass(getApplicationContext(), KYOpenVIPActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_setting_layout:
                intent.setClass(this, KYMoreSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_feedback_layout:
                intent.setClass(getApplicationContext(), KYFeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Passes this activity as the popup's click listener, so the popup's take, pick and cancel
     * buttons reach onClick; the popup is anchored at the bottom centre of R.id.main.
     */
    public void ShowPickDialog(View v) {
        photoPickDialog = new AvatarPopupWindow(this, this);
        photoPickDialog.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the result code is not checked, so a cancelled pick is skipped only
        // because it returns no data; the picked image's Uri goes on to be cropped.
        if(requestCode == REQUEST_PICK_PHOTO) {  //用户选择从图库中取照片
            if(data != null) {
                cropPhoto(data.getData());
            }
        } else if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) { //用户选择从相机中取照片
            if(SplashCache.hasSdCard()) {
                cropPhoto(Uri.fromFile(headPhotoFile));
            } else {
                ToastUtil.showToast(KYMoreActivity.this, "未找到存储卡，无法存储照片！");
            }
        } else if(requestCode == REQUEST_CROP_PHOTO) {  //获取裁剪之后的照片数据
            try {
                // Any exception in this block, for example a result that carries no data, is
                // caught and only printed.
                photoBitmap = data.getParcelableExtra("data");
                headPhotoView.setImageBitmap(photoBitmap);
                // Saves the crop as a JPEG at quality 100 into headPhotoFile, which is then used
                // as the upload body; the stream is closed in finally even if compress throws.
                FileOutputStream out = new FileOutputStream(headPhotoFile);
                try {
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Uploads only when the file exists and is not empty; otherwise a failure toast is
                // shown and nothing is sent.
                if(headPhotoFile.exists() && headPhotoFile.isFile() && headPhotoFile.length() > 0) {
                    try {
                        RequestParams params = new RequestParams();
                        params.put(PARAM_USER_ID, healthApp.getLoginId());
                        params.put(PARAM_PHOTO, headPhotoFile);
                        HttpClient.send(POST_HEAD_PHOTO_PATH, params, new PhotoUploadCallback(KYMoreActivity.this));
                    }
                    catch(FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(KYMoreActivity.this, "头像设置失败！");
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the user's head photo data off the main thread in doInBackground, then applies it on
     * the UI thread in onPostExecute.
     */
    class HeadPhotoTask extends AsyncTask<String, Integer, HeadPhotoInfo> {

        @Override
        protected HeadPhotoInfo doInBackground(String... params) {
            return requestHeadPhotoInfo(params);
        }

        @Override
        protected void onPostExecute(HeadPhotoInfo info) {
            applyHeadPhotoInfo(info);
        }

        /**
         * Any exception from the network call or parsing is turned into a null result, which
         * applyHeadPhotoInfo only logs.
         */
        protected HeadPhotoInfo requestHeadPhotoInfo(String... params) {
            HeadPhotoInfo headPhotoInfo = null;
            try {
                headPhotoInfo = fetchHeadPhotoInfo(params);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return headPhotoInfo;
        }

        /**
         * Acts only when the response field equals the get-head-photo action; any other response
         * text is shown to the user as a toast.
         */
        protected void applyHeadPhotoInfo(HeadPhotoInfo info) {
            if(info != null) {
                if(GET_HEAD_PHOTO_ACTION.equals(info.getResponse())) {
                    if("0".equals(info.getIsVip())) {
                        Drawable vipIcon = getResources().getDrawable(R.drawable.ky_more_my_info_vip_icon);
                        vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
                        nicknameText.setCompoundDrawables(null, null, vipIcon, null);
                    }

                    // The badge shows if the server reports "1" or the local report flag is still
                    // set; for example a hasNewReport of "0" with the flag cleared hides it.
                    if("1".equals(info.getHasNewReport()) || healthApp.isHealthReportShown()) {
                        if(!reportNewBadge.isShown())
                            reportNewBadge.show();
                    } else {
                        reportNewBadge.hide();
                    }

                    // A non-empty photoUrl records the current time through setSplashInterval; the
                    // photo is then reloaded unless external storage is unmounted.
                    if(!TextUtils.isEmpty(info.getPhotoUrl())) {
                        healthApp.setSplashInterval(System.currentTimeMillis());
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
                            ToastUtil.showToast(KYMoreActivity.this, "SD卡不可用！");
                        else {
                            if(!info.equals(healthApp.getPhotoUrl())) {
                                healthApp.setPhotoUrl(info.getPhotoUrl());
                                loadHeadPhoto();
                            }
                            Log.d("hds", "获取头像完毕！");
                        }
                    } else {
                        Log.d("hds", "获取头像失败！");
                        loadHeadPhoto();
                    }
                } else {
                    ToastUtil.showToast(KYMoreActivity.this, info.getResponse());
                }
            } else
                Log.d("hds", "Load headphoto failed...");
        }

        /**
         * Posts the user id from params[0] as a form field; a null or empty reply gives null
         * instead of an empty info object.
         */
        private HeadPhotoInfo fetchHeadPhotoInfo(String... params) {
            List<BasicNameValuePair> var = new ArrayList<BasicNameValuePair>();
            var.add(new BasicNameValuePair("userId", params[0]));
            String result = HttpUtil.postForm(GET_HEAD_PHOTO_PATH, var);
            if(result == null || "".equals(result))
                return null;
            else
                return parseHeadPhotoInfo(result);
        }
        /**
         * Each field is copied only when present, so a missing field stays unset; a JSON error
         * keeps whatever was set before it and still returns the object.
         */
        public HeadPhotoInfo parseHeadPhotoInfo(String res) {
            HeadPhotoInfo headPhotoInfo = new HeadPhotoInfo();
            try {
                JSONObject jsonObject = new JSONObject(res);

                if(jsonObject.has("response")) {
                    headPhotoInfo.setResponse(jsonObject.getString("response"));
                } else {
                    Log.d("hds", "No value for response");
                }
                if(jsonObject.has("photoUrl")) {
                    headPhotoInfo.setPhotoUrl(jsonObject.getString("photoUrl"));
                } else {
                    Log.d("hds", "No value for photoUrl");
                }
                if(jsonObject.has("isVip")) {
                    headPhotoInfo.setIsVip(jsonObject.getString("isVip"));
                    // Side effect: the VIP value is also stored in healthApp, which is what
                    // refreshUserInfo reads the next time the screen is built.
                    healthApp.setPreSerIsVip(jsonObject.getString("isVip"));
                }
                if(jsonObject.has("hasNewReport")) {
                    headPhotoInfo.setHasNewReport(jsonObject.getString("hasNewReport"));
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
            return headPhotoInfo;
        }
    }

    /**
     * Picasso shows the default head icon as a placeholder while the stored URL loads; an empty
     * URL just shows that icon.
     */
    final void loadHeadPhoto() {
        if(!TextUtils.isEmpty(healthApp.getPhotoUrl()))
            Picasso.with(getApplicationContext())
                    .load(healthApp.getPhotoUrl())
                    .placeholder(R.drawable.kyun_more_head_photo_icon)
                    .into(headPhotoView);
        else
            headPhotoView.setImageResource(R.drawable.kyun_more_head_photo_icon);
    }

    public void pickPhotoFromGallery() {    // 从相册中取照片
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch(ActivityNotFoundException e) {
            ToastUtil.showToast(KYMoreActivity.this, "设备缺少图片查看器");
        }
    }

    /**
     * With an SD card the camera writes the full picture to headPhotoFile; without one no output
     * Uri is given, and onActivityResult then shows a toast and does not crop.
     */
    public void takePhotoWithCamera() {     //从相机中取照片
        Intent intent;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(SplashCache.hasSdCard())
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headPhotoFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 150×150 JPEG, returned inline as "data"; the
     * crop result is handled under REQUEST_CROP_PHOTO.
     */
    private void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        } catch(ActivityNotFoundException e) {
            ToastUtil.showToast(KYMoreActivity.this, "设备缺少图片编辑器");
        }
    }
}
