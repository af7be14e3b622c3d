/*
 * First step of a delayed upload: empties the in-memory delayed queue so those events can be
 * stored before the upload reads the table.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/** Before a delayed upload: takes the delayed events still in memory, to be stored first. */
class DelayCountTask extends BaseTask<Integer, List<Event>> {

    DelayCountTask(ObjectPool<BaseTask<Integer, List<Event>>> owner) {
        super(owner, "v-delay-count");
    }

    @Override
    protected List<Event> process(Integer upSize) {
        // Queue 11 is the delayed queue; copying into a new list gives the next task a list of its
        // own.
        return new ArrayList<>(taskParams.getQueue(11, false).popAll());
    }
}
