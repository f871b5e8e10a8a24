/*
 * Stand-in for the native runtime's sel.CObjRef: a handle holding a reference to a Java object.
 */
package com.dallara.stub.runtime;

public class CObjRefNatives {
	public static void close(long p) {
		Handles.free(p);
	}
}
