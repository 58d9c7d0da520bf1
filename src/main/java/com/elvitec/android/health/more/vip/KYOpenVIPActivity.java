/*
 * Shows the logged-in user's VIP status and lets them accept or decline a VIP offer. initialize
 * sets up the views with every section hidden, turns on the action-bar spinner and runs
 * VipStatusTask with the login id. The task queries the isVip endpoint off the UI thread, parses
 * the JSON into a VipStatus, then stops the spinner and either calls showVipStatus or shows a
 * network-failure toast. Accepting posts result "1" straight away, while rejecting first opens a
 * ConfirmDialog whose reject listener is built with "0". SplashImageTask requests splash image
 * entries sized to the stored display and hands them to SplashImageManager.
 */
package com.elvitec.android.health.more.vip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.SplashImageTableItem;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.baseview.SplashInfo;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.utils.SplashImageManager;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.util.HttpClient;
import com.elvitec.android.widget.ActionBar;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开VIP
 * 
 */
public class KYOpenVIPActivity extends BaseActivity {

    /**
     * Posted to by submitVipChoice with the userId and result form fields.
     */
    private static final String CONFIRM_PATH = "/health-admin/rest/vip/confirm";// 用户确认提交接口地址

    /**
     * Requested by fetchVipStatus with the userId parameter.
     */
    private static final String IS_VIP_PATH = "/health-admin/rest/vip/isVip";// 是否是VIP接口地址

    /**
     * Parameter name shared by the confirm post, the status query and the splash request.
     */
    private static final String USER_ID_KEY = "userId";

    private static final String RESULT_KEY = "result";

    ActionBar actionBar;

    /**
     * Supplies the login id for every request and stores the splash fetch time.
     */
    KYHealthApplication healthApp;
    /** vip信息包括机构、vip期限等 */
    private ViewGroup vipLayout;
    /** 用户确认自己是VIP提示 */
    private ViewGroup agreeLayout;
    /** 普通用户无开通VIP权限，逛逛VIP专区 */
    private ViewGroup noAuthorityLayout;
    /** 开启vip机构 */
    private TextView orgText;
    /** vip开始时间 */
    private TextView startTimeText;
    /** 到 */
    private TextView toTimeText;
    /** vip到期时间 */
    private TextView endTimeText;
    /** 确认按钮 */
    private Button agreeButton;
    /** 拒绝按钮 */
    private Button rejectButton;

    private ImageView logoImage;

    @Override
    protected void initialize() {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.kyun_activity_more_open_vip);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("我的VIP服务");
        actionBar.setBackAction(new BackAction(this));

        healthApp = (KYHealthApplication) getApplication();

        // initViews ends by hiding all sections, so nothing shows until the status arrives.
        initViews();

        // The spinner stays on until handleVipStatus turns it off, whether the fetch succeeded or
        // failed.
        actionBar.setProgressBarVisibility(true);
        // Kept for SplashImageTask, which reads its pixel width and height as request parameters.
        display = getWindowManager().getDefaultDisplay();
        // 获取VIP状态信息
        TaskRunner.execute(new VipStatusTask(), new String[] { healthApp.getLoginId() });
    }

    @Override
    protected void initViews() {
        // 服务条款
        ViewGroup userClauseLayout = (ViewGroup) findViewById(R.id.kyun_more_open_vip_user_clause);
        // The activity is the click listener for all clickable views here; onClick dispatches on
        // the view id.
        userClauseLayout.setOnClickListener(this);

        vipLayout = (ViewGroup) findViewById(R.id.kyun_more_open_vip_layout);
        agreeLayout = (ViewGroup) findViewById(R.id.kyun_more_open_vip_agree_layout);
        noAuthorityLayout = (ViewGroup) findViewById(R.id.kyun_more_open_vip_no_authority_layout);
        noAuthorityLayout.setOnClickListener(this);
        orgText = (TextView) findViewById(R.id.kyun_more_open_vip_org);
        startTimeText = (TextView) findViewById(R.id.kyun_more_open_vip_otime_start);
        toTimeText = (TextView) findViewById(R.id.kyun_more_open_vip_otime_to);
        endTimeText = (TextView) findViewById(R.id.kyun_more_open_vip_otime_end);
        openingText = (TextView) findViewById(R.id.kyun_more_open_vip_openning_for_you);

        // 确认/拒绝按钮
        agreeButton = (Button) findViewById(R.id.kyun_more_open_vip_agree_btn);
        agreeButton.setOnClickListener(this);
        rejectButton = (Button) findViewById(R.id.kyun_more_open_vip_reject_btn);
        rejectButton.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.kyun_more_open_vip_logo);

        hideAllLayouts();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("我的VIP");
        HttpUtil.recordPage(KYOpenVIPActivity.this, "vip");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("我的VIP");
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by whichever branch opens the web view.
        Intent intent = new Intent();

        switch (v.getId()) {
        case R.id.kyun_more_open_vip_user_clause:
            // 服务条款
            intent.putExtra("url", "");
            intent.putExtra("title", "");
            intent.setClass(KYOpenVIPActivity.this, KYHealthWebViewActivity.class);
            startActivity(intent);
            break;
        // The no-authority panel opens the VIP shop page in the in-app web view.
        case R.id.kyun_more_open_vip_no_authority_layout:
            intent.putExtra("url",
                    "http://shop.example/show/goods?alias=vip");
            intent.putExtra("title", "悦康VIP");
            intent.setClass(KYOpenVIPActivity.this, KYHealthWebViewActivity.class);
            startActivity(intent);
            break;
        // Accepting needs no confirmation: the sections are hidden and the spinner shown while "1"
        // is posted.
        case R.id.kyun_more_open_vip_agree_btn:
            hideAllLayouts();
            actionBar.setProgressBarVisibility(true);

            submitVipChoice("1");
            break;
        // Rejecting asks for confirmation before "0" is sent.
        case R.id.kyun_more_open_vip_reject_btn:
            showOpenVipDialog("0");
            break;
        default:
            break;
        }
    }

    /**
     * 隐藏所有布局，在数据还没有加载之前
     */
    public void hideAllLayouts() {
        // The time fields are hidden as well, because only status 2 shows them again; status 1
        // reuses startTimeText for the duration.
        endTimeText.setVisibility(View.GONE);
        toTimeText.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);
        agreeLayout.setVisibility(View.GONE);
        noAuthorityLayout.setVisibility(View.GONE);
    }

    /**
     * 展示VIP状态信息
     * 
     * @param info
     *            VIP状态信息
     */
    public void showVipStatus(VipStatus info) {
        // Glide loads the logo asynchronously when a URL is present; otherwise a fallback drawable
        // is set as the background.
        RequestManager imageLoader = Glide.with(this);
        if (!TextUtils.isEmpty(info.getOrgLogoUrl())) {
            imageLoader.load(info.getOrgLogoUrl()).into(logoImage);
        } else {
            logoImage.setBackgroundResource(R.drawable.kyun_more_open_vip_no_authority_icon);
        }

        switch (Integer.parseInt(info.getStatus())) {
        // Status 0 shows only the no-authority panel with its shop link.
        case 0:
            noAuthorityLayout.setVisibility(View.VISIBLE);
            break;
        // Status 1 is a pending offer: the agree panel plus the org name, with the duration placed
        // in the start field, so duration "12" shows "12 个月".
        case 1:
            agreeLayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
            orgText.setText(info.getOrgName());
            startTimeText.setText(info.getDuration() + " 个月");
            openingText.setText(R.string.ky_str_my_info_open_vip_open_for_you);
            break;
        // Status 2 is an active membership: the start-to-end range is shown and the agree panel
        // stays hidden.
        case 2:
            vipLayout.setVisibility(View.VISIBLE);
            toTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            openingText.setText(R.string.ky_str_my_info_open_vip_opened_for_you);
            orgText.setText(info.getOrgName());
            startTimeText.setText(info.getStartTime());
            endTimeText.setText(info.getEndTime());
            break;
        // Any other status leaves every section hidden after the spinner stops.
        default:
            break;
        }
    }

    // 是否开通VIP服务
    private TextView openingText;

    /**
     * 提示用户开或不开VIP服务
     */
    private void showOpenVipDialog(String result) {
        // Final so the listeners can be handed this same dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getString(R.string.ky_str_my_info_open_vip_dialog_is_open_VIP));
        dialog.setCancelText(getString(R.string.ky_str_my_info_open_vip_dialog_cancel));
        dialog.setConfirmText(getString(R.string.ky_str_my_info_open_vip_dialog_reject));

        // Either button closes the dialog before its listener runs.
        // The left button carries the cancel text and the right button the reject text. Only the
        // reject listener gets the result being sent.
        dialog.setCancelListener(new DialogOpenListener(this, dialog));
        // show is called only after both listeners are attached.
        dialog.setConfirmListener(new DialogRejectListener(this, result, dialog)).show();
    }

    /**
     * 提交是否接受VIP服务
     * 
     * @param result
     *            确认/拒绝
     */
    final void submitVipChoice(String result) {
        try {
            RequestParams params = new RequestParams();
            String userId = healthApp.getLoginId();
            // With no login id nothing is posted.
            if (!TextUtils.isEmpty(userId)) {
                params.put(USER_ID_KEY, userId);
                params.put(RESULT_KEY, result);
                // ConfirmCallback receives the activity and the same result string.
                HttpClient.post(CONFIRM_PATH, params, new ConfirmCallback(this, result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background step runs off the UI thread and onPostExecute runs on it, so views are
     * touched only in handleVipStatus.
     */
    class VipStatusTask extends AsyncTask<String, Integer, VipStatus> {

        @Override
        protected VipStatus doInBackground(String... params) {
            return fetchVipStatus(params);
        }

        @Override
        protected void onPostExecute(VipStatus result) {
            handleVipStatus(result);
        }

        /**
         * 获取VIP状态信息
         * 
         * @param params
         *            params
         * @return VIP状态
         */
        protected VipStatus fetchVipStatus(String... params) {
            VipStatus info = null;

            Map<String, String> urlParams = new HashMap<String, String>();
            // Only the first parameter is read; initialize passes the login id.
            urlParams.put(USER_ID_KEY, params[0]);

            String response = HttpUtil.requestWithMap(IS_VIP_PATH, urlParams);
            // A null or empty response yields null, which handleVipStatus treats as a failure.
            if (response != null && !"".equals(response)) {
                info = decodeVipStatus(response);
            }

            return info;
        }

        /**
         * 对VIP状态信息进行处理 <br>
         * 
         * 若状态为1或2，显示提示用户已开通VIP信息 <br>
         * 若状态为0，显示提示用户未开通VIP信息
         * 
         * @param info
         *            VIP状态信息
         */
        protected void handleVipStatus(VipStatus info) {
            actionBar.setProgressBarVisibility(false);
            // Both a null result and an empty one, as left by a JSON error, show the retry toast.
            if (info != null && info.size() > 0) {
                showVipStatus(info);
            } else {
                ToastUtil.showToastResource(KYOpenVIPActivity.this, R.string.ky_toast_net_failed_again);
            }
        }

        /**
         * 对获取到的VIP信息状态进行解析
         * 
         * @param json
         *            VIP状态信息json数据
         * @return VIP状态对象
         */
        private VipStatus decodeVipStatus(String json) {
            return parseVipStatus(json);
        }

        /**
         * 对VIP信息状态进行解析
         * 
         * @param json
         *            json
         * @return vip状态信息
         */
        public VipStatus parseVipStatus(String json) {
            // Each key is copied only if present, so an absent key leaves that field at its
            // VipStatus default.
            VipStatus info = new VipStatus();

            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.has("status")) {
                    // getString coerces non-string values, so {"status":2} is stored as "2", which
                    // showVipStatus then parses.
                    String status = jsonObject.getString("status");
                    info.setStatus(status);
                }

                if (jsonObject.has("duration")) {
                    String duration = jsonObject.getString("duration");
                    info.setDuration(duration);
                }

                if (jsonObject.has("orgName")) {
                    String orgName = jsonObject.getString("orgName");
                    info.setOrgName(orgName);
                }

                if (jsonObject.has("orgLogoUrl")) {
                    String orgLogoUrl = jsonObject.getString("orgLogoUrl");
                    info.setOrgLogoUrl(orgLogoUrl);
                }

                if (jsonObject.has("startTime")) {
                    String startTime = jsonObject.getString("startTime");
                    info.setStartTime(startTime);
                }

                if (jsonObject.has("endTime")) {
                    String endTime = jsonObject.getString("endTime");
                    info.setEndTime(endTime);
                }

            } catch (JSONException e) {
                // After malformed JSON the object is cleared, so handleVipStatus sees size 0 and
                // shows the failure toast.
                e.printStackTrace();
                // 返回空对象
                info.clear();
            }

            return info;
        }
    }

    private static final String SPLASH_PATH = "/getSplashImage";
    /**
     * The value the reply's "response" field must equal for the splash images to be stored.
     */
    private static final String SPLASH_METHOD = "getSplashImage";

    /**
     * Parameter names for the screen width and height in pixels.
     */
    private static final String PIXEL_X_KEY = "pixel-x";
    private static final String PIXEL_Y_KEY = "pixel-y";

    private Display display;



    /**
     * Fetches splash image entries; expects the login id as its first parameter.
     */
    class SplashImageTask extends AsyncTask<String, Integer, SplashInfo> {
        @Override
        protected SplashInfo doInBackground(String... params) {
            return fetchSplashImage(params);
        }

        @Override
        protected void onPostExecute(SplashInfo result) {
            handleSplashResult(result);
        }

        /**
         * 获取闪屏图片
         * 
         * @param params
         *            params
         * @return info
         */
        protected SplashInfo fetchSplashImage(String... params) {
            SplashInfo info = null;
            try {
                // Any exception, network errors included, yields null, which handleSplashResult
                // only logs.
                info = requestSplashImage(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        /**
         * 处理请求结果
         * 
         * @param info
         *            闪屏返回对象
         */
        protected void handleSplashResult(SplashInfo info) {
            if (info != null) {
                // A reply with any other response value is ignored without a log entry.
                if (SPLASH_METHOD.equals(info.getResponse())) {
                    // Records when the splash list was last fetched.
                    healthApp.setSplashInterval(System.currentTimeMillis());
                    // Only the exact MEDIA_UNMOUNTED state blocks saving; any other storage state
                    // proceeds to save.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
                        ToastUtil.showToast(KYOpenVIPActivity.this, "SD卡不可用！");
                    } else {
                        // The new items are saved before cleanUpSplashImages runs.
                        SplashImageManager.saveSplashItems(getApplicationContext(), info.getImageList());
                        SplashImageManager.cleanUpSplashImages(getApplicationContext());
                        Log.d("hds", "获取闪屏信息完毕！");
                    }
                }
            } else {
                Log.d("hds", "获取闪屏信息失败！");
            }
        }

        /**
         * 请求获取解析回来的闪屏信息
         * 
         * @param params
         *            params
         * @return splashInfo
         */
        private SplashInfo requestSplashImage(String... params) {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            p.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
            p.add(new BasicNameValuePair(PIXEL_X_KEY, String.valueOf(display.getWidth())));
            p.add(new BasicNameValuePair(PIXEL_Y_KEY, String.valueOf(display.getHeight())));
            // 网络请求
            String json = HttpUtil.requestWithPairs(SPLASH_PATH, p);
            // An empty or null reply returns null instead of parsing.
            return (json != null && !"".equals(json)) ? parseSplashResponse(json) : null;
        }

        /**
         * 解析返回的json数据
         * 
         * @param json
         *            返回的json数据
         */
        public SplashInfo parseSplashResponse(String json) {
            SplashInfo info = new SplashInfo();
            try {
                JSONObject rootJson = new JSONObject(json);
                // "response" is required: if it is missing, JSONException is thrown and caught
                // below, leaving the response unset and the image list null.
                info.setResponse(rootJson.getString("response"));

                if (rootJson.has("imageList")) {
                    String str = rootJson.getString("imageList");
                    // Checks the string form so that an empty value, or a JSON null that reads
                    // back as "null", skips parsing and is only logged.
                    if (str != null && str.length() > 0 && !str.equals("null")) {
                        JSONArray splashImageList = rootJson.getJSONArray("imageList");
                        List<SplashImageTableItem> imageList = new ArrayList<SplashImageTableItem>();
                        // Every entry needs url, startDate and endDate; one missing key aborts the
                        // whole list through the catch below.
                        for (int i = 0; i < splashImageList.length(); i++) {
                            SplashImageTableItem splashImage = new SplashImageTableItem();
                            JSONObject object = splashImageList.getJSONObject(i);
                            splashImage.setUrl(object.getString("url"));
                            splashImage.setStartDate(object.getString("startDate"));
                            splashImage.setEndDate(object.getString("endDate"));
                            imageList.add(splashImage);
                        }
                        info.setImageList(imageList);
                    } else {
                        Log.w("hds", "value for splashImageList null");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The cast selects the List overload of setImageList.
                info.setImageList((List<SplashImageTableItem>) null);
            }

            return info;
        }
    }



}
