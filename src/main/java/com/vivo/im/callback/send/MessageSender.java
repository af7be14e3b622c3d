/*
 * Sends one detailed status message, or a whole list in a single call.
 */
package com.vivo.im.callback.send;

import com.vivo.im.api.DetailedStatusInfo;

import java.util.List;

public interface MessageSender {

    /**
     * 发送一条消息
     *
     * @return 错误码
     */

    int send(DetailedStatusInfo statusInfo);

    /**
     * @return 错误码
     */
    int sendBatch(List<DetailedStatusInfo> statusInfos);

}
