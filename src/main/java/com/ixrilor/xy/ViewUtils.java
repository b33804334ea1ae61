/*
 * Helpers that ListBaseFragment and RecyclerBaseFragment rely on to decide whether a list pages.
 */
package com.ixrilor.xy;

/**
 * Load-more support of the list pages.
 */
public class ViewUtils {
    /**
     * A list can load more when its page overrides onLoadMore.
     */
    public static boolean canHandle(ItemActionListener listener) {
        try {
            // getMethod finds the public onLoadMore on the runtime class, inherited ones included.
            // A fragment extending ListBaseFragment without its own onLoadMore therefore reports
            // that base class and gets false.
            Class<?> declaring = listener.getClass().getMethod("onLoadMore").getDeclaringClass();
            return declaring != ListBaseFragment.class && declaring != RecyclerBaseFragment.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * The default onLoadMore: a list that doesn't page has nothing more to load.
     */
    public static void attachListener(ItemActionListener listener) {
    }
}
