package com.dallara.situate;

/**
 * An underlying operation threw an unexpected java exception.
 */

public class UnexpectedJavaException extends DirectoryException {
  public UnexpectedJavaException() {
    super(25);
  }
  
  /**
   * Creates a UnexpectedJavaException with <code>t</code> as its cause
   * @param t The underlying exception
   */
  public UnexpectedJavaException(Throwable t)
  {
    // All constructors use code 25; initCause may be called only once on a Throwable, so the cause
    // cannot be replaced later.
    super(25);
    initCause(t);
  }
  
  public UnexpectedJavaException(String message, Throwable t) {
    super(25, message);
    initCause(t);
  }
}
