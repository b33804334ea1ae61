/*
 * Startup screen: it shows the app version name and, once loadData runs, starts a
 * SplashCountDownTimer of 2000 ms with 1000 ms ticks; what happens when the timer ends is up to
 * that class.
 */
package com.ixrilor.smsapp;

import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class SplashActivity extends BaseActivity2 {

    private CountDownTimer countDownTimer;
    TextView versionTextView;

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    public void loadData() {
        runOnUiThread(() -> {
            countDownTimer = new SplashCountDownTimer(this,2000,1000);
            countDownTimer.start();
        });
    }

    @Override
    protected void onDestroy() {

        // Cancelling stops the timer from firing after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void initComponents() {

        versionTextView = findViewById(R.id.versionTextView);

        try {
            // versionName comes from the installed package info and is shown with a "v" prefix,
            // for example "v1.2".
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(String.format("v%s", version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Shown when the package manager cannot find this package.
            versionTextView.setText("默认版本");
        }
    }
}
