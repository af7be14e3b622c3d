/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * A plain stand-in: there is no account app on this machine, so no account is signed in until a
 * run calls signIn(openId, token, userInfo); signOut() removes it. Signing in or out tells the
 * update listeners, answers waiting getAccountInfoForResult requests (sign-in only) and sends the
 * SDK's broadcast (LOGIN_SUCESS / ACCOUNT_REMOVED) to the app. Callbacks arrive on the main thread.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evmerel.account.base.listener.UnRegisterble;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BBKAccountManager {
    public static final String ACTION_LOGIN_SUCCESS = "com.evmerel.account.action.LOGIN_SUCESS";
    public static final String ACTION_ACCOUNT_REMOVED = "com.evmerel.account.action.ACCOUNT_REMOVED";
    public static final String ACCOUNT_TYPE = "com.evmerel.account";
    private static final String TAG = "BBKAccountManager";
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnBBKAccountsUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<OnAccountInfoResultListener> pendingInfoListeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile boolean debug;
    private volatile String openId;
    private volatile String token;
    private volatile Bundle userInfo = new Bundle();

    private BBKAccountManager() {
    }

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Signs an account in, as the account app would after the user logs in. */
    public void signIn(String openId, String token, Bundle userInfo) {
        this.openId = openId;
        this.token = token;
        this.userInfo = userInfo == null ? new Bundle() : new Bundle(userInfo);
        log("signIn " + openId);
        final String result = accountJson();
        for (final OnAccountInfoResultListener listener : pendingInfoListeners) {
            mainHandler.post(() -> listener.onAccountInfoResult(result));
        }
        accountsChanged(ACTION_LOGIN_SUCCESS);
    }

    /** Removes the signed-in account. */
    public void signOut() {
        log("signOut " + openId);
        openId = null;
        token = null;
        userInfo = new Bundle();
        accountsChanged(ACTION_ACCOUNT_REMOVED);
    }

    /** "" while no account is signed in. */
    public String getOpenid() {
        String id = openId;
        return id == null ? "" : id;
    }

    /** "" while no account is signed in. */
    public String getvivoToken() {
        String t = token;
        return t == null ? "" : t;
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        if (listener != null) {
            updateListeners.add(listener);
        }
    }

    /**
     * Answers with the signed-in account; with none, the request waits until one signs in. The
     * returned handle stops the listener from being answered.
     */
    public UnRegisterble getAccountInfoForResult(boolean interactive, Activity activity, final OnAccountInfoResultListener listener) {
        pendingInfoListeners.add(listener);
        if (openId != null) {
            final String result = accountJson();
            mainHandler.post(() -> {
                if (pendingInfoListeners.contains(listener)) {
                    listener.onAccountInfoResult(result);
                }
            });
        }
        return () -> pendingInfoListeners.remove(listener);
    }

    /** No account screen exists here: a run signs in with signIn instead. */
    public void accountLogin(String packageName, String fromDetail, String loginType, Activity activity) {
        log("accountLogin from " + packageName + " (" + fromDetail + "): waiting for signIn");
    }

    public void getUserInfo(String fields, final OnUserInfoReceiveistener listener) {
        final boolean signedIn = openId != null;
        final Bundle info = signedIn ? new Bundle(userInfo) : null;
        final AccountSDKRspCode code = signedIn
                ? new AccountSDKRspCode(AccountSDKRspCode.CODE_SUCCESS, "success", null)
                : new AccountSDKRspCode(AccountSDKRspCode.CODE_NOT_LOGIN, "no account signed in", null);
        mainHandler.post(() -> listener.userInfoReceive(code, info));
    }

    private String accountJson() {
        try {
            return new JSONObject().put("openid", openId).put("vivotoken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void accountsChanged(String action) {
        final Account[] accounts = openId == null ? new Account[0] : new Account[]{new Account(openId, ACCOUNT_TYPE)};
        for (final OnBBKAccountsUpdateListener listener : updateListeners) {
            mainHandler.post(() -> listener.onAccountsUpdated(accounts));
        }
        Context ctx = context;
        if (ctx != null) {
            ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()));
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
