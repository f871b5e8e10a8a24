/*
 * Stand-in for the server daemon's API: the agent security settings that the module keeps in
 * data/agentSecurityConfig.xml (XStream) and that the console edits.
 */
package com.dallara.situate.agent;

import java.io.Serializable;

public class AgentSecurityConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether unknown agents that identify themselves may be added to the domain.
	 */
	private boolean allowDiscovery;

	public boolean isAllowDiscovery() {
		return allowDiscovery;
	}

	public void setAllowDiscovery(boolean allowDiscovery) {
		this.allowDiscovery = allowDiscovery;
	}
}
