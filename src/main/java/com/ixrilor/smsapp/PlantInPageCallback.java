package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * onStart refreshes the join-in visibility and loads the linked entry again. onFinish reports the
 * timeout message and closes the loading dialog.
 */
class PlantInPageCallback implements RequestStateListener {
    final PlantInActivity activity;

    PlantInPageCallback(PlantInActivity activity_){
        this.activity=activity_;
    }

    @Override
    public void onStart() {
        activity.refreshJointInVisibility();
        activity.loadPlantIn();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
