package com.dallara.situate.sel;

/**
 * <code>ReadOnlyVariableSetException</code> is an Exception that is
 * thrown when an attempt is made to modify a
 * read-only {@link AbstractVariableSet}.
 */
public class ReadOnlyVariableSetException extends Exception {

  /**
   * Constructor for ReadOnlyVariableSetException.
   */
  public ReadOnlyVariableSetException() {
    // Thrown by VariableSet's define and set methods after setReadOnly has been called on the set.
    super();
  }

  /**
   * Constructor for ReadOnlyVariableSetException.
   * @param message the exception message.
   */
  public ReadOnlyVariableSetException(String message) {
    super(message);
  }
}
