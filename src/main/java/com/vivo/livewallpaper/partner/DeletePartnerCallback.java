/*
 * Receives the outcome of deleting the partner of one account.
 */
package com.vivo.livewallpaper.partner;

public interface DeletePartnerCallback {
    void onPartnerDeleted(String openId);

    void onPartnerDeleteFailed(String openId);
}
