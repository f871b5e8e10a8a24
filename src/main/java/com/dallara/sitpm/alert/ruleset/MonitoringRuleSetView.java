/*
 * Shows monitoring rule sets held in a directory as a sortable, filterable two-column table, the
 * rules of the selected set in a second table, and the selected rule's name and description in a
 * panel below. The shared list ruleSetEntries is the one store behind the rule-set table:
 * directory callbacks post add, delete and modify work to the event dispatch thread, and a
 * reconnect reloads the list on a worker, each taking the list's lock while they change it.
 * Selecting a rule set clears the rule selection and starts a background request whose result
 * refills the rule model's list in place. Selecting a rule sets ruleParams and calls update(),
 * which switches the lower panel between its "No Rule Selected" label and the parameter table. The
 * models and the filter field must exist before initComponents runs, because the tables are built
 * over them.
 */
package com.dallara.sitpm.alert.ruleset;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleParamRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleSetDateRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleSetNameRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleSetRenderer;
import com.dallara.sitpm.date.DateObjectConverter;
import com.dallara.sitpm.date.FormattedDate;
import com.dallara.sitpm.monitor.SwingableRuleManager;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.alert.Rule;
import com.dallara.situate.alert.RuleSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * As an Editor this view is read-only: the edit, clipboard, undo and export hooks further down
 * either throw, do nothing or report false, and closing only hides the panel.
 */
public class MonitoringRuleSetView extends JPanel implements Editor {

    /**
     * The two stripe colours share one RGB value and differ only in alpha: 0 is fully transparent
     * and 25 is a faint tint, so alternate rows show a light wash of the same blue.
     */
    public final static Color LIGHT_ROW = new Color(58, 96, 141, 0);
    public final static Color DARK_ROW = new Color(58, 96, 141, 25);
    private static final Log log = LogFactory.getLog(MonitoringRuleSetView.class);
    private final Node rulesNode;
    private RuleSetTableModel ruleSetModel;
    private RuleParamTableModel ruleParamModel = new RuleParamTableModel();
    private RuleTableModel ruleModel;
    /**
     * Row i of ruleSetModel is element i of this list, read directly with no copy. Writers lock on
     * the list object itself, and entries are matched by RuleSetEntry.equals when they are
     * deleted, replaced or checked for duplicates.
     */
    private List<RuleSetEntry> ruleSetEntries = new ArrayList<RuleSetEntry>();
    private SimpleDateFormat dateFormatSecs = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
    /**
     * Parameters of the selected rule; null while no rule is selected, which makes the parameter
     * table report zero rows.
     */
    private Attributes ruleParams;
    /**
     * These minimums are applied in the constructor after initComponents, so they replace the 780
     * by 500 minimum set there and the panel can shrink to 420 by 310.
     */
    public static final int MINIMUM_HEIGHT = 310;
    public static final int MINIMUM_WIDTH = 420;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE, MMM d");
    private final SimpleDateFormat hourlyFormat = new SimpleDateFormat("h a");
    private final SimpleDateFormat hourMinFormat = new SimpleDateFormat("h:mm a");

    @Override
    public String getHelpTopic() {
        return "rule-view";
    }


    /**
     * One-column model whose row count follows ruleParams: a rule with three attribute names gives
     * three rows, and no selected rule gives zero. Rendering is looked up through the parameter
     * renderer's editor context.
     */
    class RuleParamTableModel extends DefaultTableModel implements ContextSensitiveTableModel {

        @Override
        public int getRowCount() {
            // ruleParams is set and cleared by the rules table's selection listener, so the count
            // changes only after that listener fires a data-changed event.
            if (ruleParams != null) {
                return ruleParams.getAttributeNames().length;
            }
            return 0;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int col) {
            return null;
        }

        @Override
        public Object getValueAt(int row, int col) {
            if (ruleParams != null) {
                return null;

            }
            return null;
        }

        public ConverterContext getConverterContextAt(int row, int col) {
            return null;
        }

        public EditorContext getEditorContextAt(int row, int col) {
            return MonitoringRuleParamRenderer.CONTEXT;
        }

        public Class<?> getCellClassAt(int row, int col) {
            return null;
        }
    }

    /**
     * Read-only one-column model in which each row holds one Rule object. The list is kept by
     * reference and refilled in place by updateRules, so the same model instance stays attached to
     * the rules table across rule-set changes.
     */
    class RuleTableModel extends DefaultTableModel implements ContextSensitiveTableModel {

        List<Rule> rules = null;
        RuleSetEntry ruleSet = null;

        public RuleTableModel(List<Rule> rules, RuleSetEntry ruleSetEntry) {
            // A null list becomes a new empty list, so rules is never null after construction and
            // getRules always hands updateRules a list it can clear and fill.
            if (rules != null) {
                this.rules = rules;
            } else {
                this.rules = new ArrayList<Rule>();
            }
            this.ruleSet = ruleSetEntry;
        }

        @Override
        public int getRowCount() {
            if (rules != null) {
                return rules.size();
            }
            return 0;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int col) {
            if (rules != null) {
                // The row index goes straight into the list, so it must lie between zero and the
                // list size minus one.
                return rules.get(row);
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return MonitoringRuleRenderer.class;
        }

        @Override
        public String getColumnName(int col) {
            return null;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public List<Rule> getRules() {
            return rules;
        }

        public RuleSetEntry getRuleSetEntry() {
            return ruleSet;
        }

        public ConverterContext getConverterContextAt(int row, int col) {
            return null;
        }

        public EditorContext getEditorContextAt(int row, int col) {
            return MonitoringRuleRenderer.CONTEXT;
        }

        /**
         * Cell class Rule together with MonitoringRuleRenderer.CONTEXT matches the Rule renderer
         * registered in the constructor, so each row is drawn by that renderer.
         */
        public Class<?> getCellClassAt(int row, int col) {
            return Rule.class;
        }
    }

    /**
     * Two columns over ruleSetEntries: column 0 returns the entry object itself and column 1 its
     * date added, wrapped for formatting. No data is copied, so every change to the list must be
     * followed by a table event or the view falls out of step.
     */
    public class RuleSetTableModel extends DefaultTableModel implements ContextSensitiveTableModel {

        @Override
        public int getRowCount() {
            return ruleSetEntries.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // List.get throws for a row outside the list, so the row count and the list size have
            // to agree whenever the table asks for a value.
            RuleSetEntry entry = ruleSetEntries.get(row);

            if (entry != null) {
                if (col == 0) {
                    return entry;
                } else {
                    // The date-added Calendar is turned into milliseconds and wrapped in a
                    // FormattedDate with the date-time format constant. FormattedDate is the class
                    // bound to DateObjectConverter in the constructor, so this column is rendered
                    // and filtered as formatted text.
                    return new FormattedDate(entry.getDateAdded().getTime(), RuleSetDateTableCell.DATE_TIME_FORMAT);
                }
            }
            return null;
        }

        @Override
        public String getColumnName(int col) {
            if (col == 0) {
                return "Name";
            } else {
                return "Date Applied";
            }

        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Column 1 reports FormattedDate and every other column reports String.
            if (col == 1) {
                return FormattedDate.class;
            } else {
                return String.class;
            }

        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public ConverterContext getConverterContextAt(int row, int col) {
            return null;
        }

        /**
         * The context chosen here, paired with the cell class below, selects a renderer registered
         * in the constructor: column 0 gets the name renderer and column 1 the date renderer; any
         * other column returns null.
         */
        public EditorContext getEditorContextAt(int row, int col) {
            if (col == 0) {
                return MonitoringRuleSetNameRenderer.CONTEXT;
            } else if (col == 1) {
                return MonitoringRuleSetDateRenderer.CONTEXT;
            }
            return null;
        }

        /**
         * Column 0 holds RuleSetEntry objects yet reports String, which pairs with the name
         * context to select the String registration for MonitoringRuleSetNameRenderer.
         */
        public Class<?> getCellClassAt(int row, int col) {
            if (col == 1) {
                return FormattedDate.class;
            }
            return String.class;
        }
    }

    /**
     * Marks one side of the view as the active one when it is clicked: its panel gets a thick blue
     * border and its component gets keyboard focus, and every other listener in the shared group
     * resets its own panel to the grey border.
     */
    class MouseEnteredComponentListener implements MouseListener {

        /**
         * Both borders are 4 pixels wide; the grey one uses the same colour and width that
         * initComponents gives the left and right panels, so deselecting returns a panel to its
         * starting look.
         */
        public Border SELECTED_BORDER = BorderFactory.createLineBorder(new Color(182, 193, 245), 4);
        public Border DEFAULT_BORDER = BorderFactory.createLineBorder(new Color(238, 238, 238), 4);
        private boolean inRegion = false;
        JPanel panel;
        Component focusableComponent;
        /**
         * The list is shared by every listener in the group, including this one; the constructor
         * builds it from the left and right listeners.
         */
        private List<MouseEnteredComponentListener> group;

        public MouseEnteredComponentListener(JPanel panel, Component cmp, List<MouseEnteredComponentListener> group) {
            this.panel = panel;
            this.group = group;
            this.focusableComponent = cmp;
        }

        public void mouseClicked(MouseEvent me) {
            setSelected(true);
        }

        public void mousePressed(MouseEvent me
        ) {
        }

        public void mouseReleased(MouseEvent me
        ) {
        }

        public void mouseEntered(MouseEvent me
        ) {
            inRegion = true;
        }

        public void mouseExited(MouseEvent me
        ) {
            inRegion = false;
        }

        /**
         * Selecting sets this panel's border, requests focus, then tells the other group members
         * to deselect; deselecting only resets the border and does not touch the group, so there
         * is no recursion.
         */
        public void setSelected(boolean select) {
            if (select) {
                panel.setBorder(SELECTED_BORDER);
                if (focusableComponent != null) {
                    focusableComponent.requestFocus();
                }
                if (group != null) {
                    for (MouseEnteredComponentListener l : group) {
                        // A member is skipped when it is this listener or shares this panel, so
                        // two listeners on one panel never clear each other's border.
                        if (l != this && l.panel != panel) {
                            l.setSelected(false);
                        }
                    }
                }
            } else {
                panel.setBorder(DEFAULT_BORDER);
            }
        }
    }

    /**
     * Test entry point that builds and shows a frame on the event dispatch thread.
     */
    public static void main(String[] args)
    {
        for (int i = 1; i < 16; i += 2) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, i);
        }

        EventQueue.invokeLater(new Runnable() {

            public void run()
            {
                JFrame f = new JFrame("MonitorRulePanel Test");
                f.getContentPane().setLayout(new GridBagLayout());
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1;
                gridBagConstraints.weighty = 1;

                f.pack();
                f.setVisible(true);
            }
        });
    }

    /**
     * Construction order matters: models and the filter field first, then initComponents which
     * builds the tables over them, then the models are set on the tables, renderers registered and
     * listeners added, and update() runs last to set the starting state.
     */
    public MonitoringRuleSetView(Node node) {
        this.rulesNode = node;

        // ruleModel starts with an empty list and no rule-set entry; the filter field covers
        // columns 0 and 1, name and date.
        ruleSetModel = new RuleSetTableModel();
        ruleModel = new RuleTableModel(null, null);
        quickFilterPane = new QuickTableFilterField(ruleSetModel, new int[]{0, 1});

        initComponents();

        // Row heights are scaled with Sitpm.scaleToFont so rows stay tall enough when the font
        // size changes.
        jTableRuleSet.setRowHeight(Sitpm.scaleToFont(jTableRuleSet.getRowHeight()));
        jTableRules.setRowHeight(Sitpm.scaleToFont(jTableRules.getRowHeight()));


        // The info panel stays hidden until a rule is selected; update() shows and hides it from
        // then on.
        jPanelInfo.setVisible(false);
        jPanelInfo.setBackground(DARK_ROW);

        setMinimumSize(new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));

        // Listener registration is queued to the thread pool, so the constructor returns before
        // the directory is contacted and the rule-set table starts empty.
        initDirectoryListener();

        // CellRendererManager keeps these registrations globally, keyed by cell class and editor
        // context, so they also apply to any other table that uses the same class and context
        // pair.
        ContextSensitiveTable csTable = (ContextSensitiveTable) jTableRuleSet;
        CellRendererManager.registerRenderer(String.class, new MonitoringRuleSetNameRenderer(), MonitoringRuleSetNameRenderer.CONTEXT);
        CellRendererManager.registerRenderer(FormattedDate.class, new MonitoringRuleSetDateRenderer(), MonitoringRuleSetDateRenderer.CONTEXT);
        CellRendererManager.registerRenderer(RuleSetEntry.class, new MonitoringRuleSetRenderer(), MonitoringRuleSetRenderer.CONTEXT);
        CellRendererManager.registerRenderer(Rule.class, new MonitoringRuleRenderer(), MonitoringRuleRenderer.CONTEXT);


        // create and register a converter, this is used to build the date formatted string
        DateObjectConverter dateConverter = new DateObjectConverter();
        ObjectConverterManager.registerConverter(FormattedDate.class, dateConverter);


        // Rows of the rule-set table size themselves to their renderer's height instead of using
        // one fixed height.
        csTable.setRowAutoResizes(true);

        jTableRules.getTableHeader().setReorderingAllowed(false);
        jTableRules.getTableHeader().setResizingAllowed(false);

        jTableRuleSet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jTableRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jTableRuleSet.setColumnSelectionAllowed(false);

        // Each setModel call replaces the four-column model with empty cells that initComponents
        // installed, so the tables show the models built above.
        jTableRuleSet.setModel(ruleSetModel);

        jTableParams.setModel(ruleParamModel);

        jTableRules.setModel(ruleModel);

        // The left listener handles the rule-set panel and table, the right one the rules panel
        // and table; both share selectedGroup so selecting one side deselects the other.
        MouseEnteredComponentListener ruleSetListener = new MouseEnteredComponentListener(jPanelLeft, jTableRuleSet, selectedGroup);

        MouseEnteredComponentListener ruleListener = new MouseEnteredComponentListener(jPanelRight, jTableRules, selectedGroup);

        selectedGroup.add(ruleSetListener);
        selectedGroup.add(ruleListener);

        CellStyleTable cellStyleTable = (CellStyleTable) jTableRuleSet;
        // Rows alternate between the transparent and the tinted stripe colour, starting with the
        // transparent one.
        cellStyleTable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{LIGHT_ROW, DARK_ROW}));


        // add mouse listeners here
        jScrollPane3.addMouseListener(ruleSetListener);
        jScrollPane1.addMouseListener(ruleListener);
        jTableRuleSet.addMouseListener(ruleSetListener);
        jTableRules.addMouseListener(ruleListener);


        // On every rule-set selection change: if a row is selected, the rule selection is cleared
        // and the rules of the new set are requested; update() runs in all cases so the right
        // panel's enabled state follows the selection.
        jTableRuleSet.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent lse)
            {
                int row = jTableRuleSet.getSelectedRow();

                if (row > -1) {
                    // Clearing first fires the rules listener with no selection, which sets
                    // ruleParams to null, so the parameters of the old set's rule are gone before
                    // the rule list is refilled.
                    jTableRules.clearSelection();
                    RuleSetEntry rse = getSelectedRuleSet();
                    updateRules(rse, jTableRules, ruleModel);
                }

                update();
            }
        });

        // Keeps ruleParams in step with the selected rule and tells the parameter model to reload,
        // then refreshes the lower panel.
        jTableRules.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent lse)
            {
                int row = jTableRules.getSelectedRow();


                if (row > -1) {
                    // The selected row index is used directly as the model row; a null rule leaves
                    // ruleParams and the parameter table as they were.
                    Rule r = (Rule) ruleModel.getValueAt(row, 0);
                    if (r != null) {
                        ruleParams = r.getParams();
                        ruleParamModel.fireTableDataChanged();
                    }
                } else {
                    // With no rule selected the parameter table is emptied through the null
                    // ruleParams.
                    ruleParams = null;
                    ruleParamModel.fireTableDataChanged();
                }
                update();
            }
        });

        // Typing over the rules table searches its text: setFromStart(false) lets a match start
        // anywhere in a cell, and main index -1 searches all columns.
        tableSearchable = SearchableUtils.installSearchable(jTableRules);
        tableSearchable.setFromStart(false);
        tableSearchable.setMainIndex(-1);

        // Nothing is selected yet, so this disables the right panel and shows the "No Rule
        // Selected" label.
        update();

    }

    /**
     * Registers, on a worker thread, a listener for the directory object named by rulesNode.
     * Nothing is registered when the node or its directory object name is null, and any exception
     * during registration is only printed, leaving the view without live updates.
     */
    private void initDirectoryListener()
    {
        ThreadPool.queueWork(new Runnable() {

            public void run()
            {

                if (rulesNode != null && rulesNode.getDirectoryObjectName() != null) {

                    try {

                        // The node's directory object name is parsed into a DirName, which is the
                        // key the listener is attached to.
                        DirName d = DirName.createFromString(rulesNode.getDirectoryObjectName());
                        rulesNode.getDirectory().addListener(d,
                                new DirectoryListener() {

                                    // The directory callbacks hand the add, delete and modify
                                    // methods to the event dispatch thread, where the table reads
                                    // the list.
                                    public void onObjectAdded(final DirNameEntry dirNameEntry, final Attributes attrs, final Acl acl)
                                    {
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run()
                                            {
                                                try {
                                                    // On a DirectoryException the entry is not added and
                                                    // the error is logged, so the list simply lacks that
                                                    // rule set.
                                                    addRuleSet(dirNameEntry, attrs, acl);
                                                } catch (DirectoryException ex) {
                                                    log.error("Directory exception occured trying to add a ruleset and view maybe out of date, " + ex.getMessage());
                                                }
                                            }
                                        });
                                    }

                                    public void onObjectDeleted(final DirNameEntry dirNameEntry, final Attributes attrs)
                                    {
                                        // Debug-only trace; the delete itself is posted below like
                                        // the other changes.
                                        if (log.isDebugEnabled()) {
                                            log.debug("Ruleset object deleted");
                                        }

                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run()
                                            {
                                                try {
                                                    // A failure here leaves the entry in the list and
                                                    // only logs the error.
                                                    deleteRuleSet(dirNameEntry, attrs);
                                                } catch (DirectoryException ex) {
                                                    log.error("Directory exception occured trying to add a ruleset and view maybe out of date, " + ex.getMessage());
                                                }
                                            }
                                        });
                                    }

                                    public void onObjectModified(final DirNameEntry dirNameEntry, final Attributes attrs, final Acl acl)
                                    {
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run()
                                            {
                                                try {
                                                    // A failed modify is logged and the old entry stays
                                                    // as it was.
                                                    modifyRuleSet(dirNameEntry, attrs, acl);
                                                } catch (DirectoryException ex) {
                                                    log.error("Directory exception occured trying to add a ruleset and view maybe out of date, " + ex.getMessage());
                                                }
                                            }
                                        });
                                    }

                                    /*
                                     * When the directory service has lost connection
                                     *
                                     */
                                    public void onLostConnection()
                                    {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Directory service has lost connection, unable to update rule sets");
                                        }
                                        // Disable the rules table while disconnected
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run()
                                            {
                                                // Posted to the event dispatch thread because Swing
                                                // components are changed only there.
                                                jTableRules.setEnabled(false);
                                            }
                                        });
                                        // Logged at warn level whatever the debug setting, so a
                                        // lost connection always appears in the log.
                                        log.warn("Directory service has lost connection, unable to update rule sets");
                                    }

                                    /*
                                     * When the directory service has re-connected
                                     *
                                     */
                                    public void onConnected()
                                    {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Directory services has connected.");
                                        }
                                        // Enable the rules table again
                                        SwingUtilities.invokeLater(new Runnable() {

                                            public void run()
                                            {

                                                // Re-enables the rules table that onLostConnection
                                                // disabled.
                                                jTableRules.setEnabled(true);
                                            }
                                        });
                                        log.info("Directory services has connected.");

                                        // Reload the rule sets found under the rules node
                                        ThreadPool.queueWork(new Runnable() {

                                            // Runs on a worker. Entries already in the list, by
                                            // equals, are left alone and new ones are appended, so
                                            // a reconnect only adds; rule sets deleted while
                                            // disconnected stay listed until a delete event
                                            // arrives.
                                            public void run()
                                            {
                                                try {
                                                    DirName d = DirName.createFromString(rulesNode.getDirectoryObjectName());
                                                    DirectoryEnumeration dirEnum = rulesNode.getDirectory().search(d, false, new String[]{});
                                                    RuleSetEntry entry;
                                                    DirNameEntry dirNameEntry;


                                                    // The lock is held for the whole enumeration so add,
                                                    // delete and modify, which lock on the same list,
                                                    // cannot change it midway.
                                                    synchronized (ruleSetEntries) {
                                                        while (dirEnum.next()) {
                                                            dirNameEntry = dirEnum.getName();


                                                            entry = new RuleSetEntry(dirNameEntry, dirEnum.getAttributes());

                                                            // A duplicate found by equals is skipped, so
                                                            // repeated reconnects do not add the same rule set
                                                            // twice.
                                                            if (!ruleSetEntries.contains(entry)) {
                                                                ruleSetEntries.add(entry);
                                                            }

                                                        }
                                                    }

                                                    // One data-changed event covers any number of
                                                    // appended entries; it is posted to the event
                                                    // dispatch thread where the table reads the list.
                                                    SwingUtilities.invokeLater(new Runnable() {

                                                        public void run()
                                                        {
                                                            ruleSetModel.fireTableDataChanged();
                                                        }
                                                    });

                                                } catch (DirectoryException ex) {
                                                    // A failed search is logged and the list keeps
                                                    // whatever it held before.
                                                    log.error("Failed to connect to directory service, /workflowMgrAdmin");
                                                }
                                            }
                                        });
                                    }
                                });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Turns the selected view row of the sortable, filtered rule-set table into an index into
     * ruleSetEntries and returns that entry, or null when no row is selected. For example, with
     * the table sorted newest first and view row 0 selected, the result is the list element with
     * the latest date added, wherever it sits in the list.
     */
    private RuleSetEntry getSelectedRuleSet()
    {
        int x;
        SortableTable st = (SortableTable) jTableRuleSet;

        synchronized (ruleSetEntries) {
            x = jTableRuleSet.getSelectedRow();
            int actualRow = 0;
            int index = 0;


            // getActualRowAt walks the row down through the table's wrapping models until it
            // reaches the filter's inner model, which is ruleSetModel, whose rows line up with
            // list indexes.
            actualRow = TableModelWrapperUtils.getActualRowAt(st.getModel(), x, quickFilterPane.getTableModel());

            if (x == -1) {
                return null;
            }
            return ruleSetEntries.get(actualRow);
        }
    }

    /**
     * Brings the panels in line with the two selections; it reads only the tables and ruleModel,
     * so it can be called after any selection change.
     */
    private void update()
    {
        if (jTableRuleSet.getSelectedRow() == -1) {
            // The right panel is enabled only while a rule set is selected.
            jPanelRight.setEnabled(false);
        } else {
            jPanelRight.setEnabled(true);
        }

        int selectedRule = jTableRules.getSelectedRow();
        // With no rule selected the label replaces the parameter table and the info panel is
        // hidden; otherwise the selected rule's name and description fill the info panel.
        if (selectedRule == -1) {
            jLabelNoRules.setVisible(true);
            jScrollPane2.setVisible(false);
            jPanelInfo.setVisible(false);
        } else {
            Rule rule = (Rule) ruleModel.getValueAt(selectedRule, 0);
            jLabelNoRules.setVisible(false);
            jScrollPane2.setVisible(true);
            jLabelRuleName.setText(rule.getName());
            jLabelRuleDesc.setText(rule.getDescription());
            jPanelInfo.setVisible(true);
        }
    }

    /**
     * Appends one entry at the end of the list. The row number is read before the add, so it is
     * the new entry's index: with 3 entries, row is 3, the list grows to 4 and rows 3 to 3 are
     * reported as inserted.
     */
    private void addRuleSet(DirNameEntry dne, Attributes attrs, Acl acl) throws DirectoryException
    {
        int row = ruleSetModel.getRowCount();

        synchronized (ruleSetEntries) {
            RuleSetEntry entry = new RuleSetEntry(dne, attrs);
            ruleSetEntries.add(entry);
        }

        ruleSetModel.fireTableRowsInserted(row, row);

    }

    /**
     * Builds a probe entry from the deleted object's name and attributes and removes the first
     * list entry equal to it, then reports that single row as deleted. A null name entry or no
     * equal entry changes nothing.
     */
    private void deleteRuleSet(DirNameEntry dne, Attributes attrs) throws DirectoryException
    {
        int row;
        String guid;

        if (dne != null) {
            guid = dne.getStringAttribute("id");


            synchronized (ruleSetEntries) {
                // indexOf matches with RuleSetEntry.equals, so the probe only needs the fields
                // equals compares, not the same object.
                row = ruleSetEntries.indexOf(new RuleSetEntry(dne, attrs));


                if (row > -1) {
                    ruleSetEntries.remove(row);
                    ruleSetModel.fireTableRowsDeleted(row, row);
                }
            }
        }

    }

    /**
     * Replaces the entry that equals the new one with the new one, in its row. When no entry
     * matches, the new entry is appended as a new row.
     */
    private void modifyRuleSet(DirNameEntry dne, Attributes attrs, Acl acl) throws DirectoryException
    {
        RuleSetEntry modEntry = new RuleSetEntry(dne, attrs);
        RuleSetEntry delEntry = null;

        synchronized (ruleSetEntries) {

            // If several entries are equal, the last one found is the one replaced.
            for (RuleSetEntry e : ruleSetEntries) {
                if (e.equals(modEntry)) {
                    delEntry = e;
                }
            }


            // With no match delEntry is null and lastIndexOf finds no element, giving -1 and the
            // append branch. Example: with entries A, B, C and the new entry equal to B, row is 1,
            // B is replaced and row 1 is reported updated; with no equal entry the new one goes to
            // index 3 and row 3 is reported inserted.
            int row = ruleSetEntries.lastIndexOf(delEntry);

            if (row > -1) {
                ruleSetEntries.set(row, modEntry);
                ruleSetModel.fireTableRowsUpdated(row, row);
            } else {
                ruleSetEntries.add(modEntry);
                row = ruleSetEntries.size() - 1;
                ruleSetModel.fireTableRowsInserted(row, row);
            }
        }
    }

    /**
     * Requests the rule set of the given entry on a worker and, on success, refills the model's
     * own rule list, so the table keeps its model object. The wait cursor set here is reset in the
     * finally block of the worker task.
     */
    private void updateRules(final RuleSetEntry ruleSetEntry, final JTable table, RuleTableModel model)
    {

        // The list is fetched once here and captured by the callback, so the refill below acts on
        // this model's list object.
        List<Rule> rules = model.getRules();


        table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


        ThreadPool.queueWork(new Runnable() {

            public void run()
            {
                try {
                    DirName dn = DirName.createFromString("/rule:");
                    // The rule manager interface is opened at the "/rule:" directory name with a
                    // timeout argument of 10000; the rule set is then looked up by the entry's
                    // group class and group id.
                    SwingableRuleManager ruleMgr = rulesNode.getDataModel().openSwingableInterface(dn, SwingableRuleManager.class, 10000);
                    ruleMgr.getRuleSet(ruleSetEntry.getGroupCls(), ruleSetEntry.getGroupId(), new SwingResult<RuleSet>() {

                        @Override
                        public void succeeded(RuleSet values)
                        {
                            // The refill holds the list's lock so nothing else that locks the list
                            // can see it half-filled; clear then add replaces the old rules with
                            // the set's rules in their returned order.
                            synchronized (rules) {
                                rules.clear();
                                for (Rule r : values.getRules()) {
                                    rules.add(r);
                                }

                                // A data-changed event makes the rules table re-read its row count
                                // and every cell.
                                model.fireTableDataChanged();
                            }
                        }

                        @Override
                        public void failed(Throwable t)
                        {
                            if (t instanceof NotFoundException) {
                            }
                        }
                    });

                } catch (Exception e) {
                    return;
                } finally {
                    // The cursor reset runs whether the request call returns normally or throws.
                    table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    /**
     * Posts a cursor change to the event dispatch thread, so it may be called from any thread.
     */
    private void displayCursor(final Cursor cursor, final Component cmp)
    {
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                cmp.setCursor(cursor);
            }
        });

    }

    /**
     * A scroll pane without scroll bars or wheel handling that grows to its view's preferred
     * height, so the view is shown whole and the page around it does the scrolling.
     */
    static class FitScrollPane extends JScrollPane implements ComponentListener {

        public FitScrollPane() {
            super();
            initScrollPane();
        }

        public FitScrollPane(Component view) {
            super(view);
            initScrollPane();
        }

        public FitScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
            super(view, vsbPolicy, hsbPolicy);
            initScrollPane();
        }

        public FitScrollPane(int vsbPolicy, int hsbPolicy) {
            super(vsbPolicy, hsbPolicy);
            initScrollPane();
        }

        private void initScrollPane()
        {
            setBorder(BorderFactory.createLineBorder(Color.GRAY));
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            // The pane listens to its view's resizes so it can resize itself to match; the view
            // must be set before this runs.
            getViewport().getView().addComponentListener(this);
            removeMouseWheelListeners();
        }

        private void removeMouseWheelListeners()
        {
            // With no wheel listener left, Swing hands wheel events to the nearest ancestor that
            // has one, so wheel scrolling moves an enclosing scroll pane instead of this one.
            MouseWheelListener[] listeners = getMouseWheelListeners();
            for (MouseWheelListener listener : listeners) {
                removeMouseWheelListener(listener);
            }
        }

        @Override
        public void updateUI()
        {
            // Installing a new UI registers the look-and-feel's wheel listener again, so it has to
            // be removed after every UI change as well as at construction.
            super.updateUI();
            removeMouseWheelListeners();
        }

        public void componentResized(ComponentEvent e)
        {
            // Keep the scroll pane at the height of its view
            setSize(getSize().width, getPreferredSize().height);
        }

        public void componentMoved(ComponentEvent e)
        {
        }

        public void componentShown(ComponentEvent e)
        {
        }

        public void componentHidden(ComponentEvent e)
        {
        }

        @Override
        public Dimension getPreferredSize()
        {
            // The viewport's preferred size is set to the view's current preferred size on each
            // call, so the pane's preferred size is the view's size plus the pane's border.
            getViewport().setPreferredSize(getViewport().getView().getPreferredSize());
            return super.getPreferredSize();
        }
    }

    /**
     * Saving is not supported and always throws; isModified returns false, so there is never
     * anything to save.
     */
    public void save() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void export()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * No edits are ever kept, so the view never reports changes.
     */
    public boolean isModified()
    {
        return false;
    }

    /**
     * The capability checks from here on return false, which matches the operations that throw or,
     * for undo, do nothing.
     */
    public boolean isExportable()
    {
        return false;
    }

    public boolean canCopy()
    {
        return false;
    }

    public boolean canCut()
    {
        return false;
    }

    public boolean canPaste()
    {
        return false;
    }

    public void copy()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void cut()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void paste()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void redo()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void undo()
    {
    }

    public boolean canUndo()
    {
        return false;
    }

    public boolean canRedo()
    {
        return false;
    }

    public void reload()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Closing only hides the panel; it can be shown again as it was.
     */
    public void close()
    {
        this.setVisible(false);
    }

    public int getEditorMode()
    {
        return 0;
    }
    private TableSearchable tableSearchable;
    /**
     * quickFilterPane must be set before initComponents because the rule-set table is built over
     * its display model.
     */
    private boolean mouseInRuleSet = false;
    private QuickTableFilterField quickFilterPane;
    /**
     * Shared by the two selection listeners so that selecting one side deselects the other.
     */
    private List<MouseEnteredComponentListener> selectedGroup = new ArrayList<MouseEnteredComponentListener>();
    Node node;
    // Variables declaration - do not modify
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabelDesc;
    private JLabel jLabelNoRules;
    private JLabel jLabelRuleDesc;
    private JLabel jLabelRuleName;
    private JPanel jPanelBottomLeft;
    private JPanel jPanelInfo;
    private JPanel jPanelLeft;
    private JPanel jPanelParams;
    private JPanel jPanelRight;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTable jTableParams;
    private JTable jTableRuleSet;
    private JTable jTableRules;

    // End of variables declaration


    private void initComponents()
    {

        // Builds the component tree and grid layout: row 0 holds the two titles, row 1 the
        // rule-set panel in column 0 and the rules panel in column 1, and row 2 the parameters
        // panel across both columns. It reads quickFilterPane, ruleModel and ruleParamModel, so
        // the constructor must create them first.
        jLabel1 = new JLabel();
        jPanelLeft = new JPanel();
        jScrollPane3 = new JScrollPane();
        // The rule-set table is built over the filter field's display model, so typed filter text
        // narrows the rows the table shows.
        jTableRuleSet = new SortableTable(quickFilterPane.getDisplayTableModel());
        jLabel2 = new JLabel();
        jPanelRight = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableRules = new ContextSensitiveTable(ruleModel);
        jPanelBottomLeft = new JPanel();
        jPanelInfo = new JPanel();
        jLabel3 = new JLabel();
        jLabelRuleName = new JLabel();
        jLabelDesc = new JLabel();
        jLabelRuleDesc = new JLabel();
        jPanelParams = new JPanel();
        jLabelNoRules = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTableParams = new ContextSensitiveTable(ruleParamModel);

        // This minimum is replaced by the constructor's smaller one once initComponents returns.
        setBorder(new LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        setMinimumSize(new java.awt.Dimension(780, 500));
        setPreferredSize(new java.awt.Dimension(700, 500));
        setLayout(new GridBagLayout());


        jLabel1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jLabel1.setText("Rule Sets");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(jLabel1, gridBagConstraints);

        // Same colour and 4-pixel width as the selection listener's grey border, so the panel
        // looks unselected from the start.
        jPanelLeft.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(238, 238, 238), 4));
        jPanelLeft.setMinimumSize(new Dimension(150, 20));
        jPanelLeft.setName("leftPanel");
        jPanelLeft.setPreferredSize(new java.awt.Dimension(405, 303));
        jPanelLeft.setLayout(new GridBagLayout());

        // A four-column model with empty cells; the constructor swaps in ruleSetModel.
        jTableRuleSet.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jTableRuleSet.setMaximumSize(new java.awt.Dimension(400, 64));
        jTableRuleSet.setMinimumSize(new java.awt.Dimension(200, 64));
        jTableRuleSet.setSelectionBackground(new java.awt.Color(204, 204, 204));
        jTableRuleSet.setShowGrid(false);
        jScrollPane3.setViewportView(jTableRuleSet);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelLeft.add(jScrollPane3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Insets give the left panel a 15-pixel left margin and a 5-pixel right gap toward the
        // rules panel.
        gridBagConstraints.insets = new Insets(5, 15, 10, 5);
        add(jPanelLeft, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jLabel2.setText("Rules");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(jLabel2, gridBagConstraints);

        jPanelRight.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(238, 238, 238), 4));
        jPanelRight.setMinimumSize(new Dimension(150, 23));
        jPanelRight.setName("rightPanel");
        jPanelRight.setPreferredSize(new java.awt.Dimension(400, 404));
        jPanelRight.setLayout(new GridBagLayout());

        // A four-column model with empty cells; the constructor swaps in ruleModel.
        jTableRules.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));


        jTableRules.setGridColor(new java.awt.Color(182, 193, 245));
        jTableRules.setMaximumSize(new java.awt.Dimension(400, 64));
        jTableRules.setMinimumSize(new java.awt.Dimension(200, 64));
        jTableRules.setSelectionBackground(new java.awt.Color(204, 204, 204));
        jTableRules.setShowGrid(false);
        jScrollPane1.setViewportView(jTableRules);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelRight.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The rules panel mirrors the left one, with a 10-pixel gap toward it and a 15-pixel right
        // margin.
        gridBagConstraints.insets = new Insets(5, 10, 10, 15);
        add(jPanelRight, gridBagConstraints);

        jPanelBottomLeft.setBackground(new java.awt.Color(255, 255, 255));
        // The bottom panel carries a centred "Parameters" title above its top edge and is not
        // opaque, so the view's background shows through.
        jPanelBottomLeft.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Parameters", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.ABOVE_TOP, new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14)));
        jPanelBottomLeft.setMaximumSize(new java.awt.Dimension(475, 250));
        jPanelBottomLeft.setMinimumSize(new Dimension(405, 91));
        jPanelBottomLeft.setOpaque(false);
        jPanelBottomLeft.setLayout(new GridBagLayout());

        jPanelInfo.setBackground(new java.awt.Color(255, 255, 255));
        jPanelInfo.setOpaque(false);
        jPanelInfo.setLayout(new GridBagLayout());

        // The info panel has two label pairs, name and description, whose values update() fills
        // from the selected rule.
        jLabel3.setText("Rule Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanelInfo.add(jLabel3, gridBagConstraints);

        jLabelRuleName.setForeground(new java.awt.Color(102, 102, 102));
        jLabelRuleName.setMaximumSize(new java.awt.Dimension(350, 17));
        jLabelRuleName.setMinimumSize(new Dimension(250, 17));
        jLabelRuleName.setPreferredSize(new java.awt.Dimension(350, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanelInfo.add(jLabelRuleName, gridBagConstraints);

        jLabelDesc.setText("Description:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanelInfo.add(jLabelDesc, gridBagConstraints);

        jLabelRuleDesc.setForeground(new java.awt.Color(102, 102, 102));
        jLabelRuleDesc.setText(" ");
        jLabelRuleDesc.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanelInfo.add(jLabelRuleDesc, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanelBottomLeft.add(jPanelInfo, gridBagConstraints);

        jPanelParams.setMinimumSize(new Dimension(345, 30));
        jPanelParams.setOpaque(false);
        jPanelParams.setLayout(new GridBagLayout());

        // The label and the parameter scroll pane both go into the parameters panel; update()
        // shows one and hides the other depending on whether a rule is selected.
        jLabelNoRules.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 24));
        jLabelNoRules.setForeground(new java.awt.Color(102, 102, 102));
        jLabelNoRules.setText("No Rule Selected");
        jPanelParams.add(jLabelNoRules, new GridBagConstraints());

        jScrollPane2.setBorder(null);

        // A four-column model with empty cells; the constructor swaps in ruleParamModel.
        jTableParams.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jTableParams.setSelectionBackground(new java.awt.Color(255, 255, 255));
        jTableParams.setShowHorizontalLines(false);
        jScrollPane2.setViewportView(jTableParams);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelParams.add(jScrollPane2, gridBagConstraints);

        // In the bottom panel the info panel sits in row 0 and the parameter area in row 4, and
        // only the parameter area takes extra vertical space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelBottomLeft.add(jPanelParams, gridBagConstraints);

        // The parameters panel spans both columns of row 2 and shares extra height with row 1, so
        // the tables and the parameter area grow together.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 15, 15, 15);
        add(jPanelBottomLeft, gridBagConstraints);
    }
}
