package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * onStart runs disableSm. onFinish reports the timeout message and closes the loading dialog.
 */
class PlantInFailCallback implements RequestStateListener {
    final PlantInActivity activity;

    PlantInFailCallback(PlantInActivity activity_){
        this.activity=activity_;
    }

    @Override
    public void onStart() {
        activity.disableSm();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
