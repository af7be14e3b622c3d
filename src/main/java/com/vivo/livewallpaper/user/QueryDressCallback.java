/*
 * Receives the account's stored dress, or the raw failure body.
 */
package com.vivo.livewallpaper.user;

public interface QueryDressCallback {
    void onDressQueried(String dress);

    void onDressQueryFailed(String content);
}
