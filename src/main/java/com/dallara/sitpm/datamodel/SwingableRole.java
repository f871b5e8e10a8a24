/*
 * Declares Swingable role operations, addRole, setData and remove, each taking a RoleData and
 * reporting through a SwingResult of Object.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.dommgr.RoleData;

public interface SwingableRole extends Swingable
{
   public void addRole( RoleData data, SwingResult<Object> result );
 
   public void setData( RoleData data, SwingResult<Object> result );
   
   public void remove( RoleData data, SwingResult<Object> result );   
}
