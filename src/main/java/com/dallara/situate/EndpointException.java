/*
 * Exception type that passes the fixed code 103 to DirectoryException from each constructor. The
 * string constants are values for the tag argument, which can be given with Attribute
 * substitutions and an optional cause.
 */
package com.dallara.situate;

public class EndpointException extends DirectoryException
{
  public static final String missingConfig = "missingConfig";
  public static final String missingLoginPassword = "missingLoginPassword";
  public static final String databaseURL = "databaseURL";
  public static final String driver = "driver";
  public static final String unexpectedSQL = "unexpectedSQL";
  
  public EndpointException()
  {
    super(103);
  }
  public EndpointException(String tag, Attribute[] substitutions)
  {
    super(103, tag, substitutions);
  }
  public EndpointException(String tag, Attribute[] substitutions, Throwable t)
  {
    super(103, tag, substitutions, t);
  }
}
