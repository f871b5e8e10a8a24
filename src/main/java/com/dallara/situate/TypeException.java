package com.dallara.situate;

/**
 * Thrown by various operations of the Directory to indicate that an invalid or
 * otherwise inappropriate attribute type was specified.
 */

public class TypeException extends DirectoryException
{
  public TypeException()
  {
    // Every TypeException carries the fixed code 16.
    super(16);
  }
}
