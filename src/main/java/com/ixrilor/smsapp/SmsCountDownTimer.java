package com.ixrilor.smsapp;

import android.os.CountDownTimer;

/**
 * Resend countdown on ChangePhoneNoActivity's send button.
 */
class SmsCountDownTimer extends CountDownTimer {
    final ChangePhoneNoActivity activity;

    SmsCountDownTimer(ChangePhoneNoActivity activity_, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity_;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            // Assumes activity.resendTimer is still set when the countdown ends. Clearing it marks
            // that no countdown is running.
            activity.resendTimer.cancel();
            activity.resendTimer = null;
            activity.sendSmButton.setEnabled(true);
            activity.sendSmButton.setText("发送手机验证码");
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division, so 59500 ms shows as 59.
        activity.sendSmButton.setText("可在" + millisUntilFinished / 1000 + "秒后重发");
    }
}
