/*
 * Turns each RetryListener result into an analytics event. It stores the result, sets the retry
 * event id and reports at once through BaseReport. BaseReport then calls back into fillParams to
 * add the cycle, count and canceled flag.
 */
package com.vivo.im.report.event;

import com.vivo.im.network.retry.RetryListener;
import com.vivo.im.network.retry.RetryResult;
import com.vivo.im.report.BaseReport;
import com.vivo.im.util3.LogUtil;

import java.util.HashMap;

public class RetryReport extends BaseReport implements RetryListener {

    private RetryResult retryCycle;

    @Override
    public final void onRetryResult(RetryResult retryResult) {
        // Stored before report, because fillParams reads it during that call.
        this.retryCycle = retryResult;
        LogUtil.delegate.printError("RetryReport", retryResult.toString());
        this.eventId = "00005|153";
        report();
    }

    @Override
    public final void fillParams(HashMap<String, String> kv) {

        if (retryCycle != null) {
            kv.put("retry_cycle", String.valueOf(retryCycle.retryCycle));
            kv.put("retry_count", String.valueOf(retryCycle.retryCount));
            // canceled is encoded as "1" or "0".
            kv.put("canceled", retryCycle.canceled?"1":"0");
        }
    }
}
