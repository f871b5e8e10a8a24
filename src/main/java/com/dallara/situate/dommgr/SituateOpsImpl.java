package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.ReleaseInstanceId;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends the release operations through the directory to the release instance namespace, which
 * answers with the workflow instance id.
 */
public class SituateOpsImpl implements SituateOps {
	private static final Log log = LogFactory.getLog(SituateOpsImpl.class);

	private static final String NAMESPACE = "/releaseInstance:";

	/**
	 * How long to wait for the server to accept an operation.
	 */
	private static final int TIMEOUT = 30000;

	private final Directory directory;

	public SituateOpsImpl(Directory directory) {
		this.directory = directory;
	}

	public String patchContainer(ReleaseInstanceId releaseInstance, String[] containers) throws SituateOpsException {
		try {
			DirName dn = DirName.createFromString(NAMESPACE);
			return (String) directory.executeWait(dn, "patchContainer", new Object[] { releaseInstance, containers }, TIMEOUT);
		} catch (Exception ex) {
			log.error("Unable to patch containers of " + releaseInstance, ex);
			throw new SituateOpsException("Unable to patch containers of " + releaseInstance, ex);
		}
	}
}
