/*
 * Declares onResult as the one method to implement; deliver is a default that forwards straight to
 * it, so implementers override only onResult.
 */
package com.vivo.analytics.upload;

import com.vivo.analytics.core.callback.Result;

/** Receives the results of the SDK's tasks; deliver is the same as onResult. */
public interface UploadCallback {
    void onResult(Result result);

    default void deliver(Result result) {
        onResult(result);
    }
}
