package com.dallara.situate;

/**
 * A resettable one-shot timer of the ThreadPool (ThreadPool.createTimer). When it expires its
 * runnable is queued as work; it then stays unset until set again.
 */
public interface Timer {

	/**
	 * Schedules the timer msec milliseconds from now, replacing any earlier schedule.
	 */
	public void set(long msec);

	/**
	 * Schedules the timer msec milliseconds from now unless it is already set to expire sooner.
	 */
	public void resetIfEarlier(long msec);

	public void cancel();

	public boolean isSet();
}
