/*
 * Sends one heartbeat request and forwards its outcome to the given HeartbeatCallback; the answer
 * arrives later through MsgSendCallback.
 */
package com.vivo.im.heartbeat;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.heartbeat.model.HeartbeatCallback;
import com.vivo.im.heartbeat.model.HeartbeatSender;
import com.vivo.im.network.handler.HeartbeatRequest;

public class HeartbeatRequestSender implements HeartbeatSender {
        final HeartbeatController controller;

        public HeartbeatRequestSender(HeartbeatController controller) {
            this.controller = controller;
        }

        @Override
        public final int send(final HeartbeatCallback callback) {
            // The request is built around an anonymous MsgSendCallback that captures the caller's
            // callback, then prepare() is called on it; nothing in this method waits for the
            // answer.
            new HeartbeatRequest(new MsgSendCallback() {
                @Override
                public void onFailure(StatusInfo error) {
                    // With a null callback the request runs, but its result is discarded.
                    if (callback != null) {
                        callback.onResult(error.getCode(), error.getMessage());
                    }
                }

                @Override
                public void onSuccess(DetailedStatusInfo result) {
                    if (callback != null) {
                        // Success and failure both pass code and message to the same onResult.
                        callback.onResult(result.getCode(), result.getMessage());
                    }
                }
            }).prepare();
            // Returns 0 at once on every call, so the value says nothing about whether the
            // heartbeat got through; the outcome comes only through the callback.
            return 0;
        }
    }
