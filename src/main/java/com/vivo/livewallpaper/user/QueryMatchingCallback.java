/*
 * Receives whether matching found a partner, with its ID and friend flag.
 */
package com.vivo.livewallpaper.user;

public interface QueryMatchingCallback {
    void onMatchingResult(boolean result, String partnerId, boolean isFriend);

    void onMatchingResultFailed(int errorCode);
}
