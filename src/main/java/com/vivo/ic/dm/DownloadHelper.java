/*
 * Classifies integer download status codes with static range and equality tests, and keeps a
 * shared content authority plus the all_downloads Uri built from it. Both static fields stay null
 * until setAuthority runs, so anything reading allDownloadsUri depends on that call happening
 * first.
 */
package com.vivo.ic.dm;

import android.net.Uri;

public final class DownloadHelper {

    public static final class DownloadStatus {
        public static String authority;
        public static Uri allDownloadsUri;

        protected static void setAuthority(String currentAuthority) {
            authority = currentAuthority;
            allDownloadsUri = Uri.parse("content://" + authority + "/all_downloads");
        }

        public static boolean isSuccess(int status) {
            return status >= 200 && status < 300;
        }

        /**
         * Only status 1 counts, and only when control is not 1, 2 or 3; for example (1, 0) is true
         * and (1, 2) is false.
         */
        public static boolean isRunnable(int status, int control) {
            return status == 1
                    && control != 1
                    && control != 2
                    && control != 3;
        }

        /**
         * 198 sits outside 400-599 yet counts as an error; 490 counts both here and in isCanceled.
         */
        public static boolean isError(int status) {
            return isClientOrServerError(status) || status == 198;
        }

        public static boolean isWaitingForNetwork(int status) {
            return status == 193;
        }

        public static boolean isClientOrServerError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isCanceled(int status) {
            return status == 490;
        }

        /**
         * Matches exactly isSuccess or isError, so a canceled 490 or a 198 is finished too.
         */
        public static boolean isFinished(int status) {
            return (status >= 200 && status < 300)
                    || (status >= 400 && status < 600)
                    || status == 198;
        }

        /**
         * 192 satisfies both this and isPending, while 194 is retry-pending but not pending.
         */
        public static boolean isRetryPending(int status) {
            return status == 192 || status == 194;
        }

        public static boolean isPending(int status) {
            return status == 192;
        }
    }
}
