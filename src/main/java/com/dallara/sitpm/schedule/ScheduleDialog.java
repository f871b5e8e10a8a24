/*
 * Shows a modal Swing dialog for editing one schedule trigger of a workflow: its name,
 * description, time zone, include and exclude sub-schedules, the concurrency flag, local and
 * shared trigger variables, and manual-run options. The static edit method builds the dialog,
 * loads it from the trigger's config and opens it, which blocks the caller. If the user presses
 * OK, edit writes the values back into the config, its Schedule and a global trigger config that
 * it hands to the editor pane. The two sub-schedule lists are working lists held in fields and
 * read directly by two inner table models. The add, edit, delete and crontab handlers change a
 * list, refresh its table and then call updateButtons. updateButtons checks the form, shows an
 * error or time-zone warning, and enables OK only when the form is valid and the form state
 * reports a change.
 */
package com.dallara.sitpm.schedule;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.RecentAtTopAdapter;
import com.dallara.sitpm.common.XDangerComboBox;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.cron.CrontabConverterDialog;
import com.dallara.sitpm.cron.CrontabConverterImpl;
import com.dallara.sitpm.graph.TriggerVarPanel;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.helper.WindowsHeightFixer;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DangerLevel;
import com.dallara.situate.cron.DefaultCrontabFieldParser;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.SubSchedule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Works as a StateManagedForm: the FormState it exposes decides, together with validation, whether
 * OK can be pressed.
 */
public class ScheduleDialog extends JDialog implements StateManagedForm {

    /**
     * Change listeners keyed by list name. Each sub-schedule handler looks up "includeList" or
     * "excludeList" and calls changed with the whole list, but only when an entry for that key
     * exists.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();
    /**
     * Set only by the OK handler. edit reads it after its blocking setVisible call returns, so it
     * stays false when the dialog is closed by Cancel or by the window's close control.
     */
    private boolean okPressed = false;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private int MILLISEC_HOUR = 60 * 60 * 1000;
    /**
     * Bound to this dialog in the constructor. The input components are registered with it in edit
     * only after they have been filled from the trigger. updateButtons uses its isModified result
     * as the last condition for enabling OK.
     */
    private FormState formState = new FormState();

    /**
     * Returns the same tracker instance for the whole life of the dialog, as the StateManagedForm
     * contract requires.
     */
    public FormState getFormState() {
        return formState;
    }

    /**
     * A fixed identifier for this form; it does not depend on the trigger being edited.
     */
    public String getFormName() {
        return "ScheduleDialog";
    }

    /**
     * Read-only single-column model that keeps no rows of its own. Every call goes to the outer
     * includeList field, so when edit assigns a new list to that field, the table shows it with no
     * extra wiring.
     */
    public class IncludeScheduleTableModel implements TableModel {

        /**
         * Asked afresh on every call, so the row count follows includeList right after an add or
         * remove, once the table has been told to refresh.
         */
        public int getRowCount() {
            return includeList.size();
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int columnIndex) {
            return "Include SubSchedules";
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Column index -1 returns the SubSchedule object itself instead of display text. Any other
         * index returns its string form, with the include flag true and the user's preferred time
         * format.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == -1) {
                return includeList.get(rowIndex);
            }
            return includeList.get(rowIndex).getStringRepresentation(true,
                    SitpmUtils.getPrefTimeFormattedTime());
        }

        /**
         * Ignores writes, which matches isCellEditable returning false for every cell.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * Listeners are kept in the tml Vector, which is declared below the methods.
         */
        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Calls each registered listener in the order it was added. The dialog's handlers refresh
         * the table by calling jTableInclude.tableChanged directly instead of going through this
         * method.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }
    /**
     * Installed on jTableInclude by the constructor, where it replaces the placeholder model set
     * up in initComponents.
     */
    IncludeScheduleTableModel includeModel = new IncludeScheduleTableModel();

    /**
     * Same as the include model, but it reads excludeList and asks each SubSchedule for its text
     * with the include flag false.
     */
    public class ExcludeScheduleTableModel implements TableModel {

        public int getRowCount() {
            return excludeList.size();
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int columnIndex) {
            return "Exclude SubSchedules";
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * As with the include model, column -1 returns the raw SubSchedule and any other column
         * returns its text for the exclude case.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == -1) {
                return excludeList.get(rowIndex);
            }
            return excludeList.get(rowIndex).getStringRepresentation(false,
                    SitpmUtils.getPrefTimeFormattedTime());
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }
    /**
     * Installed on jTableExclude by the constructor.
     */
    ExcludeScheduleTableModel excludeModel = new ExcludeScheduleTableModel();
    /**
     * Working include list shown by includeModel. edit replaces it with a clone of the schedule's
     * list, so adds and deletes stay in the dialog until OK passes this list to
     * setIncludeSchedules.
     */
    ArrayList<SubSchedule> includeList = new ArrayList<SubSchedule>();
    /**
     * Working exclude list, with the same clone-on-load and hand-over-on-OK cycle as includeList.
     */
    ArrayList<SubSchedule> excludeList = new ArrayList<SubSchedule>();
    /**
     * Passed to every SubScheduleDialog create and edit call.
     */
    Node node;
    /**
     * Null until edit assigns it after construction. The constructor uses its own parameter
     * instead, and updateButtons skips the duplicate-name check while this field is null.
     */
    WorkflowEditorPane ep;
    /**
     * The trigger's name when the dialog opened. Keeping this exact name never counts as a
     * duplicate, and it is also passed to the name-validity check.
     */
    String inTaskName;

    /**
     * Private, so dialogs come only from edit. varPanel must exist before initComponents runs,
     * because initComponents assigns it to jPanelVars and then calls setName and setLayout on it;
     * in the other order jPanelVars would be null.
     */
    private ScheduleDialog(Frame parent, Node node, boolean modal, WorkflowEditorPane ep) {
        super(parent, modal);
        this.node = node;
        varPanel = new TriggerVarPanel(ep, false, false);
        formState.setForm(this);
        initComponents();
        // Row height starts from a base of 18 and is scaled by Sitpm.scaleToFont, so rows grow
        // with the font.
        this.jTableInclude.setRowHeight(Sitpm.scaleToFont(18));
        this.jTableExclude.setRowHeight(Sitpm.scaleToFont(18));
        // Fixes the time-zone combo at 200 wide, lets WindowsHeightFixer adjust the combo and the
        // name field together, and attaches the name-field helper.
        ComponentWidthHelper.setWidth(jComboBox1, 200);
        WindowsHeightFixer.fix(jComboBox1, jTextField1);
        TaskNameFieldHelper.attach(jTextField1);

        // Passes the title, a 700 by 500 size, and the OK, Cancel and help buttons to
        // SitWindowAdapter.
        SitWindowAdapter.attach(this, "Edit Schedule Trigger", null,
                new Dimension(700, 500), jButtonOk, jButtonCancel, jButton1);

        // Populate timeZone combo box
        jComboBox1.removeAllItems();
        // Every JVM time-zone ID, sorted alphabetically. A LinkedList is used so that an entry can
        // be put at index 0 afterwards.
        String ids[] = TimeZone.getAvailableIDs();
        LinkedList<String> ll = new LinkedList<String>();
        Collections.addAll(ll, ids);
        Collections.sort(ll);

        // def is the default selection. If the editor pane has its own time zone, "<workflow
        // default>" goes at the head of the list and is the default. Otherwise that entry is not
        // added and the JVM default zone ID, for example "UTC", becomes the default. The parameter
        // ep must be non-null here.
        String def = "<workflow default>";
        if (ep.getTimeZone() != null) {
            ll.add(0, "<workflow default>");
        } else {
            def = TimeZone.getDefault().getID();
        }
        // The combo was emptied above, so its items come from this call, which also gets the
        // sorted IDs, the default and the key "timezone".
        RecentAtTopAdapter.addAdapter(jComboBox1, "timezone", def, ll);

        // Link tables
        jTableInclude.setModel(includeModel);
        jTableExclude.setModel(excludeModel);

        // Add listeners
        jTableInclude.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        updateButtons();
                    }
                });
        // Same for the exclude table, whose Edit and Delete buttons depend on its own selection.
        jTableExclude.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        updateButtons();
                    }
                });

        // One listener serves both tables. A double-click opens the edit handler for the table
        // that was clicked, which is told apart by the accessible name set in initComponents; any
        // table not named "jTableInclude" goes to the exclude handler.
        MouseListener subScheduleMouseListener = new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                JTable jTable = null;
                if (e.getSource() instanceof JTable) {
                    jTable = (JTable) e.getSource();
                }
                // Only a click count of exactly 2 acts. Single clicks and later clicks of a fast
                // series, such as a count of 3, do nothing here.
                if (e.getClickCount() != 1) {
                    if (e.getClickCount() == 2 && jTable != null) {
                        if ("jTableInclude".equals(
                                jTable.getAccessibleContext().getAccessibleName())) {
                            // The edit handlers never read their event, so the event built here
                            // only has to be a valid ActionEvent. The handler itself reads the
                            // selected row.
                            jButtonEditIncludeActionPerformed(new java.awt.event.ActionEvent(
                                    e.getSource(),
                                    10002,
                                    "Edit Schedule"));
                        } else {
                            jButtonEditExcludeActionPerformed(new java.awt.event.ActionEvent(
                                    e.getSource(),
                                    10002,
                                    "Edit Schedule"));
                        }
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        };
        jTableInclude.addMouseListener(subScheduleMouseListener);
        jTableExclude.addMouseListener(subScheduleMouseListener);
        // Places the dialog relative to the location that Sitpm.fixLocation returns for the
        // parent.
        setLocationRelativeTo(Sitpm.fixLocation(parent));
    }

    /**
     * Shows a dialog that allows for editing the specified schedule trigger.
     * Returns true if the changes were accepted.
     */
    public static boolean edit(JFrame parent, Node node, Workflow.TriggerRef tr,
            GlobalTriggerConfig globalTriggerConfig, WorkflowEditorPane ep) {
        // Made modal, so the later setVisible(true) returns only after OK or Cancel hides the
        // dialog.
        ScheduleDialog d = new ScheduleDialog(parent, node, true, ep);
        // Set here rather than in the constructor. It lets updateButtons check for duplicate
        // names, and edit later uses the parameter of the same name to store the global config.
        d.ep = ep;

        // Stored before any updateButtons call made from edit, so keeping the current name does
        // not show up as a duplicate.
        d.inTaskName = tr.getTriggerName();

        // The name field starts with the current name; the OK path writes whatever the field then
        // holds back into the trigger.
        d.jTextField1.setText(tr.getTriggerName());
        // Shared variables are loaded only when a global config exists. Otherwise the panel keeps
        // whatever it starts with.
        if (globalTriggerConfig != null) {
            d.varPanel.setSharedVars(globalTriggerConfig);
        }

        // The trigger's config must be a ScheduleTriggerConfigObject or null, otherwise this cast
        // fails with a ClassCastException.
        ScheduleTriggerConfigObject config = (ScheduleTriggerConfigObject) tr.getTriggerConfig();
        if (config != null && config.getDescription() != null) {
            d.jTextField2.setText(config.getDescription());
        }

        // s stays null both when there is no config and when the config holds no schedule. The OK
        // path uses that null to decide whether to build new objects.
        Schedule s = null;
        if (config != null) {
            s = config.getSchedule();
        }

        if (config != null && config.getDescription() != null) {
            d.jTextField2.setText(config.getDescription());
        }
        if (config != null) {
            d.jCheckBox1.setSelected(config.allowRunAsManual());
        }
        // With no config or no stored danger level, the combo starts at DangerLevel(2).
        if (config != null && config.getDangerLevel() != null) {
            d.xDangerComboBox1.setDangerLevel(config.getDangerLevel());
        } else {
            d.xDangerComboBox1.setDangerLevel(new DangerLevel(2));
        }

        // Loads from an existing schedule. The lists are cloned so that changes made in the dialog
        // do not reach the schedule before OK.
        if (s != null) {
            d.includeList = (ArrayList<SubSchedule>) s.getIncludeSchedules().clone();
            d.excludeList = (ArrayList<SubSchedule>) s.getExcludeSchedules().clone();

            // A null time-zone ID is shown as "<workflow default>", and OK maps that entry back to
            // null.
            if (s.getTimeZoneID() != null) {
                d.jComboBox1.setSelectedItem(s.getTimeZoneID());
            } else {
                d.jComboBox1.setSelectedItem("<workflow default>");
            }
            // config is non-null here, because s can be non-null only when it came from config.
            d.varPanel.setLocalVars(config.getTriggerVarMap());
            d.jCheckBoxPreventConcurrent.setSelected(s.isPreventConcurrency());
        } else {
            d.varPanel.setLocalVars(new TriggerVarMap());
            d.jCheckBoxPreventConcurrent.setSelected(true);
        }

        // Registered only after all fields have been loaded, so the values above are the starting
        // point the form state compares against.
        d.formState.add(
                d.jTextField1,
                d.jTextField2,
                d.jComboBox1,
                d.jCheckBoxPreventConcurrent,
                d.varPanel,
                d.jCheckBox1,
                d.xDangerComboBox1,
                d.jTableInclude,
                d.jTableExclude);

        // Runs once before the dialog appears, so the message label and the button states already
        // match the loaded trigger.
        d.updateButtons();
        // Blocks here until the dialog is hidden by the OK or Cancel handler.
        d.setVisible(true);
        if (d.okPressed) {
            // No existing schedule: create a new config holding a new schedule
            if (s == null) {
                config = new ScheduleTriggerConfigObject();
                s = new Schedule();
                config.setSchedule(s);
            }
            // The same config object is updated and set on the trigger, so the order of the
            // following setters does not change the result.
            config.setTriggerVarMap(d.varPanel.getLocalVariables());
            tr.setTriggerConfig(config);
            tr.setTriggerName(d.jTextField1.getText());
            // The working lists become the schedule's lists directly. The dialog has been
            // disposed, so nothing changes them afterwards.
            s.setIncludeSchedules(d.includeList);
            s.setExcludeSchedules(d.excludeList);

            // The "<workflow default>" entry is stored as a null time-zone ID. Any real ID, such
            // as "Asia/Tokyo", is stored as it is.
            if (d.jComboBox1.getSelectedItem().equals("<workflow default>")) {
                s.setTimeZoneID(null);
            } else {
                s.setTimeZoneID((String) d.jComboBox1.getSelectedItem());
            }
            s.setPreventConcurrency(d.jCheckBoxPreventConcurrent.isSelected());
            config.setDescription(d.jTextField2.getText());
            config.setAllowRunAsManual(d.jCheckBox1.isSelected());
            config.setDangerLevel(d.xDangerComboBox1.getDangerLevel());

            // A global config is created when none was passed in, so the shared variables are
            // always saved and the editor pane always receives a config on OK.
            if (globalTriggerConfig == null) {
                globalTriggerConfig = new GlobalTriggerConfig();
            }

            globalTriggerConfig.setTriggerVarMap(d.varPanel.getSharedVariables());
            ep.setGlobalTriggerConfig(globalTriggerConfig);
            // Returns true only on the OK path. After Cancel or closing the window, the trigger
            // and the global config are left as they were.
            return true;
        }
        return false;
    }

    /**
     * Recomputes the whole validation state each time it runs. It is called after selection
     * changes, after every sub-schedule handler and from edit, and it sets the error or warning
     * label, the Edit and Delete buttons, the danger combo and the OK button.
     */
    public void updateButtons() {
        boolean valid = true;
        String invalidWhy = null;
        String s = jTextField1.getText();

        // Skipped while ep is still unset or the name equals the original. For example, renaming
        // "Nightly" to the name of another existing trigger gives "Duplicate trigger name".
        if (ep != null && !s.equals(inTaskName)
                && ep.nameExists(s, false)) {
            valid = false;
            invalidWhy = "Duplicate trigger name";
        }

        // Include tab
        int x = jTableInclude.getSelectedRow();
        jButtonEditInclude.setEnabled(x >= 0);
        jButtonDelInclude.setEnabled(x >= 0);

        // Exclude table
        x = jTableExclude.getSelectedRow();
        jButtonEditExclude.setEnabled(x >= 0);
        jButtonDelExclude.setEnabled(x >= 0);

        // Runs only when no earlier reason was found, so a duplicate name keeps its own message.
        // The call gets the argument 7 and the original name.
        if (invalidWhy == null && !SitpmUtils.isValidTaskNameString(s, 7, inTaskName)) {
            valid = false;
            invalidWhy = "Invalid trigger name";
        }

        // Runs whatever happened before and overwrites invalidWhy. With no include rows, this
        // message is shown even when the name is also rejected.
        if (jTableInclude.getRowCount() == 0) {
            valid = false;
            invalidWhy = "A schedule must have at least one include sub-schedule";
        }

        // The danger level can only be chosen while manual execution is allowed. Its value is
        // still saved on OK either way.
        xDangerComboBox1.setEnabled(jCheckBox1.isSelected());

        // Errors come first. When the form is valid, a warning appears only if the selected zone
        // is neither the JVM default nor "<workflow default>". For example, with a JVM default of
        // "UTC" and "Asia/Tokyo" selected, the label reads the "Asia/Tokyo" warning.
        if (!valid) {
            jLabelMsg.setVisible(true);
            jLabelMsg.setText(invalidWhy);
        } else if (invalidWhy == null
                && (!jComboBox1.getSelectedItem().equals(TimeZone.getDefault().getID()))
                && (!jComboBox1.getSelectedItem().equals("<workflow default>"))) {
            jLabelMsg.setVisible(true);
            jLabelMsg.setText("Warning: Times and dates are in the \"" + jComboBox1.getSelectedItem() + "\" time zone.");
        } else {
            jLabelMsg.setVisible(false);
        }
        // OK needs both a valid form and a change reported by the form state, so an unchanged
        // valid trigger cannot be confirmed.
        jButtonOk.setEnabled(valid && formState.isModified());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the whole component tree with GridBagLayout. The content pane uses rows 0, 2, 4
        // and 6 for the main panel, the message strip, the separator and the button bar.
        GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jLabel5 = new JLabel();
        jTextField2 = new JTextField();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<String>();
        jTabbedPane1 = new JTabbedPane();
        jPanel10 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableInclude = new XTable();
        jPanel6 = new JPanel();
        jCheckBoxPreventConcurrent = new JCheckBox();
        jButtonEditInclude = new ZeroMarginButton();
        jButtonAddInclude = new ZeroMarginButton();
        jButtonDelInclude = new ZeroMarginButton();
        jButton2 = new JButton();
        jPanel7 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTableExclude = new XTable();
        jPanel8 = new JPanel();
        jButtonEditExclude = new ZeroMarginButton();
        jButtonAddExclude = new ZeroMarginButton();
        jButtonDelExclude = new ZeroMarginButton();
        jPanel9 = new JPanel();
        jPanel11 = new JPanel();
        // Reuses the TriggerVarPanel created in the constructor instead of a new panel. This is
        // why the constructor must create varPanel first.
        jPanelVars = varPanel;
        jPanel12 = new JPanel();
        jCheckBox1 = new JCheckBox();
        jLabel6 = new JLabel();
        xDangerComboBox1 = new XDangerComboBox();
        jPanel13 = new JPanel();
        jPanel14 = new JPanel();
        jLabelMsg = new JLabel();
        jLabelFiller = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jPanel3 = new JPanel();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // Closing the window disposes the dialog without setting okPressed, so edit treats it like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jPanel4.setLayout(new GridBagLayout());

        jLabel2.setText("Trigger Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel4.add(jLabel2, gridBagConstraints);

        // Components get names such as "name" and "description"; the include and exclude tables
        // also get accessible names, which the mouse listener checks.
        jTextField1.setName("name"); // NOI18N
        jTextField1.setPreferredSize(new Dimension(150, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 40);
        jPanel4.add(jTextField1, gridBagConstraints);

        jLabel5.setText("Description:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel4.add(jLabel5, gridBagConstraints);

        jTextField2.setName("description"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel4.add(jTextField2, gridBagConstraints);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
                GroupLayout.LEADING).add(0, 0, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(
                GroupLayout.LEADING).add(0, 0, Short.MAX_VALUE));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanel5, gridBagConstraints);

        jLabel1.setText("Time Zone:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jLabel1, gridBagConstraints);

        // Placeholder items only; the constructor removes them before filling the combo with time
        // zones.
        jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboBox1.setName("timeZone"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel4.add(jComboBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        jPanel1.add(jPanel4, gridBagConstraints);

        jPanel10.setLayout(new GridBagLayout());

        // Placeholder model only; the constructor replaces it with includeModel.
        jTableInclude.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jTableInclude.setName("includeTable"); // NOI18N
        jScrollPane1.setViewportView(jTableInclude);
        // The shared mouse listener compares against exactly this accessible name to send
        // double-clicks to the include handler.
        jTableInclude.getAccessibleContext().setAccessibleName("jTableInclude");

        // Include table in row 2 of the schedule tab. Its weighty of 0.5 matches the exclude
        // table's, so the two tables split spare height equally.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(15, 5, 0, 5);
        jPanel10.add(jScrollPane1, gridBagConstraints);

        jPanel6.setLayout(new GridBagLayout());

        jCheckBoxPreventConcurrent.setToolTipText("Enabling this checkbox will prevent more then one instance of the workflow to be running at a given time");
        jCheckBoxPreventConcurrent.setLabel("Prevent Concurrent Occurrence");
        jCheckBoxPreventConcurrent.setName("preventMulti"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        jPanel6.add(jCheckBoxPreventConcurrent, gridBagConstraints);

        // Button icons are loaded as classpath resources, so the image files must be present on
        // the classpath.
        jButtonEditInclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
        jButtonEditInclude.setToolTipText("Edit Subschedule");
        jButtonEditInclude.setBorderPainted(false);
        jButtonEditInclude.setContentAreaFilled(false);
        jButtonEditInclude.setMaximumSize(new Dimension(23, 23));
        jButtonEditInclude.setMinimumSize(new Dimension(23, 23));
        jButtonEditInclude.setPreferredSize(new Dimension(23, 23));
        jButtonEditInclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonEditIncludeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel6.add(jButtonEditInclude, gridBagConstraints);

        // The add button is given default constraints, whose relative gridx places it just after
        // the previously added edit button, in column 2.
        jButtonAddInclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButtonAddInclude.setToolTipText("Add Subschedule");
        jButtonAddInclude.setBorderPainted(false);
        jButtonAddInclude.setContentAreaFilled(false);
        jButtonAddInclude.setMaximumSize(new Dimension(23, 23));
        jButtonAddInclude.setMinimumSize(new Dimension(23, 23));
        jButtonAddInclude.setPreferredSize(new Dimension(23, 23));
        jButtonAddInclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonAddIncludeActionPerformed(evt);
            }
        });
        jPanel6.add(jButtonAddInclude, new GridBagConstraints());

        jButtonDelInclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButtonDelInclude.setToolTipText("Remove Subschedule");
        jButtonDelInclude.setBorderPainted(false);
        jButtonDelInclude.setContentAreaFilled(false);
        jButtonDelInclude.setMaximumSize(new Dimension(23, 23));
        jButtonDelInclude.setMinimumSize(new Dimension(23, 23));
        jButtonDelInclude.setPreferredSize(new Dimension(23, 23));
        jButtonDelInclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonDelIncludeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel6.add(jButtonDelInclude, gridBagConstraints);

        // Opens a popup menu that offers the crontab import, instead of acting directly.
        jButton2.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-background.png")));
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.setMaximumSize(new Dimension(35, 23));
        jButton2.setMinimumSize(new Dimension(35, 23));
        jButton2.setPreferredSize(new Dimension(35, 23));
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel6.add(jButton2, gridBagConstraints);

        // Stretches across column 0 with weightx 1.0, taking spare width so the icon buttons sit
        // on the right.
        jPanel7.setFocusable(false);
        jPanel7.setRequestFocusEnabled(false);
        jPanel7.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel6.add(jPanel7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel10.add(jPanel6, gridBagConstraints);

        // Placeholder model only; the constructor replaces it with excludeModel.
        jTableExclude.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jTableExclude.setName("excludeTable"); // NOI18N
        jScrollPane2.setViewportView(jTableExclude);
        // Any table name other than "jTableInclude" makes the shared mouse listener call the
        // exclude edit handler.
        jTableExclude.getAccessibleContext().setAccessibleName("jTableExclude");

        // Exclude table in row 5 with weighty 0.5, taking the other half of the spare height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(15, 5, 0, 5);
        jPanel10.add(jScrollPane2, gridBagConstraints);

        jPanel8.setLayout(new GridBagLayout());

        jButtonEditExclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
        jButtonEditExclude.setToolTipText("Edit Subschedule");
        jButtonEditExclude.setBorderPainted(false);
        jButtonEditExclude.setContentAreaFilled(false);
        jButtonEditExclude.setMaximumSize(new Dimension(23, 23));
        jButtonEditExclude.setMinimumSize(new Dimension(23, 23));
        jButtonEditExclude.setPreferredSize(new Dimension(23, 23));
        jButtonEditExclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonEditExcludeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonEditExclude, gridBagConstraints);

        jButtonAddExclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButtonAddExclude.setToolTipText("Add Subschedule");
        jButtonAddExclude.setBorderPainted(false);
        jButtonAddExclude.setContentAreaFilled(false);
        jButtonAddExclude.setMaximumSize(new Dimension(23, 23));
        jButtonAddExclude.setMinimumSize(new Dimension(23, 23));
        jButtonAddExclude.setPreferredSize(new Dimension(23, 23));
        jButtonAddExclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonAddExcludeActionPerformed(evt);
            }
        });
        // As on the include side, the default constraints put the add button in the column after
        // the edit button.
        jPanel8.add(jButtonAddExclude, new GridBagConstraints());

        jButtonDelExclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButtonDelExclude.setToolTipText("Remove Subschedule");
        jButtonDelExclude.setBorderPainted(false);
        jButtonDelExclude.setContentAreaFilled(false);
        jButtonDelExclude.setMaximumSize(new Dimension(23, 23));
        jButtonDelExclude.setMinimumSize(new Dimension(23, 23));
        jButtonDelExclude.setPreferredSize(new Dimension(23, 23));
        jButtonDelExclude.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonDelExcludeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonDelExclude, gridBagConstraints);

        // Filler in column 0 of the exclude button row; its weightx of 1.0 pushes the three
        // buttons to the right.
        jPanel9.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        jPanel10.add(jPanel8, gridBagConstraints);

        jTabbedPane1.addTab("Schedule", jPanel10);

        jPanel11.setLayout(new GridBagLayout());

        jPanelVars.setName("variables"); // NOI18N
        jPanelVars.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel11.add(jPanelVars, gridBagConstraints);

        jTabbedPane1.addTab("Variables", jPanel11);

        jPanel12.setLayout(new GridBagLayout());

        jCheckBox1.setText("Allow Manual Execution");
        jCheckBox1.setName("allowManual"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);
        jPanel12.add(jCheckBox1, gridBagConstraints);

        jLabel6.setText("Danger Level:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 45, 0, 5);
        jPanel12.add(jLabel6, gridBagConstraints);

        xDangerComboBox1.setName("dangerLevel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel12.add(xDangerComboBox1, gridBagConstraints);

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));
        jPanel13Layout.setVerticalGroup(
                jPanel13Layout.createParallelGroup(GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 99 places this filler below the checkbox and the danger row. With weighty 1.0 it
        // takes all spare height, so those controls stay at the top of the tab.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel12.add(jPanel13, gridBagConstraints);

        jTabbedPane1.addTab("Manual Options", jPanel12);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jTabbedPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        // Message strip. jLabelFiller holds a single space, so the row still has text height when
        // updateButtons hides jLabelMsg, because GridBagLayout skips hidden components.
        jPanel14.setPreferredSize(new Dimension(16, 16));
        jPanel14.setLayout(new GridBagLayout());

        // Red text with a warning icon. updateButtons sets both the error and the time-zone
        // warning text here and toggles its visibility.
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(jPanel14, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
                xSeparator1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 715, Short.MAX_VALUE));
        xSeparator1Layout.setVerticalGroup(
                xSeparator1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 1, Short.MAX_VALUE));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        // Filler in column 1 of the bottom bar with weightx 1.0. It keeps the help button at the
        // left and pushes Cancel in column 2 and OK in column 3 to the right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        // Sizes the dialog from its preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Created in the constructor before initComponents and reused as jPanelVars. edit loads it
     * with local and shared variables and reads both back on OK.
     */
    private TriggerVarPanel varPanel;

    /**
     * Returns the selected zone, which can be the "<workflow default>" entry itself. The
     * sub-schedule dialogs receive this value so they can show times in it.
     */
    public String getTz() {
        return (String) jComboBox1.getSelectedItem();
    }

    /**
     * CrontabConverterDialog.create returns a list of sub-schedules, or null when nothing is
     * imported. Each non-null entry is added to the end of the include list, the table is
     * refreshed after each one, and the list's change listener is notified if present.
     */
    private void crontabImportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_crontabImportActionPerformed
        List<SubSchedule> subSchedules = CrontabConverterDialog.create(
                ScheduleDialog.this,
                new CrontabConverterImpl(),
                new DefaultCrontabFieldParser());

        if (subSchedules != null) {
            for (SubSchedule s : subSchedules) {
                if (s != null) {
                    includeList.add(s);
                    int sx = includeList.size();
                    jTableInclude.tableChanged(new TableModelEvent(includeModel));
                    if (objStates.containsKey("includeList")) {
                        objStates.get("includeList").changed(
                                includeList);
                    }
                }
            }
            // updateButtons is queued on the event thread to run after this handler returns,
            // instead of being called directly as in the other handlers.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    updateButtons();
                }
            });
        }
    }//GEN-LAST:event_crontabImportActionPerformed

    /**
     * Uses the selected row and returns early when none is selected, so a double-click with no
     * selection does nothing.
     */
    private void jButtonEditIncludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditIncludeActionPerformed
        int sr = jTableInclude.getSelectedRow();
        if (sr < 0) {
            return;
        }

        // SubScheduleDialog.edit returns null when nothing is to be stored; the list is then left
        // alone, but updateButtons still runs.
        SubSchedule s = SubScheduleDialog.edit(ScheduleDialog.this,
                node, includeList.get(sr), getTz());
        if (s != null) {
            // The edited sub-schedule is removed and appended at the end, so it moves to the last
            // row. For example, editing row 0 of three rows leaves it at index 2.
            includeList.remove(sr);
            jTableInclude.tableChanged(new TableModelEvent(includeModel));
            includeList.add(s);
            int sx = includeList.size() - 1;
            jTableInclude.tableChanged(new TableModelEvent(includeModel));
            if (objStates.containsKey("includeList")) {
                objStates.get("includeList").changed(
                        includeList);
            }
        }

        updateButtons();
    }//GEN-LAST:event_jButtonEditIncludeActionPerformed

    /**
     * SubScheduleDialog.create returns the new sub-schedule or null. Only a non-null result is
     * appended, as the last row.
     */
    private void jButtonAddIncludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddIncludeActionPerformed
        SubSchedule s = SubScheduleDialog.create(this, node, getTz());
        if (s != null) {
            includeList.add(s);
            int sx = includeList.size();
            jTableInclude.tableChanged(new TableModelEvent(includeModel));
            if (objStates.containsKey("includeList")) {
                objStates.get("includeList").changed(
                        includeList);
            }
        }
        updateButtons();
    }//GEN-LAST:event_jButtonAddIncludeActionPerformed

    /**
     * Removes the selected row from includeList and refreshes the table. Deleting the last include
     * row makes updateButtons show the at-least-one-include error.
     */
    private void jButtonDelIncludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDelIncludeActionPerformed
        int sr = jTableInclude.getSelectedRow();
        if (sr < 0) {
            return;
        }
        includeList.remove(sr);
        jTableInclude.tableChanged(new TableModelEvent(includeModel));
        if (objStates.containsKey("includeList")) {
            objStates.get("includeList").changed(
                    includeList);
        }

        updateButtons();
    }//GEN-LAST:event_jButtonDelIncludeActionPerformed

    /**
     * Mirrors the include edit handler, but calls editExclude and works on excludeList and
     * excludeModel.
     */
    private void jButtonEditExcludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditExcludeActionPerformed
        int sr = jTableExclude.getSelectedRow();
        if (sr < 0) {
            return;
        }
        SubSchedule s = SubScheduleDialog.editExclude(ScheduleDialog.this,
                node, excludeList.get(sr), getTz());
        if (s != null) {
            // As with includes, the edited entry moves to the last row of the exclude table.
            excludeList.remove(sr);
            jTableExclude.tableChanged(new TableModelEvent(excludeModel));
            excludeList.add(s);
            int sx = excludeList.size() - 1;
            jTableExclude.tableChanged(new TableModelEvent(excludeModel));
            if (objStates.containsKey("excludeList")) {
                objStates.get("excludeList").changed(
                        excludeList);
            }
        }

        updateButtons();
    }//GEN-LAST:event_jButtonEditExcludeActionPerformed

    /**
     * Mirrors the include add, using createExclude. An empty exclude list is allowed, and
     * updateButtons never checks it.
     */
    private void jButtonAddExcludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddExcludeActionPerformed
        SubSchedule s = SubScheduleDialog.createExclude(this, node, getTz());
        if (s != null) {
            excludeList.add(s);
            int sx = excludeList.size();
            jTableExclude.tableChanged(new TableModelEvent(excludeModel));
            if (objStates.containsKey("excludeList")) {
                objStates.get("excludeList").changed(
                        excludeList);
            }
        }
        updateButtons();
    }//GEN-LAST:event_jButtonAddExcludeActionPerformed

    /**
     * Removes the selected exclude row; an early return covers the case where no row is selected.
     */
    private void jButtonDelExcludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDelExcludeActionPerformed
        int sr = jTableExclude.getSelectedRow();
        if (sr < 0) {
            return;
        }
        excludeList.remove(sr);
        jTableExclude.tableChanged(new TableModelEvent(excludeModel));

        if (objStates.containsKey("excludeList")) {
            objStates.get("excludeList").changed(
                    excludeList);
        }
        updateButtons();
    }//GEN-LAST:event_jButtonDelExcludeActionPerformed

    /**
     * okPressed is set before hiding, so edit sees true once its blocking setVisible call returns.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
        okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonOkActionPerformed

    /**
     * Leaves okPressed false, so edit returns false and writes nothing back.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Opens help with the topic key "ui-schedule-trigger".
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        Sitpm.launchHelp("ui-schedule-trigger");
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Builds a new popup menu on each press and shows it just below the button, at a y of the
     * button's height plus 1.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        JPopupMenu m = new JPopupMenu();
        m.add(new AbstractAction("Use Crontab Expression") {

            public void actionPerformed(ActionEvent e) {
                crontabImportActionPerformed(e);
            }
        });
        m.show(jButton2, 0, jButton2.getHeight() + 1);
    }//GEN-LAST:event_jButton2ActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private JButton jButton1;
    /**
     * Menu button that opens the crontab import popup.
     */
    private JButton jButton2;
    private JButton jButtonAddExclude;
    private JButton jButtonAddInclude;
    private JButton jButtonCancel;
    private JButton jButtonDelExclude;
    private JButton jButtonDelInclude;
    private JButton jButtonEditExclude;
    private JButton jButtonEditInclude;
    private JButton jButtonOk;
    /**
     * Allow-manual-execution box. Its state enables the danger combo in updateButtons and is saved
     * with setAllowRunAsManual.
     */
    private JCheckBox jCheckBox1;
    /**
     * Saved into the schedule with setPreventConcurrency. It starts selected for a new schedule.
     */
    private JCheckBox jCheckBoxPreventConcurrent;
    /**
     * Time-zone choice holding JVM zone IDs, plus "<workflow default>" when the editor pane has a
     * zone.
     */
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabelFiller;
    /**
     * Shared label for validation errors and the time-zone warning.
     */
    private JLabel jLabelMsg;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    /**
     * The same object as varPanel, so it is laid out in the Variables tab.
     */
    private JPanel jPanelVars;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    private JTable jTableExclude;
    private JTable jTableInclude;
    /**
     * Trigger name field. Its text is checked for duplicates and validity in updateButtons and
     * written to the trigger on OK.
     */
    private JTextField jTextField1;
    /**
     * Description field, saved on OK with setDescription.
     */
    private JTextField jTextField2;
    /**
     * Danger level, enabled only while manual execution is allowed, and saved on OK either way.
     */
    private XDangerComboBox xDangerComboBox1;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables
}
