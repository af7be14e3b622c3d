package com.vivo.im.channel;

import android.text.TextUtils;
import android.util.Base64;

public class ChannelKey {
    private static final Character DELIMITER = '\u0001';
    public String name;
    public String channel;
    private String encodedChannel = "";
    public int sequence;
    public String token;
    public String extra;
    public String group;
    public int version = -1;
    public ChannelConfig meta = new ChannelConfig();
    public AuthInfo authInfo = new AuthInfo();
    private String cachedKey;

    public static String stripDelimiterSuffix(String token) {
        if (!TextUtils.isEmpty(token)) {
            int pos = token.indexOf(DELIMITER.charValue());
            if (pos > 0) {
                token = token.substring(0, pos);
            }
        }
        return token;
    }

    public int getSequence() {
        return sequence;
    }

    public final String buildKey() {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }
        if (TextUtils.isEmpty(group) || version <= 0 || TextUtils.isEmpty(channel)) {
            return channel;
        }
        StringBuilder builder = new StringBuilder(channel)
                .append(DELIMITER)
                .append(version)
                .append(DELIMITER)
                .append(group);
        cachedKey = builder.toString();
        return cachedKey;
    }

    public final String encodeChannel() {
        if (TextUtils.isEmpty(encodedChannel)) {
            if (!TextUtils.isEmpty(channel)) {
                encodedChannel = Base64.encodeToString(channel.getBytes(), Base64.DEFAULT);
            }
        }
        return encodedChannel;
    }

}
