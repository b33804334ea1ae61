/*
 * Page of six cards, and every card opens CreateQrActivity. No card passes anything that tells
 * them apart, so all six lead to the same screen state. The page loads no data and only sizes its
 * status-bar spacer.
 */
package com.ixrilor.smsapp;

import android.view.View;

import com.ixrilor.xy.DialogBaseActivity;

public class CoverTwoPage extends DialogBaseActivity {
    View cardView11;
    View cardView12;
    View cardView13;
    View cardView21;
    View cardView22;
    View cardView23;

    @Override
    public int getLayoutId() {
        return R.layout.cover2;
    }

    @Override
    public void initComponents() {
        cardView11 = findViewById(R.id.c11CL);
        cardView12 = findViewById(R.id.c12CL);
        cardView13 = findViewById(R.id.c13CL);
        cardView21 = findViewById(R.id.c21CL);
        cardView22 = findViewById(R.id.c22CL);
        cardView23 = findViewById(R.id.c23CL);
        // statusBar3 is the spacer in cover2; setting it to the status-bar height makes the
        // content start below the system bar.
        setViewHeight(R.id.statusBar3, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        cardView11.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
        cardView12.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
        cardView13.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
        cardView21.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
        cardView22.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
        cardView23.setOnClickListener(v -> {
            start(CreateQrActivity.class);
        });
    }

    @Override
    public void initData() {

    }
}
