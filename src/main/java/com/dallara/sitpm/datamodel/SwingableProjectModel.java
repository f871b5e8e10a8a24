/*
 * Declares Swingable project operations, each reporting an Integer: newProject from a name and
 * description, delete, rename, and setAcl from a string.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableProjectModel extends Swingable
{
   public void newProject( String name, String description, SwingResult<Integer> result );

   public void delete( SwingResult<Integer> result );

   public void rename( String name, SwingResult<Integer> result );

   public void setAcl( String acl, SwingResult<Integer> result );
}
