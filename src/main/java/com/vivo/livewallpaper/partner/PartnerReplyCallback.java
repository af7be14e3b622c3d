/*
 * Receives whether sending a reply to a partner request succeeded.
 */
package com.vivo.livewallpaper.partner;

public interface PartnerReplyCallback {
    void onReplySucceeded();

    void onReplyFailed(int errorCode);
}
