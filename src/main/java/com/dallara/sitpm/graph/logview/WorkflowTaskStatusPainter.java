/*
 * Paints a workflow-execution task's status: heading, a Parameters list, then the workflow/trigger
 * name as a clickable area whose action opens that workflow. A status of any other type gets only
 * the common heading.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.theme.Theme;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.WorkflowExecTaskStatus;

import java.util.HashMap;
import java.util.Map;

public class WorkflowTaskStatusPainter implements StatusPainter {

   public void paint(final PaintHelper ph, final TaskStateData ts, final Object obj) {
      if (!(ts.getTaskStatus() instanceof WorkflowExecTaskStatus)) {
         ph.drawCommonHeading(ts.getTaskStatus(), false, ts, false);
         return;
      }

      WorkflowExecTaskStatus ss = (WorkflowExecTaskStatus) ts.getTaskStatus();
      ph.drawCommonHeading(ss, true, ts, false);

      if (ss.getStatus() == TaskStatus.STATUS_FAILED) {
         // A failed status whose getValid value has any bit of the mask 9 set stops after the
         // heading.
         if ((ss.getValid() & 9) != 0) {
            return;
         }
      }

      int x = Sitpm.scaleToFont(15);

      ph.drawString("Parameters:", 5, false, true);
      HashMap<String, String> v = ss.getVars();
      if (v != null && v.size() > 0) {
         int n = 0;
         int l = v.size();
         // Each variable gets one line indented by a scaled 15, in HashMap iteration order, which
         // is unsorted.
         for (Map.Entry<String, String> e : v.entrySet()) {
            ph.drawString(e.getKey() + " = " + e.getValue(), x, false, true);
         }
      } else {
         ph.drawString("<none>", x, false, true);
      }

      ph.g2.setColor(Theme.get().getColor("Sit.HyColor"));
      // y is read before drawing because drawString advances it. The clickable rectangle starts
      // one font height above this y and spans from x 15 to the value drawString returns.
      int yy = (int) ph.getY();
      String s = ss.getWorkflowName() + "/" + ss.getTriggerName();
      int l1 = ph.drawString(s, 15, false, false);
      ph.addAction(15, yy - ph.getFontHeight(), l1 - 15, ph.getFontHeight(), ph.buildOpenWorkflowAction(ss));
   }
}
