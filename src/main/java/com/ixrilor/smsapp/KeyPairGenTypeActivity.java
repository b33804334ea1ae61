/*
 * Lets the user choose between generating the key pair inside the app and using an outside tool.
 * The in-app choice clears app.isScanning before opening KeyManagerActivity, so that screen skips
 * making its key fields editable. Both choices finish this screen.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;

import com.ixrilor.xy.BaseActivity2;

public class KeyPairGenTypeActivity extends BaseActivity2 {
    ConstraintLayout innerToolLayout, outerToolLayout;

    @Override
    public void initComponents() {
        innerToolLayout = findViewById(R.id.innerToolCL);
        outerToolLayout = findViewById(R.id.outerToolCL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.key_pair_gen_type;
    }

    @Override
    public void setListener() {
        innerToolLayout.setOnClickListener((v) -> {
            app.isScanning = false;
            start(KeyManagerActivity.class);
            finish();
        });
        outerToolLayout.setOnClickListener((v) -> {
            start(KeyPairUtilActivity.class);
            finish();
        });
        findViewById(R.id.backCL).setOnClickListener(v -> { finish(null); });
    }
}
