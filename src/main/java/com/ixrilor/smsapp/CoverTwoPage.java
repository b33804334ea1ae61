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
        cardView11 = findView(R.id.c11CL);
        cardView12 = findView(R.id.c12CL);
        cardView13 = findView(R.id.c13CL);
        cardView21 = findView(R.id.c21CL);
        cardView22 = findView(R.id.c22CL);
        cardView23 = findView(R.id.c23CL);
        setViewHeight(R.id.statusBar3, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        cardView11.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
        cardView12.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
        cardView13.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
        cardView21.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
        cardView22.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
        cardView23.setOnClickListener(v -> {
            openActivity(CreateQrActivity.class);
        });
    }

    @Override
    public void initData() {

    }
}
