/*
 * Request listener for the used record screen: start reruns loadRecords; finish shows the app's
 * timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class UsedRecordWebCallback implements RequestStateListener {
    final UsedRecordActivity activity;
    UsedRecordWebCallback(UsedRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadRecords();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
