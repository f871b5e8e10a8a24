package com.dallara.situate.alert;

import java.io.Serializable;

/**
 * One entry of the alert catalogue. The id is the dotted alert type, e.g. "1.0.1.1". The short and
 * long messages are String.format patterns filled from the alert's arguments.
 */
public class AlertDefinition implements Serializable {

	public AlertDefinition(String id, String shortMessage, String longMessage, String description) {
		this.id = id;
		this.shortMessage = shortMessage;
		this.longMessage = longMessage;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getShortMessage() {
		return shortMessage;
	}

	public String getLongMessage() {
		return longMessage;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return id + ": " + shortMessage;
	}

	private String id;
	private String shortMessage;
	private String longMessage;
	private String description;
}
