/*
 * A Swing panel that opens one workflow document in an application tab, either as a new document,
 * as an imported document or by loading an existing one from the directory by id, and later
 * submits it back. The constructor picks the path, then calls openUI, setEditorType, loadWorkflow,
 * setIntialState and setReadOnly; the last four need the header and panes that openUI creates.
 * Edits are detected by serializing buildWorkflow's output and comparing it with the snapshot
 * setIntialState took after loading. save validates the document, checks the lock, may ask about
 * warnings, and submits asynchronously, closing the tab on success. A LockHelper taken while
 * opening an existing document is released in close.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.ManagedMultiTabPane;
import com.dallara.sitpm.SaveWarningDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.lock.LockHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.situate.Acl;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SitFile;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Workflow;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.io.WorkflowIoHelperImpl;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the host's Editor contract, so save, export, clipboard and undo requests arrive here
 * and are routed to whichever pane is active. The EditorIdentity in eid keys the tab this editor
 * occupies.
 */
public class WorkflowEditor extends JPanel implements Editor, EditorIdentifiable {

    /**
     * Added to the source name when a copy is made; a clashing name then gets a counter, e.g.
     * "Nightly_copy", then "Nightly_copy2", then "Nightly_copy3".
     */
    final public static String COPY_APPEND = "_copy";
    final public static String DEFAULT_ID = "<to be assigned>";

    private static final Log log
            = LogFactory.getLog(WorkflowEditor.class);

    // Sent to editor listeners when being closed
    public static String EDITOR_CLOSED = "WorkflowEditorClosed";

    // Sent to editor listeners when an eid has been generated
    public static String EDITOR_EID_SET = "WorkflowEditorEidSet";
    
    // Sent to editor listeners when a workflow has been submitted
    public static String EDITOR_SAVED = "WorkflowEditorSaved";
    
    /**
     * Tab title and the name written into the built workflow.
     */
    private String name;
    private String id;
    /**
     * Cleared on every opening path; it is read by save, where it can turn on auto-approve, and in
     * the import path's identity prefix.
     */
    private boolean submitted;
    /**
     * Stays null for new, imported, copied and read-only documents, so canSave and release are
     * skipped for them.
     */
    private LockHelper lh;
    private EditorIdentity eid;
    
    private ScheduledWorkflowHeader swHeader = null;
    private WorkflowEditorPane wfPane = null;
    private SysdEditorPane sysdPane = null;

    /**
     * Reason the document is invalid, or null when it is valid; isModified and isExportable both
     * depend on it.
     */
    private String invalidWhy = null;
    
    public WorkflowEditorParams params;

    private WorkflowEditorReturnPanel returnPanel = null;
    private WorkflowEditorUpgradePanel upgradePanel = null;
    
    /**
     * The card panel holds the graph pane under "wf" and the systemd pane under "sysd";
     * setEditorType switches between them.
     */
    JPanel cardPanel = new JPanel();
    CardLayout cardLayout = new CardLayout();
    boolean readOnly = false;
    
    /**
     * Set only for systemd documents, by updateButtons; save asks the user before submitting while
     * it is non-null.
     */
    String warningWhy = null;
    
    /**
     * True from the start of save until the submit fails or the tab closes after success;
     * isModified reports false for that whole time.
     */
    boolean saveRunning = false;
    
    // Set this if the name or ID are changed but the workflow itself is
    // not actually modified yet.  This forces a save to be possible.
    boolean forceModified = false;
    
    /**
     * Once true, setReadOnly ignores its argument and locks the editor.
     */
    boolean forceReadOnly = false;
    
    /**
     * Either "x-workflow" or "x-systemd"; other values select neither pane in the type checks
     * below.
     */
    private String editorType = "x-workflow";
    
    /**
     * Needs openUI to have run, because it uses upgradePanel, wfPane and swHeader. The argument is
     * overridden to true by forceReadOnly or a visible upgrade panel. For example, a version 6
     * document stays read only until upgradeResponse hides the panel. Only the active pane is
     * updated.
     */
    void setReadOnly(boolean v) {
        if (forceReadOnly)
            v = true;
        if (upgradePanel.isVisible())
            v = true;
        this.readOnly = v;
        if (editorType.equals("x-workflow")) {
            wfPane.setReadOnly(v);
        } else if (editorType.equals("x-systemd")) {
            sysdPane.setReadOnly(v);
        }
        swHeader.setReadOnly(v);
        Sitpm.updateSystemActions();
    }
    
    WorkflowEditorParams getWorklfowEditorParams() {
        return this.params;
    }

    @Override
    public String getHelpTopic() {
        return "wfm-editor";
    }
    
    /**
     * Locks editing until the user answers through upgradeResponse.
     */
    void showUpgradePanel() {
        setReadOnly(true);
        upgradePanel.setVisible(true);
    }
    
    /**
     * The panel is hidden first; otherwise setReadOnly(false) would see it visible and force
     * read-only again. Only the graph pane has an upgrade step, so a systemd document simply
     * becomes editable.
     */
    void upgradeResponse(boolean upgrade) {
        upgradePanel.setVisible(false);
        if (upgrade) {
            if (editorType.equals("x-workflow")) {
                wfPane.upgradeToCurrent();
            }
            setReadOnly(false);
        } else {
            setReadOnly(true);
        }
        updateButtons();
    }
    
    void closeUpgradePanel() {
        upgradePanel.setVisible(false);
    }
    
    /**
     * Launch a workflow editor
     * @param params
     * @return null if failed
     * @throws EditorException 
     */
    public static EditorIdentity go(WorkflowEditorParams params) 
            throws EditorException {
        
        WorkflowEditor e = new WorkflowEditor(params);
        return e.eid;
    }

    /**
     * Set when the document version is above 7, the version buildWorkflow stamps; such documents
     * are also forced read-only.
     */
    boolean invalidWorkflowVersion = false;
    
    /**
     * Created by openUI and null before it runs.
     */
    private WaitHelper waitHelper = null;
    public WaitHelper getWaitHelper() {
        return waitHelper;
    }
    
    /**
     * Takes one of three paths: creating, importing, or loading by id. The first two finish
     * synchronously and return early.
     */
    private WorkflowEditor(final WorkflowEditorParams params) throws EditorException {
        
        this.params = params;
        
        if (params.isReadOnly()) {
            this.forceReadOnly = true;
        }
        
        // A new document gets a fresh GUID and the name "<new>", and its panes are loaded with a
        // null workflow.
        if (params.isCreating()) {
            this.id = SituateFactory.getInstance().makeGUID();
            eid = new EditorIdentity("wf-submitted", id);
            this.name = "<new>";
            submitted = false;
            openUI();
            if (params.getEditorType() != null) {
                setEditorType(params.getEditorType());
            }
            // The UI is loaded before setIntialState. The snapshot must match what the panes hold,
            // or isModified would be true right after opening.
            loadWorkflow(params.baseNode, null);
            setIntialState();
            setReadOnly(false);
            return;
        } else if (params.isImported()) {
            Workflow w = params.getWorkflow();
            if (w.getWorkflowDocumentVersion() > 7) {
                invalidWorkflowVersion = true;
                forceReadOnly = true;
            }
            w.setAcl(WorkflowHelper.createDefaultAcl(
                        params.getBaseNode().getDirectory().getLoginPrincipal(), 
                        params.getBaseNode().getDirectory()));
            String initCopyName = w.getName();
            String copyName = initCopyName;
            int i = 2;
            while (Sitpm.isVisible(copyName)) {
                copyName = initCopyName + "-" + i;
                i++;
                continue;
            }
            this.name = copyName;
            // submitted still holds its default false here, so the prefix is "wf-approved". The
            // current time in the id keeps two imports of the same file apart.
            this.eid = new EditorIdentity("wf-" + (submitted ? "submitted" : "approved"), "import-" + System.currentTimeMillis());
            // An id required by the caller wins; otherwise a new GUID is made.
            this.id = params.getRequiredId();
            if (id == null)
                this.id = SituateFactory.getInstance().makeGUID();
            submitted = false;
            w.setName(name);
            w.setId(this.id);
            w.setType(Workflow.TYPE_NORMAL);
            String keywords = w.getKeywords();
            // Every "builtin" substring is removed, so "builtin,nightly" becomes ",nightly".
            if (keywords != null) {
                keywords = keywords.replaceAll("builtin", "");
            }
            w.setKeywords(keywords);
            openUI();
            if (w.getEditorType() != null) {
                setEditorType(w.getEditorType());
            }
            if (w.getWorkflowDocumentVersion() < 7) {
                showUpgradePanel();
            }
            super.firePropertyChange("workflow_name", null, w);
            setIntialState();
            loadWorkflow(params.getBaseNode(), w);
            setReadOnly(false);
            return;
        }
        // Opens the existing document by id through the directory data model with a 15000 ms
        // timeout; the rest of the setup runs in the result callback.
        try {
            SwingableWorkflow wi = params.getBaseNode().getDataModel().openSwingableInterface(
                    DirName.createFromString("/workflow:id=\"" + params.getId() + "\""), 
                    SwingableWorkflow.class, 
                    15000);
            wi.load(params.isSubmitted(), new SwingResult<Workflow>() {

                @Override
                public void succeeded(Workflow w) {
                    // A missing ACL means permissions cannot be checked, so the document opens
                    // read-only.
                    if (w.getAcl() == null) {
                        log.info("Workflow has a null acl, cannot edit");
                        WorkflowEditor.this.forceReadOnly = true;
                    }
                    try {
                        log.info("Workflow loaded to edit: " + 
                                JSONUtils.convertToJSON(2, null, w));
                    } catch (NoJSONMappingException ex) {
                        log.error("Unable to log loaded workflow", ex);
                    }
                    // Only the exception matters here. Lacking Write permission turns the editor
                    // read-only, and the return value is ignored.
                    try {
                        Acl.hasPermission(    // Throws if no permission
                                params.baseNode.getDirectory().getLoginPrincipal(), 
                                w.getAcl(),
                                "Write",
                                null);
                    } catch (PermissionDeniedException ex) {
                        WorkflowEditor.this.forceReadOnly = true;
                    }
                    if (w.getWorkflowDocumentVersion() > 7) {
                        invalidWorkflowVersion = true;
                        forceReadOnly = true;
                    }
                    // Copies the queue into params so that buildWorkflow writes it back on save.
                    params.setQueueName(w.getQueueName());
                    // A copy gets a new GUID, a deduplicated "_copy" name, an identity built from
                    // id and name, and a default ACL for the current user. No lock is taken, since
                    // no stored object is being edited.
                    if (params.isCreateCopy()) {
                        String initCopyName = w.getName() + COPY_APPEND;
                        String copyName = initCopyName;
                        int i = 2;
                        while (Sitpm.isVisible(copyName)) {
                            copyName = initCopyName + i;
                            i++;
                            continue;
                        }
                        WorkflowEditor.this.name = copyName;
                        WorkflowEditor.this.id = SituateFactory.getInstance().makeGUID();
                        WorkflowEditor.this.eid = new EditorIdentity("wf-" + (params.isSubmitted() 
                                ? "submitted" : "approved"), WorkflowEditor.this.id 
                                + "-" + copyName);
                        WorkflowEditor.this.submitted = false;
                        Principal p = Sitpm.getLoginPrincipal();
                        w.setAcl(WorkflowHelper.createDefaultAcl(p, 
                                params.baseNode.getDirectory()));
                    } else {
                        // Opening the same document again brings its existing tab forward, and
                        // this constructor stops without building any UI.
                        WorkflowEditor.this.eid = new EditorIdentity("wf-" + (params.isSubmitted() 
                                ? "submitted" : "approved"), params.getId());
                        WorkflowEditor.this.id = params.getId();
                        WorkflowEditor.this.name = w.getName();
                        if (Sitpm.makeVisible(eid)) {  // Workflow already open
                            return;
                        }
                        // If the user declines to replace an open submitted copy, or the document
                        // is forced read-only, no lock is taken and opening continues. Otherwise
                        // the lock is keyed by state, id and name, and a failed lock stops the
                        // opening before the UI is built.
                        if (!replaceOpenWorkflow() || forceReadOnly) {
                            log.info("Workflow is read only, no lock set on object");
                        } else {
                            WorkflowEditor.this.lh = new LockHelper(
                                    params.baseNode.getDirectory(), 
                                    "workflow-" + (params.isSubmitted() ? "submitted" : "approved"), 
                                    id, name);
                            if (!lh.lock()) {
                                return;
                            }
                        }
                    }
                    w.setName(WorkflowEditor.this.name);
                    w.setId(WorkflowEditor.this.id);
                    // forceModified makes a fresh copy saveable even before any edit.
                    if (params.isCreateCopy()) {
                        forceModified = true;
                        WorkflowEditor.this.firePropertyChange("workflow_name", null, w);
                    }
                    // openUI must come first, since every following call uses the header and panes
                    // it creates.
                    openUI();
                    if (w.getWorkflowDocumentVersion() < 7) {
                        showUpgradePanel();
                    }
                    if (w.getEditorType() != null) {
                        setEditorType(w.getEditorType());
                    }
                    loadWorkflow(params.getBaseNode(), w);
                    setIntialState();
                    setReadOnly(false);
                    // Listeners learn the final identity only after the UI is ready.
                    PropertyChangeEvent e = new PropertyChangeEvent(WorkflowEditor.this, 
                            WorkflowEditor.EDITOR_EID_SET, null, eid);
                    for (PropertyChangeListener p : params.propertyChangeListeners) p.propertyChange(e);
                    
                    // The rebuilt document is logged so it can be compared with the loaded one
                    // logged above.
                    w = buildWorkflow();
                    try {
                        log.info("Workflow after UI load is: " + 
                                JSONUtils.convertToJSON(2, null, w));
                    } catch (NoJSONMappingException ex) {
                        log.error("Unable to log workflow after UI load", ex);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    ErrorDialog.error(Sitpm.getFrame(), "Unable to load workflow", 
                            "Unexpected failure while opening workflow", t);
                    // A null identity marks the editor as failed to open.
                    eid = null;
                }
            });
        } catch (DirectoryException ex) {
            ErrorDialog.error(Sitpm.getFrame(), "Unable to load workflow", 
                    "Unexpected failure while opening workflow", ex);
            eid = null;
        }
    }
    
    private void loadWorkflow(Node baseNode, Workflow w) {
        swHeader.loadWorkflow(baseNode, w);
        if (editorType.equals("x-workflow")) {
            wfPane.loadWorkflow(baseNode, w);
        } else if (editorType.equals("x-systemd")) {
            sysdPane.loadWorkflow(baseNode, w);
        }
    }
    
    /**
     * Returns false only when the user declines to discard unsaved changes in the open submitted
     * editor, whose tab is then brought forward instead. A tab hosted in an internal frame is
     * unwrapped to reach the editor.
     */
    private boolean replaceOpenWorkflow() {
            
        // When opening the approved version, close an already open submitted
        // copy of the same workflow, asking first if it has unsaved changes.
        if (!params.isSubmitted()) {
            EditorIdentity seid = new EditorIdentity("wf-submitted", this.eid.getId());
            ManagedMultiTabPane.TabButton tb = Sitpm.getVisible(seid);
            if (tb != null) {
                if (log.isDebugEnabled())
                    log.debug("Found a workflow with the same id open but in the submitted state.");
                Component c = tb.getManagedComponent();
                if (c instanceof ManagedMultiTabPane.InternalFrame) {
                    c = ((ManagedMultiTabPane.InternalFrame)c).getManagedComponent();
                }
                WorkflowEditor wEditor = (WorkflowEditor) c;
                if (wEditor != null && wEditor.isModified()) {
                    if (!AreYouSureDialog.ask(Sitpm.getFrame(), 
                            "Overwrite Open Workflow",
                            "This workflow is already open and being edited, " +
                            "continuing will reload the workflow and overwrite " +
                            "your current changes.",
                            "Continue",
                            "openWfOverwriteChanges",
                            "wf-doc-open-overwrite")) {
                        Sitpm.makeVisible(seid);
                        return false;
                    }
                    // forceClose makes the other editor report itself unmodified, so closing its
                    // tab does not prompt a second time.
                    wEditor.setForceClose();
                    Sitpm.closeTab(seid);
                    
                } else {
                    // open but unmodified
                    Sitpm.closeTab(seid);
                }
            }
        }
        return true;
    }
    
    /**
     * Once set, isModified reports false, so the tab can close without a save prompt.
     */
    private boolean forceClose = false;
    public void setForceClose() {
        this.forceClose = true;
    }
    
    public boolean isReadOnly() {
        return this.readOnly;
    } 
    
    // Compares initial state with the current state of the document.  If there
    // are any differences then we consider the document modified.  This allows
    // us to undo and make the document not modified.
    @Override
    public boolean isModified() {
        
        if (saveRunning)
            return false;

        if (forceClose)
            return false;
        
        if (forceModified)
            return true;
        
        if (invalidWhy != null)
            return false;
        
        Workflow w = buildWorkflow();
        StringWriter sr = new StringWriter();
        try {
            WorkflowIoHelperImpl.store(w, sr);
        } catch (IOException ex) {
            // On a write error the partial text is still compared.
            log.error("Unexpected error creating initial workflow state", ex);
        }
        String cur = sr.toString();
        return !cur.equals(initialState);
    }
    
    /**
     * Lays out rows in the grid: 0 header, 1 return panel (only when a listener is given), 2
     * hidden upgrade panel, 3 card panel (the only row with vertical weight), 4 error label, 5
     * read-only label. Both panes are created whatever the editor type. The tab opens with the
     * current name, so name must already be set.
     */
    private void openUI() {
        
        setLayout(new GridBagLayout());
        waitHelper = new WaitHelper(this);
        GridBagConstraints c;
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        swHeader = new ScheduledWorkflowHeader(params, this);
        add(swHeader, c);

        if (params.getWorkflowEditorListener() != null) {
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            returnPanel = new WorkflowEditorReturnPanel();
            returnPanel.setWorkflowEditor(this);
            add(returnPanel, c);
        }

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        upgradePanel = new WorkflowEditorUpgradePanel();
        upgradePanel.setWorkflowEditor(this);
        add(upgradePanel, c);
        
        upgradePanel.setVisible(false);
        
        cardPanel.setLayout(cardLayout);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(cardPanel, c);
        
        wfPane = new WorkflowEditorPane(this);
        cardPanel.add(wfPane, "wf");

        sysdPane = new SysdEditorPane(this);
        cardPanel.add(sysdPane, "sysd");

        errorLabel = new JLabel();
        errorLabel.setIcon(new ImageIcon(this.getClass().getResource(
                "/com/dallara/sitpm/images/warning.png")));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.insets = new Insets(5, 5, 5, 5);
        add(errorLabel, c);
        
        readOnlyLabel = new JLabel();
        readOnlyLabel.setText("Read only");
        readOnlyLabel.setIcon(new ImageIcon(this.getClass().getResource(
                "/com/dallara/sitpm/images/status-readonly.png")));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.insets = new Insets(5, 5, 5, 5);
        add(readOnlyLabel, c);

        String workflowIcon = "workflow-small";
        Sitpm.openRight(name, this, workflowIcon);
    }
    JLabel errorLabel = null;
    JLabel readOnlyLabel = null;

    /**
     * editorType keeps the raw value, but any value other than "x-systemd" shows the graph card.
     */
    final void setEditorType(String type) {
        editorType = type;
        if ("x-systemd".equals(type)) {
            cardLayout.show(cardPanel, "sysd");
        } else {
            cardLayout.show(cardPanel, "wf");
        }
    }
    
    /**
     * Recomputes both reasons. The header is checked first, then the active pane; the graph pane
     * validates before its reason is read. The error label prefers the invalid reason over the
     * warning, and the read-only label mirrors the readOnly field.
     */
    void updateButtons() {
        warningWhy = null;
        invalidWhy = swHeader.getInvalidWhy();
        
        if (invalidWhy == null && editorType.equals("x-workflow"))
            wfPane.validateWorkflow();
        
        if (invalidWhy == null && editorType.equals("x-workflow")) {
            invalidWhy = wfPane.getInvalidWhy();
        } else if (invalidWhy == null && editorType.equals("x-systemd")) {
            invalidWhy = sysdPane.getInvalidWhy();
        }
        if (warningWhy == null && editorType.equals("x-systemd")) {
            warningWhy = sysdPane.getWarningWhy();
        }
        if (errorLabel != null) {
            if (invalidWhy != null) {
                errorLabel.setText(invalidWhy);
                errorLabel.setVisible(true);
            } else if (warningWhy != null) {
                errorLabel.setText(warningWhy);
                errorLabel.setVisible(true);
            } else {
                errorLabel.setVisible(false);
            }
        } else {
            System.out.println("Error label is null");
        }
        if (readOnlyLabel != null) {
            if (readOnly) {
                readOnlyLabel.setVisible(true);
            } else {
                readOnlyLabel.setVisible(false);
            }
        }
        Sitpm.updateSystemActions();
    }
    
    /**
     * Refreshes through updateButtons, then shows only the invalid reason. Any warning text is
     * hidden from the label, but warningWhy stays set for save to use.
     */
    public void validateWorkflow() {
        
        updateButtons();
        
        if (invalidWhy == null && editorType.equals("x-workflow")) {
            wfPane.validateWorkflow();
            invalidWhy = wfPane.getInvalidWhy();
        } else if (invalidWhy == null && editorType.equals("x-systemd")) {
            invalidWhy = sysdPane.getInvalidWhy();
        }
        
        if (invalidWhy != null) {
            errorLabel.setText(invalidWhy);
            errorLabel.setVisible(true);
        } else {
            errorLabel.setVisible(false);
        }
    }

    /**
     * Submit is enabled only while isModified is true.
     */
    public Action[] getTabActions() {
        submitAction.setEnabled(isModified());
        return new Action[] {submitAction};
    }

    @Override
    public void reload() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Runs save on a ThreadPool worker rather than the Swing event thread; any exception from
     * queuing or saving is dropped.
     */
    class SubmitAction extends AbstractAction {
        SubmitAction() {
            putValue(Action.NAME, "Submit");
            putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("save-file-small"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                ThreadPool.queueWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            save();
                        } catch (Exception e) {
                            // NOP
                        }
                    }
                });
            } catch (Exception e1) {
                // NOP
            }
        }
    }
    SubmitAction submitAction = new SubmitAction();
 
    boolean forceNotModified = false;
    /**
     * save runs in this thread. Its early returns reset saveRunning to false, so the tab is closed
     * only when a submit was started and is still pending.
     */
    public void saveAndReturn() {
        try {
            save();
            if (!saveRunning)
                return;
            forceNotModified = true;

            SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Sitpm.closeTab(eid);
                    }
            });
        } catch (Exception e1) {
            // NOP
        }
    }
 
    /**
     * Takes the body from the active pane, and the header adds its fields. The result is stamped
     * version 7 with the current editor type. The queue is params' queue or "Master". A
     * WorkflowGroupNode base overrides the queue and sets the group, e.g. group queue "Q2"
     * replaces params queue "Q1"; any other base node gets group "1".
     */
    public Workflow buildWorkflow() {

        Workflow wf = null;
        
        if (editorType.equals("x-workflow"))
            wf = wfPane.getWorkflow();
        else if (editorType.equals("x-systemd"))
            wf = sysdPane.getWorkflow();
        
        wf = swHeader.addToWorkflow(wf);
        
        wf.setWorkflowDocumentVersion(7);
        wf.setEditorType(editorType);
        if (params.getQueueName() != null && !"".equals(params.getQueueName()))
            wf.setQueueName(params.getQueueName());
        else
            wf.setQueueName("Master");  // Default value
        if (params.getBaseNode() instanceof WorkflowGroupNode) {
            WorkflowGroupNode wgn = (WorkflowGroupNode) params.getBaseNode();
            wf.setQueueName(wgn.getQueueName());
            wf.setGroup(wgn.getId());
        } else {
            wf.setGroup("1");
        }
        wf.setId(this.id);
        
        return wf;
    }
    @Override
    public void save() {
        
        // saveRunning is set before validation so isModified reports false while saving; each
        // early return clears it again.
        saveRunning = true;
        Sitpm.updateSystemActions();
        validateWorkflow();
        if (invalidWhy != null) {
            saveRunning = false;
            Sitpm.updateSystemActions();
            return;
        }
        if (lh != null && !lh.canSave()) {
            saveRunning = false;
            Sitpm.updateSystemActions();
            return;
        }

        final Workflow w = buildWorkflow();
        boolean autoApprove = false;
        // Auto-approve applies only to non-submitted, existing documents. Boolean.valueOf turns
        // "true" in any case into true and anything else into false.
        if (!submitted && !params.isCreating()) {
            // Get auto approve status
            String userPref = Sitpm.getPreference("workflow-auto-approve");
            if (userPref != null) {
                autoApprove = Boolean.valueOf(userPref);
            }
        }

        if (warningWhy != null) {
            int action = SaveWarningDialog.warningOnSave(Sitpm.getFrame(), 
                        warningWhy, true);
            // Dialog results 2 and 3 cancel the save; any other result continues to submit.
            if (action == 3) {
                saveRunning = false;
                Sitpm.updateSystemActions();
                return;
            } else if (action == 2) {
                saveRunning = false;
                Sitpm.updateSystemActions();
                return;    
            }
        }
        // The listener is told before the submit starts, so it hears even about saves that later
        // fail.
        if (params.getWorkflowEditorListener() != null) {
            params.getWorkflowEditorListener().workflowSaved(w);
        }
        try {
            final SwingableWorkflow wi = params.getBaseNode().getDataModel().openSwingableInterface(
                    DirName.createFromString("/workflow:"), 
                    SwingableWorkflow.class, 
                    15000);
            try {
                log.info("Submitting: " + JSONUtils.convertToJSON(2, null, w));
            } catch (NoJSONMappingException ex) {
                log.error("Unable to log submitted workflow", ex);
            }
            wi.submit(w, autoApprove, new SwingResult<Integer>() {
                @Override
                public void succeeded(Integer w) {
                    // forceClose stops closeTab from prompting. saveRunning is cleared on the
                    // event thread after the tab closes.
                    WorkflowEditor.this.setForceClose();
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                Sitpm.closeTab(eid);
                                saveRunning = false;
                                Sitpm.updateSystemActions();
                            }
                    });
                }

                @Override
                public void failed(Throwable t) {
                    saveRunning = false;
                    Sitpm.updateSystemActions();
                    if (t instanceof LicenseViolationException) {
                        ErrorDialog.error(Sitpm.getFrame(), "Unable to save workflow", 
                                "Your Situate License has expired!", t);
                    } else if (t instanceof DirectoryException) {
                        ErrorDialog.error(Sitpm.getFrame(), "Unable to save workflow",
                                t.getLocalizedMessage(),
                                t
                        );
                    } else {
                        ErrorDialog.error(Sitpm.getFrame(), "Unable to save workflow", 
                                "See exception for additional information.", t);
                    }
                }
            });
            // EDITOR_SAVED is fired as soon as the submit is dispatched, before its result is
            // known.
            PropertyChangeEvent e = new PropertyChangeEvent(WorkflowEditor.this, 
                    EDITOR_SAVED, null, eid);
            for (PropertyChangeListener p : params.propertyChangeListeners) p.propertyChange(e);

        } catch (DirectoryException ex) {
            ErrorDialog.error(Sitpm.getFrame(), "Workflow save error", 
                    "See exception for additional information.", ex);
            saveRunning = false;
            Sitpm.updateSystemActions();
        }
    }
    /**
     * Refuses to export an invalid document. Otherwise it offers "<name>.xml" in a save dialog
     * filtered to names ending in .xml, and writes the workflow with the helper's XStream.
     * Cancelling the dialog only logs.
     */
    @Override
    public void export() {
        validateWorkflow();
        if (invalidWhy != null) {
            ErrorDialog.error(Sitpm.getFrame(), 
                    "The workflow is invalid: " + invalidWhy);
            return;
        }
        Workflow w = buildWorkflow();
        String defName = w.getName() + ".xml";
        FileOpenSaveData fds = FileOpenSaveData.createForGUISave(defName, null, 
                new FileType("xml", "Workflow", ".*(\\.xml)"));
        SitFile f = FileOpenSaveDialog.save(params.getBaseNode(), Sitpm.getFrame(), 
                "Export", "export", fds);
        if (f != null) {
            WorkflowIoHelperImpl wi = new WorkflowIoHelperImpl();
            SerializedObjectWrapper.executeSave(params.baseNode, Sitpm.getFrame(),
                    f, SerializedObjectWrapper.KIND_WORKFLOW, w.getName(), 
                    w.getWorkflowDocumentVersion(), 
                    w, wi.getWorkflowCompatibleXStream());
        } else {
            log.debug("Open command cancelled by user.");
        }
    }
    
    /**
     * Uses the invalid reason from the last validation, not a fresh check.
     */
    @Override
    public boolean isExportable() {
        return invalidWhy == null;
    }

    /**
     * A focus owner whose class name starts with the WorkflowEditorPane name, including its nested
     * classes, defers to the pane. A focused text field can copy only with a non-empty selection.
     * The systemd editor never allows copy.
     */
    @Override
    public boolean canCopy() {
        
        if (editorType.equals("x-workflow")) {
            if (wfPane == null)
                return false;
            Component c = Sitpm.getFrame().getFocusOwner();
            if (c != null) {
                if (c.getClass().getName().startsWith("com.dallara.sitpm.graph.WorkflowEditorPane")) {
                    return wfPane.canCopy();
                }else if (c instanceof JTextField) {
                    JTextField tf = (JTextField) c;
                    return tf.getSelectionStart() != tf.getSelectionEnd();
                }
            }
        } else if (editorType.equals("x-systemd")) {
            return false;
        }
        return false;
    }
    
    /**
     * Uses the same rules as canCopy, including the pane's canCopy check.
     */
    @Override
    public boolean canCut() {
        
        if (editorType.equals("x-workflow")) {
            if (wfPane == null)
                return false;
            Component c = Sitpm.getFrame().getFocusOwner();
            if (c != null) {
                if (c.getClass().getName().startsWith("com.dallara.sitpm.graph.WorkflowEditorPane")) {
                    return wfPane.canCopy();
                }else if (c instanceof JTextField) {
                    JTextField tf = (JTextField) c;
                    return tf.getSelectionStart() != tf.getSelectionEnd();
                }
            }
        }
        return false;
    }
    
    /**
     * For the graph editor, any flavor on the system clipboard enables paste; the content itself
     * is not inspected.
     */
    @Override
    public boolean canPaste() {
        
        if (editorType.equals("x-workflow")) {
            if (wfPane == null)
                return false;
            Clipboard b = (Toolkit.getDefaultToolkit().getSystemClipboard());
            DataFlavor[] df = b.getAvailableDataFlavors();
            return (df != null && df.length > 0);
        }
        return false;
    }
    
    /**
     * Routing depends on the first clipboard flavor's presentable name. Serialized objects go to
     * the graph pane's paste action. Text-like flavors go to the focused text field's standard
     * "paste-from-clipboard" action, and are ignored for other components.
     */
    @Override
    public void paste() {
        Component c = Sitpm.getFrame().getFocusOwner();
            Clipboard b = (Toolkit.getDefaultToolkit().getSystemClipboard());
            DataFlavor[] f = b.getAvailableDataFlavors();
            if (f.length > 0) {
                if (f[0].getHumanPresentableName().equals("application/x-java-serialized-object")) {
                    Action a = this.wfPane.getPasteAction(); 
                    a.actionPerformed(new ActionEvent(this, 
                            1, "paste"));
                } else if (f[0].getHumanPresentableName().equals("text/plain")
                        || f[0].getHumanPresentableName().equals("application/x-java-jvm-local-objectref")
                        || f[0].getHumanPresentableName().equals("Unicode String")) {
                    if (c instanceof JTextField) {
                        JTextField tf = (JTextField)c;
                        String st = "paste-from-clipboard";
                        Action a = tf.getActionMap().get(st); 
                        a.actionPerformed(new ActionEvent(this, 
                                1, st));
                    }   
                } 
            }
    }

    /**
     * The focus owner decides the target: the graph pane's copy action for the pane or its nested
     * classes, or the text field's standard copy action.
     */
    @Override
    public void copy() {
        
        Component c = Sitpm.getFrame().getFocusOwner();
        if (c.getClass().getName().startsWith("com.dallara.sitpm.graph.WorkflowEditorPane")) {
            Action a = this.wfPane.getCopyAction(); 
            a.actionPerformed(new ActionEvent(this, 1, "copy"));
        } else if (c instanceof JTextField) {
            JTextField tf = (JTextField)c;
            String st = "copy-to-clipboard";
            Action a = tf.getActionMap().get(st); 
            a.actionPerformed(new ActionEvent(this, 1, st));
        }
    }

    /**
     * Routes like copy, using the pane's cut action or the text field's "cut-to-clipboard".
     */
    @Override
    public void cut() {
        
        Component c = Sitpm.getFrame().getFocusOwner();
        if (c.getClass().getName().startsWith("com.dallara.sitpm.graph.WorkflowEditorPane")) {
            Action a = this.wfPane.getCutAction(); 
            a.actionPerformed(new ActionEvent(this, 1, "cut"));
        } else if (c instanceof JTextField) {
            JTextField tf = (JTextField)c;
            String st = "cut-to-clipboard";
            Action a = tf.getActionMap().get(st); 
            a.actionPerformed(new ActionEvent(this, 1, st));
        }
    }
    
    @Override
    public void redo() {
        if (editorType.equals("x-workflow"))
            wfPane.redo();
    }
    
    /**
     * Runs on tab close. It notifies the return listener, releases the lock if one was taken, and
     * then tells property listeners the identity is closed.
     */
    @Override
    public void close() {

        if (params.getWorkflowEditorListener() != null) {
            params.getWorkflowEditorListener().closed();
        }
        if (lh != null)
            lh.release();
        PropertyChangeEvent e = new PropertyChangeEvent(WorkflowEditor.this, 
                WorkflowEditor.EDITOR_CLOSED, null, eid);
        for (PropertyChangeListener p : params.propertyChangeListeners) p.propertyChange(e);
    }

    
    /**
     * 2 means read-only and 1 means editable. This is based only on the caller's request, not on
     * read-only states forced while loading.
     */
    @Override
    public int getEditorMode() {
        return this.params.isReadOnly() ? 2 : 1;
    }

    public String getInvalidWhy() {
        return invalidWhy;
    }

    public void setInvalidWhy(String invalidWhy) {
        this.invalidWhy = invalidWhy;
    }

    
    /**
     * Empty until setIntialState runs. isModified compares the serialized current document against
     * this snapshot.
     */
    private String initialState = "";
    final public void setIntialState() {
        Workflow w = buildWorkflow();
        StringWriter sr = new StringWriter();
        try {
            WorkflowIoHelperImpl.store(w, sr);
        } catch (IOException ex) {
            log.error("Unexpected error creating initial workflow state", ex);
        }
        initialState = sr.toString();
    }
    
    public WorkflowEditorPane getWorkflowEditorPane() {
        return this.wfPane;
    }
    
    public ScheduledWorkflowHeader getSwHeader() {
        return this.swHeader;
    }

    /**
     * Undo and redo exist only for the graph editor.
     */
    @Override
    public void undo() {
        if (editorType.equals("x-workflow"))
            wfPane.undo();
    }

    @Override
    public boolean canUndo() {
        if (editorType.equals("x-workflow") && wfPane != null)
            return wfPane.canUndo();
        return false;
    }
    
    @Override
    public boolean canRedo() {
        if (editorType.equals("x-workflow") && wfPane != null)
            return wfPane.canRedo();
        return false;
    }

    @Override
    public EditorIdentity getIdentity() {
        return eid;
    }
}
