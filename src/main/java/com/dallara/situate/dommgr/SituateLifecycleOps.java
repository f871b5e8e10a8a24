package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;

/**
 * Starts, stops and bounces the servers of a container, cluster or server object. Each operation
 * runs on the server as a workflow and returns the id of its instance, which a workflow monitor
 * can follow.
 */
public interface SituateLifecycleOps {

	public String start(DirName dn) throws SituateLifecycleOpsException;

	public String stop(DirName dn) throws SituateLifecycleOpsException;

	/**
	 * Restarts the servers one after the other, so the cluster keeps serving.
	 */
	public String bounce(DirName dn) throws SituateLifecycleOpsException;
}
