/*
 * Turns a Result into listener notifications. dispatchResult keeps a result only when its code is
 * at most 1000 and its report method is one of four registered names. It then puts a category
 * label from the event type and a timing label from the delay flag in front of that name, and
 * calls onRespond on each registered Callback. Listeners are held in a copy-on-write list, so
 * adding or removing one during a dispatch does not disturb the iteration already running.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackWrapper {
    private static final String TAG = "CallbackWrapper";

    /**
     * Filled once by the constructor and only read afterwards; isReportMethod matches against it
     * exactly, case included.
     */
    private List<String> reportMethodNames;
    private List<Callback> callbacks;

    public CallbackWrapper() {
        reportMethodNames = new ArrayList<>();
        callbacks = new CopyOnWriteArrayList<>();
        initReportMethodNames();
    }

    private void initReportMethodNames() {
        reportMethodNames.add("init");
        reportMethodNames.add("manualReport");
        reportMethodNames.add("onDelayEvent");
        reportMethodNames.add("onImmediateEvent");
    }

    /**
     * Writes the two labels back to back with no separator, and the method name follows directly.
     * Event types 101, 102 and 103 each add a category label, and any other type adds nothing. A
     * delay flag other than 0 or 1 returns early without a timing label.
     */
    private void appendCategoryAndType(int eventType2, int delayFlag, StringBuilder sb) {
        String category = "";
        String type;

        if (eventType2 == 101) {
            category = "路径";
        } else if (eventType2 == 102) {
            category = "独立";
        } else if (eventType2 == 103) {
            category = "监控";
        }

        sb.append(category);

        if (delayFlag == 0) {
            type = "延时埋点 ";
        } else if (delayFlag == 1) {
            type = "实时埋点 ";
        } else {
            return;
        }

        sb.append(type);
    }

    private boolean isReportMethod(String reportMethod) {
        if (!TextUtils.isEmpty(reportMethod) && reportMethodNames.contains(reportMethod)) {
            return true;
        }
        return false;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void dispatchResult(Result result) {
        if (null == result) {
            return;
        }

        // Codes above 1000 are dropped here, such as the 1001 and 2000 that DataProcessor reacts
        // to.
        if (result.getCode() > 1000) {
            return;
        }
        if (isReportMethod(result.getReportMethod())) {
            String reportMethodName;
            StringBuilder sb = new StringBuilder();
            appendCategoryAndType(result.getEventType(), result.getDelayFlag(), sb);
            sb.append(result.getReportMethod());
            reportMethodName = sb.toString();
            String msg = result.getMessage();

            // The try wraps the whole loop, so an exception from one listener also skips the
            // listeners after it for this result.
            try {
                for (Callback callback : callbacks) {
                    callback.onRespond(result.getCode(), reportMethodName, result.getEvents(), msg);
                }
            } catch (Throwable t) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "callback onRespond happen Exception:" + t);
                }
            }
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }
}
