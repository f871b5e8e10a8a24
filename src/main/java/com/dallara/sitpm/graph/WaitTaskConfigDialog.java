/*
 * Lists the names of the workflow's other tasks in a multi-select list and preselects those the
 * saved configuration names. On OK it stores the selected names as the tasks to wait for, and at
 * least one must be chosen.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.WaitTaskConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Configures a wait: the other tasks of the workflow that must have finished before it goes on.
 */
public class WaitTaskConfigDialog extends AbstractConfigDialog {

    private final DefaultListModel model = new DefaultListModel();
    private JList tasks;

    private WaitTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Wait Task Config", "wf-wait-config", 300, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        final WaitTaskConfigDialog d = new WaitTaskConfigDialog(frame, ep);
        WaitTaskConfig c = (WaitTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        // Tasks are compared by name, so any task sharing this task's name is left out as well.
        for (Workflow.TaskRef t : ep.getWorkflow().getTasks()) {
            if (!t.getTaskName().equals(tr.getTaskName())) {
                d.model.addElement(t.getTaskName());
            }
        }
        d.tasks = d.addRow("Wait for:", new JList(d.model), true);
        // Maps each saved name to its row. Names with no row, such as tasks that no longer exist,
        // are not selected, so saving drops them from the configuration.
        if (c != null) {
            List<Integer> sel = new ArrayList<Integer>();
            for (String n : c.getTasks()) {
                int i = d.model.indexOf(n);
                if (i >= 0) {
                    sel.add(i);
                }
            }
            int[] s = new int[sel.size()];
            for (int i = 0; i < s.length; i++) {
                s[i] = sel.get(i);
            }
            d.tasks.setSelectedIndices(s);
        }
        // Selection changes call listChanged; the list is not among the inputs passed to track.
        d.tasks.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                d.listChanged();
            }
        });
        d.track(d.nameField);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new WaitTaskConfig();
        }
        // The names are stored in list order, not in the order of the saved configuration.
        List<String> l = new ArrayList<String>();
        for (Object o : d.tasks.getSelectedValuesList()) {
            l.add((String) o);
        }
        c.setTasks(l);
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (tasks.getSelectedIndices().length == 0) {
            return "Choose the tasks to wait for";
        }
        return null;
    }
}
