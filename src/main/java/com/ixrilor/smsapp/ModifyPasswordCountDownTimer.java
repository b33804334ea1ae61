/*
 * Resend countdown on the password screen's send button: each tick shows the seconds left, and the
 * finish drops the activity's timer and re-enables the button with its send label.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;

class ModifyPasswordCountDownTimer extends CountDownTimer {
    final ModifyPasswordActivity activity;
    ModifyPasswordCountDownTimer(ModifyPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 59400 ms left shows 59 seconds.
        activity.sendSmButton.setText("可在" +
                millisUntilFinished / 1000 +
                "秒后重发");
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.smCountDown.cancel();
            activity.smCountDown = null;
            activity.sendSmButton.setEnabled(true);
            activity.sendSmButton.setText("发送手机验证码");
        });
    }
}
