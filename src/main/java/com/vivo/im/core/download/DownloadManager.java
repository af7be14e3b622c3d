/*
 * Process-wide holder for the media server host and for the one DownloadListenerAdapter registered
 * with c_2. init configures c_2 from ImConfig and registers the adapter; release unregisters it
 * and clears the field so a later init registers a new one. The adapter reads getBaseUrl for each
 * server request, and FileInfoCallback calls removeDownload.
 */
package com.vivo.im.core.download;

import android.text.TextUtils;

import com.vivo.ic.dm.b_2;
import com.vivo.ic.dm.c_2;
import com.vivo.im.IMManager;
import com.vivo.im.ImConfig;
import com.vivo.im.util.SystemPropertyReader;
import com.vivo.im.util3.LogUtil;

public class DownloadManager {

    /**
     * Default host, replaced by setServerEnvironment and overridden by a non-empty device
     * property.
     */
    public String baseUrl = "https://media-api.example";

    private DownloadListenerAdapter listener;

    private boolean enabled = true;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getBaseUrl() {
        // A device property may point the media server at another host, e.g. a stand-in on this machine.
        String url = SystemPropertyReader.get("com.vivo.im.media_url", "");
        return TextUtils.isEmpty(url) ? baseUrl : url;
    }

    /**
     * FileInfoCallback calls this after every error status it records.
     */
    public int removeDownload(long id) {
        return c_2.a().a(id);
    }

    /**
     * Lazy holder idiom: the JVM creates the instance once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public final void setServerEnvironment(int env){
        // 1, 2 and 3 each select their own host; 0 and any other value restore the default.
        switch (env){
            case 1:
                baseUrl = "https://media-api-test.example";
                break;
            case 2:
                baseUrl = "https://media-api-dev.example";
                break;
            case 3:
                baseUrl = "https://media-api-pre.example";
                break;
            case 0:
            default:
                baseUrl = "https://media-api.example";
                break;
        }
    }

    public void init(ImConfig imConfig) {
       // With enableStatistics false, c_2 is left unconfigured and no adapter is registered.
       if(!imConfig.enableStatistics) {
           LogUtil.logError("DownloadCenter","imConfig.mEnableDownload config set false， so not init DownloadManager");
           return;
       }

       enabled = imConfig.autoReconnect;
       com.vivo.ic.a_2.a(IMManager.getInstance().getSession().context,"DownloadCenter");
       b_2 config = new b_2.a(imConfig.downloadPath)
               .a(imConfig.priority)
               .a(imConfig.autoReconnect)
               .b(false)
               .a(null)
               .a();
       c_2.a().a(config);

       // The null check keeps repeated init calls from registering a second adapter.
       if(listener == null) {
           listener = new DownloadListenerAdapter();
           c_2.a().a(listener);
       }
    }

    public void release() {
        if (listener != null) {
            c_2.a().b(listener);
            listener = null;
        }
    }
}
