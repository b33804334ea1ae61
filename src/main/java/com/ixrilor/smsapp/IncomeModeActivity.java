/*
 * Income mode screen whose download button opens app.incomeToolUrl through openUrl.
 */
package com.ixrilor.smsapp;

import android.widget.Button;

import com.ixrilor.xy.BaseActivity2;

public class IncomeModeActivity extends BaseActivity2 {
    Button toolDownloadButton;

    @Override
    public int getLayoutId() {
        return R.layout.income_mode;
    }

    @Override
    public void initComponents() {
        toolDownloadButton = findViewById(R.id.incomeToolDownloadButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        toolDownloadButton.setOnClickListener((v)->{
            // The URL is read from shared app state at tap time, not when the screen opens.
            openUrl(app.incomeToolUrl);
        });

        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
