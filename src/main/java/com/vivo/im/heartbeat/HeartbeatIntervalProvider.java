/*
 * Acts as the heartbeat's Clock by reporting when the network reader was last active, not the
 * current time.
 */
package com.vivo.im.heartbeat;

import com.vivo.im.heartbeat.model.Clock;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.ReadController;

public class HeartbeatIntervalProvider implements Clock {
        /**
         * Reference to the controller; currentTime does not use it.
         */
        final HeartbeatController controller;

        public HeartbeatIntervalProvider(HeartbeatController controller) {
            this.controller = controller;
        }

        @Override
        public final long currentTime() {
            // NetManager's reader is looked up again on every call, so a reader set later is
            // picked up.
            ReadController readController = NetManager.getInstance().reader;
            if (readController != null) {
                return readController.lastActiveTime;
            }
            // -1 tells the caller there is no reader to ask.
            return -1L;
        }
    }
