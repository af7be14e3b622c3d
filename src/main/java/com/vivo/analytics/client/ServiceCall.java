/*
 * Binds a helper, its dispatcher, the parsed service method and one call's arguments, and runs
 * them on demand. Each get() looks up the helper method by reflection, invokes it and feeds the
 * raw answer through the method's converter. Every error is turned into a logged null.
 */
package com.vivo.analytics.client;

import java.lang.reflect.InvocationTargetException;

/**
 * One call of a database service method. get() runs the helper's method (on the dispatcher
 * thread when the factory is enabled, else on the caller's) and returns its converted answer, or
 * null when it failed.
 */
public final class ServiceCall<T> {
    private final DatabaseHelper helper;
    private final TaskDispatcher dispatcher;
    private final boolean enabled;
    private final DbConfig config;
    private final ServiceMethod<T, ?> serviceMethod;
    private final Object[] args;

    public ServiceCall(DatabaseHelper helper, TaskDispatcher dispatcher, boolean enabled, DbConfig config,
                       ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.helper = helper;
        this.dispatcher = dispatcher;
        this.enabled = enabled;
        this.config = config;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    public T get() {
        try {
            if (enabled) {
                // Blocks the caller until the single dispatcher thread has run the call, so calls
                // from many threads run one at a time in submit order; a failure surfaces from the
                // Future's get.
                return dispatcher.submit(this::execute).get();
            }
            return execute();
        } catch (Throwable t) {
            // When run directly, a reflection InvocationTargetException is unwrapped so the
            // helper's own exception is what gets logged.
            Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            if (config != null) {
                config.error("ServiceCall", serviceMethod.method.getName() + " failed", cause);
            }
            // A void helper method or a null raw answer also yields null, so null alone does not
            // show that a call failed.
            return null;
        }
    }

    private T execute() throws Exception {
        // The helper method is looked up again on every run; args are passed as given, so their
        // count and types must fit the interface method's parameters.
        Object raw = serviceMethod.helperMethod(helper).invoke(helper, args);
        return serviceMethod.converter.convert(new ResponseBody2(raw));
    }
}
