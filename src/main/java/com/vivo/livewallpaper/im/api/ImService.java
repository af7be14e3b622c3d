/*
 * Declares the IM operations that ImManager forwards to: registration, environment selection,
 * sign-in and sign-out, sending one or many messages with callbacks, state, disconnect and
 * teardown. ImManager holds a single ImSdkImpl behind this interface and ignores the returned
 * values.
 */
package com.vivo.livewallpaper.im.api;

import android.content.Context;

import java.util.ArrayList;

public interface ImService {
    int register(Context context, String appId, String clientId);

    void setEnvironment(int env);

    boolean signIn(String openId, String token, ImListener listener);

    long sendMessage(String openId, String appId, String type, ImListener.AckListener listener);

    boolean sendMessages(ArrayList<String> accompanies, ImListener listener);

    boolean sendMessages(ArrayList<String> accompanies, ImListener listener, int retryTimes);

    int getState();

    boolean signOut(String openId, String token, ImListener listener);

    void disconnect();

    int unInit();
}
