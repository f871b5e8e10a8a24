/*
 * Shows the edge's name and condition, and only when showDialog returns true writes them back into
 * the EdgeRef; edit returns whether it did.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures a basic edge: whether it is taken when the task before it succeeds, fails, or in
 * either case.
 */
public class BasicEdgeConfigDialog extends AbstractConfigDialog {

    private JComboBox condition;

    private BasicEdgeConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Basic Edge Config", "wf-basic-edge", 160, ep);
    }

    public static boolean edit(JFrame frame, Workflow.EdgeRef er, WorkflowEditorPane ep) {
        BasicEdgeConfigDialog d = new BasicEdgeConfigDialog(frame, ep);
        d.addNameField("Edge name:", er.getEdgeName(), true);
        d.condition = d.addRow("Follow when the task:", new JComboBox(new String[] { "Succeeds", "Fails", "Completes" }));
        d.condition.setName("condition");
        // The stored condition is clamped to the combo's range: 0 Succeeds, 1 Fails, 2 Completes,
        // so 5 shows as Completes and -1 as Succeeds.
        d.condition.setSelectedIndex(Math.max(0, Math.min(2, er.getCondition())));
        d.track(d.nameField, d.condition);
        if (!d.showDialog()) {
            return false;
        }
        // The combo index is stored as the condition number, so the choice order must match the
        // numbering.
        er.setCondition(d.condition.getSelectedIndex());
        er.setEdgeName(d.getNameValue());
        return true;
    }
}
