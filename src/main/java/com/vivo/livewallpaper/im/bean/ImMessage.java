/*
 * Plain holder for one IM message: sender, recipient, time, client and server message ids, status,
 * failure reason, type and text content. Only from, serverMsgId and textContent have getters.
 * ImReceiver parses textContent as JSON, compares from against the current partner and logs
 * serverMsgId.
 */
package com.vivo.livewallpaper.im.bean;

public class ImMessage {
    private String from;
    private String to;
    private long time;
    private long clientMsgId;
    private int status;
    private String failReason;
    private int type;
    private long serverMsgId;
    private String textContent;

    public String getFrom() {
        return from;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public String toString() {
        return "ImMessage{" +
                "mFrom='" + from + '\'' +
                ", mTo='" + to + '\'' +
                ", mTime=" + time +
                ", mClientMsgId=" + clientMsgId +
                ", mStatus=" + status +
                ", mFailReason='" + failReason + '\'' +
                ", mType=" + type +
                ", mServerMsgId=" + serverMsgId +
                ", mTextContent='" + textContent + '\'' +
                '}';
    }
}
