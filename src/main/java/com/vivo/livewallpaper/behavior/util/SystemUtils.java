/*
 * Reads device state through Android system services: a process name for a pid, Bluetooth state,
 * validated network access, screen width and touch exploration. The process lookup first tries a
 * reflective getProcNameByPid call on ActivityManager and falls back to scanning running app
 * processes. Each of the other checks reads a single value from one service.
 */
package com.vivo.livewallpaper.behavior.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.settings.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @Description: 系统相关
 */
public class SystemUtils {

    /*通过pid获取进程名，先反射调用ActivityManager的getProcNameByPid，失败则遍历运行中的进程*/
    public static String getProcessName(Context context, int pid) {
        // An empty string, never null, signals that no name was found.
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        // A null or empty result from this reflective call falls through to the running-process
        // scan below.
        Method getProcessName = ReflectionUtils.findMethod(am.getClass(), "getProcNameByPid", new Class[]{int.class});
        String pName = (String) ReflectionUtils.invokeSafely(getProcessName, am, new Object[]{pid});
        if (!TextUtils.isEmpty(pName)) {
            LogUtils.info("VivoUtils", "pName" + pName);
            return pName;
        }
        LogUtils.info("VivoUtils", "getProcNameByPid not get");

        // On recent Android versions this list may hold only the caller's own processes, so a pid
        // from another app may not be found and "" is returned.
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null || procList.size() == 0) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            if (proc.pid == pid) {
                String name = proc.processName;
                procList.clear();
                return name;
            }
        }
        procList.clear();
        return "";
    }

    //判断蓝牙是否打开
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }


    /**
     * 判断当前网络是否已通过验证可用
     */
    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23 (M), so older devices always report no
        // connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // NET_CAPABILITY_VALIDATED means the system confirmed internet access on that network,
            // not merely that a link exists; null capabilities give false.
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics dM = new DisplayMetrics();
        final WindowManager systemService = (WindowManager) WallpaperApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = systemService.getDefaultDisplay();
        // getMetrics reports the app-usable display size, which can exclude system decorations
        // such as the navigation bar, so this may be smaller than the physical width.
        display.getMetrics(dM);
        return dM.widthPixels;
    }

    //判断无障碍触摸浏览是否打开
    public static boolean isAccessibilityTouchEnabled() {
        // Touch exploration is the mode used by screen readers, in which touches are spoken rather
        // than acted on directly.
        return ((AccessibilityManager) WallpaperApplication.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
    }
}
