/*
 * Shared access point the SDK's parts use to reach the context, loopers, storage, encryption,
 * parameters and per-app settings without holding the dispatcher itself. Members that take an
 * appId answer for that one app; the rest are shared by all apps.
 */
package com.vivo.analytics.core;

import android.content.Context;
import android.os.Looper;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.client.DatabaseProxyFactory;
import com.vivo.analytics.core.chain.RequestParamsFactory;
import com.vivo.analytics.core.device.ConfigCallback;
import com.vivo.analytics.core.http.Encryptor;
import com.vivo.analytics.core.params.ParamsManager;
import com.vivo.analytics.core.warn.DataWarns;

import java.util.List;

/**
 * What the SDK's parts ask of the dispatcher that owns them (Dispatcher implements it).
 */
public interface ConfigStore {
    Context getContext();

    DataWarns.DataWarnApi getReportState(String appId, int eventType, boolean spl);

    RequestParamsFactory getCacheManager();

    DatabaseProxyFactory getDatabaseProxyFactory();

    int computeIdentifiers(String appId);

    Encryptor getEncryptor();

    ParamsManager getParams();

    List<Interceptor> getInterceptors(String appId);

    Looper getLooper();

    Looper getExtraLooper();

    String getMainAppId();

    ConfigCallback getEnvInfo();

    boolean isForeground();

    boolean hasIdentifiers();
}
