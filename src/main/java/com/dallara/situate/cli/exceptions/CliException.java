/*
 * Base checked exception for command line errors, carrying a message and optionally an underlying
 * cause.
 */
package com.dallara.situate.cli.exceptions;

public class CliException extends Exception
{
  public CliException(String message)
  {
    super(message);
  }
  
  public CliException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
