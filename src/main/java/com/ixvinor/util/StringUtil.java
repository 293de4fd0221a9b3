/*
 * Small string helpers: an emptiness test and date formatting with a pattern in the device's
 * default locale.
 */
package com.ixvinor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getDateFormat(Date date, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is ever shared
        // between callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
