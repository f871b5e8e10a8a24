package com.dallara.situate;

/**
 * Signs users in for the directory service. The domain manager's role manager registers itself
 * with Situate.registerAuthHelper; the runtime calls it while authenticating.
 */
public interface AuthHelper {

	/**
	 * Checks a user's password (plain or encoded) and returns the principals string,
	 * <code>1`name@auth/u,&lt;encPw&gt;,group@auth/g,...`name@sit-dom/u,,group,...</code>, or null
	 * when the user may not sign in.
	 */
	public String loginUser(String userName, String pw, String encPw);

	/**
	 * Remembers the principals string of an X-token sign-in under its token.
	 */
	public void addAuthXToken(String guid, String auth);

	/**
	 * @return the principals string stored under the token, or null when unknown or expired
	 */
	public String getAuthByXToken(String guid);

	/**
	 * Signs in a user on behalf of a service: the principals string for userName.
	 */
	public String loginService(Principal caller, String userName) throws DirectoryException;
}
