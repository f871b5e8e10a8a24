/*
 * Edits a no-op task, which has only a name: the dialog shows the name field and a fixed note, and
 * on OK renames the task. It neither reads nor sets a task configuration and leaves created unset.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A task that does nothing has only its name.
 */
public class NoOpConfigDialog extends AbstractConfigDialog {

    private NoOpConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "No OP Task Config", "wf-noop-config", 140, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        NoOpConfigDialog d = new NoOpConfigDialog(frame, ep);
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.addRow("", new JLabel("This task does nothing and always succeeds."));
        d.track(d.nameField);
        if (!d.showDialog()) {
            return false;
        }
        // Only the name is written; nothing happens to tr when the dialog is cancelled.
        tr.setTaskName(d.getNameValue());
        return true;
    }
}
