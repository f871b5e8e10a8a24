package com.dallara.situate;

import java.util.List;

/**
 * Questions the ACL editors ask of an Acl about the principals of one Situate domain. A domain is
 * given either by its name (<code>dom</code>) or by its service name (<code>sit-dom</code>).
 */
public interface AclQuery {

	/**
	 * @return the first owner of the domain, or null
	 */
	public PrincipalName getSituateOwner(String domain);

	/**
	 * @return the first group owner of the domain, or null
	 */
	public PrincipalName getSituateGroup(String domain);

	/**
	 * @return the first rule for owner@BUILTIN or for the domain's owner, or null
	 */
	public Acl.AccessEntry getSituateOwnerAccessEntry(String domain);

	/**
	 * @return the rules for groups: the built-in groupowner and everyone, and groups of the domain
	 */
	public List<Acl.AccessEntry> getSituateGroupAccessEntries(String domain);

	public boolean containsFlag(String flag);
}
