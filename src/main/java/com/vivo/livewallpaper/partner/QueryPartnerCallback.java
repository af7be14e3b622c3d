/*
 * Receives an account's current partner and friend flag, or the error.
 */
package com.vivo.livewallpaper.partner;

public interface QueryPartnerCallback {
    void onQueryResult(String openId, String partnerId, boolean isFriend);

    void onQueryFailed(String openId, int errorCode, String message);
}
