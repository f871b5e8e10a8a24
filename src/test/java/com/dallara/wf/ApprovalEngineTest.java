/*
 * Checks ApprovalEngineImpl against a two-task sample that runs a remote command on one asset and
 * calls another workflow. The engine derives one requirement per touched resource from the tasks.
 * Given the approvals recorded on the workflow and a PermissionChecker, it then splits those
 * requirements into met and unmet ones. CHECKER grants each of two users exactly one resource, so
 * the tests can approve with one user, both users, or a user with no rights, and see which
 * requirements move.
 */
package com.dallara.wf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.dallara.wf.approval.ApprovalType;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.WorkflowExecTaskConfig;

/**
 * A workflow that runs a command on an asset and calls another workflow needs an approval for
 * each; a requirement is met once someone allowed to do its operations has approved.
 */
public class ApprovalEngineTest {

	/** alice may run commands on assethost; bob may run the workflow "inner". */
	static final ApprovalEngine.PermissionChecker CHECKER = new ApprovalEngine.PermissionChecker() {
		// Returns true only for an exact match: the first user, for the Execute operation on asset
		// assethost; the second user, for any operation on workflow inner. Anyone else is refused.
		public boolean hasPermission(String user, int kind, String name, String operation) {
			if ("alice".equals(user)) {
				return kind == ApprovalType.ASSET.getKind() && "assethost".equals(name) && "Execute".equals(operation);
			}
			if ("bob".equals(user)) {
				return kind == ApprovalType.WORKFLOW.getKind() && "inner".equals(name);
			}
			return false;
		}
	};

	/**
	 * Builds a fresh workflow on each call, so approvals added in one test never carry into
	 * another; the command runs on one host, and the call targets inner through its Start trigger.
	 */
	static Workflow sample() {
		Workflow wf = new WorkflowImpl("wf-2", "Outer");
		RemoteExecConfig rc = new RemoteExecConfig();
		rc.setCommand("uptime");
		List<String> hosts = new ArrayList<String>();
		hosts.add("assethost");
		rc.setHostList(hosts);
		WorkflowExecTaskConfig wc = new WorkflowExecTaskConfig();
		wc.setWorkflowName("inner");
		wc.setTriggerName("Start");
		wf.addTrigger(new Workflow.TriggerRef("Start", "com.dallara.wf.trigger.ManualTrigger", null));
		wf.addTask(new Workflow.TaskRef("Run", "com.dallara.wf.task.RemoteExec", rc));
		wf.addTask(new Workflow.TaskRef("Call", "com.dallara.wf.task.WorkflowExecTask", wc));
		wf.addEdge(new Workflow.EdgeRef("e1", "com.dallara.wf.edge.BasicEdge", "Start", "Run", null));
		wf.addEdge(new Workflow.EdgeRef("e2", "com.dallara.wf.edge.BasicEdge", "Run", "Call", null));
		return wf;
	}

	@Test
	public void requirementsFollowTheTasks() {
		// Requirements follow task order: the asset first, with operation Execute, then the called
		// workflow, also with Execute.
		List<ApprovalRequirement> r = new ApprovalEngineImpl().getApprovalRequirements(sample());
		assertEquals(2, r.size());
		assertEquals(new ApprovalRequirement(ApprovalType.ASSET.getKind(), "assethost", new String[] { "Execute" }), r.get(0));
		// ApprovalType.get maps a kind back to its name, so this confirms the second requirement
		// has the workflow kind.
		assertEquals("Workflow", ApprovalType.get(r.get(1).getKind()));
		assertEquals("inner", r.get(1).getName());
		assertArrayEquals(new String[] { "Execute" }, r.get(1).getOperations());
	}

	@Test
	public void noApprovalMeetsNothing() {
		ApprovalEngine ae = new ApprovalEngineImpl();
		Workflow wf = sample();
		// With no approvals on the workflow, nothing is met and both requirements stay unmet.
		assertTrue(ae.getMetRequirements(wf, CHECKER).isEmpty());
		assertEquals(2, ae.getUnmetRequirements(wf, CHECKER).size());
	}

	@Test
	public void oneApproverMeetsOnlyWhatTheyMayDo() {
		ApprovalEngine ae = new ApprovalEngineImpl();
		Workflow wf = sample();
		wf.addApproval(new Workflow.ApprovalEntry("alice", 1L));
		// The second approval comes from a user the checker refuses everything, so it adds nothing
		// and only the asset requirement is met.
		wf.addApproval(new Workflow.ApprovalEntry("mallory", 2L));

		List<ApprovalRequirement> met = ae.getMetRequirements(wf, CHECKER);
		assertEquals(1, met.size());
		assertEquals("assethost", met.get(0).getName());
		List<ApprovalRequirement> unmet = ae.getUnmetRequirements(wf, CHECKER);
		assertEquals(1, unmet.size());
		assertEquals("inner", unmet.get(0).getName());
	}

	@Test
	public void allApproversMeetEverything() {
		ApprovalEngine ae = new ApprovalEngineImpl();
		Workflow wf = sample();
		wf.addApproval(new Workflow.ApprovalEntry("alice", 1L));
		wf.addApproval(new Workflow.ApprovalEntry("bob", 2L));

		// Each requirement is met by any single permitted approver, so with both users recorded,
		// both requirements are met.
		assertEquals(2, ae.getMetRequirements(wf, CHECKER).size());
		assertTrue(ae.getUnmetRequirements(wf, CHECKER).isEmpty());
	}

	@Test
	public void aWorkflowThatTouchesNothingNeedsNoApproval() {
		// A workflow with only a manual trigger and no tasks yields no requirements, so nothing is
		// unmet.
		Workflow wf = new WorkflowImpl("wf-3", "Empty");
		wf.addTrigger(new Workflow.TriggerRef("Start", "com.dallara.wf.trigger.ManualTrigger", null));
		assertTrue(new ApprovalEngineImpl().getUnmetRequirements(wf, CHECKER).isEmpty());
	}
}
