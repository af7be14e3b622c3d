/*
 * Reads typed values from an org.json object with a fallback default, and can report values whose
 * JSON type does not match through JsonMismatchListener. Each typed getter has an overload that
 * passes no listener; the int, long, String and boolean getters return the default for a null
 * object.
 */
package com.vivo.analytics.core.device;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static int getInt(JSONObject jsonObj, String key, int defVal) {
        return getInt(jsonObj, key, defVal, null);
    }

    public static int getInt(JSONObject jsonObj, String key, int defVal, JsonMismatchListener listener) {
        if (jsonObj != null) {
            // optInt also converts numeric strings, so "5" yields 5 but is reported as a mismatch
            // because opt returns a String; a missing key reports the text "null".
            defVal = jsonObj.optInt(key, defVal);
            Object objVal = jsonObj.opt(key);
            if (listener != null && !(objVal instanceof Number)) {
                listener.onMismatch(key, objVal + "");
            }
        }

        return defVal;
    }

    public static long getLong(JSONObject jsonObj, String key, long defVal) {
        return getLong(jsonObj, key, defVal, null);
    }

    public static long getLong(JSONObject jsonObj, String key, long defVal, JsonMismatchListener listener) {
        if (jsonObj != null) {
            // As with getInt, a numeric string is converted yet reported, and a missing key
            // reports "null".
            defVal = jsonObj.optLong(key, defVal);
            Object objVal = jsonObj.opt(key);
            if (listener != null && !(objVal instanceof Number)) {
                listener.onMismatch(key, objVal + "");
            }
        }

        return defVal;
    }

    public static String getString(JSONObject jsonObj, String key, String defVal) {
        return getString(jsonObj, key, defVal, null);
    }

    public static String getString(JSONObject jsonObj, String key, String defVal, JsonMismatchListener listener) {
        if (jsonObj != null) {
            // isNull is true for a missing key or a JSON null, and only then is the listener told,
            // with an empty value; other types become strings through optString without a report.
            if (!jsonObj.isNull(key)) {
                return jsonObj.optString(key, defVal);
            } else if (listener != null) {
                listener.onMismatch(key, "");
            }
        }
        return defVal;
    }


    /**
     * Returns null for a missing or null key, and also when the value is not an object, since
     * optJSONObject returns null then.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (!jsonObject.isNull(key)) {
            return jsonObject.optJSONObject(key);
        }

        return null;
    }

    private static boolean isBooleanLike(Object objVal) {
        boolean isBoolean;
        if (objVal instanceof Boolean) {
            isBoolean = true;
        } else if (objVal instanceof String) {
            // Strings "true" and "false" in any letter case count as boolean and are not reported
            // as mismatches.
            isBoolean = "true".equalsIgnoreCase((String) objVal) || "false".equalsIgnoreCase((String) objVal);
        } else {
            isBoolean = false;
        }

        return isBoolean;
    }

    public static boolean getBoolean(JSONObject jsonObj, String key, boolean defVal) {
        return getBoolean(jsonObj, key, defVal, null);
    }

    public static boolean getBoolean(JSONObject jsonObj, String key, boolean defVal, JsonMismatchListener listener) {
        if (jsonObj != null) {
            defVal = jsonObj.optBoolean(key, defVal);
            Object objVal = jsonObj.opt(key);
            if (listener != null && !isBooleanLike(objVal)) {
                listener.onMismatch(key, objVal + "");
            }
        }

        return defVal;
    }


    /**
     * Returns null for a missing or null key, and also when the value is not an array.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (!jsonObject.isNull(key)) {
            return jsonObject.optJSONArray(key);
        }

        return null;
    }

    /**
     * Receives the key and the raw value rendered as a string.
     */
    public interface JsonMismatchListener {
        void onMismatch(String key, Object value);
    }

}
