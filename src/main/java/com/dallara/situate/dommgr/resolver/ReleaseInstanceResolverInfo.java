/*
 * Carries the four strings that identify a release instance: project, release, environment and
 * instance name. They come either from explicit arguments or from a ReleaseInstanceId, and after
 * construction they are only read.
 */
package com.dallara.situate.dommgr.resolver;

import com.dallara.situate.ReleaseInstanceId;

public class ReleaseInstanceResolverInfo implements java.io.Serializable
{
    public ReleaseInstanceResolverInfo(String projectId, String releaseId,
            String environmentName, String instanceName)
    {
        this.projectId = projectId;
        this.releaseId = releaseId;
        this.environmentName = environmentName;
        this.instanceName = instanceName;
    }

    /**
     * A null releaseInstance throws NullPointerException. The instance name is that object's
     * toString() result, so it follows whatever string form that class produces.
     */
    public ReleaseInstanceResolverInfo(ReleaseInstanceId releaseInstance)
    {
        projectId = releaseInstance.getProjectId();
        releaseId = releaseInstance.getReleaseId();
        environmentName = releaseInstance.getEnvironment();
        instanceName = releaseInstance.toString();
    }

    public String getEnvironmentName() {
		return environmentName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getReleaseId() {
		return releaseId;
	}

    /**
     * For example, values p1, r2, QA and i3 give "projectId = p1, releaseId = r2, environment =
     * QA, instance = i3", and null fields print as "null".
     */
    @Override
	public String toString() {
    	return "projectId = " + projectId
    			+ ", releaseId = " + releaseId
    			+ ", environment = " + environmentName
    			+ ", instance = " + instanceName;
	}

	private String projectId;
	private String releaseId;
	private String environmentName;
	private String instanceName;
}
