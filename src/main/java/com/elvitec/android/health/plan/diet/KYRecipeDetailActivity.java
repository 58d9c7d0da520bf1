/*
 * Shows one recipe page in a WebView and lets the user add or remove the recipe from their
 * collection, share a screenshot of the page, and move through the page history. The launching
 * Intent supplies the page URL, the title and the recipe id. initialize loads the URL and starts
 * IsCollectedTask, which sets isCollected and the collect button's image. A tap on the collect
 * button starts CollectRecipeTask or RemoveCollectTask depending on isCollected. When a task's
 * response text equals its action name, it updates isCollected and swaps the button background.
 * Each of the three tasks takes {userId, recipeId} as positional params and treats a null result
 * as a network failure.
 */
package com.elvitec.android.health.plan.diet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvitec.android.health.widget.AlwaysMarqueeTextView;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.ErrorDialogClickListener;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.WebViewChromeClient;
import com.elvitec.android.health.baseview.WebViewDownloadListener;
import com.elvitec.android.health.baseview.WebViewLongClickListener;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.util.DeviceUtil;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.util.ShareHelper;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYRecipeDetailActivity extends BaseActivity {

    private WebView webView;
    ProgressBar progressBar;
    private ImageButton backButton;
    private ImageButton collectButton;
    AlwaysMarqueeTextView titleView;
    private ImageButton shareButton;

    private KYHealthApplication application;

    private Button lastButton;
    private Button nextButton;
    private Button refreshButton;
    String description = "";
    String title = "";
    /**
     * Taken from the Intent's "id" extra and sent as the second param of every collection task.
     */
    private String recipeId = "";
    /**
     * Local copy of the server's collection state. The success paths of the three tasks set it,
     * and the collect click reads it to choose between adding and removing. It stays false until
     * IsCollectedTask replies, so a tap before that reply sends a collect request.
     */
    private boolean isCollected = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initialize() {
        // initViews looks up the same view ids whichever layout is chosen, so both layouts must
        // contain all of them.
        if (DeviceUtil.isMiui()) {
            setContentView(R.layout.kyun_activity_plan_diet_recipe_detail_miui_v6);
        } else {
            setContentView(R.layout.kyun_activity_plan_diet_recipe_detail);
        }
        ActivityCollector.getInstance().addActivity(this);
        ActivityCollector.getInstance().addActivity(this);

        progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
        // The bar is hidden in DetailWebViewClient.onPageFinished.
        progressBar.setMax(100);
        application = (KYHealthApplication) getApplication();

        // This has to run before the Intent handling below, because titleView and webView are only
        // assigned inside initViews.
        initViews();
        Intent it = getIntent();
        String url = it.getStringExtra("url");
        String name = it.getStringExtra("title");
        recipeId = it.getStringExtra("id");
        titleView.setText(name);

        // The collection-state check runs at the same time as the page load, so the button image
        // may change after the page has appeared.
        TaskRunner.execute(new IsCollectedTask(), application.getLoginId(), recipeId);

        webView.setWebViewClient(new DetailWebViewClient());// 使js页面中链接生效
        webView.setInitialScale(100);
        webView.requestFocus();// 聚焦
        webView.setWebChromeClient(new WebViewChromeClient(this, null));
        webView.setDownloadListener(new WebViewDownloadListener(this));// 处理下载事件
        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启用javascript
        // 512 * 1024 = 524288 bytes, which is a 512 KB app cache limit.
        webSettings.setAppCacheMaxSize(512 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);// 启用zoom
        webSettings.setBuiltInZoomControls(true);// 支持手势缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放比例
        webSettings.setDefaultTextEncodingName("gb2312");// 设置编码格式
        webSettings.setUseWideViewPort(true); // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.kyun_health_webview);
        backButton = (ImageButton) findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(this);
        collectButton = (ImageButton) findViewById(R.id.actionbar_collect_btn);
        collectButton.setOnClickListener(this);
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
        shareButton = (ImageButton) findViewById(R.id.actionbar_share_btn);
        shareButton.setOnClickListener(this);

        lastButton = (Button) findViewById(R.id.kyun_health_know_last_btn);
        lastButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.kyun_health_know_next_btn);
        nextButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.kyun_health_know_refresh_btn);
        refreshButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. The last, next and refresh buttons act on the WebView's own
        // history instead of reloading the Intent URL.
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;

            case R.id.kyun_health_know_last_btn:
                webView.goBack();
                break;

            case R.id.kyun_health_know_next_btn:
                webView.goForward();
                break;

            case R.id.kyun_health_know_refresh_btn:
                webView.reload();
                break;

            case R.id.actionbar_share_btn:
                ScreenshotUtils.captureView(webView);
                // The WebView is captured before the share call, which points at
                // share_img_temp.jpg under ScreenshotUtils.SHARE_IMAGE_DIR. title and description start as
                // empty strings.
                ShareHelper.share(shareButton, this, title, description,
                        title + "\n  - 详细介绍：\n" + description,
                        ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.jpg",
                        "7");
                break;

            case R.id.actionbar_collect_btn:
                // The request type is chosen from the local flag, and the flag only changes when a
                // task reports success. Taps made before a reply therefore send the same request
                // again.
                if (isCollected) {
                    TaskRunner.execute(new RemoveCollectTask(), application.getLoginId(), recipeId);
                } else {
                    TaskRunner.execute(new CollectRecipeTask(), application.getLoginId(), recipeId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Tears the WebView down before finishing: it stops loading, clears history, is detached
        // from its parent layout, and is then destroyed. webView is unusable after this point, and
        // finish depends on initViews having assigned it.
        webView.stopLoading();
        webView.clearHistory();
        ((RelativeLayout) findViewById(R.id.kyun_health_webview_layout)).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        /** 将返回结果交给对应的SSO授权处理器 */
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(
                requestCode);
        // The result goes to the social SDK's SSO handler registered for this request code; if
        // there is no handler the result is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView's history. The default back behaviour
        // runs only when there is no page left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps link navigation inside this WebView by loading each URL itself and returning true.
     */
    class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Page load errors are shown in a dialog built from the WebView's description. The
            // description parameter here shadows the activity's description field.
            AlertDialog alertDialog = new AlertDialog.Builder(KYRecipeDetailActivity.this).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            // The listener is given this WebViewClient, not the activity.
            alertDialog
                    .setButton("OK", new ErrorDialogClickListener(this));
            alertDialog.show();
        }
    }

    /**
     * Queries whether the recipe is already collected. The result's data holds the raw
     * "isCollected" string from the server.
     */
    class IsCollectedTask extends AsyncTask<String, Integer, ApiResponse> {
        private static final String PATH_IS_COLLECTED = "/isCollected";
        private static final String ACTION_IS_COLLECTED = "isCollected";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_RECIPE_ID = "recipeId";

        @Override
        protected ApiResponse doInBackground(String... params) {
            return doRequest(params);
        }

        protected ApiResponse doRequest(String... params) {
            try {
                return fetchResult(params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onCancelled(ApiResponse result) {
            onCancelledResult(result);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            onResult(result);
        }

        protected void onResult(ApiResponse result) {
            if (result != null) {
                // Success requires the response to equal "isCollected". After that, data is
                // compared with the literal "true", and any other value counts as not collected.
                if (ACTION_IS_COLLECTED.equals(result.getResponse())) {
                    if ("true".equals(result.getData())) {
                        isCollected = true;
                        collectButton.setBackgroundResource(R.drawable.actionbar_item_action_cancel_collect_btn_nor);
                    } else {
                        isCollected = false;
                        collectButton.setBackgroundResource(R.drawable.actionbar_item_action_collect_btn_selector);
                    }
                } else {
                    // An error response is only logged; the button and isCollected stay as they
                    // were.
                    DebugLog.d("devtag", "error msg: " + result.getResponse());
                }
            } else {
                // A null result means the request, or the JSON parsing, failed.
                ToastUtil.showToastResource(KYRecipeDetailActivity.this, R.string.ky_toast_net_failed_again);
            }
        }

        @SuppressLint("NewApi")
        protected void onCancelledResult(ApiResponse result) {
            super.onCancelled(result != null ? null : result);
        }

        private ApiResponse fetchResult(String... params) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(KEY_USER_ID, params[0]));
            parameters.add(new BasicNameValuePair(KEY_RECIPE_ID, params[1]));
            String result = HttpUtil.request(PATH_IS_COLLECTED, parameters);
            if (result == null || "".equals(result)) return null;
            return parseResponse(result);
        }

        public ApiResponse parseResponse(String result) {
            ApiResponse out = new ApiResponse();
            try {
                JSONObject root = new JSONObject(result);

                // When "response" is missing, nothing is set on out. It is still returned rather
                // than null, so onResult does not show the network-failure toast.
                if (root.has("response")) {
                    out.setResponse(root.getString("response"));
                    // "isCollected" is read only when "response" is present; if it is missing,
                    // getString throws and the whole result becomes null.
                    out.setData(root.getString("isCollected"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return out;
        }
    }

    /**
     * Adds the recipe to the user's collection. It has the same request and parse shape as
     * IsCollectedTask but reads only "response".
     */
    class CollectRecipeTask extends AsyncTask<String, Integer, ApiResponse> {
        private static final String PATH_COLLECT_RECIPE = "/collectRecipe";
        private static final String ACTION_COLLECT_RECIPE = "collectRecipe";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_RECIPE_ID = "recipeId";

        @Override
        protected ApiResponse doInBackground(String... params) {
            return doRequest(params);
        }

        protected ApiResponse doRequest(String... params) {
            try {
                return fetchResult(params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onCancelled(ApiResponse result) {
            onCancelledResult(result);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            onResult(result);
        }

        protected void onResult(ApiResponse result) {
            if (result != null) {
                // On success the flag and button switch to the collected state. Any other response
                // text is shown to the user unchanged.
                if (ACTION_COLLECT_RECIPE.equals(result.getResponse())) {
                    ToastUtil.showToast(KYRecipeDetailActivity.this, getString(R.string.ky_str_health_plan_diet_collect_done));
                    isCollected = true;
                    collectButton.setBackgroundResource(R.drawable.actionbar_item_action_cancel_collect_btn_nor);
                } else {
                    ToastUtil.showToast(KYRecipeDetailActivity.this, result.getResponse());
                }
            } else {
                ToastUtil.showToastResource(KYRecipeDetailActivity.this, R.string.ky_toast_net_failed_again);
            }
        }

        @SuppressLint("NewApi")
        protected void onCancelledResult(ApiResponse result) {
            super.onCancelled(result != null ? null : result);
        }

        private ApiResponse fetchResult(String... params) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(KEY_USER_ID, params[0]));
            parameters.add(new BasicNameValuePair(KEY_RECIPE_ID, params[1]));
            String result = HttpUtil.request(PATH_COLLECT_RECIPE, parameters);
            if (result == null || "".equals(result)) return null;
            return parseResponse(result);
        }

        public ApiResponse parseResponse(String result) {
            ApiResponse out = new ApiResponse();
            try {
                JSONObject root = new JSONObject(result);

                if (root.has("response")) {
                    out.setResponse(root.getString("response"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return out;
        }
    }

    /**
     * Removes the recipe from the collection and is the inverse of CollectRecipeTask. Success sets
     * isCollected back to false and restores the collect image.
     */
    class RemoveCollectTask extends AsyncTask<String, Integer, ApiResponse> {
        private static final String PATH_REMOVE_COLLECT = "/removeCollect";
        private static final String ACTION_REMOVE_COLLECT = "removeCollect";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_RECIPE_ID = "recipeId";

        @Override
        protected ApiResponse doInBackground(String... params) {
            return doRequest(params);
        }

        protected ApiResponse doRequest(String... params) {
            try {
                return fetchResult(params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onCancelled(ApiResponse result) {
            onCancelledResult(result);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            onResult(result);
        }

        protected void onResult(ApiResponse result) {
            if (result != null) {
                // Success is recognised only when the response equals "removeCollect"; otherwise
                // the server text is shown in a toast and the state stays unchanged.
                if (ACTION_REMOVE_COLLECT.equals(result.getResponse())) {
                    ToastUtil.showToast(KYRecipeDetailActivity.this, getString(R.string.ky_str_health_plan_diet_cancel_collect));
                    isCollected = false;
                    collectButton.setBackgroundResource(R.drawable.actionbar_item_action_collect_btn_selector);
                } else {
                    ToastUtil.showToast(KYRecipeDetailActivity.this, result.getResponse());
                }
            } else {
                ToastUtil.showToastResource(KYRecipeDetailActivity.this, R.string.ky_toast_net_failed_again);
            }
        }

        @SuppressLint("NewApi")
        protected void onCancelledResult(ApiResponse result) {
            super.onCancelled(result != null ? null : result);
        }

        private ApiResponse fetchResult(String... params) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(KEY_USER_ID, params[0]));
            parameters.add(new BasicNameValuePair(KEY_RECIPE_ID, params[1]));
            String result = HttpUtil.request(PATH_REMOVE_COLLECT, parameters);
            if (result == null || "".equals(result)) return null;
            return parseResponse(result);
        }

        public ApiResponse parseResponse(String result) {
            ApiResponse out = new ApiResponse();
            try {
                JSONObject root = new JSONObject(result);

                if (root.has("response")) {
                    out.setResponse(root.getString("response"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return out;
        }
    }

}
