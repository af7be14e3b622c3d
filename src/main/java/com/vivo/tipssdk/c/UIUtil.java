/*
 * Collects view and resource helpers: reading a raw resource as text, null-tolerant visibility,
 * setting a view's night mode by reflection, detecting the system night theme and running a day or
 * night script in a WebView. Failures are logged and turned into a default return rather than
 * thrown.
 */
package com.vivo.tipssdk.c;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class UIUtil {

    public static String readRawResource(Context context, int resId) {
        Resources resources = context.getResources();
        if (resources != null) {
            InputStream openRawResource = resources.openRawResource(resId);
            // Decodes the resource with the platform default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return stringBuilder.toString();
                    }
                    // Every line, including the last, gets a trailing newline. A resource holding
                    // lines "a" and "b" returns "a\nb\n" whatever its own final line ending.
                    stringBuilder.append(readLine).append("\n");
                }
            } catch (IOException e) {
                LogUtil.error("UIUtil", "e = " + e);
            } finally {
                try {
                    openRawResource.close();
                } catch (IOException e2) {
                    LogUtil.error("UIUtil", "e = " + e2.getMessage());
                }
            }
        }
        // Reached when resources are null or reading threw. The finally block has already closed
        // the stream.
        return "";
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewNightMode(View view, boolean nightMode) {
        if (view != null) {
            Class<?> cls;
            try {
                // Uses the same lookup as ReflectUtil.setNightModeLevel, with true passed as 1 and
                // false as 0.
                if (Build.VERSION.SDK_INT >= 29) {
                    cls = Class.forName("android.view.View");
                } else {
                    cls = Class.forName("android.view.VivoBaseView");
                }
                Method declaredMethod = cls.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(view, new Object[]{Integer.valueOf(nightMode ? 1 : 0)});
            } catch (Exception e) {
                LogUtil.error("UIUtil", "e = " + e.getMessage());
            }
        }
    }

    public static boolean isNightMode(Context context) {
        boolean z = false;
        try {
            // Undefined or "no" night mode counts as day.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            LogUtil.debugWithThrowable("UIUtil", "getNightMode: ex", e);
            return false;
        }
    }

    public static boolean applyWebViewNightMode(String javascript, WebView webView, boolean nightMode, String tNightMode, String tDayMode) {
        if (!(webView == null || javascript == null)) {
            try {
                // Runs the given script in the current page first, then calls the function named
                // for the mode. For example, nightMode true with tNightMode "toNight" evaluates
                // "javascript:toNight()".
                webView.loadUrl("javascript:" + javascript);
                webView.evaluateJavascript(nightMode ? "javascript:" + tNightMode + "()" : "javascript:" + tDayMode + "()", null);
                // True only means both calls were issued without an exception, not that the page
                // scripts succeeded.
                return true;
            } catch (Exception e) {
                LogUtil.debugWithThrowable("UIUtil", "applyWebViewNightMode: ", e);
            }
        }
        return false;
    }
}
