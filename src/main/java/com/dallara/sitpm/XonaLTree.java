/*
 * Shows the DirectoryModel's nodes as a tree and turns user gestures into node operations. The
 * constructor wires each gesture: expansion and collapse go back to the model, selection goes to
 * Sitpm's selected node, a popup trigger builds a menu from the mapping entries, and a double
 * click or Enter runs a click action. processMouseEvent records the pressed row before any
 * listener runs, and both the double click and the drag source read that shared pressedPath. The
 * static chain getObjectEntries, findClickAction, invokeClickAction resolves a node's class to an
 * action and runs it. Drag and drop is handed to the nodes through NodeTransferHandler.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionInfo;
import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.NodeCellRenderer;
import com.dallara.sitpm.tree.NodeListTransferable;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.XmlObject;

/**
 * The object tree of the main window, over the DirectoryModel. Expanding a node tells the model
 * (which loads and refreshes it), selecting one makes it the context of the system actions, a
 * right click opens the node's popup built from the action mapping's object entry for its class,
 * and a double click (or Enter) runs the node's click-* action. Nodes take part in drag and drop
 * through their getSourceActions, createTransferable, canDrop and drop.
 */
public class XonaLTree extends JTree
{
    /**
     * Used only to record canDrop failures at debug level.
     */
    private static final Log log = LogFactory.getLog(XonaLTree.class);

    private final DirectoryModel directoryModel;
    private final WaitHelper waitHelper;
    /**
     * A field rather than a local because GlyphTreeUI also paints the expand handles through this
     * renderer.
     */
    private final NodeCellRenderer renderer = new NodeCellRenderer();

    public XonaLTree(DirectoryModel model)
    {
        super(model);
        this.directoryModel = model;
        // Gives the model a reference back to this tree before any listener is attached.
        model.setTree(this);
        waitHelper = new WaitHelper(this);

        // With the root hidden, its children appear as top-level rows, and setShowsRootHandles
        // gives them expand handles.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(renderer);
        // Several separate rows can be selected at once, and createTransferable packs every
        // selected row when a node offers no transferable of its own.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Without this registration Swing never asks the getToolTipText override below for text.
        ToolTipManager.sharedInstance().registerComponent(this);
        if (Sitpm.NEWICONS) {
            // Replaces the look-and-feel tree UI so the expand handles are drawn as glyphs.
            setUI(new GlyphTreeUI());
        }

        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                Object o = e.getPath().getLastPathComponent();
                if (o instanceof Node) {
                    // Passes this tree along with the expansion state; any path that does not end
                    // in a Node is ignored.
                    directoryModel.setExpanded((Node) o, true, XonaLTree.this);
                }
            }

            public void treeCollapsed(TreeExpansionEvent e) {
                Object o = e.getPath().getLastPathComponent();
                if (o instanceof Node) {
                    directoryModel.setExpanded((Node) o, false, XonaLTree.this);
                }
            }
        });

        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Clearing the selection leaves Sitpm's previous selected node in place, but the
                // system actions are still refreshed.
                Node n = getSelectedNode();
                if (n != null) {
                    Sitpm.setSelectedNode(n);
                }
                Sitpm.updateSystemActions();
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Platforms differ on whether the press or the release is the popup trigger, so
                // both handlers check.
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
                    // Uses the row under the second press rather than the selection, so a double
                    // click on empty space finds a null path and does nothing.
                    TreePath p = pressedPath;
                    if (p != null && p.getLastPathComponent() instanceof Node) {
                        Node n = (Node) p.getLastPathComponent();
                        Sitpm.setSelectedNode(n);
                        // A node that failed to load shows its help first, and its click action is
                        // still attempted afterwards.
                        if (n.getLoadError() != null) {
                            n.invokeUserHelp();
                        }
                        invokeClickAction(n);
                    }
                }
            }
        });

        // Enter does the same work as a double click but acts on the selected node, since no press
        // position exists.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "click-action");
        getActionMap().put("click-action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Node n = getSelectedNode();
                if (n != null) {
                    if (n.getLoadError() != null) {
                        n.invokeUserHelp();
                    }
                    invokeClickAction(n);
                }
            }
        });

        setDragEnabled(true);
        // Enabling drag alone is not enough; the node-aware handler below decides what can move.
        setTransferHandler(new NodeTransferHandler());
    }

    /**
     * The row of the last mouse press: the one a drag takes, asked for before the press selects it.
     */
    private TreePath pressedPath;

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // Recorded before super runs, so the listeners and the drag gesture see the row of
            // this press; null when the press misses every row.
            pressedPath = getPathForLocation(e.getX(), e.getY());
        }
        super.processMouseEvent(e);
    }

    public WaitHelper getWaitHelper()
    {
        return waitHelper;
    }

    public DirectoryModel getDirectoryModel()
    {
        return directoryModel;
    }

    public Node getSelectedNode()
    {
        // With several rows selected this returns the node of the first selected path.
        TreePath p = getSelectionPath();
        if (p != null && p.getLastPathComponent() instanceof Node) {
            return (Node) p.getLastPathComponent();
        }
        return null;
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        TreePath p = getPathForLocation(e.getX(), e.getY());
        if (p != null && p.getLastPathComponent() instanceof Node) {
            Node n = (Node) p.getLastPathComponent();
            // A load error with a message replaces the node's own tooltip; an error without a
            // message falls back to it.
            if (n.getLoadError() != null && n.getLoadError().getMessage() != null) {
                return n.getLoadError().getMessage();
            }
            return n.getToolTip();
        }
        return null;
    }

    /**
     * Selects the node under the pointer and shows its actions.
     */
    private void popup(MouseEvent e)
    {
        TreePath p = getPathForLocation(e.getX(), e.getY());
        if (p == null || !(p.getLastPathComponent() instanceof Node)) {
            return;
        }
        // Right-clicking a row that is already selected keeps a multi-row selection, while an
        // unselected row replaces it.
        if (!isPathSelected(p)) {
            setSelectionPath(p);
        }
        Node node = (Node) p.getLastPathComponent();
        Sitpm.setSelectedNode(node);

        XmlObject[] entries = getObjectEntries(node.getNodeClass());
        // The glyph menu gets only the mapping entries, whereas the classic menu also gets the
        // node's own items, passing a null domain for a node with no parent. Either menu is shown
        // only when it ends up with at least one item.
        if (Sitpm.NEWICONS) {
            XPopupMenu m = new XPopupMenu();
            if (entries != null) {
                Sitpm.buildMenu(m, entries, node);
            }
            if (m.getChildren().size() > 0) {
                m.popup(this, e.getX(), e.getY());
            }
        } else {
            JPopupMenu m = new JPopupMenu();
            if (entries != null) {
                Sitpm.buildMenu(m, entries, node);
            }
            node.buildMenu(m, node.getParent() == null ? null : node.getDomainName());
            if (m.getComponentCount() > 0) {
                m.show(this, e.getX(), e.getY());
            }
        }
    }

    /**
     * The entries of the mapping's object entry for a node class, or null.
     */
    static XmlObject[] getObjectEntries(String nodeClass)
    {
        ActionMappingDocument ad = Sitpm.getActionMap();
        // Null when no action map is loaded or the node has no class; otherwise the first object
        // entry whose class name matches wins.
        if (ad == null || nodeClass == null) {
            return null;
        }
        com.dallara.sitpm.actions.Object[] items = ad.getActionMapping().getObjectArray();
        for (int i = 0; i < items.length; i++) {
            if (nodeClass.equals(items[i].getClassName())) {
                return items[i].getActionEntryArray();
            }
        }
        return null;
    }

    /**
     * The name of the node's click-* action: the first one its mapping entry names, else the
     * first of the usual ones its class registers. Null when it has none.
     */
    static String findClickAction(Node node)
    {
        XmlObject[] entries = getObjectEntries(node.getNodeClass());
        if (entries != null) {
            // Mapping order decides, and a name counts only if it starts with "click-" and the
            // node has a delegate for it. For example, entries listing "click-edit" with a
            // delegate return "click-edit" even if "click-open-workflows" is also registered.
            for (XmlObject o : entries) {
                if (o instanceof ActionInfo) {
                    String name = ((ActionInfo) o).getName();
                    if (name != null && name.startsWith("click-")
                            && NodeAction.findDelegate(node, name) != null) {
                        return name;
                    }
                }
            }
        }
        // The fallback is tried in this fixed order only when no mapping entry qualified.
        for (String name : new String[] { "click-open-workflows", "click-edit", "click-properties" }) {
            if (NodeAction.findDelegate(node, name) != null) {
                return name;
            }
        }
        return null;
    }

    /**
     * Runs the node's click-* action if it has one that is enabled. Returns whether one ran.
     */
    public static boolean invokeClickAction(Node node)
    {
        // A null node and a node without a click action both report false.
        if (node == null) {
            return false;
        }
        String name = findClickAction(node);
        if (name == null) {
            return false;
        }
        // Not null here, because findClickAction only returns names whose delegate it found.
        NodeActionDelegate d = NodeAction.findDelegate(node, name);
        NodeAction a = new NodeAction(name, Sitpm.actionLabel(name), node, d);
        // A fresh action is built on each call, and its enabled state decides whether it runs; a
        // disabled one returns false without running.
        if (!a.isEnabled()) {
            return false;
        }
        // The node is the event source and the action name is the command string.
        a.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, name));
        return true;
    }

    /**
     * Drag and drop through the nodes themselves.
     */
    private class NodeTransferHandler extends TransferHandler
    {
        @Override
        public int getSourceActions(JComponent c)
        {
            // a drag (a mouse event) drags the pressed row; the clipboard takes the selection
            Node n = (EventQueue.getCurrentEvent() instanceof MouseEvent && pressedPath != null
                    && pressedPath.getLastPathComponent() instanceof Node)
                    ? (Node) pressedPath.getLastPathComponent() : getSelectedNode();
            // NONE when neither the pressed row nor the selection is a node, which stops the drag.
            return (n == null) ? NONE : n.getSourceActions();
        }

        @Override
        protected Transferable createTransferable(JComponent c)
        {
            // Uses the selection, not pressedPath. The node's own transferable takes precedence;
            // only when it gives null are all selected rows packed as a list.
            Node n = getSelectedNode();
            if (n == null) {
                return null;
            }
            Transferable t = n.createTransferable();
            if (t != null) {
                return t;
            }
            TreePath[] paths = getSelectionPaths();
            Node[] nodes = new Node[paths.length];
            for (int i = 0; i < paths.length; i++) {
                // The cast expects every selected path to end in a Node.
                nodes[i] = (Node) paths[i].getLastPathComponent();
            }
            return new NodeListTransferable(nodes);
        }

        private Node dropNode(TransferSupport s)
        {
            // A clipboard paste is not a drop, so it finds no target and both import methods
            // refuse it.
            if (!s.isDrop()) {
                return null;
            }
            JTree.DropLocation dl = (JTree.DropLocation) s.getDropLocation();
            TreePath p = dl.getPath();
            if (p == null || !(p.getLastPathComponent() instanceof Node)) {
                return null;
            }
            return (Node) p.getLastPathComponent();
        }

        @Override
        public boolean canImport(TransferSupport s)
        {
            Node n = dropNode(s);
            if (n == null) {
                return false;
            }
            try {
                // Any runtime exception from the node's check counts as a refusal instead of
                // reaching Swing's drop handling.
                return n.canDrop(s.getDataFlavors(), s.getDropAction(), s.getTransferable());
            } catch (RuntimeException ex) {
                log.debug("canDrop failed", ex);
                return false;
            }
        }

        @Override
        public boolean importData(TransferSupport s)
        {
            Node n = dropNode(s);
            if (n == null) {
                return false;
            }
            // The node alone decides what the drop does and whether it succeeded.
            return n.drop(s.getTransferable(), s.getDropAction());
        }
    }

    /**
     * With the glyph icons on, the expand handles are glyphs drawn by the node renderer.
     */
    private class GlyphTreeUI extends BasicTreeUI
    {
        @Override
        protected void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets,
                Rectangle bounds, TreePath path, int row, boolean isExpanded,
                boolean hasBeenExpanded, boolean isLeaf)
        {
            // Passes the indent as well so the renderer can place the glyph in the handle column.
            renderer.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded,
                    hasBeenExpanded, isLeaf, getRightChildIndent());
        }
    }
}
