/*
 * A ViewPager built from layout XML that adds setCurrentPage, which only forwards the page and the
 * smooth-scroll choice to setCurrentItem.
 */
package com.ixrilor.xy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screens' pager: its pages are switched by the tabs.
 */
public class ExtViewPager extends ViewPager {
    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }
}
