/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * Handle that removes a listener given to BBKAccountManager.
 */
package com.evmerel.account.base.listener;

public interface UnRegisterble {
    void unregisterListener();
}
