package com.ixrilor.zc.wxapi;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Relogin hook for bindWxAcct. onStart repeats the bind with the same code; onFinish shows a
 * network error and closes the dialog.
 */
class WXBindCallback implements RequestStateListener {
    WXBindCallback(WXEntryActivity activity, String param) {
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void onStart() {
        activity.bindWxAcct(param);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.networkErrorMsg);
        activity.dismissLoadingDlg();
    }

    final WXEntryActivity activity;
    final String param;
}
