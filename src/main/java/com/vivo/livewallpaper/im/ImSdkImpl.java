/*
 * Adapts the IMManager SDK to the ImService interface. register initializes the SDK, with up to
 * three attempts, and then attaches the listener. signIn, signOut and getState call register again
 * first, so an init that failed or was undone by unInit is retried with the stored appId, clientId
 * and context. Each request method wraps the caller's listener in a MsgSendCallback that turns SDK
 * success or failure into onResult, onAck or onAckDetail calls, while its own return value is
 * false or -1 on every path. The initialized flag changes only under the class lock, in register
 * and unInit.
 */
package com.vivo.livewallpaper.im;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.im.IMManager;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.ServerInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.conversation.ConversationLoader;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.api.ImService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImSdkImpl implements ImService {
    /**
     * Stored on each init attempt in register and reused by the re-register calls; null until
     * register first gets past its checks.
     */
    private String appId;
    private String clientId;
    private Context context;
    /**
     * Becomes true only when the SDK init returns 0, and false again in unInit.
     */
    private boolean initialized = false;
    private ImSdkListener listener;

    /**
     * Only logs the SDK version and does not initialize the SDK; an exception from the version
     * lookup is logged, so construction still succeeds.
     */
    public ImSdkImpl(ImSdkListener imImlistener) {
        this.listener = imImlistener;
        try {
            IMManager manger = IMManager.getInstance();
            if (manger != null) {
                LogUtils.info("ImSdkImpl", "new ImSdkImpl sdkVersionName=" + manger.getVersion() + ";sdkVersionCode =" + manger.getVersionCode());
            }
        } catch (Exception e) {
            LogUtils.error("ImSdkImpl", "getVersionName ERROR" + e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        // Asks the SDK manager to reconnect; local state such as initialized is left unchanged.
        LogUtils.info("ImSdkImpl", "refreshConnect");
        IMManager.getManager().reconnect();
    }

    @Override
    public int register(Context context, String appId, String clientId) {
        if (context == null) {
            LogUtils.warn("ImSdkImpl", "init error, null context!");
            return -1;
        }
        int result = 0;
        // Unlocked fast path; an already initialized instance returns -1, the same code as a
        // failure, so callers test initialized rather than this result.
        if (this.initialized) {
            return -1;
        }
        LogUtils.debug("ImSdkImpl", "init appId = " + appId + ";clientID = " + clientId);
        synchronized (ImSdkImpl.class) {
            // Checked again under the lock because another thread may have finished init after the
            // unlocked check.
            if (this.initialized) {
                result = -1;
            } else {
                try {
                    this.appId = appId;
                    this.clientId = clientId;
                    this.context = context;
                    result = -1;
                    // Up to three attempts, stopping at the first 0. Example: results 7 then 0 set
                    // initialized on the second pass and return 0; three non-zero results return
                    // the last one and leave initialized false.
                    for (int i = 0; i < 3; i++) {
                        // appId must be a decimal integer string; a null or non-numeric value
                        // throws, and the catch returns -1 without registering the listener.
                        result = IMManager.getManager().init(Integer.parseInt(appId), clientId, context);
                        LogUtils.info("ImSdkImpl", "init i=" + i + ";result=" + result);
                        if (result == 0) {
                            this.initialized = true;
                            break;
                        }
                    }
                    // Runs after the loop even when all three attempts failed, so the listener is
                    // registered with the SDK either way.
                    setListener(this.listener);
                } catch (Exception e) {
                    LogUtils.errorWithThrowable("ImSdkImpl", "init ERROR", e);
                    return -1;
                }
            }
        }
        return result;
    }

    @Override
    public boolean signIn(String userId, String token, final ImListener callBack) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || callBack == null) {
            LogUtils.warn("ImSdkImpl", "signIn error, strUserName=" + userId + ";strPSW=" + (TextUtils.isEmpty(token) ? "empty" : "***") + ";callBack=" + callBack);
            return false;
        }
        // Before any register call with a context, this.context is null, so this returns -1 and
        // the method ends below with code 10001 "init fail".
        register(this.context, this.appId, this.clientId);
        if (this.initialized) {
            try {
                LogUtils.info("ImSdkImpl", "signIn userName=" + userId);
                MsgSendCallback msgSendCallback = new MsgSendCallback() {
                    @Override
                    public void onSuccess(DetailedStatusInfo iimSendStatusInfo) {
                        LogUtils.warn("ImSdkImpl", "signIn success!");
                        callBack.onResult(iimSendStatusInfo.getSize(), null);
                    }

                    @Override
                    public void onFailure(StatusInfo iimSendStatusInfo) {
                        LogUtils.warn("ImSdkImpl", "signIn fail!");
                        callBack.onResult(iimSendStatusInfo.getCode(), iimSendStatusInfo.getMessage());
                    }
                };
                // Sign-in goes out as command type 2 with the user id and token; an exception here
                // is only logged and callBack is never called.
                IMManager.getManager().sendCommand(userId, token, 2, null, msgSendCallback);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("ImSdkImpl", "signIn ERROR", e);
            }
            // false even when the command was sent; the outcome arrives only through callBack.
            return false;
        }
        LogUtils.warn("ImSdkImpl", "signIn error, init fail!");
        callBack.onResult(10001, "init fail");
        return false;
    }

    @Override
    public boolean signOut(String userId, String token, ImListener callBack) {
        return signOut(userId, token, callBack, 0);
    }

    /**
     * Unlike signIn, no argument is validated and callBack may be null, so each callback path
     * checks it before use.
     */
    public boolean signOut(String userId, String token, final ImListener callBack, int initFlag) {
        register(this.context, this.appId, this.clientId);
        if (this.initialized) {
            try {
                LogUtils.info("ImSdkImpl", "signOut userName=" + userId);
                MsgSendCallback statusInfo = new MsgSendCallback() {
                    @Override
                    public void onSuccess(DetailedStatusInfo iimSendStatusInfo) {
                        if (callBack != null) {
                            callBack.onResult(iimSendStatusInfo.getSize(), null);
                        }
                    }

                    @Override
                    public void onFailure(StatusInfo iimSendStatusInfo) {
                        LogUtils.warn("ImSdkImpl", "signOut fail!");
                        if (callBack != null) {
                            callBack.onResult(iimSendStatusInfo.getCode(), iimSendStatusInfo.getMessage());
                        }
                    }
                };
                // A positive initFlag selects the flagged send; the three-argument overload passes
                // 0 and so uses the plain send.
                if (initFlag > 0) {
                    IMManager.getManager().sendMessageWithFlag(userId, token, statusInfo, initFlag);
                } else {
                    IMManager.getManager().sendMessage(userId, token, statusInfo);
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("ImSdkImpl", "signOut ERROR", e);
            }
            return false;
        }
        LogUtils.warn("ImSdkImpl", "signOut error, init fail!");
        if (callBack != null) {
            callBack.onResult(10001, "init fail");
        }
        return false;
    }

    @Override
    public boolean sendMessages(ArrayList<String> arrayList, ImListener callBack) {
        return sendMessages(arrayList, callBack, 0);
    }

    /**
     * Unlike signIn and signOut, this does not call register first.
     */
    @Override
    public boolean sendMessages(ArrayList<String> arrayList, final ImListener callBack, int flag) {
        if (arrayList == null || arrayList.size() == 0 || callBack == null) {
            LogUtils.warn("ImSdkImpl", "isUserOnLine error, userName=" + arrayList + ";callBack=" + callBack);
            return false;
        }
        try {
            MsgSendCallback batchCallback = new MsgSendCallback() {
                @Override
                public void onSuccess(DetailedStatusInfo iimSendStatusInfo) {
                    ArrayList<ServerInfo> arrServerInfos = iimSendStatusInfo.getAttachments();
                    // A null or empty attachment list is reported as code 1000 with a null
                    // message.
                    if (arrServerInfos == null || arrServerInfos.size() <= 0) {
                        LogUtils.info("ImSdkImpl", "isUserOnLine errorCode no data!");
                        callBack.onResult(1000, null);
                        return;
                    }
                    JSONArray array = new JSONArray();
                    // Each ServerInfo becomes {"user": host, "status": port, "ext": protocol} at
                    // its own index. An entry with an empty host is skipped but its index is not
                    // reused, so a later put pads the gap with JSON null: hosts "a", "", "c" give
                    // [{a…}, null, {c…}].
                    for (int i = 0; i < arrServerInfos.size(); i++) {
                        ServerInfo serverInfo = arrServerInfos.get(i);
                        JSONObject json = new JSONObject();
                        String user = serverInfo.getHost();
                        int state = serverInfo.getPort();
                        String ext = serverInfo.getProtocol();
                        if (!TextUtils.isEmpty(user)) {
                            try {
                                array = array.put(i, json.put("user", user).put("status", state).put("ext", ext));
                            } catch (Exception e) {
                                LogUtils.error("ImSdkImpl", "isUserOnLine error:" + e.getMessage());
                            }
                        }
                    }
                    LogUtils.debug("ImSdkImpl", "isUserOnLine callback success.");
                    callBack.onResult(0, array.toString());
                }

                @Override
                public void onFailure(StatusInfo iimSendStatusInfo) {
                    callBack.onResult(iimSendStatusInfo.getCode(), iimSendStatusInfo.getMessage());
                }
            };
            // Batch requests use type 1; a positive flag selects the flagged variant, and the
            // two-argument overload passes 0.
            if (flag > 0) {
                IMManager.getManager().sendBatchWithFlag(arrayList, 1, batchCallback, flag);
            } else {
                IMManager.getManager().sendBatch(arrayList, 1, batchCallback);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ImSdkImpl", "isUserOnLine ERROR", e);
        }
        return false;
    }

    @Override
    public long sendMessage(String from, String to, String message, final ImListener.AckListener callBack) {
        long localMsgId;
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || callBack == null) {
            LogUtils.warn("ImSdkImpl", "send error, openId=" + from + ";address=" + to + ";callBack=" + callBack);
            return -1;
        }
        try {
            // A null conversation for this from/to pair is reported below as code 3000.
            ConversationLoader conversion = IMManager.getManager().getConversation(from, to);
            if (conversion != null) {
                conversion.load(message, new MsgSendCallback() {
                    @Override
                    public void onSuccess(DetailedStatusInfo iimSendStatusInfo) {
                        LogUtils.debug("ImSdkImpl", "send onSuccess: msg: " + iimSendStatusInfo.toString());
                        // The id passed to onAck is getExpireTime() of the detailed info.
                        callBack.onAck(iimSendStatusInfo.getExpireTime());
                    }

                    @Override
                    public void onFailure(StatusInfo iimSendStatusInfo) {
                        LogUtils.warn("ImSdkImpl", "send onFail: localMsgId: " + iimSendStatusInfo);
                        callBack.onAckDetail(iimSendStatusInfo.getCode(), iimSendStatusInfo.getMessage());
                    }
                });
                // -1 even after the load starts; the id is delivered later through onAck.
                return -1;
            }
            LogUtils.warn("ImSdkImpl", "send onFail: conversion is null ! ");
            callBack.onAckDetail(3000, "conversion create error");
            return -1;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ImSdkImpl", "send ERROR", e);
            localMsgId = -1;
        }
        return localMsgId;
    }

    /**
     * A null listener is ignored and the previous one kept; register calls this with the stored
     * listener after each init attempt that does not throw.
     */
    public void setListener(ImSdkListener imListener) {
        if (imListener != null) {
            this.listener = imListener;
            LogUtils.debug("ImSdkImpl", "setImListener listener=" + this.listener);
            try {
                IMManager.getManager().registerListener(this.listener);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("ImSdkImpl", "setImListener ERROR", e);
            }
        }
    }

    /**
     * 设置开发环境
     */
    @Override
    public void setEnvironment(int env) {
        IMManager.getInstance().setDebugMode(env);
    }

    /**
     * Runs init again when it failed or unInit ran since; 1 when initialized, else 0.
     */
    @Override
    public int getState() {
        register(this.context, this.appId, this.clientId);
        return this.initialized ? 1 : 0;
    }

    @Override
    public int unInit() {
        LogUtils.info("ImSdkImpl", "---unInit---");
        synchronized (ImSdkImpl.class) {
            try {
                IMManager.getManager().release();
            } catch (Exception e) {
                LogUtils.errorWithThrowable("ImSdkImpl", "unInit ERROR", e);
            }
            // Cleared even when release throws, so the next register, signIn, signOut or getState
            // call runs init again; the method returns 0 in every case.
            this.initialized = false;
        }
        return 0;
    }
}
