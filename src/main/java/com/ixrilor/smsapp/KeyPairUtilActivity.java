/*
 * Points the user to a desktop key-generation tool. One button copies the text of
 * downloadUrlTextView to the clipboard and shows a hint; another opens KeyThirdPartyActivity to
 * upload the generated pair and finishes this screen.
 */
package com.ixrilor.smsapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class KeyPairUtilActivity extends BaseActivity2 {
    TextView downloadUrlTextView;

    @Override
    public void initComponents() {
        downloadUrlTextView = findViewById(R.id.downloadUrlTextView);
        // The statusBar view is sized to the system status bar height so the content starts below
        // it.
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.keypair_util;
    }

    @Override
    public void setListener() {
        findViewById(R.id.copyUrl1Button).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("publicKey", downloadUrlTextView.getText().toString());
            cm.setPrimaryClip(cd);
            showTips("工具下载地址以复制，请将工具下载至电脑并生成密钥对。");
        });
        findViewById(R.id.uploadKeysButton).setOnClickListener((v) -> {
            start(KeyThirdPartyActivity.class);
            finish();
        });
        findViewById(R.id.backCL).setOnClickListener(v -> { finish(null); });
    }
}
