/*
 * Mirrors the groups of one class from the directory's "/group:" service as GroupNode entries
 * under a base node, and builds the tree actions that work on them. load hands loadGroups to
 * ThreadPool. loadGroups registers a listener for added, deleted and modified entries, then
 * fetches the existing groups with "getGroups". Each listener event is queued on ThreadPool again,
 * filtered on the entry's "cls" attribute, and applied through addGroup, removeGroup or
 * updateGroup. Those helpers find nodes by a recursive id search from baseNode, so the tree itself
 * records which groups are present. A child group can be inserted only once its parent is in
 * place.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.RenameDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.grouping.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adapts 'group' object from directory server into local view
 *
 */
public class GroupAdapter
{
    private final Log log = LogFactory.getLog(GroupAdapter.class);

    /**
     * Root under which group nodes are inserted and searched; it also supplies the directory
     * connection and the createGroup factory.
     */
    private Node baseNode;
    private Node allNode;
    /**
     * Only entries whose "cls" attribute equals this value are handled, and it is passed as the
     * class argument to "getGroup" and "getGroups".
     */
    private String cls;

    /**
     * Adapt group objects under the specified node for the specified class.
     *
     * @param   baseNode    Base node to look for groups under.
     * @param   cls     Class to get groups for.
     */
    public GroupAdapter(Node baseNode, String cls)
    {
	// Nothing is fetched or registered here; that waits until load or loadGroups is called.
	this.baseNode = baseNode;
		this.cls = cls;
    }

    /**
     * Start loading groups
     */
    public void load()
    {
	// loadGroups makes blocking executeWait calls, so it runs on a pool thread rather than the
	// caller's.
	ThreadPool.queueWork(new Runnable() {
	    public void run() {loadGroups();}});
    }

    /**
     * Note the <code>Node</code> to use for 'all' groups
     */
    public void setAllNode(Node n)
    {
	allNode = n;
    }

    /**
     * Load all groups from directory server
     */
    public void loadGroups()
    {
	try {
	    // add a listener to listen for new groups
	    final DirName dn = DirName.createFromString("/group:");
	    // The listener is added before the initial fetch, so a group created while the fetch runs
	    // can arrive by both paths. addGroup returns early when the id is already in the tree,
	    // which absorbs that overlap.
	    baseNode.getDirectory().addListener(dn, new DirectoryListener() {
		public void onObjectAdded(final DirNameEntry entry,
			Attributes attributes, final Acl acl) {
		    // The handler makes a blocking "getGroup" lookup, so each event is passed to the pool
		    // instead of being processed on the listener's callback thread.
		    ThreadPool.queueWork(new Runnable() {
			public void run() {
			    try {
				Attribute a = entry.getAttribute("cls");
				Attribute i = entry.getAttribute("id");
				// Entries that lack either attribute, or that belong to another class, are skipped
				// without a lookup.
				if (a != null && i != null
				    && cls.equals(a.getString())) {
				    // lookup up group
				    Group g = (Group)baseNode.getDirectory().
					    executeWait(dn, "getGroup",
					    new Object[]{cls, i.getString()},
					    10000);
				    log.info("GroupAdapter: onObjectAdded: "
					+ g.getId() + ", name = " + g.getName());
				    // The boolean result is ignored here, so a group whose parent is not yet in
				    // the tree is not inserted by this event.
				    addGroup(g);
				}
			    }
			    catch (Exception ex) {
				    // A failed lookup, cast or insert is only logged, and the tree stays as it
				    // was.
				    log.info("GroupAdapter: onObjectAdded failed ",
					    ex);
			    }
			}});
		}
		public void onObjectDeleted(final DirNameEntry entry,
			Attributes attributes) {
		    ThreadPool.queueWork(new Runnable() {
			public void run() {
			    try {
				Attribute a = entry.getAttribute("cls");
				Attribute i = entry.getAttribute("id");
				if (a != null && i != null
				    && cls.equals(a.getString())) {
					log.info("GroupAdapter: onObjectDeleted: " + i.getString());
				    // A deletion needs no lookup, because the id attribute alone locates the node.
				    removeGroup(i.getString());
				}
			    }
			    catch (Exception ex) {
				    log.info("GroupAdapter: onObjectDeleted failed ",
					    ex);
			    }
			}});
		}
		public void onObjectModified(final DirNameEntry entry,
			Attributes attributes, final Acl acl) {
		    ThreadPool.queueWork(new Runnable() {
			public void run() {
			    try {
				Attribute a = entry.getAttribute("cls");
				Attribute i = entry.getAttribute("id");
				if (a != null && i != null
				    && cls.equals(a.getString())) {
				    // lookup up group
				    Group g = (Group)baseNode.getDirectory().
					    executeWait(dn, "getGroup",
					    new Object[]{cls, i.getString()},
					    10000);
				    log.info("GroupAdapter: onObjectModified: " + i.getString());
				    // The freshly fetched Group replaces the one held by the existing node; no
				    // node is created when the id is absent.
				    updateGroup(g);
				}
			    }
			    catch (Exception ex) {
				    log.info("GroupAdapter: onObjectModified failed ",
					    ex);
			    }
			}});
		}
		// Connection events are ignored, so nothing is reloaded after a reconnect.
		public void onLostConnection() {}
		public void onConnected() {}});
	    try {
		// load existing groups
		log.info("GroupAdapter: Loading all groups");
		ArrayList<Group> l = (ArrayList<Group>)baseNode.getDirectory().
			executeWait(dn, "getGroups", new Object[]{cls}, 10000);
		// The list is retried in passes because a child may come before its parent. For example,
		// with [C (parent P), P], pass 1 fails on C, then adds and removes P. The size changes
		// from 2 to 1, so pass 2 adds C and the list is empty. A pass that inserts nothing leaves
		// the size unchanged and ends the loop, and any group whose parent never appears is left
		// out.
		int lastSize = -1;
		while (l.size() > 0 && lastSize != l.size()) {
			lastSize = l.size();
			Iterator<Group> i = l.iterator();
			while (i.hasNext()) {
				if (addGroup(i.next())) {
					// Only groups that were placed are removed, so each later pass retries just
					// the ones still waiting for a parent.
					i.remove();
				}
			}
		}
	    }
	    catch (Exception ex) {
		log.info("GroupAdapter: unable to load all groups", ex);
		// A NotFoundException is read as "no groups of this class" and logged at debug level;
		// other errors also get a stack trace.
		if (ex instanceof NotFoundException) {
		    if (log.isDebugEnabled()) {
			log.debug("No groups found for class: " + cls);
		    }
		}
		else {
		    ex.printStackTrace();
		}
	    }
	}
	catch (Exception ex) {
	    // This catches failures in building the DirName or registering the listener, which come
	    // before the inner try.
	    ex.printStackTrace();
	}
    }

    /**
     * Add the group 'g' to the tree.
     *
     * @param   g   Group.
     */
    private synchronized boolean addGroup(Group g)
    {
	// The method is synchronized because the initial loader and several listener tasks can call it
	// at the same time. It returns true when the group is already present or is inserted, and
	// false only when its parent id is not yet found, which drives the retry loop in loadGroups.
	if (findGroup(g.getId()) != null) {
	    return true;
	}
	// A group with no parent id goes directly under baseNode.
	Node n = baseNode;
	if (g.getParentId() != null) {
	    // find parent
	    n = findGroup(g.getParentId());
	    if (n == null) {
		return false;
	    }
	}

	// The node always comes from baseNode's factory, whichever node it is inserted under.
	GroupNode n2 = baseNode.createGroup(g);
	Vector<Node> nodes = new Vector<Node>();
	nodes.add(n2);
	n.getDirectoryModel().insert(n, nodes);

	return true;
    }

    /**
     * Remove a group from the tree.
     *
     * @param   id  Id of group to remove.
     */
    private void removeGroup(String id)
    {
	Node n = findGroup(id);
	if (n != null) {
	    Vector<Node> nodes = new Vector<Node>();
	    nodes.add(n);
	    // The node is removed from its own parent, which may be a nested group rather than
	    // baseNode.
	    n.getDirectoryModel().remove(n.getParent(), nodes);
	}
    }

    /**
     * Update the group in the tree.
     *
     * @param   g   Group.
     */
    private void updateGroup(Group g)
    {
	GroupNode n = findGroup(g.getId());
	if (n != null) {
	    n.setGroup(g);
	}
    }

    /**
     * Locate group under the base node.
     */
    private GroupNode findGroup(String id)
    {
	// The search always starts at baseNode, so groups under other nodes are never found.
	return findGroup(baseNode, id);
    }

    /**
     * Locate a group by it's id under a node
     *
     * @param   parent  Node to be search.
     * @param   id  Group id to look for.
     *
     * @return  If found <code>GroupNode</code> otherwise null.
     */
    private GroupNode findGroup(Node parent, String id)
    {
	// This is a depth-first pre-order walk. It descends only into GroupNode children and compares
	// the id held by each node's Group, returning the first match.
	for (int i = 0; i < parent.getChildCount(); i++) {
	    Node n = parent.getChild(i);
	    if (n instanceof GroupNode) {
		GroupNode g = (GroupNode)n;
		if (g.getGroup().getId().equals(id)) {
		    return g;
		}
		// now look for this id under child groups
		g = findGroup(g, id);
		if (g != null) {
		    return g;
		}
	    }
	}
	return null;
    }

    public void masterGroupModified()
    {
	// Every GroupNode under baseNode is notified. Each one gets its own masterGroupModified call
	// before the walk descends into its children.
	masterGroupModified(baseNode);
    }

    public void masterGroupModified(Node parent)
    {
	for (int i = 0; i < parent.getChildCount(); i++) {
	    Node n = parent.getChild(i);
	    if (n instanceof GroupNode) {
		GroupNode g = (GroupNode)n;
		g.masterGroupModified();
		masterGroupModified(g);
	    }
	}
    }

    /**
     * Make a <code>NodeActionSupport</code> object that provides support for
     * actions common to groups.
     *
     * @return  <code>NodeActionSupport</code> with support for group actions.
     *
     * @see NodeActionSupport
     */
    public static NodeActionSupport getActionSupport(NodeActionSupport nas)
    {
	nas.addNodeActionDelegate("create-group", new NodeActionDelegate() {
	    public void actionPerformed(Node node, DirectoryModel model, NodeAction action) {
		// The action only asks the node to open its group editor; the group itself is created
		// elsewhere.
		node.fireCreateGroupEditor(node);
	    }
	    public boolean isEnabled(Node node, String eventName) {
		// A group node is checked against its own ACL, and any other node against a null ACL. The
		// action counts as enabled whenever the check completes without throwing.
		try { // test permission
		    if (node instanceof GroupNode) {
			Group g = ((GroupNode)node).getGroup();
			Acl a = g.getAcl();
			Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Create", null);
		    } else {
			Acl.hasPermission(node.getDirectory().getLoginPrincipal(), null, "Create", null);
		    }
		    return true; // passed
		} catch (Exception ex) {
		    return false;
		}
	    }
	});
	nas.addNodeActionDelegate("rename-group", new NodeActionDelegate() {
	    public void actionPerformed(Node node, DirectoryModel model, NodeAction action) {
		try {
		    String name = RenameDialog.editName(Sitpm.getFrame(), node.getNodeName(),
		        "Rename Group");
		    // A null name means the dialog was cancelled.
		    if (name == null) {
		        return;
		    }
		    DirName dn = DirName.createFromString("/group:");
		    SwingableGroupManager groupMgr =
			    node.getDataModel().openSwingableInterface(
		        dn, SwingableGroupManager.class, 10000);
		    String id = null;
		    // Non-group nodes and groups without an id end the action after the dialog has been
		    // shown, without any request.
		    if (node instanceof GroupNode) id = ((GroupNode)node).getGroup().getId();
		    else return; // not group node
		    if (id == null) return;
		    // The wait counter goes up before the asynchronous call, and both callbacks bring it
		    // back down.
		    model.getTree().getWaitHelper().increment();
		    groupMgr.renameGroup(id, name, new SwingResult<Object>() {
			    public void succeeded(Object g) {
					model.getTree().getWaitHelper().decrement();
		        }
		        public void failed(Throwable ex) {
			    model.getTree().getWaitHelper().decrement();
			    ErrorDialog.error(model.getTree(), "Error renaming group",
				"Unable to rename group.", ex);
		        }
		    });
		} catch (Exception ex) {
		    ErrorDialog.error(model.getTree(), "Error renaming group",
			"Unable to rename group.", ex);
				}
		    }
		    public boolean isEnabled(Node node, String eventName) {
			try { // test permission
			    // Renaming is governed by the parent group's "Create" right, and here the boolean
			    // result of hasPermission decides. Top-level groups are checked against a null
			    // ACL.
			    if (node.getParent() instanceof GroupNode) {
					Group g = ((GroupNode)node.getParent()).getGroup();
					Acl a = g.getAcl();
					return Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Create", null);
			    } else {
					return Acl.hasPermission(node.getDirectory().getLoginPrincipal(), null, "Create", null);
			    }
			} catch (Exception ex) {
			    	return false;
			}
	    }
	});
	nas.addNodeActionDelegate("delete-group", new NodeActionDelegate() {
	    public void actionPerformed(Node node, DirectoryModel model, NodeAction action) {
		try {
		    // The removal goes ahead only after the user confirms.
		    boolean ok = AreYouSureDialog.ask(Sitpm.getFrame(),
		        "Are you sure you want to remove this group and it's contents?", "Yes");
		    if (!ok) {
		        return;
		    }
		    DirName dn = DirName.createFromString("/group:");
		    SwingableGroupManager groupMgr =
			    node.getDataModel().openSwingableInterface(
		        dn, SwingableGroupManager.class, 10000);
		    String id = null;
		    if (node instanceof GroupNode)
			id = ((GroupNode)node).getGroup().getId();
		    else
			return; // not group node
		    if (id == null) return;
		    model.getTree().getWaitHelper().increment();
		    groupMgr.removeGroup(id, new SwingResult<Object>() {
			public void succeeded(Object g) {
					model.getTree().getWaitHelper().decrement();
				}
				public void failed(Throwable ex) {
				    model.getTree().getWaitHelper().decrement();
				    ErrorDialog.error(model.getTree(), "Error removing group",
				        "Unable to remove group.", ex);
				}
			    });
			} catch (Exception ex) {
			    // Failures before the request is sent are only printed; asynchronous failures show
			    // an error dialog instead.
			    ex.printStackTrace();
			}
		    }
		    public boolean isEnabled(Node node, String eventName) {
			try { // test permission
			    // This follows the same pattern as create-group but checks "Delete": it is enabled
			    // when the check does not throw.
			    if (node instanceof GroupNode) {
				Group g = ((GroupNode)node).getGroup();
				Acl a = g.getAcl();
				Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Delete", null);
			    } else {
				Acl.hasPermission(node.getDirectory().getLoginPrincipal(), null, "Delete", null);
			    }
				return true; // passed
			    } catch (Exception ex) {
				return false;
			    }
		    }
		});
	nas.addNodeActionDelegate("remove-group-member", new NodeActionDelegate() {
	    public void actionPerformed(Node no, DirectoryModel model, NodeAction action) {
	    }
	    public boolean isEnabled(Node node, String eventName) {
		try { // test permission
		    // Only group nodes qualify, and the "Update" check must complete without throwing.
		    if (!(node instanceof GroupNode)) return false;
		    Group g = ((GroupNode)node).getGroup();
		    Acl a = g.getAcl();
		    Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Update", null);
		    return true; // passed
		} catch (Exception ex) {
		    return false;
		}
	    }
	});
	nas.addNodeActionDelegate("set-acl", new NodeActionDelegate() {
	    public void actionPerformed(Node node, DirectoryModel model, NodeAction action) throws Exception {
			if (!(node instanceof GroupNode)) return;
			GroupNode g = (GroupNode)node;
			// The editor offers the three rights "Create", "Delete" and "Update". A null return
			// means cancel, and a non-null string is sent unchanged to setAcl.
			String acl = GenericAclEditorDialog.edit(Sitpm.getFrame(),
			    node, "Edit Security", "Ok", g.getGroup().getAcl(), new String[]{ "Create", "Delete", "Update" });
			if (acl == null) return;
			DirName dn = DirName.createFromString("/group:");
			SwingableGroupManager groupMgr =
				node.getDataModel().openSwingableInterface(
			    dn, SwingableGroupManager.class, 10000);
			model.getTree().getWaitHelper().increment();
			groupMgr.setAcl(g.getGroup().getId(), acl, new SwingResult<Object>() {
				public void succeeded(Object g) {
					model.getTree().getWaitHelper().decrement();
			    }
			    public void failed(Throwable ex) {
					model.getTree().getWaitHelper().decrement();
					ErrorDialog.error(model.getTree(), "Error", "Unable to update security on group.", ex);
			    }
			});
	    }
	    public boolean isEnabled(Node node, String eventName) {
		try { // test permission
		    if (!(node instanceof GroupNode)) return false;
		    Group g = ((GroupNode)node).getGroup();
		    Acl a = g.getAcl();
		    // A group with no ACL cannot have one set. Otherwise hasAclPermission decides, using
		    // Sitpm's login principal rather than the node's directory principal.
		    if (a == null) return false;
		    return Acl.hasAclPermission(Sitpm.getLoginPrincipal(), a);
		} catch (PermissionDeniedException ex) {
		    return false;
		}
	    }
	});
	// The same object passed in is returned after the five delegates are registered.
	return nas;
    }
}
