/*
 * Declares Swingable maintenance-window operations: fetching future MaintenanceWindow objects as a
 * list, and completeEdit, which takes the edited windows with a list of assetsToDelete strings and
 * reports an Integer.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.maintenance.MaintenanceWindow;

import java.util.ArrayList;

public interface SwingableMaintenanceWindowManager extends Swingable
{
   public void getFutureWindows( SwingResult<ArrayList<MaintenanceWindow>> result );
   
   public void completeEdit( ArrayList<MaintenanceWindow> windows, ArrayList<String> assetsToDelete, SwingResult<Integer> result );
}
