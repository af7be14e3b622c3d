/*
 * Default body converter factory, plus a helper that strips generics from a Type. For each service
 * method it decides once whether the target is a List. On each call it passes a non-cursor answer
 * through unchanged, or walks the cursor, building one object per row from the shared builder, and
 * always closes the cursor afterwards.
 */
package com.vivo.analytics.client;

import android.database.Cursor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The default converter factory: a Cursor answer becomes one entity or a list of entities made by
 * the service's RequestOptionsBuilder; any other answer is passed on as it is.
 */
final class MainThreadExecutor implements BodyConverter.BodyConverterFactory {

    @Override
    public BodyConverter<?, ?> create(int index, final Type type, final Class<?> rawClass,
                                      final RequestOptions.RequestOptionsBuilder builder) {
        // Decided from the raw class, so List and any List subtype such as ArrayList count as list
        // targets.
        final boolean isList = List.class.isAssignableFrom(rawClass);
        return new BodyConverter<ResponseBody2, Object>() {
            @Override
            public Object convert(ResponseBody2 body) {
                Object raw = body.raw();
                if (!(raw instanceof Cursor)) {
                    return raw;
                }
                Cursor cursor = (Cursor) raw;
                try {
                    List<Object> rows = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        RequestOptions row = builder.build();
                        // Rows whose object is not a DbEntity, or whose fromCursor answers false,
                        // are dropped; in single mode the loop still stops after the first row, so
                        // a dropped first row yields null.
                        if (row instanceof DbEntity && ((DbEntity) row).fromCursor(cursor)) {
                            rows.add(row);
                        }
                        if (!isList) {
                            break;
                        }
                    }
                    // Example: three rows into a List target give a three-item list, into an
                    // EventEntity target only the first entity; an empty cursor gives an empty
                    // list or null.
                    return isList ? rows : (rows.isEmpty() ? null : rows.get(0));
                } finally {
                    // Closed on every path, including exceptions from fromCursor, so callers only
                    // ever receive converted objects and never an open cursor.
                    DbUtils.closeQuietly(cursor);
                }
            }
        };
    }

    /**
     * Example: List<EventEntity> gives List.class, EventEntity.class stays itself, and wildcards
     * or type variables fall back to Object.
     */
    static Class<?> rawClassOf(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }
}
