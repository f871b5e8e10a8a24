/*
 * Edits the split configuration of a task reference. edit builds the name, kind, variable and list
 * rows, maps the stored kind to a combo index and, on OK, writes the choice back into the existing
 * SplitConfig, or a new one, and into the task reference. updateEnabled and getInvalidWhy both act
 * only when the combo is on the per-item choice.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.SplitConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configures a split: either every path leaving it runs in parallel, or the paths run once per
 * item of a list, the item in a variable.
 */
public class SplitTaskConfigDialog extends AbstractConfigDialog {

    private JComboBox kind;
    private JTextField variable;
    private XCodeField list;

    private SplitTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Split Task Config", "wf-split-config", 220, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        SplitTaskConfigDialog d = new SplitTaskConfigDialog(frame, ep);
        // A null config marks a new split. Any config that is not a SplitConfig would fail this
        // cast.
        SplitConfig c = (SplitConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        // Index 0 is parallel and index 1 is per item; the mappings below depend on this order.
        d.kind = d.addRow("Split:", new JComboBox(new String[] { "Run all paths in parallel", "Run the paths once per item of a list" }));
        d.kind.setName("kind");
        d.variable = d.addRow("Item variable:", new JTextField());
        d.variable.setName("variable");
        d.list = d.addRow("List:", new XCodeField());
        d.list.setName("list");
        d.list.setToolTipText("An expression giving the items, separated by commas");
        if (c != null) {
            // Stored kind 2 selects index 1, and every other kind selects index 0, so kind 1 shows
            // as parallel.
            d.kind.setSelectedIndex(c.getKind() == 2 ? 1 : 0);
            d.variable.setText(c.getIteratorVariable());
            d.list.setText(c.getIteratorList());
        }
        d.track(d.nameField, d.kind, d.variable, d.list);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new SplitConfig();
        }
        // This is the reverse mapping: index 1 writes 2 and index 0 writes 1. The existing config
        // object is reused, so any other settings it holds stay.
        c.setKind(d.kind.getSelectedIndex() == 1 ? 2 : 1);
        // For a parallel split, the variable and list are cleared to null so that old iterator
        // values are not stored.
        c.setIteratorVariable(d.kind.getSelectedIndex() == 1 ? d.variable.getText() : null);
        c.setIteratorList(d.kind.getSelectedIndex() == 1 ? d.list.getText() : null);
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected void updateEnabled() {
        // The variable and list fields are enabled only for the per-item choice.
        boolean it = kind.getSelectedIndex() == 1;
        variable.setEnabled(it);
        list.setEnabled(it);
    }

    @Override
    protected String getInvalidWhy() {
        // A parallel split needs no checks. Per item, the variable must pass
        // Sitpm.isValidNameString and the list must not be blank.
        if (kind.getSelectedIndex() == 1) {
            if (!Sitpm.isValidNameString(variable.getText())) {
                return "Invalid item variable name";
            }
            if (list.getText().trim().length() == 0) {
                return "The list must be given";
            }
        }
        return null;
    }
}
