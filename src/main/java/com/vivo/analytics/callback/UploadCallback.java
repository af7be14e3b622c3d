/*
 * Receives upload results, passes each one to the registered Callbacks through
 * CallbackWrapper.dispatchResult and recycles it afterwards. It also saves an IdentifierWarn each
 * time the reported identifiers change.
 */
package com.vivo.analytics.callback;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.callback.CallbackWrapper;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.settings.ConfigImpl;
import com.vivo.analytics.core.warn.IdentifierWarn;

/**
 * One app's registered Callbacks: results reach them through CallbackWrapper and are then
 * recycled.
 */
public final class UploadCallback extends CallbackWrapper implements com.vivo.analytics.upload.UploadCallback {
    /**
     * -1 makes the first call with any other value count as a change.
     */
    private int lastIdentifiers = -1;

    public void notifyResult(Result result) {
        if (result == null) {
            return;
        }
        dispatchResult(result);
        // Recycled right after dispatch, so callbacks must not keep the Result past their call.
        result.recycle();
    }

    @Override
    public void onResult(Result result) {
        notifyResult(result);
    }

    /** Records which identifiers the app reports, once per change. */
    public void notifyIdentifiers(String appId, ConfigStore store, int identifiers, ConfigImpl config) {
        if (identifiers == lastIdentifiers || config == null) {
            return;
        }
        // Stored before the spl check, so a change is used up even when no warning is saved.
        lastIdentifiers = identifiers;
        if (!config.isSplAllowed()) {
            return;
        }
        // Bits 2, 4 and 8 of identifiers give the three flags; for example, 6 sets the first two
        // flags and clears the third.
        IdentifierWarn.create().setIds((identifiers & 2) != 0, (identifiers & 4) != 0, (identifiers & 8) != 0).save();
    }
}
