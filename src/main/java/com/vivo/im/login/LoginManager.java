/*
 * Tracks logged-in accounts in a list matched by the channel of each account's info, and names one
 * of them as current. login adds or replaces an account; when it is first in the list, cached
 * messages are resent and the heartbeat starts. onLogout removes an account and makes the first
 * remaining one current, stopping the heartbeat and closing the connection once none remain.
 * reLoginAll resubmits a login for every account and reports each outcome to the network manager's
 * ReconnectListener. The list is guarded by a private lock, and login also synchronizes on the
 * instance.
 */
package com.vivo.im.login;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.im.IMManager;
import com.vivo.im.account.Account2;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.handler.LoginRequest;
import com.vivo.im.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IM状态管理类
 */

public class LoginManager {
    /**
     * Channel of the current account, or empty when there is none. It is volatile so that reads
     * outside the lock see the latest value.
     */
    private volatile String currentAccount = "";
    /**
     * Order matters: the first entry decides whether login starts the heartbeat and which account
     * becomes current after a logout.
     */
    private List<Account2> accounts = new ArrayList<>();
    private final Object lock = new Object();

    private void addAccount(Account2 account) {
        if (account != null) {
            synchronized (lock) {
                accounts.add(account);
            }
        }
    }

    private void removeAccount(String userName) {
        if (TextUtils.isEmpty(userName)) {
            LogUtil.logDebug("LoginImp", "LoginImp deleteAcct: userName is empty");
            return;
        }
        synchronized (lock) {
            // Returns right after removing, so the for-each loop never advances over the changed
            // list. Only the first match is removed.
            for (Account2 a : accounts) {
                if (a != null && userName.equals(a.getInfo().channel)) {
                    accounts.remove(a);
                    return;
                }
            }
        }
    }

    private String firstAccountName() {
        synchronized (lock) {
            // Returns an empty string when no account is logged in; onLogout relies on this to
            // tear down the connection.
            if (accounts.size() > 0) {
                return accounts.get(0).getInfo().channel;
            }
        }
        return "";
    }

    public Account2 getCurrentAccount() {
        // An empty current name returns null without taking the lock.
        if (TextUtils.isEmpty(currentAccount)) {
            return null;
        }
        synchronized (lock) {
            for (Account2 a : accounts) {
                if (a != null && currentAccount.equals(a.getInfo().channel)) {
                    return a;
                }
            }
        }
        return null;
    }

    public final Account2 findAccount(String userName) {
        synchronized (lock) {
            for (Account2 a : accounts) {
                if (a != null && userName.equals(a.getInfo().channel)) {
                    return a;
                }
            }
        }
        return null;
    }

    public final void onLogout(int code, String userName) {
        // Non-zero codes are ignored, leaving the accounts and the connection unchanged.
        if (code == 0) {
            LogUtil.logDebug("LoginImp", "onLoginOut: delete Acct");
            removeAccount(userName);
            // Example: with accounts a and b, if a logs out then b becomes current; if a was the
            // only account, current becomes empty.
            currentAccount = firstAccountName();
            if (TextUtils.isEmpty(currentAccount)) {
                LogUtil.logDebug("LoginImp", "onLoginOut: stopHB && closeConnect");
                IMManager.getInstance().getSession().getSession().stopHeartbeat();
                NetManager.closeConnect();
            }
        }
    }

    public final synchronized void login(final Account2 acct) {
        if (acct == null) {
            LogUtil.logError("LoginImp", "登录回调对象IAcct为空");
            return;
        }
        String userName = acct.getInfo().channel;
        String password = acct.getInfo().token;
        // True only for an account already in the list whose channel and token are both non-empty.
        boolean success = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                && (findAccount(userName) != null);

        if (!success) {
            LogUtil.logError("LoginImp", "acct login , addAcct");
            // New or incomplete accounts are appended and become current at once.
            addAccount(acct);
            currentAccount = userName;
        } else {
            // A known account is replaced by the new object, which moves it to the end of the
            // list; the current account is not changed.
            removeAccount(userName);
            addAccount(acct);
        }

        // Resending and heartbeat start happen only when this account is first in the list, for
        // example the first one to log in.
        boolean b = !TextUtils.isEmpty(userName) && userName.equals(firstAccountName());
        if (b) {
            NetManager.reSendCachedMsgs();
            IMManager.getInstance().getSession().getSession().startHeartbeat();
        }
    }

    public String getCurrentUser() {
        return currentAccount;
    }

    public final boolean hasLogined(String userName) {
        // Empty names return false before findAccount, which compares with userName.equals.
        if (TextUtils.isEmpty(userName)) {
            LogUtil.logWarn("LoginImp", "hasLogined: 用户名不能为空");
            return false;
        }

        return (findAccount(userName) != null);
    }

    public final void reLoginAll() {
        synchronized (lock) {
            // Iterates over a copy, so removeAccount calls from failure callbacks cannot disturb
            // the loop.
            List<Account2> accList = new ArrayList<>(accounts);
            for (final Account2 acct : accList) {
                if (acct != null) {
                    new LoginRequest(acct, new MsgSendCallback() {
                        @Override
                        public void onFailure(StatusInfo statusInfo) {
                            try {
                                if (acct != null) {
                                    LogUtil.logError("LoginImp", "onFail: reLogin failed:userName:" + acct.getInfo().channel);
                                    // A failed re-login drops the account and notifies the network
                                    // manager's ReconnectListener, if one is set.
                                    removeAccount(acct.getInfo().channel);
                                    ReconnectListener next = NetManager.getInstance().config;
                                    if (next != null) {
                                        next.onAccountFailed(acct.getInfo().channel);
                                    } else {
                                        LogUtil.logWarn("LoginImp", "onFail: next为空");
                                    }
                                } else {
                                    LogUtil.logWarn("LoginImp", "onFail: acct 为空");
                                }
                            } catch (Exception e) {
                                // Exceptions in the failure path are logged with their stack trace
                                // and not rethrown.
                                LogUtil.logWarn("LoginImp", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onSuccess(DetailedStatusInfo result) {
                            LogUtil.logError("LoginImp", "reLogin  onSuccess: ");
                            // Success only notifies the listener; the account list is left as it
                            // is.
                            ReconnectListener next = NetManager.getInstance().config;
                            if (next != null) {
                                next.onReLoginSuccess();
                            }
                        }
                    }).prepare();
                }
            }
        }
    }
}
