package com.dallara.situate;

/**
 * Called once when the operation behind a FutureResult has completed, with or without error.
 */
public interface FutureResultListener {
	public void onComplete(FutureResult result);
}
