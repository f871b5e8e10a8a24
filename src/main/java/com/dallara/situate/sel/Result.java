package com.dallara.situate.sel;

import com.dallara.situate.Any;

/** This class represents the result of evaluation of an expression.
*/
public class Result
{
  public boolean
  isSuccessful()
  {
    // This decides which getter is meaningful: getExpressionResult on success, getFirstError on
    // failure.
    return successful;
  }

  /** Gets the any result of a successfully executed expression.
   */
  public Any
  getExpressionResult()
  {
    return this.expressionResult;
  }

  /** Gets the first runtime error encountered during execution; null if no
   * error.
   */
  public Error
  getFirstError()
  {
    return this.runtimeError;
  }

  /** Gets the trace output of SEL execution.
   */
  public String
  getTraceout()
  {
    return this.traceout;
  }

  /** Gets the stdout of SEL execution. */
  public String
  getStdout()
  {
    return this.stdout;
  }

  public
  Result(
    boolean successful,
    Any expressionResult,
    Error runtimeError,
    String stdout,
    String traceout)
  {
    // In the constructor, stdout comes before traceout, the reverse of the field order.
    this.successful = successful;
    this.expressionResult = expressionResult;
    this.runtimeError = runtimeError;
    this.traceout = traceout;
    this.stdout = stdout;
  }

  @Override
  public String
  toString()
  {
    String s;

    // Requires expressionResult to be non-null on success and runtimeError to be non-null on
    // failure. Otherwise this throws a NullPointerException.
    if(this.successful)
      s = "Success: " + this.expressionResult.toString();
    else
      s = "Failed: " + this.runtimeError.toString();

    s += ", stdout = '" + 
      (this.stdout == null ? "null" : this.stdout) + 
      "', trace = '" + 
      (this.traceout == null ? "null" : this.traceout) + 
      "'";

    return s;
  }

  private final boolean successful;
  private final Any expressionResult;
  private final Error runtimeError;
  private final String traceout;
  private final String stdout;
}
