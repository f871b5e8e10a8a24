/*
 * Edits a reboot task through the static edit method. It fills the dialog from the task's existing
 * RebootTaskConfig, blocks in showDialog, and on OK writes the assets, the wait flag and the name
 * back. A task without a config gets a new one only after OK, so cancelling leaves the task
 * untouched.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.RebootTaskConfig;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Configures a reboot: the assets restarted, and whether the task waits until their agents are
 * back.
 */
public class RebootConfigDialog extends AbstractConfigDialog {

    private AssetListPanel assets;
    private JCheckBox wait;

    private RebootConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Reboot Task Config", "wf-reboot-config", 260, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        final RebootConfigDialog d = new RebootConfigDialog(frame, ep);
        RebootTaskConfig c = (RebootTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.assets = d.addAssetList("Assets:");
        d.wait = d.addRow("", new JCheckBox("Wait until the assets are back"));
        d.wait.setName("wait");
        // A new task waits for the restart by default; an existing one keeps its stored choice.
        d.wait.setSelected(c == null || c.isWaitForRestart());
        if (c != null) {
            d.assets.setAssets(c.getHostList());
        }
        d.track(d.nameField, d.wait);
        if (!d.showDialog()) {
            return false;
        }
        // An existing config is updated in place; only a task that had none receives a new object.
        if (c == null) {
            c = new RebootTaskConfig();
        }
        c.setHostList(d.assets.getAssets());
        c.setWaitForRestart(d.wait.isSelected());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (assets.getAssets().isEmpty()) {
            return "At least one asset must be given";
        }
        return null;
    }
}
