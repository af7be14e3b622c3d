/*
 * Handler base that passes each message's code and payload to a typed onHandle on the given
 * looper; its toString is its getName.
 */
package com.vivo.analytics.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that hands each message's what and obj to onHandle, typed.
 */
public abstract class LooperHandler<T> extends Handler {

    protected LooperHandler(Looper looper) {
        super(looper);
    }

    protected abstract String getName();

    protected abstract boolean onHandle(int what, T obj);

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        // The cast is unchecked, so senders must put a T in obj; the boolean that onHandle answers
        // is ignored here.
        onHandle(msg.what, (T) msg.obj);
    }

    @Override
    public String toString() {
        return getName();
    }
}
