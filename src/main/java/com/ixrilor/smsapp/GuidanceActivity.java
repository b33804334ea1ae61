/*
 * Guidance screen whose only action opens KeyPairGenTypeActivity.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;

import com.ixrilor.xy.BaseActivity2;

public class GuidanceActivity extends BaseActivity2 {
    ConstraintLayout setKeyPairLayout;

    @Override
    public int getLayoutId() {
        return R.layout.guidance;
    }

    @Override
    public void initComponents() {
        setKeyPairLayout = (ConstraintLayout)findViewById(R.id.setKeyPairCL);
        // Sizes the statusBar3 view, not statusBar, to the status bar height so the content starts
        // below it.
        setViewHeight(R.id.statusBar3, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        setKeyPairLayout.setOnClickListener((v)->{
            start(KeyPairGenTypeActivity.class);
        });
    }
}
