/*
 * Runs the client end of a Messenger link to the ServerMessenger service as a lazily created
 * singleton. init(context) must be called before any method that binds. Click events (101),
 * accompany time-outs (102) and callback toggles (103) are sent as a string under "msgData". While
 * the client is not bound they are cached in pending fields, binding starts, and
 * onServiceConnected sends them in that fixed order. Style downloads skip the service:
 * requestStyleDownload calls EditorResourceHandlerUtils directly and sends results to the static
 * downloadCallback. Code 200 replies from the service also reach downloadCallback. Disconnect or
 * binder death clears connected, so the next request binds again.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.Messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

import java.util.List;

public class ClientMessenger {
    private static final String LOG_TAG = "ClientMessenger";

    /**
     * Set only in onServiceConnected; cleared by unbind, disconnect or binder death. Each send
     * method checks it to choose between sending now and caching.
     */
    private boolean connected = false;
    private String pendingStyleKey = null;
    /**
     * -1 means nothing is cached, and only values above zero are ever sent.
     */
    private int pendingClickEvent = -1;
    private boolean pendingAccompanyTimeOut = false;
    /**
     * Holds "true" or "false" for code 103; null means nothing is queued.
     */
    private String pendingCallbackState = null;
    private ResumeFinishListener resumeListener;

    private Messenger clientMessenger;
    private Messenger serverMessenger;
    /**
     * Static so the static ClientHandler can reach it; each requestStyleDownload call replaces the
     * previous callback.
     */
    private static DownloadCallback downloadCallback;
    private Context context;
    private static final Object instanceLock = new Object();
    private static ClientMessenger instance;

    /**
     * The event is cached before the connection check. Example: sendClickEvent(1) while unbound
     * stores 1 and binds, and onServiceConnected then sends 101 "1" and resets the field to -1. A
     * value of zero or below is stored but never sent.
     */
    public synchronized void sendClickEvent(int clickEvent) {
        pendingClickEvent = clickEvent;
        if (!connected) {
            bindMessengerServer();
        } else if (clickEvent > 0) {
            sendMessageToServer(101, "" + pendingClickEvent, false);
            pendingClickEvent = -1;
        }
    }

    /**
     * Static, so it reaches no instance fields; its only link to the rest of the class is the
     * static downloadCallback.
     */
    private static class ClientHandler extends Handler {
        ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(LOG_TAG, "[handleMessage] msg=" + msg.what);
            switch (msg.what) {
                // 200 is the code ServerMessenger.replyToClient uses, with the style result under
                // "msgData".
                case 200:
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("msgData");
                    LogUtils.debug(LOG_TAG, "[handleMessage] data=" + data);
                    if (downloadCallback != null) {
                        downloadCallback.onDownloaded(data);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Without this, context is null and bindMessengerServer fails inside its try, so the failure
     * is only logged. Replies are handled on the main looper.
     */
    public void init(Context context) {
        this.context = context;
        clientMessenger = new Messenger(new ClientHandler(this.context.getMainLooper()));
    }

    /**
     * Creates the instance on first call while holding instanceLock, so concurrent callers share
     * one object.
     */
    public static ClientMessenger getInstance() {
        synchronized (instanceLock) {
            return (instance != null) ? instance : (instance = new ClientMessenger());
        }
    }

    /**
     * The callback is stored before the resume starts, so results can reach it. styleKey must be
     * JSON for StylesOnlineBean, because downloadStyles parses it once the resume finishes.
     */
    public synchronized void requestStyleDownload(String styleKey, DownloadCallback callback) {
        downloadCallback = callback;
        pendingStyleKey = styleKey;
        // Held here, as ServerMessenger holds its own: the resource handler keeps it only weakly.
        resumeListener = new ResumeFinishListener() {
            @Override
            public void onResumeFinish() {
                downloadStyles(styleKey);
            }
        };
        EditorResourceHandlerUtils.getInstance().handleLocalOnlineResume(resumeListener, false);
    }

    /**
     * With isLocal set, the resource handler in this process is toggled directly. Otherwise the
     * flag goes to the service as code 103 and is queued while unbound.
     */
    public synchronized void setDownloadCallbackEnabled(boolean isCallback, boolean isLocal) {
        LogUtils.debug(LOG_TAG, "[setStylesDownloadCallback] isCallback=" + isCallback);
        if (isLocal) {
            if (isCallback) {
                EditorResourceHandlerUtils.getInstance().registerDownloadCallBack();
            } else {
                EditorResourceHandlerUtils.getInstance().unregisterDownloadCallBack();
            }
        } else {
            pendingCallbackState = "" + isCallback;
            if (!connected) {
                bindMessengerServer();
            } else {
                sendMessageToServer(103, pendingCallbackState, false);
                pendingCallbackState = null;
            }
        }
    }

    /**
     * Code 102 has an empty payload; while unbound, only a boolean is cached, so repeated calls
     * before connection send one message.
     */
    public synchronized void requestAccompanyTimeOut() {
        pendingAccompanyTimeOut = true;
        if (!connected) {
            bindMessengerServer();
        } else {
            sendMessageToServer(102, "", false);
            pendingAccompanyTimeOut = false;
        }
    }

    /**
     * Only a parsed payload with behaviorType 5 is used. Each entry is downloaded separately, and
     * each non-null result goes to the shared downloadCallback. Example: two entries give two
     * downloads and up to two onDownloaded calls.
     */
    private void downloadStyles(String msgData) {
        LogUtils.debug(LOG_TAG, "[downloadStyles] msgData=" + msgData);
        StylesOnlineBean stylesBean = GsonUtil.json2Bean(msgData, StylesOnlineBean.class);
        if (stylesBean != null &&
                5 == stylesBean.getBehaviorType()) {
            List<StylesOnlineBean.StyleOnlineBean> styleList = stylesBean.getStyles();
            for (StylesOnlineBean.StyleOnlineBean style : styleList) {
                EditorResourceHandlerUtils.getInstance().handleDownloadStyle(GsonUtil.bean2Json(style), new DownloadCallback() {
                    @Override
                    public void onDownloaded(String result) {
                        LogUtils.debug(LOG_TAG, "[downloadStyle] onDownloaded: " + result);
                        if (result != null && downloadCallback != null) {
                            downloadCallback.onDownloaded(result);
                        }
                    }
                });
            }
        }
    }


    /**
     * bindService is asynchronous, and connected stays false until onServiceConnected runs, so
     * requests made before then are cached, not sent.
     */
    public void bindMessengerServer() {
        if (!connected) {
            LogUtils.debug(LOG_TAG, "[bindMessengerServer]");
            try {
                Intent intent = new Intent(context, ServerMessenger.class);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(LOG_TAG, "[bindMessengerServer] e->", e);
            }
        }
    }

    /**
     * Releases the resource handler's download callback and its service connection; the Messenger
     * binding is left as it is.
     */
    public void disconnectResources() {
        EditorResourceHandlerUtils.getInstance().unregisterDownloadCallBack();
        EditorResourceHandlerUtils.getInstance().disConnectNovolandService();
    }

    /**
     * Does not unbind from ServerMessenger; unbindMessengerServer must be called separately for
     * that.
     */
    public void onActivityDestroy() {
        EditorResourceHandlerUtils.getInstance().clearListenerWhenActivityDestroy();
        EditorResourceHandlerUtils.getInstance().destroy();
    }

    public void unbindMessengerServer() {
        if (connected) {
            LogUtils.debug(LOG_TAG, "[unBindMessengerServer]");
            try {
                // The death link is removed before the binding is released, so binderDied does not
                // run for a connection this client closed.
                serverMessenger.getBinder().unlinkToDeath(deathRecipient, 0);
                serverMessenger = null;
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(LOG_TAG, "[unBindMessengerServer] e->", e);
            }
            // Reset even if the unbind threw, so a later request tries a fresh bind.
            connected = false;
        }
    }

    /**
     * Runs when the service's binder dies; it drops the dead messenger and clears connected, so
     * the next request binds again.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.debug(LOG_TAG, "[binderDied]");
            if (serverMessenger != null) {
                IBinder binder = serverMessenger.getBinder();
                binder.unlinkToDeath(deathRecipient, 0);
                serverMessenger = null;
            }
            connected = false;
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(LOG_TAG, "[onServiceConnected]");
            try {
                // If linking fails, the error is only logged and the connection is still used,
                // just without death notification.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable(LOG_TAG, "onServiceConnected", e);
            }
            // Must be assigned before the flush below, because sendMessageToServer drops any
            // message while serverMessenger is null.
            serverMessenger = new Messenger(service);
            connected = true;
            // 发送连接建立前缓存的消息
            if (pendingClickEvent > 0) {
                sendMessageToServer(101, "" + pendingClickEvent, false);
                pendingClickEvent = -1;
            }
            // Cached requests are always sent in the order 101, 102, 103, whatever order the
            // callers used.
            if (pendingAccompanyTimeOut) {
                sendMessageToServer(102, "", false);
                pendingAccompanyTimeOut = false;
            }
            if (pendingCallbackState != null) {
                sendMessageToServer(103, pendingCallbackState, false);
                pendingCallbackState = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug(LOG_TAG, "[onServiceDisconnected]");
            // Only the flag is cleared; the next send request calls bindMessengerServer again.
            connected = false;
        }
    };

    /**
     * Puts the payload under "msgData", the key ServerHandler reads. replyTo is attached only when
     * grantUriPermission is true. A null serverMessenger drops the message silently, and a
     * RemoteException is only logged.
     */
    private void sendMessageToServer(int what, String data, boolean grantUriPermission) {
        LogUtils.debug(LOG_TAG, "[sendMessageToServer] msgCode: " + what + ", msgContent=" +data);
        Message message = Message.obtain(null, what);
        Bundle bundle = new Bundle();
        bundle.putString("msgData", data);
        message.setData(bundle);
        if (grantUriPermission) {
            message.replyTo = clientMessenger;
        }
        try {
            if (serverMessenger != null) {
                serverMessenger.send(message);
            }
        } catch (RemoteException e) {
            LogUtils.errorWithThrowable(LOG_TAG, "[sendMessageToServer] error: ", e);
        }
    }
}
