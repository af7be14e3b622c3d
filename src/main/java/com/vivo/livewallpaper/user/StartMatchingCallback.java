/*
 * Receives the matching timeout in seconds once the server accepts.
 */
package com.vivo.livewallpaper.user;

public interface StartMatchingCallback {
    void onOvertimeSet(int overtime);
}
