/*
 * Part of the stand-in for the native runtime: a signed-in principal, read from the principals
 * string that sign-in produced (the AuthHelper's format): "1", then backtick-separated segments
 * "principal,credential,group,group...". The first segment is the login user and its native
 * groups, the one of service sit-<domain> the Situate user and its Situate groups (default group
 * first), one of service X-sit-<domain> the re-login token, and the others the user's identities.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.PrincipalName;

import java.util.ArrayList;
import java.util.List;

public class PrincipalData {
	final String encoded;
	final int sessionId;
	String loginUser;
	final List<String> loginGroups = new ArrayList<String>();
	String situateUser;
	final List<String> situateGroups = new ArrayList<String>();
	String domain;
	String xToken;
	final List<String> identities = new ArrayList<String>();

	public PrincipalData(String encoded, int sessionId) {
		this.encoded = encoded;
		this.sessionId = sessionId;
		String[] seg = encoded.split("`", -1);
		for (int i = 1; i < seg.length; i++) {
			String[] p = seg[i].split(",", -1);
			if (p[0].length() == 0) {
				continue;
			}
			String svc = new PrincipalName(p[0]).getAuthService();
			if (i == 1) {
				loginUser = p[0];
				groups(p, loginGroups);
			} else if (svc != null && svc.startsWith("X-sit-")) {
				xToken = p.length > 1 ? p[1] : null;
			} else if (svc != null && svc.startsWith("sit-") && situateUser == null && p[0].endsWith("/u")) {
				situateUser = p[0];
				domain = svc.substring(4);
				groups(p, situateGroups);
			} else {
				identities.add(p[0]);
			}
		}
	}

	private static void groups(String[] p, List<String> into) {
		for (int j = 2; j < p.length; j++) {
			if (p[j].length() > 0) {
				into.add(p[j]);
			}
		}
	}

	public String getLoginUser() {
		return loginUser;
	}

	public String getSituateUser() {
		return situateUser;
	}

	public String getDomain() {
		return domain;
	}

	public List<String> getSituateGroups() {
		return situateGroups;
	}

	public String getEncoded() {
		return encoded;
	}

	public boolean containsSituateGroup(String group) {
		String name = new PrincipalName(group).getName();
		for (String g : situateGroups) {
			if (new PrincipalName(g).getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Is this principal the name, or a member of it? Built-in "everyone" holds for all.
	 */
	public boolean contains(PrincipalName n) {
		if (n == null || n.getName() == null) {
			return false;
		}
		if ("BUILTIN".equals(n.getAuthService())) {
			return n.getName().equals("everyone");
		}
		List<String> all = new ArrayList<String>();
		all.add(loginUser);
		all.add(situateUser);
		all.addAll(identities);
		all.addAll(loginGroups);
		all.addAll(situateGroups);
		for (String s : all) {
			if (s == null) {
				continue;
			}
			PrincipalName p = new PrincipalName(s);
			if (p.getName().equalsIgnoreCase(n.getName()) && p.isGroup() == n.isGroup()
					&& (n.getAuthService() == null || n.getAuthService().equals(p.getAuthService()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The login user and the identities other than Situate ones.
	 */
	public String[] nativeUsers() {
		List<String> l = new ArrayList<String>();
		if (loginUser != null && !loginUser.contains("@sit-")) {
			l.add(loginUser);
		}
		for (String s : identities) {
			if (!s.contains("@sit-") && !s.contains("@X-sit-")) {
				l.add(s);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	 * The login groups of one authenticating service, or all of them when it is null.
	 */
	public String[] nativeGroups(String service) {
		List<String> l = new ArrayList<String>();
		for (String g : loginGroups) {
			if (service == null || service.equals(new PrincipalName(g).getAuthService())) {
				l.add(g);
			}
		}
		return l.toArray(new String[l.size()]);
	}
}
