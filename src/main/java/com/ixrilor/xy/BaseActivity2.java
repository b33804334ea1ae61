/*
 * Gives an activity the BasePage behavior: theme, parameters, results, request type and activity
 * binding are handed to PageHelper with this page, while view height, clipboard, status bar height
 * and version code are worked out here. The final init must run before app is read; it stores the
 * application as CommonApplication and then binds the page to itself.
 */
package com.ixrilor.xy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseActivity2 extends BaseActivity implements BasePage {
    
    @Override
    public int getThemeId() {
        return PageHelper.getThemeId(this);
    }

    @Override
    public void setParam(Object param) {
        PageHelper.setParam(this, param);
    }

    @Override
    public boolean handleResult(ResultParam result) {
        return PageHelper.handleResult(this, result);
    }

    @Override
    public void bindActivity(Activity activity) {
        PageHelper.bindActivity(this, activity);
    }

    @Override
    public void setViewHeight(int viewId, int height) {
        // viewId must name a view already in this layout with layout params; height is in pixels,
        // and setLayoutParams applies it.
        View view = findViewById(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void copyToClipboard(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label,text);
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    public int getRequestType() {
        return PageHelper.getRequestType(this);
    }

    @Override
    public void finishBack() {
        ResultParam resultParam = new ResultParam();
        resultParam.setValue("Back");
        finish(resultParam);
    }

    @Override
    public int getStatusBarHeight() {
        // Starts from 20 dp rounded up to whole pixels, e.g. density 2.625 gives ceil(52.5) = 53,
        // and uses the platform status_bar_height dimension instead whenever it exists.
        int default_value = (int) Math.ceil(20 * getResources().getDisplayMetrics().density);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            default_value = getResources().getDimensionPixelSize(resourceId);
        }
        return default_value;
    }

    public int getVerCode() {
        int verCode = 0;
        try {
            // Reads this package's own version code; if the lookup throws NameNotFoundException,
            // the trace is printed and 0 is returned.
            verCode = getApplicationContext().getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public CommonApplication app;

    @Override
    public final void init() {
        // app is set before binding, so anything reached through bindActivity already sees it.
        app = (CommonApplication) getApplication();
        bindActivity(this);
    }
}
