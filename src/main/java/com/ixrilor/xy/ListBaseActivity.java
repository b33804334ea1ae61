/*
 * Fragment-based list page that adds BasePage behavior to ListBaseFragment by handing theme,
 * parameters, results, request type and binding to PageHelper with itself. Its final init runs the
 * RecyclerView setup through super.init() before storing app, so getRecyclerViewId and canLoadMore
 * run while app is still null.
 */
package com.ixrilor.xy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListBaseActivity<RecyclerViewAdapter extends
        BaseItemAdapter<? extends ListViewItemVo,? extends BaseViewHolder>,
        ItemVo extends ListViewItemVo> extends ListBaseFragment<RecyclerViewAdapter, ItemVo> implements BasePage {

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

    public void setViewHeight(int viewId, int height) {
        // height is in pixels; viewId must name a view already in the layout with layout params.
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
        super.init();
        app = (CommonApplication) getApplication();
    }

    public int getStatusBarHeight() {
        // 20 dp rounded up, e.g. density 1.5 gives 30, unless the platform status_bar_height
        // dimension exists.
        int default_value = (int) Math.ceil(20 * getResources().getDisplayMetrics().density);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            default_value = getResources().getDimensionPixelSize(resourceId);
        }
        return default_value;
    }
}
