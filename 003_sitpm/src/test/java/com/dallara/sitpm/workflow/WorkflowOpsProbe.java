package com.dallara.sitpm.workflow;

import com.dallara.sitpm.WorkflowOpsSession;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.situate.Attributes;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;

public class WorkflowOpsProbe {
	public static void main(String[] a) throws Exception {
		WorkflowOperationsTest.start();
		WorkflowEntry w = WorkflowOperationsTest.submit(WorkflowOperationsTest.manualWorkflow("probe_search"), true);
		WorkflowOpsSession.execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		WorkflowOperationsTest.run("probe_search", 4, 5, 6);
		Thread.sleep(2000);
		Attributes at = new Attributes();
		at.setAttribute("caseSensitive", false);
		at.setAttribute("exactMatch", false);
		at.setAttribute("entryClass", "WorkflowInstance");
		at.setAttribute("completeWorkflowMask", true);
		at.setAttribute("name", "");
		at.setAttribute("queueName", "Master");
		AuditLogQuery q = new AuditLogQuery(0, null, null, true, at);
		q.setLimit(1000);
		AuditLogQueryResult r = (AuditLogQueryResult) WorkflowOpsSession.execute("/audit:", "getEntries2", q);
		System.out.println("PROBE total=" + r.getTotal() + " n=" + r.getEntries().size());
		for (AuditLogEntry e : r.getEntries()) {
			System.out.println("PROBE " + java.util.Arrays.toString(e.getValues()));
		}
		System.exit(0);
	}
}
