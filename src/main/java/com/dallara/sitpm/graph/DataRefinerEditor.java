/*
 * A modal dialog that lets the user check at most one data refiner for a workflow task in a
 * two-column table and edit that refiner's settings in a panel loaded by reflection. The static
 * edit method builds the dialog, preselects the refiner matching the first existing RefinerRef,
 * records baseline states in objStates, and then blocks in setVisible until OK or Cancel.
 * Selecting a row shows that refiner's config panel, which is created on first use and kept in
 * editors. Panels report changes through a listener that updates objStates, and updateButtons
 * enables OK from those states and the checked panel's validity. On OK, edit returns the
 * RefinerRefs of panels matching the checked refiner, or an empty list if no refiner is checked;
 * otherwise it returns null.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XConstrainedPanel;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.event.RefinerConfigEvent;
import com.dallara.sitpm.event.RefinerConfigEventListener;
import com.dallara.sitpm.helper.BooleanStateModifiedImpl;
import com.dallara.sitpm.helper.IntStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.wf.Workflow.RefinerRef;
import com.dallara.wf.Workflow.TaskRef;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;

public class DataRefinerEditor extends JDialog {

    /**
     * Set only by the OK handler; edit reads it after the modal setVisible returns to choose
     * between a result list and null.
     */
    private boolean okPressed = false;
    private String taskName;
    private Frame parent;
    /**
     * Row i of the table shows refiners.get(i); assigned by edit, and null in the standalone main
     * preview.
     */
    private List<WorkflowTaskRefiner> refiners;
    /**
     * The RefinerRefs passed into edit; getRefinerRef searches them before building a new one.
     */
    private List<RefinerRef> refinerRefs;
    private RefinerTableModel refinerTableModel = new RefinerTableModel();
    /**
     * Config panels created so far, at most one per refiner class name that loaded without error,
     * reused when a row is selected again.
     */
    private List<AbstractRefinerConfigPanel> editors = new ArrayList<AbstractRefinerConfigPanel>();
    /**
     * Index into refiners of the checked row, or -1 when none is checked; column 0 of the table is
     * computed from it, so only this row shows a check.
     */
    private int selectedEditor = -1;
    /**
     * The panel currently shown, kept so it can be removed before the next one is added to the
     * same grid cell.
     */
    private JComponent visibleConfigurator;
    /**
     * Change trackers keyed "selectedEditor", "refinerClassName" and "config"; isModified ORs them
     * to decide whether OK can be enabled.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();
    /**
     * Cached so the Enter key listener can look up the current default button.
     */
    private JRootPane rootPane;
    WorkflowEditorPane ep;

    /**
     * Private: only edit and main create the dialog, and edit fills in refiners and refinerRefs
     * after construction, so nothing here may read them.
     */
    private DataRefinerEditor(Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();

        // Attach window adapter
        SitWindowAdapter.attach(this, "Data Refiner Editor",
                null,
                new Dimension(700, 410), jButtonOk, jButtonCancel, jButtonHelp);

        this.rootPane = this.getRootPane();

        xConstrainedPanel1.setConstrainedWidth(180);

        // OK starts disabled; updateButtons enables it once a tracked state changes and, if a
        // refiner is checked, its panel reports a valid config.
        jButtonOk.setEnabled(false);

        jTableRefiners.setModel(this.refinerTableModel);
        // Single selection keeps getSelectedRow pointing at one refiner, which selection and the
        // click handler rely on.
        jTableRefiners.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // First column should be sized fixed since it only contains a check mark
        TableColumn column = jTableRefiners.getColumn(refinerTableModel.getColumnName(0));
        column.setWidth(20);
        column.setMinWidth(20);
        column.setMaxWidth(20);
        column.setResizable(false);

        // Show the configurator of the selected row.
        jTableRefiners.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            // Fires for user clicks and for the programmatic changeSelection calls in edit and the
            // click handler, so each of these paths shows a panel.
            public void valueChanged(ListSelectionEvent lse) {
                selection(lse);
            }
        });

        // Process ENTER key
        jTableRefiners.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent ke) {
            }

            // Enter clicks the root pane's default button. updateButtons installs OK as the
            // default only once OK is valid, and if no default is set Enter does nothing here.
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    JButton defaultButton = rootPane.getDefaultButton();
                    if (defaultButton != null) {
                        defaultButton.doClick();
                    }
                }
            }

            public void keyReleased(KeyEvent ke) {
            }
        });
    }

    /**
     * Column 0 is a checkbox derived from selectedEditor and column 1 is the refiner's object
     * name. Checking row 2 while row 1 is checked sets selectedEditor to 2, and after the refresh
     * in the click handler row 1 reads false, so at most one box is checked.
     */
    public class RefinerTableModel extends AbstractTableModel {

        public RefinerTableModel() {
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex > 0) {
                return "";
            }
            return "";
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Boolean.class;
            } else {
                return String.class;
            }
        }

        /**
         * refiners is null until edit assigns it, so the table shows no rows instead of failing.
         */
        public int getRowCount() {
            if (refiners == null) {
                return 0;
            }
            return refiners.size();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Checkbox values are not stored per row; each is recomputed from selectedEditor on every
         * call.
         */
        public Object getValueAt(int row, int col) {
            if (col == 1) {
                return refiners.get(row).getObjectName();
            } else {
                if (row == selectedEditor) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * Non-Boolean values are ignored. Unchecking is only possible on the row that shows true,
         * so setting -1 clears the one checked refiner.
         */
        public void setValueAt(Object o, int row, int col) {
            if (o instanceof Boolean) {
                Boolean configuratorEnabled = (Boolean) o;
                if (configuratorEnabled) {
                    selectedEditor = row;
                } else {
                    selectedEditor = -1;
                }
            }
        }

        /**
         * Only the checkbox column can be edited; names are read-only.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Requires non-null curRefs, and only its first element picks the initial refiner. Returns a
     * possibly empty list on OK, where empty means no refiner is checked, or null on Cancel or
     * window close.
     */
    public static ArrayList<RefinerRef> edit(WorkflowEditorPane ep,
            Frame parent, String taskName,
            List<WorkflowTaskRefiner> refiners,
            ArrayList<RefinerRef> curRefs,
            TaskRef taskConfig) throws Exception {
        DataRefinerEditor editor = new DataRefinerEditor(parent, true);
        editor.taskName = taskName;
        editor.refiners = refiners;
        editor.ep = ep;

        // Retrieve current RefinerRef object if one exists
        RefinerRef initRefinerRef = null;
        // Only the first existing RefinerRef is considered for the initial selection.
        if (curRefs.size() > 0) {
            initRefinerRef = curRefs.get(0);
        }
        editor.refinerRefs = curRefs;

        // Which refiner, if any, is assigned to this task?
        if (initRefinerRef != null) {
            // The loop does not stop at a match, so if several refiners share a class name, the
            // last one is preselected.
            for (int i = 0; i < editor.refiners.size(); i++) {
                if (initRefinerRef.getRefinerClassname().equals(refiners.get(i).getRefinerClassname())) {
                    editor.selectedEditor = i;
                    // This fires the selection listener, which creates or loads the panel for this
                    // refiner before the dialog is shown.
                    editor.jTableRefiners.changeSelection(i, 1, false, false);
                }
            }
        }

        // Init state management
        editor.initState(initRefinerRef);

        // Sets the initial OK state from the just-recorded baselines before the dialog appears.
        editor.updateButtons();

        // Blocks here because the dialog is modal, and resumes after OK, Cancel or close disposes
        // it.
        editor.setVisible(true);

        if (editor.okPressed) {
            ArrayList<RefinerRef> list = new ArrayList<RefinerRef>();
            // With no refiner checked, OK yields an empty list, which clears the task's refiner,
            // unlike null, which means cancelled.
            if (editor.selectedEditor > -1) {
                WorkflowTaskRefiner wtr = editor.refiners.get(editor.selectedEditor);
                // Find appropriate RefinerRef object to return
                for (AbstractRefinerConfigPanel cp : editor.editors) {
                    RefinerRef rr = cp.getRefinerRef();
                    if (rr != null && rr.getRefinerClassname().equals(wtr.getRefinerClassname())) {
                        list.add(rr);
                    }
                }
            }
            return list;
        }

        return null;
    }

    /**
     * validConfig comes from the panel whose RefinerRef class matches the checked refiner; if no
     * such panel exists it stays false. For example, with a refiner checked, something modified
     * and the panel reporting invalid, OK is disabled; with nothing checked and something
     * modified, OK is enabled.
     */
    private void updateButtons() {
        boolean validConfig = false;
        if (selectedEditor > -1) {
            WorkflowTaskRefiner wtr = refiners.get(selectedEditor);
            for (AbstractRefinerConfigPanel cp : editors) {
                RefinerRef rr = cp.getRefinerRef();
                if (rr != null && rr.getRefinerClassname().equals(wtr.getRefinerClassname())) {
                    validConfig = cp.isConfigValid();
                }
            }
        }
        boolean valid = false;
        // If a refiner is selected, make sure the configuration is valid.
        if (selectedEditor > -1) {
            valid = isModified() && validConfig;
        } else {
            valid = isModified();
        }
        jButtonOk.setEnabled(valid);
        // OK becomes the default button only when enabled; it is not removed as default when it
        // later turns invalid.
        if (valid) {
            getRootPane().setDefaultButton(jButtonOk);
        }
    }

    /**
     * Always records three baselines: the current selectedEditor index, the existing refiner class
     * name (null when there is none), and a config flag starting at false that the panel listener
     * later updates.
     */
    private void initState(RefinerRef rr) {
        StateModified sm = new IntStateModifiedImpl(selectedEditor, jTableRefiners);
        objStates.put("selectedEditor", sm);

        // If RefinerRef exists, add state management for it.
        if (rr != null) {
            sm = new StringStateModifiedImpl(rr.getRefinerClassname(), rr);
            objStates.put("refinerClassName", sm);

            // Set initial configuration state to false.
            sm = new BooleanStateModifiedImpl(false, rr);
            objStates.put("config", sm);
        } else {
            sm = new StringStateModifiedImpl(null, rr);
            objStates.put("refinerClassName", sm);

            // Set initial configuration state to false.
            sm = new BooleanStateModifiedImpl(false, editors);
            objStates.put("config", sm);
        }
    }

    /**
     * Uses non-short-circuit OR over every state, so any single modified state makes the result
     * true.
     */
    private boolean isModified() {
        boolean modified = false;
        for (String key : objStates.keySet()) {
            modified |= objStates.get(key).isModified();
        }
        return modified;
    }

    /**
     * The panel lookup or creation happens immediately, while the swap inside the panel is queued
     * on the event thread. If no panel could be made, the currently shown one stays, since
     * getConfigurator has already reported the error.
     */
    private void showConfigurator(WorkflowTaskRefiner wtr) {
        final AbstractRefinerConfigPanel configurator = getConfigurator(wtr);
        if (configurator == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (visibleConfigurator != null) {
                    // Without this removal, each newly selected panel would be added to the same
                    // cell on top of the previous one.
                    jPanelConfigurator.remove(visibleConfigurator);
                }

                // Remove default label at top of column.
                jLabel2.setText(" ");

                // Display selected refiner's configurator panel.
                jPanelConfigurator.add(configurator, getGridBagConstraints());
                // After children change in a container that is already displayed, revalidate and
                // repaint are needed before the new panel is laid out and drawn.
                jPanelConfigurator.revalidate();
                jPanelConfigurator.repaint();
                visibleConfigurator = configurator;
                // Rechecks OK now that the panel is visible and registered in editors.
                updateButtons();
            }
        });
    }

    /**
     * Selecting a row only shows its panel; the refiner that edit returns is the checked one in
     * column 0. Events that leave no row selected are ignored.
     */
    private void selection(ListSelectionEvent lse) {
        int row = jTableRefiners.getSelectedRow();
        if (row > -1) {
            showConfigurator(refiners.get(row));
            updateButtons();
        }
    }

    /**
     * Places the config panel in row 1, under the header label in row 0, filling all remaining
     * space.
     */
    private GridBagConstraints getGridBagConstraints() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        return gridBagConstraints;
    }

    /**
     * Attempt to get the configurator for the refiner specified. If it has not been previously accessed, we'll attempt
     * to instantiate a new instance.
     *
     * @param refiner Refiner to find configurator for.
     * @return Configurator. If it cannot be found or instantiated, null is returned.
     */
    private AbstractRefinerConfigPanel getConfigurator(WorkflowTaskRefiner refiner) {
        // May be null, in which case the default panel class below is used.
        String editorName = refiner.getEditorName();
        AbstractRefinerConfigPanel configurator = null;

        for (AbstractRefinerConfigPanel panel : this.editors) {
            // Cached panels are matched by refiner class name, not editor name. Each cached panel
            // was built with a RefinerRef from getRefinerRef, which is never null.
            if (panel.getRefinerRef().getRefinerClassname().equals(refiner.getRefinerClassname())) {
                configurator = panel;
            }
        }

        if (configurator == null) {
            try {
                // get reference to editor class and instantiate. If the refiner names no
                // editor class, use the default configurator.
                if (editorName == null) {
                    editorName = "com.dallara.sitpm.graph.DefaultRefinerConfigPanel";
                }
                // The class must have a public constructor taking a RefinerRef and must extend
                // AbstractRefinerConfigPanel. Otherwise the exception is caught below, an error is
                // shown, null is returned and nothing is cached.
                Class<?> editorClass = Class.forName(editorName);
                if (editorClass != null) {
                    Constructor constructor = editorClass.getConstructor(RefinerRef.class);
                    if (constructor == null) {
                        throw new Exception("Improper constructor for refiner class: " + editorName);
                    }

                    // get the RefinerRef for this refiner
                    RefinerRef rr = getRefinerRef(refiner);

                    // Instantiate the editor panel
                    configurator = (AbstractRefinerConfigPanel) constructor.newInstance(rr);

                    // Listen for configuration changes
                    configurator.addRefinerConfigEventListener(new RefinerConfigEventListener() {

                        // Events count only when a refiner is checked and the source panel's class
                        // name equals that refiner's editor name; events from panels of unchecked
                        // refiners are ignored.
                        public void ConfigChanged(RefinerConfigEvent configEvent) {
                            String clazz = configEvent.getSource().getClass().getName();
                            if (selectedEditor > -1 && clazz.equals(refiners.get(selectedEditor).getEditorName())) {

                                if (objStates.containsKey("config")) {
                                    StateModified sm = objStates.get("config");
                                    // Records the panel's own modified flag as the "config" state
                                    // that isModified reads.
                                    sm.changed(configEvent.isModified());
                                }

                                // The button update is deferred to the event queue rather than run
                                // inside the panel's event dispatch.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        updateButtons();
                                    }
                                });
                            }
                        }
                    });

                }
                // Cached only after successful creation, so a failing editor class is retried, and
                // its error shown again, on each selection.
                this.editors.add(configurator);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorDialog.error(null, "Unable to open editor: " + ex.getMessage());
            }
        }

        return configurator;
    }

    /**
     * Get the RefinerRef associated with this refiner and task. If none exists, a new one is created.
     */
    private RefinerRef getRefinerRef(WorkflowTaskRefiner refiner) {
        RefinerRef returnCfg = null;
        if (this.refinerRefs != null) {
            for (RefinerRef rr : this.refinerRefs) {
                if (rr.getRefinerName().equals(taskName) && refiner.getRefinerClassname().equals(rr.getRefinerClassname())) {
                    returnCfg = rr;
                    return returnCfg;
                }
            }
        }
        if (returnCfg == null) {
            returnCfg = new RefinerRef(refiner.getRefinerClassname(), taskName, null);
        }
        return returnCfg;
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanelDefault = new JPanel();
        jPanel1 = new JPanel();
        xConstrainedPanel1 = new XConstrainedPanel();
        jScrollPane1 = new JScrollPane();
        jTableRefiners = new JTable();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jPanelConfigurator = new JPanel();
        jLabel2 = new JLabel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanelBottom = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        GroupLayout jPanelDefaultLayout = new GroupLayout(jPanelDefault);
        jPanelDefault.setLayout(jPanelDefaultLayout);
        jPanelDefaultLayout.setHorizontalGroup(
            jPanelDefaultLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanelDefaultLayout.setVerticalGroup(
            jPanelDefaultLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        // Closing from the title bar disposes without setting okPressed, so edit returns null just
        // as it does for Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        xConstrainedPanel1.setLayout(new GridBagLayout());

        // The table is never given a vertical scrollbar, so rows beyond the visible height cannot
        // be scrolled to.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jTableRefiners.setShowVerticalLines(false);
        jTableRefiners.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableRefinersMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jTableRefiners);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        // The table spans two grid columns and takes all spare space inside the width-constrained
        // left panel.
        xConstrainedPanel1.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(xConstrainedPanel1, gridBagConstraints);

        jPanel4.setPreferredSize(new Dimension(250, 150));
        jPanel4.setLayout(new GridBagLayout());

        jLabel1.setText("Select a data refiner to configure:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        jPanel4.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints);

        jPanelConfigurator.setLayout(new GridBagLayout());

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder shown until the first config panel replaces its text in showConfigurator.
        jLabel2.setText("No Configuration Selected");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        jPanelConfigurator.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        // The configurator area sits in column 1 and shares extra width equally with jPanel4,
        // since both have weightx 0.5.
        jPanel1.add(jPanelConfigurator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 925, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanelBottom.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setToolTipText("Help");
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
        jPanelBottom.add(jButtonHelp, gridBagConstraints);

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
        // The empty filler panel takes the spare width, pushing Cancel and OK to the right edge.
        jPanelBottom.add(jPanel3, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanelBottom.add(jButtonOk, gridBagConstraints);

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
        jPanelBottom.add(jButtonCancel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanelBottom, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void jButtonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
    	// Opens the help topic for refiner configuration by its key.
    	Sitpm.launchHelp("task-refiners-config");
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
        // Must be set before dispose so that edit sees it once the modal setVisible returns.
        this.okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonOkActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Leaves okPressed false, so edit returns null and nothing changes.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    // JCheckBox state changes happen *after* the selection listener is called.
    // Therefore, we have to do some slight of hand to ensure the selected
    // state of the checkboxes is correct when the row is selected.
    private void jTableRefinersMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTableRefinersMouseClicked
        // Deferred so that it runs after the checkbox edit has updated selectedEditor.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                int row = jTableRefiners.getSelectedRow();
                if (row > -1) {
                    // Record the selection change and refresh.
                    if (objStates.get("selectedEditor") != null) {
                        // Passes the current checked index to the tracker, which compares it with
                        // the baseline recorded in initState.
                        objStates.get("selectedEditor").changed(selectedEditor);
                    }

                    RefinerTableModel model = (RefinerTableModel) jTableRefiners.getModel();
                    // Repaints every checkbox so a previously checked row clears. JTable also
                    // clears the selection on a full data change, which is why the row is
                    // reselected next.
                    model.fireTableDataChanged();

                    // Reselecting fires the selection listener again, which re-shows the same
                    // row's panel.
                    jTableRefiners.changeSelection(row, 1, false, false);
                }
                // Runs even when no row is selected, so OK always reflects the latest states.
                updateButtons();
            }
        });
    }//GEN-LAST:event_jTableRefinersMouseClicked

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                DataRefinerEditor dialog = new DataRefinerEditor(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanelBottom;
    private JPanel jPanelConfigurator;
    private JPanel jPanelDefault;
    private JScrollPane jScrollPane1;
    /**
     * Backed by refinerTableModel; column 0 holds the checkboxes and column 1 the refiner names.
     */
    private JTable jTableRefiners;
    private XConstrainedPanel xConstrainedPanel1;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

}
