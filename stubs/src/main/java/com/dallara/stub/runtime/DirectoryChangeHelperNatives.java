/*
 * Stand-in for the native runtime's DirectoryChangeHelper: the handle holds the namespace whose
 * changes it reports; each report goes to the listeners of that namespace.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;

public class DirectoryChangeHelperNatives {
	static String ns(DirectoryChangeHelper self) {
		return Handles.of(self, "_nativePtr");
	}

	private static <T> T at(T[] a, int i) {
		return a == null || i >= a.length ? null : a[i];
	}

	public static void notifyDirectoryAdd(DirectoryChangeHelper self, DirNameEntry dn, Attributes at, Acl acl) {
		DirectoryService.notifyChange(ns(self), DirectoryService.ADDED, dn, at, acl);
	}

	public static void notifyDirectoryAddMulti(DirectoryChangeHelper self, DirNameEntry[] dn, Attributes[] at, Acl[] acl) {
		for (int i = 0; dn != null && i < dn.length; i++) {
			notifyDirectoryAdd(self, dn[i], at(at, i), at(acl, i));
		}
	}

	public static void notifyDirectoryDelete(DirectoryChangeHelper self, DirNameEntry dn, Attributes at) {
		DirectoryService.notifyChange(ns(self), DirectoryService.DELETED, dn, at, null);
	}

	public static void notifyDirectoryDeleteMulti(DirectoryChangeHelper self, DirNameEntry[] dn, Attributes[] at) {
		for (int i = 0; dn != null && i < dn.length; i++) {
			notifyDirectoryDelete(self, dn[i], at(at, i));
		}
	}

	public static void notifyDirectoryModify(DirectoryChangeHelper self, DirNameEntry dn, Attributes at, Acl acl) {
		DirectoryService.notifyChange(ns(self), DirectoryService.MODIFIED, dn, at, acl);
	}

	public static void notifyDirectoryModifyMulti(DirectoryChangeHelper self, DirNameEntry[] dn, Attributes[] at, Acl[] acl) {
		for (int i = 0; dn != null && i < dn.length; i++) {
			notifyDirectoryModify(self, dn[i], at(at, i), at(acl, i));
		}
	}

	public static void close(long p) {
		Handles.free(p);
	}
}
