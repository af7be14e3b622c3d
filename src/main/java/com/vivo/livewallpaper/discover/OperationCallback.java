/*
 * Reports whether an asynchronous operation succeeded, or its failure code and message.
 */
package com.vivo.livewallpaper.discover;

public interface OperationCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
