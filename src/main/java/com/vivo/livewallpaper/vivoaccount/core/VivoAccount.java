/*
 * Contract for account access: initialize the SDK, read the cached open ID and token, fetch
 * account info, log in, and reset the cached values.
 */
package com.vivo.livewallpaper.vivoaccount.core;

import android.app.Activity;
import android.content.Context;

public interface VivoAccount {

    void init(Context context);

    void init(Context context, boolean broadcastOnInit);

    String getOpenId();

    void clear();

    void requestAccountInfo(Activity activity, OnLoginResultListener onLoginResultListener);

    void accountLogin(String username, String pwd, String account, Activity activity);

    String getVivoToken();
}
