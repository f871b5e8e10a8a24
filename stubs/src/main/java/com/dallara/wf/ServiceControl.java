/*
 * Part of the stand-in for the workflow engine: its built-in action workflow "svc-control", which
 * the console runs (Node.executeActionWorkflow) to control a Windows service of an asset. It has
 * one manual trigger per verb the console sends (start, stop, restart, pause, continue,
 * enable_automatic, enable_automatic_delayed, enable_manual, disable), each leading to its one
 * Service task. A run first asks the prompts the console gave (the service and its asset, filled
 * in); once they are answered, the Service task applies the trigger's verb to
 * //host:id="<asset>"/service:name="<service>" ("control"), as the agent's service manager would.
 */
package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.Any;
import com.dallara.situate.DirName;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.sel.VariableSet;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.ServiceTaskConfig;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.var.VarEngineImpl;

class ServiceControl {
	static final String ID = "svc-control";
	static final String TASK = "Control Service";
	static final String[] VERBS = { "start", "stop", "restart", "pause", "continue", "enable_automatic",
			"enable_automatic_delayed", "enable_manual", "disable" };

	/**
	 * A copy of the built-in workflow that asks the given prompts, with their values; null for any
	 * other workflow id. Administrators and AssetManagers of the domain may run it.
	 */
	static Workflow workflow(String id, UserPrompt2 given, String domain) {
		if (!ID.equals(id)) {
			return null;
		}
		Workflow w = new WorkflowImpl(ID, ID);
		w.setType(Workflow.TYPE_BUILTIN);
		w.setDescription("Controls a Windows service of an asset");
		String sit = "sit-" + domain;
		w.setAcl(new Acl("s`Administrator@" + sit + "/u`Administrators@" + sit + "/g```A,AssetManagers@" + sit
				+ "/g,Read,Execute"));
		TriggerVarMap m = w.getGlobalTriggerConfig().getTriggerVarMap();
		for (UserPrompt2.UserPromptInfo p : given == null ? new java.util.ArrayList<UserPrompt2.UserPromptInfo>() : given.getPrompts()) {
			UserPrompt2.UserPromptInfo q = (UserPrompt2.UserPromptInfo) p.clone();
			q.setDefaultValue(p.getValue());
			TriggerVarMap.TriggerVarEntry e = new TriggerVarMap.TriggerVarEntry(p.getVar(), VarEngineImpl.METHOD_PROMPT, null, null);
			e.setPromptInfo(q);
			m.getList().add(e);
		}
		w.addTask(at(new Workflow.TaskRef(TASK, "com.dallara.wf.task.ServiceTask", new ServiceTaskConfig()), 300,
				40 + 60 * (VERBS.length / 2)));
		for (int i = 0; i < VERBS.length; i++) {
			ManualTriggerConfig c = new ManualTriggerConfig();
			c.setTriggerVarMap(new TriggerVarMap());
			w.addTrigger(at(new Workflow.TriggerRef(VERBS[i], Workflow.TriggerRef.MANUAL_TRIGGER, c), 40, 40 + 60 * i));
			w.addEdge(new Workflow.EdgeRef("edge-" + VERBS[i], "com.dallara.wf.edge.BasicEdge", VERBS[i], TASK, null));
		}
		return w;
	}

	/**
	 * Places a vertex of the drawing, in the size of a palette item.
	 */
	private static <T extends Workflow.VertexRef> T at(T v, double x, double y) {
		v.setX(x);
		v.setY(y);
		v.setWidth(32);
		v.setHeight(32);
		return v;
	}

	/**
	 * Runs the built-in's Service task: applies the verb of the run's trigger to the service and
	 * asset the run was given, and sets the task's status to the outcome. Returns what failed (the
	 * status then says failed), or null. Tasks of other workflows are left as they are.
	 */
	static Exception apply(Workflow w, String trigger, Workflow.TaskRef t, VariableSet vars, TaskStatus ts) {
		if (!ID.equals(w.getId()) || w.getType() != Workflow.TYPE_BUILTIN || !TASK.equals(t.getTaskName())) {
			return null;
		}
		try {
			AnnotatedString asset = new AnnotatedString();
			asset.setString(text(vars.getVariable("asset")));
			DirName dn = DirName.createFromString("//host:id=\"" + asset.getValue() + "\"/service:name=\""
					+ text(vars.getVariable("service")) + "\"");
			ts.setDescription((String) SituateFactory.getInstance().getInitialDirectory().executeWait(dn, "control",
					new Object[] { trigger }, 20000));
			return null;
		} catch (Exception ex) {
			ts.setStatus(TaskStatus.STATUS_FAILED);
			ts.setDescription(ex.getMessage());
			return ex;
		}
	}

	private static String text(Object v) throws Exception {
		return v instanceof Any ? ((Any) v).getString() : String.valueOf(v);
	}
}
