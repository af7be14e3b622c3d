/*
 * Wraps Gson to turn JSON into beans or ArrayLists and beans back into JSON. Failures are logged
 * and returned as null or "" instead of thrown. The shared GSON instance writes HTML characters
 * unescaped and skips any field named verifyFilePath or downloadId in every class it handles.
 * RawStringJsonAdapter keeps a JSON subtree as its raw text, which ResItem.extra relies on.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vivo.livewallpaper.behavior.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 解析json字符串工具类
 */
public final class GsonUtil {
    private static final String TAG = "GsonUtil";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            //过滤掉不需要的字段
            String fieldName = f.getName();
            // Fields are matched by name alone, so a field with either name in any class is
            // neither read nor written.
            if (TextUtils.equals(fieldName, "verifyFilePath") || TextUtils.equals(fieldName, "downloadId")) {
                return true;
            }
            return false;
        }
    }).create();


    private GsonUtil() {
    }

    public static <T> ArrayList<T> json2List(String jsonStr, Class<T> clazz) {
        ArrayList<T> list = null;
        if (GSON != null) {

            // Builds the runtime type ArrayList<clazz>, so Gson creates clazz elements instead of
            // generic maps.
            Type type = new ParameterizedTypeImpl(clazz);
            try {
                // This call uses a new default Gson, so the HTML-escaping and field-skipping
                // settings of GSON do not apply to lists.
                Gson gson = new Gson();
                list = gson.fromJson(jsonStr, type);
            } catch (JsonSyntaxException e) {
                // On malformed JSON the error is logged and null is returned; a null input string
                // also yields null from Gson.
                LogUtils.error(TAG, "json2List error:" + e.getMessage());
            }
        }

        return list;
    }

    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class<?> clazz;

        ParameterizedTypeImpl(Class<?> clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getOwnerType() {
            // ArrayList is a top-level class, so the type has no owner.
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }
    }

    public static <T> T json2Bean(String jsonStr, Class<T> clazz) {
        T obj = null;
        if (GSON != null) {
            try {
                obj = GSON.fromJson(jsonStr, clazz);
            } catch (JsonSyntaxException e) {
                // Only JsonSyntaxException is caught, so any other exception from Gson reaches the
                // caller.
                LogUtils.error(TAG, "json2Bean error:" + e.getMessage());
            }
        }

        return obj;
    }

    public static String bean2Json(Object beanObj) {
        String result = "";
        if (GSON != null) {
            try {
                result = GSON.toJson(beanObj);
            } catch (Exception e) {
                // Any exception is logged and turned into an empty string, so "" signals failure
                // to the caller.
                LogUtils.error(TAG, "bean2Json err:" + e.getMessage());
            }

        }

        return result;
    }

    /**
     * 自定义字段类型适配器，按原始json字符串读写字段
     */
    public static class RawStringJsonAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader in) throws IOException {
            // Parses the next value, of whatever kind, into a tree and keeps its compact JSON
            // text, so {"a": 1} is stored as the string {"a":1}.
            return new JsonParser().parse(in).toString();
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Writes the string unquoted as raw JSON, so a stored object is emitted as an object
            // again.
            out.jsonValue(value);
        }
    }
}
