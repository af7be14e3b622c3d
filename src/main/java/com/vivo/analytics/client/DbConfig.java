/*
 * Logging contract the database layer reports through, with two forms per level: a plain message,
 * or a message plus a throwable. The shown callers ignore the int results.
 */
package com.vivo.analytics.client;

/** Logger the database layer writes to. */
public interface DbConfig {
    int verbose(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int debug(String tag, String msg);

    int debug(String tag, String msg, Throwable tr);

    int info(String tag, String msg);

    int info(String tag, String msg, Throwable tr);

    int warn(String tag, String msg);

    int warn(String tag, String msg, Throwable tr);

    int error(String tag, String msg);

    int error(String tag, String msg, Throwable tr);
}
