/*
 * Shows a web page in a full-screen WebView. initComponents finds the view and sizes the
 * status-bar spacer, and initData configures the WebView before it loads the fixed page, so the
 * first load already uses these settings and the wiped state.
 */
package com.ixrilor.smsapp;

import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrilor.xy.DialogBaseActivity;

public class CoverThreePage extends DialogBaseActivity {
    WebView webView;
    @Override
    public int getLayoutId() {
        return R.layout.cover3;
    }

    @Override
    public void initComponents() {
        webView = (WebView) findViewById(R.id.c3WebView);
        setViewHeight(R.id.statusBar3, getStatusBarHeight());
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        configureWebView();
        webView.loadUrl("https://cli.im/mob");
    }

    void configureWebView() {
        // Cookies stay enabled, but every existing cookie is removed, along with history, form
        // data and cache, so each visit starts with no stored session.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL into the same view and returning true keeps every link navigation
            // inside this WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript is on and zoom is off; wide viewport together with overview mode fits the
        // page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        /**
         * 设置下载监听器，此时可处理回调操作
         */
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Only the download URL is used; user agent, content disposition, MIME type and length
            // are ignored.
            openUrl(url);
        });
    }
}
