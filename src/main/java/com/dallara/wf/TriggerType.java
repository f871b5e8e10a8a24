package com.dallara.wf;

/**
 * The kinds of trigger. The server describes a workflow's triggers to the console by ordinal (in
 * the "triggerList" attribute, "name:enabled:ordinal:..."), so the order of the constants is part
 * of that format: new kinds go at the end.
 */
public enum TriggerType {

	MANUAL("com.dallara.wf.trigger.ManualTrigger"),
	SCHEDULE("com.dallara.wf.trigger.ScheduleTrigger"),
	WORKFLOW("com.dallara.wf.trigger.WorkflowTrigger"),
	FILE("com.dallara.wf.trigger.FileTrigger"),
	ALERT("com.dallara.wf.trigger.AlertTrigger"),
	ACTION("com.dallara.wf.trigger.ActionTrigger"),
	EVENT("com.dallara.wf.trigger.EventTrigger"),
	EMAIL("com.dallara.wf.trigger.EmailTrigger"),
	SYSD("com.dallara.wf.trigger.SysdTrigger");

	private final String classname;

	private TriggerType(String classname) {
		this.classname = classname;
	}

	/**
	 * The trigger class name a workflow uses for this kind.
	 */
	public String getClassname() {
		return classname;
	}

	/**
	 * The kind with the given ordinal; null for an ordinal that names none.
	 */
	public static TriggerType getTypeFromOrdinal(int ordinal) {
		TriggerType[] v = values();
		if (ordinal < 0 || ordinal >= v.length) {
			return null;
		}
		return v[ordinal];
	}

	/**
	 * The kind of a trigger class; null for a class that is no known trigger.
	 */
	public static TriggerType getTypeFromClassname(String classname) {
		for (TriggerType t : values()) {
			if (t.classname.equals(classname)) {
				return t;
			}
		}
		return null;
	}
}
