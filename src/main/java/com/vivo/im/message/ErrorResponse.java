/*
 * Carries the outcome of a send as a StatusInfo. code and errMsg describe the result, target is
 * the callback to notify, extra holds the message id, and sendTask is the task that sent it. copy
 * and clone build a new object through copyTo, and clearFields resets the result-related fields
 * when a message is reused.
 */
package com.vivo.im.message;

import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.network.SendTask;

public class ErrorResponse implements StatusInfo {

    public String traceId;
    public int errorCode;
    public String errMsg = "";
    public int code = 0;
    public MsgSendCallback target;

    public String extra = "";
    public SendTask sendTask;
    private int msgType;

    /**
     * Builds a standalone failure with code 1009 and the given text; every other field keeps its
     * default.
     */
    public static ErrorResponse createError(String errMsg) {
        ErrorResponse response = new ErrorResponse();
        response.code = 1009;
        response.errMsg = errMsg;
        return response;
    }

    /**
     * Shallow copy: target and sendTask are shared, not duplicated. The message type goes through
     * setMsgType, so a subclass override decides where it is stored.
     */
    protected final void copyTo(ErrorResponse other) {
        other.target = this.target;
        other.errorCode = this.errorCode;
        other.errMsg = this.errMsg;
        other.traceId = this.traceId;
        other.extra = this.extra;
        other.code = this.code;
        other.sendTask = this.sendTask;
        other.setMsgType(this.msgType);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Leaves errorCode, extra, sendTask and the message type unchanged. traceId becomes "" rather
     * than null.
     */
    public final void clearFields() {
        this.target = null;
        this.errMsg = "";
        this.traceId = "";
        this.code = 0;
    }

    /**
     * Subclasses override this method, and clone delegates to it, so overriding copy also changes
     * what clone returns.
     */
    public ErrorResponse copy() {
        ErrorResponse errorMsg = new ErrorResponse();
        this.copyTo(errorMsg);
        return errorMsg;
    }

    @Override
    public int getType() {
        // getType reports errorCode, while getStatus reports the message type; the two come from
        // separate fields.
        return errorCode;
    }

    @Override
    public int getStatus() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String getMessage() {
        return errMsg;
    }

    @Override
    public int getCode() {
        return code;
    }

    public String getMsgId() {
        return traceId;
    }

    @Override
    public String toString() {
        return "code = " + getCode() + ", errMsg = " + getMessage();
    }
}
