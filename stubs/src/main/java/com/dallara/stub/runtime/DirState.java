/*
 * Part of the stand-in for the native runtime: one signed-in directory (what a DirectoryImpl's
 * native pointer held): its principal, the sign-in to repeat on relogin, per thread the users
 * substituted for it (substituteUser/revertUser), and its connection: when it was made and the
 * bytes sent and received.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Principal;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DirState {
	/** session id -> its open directory */
	private static final Map<Integer, DirState> sessions = new ConcurrentHashMap<Integer, DirState>();

	volatile PrincipalData data;
	volatile Principal principal;
	final String[] credentials;
	volatile boolean closed;
	/** when the session signed in (again), in ms */
	volatile long connected = System.currentTimeMillis();
	final AtomicLong sent = new AtomicLong();
	final AtomicLong received = new AtomicLong();
	private final ThreadLocal<ArrayDeque<Principal>> substituted = new ThreadLocal<ArrayDeque<Principal>>() {
		protected ArrayDeque<Principal> initialValue() {
			return new ArrayDeque<Principal>();
		}
	};

	DirState(PrincipalData data, String[] credentials) {
		this.data = data;
		this.principal = PrincipalNatives.wrap(data);
		this.credentials = credentials;
		sessions.put(data.sessionId, this);
	}

	/**
	 * The open directory of a principal's session, or null.
	 */
	static DirState of(Principal p) {
		PrincipalData d = PrincipalNatives.of(p);
		return d == null ? null : sessions.get(d.sessionId);
	}

	void close() {
		closed = true;
		sessions.remove(data.sessionId);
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
