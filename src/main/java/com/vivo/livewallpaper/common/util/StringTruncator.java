/*
 * Cuts by UTF-16 chars: with maxLength 5, "abcdefg" becomes "abcde". A negative maxLength with
 * non-null text makes substring throw.
 */
package com.vivo.livewallpaper.common.util;

/**
 * Shortens long strings for the logs.
 */
public class StringTruncator {

    /**
     * The first maxLength chars of text; shorter text and null come back unchanged.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
