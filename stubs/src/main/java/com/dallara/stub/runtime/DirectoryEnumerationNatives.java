/*
 * Stand-in for the native runtime's DirectoryEnumeration: the entries an SPI appended during a
 * search, each copied as it is appended, read with next().
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DirectoryEnumerationNatives {
	static class State {
		final List<Object[]> entries = new ArrayList<Object[]>();
		final ClassLoader receiver;
		final AtomicLong bytes;
		int pos = -1;

		State(ClassLoader receiver, AtomicLong bytes) {
			this.receiver = receiver;
			this.bytes = bytes;
		}
	}

	static State st(DirectoryEnumeration self) {
		return Handles.of(self, "_nativePtr");
	}

	/**
	 * An enumeration whose entries are copied for receiver, their bytes added to bytes (when given).
	 */
	static DirectoryEnumeration create(ClassLoader receiver, AtomicLong bytes) {
		return new DirectoryEnumeration(Handles.put(new State(receiver, bytes)));
	}

	public static synchronized boolean next(DirectoryEnumeration self) {
		State s = st(self);
		if (s.pos < s.entries.size()) {
			s.pos++;
		}
		return s.pos < s.entries.size();
	}

	private static Object current(DirectoryEnumeration self, int i) {
		State s = st(self);
		if (s.pos < 0 || s.pos >= s.entries.size()) {
			throw new IllegalStateException("No current entry: call next() first");
		}
		return s.entries.get(s.pos)[i];
	}

	public static DirNameEntry getName(DirectoryEnumeration self) {
		return (DirNameEntry) current(self, 0);
	}

	public static Attributes getAttributes(DirectoryEnumeration self) {
		return (Attributes) current(self, 1);
	}

	public static Acl getAcl(DirectoryEnumeration self) {
		return (Acl) current(self, 2);
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static synchronized void append(DirectoryEnumeration self, DirNameEntry dn, Attributes at, Acl acl) {
		State s = st(self);
		s.entries.add(new Object[] { Wire.copy(dn, s.receiver, s.bytes), Wire.copy(at, s.receiver, s.bytes), Wire.copy(acl, s.receiver, s.bytes) });
	}
}
