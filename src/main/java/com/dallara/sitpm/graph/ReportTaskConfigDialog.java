/*
 * Shows a modal dialog that edits one workflow report-template task: its name, the template text,
 * an optional save destination made of an asset and a path, and a hidden "include prior output"
 * flag. The static edit method builds the dialog, copies the task's ReportTemplateTaskConfig into
 * the controls, registers the controls with a FormState, validates, and blocks while the dialog is
 * shown. If OK was pressed, it writes every control back into the config and the task reference.
 * updateButtons does the validation: OK is enabled only when the form is valid and modified, and a
 * read-only editor pane locks every control. editorPane and formState must both be set before
 * updateButtons runs, because it reads both.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XCodeTextEditor;
import com.dallara.sitpm.common.XFileNameControl2;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AssetData;
import com.dallara.situate.SitFile;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ReportTemplateTaskConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * Implements StateManagedForm so that the FormState created in the constructor can track the
 * registered controls and report whether anything changed.
 */
public class ReportTaskConfigDialog extends JDialog implements StateManagedForm {

    /**
     * Only the OK handler sets this. edit reads it after the modal setVisible call returns, to
     * decide whether to write values back.
     */
    private boolean okPressed;
    /**
     * Assigned by edit right after construction. updateButtons uses it for the read-only and
     * duplicate-name checks.
     */
    private WorkflowEditorPane editorPane;
    private Dimension dim = new Dimension(800, 450);
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();
    private int lastEditorPosition = 0;
    /**
     * The task name when the dialog opened. Keeping that name is never reported as a duplicate,
     * and it is passed to the name validity check.
     */
    String inTaskName;
    FormState formState;

    /**
     * Private, so dialogs are only created through edit, which fills in editorPane, inTaskName and
     * the control values afterwards.
     */
    private ReportTaskConfigDialog(Frame parent, Node node, boolean modal) {
        super(parent, modal);

        initComponents();

        SitWindowAdapter.attach(this, "Edit Report Task", null,
                new Dimension(475, 330), jButtonOk, jButtonCancel, jButtonOk);

        // The asset control is shown for the node, and the path control is bound to the same node
        // with the asset control as its peer.
        xAssetNameControl21.show(node, false);

        xFileNameControl21.setNode(node);
        xFileNameControl21.setPeer(xAssetNameControl21);

        FileOpenSaveData d = FileOpenSaveData.createForSave("", null,
                new FileType("txt", "txt", ".*\\.txt"));

        d.setEnableLocalMachine(false);

        // The output checkbox stays hidden in every case. The message label starts hidden and is
        // shown only by updateButtons when there is a reason to report.
        jCheckBoxOutput.setVisible(false);
        jLabelMsg.setVisible(false);

        // Created after initComponents, so the controls that initState registers already exist.
        formState = new FormState();
        formState.setForm(this);
    }

    /**
     * Returns true and updates tr in place when OK is pressed. Returns false and leaves tr
     * untouched on Cancel or when the window is closed.
     */
    public static boolean edit(JFrame frame, Workflow.TaskRef tr,
            WorkflowEditorPane ep) {
        ReportTaskConfigDialog d = new ReportTaskConfigDialog(frame, ep
                .getNode(), true);

        // Must be set before updateButtons below, which calls editorPane.isReadOnly without a null
        // check.
        d.editorPane = ep;

        d.jTextFieldTask.setText(tr.getTaskName());
        d.inTaskName = tr.getTaskName();

        ReportTemplateTaskConfig taskConfig = (ReportTemplateTaskConfig) tr
                .getTaskConfig();
        // A task with no config gets a new one. The controls keep their initial state, and the new
        // config is only attached to tr if OK is pressed.
        if (taskConfig == null) {
            taskConfig = new ReportTemplateTaskConfig();
        } else {
            d.jCheckBoxOutput.setSelected(taskConfig
                    .isMakePriorTaskLogAvailable());

            d.xCodeTextEditor1.setText(taskConfig.getTemplate());

            d.jCheckBoxSave.setSelected(taskConfig.isSaveToFile());

            SitFile f = taskConfig.getFile();
            if (f != null) {
                // older configs hold a SitFile; split it into asset and path
                String asset = f.getAssetPart();
                // The asset part is looked up in the node's data model. The asset's OS semantics
                // value then decides how the path part of the SitFile is extracted.
                AssetData ad = ep.getNode().getDataModel().getAsset(asset);
                d.xAssetNameControl21.setAsset(ad.getId());
                int oss = ep.getNode().getDataModel().getOSSemantics(
                        ad.getId());
                String pt = f.getPathPart(oss);
                d.xFileNameControl21.setPath(pt);
            } else {
                d.xAssetNameControl21.setAsset(taskConfig.getAsset());
                d.xFileNameControl21.setPath(taskConfig.getPath());
            }
        }

        // Registration happens after the controls are loaded. It must run before updateButtons,
        // which asks formState whether anything is modified.
        d.initState(tr);
        d.updateButtons();

        // Modal, so this call returns only after the OK or Cancel handler, or closing the window,
        // has disposed the dialog.
        d.setVisible(true);

        if (d.okPressed) {
            tr.setTaskName(d.jTextFieldTask.getText());

            taskConfig
                    .setMakePriorTaskLogAvailable(d.jCheckBoxOutput.isSelected());
            taskConfig.setTemplate(d.xCodeTextEditor1.getText());

            taskConfig.setSaveToFile(d.jCheckBoxSave.isSelected());
            // Path and asset are stored even when "Save to" is unchecked. Setting the file to null
            // converts a legacy SitFile config to the asset/path form, so reopening it takes the
            // else branch above.
            taskConfig.setPath(d.xFileNameControl21.getPath());
            taskConfig.setAsset(d.xAssetNameControl21.getAsset());
            taskConfig.setFile(null);

            tr.setTaskConfig(taskConfig);

            return true;
        }

        return false;
    }

    @Override
    public void updateButtons() {
        String invalidWhy = null;
        boolean valid = true;

        // In read-only mode every input and the OK button are disabled and "Read only" is shown
        // with its own icon. The early return skips all validation, so OK stays disabled.
        if (editorPane.isReadOnly()) {
        	jTextFieldTask.setEnabled(false);
        	jCheckBoxSave.setEnabled(false);
        	jCheckBoxOutput.setEnabled(false);
        	xCodeTextEditor1.setEnabled(false);
        	xFileNameControl21.setEnabled(false);
        	xAssetNameControl21.setEnabled(false);
        	jButtonOk.setEnabled(false);
        	jLabelMsg.setText("Read only");   
        	jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/status-readonly.png")));
        	jLabelMsg.setVisible(true);
        	return;
        }
        
        // The destination controls are editable only while "Save to" is ticked.
        xAssetNameControl21.setEnabled(jCheckBoxSave.isSelected());
        xFileNameControl21.setEnabled(jCheckBoxSave.isSelected());

        String s = jTextFieldTask.getText();

        if (!SitpmUtils.isValidTaskNameString(s, 7, inTaskName)) {
            invalidWhy = "Invalid task name";
        }

        // Runs only if the name passed the validity check and differs from the original. For
        // example, a task opened as "Report1" and left unchanged is not checked, but renaming it
        // to a name that nameExists reports is flagged as "Duplicate task name".
        if (invalidWhy == null && editorPane != null
                && !s.equals(inTaskName)
                && editorPane.nameExists(s, true)) {
            invalidWhy = "Duplicate task name";
        }

        // Asset and path errors count only when saving is enabled. An invalid path with the box
        // unticked does not block OK.
        if (jCheckBoxSave.isSelected()) {
            if (invalidWhy == null
                    && !xAssetNameControl21.isContentValid()) {
                invalidWhy = xAssetNameControl21.getInvalidWhy();
            }

            if (invalidWhy == null
                    && !xFileNameControl21.isContentValid()) {
                invalidWhy = xFileNameControl21.getInvalidWhy();
            }
        }

        // A valid but unchanged form still leaves OK disabled, so OK always means there was at
        // least one modification.
        jButtonOk.setEnabled(invalidWhy == null && formState.isModified());

        if (invalidWhy == null) {
            jLabelMsg.setVisible(false);
        } else {
            jLabelMsg.setVisible(true);
            jLabelMsg.setText(invalidWhy);
        }
    }

    private void initState(Workflow.TaskRef tr) {
        // Registers the six input controls that FormState watches for changes. The tr argument is
        // not read here.
        formState.add(jCheckBoxOutput, jTextFieldTask, jCheckBoxSave,
                xCodeTextEditor1, xAssetNameControl21, xFileNameControl21);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanelMain = new JPanel();
        jLabelTaskName = new JLabel();
        jTextFieldTask = new JTextField();
        jPanel1 = new JPanel();
        jCheckBoxSave = new JCheckBox();
        xAssetNameControl21 = new XAssetNameControl2();
        jLabel1 = new JLabel();
        xFileNameControl21 = new XFileNameControl2();
        jCheckBoxOutput = new JCheckBox();
        xCodeTextEditor1 = new XCodeTextEditor();
        jLabelMsg = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonCancel = new JButton();
        jButtonOk = new JButton();

        // Closing the window disposes it without setting okPressed, so edit treats that the same
        // as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(450, 350));
        getContentPane().setLayout(new GridBagLayout());

        jPanelMain.setLayout(new GridBagLayout());

        jLabelTaskName.setText("Task Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanelMain.add(jLabelTaskName, gridBagConstraints);

        jTextFieldTask.setName("taskName"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanelMain.add(jTextFieldTask, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jCheckBoxSave.setText("Save to:");
        jCheckBoxSave.setToolTipText("");
        jCheckBoxSave.setName("doSave"); // NOI18N
        jCheckBoxSave.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jCheckBoxSave, gridBagConstraints);

        xAssetNameControl21.setName("saveToAsset"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        jPanel1.add(xAssetNameControl21, gridBagConstraints);

        jLabel1.setText("Path:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        xFileNameControl21.setName("path"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        jPanel1.add(xFileNameControl21, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        // The whole save row (checkbox, asset, label, path) sits in column 1 of row 1 of the main
        // panel. The asset and path controls each take half of its extra width.
        jPanelMain.add(jPanel1, gridBagConstraints);

        jCheckBoxOutput.setText("Include output from prior task");
        // The ${priorTaskOutput} placeholder named in this tooltip is only offered while this
        // checkbox is visible, and the constructor hides it.
        jCheckBoxOutput.setToolTipText("The prior tasks output will be made available using ${priorTaskOutput}");
        jCheckBoxOutput.setName("includeOutput"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        jPanelMain.add(jCheckBoxOutput, gridBagConstraints);

        xCodeTextEditor1.setName("reportText"); // NOI18N
        xCodeTextEditor1.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Weights of 1.0 in both directions give the template editor all the extra space when the
        // dialog is resized.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        jPanelMain.add(xCodeTextEditor1, gridBagConstraints);

        jLabelMsg.setForeground(new Color(255, 0, 0));
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 99 keeps the message below every other row of the main panel, whatever rows are
        // added above it.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanelMain.add(jLabelMsg, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanelMain, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 585, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButtonHelp.setToolTipText("Help");
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        // An empty panel with weightx 1.0 that pushes Cancel and OK to the right edge and leaves
        // Help on the left.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
        // Opens the help topic for report task configuration under this fixed key.
        Sitpm.launchHelp("wf-reporttask-config");
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
        // The flag must be set before dispose, because edit reads it once setVisible returns.
        okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonOkActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // okPressed stays false, so edit returns false and leaves the task reference unchanged.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JCheckBox jCheckBoxOutput;
    private JCheckBox jCheckBoxSave;
    private JLabel jLabel1;
    private JLabel jLabelMsg;
    private JLabel jLabelTaskName;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelMain;
    private JTextField jTextFieldTask;
    private XAssetNameControl2 xAssetNameControl21;
    private XCodeTextEditor xCodeTextEditor1;
    private XFileNameControl2 xFileNameControl21;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

    @Override
    public FormState getFormState() {
        return formState;
    }

    @Override
    public String getFormName() {
        // A fixed identifier for this form, independent of the title shown on the window.
        return "ReportTaskConfigDialog";
    }

}
