/*
 * Resolves a device identifier and a storage chip identifier, and keeps each in a static field
 * once a non-empty value is found. The static initializer reads system properties once to decide
 * whether the device has several SIMs and which chip-specific path to use. getImei tries its
 * sources in turn: a reflected adapter class, a binder call or per-slot chip lookups, the hidden
 * getImei methods of TelephonyManager, getDeviceId, and finally a fixed value from getDefaultImei.
 * getUfsId requires the phone-state permission and reads the storage id either through a reflected
 * platform class or from sysfs files via readTextFile. Most lookups catch their own exceptions and
 * return an empty or null string, so the next source can run.
 */
package com.vivo.analytics.core.device;

import com.vivo.im.util.SystemPropertyReader;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.analytics.core.cache.ConfigHelper;
import com.vivo.analytics.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DeviceIdUtils {

    private static final String TAG = "ImeiUtils";

    private static final int SDK_LOLLIPOP = 21;
    private static final int SDK_LOLLIPOP_MR1 = 22;
    private static final int SDK_MARSHMALLOW = 23;
    private static final int SDK_P = 28;
    /**
     * Evaluated once at class load; when the operator entry property contains CTCC, getImei uses
     * getCdmaImei instead of the per-slot chip lookups.
     */
    private static final boolean isCtccEntry = SystemPropertyReader.get("ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * Set by the static initializer when the solution property equals MTK; getImei then picks
     * getMtkDeviceId over getMsimDeviceId.
     */
    private static boolean isMtkPlatform = false;
    private static final int BUFFER_SIZE = 1024;

    /**
     * Computed once in the static initializer; getImei tries the slot-0 chip lookups only when
     * this is true and isCtccEntry is false.
     */
    private static boolean isMultiSim = false;

    /**
     * Cached result of getImei; empty means not yet resolved, so each call retries until a source
     * gives a non-empty id. Values from getDefaultImei are returned but never stored here.
     */
    private static String imei = "";

    /**
     * Cached result of getUfsId; it stays empty or null when no source yields an id, so later
     * calls read again.
     */
    private static String ufsId = "";

    /**
     * Zero-length array used only as the monitor around the ufsId lookup.
     */
    private static final byte[] LOCK = new byte[0];

    static {
        String tmpStr = SystemPropertyReader.get("ro.vivo.product.solution", "");
        final boolean isQcom = "QCOM".equals(tmpStr);
        isMtkPlatform = "MTK".equals(tmpStr);
        // Before API 21 the multi-SIM flag comes from chip-specific classes; from 21 on
        // isMultiSimEnabled asks TelephonyManager.
        if (Build.VERSION.SDK_INT < SDK_LOLLIPOP) {
            if (isMtkPlatform) {
                try {
                    Class mFeatureOptionClass = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field field;
                    field = mFeatureOptionClass.getDeclaredField("MTK_GEMINI_SUPPORT");
                    field.setAccessible(true);
                    isMultiSim = field.getBoolean(mFeatureOptionClass.newInstance());

                    field = mFeatureOptionClass.getDeclaredField("MTK_VT3G324M_SUPPORT");
                    field.setAccessible(true);
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "mtk featureoption exception!", e);
                    }
                }
            } else if (isQcom) {
                // Reset first so that a failed reflection call leaves the flag false.
                isMultiSim = false;
                try {
                    Class msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
                    Method getDefaultMethod;
                    Object msimTelephonyManager = null;
                    getDefaultMethod = msimTelephonyManagerClass.getMethod("getDefault");
                    if (getDefaultMethod != null) {
                        // getDefault is invoked with a null target, as for a static method; its
                        // result is the receiver for isMultiSimEnabled.
                        msimTelephonyManager = getDefaultMethod.invoke((Object[]) null);
                    }

                    Method isMultiSimEnabledMethod = msimTelephonyManagerClass.getMethod("isMultiSimEnabled");
                    if (isMultiSimEnabledMethod != null) {
                        isMultiSim = (Boolean) isMultiSimEnabledMethod.invoke(msimTelephonyManager);
                    }
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "qcom isMultiSimEnabled exception!", e);
                    }
                }
            }
        } else {
            isMultiSim = isMultiSimEnabled();
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "isMtk " + isMtkPlatform + " isMulSimCard " + isMultiSim);
        }
    }

    private DeviceIdUtils() {
    }

    /**
     * Gets the telephony binder from the hidden ServiceManager, wraps it with
     * ITelephony.Stub.asInterface and calls getImei on the proxy. Returns empty when the proxy is
     * null; reflection failures are logged regardless of Logger.DEBUG.
     */
    private static String getCdmaImei() {
        String imei = "";
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            Object retbinder = getService.invoke(null, Context.TELEPHONY_SERVICE);
            Class<?> iPhonezyClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterface = iPhonezyClass.getMethod("asInterface", IBinder.class);
            Object ret = asInterface.invoke(null, retbinder);
            if (ret != null) {
                // get imei
                Method getDeviceId = ret.getClass().getMethod("getImei");
                imei = (String) getDeviceId.invoke(ret);
            }
        } catch (IllegalArgumentException
                | InvocationTargetException
                | IllegalAccessException
                | NoSuchMethodException
                | ClassNotFoundException e) {
            Logger.error(TAG, "getImei1OfCdma()", e);
        }

        return imei;
    }

    /**
     * Calls getDeviceId(simSlot) on the TelephonyManagerEx singleton; any exception yields an
     * empty string. getImei only asks for slot 0.
     */
    private static String getMtkDeviceId(int simSlot) {
        String deviceId = "";
        try {
            Class<?> telephonyManagerExClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Method getDefaultMethod = telephonyManagerExClass.getMethod("getDefault");
            Object telephonyManagerEx = getDefaultMethod != null ? getDefaultMethod.invoke
                    ((Object[]) null) : null;
            Method getDeviceIdMethod = telephonyManagerExClass.getMethod("getDeviceId",
                    new Class[]{int.class});
            if (getDeviceIdMethod != null) {
                deviceId = (String) getDeviceIdMethod.invoke(telephonyManagerEx, simSlot);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "getDeviceId exception!", e);
            }
        }

        return deviceId;
    }

    /**
     * Returns null without the phone-state permission, otherwise the cached or freshly read id,
     * which may still be empty or null when every source fails.
     */
    public static String getUfsId(Context context) {
        if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            if (Logger.DEBUG) {
                Logger.warn(TAG, "getUfsid: permission denied");
            }
            return null;
        }
        if (TextUtils.isEmpty(ufsId)) {
            synchronized (LOCK) {
                // On API 28 and later the id comes from a reflected platform class, with getEmmcId
                // tried only when getUFSId returns empty.
                if (Build.VERSION.SDK_INT >= SDK_P) {
                    try {
                        Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
                        Method methodUfsid = clazz.getDeclaredMethod("getUFSId");
                        ufsId = (String) methodUfsid.invoke(clazz);
                        if (TextUtils.isEmpty(ufsId)) {
                            Method methodEmmcId = clazz.getDeclaredMethod("getEmmcId");
                            ufsId = (String) methodEmmcId.invoke(clazz);
                        }
                    } catch (Exception e) {
                        if (Logger.DEBUG) {
                            Logger.error(TAG, "getEmmcId exception!", e);
                        }
                    }
                } else {
                    // Older releases read the eMMC card id file first and the UFS id file second;
                    // max 0 asks readTextFile for the whole file.
                    ufsId = readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null);
                    if (TextUtils.isEmpty(ufsId)) {
                        ufsId = readTextFile(new File("/sys/ufs/ufsid"), 0, null);
                    }
                }
                // Trims surrounding whitespace, such as a trailing newline from a sysfs file; null
                // is skipped so it is cached as unresolved.
                if (!TextUtils.isEmpty(ufsId)) {
                    ufsId = ufsId.trim();
                }
            }
        }
        return ufsId;
    }

    /**
     * Returns the cached id when set; otherwise each source below runs only while imei is still
     * empty, and the first non-empty answer becomes the cached value.
     */
    public static String getImei(Context context, boolean isDefaultBuild) {
        if (TextUtils.isEmpty(imei)) {
            // The adapter lookup is only attempted on API 22 and later.
            if (Build.VERSION.SDK_INT >= SDK_LOLLIPOP_MR1) {
                imei = getFtImei(context);
            }

            if (TextUtils.isEmpty(imei)) {
                if (isCtccEntry) {
                    imei = getCdmaImei();
                } else if (isMultiSim) {
                    imei = isMtkPlatform ? getMtkDeviceId(0) : getMsimDeviceId(0);
                }
            }

            // Fetched even when an id was already found; only the fallbacks below use it.
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // phone count; -1 if it could not be read
            int serialType = -1;
            if (TextUtils.isEmpty(imei)) {
                try {
                    Method getPhoneCount = telMgr.getClass().getMethod("getPhoneCount");
                    boolean isAccessible = getPhoneCount.isAccessible();
                    getPhoneCount.setAccessible(true);
                    Object result = getPhoneCount.invoke(telMgr);
                    String typeResult = String.valueOf(result);
                    serialType = Integer.parseInt(typeResult);
                    getPhoneCount.setAccessible(isAccessible);
                } catch (InvocationTargetException
                        | IllegalArgumentException
                        | IllegalAccessException
                        | NoSuchMethodException e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "serial-Num exception!", e);
                    }
                }

                try {
                    // A phone count of 0 or 1, or -1 when it could not be read, uses the
                    // no-argument getImei; two or more slots ask for slot 0 explicitly, e.g. a
                    // dual-SIM phone returns 2 and calls getImei(0).
                    if (serialType <= 1) {
                        Method getImeiMethod = telMgr.getClass().getMethod("getImei");
                        boolean isAccessible = getImeiMethod.isAccessible();
                        getImeiMethod.setAccessible(true);
                        imei = (String) getImeiMethod.invoke(telMgr);
                        getImeiMethod.setAccessible(isAccessible);
                    } else {
                        Method getImeiMethod = telMgr.getClass().getMethod("getImei", int.class);
                        boolean isAccessible = getImeiMethod.isAccessible();
                        getImeiMethod.setAccessible(true);
                        imei = (String) getImeiMethod.invoke(telMgr, 0);
                        getImeiMethod.setAccessible(isAccessible);
                    }
                } catch (NoSuchMethodException | InvocationTargetException
                        | IllegalArgumentException | IllegalAccessException e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "serial-Num exception!", e);
                    }
                }
            }

            if (TextUtils.isEmpty(imei)) {
                try {
                    // A missing phone-state permission throws SecurityException here, which is
                    // logged and leaves imei unchanged.
                    imei = telMgr.getDeviceId();
                    if (Logger.VERBOSE) {
                        Logger.debug(TAG, "serial-Num: " + imei);
                    }
                } catch (SecurityException e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "serial-Num exception!", e);
                    }
                }
            }

            // The default is returned directly and not cached, so the next call repeats the whole
            // chain.
            if (TextUtils.isEmpty(imei)) {
                return getDefaultImei(isDefaultBuild);
            }
        }
        return imei;
    }

    /**
     * Reads a text file. A positive max reads at most max bytes (appending ellipsis if cut),
     * a negative max keeps only the last -max bytes (prefixing ellipsis if cut), 0 reads all.
     */
    private static String readTextFile(File file, int max, String ellipsis) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            long fileLen = file.length();

            // Bounded read when max is positive, or whole-file read when max is 0 and the file
            // reports a length; max 0 with a reported length of 0 falls through to the chunked
            // loop at the end.
            if (max > 0 || (fileLen > 0 && max == 0)) {
                // The buffer shrinks to the file length when that is smaller than max or when max
                // is 0, e.g. max 100 on a 20-byte file gives max 20 and a 21-byte buffer.
                if (fileLen > 0 && (max == 0 || fileLen < max)) {
                    max = (int) fileLen;
                }
                // The extra byte lets one read show that more than max bytes exist: i equal to max
                // + 1 means the content was cut.
                byte[] chars = new byte[max + 1];
                int i = bufferedInputStream.read(chars);

                if (i <= 0) {
                    return "";
                } else if (i <= max) {
                    return new String(chars, 0, i);
                } else if (ellipsis == null) {
                    return new String(chars, 0, max);
                } else {
                    return new String(chars, 0, max) + ellipsis;
                }
            } else if (max < 0) {
                // Tail mode alternates two buffers of -max bytes. E.g. max -4 on a 10-byte file
                // reads 0-3, 4-7, then 8-9; the short read shifts the previous buffer left by 2
                // and appends 8-9, leaving bytes 6-9 with the ellipsis in front.
                int len = 0;
                boolean rolled = false;
                byte[] last = null;
                byte[] chars = null;
                do {
                    if (last != null) {
                        rolled = true;
                    }
                    byte[] swap = last;
                    last = chars;
                    chars = swap;
                    if (chars == null) {
                        chars = new byte[-max];
                    }
                    len = bufferedInputStream.read(chars);
                    if (len != chars.length) {
                        // Nothing was read on the first pass, so the file is empty.
                        if ((last == null) && (len <= 0)) {
                            return "";
                        }
                        // The first read came back short, so the whole file fit in one buffer and
                        // nothing was dropped.
                        if (last == null) {
                            return new String(chars, 0, len);
                        }
                        if (len > 0) {
                            rolled = true;
                            System.arraycopy(last, len, last, 0, last.length - len);
                            System.arraycopy(chars, 0, last, last.length - len, len);
                        }
                        // rolled is set once a third read was needed or a partial read was merged,
                        // i.e. earlier bytes were dropped; an exactly -max byte file returns
                        // without the ellipsis.
                        if (ellipsis == null || !rolled) {
                            return new String(last);
                        }
                        return ellipsis + new String(last);
                    }
                } while (true);
            } else {
                // Chunked read for max 0 when the length is reported as 0; it stops at the first
                // read shorter than BUFFER_SIZE.
                ByteArrayOutputStream contents = new ByteArrayOutputStream();
                byte[] chars = new byte[BUFFER_SIZE];
                int len;
                do {
                    len = bufferedInputStream.read(chars);
                    if (len > 0) {
                        contents.write(chars, 0, len);
                    }
                } while (len == BUFFER_SIZE);
                return contents.toString();
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "readTextFile", e);
            }
            // Any failure, such as a missing file, returns null; getUfsId then tries its next
            // file.
            return null;
        } finally {
            // Both streams are closed and close errors are ignored.
            try {
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * On Android Q and later, returns one of two fixed values chosen by isDefaultBuild, or empty
     * when ConfigHelper reports an empty default id; older releases always get one fixed value.
     */
    public static String getDefaultImei(boolean isDefaultBuild) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!ConfigHelper.isEmptyDefaultId()) {
                if (isDefaultBuild) {
                    return "100000000000010";
                } else {
                    return "100000000000000";
                }
            }

            return "";
        } else {
            return "123456789012345";
        }
    }


    /**
     * Before API 23 it returns true without checking; from 23 it checks the permission for this
     * process's pid and uid. Any Throwable yields false.
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result = false;

        try {
            if (Build.VERSION.SDK_INT >= SDK_MARSHMALLOW) {
                result = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = true;
            }
            return result;
        } catch (Throwable e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "check permission exception", e);
            }

            return false;
        }
    }

    /**
     * Calls getDeviceId(simSlot) on the MSimTelephonyManager returned by getDefault; any exception
     * yields an empty string.
     */
    private static String getMsimDeviceId(int simSlot) {
        String deviceId = "";
        try {
            Class<?> msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimTelephonyManager = null;

            Method getDefaultMethod;
            getDefaultMethod = msimTelephonyManagerClass.getMethod("getDefault");
            if (getDefaultMethod != null) {
                msimTelephonyManager = getDefaultMethod.invoke((Object[]) null);
            }

            Method getDeviceIdMethod = msimTelephonyManagerClass.getMethod("getDeviceId",
                    new Class[]{int.class});

            if (getDeviceIdMethod != null) {
                deviceId = (String) getDeviceIdMethod.invoke(msimTelephonyManager, simSlot);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "getDeviceId exception!", e);
            }
        }

        return deviceId;
    }

    /**
     * Asks the adapter returned by FtTelephonyAdapter.getFtTelephony for the slot-0 id; returns
     * empty when the class is absent, the adapter is null or a call throws.
     */
    private static String getFtImei(Context context) {
        String deviceId = "";
        try {
            Class<?> ftAdaptClass = Class.forName("android.telephony.FtTelephonyAdapter");
            Method getFtTelephonyMethod = ftAdaptClass.getMethod("getFtTelephony", Context.class);
            Object ftTelephony = getFtTelephonyMethod != null ? getFtTelephonyMethod.invoke(null, new Object[]{context}) : null;
            if (ftTelephony != null) {
                Method getImeiMethod = ftTelephony.getClass().getMethod("getImei", int.class);
                deviceId = (String) getImeiMethod.invoke(ftTelephony, 0);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "getImei exception!", e);
            }
        }
        return deviceId;
    }

    /**
     * Reflects getDefault and isMultiSimEnabled on TelephonyManager and returns false on any
     * failure.
     */
    private static boolean isMultiSimEnabled() {
        boolean isMultiSimEnabled = false;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Object telephonyManager = null;
            Method getDefaultMethod;
            getDefaultMethod = telephonyManagerClass.getMethod("getDefault");
            if (getDefaultMethod != null) {
                telephonyManager = getDefaultMethod.invoke((Object[]) null);
            }

            Method isMultiSimEnabledMethod = telephonyManagerClass
                    .getMethod("isMultiSimEnabled");
            if (isMultiSimEnabledMethod != null) {
                isMultiSimEnabled = (Boolean) isMultiSimEnabledMethod
                        .invoke(telephonyManager);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "isMultiSimEnabled exception!", e);
            }
        }

        return isMultiSimEnabled;
    }
}
