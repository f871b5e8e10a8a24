package com.dallara.situate.cli;

import com.dallara.situate.cli.exceptions.CliException;

/**
 * Runs a command line on this machine and collects what it prints.
 */
public interface GenericCli
{
	/**
	 * Runs the program command[0] with the other elements as its arguments and waits for it to end.
	 *
	 * @throws CliException when the program cannot be started or the wait is interrupted
	 */
	public GenericCliResult executeCommand(String[] command) throws CliException;
}
