/*
 * Shows a modal form with a task name, an asset list and a version combo, and fills them from the
 * task's existing configuration. On OK it stores the assets and the version in that configuration,
 * or in a new one.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.UpgradeAgentTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures an agent upgrade: the assets whose agent is upgraded and the version installed.
 */
public class UpgradeAgentConfigDialog extends AbstractConfigDialog {

    private AssetListPanel assets;
    private JComboBox version;

    private UpgradeAgentConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Upgrade Agent Task Config", "wf-upgradeagent-config", 280, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        final UpgradeAgentConfigDialog d = new UpgradeAgentConfigDialog(frame, ep);
        UpgradeAgentTaskConfig c = (UpgradeAgentTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.assets = d.addAssetList("Assets:");
        // The combo lists the installed versions but is editable, so a typed version, or a saved
        // one not in the list, is kept. Its text is read through comboText both when checking and
        // when saving.
        d.version = d.addRow("Version:", new JComboBox(Sitpm.getInstalledVersions().toArray()));
        d.version.setEditable(true);
        d.version.setName("version");
        if (c != null) {
            d.assets.setAssets(c.getHostList());
            d.version.setSelectedItem(c.getVersion());
        }
        d.track(d.nameField, d.version);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new UpgradeAgentTaskConfig();
        }
        c.setHostList(d.assets.getAssets());
        c.setVersion(comboText(d.version));
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // The first failing rule gives the message: no assets, or an empty version. Null means
        // both rules hold.
        if (assets.getAssets().isEmpty()) {
            return "At least one asset must be given";
        }
        if (comboText(version).length() == 0) {
            return "The version must be given";
        }
        return null;
    }
}
