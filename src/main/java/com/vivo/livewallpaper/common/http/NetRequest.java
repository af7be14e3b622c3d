/*
 * Base class for one asynchronous lightmeet call. start() moves the work onto TaskExecutor,
 * doRequest checks validity and connectivity, and sendRequest asks the subclass for params,
 * installs a listener on the shared RequestEntity and posts it through LightmeetApi. The listener
 * turns the reply into a numeric code. Code 0 goes to the subclass onSuccess; any other code goes
 * through retryOrFail, which may sleep and resend before settling on onFailure. Subclasses supply
 * buildParams and override the empty hooks.
 */
package com.vivo.livewallpaper.common.http;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.common.net.NetworkUtils;
import com.vivo.livewallpaper.common.thread.TaskExecutor;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetRequest {
    public RequestEntity entity;
    protected Context context;
    /**
     * Retries left for this instance. Nothing resets this count, so the three retries are shared
     * by every start() on the same object.
     */
    private AtomicInteger retryCount = new AtomicInteger(3);
    protected boolean retryOnClientError = true;
    private int retryWindow = 10;

    public NetRequest(Context context, String actionUrl) {
        // 3 * 3 + 1 = 10, the base from which retryOrFail computes each retry delay.
        this.retryWindow = (this.retryCount.get() * 3) + 1;
        this.context = context;
        this.entity = new RequestEntity();
        this.entity.setUrl(actionUrl).setIdType(1);
    }

    public NetRequest(Context context, String actionUrl, int idType) {
        this(context, actionUrl);
        this.entity.setIdType(idType);
    }

    protected abstract HashMap<String, String> buildParams();

    protected void onSuccess(Object response, Object... extra) {
    }

    protected void onFailure(int code, String msg, Object extra) {
    }

    protected void onFinish() {
    }

    protected boolean shouldSync() {
        return false;
    }

    protected boolean checkValid() {
        return true;
    }

    protected boolean hasNetwork() {
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            return true;
        }
        LogUtils.debug("AbstractNetRequest", "No request will be made because no network");
        return false;
    }

    /**
     * optString returns the code as text even when the JSON holds a number, and returns "1" when
     * the key is absent. Text that is not an integer throws NumberFormatException, and invalid
     * JSON throws JSONException.
     */
    protected int parseCode(String response) throws Exception {
        int code;
        try {
            code = Integer.valueOf(new JSONObject(response).optString("code", "1")).intValue();
        } catch (Exception e) {
            throw e;
        }
        return code;
    }

    public void start() {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                LogUtils.debug("AbstractNetRequest", "processRequestIfNecessary start,action:" + NetRequest.this.entity.getAction() + " ; url = " + NetRequest.this.entity.getUrl());
                // Synchronizing on the runtime class makes opted-in requests of the same subclass
                // run doRequest one at a time, even across instances.
                if (NetRequest.this.shouldSync()) {
                    synchronized (NetRequest.this.getClass()) {
                        LogUtils.debug("AbstractNetRequest", "processRequestIfNecessary sync class = " + NetRequest.this.getClass());
                        NetRequest.this.doRequest();
                    }
                    return;
                }
                NetRequest.this.doRequest();
            }
        });
    }

    protected void doRequest() {
        // A failed checkValid only logs, so neither onFailure nor onFinish is called. The
        // no-network branch calls onFailure but not onFinish.
        if (!checkValid()) {
            LogUtils.warn("AbstractNetRequest", "init request data error , not allow to request network!");
        } else if (!hasNetwork()) {
            LogUtils.warn("AbstractNetRequest", "not allow to request network!");
            onFailure(50507, "无网络", "");
        } else {
            sendRequest(this.context, buildParams());
        }
    }

    private void sendRequest(Context context, HashMap<String, String> params) {
        // Each attempt, including a retry, replaces the params and the listener on the same
        // entity.
        this.entity.setParams(params);
        this.entity.setCallback(new NetRequestListener() {
            @Override
            public void onSuccess(Object response, Object... extra) {
                int code;
                String result;
                LogUtils.debug("AbstractNetRequest", "Request success ,action:" + NetRequest.this.entity.getAction() + " ; url = " + NetRequest.this.entity.getUrl());
                // A null or non-String reply is treated as code 1, which is not a 4xx code, so it
                // goes straight to onFailure.
                if (response == null || !(response instanceof String)) {
                    code = 1;
                    result = "";
                } else {
                    result = (String) response;
                    try {
                        code = NetRequest.this.parseCode(result);
                        LogUtils.debug("AbstractNetRequest", "Request success ,code:" + code + ", response=" + result);
                        if (code == 0) {
                            NetRequest.this.onSuccess(response, extra);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable("AbstractNetRequest", "Request exception, relust error = " + e.getMessage() + ", action:" + NetRequest.this.entity.getAction() + " ;url = " + NetRequest.this.entity.getUrl(), e);
                        // Unparseable JSON and other parse errors map to two different codes
                        // before retryOrFail runs.
                        if (e instanceof JSONException) {
                            code = 50504;
                        } else {
                            code = 50508;
                        }
                    }
                }
                try {
                    NetRequest.this.retryOrFail(code, result, Integer.valueOf(code));
                } catch (Exception e2) {
                    LogUtils.errorWithThrowable("AbstractNetRequest", "Request handleFailCodeOnThread exception= ", e2);
                }
            }

            @Override
            public void onError(int requestCode, String tips, Object extra) {
                LogUtils.error("AbstractNetRequest", "Request failed, errorCode = " + requestCode + ", msg = " + extra + ", result = " + tips + ", action:" + NetRequest.this.entity.getAction() + " ;url = " + NetRequest.this.entity.getUrl());
                NetRequest.this.retryOrFail(requestCode, tips, extra);
            }

            @Override
            public void onFinish() {
                LogUtils.debug("AbstractNetRequest", "Request finish,action:" + NetRequest.this.entity.getAction() + " ; url = " + NetRequest.this.entity.getUrl());
                NetRequest.this.onFinish();
            }
        });
        LightmeetApi.postRequest(context, this.entity);
    }

    // Client errors (4xx) are retried with a shrinking delay while attempts remain.
    private void retryOrFail(int errorCode, String tips, Object extra) {
        boolean shouldRetry = false;
        // Integer division matches 400 to 499 only: 404 / 100 = 4 is retried, while 500 / 100 = 5
        // and -404 / 100 = -4 are not.
        if (this.retryOnClientError && errorCode / 100 == 4) {
            shouldRetry = true;
        }
        int retryInterval = 0;
        if (shouldRetry) {
            if (this.retryCount.get() > 0) {
                // With the window of 10, the waits are 10 - 3*2 = 4 s, then 6 s, then 8 s. With no
                // retries left the interval stays 0 and the call fails.
                retryInterval = this.retryWindow - (this.retryCount.get() * 2);
            }
            if (retryInterval > 0) {
                // The sleep blocks whichever thread delivered the listener callback, and
                // sendRequest rebuilds params from buildParams before posting again.
                SystemClock.sleep((long) (retryInterval * 1000));
                this.retryCount.set(this.retryCount.get() - 1);
                sendRequest(this.context, buildParams());
                return;
            }
        }
        onFailure(errorCode, tips, extra);
    }
}
