/*
 * Shows one web page in a WebView inside a fragment and reports page views to the MobclickAgent
 * analytics agent. The page address is a relative path joined to ApiConfig.webBaseUrl. newInstance
 * puts the path and a curve id into an argument Bundle. The overridden setArguments turns them
 * into the url and curveId fields at once, and onCreateView then builds the WebView from those
 * fields. The inner PageWebViewClient shows and hides a hint text while pages load, keeps http and
 * https links inside the WebView and hands other links to the system. setUserVisibleHint starts
 * and ends per-curve analytics pages once onCreate has set the created flag.
 */
package com.elvitec.android.health.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.umeng.analytics.MobclickAgent;

import androidx.annotation.Nullable;

public class WebViewFragment extends Fragment {

    /**
     * Bundle key for the relative page path. setArguments appends it to the base URL.
     */
    private static final String KEY_URL = "url";

    /**
     * Bundle key for the curve id. setArguments copies it into curveId.
     */
    private static final String KEY_ID = "id";

    /**
     * Curve ids, the values that showCurveTitle switches on. The named groups run in day, week,
     * month order. Values 10 to 16, 26 to 32 and others are not defined here.
     */
    public static final int SPORT_DAY = 1;
    public static final int SPORT_WEEK = 2;
    public static final int SPORT_MONTH = 3;
    public static final int BLOOD_LIPID_DAY = 4;
    public static final int BLOOD_LIPID_WEEK = 5;
    public static final int BLOOD_LIPID_MONTH = 6;
    public static final int BLOOD_PRESSURE_DAY = 7;
    public static final int BLOOD_PRESSURE_WEEK = 8;
    public static final int BLOOD_PRESSURE_MONTH = 9;

    public static final int BLOOD_SUGAR_DAY = 17;
    public static final int BLOOD_SUGAR_WEEK = 18;
    public static final int BLOOD_SUGAR_MONTH = 19;
    public static final int SLEEP_DAY = 20;
    public static final int SLEEP_WEEK = 21;
    public static final int SLEEP_MONTH = 22;
    public static final int WEIGHT_BMI_DAY = 23;
    public static final int WEIGHT_BMI_WEEK = 24;
    public static final int WEIGHT_BMI_MONTH = 25;
    public static final int BMR_DAY = 33;
    public static final int BMR_WEEK = 34;
    public static final int BMR_MONTH = 35;
    public static final int BODY_FAT_MUSCLE_DAY = 36;
    public static final int BODY_FAT_MUSCLE_WEEK = 37;
    public static final int BODY_FAT_MUSCLE_MONTH = 38;
    public static final int VISCERAL_SUBCUTANEOUS_FAT_DAY = 39;
    public static final int VISCERAL_SUBCUTANEOUS_FAT_WEEK = 40;
    public static final int VISCERAL_SUBCUTANEOUS_FAT_MONTH = 41;
    public static final int WATER_DAY = 49;
    public static final int WATER_WEEK = 50;
    public static final int WATER_MONTH = 51;
    public static final int CURVE_52 = 52;
    public static final int CURVE_53 = 53;
    public static final int CURVE_54 = 54;
    public static final int BLOOD_OXYGEN_DAY = 55;
    public static final int BLOOD_OXYGEN_WEEK = 56;
    public static final int BLOOD_OXYGEN_MONTH = 57;

    public static final int CURVE_64 = 64;
    public static final int CURVE_65 = 65;
    public static final int CURVE_66 = 66;

    public static final int CURVE_67 = 67;
    public static final int CURVE_68 = 68;
    public static final int CURVE_69 = 69;
    public static final int CURVE_70 = 70;
    public static final int CURVE_71 = 71;
    public static final int CURVE_72 = 72;
    public static final int CURVE_73 = 73;

    public static final int CURVE_80 = 80;
    public static final int CURVE_81 = 81;
    public static final int CURVE_82 = 82;
    public static final int CURVE_83 = 83;
    public static final int CURVE_84 = 84;
    public static final int CURVE_85 = 85;
    public static final int CURVE_86 = 86;
    public static final int CURVE_87 = 87;
    public static final int CURVE_88 = 88;
    public static final int CURVE_89 = 89;

    public static final int CURVE_96 = 96;
    public static final int CURVE_97 = 97;
    public static final int CURVE_98 = 98;
    public static final int CURVE_99 = 99;
    public static final int CURVE_100 = 100;
    public static final int CURVE_101 = 101;
    public static final int CURVE_102 = 102;
    public static final int CURVE_103 = 103;
    public static final int CURVE_104 = 104;
    public static final int CURVE_105 = 105;

    public static final int CURVE_112 = 112;
    public static final int CURVE_113 = 113;
    public static final int CURVE_114 = 114;
    public static final int CURVE_115 = 115;
    public static final int CURVE_116 = 116;
    public static final int CURVE_117 = 117;
    public static final int CURVE_118 = 118;
    public static final int CURVE_119 = 119;
    public static final int CURVE_120 = 120;
    public static final int CURVE_121 = 121;
    public static final int CURVE_128 = 128;
    public static final int CURVE_129 = 129;

    /**
     * Groups the curve ids in threes. For the named groups each row is day, week, month. The later
     * rows take ids in numeric order across gaps, so a row such as 73, 80, 81 joins ids that are
     * not consecutive. Rows are not sorted by id value.
     */
    public static final int[][] CURVE_IDS = {
            {BLOOD_PRESSURE_DAY, BLOOD_PRESSURE_WEEK, BLOOD_PRESSURE_MONTH},
            {WEIGHT_BMI_DAY, WEIGHT_BMI_WEEK, WEIGHT_BMI_MONTH},
            {BODY_FAT_MUSCLE_DAY, BODY_FAT_MUSCLE_WEEK, BODY_FAT_MUSCLE_MONTH},
            {VISCERAL_SUBCUTANEOUS_FAT_DAY, VISCERAL_SUBCUTANEOUS_FAT_WEEK, VISCERAL_SUBCUTANEOUS_FAT_MONTH},
            {WATER_DAY, WATER_WEEK, WATER_MONTH},
            {BMR_DAY, BMR_WEEK, BMR_MONTH},
            {SPORT_DAY, SPORT_WEEK, SPORT_MONTH},
            {BLOOD_SUGAR_DAY, BLOOD_SUGAR_WEEK, BLOOD_SUGAR_MONTH},
            {SLEEP_DAY, SLEEP_WEEK, SLEEP_MONTH},
            {CURVE_52, CURVE_53, CURVE_54},
            {BLOOD_LIPID_DAY, BLOOD_LIPID_WEEK, BLOOD_LIPID_MONTH},
            {BLOOD_OXYGEN_DAY, BLOOD_OXYGEN_WEEK, BLOOD_OXYGEN_MONTH},
            {CURVE_64, CURVE_65, CURVE_66}, {CURVE_67, CURVE_68, CURVE_69},
            {CURVE_70, CURVE_71, CURVE_72}, {CURVE_73, CURVE_80, CURVE_81},
            {CURVE_82, CURVE_83, CURVE_84}, {CURVE_85, CURVE_86, CURVE_87},
            {CURVE_88, CURVE_89, CURVE_96},
            {CURVE_97, CURVE_98, CURVE_99}, {CURVE_100, CURVE_101, CURVE_102},
            {CURVE_103, CURVE_104, CURVE_105},
            {CURVE_112, CURVE_113, CURVE_114}, {CURVE_115, CURVE_116, CURVE_117},
            {CURVE_118, CURVE_119, CURVE_120}, {CURVE_121, CURVE_128, CURVE_129}
    };

    /**
     * Stays -1 unless setArguments runs. initWebView skips setId while it is -1. If KEY_ID is
     * missing from the Bundle, getInt returns 0, so the value becomes 0 rather than -1.
     */
    public int curveId = -1;
    /**
     * Full address loaded by initWebView, built in setArguments.
     */
    public String url;

    private WebView webView;
    private TextView hintView;

    /**
     * Set in onCreate. setUserVisibleHint can be called before the fragment is created, and this
     * flag stops analytics events from being sent that early.
     */
    private boolean created = false;

    /**
     * Inner class so it can reach hintView, startActivity and getActivity of the enclosing
     * fragment. It exists only after onCreateView has set the views.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading hint shown by onPageStarted.
            hintView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hintView.setVisibility(View.VISIBLE);
        }

        /**
         * Returning true tells the WebView the link is handled here. Web links are loaded into the
         * same view, so back history stays inside it. Other schemes, such as tel: or mailto:, are
         * sent out as an ACTION_VIEW intent.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)
                    && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
            } else {
                // If no installed app handles the intent, or the url is null or empty and parsing
                // or launching fails, the exception is ignored and the link does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Hides the hint so it does not stay on screen behind the dialog.
            hintView.setVisibility(View.GONE);
            AlertDialog alertDialog = new AlertDialog.Builder(
                    getActivity()).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            // Pressing OK finishes the whole host activity, not just this fragment, so any load
            // error closes the screen.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Maps a curve id to its analytics label and starts or ends that page. For example, id 8 sends
     * the weekly blood pressure label, with onPageStart when visible is true. Ids with no case,
     * such as 52 to 54 and 64 and above, send no event.
     */
    private void showCurveTitle(boolean visible, int id) {
        switch (id) {
            case 1:
                trackCurvePage(visible, "运动曲线（天）");
                break;
            case 2:
                trackCurvePage(visible, "运动曲线（周）");
                break;
            case 3:
                trackCurvePage(visible, "运动曲线（月）");
                break;
            case 4:
                trackCurvePage(visible, "血脂曲线（天）");
                break;
            case 5:
                trackCurvePage(visible, "血脂曲线（周）");
                break;
            case 6:
                trackCurvePage(visible, "血脂曲线（月）");
                break;
            case 7:
                trackCurvePage(visible, "血压曲线（日）");
                break;
            case 8:
                trackCurvePage(visible, "血压曲线（周）");
                break;
            case 9:
                trackCurvePage(visible, "血压曲线（月）");
                break;
            case 17:
                trackCurvePage(visible, "血糖曲线（日）");
                break;
            case 18:
                trackCurvePage(visible, "血糖曲线（周）");
                break;
            case 19:
                trackCurvePage(visible, "血糖曲线（月）");
                break;
            case 20:
                trackCurvePage(visible, "睡眠曲线（日）");
                break;
            case 21:
                trackCurvePage(visible, "睡眠曲线（周）");
                break;
            case 22:
                trackCurvePage(visible, "睡眠曲线（月）");
                break;
            case 23:
                trackCurvePage(visible, "体重bmi曲线（日）");
                break;
            case 24:
                trackCurvePage(visible, "体重bmi曲线（周）");
                break;
            case 25:
                trackCurvePage(visible, "体重bmi曲线（月）");
                break;
            case 33:
                trackCurvePage(visible, "基础代谢bmr曲线（日）");
                break;
            case 34:
                trackCurvePage(visible, "基础代谢bmr曲线（周）");
                break;
            case 35:
                trackCurvePage(visible, "基础代谢bmr曲线（月）");
                break;
            case 36:
                trackCurvePage(visible, "体脂率、肌肉率曲线（日）");
                break;
            case 37:
                trackCurvePage(visible, "体脂率、肌肉率曲线（周）");
                break;
            case 38:
                trackCurvePage(visible, "体脂率、肌肉率曲线（月）");
                break;
            case 39:
                trackCurvePage(visible, "内脏脂肪、皮下脂肪曲线（日）");
                break;
            case 40:
                trackCurvePage(visible, "内脏脂肪、皮下脂肪曲线（周）");
                break;
            case 41:
                trackCurvePage(visible, "内脏脂肪、皮下脂肪曲线（月）");
                break;
            case 49:
                trackCurvePage(visible, "水含量曲线（日）");
                break;
            case 50:
                trackCurvePage(visible, "水含量曲线（周）");
                break;
            case 51:
                trackCurvePage(visible, "水含量曲线（月）");
                break;
            case 55:
                trackCurvePage(visible, "血氧曲线（日）");
                break;
            case 56:
                trackCurvePage(visible, "血氧曲线（周）");
                break;
            case 57:
                trackCurvePage(visible, "血氧曲线（月）");
                break;
            default:
                break;
        }
    }

    /**
     * Must run after the layout is inflated. It uses url and curveId, which setArguments has
     * already set.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.kyun_health_webview);
        hintView = (TextView) view.findViewById(R.id.tv_hint);

        // Uses the curve id as the WebView's view id, so several instances of this fragment carry
        // different ids. When no id was given, the id from the layout is kept.
        if (curveId != -1)
            webView.setId(curveId);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        // Keeps a drawing cache so the rendered page can be read as a bitmap.
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Begins or ends an analytics page named by desc. Each onPageStart needs a later onPageEnd
     * with the same desc, which setUserVisibleHint supplies when visibility flips.
     */
    private void trackCurvePage(boolean visible, String desc) {
        if (visible) MobclickAgent.onPageStart(desc);
        else MobclickAgent.onPageEnd(desc);
    }

    /**
     * Creation path for this fragment. Calling setArguments here runs the override below, so url
     * and curveId are filled before the fragment is attached.
     */
    public static Fragment newInstance(String url, int curveId) {
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putInt(KEY_ID, curveId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    @JavascriptInterface
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Called before inflation and before initWebView creates and configures the WebView.
        ScreenshotUtils.enableWebViewSlowDraw();

        View view = inflater.inflate(R.layout.kyun_activity_area_web_view, container, false);

        initWebView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy so it is no longer part of the
        // view hierarchy when torn down. It is still null if onCreateView never ran.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started, keyed by class name. This is separate from the
        // per-curve labels.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load in progress and drops the WebView's back history. Pages reached by
        // following links are no longer in history when the fragment returns.
        webView.stopLoading();
        webView.clearHistory();
    }

    /**
     * Runs every time arguments are set, including from newInstance. It reads the values back
     * through getArguments. For example, path "x/y" gives url ApiConfig.webBaseUrl + "x/y". A
     * missing id gives curveId 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        curveId = getArguments().getInt(KEY_ID);
        url = ApiConfig.webBaseUrl + getArguments().getString(KEY_URL);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) return;
        showCurveTitle(isVisibleToUser, curveId);
    }
}
