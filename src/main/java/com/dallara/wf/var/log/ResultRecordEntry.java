package com.dallara.wf.var.log;

import com.dallara.situate.sel.Error;

/**
 * An expression, template or script that was evaluated: its input, whether it succeeded, the
 * result or the error, and what it wrote to standard and trace output. A convert error names the
 * type the result could not be converted to.
 */
public class ResultRecordEntry extends RecordEntry {
	private static final long serialVersionUID = 1L;

	private final String input;
	private final boolean success;
	private final Error error;
	private final String convertError;
	private final String stdout;
	private final String traceout;

	public ResultRecordEntry(String source, String input, boolean success, String jsonResult, String resultType,
			String convertError, Error error, String variable, String stdout, String traceout) {
		super(source, variable, jsonResult, resultType);
		this.input = input;
		this.success = success;
		this.convertError = convertError;
		this.error = error;
		this.stdout = stdout;
		this.traceout = traceout;
	}

	public String getInput() {
		return input;
	}

	public boolean isSuccess() {
		return success;
	}

	public Error getError() {
		return error;
	}

	public String getConvertError() {
		return convertError;
	}

	public String getStdout() {
		return stdout;
	}

	public String getTraceout() {
		return traceout;
	}

	@Override
	public String toString() {
		return "Result[" + getSource() + ", " + input + " -> " + (success ? getJSONResult() : String.valueOf(error)) + "]";
	}
}
