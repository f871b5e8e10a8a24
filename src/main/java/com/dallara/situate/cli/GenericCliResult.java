package com.dallara.situate.cli;

import java.io.Serializable;
import java.util.List;

/**
 * What a command printed, line by line, and how it exited.
 */
public class GenericCliResult implements Serializable
{
	public GenericCliResult(int exitCode, List<String> lines, List<String> errorLines)
	{
		this.exitCode = exitCode;
		this.lines = lines;
		this.errorLines = errorLines;
	}

	public int getExitCode()
	{
		return exitCode;
	}

	/**
	 * Lines of standard output.
	 */
	public List<String> getLines()
	{
		return lines;
	}

	/**
	 * Lines of standard error.
	 */
	public List<String> getErrorLines()
	{
		return errorLines;
	}

	private int exitCode;
	private List<String> lines;
	private List<String> errorLines;
}
