/*
 * Shows one calendar day of scheduled workflow runs: large day, date and year labels and a month
 * chooser on the left, a box describing the selected run below them, and on the right a one-column
 * table listing the day's runs under a header row for each hour. Every change of day, whether from
 * next, back, setDate, scheduleChanged or a click in the chooser, goes through update. update
 * refreshes the labels later on the event thread and asks the analyzer helper for that day's
 * runtimes. The helper's callback builds a fresh AnalyzerDailyTableModel, which regroups the runs
 * into the shared hour map; getValueAt and getCellClassAt walk that map to turn each table row
 * back into an hour header, a run or a blank line. Selecting a run fills the info box, and
 * clicking its workflow id opens that workflow in the editor.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DateSelectionEvent;
import com.jidesoft.combobox.DateSelectionListener;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Holds the displayed day in cal and the table content in workflowDateEntries. The model and both
 * renderers are inner, non-static classes because they read those fields and jTable1 of the
 * enclosing panel.
 */
public class ScheduleAnalyzerDayPanel extends javax.swing.JPanel implements ScheduleAnalyzerView {

    /**
     * Always true; getSearchable hands out the TableSearchable installed on the day table at the
     * end of the constructor.
     */
    public boolean isSearchable() {
        return true;
    }

    /**
     * Lays the day out as 24 sections in hour order, each a header row carrying the hour as an
     * Integer followed by either its runs or, when the hour has none, one blank row. No row index
     * is stored; getValueAt and isScheduleHeaderRow both recount from hour 0 on every call, so the
     * two walks must keep the same counting rules.
     */
    public class AnalyzerDailyTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

        /**
         * Rebuilds the grouping in the outer workflowDateEntries map rather than in a map of its
         * own, so creating a model replaces whatever day the previous model showed.
         */
        public AnalyzerDailyTableModel(List<WorkflowScheduleDateEntry> data) {

            // Every hour key 0 to 23 is reset to null first; since a run's hour always falls in
            // that range, no list from the previous day survives, and an hour left null later
            // counts as one blank row.
            for (int i = 0; i < 24; i++) {
                workflowDateEntries.put(i, null);
            }

            // One Calendar is reused for every run; it uses the default time zone, the same zone
            // update passes to getDailyRuntimes.
            Calendar c = Calendar.getInstance();
            int hourOfDay;

            for (WorkflowScheduleDateEntry wsde : data) {

                // Runs without a date are dropped, so they get no row and are not counted by
                // getRowCount.
                if (wsde.getDate() != null) {

                    // group by hour to indicate time sections
                    c.setTime(wsde.getDate());
                    // For example, a run at 13:45 lands in the list under key 13 and shows beneath
                    // the 1 PM header.
                    hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                    // The first run of an hour creates its list; later runs of the same hour are
                    // appended, keeping the order in which the helper returned them.
                    if (workflowDateEntries.get(hourOfDay) == null) {
                        List<WorkflowScheduleDateEntry> dates = new ArrayList<WorkflowScheduleDateEntry>();
                        dates.add(wsde);
                        workflowDateEntries.put(hourOfDay, dates);
                    } else {
                        List<WorkflowScheduleDateEntry> dates =
                            workflowDateEntries.get(hourOfDay);
                        dates.add(wsde);
                    }
                }
            }
        }

        /**
         * Counts each hour's body rows and then adds the 24 header rows. For example, one run at 1
         * AM and two at 3 AM give 22 blank rows plus 3 run rows plus 24 headers, 49 rows in all.
         */
        public int getRowCount() {
            // an hour without entries still takes one empty row
            int entriesCount = 0;
            for (List<WorkflowScheduleDateEntry> entries : workflowDateEntries.values()) {
                entriesCount += entries == null ? 1 : entries.size();
            }
            return entriesCount + 24;
        }

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            return null;
        }

        /**
         * Walks the hours in the same order as isScheduleHeaderRow, pre-incrementing index from -1
         * so the first row checked is 0. A header row returns the hour as an Integer, a run row
         * returns the WorkflowScheduleDateEntry itself, and an empty hour's blank row returns
         * null. For example, with hour 0 empty and two runs at 1 AM, rows 0 to 4 give 0, null, 1,
         * the first run and the second. A row past the end, or -1, also returns null.
         */
        @SuppressWarnings("unchecked")
        public Object getValueAt(int row, int column) {

            int index = -1;
            synchronized (workflowDateEntries) {

                for (int h = 0; h < 24; h++) {

                    // this will pick up each header
                    if (row == ++index) {
                        return h;
                    }

                    // A non-null list always holds at least one run, because the constructor
                    // creates a list only when it adds that hour's first run.
                    if (workflowDateEntries.get(h) != null) {

                        for (WorkflowScheduleDateEntry wsde : workflowDateEntries
                                .get(h)) {
                            if (row == ++index) {

                                return wsde;
                            }
                        }
                    } else // there were no entries found for this hour
                        if (row == ++index) {
                            return null;
                        }

                }
            }
            return null;
        }

        public ConverterContext getConverterContextAt(int row, int column) {
            return null;
        }

        public EditorContext getEditorContextAt(int row, int column) {
            return null;
        }

        /**
         * The returned class is not the data type but the key under which the constructor
         * registered a renderer with CellRendererManager. Header rows get the header renderer; all
         * other rows, blank ones included, get the entry renderer.
         */
        public Class<?> getCellClassAt(int row, int col) {

            if (isScheduleHeaderRow(row)) { return ScheduleAnalyzerDayPanelHeaderRenderer.class; }

            return ScheduleAnalyzerDayPanelEntryRenderer.class;
        }

        /**
         * Mirrors getValueAt's count: i is the row index of the current hour's header, and after
         * each hour it advances past that hour's runs or its single blank row, plus the header
         * itself. For example, with hour 0 empty and two runs at 1 AM, the headers fall on rows 0,
         * 2 and 5.
         */
        @SuppressWarnings("unchecked")
        private boolean isScheduleHeaderRow(int row) {

            // go through the progressions and see if we're at a section header
            int i = 0;
            synchronized (workflowDateEntries) {
                for (int h = 0; h < 24; h++) {
                    List<WorkflowScheduleDateEntry> sectionEntries = workflowDateEntries.get(h);

                    if (i == row) { return true; // this is a section header
                    }

                    if (sectionEntries != null) {
                        i += sectionEntries.size();
                    } else {
                        i++; // an hour without entries renders one empty line
                    }

                    i++; // to make room for the header indication

                }

                // if you get here, then it is not a section header
            
            return false;
        }
    }
    }

    /**
     * Height that the header renderer's paint forces onto each header row.
     */
    private static final int HEADER_ROW_HEIGHT = 20;

    /**
     * Height that the entry renderer's paint forces onto run rows and blank rows.
     */
    private static final int ENTRY_ROW_HEIGHT = 24;

    /**
     * Source of the daily runtimes; set once in the constructor, which rejects null.
     */
    private SwingableScheduleAnalyzer analyzerHelper;

    /**
     * Background of unselected hour headers; initComponents gives the table's grid lines the same
     * color.
     */
    private final static Color HEADER_COLOR = new Color(182, 193, 245);

    private final static Color SELECTED_COLOR = new Color(238, 238, 238);

    /**
     * Applied by the constructor after initComponents, so together with MINIMUM_WIDTH it replaces
     * the 780 by 500 minimum set there.
     */
    public static final int MINIMUM_HEIGHT = 310;

    public static final int MINIMUM_WIDTH = 420;

    /**
     * Draws an hour header from the Integer the model returns. A single instance, registered in
     * the constructor, serves every header row.
     */
    public class ScheduleAnalyzerDayPanelHeaderRenderer extends DefaultTableCellRenderer {

        /**
         * The row last passed to getTableCellRendererComponent, kept for paint, which receives no
         * row.
         */
        private int row;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            this.row = row;

            if (value instanceof Integer) {

                Integer hourOfDay = (Integer) value;
                // Only hour and minute are set on today's Calendar, so only the clock part reaches
                // the "h a" format; in an English locale 0 becomes 12 AM and 15 becomes 3 PM.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, 0);
                // Hour 12 shows as Noon instead of 12 PM.
                if (hourOfDay == 12) {
                    setText("Noon");
                } else {
                    setText(hourlyFormat.format(c.getTime()));
                }
                // Unselected headers take HEADER_COLOR; the foreground ends up dark gray in every
                // case because of the step after this block.
                if (!isSelected) {
                    setBackground(HEADER_COLOR);
                    setForeground(table.getForeground());
                }
                setForeground(Color.DARK_GRAY);
            }
            return this;
        }

        /**
         * Painting also sizes the row: after the label is drawn, a preferred height other than
         * HEADER_ROW_HEIGHT makes it set the stored row to 20 pixels in jTable1.
         */
        public void paint(Graphics g) {

            super.paint(g);

            if (getPreferredSize().height != ScheduleAnalyzerDayPanel.HEADER_ROW_HEIGHT) {
                // adjusts the height of the row to the header height
                jTable1.setRowHeight(row, ScheduleAnalyzerDayPanel.HEADER_ROW_HEIGHT);
            }
        }
    }

    /**
     * Draws both run rows and the blank rows of empty hours; one shared instance is registered for
     * all of them.
     */
    public class ScheduleAnalyzerDayPanelEntryRenderer extends DailyPanelTableCell implements TableCellRenderer {

        private int row;

        private boolean isSelected;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            this.row = row;
            this.isSelected = isSelected;
            if (value instanceof WorkflowScheduleDateEntry) {
                WorkflowScheduleDateEntry entry = (WorkflowScheduleDateEntry) value;
                // The text joins the run's name and its trigger name with " : "; the run's time
                // goes to setDate separately.
                String text = entry.getName() + " : " + entry.getTriggerName();
                setText(text);
                setDate(entry.getDate());
                // Selected runs take the table's selection colors and unselected ones a white
                // background; in either case the foreground is then set to black.
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.WHITE);
                }
                setForeground(Color.BLACK);
            } else {
                // Anything that is not a run, which here is the null of an empty hour's blank row,
                // clears the text and date so that no earlier run's content carries over in this
                // shared instance.
                setText("");
                setDate(null);
                setBackground(Color.WHITE);
                setForeground(Color.WHITE);
            }
            return this;
        }

        public void paint(Graphics g) {
            super.paint(g);
            // Same row sizing as the header renderer, but it sets run and blank rows to
            // ENTRY_ROW_HEIGHT, 24 pixels.
            if (getPreferredSize().height != ScheduleAnalyzerDayPanel.ENTRY_ROW_HEIGHT) {
                // adjusts the height of the row to the entry height
                jTable1.setRowHeight(row, ScheduleAnalyzerDayPanel.ENTRY_ROW_HEIGHT);
            }
        }
    }

    /**
     * Long date label: the full weekday name followed by the month and day. It is also used in the
     * load-failure message.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE, MMM d");

    /**
     * Hour header text: the hour and the AM/PM marker, with no minutes.
     */
    private final SimpleDateFormat hourlyFormat = new SimpleDateFormat("h a");

    /**
     * Time of the selected run in the info box, for example 3:05 PM.
     */
    private final SimpleDateFormat hourMinFormat = new SimpleDateFormat("h:mm a");

    /**
     * The displayed day. The constructor may replace it with the caller's own Calendar object,
     * while setDate only copies a time into whichever instance is held.
     */
    private Calendar cal = Calendar.getInstance();

    /**
     * Maps each hour, 0 to 23, to that hour's runs, or to null when the hour has none.
     * AnalyzerDailyTableModel's constructor fills it, and the model's row lookups walk it while
     * holding its lock.
     */
    private Map<Integer, List<WorkflowScheduleDateEntry>> workflowDateEntries =
            new HashMap<Integer, List<WorkflowScheduleDateEntry>>();

    /**
     * Null until the first response from the analyzer helper arrives; the selection listener
     * checks for that.
     */
    private AnalyzerDailyTableModel dailyTableModel;

    private TableSearchable tableSearchable;

    /**
     * Copy of the last run selected in the table, built field by field. It stays set when a header
     * or blank row is selected afterwards, and the workflow id click handler reads it.
     */
    private WorkflowScheduleDateEntry selectedEntry = null;

    /**
     * Passed as both of the first two arguments of WorkflowEditorParams when a workflow id is
     * clicked.
     */
    Node node;

    /**
     * Moves one calendar day forward, with Calendar.add rolling over month and year ends (31
     * December becomes 1 January of the next year), then reloads.
     */
    public void next() {
        cal.add(Calendar.DAY_OF_MONTH, 1);
        update();
    }

    /**
     * Moves one calendar day back, for example from 1 March to the last day of February, then
     * reloads.
     */
    public void back() {
        cal.add(Calendar.DAY_OF_MONTH, -1);
        update();
    }

    /**
     * Copies only the instant from the argument, so the caller keeps its Calendar and later
     * changes to it do not affect this panel.
     */
    public void setDate(Calendar cal) {
        this.cal.setTime(cal.getTime());
        update();
    }

    /**
     * Returns the live Calendar, not a copy; changing it moves the panel's date without a reload
     * until another call runs update.
     */
    public Calendar currentDate() {
        return cal;
    }

    public Searchable getSearchable() {
        return tableSearchable;
    }

    /**
     * Reloads the same day without moving cal.
     */
    public void scheduleChanged() {
        update();
    }

    /**
     * Shared refresh path for every date change. The label and chooser refresh is queued on the
     * event thread and reads cal when it runs. The runtime request is issued right away, with a
     * CalendarDate built from cal and the default time zone, and its callback replaces the table
     * model. The wait cursor is reset as soon as getDailyRuntimes returns.
     */
    private void update() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                jLabelDayOfMonth.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
                jLabelDate.setText(dateFormat.format(cal.getTime()));
                jLabelYear.setText(cal.get(Calendar.YEAR) + "");
                // Turns the chooser to the displayed month before selecting the day in it.
                dateChooserPanel1.setDisplayedMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
                dateChooserPanel1.setSelectedDate(cal.getTime());
            }
        });
        // Calendar.MONTH counts from 0, so 1 is added; a March day has MONTH 2 and is sent as
        // month 3.
        CalendarDate date = new CalendarDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal
                .get(Calendar.YEAR));
        analyzerHelper.getDailyRuntimes(date, TimeZone.getDefault(), new SwingResult<List<WorkflowScheduleDateEntry>>() {
            // Each successful load builds a fresh model instead of changing the current one, and
            // setModel swaps it into the table.
            public void succeeded(List<WorkflowScheduleDateEntry> l) {
                dailyTableModel = new AnalyzerDailyTableModel(l);
                jTable1.setModel(dailyTableModel);
            }

            // On failure the table is cleared to an empty day, so it matches the new date shown in
            // the labels, and the error is reported.
            public void failed(Throwable t) {
                t.printStackTrace();
                dailyTableModel = new AnalyzerDailyTableModel(new ArrayList<WorkflowScheduleDateEntry>());
                jTable1.setModel(dailyTableModel);
                ErrorDialog.error(null, "Unable to load schedule for " + dateFormat.format(cal.getTime()),
                        t.getMessage(), t);
            }
        });
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Opens a test frame for the panel; the frame is created on the event thread through
     * EventQueue.invokeLater.
     */
    public static void main(String args[]) {

        // generate entries
        final List<WorkflowScheduleDateEntry> entries = new ArrayList<WorkflowScheduleDateEntry>();
        // Steps through the odd hours 1, 3 and so on up to 15, eight runs in all. Each run is
        // stamped with today's date at that hour, keeping the current minutes and seconds, and
        // gets numbered names.
        for (int i = 1; i < 16; i = i + 2) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, i);
            WorkflowScheduleDateEntry msde = new WorkflowScheduleDateEntry(c.getTime(), "workflow-" + i, "workflowId-"
                    + i, "bogus-trigger-"+i);
            entries.add(msde);
        }
        
        EventQueue.invokeLater(new Runnable() {

            public void run() {

                JFrame f = new JFrame("ScheduleAnalyzerDayPanel Test");

                f.getContentPane().setLayout(new GridBagLayout());

                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 1.0;
                
                f.pack();
                f.setVisible(true);
            }

        });
    }

    /** Creates new form ScheduleAnalyzerDayPanel */

    public ScheduleAnalyzerDayPanel(Node node, Calendar cal, SwingableScheduleAnalyzer analyzerHelper)
            throws ScheduleAnalyzerPanelException {

        // Order matters here. The helper check runs before any widget exists, and initComponents
        // runs before sizes and listeners touch the widgets. cal is settled before the first
        // update, while the renderers, table options, listeners and the searchable are installed
        // after that first update has been requested.
        this.node = node;

        // Throws before any widget is built, so no panel is created without a data source.
        if (analyzerHelper == null) { throw new ScheduleAnalyzerPanelException(
                "Unable to launch ScheduleAnalyzerYearPanel, analyzerHelper object is null"); }
        this.analyzerHelper = analyzerHelper;

        // Captured up front as the fallback day when no Calendar is passed.
        Calendar now = Calendar.getInstance();

        initComponents();

        jTable1.setRowHeight(Sitpm.scaleToFont(jTable1.getRowHeight()));

        // The info box stays hidden, with No Events showing, until a run is selected.
        jPanelInfo.setVisible(false);

        // Replaces the 780 by 500 minimum set in initComponents.
        setMinimumSize(new Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));

        // Clicking a day in the chooser sets cal to that day and reloads.
        dateChooserPanel1.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {

            public void valueChanged(DateSelectionEvent dse) {
                // The field is named through the outer instance because the constructor's cal
                // parameter shadows it inside this listener.
                ScheduleAnalyzerDayPanel.this.cal.setTime(dateChooserPanel1.getSelectedDate());
                update();
            }
        });

        // A caller's Calendar is kept by reference, so next and back then change that same object.
        if (cal == null) {
            this.cal = now;
        } else {
            this.cal = cal;
        }

        // First load; it is requested before the renderers below are registered.
        update();

        // jTable1 is declared as JTable but created in initComponents as a ContextSensitiveTable,
        // so the cast holds.
        ContextSensitiveTable csTable = (ContextSensitiveTable)jTable1;
        // Each renderer is registered under its own class, matching what getCellClassAt returns
        // for header rows and for all other rows.
        CellRendererManager.registerRenderer(ScheduleAnalyzerDayPanelHeaderRenderer.class,
                new ScheduleAnalyzerDayPanelHeaderRenderer());
        CellRendererManager.registerRenderer(ScheduleAnalyzerDayPanelEntryRenderer.class,
                new ScheduleAnalyzerDayPanelEntryRenderer());

        // this will autoresize the row height depending on the size of the cell in
        // them
        csTable.setRowAutoResizes(true);
        // Column dragging and column resizing are turned off in the header of the single column.
        jTable1.getTableHeader().setReorderingAllowed(false);
        jTable1.getTableHeader().setResizingAllowed(false);

        // Fills the info box from the selected row. getSelectedRow is -1 when the selection is
        // cleared, and getValueAt then returns null, so that case, header rows and blank rows all
        // hide the box and show No Events.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent lse) {

                int row = jTable1.getSelectedRow();
                // No model exists before the first load finishes, so a selection then is treated
                // like a blank row.
                Object value = dailyTableModel == null ? null : dailyTableModel.getValueAt(row, 0);
                if (value instanceof WorkflowScheduleDateEntry) {
                    WorkflowScheduleDateEntry entry = (WorkflowScheduleDateEntry) value;
                    // Copies the run's four fields into a new entry rather than keeping the
                    // model's object.
                    selectedEntry = new WorkflowScheduleDateEntry(entry.getDate(), entry.getName(), entry.getWfId(),
                            entry.getTriggerName());
                    jLabelWorkflowName.setText(entry.getName());
                    jLabelEntryTime.setText(hourMinFormat.format(entry.getDate()));
                    jPanelInfo.setVisible(true);
                    jLabelNoEvents.setVisible(false);
                    jLabelWorkflowId.setText(entry.getWfId());
                    jLabelTriggerName.setText(entry.getTriggerName());
                } else {
                    jPanelInfo.setVisible(false);
                    jLabelNoEvents.setVisible(true);
                }

            }

        });
        
        // Makes the workflow id act as a link: hovering swaps the cursor to a hand and clicking
        // opens the workflow.
        jLabelWorkflowId.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent me) {
                
                // selectedEntry is null only until a first run has been selected.
                if (selectedEntry != null) {
                    WorkflowEditorParams params = new WorkflowEditorParams(node, node,
                            selectedEntry.getWfId(), false, false);
                    try {
                        // A failure to open the editor is shown in an error dialog that names the
                        // run.
                        WorkflowEditor.go(params);
                    } catch (EditorException ex) {
                        ErrorDialog.error(null, "Unable to open workflow: " + selectedEntry.getName(), ex.getMessage(),
                                ex);
                    }
                }
                
            }
            public void mousePressed(MouseEvent me) {}
            public void mouseReleased(MouseEvent me) {}
            // The cursor is set on the enclosing panel, since the listener has no setCursor of its
            // own.
            public void mouseEntered(MouseEvent me) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            public void mouseExited(MouseEvent me) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Installs type-to-search on the table; a main index of -1 makes JIDE's TableSearchable
        // match against all columns instead of one.
        tableSearchable = SearchableUtils.installSearchable(jTable1);
        tableSearchable.setFromStart(false);
        tableSearchable.setMainIndex(-1);

    }

    /**
     * Builds every widget and nests the layout. The outer panel holds jPanelLeft and jPanelRight
     * side by side. jPanelLeft puts the date labels and the chooser in its top row, a separator
     * below them, and the bordered info box across the bottom.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanelLeft = new JPanel();
        jPanelTopLeft = new JPanel();
        jLabelDayOfMonth = new JLabel();
        jLabelDate = new JLabel();
        jLabelYear = new JLabel();
        jPanelTopRight = new JPanel();
        dateChooserPanel1 = new DateChooserPanel();
        jSeparator1 = new JSeparator();
        jPanelBottomLeft = new JPanel();
        jPanel2 = new JPanel();
        jLabelNoEvents = new JLabel();
        jPanelInfo = new JPanel();
        jLabelWorkflowName = new JLabel();
        jLabelEntryTime = new JLabel();
        jPanel1 = new JPanel();
        jLabelGuid = new JLabel();
        jLabelWorkflowId = new JLabel();
        jLabelTrigger = new JLabel();
        jLabelTriggerName = new JLabel();
        jPanelRight = new JPanel();
        jScrollPane1 = new JScrollPane();
        // dailyTableModel is still null here, because the first model is only built by update's
        // callback; setModel further down gives the table a model to start with.
        jTable1 =  new ContextSensitiveTable(dailyTableModel);

        // The constructor later lowers this minimum to MINIMUM_WIDTH by MINIMUM_HEIGHT.
        setMinimumSize(new Dimension(780, 500));
        setPreferredSize(new Dimension(700, 500));
        setLayout(new GridBagLayout());

        jPanelLeft.setPreferredSize(new Dimension(405, 303));
        jPanelLeft.setLayout(new GridBagLayout());

        jPanelTopLeft.setMaximumSize(new Dimension(200, 150));
        jPanelTopLeft.setMinimumSize(new Dimension(150, 102));
        jPanelTopLeft.setPreferredSize(new Dimension(150, 102));
        jPanelTopLeft.setLayout(new GridBagLayout());

        // The day number uses a font 30 points larger than the default label font; update
        // overwrites its text.
        jLabelDayOfMonth.setFont(jLabelDayOfMonth.getFont().deriveFont(jLabelDayOfMonth.getFont().getSize() + 30f));
        jLabelDayOfMonth.setText("10");
        jLabelDayOfMonth.setVerticalAlignment(SwingConstants.BOTTOM);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanelTopLeft.add(jLabelDayOfMonth, gridBagConstraints);

        jLabelDate.setFont(jLabelDate.getFont().deriveFont(jLabelDate.getFont().getStyle() | Font.BOLD,
                jLabelDate.getFont().getSize() + 1));
        jLabelDate.setText("Monday, Nov 20");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanelTopLeft.add(jLabelDate, gridBagConstraints);

        jLabelYear.setFont(jLabelYear.getFont().deriveFont(jLabelYear.getFont().getStyle() | Font.BOLD,
                jLabelYear.getFont().getSize() + 2));
        jLabelYear.setText("2011");
        jLabelYear.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanelTopLeft.add(jLabelYear, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanelLeft.add(jPanelTopLeft, gridBagConstraints);

        jPanelTopRight.setMaximumSize(new Dimension(275, 180));
        jPanelTopRight.setMinimumSize(new Dimension(250, 180));
        jPanelTopRight.setLayout(new GridBagLayout());

        // The chooser's navigation buttons, spinners, menus and neighboring-month days are all
        // switched off below; the month shown is moved by update's setDisplayedMonth.
        dateChooserPanel1.setBackground(new Color(238, 238, 238));
        dateChooserPanel1.setShowNextButton(false);
        dateChooserPanel1.setShowNextMonthDays(false);
        dateChooserPanel1.setShowNoneButton(false);
        dateChooserPanel1.setShowPreviousButton(false);
        dateChooserPanel1.setShowPreviousMonthDays(false);
        dateChooserPanel1.setShowTodayButton(false);
        dateChooserPanel1.setShowWeekNumbers(false);
        dateChooserPanel1.setMaximumSize(new Dimension(250, 180));
        dateChooserPanel1.setMinimumSize(new Dimension(275, 180));
        dateChooserPanel1.setPreferredSize(new Dimension(250, 180));
        dateChooserPanel1.setShowMonthMenu(false);
        dateChooserPanel1.setShowNextYearButton(false);
        dateChooserPanel1.setShowPreviousYearButton(false);
        dateChooserPanel1.setShowYearButtons(false);
        dateChooserPanel1.setShowYearSpinner(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        jPanelTopRight.add(dateChooserPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanelLeft.add(jPanelTopRight, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanelLeft.add(jSeparator1, gridBagConstraints);

        jPanelBottomLeft.setBackground(new Color(255, 255, 255));
        jPanelBottomLeft.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jPanelBottomLeft.setMaximumSize(new Dimension(475, 250));
        jPanelBottomLeft.setMinimumSize(new Dimension(405, 91));
        jPanelBottomLeft.setLayout(new GridBagLayout());

        jPanel2.setMinimumSize(new Dimension(345, 30));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());

        jLabelNoEvents.setFont(jLabelNoEvents.getFont().deriveFont(jLabelNoEvents.getFont().getSize() + 7f));
        jLabelNoEvents.setForeground(new Color(102, 102, 102));
        jLabelNoEvents.setText("No Events");
        // The No Events label sits in the info box; the selection listener toggles it against
        // jPanelInfo.
        jPanel2.add(jLabelNoEvents, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        // Placed at gridy 8 with all the vertical weight, so it takes the box's space below
        // jPanelInfo, which sits at gridy 0.
        jPanelBottomLeft.add(jPanel2, gridBagConstraints);

        jPanelInfo.setOpaque(false);
        jPanelInfo.setLayout(new GridBagLayout());

        jLabelWorkflowName.setFont(jLabelWorkflowName.getFont().deriveFont(jLabelWorkflowName.getFont().getStyle()
                | Font.BOLD, jLabelWorkflowName.getFont().getSize() - 1));
        jLabelWorkflowName.setText("Workflow");
        jLabelWorkflowName.setMaximumSize(new Dimension(350, 17));
        jLabelWorkflowName.setMinimumSize(new Dimension(250, 17));
        jLabelWorkflowName.setPreferredSize(new Dimension(350, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        jPanelInfo.add(jLabelWorkflowName, gridBagConstraints);

        jLabelEntryTime.setFont(jLabelEntryTime.getFont().deriveFont(jLabelEntryTime.getFont().getSize() - 1f));
        jLabelEntryTime.setText("Time");
        jLabelEntryTime.setMaximumSize(new Dimension(80, 17));
        jLabelEntryTime.setMinimumSize(new Dimension(75, 17));
        jLabelEntryTime.setPreferredSize(new Dimension(75, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanelInfo.add(jLabelEntryTime, gridBagConstraints);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridBagLayout());

        jLabelGuid.setForeground(new Color(102, 102, 102));
        jLabelGuid.setText("Workflow id:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel1.add(jLabelGuid, gridBagConstraints);

        // Blue text and a tooltip mark the id as clickable; the constructor attaches the click
        // handler.
        jLabelWorkflowId.setForeground(new Color(0, 0, 255));
        jLabelWorkflowId.setToolTipText("Click to open workflow in editor");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jLabelWorkflowId, gridBagConstraints);

        jLabelTrigger.setForeground(new Color(102, 102, 102));
        jLabelTrigger.setText("Trigger Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(jLabelTrigger, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        jPanel1.add(jLabelTriggerName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanelInfo.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelBottomLeft.add(jPanelInfo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.6;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        // The info box is the only part of jPanelLeft with vertical weight, so it absorbs any
        // extra height, and it spans both columns under the separator.
        jPanelLeft.add(jPanelBottomLeft, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 5);
        add(jPanelLeft, gridBagConstraints);

        jPanelRight.setMinimumSize(new Dimension(150, 23));
        jPanelRight.setPreferredSize(new Dimension(400, 404));
        jPanelRight.setLayout(new GridBagLayout());

        // Starts with a four-by-four model of nulls; update's callback replaces it with an
        // AnalyzerDailyTableModel.
        jTable1.setModel(new DefaultTableModel(new Object[][] {{null, null, null, null}, {null, null, null, null},
                {null, null, null, null}, {null, null, null, null}}, new String[] {"Title 1", "Title 2", "Title 3",
                "Title 4"}));
        // Grid lines use the same blue as HEADER_COLOR.
        jTable1.setGridColor(new Color(182, 193, 245));
        jTable1.setMaximumSize(new Dimension(400, 64));
        jTable1.setMinimumSize(new Dimension(200, 64));
        jTable1.setSelectionBackground(new Color(204, 204, 204));
        jScrollPane1.setViewportView(jTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelRight.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 10, 10);
        // Both halves carry a weight of 1.0 horizontally and vertically, so extra space is split
        // evenly between them.
        add(jPanelRight, gridBagConstraints);

    }//GEN-END:initComponents

    // Variables declaration
    private DateChooserPanel dateChooserPanel1;
    private JLabel jLabelDate;
    private JLabel jLabelDayOfMonth;
    private JLabel jLabelEntryTime;
    private JLabel jLabelGuid;
    private JLabel jLabelNoEvents;
    private JLabel jLabelTrigger;
    private JLabel jLabelTriggerName;
    private JLabel jLabelWorkflowId;
    private JLabel jLabelWorkflowName;
    private JLabel jLabelYear;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelBottomLeft;
    private JPanel jPanelInfo;
    private JPanel jPanelLeft;
    private JPanel jPanelRight;
    private JPanel jPanelTopLeft;
    private JPanel jPanelTopRight;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    /**
     * Typed as JTable but holding the ContextSensitiveTable created in initComponents; both
     * renderers' paint methods set row heights on it.
     */
    private JTable jTable1;
    // End of variables declaration

}
