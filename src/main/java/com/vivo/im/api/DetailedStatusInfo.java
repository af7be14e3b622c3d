/*
 * Extends StatusInfo with a message's id, sender, extra data, timestamps, size, title, content and
 * attachment endpoints.
 */
package com.vivo.im.api;

import java.util.ArrayList;

public interface DetailedStatusInfo extends StatusInfo{
    String getMsgId();

    String getSender();

    String getExtra();

    long getCreateTime();

    long getUpdateTime();

    long getExpireTime();

    int getSize();

    String getTitle();

    String getContent();

    ArrayList<ServerInfo> getAttachments();

    @Override
    int getStatus();
}
