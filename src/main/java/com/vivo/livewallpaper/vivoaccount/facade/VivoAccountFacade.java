/*
 * Forwards every VivoAccount call unchanged to a VivoAccountImpl it creates itself, and adds a
 * switch for the account SDK's debug mode.
 */
package com.vivo.livewallpaper.vivoaccount.facade;

import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.livewallpaper.vivoaccount.core.OnLoginResultListener;
import com.vivo.livewallpaper.vivoaccount.core.VivoAccount;
import com.vivo.livewallpaper.vivoaccount.core.VivoAccountImpl;

public class VivoAccountFacade implements VivoAccount {

    /**
     * Each facade gets its own instance, so two facades keep separate open IDs, tokens and init
     * flags while both drive the same SDK singleton.
     */
    private VivoAccount delegate = new VivoAccountImpl();

    /**
     * Single access point for the delegate, so every forwarding method goes through here.
     */
    private VivoAccount getDelegate() {
        return delegate;
    }

    @Override
    public void init(Context context) {
        getDelegate().init(context);
    }

    @Override
    public void init(Context context, boolean broadcast) {
        getDelegate().init(context, broadcast);
    }

    @Override
    public String getOpenId() {
        return getDelegate().getOpenId();
    }

    @Override
    public void clear() {
        getDelegate().clear();
    }

    @Override
    public void requestAccountInfo(Activity activity, OnLoginResultListener listener) {
        getDelegate().requestAccountInfo(activity, listener);
    }

    @Override
    public void accountLogin(String username, String pwd, String account, Activity activity) {
        getDelegate().accountLogin(username, pwd, account, activity);
    }

    @Override
    public String getVivoToken() {
        return getDelegate().getVivoToken();
    }

    /**
     * Switches the account SDK's debug output.
     */
    public void setDebug(Context context, boolean debug) {
        // Applies to the SDK singleton, so it affects every facade and VivoAccountImpl in the
        // process.
        BBKAccountManager.getInstance().setDebug(debug);
    }
}
