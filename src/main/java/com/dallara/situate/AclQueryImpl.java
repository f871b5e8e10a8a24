/*
 * Answers each domain question by scanning the wrapped Acl's owner, group-owner, access or flag
 * list at call time, so results follow later changes to that Acl. Principals belong to a domain
 * when their auth service names it, with or without the "sit-" prefix.
 */
package com.dallara.situate;

import java.util.ArrayList;
import java.util.List;

/**
 * AclQuery over one Acl, read when each question is asked.
 */
public class AclQueryImpl implements AclQuery {

	private final Acl acl;

	public AclQueryImpl(Acl acl) {
		this.acl = acl;
	}

	/**
	 * Both "dom" and "sit-dom" name the domain dom.
	 */
	private static boolean inDomain(PrincipalName n, String domain) {
		String s = n.getAuthService();
		if (s == null || domain == null) {
			return false;
		}
		// Domain "dom" matches services "dom" and "sit-dom"; domain "sit-dom" matches them too,
		// through the first and third tests.
		return s.equals(domain) || s.equals("sit-" + domain) || ("sit-" + s).equals(domain);
	}

	private static boolean isBuiltin(PrincipalName n, String name) {
		return "BUILTIN".equals(n.getAuthService()) && name.equals(n.getName());
	}

	public PrincipalName getSituateOwner(String domain) {
		for (PrincipalName n : acl.getOwners()) {
			if (inDomain(n, domain)) {
				return n;
			}
		}
		return null;
	}

	public PrincipalName getSituateGroup(String domain) {
		for (PrincipalName n : acl.getGroupOwners()) {
			if (inDomain(n, domain)) {
				return n;
			}
		}
		return null;
	}

	public Acl.AccessEntry getSituateOwnerAccessEntry(String domain) {
		PrincipalName owner = getSituateOwner(domain);
		for (Acl.AccessEntry e : acl.getAccess()) {
			// The first entry in access order wins, whether the BUILTIN owner rule or the domain
			// owner's; with no domain owner only the BUILTIN rule can match.
			if (isBuiltin(e.getName(), "owner") || e.getName().equals(owner)) {
				return e;
			}
		}
		return null;
	}

	public List<Acl.AccessEntry> getSituateGroupAccessEntries(String domain) {
		ArrayList<Acl.AccessEntry> l = new ArrayList<Acl.AccessEntry>();
		for (Acl.AccessEntry e : acl.getAccess()) {
			PrincipalName n = e.getName();
			// BUILTIN groups pass whatever the domain; matches keep their access-list order.
			if (n.isGroup() && ("BUILTIN".equals(n.getAuthService()) || inDomain(n, domain))) {
				l.add(e);
			}
		}
		return l;
	}

	public boolean containsFlag(String flag) {
		for (String f : acl.getFlags()) {
			if (f.equals(flag)) {
				return true;
			}
		}
		return false;
	}
}
