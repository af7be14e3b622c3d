/*
 * Builds request signature strings by joining values and passing them to a native routine loaded
 * once when the class initializes. Value lists are sorted, each value is prefixed with ":", and
 * the native result is wrapped as "2|<number>" and URL-encoded. waveQueryString feeds a URL's
 * query values into the decoding variant, while waveSortedValuesRaw skips decoding. An empty value
 * list, or an exception while encoding, yields "".
 */
package com.vivo.md5;

import android.content.Context;

import com.vivo.account.util.AccountLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class Wave {
    private native static long waveStringNet(Context context, String signStr);

    /**
     * Set once by the static block; if the library fails to load, the error is logged and this
     * stays false.
     */
    public static boolean loaded = false;

    static {
        try {
            System.loadLibrary("vivo_account_wave");
            loaded = true;
            AccountLog.info("loadvivo_account_wave", "load success");
        } catch (Throwable t) {
            AccountLog.error("loadvivo_account_wave", "", t);
            loaded = false;
        }
    }
    public static long waveString(Context context, String str) {
        // Without the library every signature comes out as "2|-1", URL-encoded to "2%7C-1".
        if (!loaded) {
            return -1;
        }
        long num = waveStringNet(context, str);
        return num;
    }

    public static String waveSortedValues(Context context, ArrayList<String> valueList) {
        if (valueList.size() > 0) {
            // Sorts the caller's list in place, so its order is changed after the call.
            Collections.sort(valueList);
            String[] tmp = new String[valueList.size()];
            for (int k = 0; k < valueList.size(); k++) {
                tmp[k] = valueList.get(k);
            }
            return encodeSignedParams(context, tmp);
        } else {
            return "";
        }
    }

    private static String encodeSignedParams(Context context, Object[] params) {
        if (params != null) {
            try {
                String[] values = toStringArray(params);
                StringBuffer buffer = new StringBuffer();
                if (values != null) {
                    for (String value : values) {
                        if (value == null) {
                            value = "";
                        }
                        // Sorting happens on the raw strings and decoding only here, so sorted
                        // ["a%20b", "c"] joins to ":a b:c"; a plus sign also decodes to a space,
                        // and a malformed escape throws and turns the whole result into "".
                        buffer.append(":").append(URLDecoder.decode(value.toString(), "utf-8"));
                    }
                }
                return URLEncoder.encode("2|" + waveString(context, buffer.toString()), "utf-8");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Replaces null entries with "", so the result has the same length and never holds null.
     */
    private static String[] toStringArray(Object[] objects) {
        String[] result = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object item = objects[i];
            if (item == null) {
                item = "";
            }
            result[i] = item.toString();
        }
        return result;
    }

    public static String waveQueryString(Context context, String url) {
        ArrayList<String> arrayList = new ArrayList<>();
        // Only the text between the first and second "?" is kept; a URL without "?" is treated as
        // a bare query.
        if (url.contains("?")) {
            url = url.split("\\?", -1)[1];
        }
        String[] ps = url.split("&");
        for (int k = 0; k < ps.length; k++) {
            // Keeps only the second piece of each pair: "a=1&b=&c=x=y" contributes "1" and "x",
            // since "b=" splits to a single piece once the trailing empty string is dropped; keys
            // never enter the list.
            String[] strings = ps[k].split("=");
            if (strings.length > 1) {
                if (strings[1] == null) {
                    strings[1] = "";
                }
                arrayList.add(strings[1]);
            }
        }
        return Wave.waveSortedValues(context, arrayList);
    }

    public static String waveSortedValuesRaw(Context context, ArrayList<String> valueList) {
        if (valueList.size() > 0) {
            Collections.sort(valueList);
            String[] values = new String[valueList.size()];
            for (int i = 0; i < valueList.size(); i++) {
                values[i] = valueList.get(i);
            }
            return encodeParams(context, values);
        }
        return "";
    }

    private static String encodeParams(Context context, Object[] SortedParams) {
        if (SortedParams != null) {
            try {
                String[] tmp = toStringArray(SortedParams);
                StringBuffer token = new StringBuffer();
                if (tmp != null) {
                    for (String s : tmp) {
                        if (s == null) {
                            s = "";
                        }
                        // Unlike encodeSignedParams, values are joined as given, so "a%20b" stays
                        // encoded in the signed string.
                        token.append(":").append(s.toString());
                    }
                }

                return URLEncoder.encode("2|" + waveString(context, token.toString()), "utf-8");
            } catch (Exception ex) {
                return "";
            }
        }
        return "";
    }
}
