package com.dallara.situate.sel;

/**
 * <code>UndefinedVariableException</code> is an exception
 * that is thrown when a bad-variable error occurs, for
 * example, when a variable that is not defined is referenced.
 */
public class UndefinedVariableException extends Exception {

  /** Constructor for UndefinedVariableException. */
  public UndefinedVariableException() {
    // VariableSet throws this without a message when a set or subset lookup ends past the root.
    // getVariable adds the name.
    super();
  }

  /**
   * Constructor for UndefinedVariableException.
   * @param message the exception message.
   */
  public UndefinedVariableException(String message) {
    super(message);
  }
}
