/*
 * Plain holder of three public strings, which stay null until something assigns them.
 */
package com.vivo.im.channel;

/**
 * What the server hands back on sign-in (LoginAck): its token, the user id and the session key.
 */
public class AuthInfo {
    public String token;
    public String userId;
    public String sessionKey;
}
