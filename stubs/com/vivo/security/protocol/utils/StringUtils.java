/*
 * Stand-in for the vendor security library's StringUtils (com.vivo.security.protocol.utils),
 * which no registry serves: only the check the app calls.
 */
package com.vivo.security.protocol.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True when the text is non-null and has at least one char. */
    public static boolean hasLength(String text) {
        return text != null && text.length() > 0;
    }
}
