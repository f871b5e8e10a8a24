/*
 * Builds a Swing panel that searches workflow runs by name, asset, user, group or queue over a
 * chosen time range, and lists them in a sortable, filterable table. A search turns the form into
 * an Attributes filter and up to two AuditLogQuery objects. The past query goes to the audit log
 * service. The future query goes to the workflow service from a pool thread. Running workflows are
 * taken straight from the local workflow model. Results from all three sources become JobEntry
 * rows, binary-inserted into jobList in name, state and start order, and JobTableModel shows that
 * list, hiding the group column when showGroup is false. The static search methods find or create
 * the view for a tree node and set its filters, and More continues the last queries to append
 * further rows.
 */
package com.dallara.sitpm.workflow;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.common.XClock;
import com.dallara.sitpm.common.XFilterListener;
import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.sitpm.common.XFloatingPaneManager;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XMouseHoverAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.renderer.WfDurationRenderer;
import com.dallara.sitpm.tree.AllAssetsNode;
import com.dallara.sitpm.tree.AssetGroupNode;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.AssetRef;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.UserNode;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;
import com.dallara.situate.datetime.TimeAndZone;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registered under eid so search can find and reuse an open view. The state shared across searches
 * lives in jobList, the two queries, jl and the filter counters.
 */
public class WorkflowSearchView2 extends JPanel implements EditorIdentifiable {

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a");
    SimpleDateFormat dateFormatSecs = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
    
    
    private static final int TIMER_EVENT = 10000;
    
    /**
     * Rows behind the table, kept ordered by compare through the binary inserts in tryAdd.
     * JobTableModel reads this list directly, so each batch of changes must be followed by
     * fireTableModelEvent.
     */
    private ArrayList<JobEntry> jobList = new ArrayList<JobEntry>();
    /**
     * Eight icons loaded in the constructor and picked by getStateIcon. Every slot is null until
     * then.
     */
    private Icon[] stateIcon = new ImageIcon[8];

    /**
     * Set back to zero by the sort listener when the name sort direction changes.
     */
    private int offset = 0;
     
    private JobTableModel jobsTableModel = new JobTableModel();
    private ImageIcon warningIcon;
    
    private Date lastCustomFromDate;
    private Date lastCustomToDate;
    /**
     * Key under which the application tracks this view; search builds the same key with
     * buildEditorIdentity to find it again.
     */
    private EditorIdentity eid;
    /**
     * Tree node whose data model supplies the services, the time zones, the live workflow list and
     * the queue tree used by groupPath.
     */
    private Node baseNode;
    /**
     * Busy counter shared with the table and with log opening. Each increment made during a search
     * is matched by a decrement in both the success and the failure callbacks.
     */
    private WaitHelper waitHelper;
    /**
     * Sort direction handed to every new AuditLogQuery. It starts false and is changed only by the
     * sort listener.
     */
    private boolean isSortedAscending;
    /**
     * The sort listener re-runs a search on a direction change only while this is true.
     */
    private boolean hasMore;
    private Date currentStartTime;
    private Date currentEndTime;
    private WorkflowModel wm;
    private WindowAdapter frameFocusListener;
    @Override
    public EditorIdentity getIdentity() {
        return eid;
    }

    public String getHelpTopic() {
        return "viewing-logs";
    }

    @Override
    public void addNotify() {
        super.addNotify();
        Sitpm.getFrame().removeWindowFocusListener(frameFocusListener);
        Sitpm.getFrame().addWindowFocusListener(frameFocusListener);
    }

    @Override
    public void removeNotify() {
        // Unregisters before the superclass detaches the panel, so the frame stops sending focus
        // to the name field once the view is gone.
        Sitpm.getFrame().removeWindowFocusListener(frameFocusListener);
        super.removeNotify();
    }
   

    /**
     * Model column names with the group at index 2. When showGroup is false, the table model skips
     * that entry by shifting every index of 2 or more up by one, so view column 2 then shows
     * Trigger Name.
     */
    static final String[] colNames = new String[] {
        "",
        "Workflow Name",
        "Group Name",
        "Trigger Name",
        "Start Time",
        "Duration",
        "Executed By",
        "Time Completed",
        "Approved",
        "Approved By",
        "Submitted",
        "Submitted By",
        "Tags"
    };

    /**
     * One table row, built either from an audit log entry or from a live workflow entry. Identity
     * for equals and hashCode is the id alone, so two rows with the same id are equal whatever
     * their other fields hold.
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
         * State code read by getStateIcon, getStyleAt and compare. Throughout this class the value
         * 1 marks a future run, as set from the FUTURE status in tryAdd.
         */
        int state;
        private TimeAndZone lastRun;
        /**
         * Chooses between the two icons for state 0. Both tryAdd methods pass false.
         */
        boolean containsChanges;
        private Date lastRunStop;

        private String keywords;
        private String parent;
        private String group;

        /**
         * Times arrive as epoch milliseconds. A lastRunStop of -1 is stored as Date(4L), a
         * sentinel that getDurationInMillis turns back into -1. Approved and submitted times of 0
         * become Dates at the epoch rather than null.
         */
        public JobEntry(String id, String name, String trigger, int state, TimeAndZone lastRun, long lastRunStop, String approvedBy, String submittedBy, long timeApproved, long timeSubmitted, String runBy, String keywords, boolean containsChanges, String parent, String group) {
            this.id = id;
            this.name = name;
            this.trigger = trigger;
            this.state = state;
            this.approvedBy = approvedBy;
            this.submittedBy = submittedBy;
            this.runBy = runBy;
            this.containsChanges = containsChanges;
            this.keywords = keywords;
            this.lastRun = lastRun;
            if (lastRunStop == -1) {
                this.lastRunStop = new Date(4L);
            }
            else {
                this.lastRunStop = new Date(lastRunStop);
            }
            this.approved = new Date(timeApproved);
            this.submitted = new Date(timeSubmitted);
            this.parent=parent;
            this.group=group;
        }

        public String getId() {
            return(id);
        }

        public TimeAndZone getLastRunDate() {
            return(lastRun);
        }
        public TimeAndZone getLastRun() {
            return(lastRun);
        }

        public Date getLastRunStopDate() {
            return(lastRunStop);
        }
        public Date getLastRunStop() {
            return(lastRunStop);
        }

        public Date getApproved() {
            return(approved);
        }
        public Date getSubmittedDate() {
            return(submitted);
        }

        public String getApprovedBy() {
            return(approvedBy);
        }

        public String getName() {
            return(name);
        }

        public int getState() {
            return(state);
        }
        
        public String getSubmittedBy() {
            return(submittedBy);
        }
        public String getRunBy() {
            return(runBy);
        }

        public boolean containsChanges() {
            return(containsChanges);
        }

        public String getTrigger() {
            return(trigger);
        }

        public String getKeywords() {
            return(keywords);
        }

        public void setKeywords(String keywords) {
            this.keywords=keywords;
        }
        /**
         * Returns -1 for the no-stop sentinel, and otherwise the stop time minus the start time.
         * For example, a run started at 1,000 ms and stopped at 61,000 ms gives 60,000. A stop
         * time earlier than the start gives a negative value.
         */
        public long getDurationInMillis() {
            if (lastRunStop.getTime()==4L) {
                return(-1L);
            }
            long milliSecs=0;
            if (lastRun!=null && lastRunStop!=null) {
                milliSecs = (lastRunStop.getTime() - lastRun.getTime());
            }
            return(milliSecs);
        }
        public String getParent() {
            return(parent);
        }
        public String getGroup() {
            return(group);
        }
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 59 * hash + Objects.hashCode(this.id);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final JobEntry other = (JobEntry) obj;
            if (!Objects.equals(this.id, other.id)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Read-only view of jobList for XTable. Each column-based method maps the view column to a
     * colNames index by skipping the group column when showGroup is false. getColumnName,
     * getColumnClass, getValueAt and getStyleAt must therefore all apply the same shift.
     */
    public class JobTableModel implements XTableModel {
        public JobTableModel() {
        }

        @Override
        public XOperationStatus[] getOperationStatus(int row, int column) {
            // No per-cell operation status is kept, so every cell gets null.
            return null;
        }
        
        public int getRowCount() {
            return(jobList.size());
        }

        public int getColumnCount() {
            // Returns 13 columns with the group and 12 without. This count must match the column
            // sizing calls and the filtered-column arrays set up in the constructor.
            return(showGroup?13:12);
        }

        @Override
        public String getColumnName(int columnIndex) {
            // With showGroup false, view index 2 becomes 3 and shows Trigger Name, and index 11
            // becomes 12 and shows Tags. Indexes 0 and 1 are never shifted.
            if (!showGroup && columnIndex>=2) {
                columnIndex++;
            }
            return(colNames[columnIndex]);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (!showGroup && columnIndex>=2) {
                columnIndex++;
            }
            if (columnIndex==0) {
                return(ImageIcon.class);
            }
            if (columnIndex==4) {
                return(TimeAndZone.class);
            }
            if (columnIndex==7 || columnIndex==8 || columnIndex==10) {
                return(Date.class);
            }
            if (columnIndex==5) {
                return(Long.class);
            }
            return(String.class);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return(false);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (!showGroup && columnIndex>=2) {
                columnIndex++;
            }
            JobEntry j = jobList.get(rowIndex);
            switch (columnIndex) {
                // Column -1 lies below the shift threshold and returns the whole JobEntry instead
                // of a cell value.
                case -1:
                    return(j);
                case 0:
                    return(getStateIcon(j.getState(),j.containsChanges));
                case 1:
                    return(j.getName());
                case 2:
                    return(j.getGroup());
                case 3:
                    return(j.getTrigger());
                case 4:
                    return(j.getLastRunDate());
                case 5:
                    // Boxed as a Long for the duration renderer. Live rows, which carry the stop
                    // sentinel, give -1.
                    return(j.getDurationInMillis());
                case 6:
                    return(j.getRunBy());
                case 7:
                    return(j.getLastRunStopDate());
                case 8:
                    return(j.getApproved());
                case 9:
                    return(j.getApprovedBy());
                case 10:
                    return(j.getSubmittedDate());
                case 11:
                    return(j.getSubmittedBy());
                case 12:
                    return(j.getKeywords());
            }
            return(null);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }
        
        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Callers pass a whole-table TableModelEvent after the clear or after each batch of
         * inserts, so listeners refresh every row at once.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l:tml) {
                l.tableChanged(e);
            }
        }

        /**
         * Declared after the methods that use it, which is fine because instance fields exist
         * before any method can run.
         */
        Vector<TableModelListener> tml = new Vector<TableModelListener>();

        @Override
        public int getStyleAt(int rowIndex, int columnIndex) {
            if (!showGroup && columnIndex>=2) {
                columnIndex++;
            }
            JobEntry j = jobList.get(rowIndex);
            if (j.getState()==1) {
                if (columnIndex==4) {
                    return(128);
                }
                return(256);
            }
            return(0);
        }

    }

    /**
     * Maps a state code to a loaded icon. State 0 gives submitted, or submitted-with-changes when
     * changes is true. State 1 gives none, 3 running, 4 failed, 5 succeeded, 6 canceled and 9
     * canceling. Any other code, 2 included, falls back to the none icon.
     */
    public Icon getStateIcon(int state, boolean changes) {
        switch (state) {
        case 0:
            return(changes?stateIcon[5]:stateIcon[4]);
        case 1:
            return(stateIcon[0]);
        case 3:
            return(stateIcon[1]);
        case 4:
            return(stateIcon[2]);
        case 5:
            return(stateIcon[3]);
        case 6:
            return(stateIcon[6]);
        case 9:
            return(stateIcon[7]);
        default:
            break;
        }
        return(stateIcon[0]);
    }
    
    /**
     * Recomputes visibility and Search enablement from the current state. The name field, its
     * check boxes and its label are hidden when the view carries assets or users, and no name is
     * then required. Otherwise, Search stays disabled while the name text is empty.
     */
    public void updateButtons() {
        boolean hide=assets.size()!=0 || users.size()!=0;
        jTextField1.setVisible(!hide);
        jCheckBoxCaseSensitive.setVisible(!hide);
        jCheckBoxExactMatch.setVisible(!hide);
        jLabel2.setVisible(!hide);
        int ix = jComboBox1.getSelectedIndex();
        // The date fields are editable only while the selected index equals the custom range
        // constant. The order in which the constructor adds combo items is therefore part of the
        // contract with AuditLogQuery.
        jFormattedTextField1.setEnabled(ix==AuditLogQuery.RANGE_CUSTOM);
        jFormattedTextField2.setEnabled(ix==AuditLogQuery.RANGE_CUSTOM);

        boolean valid=true;
        if (!hide) {
            if (jTextField1.getText().length()<1) {
                valid=false;
            }
        }
        jButtonSearch.setEnabled(valid);
    }
    /**
     * Defers updateButtons to a later event-queue turn. The document listeners use it, so button
     * state is recomputed after the edit that notified them has finished rather than inside the
     * notification.
     */
    public void updateButtonsLater() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateButtons();
            }
        });
    }
    /**
     * Mirrors the search-show-clocks preference and is flipped by clicking jLabel6.
     */
    boolean clocksVisible = false;
    /**
     * Zone ids in the same order as the clock panels. The selected clock index picks the zone used
     * by the table, the hover panes and new preset queries. Index 0 is the one shown without the
     * zone warning.
     */
    private ArrayList<String> timeZones = new ArrayList<String>();
    /**
     * Creates the hover pane for the start-time column. It shows the run's start in the selected
     * clock's zone and tells RuntimePanel whether the row is a future run.
     */
    XFloatingPaneManager runtimeManager = new XFloatingPaneManager () {
        public XFloatingPane create(Object data) {
            String z=timeZones.get(xHorizontalButtonBar1.getSelectedIndex());
            JobEntry e = (JobEntry)data;
            boolean future = e.getState()==1;
            return(new RuntimePanel(e.getLastRun(),z,future));
        }
    };
    
    /**
     * Creates the hover pane for the completion column. Future rows get no pane, because create
     * returns null for them.
     */
    XFloatingPaneManager durationManager = new XFloatingPaneManager () {
        public XFloatingPane create(Object data) {
            String z=timeZones.get(xHorizontalButtonBar1.getSelectedIndex());
            JobEntry e = (JobEntry)data;
            boolean future = e.getState()==1;
            if (future) {
                return(null);
            }
            TimeAndZone dx = e.getLastRun();
            // Clones the start before overwriting its time with the stop time. This leaves the
            // row's own start value untouched while the pane shows the stop moment.
            dx=(TimeAndZone)dx.clone();
            dx.setTime(e.getLastRunStopDate().getTime());
            return(new RuntimePanel(dx,z,false));
        }
    };
    
    /**
     * Order matters here. showGroup is settled before initComponents and the column setup, because
     * the column count, the widths, the duration renderer and the date-format indexes below all
     * depend on it. For group and queue nodes the group column is hidden unless sg turns it back
     * on.
     */
    public WorkflowSearchView2(Node baseNode, EditorIdentity eid, boolean sg) {
        this.eid = eid;
        this.baseNode = baseNode;
        if (baseNode instanceof WorkflowGroupNode) {
            showGroup=false;
        }
        else if (baseNode instanceof WorkflowQueueNode) {
            showGroup=false;
        }
        if (sg) {
            showGroup=true;
        }
        // Creates every Swing field, so nothing below may touch a component before this call.
        initComponents();
        
        
        
        
        String x = Sitpm.getPreference("search-show-clocks");
        // Any stored value other than yes, including no value at all, keeps the clocks hidden.
        clocksVisible=x!=null && x.equals("yes");
        if (clocksVisible) {
            jLabel6.setText("Hide Clocks");
        }
        else {
            jLabel6.setText("Show Clocks");
        }
        jLabel6.setForeground(Theme.get().getColor("Sit.HyColor"));
        
        // Clicking the label flips the clocks, relabels the link and saves the choice, so the next
        // view opens the same way.
        jLabel6.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clocksVisible=!clocksVisible;
                if (clocksVisible) {
                    jLabel6.setText("Hide Clocks");
                    Sitpm.setPreference("search-show-clocks","yes");
                }
                else {
                    jLabel6.setText("Show Clocks");
                    Sitpm.setPreference("search-show-clocks","no");
                }
                xHorizontalButtonBar1.setVisible(clocksVisible);
            }
            @Override
            public void mousePressed(MouseEvent e) {
            }
            @Override
            public void mouseReleased(MouseEvent e) {
            }
            @Override
            public void mouseEntered(MouseEvent e) {
            }
            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        xHorizontalButtonBar1.setVisible(clocksVisible);
        
        
        
        
        
        
        
        // Changing the clock switches the table's display zone and the warning label. Once a
        // search has been made, it also starts a new search so the preset ranges use the new zone.
        xHorizontalButtonBar1.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                xTable1.setTimeZone(timeZones.get(xHorizontalButtonBar1.getSelectedIndex()));
                updateTimeZoneWarning();
                if (searchedOnce) {
                    doSearch(true);
                }
            }
        });
        // The zone list replaces the empty initial one after the listener is attached. The
        // listener reads this field when it fires, so it sees the new list.
        timeZones = baseNode.getDataModel().getWorkflowModel().getTimeZones();
        // Adds one clock per zone in list order, so clock index i always matches timeZones index
        // i.
        for (String ss : timeZones) {
            XClock c = new XClock();
            c.setTimeZone(TimeZone.getTimeZone(ss));
            xHorizontalButtonBar1.addPanel(c);
        }
        // Selecting index 0 fires the selection listener once. searchedOnce is still false at that
        // point, so only the table zone and the warning label are set.
        xHorizontalButtonBar1.setSelectedIndex(0);
        
        
        
        
        
        
        // All three text fields re-evaluate the buttons after each edit, through the deferred
        // call.
        jTextField1.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
        });
        jFormattedTextField1.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
        });
        jFormattedTextField2.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtonsLater();
            }
        });
        
        // Each slot must line up with the index that getStateIcon returns for its state.
        stateIcon[0] = SitpmUtils.buildIcon("job-none");
        stateIcon[1] = SitpmUtils.buildIcon("job-running");
        stateIcon[2] = SitpmUtils.buildIcon("job-failed");
        stateIcon[3] = SitpmUtils.buildIcon("job-succeeded");
        stateIcon[4] = SitpmUtils.buildIcon("job-submitted");
        stateIcon[5] = SitpmUtils.buildIcon("job-submitted-changes");
        stateIcon[6] = SitpmUtils.buildIcon("job-canceled");
        stateIcon[7] = SitpmUtils.buildIcon("job-canceling");
        warningIcon = SitpmUtils.buildIcon("warning");
        // The same WaitHelper goes to the table and to log opening, so pending work from either
        // side keeps one shared busy count.
        this.waitHelper = new WaitHelper(this);
        xTable1.setWaitHelper(this.waitHelper);
        xTable1.setQuickFiler(xQuickFilterField1);
        xQuickFilterField1.setComponent(this);
        // Replaces the placeholder text set in initComponents with a blank.
        jLabelResultInfo.setText(" ");
        jButtonMore.setEnabled(false);
        // Replaces the placeholder items. Each item's index is passed to AuditLogQuery as its
        // range code and compared with RANGE_TODAY, RANGE_NEXT_HOUR and RANGE_CUSTOM. Past ranges
        // come first, then future ones, with custom dates last, and reordering these items changes
        // which range a choice requests.
        jComboBox1.removeAllItems();
        jComboBox1.addItem("Today");
        jComboBox1.addItem("Yesterday");
        jComboBox1.addItem("Last 24 hours");
        jComboBox1.addItem("Last 1 hour");
        jComboBox1.addItem("Last 4 hours");
        jComboBox1.addItem("Last 8 hours");
        jComboBox1.addItem("Last 12 hours");
        jComboBox1.addItem("Last 48 hours");
        jComboBox1.addItem("Last week");
        jComboBox1.addItem("Last month");
        jComboBox1.addItem("Last 7 days");
        jComboBox1.addItem("Last 30 days");
        jComboBox1.addItem("Last 60 days");
        jComboBox1.addItem("Next Hour");
        jComboBox1.addItem("Next 24 Hours");
        jComboBox1.addItem("Next 48 Hours");
        jComboBox1.addItem("Next Week");
        jComboBox1.addItem("Next Month");
        jComboBox1.addItem("Upcoming This Week");
        jComboBox1.addItem("Upcoming This Month");
        jComboBox1.addItem("<Custom dates>");
        // Both custom fields start at the current moment, since cx and now are set to the same
        // time.
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        Calendar cx = Calendar.getInstance();
        now.setTime(d);
        cx.setTime(d);
        jFormattedTextField1.setValue(cx.getTime());
        jFormattedTextField2.setValue(now.getTime());
        xTable1.setModel(jobsTableModel);
        // Makes one sizing call per model column, in order, with the group column's call only when
        // showGroup is true. That gives 13 or 12 calls, matching getColumnCount.
        int col = 0;
        xTable1.setColumnSizing(col++, 20,20,20,false);
        xTable1.setColumnSizing(col++, 180,1000,220,true);
        if (showGroup) {
            xTable1.setColumnSizing(col++, 180,1000,220,true);
        }
        xTable1.setColumnSizing(col++, 125,1000,125,true);
        xTable1.setColumnSizing(col++, 165,1000,165,true);
        xTable1.setColumnSizing(col++, 80,1000,80,true);
        xTable1.setColumnSizing(col++, 125,1000,125,true);
        xTable1.setColumnSizing(col++, 165,1000,165,true);
        xTable1.setColumnSizing(col++, 165,1000,165,true);
        xTable1.setColumnSizing(col++, 125,1000,125,true);
        xTable1.setColumnSizing(col++, 165,1000,165,true);
        xTable1.setColumnSizing(col++, 125,1000,125,true);
        xTable1.setColumnSizing(col++, 100,1000,100,true);

        xTable1.setFillsViewportHeight(true);
        // Columns keep their set widths, and the horizontal scroll bar set to always show in
        // initComponents handles any overflow.
        xTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Duration is model index 5, which becomes view index 4 without the group column.
        col = showGroup?5:4;
        xTable1.setRenderer(col, new WfDurationRenderer());
        
        // Every visible column takes part in quick filtering, so the array length follows the
        // column count.
        if (showGroup) {
            xTable1.setFilteredColumns(new int[] { 0,1,2,3,4,5,6,7,8,9,10,11,12 });
        }
        else {
            xTable1.setFilteredColumns(new int[] { 0,1,2,3,4,5,6,7,8,9,10,11 });
        }
        // Walks the four date columns in view order: start time at 3, or 4 with the group column,
        // then +3 to time completed, +1 to approved and +2 to submitted. With the group column
        // these are 4, 7, 8 and 10.
        col=3;
        if (showGroup) {
            col++;
        }
        xTable1.setDateFormat(col, SitpmUtils.getPrefTimeFormattedDateAndTime());
        col+=3;
        xTable1.setDateFormat(col, SitpmUtils.getPrefTimeFormattedDateAndTime());
        col++;
        xTable1.setDateFormat(col, SitpmUtils.getPrefTimeFormattedDateAndTime());
        col+=2;
        xTable1.setDateFormat(col, SitpmUtils.getPrefTimeFormattedDateAndTime());

        // Only a change of direction on column 1, the name, matters, and only while hasMore is
        // true. The new direction is stored and offset reset. If a query already exists, Search is
        // clicked so new queries carry the new direction.
        xTable1.addRowSorterListener(new RowSorterListener() {
            public void sorterChanged(RowSorterEvent rse) {
                for (RowSorter.SortKey k : xTable1.getRowSorter().getSortKeys()) {
                    if (k.getColumn()==1) {
                        boolean isAscending = k.getSortOrder()==SortOrder.ASCENDING;
                        if (isAscending^isSortedAscending && hasMore) {
                            isSortedAscending = isAscending;
                            offset=0;
                            if (futureQuery!=null || pastQuery!=null) {
                                jButtonSearch.doClick();
                            }
                        }
                    }
                }
            }
        });
        
        
        // Records whether the quick filter is active and how many rows it shows. It then refreshes
        // the summary, but only once a query exists.
        xTable1.addFilterListener(new XFilterListener() {
            @Override
            public void filterChanged(boolean iff,int rowsShowing) {
                isFiltered=iff;
                totalShowing=rowsShowing;
                if (futureQuery==null && pastQuery==null) {
                } else {
                    updateResults();
                }
            }
        });
        // A double-click first opens logs for the selected rows through openLogAction, which skips
        // future runs. It then opens the workflow editor for each selected future run. Single
        // clicks return at once.
        xTable1.addMouseAction(2, -2, new XMouseAction() {
            @Override
            public void actionPerformed(MouseEvent evt) {
                if (evt.getClickCount()<2) {
                    return;
                }
                // jl is shared with popup and both menu actions, which act on this snapshot rather
                // than on the live selection.
                jl = getSelList();
                if (jl==null || jl.length==0) {
                    return;
                }
                openLogAction.actionPerformed(null);
                for (JobEntry j:jl) {
                    if (j.getState()==1) {
                        WorkflowEditorParams params = new WorkflowEditorParams(baseNode, baseNode, j.getParent(), false, false);
                        try {
                            WorkflowEditor.go(params);
                        }
                        catch(EditorException ex) {
                            ErrorDialog.error(null, "Unable to open workflow: "+j.getName(), ex.getMessage(), ex);
                        }
                    }
                }
            }
        });
        // Hover on the start-time column, model index 4, which is view index 4 or 3.
        xTable1.addMouseAction(4, showGroup?4:3, new XMouseHoverAction() {
            @Override
            public void actionPerformed(Object obj, Point p, Rectangle r) {
                JobEntry je = (JobEntry)obj;
                runtimeManager.popup(je, xTable1,p,r);
            }
        });
        // Hover on the time-completed column, model index 7, which is view index 7 or 6.
        xTable1.addMouseAction(4, showGroup?7:6, new XMouseHoverAction() {
            @Override
            public void actionPerformed(Object obj, Point p, Rectangle r) {
                JobEntry je = (JobEntry)obj;
                if (je.getLastRunStopDate()!=null) {
                    durationManager.popup(je, xTable1,p,r);
                }
            }
        });
        
        // The initial sort is on the start-time column in the direction isSortedAscending gives,
        // false here. New queries receive the same flag.
        isSortedAscending = false;
        xTable1.setColumnSorting(showGroup?4:3, isSortedAscending);

        // Focus is requested on a later event-queue turn, because requestFocusInWindow cannot
        // succeed before the field is displayable.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jTextField1.requestFocusInWindow();
            }
        });
        
        // While this view is displayed, every time the main frame regains focus, the name field
        // takes focus back.
        frameFocusListener = new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
                jTextField1.requestFocusInWindow();
            }
        };
        
        
        // Makes Search the frame's default button, so Enter in the frame starts a search.
        JRootPane rootPane = Sitpm.getFrame().getRootPane();
        if (rootPane != null) {
            rootPane.setDefaultButton(jButtonSearch);
        }
        // This mouse action opens the context menu built by popup.
        xTable1.addMouseAction(1, -2, new XMouseAction() {
            @Override
            public void actionPerformed(MouseEvent evt) {
                popup(evt);
            }
        });
        
        
        System.out.println("Loading past sel");
        // Restores the last range choice. The stored text must parse as an int within the combo's
        // item range, or parseInt or setSelectedIndex throws and construction fails.
        String xx = Sitpm.getPreference("past-search-time-selection");
        if (xx!=null) {
            // Setting the index fires jComboBox1ActionPerformed, whose deferred task saves the
            // index back.
            jComboBox1.setSelectedIndex(Integer.parseInt(xx));
        }
        
        // The combo handler reads initDone when its deferred task runs, which is after the
        // constructor has returned.
        initDone=true;
        updateButtons();
    }

    /**
     * Index 0 hides the label. Any other clock shows its zone id in gray beside the quick filter
     * field.
     */
    public void updateTimeZoneWarning() {
        int x=xHorizontalButtonBar1.getSelectedIndex();
        if (x==0) {
            jLabel7.setVisible(false);
        }
        else {
            jLabel7.setVisible(true);
            jLabel7.setForeground(Color.gray);
            jLabel7.setText("Showing times in: "+timeZones.get(x));
        }
    }


    /**
     * Builds the key that lets search find an open view for the same node and sg flag. The label
     * depends on the node type, and other node types give an empty label. For example, an asset
     * group named Rigs with sg true gives view-search-workflowAsset Group: Rigssg-true, under the
     * node's domain name.
     */
    public static EditorIdentity buildEditorIdentity(Node baseNode, boolean sg) {
        String t = "";
        if (baseNode instanceof AllAssetsNode) {
            t = "Asset Group: all";
        }
        else if (baseNode instanceof AssetGroupNode) {
            t = "Asset Group: "+baseNode.getDisplayName();
        }
        else if (baseNode instanceof AssetNode) {
            t = "Asset: "+baseNode.getDisplayName();
        }
        else if (baseNode instanceof AssetRef) {
            t = "Asset: "+baseNode.getDisplayName();
        }
        else if (baseNode instanceof WorkflowGroupNode) {
            t = "Group: "+baseNode.getDisplayName();
        }
        else if (baseNode instanceof WorkflowQueueNode) {
            t = "Queue: "+baseNode.getDisplayName();
        }
        else if (baseNode instanceof UserNode) {
            t = "User: "+baseNode.getDisplayName();
        }
        
        return(new EditorIdentity(baseNode.getDomainName(),"view-search-workflow"+t+"sg-"+sg));
    }
    
    /**
     * Asset ids and user node names collected by buildAssets. A non-empty list hides the name
     * controls and is sent to the server as quoted, comma-separated text.
     */
    ArrayList<String> assets = new ArrayList<String>();
    ArrayList<String> users = new ArrayList<String>();
    /**
     * Calls buildAssets on each child, so nested asset groups are flattened into the lists.
     */
    private void addChildren(Node n) {
        for (int i=0; i<n.getChildCount(); i++) {
            buildAssets(n.getChild(i));
        }
    }
    /**
     * All-assets and asset-group nodes recurse into their children. Assets and asset references
     * add their id, user nodes add their node name, and other node types add nothing. Entries are
     * appended to whatever the lists already hold.
     */
    void buildAssets(Node n) {
        if (n instanceof AllAssetsNode) {
            addChildren(n);
        }
        else if (n instanceof AssetGroupNode) {
            addChildren(n);
        }
        else if (n instanceof AssetNode) {
            assets.add(((AssetNode)n).getId());
        }
        else if (n instanceof AssetRef) {
            assets.add(((AssetRef)n).getId());
        }
        else if (n instanceof UserNode) {
            users.add(((UserNode)n).getNodeName());
        }
    }
    
    /**
     * Group id sent as the group attribute. search sets it from the base node or from its wg
     * argument.
     */
    private String workflowGroup = null;
    /**
     * When true, doSearch adds requireGroupNull to the filter.
     */
    private boolean useGroupNull = false;
    /**
     * Starts true because instance initializers run before the constructor body, which may then
     * turn it off.
     */
    private boolean showGroup = true;
    /**
     * Name of the outermost queue above the base node, sent as the queueName attribute.
     */
    private String queueName = null;
    /**
     * When set, the search is pinned to one workflow id and the name controls are locked.
     */
    private String wid = null;
    private boolean forceShowGroup=false;

    /**
     * Convenience form with no workflow id, no forced group column and no explicit group.
     */
    public static void search(Node baseNode, String workflow) {
        search(baseNode,null,workflow,false,null);
    }

    /**
     * Finds the view registered under the node's identity, creating and opening one when none
     * exists, then configures it for this call. If the identity belongs to a component of another
     * type, nothing happens. Settings are applied on every call, so a reused view takes the latest
     * wid, group and name.
     */
    public static void search(Node baseNode, String wid, String workflow, boolean sg, String wg) {
        EditorIdentity eid = buildEditorIdentity(baseNode,sg);
        Component c = Sitpm.getAndMakeVisible(eid);
        if (c==null || (c!=null && c instanceof WorkflowSearchView2)) {
            WorkflowSearchView2 v = (WorkflowSearchView2)c;
            String t = null;
            String tt = null;
            boolean vx = false;
            // t becomes the heading for asset and user nodes and tt the tab suffix. Group and
            // queue nodes leave both null and keep the default heading.
            if (baseNode instanceof AllAssetsNode) {
                t = "Asset Group: all";
                tt = "All";
            }
            else if (baseNode instanceof AssetGroupNode) {
                t = "Asset Group: "+baseNode.getDisplayName();
                tt = baseNode.getDisplayName();
            }
            else if (baseNode instanceof AssetNode) {
                t = "Asset: "+baseNode.getDisplayName();
                tt = baseNode.getDisplayName();
            }
            else if (baseNode instanceof AssetRef) {
                t = "Asset: "+baseNode.getDisplayName();
                tt = baseNode.getDisplayName();
            }
            else if (baseNode instanceof UserNode) {
                t = "User: "+baseNode.getDisplayName();
                tt = baseNode.getDisplayName();
            }
            if (v==null) {
                // A new view is opened with a title such as Search Workflows (All) for the
                // all-assets node.
                v = new WorkflowSearchView2(baseNode,eid,sg);
                String name = "Search Workflows";
                if (tt!=null) {
                    name+=" ("+tt+")";
                }
                Sitpm.openRight(name, v,"search-workflows-small");
            }
            
            
            v.forceShowGroup=sg;
            v.wid = wid;
            // Group and queue nodes narrow the search by group, and the queue case uses the fixed
            // id "1". An explicit wg overrides either one, and forceShowGroup overrides the
            // hiding.
            if (baseNode instanceof WorkflowGroupNode) {
                v.workflowGroup = ((WorkflowGroupNode)baseNode).getId();
                v.showGroup=false;
            }
            else if (baseNode instanceof WorkflowQueueNode) {
                v.workflowGroup = "1";
                v.showGroup=false;
            }
            if (wg!=null) {
                System.out.println("\n\nSPECIFIC GROUP: "+wg);
                v.workflowGroup=wg;
            }
            if (v.forceShowGroup) {
                v.showGroup=true;
            }
            // Appends this node's assets or users to the view's lists.
            v.buildAssets(baseNode);
            
            // Walks all the way to the root. With nested queues the outermost one is assigned last
            // and wins.
            for (Node n = baseNode; n!=null; n=n.getParent()) {
                if (n instanceof WorkflowQueueNode) {
                    v.queueName = ((WorkflowQueueNode)n).queueName;
                }
            }
            
            if (t!=null) {
                v.jLabel1.setText(t);
                vx=true;
            }
            // A pinned workflow id fixes the name and forces exact, case-sensitive matching. The
            // controls are disabled, so the live-workflow filter in tryAdd uses the same settings.
            if (wid!=null) {
                v.jTextField1.setText(workflow);
                v.jTextField1.setEditable(false);
                v.jCheckBoxCaseSensitive.setSelected(true);
                v.jCheckBoxCaseSensitive.setEnabled(false);
                v.jCheckBoxExactMatch.setSelected(true);
                v.jCheckBoxExactMatch.setEnabled(false);
                v.updateButtons();
            }
            else if (workflow!=null) {
                v.jTextField1.setText(workflow);
                v.updateButtons();
            }
            if (vx) {
                v.updateButtons();
            }
        }
    }
    
    
    /**
     * Selection snapshot taken by popup or by the double-click handler.
     */
    JobEntry[] jl;
    /**
     * Open Log is disabled when any selected row is a future run, while Open Workflow is always
     * offered. A new menu is built on every call and shown at the click point in the table.
     */
    public void popup(MouseEvent e) {
        jl=getSelList();
        boolean eOpenLog=true;
        for (JobEntry ex:jl) {
            if (ex.getState()==1) {
                eOpenLog=false;
            }
        }
        
        JPopupMenu m = new JPopupMenu();
        JMenuItem mi;
        
        mi=new JMenuItem();
        openLogAction.setEnabled(eOpenLog);
        mi.setAction(openLogAction);
        m.add(mi);
        
        mi=new JMenuItem();
        mi.setAction(workflowOpenLogAction);
        m.add(mi);

        m.show(xTable1,e.getX(),e.getY());
    }
    /**
     * Asks for confirmation when more than one row is held in jl. It then hands each non-future
     * row's name, parent and id, plus the base node and the shared WaitHelper, to the inherited
     * execute. A null jl, before any popup or double-click, does nothing.
     */
    public class LocalOpenLogAction extends OpenLogAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (jl==null) {
                return;
            }
            if (jl.length>1) {
                if (!AreYouSureDialog.ask(null, "Open "+jl.length+" logs","Continue")) {
                    return;
                }
            }
            for (JobEntry j:jl) {
                if (j.getState()!=1) {
                    execute(waitHelper,j.getName(), j.getParent(), j.getId(),baseNode,false);
                }
            }
        }
    }
    /**
     * Shared instance whose enabled flag popup sets before showing each menu.
     */
    private LocalOpenLogAction openLogAction = new LocalOpenLogAction();
    /**
     * Opens the workflow editor for the parent of every held row, past or future, after confirming
     * when there is more than one. A failure is reported for that row and the loop moves on to the
     * next.
     */
    public class WorkflowOpenLogAction extends AbstractAction {
        public WorkflowOpenLogAction() {
            putValue(NAME, "Open Workflow");
            putValue(SMALL_ICON,SitpmUtils.buildIcon("job-edit"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if (jl==null) {
                return;
            }
            if (jl.length>1) {
                if (!AreYouSureDialog.ask(null,"Edit "+jl.length+" Workflows","Continue")) {
                    return;
                }
            }
            for (JobEntry j:jl) {
                WorkflowEditorParams params = new WorkflowEditorParams(baseNode, baseNode, j.getParent(), false, false);
                try {
                    WorkflowEditor.go(params);
                }
                catch(EditorException ex) {
                    ErrorDialog.error(null, "Unable to open workflow: "+j.getName(), ex.getMessage(), ex);
                }
            }
        }
    }
    private WorkflowOpenLogAction workflowOpenLogAction = new WorkflowOpenLogAction();
    
    /**
     * Joins asset ids as quoted, comma-separated text; for example, ids A1 and B2 give 'A1','B2'.
     * An empty list gives an empty string, which doSearch treats as no asset filter.
     */
    public String makeAssetList() {
        StringBuilder b = new StringBuilder();
        
        boolean first=true;
        for (String a : assets) {
            if (first) {
                first=false;
            }
            else {
                b.append(",");
            }
            b.append('\'');
            b.append(a);
            b.append('\'');
        }
        System.out.println("Assets are: "+b.toString());
        return(b.toString());
    }
    /**
     * Uses the same format for user names. An empty result leaves the users attribute out.
     */
    public String makeUserList() {
        StringBuilder b = new StringBuilder();
        
        boolean first=true;
        for (String a : users) {
            if (first) {
                first=false;
            }
            else {
                b.append(",");
            }
            b.append('\'');
            b.append(a);
            b.append('\'');
        }
        System.out.println("Users are: "+b.toString());
        return(b.toString());
    }
    /**
     * Returns the selected rows as JobEntry objects, typed by the empty array passed in.
     */
    public JobEntry[] getSelList() {
        return(xTable1.getSelectedObjects(new JobEntry[0]));
    }

    /**
     * The current queries, where null means that side was not requested. They persist between
     * calls so More can continue them. A non-null query also tells the sort and filter listeners
     * that a search exists.
     */
    AuditLogQuery pastQuery=null;
    AuditLogQuery futureQuery=null;
    /**
     * Set by the first search. After that, a clock change starts a new search.
     */
    boolean searchedOnce = false;
    /**
     * A new search rebuilds the filter and queries and clears the table. A continuation reuses the
     * existing queries, each advanced by setContinue from its last result, and appends rows. Both
     * buttons are disabled at the start and re-enabled by the callbacks, or right here if a
     * service cannot be opened. Live workflows are merged at the end of every call.
     */
    public void doSearch(boolean newSearch) {
        if (newSearch) {
            totalHistoryLoaded=0;
        }
        searchedOnce=true;
        jButtonMore.setEnabled(false);
        jButtonSearch.setEnabled(false);
        // A continuation with no earlier queries falls back to building new ones, but without
        // resetting totalHistoryLoaded.
        if (newSearch || (pastQuery==null && futureQuery==null)) {
            // These attributes form the filter that both services receive. The name goes in only
            // while the field is visible, so asset and user views search without it.
            Attributes at = new Attributes();
            at.setAttribute("caseSensitive", jCheckBoxCaseSensitive.isSelected());
            at.setAttribute("exactMatch", jCheckBoxExactMatch.isSelected());
            at.setAttribute("entryClass","WorkflowInstance");
            
            String al = makeAssetList ();
            if (al.length()>0) {
                at.setAttribute("assets",al);
            }
            al = makeUserList ();
            if (al.length()>0) {
                at.setAttribute("users",al);
            }
            at.setAttribute("completeWorkflowMask",true);
            if (wid!=null) {
                at.setAttribute("workflowId", wid);
            }
            if (jTextField1.isVisible()) {
                at.setAttribute("name",jTextField1.getText());
            }
            if (workflowGroup!=null) {
                at.setAttribute("group",workflowGroup);
            }
            if (useGroupNull) {
                at.setAttribute("requireGroupNull",true);
            }
            if (queueName!=null) {
                at.setAttribute("queueName",queueName);
            }
            // Zone of the selected clock. Only the preset past and future queries are given it.
            String timeZone = timeZones.get(xHorizontalButtonBar1.getSelectedIndex());
            
            
            // Both queries are dropped first, so a range that needs only one side leaves the other
            // null.
            pastQuery=null;
            futureQuery=null;
            // The custom range is split at the current moment. From yesterday to tomorrow gives a
            // past query from yesterday to now and a future query from now to tomorrow. From last
            // week to yesterday gives only a past query ending yesterday, and from tomorrow to
            // next week only a future query starting tomorrow.
            if (jComboBox1.getSelectedIndex()==AuditLogQuery.RANGE_CUSTOM) {
                Date now = new Date();
                Date start = (Date)jFormattedTextField1.getValue();
                Date end = (Date)jFormattedTextField2.getValue();
                if (start.getTime()<now.getTime()) {
                    Date d = now;
                    if (end.getTime()<now.getTime()) {
                        d=end;
                    }
                    pastQuery = new AuditLogQuery(jComboBox1.getSelectedIndex(), start, d, isSortedAscending, at);
                    // Past queries ask for at most 1000 entries per call. No limit is set on
                    // future queries.
                    pastQuery.setLimit(1000);
                }
                if (end.getTime()>now.getTime()) {
                    Date d = now;
                    if (start.getTime()>now.getTime()) {
                        d=start;
                    }
                    futureQuery = new AuditLogQuery(jComboBox1.getSelectedIndex(), d, end, isSortedAscending, at);
                    futureQuery.setFuture(true);
                }
                System.out.println("future = "+futureQuery);
                System.out.println("past = "+pastQuery);
            }
                    
            // Today needs both sides, finished runs and scheduled ones, each built with null dates
            // so the range code alone defines the span.
            if (jComboBox1.getSelectedIndex()==AuditLogQuery.RANGE_TODAY) {
                // today
                pastQuery = new AuditLogQuery(AuditLogQuery.RANGE_TODAY, null, null, isSortedAscending, at);
                pastQuery.setLimit(1000);
                
                futureQuery = new AuditLogQuery(AuditLogQuery.RANGE_TODAY, null, null, isSortedAscending, at);
                futureQuery.setFuture(true);
                
                System.out.println("future = "+futureQuery);
                System.out.println("past = "+pastQuery);
            }
            else if (jComboBox1.getSelectedIndex()<AuditLogQuery.RANGE_NEXT_HOUR) {
                System.out.println("Creating past query");
                pastQuery = new AuditLogQuery(jComboBox1.getSelectedIndex(), (Date)jFormattedTextField1.getValue(), (Date)jFormattedTextField2.getValue(), isSortedAscending, at);
                pastQuery.setZoneId(timeZone);
                pastQuery.setLimit(1000);
            }
            else if (jComboBox1.getSelectedIndex()!=AuditLogQuery.RANGE_CUSTOM) {
                System.out.println("Creating future query");
                futureQuery = new AuditLogQuery(jComboBox1.getSelectedIndex(), (Date)jFormattedTextField1.getValue(), (Date)jFormattedTextField2.getValue(), isSortedAscending, at);
                futureQuery.setZoneId(timeZone);
                futureQuery.setFuture(true);
            }
            // Clearing happens only when new queries are built, and the event makes the table drop
            // its rows before any result arrives.
            jobList.clear();
            
            jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));
        }

        // The future side goes to the workflow service opened at /workflow:. A failure to open is
        // printed and leaves wf null.
        if (futureQuery!=null) {
            SwingableWorkflow wf=null;
            try {
                DirName dn = DirName.createFromString("/workflow:");
                wf = baseNode.getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 60000);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Without the service the buttons are recomputed so Search can be used again, and the
            // past side still runs.
            if (wf==null) {
                updateButtons();
            }
            else {

            // Both busy counters go up before the work is queued and come down again in both
            // callbacks.
            xTable1.increment();
            waitHelper.increment();

            final SwingableWorkflow swf=wf;
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {

                    // Both its callbacks call updateButtons, which is what re-enables Search when
                    // only a future query ran.
                    swf.searchFutureRuntimes(futureQuery,new SwingResult<AuditLogQueryResult>() {
                        public void succeeded(AuditLogQueryResult r) {
                            // An empty result sets the table's empty message; otherwise each entry
                            // is binary-inserted. The query is then continued from this result, so
                            // a later continuation resumes after it.
                            if (r.getTotal()==0) {
                                xTable1.setEmpyMessage("No entries found.");
                            }
                            else {
                                for (AuditLogEntry e : r.getEntries()) {
                                    tryAdd(e);
                                }
                            }
                            xTable1.decrement();
                            waitHelper.decrement();

                            jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));
                            updateButtons();
                            futureQuery.setContinue(r);
                            updateResults();
                        }

                        // On failure, rows already loaded stay in place. Only the counters,
                        // buttons, summary and empty message change.
                        public void failed(Throwable t) {
                            waitHelper.decrement();
                            xTable1.decrement();
                            updateButtons();
                            updateResults();
                            xTable1.setEmpyMessage("Unable to load history data from server.");
                            log.error("Unable to load history data", t);
                        }
                    });

                }
            });
            }
        }
        // The past side goes to the audit log service opened at /audit:. If it cannot be opened,
        // Search is re-enabled at once and More stays disabled.
        if (pastQuery!=null) {
            SwingableAuditLog auditLog = null;
            
            try {
                DirName dn = DirName.createFromString("/audit:");
                auditLog = baseNode.getDataModel().openSwingableInterface(dn, SwingableAuditLog.class,300000);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            if (auditLog==null) {
                jButtonSearch.setEnabled(true);
            }
            else {

            xTable1.increment();
            
            waitHelper.increment();
            // getEntries2 reports through the callback, so doSearch goes on to the live workflows
            // before these results arrive.
            auditLog.getEntries2(pastQuery,new SwingResult<AuditLogQueryResult>() {
                public void succeeded(AuditLogQueryResult r) {
                    if (r.getTotal()==0) {
                        xTable1.setEmpyMessage("No entries found.");
                    }
                    else {
                        for (AuditLogEntry e : r.getEntries()) {
                            tryAdd(e);
                        }
                        // Running total of audit entries loaded since the last new search.
                        totalHistoryLoaded+=r.getEntries().size();
                    }

                    
                    xTable1.decrement();
                    
                    waitHelper.decrement();
                    jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));
                    updateButtons();
                    pastQuery.setContinue(r);
                    updateResults();
                    // Search comes back after the past results, and More is offered only while the
                    // server reports the result incomplete.
                    jButtonSearch.setEnabled(true);
                    jButtonMore.setEnabled(!r.isIsComplete());
                }
                public void failed(Throwable t) {
                    // A failure ends paging: More stays off until a later past query succeeds.
                    jButtonMore.setEnabled(false);
                    jButtonSearch.setEnabled(true);
                    waitHelper.decrement();
                    xTable1.decrement();
                    updateResults();
                    xTable1.setEmpyMessage("Unable to load history data from server.");
                    log.error("Unable to load history data", t);
                }
            });
            }
        }
        
        // Live workflows are merged on every call, new search or More. tryAdd(WorkflowEntry) skips
        // ids already listed, so a repeat adds no rows.
        WorkflowModel workflowModel = baseNode.getDataModel().getWorkflowModel();
        for (WorkflowEntry we : workflowModel.getList()) {
            tryAdd(we);
        }
        jobsTableModel.fireTableModelEvent(new TableModelEvent(jobsTableModel));
        
        
        
    }
    private static final Log log = LogFactory.getLog(WorkflowSearchView2.class);
    /**
     * The summary follows jobList and the quick filter. With 40 rows and a filter showing 12 it
     * reads Showing 12 of 40 results. An empty list sets both the label and the table's empty
     * message to No Results Found.
     */
    private void updateResults() {
        if (jobList.isEmpty()) {
            xTable1.setEmpyMessage("No Results Found");
            jLabelResultInfo.setText("No Results Found");
        }
        else if (!isFiltered) {
            jLabelResultInfo.setText("Showing "+jobList.size()+" results");
        }
        else {
            jLabelResultInfo.setText("Showing "+totalShowing+" of "+jobList.size()+" results");
        }
        if (futureQuery!=null && pastQuery!=null) {
        }
        
    }
    
    /**
     * Main queue node, looked up on the first groupPath call and cached after that.
     */
    WorkflowQueueNode wqn=null;

    /**
     * Builds a slash path from the group found under the main queue up to, but not including, its
     * first queue ancestor. For example, group C inside B inside A gives /A/B/C. An id the queue
     * cannot find gives Unknown.
     */
    public String groupPath(String id) {
        if (wqn==null) {
            wqn=(WorkflowQueueNode)baseNode.getDataModel().getMainQueueNode();
        }
        Node n=wqn.findGroup(id);
        if (n==null) {
            return("Unknown");
        }
        String s = "";
        while (!(n instanceof WorkflowQueueNode)) {
            if (s.length()==0) {
                s=n.getDisplayName();
            }
            else {
                s=n.getDisplayName()+"/"+s;
            }
            n=n.getParent();
        }
        return("/"+s);
    }

    /**
     * Written by the table's filter listener and read by updateResults.
     */
    private boolean isFiltered=false;
    private int totalShowing = 0;
    /**
     * Reset only by a new search and increased by each successful past result.
     */
    private int totalHistoryLoaded = 0;

    /**
     * Converts one audit log entry into a JobEntry and inserts it in order. Values are read by
     * position: 0 name, 1 parent, 3 status, 4 trigger, 5 executed-by, 6 approval time, 7 approver,
     * 8 submission time, 9 submitter, 10 start millis and 11 zone id. Positions above 3 are read
     * only when the array is long enough, with empty text or 0 as fallbacks, and numeric positions
     * must parse as longs.
     */
    private void tryAdd(AuditLogEntry e) {
        String s = e.getValues()[3];
        int t=0;
        // Status text maps to the codes used by getStateIcon: CANCELED 6, FAILED 4, COMPLETE 5 and
        // FUTURE 1. Any other text keeps 0 and is printed.
        if (s.equals("CANCELED")) {
            t=6;
        }
        else if (s.equals("FAILED")) {
            t=4;
        }
        else if (s.equals("COMPLETE")) {
            t=5;
        }
        else if (s.equals("FUTURE")) {
            t=1;
        }
        else {
            System.out.println("audit status: "+s);
        }
        long tstart=0;
        // Each length check is the position plus one; for example, the start at position 10 needs
        // at least 11 values.
        if (e.getValues().length>=11) {
            tstart=Long.parseLong(e.getValues()[10]);
        }
        String ttz=null;
        if (e.getValues().length>=12) {
            ttz=e.getValues()[11];
        }
        // Without a zone id, the JVM default zone is used.
        if (ttz==null) {
            ttz=java.util.TimeZone.getDefault().getID();
        }
        
        String approvedBy = "";
        if (e.getValues().length>=8) {
            approvedBy=e.getValues()[7];
        }
        
        long approved=0;
        if (e.getValues().length>=7) {
            approved=Long.parseLong(e.getValues()[6]);
        }
        
        String submittedBy = "";
        if (e.getValues().length>=10) {
            submittedBy=e.getValues()[9];
        }
        
        long submitted=0;
        if (e.getValues().length>=9) {
            submitted=Long.parseLong(e.getValues()[8]);
        }
        
        String execBy="";
        if (e.getValues().length>=6) {
            execBy=e.getValues()[5];
        }
        String tn="";
        if (e.getValues().length>=5) {
            tn=e.getValues()[4];
        }
        // The group path is resolved through the queue tree only when the entry carries a group
        // id; otherwise the column stays empty.
        String group="";
        if (e.getGroupdId()!=null) {
            group = groupPath(e.getGroupdId());
        }
        
        // The entry's own date becomes the stop time, so the duration is that date minus the
        // start. Keywords start empty and containsChanges false.
        JobEntry je = new JobEntry(e.getObjectId(),
                e.getValues()[0],
                tn,
                t,
                new TimeAndZone(tstart,ttz),
                e.getDate().getTime(),
                approvedBy,
                submittedBy,
                approved,
                submitted,
                execBy,
                "",
                false,
                e.getValues()[1],
                group);
        // Binary insert. The range [min, max) narrows by name alone, then at width one the full
        // compare picks the side. Tracing names A, C, E with new D: center 1 (C) moves min to 1,
        // center 2 (E) moves max to 2, and comparing D with C is positive, so D goes to index 2,
        // giving A, C, D, E.
        boolean done = false;
        int min=0;
        int max=jobList.size();
        int index=0;
        while (!done) {
            // A row with the same id already in the list ends the search at once, and the new row
            // is inserted at that position, ahead of the old one.
            index=jobList.indexOf(je);
            if (index>-1) {
                jobList.add(index, je);
                done=true;
            }
            else if (min==max) {
                index=min;
                jobList.add(min, je);
                done=true;
            }
            else if (max-min==1) {
                JobEntry ae = jobList.get(max-1);
                if (compare(je,ae)<0) {
                    index=min;
                }
                else {
                    index=max;
                }
                done=true;
                if (index==jobList.size()) {
                    jobList.add(je);
                }
                else {
                    jobList.add(index,je);
                }
            }
            else {
                // Equal names move min up, so rows sharing a name are placed among them by
                // compare.
                int center = (max-min)/2 + min;
                JobEntry ae = jobList.get(center);
                if (je.getName().compareTo(ae.getName())<0) {
                    max=center;
                }
                else {
                    min=center;
                }
            }
        }
    }
    
    /**
     * Adds a live workflow only when its state is 3 and its name passes the same exact-match and
     * case options as the server query. With exact match off, empty text matches every name, since
     * every string contains "". The stop time is passed as -1, the no-duration marker.
     */
    private void tryAdd(WorkflowEntry we) {
        if (we.getState()!=3) {
            return;
        }
        if (jCheckBoxExactMatch.isSelected()) {
            if (jCheckBoxCaseSensitive.isSelected()) {
                if (!jTextField1.getText().equals(we.getName())) {
                    return;
                }
            }
            else {
                if (!jTextField1.getText().equalsIgnoreCase(we.getName())) {
                    return;
                }
            }
        }
        else {
            if (jCheckBoxCaseSensitive.isSelected()) {
                if (!we.getName().contains(jTextField1.getText())) {
                    return;
                }
            }
            else {
                if (!we.getName().toLowerCase().contains(jTextField1.getText().toLowerCase())) {
                    return;
                }
            }
        }
                
        // Missing start, approval or submission dates become 0, and a missing zone becomes the JVM
        // default, the same fallbacks as the audit path.
        long tstart=0;
        if (we.getLastRunDate()!=null) {
            tstart = we.getLastRunDate().getTime();
        }
        String ttz=we.getTimeZone();
        if (ttz==null) {
            ttz=java.util.TimeZone.getDefault().getID();
        }
        long approved = 0;
        if (we.getApprovedDate()!=null) {
            approved = we.getApprovedDate().getTime();
        }
        long submitted = 0;
        if (we.getSubmittedDate()!=null) {
            submitted = we.getSubmittedDate().getTime();
        }
        
        
        JobEntry je = new JobEntry(we.getId(),
                we.getName(),
                we.getTriggerName(),
                we.getState(),
                new TimeAndZone(tstart,ttz),
                -1,
                we.getApprovedBy(),
                we.getSubmittedBy(),
                approved,
                submitted,
                we.getRunBy(),
                "",
                false,
                we.getParent(),
                we.getGroup());
        // Unlike the audit path, a row whose id is already present is skipped, so repeated calls
        // never duplicate a live row.
        if (jobList.contains(je)) {
            return;
        }
        // Same name-then-compare insert as the audit path, without the id check inside the loop.
        boolean done = false;
        int min=0;
        int max=jobList.size();
        int index=0;
        while (!done) {
            if (min==max) {
                index=min;
                jobList.add(min, je);
                done=true;
            }
            else if (max-min==1) {
                JobEntry ae = jobList.get(max-1);
                if (compare(je,ae)<0) {
                    index=min;
                }
                else {
                    index=max;
                }
                done=true;
                if (index==jobList.size()) {
                    jobList.add(je);
                }
                else {
                    jobList.add(index,je);
                }
            }
            else {
                int center = (max-min)/2 + min;
                JobEntry ae = jobList.get(center);
                if (je.getName().compareTo(ae.getName())<0) {
                    max=center;
                }
                else {
                    min=center;
                }
            }
        }
    }
    
    /**
     * Orders by name, then by state code ascending, then by start time. A null start on the first
     * row sorts it first, even when both starts are null. For example, of two runs named Nightly,
     * a failed one (4) sorts before a completed one (5).
     */
    int compare(JobEntry e1, JobEntry e2) {
        int v=e1.getName().compareTo(e2.getName());
        if (v!=0) {
            return(v);
        }
        if (e1.getState()>e2.getState()) {
            return(1);
        }
        if (e1.getState()<e2.getState()) {
            return(-1);
        }
        TimeAndZone d1 = e1.getLastRunDate();
        TimeAndZone d2 = e2.getLastRunDate();
        if (d1==null) {
            return(-1);
        }
        if (d2==null) {
            return(1);
        }
        return(d1.compareTo(d2));
    }
    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jCheckBoxCaseSensitive = new javax.swing.JCheckBox();
        jCheckBoxExactMatch = new javax.swing.JCheckBox();
        jTextField1 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jButtonSearch = new javax.swing.JButton();
        // Both date fields parse and show text in the preferred date-and-time format, and doSearch
        // casts their values to Date.
        jFormattedTextField1 = new javax.swing.JFormattedTextField(SitpmUtils.getPrefTimeFormattedDateAndTime());
        jLabel4 = new javax.swing.JLabel();
        jFormattedTextField2 = new javax.swing.JFormattedTextField(SitpmUtils.getPrefTimeFormattedDateAndTime());
        xHorizontalButtonBar1 = new com.dallara.sitpm.common.XHorizontalButtonBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        xTable1 = new com.dallara.sitpm.common.XTable();
        jPanelInfo = new javax.swing.JPanel();
        xQuickFilterField1 = new com.dallara.sitpm.common.XQuickFilterField();
        jLabel7 = new javax.swing.JLabel();
        jLabelResultInfo = new javax.swing.JLabel();
        jButtonMore = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD, jLabel1.getFont().getSize()+2));
        jLabel1.setText("Search Workflows:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        jPanel4.add(jLabel1, gridBagConstraints);

        jLabel6.setText("Show Clocks");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        jPanel4.add(jLabel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("Name:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jLabel2, gridBagConstraints);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        // Both match options start selected, so a fresh view searches for exact, case-sensitive
        // names.
        jCheckBoxCaseSensitive.setSelected(true);
        jCheckBoxCaseSensitive.setText("Case sensitive");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel5.add(jCheckBoxCaseSensitive, gridBagConstraints);

        jCheckBoxExactMatch.setSelected(true);
        jCheckBoxExactMatch.setText("Exact Match");
        jCheckBoxExactMatch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxExactMatchActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 0);
        jPanel5.add(jCheckBoxExactMatch, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jPanel5, gridBagConstraints);

        // Width is held near 250 to 270 pixels, while the maximum height is unbounded.
        jTextField1.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        jTextField1.setMinimumSize(new java.awt.Dimension(250, 28));
        jTextField1.setPreferredSize(new java.awt.Dimension(270, 28));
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

        // Placeholder items, replaced by the range list in the constructor.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(xHorizontalButtonBar1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        // The horizontal bar is always shown because auto-resize is turned off, and the set column
        // widths can exceed the view.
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

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanelInfo.add(jLabel7, gridBagConstraints);

        jLabelResultInfo.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // Placeholder text, replaced by a blank in the constructor and later by updateResults.
        jLabelResultInfo.setText("Warning: Truncated after 1000 results");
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
    }// </editor-fold>                        

    private void jButtonSearchActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // Both the button and the frame's Enter key reach this, and each starts a new search.
        doSearch(true);
    }                                             
/**
 * Set to true as the last step of the constructor. The combo handler saves the range preference
 * only when it is true.
 */
boolean initDone = false;
    // Variables declaration - do not modify                     
    private javax.swing.JButton jButtonMore;
    private javax.swing.JButton jButtonSearch;
    private javax.swing.JCheckBox jCheckBoxCaseSensitive;
    private javax.swing.JCheckBox jCheckBoxExactMatch;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JFormattedTextField jFormattedTextField1;
    private javax.swing.JFormattedTextField jFormattedTextField2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelResultInfo;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private com.dallara.sitpm.common.XHorizontalButtonBar xHorizontalButtonBar1;
    private com.dallara.sitpm.common.XQuickFilterField xQuickFilterField1;
    private com.dallara.sitpm.common.XTable xTable1;
    // End of variables declaration                   

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // Deferred so updateButtons sees the settled selection. The index is stored as text, which
        // the constructor parses back on the next view.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateButtons();
                System.out.println("setting past pref, "+initDone);
                if (initDone) {
                    Sitpm.setPreference("past-search-time-selection",jComboBox1.getSelectedIndex()+"");
                }
            }
        });
    }                                          

    private void jTextField1KeyTyped(java.awt.event.KeyEvent evt) {                                     
    }                                    

    private void jButtonMoreActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // Continues the current queries instead of building new ones, and so appends rows.
        doSearch(false);
}                                           

    private void jCheckBoxExactMatchActionPerformed(java.awt.event.ActionEvent evt) {                                                    
    }                                                   

    private static class MouseAdapterImpl extends MouseAdapter {
        public MouseAdapterImpl() {
        }
    }
    private static class MouseAdapterImplImpl extends MouseAdapterImpl {
        public MouseAdapterImplImpl() {
        }
    }
}
