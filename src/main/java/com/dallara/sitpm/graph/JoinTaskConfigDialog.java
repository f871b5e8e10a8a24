/*
 * Edits a join task by choosing, from the names of all split tasks in the workflow, the split it
 * waits for. The choice is stored as the split's name. On OK the existing configuration is updated
 * in place, or a new one made, and the task is renamed.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowUtils;
import com.dallara.wf.config.JoinConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures a join: the split whose parallel paths it waits for.
 */
public class JoinTaskConfigDialog extends AbstractConfigDialog {

    private JComboBox split;

    private JoinTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Join Task Config", "wf-join-config", 160, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        JoinTaskConfigDialog d = new JoinTaskConfigDialog(frame, ep);
        JoinConfig c = (JoinConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.split = d.addRow("Joins the split:", new JComboBox());
        d.split.setName("split");
        // Only split tasks are listed, in the order the workflow returns its tasks.
        for (Workflow.TaskRef t : ep.getWorkflow().getTasks()) {
            if (WorkflowUtils.isSplit(t)) {
                d.split.addItem(t.getTaskName());
            }
        }
        // For a new join, null clears the selection the first addItem made, so a split must be
        // picked. A stored name that is no longer among the splits leaves the current selection in
        // place.
        d.split.setSelectedItem(c == null ? null : c.getMatchingSplitTask());
        d.track(d.nameField, d.split);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new JoinConfig();
        }
        c.setMatchingSplitTask((String) d.split.getSelectedItem());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (split.getSelectedItem() == null) {
            // An empty combo gets its own message, since choosing is then impossible.
            return split.getItemCount() == 0 ? "The workflow has no split to join" : "The split must be chosen";
        }
        return null;
    }
}
