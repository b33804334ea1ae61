package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Retry hooks for an ad report. The activity is reached through the adapter, and the timeout text
 * comes from AdsActivity.commonApp.
 */
class ReportAdRetry implements RequestStateListener {
    final AdsActivity.AdsAdapter adapter;

    ReportAdRetry(AdsActivity.AdsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStart() {
        adapter.activity.reportAd();
    }

    @Override
    public void onFinish() {
        adapter.activity.showTips(AdsActivity.commonApp.timeoutMessage);
        adapter.activity.dismissLoadingDlg();
    }
}
