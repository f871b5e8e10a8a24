/*
 * Builds a form for a manual, workflow, alert or action trigger, choosing its rows by the
 * trigger's class name, then fills it from the existing configuration and shows it modally. On OK
 * it writes the configuration, the name and the shared variables back. edit creates the dialog,
 * adds the rows, loads the values, passes the inputs to track and calls showDialog, and nothing is
 * written when showDialog returns false. Rows that a kind of trigger lacks stay null, so the later
 * steps test for null before using them.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XDangerComboBox;
import com.dallara.situate.DangerLevel;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ActionTriggerConfig;
import com.dallara.wf.config.AlertTriggerConfig;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.TriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.config.WorkflowTriggerConfig;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * The dialog of the triggers that have no dialog of their own: manual, workflow (started by
 * another workflow, which may pass parameters), alert and action (a UI action on an object)
 * triggers. Each has a name, a description, how strongly a manual start is confirmed, and the
 * variables it defines.
 */
public class TriggerConfigDialog extends AbstractConfigDialog {

    /**
     * These are offered in a non-editable combo, so a saved object class missing from this list
     * cannot be shown and the combo stays on its first entry.
     */
    private static final String[] ACTION_CLASSES = { "asset", "asset-group", "asset-all-group", "endpoint", "user",
            "calendar", "workflow-queue", "workflow-group", "service", "cmdb-object" };

    /**
     * Its suffix (.AlertTrigger, .ActionTrigger or .WorkflowTrigger) decides which rows exist and,
     * for a new trigger, which configuration class newConfig makes.
     */
    private final String cn;
    private JTextField description;
    private XDangerComboBox danger;
    private JCheckBox isDefault;
    private JTextField alertType;
    private JTextField alertAsset;
    private JTextField actionName;
    private JComboBox actionClass;
    private TriggerVarPanel varPanel;

    private TriggerConfigDialog(JFrame frame, Workflow.TriggerRef tr, WorkflowEditorPane ep) {
        super(frame, "Trigger Config", "wf-trigger-config", 420, ep);
        this.cn = tr.getTriggerClassname();
    }

    /**
     * Blocks until closed; true when OK wrote the name, the configuration and the shared
     * variables back.
     */
    public static boolean edit(JFrame frame, Workflow.TriggerRef tr, GlobalTriggerConfig globalTriggerConfig, WorkflowEditorPane ep) {
        TriggerConfigDialog d = new TriggerConfigDialog(frame, tr, ep);
        TriggerConfigObject c = (TriggerConfigObject) tr.getTriggerConfig();
        d.created = c == null;
        d.addNameField("Name:", tr.getTriggerName(), false);
        d.description = d.addRow("Description:", new JTextField());
        d.description.setName("description");
        d.danger = d.addRow("Confirm manual start:", new XDangerComboBox());
        d.danger.setName("danger");
        // Only manual triggers get the default checkbox, so isDefault is null for all others.
        if (tr.isTriggerManual()) {
            d.isDefault = d.addRow("", new JCheckBox("Default trigger of the workflow"));
            d.isDefault.setName("default");
        }
        if (d.cn.endsWith(".AlertTrigger")) {
            d.alertType = d.addRow("Alert type:", new JTextField());
            d.alertType.setName("alertType");
            d.alertType.setToolTipText("The alert id the trigger fires on, for example 1.1.5; a regular expression");
            d.alertAsset = d.addRow("On assets matching:", new JTextField());
            d.alertAsset.setName("alertAsset");
        }
        if (d.cn.endsWith(".ActionTrigger")) {
            d.actionName = d.addRow("Menu entry:", new JTextField());
            d.actionName.setName("actionName");
            d.actionClass = d.addRow("On objects of class:", new JComboBox(ACTION_CLASSES));
            d.actionClass.setName("actionClass");
        }
        // The first flag is set for manual and action triggers, the second only for workflow
        // triggers.
        d.varPanel = d.addRow("Variables:", new TriggerVarPanel(ep, tr.isTriggerManual() || d.cn.endsWith(".ActionTrigger"),
                d.cn.endsWith(".WorkflowTrigger")), true);
        d.varPanel.setName("triggerVarPanel");

        if (c != null) {
            d.description.setText(c.getDescription());
            // A missing configuration or danger level falls back to DangerLevel(1).
            d.danger.setDangerLevel(c.getDangerLevel() != null ? c.getDangerLevel() : new DangerLevel(1));
            if (d.isDefault != null) {
                d.isDefault.setSelected(c.isDefault());
            }
            // These tests use the saved configuration's class, while the rows came from cn. An
            // AlertTriggerConfig or ActionTriggerConfig must belong to a class name with the
            // matching suffix, or the fields used here are null.
            if (c instanceof AlertTriggerConfig) {
                d.alertType.setText(((AlertTriggerConfig) c).getAlertType());
                d.alertAsset.setText(((AlertTriggerConfig) c).getAssetPattern());
            }
            if (c instanceof ActionTriggerConfig) {
                d.actionName.setText(((ActionTriggerConfig) c).getActionName());
                d.actionClass.setSelectedItem(((ActionTriggerConfig) c).getObjectClass());
            }
        } else {
            d.danger.setDangerLevel(new DangerLevel(1));
        }
        // An absent configuration or map becomes an empty TriggerVarMap, so the panel always gets
        // one.
        d.varPanel.setLocalVars(c != null && c.getTriggerVarMap() != null ? c.getTriggerVarMap() : new TriggerVarMap());
        d.varPanel.setSharedVars(globalTriggerConfig);

        d.track(d.nameField, d.description, d.danger, d.varPanel);
        if (d.isDefault != null) {
            d.track(d.isDefault);
        }
        if (d.alertType != null) {
            d.track(d.alertType, d.alertAsset);
        }
        if (d.actionName != null) {
            d.track(d.actionName, d.actionClass);
        }

        // Cancel returns before any setter runs, so a new trigger is left without a configuration.
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = d.newConfig();
        }
        c.setDescription(d.description.getText());
        c.setDangerLevel(d.danger.getDangerLevel());
        if (d.isDefault != null) {
            c.setDefault(d.isDefault.isSelected());
        }
        // An empty asset pattern is stored as null, while the alert type is stored as typed.
        if (c instanceof AlertTriggerConfig) {
            ((AlertTriggerConfig) c).setAlertType(d.alertType.getText());
            ((AlertTriggerConfig) c).setAssetPattern(d.alertAsset.getText().length() == 0 ? null : d.alertAsset.getText());
        }
        if (c instanceof ActionTriggerConfig) {
            ((ActionTriggerConfig) c).setActionName(d.actionName.getText());
            ((ActionTriggerConfig) c).setObjectClass((String) d.actionClass.getSelectedItem());
        }
        c.setTriggerVarMap(d.varPanel.getLocalVariables());
        tr.setTriggerConfig(c);
        tr.setTriggerName(d.getNameValue());
        // The global configuration is created when the workflow had none, so the panel's shared
        // variables are always stored and handed to the editor pane.
        if (globalTriggerConfig == null) {
            globalTriggerConfig = new GlobalTriggerConfig();
        }
        globalTriggerConfig.setTriggerVarMap(d.varPanel.getSharedVariables());
        ep.setGlobalTriggerConfig(globalTriggerConfig);
        return true;
    }

    /**
     * Any class name without one of the three suffixes, including a manual trigger's, gets a
     * ManualTriggerConfig.
     */
    private TriggerConfigObject newConfig() {
        if (cn.endsWith(".AlertTrigger")) {
            return new AlertTriggerConfig();
        }
        if (cn.endsWith(".ActionTrigger")) {
            return new ActionTriggerConfig();
        }
        if (cn.endsWith(".WorkflowTrigger")) {
            return new WorkflowTriggerConfig();
        }
        return new ManualTriggerConfig();
    }

    @Override
    protected String getInvalidWhy() {
        // Only rows that exist are checked, and blank text counts as empty; the asset pattern may
        // stay empty. The first failure's message is returned, or null when every check passes.
        if (alertType != null && alertType.getText().trim().length() == 0) {
            return "The alert type must be given";
        }
        if (actionName != null && actionName.getText().trim().length() == 0) {
            return "The menu entry must be named";
        }
        return null;
    }
}
