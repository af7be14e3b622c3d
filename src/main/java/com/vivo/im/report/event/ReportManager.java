/*
 * Sets up the analytics SDK and creates report builders. init reads the session's context, so it
 * needs the IM session to exist. Per its own comment, reports do not get out until it has run. The
 * new* factories return builders already bound to their event ids.
 */
package com.vivo.im.report.event;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config.Config;

public class ReportManager {

    private static ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public static void init() {
        // The session is dereferenced directly, so calling init before the session exists throws.
        Context context = ReportInfo.getSdkConfig().context;
        String version = ReportInfo.getVersionCode();
        Config config = new Config.Builder().setIdentifiers(0).build();
        // 初始化数据上报Tracker的配置
        VivoSDKTracker.setConfig("153", config);
        // 初始化上报SDK，否则上报不出去
        VivoDataReport.getInstance().initBySDK(context, "153", version);
    }

    public static MessageReport newMsgReport() {
        return MessageReport.create().useMsgEventId();
    }

    public static StableReport newStableReport() {
        return StableReport.create().useStableEventId();
    }

    public static MessageReport newCmdReport() {
        return MessageReport.create().useCmdEventId();
    }

}
