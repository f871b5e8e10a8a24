package com.dallara.wf.config;

/** The settings of an alert trigger, as its configuration dialog edits them. */
public class AlertTriggerConfig extends TriggerConfigObject {
	private static final long serialVersionUID = 1L;
	private String alertType;
	private String assetPattern;
	public AlertTriggerConfig() {
	}
	public String getAlertType() {
		return alertType;
	}
	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}
	public String getAssetPattern() {
		return assetPattern;
	}
	public void setAssetPattern(String assetPattern) {
		this.assetPattern = assetPattern;
	}
}
