/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * Receives the signed-in account's user info.
 */
package com.evmerel.account.base;

import android.os.Bundle;

public interface OnUserInfoReceiveistener {
    void userInfoReceive(AccountSDKRspCode code, Bundle userInfo);
}
