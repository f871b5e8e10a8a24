/*
 * Checks that a workflow comes back unchanged from XML along three paths: the static store with
 * the instance load, the compatible XStream pair followed by fixWorkflow, and copyForNew. sample()
 * builds the fixture that each test starts from. store() renders a workflow as a string, so two
 * workflows are compared by their XML. Any field that store writes must therefore match on both
 * sides before the final string comparison.
 */
package com.dallara.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.dallara.situate.Acl;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.io.WorkflowIoHelper;
import com.dallara.wf.io.WorkflowIoHelperImpl;
import com.dallara.wf.var.VarEngineImpl;
import com.thoughtworks.xstream.XStream;

/**
 * A workflow with a manual trigger, a RemoteExec task and a basic edge, exported to XML and
 * imported back, is the same workflow.
 */
public class WorkflowIoTest {

	/**
	 * Builds new objects on each call, so no test sees another test's changes.
	 */
	static Workflow sample() {
		Workflow wf = new WorkflowImpl("wf-1", "Hello");
		// The round-trip test expects getNotify() to return 3 for these two flags combined.
		wf.setNotify(Workflow.NOTIFY_SUCCESS | Workflow.NOTIFY_FAILURE);
		wf.setDescription("says hello");
		// The ACL is given in its encoded form, and the round trip compares encodedAcl as-is.
		wf.setAcl(new Acl("s`jane@sit-demo/u`Operators@sit-demo/g```A,owner@BUILTIN/u,Read,Write,Execute`A,everyone@BUILTIN/g,Read"));

		RemoteExecConfig taskConfig = new RemoteExecConfig();
		taskConfig.setCommand("echo \"Hello World\"");
		taskConfig.setUser("demouser");
		List<String> hosts = new ArrayList<String>();
		hosts.add("assethost.example");
		taskConfig.setHostList(hosts);

		ManualTriggerConfig config = new ManualTriggerConfig();
		TriggerVarMap vars = new TriggerVarMap();
		// One trigger variable; after load, its value1 "hello" is read back through the manual
		// trigger's config.
		vars.getList().add(new TriggerVarMap.TriggerVarEntry("greeting", VarEngineImpl.METHOD_TEMPLATE, "hello", null));
		config.setTriggerVarMap(vars);
		config.setDefault(true);

		// The edge's from and to must equal the trigger name "Start" and the task name
		// "MyFirstTask" for the edge to link them.
		wf.addTrigger(new Workflow.TriggerRef("Start", "com.dallara.wf.trigger.ManualTrigger", config));
		wf.addTask(new Workflow.TaskRef("MyFirstTask", "com.dallara.wf.task.RemoteExec", taskConfig));
		wf.addEdge(new Workflow.EdgeRef("edge-1", "com.dallara.wf.edge.BasicEdge", "Start", "MyFirstTask", null));
		return wf;
	}

	static String store(Workflow w) throws Exception {
		StringWriter sw = new StringWriter();
		// store is static, while load is called on an instance; the writer collects the whole
		// document.
		WorkflowIoHelperImpl.store(w, sw);
		return sw.toString();
	}

	@Test
	public void storedAndLoadedBackEqual() throws Exception {
		Workflow wf = sample();
		String xml = store(wf);

		WorkflowIoHelper io = new WorkflowIoHelperImpl();
		// load reads a stream, so the XML string is turned into UTF-8 bytes first.
		Workflow back = io.load(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		assertNotSame(wf, back);
		// Storing the loaded copy must give the identical string, which also covers the fields not
		// asserted one by one below.
		assertEquals(xml, store(back));
		assertEquals("Hello", back.getName());
		assertEquals(3, back.getNotify());
		assertEquals(wf.getAcl().encodedAcl, back.getAcl().encodedAcl);
		assertTrue(back.getTriggers().get(0).isTriggerManual());
		assertTrue(((ManualTriggerConfig) back.getTriggers().get(0).getTriggerConfig()).isDefault());
		assertEquals("hello", ((ManualTriggerConfig) back.getTriggers().get(0).getTriggerConfig())
				.getTriggerVarMap().getList().get(0).getValue1());
		RemoteExecConfig rc = (RemoteExecConfig) back.getTasks().get(0).getTaskConfig();
		assertEquals("echo \"Hello World\"", rc.getCommand());
		assertEquals("assethost.example", rc.getHostList().get(0));
		assertEquals("Start", back.getEdges().get(0).getFrom());
		assertEquals("MyFirstTask", back.getEdges().get(0).getTo());
	}

	@Test
	public void exportedWithCompatibleXStreamAndImportedBackEqual() throws Exception {
		Workflow wf = sample();
		XStream out = new WorkflowIoHelperImpl().getWorkflowCompatibleXStream();
		String xml = out.toXML(wf);

		// A second helper does the reading, so the result does not lean on the writing instance.
		XStream in = new WorkflowIoHelperImpl().getWorkflowCompatibleXStream();
		Workflow back = (Workflow) in.fromXML(xml);
		// fixWorkflow sets the queue name to "Batch" and the group to "7", as the next two asserts
		// show.
		WorkflowIoHelperImpl.fixWorkflow(back, "Batch", "7");

		assertEquals("Batch", back.getQueueName());
		assertEquals("7", back.getGroup());
		// Copies the original's queue and group back, or the two stored strings would differ in
		// those fields.
		back.setQueueName(wf.getQueueName());
		back.setGroup(wf.getGroup());
		assertEquals(store(wf), store(back));
	}

	@Test
	public void copyForNewKeepsTheDefinitionOnly() throws Exception {
		Workflow wf = sample();
		wf.addApproval(new Workflow.ApprovalEntry("jane", 1000L));
		// The copy is taken after an approval is added, to show that approvals are not carried
		// over.
		Workflow copy = wf.copyForNew();

		assertEquals(null, copy.getId());
		assertEquals(null, copy.getAcl());
		assertTrue(copy.getApprovals().isEmpty());
		// Puts back the id and ACL and clears the original's approvals, so the XML comparison
		// checks only what copyForNew keeps.
		copy.setId(wf.getId());
		copy.setAcl(wf.getAcl());
		wf.getApprovals().clear();
		assertEquals(store(wf), store(copy));
	}
}
