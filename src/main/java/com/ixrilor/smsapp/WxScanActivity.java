/*
 * Static screen that shows the scan_pay layout, pads the status bar to the device's height, and
 * returns through finishBack when the back area is tapped.
 */
package com.ixrilor.smsapp;

import android.widget.ImageView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.CommonApplication;

public class WxScanActivity extends BaseActivity2 {

    public static CommonApplication commonApp;
    @Override
    public int getLayoutId() {
        return R.layout.scan_pay;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initComponents() {

        setViewHeight(R.id.statusBar, getStatusBarHeight());

        ImageView alipayIqQrImageView = findViewById(R.id.alipayQrImageView);

    }

    @Override
    public void setListener() {

        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }
}
