package com.dallara.wf.config;

/**
 * A trigger a user fires by hand (or the command line with "exec"). A workflow has at most one
 * default manual trigger.
 */
public class ManualTriggerConfig extends TriggerConfigObject {

	private static final long serialVersionUID = 1L;

	public ManualTriggerConfig() {
	}
}
