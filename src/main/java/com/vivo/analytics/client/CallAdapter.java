/*
 * Defines how a prepared ServiceCall becomes a method's return value; responseType tells the
 * converter factory which type the body must be turned into.
 */
package com.vivo.analytics.client;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Adapts a ServiceCall into what the service method returns. */
public interface CallAdapter<R, T> {
    Type responseType();

    T adapt(ServiceCall<R> call);

    interface CallAdapterFactory {
        CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, DatabaseProxyFactory factory);
    }
}
