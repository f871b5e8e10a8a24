package com.dallara.situate;

/**
 * Thrown by many operations of the Directory to indicate that a timeout has
 * occured while processing the request.
 */


public class TimeoutException extends DirectoryException
{
  public TimeoutException()
  {
    // Every TimeoutException carries the fixed code 13.
    super(13);
  }
}
