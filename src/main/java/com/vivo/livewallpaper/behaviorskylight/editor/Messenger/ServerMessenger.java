/*
 * Runs as a bound service that handles Messenger messages from ClientMessenger on the app's main
 * looper. Code 100 starts a style download, and its results go back as code 200 to the sender's
 * replyTo. Code 101 with value 1 and code 102 become local broadcasts, and code 103 turns the
 * resource handler's download callback on or off. A receiver registered in onCreate listens for a
 * preview-shutdown action and kills the whole process. onDestroy drops queued messages and
 * destroys the shared resource handler.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.Messenger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;

import java.util.List;

public class ServerMessenger extends Service {
    private static final String LOG_TAG = "ServerMessenger";

    private ServerHandler handler;
    private Messenger messenger;


    /**
     * The service's own context is not attached while the constructor runs, so the application
     * context supplies the main looper.
     */
    public ServerMessenger() {
        handler = new ServerHandler(WallpaperApplication.getAppContext().getMainLooper());
        messenger = new Messenger(handler);
    }

    /**
     * Called from onCreate and paired with the unregister in onDestroy; a failure is only logged.
     */
    private void registerShutdownReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("vivo.behaviorskylight.broadcast.action.preview.shutdown");
            AndroidUtils.registerReceiver(this,shutdownReceiver, intentFilter);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(LOG_TAG, "registerBroadcast", e);
        }
    }

    private void unregisterShutdownReceiver() {
        try {
            unregisterReceiver(shutdownReceiver);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(LOG_TAG, "unRegisterBroadcast", e);
        }
    }

    /**
     * killProcess ends the whole process at once, so onDestroy and the cleanup in it do not run on
     * this path.
     */
    private final BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("vivo.behaviorskylight.broadcast.action.preview.shutdown".equals( intent.getAction())) {
                    LogUtils.debug(LOG_TAG, "receive broadcast shutdown preview");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable(LOG_TAG, "onReceive", e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(LOG_TAG, "[onBind]");
        // Every bind returns the same binder, so all clients' messages queue on the one handler.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        LogUtils.debug(LOG_TAG, "[onCreate]");
        super.onCreate();
        registerShutdownReceiver();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(LOG_TAG,"[onDestroy]");
        super.onDestroy();
        unregisterShutdownReceiver();
        messenger = null;
        if (handler != null) {
            // A null token removes every pending message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Destroys the process-wide EditorResourceHandlerUtils instance, the same one
        // ClientMessenger uses.
        EditorResourceHandlerUtils.getInstance().destroy();
    }

    /**
     * replyMessenger holds the replyTo of the latest code 100 message. Results from earlier
     * requests that finish later go to that latest sender.
     */
    private static class ServerHandler extends Handler {
        private Messenger replyMessenger;

        ServerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Filters the payload the same way as ClientMessenger.downloadStyles, but sends each
         * non-null result back as a separate code 200 reply.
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
                            if (result != null) {
                                replyToClient(result);
                            }
                        }
                    });
                }
            }
        }

        /**
         * If code 100 arrived without replyTo, replyMessenger is null; the resulting exception is
         * caught and logged, and nothing is sent.
         */
        public void replyToClient(String stylesStr) {
            LogUtils.debug(LOG_TAG, "[replyToClient] stylesStr=" + stylesStr);
            Message message = Message.obtain(null, 200);
            Bundle bundle = new Bundle();
            bundle.putString("msgData", stylesStr);
            message.setData(bundle);
            try {
                replyMessenger.send(message);
            } catch (Exception e) {
                LogUtils.error(LOG_TAG, "[replyToClient] send error: " + e.toString());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(LOG_TAG, "[handleMessage] msg.what=" + msg.what);
            Bundle bundle = msg.getData();
            // Message.getData creates an empty Bundle when none was set, so only the string itself
            // can be null.
            final String data = bundle.getString("msgData");
            ResumeFinishListener listener;
            Intent intent;
            switch (msg.what) {
                case 100:
                    LogUtils.debug(LOG_TAG, "[handleMessage] data=" + data);
                    // Saved before the resume starts, so the target is known when downloads
                    // finish.
                    replyMessenger = msg.replyTo;
                    listener = new ResumeFinishListener() {
                        @Override
                        public void onResumeFinish() {
                            downloadStyles(data);
                        }
                    };
                    EditorResourceHandlerUtils.getInstance().handleLocalOnlineResume(listener, false);
                    break;
                case 103:
                    LogUtils.debug(LOG_TAG, "[handleMessage] data=" + data);
                    // Only a value that parses as true registers the callback. null or anything
                    // unparsable, for example "abc", falls back to false and unregisters it.
                    if (BehaviorUtils.parseBooleanOrDefault(data, false)) {
                        EditorResourceHandlerUtils.getInstance().registerDownloadCallBack();
                    } else {
                        EditorResourceHandlerUtils.getInstance().unregisterDownloadCallBack();
                    }
                    break;
                case 101:
                    String onClickEvent = bundle.getString("msgData");
                    LogUtils.debug(LOG_TAG, "[handleMessage] onClick event=" + onClickEvent);
                    // Unparsable text becomes -1. Example: "1" sends the click broadcast, while
                    // "2" or "x" sends nothing.
                    int event = BehaviorUtils.parseIntOrDefault(onClickEvent, -1);
                    if (event == 1) {
                        //传递broadcast不能使用静态注册
                        intent = new Intent("vivo.behaviorskylight.broadcast.onclick");
                        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
                    }
                    break;
                case 102:
                    LogUtils.debug(LOG_TAG, "[handleMessage] accompany time out");
                    //传递broadcast不能使用静态注册
                    intent = new Intent("vivo.behaviorskylight.broadcast.accompany.time.out");
                    // The payload is ignored; the broadcast carries only its action.
                    LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).sendBroadcast(intent);
                    break;
                default:
                    // Codes other than 100 to 103 go to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
