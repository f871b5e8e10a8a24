package com.dallara.situate.alert;

/**
 * Turns an alert's id and arguments into text. An Alert holds one of these, set with
 * Alert.setAlertModel, and asks it for its messages and description.
 */
public interface AlertModelInterface {
	public String generateShortMessage(Alert alert);

	public String generateLongMessage(Alert alert);

	public String getDescription(Alert alert);
}
