/*
 * Gives a fragment-based page the BasePage behavior, mostly by handing itself to PageHelper. It
 * adds clipboard, dialog, view height and screen-metric helpers that all work through the activity
 * field. Dialogs are built with that activity, and button presses call back into a ChoiceCallback
 * or AlertCallback. The final init stores the application as CommonApplication and then binds the
 * page to the activity field.
 */
package com.ixrilor.xy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

public abstract class DialogBaseActivity extends BaseFragment implements BasePage {

    @Override
    public int getThemeId() {
        return PageHelper.getThemeId(this);
    }

    @Override
    public void setParam(Object param) {
        PageHelper.setParam(this, param);
    }

    public void copyToClipboard(String label, String text) {
        // Needs the activity field to be set; the new clip replaces whatever the system clipboard
        // held.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label,text);
        clipboard.setPrimaryClip(clipData);
    }

    public void showChoiceDialog(final String title, final String no,
                                 final String yes, final String content,
                                 final ChoiceCallback callback) {
        // Both building and showing go through runOnUiThread; callback must be non-null by the
        // time a button is pressed.
        runOnUiThread(() -> {
            AlertDialog.Builder dialogBuilder =
                    new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(content);
            dialogBuilder.setPositiveButton(yes,(dialog, which) -> callback.onConfirm());
            dialogBuilder.setNegativeButton(no, (dialog, which) -> callback.onCancel());
            dialogBuilder.show();
        });
    }

    public void showConfirmDialog(String title, String content, ChoiceCallback callback) {
        // Uses fixed button labels; showChoiceDialog takes the negative label before the positive
        // one.
        showChoiceDialog(title,"取消","确定", content,callback);
    }

    public void showAlertDialog(String title, String content,
                                final AlertCallback callback) {
        // Unlike showChoiceDialog, the builder is made on the caller's thread and only show goes
        // through runOnUiThread; there is no negative button.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(content);
        dialogBuilder.setPositiveButton("确定", (dialog, which) -> callback.onConfirm());
        runOnUiThread(dialogBuilder::show);
    }


    @Override
    public boolean handleResult(ResultParam result) {
        return PageHelper.handleResult(this, result);
    }

    public void setViewHeight(int viewId, int height) {
        View view = findViewById(viewId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void bindActivity(Activity activity) {
        PageHelper.bindActivity(this, activity);
    }

    @Override
    public int getRequestType() {
        return PageHelper.getRequestType(this);
    }

    public CommonApplication app;

    @Override
    public final void init() {
        app = (CommonApplication) getApplication();
        bindActivity(activity);
    }

    @Override
    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }


    public int getStatusBarHeight() {
        // Same rule as the activity pages: 20 dp rounded up, e.g. density 1.5 gives 30, replaced
        // by the platform status_bar_height dimension when it exists.
        int default_value = (int) Math.ceil(20 * activity.getResources().getDisplayMetrics().density);
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            default_value = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return default_value;
    }
}
