/*
 * Swing panel that edits two variable tables side by side: shared variables on the left and
 * trigger-local variables on the right, with two arrow buttons in the middle column that move the
 * selected entry across. The constructor builds both VarPanel instances before the generated
 * layout code, which places them. It then routes every table edit and selection change to
 * updateButtons. That method keeps the arrows enabled only for legal moves and hands the local map
 * to the shared table as its overrides. Callers load data through setLocalVars and setSharedVars
 * in either order, and read the edited copies back through getLocalVariables and
 * getSharedVariables.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.LayoutManager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implements StateManagedForm by exposing formState and a fixed form name.
 */
public class TriggerVarPanel extends javax.swing.JPanel implements StateManagedForm {


    /**
     * Editor pane that supplies the node, the options and the read-only flag to both tables.
     */
    WorkflowEditorPane ep;
    /**
     * Stays false while initComponents runs, so its GridBagLayout is installed; once true,
     * setLayout ignores later layout managers.
     */
    boolean layoutSet = false;
    /**
     * Bound to this panel in the constructor; the two tables are registered with it only once both
     * setters have loaded data.
     */
    FormState formState = new FormState();

    /**
     * allowPrompts and allowParams reach only the local table; the shared table is always built
     * with both false. Both panels must exist before initComponents, which assigns them to jPanel4
     * and jPanelGlobal and adds them to the layout.
     */
    public TriggerVarPanel(WorkflowEditorPane ep, boolean allowPrompts, boolean allowParams) {
        super();
        this.ep = ep;
        varPanel = new VarPanel(ep, ep.getNode(), allowPrompts, allowParams, ep.getOptions());
        varPanel.setName("varPanel");
        sharedVarPanel = new VarPanel(ep, ep.getNode(), false, false, ep.getOptions());
        sharedVarPanel.setName("sharedVarPanel");
        initComponents();
        layoutSet = true;
        formState.setForm(this);
        // All four listeners funnel into updateButtons, so the button state and the override
        // marking refresh after any edit or selection change in either table.
        varPanel.addTableChangeListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent tme) {
                updateButtons();
            }
        });
        varPanel.addTableListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                updateButtons();
            }
        });

        sharedVarPanel.addTableChangeListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tme) {
                updateButtons();
            }
        });
        sharedVarPanel.addTableListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                updateButtons();
            }
        });
    }

    /**
     * Together these flags delay formState registration until both setters have run; any later
     * call to either setter registers the two panels again.
     */
    boolean localAdded = false;
    boolean globalAdded = false;

    /**
     * Works on a clone, so edits stay out of the caller's map until it is read back through
     * getLocalVariables.
     */
    public void setLocalVars(TriggerVarMap local) {
        varPanel.setVarMap((TriggerVarMap) local.clone());
        updateButtons();
        localAdded = true;
        if (localAdded && globalAdded) {
            formState.add(varPanel, sharedVarPanel);
        }
    }

    /**
     * A null config loads an empty map, so the shared table is never left without one.
     */
    public void setSharedVars(GlobalTriggerConfig global) {
        if (global != null) {
            sharedVarPanel.setVarMap((TriggerVarMap) global.getTriggerVarMap().clone());
        } else {
            sharedVarPanel.setVarMap(new TriggerVarMap());
        }

        updateButtons();
        globalAdded = true;
        if (localAdded && globalAdded) {
            formState.add(varPanel, sharedVarPanel);
        }
    }

    /**
     * Drops every layout change after construction, keeping the GridBagLayout that initComponents
     * installed.
     */
    @Override
    public void setLayout(LayoutManager mgr) {
        if (layoutSet) {
            return;
        }
        super.setLayout(mgr);
    }

    public TriggerVarMap getLocalVariables() {
        return varPanel.getVarMap();
    }



    public TriggerVarMap getSharedVariables() {
        return sharedVarPanel.getVarMap();
    }

    public boolean isReadOnly() {
        if (ep == null) {
            return false;
        }
        return ep.isReadOnly();
    }

    /**
     * onOtherSide starts true, so with no selection a button stays disabled. Example: local entry
     * "x" with method 1, no "x" in the shared table, and an editable pane gives an enabled
     * add-shared button. Method 3 or 4, or an existing shared "x", disables it.
     */
    public void updateButtons() {
        TriggerVarMap.TriggerVarEntry entry;
        entry = varPanel.getSelectedRowVarEntry();
        boolean onOtherSide = true;
        if (entry != null) {
            onOtherSide = sharedVarPanel.existsInTable(entry.getVarName());
        }
        // variables of method 3 or 4 cannot be made shared
        jButtonAddShared.setEnabled(!onOtherSide && !isReadOnly() && entry != null && entry.getMethod() != 3 && entry.getMethod() != 4);
        // If nothing is selected here, onOtherSide keeps the value from the local check, but entry
        // being null still disables add-local.
        entry = sharedVarPanel.getSelectedRowVarEntry();
        if (entry != null) {
            onOtherSide = varPanel.existsInTable(entry.getVarName());
        }
        // The name check stops a move that would put the same name in both tables.
        jButtonAddLocal.setEnabled(!onOtherSide && !isReadOnly() && entry != null);
        // Runs on every call, so the shared table always sees the current local map as the set of
        // names that override its own entries.
        sharedVarPanel.setOverrides(varPanel.getVarMap());
    }

    public FormState getFormState() {
        return formState;
    }

    public String getFormName() {
        return "TriggerVarPanel";
    }

    VarPanel varPanel, sharedVarPanel;


    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new javax.swing.JLabel();
        jPanelFillTop1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        // Aliases the prebuilt VarPanels into the generated fields, so the layout code below
        // places the same objects the rest of the class uses.
        jPanel4 = varPanel;
        jPanelGlobal = sharedVarPanel;
        jButtonAddLocal = new javax.swing.JButton();
        jButtonAddShared = new javax.swing.JButton();
        jPanelFillBottom = new javax.swing.JPanel();
        jPanelFillTop = new javax.swing.JPanel();
        jLabelCmdMsg = new javax.swing.JLabel();

        // Takes effect because layoutSet is still false at this point.
        setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Shared Variables:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jLabel2, gridBagConstraints);

        // Empty zero-gap filler; it sits in column 1 of the label row, between the two headings.
        javax.swing.GroupLayout jPanelFillTop1Layout = new javax.swing.GroupLayout(jPanelFillTop1);
        jPanelFillTop1.setLayout(jPanelFillTop1Layout);
        jPanelFillTop1Layout.setHorizontalGroup(
            jPanelFillTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelFillTop1Layout.setVerticalGroup(
            jPanelFillTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(jPanelFillTop1, gridBagConstraints);

        jLabel3.setText("Trigger Variables:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jLabel3, gridBagConstraints);

        // The local table spans columns 5–6 and rows 1–5, and takes all spare space with weight
        // 1.0 on both axes.
        jPanel4.setName("vars"); // NOI18N
        jPanel4.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel4, gridBagConstraints);

        jPanelGlobal.setName("shared"); // NOI18N
        jPanelGlobal.setLayout(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // The shared table fills column 0 over rows 1–5, with the same weights as the local table,
        // so the two share the width.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanelGlobal, gridBagConstraints);

        // Right arrow, because this button moves an entry from the shared column (0) into the
        // local column (5).
        jButtonAddLocal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-right.png"))); // NOI18N
        jButtonAddLocal.setToolTipText("Make variable local");
        jButtonAddLocal.setBorderPainted(false);
        jButtonAddLocal.setContentAreaFilled(false);
        jButtonAddLocal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddLocalActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        add(jButtonAddLocal, gridBagConstraints);

        // Left arrow, because this button moves an entry from the local column back to the shared
        // column.
        jButtonAddShared.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/scroll-left.png"))); // NOI18N
        jButtonAddShared.setToolTipText("Make variable global");
        jButtonAddShared.setBorderPainted(false);
        jButtonAddShared.setContentAreaFilled(false);
        jButtonAddShared.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddSharedActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        add(jButtonAddShared, gridBagConstraints);

        // Zero-size filler with weighty 1.0 in row 4; with the top filler in row 1, it keeps the
        // two buttons in rows 2–3 vertically centred beside the tables.
        javax.swing.GroupLayout jPanelFillBottomLayout = new javax.swing.GroupLayout(jPanelFillBottom);
        jPanelFillBottom.setLayout(jPanelFillBottomLayout);
        jPanelFillBottomLayout.setHorizontalGroup(
            jPanelFillBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelFillBottomLayout.setVerticalGroup(
            jPanelFillBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(jPanelFillBottom, gridBagConstraints);

        javax.swing.GroupLayout jPanelFillTopLayout = new javax.swing.GroupLayout(jPanelFillTop);
        jPanelFillTop.setLayout(jPanelFillTopLayout);
        jPanelFillTopLayout.setHorizontalGroup(
            jPanelFillTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelFillTopLayout.setVerticalGroup(
            jPanelFillTopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(jPanelFillTop, gridBagConstraints);

        // Two points smaller than the default label font.
        jLabelCmdMsg.setFont(jLabelCmdMsg.getFont().deriveFont(jLabelCmdMsg.getFont().getSize()-2f));
        // HTML lets the long note wrap; it spans all seven grid columns in row 6 below the tables.
        jLabelCmdMsg.setText("<html>Note: <i>Shared variables</i> apply to all triggers in a workflow. <i>Trigger variables</i> apply to a specific trigger.  Trigger variables will override any like named shared variables (displayed with strike through).  Some kinds of variables (such as prompts) are not valid as shared variables.</html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(jLabelCmdMsg, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads the selected entry before removing its row, since the selection is gone once the row
     * is removed. The button is enabled only when an entry is selected and its name is absent from
     * the local table, so the entry is not null here.
     */
    private void jButtonAddLocalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddLocalActionPerformed
        TriggerVarMap.TriggerVarEntry e = sharedVarPanel.getSelectedRowVarEntry();
        sharedVarPanel.removeSelectedRow();
        varPanel.addVarEntry(e);
        updateButtons();
    }//GEN-LAST:event_jButtonAddLocalActionPerformed

    /**
     * Mirror of the add-local handler, with the same read-before-remove order. It runs only when
     * updateButtons has allowed the move, which excludes entries with method 3 or 4 and names
     * already shared.
     */
    private void jButtonAddSharedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddSharedActionPerformed
        TriggerVarMap.TriggerVarEntry e = varPanel.getSelectedRowVarEntry();
        varPanel.removeSelectedRow();
        sharedVarPanel.addVarEntry(e);
        updateButtons();
    }//GEN-LAST:event_jButtonAddSharedActionPerformed
     // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddLocal;
    private javax.swing.JButton jButtonAddShared;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabelCmdMsg;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanelFillBottom;
    private javax.swing.JPanel jPanelFillTop;
    private javax.swing.JPanel jPanelFillTop1;
    private javax.swing.JPanel jPanelGlobal;
    // End of variables declaration//GEN-END:variables
}
