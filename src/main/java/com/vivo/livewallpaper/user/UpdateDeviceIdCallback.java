/*
 * Receives whether the account's logging device ID was updated.
 */
package com.vivo.livewallpaper.user;

public interface UpdateDeviceIdCallback {
    void onDeviceIdUpdated();

    void onDeviceIdUpdateFailed(int errorCode);
}
