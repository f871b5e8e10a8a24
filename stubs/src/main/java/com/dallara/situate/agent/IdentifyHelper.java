/*
 * Stand-in for the server daemon's API: the module's handler for an agent that identifies itself
 * to the server (DomainHelper.registerIdentifyHelper). Arguments: discover flag, domain, agent,
 * peer address, port, file-transfer port, description, public key, groups and agent id.
 */
package com.dallara.situate.agent;

public interface IdentifyHelper {
	public int identify(int isDiscover, String domain, String agent, String peerAddr, String port,
			String ftPort, String description, String pubKey, String groups, String xid);
}
