package com.dallara.sitpm.workflow;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.WorkflowOpsSession;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import java.util.List;
import java.util.concurrent.Callable;

public class WorkflowOpsProbe {
	public static void main(String[] a) throws Exception {
		WorkflowOperationsTest.start();
		WorkflowEntry w = WorkflowOperationsTest.submit(WorkflowOperationsTest.manualWorkflow("probe_search"), true);
		WorkflowOpsSession.execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		WorkflowOperationsTest.run("probe_search", 4, 5, 6);
		Thread.sleep(2000);
		WorkflowOperationsTest.nodeAction(WorkflowOperationsTest.master, "view-job-search-node");
		Thread.sleep(2000);
		final WorkflowSearchView2 v = WorkflowOpsSession.onSwing(new Callable<WorkflowSearchView2>() {
			public WorkflowSearchView2 call() { return WorkflowOperationsTest.find(Sitpm.getFrame(), WorkflowSearchView2.class); }
		});
		System.out.println("PROBE view=" + v);
		WorkflowOpsSession.onSwing(new Callable<Object>() { public Object call() { v.doSearch(true); return null; } });
		Thread.sleep(5000);
		List<?> l = (List<?>) WorkflowOperationsTest.field(v, "jobList");
		System.out.println("PROBE size=" + l.size());
		for (Object o : l) System.out.println("PROBE " + WorkflowOperationsTest.field(o, "name") + " " + WorkflowOperationsTest.field(o, "id"));
		System.out.println("PROBE group=" + WorkflowOperationsTest.field(v, "workflowGroup") + " gn=" + WorkflowOperationsTest.field(v, "useGroupNull") + " text=" + ((javax.swing.JTextField) WorkflowOperationsTest.field(v, "jTextField1")).getText() + " vis=" + ((javax.swing.JTextField) WorkflowOperationsTest.field(v, "jTextField1")).isVisible());
		com.dallara.situate.audit.AuditLogQuery q = (com.dallara.situate.audit.AuditLogQuery) WorkflowOperationsTest.field(v, "pastQuery");
		System.out.println("PROBE query attrs=" + WorkflowOperationsTest.field(q, "attributes"));
		com.dallara.situate.audit.AuditLogQuery q2 = new com.dallara.situate.audit.AuditLogQuery(0, null, null, true, (com.dallara.situate.Attributes) WorkflowOperationsTest.field(q, "attributes"));
		q2.setLimit(1000);
		com.dallara.situate.audit.AuditLogQueryResult r = (com.dallara.situate.audit.AuditLogQueryResult) WorkflowOpsSession.execute("/audit:", "getEntries2", q2);
		System.out.println("PROBE direct n=" + r.getEntries().size());
		System.exit(0);
	}
}
