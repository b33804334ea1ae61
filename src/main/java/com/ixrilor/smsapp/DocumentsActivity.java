/*
 * Shows bundled API documentation from an HTML asset page in a WebView and links to
 * DownloadDevApiActivity. On creation it also shows a notice that the documents are out of date.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrilor.xy.BaseActivity2;

public class DocumentsActivity extends BaseActivity2 {
    WebView docWebView;
    ConstraintLayout docDownloadLayout;

    @Override
    public int getLayoutId() {
        return R.layout.documents;
    }

    @Override
    public void initComponents() {
        docDownloadLayout = findViewById(R.id.docDownloadCL);
        docWebView = findViewById(R.id.docWebView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        docDownloadLayout.setOnClickListener((v)->{
            start(DownloadDevApiActivity.class);
        });
        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }

    @Override
    public void viewCreated() {
        showLoadingDlg();

        WebSettings webSettings = docWebView.getSettings();//得到webView的设置管理器
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置webview的渲染优先级
        webSettings.setJavaScriptEnabled(true);//设置启动JS
        webSettings.setSavePassword(false);//取消webview保存用户密码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true);//设置webview可以访问文件数据
        docWebView.setVerticalScrollbarOverlay(true);//滚动条有重叠样式
        docWebView.setInitialScale(100);//设置网页的初始缩放比例
        // Returning false lets the WebView load each clicked link itself rather than handing it to
        // another app.
        docWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        docWebView.loadUrl("file:///android_asset/zcodeapi.html");
        // loadUrl returns before the page has finished loading, so the dialog closes at once, not
        // when the page is ready.
        dismissLoadingDlg();

        // The notice says the batch API has been upgraded and points to the link at the bottom of
        // the batch business page.
        showMsgBox("批量接口已升级", "批量接口已升级，当前文档较为陈旧，有些已经失效，最新简化接口请通过“批量业务”页面最底部链接查看。", ()->{});
    }
}
