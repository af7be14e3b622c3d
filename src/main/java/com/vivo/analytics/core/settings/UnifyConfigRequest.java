/*
 * Runs one content-provider query as a Callable, so it can be handed to an executor, and turns the
 * answer into a Long: the first row's first column, or null when there is no cursor, no row, or
 * any failure.
 */
package com.vivo.analytics.core.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.analytics.core.log.Logger;

import java.util.concurrent.Callable;

/**
 * Asks the device's unified config provider (on the vendor's devices) for the version of the
 * app's config; null when the provider is not there or knows nothing of the app.
 */
public final class UnifyConfigRequest implements Callable<Long> {
    static final Uri URI = Uri.parse("content://com.vivo.daemonservice.unifiedconfigprovider/configs");
    private final Context context;
    private final String appId;
    private final String mainAppId;

    public UnifyConfigRequest(Context context, String appId, String mainAppId) {
        this.context = context;
        this.appId = appId;
        this.mainAppId = mainAppId;
    }

    @Override
    public Long call() {
        Cursor cursor = null;
        try {
            // Asks only for the vid column, of rows whose module equals a fixed prefix joined to
            // appId.
            cursor = context.getContentResolver().query(URI, new String[]{"vid"}, "module=?",
                    new String[]{"vivo-data-" + appId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; any further rows are ignored.
                return cursor.getLong(0);
            }
        } catch (Throwable t) {
            // Any Throwable from the query or the cursor ends here. It is logged only when
            // Logger.DEBUG is set, and the call then returns null.
            if (Logger.DEBUG) {
                Logger.error("UnifyConfigRequest", "query " + appId + " (main " + mainAppId + ")", t);
            }
        } finally {
            // Runs on every path, including the early return of the value, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
