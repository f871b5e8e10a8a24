package com.dallara.situate;

import java.io.Serializable;

/**
 * Names one instance of a release: its project, its release and the environment it runs in.
 */
public class ReleaseInstanceId implements Serializable {

	static final long serialVersionUID = 7446017452390163542L;

	private final String projectId;
	private final String releaseId;
	private final String environment;

	public ReleaseInstanceId(String projectId, String releaseId, String environment) {
		this.projectId = projectId;
		this.releaseId = releaseId;
		this.environment = environment;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getReleaseId() {
		return releaseId;
	}

	public String getEnvironment() {
		return environment;
	}

	/**
	 * The instance name: "p1", "r2" and "test" give "p1/r2/test".
	 */
	@Override
	public String toString() {
		return projectId + "/" + releaseId + "/" + environment;
	}
}
