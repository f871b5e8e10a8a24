/*
 * Exception type passing the fixed code 71 to DirectoryException, with an optional message tag and
 * Attribute array.
 */
package com.dallara.situate;

public class IntegrityViolationException extends DirectoryException
{
  public static final String ObjectsExistUsingSchema = "objectsExistUsingSchema";
  
  public IntegrityViolationException()
  {
    super(71);
  }
  public IntegrityViolationException(String mesg, Attribute[] attrs)
  {
    super(71, mesg, attrs);
  }
  public IntegrityViolationException(String mesg)
  {
    super(71, mesg);
  }
}
