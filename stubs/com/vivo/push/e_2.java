/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * The push client. a() initialises it; a(listener) turns push on: the client id (a random id made
 * once per install, kept in the app's preferences) becomes available from c(), the listener gets
 * state 0 and the app's receiver gets the id. A run hands a message to the app with
 * sendMessage(content): it reaches the manifest receiver (BasePushMessageReceiver.ACTION) as a
 * pass-through message while push is on.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.push.util.c;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class e_2 {
    public static final int STATE_ON = 0;
    public static final int STATE_NOT_INITIALIZED = 101;
    private static final String TAG = "PushClient";
    private static final String PREFS = "push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static e_2 instance;

    private final Context context;
    private final AtomicLong nextMsgId = new AtomicLong(1);
    private volatile boolean initialized;
    private volatile String regId;

    private e_2(Context context) {
        this.context = context;
    }

    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2(context.getApplicationContext());
        }
        return instance;
    }

    /** Initialises the client. */
    public void a() {
        initialized = true;
        log("initialize");
    }

    /** Turns push on (registers). */
    public void a(a_2 listener) {
        if (!initialized) {
            log("turnOnPush before initialize");
            if (listener != null) {
                listener.a(STATE_NOT_INITIALIZED);
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        regId = id;
        log("turnOnPush, client id " + id);
        deliver(BasePushMessageReceiver.TYPE_REG_ID, id, 0);
        if (listener != null) {
            listener.a(STATE_ON);
        }
    }

    /** The client id, or null while push is off. */
    public String c() {
        return regId;
    }

    /** Hands a pass-through message to the app's receiver; false while push is off. */
    public boolean sendMessage(String content) {
        if (regId == null) {
            log("message dropped: push is off");
            return false;
        }
        deliver(BasePushMessageReceiver.TYPE_MESSAGE, content, nextMsgId.getAndIncrement());
        return true;
    }

    private void deliver(String type, String content, long msgId) {
        Intent intent = new Intent(BasePushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(BasePushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(BasePushMessageReceiver.EXTRA_CONTENT, content);
        intent.putExtra(BasePushMessageReceiver.EXTRA_MSG_ID, msgId);
        context.sendBroadcast(intent);
    }

    private static void log(String msg) {
        if (c.a()) {
            Log.d(TAG, msg);
        }
    }
}
