/*
 * Implements ConnectChecker on top of the IM network layer. getConnectCode delegates to the
 * ConnectControl singleton's connect call. checkConnect builds a heartbeat request and turns its
 * send callback into the listener's success or failure, returning without waiting for the outcome.
 */
package com.vivo.im.network.connect;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.network.ConnectControl;
import com.vivo.im.network.handler.HeartbeatRequest;

public class NetConnectChecker implements ConnectChecker {

    @Override
    public final int getConnectCode() {
        return ConnectControl.getInstance().connect();
    }

    @Override
    public final void checkConnect(final CheckListener listener) {
        HeartbeatRequest request = new HeartbeatRequest(new MsgSendCallback() {
            @Override
            public void onFailure(StatusInfo statusInfo) {
                // A null listener is accepted; the outcome is then simply dropped.
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(DetailedStatusInfo detailedStatusInfo) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        // The timeout is set before prepare so that it applies to this request.
        request.timeout = 3000;
        request.prepare();
    }
}
