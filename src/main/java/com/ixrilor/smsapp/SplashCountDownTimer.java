/*
 * Splash delay that decides, once it runs out, how the user reaches the main screen. With no
 * stored phone number or password it opens sign-in and goes to MainActivity whatever sign-in
 * returns. Otherwise it signs in automatically with the stored credentials and, on success,
 * applies the server's info before opening MainActivity. Every path finishes the splash activity
 * after starting the next screen.
 */
package com.ixrilor.smsapp;

import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

class SplashCountDownTimer extends CountDownTimer {
    final SplashActivity activity;
    SplashCountDownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Either value being empty is enough to skip the automatic sign-in.
        if (StringUtil.isEmpty(activity.app.getPhoneNo()) || StringUtil.isEmpty(activity.app.getPassword())) {
            activity.startForResult(SignInActivity.class, p -> {
                activity.start(MainActivity.class);
                activity.finish();
            });
            return;
        }
        // The payload joins five fields with tabs in this fixed order: phone number, password,
        // device brand, ANDROID_ID and version code.
        activity.app.apiService.sendRequest(new CommonParam().setTrsCode("signIn8")
                        .setP(activity.app.getPhoneNo()
                                + '\t' + activity.app.getPassword()
                                + '\t' + Build.BRAND
                                + '\t' + Settings.Secure.getString(
                                        activity.getContentResolver(),
                                        Settings.Secure.ANDROID_ID)
                                + '\t' + activity.getVerCode()),
                result -> {
                    // With no answer or a server error, the tip or the message is shown and the
                    // user falls back to manual sign-in.
                    if (result == null || result.errorOccurred()) {
                        activity.showTips(result == null ? "网络连接错误" : result.getException().getMessage());
                        activity.startForResult(SignInActivity.class, param -> {
                            activity.start(MainActivity.class);
                            activity.finish();
                        });
                        return;
                    }
                    // pendingInfo is stored first, and applyServerInfo then reads that same field.
                    activity.app.pendingInfo = (String) result.getR();
                    activity.app.applyServerInfo(activity.app.pendingInfo);
                    activity.start(MainActivity.class);
                    activity.finish();
                });
    }
}
