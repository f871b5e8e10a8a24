/*
 * Runs an external program and gathers its exit code with its standard output and standard error
 * as lists of lines. executeCommand starts the process, hands standard error to a second thread
 * and reads standard output itself, then waits for the exit and joins the reader before building
 * the result. readLines serves both readers.
 */
package com.dallara.situate.cli;

import com.dallara.situate.cli.exceptions.CliCommandException;
import com.dallara.situate.cli.exceptions.CliException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericCliImpl implements GenericCli
{
	private static final Log log = LogFactory.getLog(GenericCliImpl.class);

	public GenericCliImpl()
	{
	}

	/**
	 * Standard output and standard error are read into separate line lists; error output is read
	 * on its own thread so neither pipe can fill up and stall the program.
	 */
	public GenericCliResult executeCommand(String[] command) throws CliException
	{
		// Reject an empty array here, because every later message uses command[0].
		if (command == null || command.length == 0)
			throw new CliCommandException("No command given");

		Process p;
		try
		{
			p = new ProcessBuilder(command).start();
		}
		catch (IOException ex)
		{
			throw new CliCommandException("Unable to run " + command[0], ex);
		}

		final List<String> errorLines = new ArrayList<String>();
		final InputStream err = p.getErrorStream();
		Thread errReader = new Thread(new Runnable()
		{
			public void run()
			{
				readLines(err, errorLines);
			}
		}, "cli-stderr");
		errReader.start();

		List<String> lines = new ArrayList<String>();
		readLines(p.getInputStream(), lines);

		try
		{
			int exitCode = p.waitFor();
			// The process can exit before its error output is fully read, so joining here makes
			// errorLines complete before it goes into the result.
			errReader.join();
			if (log.isDebugEnabled())
				log.debug("Command " + command[0] + " exited with " + exitCode);
			return new GenericCliResult(exitCode, lines, errorLines);
		}
		catch (InterruptedException ex)
		{
			// On interruption, end the child process rather than leave it running.
			p.destroy();
			throw new CliCommandException("Interrupted while waiting for " + command[0], ex);
		}
	}

	private static void readLines(InputStream is, List<String> lines)
	{
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			try
			{
				String l;
				while ((l = r.readLine()) != null)
				{
					synchronized (lines)
					{
						lines.add(l);
					}
				}
			}
			finally
			{
				r.close();
			}
		}
		catch (IOException ex)
		{
			// A read failure is only logged, so the result keeps the lines read up to that point.
			log.warn("Unable to read command output", ex);
		}
	}
}
