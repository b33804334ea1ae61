/*
 * Holds static state shared by the whole process. A table maps request codes to callbacks: start
 * fills it and deliverResult drains it. Maps keyed weakly by page hold each page's Activity. A
 * code must pass through start before deliverResult can find it, and bindActivity must run before
 * getThemeId or getRequestType. Results travel as a ResultParam under RESULT_PARAM, which finish
 * writes and deliverResult reads.
 */
package com.ixrilor.xy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page work shared by the Activity and Fragment bases: navigation with results, dialogs and
 * tips. Every dialog and tip is shown on the UI thread, so they can be called from any thread.
 */
public class PageHelper {
    /**
     * Intent extra keys: start writes START_PARAM and REQUEST_CODE, finish writes RESULT_PARAM,
     * and getRequestType and deliverResult read them back.
     */
    static final String START_PARAM = "startParam";
    static final String RESULT_PARAM = "resultParam";
    static final String REQUEST_CODE = "requestCode";

    /**
     * Callbacks waiting for a result, by request code. Every access is synchronized on this map,
     * and delivery removes the entry, so a callback runs at most once.
     */
    private static final Map<Integer, ResultCallback<ResultParam>> callbacks = new HashMap<>();
    /**
     * Guarded by the callbacks lock; the first start with a callback gets 1000, the next 1001.
     */
    private static int nextRequestCode = 1000;
    /**
     * Keys are held weakly, so this map alone does not keep a page reachable.
     */
    private static final Map<BasePage, Activity> activities = new WeakHashMap<>();
    private static final Map<BasePage, Object> params = new WeakHashMap<>();

    /**
     * With no prior bindActivity for the page, get returns null and this call throws a
     * NullPointerException.
     */
    public static int getThemeId(BasePage page) {
        return activities.get(page).getApplicationInfo().theme;
    }

    public static void setParam(BasePage page, Object param) {
        params.put(page, param);
    }

    /**
     * True when the page was left with "Back" (or with no result at all), so the caller has
     * nothing to handle.
     */
    public static boolean handleResult(BasePage page, ResultParam result) {
        return result == null || "Back".equals(result.getValue());
    }

    public static void bindActivity(BasePage page, Activity activity) {
        activities.put(page, activity);
    }

    /**
     * The request code the page's activity was started with, 0 when no result is expected.
     */
    public static int getRequestType(BasePage page) {
        // A page opened by start without a callback has no such extra and gets 0; with a callback
        // it gets its code, 1000 or above.
        return activities.get(page).getIntent().getIntExtra(REQUEST_CODE, 0);
    }

    static void start(Activity activity, Class<?> cls, StartParam param, ResultCallback<ResultParam> callback) {
        Intent intent = new Intent(activity, cls);
        if (param != null) {
            intent.putExtra(START_PARAM, param);
        }
        // No callback means a plain start: no code is stored, so deliverResult later finds nothing
        // for this page.
        if (callback == null) {
            activity.startActivity(intent);
            return;
        }
        int requestCode;
        // Taking the code and storing the callback under one lock stops two starts on different
        // threads from sharing a code.
        synchronized (callbacks) {
            requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
        }
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    static void deliverResult(int requestCode, Intent data) {
        ResultCallback<ResultParam> callback;
        synchronized (callbacks) {
            // remove rather than get, so a second delivery for the same code is ignored.
            callback = callbacks.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        ResultParam result = data == null ? null : (ResultParam) data.getSerializableExtra(RESULT_PARAM);
        // After finish(null) no result intent is set and data arrives null, so the callback gets
        // an empty ResultParam and never null.
        callback.onResult(result == null ? new ResultParam() : result);
    }

    static void finish(Activity activity, ResultParam result) {
        if (result != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_PARAM, result));
        }
        activity.finish();
    }

    static void showTips(Activity activity, String text) {
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    static void showMsgBox(Activity activity, String title, String content, AlertCallback callback) {
        // Cannot be cancelled, so the only way out is the single positive button, which runs
        // callback.onConfirm.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> callback.onConfirm())
                .show());
    }

    static void showDecisionMsgBox(Activity activity, String title, String no, String yes, String content,
                                   ChoiceCallback callback) {
        // Also cannot be cancelled: yes leads to onConfirm and no to onCancel, so every outcome
        // reaches the callback.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(yes, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(no, (dialog, which) -> callback.onCancel())
                .show());
    }

    static ProgressDialog showLoadingDlg(Activity activity, ProgressDialog dialog) {
        // Reuses the caller's dialog when one is given; callers keep the returned one and pass it
        // back here and to dismissLoadingDlg.
        ProgressDialog loadingDlg = dialog != null ? dialog : new ProgressDialog(activity);
        activity.runOnUiThread(() -> {
            // Checked on the UI thread when the post runs: a page finishing in the meantime gets
            // no dialog, and one already showing is not shown again.
            if (!activity.isFinishing() && !loadingDlg.isShowing()) {
                loadingDlg.setMessage("请稍候…");
                loadingDlg.setCancelable(false);
                loadingDlg.show();
            }
        });
        return loadingDlg;
    }

    static void dismissLoadingDlg(Activity activity, ProgressDialog dialog) {
        // A null dialog, as when none was ever shown, does nothing.
        if (dialog != null) {
            activity.runOnUiThread(dialog::dismiss);
        }
    }

    static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
