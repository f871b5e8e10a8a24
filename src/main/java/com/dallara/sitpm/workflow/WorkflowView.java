/*
 * Shows one workflow queue, or one group inside it, as a filterable table of workflow entries, and
 * runs the actions users take on those entries. The constructor reads the per-queue, per-group
 * checkbox preferences and builds the table. It then calls update, which registers this view on
 * the workflow model and passes every existing entry through tryAdd. From then on the model's
 * callbacks (added, modified, deleted, updateState, queueStateChanged) keep jobList, the row
 * events sent to the table, and the four state counters in step. updateButtons sets each action's
 * enabled state from the current selection, popup builds the context menu from those actions, and
 * the inner Action classes send work to the server through swingable interfaces or the thread
 * pool, raising and lowering waitHelper around it.
 */
package com.dallara.sitpm.workflow;

import com.jidesoft.converter.ObjectConverterManager;
import com.dallara.sitpm.AreYouDangerouslySureDialog;
import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.FutureResultMonitor;
import com.dallara.sitpm.HelpReportDialog;
import com.dallara.sitpm.PermissionDeniedDialog;
import com.dallara.sitpm.SchedulePanel;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.approval.ApprovalPanel;
import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.sitpm.common.XFloatingPaneManager;
import com.dallara.sitpm.common.XMenu;
import com.dallara.sitpm.common.XMenuGroup;
import com.dallara.sitpm.common.XMenuItem;
import com.dallara.sitpm.common.XMenuSeparator;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XMouseHoverAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.XTableIconField;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.common.XTablePauseListener;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.datamodel.SwingableWorkflowQueue;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.datamodel.WorkflowGroupListener;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.datamodel.WorkflowModelListener;
import com.dallara.sitpm.date.DateObjectConverter;
import com.dallara.sitpm.date.FormattedDate;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.sitpm.graph.UserPromptDialog;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.transferable.WorkflowArrayTransferable;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.sitpm.util.SwingableWorkflowUtil;
import com.dallara.situate.Acl;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.FutureResult;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;
import com.dallara.wf.TriggerType;
import com.dallara.wf.Workflow;
import com.dallara.wf.io.WorkflowIoHelperImpl;
import com.dallara.wf.model.Group;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The panel serves three roles: an Editor tab, a WorkflowModelListener that receives entry changes
 * and connection states, and a Printable that draws the whole panel as a single page.
 */
public class WorkflowView extends JPanel implements Editor, WorkflowModelListener, Printable {
    private static final Log log = LogFactory.getLog(WorkflowView.class);
    /**
     * Caps how many new log tabs LocalOpenLogAction opens in one action. Entries whose log tab is
     * already visible are only brought forward and do not count toward the cap.
     */
    private static final int MAX_OPEN_LOGS = 10;

    /**
     * queueStateChanged swaps these four icons. The play and pause icons go on the admin button
     * jButton1, and the two clock icons go on the status label jLabelStatus.
     */
    private ImageIcon runQueueIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/play-queue.png"));
    private ImageIcon runClockIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/clock-running.png"));
    private ImageIcon pauseQueueIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/pause-queue.png"));
    private ImageIcon pauseClockIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/clock-stopped.png"));

    /**
     * Set once in the constructor from membership in the Administrators group. It controls whether
     * the pause/resume button is enabled and visible, and whether queueStateChanged changes that
     * button's icon.
     */
    private final boolean isAdminUser;

    /**
     * Totals behind the four count labels (Submitted, Approved, Running, Unconfirmed).
     * updateCounts and updateCountsNoUpdate add to them as entries enter or leave jobList, and
     * zeroCounts resets them when the table is rebuilt.
     */
    private int submittedCount = 0;
    private int approvedCount = 0;
    private int runningCount = 0;
    private int unconfirmedCount = 0;
    /**
     * Last paused state that queueStateChanged received for this view's queue.
     * jButton1ActionPerformed sends its negation to the server and locks on this object while it
     * asks and sends.
     */
    private Boolean queuePaused = false;

    /**
     * A null name stands for the Master queue. shouldShow and queueStateChanged both treat null as
     * matching "Master", and the pause button addresses the queue by the name "Master" when this
     * is null.
     */
    private String queueName = null;

    private ExportAction exportAction = new ExportAction();
    private ViewApprovalAction viewApprovalAction = new ViewApprovalAction();
    private ViewSysdStatusAction viewSysdStatusAction = new ViewSysdStatusAction();

    /**
     * Number of approvals still in flight for the current ApproveAction run. Each dependency-check
     * outcome decrements it. When it reaches zero and more than one workflow was selected,
     * checkUnmetApprovals shows the summary.
     */
    private Integer approvalCount = 0;

    /**
     * Resets all four totals and redraws their labels. The Show Sub-Groups handler calls this
     * together with jobList.clear(), so that the rows and the counts both start again from zero
     * before update reloads them.
     */
    public void zeroCounts() {
        submittedCount = 0;
        approvedCount = 0;
        runningCount = 0;
        unconfirmedCount = 0;
        updateCountLabels();
    }

    /**
     * Computed by updateButtons. It gates the whole Execute submenu and every manual trigger item
     * that popup builds. It becomes true only for a single selected non-instance entry with
     * nonzero state that the user may edit or view.
     */
    private boolean enableExecuteActions = false;

    /**
     * Ids of instances waiting for confirmWorkflows to send them to the server. Every access locks
     * on the list itself. ConfirmAction and ConfirmAllAction add ids; confirmWorkflows and deleted
     * remove them.
     */
    private final List<String> confirmList = new ArrayList<String>();

    /**
     * Approve variant that passes false as the enable flag to SwingableWorkflowUtil.approve, where
     * the plain approveAction passes true. updateButtons enables and disables it together with
     * approveAction.
     */
    private ApproveAction approveAndDisableAction = new ApproveAction("Approve and Disable", false);

    /**
     * Everything fits on one page, so any page index above 0 returns NO_SUCH_PAGE. The origin
     * moves to the imageable area, and the drawing is scaled by 0.25 on both axes before the child
     * components paint. A table 1000 pixels wide therefore prints 250 units wide.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        if (page > 0) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        g2d.scale(0.25, 0.25);
        printComponents(g);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Always throws. Workflow exports go through ExportAction instead, and isExportable below
     * reports false for this editor.
     */
    @Override
    public void export() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    public boolean canCloseByTab() {
        return true;
    }

    @Override
    public void reload() {
       
    }

    private void updateTagCache(String[] tags) {
       Sitpm.updateTagCache(tags);
    }

    @Override
    public String getHelpTopic() {
        return "wfm-queue";
    }
    /**
     * Rows of the table, in the order they were added. WorkflowTableModel indexes straight into
     * this list, so every add or remove must be followed by a TableModelEvent whose row index
     * matches the list at that moment.
     */
    ArrayList<WorkflowEntryInterface> jobList = new ArrayList<WorkflowEntryInterface>();
    /**
     * Set by the constructor. When true, shouldShow also admits entries of the "builtin" queue,
     * canPerformOperation grants any non-null ACL only to Administrators, and updateButtons blocks
     * delete and duplicate for approved definitions.
     */
    boolean builtin;
    /**
     * When false, the Group column is hidden and the table model shifts every view column index of
     * 2 or more up by one. When true, groupMatches also admits entries whose group lies under the
     * base node.
     */
    boolean showGroup = false;
    /**
     * Busy-indicator counter shared with the table and with the actions. Each increment is meant
     * to be paired with one decrement on the success, failure or cancel path that ends that piece
     * of work.
     */
    WaitHelper waitHelper;
    /**
     * ActionMap key for printing. The constructor binds it to 0 with Ctrl, or with the platform
     * menu-shortcut modifier on OS X.
     */
    private static final String DISPATCH_PRINT = "com.dallara.sitpm.dispatch:PRINT";

    /**
     * Queue node above baseNode. containedIn and groupPath fill it in on first use by walking
     * parents until they reach a WorkflowQueueNode, and reuse it after that.
     */
    WorkflowQueueNode wqn = null;

    /**
     * Placeholder date returned in the Next Timed Execution column for every entry whose state is
     * not 1.
     */
    private static Date empty = new Date(4);

    /**
     * Operations recorded while paused is true. Each DeferredOp keeps the arguments of one tryAdd,
     * modified or deleted call.
     */
    private final LinkedList<DeferredOp> deferList = new LinkedList<DeferredOp>();
    /**
     * When true, tryAdd, modified and deleted only record a DeferredOp and adjust the counters.
     * jobList and the table are left unchanged.
     */
    boolean paused = false;

    /**
     * Listener form of modified. It always lets the counters change (updateState true).
     */
    @Override
    public void modified(WorkflowEntry entry, int oldState) {
        modified(entry, oldState, true);
    }

    /**
     * Listener form of deleted. It always lets the counters change (updateState true).
     */
    @Override
    public void deleted(String id, boolean isInstance, int state) {
        deleted(id, isInstance, state, true);
    }

    /**
     * Adapts jobList to XTable. It keeps its own listener list and notifies listeners only when
     * the view calls fireTableModelEvent, so a row index in those events must describe jobList as
     * it stands when the event is fired.
     */
    public class WorkflowTableModel implements XTableModel {

        @Override
        public XOperationStatus[] getOperationStatus(int row, int column) {
            return null;
        }

        @Override
        public int getRowCount() {
            return jobList.size();
        }

        /**
         * The full layout has 11 logical columns, 0 to 10. Without the Group column only 10 are
         * exposed, and the other methods map the shorter view index back onto the 11-column
         * layout.
         */
        @Override
        public int getColumnCount() {
            if (showGroup) {
                return 11;
            } else {
                return 10;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            // the group column is skipped when sub-groups are hidden
            if (!showGroup && columnIndex >= 2) {
                // Example: with groups hidden, view column 2 becomes logical column 3 and is
                // titled "Last Executed". View column 9 becomes logical 10, "Tags".
                columnIndex++;
            }

            switch (columnIndex) {
                case 0:
                    return " ";

                case 1:
                    return "Workflow Name";

                case 2:
                    return "Group";

                case 3:
                    return "Last Executed";

                case 4:
                    return "Executed By";

                case 5:
                    return "Next Timed Execution";

                case 6:
                    return "Approved";

                case 7:
                    return "Approved By";

                case 8:
                    return "Submitted";

                case 9:
                    return "Submitted By";

                case 10:
                    return "Tags";

                default:
                    return "";
            }
        }

        /**
         * Uses the same index shift as getColumnName, so the class always matches the logical
         * column after the Group column is removed.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (!showGroup && columnIndex >= 2) {
                columnIndex++;
            }

            if (columnIndex == 0) {
                return XTableIconField.class;
            }

            // Logical columns 3, 5, 6 and 8 (last executed, next timed execution, approved and
            // submitted) are dates. Column 0 holds icon fields, and every other column is a
            // String.
            if ((columnIndex == 3) || (columnIndex == 5) || (columnIndex == 6) || (columnIndex == 8)) {
                return Date.class;
            }
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Reads one cell straight from jobList at rowIndex. The row order is the list order, so
         * any sorting is left to the table.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (!showGroup && columnIndex >= 2) {
                columnIndex++;
            }

            WorkflowEntryInterface j;

            j = jobList.get(rowIndex);

            switch (columnIndex) {
                // Index -1 is not a real column: it returns the whole entry object. The shift does
                // not touch it, because -1 is below 2.
                case -1:
                    return j;
                case 0:
                    return j.getIcon();

                case 1:
                    return j.getName();

                case 2:
                    // groupPath turns the entry's group id into a slash-separated display path,
                    // such as "/A/B".
                    return groupPath(j.getGroup());

                case 3:
                    return j.getLastRunDate();

                case 4:
                    return j.getRunBy();


                case 5:
                    // Only entries in state 1 show a real next run date. Any other state shows the
                    // shared placeholder date empty.
                    if (j.getState() == 1) {
                        return j.getNextRunDate();
                    } else {
                        return empty;
                    }

                case 6:
                    return j.getApprovedDate();

                case 7:
                    return j.getApprovedBy();

                case 8:
                    return j.getSubmittedDate();

                case 9:
                    return j.getSubmittedBy();

                case 10:
                    return j.getKeywords();


                default:
                    return null;
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * Builds a bit mask of XTable styles for one cell. A row is greyed (STYLE_DISABLED) in two
         * cases: it is a non-instance systemd entry with nonzero state and systemd disabled, or it
         * is any other entry whose trigger list is non-empty and contains no enabled trigger.
         */
        @Override
        public int getStyleAt(int rowIndex, int columnIndex) {
            WorkflowEntryInterface j;
            j = jobList.get(rowIndex);
            if (!showGroup && columnIndex >= 2) {
                columnIndex++;
            }
            int style = 0;
            List<TriggerEntry> l = j.getTriggerList();

            // dis stays true while no trigger at all is enabled, and sdis stays true while no
            // schedule trigger is enabled. Each flips to false on the first match. Systemd
            // definitions skip the loop, so for them both stay true.
            boolean dis = true;
            boolean sdis = true;
            if (j.isSystemd() && (!j.isInstance())) {
                if (j.getState() != 0 && !j.getSystemdEnabled()) {
                    style |= XTable.STYLE_DISABLED;
                }
            } else {
                // An entry with an empty trigger list is never greyed here, because dis is applied
                // only when the list has at least one element.
                if (l.size() > 0) {
                    for (TriggerEntry e : l) {
                        if (e.isEnabled()) {
                            dis = false;
                        }

                        //need to check schedule trigger explicitly
                        if (e.getType().equals(TriggerType.SCHEDULE) && e.isEnabled()) {
                            sdis = false;
                        }
                    }
                    if (dis) {
                        style |= XTable.STYLE_DISABLED;
                    }
                }
            }

            // The Executed By cell turns italic when the name starts with '<'. An empty name is
            // checked by length first, so charAt is not reached.
            if (columnIndex == 4) {
                if ((j.getRunBy().length() > 0) && (j.getRunBy().charAt(0) == '<')) {
                    style |= XTable.STYLE_ITALIC;
                }
            }

            // Next-run styling needs an enabled schedule trigger and state 1. A next run time of
            // exactly 2 ms gives STYLE_YIELD. Otherwise a queued entry gives STYLE_DELAYED, and
            // anything else gets no extra style.
            if (columnIndex == 5) {
                if (!sdis && j.getState() == 1) {
                    if (j.getNextRunDate().getTime() == 2) {
                        style |= XTable.STYLE_YIELD;
                    } else if (j.isQueued()) {
                        //likely queued to exec
                        style |= XTable.STYLE_DELAYED;
                    }
                }
            }

            return style;
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Delivers the event synchronously to each registered listener, in the order they
         * registered. Every method of the view that changes jobList ends with a call here.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }
        private final Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    /**
     * Answers whether the group id lies at or under the view's base node. If baseNode is the queue
     * node itself, every id counts as contained. Otherwise the answer comes from the group node's
     * findGroup. The first call also caches the enclosing queue node in wqn.
     */
    public boolean containedIn(String id) {
        if (wqn == null) {
            Node node = baseNode;
            while (!(node instanceof WorkflowQueueNode)) {
                node = node.getParent();
            }
            wqn = (WorkflowQueueNode) node;
        }

        if (baseNode instanceof WorkflowQueueNode) {
            return true;
        } else {
            WorkflowGroupNode g = (WorkflowGroupNode) baseNode;
            Node gn = g.findGroup(id);
            return (gn != null);
        }
    }

    Node baseNode;

    /**
     * Finds the group under the queue node, then prepends each ancestor's display name until it
     * reaches the queue node. Example: group B inside group A gives "/A/B". An unknown id gives
     * "Unknown", and a found node that is the queue node itself gives just "/".
     */
    public String groupPath(String id) {
        if (wqn == null) {
            Node node = baseNode;
            while (!(node instanceof WorkflowQueueNode)) {
                node = node.getParent();
            }
            wqn = (WorkflowQueueNode) node;
        }

        String s;
        Node n;

        n = wqn.findGroup(id);

        if (n == null) {
            return "Unknown";
        }
        s = "";

        while (!(n instanceof WorkflowQueueNode)) {
            if (s.length() == 0) {
                s = n.getDisplayName();
            } else {
                s = n.getDisplayName() + "/" + s;
            }
            n = n.getParent();
        }
        return "/" + s;
    }
    /**
     * The Show Sub-Groups handler replaces this with a new instance, and fixColumns installs
     * whichever instance is current on xTable1.
     */
    WorkflowTableModel xTableModel = new WorkflowTableModel();
    /**
     * Creates the floating schedule panel. The hover handler in fixColumns passes the entry's list
     * of future run times as the data.
     */
    XFloatingPaneManager nextRunManager = new XFloatingPaneManager() {

        @Override
        public XFloatingPane create(Object data) {
            return new SchedulePanel((List) data);
        }
    };
    /**
     * Creates a DescriptionPanel for an entry, given the base node and the entry object as data.
     */
    XFloatingPaneManager descManager = new XFloatingPaneManager() {

        @Override
        public XFloatingPane create(Object data) {
            return new DescriptionPanel(baseNode, (WorkflowEntryInterface) data);
        }
    };
    /**
     * Workflow model taken from the base node's data model. The view registers itself here in
     * update, reads the initial entries from it, and relies on its isEquiv to match rows to
     * incoming entries.
     */
    WorkflowModel wm;

    /**
     * Order matters here. initComponents must run before any checkbox, label or table is used, and
     * the checkboxes and showGroup must be read from preferences before fixColumns and update,
     * because both use them.
     */
    public WorkflowView(Node node, boolean builtin, String queueName) {
        baseNode = node;
        wm = baseNode.getDataModel().getWorkflowModel();
        this.queueName = queueName;
        node.setEditor(this);
        this.builtin = builtin;

        waitHelper = new WaitHelper(null);

        initComponents();

        // With NEWICONS, the context-menu key, or a key typed with Ctrl and Alt held, opens the
        // popup. popup(null) then places the menu at the selected row instead of a mouse position.
        if (Sitpm.NEWICONS) {
            this.setFocusable(true);
            super.addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                        popup(null);
                    } else if (e.isAltDown() && e.isControlDown()) {
                        popup(null);
                    }
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                        popup(null);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                }
            });
        }

        // The binding goes into the focused-window map, so the print key works while any component
        // in the window has focus, not only this panel.
        InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getActionMap();
        int km = InputEvent.CTRL_DOWN_MASK;
        if (Sitpm.isOSX()) {
            km = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        }
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, km), DISPATCH_PRINT);
        am.put(DISPATCH_PRINT, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                printIt();
            }
        });

        // XTable reports pause and unpause through this listener, and both calls are forwarded to
        // setPaused.
        xTable1.setPauseListener(new XTablePauseListener() {

            @Override
            public void pause() {
                setPaused(true);
            }

            @Override
            public void unPause() {
                setPaused(false);
            }
        });

        // Preference keys combine the queue name and the node id. With queueName null the key
        // reads "wfqueue-null-group-<id>-submitted". If none of the four state keys has ever been
        // stored, setDefaults stays true.
        boolean setDefaults = true;
        String x;
        x = Sitpm.getPreference("wfqueue-" + queueName + "-group-" + baseNode.getId() + "-submitted");
        if (x != null) {
            setDefaults = false;
        }
        if (x != null && "selected".equals(x)) {
            jCheckBox1.setSelected(true);
        }
        x = Sitpm.getPreference("wfqueue-" + queueName + "-group-" + baseNode.getId() + "-approved");
        if (x != null) {
            setDefaults = false;
        }
        if (x != null && "selected".equals(x)) {
            jCheckBox2.setSelected(true);
        }
        x = Sitpm.getPreference("wfqueue-" + queueName + "-group-" + baseNode.getId() + "-running");
        if (x != null) {
            setDefaults = false;
        }
        if (x != null && "selected".equals(x)) {
            jCheckBox3.setSelected(true);
        }
        x = Sitpm.getPreference("wfqueue-" + queueName + "-group-" + baseNode.getId() + "-unconfirmed");
        if (x != null) {
            setDefaults = false;
        }
        if (x != null && "selected".equals(x)) {
            jCheckBox4.setSelected(true);
        }

        // showGroup is true only for a stored value of "true", ignoring case. A missing key or any
        // other value leaves the Group column hidden.
        x = Sitpm.getPreference("wfqueue-" + queueName + "-group-" + baseNode.getId() + "-showsubgroup");
        if (x != null) {
            showGroup = x.equalsIgnoreCase("true");
        } else {
            showGroup = false;
        }

        jCheckBox5.setSelected(showGroup);

        // doClick runs each box's action handler, not just its state change. It therefore also
        // writes the preference, calls update and prunes, so a first visit starts with Submitted
        // and Approved shown.
        if (setDefaults) {
            jCheckBox1.doClick();
            jCheckBox2.doClick();
        }

        jLabelQueueName.setText(queueName);
        // The node's name equals the queue name (or "Master" when queueName is null) only when the
        // node is the queue root, so the group label reads "none" in italics. Otherwise it shows
        // the group node's name.
        if ((queueName == null ? "Master" : queueName).equals(node.getNodeName())) {
            jLabelGroupName.setText("none");
            jLabelGroupName.setFont(jLabelGroupName.getFont().deriveFont(Font.ITALIC));
        } else {
            jLabelGroupName.setText(node.getNodeName());
        }

        // Registers the FormattedDate converter with the static ObjectConverterManager. Each
        // view's constructor registers it again.
        DateObjectConverter dateConverter = new DateObjectConverter();
        ObjectConverterManager.registerConverter(FormattedDate.class, dateConverter);

        Principal p = Sitpm.getLoginPrincipal();
        isAdminUser = p.containsSituateGroup("Administrators");

        jButton1.setEnabled(isAdminUser);
        jButton1.setVisible(isAdminUser);
        // fixColumns installs the model and the column layout. It has to come after showGroup is
        // known, because every column index it sets depends on that flag.
        fixColumns();

        xTable1.setFillsViewportHeight(true);
        xTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        xTable1.setEmpyMessage("No workflows matching the criteria exist");

        // Drag-out only: both canImport overloads refuse drops, and only COPY is offered. Each
        // dragged entry becomes "id/state/name", for example "42/1/Nightly", and the strings
        // travel with the queue name and the shown group's id, which is null when group is null.
        xTable1.setTransferHandler(new TransferHandler() {

            @Override
            public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
                return false;
            }

            @Override
            public boolean canImport(TransferSupport support) {
                return false;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                ArrayList<String> ids = new ArrayList<String>();

                List<WorkflowEntryInterface> jobEntries = getSelList();
                for (int i = 0; i < jobEntries.size(); i++) {
                    ids.add(jobEntries.get(i).getId() + "/" + jobEntries.get(i).getState() + "/" +
                            jobEntries.get(i).getName());
                }

                String groupId = null;
                if (group != null) {
                    groupId = group.getId();
                }
                return new WorkflowArrayTransferable(ids, queueName, groupId);
            }

            @Override
            public int getSourceActions(JComponent c) {
                return TransferHandler.COPY;
            }

            @Override
            public Icon getVisualRepresentation(Transferable t) {
                WorkflowArrayTransferable at = (WorkflowArrayTransferable) t;
                ImageIcon icon;
                //depending on how many workflows are in the transferable return different icons
                if (at.getData().getData().size() > 1) {
                    icon = SitpmUtils.buildIcon("workflow-group-small");//it's a array[] of workflows
                } else {
                    icon = SitpmUtils.buildIcon("workflow-small");//it's a single workflow
                }
                return icon;
            }
        });

        xTable1.setDragEnabled(true);

        // update runs last, so that every component it touches already exists. It registers the
        // model listener and loads the existing entries.
        update();
    }

    /**
     * Hides and removes whatever approval or systemd status panel is docked below the table. It
     * does nothing when the dock is already hidden.
     */
    public void closeBottomPanel() {

        if (jPanelBottomInfoPanel.isVisible()) {
            for (Component c : jPanelBottomInfoPanel.getComponents()) {
                c.setVisible(false);
            }
            jPanelBottomInfoPanel.removeAll();
            jPanelBottomInfoPanel.setVisible(false);
        }
    }

    /**
     * Applies the whole column setup to xTable1: model, filter columns, date formats, sizes,
     * initial sort and mouse actions. It runs from the constructor and again after the Show
     * Sub-Groups handler installs a fresh XTable, so every index here is a view index.
     */
    public final void fixColumns() {
        int[] filteredColumns;
        // Passed to setFilteredColumns: every view column except icon column 0. That is 1 to 9
        // with 10 columns, or 1 to 10 when the Group column makes 11.
        if (showGroup) {
            filteredColumns = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

        } else {
            filteredColumns = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        }
        xTable1.setFilteredColumns(filteredColumns);

        xTable1.setModel(xTableModel);

        // The table key is built from the node name, so views of differently named nodes use
        // different keys.
        xTable1.setKey("workflow-queue-" + baseNode.getNodeName());
        xTable1.setQuickFiler(xQuickFilterField1);
        xTable1.setWaitHelper(waitHelper);
        xQuickFilterField1.setComponent(this);

        // c shifts each later column index by one when the Group column occupies view column 2.
        // Example: Last Executed is view column 2 without groups and view column 3 with them.
        int c = 0;
        if (showGroup) {
            c = 1;
        }

        // These are the four Date columns: last executed (2+c), next timed execution (4+c),
        // approved (5+c) and submitted (7+c).
        xTable1.setDateFormat(2 + c, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(4 + c, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(5 + c, SitpmUtils.getPrefTimeFormattedDateAndTime());
        xTable1.setDateFormat(7 + c, SitpmUtils.getPrefTimeFormattedDateAndTime());

        // The icon column is 40 pixels wide on servers at or above CAP_SYSTEMD and 20 pixels
        // otherwise.
        if (baseNode.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_SYSTEMD) {
            xTable1.setColumnSizing(0, 40, 40, 40, false);
        } else {
            xTable1.setColumnSizing(0, 20, 20, 20, false);
        }
        xTable1.setColumnSizing(1, 180, 1000, 220, true);

        if (showGroup) {
            xTable1.setColumnSizing(2, 210, 1000, 250, true);
        }
        xTable1.setColumnSizing(2 + c, 165, 1000, 165, true);
        xTable1.setColumnSizing(3 + c, 110, 1000, 110, true);
        xTable1.setColumnSizing(4 + c, 165, 1000, 165, true);
        xTable1.setColumnSizing(5 + c, 165, 1000, 165, true);
        xTable1.setColumnSizing(6 + c, 110, 1000, 110, true);
        xTable1.setColumnSizing(7 + c, 165, 1000, 165, true);
        xTable1.setColumnSizing(8 + c, 110, 1000, 110, true);
        xTable1.setColumnSizing(9 + c, 50, 1000, 100, true);

        xTable1.setColumnSorting(1, true);

        // Clearing the old handlers first means a repeated call does not stack a second set of
        // handlers on the same table.
        xTable1.clearMouseAction();
        // Opens the context menu at the mouse event's position.
        xTable1.addMouseAction(1, -2,
                new XMouseAction() {

                    @Override
                    public void actionPerformed(MouseEvent e) {
                        popup(e);
                    }
                });
        // On a single click, an entry in state 0 docks its approval panel, and a non-instance
        // systemd entry with nonzero state docks its status panel. Any other row closes whatever
        // panel is docked.
        xTable1.addMouseAction(2, 0,
                new XMouseAction() {

                    @Override
                    public void actionPerformed(MouseEvent e) {

                        WorkflowEntryInterface j = (WorkflowEntryInterface) xTable1.getSelectedObject();

                        if (j != null && j.getState() == 0) {
                            viewApprovalAction.actionPerformed(new ActionEvent(e.getSource(), 1000, "approval-review"));
                        } else if (j != null && j.isSystemd() && (j.getState() != 0)) {
                            viewSysdStatusAction.actionPerformed(new ActionEvent(e.getSource(), 1000, "sysd-status"));
                        } else {
                            if (jPanelBottomInfoPanel.isVisible()) {
                                closeBottomPanel();
                            }
                        }

                    }
                });
        // Every click first closes a docked panel. On a double click, a definition opens in the
        // editor when editAction is enabled; otherwise it opens read-only after a warning, or only
        // the warning is shown if even viewing is denied. An instance opens its log.
        xTable1.addMouseAction(2, -2,
                new XMouseAction() {

                    @Override
                    public void actionPerformed(MouseEvent evt) {
                        if (jPanelBottomInfoPanel.isVisible()) {
                            closeBottomPanel();
                        }

                        if (evt.getClickCount() < 2) {
                            return;
                        }

                        // updateButtons runs first, so the edit and view enabled states used below
                        // reflect the row that was just clicked.
                        updateButtons();
                        WorkflowEntryInterface jl = (WorkflowEntryInterface) xTable1.getSelectedObject();

                        if (!jl.isInstance()) {
                            if (editAction.isEnabled()) {
                                editAction.actionPerformed(new ActionEvent(this, 10000, "Edit"));
                            } else {
                                if (viewAction.isEnabled()) {
                                    PermissionDeniedDialog.ask(Sitpm.getFrame(), "<html>Write Permission Denied. Continuing in read only mode.</html>", "Ok");
                                    viewAction.actionPerformed(new ActionEvent(this, 10000, "View"));
                                } else {
                                    PermissionDeniedDialog.ask(Sitpm.getFrame(), "<html>Read permission denied. Unable to open workflow.</html>", "Ok");
                                }

                            }
                        } else {
                            openLogAction.actionPerformed(new ActionEvent(this, 10003, "Open Log"));
                        }
                    }
                });
        // Hovering the Next Timed Execution column (view column 4+c) shows the schedule panel, but
        // only when the entry has at least one future run time.
        xTable1.addMouseAction(4, 4 + c,
                new XMouseHoverAction() {

                    @Override
                    public void actionPerformed(Object obj, Point p, Rectangle r) {
                        WorkflowEntryInterface je = (WorkflowEntryInterface) obj;
                        if (je != null && je.getFutureRuntimes() != null && je.getFutureRuntimes().size() > 0) {
                            nextRunManager.popup(je.getFutureRuntimes(), xTable1, p, r);
                        }
                    }
                });
    }

    /**
     * Replaces only the stored name. Later preference keys, filtering in shouldShow, queue
     * notifications and the pause command all read this field.
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * The name shared by every confirmable instance in the last selection, or null when there is
     * none or the names differ. When it is set, popup offers a Confirm All item for that name.
     */
    private String cfaName = null;
    /**
     * Set by updateButtons from the last approved non-instance entry in the selection. When true,
     * the menu's enable and disable pair becomes Start and Stop.
     */
    boolean sysdEnableStyle = false;

    /**
     * True after updateButtons only when the selection is non-empty and every entry is a
     * non-instance systemd entry. The non-NEWICONS menu then offers Status in place of Open Log.
     */
    private boolean showSysdStatus = false;

    /**
     * Scans the selection once. has* flags record that some entry allows an action, can* flags
     * that the ACLs permit it, and never* flags that some entry rules it out. Entries are classed
     * as state 0, other non-instance states, instance in state 3, or instance in states 4, 5 or 6;
     * an instance in any other state changes only the systemd flags.
     */
    public void updateButtons() {

        boolean hasUnapproved = false;
        boolean hasExecutable = false;
        boolean hasCancelable = false;
        boolean hasConfirmable = false;
        boolean canConfirm = true;
        boolean neverUnapproved = false;
        boolean neverExecutable = false;
        boolean neverCancelable = false;
        boolean neverConfirmable = false;
        boolean neverExport = false;
        boolean hasDeletable = false;
        boolean canDelete = true;
        boolean hasEditable = false;
        boolean hasViewable = false;
        boolean canEdit = true;
        boolean canView = true;
        boolean hasLog = false;
        boolean canEnableWorkflow = true;
        boolean canDisableWorkflow = true;
        boolean canDuplicateWorkflow = false;
        boolean canCopyWorkflow = false;
        boolean canExport = false;
        boolean canViewApproval = false;
        boolean canHaveCfa = true;

        sysdEnableStyle = false;
        boolean sysdEnabled = false;
        showSysdStatus = false;

        boolean allSysdInstance = true;

        cfaName = null;

        System.out.println("--");

        List<WorkflowEntryInterface> jobEntries = getSelList();
        if (jobEntries == null) {
            return;
        }

        // canEdit, canView, canDelete and canConfirm are combined with AND across entries. The
        // duplicate, copy, export, enable and disable flags are overwritten instead, so the last
        // entry of the matching kind decides them.
        for (WorkflowEntryInterface e : jobEntries) {
            System.out.println("e: state = " + e.getState() + ", instance = " + e.isInstance());

            if (e.isSystemd() && (!e.isInstance())) {
                showSysdStatus = true;
            } else {
                allSysdInstance = false;
            }

            // Entries in state 0 can be approved, edited, viewed, deleted, copied and exported.
            // Execute, cancel, confirm, enable and disable are ruled out for them.
            if (e.getState() == 0) {
                hasUnapproved = true;
                neverExecutable = true;
                neverCancelable = true;
                neverConfirmable = true;
                hasDeletable = true;
                hasEditable = true;
                hasViewable = true;
                canEdit = canEdit && canPerformOperation(e.getAcl(), "Write");
                canView = canView && canPerformOperation(e.getAcl(), "Read");
                canDelete = canDelete && canPerformOperation(e.getAcl(), "Write");
                canDuplicateWorkflow = canPerformOperation(e.getAcl(), "Read");
                canCopyWorkflow = canPerformOperation(e.getAcl(), "Read");
                canEnableWorkflow = false;
                canDisableWorkflow = false;
                canExport = canPerformOperation(e.getAcl(), "Read");
                canViewApproval = jobEntries.size() == 1;
                continue;
            }

            // Any other non-instance entry: execution is offered only when it is the single
            // selection, and a builtin view forbids delete and duplicate.
            if (!e.isInstance() && e.getState() != 0) {
                hasExecutable = (jobEntries.size() == 1);
                neverUnapproved = true;
                neverCancelable = true;
                neverConfirmable = true;
                hasDeletable = true;
                hasEditable = true;
                hasViewable = true;
                canEdit = canEdit && canPerformOperation(e.getAcl(), "Write");
                canView = canView && canPerformOperation(e.getAcl(), "Read");
                canDelete = canDelete && canPerformOperation(e.getAcl(), "Write") && !builtin;
                canDuplicateWorkflow = canPerformOperation(e.getAcl(), "Read") && !builtin;
                canCopyWorkflow = canPerformOperation(e.getAcl(), "Read");
                // Enable is offered unless every trigger is already enabled. Disable is offered
                // when at least one trigger is enabled. Example: [on, off] allows both, [on, on]
                // allows only disable, [off, off] and an empty list allow only enable.
                canEnableWorkflow = !isAllTriggersState(e.getTriggerList(), true) && canPerformOperation(e.getAcl(), "Write");
                canDisableWorkflow = isAllTriggersState(e.getTriggerList(), false) && canPerformOperation(e.getAcl(), "Write");
                canExport = canPerformOperation(e.getAcl(), "Read");
                canViewApproval = jobEntries.size() == 1;

                // For systemd definitions, Start and Stop follow the systemd enabled flag instead
                // of the trigger states.
                sysdEnableStyle = e.isSystemd();
                sysdEnabled = e.getSystemdEnabled();
                if (sysdEnableStyle) {
                    canEnableWorkflow = (!sysdEnabled);
                    canDisableWorkflow = sysdEnabled;
                }

                continue;
            }
            // Instances in state 3 can be cancelled and have a log, while every other operation is
            // ruled out for them.
            if (e.isInstance() && e.getState() == 3) {
                hasCancelable = true;
                neverUnapproved = true;
                neverExecutable = true;
                neverConfirmable = true;
                neverExport = true;
                hasLog = true;
                canEnableWorkflow = false;
                canDisableWorkflow = false;
                continue;
            }
            // Instances in states 4, 5 and 6 can be confirmed, but only if Write is allowed on
            // each of them.
            if (e.isInstance() && (
                    e.getState() == 4 ||
                    e.getState() == 5 ||
                    e.getState() == 6)) {
                neverExport = true;
                hasConfirmable = true;
                neverUnapproved = true;
                neverExecutable = true;
                neverCancelable = true;
                hasLog = true;
                canConfirm = canConfirm && canPerformOperation(e.getAcl(), "Write");
                canEnableWorkflow = false;
                canDisableWorkflow = false;

                // cfaName keeps the first confirmable name. A second, different name clears it and
                // turns canHaveCfa off for the rest of the scan. Example: A, A gives "A", while A,
                // B, A gives null.
                if (canHaveCfa && cfaName == null) {
                    cfaName = e.getName();
                } else if (canHaveCfa && (cfaName != null) && !cfaName.equals(e.getName())) {
                    cfaName = null;
                    canHaveCfa = false;
                }
            }
        }

        // One selected entry that is not a systemd definition is enough to hide the systemd status
        // option.
        if (!allSysdInstance) {
            showSysdStatus = false;
        }

        System.out.println("--");

        System.out.println("hasUnapproved: " + hasUnapproved);
        System.out.println("hasExecutable: " + hasExecutable);
        System.out.println("hasCancelable: " + hasCancelable);
        System.out.println("hasConfirmable: " + hasConfirmable);
        System.out.println("canConfirm: " + canConfirm);

        System.out.println("neverUnapproved: " + neverUnapproved);
        System.out.println("neverExecutable: " + neverExecutable);
        System.out.println("neverCancelable: " + neverCancelable);
        System.out.println("neverConfirmable: " + neverConfirmable);
        System.out.println("neverExport: " + neverExport);

        System.out.println("hasDeletable: " + hasDeletable);
        System.out.println("canDelete: " + canDelete);

        System.out.println("hasEditable: " + hasEditable);
        System.out.println("hasViewable: " + hasViewable);
        System.out.println("canEdit: " + canEdit);
        System.out.println("canView: " + canView);

        System.out.println("hasLog: " + hasLog);
        System.out.println("canEnableWorkflow: " + canEnableWorkflow);
        System.out.println("canDisableWorkflow: " + canDisableWorkflow);
        System.out.println("canDuplicateWorkflow: " + canDuplicateWorkflow);
        System.out.println("canCopyWorkflow: " + canCopyWorkflow);

        System.out.println("canExport: " + canExport);
        System.out.println("canViewApproval: " + canViewApproval);

        System.out.println("canHaveCfa: " + canHaveCfa);
        System.out.println("sysdEnableStyle: " + sysdEnableStyle);
        System.out.println("sysdEnabled: " + sysdEnabled);

        // Send Help Report takes the same condition as Delete. HelpAction overrides isEnabled to
        // look only at the current selection, so the flag stored here is not what its isEnabled
        // returns.
        deleteAction.setEnabled(hasDeletable && canDelete);
        helpAction.setEnabled(hasDeletable && canDelete);
        approveAction.setEnabled(hasUnapproved && !neverUnapproved);
        approveAndDisableAction.setEnabled(hasUnapproved && !neverUnapproved);
        // Execute also needs edit or view permission, on top of the single-selection rule applied
        // in the loop.
        enableExecuteActions = hasExecutable && !neverExecutable && (canEdit || canView);
        cancelAction.setEnabled(hasCancelable && !neverCancelable);
        confirmAction.setEnabled(hasConfirmable && !neverConfirmable && canConfirm);
        editAction.setEnabled(hasEditable && canEdit);
        viewAction.setEnabled(hasViewable && canView);
        openLogAction.setEnabled(hasLog);
        duplicateAction.setEnabled(canDuplicateWorkflow);
        copyWorkflowAction.setEnabled(canCopyWorkflow);
        enableWorkflowAction.setEnabled(canEnableWorkflow);
        disableWorkflowAction.setEnabled(canDisableWorkflow);
        // The systemd Start and Stop actions share the enable and disable flags computed above.
        enableSysdWorkflowAction.setEnabled(canEnableWorkflow);
        disableSysdWorkflowAction.setEnabled(canDisableWorkflow);
        exportAction.setEnabled(canExport && !neverExport);
        viewApprovalAction.setEnabled(canViewApproval);
    }

    /**
     * With state true it answers whether every trigger is enabled (AND). With state false it
     * answers whether any trigger is enabled (OR, starting from false). A null or empty list
     * returns false in both cases.
     */
    private boolean isAllTriggersState(List<TriggerEntry> triggers, boolean state) {
        if (triggers == null) {
            return false;
        }
        Boolean finalState = state;
        if (triggers.isEmpty()) {
            return false;
        }
        for (TriggerEntry te : triggers) {
            boolean nextState = te.isEnabled();
            if (state) {
                finalState = finalState && nextState;
            } else {
                finalState = finalState || nextState;
            }
        }
        return finalState;

    }
    /**
     * Ensures that repeated update calls register this view on the model only once.
     */
    boolean installedListeners = false;
    /**
     * Group this view shows, taken from the base node. groupMatches compares entry group ids
     * against it, and groupModified replaces it when that group changes.
     */
    Group group = null;

    /**
     * Registers on the model once, refreshes group from the base node, adds a group listener for
     * the queue (a new one on each call), then offers every model entry to tryAdd. It runs again
     * each time a state checkbox is switched on; tryAdd's duplicate check keeps existing rows from
     * being added twice.
     */
    private void update() {
        if (!installedListeners) {
            installedListeners = true;
            wm.addListener(this);
        }
        // baseNode can be a workflow queue or a workflow group

        if (baseNode instanceof WorkflowGroupNode) {
            WorkflowGroupNode gn = (WorkflowGroupNode) baseNode;
            group = gn.getGroup();
        } else {
            group = ((WorkflowQueueNode) baseNode).getGroup();
        }
        wm.addGroupListener(queueName, new WorkflowGroupListener() {

            @Override
            public void groupStructureChanged(String queue, List<Group> groups) {
            }

            @Override
            public void groupAdded(String queue, Group g) {
            }

            // When the shown group changes, the group label, the stored group and the tab title
            // follow its new name. Changes to other groups are ignored.
            @Override
            public void groupModified(String queue, Group g) {
                if (group != null && group.getId().equals(g.getId())) {
                    jLabelGroupName.setText(g.getName());
                    group = g;
                    Sitpm.getSitpmFrame().setTabName(WorkflowView.this, "Workflows (" + g.getName() + ")");
                }
            }

            @Override
            public void groupDeleted(String id) {
            }
        });
        for (WorkflowEntry e : wm.getList()) {
            tryAdd(e, true);
        }
    }

    /**
     * Filters by queue first, then by state. A null or "Master" queue matches a view whose
     * queueName is null and passes without any state check. Otherwise the queue must equal
     * queueName ignoring case, and the "builtin" queue is hidden from non-builtin views.
     */
    private boolean shouldShow(int state, String queue) {
        if ((queue == null || queue.equalsIgnoreCase("Master")) && queueName == null) {
            return true;
        }

        if (queue == null) {
            return false;
        }

        if ("builtin".equalsIgnoreCase(queue) && !builtin) {
            return false;
        }
        if (!queue.equalsIgnoreCase(queueName)) {
            return false;
        }

        // queue == queueName, now lets look the state

        boolean pass = false;
        // The state must be switched on by its checkbox: 0 by Submitted, 1 by Approved, 3 or 7 by
        // Running, and 4, 5 or 6 by Unconfirmed. Any other state never passes.
        if (jCheckBox1.isSelected() && (state == 0)) {
            pass = true;
        } else if (jCheckBox2.isSelected() && (state == 1)) {
            pass = true;
        } else if (jCheckBox3.isSelected() && ((state == 3) || (state == 7))) {
            pass = true;
        } else if (jCheckBox4.isSelected() && ((state == 4) ||
                (state == 5) ||
                (state == 6))) {
            pass = true;
        }
        return pass;
    }

    /**
     * Records one listener call made while paused. type 0 is an add, holding either a single entry
     * in e or a batch in el. type 1 is a modify with its old state, and type 2 is a delete by id
     * with its state.
     */
    class DeferredOp {

        WorkflowEntry e;
        ArrayList<WorkflowEntry> el;
        int type;
        int oldState;
        String id;

        public DeferredOp(WorkflowEntry e) {
            this.e = e;
            this.el = null;
            this.type = 0;
        }

        public DeferredOp(ArrayList<WorkflowEntry> e) {
            this.el = e;
            this.e = null;
            this.type = 0;
        }

        public DeferredOp(WorkflowEntry e, int oldState) {
            this.e = e;
            this.el = null;
            this.oldState = oldState;
            this.type = 1;
        }

        public DeferredOp(String id, int oldState) {
            this.oldState = oldState;
            this.id = id;
            this.type = 2;
        }
    }

    public void setPaused(boolean paused) {
    }

    /**
     * An entry matches when neither it nor the view has a group, or when its group id equals the
     * view's group. With Show Sub-Groups on, it also matches when its group lies under the base
     * node. A group on only one side never matches.
     */
    private boolean groupMatches(WorkflowEntry e) {
        if (group == null && e.getGroup() == null) {
            return true;
        } else if ((group != null) && (e.getGroup() != null)) {
            if (group.getId().equals(e.getGroup())) {
                return true;
            } else {
                if (showGroup) {
                    return containedIn(e.getGroup());
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Admits one entry after the group check and the queue/state filter. While paused, only the
     * counter moves. Otherwise the entry is appended as a new last row and announced with an
     * INSERT event.
     */
    private void tryAdd(WorkflowEntry e, boolean updateState) {
        log.debug("View.tryAdd: " + e.getState() + ", name = " + e.getName() + ", id = " + e.getId() + ", state = " + e.getState());

        if (!groupMatches(e)) {
            return;
        }

        if (!shouldShow(e.getState(), e.getQueue())) {
            return;
        }

        if (paused) {
            deferList.add(new DeferredOp(e));
            updateCounts(e.getState(), e.isInstance(), 1);
            return;
        }
        
        // A matching id alone does not block the add: wm.isEquiv must also accept the row for this
        // entry's instance flag and state. A row with the same id but a different instance or
        // state gets its own row.
        for (WorkflowEntryInterface wi : jobList) {
            if (wi.getId().equals(e.getId())) {
                if (wm.isEquiv(wi, e.isInstance(), e.getState())) {
                    return;
                }
            }
        }
        
        jobList.add(e.buildReference());
        int exIndex = jobList.size() - 1;
        // The event covers just the new last row. A column of -1 is TableModelEvent.ALL_COLUMNS.
        xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel, exIndex, exIndex, -1, TableModelEvent.INSERT));

        // modified passes its own updateState through here, so an entry that re-enters the view is
        // counted only when that caller asked for counting.
        if (updateState) {
            updateCounts(e.getState(), e.isInstance(), 1);
        }
    }

    /**
     * Batch form. Each entry is filtered and checked for duplicates like in the single form, but
     * one whole-table change and one label refresh are sent at the end instead of an event per
     * row. While paused, only entries not already present are counted.
     */
    private void tryAdd(ArrayList<WorkflowEntry> el, boolean updateState) {
        if (paused) {
            deferList.add(new DeferredOp(el));
            for (WorkflowEntry e : el) {
                if (!groupMatches(e)) {
                    continue;
                }

                if (!shouldShow(e.getState(), e.getQueue())) {
                    continue;
                }

                boolean found = false;
                Iterator<WorkflowEntryInterface> j = jobList.iterator();
                while (!found && j.hasNext()) {
                    WorkflowEntryInterface wi = j.next();
                    if (wi.getId().equals(e.getId())) {
                        if (wm.isEquiv(wi, e.isInstance(), e.getState())) {
                            found = true;
                        }
                    }
                }

                if (!found) {
                    updateCountsNoUpdate(e.getState(), e.isInstance(), 1);
                }
            }
            return;
        }

        for (WorkflowEntry e : el) {
            if (!groupMatches(e)) {
                continue;
            }

            if (!shouldShow(e.getState(), e.getQueue())) {
                continue;
            }

            boolean found = false;
            Iterator<WorkflowEntryInterface> j = jobList.iterator();
            while (!found && j.hasNext()) {
                WorkflowEntryInterface wi = j.next();
                if (wi.getId().equals(e.getId())) {
                    if (wm.isEquiv(wi, e.isInstance(), e.getState())) {
                        found = true;
                    }
                }
            }

            if (!found) {
                jobList.add(e.buildReference());
                log.debug("Adding: " + e.getId() + ", (" + e.getName() + ") state = " + e.getState());
                // Labels are left alone inside the loop and written once by updateCountLabels
                // after it.
                updateCountsNoUpdate(e.getState(), e.isInstance(), 1);
            }
        }

        updateCountLabels();
        xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel));
    }

    /**
     * Connection state from the previous updateState call. Loading clears the table's error
     * message only when it is first entered, not on every progress update.
     */
    int lastState = -1;
    /**
     * Notification shown while loading. It is pushed on the first loading update, its text is
     * changed for later percentages, and it is retracted when the model reports being in sync.
     */
    SystemNotificationMessage m = null;
    /**
     * Becomes true once a sync or loading state has been seen, so a disconnect that comes before
     * the first connection leaves the table alone.
     */
    boolean connectedOnce = false;
    /**
     * 1 while this view holds an increment on xTable1 for loading or disconnect, 0 otherwise. The
     * in-sync state calls zero on the table and resets it.
     */
    private int updateCount = 0;

    /**
     * Maps model connection states onto the table: 1 shows the no-connection message, 2 clears
     * messages and the notification, and 3 shows loading progress. pct arrives as a fraction and
     * is scaled to percent. Example: 0.5 becomes 50.0 and shows "Loading workflow queue  50%".
     */
    @Override
    public void updateState(int cs, double pct) {
        pct *= 100;
        switch (cs) {
            case 1:
                System.out.println("View: DISCONNECTED: " + connectedOnce);
                if (connectedOnce) {
                    // A disconnect after a previous connection shows the error and increments the
                    // table. The next in-sync state releases it.
                    updateCount = 1;
                    xTable1.setErrorMessage("No connection to server.");
                    xTable1.increment();
                }
                break;
            case 2:
                System.out.println("View: INSyNC");
                if (m != null) {
                    Sitpm.retractSystemNotificationMessage(m);
                    m = null;
                }
                xTable1.setErrorMessage(null);
                connectedOnce = true;
                if (updateCount > 0) {
                    xTable1.zero();
                    updateCount = 0;
                }

                break;
            case 3:
                connectedOnce = true;
                if (lastState != 3) {
                    xTable1.setErrorMessage(null);
                }
                // Loading increments the table only if no increment is already held.
                if (updateCount == 0) {
                    updateCount = 1;
                    xTable1.increment();
                }
                String msg = "Loading workflow queue ";
                // Values of 101 percent or more drop the number and show only the text.
                if (pct < 101) {
                    msg += String.format("%3.0f", pct) + "%";
                }
                if (m == null) {
                    m = new SystemNotificationMessage("working", msg);
                    Sitpm.pushSystemNotificationMessage(m);
                } else {
                    m.set(msg);
                }

                break;
        }
        lastState = cs;
    }

    @Override
    public void added(WorkflowEntry entry) {
        tryAdd(entry, true);
    }

    @Override
    public void added(ArrayList<WorkflowEntry> entry) {
        tryAdd(entry, true);
    }

    /**
     * Called after every state checkbox change. It removes rows that no longer pass shouldShow,
     * decrementing each removed row's counter, then refreshes the whole table. Group membership is
     * not checked again here.
     */
    public void prune() {
        Iterator<WorkflowEntryInterface> j = jobList.iterator();
        while (j.hasNext()) {
            WorkflowEntryInterface wi = j.next();
            if (!shouldShow(wi.getState(), wi.getQueue())) {
                updateCounts(wi.getState(), wi.isInstance(), -1);
                j.remove();
            }
        }
        xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel));
    }

    /**
     * Finds the row with the same id that isEquiv accepts. If it still passes the filter, the row
     * is refreshed and, on a state change, one count moves from the old category to the new one.
     * If not, the row is removed.
     */
    public void modified(WorkflowEntry e, int oldState, boolean updateState) {
        // While paused, only the counters move, following the same rules as the unpaused path. An
        // entry with no existing row that newly passes the filters is counted as an addition.
        if (paused) {
            deferList.add(new DeferredOp(e, oldState));
            for (int i = 0; i < jobList.size(); i++) {
                WorkflowEntryInterface wi = jobList.get(i);
                if (wi.getId().equals(e.getId())) {
                    if (wm.isEquiv(wi, e.isInstance(), e.getState())) {
                        // The filter uses the row's stored queue but the entry's new state, so a
                        // state change can drop a row whose queue has not changed.
                        if (shouldShow(e.getState(), wi.getQueue())) {
                            if (e.getState() != oldState) {
                                updateCounts(oldState, wi.isInstance(), -1);
                                updateCounts(e.getState(), wi.isInstance(), 1);
                            }
                        } else {
                            updateCounts(oldState, wi.isInstance(), -1);
                        }
                        return;
                    }
                }
            }
            if (groupMatches(e)) {
                if (shouldShow(e.getState(), e.getQueue())) {
                    updateCounts(e.getState(), e.isInstance(), 1);
                }
            }
            return;
        }

        log.debug("View.Modified: " + e.getState() + ", name = " + e.getName() + ", id = " + e.getId() + ", state = " + e.getState());

        for (int i = 0; i < jobList.size(); i++) {
            WorkflowEntryInterface wi = jobList.get(i);
            if (wi.getId().equals(e.getId())) {
                if (wm.isEquiv(wi, e.isInstance(), e.getState())) {
                    if (shouldShow(e.getState(), wi.getQueue())) {
                        log.debug("Modified: " + e.getState() + ", (" + wi.getName() + ") state = " + wi.getState());
                        // Only row i is refreshed. Column -1 means every column of that row.
                        xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel, i, i, -1, TableModelEvent.UPDATE));
                        if (e.getState() != oldState) {
                            if (updateState) {
                                updateCounts(oldState, e.isInstance(), -1);
                                updateCounts(e.getState(), e.isInstance(), 1);
                            }
                        }
                    } else {
                        // The DELETE event is fired after the removal and carries the old index i
                        // of the removed row.
                        jobList.remove(i);
                        log.debug("Removed during modify: " + e.getId() + ", (" + wi.getName() + ") state = " + wi.getState());
                        if (updateState) {
                            updateCounts(oldState, e.isInstance(), -1);
                        }
                        xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel, i, i, -1, TableModelEvent.DELETE));
                    }
                    return;
                }
            }
        }
        // No matching row means the entry may now qualify for this view, for example after moving
        // into a shown state, so it goes through tryAdd.
        tryAdd(e, updateState);
    }

    /**
     * Removes the first row with this id that isEquiv accepts, fires a DELETE event for its index,
     * and decrements the counter for the row's stored state. An id that is not in jobList changes
     * nothing.
     */
    public void deleted(String id, boolean isInstance, int state, boolean updateState) {
        log.debug("View.deleted: id = " + id);

        if (paused) {
            // While paused, rows stay in place. Only the counters of matching rows are
            // decremented.
            deferList.add(new DeferredOp(id, state));
            for (int i = 0; i < jobList.size(); i++) {
                WorkflowEntryInterface wi = jobList.get(i);
                if (wi.getId().equals(id)) {
                    if (wm.isEquiv(wi, isInstance, state)) {
                        updateCounts(wi.getState(), isInstance, -1);
                    }
                }
            }
            return;
        }

        for (int i = 0; i < jobList.size(); i++) {
            WorkflowEntryInterface wi = jobList.get(i);
            if (wi.getId().equals(id)) {
                if (wm.isEquiv(wi, isInstance, state)) {
                    jobList.remove(i);
                    // A deleted instance no longer needs confirming, so its id is dropped from the
                    // pending list. The wait count held for the confirm batch is released by
                    // confirmWorkflows once it finds the list empty.
                    synchronized (confirmList) {
                        confirmList.remove(wi.getId());
                    }
                    if (updateState) {
                        updateCounts(wi.getState(), isInstance, -1);
                    }
                    xTableModel.fireTableModelEvent(new TableModelEvent(xTableModel, i, i, -1, TableModelEvent.DELETE));
                    return;
                }
            }
        }
    }

    /**
     * Classifies by state and instance flag: state 0 is Submitted, any other non-instance is
     * Approved, an instance in state 3 is Running, and every remaining instance is Unconfirmed.
     * Only the label that was touched is redrawn, and it is left blank when its checkbox is off.
     */
    public void updateCounts(int state, boolean isInstance, int amount) {

        if (state == 0) {
            submittedCount = submittedCount + amount;
            if (jCheckBox1.isSelected()) {
                jLabelSubmittedCount.setText(Integer.toString(submittedCount));
            } else {
                jLabelSubmittedCount.setText("");
            }
        } else if (!(isInstance) && state != 0) {
            approvedCount = approvedCount + amount;
            if (jCheckBox2.isSelected()) {
                jLabelApprovedCount.setText(Integer.toString(approvedCount));
            } else {
                jLabelApprovedCount.setText("");
            }
        } else if (state == 3) {
            runningCount = runningCount + amount;
            if (jCheckBox3.isSelected()) {
                jLabelRunningCount.setText(Integer.toString(runningCount));
            } else {
                jLabelRunningCount.setText("");
            }

        } else {
            log.debug("<else> State is: " + state);
            unconfirmedCount = unconfirmedCount + amount;
            if (jCheckBox4.isSelected()) {
                jLabelUnconfirmedCount.setText(Integer.toString(unconfirmedCount));
            } else {
                jLabelUnconfirmedCount.setText("");
            }

        }
    }

    /**
     * Same classification as updateCounts, but no label is touched. Callers must follow it with
     * updateCountLabels so the labels show the new totals.
     */
    public void updateCountsNoUpdate(int state, boolean isInstance, int amount) {

        if (state == 0) {
            submittedCount = submittedCount + amount;
        } else if (!(isInstance) && state != 0) {
            approvedCount = approvedCount + amount;
        } else if (state == 3) {
            runningCount = runningCount + amount;
        } else {
            unconfirmedCount = unconfirmedCount + amount;
        }
    }

    /**
     * Redraws all four labels from the totals. A label whose checkbox is off shows an empty string
     * rather than its count.
     */
    public void updateCountLabels() {
        if (jCheckBox1.isSelected()) {
            jLabelSubmittedCount.setText(Integer.toString(submittedCount));
        } else {
            jLabelSubmittedCount.setText("");
        }
        if (jCheckBox2.isSelected()) {
            jLabelApprovedCount.setText(Integer.toString(approvedCount));
        } else {
            jLabelApprovedCount.setText("");
        }
        if (jCheckBox3.isSelected()) {
            jLabelRunningCount.setText(Integer.toString(runningCount));
        } else {
            jLabelRunningCount.setText("");
        }
        if (jCheckBox4.isSelected()) {
            jLabelUnconfirmedCount.setText(Integer.toString(unconfirmedCount));
        } else {
            jLabelUnconfirmedCount.setText("");
        }
    }

    /**
     * Ignores other queues. A null queueName accepts only "Master"; otherwise the names must match
     * exactly, case included. The admin button then shows the action it would perform next: play
     * while paused, pause while running.
     */
    @Override
    public void queueStateChanged(String name, boolean paused) {

        if (queueName == null && !name.equals("Master")) {
            return;
        }
        if (queueName != null) {
            if (!queueName.equals(name)) {
                return;
            }
        }

        queuePaused = paused;

        if (paused) {
            if (isAdminUser) {
                jButton1.setIcon(runQueueIcon);
            }

            jLabelStatus.setText("Scheduled Workflows Queue Paused");
            jLabelStatus.setIcon(pauseClockIcon);


        } else {
            if (isAdminUser) {
                jButton1.setIcon(pauseQueueIcon);
            }
            jLabelStatus.setText("Scheduled Workflows Queue Active");
            jLabelStatus.setIcon(runClockIcon);

        }
    }

    /**
     * Orders by name, then by state, then by last run date with the earlier date first. A null
     * date on the first entry sorts it first. Example: two "Nightly" entries in state 3 are
     * ordered by when they last ran.
     */
    int compare(WorkflowEntryInterface e1, WorkflowEntryInterface e2) {
        int v = e1.getName().compareTo(e2.getName());
        if (v != 0) {
            return v;
        }

        if (e1.getState() > e2.getState()) {
            return 1;
        }
        if (e1.getState() < e2.getState()) {
            return -1;
        }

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

    /**
     * Runs one workflow through a named trigger, with "Execute" as the label when no name is
     * given. dangerLevel picks the prompt: 1 asks with a dialog key built from the trigger key, 2
     * always asks, 3 shows the dangerous-workflow prompt, and any other value runs without asking.
     */
    class ExecuteAction extends AbstractAction {

        private String triggerName;

        ExecuteAction(String triggerName, TriggerType triggerType, int dangerLevel, String key) {
            this.triggerName = triggerName;
            this.dangerLevel = dangerLevel;
            this.key = key;
            if (triggerName == null) {
                putValue("Name", "Execute");
            } else {
                putValue("Name", triggerName);
            }

            putValue("SmallIcon", getIconForTrigger(triggerType, true));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            // Acts only when exactly one entry is selected, so the loop below runs once.
            if (jl.size() != 1) {
                return;
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                // One wait count per execution. It is released on a declined prompt, on either
                // failure, when the instance's tab is already visible, or later by handlePrompts.
                waitHelper.increment();

                final WorkflowEntryInterface j = ji.next();

                DirName dn = null;

                try {
                    dn = DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");
                } catch (DirectoryException ex) {
                }

                boolean ok;
                if (dangerLevel == 1) {
                    ok = AreYouSureDialog.ask(Sitpm.getFrame(), "Are you sure you want to execute this workflow/trigger?", "Execute Workflow", "danger-trigger-" + key);
                } else if (dangerLevel == 2) {
                    ok = AreYouSureDialog.ask(Sitpm.getFrame(), "Are you sure you want to execute this workflow/trigger?", "Execute Workflow");
                } else if (dangerLevel == 3) {
                    ok = AreYouDangerouslySureDialog.ask(Sitpm.getFrame(), "This workflow/trigger has been marked \"dangerous\".  Are you sure you want to execute this workflow?", "Execute Workflow");
                } else {
                    ok = true;
                }

                if (!ok) {
                    waitHelper.decrement();
                    continue;
                }

                final SwingableWorkflow w;
                w = baseNode.getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 10000);

                // The running count is checked first. If one or more runs are already active, the
                // user must confirm starting another, and the dialog key includes the workflow
                // name.
                w.isRunning(new SwingResult<Integer>() {

                    @Override
                    public void succeeded(Integer values) {
                        if (values.intValue() > 0) {
                            if (!AreYouSureDialog.ask(Sitpm.getFrame(), j.getName() + " is already running.  Are you sure you want to start more than one?", "Yes, Start Another", "start-more-" + j.getName())) {
                                waitHelper.decrement();
                                return;
                            }

                        }

                        w.exec(ExecuteAction.this.triggerName, new SwingResult<String>() {

                            @Override
                            public void succeeded(String instanceId) {
                                EditorIdentity id;
                                id = new EditorIdentity("workflow-instance", instanceId);

                                log.info("opening instance: id = " + instanceId);
                                boolean visible;
                                // If a tab for the new instance already exists, it is only brought
                                // forward. Otherwise a log tab opens unless the workflowTabNone
                                // preference holds something other than "false", and then the
                                // instance's prompts are handled.
                                visible = Sitpm.makeVisible(id);

                                if (!visible) {
                                    log.debug("Agent version is: " + baseNode.getDataModel().getServerVersionAsInt());

                                    log.info("opening, holding wait count");
                                    String p = Sitpm.getPreference("workflowTabNone");
                                    if (p == null || p.equalsIgnoreCase("false")) {
                                        OpenLogAction o = new OpenLogAction();
                                        o.execute(null, j.getName(), j.getId(), instanceId, baseNode, true, true);
                                    }
                                    handlePrompts(instanceId);
                                } else {
                                    log.info("Already open dec'ing wait count");
                                    waitHelper.decrement();
                                }
                            }

                            @Override
                            public void failed(Throwable t) {
                                ErrorDialog.error(Sitpm.getFrame(), "Unable to execute", "Unexpected exception executing workflow", t);
                                waitHelper.decrement();
                                log.error("Unexpected exception executing workflow");
                            }
                        });
                    }

                    @Override
                    public void failed(Throwable t) {
                        waitHelper.decrement();
                        log.error("Unexpected exception checking if workflow is already running");
                        ErrorDialog.error(Sitpm.getFrame(), "Unable to execute", "Unexpected exception while checking if workflow is already running", t);
                    }
                });
            }

        }
        /**
         * Defaults to -1, which runs without any prompt. The menu builders pass -1 whenever the
         * trigger has no danger level.
         */
        private int dangerLevel = -1;
        private String key;
    }

    /**
     * Handles user prompts for a new instance one at a time. Each accepted prompt is sent back,
     * and the method then calls itself to fetch the next one, until getUserPrompt2 returns null.
     * Declining a prompt cancels the instance. The wait count from ExecuteAction is lowered when
     * no prompt remains, on a decline, or when fetching or sending back a prompt fails.
     */
    public void handlePrompts(final String instance) {
        try {
            DirName dn = DirName.createFromString("/workflowInstance:id=\"" + instance + "\"");
            final SwingableWorkflow w;
            w = baseNode.getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 10000);

            w.getUserPrompt2(new SwingResult<UserPrompt2>() {

                @Override
                public void succeeded(UserPrompt2 u) {
                    if (u != null) {
                        boolean accept;
                        accept = UserPromptDialog.prompt(u);

                        if (!accept) {
                            waitHelper.decrement();
                            w.cancel(new SwingResult<Object>() {

                                @Override
                                public void succeeded(Object values) {
                                }

                                @Override
                                public void failed(Throwable t) {
                                }
                            });
                        } else {
                            w.setUserPrompt2(u, new SwingResult<Object>() {

                                @Override
                                public void succeeded(Object values) {
                                    handlePrompts(instance);
                                }

                                @Override
                                public void failed(Throwable t) {
                                    log.error("Unable to set user prompts", t);
                                    waitHelper.decrement();
                                    ErrorDialog.error(Sitpm.getFrame(), "Unable to execute", "Unexpected error setting user prompts", t);
                                }
                            });
                        }
                    } else {
                        waitHelper.decrement();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    waitHelper.decrement();
                }
            });
        } catch (DirectoryException ex) {
            log.error("Unpexpected exception processing prompts", ex);
        }
    }

    /**
     * Flips one trigger on each selected workflow by sending the negation of the enabled state
     * captured when the menu was built. The label, the notification text and the icon are also
     * fixed at construction from that captured state.
     */
    class EnableTriggerAction extends AbstractAction {

        private final boolean triggerEnabled;
        private final String triggerName;
        private final String type;
        private TriggerType triggerType = null;

        /**
         * Same as the other constructor, and also sets the given menu item's tooltip from the
         * trigger description when both exist.
         */
        EnableTriggerAction(TriggerEntry te, JMenuItem mi) {
            this.triggerEnabled = te.isEnabled();
            this.triggerName = te.getName();
            this.triggerType = te.getType();


            if (!triggerEnabled) {
                putValue("Name", "Enable Trigger " + triggerName);
                type = "enabled";
                if (mi != null && te.getDescription() != null) {
                    mi.setToolTipText("Enable: " + te.getDescription());
                }
            } else {
                putValue("Name", "Disable Trigger " + triggerName);
                type = "disabled";
                if (mi != null && te.getDescription() != null) {
                    mi.setToolTipText("Disable: " + te.getDescription());
                }
            }

            putValue("SmallIcon", getIconForTrigger(triggerType, triggerEnabled));
        }

        EnableTriggerAction(TriggerEntry te) {
            this.triggerEnabled = te.isEnabled();
            this.triggerName = te.getName();
            this.triggerType = te.getType();

            if (!triggerEnabled) {
                putValue("Name", "Enable Trigger " + triggerName);
                type = "enabled";
            } else {
                putValue("Name", "Disable Trigger " + triggerName);
                type = "disabled";
            }

            putValue("SmallIcon", getIconForTrigger(triggerType, triggerEnabled));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            // A multiple selection gets a single confirmation for the whole batch. Declining it
            // leaves every workflow unchanged.
            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, triggerName + " Workflow Trigger", "Continue")) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                final WorkflowEntryInterface j = ji.next();

                waitHelper.increment();

                final SystemNotificationMessage m = new SystemNotificationMessage("working", type + " trigger");
                Sitpm.pushSystemNotificationMessage(m);

                // The directory call runs on a pool thread and its FutureResult goes to
                // FutureResultMonitor.monitor along with the failure text. The notification is
                // retracted even after a DirectoryException, and the wait count is released on the
                // Swing thread.
                ThreadPool.queueWork(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            DirName dn = DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");

                            // Arguments: the new enabled flag, which is the negation of the
                            // captured state, and the trigger name.
                            FutureResult r = baseNode.getDirectory().execute(dn, null, "enableTrigger", new Object[]{Boolean.valueOf(!EnableTriggerAction.this.triggerEnabled), EnableTriggerAction.this.triggerName});
                            FutureResultMonitor.monitor(null, "Unable to " + EnableTriggerAction.this.type + " workflow trigger", EnableTriggerAction.this.type + " Workflow Trigger", r, false, null, null);
                        } catch (DirectoryException ex) {
                            log.error("Unable to enable trigger", ex);
                        }

                        Sitpm.retractSystemNotificationMessage(m);

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                waitHelper.decrement();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Chooses the enabled or "-disabled" icon name for each trigger type. A type that is not
     * listed returns null, so the action has no icon.
     */
    private ImageIcon getIconForTrigger(TriggerType triggerType, boolean enabled) {
        switch (triggerType) {
            case MANUAL:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-manual");
                } else {
                    return SitpmUtils.buildIcon("trigger-manual-disabled");
                }
            case SCHEDULE:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-time");
                } else {
                    return SitpmUtils.buildIcon("trigger-time-disabled");
                }
            case WORKFLOW:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-workflow");
                } else {
                    return SitpmUtils.buildIcon("trigger-workflow-disabled");
                }
            case FILE:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-file");
                } else {
                    return SitpmUtils.buildIcon("trigger-file-disabled");
                }
            case ALERT:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-alert");
                } else {
                    return SitpmUtils.buildIcon("trigger-alert-disabled");
                }
            case ACTION:
                if (enabled) {
                    return SitpmUtils.buildIcon("trigger-action");
                } else {
                    return SitpmUtils.buildIcon("trigger-action-disabled");
                }
            default:
                return null;
        }
    }

    /**
     * Enables or disables all triggers on each selected workflow. With sysd true the same action
     * is labelled Start or Stop and uses the verb icons, but it sends the same enableWorkflow call
     * with the state flag.
     */
    class EnableWorkflowAction extends AbstractAction {

        private final String type;
        private final String typeStr;
        private final boolean state;

        EnableWorkflowAction(boolean state, boolean sysd) {
            if (state) {
                putValue("Name", sysd ? "Start" : "Enable All Triggers");
                type = "enabled";
                typeStr = "Enable";
                if (sysd) {
                    putValue("SmallIcon", SitpmUtils.buildIcon("verb-start"));
                } else {
                    putValue("SmallIcon", SitpmUtils.buildIcon("job-" + type));
                }
            } else {
                putValue("Name", sysd ? "Stop" : "Disable All Triggers");
                type = "disabled";
                typeStr = "Disable";
                if (sysd) {
                    putValue("SmallIcon", SitpmUtils.buildIcon("verb-stop"));
                } else {
                    putValue("SmallIcon", SitpmUtils.buildIcon("job-" + type));
                }
            }

            this.state = state;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                // The confirmation names the workflow count. A dialog key is passed only for
                // batches under 50; larger batches pass null.
                if (!AreYouSureDialog.ask(null, typeStr + " all triggers on " + jl.size() + " workflows?", "Continue", jl.size() < 50 ? "enable-workflow" : null)) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                final WorkflowEntryInterface j = ji.next();

                waitHelper.increment();

                final SystemNotificationMessage m = new SystemNotificationMessage("working", type + " all triggers");
                Sitpm.pushSystemNotificationMessage(m);

                ThreadPool.queueWork(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            DirName dn = DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");

                            FutureResult r = baseNode.getDirectory().execute(dn, null, "enableWorkflow", new Object[]{Boolean.valueOf(state)});

                            FutureResultMonitor.monitor(null, "Unable to " + EnableWorkflowAction.this.type + " workflow triggers", EnableWorkflowAction.this.type + " Workflow Triggers", r, false, null, null);
                        } catch (DirectoryException ex) {
                            log.error("Unexpected error enabling/disabling trigger", ex);
                        }

                        Sitpm.retractSystemNotificationMessage(m);

                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                waitHelper.decrement();
                            }
                        });
                    }
                });
            }
        }
    }
    /**
     * Four instances: the trigger-based enable and disable pair, and the Start and Stop pair used
     * for systemd definitions.
     */
    private EnableWorkflowAction enableWorkflowAction = new EnableWorkflowAction(true, false);
    private EnableWorkflowAction disableWorkflowAction = new EnableWorkflowAction(false, false);
    private EnableWorkflowAction enableSysdWorkflowAction = new EnableWorkflowAction(true, true);
    private EnableWorkflowAction disableSysdWorkflowAction = new EnableWorkflowAction(false, true);

    /**
     * Sends cancel for each selected instance on a pool thread. There is one wait count per
     * instance, released on the Swing thread after the call returns or fails.
     */
    class CancelAction extends AbstractAction {

        CancelAction() {
            putValue("Name", "Cancel");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-cancel"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "E004");
                putValue(MNEMONIC_KEY, "a");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Cancel " + jl.size() + " Workflows", "Continue", jl.size() < 50 ? "cancel-workflows" : null)) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                waitHelper.increment();

                final WorkflowEntryInterface j = ji.next();

                ThreadPool.queueWork(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Instances are addressed under /workflowInstance, while definitions
                            // are addressed under /workflow.
                            DirName dn = DirName.createFromString("/workflowInstance:id=\"" + j.getId() + "\"");
                            baseNode.getDirectory().execute(dn, null, "cancel", new Object[0]);
                        } catch (DirectoryException ex) {
                            log.error("Unexpected error enabling/disabling trigger", ex);
                        }
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                waitHelper.decrement();
                            }
                        });
                    }
                });
            }
        }
    }
    private CancelAction cancelAction = new CancelAction();

    /**
     * Queues the selected instances' ids on confirmList and starts confirmWorkflows on a pool
     * thread. If a confirm loop is already running, that loop picks up these ids.
     */
    class ConfirmAction extends AbstractAction {

        ConfirmAction() {
            putValue("Name", "Confirm");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-confirm"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F13E");
                putValue(MNEMONIC_KEY, "f");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null || jl.isEmpty()) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Confirm " + jl.size() + " jobs", "Confirm", jl.size() < 50 ? "confirm-workflows" : null)) {
                    return;
                }
            }

            // One wait count covers all pending confirmations. It is raised only when the list
            // goes from empty to non-empty, and it is lowered by confirmWorkflows once the list
            // is empty again.
            synchronized (confirmList) {
                if (confirmList.isEmpty()) {
                    waitHelper.increment();
                }
                for (WorkflowEntryInterface je : jl) {
                    confirmList.add(je.getId());
                }
            }
            ThreadPool.queueWork(new Runnable() {

                @Override
                public void run() {
                    confirmWorkflows();
                }
            });
        }
    }

    /**
     * Queues every row in jobList that is in state 4, 5 or 6 and has the chosen name, not just the
     * selected rows. It then starts confirmWorkflows in the same way as ConfirmAction.
     */
    class ConfirmAllAction extends AbstractAction {

        private String name;

        ConfirmAllAction(String wfn) {
            this.name = wfn;
            putValue("Name", "Confirm all \"" + wfn + "\"");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-confirm-all"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!AreYouSureDialog.ask(null, "Confirm all \"" + name + "\" workflows?", "Confirm All", null)) {
                return;
            }
            synchronized (confirmList) {
                if (confirmList.isEmpty()) {
                    waitHelper.increment();
                }
                for (WorkflowEntryInterface wi : jobList) {
                    if ((wi.getState() == 6 || wi.getState() == 4 || wi.getState() == 5) && wi.getName().equals(name)) {
                        confirmList.add(wi.getId());
                    }
                }
            }
            ThreadPool.queueWork(new Runnable() {

                @Override
                public void run() {
                    confirmWorkflows();
                }
            });
        }
    }

    private boolean confirmActive = false;

    /**
     * Drains confirmList in batches of at most 1000 ids. The confirmActive flag, read and set
     * under this view's monitor, lets only one caller run the loop at a time. A second call
     * returns at once, and the ids it queued are sent by the loop that is already running. The
     * wait indicator raised when confirmList went from empty to non-empty is lowered only here,
     * when the loop finds the list empty.
     */
    private void confirmWorkflows() {
        synchronized (this) {
            if (confirmActive) {
                return;
            }
            confirmActive = true;
        }
        boolean done = false;
        while (!done) {
            // Each pass checks the list again, so ids added by other Confirm actions during a
            // batch are sent before the loop exits.
            if (confirmList.isEmpty()) {
                waitHelper.decrement();
                done = true;
                continue;
            }
            // Example: 2500 pending ids go out in batches of 1000, 1000 and 500. Each batch waits
            // for its result before the next one is taken from the front of the list.
            ArrayList<String> ids = new ArrayList<String>(1000);
            synchronized (confirmList) {
                log.info("Number of workflows in queue to be confirmed: " + confirmList.size());
                Iterator<String> i = confirmList.iterator();
                while (ids.size() < 1000 && i.hasNext()) {
                    ids.add(i.next());
                }
            }
            final String[] ss = ids.toArray(new String[0]);
            final CountDownLatch sent = new CountDownLatch(1);
            try {
                DirName dn = DirName.createFromString("/workflowInstance:");

                final SwingableWorkflowUtil workflowUtil;
                workflowUtil = baseNode.getDataModel()
                        .openSwingableInterface(dn, SwingableWorkflowUtil.class, 10000);
                // On success, exactly the ids that were sent are removed, so ids added in the
                // meantime remain for the next pass.
                workflowUtil.confirmBulk(ss, new SwingResult<Boolean>() {

                    @Override
                    public void succeeded(Boolean result) {
                        log.info("Bulk confirmation has been submitted to server: " + ss.length);
                        synchronized (confirmList) {
                            for (String s : ss) {
                                confirmList.remove(s);
                            }
                        }
                        sent.countDown();
                    }

                    @Override
                    public void failed(Throwable t) {
                        log.info("Failure during confirmation", t);
                        // A failure drops every pending id, including ids queued by other Confirm
                        // actions since this batch began.
                        confirmList.clear();
                        sent.countDown();
                    }
                });
                // The next pass starts only after this batch's result has arrived.
                try {
                    sent.await();
                } catch (InterruptedException ie) {
                    // An interrupt sets the thread's interrupt flag again and ends the loop,
                    // leaving any remaining ids in confirmList.
                    Thread.currentThread().interrupt();
                    done = true;
                }
            } catch (DirectoryException ex) {
                log.error("Unexpected error confirming workflow", ex);
            }
        }
        synchronized (this) {
            confirmActive = false;
        }
    }

    private ConfirmAction confirmAction = new ConfirmAction();

    /**
     * For each selected workflow, runs the dependency check dialog, then calls approve with the
     * enableWorkflow flag. When one workflow has approval requirements left, the approval panel
     * opens. In a batch, those workflows are collected in unmetApprovals and summarized by the
     * callback that brings approvalCount to zero.
     */
    class ApproveAction extends AbstractAction {

        private boolean enableWorkflow = true;

        ApproveAction() {
            putValue("Name", "Approve");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-approve"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F13D");
                putValue(MNEMONIC_KEY, "p");
            }
        }

        ApproveAction(String name, boolean enableWorkflow) {
            putValue("Name", name);
            putValue("SmallIcon", SitpmUtils.buildIcon("job-approve"));
            this.enableWorkflow = enableWorkflow;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final Map<String, List<ApprovalRequirement>> unmetApprovals = new HashMap<String, List<ApprovalRequirement>>();
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Approve " + jl.size() + " Workflows", "Approve", jl.size() < 20 ? "approve-workflows" : null)) {
                    return;
                }
            }

            // Set to the batch size before any check starts. Each path in the runnable below
            // decrements it once: skipped, approved, or failed.
            approvalCount = jl.size();

            Iterator<WorkflowEntryInterface> i = jl.iterator();
            while (i.hasNext()) {
                final WorkflowEntryInterface j = i.next();

                try {
                    DirName dn =
                            DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");

                    final SwingableWorkflowUtil workflowUtil;
                    workflowUtil = baseNode.getDataModel()
                            .openSwingableInterface(dn, SwingableWorkflowUtil.class, 10000);

                    DependencyQuery q = new DependencyQuery(1, j.getName());

                    DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(),
                            baseNode, q,
                            new DependencyQueryRunnable() {

                                private DependencyQueryModelEvent queryModel = null;

                                @Override
                                public void run() {
                                    // A missing query model, or a cancel while dependencies exist,
                                    // skips approval for this workflow but still counts it as
                                    // finished.
                                    if (queryModel == null || (queryModel.isHasDependencies()
                                            && queryModel.isCancel())) {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Cancelled approval process for workflow: " + j.getName());
                                        }
                                        synchronized (approvalCount) {
                                            approvalCount--;
                                        }
                                        if (approvalCount == 0 && jl.size() > 1) {
                                            checkUnmetApprovals(unmetApprovals);
                                        }
                                        return;
                                    }
                                    workflowUtil.approve(enableWorkflow, new SwingResult<List<ApprovalRequirement>>() {

                                        @Override
                                        public void succeeded(List<ApprovalRequirement> values) {
                                            if (values != null && !values.isEmpty()) {
                                                log.info("Workflow not approved, there are remaining approval requirements: " + j.getName());
                                                // With one workflow, the remaining requirements open
                                                // the approval panel at once instead of being
                                                // collected for the summary.
                                                if (jl.size() == 1) {
                                                    viewApprovalAction.actionPerformed(new ActionEvent(this,
                                                            1101, "approval-review"));
                                                } else {
                                                    synchronized (unmetApprovals) {
                                                        unmetApprovals.put(j.getName(), values);
                                                    }
                                                }
                                            }
                                            synchronized (approvalCount) {
                                                approvalCount--;
                                            }
                                            if (approvalCount == 0 && jl.size() > 1) {
                                                checkUnmetApprovals(unmetApprovals);
                                            }
                                        }

                                        @Override
                                        public void failed(Throwable t) {
                                            log.error("Failed to approve workflow", t);
                                            ErrorDialog.error(Sitpm.getFrame(), "Workflow Approval Failure", t.getLocalizedMessage(), null);
                                            synchronized (approvalCount) {
                                                approvalCount--;
                                            }
                                            if (approvalCount == 0 && jl.size() > 1) {
                                                checkUnmetApprovals(unmetApprovals);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme) {
                                    queryModel = dqme;
                                }
                            });
                } catch (DirectoryException ex) {
                    log.error("Unexpected error approving workflow", ex);
                }
            }
        }
    }

    /**
     * Shows a single warning with the number of workflows that still lack approvals. Nothing is
     * shown when the map is empty.
     */
    private void checkUnmetApprovals(Map<String, List<ApprovalRequirement>> unmetApprovals) {
        if (!unmetApprovals.isEmpty()) {
            log.info(unmetApprovals.size() + " Workflows remain with one or more unmet approvals.");
            ErrorDialog.warning(null, "Workflow Approvals Incomplete",
                    unmetApprovals.size() + " - workflow(s) remain with one or more unmet approvals.", "approvalAction");
        }
    }
    private ApproveAction approveAction = new ApproveAction();

    /**
     * Docks an ApprovalPanel for the single selected entry below the table, replacing any panel
     * already docked. More than one selection does nothing.
     */
    class ViewApprovalAction extends AbstractAction {

        public ViewApprovalAction() {
            putValue("Name", "Approval Review");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-review"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F13F");
                putValue(MNEMONIC_KEY, "r");
            }
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The selected view row is read before the dock opens, and after layout it is scrolled
            // back into view.
            final int row = xTable1.getSortSelectedRow();

            List<WorkflowEntryInterface> jobList = getSelList();
            if (jobList.size() > 1) {
                return;
            }

            WorkflowEntryInterface je = jobList.get(0);

            ApprovalPanel ap = ApprovalPanel.create(baseNode, je.getId(), je.getName(), je.getState());
            if (jPanelBottomInfoPanel.getComponentCount() > 0) {
                closeBottomPanel();
            }

            jPanelBottomInfoPanel.add(ap, ap.getDefaultGridBagContstraints());
            jPanelBottomInfoPanel.setVisible(true);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    xTable1.makeRowVisible(row);
                }
            });
        }
    }

    /**
     * Docks a SysdStatusPanel for the single selected entry, in the same way as
     * ViewApprovalAction, and keeps the selected row visible.
     */
    class ViewSysdStatusAction extends AbstractAction {

        public ViewSysdStatusAction() {
            putValue("Name", "Status");
            putValue("SmallIcon", SitpmUtils.buildIcon("audit-log-small"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F13F");
                putValue(MNEMONIC_KEY, "r");
            }
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            final int row = xTable1.getSortSelectedRow();

            List<WorkflowEntryInterface> jobList = getSelList();
            if (jobList.size() > 1) {
                return;
            }

            WorkflowEntryInterface je = jobList.get(0);

            SysdStatusPanel ap = SysdStatusPanel.create(baseNode, je);
            if (jPanelBottomInfoPanel.getComponentCount() > 0) {
                closeBottomPanel();
            }

            jPanelBottomInfoPanel.add(ap, ap.getDefaultGridBagContstraints());
            jPanelBottomInfoPanel.setVisible(true);

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    xTable1.makeRowVisible(row);
                }
            });
        }
    }

    /**
     * State shared by exportMultiple and exportNext. toExport holds the entries still to go,
     * nToExport counts down to zero, totalExport feeds the progress text, and exportFile is the
     * chosen target directory.
     */
    int nToExport = 0;
    int totalExport;
    List<WorkflowEntryInterface> toExport = null;
    SystemNotificationMessage exportSn;
    SitFile exportFile;
    /**
     * Overwrite choice carried through a batch and reset to 0 at its start. -1 saves every later
     * file without asking again, 0 skips saving the current file, and any other value saves it.
     */
    int lastAsk = 0;

    /**
     * Asks for a target directory, copies the current selection, and exports the entries one at a
     * time through exportNext. A cancelled directory dialog exports nothing.
     */
    public void exportMultiple() {
        FileOpenSaveData fds;
        fds = FileOpenSaveData.createForGUISave(null, null, null);
        fds.setDirectoryOnly(true);
        fds.setBrowseKey("last-export-dir");
        fds.setNoConfirm(true);

        exportFile = FileOpenSaveDialog.save(baseNode, Sitpm.getFrame(), "Export Batch", "export", fds);

        if (exportFile == null) {
            return;
        }

        toExport = new ArrayList<WorkflowEntryInterface>();
        toExport.addAll(getSelList());
        lastAsk = 0;
        totalExport = nToExport = toExport.size();

        exportSn = new SystemNotificationMessage("working", "Exporting 1 of " + totalExport + " workflows");
        Sitpm.pushSystemNotificationMessage(exportSn);

        exportNext();
    }

    /**
     * Takes the first remaining entry, updates the progress text, loads the workflow, and writes
     * "<name>.xml" into the chosen directory. Example: with three selected, the text reads 1 of 3,
     * 2 of 3 and 3 of 3 as nToExport goes 3, 2, 1.
     */
    public void exportNext() {
        WorkflowEntryInterface j = toExport.remove(0);
        exportSn.set("working", "Exporting " + (totalExport - nToExport + 1) + " of " + totalExport + " workflows");
        Sitpm.retractSystemNotificationMessage(exportSn);
        Sitpm.pushSystemNotificationMessage(exportSn);
        waitHelper.increment();

        try {
            DirName dn = DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");
            final SwingableWorkflowUtil workflowUtil;
            workflowUtil = baseNode.getDataModel()
                    .openSwingableInterface(dn, SwingableWorkflowUtil.class, 15000);

            boolean submitted = false;
            // Entries in state 0 are loaded as their submitted version, and load receives that
            // flag.
            if (j.getState() == 0) {
                submitted = true;
            }

            workflowUtil.load(submitted, new SwingResult<Workflow>() {

                @Override
                public void succeeded(Workflow workflow) {
                    String defName = exportFile.getPath() + "/" + workflow.getName() + ".xml";

                    try {
                        WorkflowIoHelperImpl w = new WorkflowIoHelperImpl();

                        SitFile f = new SitFile(baseNode.getDirectory(), exportFile.getSourceType(), defName);

                        // A missing file counts as permission to write it. An existing file
                        // prompts unless an earlier answer set lastAsk to -1.
                        if (lastAsk != -1) {
                            if (f.exists()) {
                                lastAsk = AreYouSureDialog.ask(Sitpm.getFrame(),
                                        "File Already Exists",
                                        workflow.getName() + ".xml already exists.  Do you want to overwrite this file?",
                                        "Yes", null, null, true, false, false);
                            } else {
                                lastAsk = 1;
                            }
                        }

                        if (lastAsk != 0) {
                            SerializedObjectWrapper.executeSave(baseNode, Sitpm.getFrame(), f,
                                    SerializedObjectWrapper.KIND_WORKFLOW,
                                    workflow.getName(),
                                    workflow.getWorkflowDocumentVersion(),
                                    workflow,
                                    w.getWorkflowCompatibleXStream());

                        }
                    } catch (IOException ex) {
                        log.error("Failed to export workflow, " + ex.getMessage());
                        ErrorDialog.error(null, "Failed to export workflow");
                    }
                    // A write failure still moves on to the next entry, while a load failure in
                    // the failed callback ends the whole batch.
                    waitHelper.decrement();
                    if (--nToExport == 0) {
                        Sitpm.retractSystemNotificationMessage(exportSn);
                    } else {
                        exportNext();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    log.error("Failed to export workflow", t);
                    waitHelper.decrement();
                    Sitpm.retractSystemNotificationMessage(exportSn);
                }
            });
        } catch (DirectoryException ex) {
            log.error("Unexpected error exprting workflow", ex);
        }
    }

    /**
     * With a single selection, loads the workflow and asks for a file named after it with an XML
     * file type. Any larger selection goes to exportMultiple.
     */
    class ExportAction extends AbstractAction {

        public ExportAction() {
            putValue("Name", "Export");
            putValue("SmallIcon", SitpmUtils.buildIcon("export-small"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F133");
                putValue(MNEMONIC_KEY, "x");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null || jl.size() > 1) {
                exportMultiple();
                return;
            }

            final WorkflowEntryInterface jobEntry = jl.get(0);

            boolean submitted = false;

            if (jobEntry.getState() == 0) {
                submitted = true;
            }

            final String wfId = jobEntry.getId();

            DirName dn = null;
            try {
                dn = DirName.createFromString("/workflow:id=\"" + wfId + "\"");
            } catch (DirectoryException ex) {
                log.error("Unexpected error exprting workflow", ex);
            }
            final SwingableWorkflowUtil workflowUtil =
                    baseNode.getDataModel()
                    .openSwingableInterface(dn, SwingableWorkflowUtil.class, 15000);

            workflowUtil.load(submitted, new SwingResult<Workflow>() {

                @Override
                public void succeeded(Workflow workflow) {
                    String defName = workflow.getName() + ".xml";

                    FileOpenSaveData fds = FileOpenSaveData.createForGUISave(defName, null, new FileType("xml", "Workflow", ".*(\\.xml)"));
                    fds.setBrowseKey("last-export");
                    SitFile f = FileOpenSaveDialog.save(baseNode, Sitpm.getFrame(), "Export", "export", fds);

                    if (f != null) {
                        try {
                            WorkflowIoHelperImpl w = new WorkflowIoHelperImpl();
                            SerializedObjectWrapper.executeSave(baseNode, Sitpm.getFrame(), f,
                                    SerializedObjectWrapper.KIND_WORKFLOW,
                                    workflow.getName(),
                                    workflow.getWorkflowDocumentVersion(),
                                    workflow,
                                    w.getWorkflowCompatibleXStream());
                        } catch (Exception ex) {
                            log.error("Failed to export submitted job, " + ex.getMessage());
                            ErrorDialog.error(null, "Failed to export workflow: " + f.getName());
                        }

                    } else {
                        log.debug("Open command cancelled by user.");
                    }
                }

                @Override
                public void failed(Throwable t) {
                    log.error("Failed to export workflow: " + jobEntry.getName(), t);
                }
            });
        }
    }

    /**
     * Returns a new list of the selected rows' entries. It is empty when nothing is selected and
     * is never null.
     */
    private ArrayList<WorkflowEntryInterface> getSelList() {
        ArrayList<WorkflowEntryInterface> a = new ArrayList<WorkflowEntryInterface>();
        WorkflowEntryInterface[] j = xTable1.getSelectedObjects(new WorkflowEntryInterface[0]);
        for (WorkflowEntryInterface e : j) {
            a.add(e);
        }
        return a;
    }

    /**
     * Reads the group from a queue node or a group node. Any other kind of node gives null.
     */
    Group groupOfNode(Node n) {
        if (n instanceof WorkflowQueueNode) {
            return ((WorkflowQueueNode) n).getGroup();
        } else if (n instanceof WorkflowGroupNode) {
            return ((WorkflowGroupNode) n).getGroup();
        } else {
            return null;
        }
    }

    /**
     * Searches depth-first from bn for the node whose group id equals the entry's group. A group
     * id that is null or four characters or shorter counts as bn itself. Null is returned when no
     * node below bn matches.
     */
    Node findGroupNode(Node bn, WorkflowEntryInterface wi) {
        if (wi.getGroup() != null && wi.getGroup().length() > 4) {
            String gid = wi.getGroup();
            Group g = groupOfNode(bn);
            if (gid.equals(g.getId())) {
                return bn;
            }

            for (int i = 0; i < bn.getChildCount(); i++) {
                Node n = bn.getChild(i);
                n = findGroupNode(n, wi);
                if (n != null) {
                    return n;
                }
            }
            return null;
        } else {
            return bn;
        }
    }

    /**
     * Set when EditAction starts opening an editor, and cleared by that editor's first property
     * change.
     */
    boolean opening = false;

    /**
     * Opens each selected workflow in the editor, or brings its editor forward when the entry
     * already holds an editor identity. The editor's property events keep that identity current:
     * EDITOR_EID_SET stores it and EDITOR_CLOSED clears it.
     */
    class EditAction extends AbstractAction {

        EditAction() {
            putValue("Name", "Edit");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-edit"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "E500");
                putValue(MNEMONIC_KEY, "E");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Edit " + jl.size() + " Workflows", "Continue")) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                final WorkflowEntryInterface j = ji.next();
                EditorIdentity eid;
                if (null != (eid = j.getEditorIdentity())) {
                    Sitpm.makeVisible(eid);
                } else {
                    opening = true;
                    waitHelper.increment();

                    // The editor is opened against the group node that holds the workflow, found
                    // by searching down from the base node.
                    Node bn = findGroupNode(baseNode, j);

                    WorkflowEditorParams params =
                            new WorkflowEditorParams(bn,bn, j.getId(),
                            j.getState() == 0,
                            false);

                    params.addPropertyChangeListener(new PropertyChangeListener() {

                        @Override
                        public void propertyChange(PropertyChangeEvent pce) {
                            if (opening) {
                                opening = false;
                            }
                            if (pce.getPropertyName().equals(WorkflowEditor.EDITOR_CLOSED)) {
                                j.setEditorIdentity(null);
                            } else if (pce.getPropertyName().equals(WorkflowEditor.EDITOR_EID_SET)) {
                                j.setEditorIdentity((EditorIdentity) pce.getNewValue());
                                log.debug("Setting editor identity due to property change");
                                log.debug("EID class: " + j.getEditorIdentity().getCls() +
                                        "  ID: " + j.getEditorIdentity().getId());
                            }


                        }
                    });

                    try {
                        eid = WorkflowEditor.go(params);
                    } catch (EditorException ex) {
                        ErrorDialog.error(null,
                                "Unable to open workflow: " + j.getName(),
                                ex.getMessage(),
                                ex);
                    }
                    waitHelper.decrement();
                }
                // eid is either the identity already held or the one returned by go. When go
                // throws, eid is still null, so the entry's identity is cleared.
                j.setEditorIdentity(eid);
            }
        }
    }
    private EditAction editAction = new EditAction();

    /**
     * Opens one editor per selected workflow in duplicate mode, for 1 to 50 workflows at a time. A
     * single wait count covers the whole loop and is released on the next Swing cycle.
     */
    class CopyWorkflowAction extends AbstractAction {

        CopyWorkflowAction() {
            putValue("Name", "Create Copy");
            putValue("SmallIcon", SitpmUtils.buildIcon("copy-wf-small"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null || jl.size() < 1 || jl.size() > 50) {
                ErrorDialog.error(Sitpm.getFrame(), "You can only select 1 to 50 workflows at a given time to create copies. Please try again!");
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Copy " + jl.size() + " Workflows", "Continue")) {
                    return;
                }
            }
            waitHelper.increment();
            Iterator ji = jl.iterator();
            while (ji.hasNext()) {
                WorkflowEntryInterface j = (WorkflowEntryInterface) ji.next();
                boolean isSubmitted = false;
                if (j.getState() == 0) {
                    isSubmitted = true;
                }

                WorkflowEditorParams params =
                        new WorkflowEditorParams(
                        baseNode,
                        baseNode,
                        j.getId(),
                        isSubmitted,
                        true /*duplicate*/);
                try {
                    WorkflowEditor.go(params);
                } catch (EditorException ex) {
                    ErrorDialog.error(null,
                            "Unable to copy workflow: " + j.getName(),
                            ex.getMessage(),
                            ex);
                }
            }
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    waitHelper.decrement();
                }
            });
        }
    }
    private CopyWorkflowAction copyWorkflowAction = new CopyWorkflowAction();

    /**
     * Asks the server to duplicate exactly one selected workflow, on a pool thread. The wait count
     * is released on the next Swing cycle, whether or not the pool call has finished.
     */
    class DuplicateAction extends AbstractAction {

        DuplicateAction() {
            putValue("Name", "Duplicate");
            putValue("SmallIcon", SitpmUtils.buildIcon("wf-duplicate"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null || jl.size() < 1 || jl.size() > 1) {
                ErrorDialog.error(Sitpm.getFrame(), "You can only select 1 workflow at a given time to create copies. Try Again!");
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Copy " + jl.size() + " Workflows", "Continue")) {
                    return;
                }
            }
            waitHelper.increment();

            final WorkflowEntryInterface j = jl.get(0);
            ThreadPool.queueWork(new Runnable() {

                @Override
                public void run() {
                    try {
                        DirName dn = DirName.createFromString("/workflow:");
                        baseNode.getDirectory().execute(dn, null, "duplicate", new Object[]{j.getId()});
                    } catch (DirectoryException ex) {
                        log.error("Unable to duplicate workflow", ex);
                    }
                }
            });
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    waitHelper.decrement();
                }
            });
        }
    }
    private DuplicateAction duplicateAction = new DuplicateAction();

    /**
     * Opens each selected workflow read-only in the editor. Unlike EditAction, it neither reuses
     * nor records editor identities.
     */
    class ViewAction extends AbstractAction {

        ViewAction() {
            putValue("Name", "View");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-edit"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "View " + jl.size() + " Workflows", "Continue")) {
                    return;
                }
            }

            waitHelper.increment();

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                final WorkflowEntryInterface j = ji.next();

                WorkflowEditorParams params =
                        new WorkflowEditorParams(baseNode, baseNode, j.getId(),
                        j.getState() == 0,
                        false);
                params.setReadOnly(true);

                try {
                    WorkflowEditor.go(params);
                } catch (EditorException ex) {
                    ErrorDialog.error(null,
                            "Unable to view workflow: " + j.getName(),
                            ex.getMessage(),
                            ex);
                }
            }
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    waitHelper.decrement();
                }
            });
        }
    }
    private ViewAction viewAction = new ViewAction();

    /**
     * Opens log tabs for the selected instances, bringing existing tabs forward and opening at
     * most MAX_OPEN_LOGS new ones. Example: with 15 selected and none open, the first 10 get tabs
     * and the other 5 are skipped.
     */
    class LocalOpenLogAction extends OpenLogAction {

        public LocalOpenLogAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = WorkflowView.this.getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Open " + jl.size() + " logs", "Continue")) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            int count = 0;

            while (ji.hasNext() && count < MAX_OPEN_LOGS) {
                final WorkflowEntryInterface j = ji.next();
                EditorIdentity id;
                id = new EditorIdentity("workflow-instance", j.getId());
                boolean visible = Sitpm.makeVisible(id);
                if (!visible) {
                    count++;
                    execute(WorkflowView.this.waitHelper, j.getName(), j.getParent(), j.getId(), WorkflowView.this.baseNode, j.getState() == 3);
                }
            }
        }
    }
    private LocalOpenLogAction openLogAction = new LocalOpenLogAction();

    /**
     * Searches for the first selected workflow. Servers at or above CAP_AUDITQUERY get the
     * id-based search that also takes the group, while older ones search by name only.
     */
    class OpenSearchWorkflowPanelAction extends AbstractAction {

        public OpenSearchWorkflowPanelAction() {
            putValue("Name", "Search Workflow");
            putValue("SmallIcon", SitpmUtils.buildIcon("search-workflows-small"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F129");
                putValue(MNEMONIC_KEY, "S");
            }
        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            List<WorkflowEntryInterface> jl = getSelList();

            if (jl.size() > 0) {
                final String wid = jl.get(0).getId();
                final String workflowName = jl.get(0).getName();
                final String wg = jl.get(0).getGroup();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (baseNode.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY) {
                            WorkflowSearchView2.search(baseNode, wid, workflowName, showGroup, wg);
                        } else {
                            WorkflowSearchView.search(baseNode, workflowName);
                        }
                    }
                });
            }
        }
    }
    private OpenSearchWorkflowPanelAction openSearchWorkflowPanelAction = new OpenSearchWorkflowPanelAction();

    /**
     * Deletes each selected workflow on a pool thread after confirmation: one prompt for a batch,
     * or one per workflow when a single workflow is selected. The dependency check runs first, and
     * for workflows not in state 0, cancelling over dependencies skips the delete.
     */
    class DeleteAction extends AbstractAction {

        DeleteAction() {
            putValue("Name", "Delete");
            putValue("SmallIcon", SitpmUtils.buildIcon("job-delete"));
            if (Sitpm.NEWICONS) {
                putValue("iconGlyph", "F105");
                putValue(MNEMONIC_KEY, "D");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            if (jl.size() > 1) {
                if (!AreYouSureDialog.ask(null, "Delete " + jl.size() + " workflows", "Delete", jl.size() < 50 ? "delete-workflows" : null)) {
                    return;
                }
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                final WorkflowEntryInterface j = ji.next();

                if (jl.size() == 1) {
                    if (!AreYouSureDialog.ask(null, "Delete job: " + j.getName(), "Delete", "delete-workflow")) {
                        return;
                    }
                }

                ThreadPool.queueWork(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            DependencyQuery q = new DependencyQuery(1, j.getName());

                            final DependencyQueryModelEvent queryModel;
                            queryModel = DependencyCheckDialog.checkDependencies(WorkflowView.this, baseNode, q);

                            if (j.getState() != 0 && queryModel.isHasDependencies() && queryModel.isCancel()) {
                                return;
                            }

                            DirName dn = DirName.createFromString("/workflow:id=\"" + j.getId() + "\"");
                            // Blocks the pool thread until the server answers or the timeout
                            // passes. The boolean tells the server whether the entry is in state
                            // 0.
                            baseNode.getDirectory().executeWait(dn, "delete", new Object[]{Boolean.valueOf(j.getState() == 0)}, 30000);
                        } catch (Exception ex) {
                            log.error("Unable to delete workflow", ex);
                            ErrorDialog.error(Sitpm.getFrame(), "Cannot Delete",
                                    "Unable to delete workflow",
                                    ex);
                        }
                    }
                });
            }
        }
    }
    private DeleteAction deleteAction = new DeleteAction();

    /**
     * Builds a help report. Each queued job reads the selection again when it runs and reports all
     * of it.
     */
    class HelpAction extends AbstractAction {

        HelpAction() {
            putValue("Name", "Send Help Report with Workflow");
            putValue("SmallIcon", SitpmUtils.buildIcon("help-report-small"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null) {
                return;
            }

            Iterator<WorkflowEntryInterface> ji = jl.iterator();
            while (ji.hasNext()) {
                WorkflowEntryInterface j = ji.next();
                ThreadPool.queueWork(new Runnable() {

                    @Override
                    public void run() {
                        List<WorkflowEntryInterface> workflowList;
                        workflowList = getSelList();
                        HelpReportDialog.makeHelpReport(Sitpm.getFrame(), baseNode, workflowList);
                    }
                });
            }
        }

        /**
         * Enabled exactly when one entry is selected. The flag set through setEnabled is not
         * consulted here.
         */
        @Override
        public boolean isEnabled() {
            List<WorkflowEntryInterface> jl = getSelList();
            if (jl == null || jl.size() > 1) {
                return false;
            }

            if (jl.size() == 1) {
                return true;
            }

            return false;
        }
    }
    private HelpAction helpAction = new HelpAction();

    private static final String PAUSE_TEXT_NON_ADMIN = "Scheduled Workflows Queue Paused";
    private static final String ACTIVE_TEXT_NON_ADMIN = "Scheduled Workflows Queue Active";
    private static final String PAUSE_TEXT = "Pause Scheduled Workflows Queue";
    private static final String RESUME_TEXT = "Resume Scheduled Workflows Queue";
    /**
     * Prompts shown by the pause/resume button handler, picked from the last reported queue state.
     */
    private static final String DIALOG_PAUSE_TEXT = "You are about to pause the timer queue, do you want to continue?";
    private static final String DIALOG_RESUME_TEXT = "You are about to resume the timer queue, do you want to continue?";
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox5;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelApprovedCount;
    private JLabel jLabelGroupName;
    private JLabel jLabelQueueName;
    private JLabel jLabelRunningCount;
    private JLabel jLabelStatus;
    private JLabel jLabelSubmittedCount;
    private JLabel jLabelUnconfirmedCount;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelAdmin;
    private JPanel jPanelBottomInfoPanel;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private XQuickFilterField xQuickFilterField1;
    private XTable xTable1;

    /**
     * Cell-editor wrapper that passes action events on to its own EditAction. It supplies no
     * editor component and no value.
     */
    public class WorkflowEditorAction extends AbstractCellEditor implements TableCellEditor, ActionListener {

        private final EditAction edit;

        public WorkflowEditorAction() {
            edit = new EditAction();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            edit.actionPerformed(e);
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return null;
        }
    }

    /**
     * Rebuilds the context menu on every call from the current selection, after updateButtons has
     * refreshed each action's enabled state. With NEWICONS it is an XPopupMenu placed at the
     * mouse, or at the right edge of the selected row's first cell when e is null. Otherwise a
     * heavyweight JPopupMenu appears at the mouse.
     */
    void popup(MouseEvent e) {
        updateButtons();

        List<WorkflowEntryInterface> jl = getSelList();

        // The table is flagged popup-active until the menu's popupMenuWillBecomeInvisible listener
        // clears the flag.
        xTable1.setPopupMenuActive(true);

        if (Sitpm.NEWICONS) {
            XMenuItem mi;
            Point p;
            if (e != null) {
                p = e.getPoint();
            } else {
                // A keyboard call with no selected row shows no menu.
                int r = xTable1.getSelectedRow();
                if (r < 0) {
                    return;
                }
                Rectangle rx = xTable1.getCellRect(r, 0, true);
                p = new Point(rx.x + rx.width, rx.y);
            }
            XPopupMenu m = new XPopupMenu();
            m.addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
                    xTable1.setPopupMenuActive(false);
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent pme) {
                }
            });

            XMenu nm = new Sitpm.XWorkflowMenu("New");

            m.add(nm);

            m.add(new XMenuSeparator());

            mi = new XMenuItem(openLogAction);
            m.add(mi);

            mi = new XMenuItem(openSearchWorkflowPanelAction);
            if (jl.size() > 1) {
                mi.setEnabled(false);
            }
            m.add(mi);

            m.add(new XMenuSeparator());

            mi = new XMenuItem(approveAction);
            m.add(mi);

            mi = new XMenuItem(approveAndDisableAction);
            m.add(mi);

            mi = new XMenuItem(viewApprovalAction);
            m.add(mi);

            m.add(new XMenuSeparator());

            // Execute items come from the first selected entry's manual triggers. With several,
            // they are split into default triggers, named trigger groups and the rest, each in its
            // own menu group. A single trigger becomes one item directly in the menu.
            if (jl != null && jl.size() > 0) {
                WorkflowEntryInterface je = jl.get(0);
                List<TriggerEntry> mtl = je.getManualTriggerList();
                if (mtl != null && mtl.size() > 0) {
                    if (mtl.size() > 1) {
                        ArrayList<TriggerEntry> def = new ArrayList<TriggerEntry>();
                        ArrayList<TriggerEntry> nondef = new ArrayList<TriggerEntry>();
                        Map<String, List<TriggerEntry>> inGroup = new HashMap<String, List<TriggerEntry>>();

                        for (TriggerEntry te : mtl) {
                            System.out.println("Trigger entry, group name: " + te.getGroupName());
                            if (te.isDefaultTrigger()) {
                                def.add(te);
                            } else if (te.getGroupName() != null && te.getGroupName().length() > 0) {
                                if (inGroup.containsKey(te.getGroupName())) {
                                    List<TriggerEntry> entries = inGroup.get(te.getGroupName());
                                    entries.add(te);
                                } else {
                                    List<TriggerEntry> entries = new ArrayList<TriggerEntry>();
                                    entries.add(te);
                                    inGroup.put(te.getGroupName(), entries);
                                }
                            } else {
                                nondef.add(te);
                            }
                        }

                        XMenu mm = new XMenu("Execute");

                        XMenuItem tmi;
                        if (def.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, def.size());
                            for (TriggerEntry te : def) {
                                tmi = buildManualTriggerItemNew(je, te, false);
                                mg.add(tmi);
                            }
                        }
                        if (def.size() > 0 && (nondef.size() > 0 || inGroup.size() > 0)) {
                            mm.add(new XMenuSeparator());
                        }
                        if (inGroup.size() > 0) {
                            for (String k : inGroup.keySet()) {
                                XMenuGroup mg = new XMenuGroup(mm, k);
                                for (TriggerEntry te : inGroup.get(k)) {
                                    tmi = buildManualTriggerItemNew(je, te, false);
                                    mg.add(tmi, k);
                                }
                            }
                        }
                        if (nondef.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, nondef.size());
                            for (TriggerEntry te : nondef) {
                                tmi = buildManualTriggerItemNew(je, te, false);
                                mg.add(tmi);
                            }
                        }
                        m.add(mm);
                        // The whole Execute submenu follows enableExecuteActions, on top of each
                        // item's own enabled checks.
                        mm.setEnabled(enableExecuteActions);

                    } else {
                        XMenuItem mm = buildManualTriggerItemNew(je, mtl.get(0), true);
                        m.add(mm);
                    }
                }
            }

            mi = new XMenuItem(cancelAction);
            m.add(mi);

            mi = new XMenuItem(confirmAction);
            m.add(mi);

            // Confirm All appears only when every confirmable selected instance has the same name,
            // and it copies the Confirm action's enabled state.
            if (cfaName != null) {
                ConfirmAllAction ca = new ConfirmAllAction(cfaName);
                ca.setEnabled(confirmAction.isEnabled());
                mi = new XMenuItem(ca);

                m.add(mi);
            }
            m.add(new XMenuSeparator());

            mi = new XMenuItem(copyWorkflowAction);
            m.add(mi);
            m.add(new XMenuItem(duplicateAction));

            // View takes the place of Edit when the user can view the selection but not edit it.
            if (!editAction.isEnabled() && viewAction.isEnabled()) {
                mi = new XMenuItem(viewAction);
            } else {
                mi = new XMenuItem(editAction);
            }

            m.add(mi);

            mi = new XMenuItem(exportAction);
            m.add(mi);

            m.add(new XMenuSeparator());
            boolean multiTriggers;
            // Per-trigger items appear only for a single selection that has triggers, and the
            // all-trigger actions are added only when that entry has more than one trigger. Every
            // other selection size gets only the all-trigger actions.
            if (jl != null && jl.size() == 1) {
                WorkflowEntryInterface je = jl.get(0);
                List<TriggerEntry> tl = je.getTriggerList();
                if (tl != null && tl.size() > 0) {
                    multiTriggers = false;
                    XMenuItem tmi;
                    if (tl.size() > 1) {
                        multiTriggers = true;

                        XMenu mm = new XMenu("Enable/Disable Trigger");

                        ArrayList<TriggerEntry> def = new ArrayList<TriggerEntry>();
                        ArrayList<TriggerEntry> nondef = new ArrayList<TriggerEntry>();

                        for (TriggerEntry te : tl) {
                            if (te.isDefaultTrigger()) {
                                def.add(te);
                            } else {
                                nondef.add(te);
                            }
                        }

                        if (def.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, def.size());
                            for (TriggerEntry te : def) {
                                tmi = buildEnableTriggerItemNew(je, te);
                                mg.add(tmi);
                            }
                        }

                        if (def.size() > 0 && nondef.size() > 0) {
                            mm.add(new XMenuSeparator());
                        }

                        if (nondef.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, nondef.size());
                            for (TriggerEntry te : nondef) {
                                tmi = buildEnableTriggerItemNew(je, te);
                                mg.add(tmi);
                            }
                        }

                        m.add(mm);
                    } else {
                        tmi = buildEnableTriggerItemNew(je, tl.get(0));

                        m.add(tmi);
                    }

                    if (multiTriggers) {
                        mi = new XMenuItem(enableWorkflowAction);
                        m.add(mi);

                        mi = new XMenuItem(disableWorkflowAction);
                        m.add(mi);
                        m.add(new XMenuSeparator());
                    }
                }
            } else {
                mi = new XMenuItem(enableWorkflowAction);
                m.add(mi);

                mi = new XMenuItem(disableWorkflowAction);
                m.add(mi);
                m.add(new XMenuSeparator());
            }

            mi = new XMenuItem(deleteAction);
            m.add(mi);
            m.add(new XMenuSeparator());
            XMenu mm = new XMenu("Support");
            mi = new XMenuItem(helpAction);
            mm.add(mi);
            m.add(mm);

            m.popup(xTable1, p.x, p.y);


        } else {
            JMenuItem mi;

            JPopupMenu m = new JPopupMenu();

            // disable menu light weight enabling when using heavyweight components
            m.setLightWeightPopupEnabled(false);

            m.addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
                    xTable1.setPopupMenuActive(false);
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent pme) {
                }
            });

            JMenu nm = new Sitpm.WorkflowMenu("New");

            m.add(nm);

            m.addSeparator();

            mi = new JMenuItem();

            // A selection made up only of systemd definitions sees Status in place of Open Log in
            // this menu.
            if (showSysdStatus) {
                mi.setAction(viewSysdStatusAction);
            } else {
                mi.setAction(openLogAction);
            }
            m.add(mi);

            mi = new JMenuItem();
            mi.setAction(openSearchWorkflowPanelAction);
            if (jl.size() > 1) {
                mi.setEnabled(false);
            }
            m.add(mi);

            m.addSeparator();

            mi = new JMenuItem();
            mi.setAction(approveAction);
            m.add(mi);

            mi = new JMenuItem();
            mi.setAction(approveAndDisableAction);
            m.add(mi);

            mi = new JMenuItem();
            mi.setAction(viewApprovalAction);
            m.add(mi);

            m.addSeparator();

            if (jl != null && jl.size() > 0) {
                WorkflowEntryInterface je = jl.get(0);
                List<TriggerEntry> mtl = je.getManualTriggerList();
                if (mtl != null && mtl.size() > 0) {
                    if (mtl.size() > 1) {
                        ArrayList<TriggerEntry> def = new ArrayList<TriggerEntry>();
                        ArrayList<TriggerEntry> nondef = new ArrayList<TriggerEntry>();
                        Map<String, List<TriggerEntry>> inGroup = new HashMap<String, List<TriggerEntry>>();

                        for (TriggerEntry te : mtl) {
                            if (te.isDefaultTrigger()) {
                                def.add(te);
                            } else if (te.getGroupName() != null && te.getGroupName().length() > 0) {
                                if (inGroup.containsKey(te.getGroupName())) {
                                    List<TriggerEntry> entries = inGroup.get(te.getGroupName());
                                    entries.add(te);
                                } else {
                                    List<TriggerEntry> entries = new ArrayList<TriggerEntry>();
                                    entries.add(te);
                                    inGroup.put(te.getGroupName(), entries);
                                }
                            } else {
                                nondef.add(te);
                            }
                        }

                        JMenu mm = new JMenu("Execute");

                        JMenuItem tmi;
                        if (def.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, def.size());
                            for (TriggerEntry te : def) {
                                tmi = buildManualTriggerItem(je, te, false);
                                mg.add(tmi);
                            }
                        }
                        if (def.size() > 0 && nondef.size() > 0) {
                            mm.addSeparator();
                        }
                        if (inGroup.size() > 0) {
                            for (String k : inGroup.keySet()) {
                                XMenuGroup mg = new XMenuGroup(mm, k);
                                for (TriggerEntry te : inGroup.get(k)) {
                                    tmi = buildManualTriggerItem(je, te, false);
                                    mg.add(tmi, k);
                                }
                            }
                        }
                        if (nondef.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, nondef.size());
                            for (TriggerEntry te : nondef) {
                                tmi = buildManualTriggerItem(je, te, false);
                                mg.add(tmi);
                            }
                        }


                        m.add(mm);
                        mm.setEnabled(enableExecuteActions);

                    } else {
                        JMenuItem mm = buildManualTriggerItem(je, mtl.get(0), true);
                        m.add(mm);
                    }
                }
            }

            mi = new JMenuItem();
            mi.setAction(cancelAction);
            m.add(mi);

            mi = new JMenuItem();
            mi.setAction(confirmAction);
            m.add(mi);

            if (cfaName != null) {
                mi = new JMenuItem();
                ConfirmAllAction ca = new ConfirmAllAction(cfaName);
                ca.setEnabled(confirmAction.isEnabled());

                mi.setAction(ca);
                m.add(mi);
            }
            m.addSeparator();

            mi = new JMenuItem();
            mi.setAction(copyWorkflowAction);
            m.add(mi);
            m.add(new JMenuItem(duplicateAction));

            mi = new JMenuItem();

            if (!editAction.isEnabled() && viewAction.isEnabled()) {
                mi.setAction(viewAction);
            } else {
                mi.setAction(editAction);
            }
            m.add(mi);

            mi = new JMenuItem();
            mi.setAction(exportAction);
            m.add(mi);

            m.addSeparator();
            boolean multiTriggers;
            // In this menu, a systemd definition gets Start and Stop instead of trigger items,
            // whatever the selection size.
            if (jl != null && jl.size() == 1 && (!sysdEnableStyle)) {
                WorkflowEntryInterface je = jl.get(0);
                List<TriggerEntry> tl = je.getTriggerList();
                if (tl != null && tl.size() > 0) {
                    multiTriggers = false;
                    JMenuItem tmi;
                    if (tl.size() > 1) {
                        multiTriggers = true;

                        JMenu mm = new JMenu("Enable/Disable Trigger");

                        ArrayList<TriggerEntry> def = new ArrayList<TriggerEntry>();
                        ArrayList<TriggerEntry> nondef = new ArrayList<TriggerEntry>();

                        for (TriggerEntry te : tl) {
                            if (te.isDefaultTrigger()) {
                                def.add(te);
                            } else {
                                nondef.add(te);
                            }
                        }

                        if (def.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, def.size());
                            for (TriggerEntry te : def) {
                                tmi = buildEnableTriggerItem(je, te);
                                mg.add(tmi);
                            }
                        }

                        if (def.size() > 0 && nondef.size() > 0) {
                            mm.addSeparator();
                        }

                        if (nondef.size() > 0) {
                            XMenuGroup mg = new XMenuGroup(mm, nondef.size());
                            for (TriggerEntry te : nondef) {
                                tmi = buildEnableTriggerItem(je, te);
                                mg.add(tmi);
                            }
                        }

                        m.add(mm);
                    } else {
                        tmi = buildEnableTriggerItem(je, tl.get(0));
                        m.add(tmi);
                    }

                    if (multiTriggers) {
                        mi = new JMenuItem();
                        mi.setAction(enableWorkflowAction);
                        m.add(mi);

                        mi = new JMenuItem();
                        mi.setAction(disableWorkflowAction);
                        m.add(mi);
                        m.addSeparator();
                    }
                }
            } else if (sysdEnableStyle) {
                mi = new JMenuItem();
                mi.setAction(enableSysdWorkflowAction);
                m.add(mi);

                mi = new JMenuItem();
                mi.setAction(disableSysdWorkflowAction);
                m.add(mi);
                m.addSeparator();
            } else {
                mi = new JMenuItem();
                mi.setAction(enableWorkflowAction);
                m.add(mi);

                mi = new JMenuItem();
                mi.setAction(disableWorkflowAction);
                m.add(mi);
                m.addSeparator();
            }

            mi = new JMenuItem();
            mi.setAction(deleteAction);
            m.add(mi);
            m.addSeparator();

            JMenu supportMenu = new JMenu("Support");
            mi = new JMenuItem();
            mi.setAction(helpAction);
            supportMenu.add(mi);
            m.add(supportMenu);

            // The menu is placed at the mouse event's position, so this branch needs a non-null
            // event.
            m.show(xTable1, e.getX(), e.getY());


        }

    }

    /**
     * Item that toggles one trigger. It is enabled only when the user has Write on the workflow's
     * ACL.
     */
    private JMenuItem buildEnableTriggerItem(WorkflowEntryInterface je, TriggerEntry te) {
        JMenuItem mi = new JMenuItem();
        mi.setAction(new EnableTriggerAction(te, mi));
        mi.setEnabled(canPerformOperation(je.getAcl(), "Write"));
        return mi;
    }

    private XMenuItem buildEnableTriggerItemNew(WorkflowEntryInterface je, TriggerEntry te) {
        XMenuItem mi = new XMenuItem(new EnableTriggerAction(te));
        mi.setEnabled(canPerformOperation(je.getAcl(), "Write"));
        return mi;
    }

    /**
     * Builds an execute item for one manual trigger. It is enabled only when the trigger is
     * enabled, the user may Execute the workflow, execution is allowed for the selection, and, if
     * the trigger has its own ACL, Execute is allowed there too. Danger level 3 is drawn in RGB
     * 220, 110, 0.
     */
    private JMenuItem buildManualTriggerItem(WorkflowEntryInterface je, TriggerEntry e, boolean buildingSingle) {
        JMenuItem mm = new JMenuItem();
        if (e.getDangerLevel() != null && e.getDangerLevel().getLevel() == 3) {
            mm.setForeground(new Color(220, 110, 0));
        }
        // The action's dialog key is "<workflow id>-<trigger name>", so each workflow and trigger
        // pair has its own key.
        mm.setAction(new ExecuteAction(e.getName(),
                e.getType(),
                e.getDangerLevel() != null ? e.getDangerLevel().getLevel() : -1,
                je.getId() + "-" + e.getName()));
        if (e.getDescription() != null) {
            mm.setToolTipText(e.getDescription());
        }
        mm.setEnabled(e.isEnabled() && canPerformOperation(je.getAcl(), "Execute") && enableExecuteActions);
        if (e.getAcl() != null) {
            if (!canPerformOperation(e.getAcl(), "Execute")) {
                mm.setEnabled(false);
            }
        }
        // As the only execute item in the menu it carries the trigger name, for example "Execute:
        // Nightly", or just "Execute" when execution is not allowed.
        if (buildingSingle) {
            if (enableExecuteActions) {
                mm.setText("Execute: " + e.getName());
            } else {
                mm.setText("Execute");
            }
        }

        return mm;
    }

    /**
     * Same rules as buildManualTriggerItem for the XMenu path. The text is set after construction
     * because the action's own name is the bare trigger name.
     */
    private XMenuItem buildManualTriggerItemNew(WorkflowEntryInterface je, TriggerEntry e, boolean buildingSingle) {
        String name;

        if (buildingSingle) {
            if (enableExecuteActions) {
                name = "Execute: " + e.getName();
            } else {
                name = "Execute";
            }
        } else {
            name = e.getName();
        }

        XMenuItem mm = new XMenuItem(new ExecuteAction(e.getName(),
                e.getType(),
                e.getDangerLevel() != null ? e.getDangerLevel().getLevel() : -1,
                je.getId() + "-" + e.getName()));
        mm.setText(name);

        if (e.getDangerLevel() != null && e.getDangerLevel().getLevel() == 3) {
            mm.setForeground(new Color(220, 110, 0));
        }

        if (e.getDescription() != null) {
            mm.setToolTipText(e.getDescription());
        }

        mm.setEnabled(e.isEnabled() && canPerformOperation(je.getAcl(), "Execute") && enableExecuteActions);

        if (e.getAcl() != null && !canPerformOperation(e.getAcl(), "Execute")) {

            mm.setEnabled(false);
        }

        return mm;
    }

    /**
     * A null ACL always passes. In a builtin view any other ACL passes only for Administrators,
     * whatever the operation. Otherwise Acl.hasPermission decides, with "Administrator" as its
     * extra argument, and a PermissionDeniedException means false.
     */
    private boolean canPerformOperation(Acl acl, String operation) {
        if (acl == null) {
            return true;
        }
        Principal p = Sitpm.getLoginPrincipal();

        try {
            if (builtin) {
                if (!p.containsSituateGroup("Administrators")) {
                    throw new PermissionDeniedException("Only Administrators can submit a BUILTIN workflow!");
                }
                return true;
            }
            Acl.hasPermission(p, acl, operation, new String[]{"Administrator"});
        } catch (PermissionDeniedException ex) {
            return false;
        }

        return true;
    }

    private void updatePaused(boolean pause) {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        jLabelQueueName = new JLabel();
        jLabel1 = new JLabel();
        jLabelGroupName = new JLabel();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jCheckBox3 = new JCheckBox();
        jCheckBox4 = new JCheckBox();
        jLabelSubmittedCount = new JLabel();
        jLabelApprovedCount = new JLabel();
        jLabelRunningCount = new JLabel();
        jLabelUnconfirmedCount = new JLabel();
        jScrollPane1 = new JScrollPane();
        xTable1 = new XTable();
        jPanelBottomInfoPanel = new JPanel();
        jPanelAdmin = new JPanel();
        xQuickFilterField1 = new XQuickFilterField();
        jCheckBox5 = new JCheckBox();
        jButton1 = new JButton();
        jSeparator1 = new JSeparator();
        jLabelStatus = new JLabel();

        // The panel is a GridBagLayout with the header (queue and group labels, state checkboxes,
        // counts) at y=0, the table at y=1, the dock for approval and status panels at y=2, and
        // the filter and admin bar at y=4.
        setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jPanel2.setLayout(new GridBagLayout());

        jPanel3.setLayout(new GridBagLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setText("Queue:");
        jLabel2.setToolTipText("");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel3.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 10);
        jPanel3.add(jLabelQueueName, gridBagConstraints);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        jLabel1.setText("Group:");
        jLabel1.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 10, 10, 0);
        jPanel3.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 10, 10);
        jPanel3.add(jLabelGroupName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jCheckBox1.setFont(jCheckBox1.getFont().deriveFont(jCheckBox1.getFont().getSize()+1f));
        jCheckBox1.setText("Submitted");
        jCheckBox1.setFocusPainted(false);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        jPanel2.add(jCheckBox1, gridBagConstraints);

        jCheckBox2.setFont(jCheckBox2.getFont().deriveFont(jCheckBox2.getFont().getSize()+1f));
        jCheckBox2.setText("Approved");
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(jCheckBox2, gridBagConstraints);

        jCheckBox3.setFont(jCheckBox3.getFont().deriveFont(jCheckBox3.getFont().getSize()+1f));
        jCheckBox3.setText("Running");
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        jPanel2.add(jCheckBox3, gridBagConstraints);

        jCheckBox4.setFont(jCheckBox4.getFont().deriveFont(jCheckBox4.getFont().getSize()+1f));
        jCheckBox4.setText("Unconfirmed");
        jCheckBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel2.add(jCheckBox4, gridBagConstraints);

        jLabelSubmittedCount.setFont(jLabelSubmittedCount.getFont().deriveFont(jLabelSubmittedCount.getFont().getSize()+1f));
        jLabelSubmittedCount.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSubmittedCount.setText("0");
        // The count labels are disabled, which Swing draws in the look and feel's disabled colour.
        jLabelSubmittedCount.setEnabled(false);
        jLabelSubmittedCount.setMinimumSize(new Dimension(34, 15));
        jLabelSubmittedCount.setPreferredSize(new Dimension(30, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        jPanel2.add(jLabelSubmittedCount, gridBagConstraints);

        jLabelApprovedCount.setFont(jLabelApprovedCount.getFont().deriveFont(jLabelApprovedCount.getFont().getSize()+1f));
        jLabelApprovedCount.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelApprovedCount.setText("0");
        jLabelApprovedCount.setEnabled(false);
        jLabelApprovedCount.setMinimumSize(new Dimension(34, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        jPanel2.add(jLabelApprovedCount, gridBagConstraints);

        jLabelRunningCount.setFont(jLabelRunningCount.getFont().deriveFont(jLabelRunningCount.getFont().getSize()+1f));
        jLabelRunningCount.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRunningCount.setText("0");
        jLabelRunningCount.setEnabled(false);
        jLabelRunningCount.setMinimumSize(new Dimension(34, 15));
        jLabelRunningCount.setPreferredSize(new Dimension(30, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        jPanel2.add(jLabelRunningCount, gridBagConstraints);

        jLabelUnconfirmedCount.setFont(jLabelUnconfirmedCount.getFont().deriveFont(jLabelUnconfirmedCount.getFont().getSize()+1f));
        jLabelUnconfirmedCount.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelUnconfirmedCount.setText("0");
        jLabelUnconfirmedCount.setEnabled(false);
        jLabelUnconfirmedCount.setMinimumSize(new Dimension(34, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        jPanel2.add(jLabelUnconfirmedCount, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        jScrollPane1.setViewportView(xTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

        jPanelBottomInfoPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jPanelBottomInfoPanel, gridBagConstraints);

        jPanelAdmin.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanelAdmin.add(xQuickFilterField1, gridBagConstraints);

        jCheckBox5.setFont(jCheckBox5.getFont().deriveFont(jCheckBox5.getFont().getSize()+1f));
        jCheckBox5.setText("Show Sub-Groups");
        jCheckBox5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox5ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        jPanelAdmin.add(jCheckBox5, gridBagConstraints);

        // Starting icon only. queueStateChanged replaces it once the queue's paused state is
        // reported.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/play-queue.png")));
        jButton1.setToolTipText("Pause/Resume Queue");
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setMinimumSize(new Dimension(24, 24));
        jButton1.setPreferredSize(new Dimension(24, 24));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanelAdmin.add(jButton1, gridBagConstraints);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setPreferredSize(new Dimension(12, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanelAdmin.add(jSeparator1, gridBagConstraints);

        jLabelStatus.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/clock-running.png")));
        jLabelStatus.setText("Scheduled Workflows Queue Active");
        jLabelStatus.setMaximumSize(new Dimension(32767, 24));
        gridBagConstraints = new GridBagConstraints();
        // No gridx is set, so GridBagConstraints.RELATIVE places the status label after the last
        // component added to that row.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        jPanelAdmin.add(jLabelStatus, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanelAdmin, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each state checkbox handler stores the choice, then either reloads entries through update
     * when switched on or blanks its count label when switched off, and finally prunes rows that
     * no longer pass shouldShow.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        Sitpm.setPreference("wfqueue-" + queueName +
                "-group-" + baseNode.getId() + "-submitted",
                (jCheckBox1.isSelected()) ? "selected" : "unselected");
        if (jCheckBox1.isSelected()) {
            update();
        } else {
            jLabelSubmittedCount.setText("");
        }
        prune();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    private void jCheckBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox2ActionPerformed
        Sitpm.setPreference("wfqueue-" + queueName +
                "-group-" + baseNode.getId() + "-approved",
                (jCheckBox2.isSelected()) ? "selected" : "unselected");

        if (jCheckBox2.isSelected()) {
            update();
        } else {

            jLabelApprovedCount.setText("");
        }
        prune();
    }//GEN-LAST:event_jCheckBox2ActionPerformed

    private void jCheckBox3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox3ActionPerformed
        Sitpm.setPreference("wfqueue-" + queueName +
                "-group-" + baseNode.getId() + "-running",
                (jCheckBox3.isSelected()) ? "selected" : "unselected");

        if (jCheckBox3.isSelected()) {
            update();
        } else {
            jLabelRunningCount.setText("");
        }
        prune();
    }//GEN-LAST:event_jCheckBox3ActionPerformed

    private void jCheckBox4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox4ActionPerformed
        Sitpm.setPreference("wfqueue-" + queueName +
                "-group-" + baseNode.getId() + "-unconfirmed",
                (jCheckBox4.isSelected()) ? "selected" : "unselected");

        if (jCheckBox4.isSelected()) {
            update();
        } else {
            jLabelUnconfirmedCount.setText("");
        }

        prune();
    }//GEN-LAST:event_jCheckBox4ActionPerformed

    /**
     * After confirmation, asks the server to set the queue's paused flag to the opposite of the
     * last reported state. The button and status label change later, through queueStateChanged. A
     * single wait count covers the call and is released on success, on failure, or when setup
     * throws.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        synchronized (queuePaused) {

            boolean flag = false;
            String dialogText = DIALOG_RESUME_TEXT;
            String button = "Resume Queue";


            if (!queuePaused) {
                flag = true;
                button = "Pause Queue";
                dialogText = DIALOG_PAUSE_TEXT;
            }

            boolean areYouSure = AreYouSureDialog.ask(Sitpm.getFrame(), dialogText, button);
            if (areYouSure) {
                try {
                    waitHelper.increment();

                    // The Master queue is addressed by the name "Master" when queueName is null.
                    DirName dn = DirName.createFromString("/workflowQueue:name=\"" + (queueName == null ? "Master" : queueName) + "\"");
                    final SwingableWorkflowQueue w;
                    w = baseNode.getDataModel()
                            .openSwingableInterface(dn, SwingableWorkflowQueue.class, 10000);

                    w.setPause(!queuePaused, new SwingResult<Object>() {

                        @Override
                        public void succeeded(Object values) {
                            waitHelper.decrement();
                        }

                        @Override
                        public void failed(Throwable t) {
                            waitHelper.decrement();
                            log.error("Unexpected exception changing paused stated of workflow");
                            ErrorDialog.error(Sitpm.getFrame(), "Pause Error", "Unexpected exception changing paused stated of workflow", t);
                        }
                    });
                } catch (Exception ex) {
                    waitHelper.decrement();
                    log.error("Unexpected exception changing paused stated of workflow");
                    ErrorDialog.error(Sitpm.getFrame(), "Pause Error", "Unexpected exception changing paused stated of workflow", ex);
                }
            }
        }

    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Toggling Show Sub-Groups rebuilds the table on the next Swing cycle with a fresh XTable and
     * table model, an empty jobList and zeroed counts. fixColumns and update then reload every
     * entry under the new groupMatches rule. Nothing happens when the box already matches
     * showGroup.
     */
    private void jCheckBox5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox5ActionPerformed
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                boolean v = jCheckBox5.isSelected();

                if (v != showGroup) {
                    showGroup = v;
                    TransferHandler th = xTable1.getTransferHandler();
                    // Only the transfer handler is carried over from the old table. The other
                    // settings the constructor applied are set again here one by one.
                    xTable1 = new XTable();
                    xTable1.setTransferHandler(th);
                    xTable1.setDragEnabled(true);
                    xTable1.setFillsViewportHeight(true);
                    xTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    xTable1.setEmpyMessage("No workflows matching the criteria exist");
                    xTable1.setPauseListener(new XTablePauseListener() {

                        @Override
                        public void pause() {
                            setPaused(true);
                        }

                        @Override
                        public void unPause() {
                            setPaused(false);
                        }
                    });
                    xTableModel = new WorkflowTableModel();
                    jobList.clear();
                    zeroCounts();
                    jScrollPane1.setViewportView(xTable1);
                    fixColumns();
                    Sitpm.setPreference("wfqueue-" + queueName +
                            "-group-" + baseNode.getId() + "-showsubgroup",
                            (showGroup) ? "true" : "false");
                    update();
                }
            }
        });
    }//GEN-LAST:event_jCheckBox5ActionPerformed

    /**
     * The editing hooks do nothing here: there is no document to save, copy, paste or undo, and
     * isModified always reports false.
     */
    @Override
    public void save() {
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canCut() {
        return false;
    }

    @Override
    public boolean canPaste() {
        return false;
    }

    @Override
    public void copy() {
    }

    @Override
    public void cut() {
    }

    @Override
    public void paste() {
    }

    /**
     * Clears the editor reference that the constructor set on the base node.
     */
    @Override
    public void close() {
        baseNode.setEditor(null);
    }

    @Override
    public int getEditorMode() {
        return 0;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    public UndoManager getUndoManager() {
        return null;
    }

    /**
     * Shows the printer dialog and, if accepted, prints this panel through print. A
     * PrinterException is only written to standard error.
     */
    public void printIt() {

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        boolean ok = job.printDialog();
        if (ok) {
            try {
                job.print();
            } catch (PrinterException ex) {

                ex.printStackTrace();
            }
        }

    }
}
