/*
 * Declares Swingable host-data operations: getAuthLogin and getAuthServices each take a
 * ScriptEntry and yield a String, verifyLogin takes server, user and password and yields an
 * Integer, and search yields a DirectoryEnumeration.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.dommgr.scripts.ScriptEntry;

public interface SwingableHostDataModel extends Swingable
{
   public void getAuthLogin( ScriptEntry entry, SwingResult<String> result );
   
   public void getAuthServices( ScriptEntry entry, SwingResult<String> result );

   public void verifyLogin( String server, String user, String password, SwingResult<Integer> result );

   public void search( SwingResult<DirectoryEnumeration> result );
}
