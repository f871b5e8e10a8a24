package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A command line built from conditional arguments: each argument is added when its condition
 * holds, or its otherwise value is added instead when it has one.
 */
public class ArgBuilderConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private List<ArgBuilderArg> args = new ArrayList<ArgBuilderArg>();

	public ArgBuilderConfig() {
	}

	public List<ArgBuilderArg> getArgs() {
		return args;
	}

	public void setArgs(List<ArgBuilderArg> args) {
		this.args = args;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	/**
	 * One argument of the command line.
	 */
	public static class ArgBuilderArg implements Serializable {

		private static final long serialVersionUID = 1L;

		private String condition;
		private String value;
		private boolean hasOtherwise;
		private String otherwiseValue;

		public ArgBuilderArg() {
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isHasOtherwise() {
			return hasOtherwise;
		}

		public void setHasOtherwise(boolean hasOtherwise) {
			this.hasOtherwise = hasOtherwise;
		}

		public String getOtherwiseValue() {
			return otherwiseValue;
		}

		public void setOtherwiseValue(String otherwiseValue) {
			this.otherwiseValue = otherwiseValue;
		}
	}
}
