/*
 * Stand-in for the native runtime's Principal: each handle holds the PrincipalData of a
 * signed-in session.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;

public class PrincipalNatives {
	static PrincipalData data(Principal self) {
		return Handles.get(self.nativePtr);
	}

	/**
	 * A new Principal for this data.
	 */
	public static Principal wrap(PrincipalData d) {
		return new Principal(Handles.put(d), false);
	}

	public static PrincipalData of(Principal p) {
		return p == null ? null : data(p);
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static String getLoginUserS(Principal self) {
		return data(self).loginUser;
	}

	public static String getSituateDomain(Principal self) {
		return data(self).domain;
	}

	public static String getSituateUserS(Principal self) {
		return data(self).situateUser;
	}

	public static boolean containsSituateGroup(Principal self, String group) {
		return group != null && data(self).containsSituateGroup(group);
	}

	public static boolean containsPrincipalName(Principal self, PrincipalName name) {
		return data(self).contains(name);
	}

	public static String[] getSituateGroups(Principal self) {
		return data(self).situateGroups.toArray(new String[0]);
	}

	public static String getDefaultGroup(Principal self) {
		PrincipalData d = data(self);
		return d.situateGroups.isEmpty() ? null : d.situateGroups.get(0);
	}

	public static int getSessionId(Principal self) {
		return data(self).sessionId;
	}

	public static String[] getNativeUsers(Principal self) {
		return data(self).nativeUsers();
	}

	public static String[] getNativeGroups(Principal self, String domain) {
		return data(self).nativeGroups(domain);
	}

	public static String[] getLoginGroups(Principal self) {
		return data(self).loginGroups.toArray(new String[0]);
	}

	public static String asAuthString(Principal self) {
		return data(self).encoded;
	}

	public static String getXLoginToken(Principal self, String destinationAsset) {
		return data(self).xToken;
	}

	public static String getEncodedString(Principal self) {
		return data(self).encoded;
	}
}
