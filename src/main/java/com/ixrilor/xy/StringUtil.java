/*
 * Emptiness tests that accept null; text made only of spaces, such as " ", counts as not empty.
 */
package com.ixrilor.xy;

/**
 * Empty checks for texts: null and "" are empty.
 */
public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
