/*
 * Shows an exam booking web page in a WebView with a progress bar. onCreate builds the page
 * address from the URL argument plus the login id, orgId and serverAddress. onCreateView binds the
 * views, configures the WebView with initWebView and loads the page through lazyLoad once the view
 * is ready and visible. ReserveWebViewClient toggles the progress bar, shows load errors in a
 * dialog, keeps http(s) links in the WebView and hands other schemes to the system. onPause and
 * onResume are forwarded to the WebView, and onDestroyView destroys it and resets the load flags.
 */
package com.elvitec.android.health.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseFragment;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.ShareUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Description    :体检预约
 */
public class MyPhysicalExamReserveFragment extends BaseFragment {
    /**
     * The Bundle key that newInstance writes and onCreate reads.
     */
    private static final String URL_KEY = "URL";
    private String url;
    Unbinder unbinder;
    @BindView(R.id.wv_physical_reserve)
    WebView wvPhysicalReserve;
    @BindView(R.id.pb_physical_reserve)
    ProgressBar pbPhysicalReserve;

    /**
     * Set when any page finishes. lazyLoad then skips loading again for the life of the current
     * view.
     */
    private boolean urlLoaded = false;
    private boolean viewReady = false;
    /**
     * Set when a page starts and cleared when an http(s) link is intercepted. onPageFinished hides the
     * progress bar only while it is true.
     */
    private boolean loading = false;

    private class ReserveWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            urlLoaded = true;
            if (loading) {
                pbPhysicalReserve.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loading = true;
            pbPhysicalReserve.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("ERROR");
            dialog.setMessage(error.getDescription().toString());
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // http(s) 链接在WebView中打开，其他协议交给系统处理
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
                loading = false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            return true;
        }

    }

    /**
     * Scale 100 with a wide viewport and overview mode makes pages fit the screen width. The page
     * receives the app version appended to the default user agent.
     */
    private void initWebView() {
        wvPhysicalReserve.setWebViewClient(new ReserveWebViewClient());
        wvPhysicalReserve.setInitialScale(100);
        //进行webview的初始化设置

        WebSettings webSettings = wvPhysicalReserve.getSettings();
        // Follows the browser's compatibility handling of http resources inside https pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //启用js脚本
        webSettings.setJavaScriptEnabled(true);
        //默认为LOAD_DEFAULT，表示根据cache-control决定是否从网络上取数据。
        // 所以要更改为不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //在原始user agent之后添加内容
        wvPhysicalReserve.getSettings().setUserAgentString(wvPhysicalReserve.getSettings().getUserAgentString() + " " +
                "wellnessapp/" + AppUtils.getVersionName(getContext()));
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The 0–100 load progress goes straight into the progress bar.
        wvPhysicalReserve.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbPhysicalReserve.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    public MyPhysicalExamReserveFragment() {

    }

    /**
     * The argument is kept in the fragment arguments so it survives recreation. onCreate appends
     * the login id to it with no separator, so an argument such as "X?id=" with login id 7 gives
     * "X?id=7&orgId=…&serverAddress=…".
     */
    public static MyPhysicalExamReserveFragment newInstance(String url) {
        MyPhysicalExamReserveFragment fragment = new MyPhysicalExamReserveFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url is built only when arguments exist.
        if (getArguments() != null) {
            KYunHealthApplication app = KYunHealthApplication.getInstance();
            url = getArguments().getString(URL_KEY) + app.getLoginId() +
                    "&orgId=" + app.getOrgId() +
                    "&serverAddress=" + ApiConfig.kBaseUrl;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_physical_exam_reserve, container, false);
        unbinder = ButterKnife.bind(this, root);
        initWebView();
        viewReady = true;
        lazyLoad();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (wvPhysicalReserve != null) {
            wvPhysicalReserve.removeAllViews();
            wvPhysicalReserve.destroy();
            wvPhysicalReserve = null;
        }
        viewReady = false;
        urlLoaded = false;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        if (viewReady && isVisible &&
                !urlLoaded) {
            wvPhysicalReserve.loadUrl(url);
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            wvPhysicalReserve.getClass().getMethod("onPause").invoke(wvPhysicalReserve, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();
        try {
            wvPhysicalReserve.getClass().getMethod("onResume").invoke(wvPhysicalReserve, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
