/*
 * Plain mutable holder of a host, a path and an expiry time.
 */
package com.vivo.im.channel;

public class ChannelConfig {
    public String host;
    public String path;
    public long expireAt;
}
