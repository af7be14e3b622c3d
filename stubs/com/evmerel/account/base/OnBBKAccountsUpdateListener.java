/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * Told when an account signs in or out.
 */
package com.evmerel.account.base;

import android.accounts.Account;

public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
