package com.dallara.situate;

/**
 * Groups ThreadPool work: work queued with the same item runs at most getMaxConcurrency() at a
 * time (a value of zero or less sets no limit).
 */
public interface WorkloadItem {
	public int getMaxConcurrency();
}
