/*
 * Extends ErrorResponse with the full content of one message: sender, title, type, media payloads,
 * attachments, timestamps and server ids. reset gives a pooled object its defaults, using the
 * current session's app id. copyMessage makes a shallow copy through ErrorResponse.copyTo plus
 * every extra field, and both clone and copy route there. Several fields are exposed under
 * interface getter names that differ from the field names, such as getExpireTime returning
 * serverMsgId and getExtra returning serverMessage.
 */
package com.vivo.im.message;

import com.vivo.im.ImContext;
import com.vivo.im.IMManager;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.ServerInfo;
import com.vivo.im.account.Account2;
import com.vivo.im.model.EmptyData;
import com.vivo.im.model.EmptyReceiveData;
import com.vivo.im.model.H5ReceiveData;
import com.vivo.im.model.PictureReceiveData;
import com.vivo.im.model.ReceiveData;
import com.vivo.im.model.VideoReceiveData;
import com.vivo.im.user.UserData;

import java.util.ArrayList;

/**
 * 消息
 *
 */
public class PendingMessage extends ErrorResponse implements DetailedStatusInfo {

    public int sendType;
    public String serverMessage;
    public long timeout;

    public int priority;

    public String sessionId;
    public Account2 channel;

    public ReceiveData fileData;
    public String sourceName;
    public H5ReceiveData h5Data;

    public EmptyData session;
    public ArrayList<ServerInfo> resultList;
    public PictureReceiveData imageData;
    public String packageName;

    /**
     * mServerMsgID
     */
    public long serverMsgId;
    /**
     * Read through getSize and written only by copyMessage.
     */
    private int state;

    public long startTime;
    public String action;
    public UserData payload;

    public VideoReceiveData videoData;
    public EmptyReceiveData voiceData;
    /**
     * Shadows the private msgType in ErrorResponse; setMsgType and getStatus are overridden to use
     * this field.
     */
    private int msgType;

    public Object extra2;

    @Override
    public Object clone() {
        return this.copyMessage();
    }

    /**
     * Default field values come from reset, so a message built while no session exists keeps
     * Java's defaults.
     */
    public PendingMessage() {
        reset();
    }

    public final PendingMessage copyMessage() {
        PendingMessage result = new PendingMessage();

        super.copyTo(result);
        result.sessionId = this.getSender();
        result.sendType = this.getSendType();
        result.serverMessage = this.getExtra();
        result.timeout = this.getUpdateTime();
        result.priority = this.priority;
        result.channel = this.channel;
        // All object fields, including the resultList ArrayList, are copied by reference, so the
        // original and the copy share them.
        result.voiceData = this.getVoiceData();
        result.sourceName = this.getTitle();
        result.h5Data = this.getH5Data();
        result.fileData = this.getFileData();
        result.resultList = this.getAttachments();
        result.imageData = this.getImageData();
        result.packageName = this.getPackageName();
        result.serverMsgId = this.getExpireTime();
        result.state = this.getSize();
        result.startTime = this.getCreateTime();
        result.action = this.getContent();
        result.payload = this.getPayload();
        result.videoData = this.getVideoData();
        result.session = this.getSession();
        // Must follow super.copyTo: that call already invoked the overridden setMsgType with the
        // inherited field's value, and this call replaces it with the value getStatus returns.
        result.setMsgType(this.getStatus());
        result.extra2 = this.getExtra2();
        return result;
    }

    @Override
    public final void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public final void reset() {
        ImContext session = IMManager.getInstance().getSession();
        // Without a session the method returns before touching any field, so a recycled message
        // keeps its previous values except the id that obtain sets afterwards.
        if (session == null) {
            return;
        }
        priority = session.getAppId();
        action = "";
        // This is the wall-clock time of creation.
        startTime = System.currentTimeMillis();
        sendType = 1;
        // timeout and serverMsgId use -1 as the unset value. sessionId, payload, channel and the
        // media data are not cleared here and carry over when a recycled object is reused.
        timeout = -1;
        serverMsgId = -1;
        serverMessage = "";

        extra2 = null;
        sendTask = null;
        // Resets the inherited target, errMsg, traceId and code, which the timeout and resend
        // handling in MessageDispatcher read.
        clearFields();
    }

    public int getSendType() {
        return this.sendType;
    }

    public UserData getPayload() {
        return this.payload;
    }

    @Override
    public String getSender() {
        return this.sessionId;
    }

    public ReceiveData getFileData() {
        return this.fileData;
    }

    @Override
    public String getTitle() {
        return this.sourceName;
    }

    public H5ReceiveData getH5Data() {
        return this.h5Data;
    }

    public EmptyData getSession() {
        return this.session;
    }

    @Override
    public int getStatus() {
        return this.msgType;
    }

    @Override
    public ArrayList<ServerInfo> getAttachments() {
        return this.resultList;
    }

    public EmptyReceiveData getVoiceData() {
        return this.voiceData;
    }

    public PictureReceiveData getImageData() {
        return this.imageData;
    }

    @Override
    public long getExpireTime() {
        return this.serverMsgId;
    }

    @Override
    public int getSize() {
        return this.state;
    }

    @Override
    public long getCreateTime() {
        return this.startTime;
    }

    @Override
    public String getContent() {
        return this.action;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public VideoReceiveData getVideoData() {
        return this.videoData;
    }

    public Object getExtra2() {
        return this.extra2;
    }

    @Override
    public long getUpdateTime() {
        return this.timeout;
    }

    @Override
    public String getExtra() {
        return this.serverMessage;
    }

    @Override
    public String toString() {
        return super.toString() + ", mServerMsgID = " + this.serverMsgId;
    }

    @Override
    public final ErrorResponse copy() {
        return this.copyMessage();
    }
}
