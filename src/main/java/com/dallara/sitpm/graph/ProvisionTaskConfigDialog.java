/*
 * Edits a load balance task: a pool of assets and the variable that receives the chosen asset,
 * defaulting to "asset" for a new task. On OK the existing configuration is updated in place, or a
 * new one made, and the task is renamed.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ProvisionTaskConfig;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configures a load balance group: the pool of assets the work it holds is divided among, and the
 * variable that names the asset chosen for each run of the held tasks.
 */
public class ProvisionTaskConfigDialog extends AbstractConfigDialog {

    private AssetListPanel assets;
    private JTextField variable;

    private ProvisionTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Load Balance Task Config", "wf-provision-config", 280, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        final ProvisionTaskConfigDialog d = new ProvisionTaskConfigDialog(frame, ep);
        ProvisionTaskConfig c = (ProvisionTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.assets = d.addAssetList("Asset pool:");
        d.variable = d.addRow("Asset variable:", new JTextField("asset"));
        d.variable.setName("variable");
        if (c != null) {
            d.assets.setAssets(c.getHostList());
            d.variable.setText(c.getAssetVariable());
        }
        // The asset list is not passed to track; only the name and the variable are.
        d.track(d.nameField, d.variable);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new ProvisionTaskConfig();
        }
        // The pool is stored as the host list, the same property read into the list above.
        c.setHostList(d.assets.getAssets());
        c.setAssetVariable(d.variable.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // The empty pool is checked first, so its message is the one shown when both checks fail.
        if (assets.getAssets().isEmpty()) {
            return "The pool needs at least one asset";
        }
        if (!Sitpm.isValidNameString(variable.getText())) {
            return "Invalid asset variable name";
        }
        return null;
    }
}
