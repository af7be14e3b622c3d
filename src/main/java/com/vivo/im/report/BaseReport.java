/*
 * Template for analytics events. report rebuilds the shared parameter map with common device and
 * SDK fields, then lets the subclass add its own through fillParams. It then hands a SingleEvent
 * to VivoDataReport under identifier "153", either immediately or delayed.
 */
package com.vivo.im.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.im.report.event.ReportInfo;

import java.util.HashMap;

public abstract class BaseReport {

    protected HashMap<String, String> params;

    protected String eventId;

    //立即上报标志位，默认false
    //打开：该事件立即上报
    //关闭：该事件延时上报.
    private boolean immediate = false;

    public final void report() {
        if (params == null) {
            params = new HashMap<>();
        }
        // The map is reused across calls, so values from an earlier report do not carry into the
        // next.
        params.clear();
        params.put("VERSION_CODE", ReportInfo.getVersionCode());
        params.put("APP_ID", ReportInfo.getAppId());
        params.put("ANDROID_CODE", ReportInfo.getAndroidCode());
        params.put("NET_STATUS", ReportInfo.getNetStatus());
        params.put("CLIENT_ID", ReportInfo.getClientId());
        // Wall-clock milliseconds, unlike the boot-relative Clock used for retries.
        params.put("REPORT_TIME", String.valueOf(System.currentTimeMillis()));

        // Subclass fields are added last, so a subclass key with the same name overrides a common
        // one.
        fillParams(params);

        if (immediate) {
            // Without an eventId nothing is sent, even though the map was filled.
            if (!TextUtils.isEmpty(eventId)) {
                SingleEvent event = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", params);
                VivoDataReport.getInstance().onSingleImemediateEventBySDK("153", event);
            }
        } else {
            if (!TextUtils.isEmpty(eventId)) {
                SingleEvent event = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", params);
                VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event);
            }
        }
    }

    protected abstract void fillParams(HashMap<String, String> params);
}
