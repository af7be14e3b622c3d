/*
 * Builds a chain of retry cycles whose lifetime doubles from a start value up to a maximum, links
 * each cycle to the next and hands out the head of the chain. The class is a lazily created
 * singleton that also carries cache size, retry count and request timeout settings.
 */
package com.vivo.im.config;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.im.network.retry.CycleProvider;
import com.vivo.im.network.retry.RetryCycleData;
import com.vivo.im.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RetryConfig implements CycleProvider {
    private RetryConfig() {
    }

    /**
     * Reads startLifeCycle, maxLifeCycle and maxRetryCount from a JSON string, falling back to 4,
     * 64 and 3 when the string is empty or a key is missing or malformed.
     */
    private static RetryCycleData parseRetryConfig(String configKey) {
        int startLifeCycle, maxLifeCycle, maxRetryCount;

        if (TextUtils.isEmpty(configKey)) {
            configKey = "{startLifeCycle:4,maxLifeCycle:64,maxRetryCount:3}";
        }
        try {
            JSONObject json = new JSONObject(configKey);
            startLifeCycle = json.getInt("startLifeCycle");
            maxLifeCycle = json.getInt("maxLifeCycle");
            maxRetryCount = json.getInt("maxRetryCount");
        } catch (Exception e) {
            LogUtil.logWarn("GlobalConfig", "JSONException getRetryCycle: "+ Log.getStackTraceString(e));
            startLifeCycle = 4;
            maxLifeCycle = 64;
            maxRetryCount = 3;
        }
        final List<RetryCycleData> retryCycleDataList = buildRetryChain(startLifeCycle, maxLifeCycle,maxRetryCount);
        // The list is never empty here, because buildRetryChain keeps startLifeCycle at or below
        // maxLifeCycle, so index 0 exists.
        return retryCycleDataList.get(0);
    }

    private static List<RetryCycleData> buildRetryChain(int startLifeCycle, int maxLifeCycle,int maxRetryCount) {
        if (maxRetryCount <= 0 || startLifeCycle <= 0 || maxRetryCount <= 0 || startLifeCycle > maxLifeCycle) {
            startLifeCycle = 4;
            maxLifeCycle = 64;
            maxRetryCount = 3;
        }
        List<RetryCycleData> dataList = new ArrayList<>();
        int lifeCycle = startLifeCycle;
        // With the defaults the loop yields 4, 8, 16, 32 and 64, stored as 4000 to 64000; it stops
        // once the value passes maxLifeCycle or 2048.
        while (lifeCycle <= maxLifeCycle) {
            RetryCycleData data = new RetryCycleData(lifeCycle*1000, maxRetryCount);
            dataList.add(data);
            lifeCycle *= 2;
            if (lifeCycle > 2048) {
                break;
            }
        }
        // Links each cycle to its successor and leaves the last one's nextCycleData unset.
        for (int i = 0; i + 1 < dataList.size(); i++) {
            RetryCycleData cycleData = dataList.get(i);
            cycleData.nextCycleData = dataList.get(i+1);
        }
        return dataList;
    }

    public static RetryConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 50 MiB, which is 52428800.
     */
    public long maxCacheSize = 1024 * 1024 * 50;

    public int maxRetryCount;

    /** Request timeout in ms; BaseSender falls back to 60000 when it is not positive. */
    public int requestTimeout;

    @Override
    public final RetryCycleData nextCycle() {
        return parseRetryConfig("");
    }

    private static final class Holder {
        private static final RetryConfig INSTANCE=new RetryConfig();
    }
}
