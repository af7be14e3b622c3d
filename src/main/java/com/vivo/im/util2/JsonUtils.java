/*
 * Reads JSON fields as strings and converts them to int or boolean, falling back to null, 0 or
 * false instead of throwing.
 */
package com.vivo.im.util2;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * json解析辅助类
 */

public class JsonUtils {
  /**
   * An empty value, the text "null" or a non-numeric value gives 0. For example, "12" gives 12 and
   * "1.5" gives 0.
   */
  private static int parseIntSafe(final String s) {
    if (isEmptyValue(s)) {
      return 0;
    }

    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public static int getInt(final String name, final JSONObject json) {
    String value = getString(name, json);
    return parseIntSafe(value);
  }

  /**
   * Boolean.parseBoolean never throws: "TRUE" gives true, and any other text gives false.
   */
  private static boolean parseBooleanSafe(final String s) {
    if (!isEmptyValue(s)) {
      try {
        return Boolean.parseBoolean(s);
      } catch (NumberFormatException nfe) {
        return false;
      }
    } else {
      return false;
    }
  }

  public static boolean getBoolean(String name, JSONObject json) {
    String value = getString(name, json);
    return parseBooleanSafe(value);
  }

  /**
   * Returns null when the key is missing or holds JSON null. Other values come back as their
   * string form, so getInt and getBoolean also accept numbers and booleans.
   */
  public static String getString(String name, JSONObject json) {
    String val = null;

    try {
      if (!json.isNull(name)) {
        val = json.getString(name);
      }
    } catch (Exception ex) {
    }

    return val;
  }

  private static boolean isEmptyValue(final String value) {
    return TextUtils.isEmpty(value) || "null".equals(value);
  }
}
