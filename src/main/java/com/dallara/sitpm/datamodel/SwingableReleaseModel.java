/*
 * Declares Swingable release operations, each reporting an Integer: newRelease from a name,
 * description and type, delete, rename, setAcl and setTag from strings, and copyAsNew, which takes
 * a new name and a blueprint string.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableReleaseModel extends Swingable
{
   public void newRelease( String name, String description, String type, SwingResult<Integer> result );

   public void delete( SwingResult<Integer> result );

   public void rename( String name, SwingResult<Integer> result );

   public void setAcl( String acl, SwingResult<Integer> result );

   public void setTag( String tag, SwingResult<Integer> result );

   public void copyAsNew( String name, String blueprint, SwingResult<Integer> result );
}
