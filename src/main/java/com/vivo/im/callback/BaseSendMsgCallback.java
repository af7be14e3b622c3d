/*
 * Wraps another send callback. Failures are reported as a message event and logged, then passed
 * on; successes are passed on unchanged. A null next callback turns forwarding into a no-op.
 */
package com.vivo.im.callback;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.report.event.ReportManager;
import com.vivo.im.util3.LogUtil;

public class BaseSendMsgCallback implements MsgSendCallback {

    /**
     * Downstream callback; it may be null, in which case results stop here.
     */
    MsgSendCallback next;

    public BaseSendMsgCallback(MsgSendCallback next) {
        this.next = next;
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        // Reporting and logging come before forwarding, so they happen even when there is no next
        // callback.
        ReportManager.getInstance().newMsgReport()
                .setMsgType(statusInfo.getStatus())
                .setCmdCode(statusInfo.getType())
                .setErrorCode(statusInfo.getCode())
                .report();

        LogUtil.logError("BaseSendMsgCallback", "消息发送失败："
                + "msgType = " + statusInfo.getStatus()
                + "cmd = " + statusInfo.getType()
                + "errorCode = " + statusInfo.getCode());

        if (next != null) {
            next.onFailure(statusInfo);
        }
    }

    @Override
    public void onSuccess(DetailedStatusInfo result) {
        if (next != null) {
            next.onSuccess(result);
        }
    }
}
