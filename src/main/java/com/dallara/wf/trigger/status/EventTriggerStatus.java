package com.dallara.wf.trigger.status;

/**
 * The status of an event trigger: the event (1 new asset, 2 asset added to a group, 3 asset
 * reconnected) and its target.
 */
public class EventTriggerStatus extends TriggerStatus {
	private static final long serialVersionUID = 1L;

	public static final int EVENT_NEW_ASSET = 1;
	public static final int EVENT_ASSET_ADDED_TO_GROUP = 2;
	public static final int EVENT_ASSET_RECONNECTED = 3;

	private int eventType;
	private String eventTarget;

	public EventTriggerStatus() {
	}

	public EventTriggerStatus(String triggerName, int status, int[] executionModelPath, int eventType,
			String eventTarget) {
		super(triggerName, status, executionModelPath);
		this.eventType = eventType;
		this.eventTarget = eventTarget;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getEventTarget() {
		return eventTarget;
	}

	public void setEventTarget(String eventTarget) {
		this.eventTarget = eventTarget;
	}
}
