/*
 * Message and command analytics event. Its optional message type, error code and command code are
 * stored as strings and added by fillParams only when set. The ReportManager factories pick the
 * event id through useMsgEventId or useCmdEventId, and the setters return this so calls can be
 * chained.
 */
package com.vivo.im.report.event;

import android.text.TextUtils;

import com.vivo.im.report.BaseReport;

import java.util.HashMap;

/**
 * 消息事件上报
 */
public class MessageReport extends BaseReport {

    private String msgType;

    private String errorCode;

    private String cmdCode;

    /**
     * Protected, so instances are created through the ReportManager factories in this package.
     */
    protected static MessageReport create() {
        MessageReport report = new MessageReport();
        return report;
    }

    public final MessageReport setMsgType(int msgType) {
        this.msgType = String.valueOf(msgType);
        return this;
    }

    @Override
    public final void fillParams(HashMap<String, String> kv) {
        // Unset fields stay null and are skipped, so a report carries only the keys its builder
        // chain set. For example, setErrorCode(5) alone adds ERROR_CODE "5".
        if (!TextUtils.isEmpty(msgType)) {
            kv.put("MSG_TYPE", msgType);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            kv.put("ERROR_CODE", errorCode);
        }

        if (!TextUtils.isEmpty(cmdCode)) {
            kv.put("CMD_CODE", cmdCode);
        }
    }

    public final MessageReport setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
        return this;
    }

    public final MessageReport useMsgEventId() {
        this.eventId = "00001|153";
        return this;
    }

    public final MessageReport setCmdCode(int cmdCode) {
        this.cmdCode = String.valueOf(cmdCode);
        return this;
    }

    public final MessageReport useCmdEventId() {
        this.eventId = "00003|153";
        return this;
    }

}
