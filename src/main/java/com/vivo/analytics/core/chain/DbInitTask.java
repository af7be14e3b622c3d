/*
 * Passes its input on unchanged and makes sure storage is prepared for this task's app id first.
 * When the adapter does not yet know the app, it builds an entity from the shared params and the
 * app config, prepares it, and stores the returned id as the upload sequence.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;

public class DbInitTask extends BaseTask<Object, Object> {

	private static final String TAG = "DBInitTask";

	DbInitTask(ObjectPool<BaseTask<Object, Object>> owner) {
		super(owner, "v-db-init");
	}

	@Override
	protected Object process(Object o) {
		if (Logger.DEBUG) {
			Logger.info(TAG, "enter apply(), appId: " + appId + ", eventType: " + taskParams.getEventType());
		}

		EventAdapter adapter = taskParams.getStorage();
		// Preparation runs only for an app the adapter reports as unknown, so later runs for the
		// same app skip it and leave the upload sequence alone.
		if (!adapter.hasApp(this.appId)) {
			EventEntity entity = taskParams.getJsonBuilder().buildEntity(context.getParams(), taskParams.getAppConfig());
			int rawId = adapter.prepare(appId, entity, taskParams.getAppConfig());
			taskParams.getCacheStats().setUploadSeq(rawId);
			if (Logger.DEBUG) {
				Logger.debug(TAG, "appId: " + appId + ", eventType: " + taskParams.getEventType() + ", prepare() rawId: " + rawId);
			}
		}

		return o;
	}

	/**
	 * Returns this task to the pool that created it.
	 */
	public void paramClass(){
		owner.release(this);
	}
}
