/*
 * Defines how a helper's raw answer is converted, and the factory that makes one converter per
 * service method; ServiceMethodBuilder asks once and reuses the converter for every call.
 */
package com.vivo.analytics.client;

import java.lang.reflect.Type;

/** Turns a helper's raw answer into the type the service method declares. */
public interface BodyConverter<F, T> {
    T convert(F body);

    interface BodyConverterFactory {
        BodyConverter<?, ?> create(int index, Type type, Class<?> rawClass, RequestOptions.RequestOptionsBuilder builder);
    }
}
