package org.schabi.newpipe.extractor.utils;

/** Stand-in for org.schabi.newpipe.extractor.utils.Utils (not served by any registry). */
public class Utils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
