/*
 * Holds a principal as a name, an auth service and a user-or-group flag, parsed from and printed
 * as text of the form name@service/g or name@service/u. Equality and hashing use name, authService
 * and group and ignore localService. Clone copies those same three fields, so the copy's
 * localService is always false.
 */
package com.dallara.situate;

import java.io.Serializable;

public class PrincipalName implements Serializable {
	/*
	 * string representation of a principal name
	 */
	public PrincipalName() {
	}

	/**
	 * Splits on @ and then on /. For example "ann@H-host/g" gives name "ann", authService
	 * "H-host", localService true and group true. Null input leaves every field at its default;
	 * with no @, authService stays null; with no slash suffix, group stays false.
	 */
	public PrincipalName(String s) {
		if (s != null) {
			String[] aux = s.split("@");
			name = aux[0];
			if (aux.length > 1) {
				String[] auxService = aux[1].split("/");

				// Both branches store the same authService; the H- prefix only adds the
				// localService flag.
				if (auxService[0].startsWith(ASSET_LOCAL_PREFIX)) {
					setLocalService(true);
					authService = auxService[0];
				} else
					authService = auxService[0];

				if (auxService.length > 1 && auxService[1] != null) {
					// Only an exact "g" marks a group, so "u" or any other suffix means a user.
					if (auxService[1].equals("g")) {
						group = true;
					} else {
						group = false;
					}
				}
			}
		}
	}

	public PrincipalName(String name, String as, boolean group) {
		this.name = name;
		this.authService = as;
		this.group = group;
	}

	public String getAuthService() {
		return authService;
	}

	public void setAuthService(String authService) {
		this.authService = authService;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLocalService() {
		return localService;
	}

	public void setLocalService(boolean localService) {
		this.localService = localService;
	}

	public int hashCode() {
		int hash = 3;
		hash = 37 * hash + (name != null ? name.hashCode() : 0);
		hash = 37 * hash + (authService != null ? authService.hashCode() : 0);
		hash = 37 * hash + (group ? 1 : 0);
		return hash;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PrincipalName other = (PrincipalName) obj;
		if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
			return false;
		}
		if ((this.authService == null) ? (other.authService != null) : !this.authService.equals(other.authService)) {
			return false;
		}
		if (this.group != other.group) {
			return false;
		}
		return true;
	}

	public Object clone() {
		PrincipalName p = new PrincipalName();
		if (this.authService != null) {
			p.authService = new String(this.authService);
		} else {
			p.authService = null;
		}
		p.group = this.group;
		if (this.name != null) {
			p.name = new String(this.name);
		} else
			p.name = null;
		return p;
	}

	/**
	 * Null fields print as "null", so a default instance yields "null@null/u". localService is not
	 * written out; parsing the text back sets it again only through the H- prefix.
	 */
	public String toString() {
		String ret = name + "@" + authService;
		if (group)
			ret += "/g";
		else
			ret += "/u";
		return ret;
	}

	private String authService;
	private boolean group;
	private String name;
	private boolean localService;
	public static final String ASSET_LOCAL_PREFIX = "H-";
	static final long serialVersionUID = 8411661000396730245L;
}
