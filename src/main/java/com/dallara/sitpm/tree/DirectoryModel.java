/*
 * Adapts the tree of Node objects to Swing's tree and tree-table model interfaces and keeps that
 * tree current. Structure queries go straight to the nodes. Insert, remove, rename and change
 * calls alter the nodes on the Swing event thread and then notify the registered listeners, and
 * calls from other threads are handed to that thread. Expanded nodes that require refresh are kept
 * in refreshList: expanding one queues an immediate refresh, and doRefresh requeues every listed
 * node on a thread pool and then sets a timer to run again. Each node's refreshActive flag is
 * tested and set under that node's lock, which keeps two refreshes of one node from overlapping.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.LoginInfo;
import com.dallara.sitpm.XonaLTree;
import com.dallara.sitpm.tabletree.TreeTableModel;
import com.dallara.situate.ThreadPool;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this class manages the data model for the tree
 */
public class DirectoryModel implements TreeTableModel {

    public DirectoryModel() {
        rootNode = new EnterpriseNode(this);
        // Starts the self-rescheduling refresh cycle once, when the model is built.
        doRefresh();
    }

    public Object getRoot() {
        return rootNode;
    }

    public Object getChild(Object parent, int index) {
        return ((Node)parent).getChild(index);
    }

    public int getChildCount(Object parent) {
        return ((Node)parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return ((Node)node).isLeaf();
    }

    /**
     * Edits made in the tree view are not applied to the model.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((Node)parent).getIndexOfChild((Node)child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /**
     * Collapsing takes the node off refreshList and clears its loaded-once flag. Expanding a node
     * that requires refresh and is not yet listed adds it and queues a refresh at once, instead of
     * waiting for the next doRefresh tick.
     */
    public synchronized void setExpanded(final Node node, boolean expanded, Object from) {
        node.setExpanded(expanded, from);
        final DirectoryModel model = this;
        synchronized (refreshList) {
            if (!node.isExpanded()) {
                refreshList.remove(node);
                node.setLoadedOnce(false);
            } else if (node.requiresRefresh() && !refreshList.contains(node)) {
                refreshList.add(node);
                final Node thisNode = node;
                ThreadPool.queueWork(new Runnable() {
                    public void run() {
                        boolean shouldRefresh = false;
                        // Checks expansion again because the node may have collapsed before the
                        // pool ran the task. The flag is tested and set under the node lock, so a
                        // doRefresh running at the same time cannot claim the node too.
                        if (thisNode.isExpanded()) {
                            synchronized (thisNode) {
                                if (!thisNode.isRefreshActive()) {
                                    thisNode.setRefreshActive(true);
                                    shouldRefresh = true;
                                }
                            }
                        }
                        if (shouldRefresh) {
                            // The refresh runs outside the lock so other threads can still test
                            // the flag, which is cleared once refresh returns.
                            thisNode.refresh(model);
                            synchronized (thisNode) {
                                thisNode.setRefreshActive(false);
                            }
                        }
                    }
                });
            }
        }
    }

        private static final Log log = LogFactory.getLog(Node.class);


    public void insert(final Node parent, final Vector<Node> children) {

        // A null or empty list returns early, so no empty event is fired.
        if ((children == null) || (children.size() == 0)) {
            return;
        }

        if (SwingUtilities.isEventDispatchThread()) {
            TreeModelEvent e = parent.insertChildren(children);
            try {
                // A null event from insertChildren means nothing was inserted, so listeners are
                // not told and nothing is loaded. Otherwise each child is loaded only after the
                // listeners have seen the insertion.
                if (e != null) {
                    Iterator<TreeModelListener> i = listeners.iterator();
                    while (i.hasNext()) {
                        i.next().treeNodesInserted(e);
                    }
                    for (Node nn : children) {
                        nn.load();
                    }
                }
            } catch (Exception ex) {
                log.error("Unpexected error inserting tree nodes", ex);
            }
        } else {
            try {
                final Node p = parent;
                final Vector<Node> c = children;
                // invokeAndWait blocks the caller until the insert, the notification and the loads
                // finish. Here a failing load is logged for that child and the remaining children
                // still load, while in the event-thread branch one exception ends the loop.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        TreeModelEvent e = p.insertChildren(c);
                        if (e != null) {
                            Iterator<TreeModelListener> i = listeners.iterator();
                            while (i.hasNext()) {
                                i.next().treeNodesInserted(e);
                            }
                            for (Node nn : c) {
                                try {
                                    log.debug("Calling load after insert of child - " +
                                        nn.getDisplayName());
                                    nn.load();
                                } catch (Exception ex) {
                                    log.error("load failed in a tree node", ex);
                                }
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                log.error("Unpexected error inserting a tree node", ex);
            }
        }
    }

    public void remove(final Node parent, final Vector<Node> children) {

        if ((children == null) || (children.size() == 0)) {
            return;
        }

        if (SwingUtilities.isEventDispatchThread()) {
            TreeModelEvent e = parent.removeChildren(children);
            if (e != null) {
                Iterator<TreeModelListener> i = listeners.iterator();
                while (i.hasNext()) {
                    i.next().treeNodesRemoved(e);
                }
                for (Node c : children) {
                    // completeRemove runs for each child only after the listeners have seen the
                    // removal event.
                    parent.completeRemove(c);
                }
            }
        } else {
            try {
                // Removal from another thread uses invokeLater, so unlike insert this method
                // returns before the children are gone.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TreeModelEvent e = parent.removeChildren(children);
                        if (e != null) {
                            Iterator<TreeModelListener> i = listeners.iterator();
                            while (i.hasNext()) {
                                i.next().treeNodesRemoved(e);
                            }
                            for (Node c : children) {
                                parent.completeRemove(c);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                log.error("Unpexected error removing tree nodes", ex);
            }
        }
    }

    /**
     * Collects every child whose visited flag is unset, then removes them one at a time, firing a
     * separate event and calling completeRemove for each. The result says whether any were found,
     * not whether removal is done, because off the event thread it is queued. Example: children A,
     * B and C with only B unvisited fire one event for B and return true.
     */
    public boolean removeUnvisitedChildren(final Node parent) {
        boolean didremove = false;

        // Candidates are gathered before anything is removed, so removals cannot shift the indexes
        // during the scan.
        Vector<Node> v = new Vector<Node>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Node n = parent.getChild(i);
            if (!n.isVisited()) {
                v.add(n);
                didremove = true;
            }
        }

        if (SwingUtilities.isEventDispatchThread()) {
            Iterator<Node> j = v.iterator();
            while (j.hasNext()) {
                Vector<Node> nn = new Vector<Node>();
                nn.add(j.next());
                TreeModelEvent e = parent.removeChildren(nn);

                Iterator<TreeModelListener> i = listeners.iterator();
                while (i.hasNext()) {
                    i.next().treeNodesRemoved(e);
                }
                parent.completeRemove(nn.get(0));
            }
        } else {
            final Vector<Node> vv = v;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Iterator<Node> j = vv.iterator();
                    while (j.hasNext()) {
                        Vector<Node> nn = new Vector<Node>();
                        nn.add(j.next());
                        TreeModelEvent e = parent.removeChildren(nn);

                        Iterator<TreeModelListener> i = listeners.iterator();
                        while (i.hasNext()) {
                            i.next().treeNodesRemoved(e);
                        }
                        parent.completeRemove(nn.get(0));
                    }
                }
            });
        }

        return didremove;
    }

    public void setName(final Node n, final String s) {
        TreeModelEvent e = null;
        final Node tn = n;
        final String ts = s;
        // Off the event thread, the rename and its notification both run inside invokeAndWait and
        // the outer e stays null, so listeners are told once on either path.
        if (SwingUtilities.isEventDispatchThread()) {
            e = tn.setName(ts);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        TreeModelEvent e = tn.setName(ts);
                        if (e != null) {
                            Iterator<TreeModelListener> i = listeners.iterator();
                            while (i.hasNext()) {
                                i.next().treeNodesChanged(e);
                            }
                        }
                    }
                });
            } catch (Exception e1) {
            }
        }
        if (e != null) {
            Iterator<TreeModelListener> i = listeners.iterator();
            while (i.hasNext()) {
                i.next().treeNodesChanged(e);
            }
        }
    }

    public void modified(Node n) {
        // Fires a change event for the node's tree path on the event thread, and a caller on
        // another thread blocks until the listeners finish.
        final TreeModelEvent e = new TreeModelEvent(this, n.getTreePath());
        if (SwingUtilities.isEventDispatchThread()) {
            Iterator<TreeModelListener> i = listeners.iterator();
            while (i.hasNext()) {
                i.next().treeNodesChanged(e);
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        Iterator<TreeModelListener> i = listeners.iterator();
                        while (i.hasNext()) {
                            i.next().treeNodesChanged(e);
                        }
                    }
                });
            } catch (Exception ex) {
                log.error("ERROR: ", ex);
            }
        }
    }

    public void refresh(Node n) {
        // Refreshes on the calling thread, without the refreshActive guard that the background
        // paths use.
        n.refresh(this);
    }

    public void doRefresh() {
        // Sized before the list lock is taken, so the size serves only as a capacity hint.
        final Vector<Node> v = new Vector<Node>(refreshList.size());
        synchronized (refreshList) {
            Iterator<Node> i = refreshList.iterator();
            while (i.hasNext()) {
                Node nn = i.next();
                synchronized (nn) {
                    // Nodes whose refresh is already running are skipped this tick rather than
                    // queued twice; the list lock is taken before each node lock.
                    if (!nn.isRefreshActive()) {
                        nn.setRefreshActive(true);
                        v.add(nn);
                    }
                }
            }
        }
        final DirectoryModel ths = this;
        Iterator<Node> i = v.iterator();
        while (i.hasNext()) {
            final Node nn = i.next();
            com.dallara.situate.ThreadPool.queueWork(
                new Runnable() {
                    // Each claimed node gets its own pool task, which refreshes it and then
                    // releases the flag under the node lock.
                    public void run() {
                        nn.refresh(ths);
                        synchronized (nn) {
                            nn.setRefreshActive(false);
                        }
                    }
                });
        }
        // Reschedules itself after 10000, so the cycle keeps running for as long as the model
        // exists.
        ThreadPool.setTimer(new Runnable() {
            public void run() {
                doRefresh();
            }
        }, 10000);
    }

    // TreeTableModelMethods
    public int getColumnCount() {
        // Reports no columns; the other column methods below return fixed defaults.
        return 0;
    }

    public String getColumnName(int column) {
        return null;
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public Object getValueAt(Object node, int column) {
        return null;
    }

    public boolean isCellEditable(Object node, int column) {
        // Only column 0 reports as editable, and setValueAt below ignores every value.
        return (column == 0);
    }

    public void setValueAt(Object aValue, Object node, int column) {
    }

    public XonaLTree getTree() {
        return tree;
    }

    public void setTree(XonaLTree tree) {
        this.tree = tree;
    }

    private XonaLTree tree;

    public Node addSuccessfulLogin(LoginInfo li) {
    
        // Delegates to the root EnterpriseNode and returns its result.
        return rootNode.addSuccessfulLogin(li);
    }

    /**
     * Holds expanded nodes that require refresh; it is guarded by locking the list itself, because
     * setExpanded and each doRefresh tick both use it from different threads.
     */
    private final LinkedList<Node> refreshList = new LinkedList<Node>();
    private EnterpriseNode rootNode;
    /**
     * Listeners are notified in registration order by iterating this Vector.
     */
    private Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();

}
