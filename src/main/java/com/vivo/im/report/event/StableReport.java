/*
 * Stability analytics event with an error code, a gap and a change value. errorCode and stableGap
 * are public fields assigned directly, while stableChange goes through a chained setter.
 * ReportManager's factory binds the event id.
 */
package com.vivo.im.report.event;

import android.text.TextUtils;

import com.vivo.im.report.BaseReport;

import java.util.HashMap;

/**
 * 稳定性上报事件
 */
public class StableReport extends BaseReport {

    public String errorCode;

    public String stableGap;

    private String stableChange;

    protected static StableReport create() {
        StableReport report = new StableReport();
        return report;
    }

    public final StableReport setStableChange(int stableChange) {
        this.stableChange = String.valueOf(stableChange);
        return this;
    }

    @Override
    public final void fillParams(HashMap<String, String> kv) {
        // Null or empty values are left out of the event.
        if (!TextUtils.isEmpty(errorCode)) {
            kv.put("ERROR_CODE", errorCode);
        }
        if (!TextUtils.isEmpty(stableGap)) {
            kv.put("STABLE_GAP", stableGap);
        }
        if(!TextUtils.isEmpty(stableChange)) {
            kv.put("STABLE_CHANGE", stableChange);
        }
    }

    /**
     * Package-private, so the stable event id is bound from code in this package, such as
     * ReportManager.newStableReport.
     */
    final StableReport useStableEventId() {
        eventId = "00002|153";
        return this;
    }

}
