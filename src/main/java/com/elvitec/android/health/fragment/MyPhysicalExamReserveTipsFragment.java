/*
 * Shows an HTML physical-exam booking page in a WebView with a progress bar, loading the URL given
 * in the arguments. The URL is loaded lazily. onCreateView binds the views, configures the WebView
 * and marks isPrepared. lazyLoad then loads the page only when the fragment is also visible and
 * the page has not yet finished loading. The inner WebClient shows a dialog on load errors, keeps
 * http and https navigation inside the WebView, hands other schemes to the system, and drives the
 * progress bar through the loading flags. onDestroyView destroys the WebView and resets the flags,
 * so a recreated view loads the page again.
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

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseFragment;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.ShareUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Comment 我的 -》 体检预约（H5）
 */
public class MyPhysicalExamReserveTipsFragment extends BaseFragment {

    /**
     * isPrepared turns true once the view is bound. isPageLoaded turns true after the first
     * onPageFinished, for the current view. isLoading is set in onPageStarted and cleared in
     * shouldOverrideUrlLoading for an http(s) link.
     */
    private boolean isLoading, isPrepared, isPageLoaded;

    /**
     * Argument key under which newInstance stores the page URL; onCreate reads it into mUrl.
     */
    private static final String ARG_URL = "URL";

    private String mUrl;

    @BindView(R.id.wv_physical_reserve)
    WebView wvPhysicalReserve;

    @BindView(R.id.pb_physical_reserve)
    ProgressBar pbPhysicalReserve;

    Unbinder unbinder;

    public static MyPhysicalExamReserveTipsFragment newInstance(String param1) {
        MyPhysicalExamReserveTipsFragment fragment = new MyPhysicalExamReserveTipsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {
        // Also called right after isPrepared is set in onCreateView; if the fragment is not
        // visible yet, nothing loads at that point.
        if (isPrepared && isVisible && !isPageLoaded) {
            wvPhysicalReserve.loadUrl(mUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_physical_exam_reserve, container, false);
        unbinder = ButterKnife.bind(this, view);
        initWebView();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the child views and destroys the WebView to release its resources before the
        // binder clears the view fields.
        if (wvPhysicalReserve != null) {
            wvPhysicalReserve.removeAllViews();
            wvPhysicalReserve.destroy();
            wvPhysicalReserve = null;
        }
        isPrepared = false;
        isPageLoaded = false;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Calls the WebView's onPause through reflection, so the page's pausable processing
            // stops while the fragment is paused; a lookup or invocation failure is only printed.
            Method method = wvPhysicalReserve.getClass().getMethod("onPause");
            method.invoke(wvPhysicalReserve, (Object[]) null);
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
            // Resumes the WebView the same way onPause paused it, again printing any reflection
            // failure.
            Method method = wvPhysicalReserve.getClass().getMethod("onResume");
            method.invoke(wvPhysicalReserve, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        wvPhysicalReserve.setWebViewClient(new WebClient());
        // The initial scale is given in percent, so the page starts at 100 percent zoom.
        wvPhysicalReserve.setInitialScale(100);
        WebSettings webSettings = wvPhysicalReserve.getSettings();
        // 设置https页面加载http的问题
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        webSettings.setJavaScriptEnabled(true);
        // The cache is not used; every load fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Appends " exampleapp/" and the app's version name to the default user agent, so pages
        // can tell requests from this app apart.
        wvPhysicalReserve.getSettings().setUserAgentString(
                wvPhysicalReserve.getSettings().getUserAgentString() + " exampleapp/" + AppUtils.getVersionName(getContext()));
        // Together, wide viewport and overview mode zoom out a page whose viewport is wider than
        // the screen so that it fits.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        wvPhysicalReserve.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Mirrors the page load progress, from 0 to 100, on the progress bar.
                pbPhysicalReserve.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    private class WebClient extends WebViewClient {

        /**
         * Requires API 23 because this request-and-error form of the callback exists only from
         * that level. Each reported error opens a dialog titled ERROR with the error description
         * and an OK button that dismisses it.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("ERROR");
            dialog.setMessage(error.getDescription().toString());
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            // Always returns true, so the WebView never follows a navigation on its own. An http
            // or https request URL is loaded in place; any other scheme goes to ACTION_VIEW. Failures
            // such as no matching app are ignored.
            String url = request.getUrl().toString();
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
                // isLoading becomes false here; the onPageStarted that follows for the new load
                // sets it back to true.
                isLoading = false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the bar at the start of every page load; onPageFinished hides it again while
            // isLoading is set.
            isLoading = true;
            pbPhysicalReserve.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished page counts as loaded, so later lazyLoad calls for this view do
            // nothing.
            isPageLoaded = true;
            if (isLoading)
                pbPhysicalReserve.setVisibility(View.GONE);
        }
    }
}
