/*
 * Uploads one stored segment of events and reports the outcome through the listener. It builds a
 * JSON body from the segment's events and meta, sends it through the uploader, and marks the
 * segment successful only when the response is error-free and acknowledged. On success it adds the
 * event count and the byte cost to the reporter. A null segment interrupts the chain and
 * decrements the shared delay-sending counter. Whatever the outcome, the segment is returned so
 * the next task sees its success flag.
 */
package com.vivo.analytics.core.chain;

import android.text.TextUtils;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.EventSegment;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.settings.ConfigImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayUploadTask extends BaseTask<EventSegment, EventSegment> {

	private static final String TAG = "DelayUploadTask";

	DelayUploadTask(ObjectPool<BaseTask<EventSegment, EventSegment>> owner) {
		super(owner, "v-delay-upload");
	}

	/**
	 * Returns msg alone unless verbose logging is on and data is non-empty. Otherwise it wraps
	 * msg, the event type and the body in one JSON string, and falls back to msg if building that
	 * JSON fails.
	 */
	private String generatePayLoad(String msg, int eventType, String data) {
		if (!Logger.VERBOSE || TextUtils.isEmpty(data)) {
			return msg;
		}

		try {
			JSONObject payload = new JSONObject();
			payload.put("msg", msg);
			payload.put("eventType", eventType);
			payload.put("data", data);
			return payload.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return msg;
		}
	}

	@Override
	protected EventSegment process(EventSegment s) {
		if (Logger.DEBUG) {
			Logger.info(TAG, "apply:" + s + ", " + taskParams.getEventType());
		}

		int eventType = taskParams.getEventType();

		// Only this branch interrupts and decrements the delay-sending counter; a JSON build
		// failure further down reports the same code 211 without doing either.
		if (s == null) {
			interrupt();
			int delay = taskParams.getDelaySendingCounter().decrementAndGet();
			if (Logger.DEBUG) {
				Logger.debug(TAG, "segment is null ,Decrement one sending delay , current : " + delay);
			}

			listener.onResult(Result.obtain()
					.initWithCodeAndMessage(appId, 211, action, "null json data!")
			);

			return s;
		}

		List<EventEntity> entities = s.events;
		// Collects the ids of events whose transfer type is 10 and hands them to buildRequest with
		// the body.
		Set<String> regFields = new HashSet<>();
		for (EventEntity entity : entities) {
			if (entity.getTransferType() == 10) {
				regFields.add(entity.getEventId());
			}
		}

		ConfigImpl config = taskParams.getAppConfig();
		JSONObject object = taskParams.getJsonBuilder().buildSegmentJson(entities, s.meta, context.getParams(), config);
		if (object == null) {
			s.setSuccess(false);

			// The error text is built only in debug builds, so release builds report code 211 with
			// a null message.
			String err = null;
			if (Logger.DEBUG) {
				err = "null json data! eventType:" + eventType;
			}

			listener.onResult(Result.obtain().initWithCodeAndMessage(appId, 211, action, err));

			return s;
		}

		String report = object.toString();
		HttpRequest request = taskParams.getUploader().buildRequest(report, s.tag,
				eventType,
				false, regFields, context, taskParams.getAppConfig(), taskParams.getParamStore());

		HttpResponse response = (HttpResponse) taskParams.getUploader()
				.execute(request, taskParams.getAppConfig().isSplAllowed()).getResult();
		boolean sendSuccess = false;
		// Result codes are 200 when acknowledged, 209 when error-free but not acknowledged, and
		// otherwise the error's code plus 200; for example, error code 5 is reported as 205.
		if (response.isErrorFree()) {
			if (Logger.DEBUG) {
				Logger.info(TAG, response.toString());
			}

			sendSuccess = response.isAcknowledged();

			s.setSuccess(sendSuccess);

			if (sendSuccess) {
				String msg = generatePayLoad("upload data successfully!!", eventType, report);
				listener.onResult(Result.obtain()
						.initWithCodeAndMessage(appId, 200, action, msg));
			} else {
				String msg = generatePayLoad("server return exception! ", eventType, report);
				listener.onResult(Result.obtain()
						.initWithCodeAndMessage(appId, 209, action, msg));
			}
		} else {
			s.setSuccess(false);

			String msg = generatePayLoad("has occurred a network exception! ", eventType, report);
			listener.onResult(Result.obtain()
					.initWithCodeAndMessage(appId, response.error.getCode() + 200, action, msg));
		}

		// Counters change only on success. The byte cost is added only when errorCode is neither 1
		// nor negative, so 0 or 2 count while -1 or 1 do not.
		if (sendSuccess) {
			reporter.addSuccess(entities.size(), 0).save();

			if (response.errorCode != 1 &&
					response.errorCode > -1) {
				reporter.addDataCost((long) response.getTotalBytes(), 0).save();
			}
		}

		return s;
	}
}
