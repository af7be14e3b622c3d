/*
 * Process-wide entry point to the IM SDK. It is a lazily created singleton that builds the IM
 * config, wraps an ImSdkImpl as its ImService and forwards registration, sign-in, sign-out,
 * sending, state and disconnect calls to it. scheduleDrop posts an openId to a main-looper
 * handler, and the handler hands the work to TaskExecutor. That task signs in at most once per
 * openId every five minutes, with the times kept in lastDropTimes. getEnvironment maps the
 * Skylight environment flags to an int code.
 */
package com.vivo.livewallpaper.im.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.http.SkylightEnv;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.api.ImService;
import com.vivo.livewallpaper.im.ImSdkImpl;
import com.vivo.livewallpaper.im.ImSdkListener;
import com.vivo.livewallpaper.push.manager.PushManager;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImManager {
    private static final String TAG = "ImManager";
    /**
     * 5 * 60 * 1000 = 300000 ms. It is compared with differences of SystemClock.elapsedRealtime,
     * so changes to the wall clock do not affect the window.
     */
    private static final long DROP_FREQUENCY_TIME = 5 * 60 * 1000;
    private static final int MSG_REGISTER_REQUEST = 1001;

    private final Handler handler;
    private final ImService imService;
    private final Context context;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ImManager instance = null;
    /**
     * Last sign-in time per action key "onDrop-" + openId, in elapsedRealtime milliseconds. Both
     * the check and the update happen inside TaskExecutor tasks.
     */
    private Map<String, Long> lastDropTimes = new ConcurrentHashMap<>();

    private ImManager(Context context) {
        this.context = context;
        new com.vivo.im.ImConfig.ImConfigBuilder("10000002").setLegacyMode(false).build();
        this.imService = new ImSdkImpl(new ImSdkListener());
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REGISTER_REQUEST:
                        // The openId posted by scheduleDrop. The check and the sign-in run off the
                        // main thread.
                        final String openId = (String) msg.obj;
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String action = "onDrop-" + openId;
                                // Check and mark run in the same task. Example: a drop for A at 0
                                // ms signs in; a second drop at 120000 ms is skipped because
                                // 120000 < 300000; a drop at 300000 ms signs in again.
                                if (isFrequencyAllowed(action)) { // 频次限制5分钟
                                    markDropTime(action);
                                    // The account user name is passed as the token argument.
                                    signIn(openId, VivoAccountManager.getInstance(context).getUserName());
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Returns null if no context with an application context has ever been supplied. The
     * application context is stored so the singleton holds no shorter-lived context.
     */
    public static ImManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    if (context != null && context.getApplicationContext() != null) {
                        instance = new ImManager(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 动作频率限制，一段时间内只允许执行一次
     *
     * @return true 允许
     */
    private boolean isFrequencyAllowed(String action) {
        if (lastDropTimes != null) {
            if (lastDropTimes.containsKey(action)) {
                long lastDropTime = lastDropTimes.get(action);
                // Elapsed time since the last recorded run of this action. Keys never seen before
                // fall through and are allowed.
                long periodTime = SystemClock.elapsedRealtime() - lastDropTime;
                if (periodTime < DROP_FREQUENCY_TIME) {
                    LogUtils.info(TAG, "isFrequencyAllow " + action + "not allow , time is so short" +
                            " periodTime=" + periodTime + ";intervalTime=" + DROP_FREQUENCY_TIME);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 记录动作执行时间，如果 action 存在则覆盖
     */
    private void markDropTime(String action) {
        if (lastDropTimes == null) {
            lastDropTimes = new ConcurrentHashMap<>();
        }

        // Overwrites any earlier time, so the five-minute window restarts from this run.
        lastDropTimes.put(action, SystemClock.elapsedRealtime());
    }

    public void register() {
        // Push client id from PushManager. A fixed fallback value is used when it is empty.
        String clientId = PushManager.getInstance(context).getClientId();
        if (TextUtils.isEmpty(clientId)) {
            clientId = "12345";
        }
        // Registers with the same app id that was given to the config builder in the constructor.
        imService.register(context, "10000002", clientId);
    }

    public void setEnvironment(int env) {
        imService.setEnvironment(env);
    }

    public void scheduleDrop(String openId) {
        // An empty openId is dropped without posting a message.
        if (handler == null || TextUtils.isEmpty(openId)) {
            return;
        }

        Message msg = new Message();
        msg.what = MSG_REGISTER_REQUEST;
        msg.obj = openId;
        handler.sendMessage(msg);
    }

    public void signIn(String openId, String token) {
        // Default listener that only logs the sign-in outcome.
        signIn(openId, token, new ImListener() {
            @Override
            public void onResult(int resultCode, String result) {
                LogUtils.debug(TAG, "sign in result: " + resultCode + " reason: " + result);
            }
        });
    }

    public void signIn(String openId, String token, ImListener listener) {
        imService.signIn(openId, token, listener);
    }

    public void sendMessage(final String from, final String to, final String content, final ImListener.AckListener listener) {
        imService.sendMessage(from, to, content, listener);
    }

    public void sendMessages(final ArrayList<String> accompanies, final ImListener listener) {
        // A null list is ignored; any other list, including an empty one, is forwarded.
        if (accompanies == null) {
            return;
        }
        imService.sendMessages(accompanies, listener);
    }

    public void sendMessages(final ArrayList<String> accompanies, final ImListener listener, int seconds) {
        if (accompanies == null) {
            return;
        }
        imService.sendMessages(accompanies, listener, seconds);
    }

    public void refreshState() {
        // Only triggers the service state query; the returned state is not passed on to the
        // caller.
        imService.getState();
    }

    public void signOut(String openId, String token, ImListener listener) {
        imService.signOut(openId, token, listener);
    }

    public void disconnect() {
        imService.disconnect();
    }

    public int getEnvironment() {
        // Returns 1 for test, 3 for pre-release and 4 otherwise. The test flag wins if both flags
        // are set.
        if (SkylightEnv.isEnvTypeOne) { // 测试
            LogUtils.debug(TAG, "Current env：TEST");
            return 1;
        } else if (SkylightEnv.isEnvTypeTwo) { // 预发
            LogUtils.debug(TAG, "Current env：PRE");
            return 3;
        }
        // 正式
        return 4;
    }
}
