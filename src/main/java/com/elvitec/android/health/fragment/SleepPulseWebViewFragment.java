/*
 * Shows a web-based sleep heart rate chart for the logged-in user and can share a screenshot of
 * it. initWebView enables JavaScript, installs PulseWebViewClient and loads the chart page, with
 * the login ID in the query string. The client shows a hint while a page loads, hides it when
 * loading ends, and shows an error dialog that closes the host activity. shareChart captures the
 * WebView, writes the capture to a fixed file, reads it back and opens a share board.
 */
package com.elvitec.android.health.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.widget.TipBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class SleepPulseWebViewFragment extends Fragment {

    private WebView webView;
    private FrameLayout rootLayout;
    private TextView hintView;

    private boolean initialized = true;

    public SleepPulseWebViewFragment() {
    }

    @JavascriptInterface
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kyun_activity_area_web_view, container, false);
        initialized = false;
        initWebView(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View rootView) {
        webView = rootView.findViewById(R.id.kyun_health_webview);
        rootLayout = rootView.findViewById(R.id.fl_root_web);
        hintView = rootView.findViewById(R.id.tv_hint);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PulseWebViewClient());
        // Drawing cache is turned on for the WebView; shareChart later captures this view.
        webView.setDrawingCacheEnabled(true);
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so its body runs only on the first layout
                // pass.
                webView.removeOnLayoutChangeListener(this);
                int webWidth = webView.getWidth();
                int height = webView.getHeight();
            }
        });
        // The user ID is joined onto the URL as-is; the chart page receives it as the userId query
        // parameter.
        webView.loadUrl(ApiConfig.webBaseUrl + "/charts/sleepHeartRate.html" + "?userId=" + KYunHealthApplication.getInstance().getLoginId());
    }

    /**
     * Needs onCreateView to have run first, since it reads webView and rootLayout.
     */
    public void shareChart() {
        Bitmap shareBitmap = null;
        shareBitmap = ScreenshotUtils.captureWebView(webView);

        if (shareBitmap != null) {
            RxPermissions rxPermission = new RxPermissions(this);
            // On Huawei devices only, a tip bar explains storage use when either storage
            // permission is missing; the share continues whether or not the permission is granted.
            if (BrandUtil.isBrandHuawei()) {
                if (!rxPermission.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !rxPermission.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TipBar tipBar = TipBar.make(rootLayout, "读写存储权限使用说明:\n使用分享功能", 4, 2);
                    tipBar.show();
                }
            }

            // The file name is fixed, so each share overwrites the previous image. The bitmap is
            // decoded again from that file below, so the shared image is what was saved.
            String shareImagePath = ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.jpg";
            File file = new File(shareImagePath);
            ScreenshotUtils.saveBitmap(shareBitmap, file);
            Bitmap bitmap = BitmapFactory.decodeFile(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.jpg");
            UMImage pictureMedia = new UMImage(getActivity(), bitmap);
            ShareUtils.showImageShareBoard(getActivity(), pictureMedia, "16");
        }
    }

    /**
     * Inner class, so it can reach hintView and the fragment's activity.
     */
    class PulseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hintView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the hint when loading ends, matching onPageStarted; onReceivedError hides it
            // too, so the hint never stays up after a failure.
            hintView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hintView.setVisibility(View.GONE);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing the error closes the whole host activity, not just this fragment.
                    requireActivity().finish();
                }
            });
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 判断是否是以http开头
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                // url使用webView加载网页
                view.loadUrl(url);
            } else {
                // 使用系统自带的跳转
                try {
                    // Links that are not http or https, including an empty or null URL, are handed
                    // to the system as a view intent; any failure to parse or to find a handler is
                    // caught and printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always returning true means the WebView never loads the URL on its own; the branches
            // above decide for every link.
            return true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SleepPulseWebViewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SleepPulseWebViewFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still running and clears the back history when the fragment is no longer
        // visible.
        webView.stopLoading();
        webView.clearHistory();
    }
}
