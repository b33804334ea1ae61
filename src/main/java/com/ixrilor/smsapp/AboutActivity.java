package com.ixrilor.smsapp;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixrilor.xy.DateFormatUtils;
import com.ixrilor.xy.BaseActivity2;

import java.util.Date;

public class AboutActivity extends BaseActivity2 {
    TextView versionText, copyrightText, companyText, devNameText;
    int cnt = 0;

    @Override
    public int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        devNameText = findViewById(R.id.devNameTextView);
        versionText = findViewById(R.id.versionTextView);
        companyText = findViewById(R.id.opeCompanyTextView);
        copyrightText = findViewById(R.id.copyrightTextView);

        // The layout text carries the literal token yyyy, and it is replaced by the current year
        // formatted with the same pattern. Text without the token is left unchanged.
        copyrightText.setText(copyrightText.getText().toString().replace("yyyy", DateFormatUtils.formatDate(new Date(), "yyyy")));

        try {
            // Flags 0 ask for no extra package data; only versionName is used, with a v prefix, so
            // 1.2 is shown as v1.2. If the lookup fails, a fixed fallback label is shown instead.
            versionText.setText(String.format("v%s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText.setText("默认版本");
        }
        // Each token is replaced at every place it occurs in the layout text.
        companyText.setText(companyText.getText().toString()
                .replaceAll("opecompany", app.operatingCompany)
                .replaceAll("KEFUEMAIL", app.serviceContact));
        devNameText.setText(devNameText.getText().toString().replaceAll("DEVNAME", app.developerName));


    }

    @Override
    public void setListener() {
        devNameText.setOnClickListener(v -> {
            cnt++;
            if (cnt % 15 == 0) {
            }
        });
        findViewById(R.id.backCL).setOnClickListener(_v -> finishBack());
    }
}
