/*
 * Formats a date with the given SimpleDateFormat pattern in the Chinese locale, using a new
 * formatter on every call.
 */
package com.ixrilor.xy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
