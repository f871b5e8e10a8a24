package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends the lifecycle operations through the directory to the object named, which answers with the
 * workflow instance id.
 */
public class SituateLifecycleOpsImpl implements SituateLifecycleOps {
	private static final Log log = LogFactory.getLog(SituateLifecycleOpsImpl.class);

	/**
	 * How long to wait for the server to accept an operation.
	 */
	private static final int TIMEOUT = 30000;

	private final Directory directory;

	public SituateLifecycleOpsImpl(Directory directory) {
		this.directory = directory;
	}

	public String start(DirName dn) throws SituateLifecycleOpsException {
		return send(dn, "start");
	}

	public String stop(DirName dn) throws SituateLifecycleOpsException {
		return send(dn, "stop");
	}

	public String bounce(DirName dn) throws SituateLifecycleOpsException {
		return send(dn, "bounce");
	}

	private String send(DirName dn, String operation) throws SituateLifecycleOpsException {
		try {
			return (String) directory.executeWait(dn, operation, new Object[0], TIMEOUT);
		} catch (Exception ex) {
			log.error("Unable to " + operation + " " + dn, ex);
			throw new SituateLifecycleOpsException("Unable to " + operation + " " + dn, ex);
		}
	}
}
