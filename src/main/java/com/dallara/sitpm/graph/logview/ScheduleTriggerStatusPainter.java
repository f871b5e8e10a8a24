/*
 * Paints a schedule trigger's status: the common heading, then a warning naming who ran it if it
 * was run manually, or a lateness warning otherwise. After that come the trigger body and its
 * variables.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.trigger.status.ScheduleTriggerStatus;

public class ScheduleTriggerStatusPainter implements StatusPainter {

   public void paint(final PaintHelper ph, final TaskStateData ts, final Object obj) {
      ScheduleTriggerStatus ss = (ScheduleTriggerStatus) ts.getTaskStatus();

      ph.drawCommonHeading(ss, true, ts, false);

      // The late warning is only checked for runs that were not executed manually.
      if (!ss.isExecutedManually()) {
         if (ss.isStartedLate()) {
            ph.drawString("Warning: executed late [concurrency]", 5, false, true);
         }
      } else {
         ph.drawString("(Warning: executed manually)", 5, false, true);
         ph.drawString("Executed by: " + ss.getExecutedBy(), 5, false, true);
      }

      ph.drawTriggerBody(ss, ss.getVariables().size() > 0);
      ph.drawTriggerVariables(ss);
   }
}
