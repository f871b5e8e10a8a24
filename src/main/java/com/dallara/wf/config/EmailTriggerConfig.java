package com.dallara.wf.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trigger that fires when a matching e-mail arrives. Each attachment rule saves the attachments
 * whose names match into a variable.
 */
public class EmailTriggerConfig extends TriggerConfigObject {

	private static final long serialVersionUID = 1L;

	private List<Attachment> attachments = new ArrayList<Attachment>();

	public EmailTriggerConfig() {
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * One attachment rule: the attachments whose names match the regular expression go into the
	 * variable.
	 */
	public static class Attachment implements Serializable {

		private static final long serialVersionUID = 1L;

		private String variable;
		private String matches;

		public Attachment() {
		}

		public String getVariable() {
			return variable;
		}

		public void setVariable(String variable) {
			this.variable = variable;
		}

		public String getMatches() {
			return matches;
		}

		public void setMatches(String matches) {
			this.matches = matches;
		}
	}
}
