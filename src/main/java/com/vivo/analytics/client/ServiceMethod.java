/*
 * Describes one service-interface method after parsing: its call adapter, its body converter and
 * the reflective link to the helper. ServiceMethodBuilder resolves the adapter first, because the
 * adapter's responseType decides which converter is made. ServiceCall then uses method,
 * helperMethod and converter on each run, and adapt produces the value the interface method
 * returns.
 */
package com.vivo.analytics.client;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * One method of a database service interface: which helper method runs it, how its answer is
 * converted and how the call is handed back.
 */
public final class ServiceMethod<R, T> {
    /**
     * Package-visible so ServiceCall can name it in failure logs and match it against the helper.
     */
    final Method method;
    private final CallAdapter<R, T> callAdapter;
    final BodyConverter<ResponseBody2, R> converter;

    private ServiceMethod(ServiceMethodBuilder<R, T> builder) {
        this.method = builder.method;
        this.callAdapter = builder.callAdapter;
        this.converter = builder.converter;
    }

    public T adapt(ServiceCall<R> call) {
        return callAdapter.adapt(call);
    }

    /** The helper's public method of the same name and parameters. */
    Method helperMethod(DatabaseHelper helper) throws NoSuchMethodException {
        // Matches by name and exact parameter types among public methods, inherited ones included;
        // no match throws NoSuchMethodException, which ServiceCall logs as a failed call.
        Method m = helper.getClass().getMethod(method.getName(), method.getParameterTypes());
        m.setAccessible(true);
        return m;
    }

    public static final class ServiceMethodBuilder<R, T> {
        private final DatabaseProxyFactory factory;
        private final Method method;
        /**
         * Per-row object factory; it stays null when setRequestOptions is never called, and is
         * passed on to the converter factory as it is.
         */
        private RequestOptions.RequestOptionsBuilder builder;
        private CallAdapter<R, T> callAdapter;
        private BodyConverter<ResponseBody2, R> converter;

        public ServiceMethodBuilder(DatabaseProxyFactory factory, Method method) {
            this.factory = factory;
            this.method = method;
        }

        public ServiceMethodBuilder<R, T> setRequestOptions(RequestOptions.RequestOptionsBuilder builder) {
            this.builder = builder;
            return this;
        }

        /**
         * The adapter must be resolved before the converter, since its responseType picks the
         * converter; the casts are unchecked, so the types are only as right as the factories make
         * them, and index 0 is always passed.
         */
        @SuppressWarnings("unchecked")
        public ServiceMethod<R, T> build() {
            callAdapter = (CallAdapter<R, T>) factory.getCallAdapter(method.getGenericReturnType(), method.getAnnotations());
            Type responseType = callAdapter.responseType();
            converter = factory.getBodyConverter(0, responseType, MainThreadExecutor.rawClassOf(responseType), builder);
            return new ServiceMethod<>(this);
        }
    }
}
