/*
 * Modal dialog that edits one event-driven workflow trigger: its name, its description, the event
 * it reacts to and its local and shared variables. The static edit method builds the dialog, fills
 * it from the trigger's EventTriggerConfig and the shared GlobalTriggerConfig, and blocks while
 * the dialog is shown. It writes the values back only if OK closed it. updateButtons checks the
 * trigger name for validity and for duplicates in the editor pane, and enables OK only for a valid
 * name on a modified form. When the pane is read-only, editing is switched off.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.EventTriggerConfig;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.TriggerVarMap;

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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

public class EventTriggerConfigDialog extends JDialog
implements StateManagedForm
{
    Map<String, StateModified> objStates = new HashMap<String, StateModified> ();
    /**
     * Editor pane that owns the trigger; it supplies the read-only flag and the duplicate-name
     * check, and it receives the updated shared variables on OK.
     */
    WorkflowEditorPane ep;
    TriggerVarPanel        varPanel;
    /**
     * Trigger name at the time the dialog opened. It is passed to the validity check, and a name
     * equal to it is not checked for duplicates, so keeping the current name is never reported as
     * a clash with itself.
     */
    String                 inTaskName;
    FormState formState = new FormState();


    /**
     * Private; dialogs are created only through edit. The title, the 640x400 size and the three
     * buttons are passed to SitWindowAdapter.
     */
    private EventTriggerConfigDialog(Frame parent, boolean modal,
                                     WorkflowEditorPane ep)
    {
        super(parent, modal);
        this.ep = ep;
        // Must come before initComponents, which installs this panel as the Variables tab through
        // jPanelVars; if the order were swapped, jPanelVars would be null when its layout is set.
        varPanel = new TriggerVarPanel(ep, false, true);
        formState.setForm(this);
        initComponents();

        TaskNameFieldHelper.attach(jTextField1);
        SitWindowAdapter.attach(this, "Action Trigger", null, new Dimension(640, 400),
                                jButtonOk, jButtonCancel, jButtonHelp);
    }


    /**
     * True if the OK button was pressed
     */
    private boolean okPressed = false;



    /**
     * Returns true only if the user pressed OK, after the trigger's name and config and the pane's
     * shared config have been updated; on Cancel or window close the trigger and pane are left as
     * they were.
     */
    public static boolean edit(JFrame frame, Workflow.TriggerRef tr,
                               GlobalTriggerConfig globalTriggerConfig,
                               WorkflowEditorPane ep)
    {
        final EventTriggerConfigDialog d = new EventTriggerConfigDialog(frame, true, ep);
        EventTriggerConfig m = (EventTriggerConfig) tr.getTriggerConfig();
        // With no shared config, the variable panel starts from an empty one; a new one is created
        // again on OK so that the pane always receives a non-null config.
        if (globalTriggerConfig != null) {
            d.varPanel.setSharedVars(globalTriggerConfig);
        }
        else {
            d.varPanel.setSharedVars(new GlobalTriggerConfig());
        }
        // Replaces the generated placeholder items. Item order defines the stored event type:
        // index 0 is type 1, index 1 is type 2, index 2 is type 3.
        d.jComboBox1.removeAllItems();
        d.jComboBox1.addItem("An asset is added");
        d.jComboBox1.addItem("An asset is added to a group");
        d.jComboBox1.addItem("An asset reconnects");
        // Any selection change re-validates on a later event-loop pass rather than inside the
        // listener. This listener is attached before the stored event is selected, so the initial
        // selection also schedules a check.
        d.jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        d.updateButtons();
                    }
                });
            }
        });
        
        // inTaskName must be set before any updateButtons call, because the name and duplicate
        // checks compare against it.
        d.inTaskName = tr.getTriggerName();
        d.jTextField1.setText(d.inTaskName);
        if (m != null) {
            // Stored types are 1-based: eventType 2 selects index 1, "An asset is added to a
            // group". Only values 1 to 3 map onto one of the three items.
            d.jComboBox1.setSelectedIndex(m.getEventType() - 1);
            if (m.getDescription() != null) {
                d.jTextField2.setText(m.getDescription());
            }
            if (m.getTriggerVarMap() != null) {
                d.varPanel.setLocalVars(m.getTriggerVarMap());
            }
            else {
                d.varPanel.setLocalVars(new TriggerVarMap());
            }
        }
        else {
            d.varPanel.setLocalVars(new TriggerVarMap());
        }
        // Sets the initial state of the OK button and the message before the dialog is shown.
        d.updateButtons();

        // Registered only after the fields hold their loaded values; updateButtons enables OK only
        // when formState reports a modification.
        d.formState.add(d.jTextField1,
                        d.jTextField2,
                        d.varPanel,
                        d.jComboBox1);
        // A modal dialog, so this call blocks until the OK or Cancel handler, or closing the
        // window, hides it.
        d.setVisible(true);

        if (d.okPressed) {
            // A trigger that had no config gets a fresh one here, so first-time triggers are saved
            // too.
            if (m == null) {
                m = new EventTriggerConfig();
            }
            tr.setTriggerName(d.jTextField1.getText());
            m.setTriggerVarMap(d.varPanel.getLocalVariables());
            // Converts the 0-based combo index back to the 1-based event type, e.g. index 0 is
            // stored as 1.
            m.setEventType(d.jComboBox1.getSelectedIndex() + 1);
            tr.setTriggerConfig(m);

            if (globalTriggerConfig == null) {
                globalTriggerConfig = new GlobalTriggerConfig();
            }
            globalTriggerConfig.setTriggerVarMap(d.varPanel.getSharedVariables());
            ep.setGlobalTriggerConfig(globalTriggerConfig);
	    // Runs after setTriggerConfig, but m is the same object the trigger now holds, so the
	    // description still ends up on the trigger's config.
	    m.setDescription(d.jTextField2.getText());
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Recomputes the message label and the OK state from the current name and form state. Later
     * checks overwrite earlier messages, so a name that is both invalid and a duplicate is
     * reported as "Duplicate trigger name".
     */
    public void updateButtons()
    {
        String invalidWhy = null;
        // In read-only mode both text fields and OK are disabled, the warning icon is swapped for
        // the read-only icon, and validation is skipped entirely.
        if (ep.isReadOnly()) {
            // read only
            jTextField1.setEnabled(false);
            jTextField2.setEnabled(false);
            jButtonOk.setEnabled(false);
            jLabelMsg.setText("Read only");
            jLabelMsg.setIcon(new ImageIcon(getClass().getResource(
                                                "/com/dallara/sitpm/images/status-readonly.png")));
            return;
        }

        String s = jTextField1.getText();
        if (invalidWhy == null && ! SitpmUtils.isValidTaskNameString(s, 7, inTaskName)) {
            invalidWhy = "Invalid trigger name";
        }
        if (ep != null) {
            // Only a changed name is looked up in the editor pane; the unchanged original would
            // otherwise always find itself.
            if (!s.equals(inTaskName)) {
                if (ep.nameExists(s, false)) {
                    invalidWhy = "Duplicate trigger name";
                }
            }
        }
        // Requiring a modification means OK stays disabled until something differs from the loaded
        // state, even when the name is valid.
        jButtonOk.setEnabled(invalidWhy == null && formState.isModified());
        if (invalidWhy == null) {
            jLabelMsg.setVisible(false);
        }
        else {
            jLabelMsg.setVisible(true);
            jLabelMsg.setText(invalidWhy);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel4 = new JLabel();
        jTextField2 = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel4 = new JPanel();
        jLabel2 = new JLabel();
        jComboBox1 = new JComboBox<String>();
        jPanel5 = new JPanel();
        jPanelVars = varPanel;
        jPanel14 = new JPanel();
        jLabelMsg = new JLabel();
        jLabelFiller = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonCancel = new JButton();
        jButtonOk = new JButton();

        // Closing the window disposes the dialog without setting okPressed, so edit treats it like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Trigger Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints);

        jLabel4.setText("Description:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField2, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jLabel2.setText("Event:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel4.add(jLabel2, gridBagConstraints);

        // Placeholder items that edit replaces with the three event descriptions before the dialog
        // is shown.
        jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel4.add(jComboBox1, gridBagConstraints);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        // gridheight 0 is GridBagConstraints.REMAINDER. With weighty 1.0 in row 99, this empty
        // panel takes the spare height of the Event tab, so the label and combo box stay at the
        // top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 0;
        gridBagConstraints.weighty = 1.0;
        jPanel4.add(jPanel5, gridBagConstraints);

        jTabbedPane1.addTab("Event", jPanel4);

        // jPanelVars is the TriggerVarPanel created in the constructor, so this layout is set on
        // that panel itself.
        jPanelVars.setLayout(new GridBagLayout());

        jTabbedPane1.addTab("Variables", jPanelVars);

        // Row 5 across both columns, below the name and description rows. With weights 1.0 the
        // tabbed pane takes all spare space when the dialog is resized.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jTabbedPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        // Content pane rows: 0 holds the form, which grows; 1 holds this message strip; 2 the
        // separator; 3 the button bar.
        jPanel14.setPreferredSize(new Dimension(16, 16));
        jPanel14.setLayout(new GridBagLayout());

        // Red text with a warning icon; updateButtons hides the label when there is nothing to
        // report and replaces the icon in read-only mode.
        jLabelMsg.setForeground(new Color(255, 0, 0));
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel14.add(jLabelMsg, gridBagConstraints);

        jLabelFiller.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel14.add(jLabelFiller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(jPanel14, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 456, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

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
        // Spacer with weightx 1.0 between Help and the other buttons, so Cancel and OK stay at the
        // right edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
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
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

private void jButtonOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonOkActionPerformed
{//GEN-HEADEREND:event_jButtonOkActionPerformed
	// The flag is set before hiding because hiding ends the blocking setVisible call in edit,
	// which then reads okPressed.
	okPressed = true;
	setVisible(false);
	dispose();
}//GEN-LAST:event_jButtonOkActionPerformed

private void jButtonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonCancelActionPerformed
{//GEN-HEADEREND:event_jButtonCancelActionPerformed
	// Leaves okPressed false, so edit returns false and changes nothing.
	setVisible(false);
	dispose();
}//GEN-LAST:event_jButtonCancelActionPerformed

private void jButtonHelpActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonHelpActionPerformed
{//GEN-HEADEREND:event_jButtonHelpActionPerformed
	// This method is called when a button is clicked
	Sitpm.launchHelp("wf-workflow-trigger");
}//GEN-LAST:event_jButtonHelpActionPerformed

    /**
     * Part of the StateManagedForm contract: exposes the tracker whose isModified result gates the
     * OK button.
     */
    public FormState getFormState()
    {
        return formState;
    }
    
    /**
     * Returns a fixed name for this form as required by StateManagedForm.
     */
    public String getFormName()
    {
        return "EventTriggerConfigDialog";
    }
    
    
    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabelFiller;
    private JLabel jLabelMsg;
    private JPanel jPanel1;
    private JPanel jPanel14;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanelVars;
    private JTabbedPane jTabbedPane1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

}
