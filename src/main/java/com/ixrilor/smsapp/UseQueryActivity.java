/*
 * Shows four usage counters read from app: batch used, batch left, received count and balance. The
 * refresh link asks the app to query base info again. This activity stores itself in
 * app.queryActivity, and refreshUseInfo rewrites the four labels from the app fields.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

/**
 * Usage overview screen. The three detail panels open UsedRecordActivity, passing a mode through
 * app.usedRecordType.
 */
public class UseQueryActivity extends BaseActivity2 {

    ConstraintLayout batchUseDetailCL;
    ConstraintLayout persUseDetailCL;
    ConstraintLayout audioUseDetailCL;
    TextView batchUsedTextView;
    TextView batchLeftTextView;
    TextView refreshTextView;
    TextView usedTextView;
    TextView leftTextView;

    @Override
    public int getLayoutId() {
        return R.layout.use_query;
    }

    @Override
    public void loadData() {

        refreshUseInfo();
    }

    @Override
    public void initComponents() {
        usedTextView = findViewById(R.id.usedTextView);
        leftTextView = findViewById(R.id.leftTextView);
        refreshTextView = findViewById(R.id.refreshTextView);

        audioUseDetailCL = findViewById(R.id.audioUseDetailCL);
        persUseDetailCL = findViewById(R.id.persUseDetailCL);

        batchLeftTextView = findViewById(R.id.batchLeftTextView);
        batchUseDetailCL = findViewById(R.id.batchUseDetailCL);
        batchUsedTextView = findViewById(R.id.batchUsedTextView);

        // Makes this instance reachable through the application object's queryActivity field.
        app.queryActivity = this;

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {

        refreshTextView.setOnClickListener(v -> {

            showLoadingDlg();
            // The callback only closes the loading dialog; the labels are rewritten only when
            // refreshUseInfo is called.
            app.queryBaseInfo(response -> dismissLoadingDlg());
        });

        batchUseDetailCL.setOnClickListener(v -> {

            // UsedRecordActivity loads batch records when app.usedRecordType is 1 and single-number
            // records for any other value. So 2 and 3 open the same list.
            app.usedRecordType  = 1;
            // The result handler is empty, so returning from the record list changes nothing here.
            startForResult(UsedRecordActivity.class, resultParam -> {
            });}
        );

        audioUseDetailCL.setOnClickListener(v -> {

            app.usedRecordType  = 2;
            startForResult(UsedRecordActivity.class, resultParam -> {
            });}
        );

        persUseDetailCL.setOnClickListener(v -> {

            app.usedRecordType  = 3;
            startForResult(UsedRecordActivity.class, resultParam -> {
            });}
        );

        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }

    /**
     * Reads the four counters from app and writes them inside runOnUiThread, so callers on other
     * threads can use it.
     */
    public void refreshUseInfo() {

        runOnUiThread(() -> {
            batchUsedTextView.setText(String.valueOf(app.batchUsed));
            batchLeftTextView.setText(String.valueOf(app.batchLeft));
            usedTextView.setText(String.valueOf(app.receivedCount));
            leftTextView.setText(String.valueOf(app.balance));
        });
    }
}
