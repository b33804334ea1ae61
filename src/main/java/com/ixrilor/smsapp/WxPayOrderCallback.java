/*
 * Request-state listener that holds an order parameter built before the request and hands that
 * same object to requestWxPayOrder on start; on finish it shows whatever app.errorMessage holds at
 * that moment as a tip, then closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;
import com.ixrilor.zctrs.GetWXPayOrderInfoParam;

class WxPayOrderCallback implements RequestStateListener { final SelectPayMethodActivity activity;
    final GetWXPayOrderInfoParam param;

    WxPayOrderCallback(SelectPayMethodActivity activity, GetWXPayOrderInfoParam param) {
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void onStart() {
        activity.requestWxPayOrder(param);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
