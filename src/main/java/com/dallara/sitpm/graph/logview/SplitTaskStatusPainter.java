/*
 * Paints a split task's status as the common heading, with its last flag set, followed by the task
 * body.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;

public class SplitTaskStatusPainter implements StatusPainter {

   public void paint(final PaintHelper ph, final TaskStateData ts, final Object obj) {
      TaskStatus ss = ts.getTaskStatus();

      ph.drawCommonHeading(ss, false, ts, true);
      ph.drawTaskBody(ss, false);
   }
}
