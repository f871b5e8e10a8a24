package com.dallara.wf;

/**
 * What to do once the dependency check of an object has been answered; the checker hands it the
 * outcome before it runs.
 */
public interface DependencyQueryRunnable extends Runnable {

	public void setDependencyQueryModelEvent(DependencyQueryModelEvent event);
}
