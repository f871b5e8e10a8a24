package com.dallara.wf.config;

/**
 * A trigger that fires on a server event.
 */
public class EventTriggerConfig extends TriggerConfigObject {

	private static final long serialVersionUID = 1L;

	private int eventType;

	public EventTriggerConfig() {
	}

	/**
	 * 1 an asset is added, 2 an asset is added to a group, 3 an asset reconnects; 0 for none
	 * chosen.
	 */
	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
}
