/*
 * Declares audit log operations whose results are delivered through a SwingResult callback
 * argument instead of a return value. It covers tailing the log, listing entry classes, querying
 * entries and reading license information.
 */
package com.dallara.sitpm.audit;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SwingableAuditLog extends Swingable
{
	public void tailLog(SwingResult<AuditLogEntry[]> returnVal);
	public void getEntryClasses(SwingResult<List<String>> returnVal);
	public void getEntries(Date startDate, Date maxDate, String entryClass, int maxEntries, boolean isAscending,
			SwingResult<AuditLogQueryResult> returnVal);
	/**
	 * Same as the overload above, with an extra filter string; getEntries2 takes one query object
	 * instead.
	 */
	public void getEntries(Date startDate, Date maxDate, String entryClass, int maxEntries, boolean isAscending,
			String filter, SwingResult<AuditLogQueryResult> returnVal);
	public void getLicenseInfo(SwingResult<Map<String, String>> returnVal);
	public void getEntries2(AuditLogQuery auditLogQuery, SwingResult<AuditLogQueryResult> returnVal);
}
