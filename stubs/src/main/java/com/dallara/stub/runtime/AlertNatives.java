/*
 * Stand-in for the native runtime's alert.Alert: the read side of an alert, one generation of an
 * AlertStore record per handle.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.alert.Alert;

/**
 * Answers each Alert getter from the AlertStore record that Handles maps to the alert's nativePtr;
 * close frees that handle, args come back cloned, and attributes come back cloned or, when unset,
 * as a new empty set.
 */
public class AlertNatives {
	static AlertStore.Record rec(Alert self) {
		return Handles.get(self.nativePtr);
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static long getTime(Alert self) {
		return rec(self).time;
	}

	public static String getId(Alert self) {
		return rec(self).id;
	}

	public static boolean isEvent(Alert self) {
		return rec(self).event;
	}

	public static int getLevel(Alert self) {
		return rec(self).level;
	}

	public static Object[] getArgs(Alert self) {
		return rec(self).args.clone();
	}

	public static DirName getCreatedAbout(Alert self) {
		return rec(self).createdAbout;
	}

	public static DirName getCreatedBy(Alert self) {
		return rec(self).createdBy;
	}

	public static int getErrorCode(Alert self) {
		return rec(self).errorCode;
	}

	public static String getGuid(Alert self) {
		return rec(self).guid;
	}

	public static int getGeneration(Alert self) {
		return rec(self).generation;
	}

	public static String getExceptionMesg(Alert self) {
		return rec(self).exceptionMesg;
	}

	public static String getExceptionTrace(Alert self) {
		return rec(self).exceptionTrace;
	}

	public static Attributes getAttributes(Alert self) {
		Attributes a = rec(self).attributes;
		return a == null ? new Attributes() : a.clone();
	}

	public static Acl getAcl(Alert self) {
		return rec(self).acl;
	}
}
