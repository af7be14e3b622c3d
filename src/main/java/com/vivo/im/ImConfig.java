/*
 * Holds the IM client settings as fields read after building. A config is made only by
 * ImConfigBuilder.build(), which takes the client id up front and lets the caller set the app id,
 * legacy mode and statistics. It fills in the default download folder when no path is set and
 * hands itself to the private constructor, which copies each value.
 */
package com.vivo.im;

import android.text.TextUtils;

/**
 * im初始化配置类
 *
 */
public class ImConfig {

    /**
     * Default download folder, which IMManager.init puts under the app's own files directory.
     * build() falls back to it when no path is set.
     */
    static final String downloadDirectory = "IMDownload";
    //app应用id
    int appId;
    //当前登录在线客户端id
    String clientId;
    //登录模式
    public boolean legacyMode;
    //设置下载路径(可选)
    public String downloadPath;
    //优先级
    public int priority;
    //断线重连
    public boolean autoReconnect;
    //设置启用压缩
    public boolean enableCompression;
    //设置启用信令埋点上报
    public boolean enableStatistics;

    /**
     * Private, so build() is the only way to get an instance; values are copied as the builder
     * held them at build time.
     */
    private ImConfig(ImConfigBuilder builder) {
        clientId = builder.clientId;
        appId = builder.appId;
        legacyMode = builder.legacyMode;
        priority = builder.priority;
        downloadPath = builder.downloadPath;
        autoReconnect = builder.autoReconnect;
        enableCompression = builder.enableCompression;
        enableStatistics = builder.enableStatistics;
    }

    @Override
    public String toString() {
        // Prints only the client id, app id and download path; the flags and priority are left
        // out.
        return "IMConfig==>mClientId:" + clientId + " mAppId:" + appId + " mDownloadPath:" + downloadPath;
    }

    /**
     * im配置类构造者
     */
    public static class ImConfigBuilder {

        //应用id
        private int appId;
        //优先级
        private int priority;
        //设置下载路径
        private String downloadPath;
        //登录模式
        private boolean legacyMode;
        //断线重连,默认开启
        private boolean autoReconnect = true;
        //启用压缩,默认开启
        private boolean enableCompression = true;
        //启用信令埋点上报,默认开启
        private boolean enableStatistics = true;
        //当前登录在线客户端id
        private String clientId;
        
        /**
         * The client id is the one value required up front and is stored as given, null included.
         */
        public ImConfigBuilder(String clientId) {
            this.clientId = clientId;
        }


        public ImConfigBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置登录模式
         */
        @Deprecated
        public ImConfigBuilder setLegacyMode(boolean legacyMode) {
            this.legacyMode = legacyMode;
            return this;
        }

        /**
         * The default is written back into the builder, so any later build() on the same builder
         * already sees the path set. For example, a null or zero-length downloadPath becomes
         * downloadDirectory.
         */
        public ImConfig build() {
            //未设置下载路径时使用默认路径
            if (TextUtils.isEmpty(downloadPath)) {
                downloadPath = downloadDirectory;
            }
            return new ImConfig(this);
        }

        /**
         * 是否启用信令埋点上报（默认启用）
         */
        public ImConfigBuilder setEnableStatistics(boolean enabled) {
            this.enableStatistics = enabled;
            return this;
        }

    }
}
