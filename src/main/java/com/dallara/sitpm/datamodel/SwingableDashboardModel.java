/*
 * Declares Swingable dashboard operations: create from a name and description, delete, rename, set
 * its ACL from a string, and replace or read its DashboardDocument. Every change reports an
 * Integer through its SwingResult.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.dashboard.DashboardDocument;

public interface SwingableDashboardModel extends Swingable
{
   public void createDashboard( String name, String description, SwingResult<Integer> result );

   public void delete( SwingResult<Integer> result );

   public void rename( String name, SwingResult<Integer> result );

   public void setAcl( String acl, SwingResult<Integer> result );

   public void setDashboardDocument( DashboardDocument doc, SwingResult<Integer> result );

   public void getDashboardDocument( SwingResult<DashboardDocument> result );
}
