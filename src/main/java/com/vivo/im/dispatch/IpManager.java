/*
 * Keeps the list of "host:port" addresses for the IM connection, fetched from an HTTP dispatcher
 * service and cached as the raw reply in preferences. The singleton restores that cached list when
 * it is built. fetchIpsFromNet posts a form request through an OkHttp client that resends failed
 * responses, and a successful parse replaces ipList and sends message 4099 to MessageDispatcher.
 * Callers read addresses by index through getIpAt and turn them into ConnectConfig with
 * parseConnectOptions. switchServer changes the environment index, wipes the list and cached
 * reply, drops the current connection and fetches again.
 */
package com.vivo.im.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.im.IMManager;
import com.vivo.im.core.download.DownloadManager;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.pb.ImBase;
import com.vivo.im.report.event.ReportManager;
import com.vivo.im.util.PrefsStore;
import com.vivo.im.util.SystemPropertyReader;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.util3.NetUtils;
import com.vivo.libnet.core.ConnectConfig;
import com.vivo.libnet.core.NetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpManager {
    private static final String TAG = "IPManager";
    private static OkHttpClient httpClient;
    /**
     * Addresses from the dispatcher reply, flattened in reply order; parseIpMulti and getIpAt hold
     * the instance lock when touching it.
     */
    public  List<String> ipList;
    private PrefsStore prefs;
    /**
     * Counts fetch attempts. Starting from 1, calls go 1→2 (request), 2→3 (request), then 3 pauses
     * the fetch and resets to 0, so the next call sends a request again.
     */
    public int failureCount;
    /**
     * 1-based index into serverUrls; the default 4 selects the last entry.
     */
    public int serverEnv = 4;
    private final String[] serverUrls = new String[]{"https://test.dispatcher.example/ip", //测试环境调度服务url
            "http://dev.dispatcher.example:8080/ip",  //开发环境调度服务url
            "https://pre.dispatcher.example/ip", //预发布环境调度服务url
            "https://dispatcher.example/ip"  //线上环境调度服务url
    };

    /**
     * Needs IMManager's session to exist already, because the preferences store is built from its
     * context. The static client is rebuilt here with up to 3 resends of non-successful responses
     * and a 30-second connect timeout. The cached reply is then parsed, so addresses are available
     * before any network fetch.
     */
    private IpManager() {
        this.failureCount = 1;
        this.ipList = new ArrayList();
        this.prefs = new PrefsStore(IMManager.getInstance().getSession().context, "IPManager");
        httpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new RetryInterceptor(3))
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        String json = this.prefs != null ? this.prefs.getString("ip_list") : null;
        if (!TextUtils.isEmpty(json)) {
            this.parseIpMulti(json);
        }
    }

    public static IpManager getInstance() {
        return IpManager.InstanceHolder.instance;
    }

    /**
     * Expects an object whose "ips" field is an array of string arrays, flattened in order:
     * {"ips":[["a:1","b:2"],["c:3"]]} gives [a:1, b:2, c:3] and returns 0. A missing field, an
     * empty array or bad JSON returns -1.
     */
    private synchronized int parseIpMulti(String json) {
        LogUtil.logDebug(TAG, "parseIPMulti: " + json);
        int ret = -1;

        try {
            JSONArray ipArray = (new JSONObject(json)).getJSONArray("ips");
            if (ipArray != null && ipArray.length() > 0) {
                // The list is cleared only once the reply has at least one group, so an empty or
                // unreadable reply keeps the previous list. A malformed group after this point
                // leaves the list partly filled and returns -1.
                this.ipList.clear();

                for (int i = 0; i < ipArray.length(); ++i) {
                    JSONArray array = ipArray.getJSONArray(i);

                    for (int j = 0; j < array.length(); ++j) {
                        this.ipList.add(array.getString(j));
                    }
                }

                ret = 0;
            }
        } catch (JSONException e) {
            LogUtil.logWarn(TAG, "JSONException parseIPMulti: " + Log.getStackTraceString(e));
        }

        return ret;
    }

    /**
     * Splits on ':' and needs exactly two parts: "a:443" gives host "a" and port 443. An empty
     * string, extra colons or a non-numeric port give null.
     */
    public static ConnectConfig parseConnectOptions(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return null;
        } else {
            String[] parts = addr.split(":");
            if (parts != null && parts.length == 2) {
                ConnectConfig config = new ConnectConfig();

                try {
                    config.host = parts[0];
                    config.port = Integer.parseInt(parts[1]);
                    return config;
                } catch (NumberFormatException e) {
                    LogUtil.logDebug(TAG, "ip2connectOptions: 服务端返回的IP格式不正确");
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public final synchronized String getIpAt(int index) {
        // The index wraps with modulo, so a caller can keep counting up: with 3 addresses, index 4
        // returns the second one. A negative index or an empty list gives null.
        return this.ipList != null && this.ipList.size() != 0 && index >= 0 ? this.ipList.get(index % this.ipList.size()) : null;
    }

    public final void fetchIpsIfEmpty() {
        if (this.ipList == null || this.ipList.size() == 0) {
            this.fetchIpsFromNet();
        }

    }

    public final void switchServer(int envIndex) {
        LogUtil.logDebug(TAG, "switchServer: 切换环境：" + envIndex);
        // 切换环境 将url切换
        DownloadManager.getInstance().setServerEnvironment(envIndex);
        // In-flight dispatcher calls are cancelled and the download environment is set before the
        // index is validated, so an out-of-range index still has these effects. The list is
        // rebuilt only when a valid index differs from the current one.
        httpClient.dispatcher().cancelAll();
        if (this.isValidEnv(envIndex)) {
            if (this.serverEnv != envIndex) {
                this.serverEnv = envIndex;
                this.saveEnv(envIndex);
                this.resetAndFetch();
            }

        }
    }

    public final boolean isValidEnv(int env) {
        return env > 0 && env <= this.serverUrls.length;
    }

    private synchronized void saveEnv(int env) {
        if (this.prefs != null) {
            this.prefs.putInt("com.vivo.im.dispatcher_env", env);
        }

    }

    public final synchronized int getEnv() {
        // Reads the saved index, defaulting to 4 when nothing was saved or there is no store.
        return this.prefs != null ? this.prefs.getInt("com.vivo.im.dispatcher_env", 4) : 4;
    }

    public final void fetchIpsFromNet() {
        // After consecutive attempts reach 3, this call sends nothing: it reports error 4005 and
        // zeroes the count so the following call may fetch again.
        if (this.failureCount >= 3) {
            LogUtil.logWarn(TAG, "getIpDataByNet: 连续" + this.failureCount + "次获取的ip无效，暂停自动加载ip");
            this.failureCount = 0;
            ReportManager.getInstance();
            ReportManager.newCmdReport().setErrorCode(4005).report();
        } else if (IMManager.getInstance().getSession() != null && NetUtils.isNetworkAvailable(IMManager.getInstance().getSession().context)) {
            ++this.failureCount;
            LogUtil.logDebug(TAG, "start get ips from broker， url = " + this.getDispatcherUrl());

            String formBody = buildIpRequestBody();
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody);
            Request request = (new Request.Builder()).url(getDispatcherUrl()).post(body).build();
            try {
                httpClient.newCall(request).enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        LogUtil.logDebug(TAG, "onFailure: 获取ip失败:" + Log.getStackTraceString(e));
                        ReportManager.getInstance();
                        ReportManager.newCmdReport().setErrorCode(4004).report();
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null) {
                            LogUtil.logDebug(TAG, "onResponse: 当前ip：" + getDispatcherUrl());
                            String body = response.body().string();
                            // The raw body is cached before parsing, so the constructor parses it
                            // again on the next start even if this parse fails.
                            if (!TextUtils.isEmpty(body) && prefs != null) {
                                prefs.putString("ip_list", body);
                            }

                            LogUtil.logDebug(TAG, "onResponse: " + body);
                            // Message 4099 goes out only when parseIpMulti actually replaced the
                            // list.
                            if (parseIpMulti(body) == 0) {
                                MessageDispatcher.getInstance().sendEmptyMessage(4099);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                LogUtil.logWarn(TAG, Log.getStackTraceString(e));
            }

        } else {
            LogUtil.logDebug(TAG, "getIpDataByNet: 当前网络不可用");
            ReportManager.getInstance();
            ReportManager.newCmdReport().setErrorCode(4001).report();
        }
    }

    /**
     * Zeroes failureCount so the next fetch is allowed, and empties both the list and the cached
     * reply so a restart won't restore old addresses. It then releases MessageDispatcher and
     * closes the current connection through NetManager.
     */
    private void resetIpCache() {
        this.failureCount = 0;
        this.ipList.clear();
        if (this.prefs != null) {
            this.prefs.putString("ip_list", "");
        }

        MessageDispatcher.getInstance().release();
        NetManager.getInstance().closeConnectOnThread();
    }

    private void resetAndFetch() {
        this.resetIpCache();
        this.fetchIpsFromNet();
    }

    public final String getDispatcherUrl() {
        // A device property may point the dispatcher at another host, e.g. a stand-in on this machine.
        String url = SystemPropertyReader.get("com.vivo.im.dispatcher_url", "");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // A non-empty device property wins. Otherwise serverEnv 4 maps to serverUrls[3], and an
        // out-of-range index falls back to the fixed default URL.
        return this.isValidEnv(this.serverEnv) ? this.serverUrls[this.serverEnv - 1] : "https://dispatcher.example/ip";
    }

    /**
     * Produces a form body like "task=2&sdk_ver=1061&app_id=<id>&pro_type=1&pro_ver=<version>" and
     * needs a non-null session.
     */
    private static String buildIpRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("task=2");
        builder.append("&sdk_ver=1061&");
        builder.append("app_id=" + IMManager.getInstance().getSession().getAppId());
        builder.append("&pro_type=1&");
        builder.append("pro_ver=" + ImBase.ProtocolVersion.getDefaultInstance().version);
        return builder.toString();
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static IpManager instance = new IpManager();
    }

}
