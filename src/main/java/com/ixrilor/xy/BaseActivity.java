/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId, then calls init and
 * the overridable hooks in a fixed order. onResume calls refreshData and then onPageShown every
 * time the page comes back. Navigation, results, tips, dialogs and URL opening go to PageHelper.
 * The activity keeps two pieces of state: the loading dialog PageHelper hands back, and a flag
 * that can block the back key.
 */
package com.ixrilor.xy;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity page: sets the layout from getLayoutId, runs init and then the hook methods in the
 * order their bodies need; refreshData and onPageShown run each time the page shows.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Kept so that dismissLoadingDlg and onDestroy close the dialog showLoadingDlg last got from
     * PageHelper.
     */
    private ProgressDialog loadingDlg;
    /**
     * Nothing in this class clears it once disableBackButton has set it.
     */
    private boolean backDisabled;

    public abstract int getLayoutId();

    public abstract void init();

    public abstract void setViewHeight(int viewId, int height);

    public abstract int getStatusBarHeight();

    public abstract void finishBack();

    public void readStartParam() {
    }

    public void initComponents() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void fillViews() {
    }

    public void setListener() {
    }

    public void viewCreated() {
    }

    public void loadData() {
    }

    public void onPageReady() {
    }

    public void refreshData() {
    }

    public void onPageShown() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Each hook may rely on the ones before it. Start parameters are read before components
        // and views are set up, data is initialised before fillViews, and loadData runs after
        // viewCreated.
        init();
        readStartParam();
        initComponents();
        initViews();
        initData();
        fillViews();
        setListener();
        viewCreated();
        loadData();
        onPageReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one straight after onCreate, so a new page
        // runs both loadData and refreshData.
        refreshData();
        onPageShown();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog before the activity's window goes away.
        dismissLoadingDlg();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PageHelper routes the result by requestCode. resultCode is not passed on.
        PageHelper.deliverResult(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // While back is disabled the key does nothing. Otherwise finishBack decides how to leave,
        // in place of the default finish.
        if (!backDisabled) {
            finishBack();
        }
    }

    public void disableBackButton() {
        backDisabled = true;
    }

    public StartParam getStartParam() {
        // Null when the intent has no extra under START_PARAM.
        return (StartParam) getIntent().getSerializableExtra(PageHelper.START_PARAM);
    }

    public void start(Class<?> cls) {
        PageHelper.start(this, cls, null, null);
    }

    public void start(Class<?> cls, StartParam param) {
        PageHelper.start(this, cls, param, null);
    }

    public void startForResult(Class<?> cls, ResultCallback<ResultParam> callback) {
        PageHelper.start(this, cls, null, callback);
    }

    public void startForResult(Class<?> cls, StartParam param, ResultCallback<ResultParam> callback) {
        PageHelper.start(this, cls, param, callback);
    }

    public void finish(ResultParam result) {
        PageHelper.finish(this, result);
    }

    public void copyToClipboard(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public void showTips(String text) {
        PageHelper.showTips(this, text);
    }

    public void showMsgBox(String title, String content, AlertCallback callback) {
        PageHelper.showMsgBox(this, title, content, callback);
    }

    public void showDecisionMsgBox(String title, String content, ChoiceCallback callback) {
        // Fixed Chinese labels are used for the no and yes buttons.
        PageHelper.showDecisionMsgBox(this, title, "取消", "确定", content, callback);
    }

    public void showDecisionMsgBox(String title, String no, String yes, String content, ChoiceCallback callback) {
        PageHelper.showDecisionMsgBox(this, title, no, yes, content, callback);
    }

    public void showLoadingDlg() {
        // The previous dialog is passed in, and whatever PageHelper returns replaces it.
        loadingDlg = PageHelper.showLoadingDlg(this, loadingDlg);
    }

    public void dismissLoadingDlg() {
        PageHelper.dismissLoadingDlg(this, loadingDlg);
    }

    public void openUrl(String url) {
        PageHelper.openUrl(this, url);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
