package com.dallara.situate.dommgr;

import com.dallara.situate.ReleaseInstanceId;

/**
 * Release operations on the containers of a release instance. Each runs on the server as a
 * workflow and returns the id of its instance.
 */
public interface SituateOps {

	/**
	 * Applies the release instance's patch to the named containers.
	 */
	public String patchContainer(ReleaseInstanceId releaseInstance, String[] containers) throws SituateOpsException;
}
