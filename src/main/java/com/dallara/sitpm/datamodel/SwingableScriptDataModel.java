/*
 * Declares Swingable script operations: creating or replacing a ScriptEntry, searching with a
 * DirectoryEnumeration result, and writing or reading a script's content by name as a String.
 * Every method returns void except getScript, which both returns a ScriptEntry and takes a
 * SwingResult of one.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.dommgr.scripts.ScriptEntry;

public interface SwingableScriptDataModel extends Swingable
{
   public void createScript( ScriptEntry entry, SwingResult<Integer> result );
   
   public void search( SwingResult<DirectoryEnumeration> result );
   
   public void setScriptContent( String name, String content, SwingResult<Integer> result );
   
   public void getScriptContent( String name, SwingResult<String> result );
   
   public void setScript( ScriptEntry entry, SwingResult<Integer> result );
   
   public ScriptEntry getScript( SwingResult<ScriptEntry> result );
}
