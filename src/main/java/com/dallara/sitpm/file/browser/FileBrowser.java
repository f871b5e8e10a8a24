/*
 * Shows the files of an asset as a tree table with a context menu of file actions, and acts as an
 * editor opened in the right-hand pane. The nested model adapts FsObj nodes to the tree table,
 * passing requests for children, values, styles and operation statuses to the nodes, with rootNode
 * as its root. The static open method reuses the browser already stored on a node, or creates one
 * for the node's parent asset. Right-clicks build a fresh popup whose enabled items depend on the
 * selection. Open runs an OpenFileOperation and Save as runs a DownloadFileOperation for each
 * selected object.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.treetable.XTreeTableModel;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.DirectoryOrFsClassNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.FileIo;
import com.dallara.situate.SituateFactory;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class FileBrowser extends javax.swing.JPanel implements Editor {

    /**
     * Shared by every browser instance; both lists are guarded by the lock on undoList, including
     * redoList.
     */
    static final LinkedList<FileOperation> undoList = new LinkedList<FileOperation>();

    static final LinkedList<FileOperation> redoList = new LinkedList<FileOperation>();

    /**
     * Asset whose files are listed; download operations also read through this node's directory.
     */
    public AssetNode baseNode;

    /**
     * Root of the tree model, built once in the constructor from the asset's data.
     */
    public FsAsset rootNode = null;

    private WaitHelper waitHelper;

    public Node getBaseNode() {
	return baseNode;
    }

    /**
     * Every node passed in is cast to FsObj, so the tree may hold only FsObj instances.
     */
    class FileBrowserModel extends XTreeTableModel {
	public Object getValueAt(Object parent, int columnIndex) {
	    FsObj n = (FsObj) parent;
	    return n.getValueAt(columnIndex);
	}

	public Object getRoot() {
	    return rootNode;
	}

	public Object getChild(Object parent, int index) {
	    FsObj n = (FsObj) parent;
	    return n.getChild(index);
	}

	public int getChildCount(Object parent) {
	    FsObj n = (FsObj) parent;
	    return n.getChildCount();
	}

	public boolean isLeaf(Object node) {
	    FsObj n = (FsObj) node;
	    return n.isLeaf();
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public int getIndexOfChild(Object parent, Object child) {
	    FsObj n = (FsObj) parent;
	    return n.getIndexOfChild((FsObj) child);
	}

	public int getColumnCount() {
	    return cols.length;
	}

	public String getColumnName(int column) {
	    return cols[column];
	}

	/**
	 * Column 0 reports the tree model class, which marks it as the tree column; Modified is typed
	 * as Date and Size as Long so the table can handle them by type.
	 */
	public Class getColumnClass(int column) {
	    if (column == 0) {
		return XTreeTableModel.class;
	    }
	    if (column == 1) {
		return Date.class;
	    }
	    if (column == 2) {
		return Long.class;
	    }
	    return String.class;
	}

	/**
	 * Unreadable entries are drawn in italics.
	 */
	public int getStyleAt(Object lastPathComponent, int columnIndex) {
	    FsObj n = (FsObj) lastPathComponent;
	    if (!n.canRead()) {
		return Font.ITALIC;
	    }
	    return Font.PLAIN;
	}

	public XOperationStatus[] getOperationStatus(Object lastPathComponent,
		int column) {
	    FsObj n = (FsObj) lastPathComponent;
	    return n.getOperationStatus();
	}

    }

    /**
     * Header names; their order matches the column classes above and the date format and sizing
     * set in the constructor.
     */
    final static String[] cols = { "Name", "Modified", "Size" };

    FileBrowserModel model = new FileBrowserModel();

    public XTreeTableModel getModel() {
	return model;
    }

    /**
     * Order matters here: rootNode must exist before setModel, and initComponents must run before
     * any widget field is used.
     */
    public FileBrowser(AssetNode an) {
	// Registers FileIo with the factory under id 2996; DownloadFileOperation casts each read
	// result it gets back to FileIo.
	SituateFactory.getInstance().registerClass(
		2996, FileIo.class);
	baseNode = an;

	waitHelper = new WaitHelper(null);

	rootNode = new FsAsset(this, baseNode.getAssetData());

	initComponents();

	jLabelAssetName.setText(baseNode.getNodeName());

	xTreeTable1.setFilteredColumns(new int[0]);

	xTreeTable1.setModel(model);

	// The key includes the asset id, so each asset's browser gets its own key.
	xTreeTable1.setKey("file-browser-" + baseNode.getId());

	xTreeTable1.setQuickFiler(xQuickFilterField1);

	xTreeTable1.setWaitHelper(waitHelper);

	xTreeTable1.setFormat(2, 3);

	xTreeTable1.addTreeExpansionListener(new TreeExpansionListener() {
	    public void treeExpanded(TreeExpansionEvent event) {
		// Cast to FsDir because only directory nodes can be expanded; the expanded state is
		// recorded on the node itself.
		FsDir n = (FsDir) event.getPath().getLastPathComponent();
		n.setExpanded(true);
	    }

	    public void treeCollapsed(TreeExpansionEvent event) {
		FsDir n = (FsDir) event.getPath().getLastPathComponent();
		n.setExpanded(false);
	    }

	});

	xQuickFilterField1.setComponent(this);

	// Column 1, Modified, shows dates in the user's preferred date-and-time format.
	xTreeTable1.setDateFormat(1, SitpmUtils.getPrefTimeFormattedDateAndTime());

	xTreeTable1.setColumnSizing(0, 250, 2500, 450, false);
	xTreeTable1.setColumnSizing(1, 180, 250, 220, true);
	xTreeTable1.setColumnSizing(2, 180, 250, 220, true);

	// Routes this table mouse action to popup, which builds the context menu at the pointer.
	xTreeTable1.addMouseAction(1, -2,
		new XMouseAction() {
		    public void actionPerformed(MouseEvent evt) {
			popup(evt);
		    }
		});
    }

    private void updateButtons() {

    }

    class OpenAction extends AbstractAction {
	OpenAction() {
	    super();
	    putValue(NAME, "Open");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("open-file-small"));
	}

	/**
	 * Each selected object is opened separately, in selection order.
	 */
	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    for (int i = 0; i < jl.length; i++) {
		OpenFileOperation o = new OpenFileOperation(FileBrowser.this,
			jl[i]);
		o.run();
	    }
	}
    }

    OpenAction openAction = new OpenAction();

    class DeleteAction extends AbstractAction {
	DeleteAction() {
	    super();
	    putValue(NAME, "Delete");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("delete-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    // Like the other single-item actions, it returns at once when nothing is selected or more
	    // than one object is selected.
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    DeleteAction deleteAction = new DeleteAction();

    class SaveAction extends AbstractAction {
	SaveAction() {
	    super();
	    putValue(NAME, "Save as...");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("browser-save-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    // Each selected object gets its own download operation, and so its own save dialog.
	    for (int i = 0; i < jl.length; i++) {
		DownloadFileOperation op = new DownloadFileOperation(
			FileBrowser.this, jl[i]);
		op.run();
	    }
	}
    }

    SaveAction saveAction = new SaveAction();

    class UploadAction extends AbstractAction {
	UploadAction() {
	    super();
	    putValue(NAME, "Upload");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("browser-upload-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    UploadAction uploadAction = new UploadAction();

    class PropertiesAction extends AbstractAction {
	PropertiesAction() {
	    super();
	    putValue(NAME, "Details");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("properties-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    PropertiesAction propertiesAction = new PropertiesAction();

    class CopyAction extends AbstractAction {
	CopyAction() {
	    super();
	    putValue(NAME, "Copy");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("copy-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    CopyAction copyAction = new CopyAction();

    class CutAction extends AbstractAction {
	CutAction() {
	    super();
	    putValue(NAME, "Cut");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("cut-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    CutAction cutAction = new CutAction();

    class PasteAction extends AbstractAction {
	PasteAction() {
	    super();
	    putValue(NAME, "Paste");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("paste-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    PasteAction pasteAction = new PasteAction();

    class RenameAction extends AbstractAction {
	RenameAction() {
	    super();
	    putValue(NAME, "Rename");

	    putValue(SMALL_ICON, SitpmUtils.buildIcon("rename-small"));
	}

	public void actionPerformed(ActionEvent e) {
	    FsObj[] jl = getSelList();
	    if (jl == null) {
		return;
	    }
	    if (jl.length != 1) {
		return;
	    }

	}
    }

    RenameAction renameAction = new RenameAction();

    FsObj[] getSelList() {
	return xTreeTable1.getSelectedObjects(new FsObj[0]);
    }

    void popup(MouseEvent e) {
	updateButtons();

	// Open is enabled only when no selected object is a directory and every one is readable. With
	// an empty selection the loop never runs and Open stays enabled.
	FsObj[] s = getSelList();
	boolean canOpen = true;

	for (int i = 0; i < s.length; i++) {
	    FsObj o = s[i];
	    if (o.isDirectory()) {
		canOpen = false;
	    }
	    if (!o.canRead()) {
		canOpen = false;
	    }
	}

	JPopupMenu m = new JPopupMenu();
	// A heavyweight popup can be shown above heavyweight components.
	m.setLightWeightPopupEnabled(false);
	JMenuItem mi;

	// Enabled flags live on the shared action fields and persist between popups; Open, Rename and
	// Details are recomputed here each time.
	mi = new JMenuItem();
	openAction.setEnabled(canOpen);
	mi.setAction(openAction);
	m.add(mi);
	m.addSeparator();

	mi = new JMenuItem();
	mi.setAction(uploadAction);
	m.add(mi);

	mi = new JMenuItem();
	mi.setAction(saveAction);
	m.add(mi);
	m.addSeparator();

	mi = new JMenuItem();
	mi.setAction(cutAction);
	m.add(mi);

	mi = new JMenuItem();
	mi.setAction(copyAction);
	m.add(mi);

	mi = new JMenuItem();
	mi.setAction(pasteAction);
	m.add(mi);

	mi = new JMenuItem();
	mi.setAction(deleteAction);
	m.add(mi);

	mi = new JMenuItem();
	// Rename and Details need exactly one selected object.
	renameAction.setEnabled(s != null && s.length == 1);
	mi.setAction(renameAction);
	m.add(mi);

	m.addSeparator();

	mi = new JMenuItem();
	mi.setAction(propertiesAction);
	propertiesAction.setEnabled(s != null && s.length == 1);
	m.add(mi);

	m
		.show(xTreeTable1, e.getX(), e.getY());

    }

    /**
     * Reuses the browser stored on the node if there is one. Otherwise it builds a browser for the
     * node's parent, which must be an AssetNode, stores it back on the node and opens it in the
     * right pane, titled with the node's name.
     */
    public static void open(DirectoryOrFsClassNode an) {
	Editor ed;
	if ((ed = an.getFileBrowser()) != null) {
	    Sitpm.makeVisible(ed);
	} else {
	    AssetNode x = (AssetNode) an.getParent();

	    FileBrowser b = new FileBrowser(x);

	    an.setFileBrowser(b);

	    Sitpm
		    .openRight("File Browser (" + an.getNodeName() + ")", b,
			    "workflow-group-small");
	}
    }

    public void save() throws Exception {
    }

    public void export() {
    }

    public boolean isModified() {
	return false;
    }

    public boolean isExportable() {
	return false;
    }

    public boolean canCopy() {
	return true;
    }

    public boolean canCut() {
	return true;
    }

    public boolean canPaste() {
	return true;
    }

    public void copy() {
    }

    public void cut() {
    }

    public void paste() {
    }

    /**
     * Returns without change when the list is empty; the lock is undoList's, which also guards
     * redoList.
     */
    public void redo() {
	synchronized (undoList) {
	    if (redoList.isEmpty()) {
		return;
	    }
	    FileOperation operation = redoList.removeLast();
	}
    }

    public void undo() {
	synchronized (undoList) {
	    if (undoList.isEmpty()) {
		return;
	    }
	    FileOperation operation = undoList.removeLast();
	}
    }

    /**
     * Reads under the same lock as undo and redo, so it never sees a list mid-change.
     */
    public boolean canUndo() {
	boolean hasUndo;

	synchronized (undoList) {
	    hasUndo = !undoList.isEmpty();
	}

	return hasUndo;
    }

    public boolean canRedo() {
	boolean hasRedo;

	synchronized (undoList) {
	    hasRedo = !redoList.isEmpty();
	}

	return hasRedo;
    }

    public void reload() {
    }

    public void close() {
    }

    public int getEditorMode() {
	return 1;
    }

    public String getHelpTopic() {
	return "";
    }

    /**
     * Lays out three rows in a GridBag: the asset name header, the scrolling tree table that takes
     * all extra height, and the quick filter field at the bottom left.
     */
    private void initComponents() // GEN-BEGIN:initComponents
    {
	java.awt.GridBagConstraints gridBagConstraints;

	jPanel2 = new javax.swing.JPanel();
	jPanel3 = new javax.swing.JPanel();
	jLabel2 = new javax.swing.JLabel();
	jLabelAssetName = new javax.swing.JLabel();
	jScrollPane1 = new javax.swing.JScrollPane();
	xTreeTable1 = new com.dallara.sitpm.common.treetable.XTreeTable();
	xQuickFilterField1 = new com.dallara.sitpm.common.XQuickFilterField();

	setLayout(new java.awt.GridBagLayout());

	jPanel2.setLayout(new java.awt.GridBagLayout());

	jPanel3.setLayout(new java.awt.GridBagLayout());

	// Bold is added to the label's existing style rather than replacing it.
	jLabel2.setFont(jLabel2.getFont().deriveFont(
		jLabel2.getFont().getStyle() | java.awt.Font.BOLD));
	jLabel2.setText("Asset:");
	jLabel2.setToolTipText("");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
	jPanel3.add(jLabel2, gridBagConstraints);

	// Placeholder text, replaced by the asset name in the constructor.
	jLabelAssetName.setText("xx");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 10);
	jPanel3.add(jLabelAssetName, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridheight = 2;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.weightx = 1.0;
	jPanel2.add(jPanel3, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	add(jPanel2, gridBagConstraints);

	jScrollPane1.setViewportView(xTreeTable1);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	add(jScrollPane1, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
	add(xQuickFilterField1, gridBagConstraints);

    } // GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.dallara.sitpm.common.XQuickFilterField xQuickFilterField1;

    private com.dallara.sitpm.common.treetable.XTreeTable xTreeTable1;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabelAssetName;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel3;

    private javax.swing.JScrollPane jScrollPane1;

    // End of variables declaration//GEN-END:variables

}
