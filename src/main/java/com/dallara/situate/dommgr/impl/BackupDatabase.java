/*
 * Command-line tool that asks a running HSQLDB server on localhost to write a blocking backup of
 * the situate database into the directory given by -targetDir. It scans the flags and loads the
 * JDBC driver. It then opens a connection and runs one BACKUP DATABASE statement. Any failure
 * prints an error and exits with status 1, and success exits with status 0.
 */
package com.dallara.situate.dommgr.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BackupDatabase 
{
	public static void main(String[] args) 
	{
		String target = null;

		for (int i = 0; i < args.length; i++) 
		{
			// Each flag consumes the next argument; a flag with no value after it exits with
			// status 1, and unrecognized arguments are skipped.
			if (args[i].equals("-installPath")) 
			{
				i++;
				if (i < args.length) 
				{
					String installPath = args[i];
				}
				else 
				{
					System.err.println("ERROR: Expected -installPath <path>");
					System.exit(1);
				}
			}

			else if (args[i].equals("-targetDir")) 
			{
				i++;
				if (i < args.length) 
					target = args[i];
				else 
				{
					System.err.println("ERROR: Expected -targetDir <path>");
					System.exit(1);
				}
			}
		}

		// -targetDir is required and is checked after the whole scan, so it may appear anywhere on
		// the command line.
		if (target == null) 
		{
			System.err.println("ERROR: -target <dir> must be specified");
			System.exit(1);
		}

		// Load hsqldb JDBC driver:
		try 
		{
			Class.forName("org.hsqldb.jdbc.JDBCDriver");
		}
		catch (Exception e) 
		{
			System.err.println("ERROR: failed to load HSQLDB JDBC driver.");
			System.exit(1);
		}

		Connection connection = null;

		// Connect to the server:
		try 
		{
			connection = DriverManager
				.getConnection("jdbc:hsqldb:hsql://localhost:14009/situate", "sa", "");
		}
		catch (SQLException ex)
		{
			System.err.println("ERROR: failed to connect to database");
			System.exit(1);
		}

		try 
		{
			// Quotes in the path are doubled so it stays a single SQL string literal
			PreparedStatement statement = connection.prepareStatement(
					"backup database to '" + target.replace("'", "''") + "/' BLOCKING;");

			// The target gets a trailing slash, which HSQLDB reads as a directory; e.g. /backups
			// becomes '/backups/'.
			statement.execute();

		} catch (SQLException ex) 
		{
			System.err.println("ERROR: failed to backup database");
			ex.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
}
