/*
 * Stand-in for the com.youth.banner image-banner library's image loader (that library is served
 * by no registry in the form the app calls): not the real library.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image, as given to Banner.setImages, into its ImageView.
 */
public abstract class ImageLoader {

    /**
     * The library's ImageLoader also has createImageView; this stub has only displayImage.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
