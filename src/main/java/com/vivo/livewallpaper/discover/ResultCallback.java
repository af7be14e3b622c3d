/*
 * Reports an operation's outcome: success, or failure with a numeric code and a message.
 */
package com.vivo.livewallpaper.discover;

public interface ResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
