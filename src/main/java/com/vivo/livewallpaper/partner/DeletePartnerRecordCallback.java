/*
 * Receives the outcome of deleting a partner record; carries no data.
 */
package com.vivo.livewallpaper.partner;

public interface DeletePartnerRecordCallback {
    void onRecordDeleted();

    void onRecordDeleteFailed();
}
