/*
 * Resends a request through an OkHttp interceptor chain until a response succeeds or the retry
 * limit is spent, then hands that response on.
 */
package com.vivo.im.dispatch;

import android.util.Log;

import com.vivo.im.util3.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resends a request while responses are non-successful. The retry count is kept per call, so each
 * call through this instance gets its own retries.
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * With maxRetries 3, a request is sent at most 4 times. Each failing response before the last
     * is closed before resending, and the fourth failing one is returned unchanged. A null
     * response is returned as is.
     */
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            Response response ;
            int retries = 0;
            LogUtil.logDebug("RetryIntercepter", "intercept: mRetryNum>>> = " + retries);

            do {
                response = chain.proceed(request);
                if (response == null || response.isSuccessful()) {
                    return response;
                }

                if (retries >= maxRetries) {
                    return response;
                }

                response.close();
                ++retries;
                LogUtil.logDebug("RetryIntercepter", "intercept: mRetryNum = " + retries);
            } while (true);

        } catch (Exception e) {
            LogUtil.logWarn("RetryIntercepter", Log.getStackTraceString(e));
            throw new IOException("IM_SDK network interceptor chain.proceed is null ");
        }


    }
}
