/*
 * Maps a task or trigger class name to the formatter that draws its status. Seven exact class
 * names are checked first. Any other trigger falls back to the generic trigger formatter, and
 * anything else yields null, so callers must handle having no formatter. isEdge is not read.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.sitpm.graph.logview2.formatter.DelayTaskStatusFormatter;
import com.dallara.sitpm.graph.logview2.formatter.FileTransferStatus;
import com.dallara.sitpm.graph.logview2.formatter.InteractTaskStatusFormatter;
import com.dallara.sitpm.graph.logview2.formatter.ManualTriggerStatusFormatter;
import com.dallara.sitpm.graph.logview2.formatter.RemoteExecStatus;
import com.dallara.sitpm.graph.logview2.formatter.ScheduleTriggerStatusFormatter;
import com.dallara.sitpm.graph.logview2.formatter.TriggerStatusFormatter;
import com.dallara.sitpm.graph.logview2.formatter.WorkflowTaskStatusFormatter;

public class FormatterFactory {
   public static Formatter create(String className, boolean isTrigger, boolean isEdge) {
      // Every request is printed to standard output.
      System.out.println("FormatterFactory: create " + className);
      if ("com.dallara.wf.task.RemoteExec".equals(className)) {
         return new RemoteExecStatus();
      }
      if ("com.dallara.wf.task.FileTransferTask".equals(className)) {
         return new FileTransferStatus();
      }
      if ("com.dallara.wf.task.DelayTask".equals(className)) {
         return new DelayTaskStatusFormatter();
      }
      if ("com.dallara.wf.task.WorkflowExecTask".equals(className)) {
         return new WorkflowTaskStatusFormatter();
      }
      if ("com.dallara.wf.task.InteractTask".equals(className)) {
         return new InteractTaskStatusFormatter();
      }
      if ("com.dallara.wf.trigger.ScheduleTrigger".equals(className)) {
         return new ScheduleTriggerStatusFormatter();
      }
      if ("com.dallara.wf.trigger.ManualTrigger".equals(className)) {
         return new ManualTriggerStatusFormatter();
      }
      // ScheduleTrigger and ManualTrigger were matched above, so the generic formatter only serves
      // other trigger classes.
      if (isTrigger) {
         return new TriggerStatusFormatter();
      }

      // Unknown non-trigger classes get no formatter.
      return null;
   }
}
