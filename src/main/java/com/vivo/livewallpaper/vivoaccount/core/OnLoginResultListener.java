/*
 * Callback with no arguments, run once account info has been parsed and stored.
 */
package com.vivo.livewallpaper.vivoaccount.core;

public interface OnLoginResultListener {
    void onResult();
}
