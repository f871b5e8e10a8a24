/*
 * Contract for drawing one task's status through a PaintHelper.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;

public interface StatusPainter {
   void paint(final PaintHelper ph, final TaskStateData ts, final Object obj);
}
