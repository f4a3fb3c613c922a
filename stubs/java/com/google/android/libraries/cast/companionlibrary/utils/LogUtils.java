// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): log tags.
package com.google.android.libraries.cast.companionlibrary.utils;

public class LogUtils {

    private static final String LOG_PREFIX = "ccl_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /** "ccl_" and the class's simple name, cut to the 23 characters a log tag may have. */
    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }
}
