/*
 * Exception raised for failures of a single command line command, carrying a message and optional
 * cause.
 */
package com.dallara.situate.cli.exceptions;

public class CliCommandException extends CliException
{
  public CliCommandException(String message)
  {
    super(message);
  }
  public CliCommandException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
