/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * Receives the signed-in account as JSON {"openid", "vivotoken"}.
 */
package com.evmerel.account.base;

public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String result);
}
