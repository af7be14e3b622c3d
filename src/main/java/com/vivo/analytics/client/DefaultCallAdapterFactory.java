/*
 * Call adapter factory that accepts only methods declared to return ServiceCall and hands the call
 * back untouched, so the caller decides when to run get().
 */
package com.vivo.analytics.client;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Serves methods that return ServiceCall&lt;T&gt;: the call itself is returned. */
final class DefaultCallAdapterFactory implements CallAdapter.CallAdapterFactory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, DatabaseProxyFactory factory) {
        // Both raw and parameterized ServiceCall pass this check, because rawClassOf strips the
        // type arguments.
        if (MainThreadExecutor.rawClassOf(returnType) != ServiceCall.class) {
            return null;
        }
        // The type argument becomes the converter's target, e.g. ServiceCall<List<EventEntity>>
        // yields List<EventEntity>; a raw ServiceCall falls back to Object.
        final Type responseType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        return new CallAdapter<Object, ServiceCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public ServiceCall<Object> adapt(ServiceCall<Object> call) {
                return call;
            }
        };
    }
}
