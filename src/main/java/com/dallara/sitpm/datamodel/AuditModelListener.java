/*
 * Listener contract for audit model state codes and entry add and delete events.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.situate.audit.AuditLogEntry;

public interface AuditModelListener
{
	public static final int DISCONNECTED = 1;
	public static final int INSYNC = 2;
	public static final int UPDATING = 3;

	void stateChanged(int state);

	void added(AuditLogEntry entry);

	void deleted(String id);
}
