/*
 * Callbacks a list page provides; ViewUtils.canHandle checks by reflection which class declares
 * onLoadMore.
 */
package com.ixrilor.xy;

import android.view.View;

/**
 * What a list page answers: its RecyclerView, taps on rows and loading more at the bottom.
 */
public interface ItemActionListener {
    int getRecyclerViewId();

    void onItemClick(View view, int position);

    boolean canLoadMore();

    void onLoadMore();
}
