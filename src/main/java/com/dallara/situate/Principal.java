package com.dallara.situate;

public class Principal {
	/*
	 * maps to a native cpp object, represents an identifier for some user and
	 * their group memberships
	 */

	public Principal() {
	}

	/**
	 * With shadow false, the pointer is registered through ThreadPool.manage with a NativePtr for
	 * this class. A shadow instance only stores the pointer and registers nothing. nativePtr is
	 * assigned after registration in both cases.
	 */
	public Principal(long ptr, boolean shadow) {
		if (!shadow)
			ThreadPool.manage(this, new NativePtr(Principal.class, ptr));

		nativePtr = ptr;
	}

	public static native void close(long ptr);

	public PrincipalName getLoginUser() {
		// A null string from the native side gives a PrincipalName with name and authService null
		// and group false, not a null result.
		return new PrincipalName(getLoginUserS());
	}

	/*
	 * Gets the original principal for this principal as an encoded string
	 * 
	 * @return original principal name or null if empty
	 */
	public native String getLoginUserS();

	/*
	 * Gets the Situate domain for this principal
	 * 
	 * @return original principal domain or null if empty
	 */
	public native String getSituateDomain();

	/*
	 * Gets the Situate PrincipalName for the principal's authenticated user
	 */
	public PrincipalName getSituateUser() {
		// Same null handling as getLoginUser: a null string still yields an empty PrincipalName.
		return new PrincipalName(getSituateUserS());
	}

	private native String getSituateUserS();

	/*
	 * Determines if the principal is a member of the given group
	 * 
	 * @param the target group as a string
	 */
	public native boolean containsSituateGroup(String group);

	/*
	 * Determines if the principal is/or an existing PrincipalName
	 * 
	 * @param the input PrincipalName
	 * 
	 * @return true if principal matches, or if principal is in input group
	 */
	public native boolean containsPrincipalName(PrincipalName name);

	/*
	 * Gets the original situate groups for the authenticated user
	 * 
	 * @return an array of situate group names
	 */
	public native String[] getSituateGroups();

	/*
	 * Gets the first group principal is a member of
	 */
	public native String getDefaultGroup();

	/*
	 * Gets the session id of the principal
	 */
	public native int getSessionId();

	/*
	 * Gets the original native users (anything NOT of the format "identifier@")
	 * 
	 * @return an array of native users
	 */
	public native String[] getNativeUsers();

	/*
	 * Gets the native groups on the specified system
	 * 
	 * @return an array of native groups
	 */
	public native String[] getNativeGroups(String domain);

	/*
	 * Gets the groups a user is temporarily a member of
	 * 
	 * @return an array of login groups
	 */
	public native String[] getLoginGroups();

	public native String asAuthString();

	public native String getXLoginToken(String destinationAsset);

	public native String getEncodedString();

	/*
	 * Pointer to the native object
	 */
	public long nativePtr;
}
