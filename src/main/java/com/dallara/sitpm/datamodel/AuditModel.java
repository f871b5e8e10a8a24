package com.dallara.sitpm.datamodel;

import com.dallara.situate.audit.AuditLogEntry;

import java.util.List;

/**
 * Model of audit log entries received from Situate server.
 */
public interface AuditModel
{

	/**
	 * Entries held by the model; AuditModelImpl keeps the newest first.
	 */
	public abstract List<AuditLogEntry> getImportant();

	public abstract void addListener(AuditModelListener l);

	public abstract void removeListener(AuditModelListener l);

}
