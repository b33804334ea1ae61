/*
 * Contract every page implements, covering layout, theme, start parameter, result handling, host
 * activity binding and request type.
 */
package com.ixrilor.xy;

import android.app.Activity;

/**
 * What every page (Activity or Fragment) offers; the shared work is done by PageHelper.
 */
public interface BasePage {
    int getLayoutId();

    void init();

    int getThemeId();

    void setParam(Object param);

    boolean handleResult(ResultParam result);

    void bindActivity(Activity activity);

    int getRequestType();
}
