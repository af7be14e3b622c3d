/*
 * Process-wide holder of the account facade and of a local login flag. The first getInstance call
 * with a usable context creates the instance, initialises the facade and registers a receiver for
 * two account actions. Each received action is relayed as a local broadcast carrying a status
 * extra. Most other methods delegate to the facade, while setLogin and logout write an in-memory
 * flag.
 */
package com.vivo.livewallpaper.vivoaccount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.livewallpaper.behavior.util.AndroidUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.vivoaccount.core.OnLoginResultListener;
import com.vivo.livewallpaper.vivoaccount.facade.VivoAccountFacade;

/**
 * Description:vivo帐户
 */

public final class VivoAccountManager {

    private static volatile VivoAccountManager instance;
    private final VivoAccountFacade accountClient;
    private LoginReceiver loginReceiver;
    private boolean loggedIn;
    private final Context context;

    /**
     * init runs from the constructor, so the receiver is registered as soon as the singleton
     * exists.
     */
    private VivoAccountManager(Context context) {
        this.context = context;
        accountClient = new VivoAccountFacade();
        init();
    }

    /**
     * Double-checked locking on the volatile field; returns null while no instance exists and the
     * context or its application context is null.
     */
    public static VivoAccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VivoAccountManager.class) {
                if (instance == null && context != null && context.getApplicationContext() != null) {
                    instance = new VivoAccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void init() {
        accountClient.init(context);
        registerReceiver();
    }

    /**
     * Re-runs only the facade's init; the receiver is not registered again.
     */
    public void refreshAccount() {
        accountClient.init(context);
    }

    /**
     * Re-initialises the facade; with broadcastOnInit, a refresh that finds an account sends
     * account_init.
     */
    public void initAccount(boolean broadcastOnInit) {
        accountClient.init(context, broadcastOnInit);
    }

    public void login(Activity activity, OnLoginResultListener loginResultListener) {
        accountClient.requestAccountInfo(activity, loginResultListener);
    }

    public void setAccountDebug(boolean isDebug) {
        accountClient.setDebug(context, isDebug);
    }

    public void registerReceiver() {
        // The null check stops repeated calls from registering a second receiver.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evmerel.account.action.LOGIN_SUCESS");
            intentFilter.addAction("com.evmerel.account.action.ACCOUNT_REMOVED");
            AndroidUtils.registerReceiver(context, loginReceiver, intentFilter);
        }
    }

    public void setLogin(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void release() {
        // Does nothing if no receiver was registered.
        if (loginReceiver != null) {
            context.unregisterReceiver(loginReceiver);
        }
    }

    public String getOpenId() {
        return accountClient.getOpenId();
    }

    public String getUserName() {
        return accountClient.getVivoToken();
    }

    public void logout() {
        loggedIn = false;
    }

    /**
     * Reflects only setLogin and logout; the receiver below never changes this flag.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // One action is sent in both cases; only the status extra differs, 1 for login
                // success and 0 for account removal.
                Intent intentAccountState = new Intent("vivo.behaviorskylight.broadcast.action.login_success");
                if ("com.evmerel.account.action.LOGIN_SUCESS".equals(intent.getAction())) {
                    intentAccountState.putExtra("status", 1);
                } else if ("com.evmerel.account.action.ACCOUNT_REMOVED".equals(intent.getAction())) {
                    intentAccountState.putExtra("status", 0);
                    // clear runs before sendBroadcast, so it has finished before any listener for
                    // status 0 is notified.
                    accountClient.clear();
                }
                // Sent through the manager's application context rather than the context passed to
                // onReceive; any exception is only logged.
                LocalBroadcastManager.getInstance(VivoAccountManager.this.context).sendBroadcast(intentAccountState);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("VivoAccountManager", "VivoAccountLoginBR onReceive Exception e:", e);
            }
        }
    }
}
