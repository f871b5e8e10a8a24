/*
 * Stand-in for the native runtime's part of monitor.AlertFactory: a new, not yet published alert
 * (AlertStore) about the named object, raised by this process on the server host.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;

public class AlertFactoryNatives {
	public static long create(String createdAbout) throws DirectoryException {
		AlertStore.Record r = new AlertStore.Record();
		r.createdAbout = createdAbout == null ? null : DirName.createFromString(createdAbout);
		Install.Domain d = Install.domain();
		r.createdBy = DirName.createFromString("//host:id=\"" + (d == null ? "H-XonaServer" : d.authenticates()).substring(2) + "\"");
		return Handles.put(r);
	}
}
