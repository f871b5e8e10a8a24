/*
 * Lets a user search workflow run history on the server by name and time range, and shows the
 * matches in a table that can be sorted, filtered, paged and opened. Pressing Search resets the
 * page offset, bumps searchGeneration, clears jobList and calls doSearch. doSearch calls the
 * server's search on a pool thread and applies the reply on the event thread, where tryAdd inserts
 * each row in name order into jobList, the list JobTableModel reads directly. More repeats the
 * query at a higher offset over the same fixed window, and a reply from a superseded Search is
 * dropped by comparing generations. The From and To fields are derived from the chosen range by
 * updateButtons and refreshed every ten seconds by a timer, and the static search method opens or
 * reuses the panel for a domain and can start a search at once.
 */
package com.dallara.sitpm.workflow;

import com.jidesoft.grid.QuickTableFilterField;
import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.common.XFilterListener;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.renderer.WfDurationRenderer;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.WorkflowSearchInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel registered under an EditorIdentity built by buildEditorIdentity. Its fields are read and
 * written on the event thread, except that the worker in doSearch reads the search arguments when
 * it runs.
 */
public class WorkflowSearchView extends javax.swing.JPanel implements EditorIdentifiable {

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a");
    SimpleDateFormat dateFormatSecs = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
    /**
     * Period of the Swing timer in milliseconds. Each tick runs updateTime, so a preset range's To
     * field trails the clock by at most ten seconds.
     */
    private static final int TIMER_EVENT = 10000;

    /**
     * Rows shown in the table, kept ordered by tryAdd. JobTableModel reads this list directly, so
     * every change must be followed by a fired table event before the table redraws. The Search
     * handler clears it and each reply adds to it.
     */
    private ArrayList<JobEntry> jobList = new ArrayList();
    /**
     * Slots 0 to 7, filled in the order the constructor loads them; getStateIcon maps server state
     * codes onto these slots.
     */
    private Icon stateIcon[] = new ImageIcon[8];
    /**
     * Paging position sent with each search. Zero marks a fresh search, which also makes doSearch
     * recompute the time window. More adds 100, and each applied reply replaces it with the offset
     * the server reports.
     */
    private int offset = 0;
    private JobTableModel jobsTableModel = new JobTableModel();
    private ImageIcon warningIcon;
    private QuickTableFilterField quickTableFilter;
    /**
     * Last values in the From and To fields while Custom Dates was selected;
     * jComboBox1ActionPerformed restores them when Custom Dates is chosen again.
     */
    private Date lastCustomFromDate, lastCustomToDate;
    private EditorIdentity eid;
    private Node baseNode;
    private WaitHelper waitHelper;
    /**
     * isSortedAscending is the name order requested from the server. hasMore is true when the last
     * reply said rows exist beyond those loaded, and it gates re-querying when the sort changes.
     */
    private boolean isSortedAscending, hasMore;
    /**
     * Window fixed when a search at offset 0 starts and reused for every More page, so later pages
     * cover the same range even while the timer moves the To field.
     */
    private Date currentStartTime, currentEndTime;
    /**
     * Bumped by every Search press. Each reply compares it with the value captured when its
     * request was queued and is discarded if they differ. More does not bump it, so a More reply
     * is kept.
     */
    private int searchGeneration;
    private javax.swing.Timer timer;
    /**
     * Returns focus to the name field whenever the main frame gains focus; registered in the
     * constructor and again in addNotify.
     */
    private final WindowAdapter frameFocusListener = new WindowAdapter() {

        public void windowGainedFocus(WindowEvent e) {
            jTextField1.requestFocusInWindow();
        }
    };

    public EditorIdentity getIdentity() {
        return eid;
    }

    public String getHelpTopic() {
        return "viewing-logs";
    }

    /**
     * Removing before adding keeps the listener registered only once, even though the constructor
     * already added it and the panel may be shown, hidden and shown again. It also restarts the
     * timer that removeNotify stopped.
     */
    public void addNotify() {
        super.addNotify();
        Sitpm.getFrame().removeWindowFocusListener(frameFocusListener);
        Sitpm.getFrame().addWindowFocusListener(frameFocusListener);
        timer.start();
    }

    /**
     * Undoes addNotify, so a panel taken off screen neither pulls focus nor keeps refreshing the
     * To field.
     */
    public void removeNotify() {
        Sitpm.getFrame().removeWindowFocusListener(frameFocusListener);
        timer.stop();
        super.removeNotify();
    }

    /**
     * One history row, built by tryAdd from a server attribute set. Each time arrives as
     * milliseconds and is wrapped in a Date.
     */
    public class JobEntry {

        public String id;
        private String runBy;
        private String submittedBy;
        private Date submitted;
        private Date approved;
        private String name;
        private String trigger;
        private String approvedBy;
        /**
         * Server state code; getStateIcon turns it into the row's icon and compare uses it as the
         * second sort key.
         */
        int state;
        private Date lastRun;
        boolean containsChanges;
        private Date lastRunStop;
        private String keywords;
        private String parent;

        public JobEntry(String id, String name, String trigger, int state,
                long lastRun, long lastRunStop, String approvedBy, String submittedBy, long timeApproved, long timeSubmitted, String runBy, String keywords, boolean containsChanges, String parent) {
            this.id = id;
            this.name = name;
            this.trigger = trigger;
            this.state = state;
            this.approvedBy = approvedBy;
            this.submittedBy = submittedBy;
            this.runBy = runBy;
            this.containsChanges = containsChanges;
            this.keywords = keywords;
            // A zero time from a missing attribute becomes a Date at the epoch, never null.
            this.lastRun = new Date(lastRun);
            this.lastRunStop = new Date(lastRunStop);
            this.approved = new Date(timeApproved);
            this.submitted = new Date(timeSubmitted);
            this.parent = parent;
        }

        /**
         * Replaces every field except id, name and trigger, which stay as set at construction.
         */
        public void set(int state,
                long lastRun, long lastRunStop, String approvedBy, String submittedBy, long timeApproved, long timeSubmitted, String runBy, String keywords, boolean containsChanges, String parent) {
            this.state = state;
            this.approvedBy = approvedBy;
            this.submittedBy = submittedBy;
            this.runBy = runBy;
            this.containsChanges = containsChanges;
            this.keywords = keywords;
            this.lastRun = new Date(lastRun);
            this.lastRunStop = new Date(lastRunStop);
            this.approved = new Date(timeApproved);
            this.submitted = new Date(timeSubmitted);
            this.parent = parent;
        }

        public String getId() {
            return id;
        }

        public Date getLastRunDate() {
            return lastRun;
        }

        public Date getLastRun() {
            return lastRun;
        }

        public Date getLastRunStopDate() {
            return lastRunStop;
        }

        public Date getLastRunStop() {
            return lastRunStop;
        }

        public Date getApproved() {
            return approved;
        }

        public Date getSubmittedDate() {
            return submitted;
        }

        public String getApprovedBy() {
            return approvedBy;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public String getSubmittedBy() {
            return submittedBy;
        }

        public String getRunBy() {
            return runBy;
        }

        public boolean containsChanges() {
            return containsChanges;
        }

        public String getTrigger() {
            return trigger;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        /**
         * Stop time minus start time. Example: lastRun 1,000 and lastRunStop 61,000 give 60,000.
         * When both times are zero the result is zero, and a stop earlier than the start gives a
         * negative value.
         */
        public long getDurationInMillis() {
            long milliSecs = 0;

            if (lastRun != null && lastRunStop != null) {
                milliSecs = lastRunStop.getTime() - lastRun.getTime();
            }

            return milliSecs;
        }

        public String getParent() {
            return parent;
        }
    }

    /**
     * Read-only view onto jobList: the row count and cell values come straight from the list, and
     * setValueAt does nothing. Listeners are kept in tml rather than in the inherited list, so the
     * inherited fire methods reach none of them; fireTableModelEvent is what delivers changes.
     */
    public class JobTableModel extends DefaultTableModel {

        /**
         * Read live, so the row count changes as soon as jobList does, even before an event is
         * fired.
         */
        public int getRowCount() {
            return jobList.size();
        }

        // 0 = job icon
        // 1 = Job Name
        // 2 = Trigger Name
        // 3 = Last Executed
        // 4 = Duration
        // 5 = Executed By
        // 6 = Completed
        // 7 = Approved
        // 8 = Approved By
        // 9 = Submitted
        // 10 = Submitted By
        // 11 = Tags
        public int getColumnCount() {
            // Must agree with the cases in getColumnName, getColumnClass and getValueAt, and with
            // the per-column settings made in the constructor.
            return 12;
        }

        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return "";
                case 1:
                    return "Workflow Name";
                case 2:
                    return "Trigger Name";
                case 3:
                    return "Last Executed";

                case 4:
                    return "Duration";


                case 5:
                    return "Executed By";
                case 6:
                    return "Time Completed";
                case 7:
                    return "Approved";
                case 8:
                    return "Approved By";
                case 9:
                    return "Submitted";
                case 10:
                    return "Submitted By";
                case 11:
                    return "Tags";
                default:
                    return "";
            }
        }

        /**
         * Columns 3, 6, 7 and 9 report Date and column 4 reports Long, so the table's sorter and
         * renderers treat them as those types instead of text.
         */
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return javax.swing.ImageIcon.class;
            } else {
                if (columnIndex == 3 || columnIndex == 6 || columnIndex == 7 || columnIndex == 9) {
                    return java.util.Date.class;
                }
                if (columnIndex == 4) {
                    return java.lang.Long.class;
                } else {
                    return String.class;
                }
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Column -1 returns the whole JobEntry, outside the 0 to 11 range the table shows; any
         * other index outside that range gives null. Column 4 is the run length in milliseconds,
         * drawn by the WfDurationRenderer set in the constructor.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            JobEntry j = jobList.get(rowIndex);

            switch (columnIndex) {
                case -1:
                    return j;
                case 0:
                    return getStateIcon(j.getState(), j.containsChanges);
                case 1:
                    return j.getName();
                case 2:
                    return j.getTrigger();
                case 3:
                    return j.getLastRunDate();

                case 4:// duration
                    return j.getDurationInMillis();

                case 5:
                    return j.getRunBy();
                case 6:
                    return j.getLastRunStopDate();
                case 7:
                    return j.getApproved();
                case 8:
                    return j.getApprovedBy();
                case 9:
                    return j.getSubmittedDate();
                case 10:
                    return j.getSubmittedBy();
                case 11:
                    return j.getKeywords();
                default:
                    return null;
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Delivers the event on the calling thread to each listener in registration order. Callers
         * here pass TableModelEvent(jobsTableModel), which marks all rows as changed.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    /**
     * Codes 3, 4, 5, 6 and 9 each have their own icon. Code 0 picks one of the two submitted icons
     * by the changes flag, and code 1 and any unknown code use slot 0. Example: state 0 with
     * changes true gives slot 5.
     */
    public Icon getStateIcon(int state, boolean changes) {
        switch (state) {
            case 1:
                return stateIcon[0];
            case 0: // SUBMITTED
                return changes ? stateIcon[5] : stateIcon[4];
            case 3:
                // RUNNING
                return stateIcon[1];
            case 4:
                // FAILED
                return stateIcon[2];
            case 5:
                // SUCCESS
                return stateIcon[3];
            case 9:
                // CANCEL_ISSUED
                return stateIcon[7];
            case 6:
                // CANCELED
                return stateIcon[6];
            default:
                return stateIcon[0];
        }
    }

    /**
     * Re-derives the From and To fields from the selected range and enables Search only when the
     * name field holds text. Index 11 is Custom Dates: the fields become editable, and their
     * current values are remembered instead of overwritten.
     */
    public void updateButtons() {
        int ix = jComboBox1.getSelectedIndex();
        jFormattedTextField1.setEnabled(ix == 11);
        jFormattedTextField2.setEnabled(ix == 11);

        // Both calendars start at the current moment. c becomes the start of the window, and to
        // stays at now for every preset except Yesterday.
        Calendar to = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setLenient(true);
        c.setTime(to.getTime());
        if (ix < 11) {
            switch (ix) {
                case 0: // Today
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    break;
                // Example: run at 14:05, this gives From as midnight at the start of the previous
                // day and To as 23:59:59 on that same day. It is the only preset whose end is not
                // now.
                case 1: // Yesterday
                    c.set(Calendar.SECOND, 0);
                    c.add(Calendar.DATE, -1);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    to.setTime(c.getTime());
                    // end of that day
                    to.set(Calendar.HOUR_OF_DAY, 23);
                    to.set(Calendar.MINUTE, 59);
                    to.set(Calendar.SECOND, 59);
                    break;
                case 2: // Last 24 Hours
                    c.add(Calendar.DATE, -1);
                    break;
                // Going by the order the constructor adds items: index 3 is Last 1 Hour, 8 is Last
                // Week, and 9 and 10 are one and two months back.
                case 3:
                    c.add(Calendar.HOUR, -1);
                    break;
                case 4: // Last 4 Hours
                    c.add(Calendar.HOUR, -4);
                    break;
                case 5: // Last 8 Hours
                    c.add(Calendar.HOUR, -8);
                    break;
                case 6: // Last 12 Hours
                    c.add(Calendar.HOUR, -12);
                    break;
                case 7: // Last 2 Days
                    c.add(Calendar.DATE, -2);
                    break;
                case 8:
                    c.add(Calendar.DATE, -7);
                    break;
                case 9:
                    c.add(Calendar.MONTH, -1);
                    break;
                case 10:
                    c.add(Calendar.MONTH, -2);
                    break;
            }
            // Seconds are zeroed because the fields show minutes only; doSearch puts the current
            // second back when it searches.
            c.set(Calendar.SECOND, 0);
            // The fields were disabled just above for every preset, so this writes the computed
            // window for each index below 11.
            if (!jFormattedTextField1.isEnabled()) {
                jFormattedTextField1.setValue(c.getTime());
                jFormattedTextField2.setValue(to.getTime());
            }
        } else {
            // Captured on every call so jComboBox1ActionPerformed can restore them after the user
            // switches away from Custom Dates and back.
            lastCustomFromDate = (Date) jFormattedTextField1.getValue();
            lastCustomToDate = (Date) jFormattedTextField2.getValue();
        }

        boolean valid = true;
        // An empty name keeps Search disabled, which also keeps the frame's default-button Enter
        // key from starting a search.
        if (jTextField1.getText().length() < 1) {
            valid = false;
        }

        jButtonSearch.setEnabled(valid);
    }

    /** Creates new form WorkflowSearchView */
    public WorkflowSearchView(final Node baseNode, EditorIdentity eid) {
        // Order matters here: icons are loaded first, then widgets are built, then the table and
        // listeners are wired. After that the stored range is restored, initDone is set, the timer
        // starts, and updateButtons fills in the window.
        this.eid = eid;

        this.baseNode = baseNode;
        // Slot order here must match the indexes used in getStateIcon.
        stateIcon[0] = SitpmUtils.buildIcon("job-none");
        stateIcon[1] = SitpmUtils.buildIcon("job-running");
        stateIcon[2] = SitpmUtils.buildIcon("job-failed");
        stateIcon[3] = SitpmUtils.buildIcon("job-succeeded");
        stateIcon[4] = SitpmUtils.buildIcon("job-submitted");
        stateIcon[5] = SitpmUtils.buildIcon("job-submitted-changes");
        stateIcon[6] = SitpmUtils.buildIcon("job-canceled");
        stateIcon[7] = SitpmUtils.buildIcon("job-canceling");

        warningIcon = SitpmUtils.buildIcon("warning");

        // Creates every widget; nothing below may touch the table, fields or combo before this
        // call.
        initComponents();

        waitHelper = new WaitHelper(this);
        xTable1.setEmpyMessage("No Results Found");
        xTable1.setQuickFiler(xQuickFilterField1);
        xQuickFilterField1.setComponent(this);
        jLabelResultInfo.setText(" ");
        jButtonMore.setEnabled(false);

        // Time range choices
        jComboBox1.removeAllItems();
        // Item positions are the indexes updateButtons and updateTime switch on. Adding, removing
        // or reordering items changes their meaning, including an index already stored as a
        // preference.
        jComboBox1.addItem("Today");
        jComboBox1.addItem("Yesterday");
        jComboBox1.addItem("Last 24 Hours");
        jComboBox1.addItem("Last 1 Hour");
        jComboBox1.addItem("Last 4 Hours");
        jComboBox1.addItem("Last 8 Hours");
        jComboBox1.addItem("Last 12 Hours");
        jComboBox1.addItem("Last 2 Days");
        jComboBox1.addItem("Last Week");
        jComboBox1.addItem("Last Month");
        jComboBox1.addItem("Last 2 Months");
        jComboBox1.addItem("<Custom Dates>");

        Date d = new Date();
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar cx = java.util.Calendar.getInstance();

        now.setTime(d);
        cx.setTime(d);

        // Both fields start at the current moment; the updateButtons call at the end of the
        // constructor replaces them with the selected range.
        jFormattedTextField1.setValue(cx.getTime());
        jFormattedTextField2.setValue(now.getTime());

        // 0 = job icon
        // 1 = Job Name
        // 2 = Trigger Name
        // 3 = Last Executed
        // 4 = Duration
        // 5 = Executed By
        // 6 = Completed
        // 7 = Approved
        // 8 = Approved By
        // 9 = Submitted
        // 10 = Submitted By
        // 11 = Tags
        xTable1.setModel(jobsTableModel);
        xTable1.setColumnSizing(0, 20, 20, 20, false);
        xTable1.setColumnSizing(1, 180, 1000, 220, true);
        xTable1.setColumnSizing(2, 125, 1000, 125, true);
        xTable1.setColumnSizing(3, 155, 1000, 155, true);
        xTable1.setColumnSizing(4, 70, 1000, 70, true);
        xTable1.setColumnSizing(5, 125, 1000, 125, true);
        xTable1.setColumnSizing(6, 155, 1000, 155, true);
        xTable1.setColumnSizing(7, 155, 1000, 155, true);
        xTable1.setColumnSizing(8, 125, 1000, 125, true);
        xTable1.setColumnSizing(9, 155, 1000, 155, true);
        xTable1.setColumnSizing(10, 125, 1000, 125, true);
        xTable1.setColumnSizing(11, 100, 1000, 100, true);
        xTable1.setFillsViewportHeight(true);
        xTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // Column 4 holds milliseconds from getDurationInMillis, and this renderer draws that
        // column.
        xTable1.setRenderer(4, new WfDurationRenderer());

        xTable1.setFilteredColumns(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
        // The four Date columns use the preferred date-and-time format from SitpmUtils.
        xTable1.setDateFormat(3, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(6, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(7, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(9, SitpmUtils.getPrefTimeFormattedDateAndTime());

        // Reacts only to a sort on the name column. When the new direction differs from the one
        // the server was asked for and more rows remain on the server, the loaded rows are only a
        // page in the old order. In that case the search reruns from offset 0 in the new
        // direction; when everything is already loaded, nothing is re-queried.
        xTable1.addRowSorterListener(new RowSorterListener() {

            public void sorterChanged(RowSorterEvent rse) {
                for (RowSorter.SortKey k : xTable1.getRowSorter().getSortKeys()) {
                    if (k.getColumn() == 1) {
                        boolean isAscending = k.getSortOrder() == SortOrder.ASCENDING;
                        if (isAscending ^ isSortedAscending) {
                            if (hasMore) {
                                isSortedAscending = isAscending;
                                offset = 0;
                                // doClick goes through the Search handler, so rows are cleared and
                                // searchGeneration is bumped just as for a user search.
                                jButtonSearch.doClick();
                            }
                        }
                    }
                }
            }
        });

        // Stores the filter state and visible-row count for updateResults, which rewrites the
        // result label.
        xTable1.addFilterListener(new XFilterListener() {

            public void filterChanged(boolean iff, int rowsShowing) {
                isFiltered = iff;
                totalShowing = rowsShowing;
                updateResults();
            }
        });

        // Set the mouse action method
        xTable1.addMouseAction(2, -2, new XMouseAction() {

            public void actionPerformed(MouseEvent evt) {
                // Single clicks are ignored. A double click opens the logs of the selected rows
                // through openLogAction, passing no event.
                if (evt.getClickCount() < 2) {
                    return;
                }

                openLogAction.actionPerformed(null);
            }
        });
        // isSortedAscending starts false, and the same flag is handed to setColumnSorting for
        // column 3, the Last Executed column.
        isSortedAscending = false;
        xTable1.setColumnSorting(3, isSortedAscending);

        // Deferred to a later event, after the constructor returns, so the focus request is made
        // once the panel can be placed on screen.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                jTextField1.requestFocusInWindow();
            }
        });

        // Also registered in addNotify, which removes it first so it is never held twice.
        Sitpm.getFrame().addWindowFocusListener(frameFocusListener);

        // Makes Enter in the frame press Search.
        JRootPane rootPane = com.dallara.sitpm.Sitpm.getFrame().getRootPane();
        if (rootPane != null) {
            rootPane.setDefaultButton(jButtonSearch);
        }

        xTable1.addMouseAction(1, -2, new XMouseAction() {

            public void actionPerformed(MouseEvent evt) {
                popup(evt);
            }
        });

        // Restores the range index stored by jComboBox1ActionPerformed.
        String x = Sitpm.getPreference("past-search-time-selection");
        if (x != null) {
            jComboBox1.setSelectedIndex(Integer.parseInt(x));
        }
        // From this point jComboBox1ActionPerformed may write the selected range as a preference.
        initDone = true;

        // Created after initComponents because updateTime reads the combo and the To field.
        // addNotify and removeNotify start and stop it from then on.
        timer = new javax.swing.Timer(TIMER_EVENT, updateTime);
        timer.start();

        // Sets buttons
        updateButtons();
    }

    /**
     * Every panel for the same domain gets an equal identity; search uses it to find an open panel
     * before creating a new one.
     */
    public static EditorIdentity buildEditorIdentity(Node baseNode) {
        return new EditorIdentity(baseNode.getDomainName(), "view-search-workflow");
    }

    /**
     * Opens the search panel for the node's domain, or brings an open one forward. If a component
     * of another type holds that identity, nothing happens. With a workflow name, the range is
     * forced to Today and a search runs at once; with null, the panel only appears.
     */
    public static void search(Node baseNode, String workflow) {
        EditorIdentity eid = WorkflowSearchView.buildEditorIdentity(baseNode);

        Component c = Sitpm.getAndMakeVisible(eid);

        if (c == null || c != null && c instanceof WorkflowSearchView) {
            WorkflowSearchView v = (WorkflowSearchView) c;

            if (v == null) {
                v = new WorkflowSearchView(baseNode, eid);
                Sitpm.openRight("Search Workflow History", v, "search-workflows-small");
            }

            if (workflow != null) {
                v.jTextField1.setText(workflow);
                v.jComboBox1.setSelectedIndex(0);
                v.updateButtons();
                v.jButtonSearch.doClick();
            }
        }
    }

    /**
     * Built anew on each call. Both items share their action objects with the double-click
     * handler, so they act on whatever rows are selected when chosen.
     */
    public void popup(MouseEvent e) {
        JPopupMenu m = new JPopupMenu();

        JMenuItem mi = new JMenuItem();
        mi.setAction(openLogAction);
        m.add(mi);

        mi = new JMenuItem();
        mi.setAction(workflowOpenLogAction);
        m.add(mi);

        m.show(xTable1, e.getX(), e.getY());
    }

    /**
     * On each timer tick and each combo change, moves the To field to now for presets other than
     * Yesterday (index 1) and Custom Dates (index 11), whose ends stay fixed. From is left alone.
     */
    ActionListener updateTime = new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
            int ix = jComboBox1.getSelectedIndex();
            if (ix < 11 && ix != 1) {
                Calendar now = Calendar.getInstance();
                jFormattedTextField2.setValue(now.getTime());
            }
        }
    };

    /**
     * Opens the run log of every selected row, asking first when more than one is selected. Each
     * row hands its name, parent and id, with the base node, to the inherited execute.
     */
    public class LocalOpenLogAction extends OpenLogAction {

        public void actionPerformed(ActionEvent e) {
            JobEntry[] jl = getSelList();
            if (jl == null) {
                return;
            }

            // Declining the prompt opens none of the logs.
            if (jl.length > 1) {
                if (!AreYouSureDialog.ask(null, "Open " + jl.length + " logs", "Continue")) {
                    return;
                }
            }

            for (JobEntry j : jl) {
                execute(waitHelper, j.getName(), j.getParent(), j.getId(), baseNode, false);
            }
        }
    }
    private LocalOpenLogAction openLogAction = new LocalOpenLogAction();

    /**
     * For every selected row, opens the workflow named by the row's parent field in the workflow
     * editor. If one row fails to open, it is reported in an error dialog and the loop goes on
     * with the next row.
     */
    public class WorkflowOpenLogAction extends AbstractAction {

        public WorkflowOpenLogAction() {
            putValue(javax.swing.Action.NAME, "Open Workflow");
            putValue(javax.swing.Action.SMALL_ICON, SitpmUtils.buildIcon("job-edit"));
        }

        public void actionPerformed(ActionEvent e) {
            JobEntry[] jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.length > 1) {
                if (!AreYouSureDialog.ask(null, "Edit " + jl.length + " Workflows", "Continue")) {
                    return;
                }
            }

            for (JobEntry j : jl) {
                WorkflowEditorParams params = new WorkflowEditorParams(baseNode, baseNode, j.getParent(), false, false);
                try {
                    WorkflowEditor.go(params);
                } catch (EditorException ex) {
                    ErrorDialog.error(null, "Unable to open workflow: " + j.getName(), ex.getMessage(), ex);
                }
            }
        }
    }
    private WorkflowOpenLogAction workflowOpenLogAction = new WorkflowOpenLogAction();

    /**
     * Selected rows as JobEntry objects; both open actions return early on null.
     */
    public JobEntry[] getSelList() {
        return xTable1.getSelectedObjects(new JobEntry[]{});
    }

    // Perform the search
    public void doSearch() {
        // Only a fresh search fixes the window; More pages reuse currentStartTime and
        // currentEndTime. The fields show minutes only, so the current clock second is grafted
        // onto both ends. Example: at 14:05:37, a From of 13:05 becomes 13:05:37 and a To of 14:05
        // becomes 14:05:37.
        if (offset == 0) {
            Calendar cStart = Calendar.getInstance();
            int currentSecond = cStart.get(Calendar.SECOND);
            cStart.setTime((Date) jFormattedTextField1.getValue());
            cStart.set(Calendar.SECOND, currentSecond);

            Calendar cEnd = Calendar.getInstance();
            cEnd.setTime((Date) jFormattedTextField2.getValue());
            cEnd.set(Calendar.SECOND, currentSecond);

            currentStartTime = cStart.getTime();
            currentEndTime = cEnd.getTime();
        }
        // The wait cursor, the status message and xTable1.increment are each undone on all three
        // reply paths below: stale, applied or failed.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        final SystemNotificationMessage m = new SystemNotificationMessage("working", "Searching Jobs");
        // Captured when the request is queued and compared on the event thread when the reply
        // arrives.
        final int gen = searchGeneration;
        xTable1.increment();
        Sitpm.pushSystemNotificationMessage(m);
        // The server call runs on a pool thread. It reads the name, offset, window, case flag and
        // sort direction when it runs, not when it is queued.
        ThreadPool.queueWork(new Runnable() {

            public void run() {
                try {

                    DirName dn = DirName.createFromString("/workflowInstance:");
                    // Arguments in order: name text, start, end, offset, case-sensitive flag,
                    // ascending flag. The reply carries the rows plus the offset and total the
                    // server used.
                    final WorkflowSearchInfo wfsi = (WorkflowSearchInfo) baseNode.getDirectory().executeWait(dn, "search", new Object[]{jTextField1.getText(), currentStartTime, currentEndTime, offset, jCheckBoxCaseSensitive.isSelected(), isSortedAscending}, 20000);
                    final Attributes a[] = wfsi.getAttrs();

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // A reply from a search that has since been replaced is dropped.
                            if (gen != searchGeneration) {
                                setCursor(Cursor.getDefaultCursor());
                                Sitpm.retractSystemNotificationMessage(m);
                                xTable1.decrement();
                                return;
                            }
                            // offset and totalOnServer are written here on the event thread,
                            // before the rows reach the table.
                            offset = wfsi.getOffset();
                            totalOnServer = wfsi.getSize();

                            // Each row goes through tryAdd, so a More page is merged into the name
                            // order already loaded rather than appended at the end.
                            for (int i = 0; a != null && i < a.length; i++) {
                                tryAdd(a[i]);
                            }

                            // Rows known to be loaded once this page is in. Example: a total of
                            // 250 with offset 100 and 100 rows returned gives 200, which is under
                            // 250, so More stays enabled and the warning icon shows.
                            int currentSizeDisplayed = wfsi.getOffset() + a.length;

                            // Both branches refresh the label; a zero total also makes sure the
                            // label is visible.
                            if (wfsi.getSize() == 0) {
                                updateResults();
                                jLabelResultInfo.setVisible(true);
                            } else if (wfsi.getSize() > 0) {
                                updateResults();
                            }

                            if (wfsi.getSize() > currentSizeDisplayed) {
                                jLabelResultInfo.setIcon(warningIcon);
                                jButtonMore.setEnabled(true);
                                hasMore = true;
                            } else {
                                jButtonMore.setEnabled(false);
                                jLabelResultInfo.setIcon(null);
                                hasMore = false;
                            }

                            // Fired once after all rows are inserted, so the table redraws once
                            // per reply rather than once per row.
                            jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));

                            setCursor(Cursor.getDefaultCursor());
                            Sitpm.retractSystemNotificationMessage(m);

                            xTable1.decrement();
                        }
                    });
                } catch (final Exception ex) {
                    // A failed call leaves the loaded rows and offset as they were, changes the
                    // empty-table text and logs the error.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            xTable1.decrement();
                            xTable1.setEmpyMessage("Unable to load history data from server.");
                            log.error("Unable to load history data", ex);
                            setCursor(Cursor.getDefaultCursor());
                            Sitpm.retractSystemNotificationMessage(m);
                        }
                    });
                }
            }
        });
    }
    private static final Log log =
            LogFactory.getLog(WorkflowSearchView.class);

    /**
     * Example with 40 rows loaded of 250 on the server: the label reads "Showing results 40 of
     * 250". With a filter leaving 5 rows visible, it reads "Showing 5, Filtering 40 of 250".
     */
    private void updateResults() {
        if (totalOnServer == 0) {
            jLabelResultInfo.setText("No Results Found");
        } else if (!isFiltered) {
            jLabelResultInfo.setText("Showing results " + jobList.size() + " of " + totalOnServer);
        } else {
            jLabelResultInfo.setText("Showing " + totalShowing + ", Filtering " + jobList.size() + " of " + totalOnServer);
        }
    }
    /**
     * Total the server reported for the current query, set by each applied reply.
     */
    private int totalOnServer = 0;
    private boolean isFiltered = false;
    private int totalShowing = 0;

    /**
     * Turns one attribute set into a JobEntry and inserts it into jobList by binary search. It
     * runs on the event thread and holds the list's lock while it reads and inserts.
     */
    private void tryAdd(Attributes at) {
        assert SwingUtilities.isEventDispatchThread();
        synchronized (jobList) {
            try {
                // Every attribute is optional; a missing one leaves the empty string, zero or
                // false set here, and a missing parent stays null.
                String id = "";
                String name = "";
                String trigger = "";
                String submittedBy = "";
                String approvedBy = "";
                String runBy = "";
                String kw = "";
                long lastRun = 0L;
                long timeApproved = 0L;
                long timeSubmitted = 0L;
                long lastRunStop = 0L;
                int state = 0;
                boolean containsChanges = false;

                Any a = at.getAttribute("id");
                if (a != null) {
                    id = a.getString();
                }
                a = at.getAttribute("state");
                if (a != null) {
                    state = a.getInt32();
                }
                a = at.getAttribute("name");
                if (a != null) {
                    name = a.getString();
                }
                a = at.getAttribute("trigger");
                if (a != null) {
                    trigger = a.getString();
                }
                a = at.getAttribute("lastRun");
                if (a != null) {
                    lastRun = a.getInt64();
                }
                // nextRun fills the stop time only when the reply has no lastRunStop, because
                // lastRunStop is read next and overwrites it.
                a = at.getAttribute("nextRun");
                if (a != null) {
                    lastRunStop = a.getInt64();
                }
                a = at.getAttribute("lastRunStop");
                if (a != null) {
                    lastRunStop = a.getInt64();
                }

                a = at.getAttribute("approvedBy");
                if (a != null) {
                    approvedBy = a.getString();
                }

                a = at.getAttribute("submittedBy");
                if (a != null) {
                    submittedBy = a.getString();
                }

                a = at.getAttribute("timeApproved");
                if (a != null) {
                    timeApproved = a.getInt64();
                }

                a = at.getAttribute("timeSubmitted");
                if (a != null) {
                    timeSubmitted = a.getInt64();
                }

                a = at.getAttribute("runBy");
                if (a != null) {
                    runBy = a.getString();
                }

                // Sent as a number; any non-zero value counts as true.
                a = at.getAttribute("containsChanges");
                if (a != null) {
                    containsChanges = a.getInt32() != 0;
                }

                a = at.getAttribute("keywords");
                if (a != null) {
                    kw = a.getString();
                }
                String parent = null;
                a = at.getAttribute("parent");
                if (a != null) {
                    parent = a.getString();
                }

                JobEntry je = new JobEntry(id, name, trigger, state, lastRun, lastRunStop, approvedBy, submittedBy, timeApproved, timeSubmitted, runBy, kw, containsChanges, parent);

                // Insert sorted by name (binary search)
                boolean done = false;
                // Search window [min, max) over the current list. The narrowing steps compare
                // names only and move right on equal names. Once a single candidate remains,
                // compare decides whether the new entry goes before or after it.
                int min = 0;
                int max = jobList.size();
                int index = 0;

                while (!done) {
                    // Reached only when the list was empty to begin with, since every narrowing
                    // step keeps at least one entry in the window.
                    if (min == max) {
                        // Place at the found position
                        index = min;
                        jobList.add(min, je);
                        done = true;
                        continue;
                    }

                    // Example with names A, C, E and a new D: center 1 (C) sets min to 1, then
                    // center 2 (E) sets max to 2. The remaining C sorts before D, so D goes in at
                    // index 2, giving A, C, D, E.
                    if ((max - min) == 1) {
                        // Place before or after the remaining entry
                        JobEntry e = jobList.get(max - 1);
                        if (compare(je, e) < 0) {
                            index = min;
                        } else {
                            index = max;
                        }
                        done = true;

                        // Insert into the place
                        if (index == jobList.size()) {
                            jobList.add(je);
                        } else {
                            jobList.add(index, je);
                        }
                        continue;
                    }

                    // Find center
                    int center = ((max - min) / 2) + min;

                    JobEntry e = jobList.get(center);
                    if (je.getName().compareTo(e.getName()) < 0) {
                        max = center;
                    } else {
                        min = center;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // Returns -1 if e1 comes before e2 in the list
    // Returns 0 if they are the same.
    // Returns 1 if e1 comes after e2
    int compare(JobEntry e1, JobEntry e2) {
        // By stored name
        int v = e1.getName().compareTo(e2.getName());
        // Order is name, then state code, then last run time. Example: with equal names, an entry
        // in state 3 comes before one in state 5.
        if (v != 0) {
            return v;
        }

        if (e1.getState() > e2.getState()) {
            return 1;
        }
        if (e1.getState() < e2.getState()) {
            return -1;
        }

        // Compare by last run
        Date d1 = e1.getLastRunDate();
        Date d2 = e2.getLastRunDate();
        if (d1 == null) {
            return -1;
        }
        if (d2 == null) {
            return 1;
        }

        return d1.compareTo(d2);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jButtonSearch = new javax.swing.JButton();
        // Both range fields parse and print day, month, year, hour, minute and AM/PM but no
        // seconds, which is why updateButtons zeroes seconds and doSearch restores them.
        jFormattedTextField1 = new javax.swing.JFormattedTextField(new SimpleDateFormat("dd-MMM-yy hh:mm a"));
        jLabel4 = new javax.swing.JLabel();
        jFormattedTextField2 = new javax.swing.JFormattedTextField(new SimpleDateFormat("dd-MMM-yy hh:mm a"));
        jCheckBoxCaseSensitive = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        xTable1 = new XTable();
        jPanelInfo = new javax.swing.JPanel();
        xQuickFilterField1 = new XQuickFilterField();
        jLabelResultInfo = new javax.swing.JLabel();
        jButtonMore = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD, jLabel1.getFont().getSize()+2));
        jLabel1.setText("Search Workflow History:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Name:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jLabel2, gridBagConstraints);

        jTextField1.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        jTextField1.setMinimumSize(new java.awt.Dimension(250, 28));
        jTextField1.setPreferredSize(new java.awt.Dimension(270, 28));
        // Each keystroke reruns updateButtons, so Search becomes enabled as soon as the name has
        // text.
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jTextField1, gridBagConstraints);

        jLabel5.setText("Dates:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jLabel5, gridBagConstraints);

        // Placeholder items; the constructor replaces them with the twelve range choices.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jComboBox1, gridBagConstraints);

        jLabel3.setText("From:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(15, 0, 5, 5);
        jPanel2.add(jLabel3, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jButtonSearch.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/find-next.png"))); // NOI18N
        jButtonSearch.setText("Search");
        jButtonSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 6);
        jPanel3.add(jButtonSearch, gridBagConstraints);

        jFormattedTextField1.setColumns(12);
        jFormattedTextField1.setMaximumSize(new java.awt.Dimension(110, 2147483647));
        jFormattedTextField1.setMinimumSize(new java.awt.Dimension(110, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        jPanel3.add(jFormattedTextField1, gridBagConstraints);

        jLabel4.setText("To:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        jPanel3.add(jLabel4, gridBagConstraints);

        jFormattedTextField2.setColumns(12);
        jFormattedTextField2.setMaximumSize(new java.awt.Dimension(110, 2147483647));
        jFormattedTextField2.setMinimumSize(new java.awt.Dimension(110, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        jPanel3.add(jFormattedTextField2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        jPanel2.add(jPanel3, gridBagConstraints);

        // Case-sensitive matching is on by default, and the flag is sent with every search.
        jCheckBoxCaseSensitive.setSelected(true);
        jCheckBoxCaseSensitive.setText("Case sensitive");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel2.add(jCheckBoxCaseSensitive, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setViewportView(xTable1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

        jPanelInfo.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanelInfo.add(xQuickFilterField1, gridBagConstraints);

        jLabelResultInfo.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // Design-time text only; the constructor blanks it and updateResults writes the real
        // counts.
        jLabelResultInfo.setText("Warning: Truncated after 100 results");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        jPanelInfo.add(jLabelResultInfo, gridBagConstraints);

        jButtonMore.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/find-next.png"))); // NOI18N
        jButtonMore.setText("More");
        jButtonMore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMoreActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanelInfo.add(jButtonMore, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(jPanelInfo, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts a new search. The custom-range check and updateButtons are deferred to a later event,
     * but the reset below happens at once: offset goes back to 0, searchGeneration is bumped so
     * pending replies are discarded, and the list is emptied before doSearch queues the request.
     */
    private void jButtonSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSearchActionPerformed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (jComboBox1.getSelectedIndex() == 11) {
                    // Custom Date, check to see if in range and fix if needed

                    Calendar now = Calendar.getInstance();
                    // A custom To in the future is pulled back to the current time.
                    Date toDate = (Date) jFormattedTextField2.getValue();
                    if (toDate.getTime() > now.getTimeInMillis()) {
                        jFormattedTextField2.setValue(now.getTime());
                    }
                }

                updateButtons();
            }
        });

        // 0 is the default offset
        offset = 0;
        searchGeneration++;
        int ix = jobList.size();
        jobList.clear();
        // Fires only when rows were removed, since an empty table has nothing to redraw.
        if (ix > 0) {
            jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));
        }
        doSearch();
    }//GEN-LAST:event_jButtonSearchActionPerformed
    /**
     * Set at the end of the constructor; jComboBox1ActionPerformed writes the preference only once
     * this is true when its deferred task runs.
     */
    boolean initDone = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonMore;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JCheckBox jCheckBoxCaseSensitive;
    /**
     * Indexes 0 to 10 are preset ranges and 11 is Custom Dates.
     */
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JFormattedTextField jFormattedTextField1;
    private javax.swing.JFormattedTextField jFormattedTextField2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabelResultInfo;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private XQuickFilterField xQuickFilterField1;
    private XTable xTable1;
    // End of variables declaration//GEN-END:variables

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed

        // Runs later on the event thread. It restores the remembered custom dates, refreshes To
        // through updateTime, stores the choice, then recomputes the window with updateButtons.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int ix = jComboBox1.getSelectedIndex();
                if (ix == 11) {
                    // Custom Dates brings back the last From and To; with no saved To, To starts
                    // at the current time.
                    if (lastCustomFromDate != null) {
                        jFormattedTextField1.setValue(lastCustomFromDate);
                    }
                    if (lastCustomToDate != null) {
                        jFormattedTextField2.setValue(lastCustomToDate);
                    } else {
                        Calendar c = Calendar.getInstance();
                        jFormattedTextField2.setValue(c.getTime());
                    }
                }

                // Update the times
                updateTime.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Set Time"));

                // Stored as the index in text form, which the constructor reads back with
                // Integer.parseInt.
                if (initDone) {
                    Sitpm.setPreference("past-search-time-selection", jComboBox1.getSelectedIndex() + "");
                }

                updateButtons();
            }
        });
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jTextField1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyTyped
        // Deferred because keyTyped fires before the field's text includes the new character.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateButtons();
            }
        });
    }//GEN-LAST:event_jTextField1KeyTyped

    /**
     * Asks the server for the next page. offset moves on by 100, and doSearch keeps the window
     * fixed by the first page. Rows are not cleared, so the new page is merged into those already
     * loaded.
     */
    private void jButtonMoreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMoreActionPerformed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateButtons();
            }
        });

        offset += 100;
        doSearch();
    }//GEN-LAST:event_jButtonMoreActionPerformed

    private static class MouseAdapterImpl extends java.awt.event.MouseAdapter {

        public MouseAdapterImpl() {
        }
    }

    private static class MouseAdapterImplImpl extends MouseAdapterImpl {

        public MouseAdapterImplImpl() {
        }
    }
}
