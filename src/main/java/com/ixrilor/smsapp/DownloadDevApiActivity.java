/*
 * Shows a download address and copies it to the clipboard when the user asks.
 */
package com.ixrilor.smsapp;

import android.widget.Button;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class DownloadDevApiActivity extends BaseActivity2 {
    Button copyButton;
    TextView urlText;

    @Override
    public int getLayoutId() {
        return R.layout.download_dev_api;
    }

    @Override
    public void initComponents() {
        copyButton = findViewById(R.id.copyButton);
        urlText = findViewById(R.id.urlTextView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        copyButton.setOnClickListener((v)->{
            // Copies whatever the URL label currently shows, under the clip label "pdfurl_zsm".
            copyToClipboard("pdfurl_zsm", urlText.getText().toString());
            showTips("下载地址已复制到粘贴板");
        });
        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
