package com.dallara.wf.var.log;

import java.io.Serializable;

/**
 * One entry of a debug record: where a value came from (the source, e.g. "trigger/Start"), the
 * value as JSON with its type, and the variable it was assigned to (null if none).
 */
public abstract class RecordEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String source;
	private final String variable;
	private final String jsonResult;
	private final String resultType;

	protected RecordEntry(String source, String variable, String jsonResult, String resultType) {
		this.source = source;
		this.variable = variable;
		this.jsonResult = jsonResult;
		this.resultType = resultType;
	}

	public String getSource() {
		return source;
	}

	public String getVariable() {
		return variable;
	}

	public String getJSONResult() {
		return jsonResult;
	}

	public String getResultType() {
		return resultType;
	}
}
