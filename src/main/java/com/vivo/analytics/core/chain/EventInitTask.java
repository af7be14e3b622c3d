/*
 * Turns a batch of raw events into events ready to store. Each event passes through the app's
 * interceptors, must keep this task's event type and must not be forbidden by config. It then gets
 * common fields and a trace, and its JSON is built. Events whose JSON is null or longer than 25000
 * bytes are reported together with code 403, while each accepted event is reported with 1002. The
 * input list is emptied as it is read, and if no event is accepted the chain is interrupted.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.device.FeatureUtil;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtil;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.params.ParamsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EventInitTask extends BaseTask<List<Event>, List<Event>> {

	private static final String TAG = "EventInitTask";

	EventInitTask(ObjectPool<BaseTask<List<Event>, List<Event>>> owner) {
		super(owner, "v-event-init");
	}

	@Override
	protected List<Event> process(List<Event> events) {
		List<Interceptor> interceptors = context.getInterceptors(appId);
		ParamsManager paramsManager = context.getParams();
		List<Event> landedEvents = new ArrayList<>();
		List<Event> exceedMaxLengthEvents = new ArrayList<>();  //exceed max length events
		Event event;
		for (Iterator<Event> iterator = events.iterator(); iterator.hasNext();) {
			event = iterator.next();
			// Every event is removed from the caller's list as it is read, so that list ends empty
			// whether the event is kept or dropped.
			iterator.remove();

			// The origin type is read before the interceptors run and written back afterwards, so
			// the event that survives keeps the original value.
			int from = event.getOriginType();
			event = Interceptors.apply(interceptors, event);
			if (event == null) {
				if (Logger.DEBUG) {
					Logger.error(TAG, "get null event after interceptor");
				}
				continue;
			}

			if (event.getEventType() != taskParams.getEventType()) {
				if (Logger.DEBUG) {
					Logger.error(TAG, "get wrong event type after interceptor");
				}
				continue;
			}

			EventUtil.setOriginType(event, from);

			// The server's settings for this event id apply from here; a forbidden event is dropped.
			taskParams.getAppConfig().addEventConfig(event);
			if (EventUtil.isForbid(event)) {
				if (Logger.DEBUG) {
					Logger.debug(TAG, "event forbidden by config: " + event.getEventId());
				}
				continue;
			}

			// The event is added before its JSON is built; the oversize branch below removes it
			// again.
			landedEvents.add(event);

			EventUtil.initEvent(event);

			EventUtil.setAppInfo(event, paramsManager.getAppInfo(appId));
			EventUtil.setNetType(event, String.valueOf(FeatureUtil.getNetType()));
			String imei = FeatureUtil.getDeviceId();
			if (imei == null) {
				imei = "null"; // default value if unavailable
			}
			EventUtil.setDeviceId(event, imei);
			EventUtil.setSdkInfo(event, context.getParams().getSdkInfo());

			taskParams.getPierceParams().makeTrace(event);
			JSONObject params = taskParams.getJsonBuilder().buildEventJson(event, paramsManager, taskParams.getAppConfig());
			// Length is the byte count of the JSON text in the platform's default charset. At
			// exactly 25000 bytes the event is accepted and at 25001 it is rejected, while a null
			// JSON gives 0 but is rejected by the null check.
			int length = params != null ? params.toString().getBytes().length : 0;
			if (params != null && length <= 25000) {
				if (Logger.DEBUG) {
					Logger.info(TAG, "setEventJson-clearParamMap-setEventLength: " + event);
				}

				EventUtil.setEventJson(appId, event, params);

				listener.onResult(Result.obtain().initWithEvent(appId, event, 1002,
						params.toString()));

				// The parameter maps are cleared only after their content has been copied into the
				// JSON. The stored length is the size FilterTask later passes to the queues.
				if (!event.isKeepParams()) {
					EventUtil.getParamMap(event).clear();
					EventUtil.getExtraParamMap(event).clear();
				}
				EventUtil.setEventLength(event, length);
			} else {
				if (Logger.DEBUG) {
					Logger.info(TAG, "illegal event, removeTrace: " + event);
				}
				landedEvents.remove(event);
				// The trace made above is removed so a rejected event leaves none behind.
				taskParams.getPierceParams().removeTrace(event);

				exceedMaxLengthEvents.add(event);
			}
		}

		if (!exceedMaxLengthEvents.isEmpty()) {
			String err = null;
			// The rejected events are listed in the message only under verbose logging.
			if (Logger.VERBOSE) {
				err = "these events have exceed max length !! exceed MaxLength events:" + exceedMaxLengthEvents;
			} else {
				err = "these events have exceed max length !!";
			}
			listener.onResult(Result.obtain().initWithEvents(appId, exceedMaxLengthEvents,
					403, err));
		}

		if (landedEvents.isEmpty()) {
			if (Logger.DEBUG) {
				Logger.error(TAG, "empty events!");
			}
			interrupt();
		}

		//All wrong type events are removed before the next task starts
		return landedEvents;
	}
}
