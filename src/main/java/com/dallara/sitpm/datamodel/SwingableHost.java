/*
 * Declares Swingable host operations, all reporting an Integer: verifyLogin, verifyExists with an
 * autoCreate flag and a type, three makeHelpReport variants that add nothing, a report title, or
 * an executable path, JVM class path and log file, and lastHelpReport.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableHost extends Swingable
{
   public void verifyLogin( String server, String user, String password, SwingResult<Integer> result );

   public void verifyExists( String server, boolean autoCreate, String type, SwingResult<Integer> result );
   
   public void makeHelpReport( SwingResult<Integer> result );
   
   public void makeHelpReport2( String reportTitle, SwingResult<Integer> result );
   
   public void makeHelpReport3( String exePath, String jvmClassPath, String logFile, SwingResult<Integer> result );
   
   public void lastHelpReport( SwingResult<Integer> result );
}
