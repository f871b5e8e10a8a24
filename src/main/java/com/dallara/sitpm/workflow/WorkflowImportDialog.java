/*
 * Lets the user pick workflow XML export files, read them in the background, review them in a
 * table and submit the selected ones to the workflow store. go builds the modal dialog, works out
 * the target group from the tree node and calls load. load scans files on a ThreadPool worker,
 * collects the existing workflow names in that group, parses each file (first as a wrapped export,
 * then as a plain workflow) and renames clashes, posting progress to the Swing thread.
 * ImportTableModel reads importList directly, so the ImportEntry rows, selection flags and error
 * texts are the state shared by loading, the table, the select buttons and submit. submit sends
 * each selected workflow through a SwingableWorkflow interface, and beDone closes the dialog once
 * every callback has reported with no failures counted.
 */
package com.dallara.sitpm.workflow;

import com.thoughtworks.xstream.XStream;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Workflow;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.io.WorkflowIoHelper;
import com.dallara.wf.io.WorkflowIoHelperImpl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowImportDialog extends javax.swing.JDialog {
    
    /**
     * Help topic key handed to Sitpm.launchHelp when the help button is pressed.
     */
    private static String helpTopic = "import-workflow-dialog";

    /**
     * Status icons for column 0. nullIcon is shown for a row with no error that is not yet
     * submitted, okIcon after a successful submit, and errorIcon whenever the row has an error
     * text. The error icon wins over the submitted icon.
     */
    private ImageIcon nullIcon = 
        new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/null.png"));

    private ImageIcon okIcon = 
        new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/job-succeeded.png"));

    private ImageIcon errorIcon =
        new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/error-small.png"));
    
    private static final Log log = LogFactory.getLog(WorkflowImportDialog.class);
    
    /**
     * One table row per scanned file. fileName is set by the scan and workflowName starts as "???"
     * until parsing replaces it. selected starts true and is cleared by parse or submit failures.
     * A non-null error marks the row as failed in the icon, description and style columns.
     * submitted is set only by a successful submit callback.
     */
    public class ImportEntry {
        public SitFile fileName;
        public String workflowName;
        public Workflow workflow;
        public String exportedDate;
        public String exportedBy;
        public String workflowDescription;
        public boolean selected = true;
        public String error;
        public SerializedObjectWrapper sw;
        public String tags;
        public boolean submitted = false;
    }
    
    /**
     * Rows shown by the table; the index of an entry here is the model row index. It is filled
     * once from loadList on the Swing thread, then entries are updated in place.
     */
    private ArrayList<ImportEntry> importList = new ArrayList<ImportEntry>();

    /**
     * Column headers. The first two are blank because they hold the status icon and the selection
     * checkbox. The index order must match getColumnClass and getValueAt.
     */
    public String[] columns = {
        "",
        " ",
        "File Name",
        "Name",
        "Description",
        "Exported",
        "By",
        "Tags"
    };
    
    /**
     * Table model that reads importList live rather than keeping a copy, so changing an entry only
     * needs an event fired through fireTableModelEvent for the table to repaint it.
     */
    public class ImportTableModel implements XTableModel {
        
        /**
         * No cell carries an operation status, so null is returned for every cell.
         */
        public XOperationStatus[] getOperationStatus(int row, int column) {
            return null;
        }

        public int getRowCount() {
            return importList.size();
        }
        
        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int columnIndex) {
            return columns[columnIndex];
        }

        /**
         * The column class picks the renderer: column 0 is drawn as an icon, column 1 as a
         * checkbox, and the rest as text.
         */
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return ImageIcon.class;
            }
            if (columnIndex == 1) {
                return Boolean.class;
            }
            return String.class;
        }

        /**
         * Only the checkbox column is editable, which is why setValueAt can cast the incoming
         * value to Boolean without checking the column.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 1);
        }

        /**
         * Besides the eight visible columns, two negative indices are answered: -2 gives the row's
         * error text or null, and -1 gives the whole ImportEntry.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            ImportEntry entry = importList.get(rowIndex);
            switch ( columnIndex ) {
                case -2: {
                    if ( entry.error != null ) {
                        return entry.error;
                    }
                    return null;
                }
                case -1: {
                    return entry;
                }
                // Icon choice, traced: an entry with error "Unable to submit: x" and submitted
                // false gets errorIcon; with no error and submitted true it gets okIcon; with
                // neither it gets nullIcon.
                case 0: {
                    if ( entry.error != null ) {
                        return errorIcon;
                    } else {
                        if ( entry.submitted ) {
                            return okIcon;
                        } else {
                            return nullIcon;
                        }
                    }
                }
                case 1: {
                    return entry.selected;
                }
                case 2: {
                    return entry.fileName.getName();
                }
                case 3: {
                    return entry.workflowName;
                }
                // When the row has an error, the description column shows the error text in place
                // of the description, so the reason also appears in a filterable text column.
                case 4: {
                    if ( entry.error == null ) {
                        return entry.workflowDescription;
                    } else {
                        return entry.error;
                    }
                }
                case 5: {
                    return entry.exportedDate;
                }
                case 6: {
                    return entry.exportedBy;
                }
                case 7: {
                    return entry.tags;
                }
            }
            return null;
        }

        /**
         * Reached only for column 1, so aValue is the checkbox Boolean. The new selection then
         * feeds straight into the selected count and the OK button.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            ImportEntry entry = importList.get(rowIndex);
            entry.selected = (Boolean)aValue;
            updateButtons();
        }

        public void addTableModelListener(TableModelListener l) {
            tableModelListeners.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tableModelListeners.remove(l);
        }
        
        /**
         * Calls every registered listener in turn on the calling thread. Callers in this class run
         * on the Swing thread, either from handlers or from invokeLater and invokeAndWait blocks.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for ( TableModelListener l : tableModelListeners ) {
                l.tableChanged(e);
            }
        }
        
        private Vector<TableModelListener> tableModelListeners = new Vector<TableModelListener>();
        
        /**
         * Rows with an error get style 6, and all others get style 0.
         */
        public int getStyleAt(int rowIndex, int columnIndex) {
           ImportEntry entry = importList.get(rowIndex);
           if ( entry.error != null ) {
               return 6;
           } else {
               return 0;
           }
        }

    }
    
    /**
     * Single model instance, used by the table and by every refresh in this class.
     */
    ImportTableModel model = new ImportTableModel();
    
    /**
     * Counts pending work for the dialog. load pairs its increment with the decrement in
     * loadComplete. submit pairs its increment with the one in beDone, or with the decrement on
     * its early-return path when the interface cannot be opened.
     */
    WaitHelper waitHelper;

    /** Creates new form WorkflowImportDialog */
    public WorkflowImportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.waitHelper = new WaitHelper(this);
        initComponents();
        // The model must be installed before the filter and column sizing calls below, since those
        // refer to its columns.
        xTable1.setModel(model);
        // Quick filtering covers the six text columns 2 to 7; the icon and checkbox columns are
        // left out.
        xTable1.setFilteredColumns(new int[] { 2,3,4,5,6,7 });
        xTable1.setKey("workflow-import");
        xTable1.setQuickFiler(xQuickFilterField1);
        xQuickFilterField1.setComponent(getRootPane());
        xTable1.setColumnSizing(
            0,
            18,
            18,
            18,
            false
        );
        xTable1.setColumnSizing(
            1,
            32,
            32,
            32,
            false
        );
        xTable1.setColumnSizing(
            2,
            50,
            5000,
            300,
            true
        );
        xTable1.setColumnSizing(
            3,
            50,
            5000,
            300,
            true
        );
        xTable1.setColumnSizing(
            4,
            50,
            5000,
            300,
            true
        );
        xTable1.setColumnSizing(
            5,
            175,
            5000,
            175,
            true
        );
        xTable1.setColumnSizing(
            6,
            50,
            5000,
            150,
            true
        );
        xTable1.setColumnSizing(
            7,
            50,
            5000,
            175,
            true
        );
        xTable1.setFillsViewportHeight(true);
        xTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        
        // Any model event refreshes the selected count and the OK button. That rewrites infoLabel,
        // so code that wants the "Loaded" text must call updateLoaded after firing an event.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateButtons();
            }
        });
        
        // Registers the window with a "Workflow Import" title, a 750 by 550 size and the OK,
        // Cancel and help buttons.
        SitWindowAdapter.attach(this, "Workflow Import", null, new Dimension(750, 550), jButtonOk, jButton3, jButton1);
    }
    
    /**
     * Target group for the import. It stays null for a node that is neither a group nor a queue
     * node, and the null case means ungrouped in the name-clash filter. The value is also passed
     * to fixWorkflow.
     */
    private String groupId = null;
    
    String queueName;
    
    /**
     * Entry point: builds the modal dialog, records where the workflows will go, starts the
     * background load and shows the dialog.
     */
    public static void go(JFrame parent, Node baseNode, SitFile[] file, String queueName, String groupName) {
        WorkflowImportDialog dialog = new WorkflowImportDialog(parent, true);
        
        dialog.baseNode = baseNode;
        dialog.queueName = queueName;
        
        // A group node supplies its own id, a queue node uses "1", and any other node leaves
        // groupId null.
        if ( dialog.baseNode instanceof WorkflowGroupNode ) {
            dialog.groupId = ((WorkflowGroupNode)dialog.baseNode).getId();
        } else if ( dialog.baseNode instanceof WorkflowQueueNode ) {
            dialog.groupId = "1";
        }
        
        // OK stays disabled until loadComplete counts the selected rows.
        dialog.jButtonOk.setEnabled(false);
        dialog.load(file);
        // The dialog is modal, so this call blocks until the dialog closes. load has already
        // queued its work on the pool, so loading runs while the dialog is on screen.
        dialog.setVisible(true);
    }

    /**
     * Entries built by loadFiles on the worker thread. They are copied into importList on the
     * Swing thread so the table never sees a half-built list.
     */
    ArrayList<ImportEntry> loadList = new ArrayList<ImportEntry>();

    /**
     * Walks the given files depth-first, recursing into directories and keeping only names ending
     * in ".xml". An exception on one item is printed and that item is skipped, so the rest are
     * still scanned.
     */
    private void loadFiles(SitFile[] f) {
        for ( int i = 0; i < f.length; i++ ) {
            try {
                if ( f[i].isDirectory() ) {
                    SitFile[] x = f[i].list();
                    loadFiles(x);
                } else {
                    if ( f[i].getName().endsWith(".xml") ) {
                        ImportEntry e = new ImportEntry();
                        e.fileName = f[i];
                        // Placeholder name shown until the entry is parsed; it also remains the
                        // name if both ways of reading the file fail.
                        e.workflowName = "???";
                        loadList.add(e);
                    }
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Existing workflow names in the target group, plus each name reserved by an imported entry.
     * This way two files carrying the same workflow name also end up with distinct names.
     */
    ArrayList<String> names = new ArrayList<String>();
    
    /**
     * Runs the whole load on a ThreadPool worker in four stages: scan files, publish rows, read
     * existing names, then parse and rename each entry. UI updates are posted to the Swing thread
     * after each entry, and loadComplete is posted at the end.
     */
    private void load(final SitFile[] files) {
        waitHelper.increment();
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                
                log.info("Loading files...");
                loadFiles(files);
                
                try {
                    // invokeAndWait blocks the worker until the rows are in importList, because
                    // the parsing loop below reads importList.size() on this thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            importList.addAll(loadList);
                            model.fireTableModelEvent(new TableModelEvent(model));
                            // updateLoaded runs after the event because the model listener has
                            // just replaced infoLabel with the selection count.
                            updateLoaded();
                        }
                    });
                } catch ( Exception ex ) {
                    
                }
                
                log.info("Loading names, group is: " + (groupId == null ? "null" : groupId));
                
                try {
                    // Lists every entry under /workflow: with its name attribute. Each result's
                    // group attribute, if present, decides whether its name counts as a clash.
                    DirName dn = DirName.createFromString("/workflow:");
                    DirectoryEnumeration de = baseNode.getDirectory().search(dn, false, new String[] { "name" });
                    while ( de.next() ) {
                        de.getName();
                        Attributes at = de.getAttributes();
                        Any any = at.getAttribute("name");
                        String name = any.getString();
                        
                        String group = null;

                        any = at.getAttribute("group");
                        if ( any != null ) {
                            group = any.getString();
                        }

                        // A name is kept only when its group matches the target. Traced: groupId
                        // "1" with group "1" is kept, groupId null with group null is kept, and
                        // groupId null with group "1" is skipped.
                        boolean doit = false; 
                        if ( groupId == null && group == null ) {
                            doit = true;
                        } else if ( groupId != null && group != null && groupId.equals(group) ) {
                            doit = true;
                        }

                        if ( doit ) {
                            names.add(name);
                            System.out.println("wfn name = " + name);
                        }
                    }
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
                                
                // Parses entries one by one in list order; each iteration fills or marks its own
                // ImportEntry in place.
                for ( int i = 0; i < importList.size(); i++ ) {
                    log.info("Loading workflow " + importList.get(i).fileName.getName());
                    
                    ImportEntry e = importList.get(i);
                    
                    WorkflowIoHelper ioHelper = new WorkflowIoHelperImpl();
                    
                    try {
                        
                        XStream xs = ioHelper.getWorkflowCompatibleXStream();
                        
                        System.out.println("Reading: " + e.fileName);
                        // The file must start with the SerializedObjectWrapper header
                        SitInputStream sis = new SitInputStream(e.fileName);
                        // A single read of up to 40 bytes. Anything other than exactly 40 bytes
                        // back marks the file as bad before any comparison is made.
                        byte[] b = new byte[40];
                        int n = sis.read(b);
                        // The expected header is longer than 40 bytes, so only its first 40 bytes,
                        // encoded with the default charset, are compared against the start of the
                        // file.
                        String s = "<com.dallara.sitpm.file.SerializedObjectWrapper>";
                        byte[] b2 = s.getBytes();
                        sis.close();
                        
                        
                        boolean isbad = false;
                         
                        if ( n != 40 ) {
                            isbad = true;
                        } else {
                            for (int j = 0; j < 40; j++ ) {
                                if ( b[j] != b2[j] ) {
                                    isbad = true;
                                }
                            }
                        }
                        
                        System.out.println("    isbad: " + isbad);
                        
                        // A bad header sets the error here. The check after the else branch then
                        // throws, which sends the entry to the plain-workflow fallback below.
                        if ( isbad ) {
                            e.selected = false;
                            e.error = "Unable to read the selected file.  This file does not seem to contain data that can be imported into situate.";
                        } else {
                            
                            SitInputStream xin = new SitInputStream(e.fileName);
                            Object obj;
                            try {
                                // Parsed with the workflow-compatible XStream from the helper; the
                                // stream is closed even if parsing throws.
                                obj = xs.fromXML(xin);
                            } finally {
                                xin.close();
                            }
                            if ( obj != null && obj instanceof SerializedObjectWrapper ) {
                                SerializedObjectWrapper sw = (SerializedObjectWrapper)obj;
                                // Only a wrapper whose kind equals KIND_WORKFLOW is unpacked; any
                                // other kind gets an error naming the kind it found.
                                if ( sw.getObjectKind() != null && sw.getObjectKind().equals(SerializedObjectWrapper.KIND_WORKFLOW) ) {
                                    Workflow workflow = (Workflow)sw.getObject();
                                    // The loaded workflow is first fixed up for the target queue
                                    // and group. A copy is then made with a fresh GUID and a
                                    // default ACL built for the logged-in principal, so the entry
                                    // never carries the id or ACL stored in the file.
                                    WorkflowIoHelperImpl.fixWorkflow(workflow, queueName, groupId);
                                    Workflow wx = workflow.copyForNew();
                                    wx.setId(SituateFactory.getInstance().makeGUID());
                                    Acl defaultAcl = WorkflowHelper.createDefaultAcl(baseNode.getDirectory().getLoginPrincipal(), baseNode.getDirectory());
                                    wx.setAcl(defaultAcl);
                                    // The export time and author come from the wrapper, with the
                                    // time formatted by the user's preferred date-and-time format.
                                    e.exportedDate = SitpmUtils.getPrefTimeFormattedDateAndTime().format(sw.getWrittenWhen());
                                    e.exportedBy = sw.getWrittenBy();
                                    e.sw = sw;
                                    // Set Basics
                                    e.workflow = wx;
                                    e.workflowName = e.workflow.getName();
                                    // The description is left null when the workflow has none, so
                                    // the description column shows empty.
                                    if ( e.workflow.getDescription() != null ) {
                                        e.workflowDescription = e.workflow.getDescription();
                                    }
                                    e.tags = e.workflow.getKeywords();
                                } else {
                                    e.error = "Unable to read the selected file.  This file contains a '" + sw.getObjectKind() + "' object not a workflow as expected.";
                                    e.selected = false;
                                }
                            } else {
                                e.error = "Unable to read the selected file.  This file does not seem to contain data that can be imported into situate.";
                                e.selected = false;
                            }
                            
                        }
                                    
                        // Any error set above is turned into an exception, so every failed wrapper
                        // read gets one more attempt as a plain workflow file.
                        if ( e.error != null ) {
                            log.info("Error is: " + e.error);
                            throw new Exception();
                        }
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                        // Fall back to reading the file as a plain workflow
                        try {
                            // Fallback: reads the whole file with the IO helper as a bare
                            // workflow, closing the stream in finally.
                            SitInputStream win = new SitInputStream(e.fileName);
                            Workflow wx;
                            try {
                                wx = ioHelper.load(win);
                            } finally {
                                win.close();
                            }
                            WorkflowIoHelperImpl.fixWorkflow(wx, queueName, groupId);
                            e.workflow = wx;
                            e.workflowName = wx.getName();
                            System.out.println("    xname: " + e.workflowName);
                            if ( e.workflow.getDescription() != null ) {
                                e.workflowDescription = e.workflow.getDescription();
                            } 
                            // A plain workflow file carries no export metadata, so both columns
                            // show "???".
                            e.exportedDate = "???";
                            e.exportedBy = "???";
                            // A successful fallback clears any error from the wrapper attempt and
                            // reselects the row.
                            e.error = null;
                            e.selected = true;
                            e.tags = e.workflow.getKeywords();
                        } catch  ( Exception ex2 ) {
                            // Both ways of reading failed; the row keeps its "???" name and stays
                            // unselected, with the exception message shown as its error.
                            e.error = "Unable to read workflow: " + ex2.getMessage();
                            e.selected = false;
                        }
                    }
                    
                    // Rename to avoid clashing with an existing workflow of the same group
                    if ( e.workflowName != null ) {
                        // Tries the name itself, then "_imported", then "_imported_2",
                        // "_imported_3" and so on, until one is free. Traced with names holding
                        // "Build" and "Build_imported": n=0 gives "Build" (taken), n=1 gives
                        // "Build_imported" (taken), and n=2 gives "Build_imported_2", which is
                        // used.
                        if ( names.contains(e.workflowName) ) {
                            int n = 0;
                            boolean done = false;
                            String nn = "";
                            while ( !done ) {
                                if ( n > 1 ) {
                                    nn = e.workflowName + "_imported_" + n;
                                } else if ( n > 0 ) {
                                    nn = e.workflowName + "_imported";
                                } else {
                                    nn = e.workflowName;
                                }
                                done = !names.contains(nn);
                                n++;
                            }
                            e.workflow.setName(nn);
                            e.workflowName = nn;
                        }
                        // The final name is reserved so that a later file in the same batch
                        // carrying the same name is renamed too.
                        if ( e.workflow != null ) {
                            names.add(e.workflowName);
                        }
                    }
                    
                    // Progress is counted and shown on the Swing thread, which is the only place
                    // loaded is changed.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            loaded++;
                            model.fireTableModelEvent(new TableModelEvent(model));
                            updateLoaded();
                        }
                    });
                }
                
                // Posted after all per-entry updates, and invokeLater runs tasks in order, so
                // loadComplete sees every row in its final state.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        loadComplete();
                    }
                });
                
            }
        });
    }
    
    /**
     * Number of entries processed so far in load, shown by updateLoaded as "Loaded n of total".
     */
    int loaded = 0;
    
    /**
     * Shows load progress against the full row count, for example "Loaded 3 of 10 workflows".
     */
    public void updateLoaded() {
        infoLabel.setText("Loaded " + loaded + " of " + importList.size() + " workflows");
    }
    
    /**
     * Final refresh once loading ends. It replaces the progress text with the selection count,
     * removes the running icon, enables OK if anything is selected, and releases the waitHelper
     * count taken in load.
     */
    public void loadComplete() {
        model.fireTableModelEvent(new TableModelEvent(model));
        updateButtons();
        infoLabel.setIcon(null);
        waitHelper.decrement();
    }
    
    /**
     * Counts the selected rows across all of importList, not just the filtered view, and enables
     * OK only when at least one is selected. For example, 2 of 5 selected shows "2 of 5 Selected"
     * with OK enabled.
     */
    public void updateButtons() {
        int n = 0;
        for ( int i = 0; i < importList.size(); i++ ) {
            if ( importList.get(i).selected ) {
                n++;
            }
        }
        infoLabel.setText(n + " of " + importList.size() + " Selected");
        jButtonOk.setEnabled(n > 0);
    }
    
    /**
     * Submit bookkeeping. total is the number of selected rows at the start and submitted counts
     * callbacks of either kind. failures counts non-license failures only, and fatalError stops
     * the loop once a license violation has been reported.
     */
    boolean fatalError = false;
    int submitted = 0;
    int total = 0;
    int failures = 0;
    
    /**
     * Counters are reset and OK is disabled before anything else so a second click cannot start an
     * overlapping run while this one is in progress.
     */
    public void submit(final boolean approve, final boolean disable) {
        submitted = 0;
        failures = 0;
        total = 0;
        
        jButtonOk.setEnabled(false);
        
        waitHelper.increment();
        
        SwingableWorkflow wi = null;
        
        try {
            // Opens the workflow interface under /workflow: on the node's data model, passing
            // 15000 as the last argument.
            wi = baseNode.getDataModel().openSwingableInterface(DirName.createFromString("/workflow:"), SwingableWorkflow.class, 15000);
        } catch ( DirectoryException e ) {
            ErrorDialog.error(Sitpm.getFrame(), "Workflow import error", "Unable to open the workflow interface", e);
            waitHelper.decrement();
            jButtonOk.setEnabled(true);
            return;
        }
        
        infoLabel.setIcon(new ImageIcon(this.getClass().getResource("/com/dallara/sitpm/images/job-running.png")));
        for ( int i = 0; i < importList.size(); i++ ) {
            ImportEntry e = importList.get(i);
            if ( e.selected ) {
                total++;
            }
        }
        // With nothing selected no callback would ever arrive, so beDone is called directly to
        // finish the run.
        if ( total == 0 ) {
            beDone();
            return;
        }
        
        // The fatalError check runs before each row, so once a license failure has been reported,
        // no further rows are submitted.
        for ( int i = 0; !fatalError && i < importList.size(); i++ ) {
            final ImportEntry e = importList.get(i);
            log.info("Submitting " + submitted + " of " + total + " workflows");
            infoLabel.setText("Submitting " + submitted + " of " + total + " workflows");
            if ( e.selected ) {
                // Each callback counts itself in submitted, and whichever callback brings
                // submitted up to total calls beDone. Traced: total 3, two successes and one
                // ordinary failure give submitted 3 and failures 1, so beDone runs but keeps the
                // dialog open.
                wi.submit(e.workflow, approve, disable, new SwingResult<Integer>() {
                    public void succeeded(Integer id) {
                        log.info("Succeeded");
                        submitted++;
                        // A submitted row is unselected so that pressing OK again only resubmits
                        // rows that are still selected.
                        e.submitted = true;
                        e.selected = false;
                        model.fireTableModelEvent(new TableModelEvent(model));
                        if ( submitted == total ) {
                            beDone();
                            
                        }
                    }
                    public void failed(Throwable t) {
                        log.info("Failed", t);
                        e.error = "Unable to submit: " + t.getMessage();
                        e.selected = false;
                        model.fireTableModelEvent(new TableModelEvent(model));
                        submitted++;
                        // A license violation shows its own message and sets fatalError. It is not
                        // counted in failures, so it alone does not keep the dialog open.
                        if ( t instanceof LicenseViolationException ) {
                            LicenseViolationException l = (LicenseViolationException)t;
                            ErrorDialog.error(Sitpm.getFrame(), "Workflow import error", l.getLocalizedMessage(), null);
                            fatalError = true;
                        } else {
                            failures++;
                            ErrorDialog.error(Sitpm.getFrame(), "Workflow import error", "Unexpected error saving workflow", t);
                            e.error = "Unable to import: " + t.getMessage();
                            e.selected = false;
                        }
                        if ( submitted == total ) {
                            beDone();
                        }
                    }
                });
            }
        }
        
    }
    
    /**
     * Ends a submit run: releases the waitHelper count, reports the counts and relabels the button
     * "Ok". The dialog closes only when no ordinary failure was counted; otherwise it stays open
     * so the error rows can be read, for example showing "3 submitted, 1 failed".
     */
    private void beDone() {
        waitHelper.decrement();
        infoLabel.setIcon(null);
        infoLabel.setText(submitted + " submitted, " + failures + " failed");
        jButtonOk.setText("Ok");
        jButtonOk.setEnabled(true);
        if ( failures == 0 ) {
            setVisible(false);
            dispose();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        xTable1 = new com.dallara.sitpm.common.XTable();
        jPanel3 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        xQuickFilterField1 = new com.dallara.sitpm.common.XQuickFilterField();
        jPanel4 = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButtonOk = new javax.swing.JButton();

        // Closing the window disposes the dialog, just like Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // The table sits in a scroll pane in row 2 of the main panel with both weights set to 1.0,
        // so it takes all extra space when the dialog grows.
        jScrollPane1.setViewportView(xTable1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        // The Select All Visible and Clear All Visible buttons sit side by side in row 0 of the
        // lower panel, with the quick filter field under them.
        jButton2.setText("Select All Visible");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel3.add(jButton2, gridBagConstraints);

        jButton4.setText("Clear All Visible");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        jPanel3.add(jButton4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 5);
        jPanel3.add(xQuickFilterField1, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel4, gridBagConstraints);

        // Initial running icon and "Scanning Files..." text; load and loadComplete replace both.
        infoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/job-running.png")));
        infoLabel.setText("Scanning Files...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel3.add(infoLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        jPanel1.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        // The help button is drawn as a bare icon, with no border, background or focus ring.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jButton1, gridBagConstraints);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints);

        // Starts out labelled "Submit"; beDone relabels it "Ok" after a run.
        jButtonOk.setText("Submit");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        // Sizes the dialog to its contents; the constructor then hands it to SitWindowAdapter with
        // the 750 by 550 size.
        pack();
    }

  /**
   * Opens the help topic for this dialog.
   */
  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    Sitpm.launchHelp(helpTopic);
  }

  /**
   * Submits the selected rows with both approve and disable set to false.
   */
  private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
      submit(false, false);
  }

  /**
   * Cancel hides the dialog and disposes it.
   */
  private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
      setVisible(false);
      dispose();
  }

  /**
   * Any cell edit is stopped first, then every row the filter currently shows is selected. The
   * indices from getVisibleRows are used directly as importList indices.
   */
  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
      xTable1.stopEditing();
      int[] visibleRows = xTable1.getVisibleRows();
      for ( int i = 0; i < visibleRows.length; i++ ) {
          importList.get(visibleRows[i]).selected = true;
      }
      // The event repaints the rows, and updateButtons refreshes the count and OK state.
      model.fireTableModelEvent(new TableModelEvent(model));
      updateButtons();
  }

  /**
   * The same as Select All Visible, but clears the selection of each visible row.
   */
  private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
      xTable1.stopEditing();
      int[] visibleRows = xTable1.getVisibleRows();
      for ( int i = 0; i < visibleRows.length; i++ ) {
          importList.get(visibleRows[i]).selected = false;
      }
      model.fireTableModelEvent(new TableModelEvent(model));
      updateButtons();
  }
    /**
     * One label shared by load progress, the selection count and submit progress, so whichever
     * writes last decides what it shows.
     */
    private javax.swing.JLabel infoLabel;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    /**
     * OK button: disabled until something is selected and during a submit run; after a run it is
     * relabelled "Ok".
     */
    private javax.swing.JButton jButtonOk;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private com.dallara.sitpm.common.XQuickFilterField xQuickFilterField1;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    private com.dallara.sitpm.common.XTable xTable1;

    /**
     * Target tree node set by go before load starts. It provides the directory used for the name
     * search and the default ACL, and the data model used by submit.
     */
    private Node baseNode;

}
