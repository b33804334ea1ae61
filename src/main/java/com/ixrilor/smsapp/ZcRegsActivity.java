/*
 * Static text screen for the zc_regs layout with a status bar spacer and a back button.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.BaseActivity2;

public class ZcRegsActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.zc_regs;
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }
}
