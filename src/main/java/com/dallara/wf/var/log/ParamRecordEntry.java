package com.dallara.wf.var.log;

/**
 * A value passed in (by a calling workflow or a user prompt) and the variable it was assigned to.
 */
public class ParamRecordEntry extends RecordEntry {
	private static final long serialVersionUID = 1L;

	public ParamRecordEntry(String source, String variable, String jsonResult, String resultType) {
		super(source, variable, jsonResult, resultType);
	}

	@Override
	public String toString() {
		return "Param[" + getSource() + ", " + getVariable() + " = " + getJSONResult() + "]";
	}
}
