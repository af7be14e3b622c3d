package com.vivo.ic;

import android.content.Context;

/**
 * Stands in for the entry class of vivo's download library (com.vivo.ic), which no registry
 * serves: keeps the application context and the log tag that the library was set up with.
 */
public final class a_2 {

    static Context context;
    static String tag;

    private a_2() {
    }

    public static void a(Context ctx, String logTag) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        tag = logTag;
    }
}
