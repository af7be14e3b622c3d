package com.vivo.analytics.core.task;

/** A unit of data work handed to a worker. */
public abstract class DataTask implements Runnable {
}
