package com.dallara.situate.sel;

import com.dallara.situate.Principal;

/** All of the SEL-string-oriented functionality is gathered in here. */
public class Strings
{
	/** Gets a string with all contained scripts executed.
	 *
	 * @param prin the principal
	 * @param source name of the source script
   * @param code the code to expand
   * @param vs an {@link AbstractVariableSet} containing predefined variables
   * @param traceEnabled trace for debugging purposes
   * @param stdoutEnabled use stdout messaging system if true
   * @param logLevel log level
	 * @return result with any found scripts executed and expanded
	 */
  public static native Result
  expand(Principal prin, String source, 
      String code, 
      AbstractVariableSet vs,
      boolean traceEnabled,
      boolean stdoutEnabled,
      int logLevel);

	/** Execute SEL script.
	 *
	 * @param prin the principal
	 * @param source name of the source script
   * @param code the script code
   * @param vs an {@link AbstractVariableSet} containing predefined variables
   * @param traceEnabled trace for debugging purposes
   * @param stdoutEnabled use stdout messaging system if true
   * @param logLevel log level
	 * @return Result
	 */
  public static native Result
  expandScriptlet(Principal prin, String source, 
      String code, 
      AbstractVariableSet vs,
      boolean traceEnabled,
      boolean stdoutEnabled,
      int logLevel);

}
