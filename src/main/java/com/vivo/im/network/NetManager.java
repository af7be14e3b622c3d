/*
 * Manages the client's long-lived TLS socket. connect() picks a server address from IpManager,
 * builds the shared SSLContext and ReadController once, and hands them to the library's NetManager
 * through a ConnectTask on the ThreadManager pool. Connection state lives here under the instance
 * lock. NetStateListener updates that state, along with retryCount and maxRetryCount, as the
 * library reports results. Cached messages in MessagePool are split into login requests and
 * everything else so the two groups can be handled separately, and the trust manager wraps the
 * platform default, adding a subject check in two server environments.
 */
package com.vivo.im.network;

import android.text.TextUtils;

import com.vivo.im.IMManager;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.callback.SendInterceptor;
import com.vivo.im.callback.send.MessageSender;
import com.vivo.im.dispatch.IpManager;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.handler.LoginOutRequest;
import com.vivo.im.network.handler.LoginRequest;
import com.vivo.im.util3.LogUtil;
import com.vivo.libnet.core.ConnectConfig;
import com.vivo.libnet.core.ConnectState;
import com.vivo.libnet.core.ConnectTask;
import com.vivo.libnet.core.ExceptionDispatcher;
import com.vivo.libnet.core.ThreadManager;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Process-wide singleton: the constructor is private and the only instance lives in
 * InstanceHolder.
 */
public class NetManager {
    /**
     * Number of consecutive failures NetStateListener allows before refetching IPs. connect()
     * recomputes it on every call as twice the IP count, so 3 addresses give 6.
     */
    int maxRetryCount = 3;
    /**
     * Count of consecutive failures, advanced and cleared by NetStateListener. connect() passes it
     * to getIpAt, so each failure changes the index used for the next attempt's address.
     */
    int retryCount = 0;

    public SendInterceptor listener;
    /**
     * Created on the first connect and reused for every later one, so its buffers and
     * lastActiveTime outlive individual sockets.
     */
    public ReadController reader;
    /**
     * Built once in connect() and also written into the library's NetManager. While it is still
     * null, each connect() tries to build it again.
     */
    public SSLContext sslContext = null;

    /**
     * Read and written only through the synchronized accessors, because NetStateListener writes it
     * when the library reports a state while connect() reads it.
     */
    private ConnectState connectState = ConnectState.SOCKET_NOT_CONNECT;

    public ReconnectListener config;
    public MessageSender handler;

    private NetManager() {
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so creates the instance, on the first
     * call here.
     */
    public static NetManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static NetManager instance = new NetManager();
    }

    public final synchronized void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public final synchronized ConnectState getConnectState() {
        return this.connectState;
    }

    public static void closeConnectOnThread() {
        com.vivo.libnet.core.NetManager.getInstance().closeConnectOnThread();
    }

    public static void closeConnect() {
        com.vivo.libnet.core.NetManager.getInstance().closeConnect();
    }

    public static void uninit() {
        com.vivo.libnet.core.NetManager socketManager = com.vivo.libnet.core.NetManager.getInstance();
        LogUtil.logError("NetManager", "NetManager uninit");
        // The listener is cleared while holding the library's own lock object, so the write is
        // ordered with any other code that holds that lock.
        synchronized (socketManager.lock) {
            socketManager.stateListener = null;
        }
        // With the listener gone the close below reports nothing, so the state is cleared here for the next init.
        getInstance().setConnectState(ConnectState.SOCKET_NOT_CONNECT);
        // The socket close is requested before ThreadManager.shutdown() runs.
        ExceptionDispatcher.getInstance().quit();
        socketManager.closeConnectOnThread();
        ThreadManager.getInstance();
        ThreadManager.shutdown();
    }

    /**
     * Returns without connecting in three cases: no address yet (an IP fetch is started instead),
     * a connect already in progress or established, or a parsed config with no host or a
     * non-positive port. Otherwise it marks CONNECTING before queuing the task, so a second call
     * made meanwhile hits the duplicate guard.
     */
    public final synchronized void connect() {
        IpManager ipManager = IpManager.getInstance();
        // A null or empty ipList gives 0, so with no addresses the very first failure already
        // reaches the limit in NetStateListener.
        maxRetryCount = 2 * (ipManager.ipList != null && ipManager.ipList.size() != 0 ? ipManager.ipList.size() : 0);
        String ip = ipManager.getIpAt(retryCount);
        if (TextUtils.isEmpty(ip)) {
            ipManager.fetchIpsIfEmpty();
            return;
        }
        if (getConnectState() == ConnectState.SOCKET_CONNECTING || getConnectState() == ConnectState.SOCKET_CONNECT_SUCCESS) {
            return;
        }
        setConnectState(ConnectState.SOCKET_CONNECTING);
        LogUtil.logDebug("IMNetManager", "connect: " + "--------------");
        if (reader == null) {
            reader = new ReadController();
        }
        // buildSslContext yields null until IM has a session. In that case the field stays null
        // and the next connect() tries again.
        if (sslContext == null) {
            sslContext = createSslContext();
            com.vivo.libnet.core.NetManager.getInstance().sslContext = sslContext;
        }
        // A null config, or one with an empty host or a port of 0 or less, falls through to the
        // log line below without queuing anything.
        ConnectConfig config = IpManager.parseConnectOptions(ip);
        LogUtil.logError("IMNetManager", "connect: " + config);
        com.vivo.libnet.core.NetManager socketManager = com.vivo.libnet.core.NetManager.getInstance();
        ReadController parser = reader;
        LogUtil.logDebug("NetManager", "connect : 建立长连接");
        if (config != null && !TextUtils.isEmpty(config.host) && config.port > 0) {
            // The outcome is not returned here; this method only queues the attempt.
            ThreadManager.getInstance().execute(new ConnectTask(socketManager, config, parser));
            return;
        }
        LogUtil.logDebug("NetManager", "connect: ip为空");
    }

    /**
     * Makes up to three builds and stops at the first non-null context. The result can still be
     * null if all three fail, for example when no IM session exists yet.
     */
    public final SSLContext createSslContext() {
        SSLContext sslContext = null;
        for (int trycount = 0; trycount < 3; trycount++) {
            if (sslContext == null) {
                sslContext = buildSslContext();
            } else {
                break;
            }
        }
        return sslContext;
    }

    /**
     * Parses a distinguished name such as "CN=host,O=Org" by splitting on commas and then on '=',
     * keeping only pieces with exactly one '='. It returns true only when CN equals one of the two
     * fixed names; null or empty input returns false.
     */
    private static boolean checkSubject(String subject) {
        LogUtil.logDebug("IMNetManager", "checkSubject: " + String.valueOf(subject));
        if (TextUtils.isEmpty(subject))
            return false;
        String[] subjects = subject.split(",");

        if (subjects != null && subjects.length > 0) {
            Map<String, String> map = new HashMap<String, String>();
            for (String s : subjects) {
                String[] sub = s.split("=");
                if (sub.length == 2) {
                    map.put(sub[0], sub[1]);
                }
            }
            // Both comparisons are literal string equality. The value starting with "*." must
            // appear as exactly that text in the certificate and is not matched as a wildcard.
            if (TextUtils.equals(map.get("CN"), "*.imservice.example") || TextUtils.equals(map.get("CN"), "im-access.imservice.example")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when getCachedLoginMessages finds at least one LoginRequest with a non-zero code.
     */
    public static boolean hasCachedLoginMessages() {
        return getCachedLoginMessages().size() > 0;
    }

    /**
     * Returns null whenever IM has no session, which is what makes createSslContext try again.
     * TLSv1.2 is requested by name, and a NoSuchAlgorithmException leaves the result null.
     */
    private SSLContext buildSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            if (IMManager.getInstance().getSession() == null) {
                return null;
            }
            try {
                // Only the server trust manager is supplied; null key managers and a null
                // SecureRandom let the provider use its defaults.
                sslContext.init(null, new TrustManager[]{new CertTrustManager()}, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Calls send() on every cached message whose code is not 0, in MessagePool's order and on the
     * caller's thread. Login and logout requests are skipped.
     */
    public static void reSendCachedMsgs() {
        List<PendingMessage> messages = MessagePool.getInstance().getAllMessages();
        if (messages != null && messages.size() > 0) {
            for (PendingMessage msg : messages) {
                SendTask sendTask = msg.sendTask;
                if (null != msg && sendTask != null) {
                    if (msg.getCode() == 0) {
                        continue;
                    }
                    if (!(sendTask instanceof LoginRequest) &&
                        !(sendTask instanceof LoginOutRequest)) {
                        LogUtil.logDebug("IMNetManager", "reSendCachedMsgs：" + msg.toString());
                        sendTask.send();
                    }
                }
            }
        }
    }

    /**
     * Never returns null: a null or empty pool yields an empty list. Keeps only LoginRequest tasks
     * with a non-zero code, in pool order.
     */
    public static List<PendingMessage> getCachedLoginMessages() {
        List<PendingMessage> messages = MessagePool.getInstance().getAllMessages();
        List<PendingMessage> resMessages = new ArrayList<PendingMessage>();
        if (messages != null && messages.size() > 0) {
            for (PendingMessage msg : messages) {
                SendTask sendTask = msg.sendTask;
                if (sendTask != null) {
                    if (msg.getCode() == 0) {
                        continue;
                    }
                    if ((sendTask instanceof LoginRequest)) {
                        resMessages.add(msg);
                    }
                }
            }
        }
        return resMessages;
    }

    /**
     * Non-static inner class created on each buildSslContext call. Certificate validation is
     * delegated to the platform default X509 trust manager.
     */
    final class CertTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;

        private CertTrustManager() {
            defaultTrustManager = createDefaultTrustManager();
        }

        /**
         * Passing a null KeyStore makes the factory use the platform's default trust store.
         * Anything other than exactly one X509TrustManager throws IllegalStateException, and a
         * GeneralSecurityException becomes an AssertionError, so construction fails instead of
         * returning.
         */
        private X509TrustManager createDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                return (X509TrustManager) trustManagers[0];
            } catch (GeneralSecurityException e) {
                throw new AssertionError();
            }
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            IpManager ipManager = IpManager.getInstance();
            // server environments 3 and 4 require a full chain with a known subject
            boolean strictCheck = ipManager.serverEnv == 3 || ipManager.serverEnv == 4;

            if (strictCheck) {
                // chain[0] is the server's own certificate, and at least three certificates must
                // be presented. A rejection here throws IllegalArgumentException, which is
                // unchecked, rather than CertificateException.
                if (chain == null || chain.length <= 2 || !checkSubject(chain[0].getSubjectDN().getName())) {
                    throw new IllegalArgumentException("Certificate chain is null or zero-length parameter or Unknown source");
                }

                // The subject check adds to the default validation and does not replace it.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } else {
                // 对证书进行签名验证
                defaultTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

    }
}
