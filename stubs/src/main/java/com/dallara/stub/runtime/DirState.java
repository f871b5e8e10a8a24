/*
 * Part of the stand-in for the native runtime: one signed-in directory (what a DirectoryImpl's
 * native pointer held): its principal, the sign-in to repeat on relogin, and per thread the users
 * substituted for it (substituteUser/revertUser).
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Principal;

import java.util.ArrayDeque;

public class DirState {
	volatile PrincipalData data;
	volatile Principal principal;
	final String[] credentials;
	volatile boolean closed;
	private final ThreadLocal<ArrayDeque<Principal>> substituted = new ThreadLocal<ArrayDeque<Principal>>() {
		protected ArrayDeque<Principal> initialValue() {
			return new ArrayDeque<Principal>();
		}
	};

	DirState(PrincipalData data, String[] credentials) {
		this.data = data;
		this.principal = PrincipalNatives.wrap(data);
		this.credentials = credentials;
	}

	/**
	 * The principal that operations on this thread run as.
	 */
	Principal current() {
		Principal p = substituted.get().peek();
		return p != null ? p : principal;
	}

	void substitute(Principal p) {
		substituted.get().push(p);
	}

	void revert() {
		substituted.get().poll();
	}
}
