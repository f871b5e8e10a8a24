/*
 * Shows, for one workflow id and node state, two tables and a status label: the approval
 * requirements, each marked approved when it appears in the met list, and the approval entries
 * recorded so far. The constructor builds the components and configures both tables. It then sends
 * three queries through a SwingableApproval opened on a directory name built from the workflow id.
 * Each success callback replaces one list field, then on the event thread fires a table change and
 * calls update, which recomputes the status from whatever lists are current. A directory listener
 * hides the panel when its workflow is deleted and re-queries when it is modified; it is detached
 * in removeNotify and re-attached in addNotify.
 */
package com.dallara.sitpm.approval;

import com.jidesoft.grid.CellStyle;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.Workflow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The list fields below are read directly by both inner table models, so replacing a list in a
 * callback changes what those tables show on their next repaint.
 */
public class ApprovalPanel extends javax.swing.JPanel {

    /**
     * These are the only status texts update writes to jLabelStatus; initComponents starts the
     * label at "Incomplete" until the first update runs.
     */
    public static final String STATUS_NONE = "None";
    public static final String STATUS_PARTIAL = "Partial";
    public static final String STATUS_COMPLETE = "Complete";


    /**
     * Empty-table messages chosen by update: the prior-version text when state is 1 and nothing is
     * approved, and the server text when a query fails with NotFoundException.
     */
    public static final String WF_PRIOR_VER_MESG = "None - Approved in prior version.";
    public static final String SRV_INCOMP_VER_MESG = "None - Server not supporting approvals.";
    public static final String WF_NONE = "None - No approvals required.";

    protected final static Dimension MINIMUM_SIZE = new Dimension(400, 100);
    /**
     * The constructor applies this after initComponents, replacing the 500x400 preferred size set
     * there.
     */
    protected final static Dimension PREFERRED_SIZE = new Dimension(550, 500);


    /**
     * Starts empty so the requirements table shows no rows before the server answers; the success
     * callback replaces the whole list rather than adding to it.
     */
    private List<ApprovalRequirement> approvalRequirements = new ArrayList<ApprovalRequirement>();
    /**
     * Requirements reported as met; a row counts as approved when an element here equals its
     * requirement.
     */
    private List<ApprovalRequirement> metApprovalRequirements = new ArrayList<ApprovalRequirement>();
    private ApprovalRequirementTableModel approvalRequirementTableModel = null;

    /**
     * One row per entry in the approvals table; replaced wholesale by the getApprovals callback.
     */
    private List<Workflow.ApprovalEntry> approvals = new ArrayList<Workflow.ApprovalEntry>();
    private ApprovalTableModel approvalTableModel = null;

    private final String workflowId;
    private final String worklowName;
    /**
     * Set only by the directory listener's connection callbacks.
     */
    private boolean isConnected = false;
    /**
     * Loaded through WorkflowView's class loader; shown in column 0 of requirement rows that are
     * approved.
     */
    private javax.swing.ImageIcon approvedIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/approval-requirement-approved.png"));


    /**
     * Passed unchanged to all three server queries; update treats the value 1 specially when
     * choosing the status.
     */
    private final int state;
    private boolean incompatibleServer = false;
    private Node baseNode;
    /**
     * Null whenever no listener is registered; addNotify uses that null to decide whether to
     * register again.
     */
    private DirectoryListener directoryListener;



    //////////////////////////////////////////////////////////////
    //  Approval Table Model
    //////////////////////////////////////////////////////////////
    class ApprovalTableModel extends javax.swing.table.AbstractTableModel {

        public ApprovalTableModel() {
        }

        /**
         * Reads the field on each call, so the count follows whichever list the last callback
         * stored.
         */
        public int getRowCount() {
            return approvals.size();
        }

        public int getColumnCount() {
            return 1;
        }

        /**
         * Indices past the end return an empty string instead of throwing, which covers a repaint
         * that still uses a row count from a longer list.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (approvals != null) {
                if (rowIndex < approvals.size()) {
                    return approvals.get(rowIndex);
                }
            }
            return "";
        }

        /**
         * A single column of entry objects; the constructor installs a dedicated renderer for it.
         */
        public Class<?> getColumnClass(int columnIndex) {
            return Workflow.ApprovalEntry.class;
        }
    }





    /**
     * Header texts for the requirements table; the array length sets that model's column count,
     * and index 0 stays blank because it holds the approval icon.
     */
    static final String[] cols = {
        " ", "Status", "Type", "Object Name", "Operations"
    };
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanelDetails;
    private javax.swing.JPanel jPanelRequirements;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private com.dallara.sitpm.common.XTable jTableApprovalRequirements;
    private com.dallara.sitpm.common.XTable jTableApprovals;


    /*
     *  ApprovalRequirementTableModel
     */
    class ApprovalRequirementTableModel extends javax.swing.table.AbstractTableModel
            implements com.jidesoft.grid.StyleModel {

        /**
         * Only the approved style gets a colour; getCellStyleAt returns it for the status cell of
         * met rows.
         */
        CellStyle approvedCellStyle;
        CellStyle notApprovedCellStyle;

        public ApprovalRequirementTableModel() {
            approvedCellStyle = new CellStyle();
            notApprovedCellStyle = new CellStyle();
            approvedCellStyle.setForeground(new Color(5, 128, 3));
        }

        public int getRowCount() {
            return approvalRequirements.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        /**
         * Reporting ImageIcon for column 0 lets the table draw the icon instead of its text form.
         */
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return ImageIcon.class;
            } else {
                return String.class;
            }
        }

        /**
         * Column mapping: 0 icon, 1 status text, 2 type, 3 name, 4 operations; a null list element
         * gives an empty string in every column.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            ApprovalRequirement ar = approvalRequirements.get(rowIndex);
            if (ar == null) {
                return "";
            }
            switch (columnIndex) {
                case 0:
                    // icon
                    if (ApprovalPanel.this.isApproved(rowIndex, columnIndex)) {
                        return approvedIcon;
                    } else {
                        return null;
                    }
                case 1:
                    // status
                    if (ApprovalPanel.this.isApproved(rowIndex, columnIndex)) {
                        return "approved";
                    } else {
                        return "not approved";
                    }
                case 2:
                    // type
                    return com.dallara.wf.approval.ApprovalType.get(ar.getKind());
                case 3:
                    // name
                    return ar.getName();
                case 4:
                    // operations
                    String[] ops = ar.getOperations();
                    // Arrays.toString renders the operations as, for example, {"read","write"}
                    // giving "[read, write]", and a null array gives "null".
                    return java.util.Arrays.toString(ops);
            }
            // Reached only for a column index outside 0 to 4.
            return "";
        }

        public String getColumnName(int columnIndex) {
            return cols[columnIndex];
        }

        /**
         * Only the status column is styled, using the same equals scan as isApproved but without
         * its lock; every other cell gets null, meaning no special style.
         */
        public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                ApprovalRequirement ar = approvalRequirements.get(rowIndex);
                for (ApprovalRequirement mar : metApprovalRequirements) {
                    if (mar.equals(ar)) {
                        return approvedCellStyle;
                    }
                }
            }
            return null;
        }

        /**
         * Returning true makes the grid consult getCellStyleAt for every cell.
         */
        public boolean isCellStyleOn() {
            return true;
        }

    }





    /**
     *  Verifies the attached arguments and then creates an instance of this
     *  approval panel.
     *
     *  @param baseNode
     *      Base node application node
     *
     *  @param workflowId
     *      The id of the workflow to display.
     *
     *  @param workflowName
     *      Name of the workflow
     *
     *  @param state
     *      The current state of the node from which this approval panel is
     *      being referenced.
     *
     *  @return
     *      null if the arguments are invalid; otherwise, it creates an instance
     *      of this display style.
     *
     */
    public static ApprovalPanel create(Node baseNode, final String workflowId,
            final String workflowName, int state) {
        // Null or empty id or name makes the factory return null instead of throwing, so callers
        // must check the result; baseNode is not checked.
        if (workflowId == null || "".equals(workflowId)) {
            return null;
        } else if (workflowName == null || "".equals(workflowName)) {
            return null;
        }

        return new ApprovalPanel(baseNode, workflowId, workflowName, state);
    }


    /**
     *  Creates an instance of a ApprovalPanel which uses the attached workflow id
     *  to fetch information about the approvals on the server for it. It also
     *  uses the state to determine what approvals will actually be needed.
     *
     *  @param baseNode
     *      Base node application node
     *
     *  @param workflowId
     *      The id of the workflow to display.
     *
     *  @param workflowName
     *      Name of the workflow
     *
     *  @param state
     *      The current state of the node from which this approval panel is
     *      being referenced.
     */
    private ApprovalPanel(Node baseNode, final String workflowId, final String workflowName,
            int state) {
        // Field assignment, component creation, table setup, the three queries and listener
        // registration must run in this order, because each callback touches the tables and models
        // built before it.
        this.workflowId = workflowId;
        this.worklowName = workflowName;
        this.state = state;
        this.baseNode = baseNode;
        // Created before the table is configured and before any query starts, since the callbacks
        // fire changes on this model.
        approvalRequirementTableModel = new ApprovalRequirementTableModel();

        // Initialize the components
        initComponents();

        // Init The Requirements table
        this.jTableApprovalRequirements.setEmpyMessage(WF_NONE);

        Color c = new Color(58, 96, 141, 50);


        // Init the labels - may be overridden later
        this.jLabelName.setText(workflowName);

        // Init the size
        setSize(PREFERRED_SIZE);
        // Replaces both the size and the preferred size that initComponents set.
        setPreferredSize(PREFERRED_SIZE);

        jTableApprovalRequirements.setModel(approvalRequirementTableModel);
        jTableApprovalRequirements.setRowSelectionAllowed(false);
        jTableApprovalRequirements.setCellSelectionEnabled(false);
        // The icon column gets 18 for every width argument and false for the last flag, while the
        // text columns get wider ranges and true.
        jTableApprovalRequirements.setColumnSizing(0, 18, 18, 18, false);
        jTableApprovalRequirements.setColumnSizing(1, 110, 500, 110, true);
        jTableApprovalRequirements.setColumnSizing(2, 80, 500, 80, true);
        jTableApprovalRequirements.setColumnSizing(3, 100, 5000, 100, true);

        // Filtering covers status, type and name only, leaving out the icon and operations
        // columns.
        jTableApprovalRequirements.setFilteredColumns(new int[]{1,2,3});
        jTableApprovalRequirements.setKey("approval-requirements");


        // Drawing the grid in the selection background colour separates the stacked approval
        // entries.
        jTableApprovals.setGridColor(jTableApprovals.getSelectionBackground());
        jTableApprovals.setShowGrid(true);

        approvalTableModel = new ApprovalTableModel();
        jTableApprovals.setModel(approvalTableModel);
        // One column sized from 1 to 1000 with no header, so each entry fills the row width.
        jTableApprovals.setColumnSizing(0, 1, 1000, 1000, true);
        jTableApprovals.setRenderer(0, new com.dallara.sitpm.approval.renderer.ApprovalEntryCellRenderer());
        jTableApprovals.setRowSelectionAllowed(false);
        jTableApprovals.setTableHeader(null);
        // Row height is scaled from 40 through Sitpm.scaleToFont so the multi-line entry renderer
        // fits at larger fonts.
        jTableApprovals.setRowHeight(Sitpm.scaleToFont(40));

        // Get the approval requirements from the server
        getApprovalRequirements();

        // get the met approval requirements
        getMetRequirements();

        // Get the approvals from the server
        getApprovals();

        // Init Directory listeners
        initDirectoryListeners();
    }


    //////////////////////////////////////////////////////////////
    //  protected List<ApprovalRequirement> getApprovalRequirements()
    //////////////////////////////////////////////////////////////
    protected List<ApprovalRequirement> getApprovalRequirements() {
        // Builds the name /workflow:id="<id>" (an id abc gives /workflow:id="abc") and opens the
        // interface with a 10000 timeout; the method always returns null, because results only
        // reach the panel through the callback.
        try {
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval =
                baseNode.getDataModel().openSwingableInterface(
                    dn, SwingableApproval.class, 10000);
            swingableApproval.getApprovalRequirements(
                state,
                new SwingResult<List<ApprovalRequirement>>() {
                    public void succeeded(List<ApprovalRequirement> values) {
                        // The list is stored before invokeLater, so the model and update see the
                        // new rows when the queued task runs on the event thread.
                        approvalRequirements = values;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                approvalRequirementTableModel.fireTableDataChanged();
                                update(false);
                            }
                        });
                    }
                    public void failed(Throwable t) {
                        // NotFoundException is treated as a server without approval support and
                        // calls update(true) directly on the callback's thread; any other failure
                        // is only printed and leaves the labels as they were.
                        if (t instanceof NotFoundException) {
                            update(true);
                        }
                        t.printStackTrace();
                    }
                });
        } catch (DirectoryException ex) {
            // Only this query reports an unreachable server: the status becomes "Unknown" and both
            // tables get the unreachable message.
            ex.printStackTrace();
            this.jLabelStatus.setText("Unknown");
            this.jTableApprovalRequirements.setEmpyMessage("None - Unable to reach server.");
            this.jTableApprovals.setEmpyMessage("None - Unable to reach server.");
        }
        return null;
    }


    //////////////////////////////////////////////////////////////
    //  protected List<Workflow.ApprovalEntry> getApprovals()
    //////////////////////////////////////////////////////////////
    protected List<Workflow.ApprovalEntry> getApprovals() {
        // Same name and opening pattern as getApprovalRequirements; here a DirectoryException is
        // only printed, and the return value is always null.
        try {
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval =
                baseNode.getDataModel().openSwingableInterface(
                    dn, SwingableApproval.class, 10000);
            swingableApproval.getApprovers(
                state,
                new SwingResult<List<Workflow.ApprovalEntry>>() {
                    public void succeeded(List<Workflow.ApprovalEntry> values) {
                        // Replacing the list changes both the approvals row count and the branches
                        // update takes on approvals.size().
                        approvals = values;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                approvalTableModel.fireTableDataChanged();
                                update(false);
                            }
                        });
                    }
                    public void failed(Throwable t) {
                        if (t instanceof NotFoundException) {
                            update(true);
                        }
                        t.printStackTrace();
                    }
                });
        } catch (DirectoryException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    //////////////////////////////////////////////////////////////
    //  protected List<ApprovalRequirement> getMetRequirements()
    //////////////////////////////////////////////////////////////
    protected List<ApprovalRequirement> getMetRequirements() {
        // Asks for the requirements already met; those decide the icon, status text and green
        // styling of each requirement row.
        try {
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval =
                baseNode.getDataModel().openSwingableInterface(
                    dn, SwingableApproval.class, 10000);
            swingableApproval.getMetRequirements(
                state,
                new SwingResult<List<ApprovalRequirement>>() {
                    public void succeeded(List<ApprovalRequirement> values) {
                        metApprovalRequirements = values;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // The requirements model, not a separate one, is refreshed,
                                // because the met list only changes how existing requirement rows
                                // are drawn.
                                approvalRequirementTableModel.fireTableDataChanged();
                                update(false);
                            }
                        });
                    }
                    public void failed(Throwable t) {
                        if (t instanceof NotFoundException) {
                            update(true);
                        }
                        t.printStackTrace();
                    }
                });
        } catch (DirectoryException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     *  Checks to see whether the specified row is approved by searching the
     *  approved requirements.
     *
     *  @param rowIndex
     *      Index of the approval requirement to check.
     *
     *  @param columnIndex
     *      Column to check.
     *
     *  @return
     *      True if the corresponding approval requirement is found in the met
     *      requirements.
     */
    private boolean isApproved(int rowIndex, int columnIndex) {
        // Locks on the met list object current at entry; columnIndex is ignored. With requirements
        // [A, B] and met [B], row 0 gives false and row 1 gives true.
        synchronized (metApprovalRequirements) {
            ApprovalRequirement ar = approvalRequirements.get(rowIndex);
            for (ApprovalRequirement mar : metApprovalRequirements) {
                if (mar.equals(ar)) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     *  Modifies the panel based on what approvals have been retreived from
     *  the server. Each time a request for approvals is sent to the server
     *  this method is called. Note that it is possible that if multiple
     *  calls are made simultaneously to the server, this method might be
     *  called out of order. Therefore, parameters are not passed in to
     *  this method. The data and settings to be used are pulled directly
     *  from the various views and lists. These should always represent the
     *  most up to date information.
     *
     *  @param isServerIncompatible
     *      If the server does no support approvals, then this is true.
     *
     */
    private void update(boolean isServerIncompatible) {
        // Locking the panel keeps two callbacks finishing together from interleaving their label
        // and message changes.
        synchronized (this) {
            if (isServerIncompatible) {
                // With no approval support, state 1 shows Complete and any other state shows None.
                if (state == 1) {
                    this.jLabelStatus.setText(STATUS_COMPLETE);
                } else {
                    this.jLabelStatus.setText(STATUS_NONE);
                }
                this.jTableApprovalRequirements.setEmpyMessage(SRV_INCOMP_VER_MESG);
                this.jTableApprovals.setEmpyMessage(SRV_INCOMP_VER_MESG);
            } else {
                // State 1 with no approvals and no met requirements is shown as Complete, approved
                // in a prior version, even if requirements exist.
                if ((state == 1) &&
                        (approvals.size() == 0) &&
                        (metApprovalRequirements.size() == 0)) {
                    this.jLabelStatus.setText(STATUS_COMPLETE);
                    this.jTableApprovals.setEmpyMessage(WF_PRIOR_VER_MESG);
                } else {
                    this.jTableApprovals.setEmpyMessage("None - No approvals yet.");
                    this.jTableApprovalRequirements.setEmpyMessage(WF_NONE);
                    // No approvals and no requirements means nothing is required, so Complete.
                    if (approvals.size() == 0 && approvalRequirements.size() == 0) {
                        this.jLabelStatus.setText(STATUS_COMPLETE);
                    } else if (approvals.size() == 0) {
                        this.jLabelStatus.setText(STATUS_NONE);
                    } else {
                        // Some approvals exist: Complete only when every requirement row is met,
                        // otherwise Partial; for example 3 requirements with 2 met gives Partial.
                        if (allApprovalRequirementsMet()) {
                            this.jLabelStatus.setText(STATUS_COMPLETE);
                        } else {
                            this.jLabelStatus.setText(STATUS_PARTIAL);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns constraints for cell (0,0), one cell wide and high, filling both directions with
     * weight 1.
     */
    public GridBagConstraints getDefaultGridBagContstraints() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0f;
        gridBagConstraints.weighty = 1.0f;
        return gridBagConstraints;
    }


    //////////////////////////////////////////////////////////////////////////
    //  private void initDirectoryListeners()
    //////////////////////////////////////////////////////////////////////////
    /**
     *  Adds a listener to the directory. This listener listens for changes to the
     *  workflow object corresponding to this panel. If a deletion occurs, the
     *  panel is hidden. If a modification occurs, the server is re-queried for
     *  the met requirements and the approvals list.
     */
    private void initDirectoryListeners() {
        try {
            // The listener covers every workflow object and filters events by the "id" attribute,
            // since the name is not narrowed to one id.
            DirName dn = DirName.createFromString("/workflow:");
            baseNode.getDirectory().addListener(
                dn,
                directoryListener = new DirectoryListener() {
                    // Additions are ignored, because the panel's workflow already exists.
                    public void onObjectAdded(DirNameEntry dne, Attributes attrs, Acl acl) {
                    }

                    // A deletion of this panel's workflow hides the panel; a failure to read the
                    // id is only printed.
                    public void onObjectDeleted(DirNameEntry dne, Attributes attrs) {
                        String id = null;
                        try {
                            id = dne.getStringAttribute("id");
                            if (workflowId != null && workflowId.equals(id)) {
                                setVisible(false);
                            }
                        } catch (DirectoryException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A modification re-queries the met requirements and approvals on a pool
                    // thread, keeping the listener thread free; the requirement list itself is not
                    // fetched again.
                    public void onObjectModified(DirNameEntry dne, Attributes attrs, Acl acl) {
                        String id = null;
                        try {
                            id = dne.getStringAttribute("id");
                            if (workflowId != null && workflowId.equals(id)) {
                                ThreadPool.queueWork(new Runnable() {
                                    public void run() {
                                        getMetRequirements();
                                        getApprovals();
                                    }
                                });
                            }
                        } catch (DirectoryException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Only this flag changes on connection loss; the tables keep their last data.
                    public void onLostConnection() {
                        isConnected = false;
                    }

                    public void onConnected() {
                        isConnected = true;
                    }


                });
        } catch (Exception ex) {
            // Any failure is printed and leaves the panel without change notifications.
            ex.printStackTrace();
        }
    }

    /**
     * The directory listener is removed when the panel is taken off the screen (its owner discards
     * or closes it) and added again if it is shown again.
     */
    @Override
    public void addNotify() {
        // The constructor already registered a listener, so the null check keeps the first
        // addNotify from adding a second one; only after removeNotify is it registered again.
        super.addNotify();
        if (directoryListener == null) {
            initDirectoryListeners();
        }
    }

    @Override
    public void removeNotify() {
        // The listener is detached before the component is torn down, and the field is cleared so
        // a later addNotify registers a new one.
        baseNode.getDirectory().removeListener(directoryListener);
        directoryListener = null;
        super.removeNotify();
    }


    /**
     * ANDs isApproved across all rows, so an empty requirement list gives true; after the first
     * unmet row the && skips the remaining scans. With 2 rows where row 0 is unmet the result is
     * false.
     */
    private boolean allApprovalRequirementsMet() {
        boolean approved = true;
        for (int i = 0 ; i < approvalRequirements.size() ; ++i) {
            approved = approved && isApproved(i, 0);
        }
        return approved;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Lays out two subpanels side by side with equal weights: requirements in grid column 0
        // and details with status in grid column 1.
        java.awt.GridBagConstraints gridBagConstraints;

        jPanelRequirements = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabelName = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableApprovalRequirements = new com.dallara.sitpm.common.XTable();
        jPanelDetails = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabelStatus = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTableApprovals = new com.dallara.sitpm.common.XTable();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(128, 128, 128)));
        // These sizes are set first; the constructor later replaces the preferred size.
        setMaximumSize(new java.awt.Dimension(800, 400));
        setMinimumSize(new java.awt.Dimension(400, 180));
        setPreferredSize(new java.awt.Dimension(500, 400));
        setLayout(new java.awt.GridBagLayout());

        jPanelRequirements.setMinimumSize(new java.awt.Dimension(200, 71));
        jPanelRequirements.setOpaque(false);
        jPanelRequirements.setLayout(new java.awt.GridBagLayout());

        // Bold, one point larger than the default label font, for the section title.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD, jLabel1.getFont().getSize()+1));
        jLabel1.setText("Approval Requirements");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // REMAINDER lets the title span the whole width of the requirements subpanel.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        jPanelRequirements.add(jLabel1, gridBagConstraints);

        jLabel4.setForeground(new java.awt.Color(128, 128, 128));
        jLabel4.setText("Workflow:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 5);
        jPanelRequirements.add(jLabel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanelRequirements.add(jLabelName, gridBagConstraints);

        jScrollPane1.setViewportView(jTableApprovalRequirements);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Placed at grid row 4 and two columns wide, under the name row, taking all extra height
        // through weighty.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
        jPanelRequirements.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
        add(jPanelRequirements, gridBagConstraints);

        jPanelDetails.setMinimumSize(new java.awt.Dimension(200, 71));
        jPanelDetails.setOpaque(false);
        jPanelDetails.setLayout(new java.awt.GridBagLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD, jLabel2.getFont().getSize()+1));
        jLabel2.setText("Approval Details");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanelDetails.add(jLabel2, gridBagConstraints);

        jLabel3.setForeground(new java.awt.Color(128, 128, 128));
        jLabel3.setText("Approval Status:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanelDetails.add(jLabel3, gridBagConstraints);

        // Placeholder shown until the first update sets one of the status constants.
        jLabelStatus.setText("Incomplete");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        jPanelDetails.add(jLabelStatus, gridBagConstraints);

        jScrollPane2.setViewportView(jTableApprovals);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 10);
        // The approvals table fills the rest of the details subpanel below the status row.
        jPanelDetails.add(jScrollPane2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 0);
        // Sits at grid column 1, to the right of the requirements subpanel, with the same weights
        // so the two share extra width evenly.
        add(jPanelDetails, gridBagConstraints);

    }


}
