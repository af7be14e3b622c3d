/*
 * Caches the signed-in account's open ID and token from the account SDK and fills a user-info
 * record through an SDK callback. init stores the application context and the broadcast flag, then
 * refreshAccountInfo runs on the executor and again whenever the SDK reports an account change.
 * requestAccountInfo overwrites the same two fields from a JSON result, and clear empties them, so
 * the getters return whichever write came last. When the flag is set, each refresh that finds a
 * non-empty open ID sends an in-process broadcast.
 */
package com.vivo.livewallpaper.vivoaccount.core;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.OnUserInfoReceiveistener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.thread.TaskExecutor;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import org.json.JSONObject;

public class VivoAccountImpl implements VivoAccount {

    private Context context;
    /**
     * Filled in place by userInfoListener; it starts with every field at its default.
     */
    private UserInfoEntry userInfo = new UserInfoEntry();
    /**
     * Handle from the latest requestAccountInfo call; the result callback uses it to unregister
     * itself after a successful parse.
     */
    private UnRegisterble registration;
    private String openId = "";
    private static final String TAG = "VivoAccountImpl";
    private String vivoToken = "";
    private boolean broadcastOnInit;
    /**
     * Keeps repeated init calls from adding a second accounts-update listener.
     */
    private boolean updateListenerRegistered;

    private OnUserInfoReceiveistener userInfoListener = new OnUserInfoReceiveistener() {
        @Override
        public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
            LogUtils.debug(TAG, "userInfoReceive, code = " + accountSDKRspCode.getCode());
            if (accountSDKRspCode.isSuccess()) {
                LogUtils.debug(TAG, "get account userinfo success, msg = " + accountSDKRspCode.getMSg());
            } else if (accountSDKRspCode.isTokenInvalid()) {
                LogUtils.debug(TAG, "get account userinfo isTokenInvalid, msg = " + accountSDKRspCode.getMSg());
            }

            if(accountSDKRspCode.getException() != null){
                LogUtils.error(TAG, "get account userinfo exception = " + accountSDKRspCode.getException().toString());
            }

            // Only three keys are copied; a key missing from the bundle sets that field to null,
            // and a null bundle leaves the earlier values untouched.
            if (bundle != null) {
                String result = "result : ";
                for (String key : bundle.keySet()) {
                    String value = bundle.getString(key);
                    result += key + " = " + value + "\n";
                }
                userInfo.setNickName(bundle.getString("nickname"));
                userInfo.setAvartar(bundle.getString("smallAvatar"));
                userInfo.setGender(bundle.getString("gender"));
            }
        }
    };

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public void clear() {
        openId = "";
        vivoToken = "";
    }

    @Override
    public void requestAccountInfo(Activity activity, OnLoginResultListener onLoginResultListener) {
        // The SDK flag is true only when an activity is supplied.
        registration = BBKAccountManager.getInstance().getAccountInfoForResult(activity != null, activity, new OnAccountInfoResultListener() {
            @Override
            public void onAccountInfoResult(String result) {
                try {
                    // getString throws on a missing key, so if "openid" is absent the token is
                    // already replaced while openId keeps its old value; the exception is logged,
                    // the caller's listener is not run and the registration stays in place.
                    JSONObject object = new JSONObject(result);
                    vivoToken = object.getString("vivotoken");
                    openId = object.getString("openid");
                    if (onLoginResultListener != null) {
                        onLoginResultListener.onResult();
                    }
                    registration.unregisterListener();
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, "onAccountInfoResult -> ", e);
                }
            }
        });
    }

    @Override
    public void init(final Context context) {
        init(context, false);
    }

    @Override
    public void init(final Context context, boolean broadcastOnInit) {
        // Overwritten on every call, so the latest init decides whether refreshes broadcast.
        this.broadcastOnInit = broadcastOnInit;
        this.context = context.getApplicationContext();
        LogUtils.debug(TAG, "init");
        // SDK init and the first refresh run on the executor. The update listener is registered on
        // the first init only, right away on the calling thread, so an update callback may refresh
        // before that task has run.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BBKAccountManager.getInstance().init(context.getApplicationContext());
                refreshAccountInfo();
            }
        });
        if (!updateListenerRegistered) {
            updateListenerRegistered = true;
            BBKAccountManager.getInstance().registBBKAccountsUpdateListener(new OnBBKAccountsUpdateListener() {
                @Override
                public void onAccountsUpdated(Account[] accounts) {
                    refreshAccountInfo();
                }
            });
        }
    }

    @Override
    public void accountLogin(String username, String pwd, String account, Activity activity) {
        BBKAccountManager.getInstance().accountLogin(username, pwd, account, activity);
    }

    @Override
    public String getVivoToken() {
        return vivoToken;
    }

    /**
     * Reads openId and vivoToken straight from the SDK, replacing whatever requestAccountInfo or
     * clear left there; user details arrive later through userInfoListener.
     */
    public void refreshAccountInfo() {
        BBKAccountManager.getInstance().getUserInfo("132", userInfoListener);
        openId = BBKAccountManager.getInstance().getOpenid();
        vivoToken = BBKAccountManager.getInstance().getvivoToken();

        // TextUtils.isEmpty treats null and "" alike, so nothing is sent while the SDK has no open
        // ID; LocalBroadcastManager delivers only to receivers in this process.
        if (broadcastOnInit && !TextUtils.isEmpty(openId)) {
            LogUtils.debug(TAG, "init success send broadcast");
            Intent intent = new Intent("vivo.behaviorskylight.broadcast.action.account_init");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
