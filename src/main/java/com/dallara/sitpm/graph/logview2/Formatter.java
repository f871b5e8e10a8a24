/*
 * Draws a task status into a panel, in custom and per-instance parts.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.wf.TaskStatus;

public interface Formatter {
   void paintCustomParts(TaskStatusPanel tsp, TaskStatus st, Object data);

   void paintInstanceParts(TaskStatusPanel panel, TaskStatus entry, Object data);
}
