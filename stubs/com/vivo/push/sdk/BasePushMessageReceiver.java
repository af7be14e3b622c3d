/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * Base of the app's manifest receiver: the client (e_2) sends it broadcasts with ACTION, and
 * onReceive hands them on as a(ctx, regId) for a registration and a(ctx, e) for a message.
 * The manifest declares the subclass with an intent-filter for ACTION.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.g.b;
import com.vivo.push.g.d;
import com.vivo.push.g.e;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.push.action.RECEIVE";
    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_CONTENT = "push_content";
    public static final String EXTRA_MSG_ID = "push_msg_id";
    public static final String TYPE_REG_ID = "reg_id";
    public static final String TYPE_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (TYPE_REG_ID.equals(intent.getStringExtra(EXTRA_TYPE))) {
            a(context, content);
        } else if (TYPE_MESSAGE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            a(context, new e(intent.getLongExtra(EXTRA_MSG_ID, 0), content));
        }
    }

    /** Registration done: the client id. */
    public void a(Context context, String regId) {
    }

    /** A pass-through message. */
    public void a(Context context, e message) {
    }

    /** A notification was clicked. */
    public void a(Context context, d notification) {
    }

    /** A notification arrived. */
    public b b(Context context, d notification) {
        return null;
    }
}
