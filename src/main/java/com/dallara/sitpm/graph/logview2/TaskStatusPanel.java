/*
 * Builds a read-only status sheet for one selected workflow element (a task, trigger or edge
 * reference) from its TaskStatus. set() clears the panel and rebuilds it row by row: time, state,
 * formatter-specific parts, description, exceptions, error, a debug link, then per-instance
 * formatter parts. The add* helpers share the row cursor cury and the indent level, and each
 * places its text box in a three-column grid. The link actions call back into the owning
 * StatusPanel to open logs, quick tails, workflows or debug views.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.common.text.Paragraph;
import com.dallara.sitpm.common.text.Text;
import com.dallara.sitpm.common.text.TextBox;
import com.dallara.sitpm.common.text.URL;
import com.dallara.sitpm.common.text.XTextPanel;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.graph.logview.DebugView;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.situate.DirName;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.sel.Location;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.task.WorkflowExecTaskStatus;
import com.dallara.wf.var.log.DebugRecord;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class TaskStatusPanel extends XTextPanel
{
  /**
   * Unused within this panel; the status shown comes from the TaskStatus passed to set().
   */
  TaskStateData taskStateData;
  /**
   * Suffix for component names such as "L0" and "R1"; set() does not reset it, so names keep
   * rising across rebuilds.
   */
  int nameIndex = 0;
  /**
   * Chosen per set() call by element class name and kind; it may be null, in which case only the
   * generic rows are shown.
   */
  Formatter formatter = null;
  /**
   * Zero puts labels in column 0 and values across columns 1 to 2; any other value shifts labels
   * to column 1 and values to column 2 alone.
   */
  int indent = 0;
  StatusPanel statusPanel;

  /**
   * Holds the last "Go to Workflow..." action added during the current set(), so a double-click
   * can follow it.
   */
  OpenWorkflowAction openWorkflowAction;

  public TaskStatusPanel()
  {
    super.setOptimizeForScrollPane(true);
  }

  /**
   * Rebuilds the whole panel for goRef; statusPanel must be set before the formatter or link
   * actions run, because they call back into it.
   */
  public void set(StatusPanel statusPanel, Object goRef, TaskStatus stat)
  {
    this.statusPanel = statusPanel;
    try
    {
      Sitpm.getLogger().info("\n\n---- SET ----\n\n");
      try
      {
        // The JSON dump is only logged, and a type that cannot be mapped is skipped so the panel
        // still renders.
        Sitpm.getLogger().info("RESP: " + JSONUtils.convertToJSON(2, null, stat));
      }
      catch (NoJSONMappingException ex)
      {
        // intentionally ignore
      }
      startTransaction();
      removeAll();
      // Cleared so a double-click cannot follow a workflow link from the previously shown element.
      openWorkflowAction = null;
      super.setOpaque(true);
      super.setBackground(Color.white);
      // Restart the row cursor so the first added row gets the larger top inset in addLabel and
      // addValue.
      cury = 0;
      indent = 0;


      // filler panel
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      // Row 99 with weighty 1 places this filler below every row, as long as fewer than 99 are
      // added, so it takes up the spare height and keeps the content at the top.
      c.gridy = 99;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.gridwidth = 3;
      JPanel fillerPanel = new JPanel();
      fillerPanel.setOpaque(false);
      add(fillerPanel, c);


      String taskClassname = "";
      String taskName = "";
      boolean isTrigger = false;
      boolean isEdge = false;
      // Any other reference type leaves the name and class name empty and both kind flags false
      // before the formatter is chosen.
      if (goRef instanceof Workflow.TaskRef)
      {
        taskName = ((Workflow.TaskRef) goRef).getTaskName();
        taskClassname = ((Workflow.TaskRef) goRef).getTaskClassname();
      }
      else if (goRef instanceof Workflow.TriggerRef)
      {
        taskName = ((Workflow.TriggerRef) goRef).getTriggerName();
        taskClassname = ((Workflow.TriggerRef) goRef).getTriggerClassname();
        isTrigger = true;
      }
      else if (goRef instanceof Workflow.EdgeRef)
      {
        taskName = ((Workflow.EdgeRef) goRef).getEdgeName();
        taskClassname = ((Workflow.EdgeRef) goRef).getEdgeClassname();
        isEdge = true;
      }

      formatter = FormatterFactory.create(taskClassname, isTrigger, isEdge);

      // Add time
      SimpleDateFormat sdf = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();
      addLabel("Time:");
      addValue(sdf.format(stat.getTime()));

      // Add state
      addLabel("State:");
      addValue(
        TaskStatus.nameForStatus(stat.getStatus()),
        SitpmUtils.getStatusForegroundColor(stat.getStatus()));

      if (formatter != null)
      {
        formatter.paintCustomParts(this, stat, goRef);
      }

      // The description row appears when any bit of the mask 9 is set in the valid flags.
      if ((stat.getValid() & 9) != 0)
      {
        addLabel("Description:");
        addValue(stat.getLocalizedDescription());
      }

      if ((stat.getValid() & TaskStatus.VALID_EXCEPTION) != 0)
      {
        addLabel("Exception:");
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        TaskStatus.ExceptionInfo[] excinfo = stat.getExceptionInfo();
        // Exception messages are joined with newlines; for example, two entries "a" and "b" give
        // "a\nb" in a single value row.
        for (int i = 0; i < excinfo.length; ++i)
        {
          if (first)
            first = false;
          else
            sb.append("\n");
          TaskStatus.ExceptionInfo ei = excinfo[i];
          String e = ei.getMessage();
          sb.append(e);
        }
        addValue(sb.toString());
      }

      if (stat.getError() != null)
      {
        addLabel("Error:");
        com.dallara.situate.sel.Error error = stat.getError();
        StringBuilder sb = new StringBuilder();
        sb.append(error.getTypeAsString());
        sb.append(": (");
        sb.append(error.getErrorCode());
        sb.append(") ");
        sb.append(error.getMessage());
        // Because first starts as false, every traceback location begins on a new line indented by
        // six spaces, below the "type: (code) message" heading.
        boolean first = false;
        for (Location loc : error.getTraceback())
        {
          if (first)
            first = false;
          else
            sb.append("\n");
          sb.append("      ");
          sb.append(loc.toString());
        }
        addValue(sb.toString());
      }

      TaskLog log = statusPanel.getTaskLog();

      // The debug link appears only when the task log has debug data.
      if (log.hasDebug())
      {
        addShowDebugAction(log, stat);
      }

      if (formatter != null)
      {
        formatter.paintInstanceParts(this, stat, goRef);
      }

      stopTransaction();

    }
    catch (Throwable t)
    {
      Sitpm.getLogger().error("TaskStatusPanel failed to construct task status", t);
    }

  }

  /**
   * Places a right-aligned label in the current row but does not advance cury; the addValue call
   * that follows shares that row and then moves the cursor on.
   */
  public void addLabel(String name)
  {
    try
    {
      System.out.println("\n\nADD LABEL: " + name + "\n\n");
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = (indent == 0) ? 0 : 1;
      c.gridy = cury;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.NORTHEAST;
      // The top inset is 10 on the first row and 1 on later rows; the left inset is 15 at indent 0
      // and 5 when indented.
      c.insets = new Insets((cury == 0) ? 10 : 1, (indent == 0) ? 15 : 5, 2, 4);
      TextBox box = addBox(c);
      box.setName("L" + nameIndex++);
      Paragraph p = box.addParagraph(false);
      p.setAlignment(Paragraph.RIGHT);
      p.add(new Text(name, Text.STYLE_LABEL));
    }
    catch (Exception t)
    {
      Sitpm.getLogger().error("Unable to add label", t);
    }
  }

  public void addValue(String value)
  {
    addValue(value, null);
  }

  /**
   * Fills the value cell of the current row, then advances cury; a null color is passed on to Text
   * unchanged.
   */
  public void addValue(String value, Color c)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = (indent == 0) ? 1 : 2;
    c2.gridy = cury;
    c2.gridwidth = (indent == 0) ? 2 : 1;
    c2.weightx = 1.0f;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.insets = new Insets((cury == 0) ? 10 : 1, 0, 2, 5);
    TextBox box = addBox(c2);
    ++cury;
    box.setName("R" + nameIndex++);
    Paragraph p = box.addParagraph();
    p.add(new Text(value, Text.STYLE_REGULAR, c));
  }

  /**
   * Callers pass a positive delta to nest rows and the matching negative delta to return; only
   * zero versus nonzero affects placement.
   */
  public void indent(int delta)
  {
    indent += delta;
  }

  /**
   * Adds the section title.
   * 
   * @param name The section title
   */
  public void addSectionTitle(String name)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 0;
    // The title spans all three columns and takes its own row, so it needs no matching addValue.
    c2.gridy = cury++;
    c2.gridwidth = 3;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.weightx = 1.0f;
    c2.insets = new Insets(10, 5, 2, 5);
    TextBox box = addBox(c2);
    Paragraph p = box.addParagraph();
    p.add(new Text(name, Text.STYLE_BOLD));
  }

  /**
   * Adds the quick tail.
   * 
   * @param uri The uri of the tail
   */
  public void addQuickTailAction(final String uri, final String name)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = (indent == 0) ? 1 : 2;
    c2.gridy = cury;
    c2.gridwidth = (indent == 0) ? 2 : 1;
    // At indent 0 the link gets no horizontal weight; when indented it gets weight 1.0.
    c2.weightx = (indent == 0) ? 0.0f : 1.0f;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.insets = new Insets(1, 0, 2, 5);
    TextBox box = addBox(c2);
    ++cury;
    box.setName("vla" + nameIndex++);
    Paragraph p = box.addParagraph();
    p.add(new URL("Quick Tail", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        statusPanel.openQuickTail(uri, name);
      }
    }));
  }

  /**
   * Adds a link that opens the task log.
   * 
   * @param uri The uri of the log
   */
  public void addViewLogAction(final String uri, final String name)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = (indent == 0) ? 1 : 2;
    c2.gridy = cury;
    c2.gridwidth = (indent == 0) ? 2 : 1;
    c2.weightx = (indent == 0) ? 0.0f : 1.0f;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.insets = new Insets(1, 0, 2, 5);
    TextBox box = addBox(c2);
    ++cury;
    box.setName("vla" + nameIndex++);
    Paragraph p = box.addParagraph();
    p.add(new URL("View Log", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        statusPanel.openTaskLog(uri, name);
      }
    }));
  }

  /**
   * Does nothing unless the current content added a "Go to Workflow..." link; the action is
   * invoked with a null event.
   */
  public void doDoubleClick()
  {
    if (openWorkflowAction != null)
    {
      openWorkflowAction.actionPerformed(null);
    }
  }

  class OpenWorkflowAction extends OpenLogAction
  {
    WorkflowExecTaskStatus wf;

    OpenWorkflowAction(WorkflowExecTaskStatus wf)
    {
      this.wf = wf;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The last argument tells the open action whether the referenced workflow is still running.
      execute(null, wf.getWorkflowName(), wf.getWorkflowId(),
        wf.getWorkflowGuid(), TaskStatusPanel.this.statusPanel.getBaseNode(), wf.getStatus() == TaskStatus.STATUS_RUNNING);
    }
  }

  public void addOpenWorkflowAction(WorkflowExecTaskStatus wf)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = (indent == 0) ? 1 : 2;
    c2.gridy = cury;
    c2.gridwidth = (indent == 0) ? 2 : 1;
    c2.weightx = (indent == 0) ? 0.0f : 1.0f;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.insets = new Insets(1, 0, 2, 5);
    TextBox box = addBox(c2);
    ++cury;
    box.setName("vlw" + nameIndex++);
    Paragraph p = box.addParagraph();
    // The assignment keeps this action for doDoubleClick; if several are added, the last one wins.
    p.add(new URL("Go to Workflow...", openWorkflowAction = new OpenWorkflowAction(wf)));
  }

  class DebugAction extends AbstractAction
  {
    String id;
    String wfid;
    String sourceName;
    String emPath;

    DebugAction(String wfid, String id, String emPath, String sourceName)
    {
      this.id = id;
      this.wfid = wfid;
      this.sourceName = sourceName;
      this.emPath = emPath;
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        System.out.println("debug actio performed");
        // Disabling the action while a request is outstanding drops repeat clicks until the
        // callback re-enables it.
        if (!isEnabled())
        {
          return;
        }
        setEnabled(false);
        // The instance is addressed by id, while wfid, the execution model path and the source
        // name select the record.
        DirName wfdn = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
        SwingableWorkflow swfi = statusPanel.getBaseNode().getDataModel().openSwingableInterface(
          wfdn,
          SwingableWorkflow.class,
          10000);
        swfi.getDebugRecord(wfid, emPath, sourceName,
          new SwingResult<DebugRecord>()
          {
            public void succeeded(DebugRecord debugRecord)
            {
              DebugView debugView = statusPanel.getWorkflowLogView().openDebugView();
              debugView.setDebugInfo(DebugAction.this.sourceName, debugRecord);
              // Both callbacks re-enable the action, so a failed request does not leave the link
              // dead.
              DebugAction.this.setEnabled(true);
            }

            public void failed(Throwable t)
            {
              ErrorDialog.error(Sitpm.getFrame(), "Unable to debug",
                "Unable to debug", t);
              DebugAction.this.setEnabled(true);
            }
          });
      }
      catch (Exception e1)
      {
        Sitpm.getLogger().error("Unable to restart workflow", e1);
        setEnabled(true);
        ErrorDialog.error(Sitpm.getFrame(), "Unable to debug",
          "Unable to debug", e1);
      }
    }
  }

  public void addShowDebugAction(TaskLog log, TaskStatus stat)
  {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = (indent == 0) ? 1 : 2;
    c2.gridy = cury;
    c2.gridwidth = (indent == 0) ? 2 : 1;
    c2.weightx = (indent == 0) ? 0.0f : 1.0f;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.anchor = GridBagConstraints.NORTHEAST;
    c2.insets = new Insets(1, 0, 2, 5);
    // The box and row are claimed before the debug check below, so on the early return an empty
    // row remains.
    TextBox box = addBox(c2);
    ++cury;
    box.setName("vlw" + nameIndex++);
    Paragraph p = box.addParagraph();
    WorkflowLogView wlv = statusPanel.getWorkflowLogView();
    if (!log.hasDebug())
    {
      return;
    }
    // The source name has a kind prefix, for example "trigger/T1" for a trigger named T1; workflow
    // status uses "workflow/" without a name.
    String name = "task/" + stat.getTaskName();
    if (stat.isTriggerStatus())
    {
      name = "trigger/" + stat.getTaskName();
    }
    else if (stat.isWorkflowStatus())
    {
      name = "workflow/";
    }
    else if (stat.isEdgeStatus())
    {
      name = "edge/" + stat.getTaskName();
    }
    // The constructor takes (wfid, id, ...), so the view's workflow id is stored as wfid and its
    // own id as id.
    p.add(new URL("Show Debug", new DebugAction(wlv.getWorkflowId(), wlv.getId(), stat.getExecutionModelPathAsString(), name)));

  }
}
