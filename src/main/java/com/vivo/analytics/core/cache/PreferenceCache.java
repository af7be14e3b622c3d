/*
 * Binds annotated fields of a subclass to one SharedPreferences file through reflection. The
 * constructor builds the file name from PrefClass and the two name arguments, and it wipes the
 * file when the stored version differs. load() then collects each PrefField field with a non-empty
 * key up the class chain, records the field's current value as its default, and overwrites the
 * field with the stored value. apply() and commit() later read the fields back and write them,
 * optionally only one scope, and String fields marked encrypted pass through SeTableCipher. One
 * lock serializes loading and editor building.
 */
package com.vivo.analytics.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.analytics.core.device.FbeMigrationUtil;
import com.vivo.analytics.core.device.SeTableCipher;
import com.vivo.analytics.core.log.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PreferenceCache {

    /**
     * Values a subclass can give PrefField.scope; apply(int) and commit(int) then write only the
     * fields with that exact scope.
     */
    public static final int SCOPE_PRIMARY = 1;
    public static final int SCOPE_SECONDARY = 2;

    /**
     * Matches the literal -1 that apply() and commit() pass to createEditor, which means every
     * field regardless of scope.
     */
    private static final int SCOPE_ALL = -1;

    private static final int DEFAULT_VERSION = 0;
    /**
     * Reserved keys stored in the same file as the field values: the version checked by the
     * constructor and the cipher index kept by getEncIndex.
     */
    private static final String KEY_VERSION = "cache-version";
    private static final String KEY_ENC_INDEX = "cache-enc-index";

    private static final String TAG = "Cache";

    /**
     * Internal type codes chosen by typeOf; they select the getter in readValue and the putter in
     * writeValue, and they are never stored.
     */
    private static final int TYPE_UNKNOWN = 0x00;
    private static final int TYPE_STRING = 0x01;
    private static final int TYPE_BOOLEAN = 0x02;
    private static final int TYPE_SHORT = 0x03;
    private static final int TYPE_INT = 0x04;
    private static final int TYPE_LONG = 0x05;
    private static final int TYPE_FLOAT = 0x06;
    private static final int TYPE_STRING_SET = 0x07;

    /**
     * Guards fields and loaded in loadFields, and guards the reading of field values while an
     * editor is built.
     */
    private final Object lock = new Object();

    protected Context context;
    private SharedPreferences prefs;
    /**
     * Keyed by the stored preference key, which already carries the version suffix; null until the
     * first loadFields call, and createEditor returns null while it is.
     */
    private Map<String, FieldEntry> fields;
    /**
     * Set once all values are read; later loadFields calls then change nothing, so stored values
     * are not read into the fields a second time.
     */
    private boolean loaded;
    private String prefName;
    private final int version;

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefField {
        /**
         * version大于0时，key加入版本后缀
         */
        String key() default "";
        // Defaults to 0, which matches neither SCOPE constant, so such fields are written only by
        // apply() and commit() called without an argument.
        int scope() default 0;
        // Honoured only for String fields; readValue and writeValue ignore it for every other
        // type.
        boolean encrypted() default false;
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrefClass {
        // Base of the file name; resolvePrefix takes it from the most derived class in the chain
        // that carries the annotation.
        String name() default "";
    }

    /**
     * Reflection handle and metadata of one bound field; defaultValue is mutable because
     * loadFields fills it in only after the entry is built.
     */
    private static class FieldEntry {
        private final int scope;
        private final Field field;
        private final int type;
        private final boolean encrypted;
        private Object defaultValue;

        private FieldEntry(int scope, Field field, int type, boolean encrypted, Object defaultValue) {
            this.scope = scope;
            this.field = field;
            this.type = type;
            this.encrypted = encrypted;
            this.defaultValue = defaultValue;
        }
    }

    protected PreferenceCache(Context context, String name1, String name2) {
        this(context, name1, name2, DEFAULT_VERSION);
    }

    /**
     * Example of the naming rule: PrefClass name "app", name2 "cfg" and name1 "u1" give
     * "app-cfg-u1". With an empty prefix the result is "cfg-u1". With both the prefix and name2
     * empty, the constructor throws IllegalAccessError.
     */
    protected PreferenceCache(Context context, String name1, String name2, int version) {
        String resolvePrefix;
        this.context = context;
        this.loaded = false;
        this.version = version;
        String resolvePrefix2 = resolvePrefix();
        if (!TextUtils.isEmpty(name2)) {
            if (!TextUtils.isEmpty(resolvePrefix2)) {
                name2 = resolvePrefix2 + "-" + name2;
            }
            resolvePrefix = name2;
        } else {
            resolvePrefix = resolvePrefix2;
        }
        this.prefName = resolvePrefix;
        if (TextUtils.isEmpty(this.prefName)) {
            throw new IllegalAccessError("must set preference file name!!");
        }
        if (!TextUtils.isEmpty(name1)) {
            this.prefName = this.prefName + "-" + name1;
        }
        // The lookup is tried twice; if both attempts throw, prefs stays null, reads return the
        // captured defaults, and apply or commit write nothing.
        try {
            this.prefs = FbeMigrationUtil.getSharedPreferences(this.context, this.prefName, 0);
        } catch (Throwable e1) {
            try {
                this.prefs = FbeMigrationUtil.getSharedPreferences(this.context, this.prefName, 0);
            } catch (Throwable e2) {
                this.prefs = null;
                if (Logger.DEBUG) {
                    Logger.error(TAG, "getSharedPreferences() exception", e2);
                }
            }
        }
        // An absent version reads as 0, so a new file with version 0 is left alone. Any mismatch,
        // for example stored 1 against 2, makes resetVersion clear every key, the cipher index
        // included, before it saves the new version.
        if (this.prefs != null) {
            int storedVersion = this.prefs.getInt(KEY_VERSION, 0);
            if (storedVersion != this.version && !resetVersion(storedVersion, this.version) && Logger.DEBUG) {
                Logger.warn(TAG, "onVersionCodeChange(" + storedVersion + ", " + this.version + ") failed!!");
            }
        } else if (Logger.DEBUG) {
            Logger.error(TAG, "getSharedPreferences() is null!");
        }
    }

    /**
     * Returns the cipher index saved in the file. On first use it takes one from
     * SeTableCipher.nextIndex() and commits it synchronously, so later encrypt and decrypt calls
     * reuse the same index. It requires prefs to be non-null.
     */
    private int getEncIndex() {
        int index = this.prefs.getInt(KEY_ENC_INDEX, 0);
        if (index <= 0) {
            index = SeTableCipher.getInstance().nextIndex();
            this.prefs.edit().putInt(KEY_ENC_INDEX, index).commit();
        }
        return index;
    }

    /**
     * Walks from the concrete class up to PreferenceCache, excluding it, and returns the first
     * PrefClass name it meets. A subclass annotation therefore overrides one on its parent.
     * Returns the empty string when none is found.
     */
    private String resolvePrefix() {
        Class<?> cls = getClass();
        do {
            if (cls.isAnnotationPresent(PrefClass.class)) {
                PrefClass prefClass = cls.getAnnotation(PrefClass.class);
                if (prefClass != null) {
                    return prefClass.name();
                }
            }
            cls = cls.getSuperclass();
        } while (cls != null && cls != PreferenceCache.class);
        return "";
    }

    /**
     * Gathers PrefField fields from the concrete class up through its superclasses and skips those
     * with an empty key. With version 2, key "uid" is stored as "uid-2". Two fields that resolve
     * to the same stored key anywhere in the chain make it throw IllegalArgumentException, and so
     * does a field type that typeOf rejects.
     */
    private Map<String, FieldEntry> collectFields() {
        Class<?> cls = getClass();
        HashMap<String,FieldEntry> map = new HashMap<String, FieldEntry>();
        while (true) {
            Class<?> cls2 = cls;
            if (cls2 == null || cls2 == PreferenceCache.class) {
                return map;
            }
            for (Field field : cls2.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrefField.class)) {
                    PrefField prefField = field.getAnnotation(PrefField.class);
                    String key = prefField.key();
                    int scope = prefField.scope();
                    boolean encrypted = prefField.encrypted();
                    if (!TextUtils.isEmpty(key)) {
                        String key2 = this.version > 0 ? key + "-" + this.version : key;
                        if (map.containsKey(key2)) {
                            throw new IllegalArgumentException(" preference key: " + key2 + ", has exist!!");
                        }
                        int typeOf = typeOf(field.getType());
                        map.put(key2, new FieldEntry(scope, field, typeOf, encrypted, null));
                    }
                }
            }
            cls = cls2.getSuperclass();
        }
    }

    /**
     * Only exact matches are accepted: String, the primitives boolean, short, int, long and float,
     * and a field declared as Set. Boxed types such as Integer, or a field declared as HashSet,
     * throw IllegalArgumentException.
     */
    private int typeOf(Class<?> cls) {
        int type = TYPE_UNKNOWN;
        if (cls == String.class) {
            type = TYPE_STRING;
        } else if (cls == Boolean.TYPE) {
            type = TYPE_BOOLEAN;
        } else if (cls == Short.TYPE) {
            type = TYPE_SHORT;
        } else if (cls == Integer.TYPE) {
            type = TYPE_INT;
        } else if (cls == Long.TYPE) {
            type = TYPE_LONG;
        } else if (cls == Float.TYPE) {
            type = TYPE_FLOAT;
        } else if (cls == Set.class) {
            type = TYPE_STRING_SET;
        } else {
            throw new IllegalArgumentException("Unsupported field type for: " + cls.getName());
        }
        return type;
    }

    protected PreferenceCache load() {
        return loadFields(true);
    }

    /**
     * With captureDefaults true, each field's value at this moment, as left by its initializer or
     * constructor, becomes the default returned when the key is absent. With false, the entries
     * keep whatever defaults they already hold. Each field is then overwritten with its stored
     * value. Field collection and loading each happen once per instance.
     */
    protected PreferenceCache loadFields(boolean captureDefaults) {
        synchronized (this.lock) {
            if (this.fields == null) {
                this.fields = collectFields();
            }
            if (!this.loaded) {
                for (Map.Entry<String, FieldEntry> entry : this.fields.entrySet()) {
                    String key = entry.getKey();
                    FieldEntry value = entry.getValue();
                    if (captureDefaults) {
                        value.defaultValue = readField(value.field);
                    }
                    writeField(value.field, readValue(key, value.type, value.encrypted, value.defaultValue));
                }
                this.loaded = true;
            }
        }
        return this;
    }

    public void apply() {
        apply(-1);
    }

    /**
     * Scope -1 writes every field; any other value writes only the fields whose PrefField.scope
     * equals it. Before load() has run, fields is null and nothing is written.
     */
    public void apply(int scope) {
        synchronized (this.lock) {
            // The lock keeps loading from changing fields while the editor is built. apply writes
            // to disk asynchronously, while commit blocks and returns the result.
            SharedPreferences.Editor createEditor = createEditor(scope);
            if (createEditor != null) {
                createEditor.apply();
            }
        }
    }

    /**
     * Same write path as apply(int), but blocking. Returns false when prefs is missing, when the
     * fields were never loaded, or when the commit itself fails.
     */
    public boolean commit(int scope) {
        boolean commit;
        synchronized (this.lock) {
            SharedPreferences.Editor createEditor = createEditor(scope);
            commit = createEditor != null ? createEditor.commit() : false;
        }
        return commit;
    }

    public boolean commit() {
        return commit(-1);
    }

    /**
     * Copies the current field values into a fresh editor. Values are read from the fields at call
     * time, so changes made after this returns are not included.
     */
    private SharedPreferences.Editor createEditor(int scope) {
        if (this.prefs == null || this.fields == null) {
            return null;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        for (Map.Entry<String, FieldEntry> entry : this.fields.entrySet()) {
            String key = entry.getKey();
            FieldEntry value = entry.getValue();
            if (scope == -1 || value.scope == scope) {
                writeValue(edit, key, value.type, value.encrypted, readField(value.field));
            }
        }
        return edit;
    }

    /**
     * Reads one stored value for key and falls back to defValue when the key is absent or prefs is
     * null; loadFields then writes the result into the field.
     */
    private Object readValue(String key, int type, boolean encrypted, Object defValue) {
        if (this.prefs == null) {
            return defValue;
        }
        boolean booleanValue;
        int intValue;
        float floatValue;
        long longValue;
        String value;
        Set<String> stringSet;
        switch (type) {
            case TYPE_BOOLEAN:
                booleanValue = this.prefs.getBoolean(key, (Boolean) defValue);

                return booleanValue;
            case TYPE_SHORT:
                // Shorts are stored as ints and narrowed on read; for example, a stored 70000
                // comes back as 4464.
                intValue = this.prefs.getInt(key, (Short) defValue);
                return (short) intValue;
            case TYPE_INT:
                // If the key holds a long rather than an int, getInt throws ClassCastException and
                // the long is read instead, with an int default widened to long.
                try {
                    intValue = this.prefs.getInt(key, (Integer) defValue);
                } catch (ClassCastException e) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "read key: " + key + ", type: " + type, e);
                    }
                    if (defValue instanceof Integer) {
                        longValue = (long) ((Integer) defValue).intValue();
                    } else {
                        longValue = defValue instanceof Long ? ((Long) defValue).longValue() : 0;
                    }
                    return this.prefs.getLong(key, longValue);
                }
                return intValue;
            case TYPE_FLOAT:
                floatValue = this.prefs.getFloat(key, (Float) defValue);
                return floatValue;
            case TYPE_LONG:
                // Mirror of the int case: an int stored under a long field is read with getInt,
                // and a long default is narrowed with intValue().
                try {
                    longValue = this.prefs.getLong(key, (Long) defValue);
                } catch (ClassCastException e) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "read key: " + key + ", type: " + type, e);
                    }
                    if (defValue instanceof Long) {
                        intValue = ((Long) defValue).intValue();
                    } else {
                        intValue = defValue instanceof Integer ? ((Integer) defValue).intValue() : 0;
                    }
                    return this.prefs.getInt(key, intValue);
                }
                return longValue;
            case TYPE_STRING:
                if (!encrypted) {
                    return this.prefs.getString(key, (String) defValue);
                }
                // Encrypted strings default to "" here, so an absent or empty entry returns
                // defValue without calling decrypt.
                String string = this.prefs.getString(key, "");
                if (!TextUtils.isEmpty(string)) {
                    try {
                        value = decrypt(string);
                    } catch (Exception e) {
                        // A value that fails to decrypt is blanked in the file asynchronously and
                        // the default is returned, so the same ciphertext is not tried again on
                        // the next load.
                        this.prefs.edit().putString(key, "").apply();
                        value = (String) defValue;
                    }
                } else {
                    value = (String) defValue;
                }
                return value;
            case TYPE_STRING_SET:
                Set<String> stringSet2 = (Set<String>) defValue;
                stringSet = this.prefs.getStringSet(key, stringSet2);
                return stringSet;
        }
        return null;
    }

    /**
     * Inverse of readValue: shorts are written as ints, and an encrypted String is ciphered with
     * the file's index. A null or empty String is stored as "" without ciphering, and a cipher
     * failure also stores "" because "" is passed as the fallback.
     */
    private void writeValue(SharedPreferences.Editor editor, String key, int type, boolean encrypt, Object value) {
        switch (type) {
            case TYPE_BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                return;
            case TYPE_SHORT:
                editor.putInt(key, (Short) value);
                return;
            case TYPE_INT:
                editor.putInt(key, (Integer) value);
                return;
            case TYPE_FLOAT:
                editor.putFloat(key, (Float) value);
                return;
            case TYPE_LONG:
                editor.putLong(key, (Long) value);
                return;
            case TYPE_STRING:
                String str = (String) value;
                if (!encrypt) {
                    editor.putString(key, str);
                    return;
                } else {
                    editor.putString(key, !TextUtils.isEmpty(str) ? encrypt(str, "") : "");
                    return;
                }
            case TYPE_STRING_SET:
                editor.putStringSet(key, (Set<String>) value);
                return;
            default:
                return;
        }
    }

    /**
     * Makes private fields reachable before reading; any reflection failure yields null instead of
     * an exception.
     */
    private Object readField(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Failures, such as a value whose type does not fit the field, are swallowed and leave the
     * field unchanged.
     */
    private void writeField(Field field, Object obj) {
        try {
            field.setAccessible(true);
            field.set(this, obj);
        } catch (Throwable e) {
        }
    }

    /**
     * Logs and rethrows so that readValue can blank the stored value and fall back to its default.
     */
    private String decrypt(String value) throws Exception {
        String data;
        int encIndex = getEncIndex();
        try {
            data = SeTableCipher.getInstance().decrypt(value, encIndex);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.warn(TAG, "decrypt() exception", e);
            }
            throw e;
        }
        return data;
    }

    /**
     * Returns defValue instead of throwing when the cipher fails.
     */
    private String encrypt(String value, String defValue) {
        String str = defValue;
        int encIndex = getEncIndex();
        try {
            return SeTableCipher.getInstance().encrypt(value, encIndex);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.warn(TAG, "encrypt() exception", e);
            }
            return str;
        }
    }

    /**
     * Clears every key in the file, field values and cipher index included, and commits the new
     * version synchronously. Returns false on failure so the constructor can log it.
     */
    private boolean resetVersion(int oldVersion, int newVersion) {
        boolean result = false;
        try {
            return this.prefs.edit().clear().putInt(KEY_VERSION, newVersion).commit();
        } catch (Exception e) {
            return result;
        }
    }

    public String describeAll() {
        return describe(true);
    }

    @Override
    public String toString() {
        return describe(false);
    }

    /**
     * With simple true, each entry is written as field name and value, for example {uid:42;}. With
     * false, the stored key and the file name are added, for example {uid@uid-2:42;}->app-cfg.xml.
     * Values come straight from the fields, and before load() the result is just {} plus the file
     * name.
     */
    private String describe(boolean simple) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (this.fields != null) {
            for (Map.Entry<String, FieldEntry> entry : this.fields.entrySet()) {
                String key = entry.getKey();
                FieldEntry value = entry.getValue();
                sb.append(value.field.getName());
                if (!simple) {
                    sb.append("@").append(key);
                }
                sb.append(":");
                Object readField = readField(value.field);
                if (!(readField instanceof Set)) {
                    sb.append(readField);
                } else {
                    sb.append(readField.toString());
                }
                sb.append(";");
            }
        }
        sb.append("}");
        if (!simple) {
            sb.append("->").append(this.prefName).append(".xml");
        }
        return sb.toString();
    }
}
