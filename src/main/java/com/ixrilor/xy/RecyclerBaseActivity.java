/*
 * Activity-based list page that adds BasePage behavior to RecyclerBaseFragment by handing theme,
 * parameters, results, request type and binding to PageHelper. Its final init runs the
 * RecyclerView setup in super.init() before storing app, so getRecyclerViewId and canLoadMore run
 * while app is still null. finishBack finishes with a result whose value is "Back".
 */
package com.ixrilor.xy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerBaseActivity<RecyclerViewAdapter extends
        BaseItemAdapter<? extends ListViewItemVo,? extends BaseViewHolder>,
        ItemVo extends ListViewItemVo>
        extends RecyclerBaseFragment<RecyclerViewAdapter, ItemVo> implements BasePage {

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
    public void setViewHeight(int viewId, int height) {
        // viewId must name a view already in the layout with layout params; height is in pixels.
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
    public void finishBack() {
        ResultParam resultParam = new ResultParam();
        resultParam.setValue("Back");
        finish(resultParam);
    }

    @Override
    public int getStatusBarHeight() {
        // 20 dp rounded up, e.g. density 2.625 gives 53, unless the platform status_bar_height
        // dimension exists.
        int default_value = (int) Math.ceil(20 * getResources().getDisplayMetrics().density);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            default_value = getResources().getDimensionPixelSize(resourceId);
        }
        return default_value;
    }

    @Override
    public final void init() {
        super.init();
        app = (CommonApplication) getApplication();
    }
}
