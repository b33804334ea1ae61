/*
 * Row holder whose views are looked up by setItems inside the superclass constructor, before
 * subclass field initializers run.
 */
package com.ixrilor.xy;

import android.view.View;

/**
 * Row holder that finds its views in setItems as soon as it is made.
 */
public abstract class BaseItemViewHolder extends BaseViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
        setItems();
    }

    protected abstract void setItems();
}
