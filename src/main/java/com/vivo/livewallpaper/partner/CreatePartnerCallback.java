/*
 * Receives the result of either partner-creation request, with both IDs echoed back.
 */
package com.vivo.livewallpaper.partner;

public interface CreatePartnerCallback {
    void onCreateSucceeded(String openId, String partnerId, boolean isFriend);

    void onCreateFailed(String openId, String partnerId, int errorCode);
}
