/*
 * Shared RecyclerView.ViewHolder base for the app's row holders.
 */
package com.ixrilor.xy;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder base for BaseItemAdapter.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
