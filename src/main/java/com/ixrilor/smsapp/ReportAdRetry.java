package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Retry hooks for an ad report. The timeout text comes from AdsActivity.commonApp.
 */
class ReportAdRetry implements RequestStateListener {
    final AdsActivity activity;

    ReportAdRetry(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.reportAd();
    }

    @Override
    public void onFinish() {
        activity.showTips(AdsActivity.commonApp.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
