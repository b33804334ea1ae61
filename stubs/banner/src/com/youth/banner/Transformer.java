/*
 * Stand-in for the com.youth.banner image-banner library's page animations (that library is
 * served by no registry in the form the app calls): not the real library.
 */
package com.youth.banner;

/**
 * The animation between two banner images. Default, the only one, swaps them in place.
 */
public class Transformer {

    /**
     * An instance here; the library's Default is a PageTransformer class.
     */
    public static final Transformer Default = new Transformer();
}
