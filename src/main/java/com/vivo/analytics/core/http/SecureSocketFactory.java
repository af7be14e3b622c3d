/*
 * Wraps an SSLSocketFactory around its own TLS SSLContext built with the platform's default trust
 * managers, falling back to the default factory if that setup throws. When its own context is
 * built, it can attach an on-disk SSLSessionCache through a reflective install call and limits the
 * client session cache to one entry. Every createSocket overload delegates to the wrapped factory
 * and then passes the socket through configureSocket, which turns on TLS session tickets when
 * requested. The two static factories differ only in whether session tickets are enabled; both
 * request the session cache.
 */
package com.vivo.analytics.core.http;

import android.content.Context;
import android.net.SSLSessionCache;
import android.net.ssl.SSLSockets;
import android.os.Build;

import com.vivo.analytics.core.log.Logger;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 *配置TLS支持, 包括{@code SSL Session Tickets}与{@code SSL Session}缓存
 */
final class SecureSocketFactory extends SSLSocketFactory {
    @Deprecated
    private static final String[] ENABLED_PROTOCOLS = {"TLSv1.2", "TLSv1.1"};
    private static final String LOG_TAG = "SSLSocketFactory";
    /**
     * Read by configureSocket for every socket produced.
     */
    private final boolean sessionTicketsEnabled;
    /**
     * Debug logging needs both the constructor flag and the global Logger.DEBUG switch.
     */
    private final boolean debug;
    private final SSLSocketFactory delegate;

    public SecureSocketFactory(Context ctx, boolean sessionTicketsEnabled,boolean installSSLSessionCache,boolean enabled) {

        this.sessionTicketsEnabled = sessionTicketsEnabled;
        this.debug = enabled && Logger.DEBUG;
        // SSL context
        SSLContext context = null;
        // Any failure, including in init, leaves context null and selects the default factory
        // below, in which case no session cache or cache size limit is applied.
        try {
            context = SSLContext.getInstance("TLS");
            // Null key managers and random source leave those to the installed providers; trust
            // managers come from loadTrustManagers and may themselves be null.
            context.init(null, loadTrustManagers(), null);
        } catch (Throwable tx) {
            context = null;
        }
        if (null == context) {
            delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
        } else {
            // The cache needs a Context for its directory, so a null ctx skips it without error; a
            // failed install is logged when the enabled flag is set, regardless of Logger.DEBUG.
            if (installSSLSessionCache && ctx != null) {
                final SSLSessionCache cache = createSessionCache(ctx);
                final boolean result = installSessionCache(cache, context);
                if (!result && enabled) {
                    Logger.error(LOG_TAG, "install() invoke failed!!!");
                }
            }
            // Use a single SSLSession
            SSLSessionContext sslSessionContext = context.getClientSessionContext();
            // With a size of 1, storing a new session evicts the previous one, so resumption only
            // works against the last server whose session is held.
            if (sslSessionContext != null) {
                sslSessionContext.setSessionCacheSize(1);
            }
            delegate = context.getSocketFactory();
        }
    }

    private SSLSessionCache createSessionCache(Context ctx) {
        // Prefers a directory named sslCache under the app cache dir; if SSLSessionCache rejects
        // it with IOException, the Context-based constructor is used instead.
        final File dir = new File(ctx.getCacheDir(), "sslCache");
        SSLSessionCache cache;
        try {
            cache = new SSLSessionCache(dir);
        } catch (IOException ignored) {
            cache = new SSLSessionCache(ctx);
        }
        return cache;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Only SSLSockets get session tickets; other sockets, and any failure to enable tickets, leave
     * the socket returned unchanged, so ticket setup never makes socket creation fail.
     */
    private Socket configureSocket(Socket socket) {

        if (sessionTicketsEnabled && socket instanceof SSLSocket) {
            final boolean result = enableSessionTickets((SSLSocket) socket);
            if (!result && debug) {
                Logger.error(LOG_TAG, "setUseSessionTickets() invoke failed!!!");
            }
        }

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configureSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configureSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configureSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return configureSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return configureSocket(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * 创建安全的SSLSocketFactory工厂类
     *
     * @param ctx   {@link Context}
     * @param debug 是否开启调试模式
     * @return SSLSocketFactory工厂类的引用
     */
    public static SSLSocketFactory create(final Context ctx, boolean debug) {
        // Session tickets off, session cache on.
        return new SecureSocketFactory(ctx, false,true,debug);
    }

    /**
     * 创建安全的SSLSocketFactory工厂类,支持 TLS Session Tickets
     *
     * @param ctx   {@link Context}
     * @param debug 是否开启调试模式
     * @return SSLSocketFactory工厂类的引用
     */
    public static SSLSocketFactory createWithSessionTickets(final Context ctx, boolean debug) {
        return new SecureSocketFactory(ctx, true,true,debug);
    }

    /**
     * Initialising with a null KeyStore loads the system's default trusted certificates; if any
     * step throws, null is returned and SSLContext.init falls back to provider defaults.
     */
    private TrustManager[] loadTrustManagers() {
        TrustManager[] trustManagers = null;
        TrustManagerFactory factory = null;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
        } catch (Throwable tx) {
            factory = null;
        }
        if (factory != null) {
            trustManagers = factory.getTrustManagers();
        }
        return trustManagers;
    }

    /**
     * SSLSessionCache.install is looked up by reflection and invoked as a static method with a
     * null receiver; any lookup or invocation failure returns false instead of throwing.
     */
    private boolean installSessionCache(SSLSessionCache cache, SSLContext context) {
        boolean result = true;

        Class<?> c = cache.getClass();
        try {
            c.getMethod("install", SSLSessionCache.class, SSLContext.class)
                    .invoke(null, cache, context);
        } catch (Throwable e) {
            if (debug) {
                Logger.error(LOG_TAG, "install()", e);
            }
            result = false;
        }

        return result;
    }

    private boolean enableSessionTickets(SSLSocket socket) {
        boolean result = false;
        // Below API 29 the method is looked up reflectively on the socket's runtime class; from
        // API 29 the public SSLSockets.setUseSessionTickets is used, which throws for sockets it
        // does not support, caught below.
        if (Build.VERSION.SDK_INT < 29) {
            Class<?> c = socket.getClass();
            try {
                c.getMethod("setUseSessionTickets", boolean.class).invoke(socket, true);
                result = true;
            } catch (Throwable e) {
                if (debug) {
                    Logger.debug(LOG_TAG, "setUseSessionTickets()", e);
                }
            }
        } else {
            try {
                SSLSockets.setUseSessionTickets(socket, true);
                result = true;
            } catch (Throwable e) {
                if (debug) {
                    Logger.debug(LOG_TAG, "setUseSessionTickets()", e);
                }
            }
        }
        return result;
    }

}
