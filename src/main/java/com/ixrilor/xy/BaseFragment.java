/*
 * Base for the app's fragments. The view is inflated from getLayoutId. onActivityCreated stores
 * the host as activity and context, then runs init and the hooks in order. refresh runs on resume
 * when this is the visible tab, and whenever the tab becomes visible with its view already built.
 * The helper methods delegate to the host BaseActivity.
 */
package com.ixrilor.xy;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment page: inflates getLayoutId, knows its activity, context and application, runs init
 * and the hook methods once its view is built, and refresh whenever its tab shows. Tips, dialogs
 * and navigation go through the host activity.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onActivityCreated, and every delegating helper needs it. The host must be a
     * BaseActivity or the cast fails.
     */
    public BaseActivity activity;
    public Context context;

    public abstract int getLayoutId();

    public abstract void init();

    public void initComponents() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    public void viewCreated() {
    }

    public void loadData() {
    }

    public void onPageReady() {
    }

    public void refresh() {
    }

    public void onVisibilityChanged(boolean visible) {
        // The visibility hint can arrive before the view exists. The view check skips refresh
        // then, and the first load comes from onActivityCreated's hooks.
        if (visible && getView() != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        context = activity;
        init();
        initComponents();
        initData();
        setListener();
        viewCreated();
        loadData();
        onPageReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint stays true unless a pager marked this page hidden, so a hidden tab does not
        // refresh on resume.
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    public void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    public int getScreenWidth() {
        return activity.getScreenWidth();
    }

    public void showTips(String text) {
        activity.showTips(text);
    }

    public void showLoadingDlg() {
        activity.showLoadingDlg();
    }

    public void dismissLoadingDlg() {
        activity.dismissLoadingDlg();
    }

    public void openUrl(String url) {
        activity.openUrl(url);
    }

    public void start(Class<?> cls) {
        activity.start(cls);
    }

    public void startForResult(Class<?> cls, ResultCallback<ResultParam> callback) {
        activity.startForResult(cls, callback);
    }
}
