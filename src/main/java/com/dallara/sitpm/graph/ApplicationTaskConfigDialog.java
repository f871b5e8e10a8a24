/*
 * The static edit builds the name, application and action rows and loads an existing
 * ApplicationTaskConfig into them. It tracks those rows and shows the dialog. Only on OK does it
 * write the chosen application and action back into the task ref, creating the config when the
 * task had none. getInvalidWhy keeps OK disabled until an application is chosen.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XApplicationChooser;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ApplicationTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures a task that controls an application (a systemd service workflow): which one, and
 * whether it is started, stopped or restarted.
 */
public class ApplicationTaskConfigDialog extends AbstractConfigDialog {

    private XApplicationChooser application;
    private JComboBox action;

    private ApplicationTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Application Task Config", "wf-application-config", 180, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        ApplicationTaskConfigDialog d = new ApplicationTaskConfigDialog(frame, ep);
        ApplicationTaskConfig c = (ApplicationTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.application = d.addRow("Application:", new XApplicationChooser());
        d.application.setName("application");
        d.application.show(ep.getNode());
        d.action = d.addRow("Action:", new JComboBox(new String[] { "Start", "Stop", "Restart" }));
        d.action.setName("action");
        if (c != null) {
            d.application.setApplication(c.getApplication());
            // A stored action is clamped to 0..2 so it always selects an entry: 5 gives
            // min(2,5)=2, Restart, and -1 gives max(0,-1)=0, Start.
            d.action.setSelectedIndex(Math.max(0, Math.min(2, c.getAction())));
        }
        // Tracking starts only after the stored values are loaded, so those values are the
        // baseline that OK compares against.
        d.track(d.nameField, d.application, d.action);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new ApplicationTaskConfig();
        }
        c.setApplication(d.application.getApplication());
        // The index follows the combo order: 0 Start, 1 Stop, 2 Restart.
        c.setAction(d.action.getSelectedIndex());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (application.getSelectedItem() == null) {
            // An empty chooser and an unchosen application get different messages.
            return application.getItemCount() == 0 ? "There is no application in this queue" : "The application must be chosen";
        }
        return null;
    }
}
