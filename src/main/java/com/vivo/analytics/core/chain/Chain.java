/*
 * Builds a singly linked sequence of tasks for one input object and starts it by passing that
 * object to the first task. Instances come only from a small pool through create(), which sets the
 * four collaborators that tasks read through the getters. Callers then append tasks with addTask,
 * supply the input with setData, and call start() once. release() hands the instance back to the
 * pool, and reset() clears every field so that later uses do not inherit state.
 */
package com.vivo.analytics.core.chain;

import com.vivo.analytics.core.ConfigStore;
import com.vivo.analytics.core.dispatch2.ProcessorContract;
import com.vivo.analytics.core.device.ObjectPool;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.thread.Executor2;

import com.vivo.analytics.core.warn.DataWarns;
import com.vivo.analytics.upload.UploadCallback;

public final class Chain extends ObjectPool.Poolable<Chain> {

	private static final String TAG = "Chain";

	private BaseTask head;
	private BaseTask tail;

	private Object data;
	private String name;
	private boolean started;

	private ConfigStore config;
	private ProcessorContract dataInfo;
	private UploadCallback sender;
	private DataWarns.DataWarnApi appInfo;

	private Chain() {
	}

	/**
	 * The factory is the only caller of the private constructor, so every instance outside this
	 * class comes from create().
	 */
	private static final ObjectPool<Chain> POOL = new ObjectPool<>(1, 3, "Chain",
			new ObjectPool.PoolFactory<Chain>() {
				@Override
				public Chain create() {
					return new Chain();
				}
			});

	public static Chain create(ConfigStore config, ProcessorContract dataInfo, DataWarns.DataWarnApi appInfo,
							   UploadCallback sender) {
		// Only the collaborators are filled in here, so tasks and data still have to be added
		// before start() will do anything.
		Chain chain = POOL.acquire();
		chain.config = config;
		chain.dataInfo = dataInfo;
		chain.sender = sender;
		chain.appInfo = appInfo;

		return chain;
	}

	public static void setPoolSize(int size) {
		POOL.setPoolSize(size);
	}

	public static void clearPool() {
		POOL.clear();
	}

	public Chain addTask(BaseTask task, Executor2 recycler) {
		return addTask(task, recycler, false);
	}

	/**
	 * Each task gets the recycler and a back-reference to this chain before it is linked. The
	 * first task becomes head and each later task is linked after the current tail, so the list
	 * keeps the order of the addTask calls.
	 */
	public Chain addTask(BaseTask task, Executor2 recycler, boolean initialed) {
		task.setRecycler(recycler).attach(this).setInited(initialed);
		if (head == null) {
			head = task;
		} else {
			tail.setNextTask(task);
		}
		tail = task;

		return this;
	}

	public Chain setData(Object data) {
		this.data = data;
		return this;
	}

	public Chain setName(String name) {
		this.name = name;
		return this;
	}

	public void release() {
		POOL.release(this);
	}

	void setStarted(boolean started) {
		this.started = started;
	}

	String getName() {
		return name;
	}

	public ConfigStore getConfig() {
		return config;
	}

	public ProcessorContract getDataInfo() {
		return dataInfo;
	}

	public DataWarns.DataWarnApi getAppInfo() {
		return appInfo;
	}

	public UploadCallback getSender() {
		return sender;
	}

	/**
	 * Reads dataInfo to add the app id and event type, so it needs create() to have supplied a
	 * non-null dataInfo.
	 */
	private void log(String msg, boolean error) {
		msg += (",Chain: " + name) +
				",AppId: " + dataInfo.getAppConfig().getAppId() +
				",EventType: " + dataInfo.getEventType();

		if (error) {
			Logger.error(TAG, msg);
		} else {
			Logger.info(TAG, msg);
		}
	}

	/**
	 * A second call, or a call with no tasks or no data, returns silently and does not throw; a
	 * message is logged only in debug builds.
	 */
	public void start() {
		if (started) {
			if (Logger.DEBUG) {
				log("already start", false);
			}
			return;
		}

		if (head == null || data == null) {
			if (Logger.DEBUG) {
				log("start failed, illegal state!!! ", true);
			}
			return;
		}

		if (Logger.DEBUG) {
			log("start", false);
		}

		// The flag is set before handing over the data, so a start() call made during the run
		// returns early.
		setStarted(true);

		head.finish(data);  // start
	}

	@Override
	protected void reset() {
		head = null;
		tail = null;

		data = null;
		name = null;
		started = false;

		config = null;
		dataInfo = null;
		appInfo = null;
		sender = null;
	}
}
