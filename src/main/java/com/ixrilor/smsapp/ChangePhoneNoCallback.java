/*
 * Adapts request-state events to ChangePhoneNoActivity: a started request triggers its sendSmCode,
 * and a finished one shows the app timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class ChangePhoneNoCallback implements RequestStateListener {

    final ChangePhoneNoActivity activity;

    ChangePhoneNoCallback(ChangePhoneNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        activity.sendSmCode();
    }

    @Override
    public void onFinish() {

        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
