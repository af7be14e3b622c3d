/*
 * Keeps an app's SharedPreferences files and SQLite databases in whichever storage area is
 * readable now on file-based-encryption devices, and gives callers a Context that points there. On
 * API levels above N, while the user is still locked, data is moved from credential-encrypted into
 * device-protected storage and a flag file is written. Once the user is unlocked, a present flag
 * causes the data to be moved back and the flag deleted. The public entry points migrate first and
 * only then pick the context, so the returned context sees the moved data. Per-process maps stop a
 * name being moved twice in one process, and a SwitchConfig setting can turn all moving off.
 */
package com.vivo.analytics.core.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.vivo.analytics.core.settings.SwitchConfig;
import com.vivo.analytics.core.log.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FbeMigrationUtil {
    
    private static final String spFlagPrefix = "vivo_analytics_fbe_sp_";
    private static final String sqliteFlagPrefix = "vivo_analytics_fbe_sqlite_";
    public static final String fbeDirName = "vivo_data_fbe_dir";
    /**
     * Names whose preferences were moved, or whose move was attempted, in this process. Entries
     * are only ever set to true, so only their presence is tested. The map is also the lock for
     * preference moves.
     */
    private static ConcurrentHashMap<String, Boolean> spMigrated = new ConcurrentHashMap<>(12);
    /**
     * Same role as spMigrated, for database file names and database moves.
     */
    private static ConcurrentHashMap<String, Boolean> dbMigrated = new ConcurrentHashMap<>(12);

    private static final String logTag = "FBEUtil";

    /**
     * Returns device-protected storage only while the user is locked on API above N. Otherwise it
     * returns the caller's context, so after unlock callers are back on credential storage.
     */
    private static Context selectStorageContext(Context context) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N && isUserLocked(context)) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }

    /**
     * There is no API-level gate or rename here; migrateDatabase does its own API-level check.
     */
    public static Context prepareStorageContext(Context context, String databaseName) {
        migrateDatabase(context, databaseName);
        return selectStorageContext(context);
    }

    public static Context prepareDatabaseContext(Context context, String databaseName, String originName) {
        // Example: databaseName "a.db" with originName "b.db" migrates a.db, then renames it to
        // b.db in the chosen context's database directory. An empty databaseName migrates b.db and
        // skips the rename.
        boolean renameFile = !TextUtils.isEmpty(databaseName);
        String migrateName = renameFile ? databaseName : originName;
        if(isNougatOrLater()) {
            migrateDatabase(context, migrateName);
            context = selectStorageContext(context);
        }

        // This runs after the context switch, so the rename happens in whichever storage now holds
        // the database.
        if (renameFile) {
            renameDatabaseFile(context, databaseName, originName);
        }
        return context;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // Migration has to finish before the context is chosen, so that the returned preferences
        // read the file in its new location.
        if(isNougatOrLater()) {
            migrateSharedPrefs(context, name);
            context = selectStorageContext(context);
        }
        return context.getSharedPreferences(name, mode);
    }

    private static boolean isNougatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * The user counts as locked when UserManager is unavailable, but as unlocked when the lookup
     * throws. A context that is already device-protected, or API N and below, is always reported
     * as unlocked.
     */
    private static boolean isUserLocked(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            try {
                UserManager um = context.getSystemService(UserManager.class);
                return um == null || !um.isUserUnlocked();
            } catch (Throwable e) {
                if (Logger.DEBUG) {
                    Logger.error(logTag, "isUnlock()", e);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when a platform move ran and reported success; every early exit and each
     * no-move branch returns false.
     */
    private static boolean migrateSharedPrefs(Context context, String prefsName) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (SwitchConfig.getInstance(context).isFbeDisabled()) {
                return false;
            }
            // This is an unlocked fast check. It is repeated inside the synchronized block because
            // another thread may finish the move between the two reads.
            if (spMigrated.get(prefsName) != null) {
                return false;
            }
            String flagFileName = spFlagPrefix + prefsName;
            // A flag file means the data currently sits in device-protected storage. Locked
            // without a flag means the data is still in credential storage and has to be moved.
            if (isUserLocked(context)) {
                if (!hasFlagFile(context, flagFileName)) {
                    synchronized (spMigrated) {
                        if (spMigrated.get(prefsName) == null) {
                            // Source and target must differ. A device-protected context pulls from
                            // the application context; otherwise a device-protected copy of this
                            // context pulls from it.
                            if (context.isDeviceProtectedStorage()) {
                                ret = context.moveSharedPreferencesFrom(context.getApplicationContext(), prefsName);
                            } else {
                                ret = context.createDeviceProtectedStorageContext().moveSharedPreferencesFrom(context, prefsName);
                            }
                            if (Logger.DEBUG) {
                                Logger.debug(logTag, "moveSharedPreferencesFrom ce to de " + (ret ? "ok" : "failed"));
                            }
                            // The flag and the map entry are set even when the move failed, so a
                            // failed move is not retried in this process, nor on later locked
                            // starts while the flag exists.
                            createFlagFile(context, flagFileName);
                            spMigrated.put(prefsName, true);
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug(logTag, "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                // Unlocked with a flag present means data was previously moved while locked; it is
                // moved back to credential storage and the flag is cleared.
                if (hasFlagFile(context, flagFileName)) {
                    synchronized (spMigrated) {
                        // A device-protected context is skipped here and left unmarked, so the
                        // flag stays until a credential-storage context makes the call.
                        if (spMigrated.get(prefsName) == null && !context.isDeviceProtectedStorage()) {
                            ret = context.moveSharedPreferencesFrom(context.createDeviceProtectedStorageContext(), prefsName);
                            deleteFlagFile(context, flagFileName);
                            spMigrated.put(prefsName, true);
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug(logTag, "moveSharedPreferencesFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Renames within one directory. Returns false without changing anything when the source
     * database file is missing.
     */
    private static boolean renameDatabaseFile(Context context, String sourceName, String destName) {
        boolean ret = false;
        File source = context.getDatabasePath(sourceName);
        if (source != null && source.exists()) {
            File parent = source.getParentFile();
            File dest = new File(parent, destName);
            ret = source.renameTo(dest);
            if(Logger.DEBUG){
                Logger.debug(logTag,
                        "rename database file" + " from " + sourceName + " to " + destName + ", result: " + ret);
            }
        }
        return ret;
    }

    private static Context getDeviceProtectedContext(Context context) {

        // Flag files always live in device-protected storage, so they can be read whether or not
        // the user is locked.
        return !context.isDeviceProtectedStorage() ? context.createDeviceProtectedStorageContext() : context;
    }

    /**
     * Uses the same flag-and-map protocol as migrateSharedPrefs, applied to one database through
     * moveDatabaseFrom with the sqlite flag prefix.
     */
    private static boolean migrateDatabase(Context context, String databaseFileName) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (SwitchConfig.getInstance(context).isFbeDisabled()) {
                return false;
            }
            if (dbMigrated.get(databaseFileName) != null) {
                return false;
            }
            String flagFileName = sqliteFlagPrefix + databaseFileName;
            if (isUserLocked(context)) {
                if (!hasFlagFile(context, flagFileName)) {
                    synchronized (dbMigrated) {
                        if (dbMigrated.get(databaseFileName) == null) {
                            if (context.isDeviceProtectedStorage()) {
                                ret = context.moveDatabaseFrom(context.getApplicationContext(), databaseFileName);
                            } else {
                                ret = context.createDeviceProtectedStorageContext().moveDatabaseFrom(context, databaseFileName);
                            }
                            if (Logger.DEBUG) {
                                Logger.debug(logTag, "moveDatabaseFrom ce to de");
                            }
                            createFlagFile(context, flagFileName);
                            dbMigrated.put(databaseFileName, true);
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug(logTag, "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                if (hasFlagFile(context, flagFileName)) {
                    synchronized (dbMigrated) {
                        if (dbMigrated.get(databaseFileName) == null && !context.isDeviceProtectedStorage()) {
                            ret = context.moveDatabaseFrom(context.createDeviceProtectedStorageContext(), databaseFileName);
                            deleteFlagFile(context, flagFileName);
                            dbMigrated.put(databaseFileName, true);
                        }
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug(logTag, "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return ret;
    }

    /**
     * createNewFile returns false when the flag already exists; that result is not checked. Errors
     * are logged even in non-debug builds.
     */
    private static void createFlagFile(Context context, String fileName) {
        File file = getFlagFile(context, fileName);
        try {
            file.createNewFile();
        } catch (Exception ignore) {
            Logger.error(logTag, "createFbeFlagFile", ignore);
        }
    }

    private static boolean hasFlagFile(Context context, String fileName) {
        File file = getFlagFile(context, fileName);
        return file.exists();
    }

    private static File getFlagFile(Context context, String fileName) {
        // Creates the flag directory as a side effect, even when called from hasFlagFile.
        // getFilesDir supplies an existing parent, so a single mkdir is enough.
        File dir = new File(getDeviceProtectedContext(context).getFilesDir(), fbeDirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, fileName);
    }

    private static void deleteFlagFile(Context context, String fileName) {
        File file = getFlagFile(context, fileName);
        try {
            file.delete();
        } catch (Exception ignore) {
            Logger.error(logTag, "rmFbeFlagFile", ignore);
        }
    }
}
