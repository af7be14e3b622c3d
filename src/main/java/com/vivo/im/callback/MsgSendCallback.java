/*
 * Receives the outcome of a send: a failure status or a detailed success result.
 */
package com.vivo.im.callback;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;

public interface MsgSendCallback {

    void onFailure(StatusInfo statusInfo);

    void onSuccess(DetailedStatusInfo detailedStatusInfo);
}
