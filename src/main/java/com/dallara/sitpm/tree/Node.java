package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.datamodel.UIActionModel;
import com.dallara.sitpm.event.NodeEvent;
import com.dallara.sitpm.event.NodeListener;
import com.dallara.sitpm.graph.UserPromptDialog;
import com.dallara.sitpm.util.AssetNameSorter;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.LoginException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.grouping.Group;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Node - represents a node in the tree. At its crudest this is just a object
 * name and an array list of its children, but can optionally represent a
 * directory object and provide the directory query directly from the object
 * for refresh.
 */
public class Node {
    public final int STATE_OK = 1;

            // create a node with the given name and class, no acl
    public Node(String name, String cls) {
        this.name = name;
        this.cls = cls;
        parent = null;
        visited = true;
        image = cls + "-small";
        toolTip = null;
        acl = null;
    }

            // create a node with the given name, class and acl
    public Node(String name, String cls, Acl acl) {
        this.name = name;
        this.cls = cls;
        parent = null;
        visited = true;
        image = cls + "-small";
        toolTip = null;
        this.acl = acl;
    }

            // check if a module is enabled, delegated up the tree
    public boolean isModuleEnabled(String module) {
        if (parent != null) {
            return parent.isModuleEnabled(module);
        }

        // When no ancestor answers, the module counts as disabled.
        return false;
    }

            // identifier name for the action injected variable
    public String[] getActionInjectedVariables() {
        return null;
    }
    
            // if this node is an action then return the action item id
    public String getActionItemId() {
        return null;
    }
    
            // if this node is an action then return the action class
    public String getActionCls() {
        return null;
    }

            // if this node is an action then return the action vars
    public UserPrompt2 getActionVars() {
        return null;
    }
    
    public UIActionModel getUIActionModel() {
        // Delegates to the parent without a null check, so a root must override this. The same
        // holds for getDomainSecurityProviderName, getAlertModel and getDomainName.
        return parent.getUIActionModel();
    }
    
            // get the data model for this object
    public DataModel getDataModel() {
        if (parent != null) {
            return parent.getDataModel();
        }
        
        return null;
    }
    
            // build a popup menu of actions applicable at this node
    public void buildMenu(JPopupMenu popup, String domainName) {
    }
    
    public AbstractAction getImportAction() {
        return null;
    }
    
    public AbstractAction getExportAction() {
        return null;
    }

    public boolean canImport() {
        return false;
    }

            // return the directory model data
    public DirectoryModel getDirectoryModel() {
        // Walks up to the nearest node that overrides this. A root without an override throws
        // Error, which catch blocks for Exception will not catch.
        if (parent != null) {
            return parent.getDirectoryModel();
        }
        
        throw new Error("getDirectoryMode called with no node parent");
    }
    
            // retrieve the directory of this subtree
        // it is possible that a directory model element may be above
        // this node though - if this is the point the directory was added to
    public Directory getDirectory() {
        if (parent != null) {
            return parent.getDirectory();
        }
        
        return null;
    }
    
            // set the Acl for this node
    public void setAcl(Acl acl) {
        this.acl = acl;
    }
    
            // get the Acl for this node
    public Acl getAcl() {
        return acl;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public String getTag() {
        return tag;
    }
    
            // set the tool-tip text
    public void setToolTip(String s) {
        toolTip = s;
    }
    
            // start and execute a workflow that represents an action request
    public void executeActionWorkflow(final String name,
                                      final String workflowId,
                                      final String triggerName,
                                      final UserPrompt2 prompt) {

        // Runs on the thread pool because each directory call blocks for up to 20000 ms. Failures
        // anywhere in the sequence are only logged.
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    DirName workflowAgent = DirName.createFromString(
                        "/workflow:");
                    
                    final String instanceId = (String) getDirectory().executeWait(
                        workflowAgent,
                        "executeActionWorkflow",
                        new Object [] { workflowId, triggerName, prompt }, 20000);
                    
                    // The log view is opened on the Swing thread. invokeAndWait holds this pool
                    // thread until it is open, and only then does prompt polling start.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            EditorIdentity id = new EditorIdentity(
                                "workflow-ui-instance", name);
                            
                            if (!Sitpm.makeVisible(id)) {
                                OpenLogAction la = new OpenLogAction();
                                la.execute(null, name, workflowId, instanceId,
                                    Node.this, true);
                            }
                        }
                    });
                    
                    // Polls the workflow instance for a pending prompt, and a null prompt ends the
                    // loop. A dismissed dialog cancels the instance, while an accepted one sends
                    // the prompt back. Polling then continues.
                    boolean done = false;
                    while (!done) {
                        workflowAgent = DirName.createFromString(
                            "/workflowInstance:id=\"" + instanceId + "\"");
                        
                        UserPrompt2 syncPrompt = (UserPrompt2) getDirectory().executeWait(
                            workflowAgent,
                            "getUserPrompt2",
                            null, 20000);
                        
                        if (syncPrompt != null) {
                            if (!UserPromptDialog.prompt(syncPrompt)) {
                                getDirectory().executeWait(workflowAgent,
                                    "cancel", null, 20000);
                            } else {
                                getDirectory().executeWait(workflowAgent,
                                    "setUserPrompt2",
                                    new Object [] { syncPrompt }, 20000);
                            }
                        } else {
                            done = true;
                        }
                    }
                } catch (Exception e) {
                    log.error("Unable to execute action workflow", e);
                }
            }
        });
    }
    
            // get the tool-tip text
    public String getToolTip() {
        return toolTip;
    }
    
            // get the name of the node
    public String getNodeName() {
        return name;
    }

            // get the name shown for the node
    public String getDisplayName() {
        return getNodeName();
    }
    
            // get the tab name
    public String getTabName() {
        return tabName;
    }
    
            // set the tab name
    public void setTabName(String s) {
        tabName = s;
    }
    
            // return the name on the the node class
    public String getNodeClass() {
        return cls;
    }
    
            // return the image name
    public String getImage() {
        return image;
    }
    
            // set the image name
    public void setImage(String s) {
        image = s;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String s) {
        id = s;
    }
    
            // get the parent of this node.
    public Node getParent() {
        return parent;
    }
    
            // return if this is a leaf node
    public boolean isLeaf() {
        return false;
    }
    
    public int getSortOrder() {
        return -1;
    }
    
            // find the node with the specified class up the tree
    public <T> T find(Class<T> objectClass) {
        if (parent != null) {
            return parent.find(objectClass);
        }
        
        return null;
    }
    
    public TreePath getTreePath() {
        if (parent != null) {
            return parent.getTreePath().pathByAddingChild(this);
        }
        
        return new TreePath(this);
    }

            // check if the specified branch has been processed this cycle,
        // also sets a visit flag
    public boolean visitChild(String s) {
        Node n;
        
        Iterator<Node> ei = children.iterator();
        while (ei.hasNext()) {
            n = ei.next();
            if (n.getNodeName().equals(s)) {
                visited = true;
                return true;
            }
        }
        
        return false;
    }
                
            // set the node name
    public TreeModelEvent setName(String s) {
        name = s;
        return new TreeModelEvent(this, getTreePath());
    }
    
            // reset the visit status
    public void setChildrenUnvisited() {
        Iterator<Node> ei = children.iterator();
        while (ei.hasNext()) {
            ei.next().setVisited(false);
        }
    };
    
            // mark as visited
    public void setVisited(boolean v) {
        visited = v;
    }
    
            // determine if the node has been visited
    public boolean isVisited() {
        return visited;
    }
    
            // get the number of child nodes
    public int getChildCount() {
        return children.size();
    }
    
            // get the child index'th node
    public Node getChild(int index) {
        return children.get(index);
    }
    
            // return the child with the specified node name, null if not found;
    public Node getChildByName(String name) {
        Node n;
        
        for (int i = 0; i < children.size(); i++) {
            n = children.get(i);
            if (n.getNodeName().equals(name)) {
                return n;
            }
        }
        
        return null;
    }

            // return the child with the specified node id, null if not found;
    public Node getChildById(String id) {
        Node n;
        
        for (int i = 0; i < children.size(); i++) {
            n = children.get(i);
            // The argument must not be null. Children whose id is null never match, because equals
            // is called on the argument.
            if (id.equals(n.getId())) {
                return n;
            }
        }
        
        return null;
    }

            // return the child with the specified node name, not case specific;
    public Node getChildByNameNoCase(String name) {
        String nu;
        String ucn;
        Node n;
        
        // Case is folded with toUpperCase in the default locale.
        ucn = name.toUpperCase();
        for (int i = 0; i < children.size(); i++) {
            n = children.get(i);
            nu = n.getNodeName().toUpperCase();
            if (nu.equals(ucn)) {
                return n;
            }
        }
        
        return null;
    }
    
    public int getIndexOfChild(Node n) {
        return children.indexOf(n);
    }
    
            // set expanded state.

        // from is the component that has changed state, this must be a unique
        // object reference as used as the key for the expansion list
    public void setExpanded(boolean e, Object from) {
        // Entries are keyed by the component reference and duplicates are not added. One collapse
        // from a component therefore undoes its expand, and the node stays expanded while any
        // other component still has it open.
        synchronized (exList) {
            if (e) {                    // going to expanded state
                if (!exList.contains(from)) {
                                        // only add a new entry if not already
                                        // present.
                    exList.add(from);
                }
            } else {
                if (exList.contains(from)) {
                    exList.remove(from);
                }
            }
        }
    }
    
            // check if this node is expanded by any component.
    public boolean isExpanded() {
        boolean result;
        
        synchronized (exList) {
            result = exList.size() > 0;
        }
        return result;
    }
    
            // get the directory object name for this set of data.
        // retrieve from the first parent node that has the name filled.
    public String getDirectoryObjectName() {
        if (parent != null) {
            return parent.getDirectoryObjectName();
        }
        
        return null;
    }
        
            // refresh this node, nothing to do by default
    protected void refresh(DirectoryModel dirmodel) {
        
    }
    
            // return if this node should have its load method called to
        // attempt a refresh
    public boolean requiresRefresh() {
        return false;
    }
    
    public boolean isModelView() {
        return false;
    }
    
    public void fireCreateGroupEditor(Node groupNode) {
        if (parent != null) {
            parent.fireCreateGroupEditor(groupNode);
        }
    }
    
            // get the query name. This returns the query that should be
        // executed in order to list all the children of this node.
        // 
        // The default implementation here returns null, indicating that 
        // expected effective child node names are not known for this branch.
    public DirName getQueryName() throws DirectoryException {
        return null;
    }

        /**
         * Create a child node for the node. Returns null if the item is invalid
         * or node cannot be found yet
         */
    public Node createChild(String cls, Acl acl) {
        return null;
    }

        /**
         * Create a child node for the node. Returns null if the item is invalid
         * or node cannot be found yet
         */
    public Node createChildWithId(String id, DirNameEntry name, 
            Attributes a, Acl acl) {
        return null;
    }

        /**
         * Create a child node for the node. Returns null if the item is invalid
         * or node cannot be found yet
         */
    public Node createChild(DirNameEntry name, Acl acl) {
        return null;
    }
    
    public Node createChild(String cls, DirNameEntry name, Attributes a,
            Acl acl) {
        return null;
    }
    
    public GroupNode createGroup(Group group) {
        return null;
    }

            // set the query for a listener on changes to this branch
    public DirName getListenerQueryName() throws DirectoryException {
        return getQueryName();
    }
    
            // returns the action support object for nodes, none by default
    public static NodeActionSupport getActionSupport() {
        return null;
    }
    
    public Editor getEditor() {
        return editor;
    }
    
    public void setEditor(Editor e) {
        editor = e;
    }
    
    public Vector<NodeListener> getNodeListeners() {
        return nodeListeners;
    }
    
    public void addNodeListener(NodeListener nl) {
        nodeListeners.add(nl);
    }
    
    public void removeNodeListener(NodeListener nl) {
        nodeListeners.remove(nl);
    }
    
    public PropertiesView getPropertiewView() {
        return propertiesView;
    }
    
    public void setPropertiesView(PropertiesView pv) {
        propertiesView = pv;
    }
    
            // refresh this node and all children
    public void refreshAll() {
        Node childNode;
        
        // Depth first, with this node before its children. The child count is reread on each pass,
        // so children added during the walk are visited too.
        refresh(getDirectoryModel());
        
        for (int i = 0; i < getChildCount(); i++) {
            childNode = getChild(i);
            childNode.refreshAll();
        }
    }
    
            // this method is called when the system determines this node
        // must be (re)loaded.
    public void load() {
        // Only non-leaf nodes that do not require refresh register a directory listener. This is
        // done on the thread pool so the caller is not blocked.
        if (!isLeaf()) {
                        // leaf nodes are not loaded from here
            if (!requiresRefresh()) {
                                // if this node does not require refresh
                                // then assume do a refresh from here
                ThreadPool.queueWork(new Runnable() {
                    public void run() {
                        setup();
                    } 
                });
            }
        }
    }

            // load graph information
    public void loadGraph(Editor graph) {
    }
    
            // save graph information
    public void saveGraph(Editor graph) {
    }

            // return what actions are supported at this node, those
        // from the list
    public int getSourceActions() {
        // 0 means no drag actions are offered from this node.
        return 0;
    }

            // check if the specified drop can be applied to this node
    public boolean canDrop(DataFlavor[] dataFlavors,
                           int action, Transferable t) {
        return false;
    }
    
            // drop the specified data onto the node
    public boolean drop(Transferable t, int action) {
        return false;
    }
    
    public Transferable createTransferable() {
        return null;
    }

            // return the asset data object for the selected object
    public AssetData getAssetData() {
        return null;
    }
    
    public String toString() {
        return getNodeName();
    }
    
            // compare the order of two nodes
	private int compareOrder(Node n1, Node n2) {
		int s1, s2;
		
		s1 = n1.getSortOrder();
		s2 = n2.getSortOrder();
		
		// Nodes with a sort order (anything but -1) come before nodes without one. Two nodes
		// without one are compared by display name through AssetNameSorter, and two nodes with one
		// are compared numerically. Example: orders 3 and -1 give -1, so the node with 3 comes
		// first.
		if (s1 == -1 || s2 == -1) {
						// priority test if sort order not set
										// sort order set to indicate order
			if (s1 != -1) {
				return -1;
			} else if (s2 != -1) {
				return 1;
			}
						// compare alpha
			return AssetNameSorter.compareStrings(n1.getDisplayName(),
				n2.getDisplayName());
		}
		
		if (s1 > s2) {
			return 1;
		} else if (s1 < s2) {
			return -1;
		}
		return 0;
	}
    
    public int getColumnCount() {
		return 0;
	}
    
	public String getColumnName(int columnIndex) {
		return "";
	}
    
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}
    
    public Object getValueAt(int columnIndex) {
		// Logs with a new exception to record the caller's stack, then returns an empty string
		// rather than failing.
		log.info("Bad call to getvalueat from", new Exception());
		return "";
	}
    
            // set the parent node
    public void setParent(Node p) {
        parent = p;
    }

    public TreeModelEvent insertChildren(Vector<Node> chList) {
        int pos[] = new int[chList.size()];
        int posn[] = new int[chList.size()];
        Object objs[] = new Object[chList.size()];
        int vn;
        Iterator<Node> ei;
        Node n;
        Node n2;
        int count;
        
        count = 0;
        
        ei = chList.iterator();
        while (ei.hasNext()) {            
            n = ei.next();
            
            vn = 0;
            boolean added = false;
            n2 = null;
            
            // The new node goes before the first existing child that orders after it. Ties go
            // after existing equal children, so equal nodes keep their arrival order. This keeps
            // the list sorted only if children were already sorted by compareOrder.
            for (int cn = 0; (!added && cn < children.size()); cn++) {
				n2 = children.get(cn);
				if (compareOrder(n, n2) < 0) {
                	children.add(cn, n);
                	// This index is only right at the moment of insertion. Every earlier entry at
                	// or after cn has moved one place right, so it is bumped below. Example: X
                	// inserted at 1, then Y inserted at 0, leaves X at 2, so pos becomes {2, 0}.
                	pos[count] = cn;
                                                // update all previous index
                                                // entries now being pushed
                                                // up the tree
                    for(vn = 0; vn < count; vn++) {
                        if(pos[vn] >= cn) {
                            pos[vn]++;
                        }
                    }
                    
                                            // added in case of further searches,
                                            // got added, stop
                	added = true;
                }
            }
                                        // if not found add at the end, the
                                        // previous check will out split
                                        // correctly
            if (!added) {
                // No existing child orders after the new node, so it goes last and its index is
                // the new size minus one.
                children.add(n);
	            pos[count] = children.size() - 1;
    	    }
            
            n.setParent(this);
            objs[count++] = n;
        }
        
                                        // sort indexes correctly for a treemode
                                        // event
        int lip;
        int nextV;
        int vnr;
        
        // Selection sort of the final positions into posn, in ascending order, as a tree model
        // insert event lists its indices ascending. Each pass takes the smallest remaining entry
        // and overwrites it with Integer.MAX_VALUE so it is not picked again. Example: pos {2, 0}
        // gives posn {0, 2}.
        lip = 0;
        for(vn = 0; vn < pos.length; vn++) {
            nextV = Integer.MAX_VALUE;
                                        // search for next pos starting from
                                        // left of step list
            for(vnr = 0; vnr < pos.length; vnr++) {
                if(pos[vnr] < nextV) {
                    nextV = pos[vnr];
                    lip = vnr;
                }
            }
                                        // set no longer a candiate for next step
            posn[vn] = nextV;
            pos[lip] = Integer.MAX_VALUE;
        }
        
        return new TreeModelEvent(this, getTreePath(), posn, objs);
    }
    
    protected TreeModelEvent removeChildren(Vector<Node> chList) {
        // Tells each node's listeners that it is being removed (event code 2) and builds the
        // removal event, but leaves children intact. completeRemove does the actual removal.
        // Positions are read from the current list, so they only hold before completeRemove runs.
        Node rp[] = new Node[chList.size()];
        int pos[] = new int[chList.size()];
        Iterator<Node> ei;
        Node n;
        int count;
        
        count = 0;
        
        ei = chList.iterator();
        while (ei.hasNext()) {
            n = ei.next();          // node being deleted
            
                        // mark this as deleted order - we do by going through
                        // listeners before we complete the removal of the
                        // node from the parent
            Vector<NodeListener> nll = n.getNodeListeners();
							// go through list of listeners
            if (nll != null) {
	            // Iteration is locked on the listener Vector, so adds and removes through
	            // addNodeListener cannot disturb the iterator.
	            synchronized (nll) {
    	            Iterator<NodeListener> ei2 = nll.iterator();
                    while (ei2.hasNext()) {
                        NodeListener nl = ei2.next();
                        nl.nodeChanged(new NodeEvent(n, 2));
                    }
                }
            }
            
            pos[count] = getIndexOfChild(n);
            rp[count++] = n;
        }
        
        return new TreeModelEvent(this, getTreePath(), pos, rp);
    }
    
    protected void completeRemove(Node n) {
        children.remove(n);
    }
    
    public boolean isRefreshActive() {
        return refreshActive;
    }
    
    public void setRefreshActive(boolean a) {
        refreshActive = a;
    }
    
    public String getIconDecorator() {
        return iconDecorator;
    }
    
    public void setIconDecorator(String id) {
        iconDecorator = id;
    }
    
    public void setState(int s) {
        state = s;
    }
    
    public int getState() {
        return state;
    }

            // reset the directory connection, nothing to do by default
    public void forceConnectReset() {
    }

            // default service provider name for this node
    public String getDomainSecurityProviderName() {
        return parent.getDomainSecurityProviderName();
    }
    
    public AlertModel getAlertModel() {
        return parent.getAlertModel();
    }

    public String getDomainName() {
        return parent.getDomainName();
    }
    
    public void childrenModified() {
        if(parent != null) {
            parent.childrenModified();
        }
    }
    
    public void childrenAdded() {
        if(parent != null) {
            parent.childrenAdded();
        }
    }
    
    public void childrenRemoved() {
        if(parent != null) {
            parent.childrenRemoved();
        }
    }

            // return the list of typical attributes expected when this object
        // type is enumerated.
    public String[] getTypicalAttributes() {
        return new String[] { "description", "image", "tag" };
    }

            // return the attribute name to use as a key when enumerating this
        // nodes children. If returns null, this feature is turned off
    public String getChildIdName() {
        return null;
    }

    private static final Log log = LogFactory.getLog(Node.class);
    
            // re-enumerate the children of this node from the directory,
        // returns false if the search failed
    private boolean forceSync() {
        DirName queryName = null;

        try {
            queryName = getQueryName();
            // A missing or failing query means this branch has nothing to list. True is returned
            // so that queueForceSync does not keep retrying it.
            if (queryName == null) {
                return true;
            }
        } catch (DirectoryException dex) {
            return true;
        }
        
        log.debug("Node:forceSync() - " + queryName);
        
        SystemNotificationMessage lastMessage = null;
        if (lastMessage == null) {
            lastMessage = new SystemNotificationMessage("working",
                "Refreshing objects");
        } else {
            lastMessage.set("working", "Refreshing objects");
        }
        
        // Mark and sweep. Every child starts unvisited, each child matched by the search is marked
        // visited, and removeUnvisitedChildren drops the rest after the loop. This must run before
        // the search, or stale children would survive.
        setChildrenUnvisited();
        
        DirectoryEnumeration enumeration;
        Vector<Node> v = new Vector<Node>();
        
        try {
            boolean childrenMod = false;
            
            enumeration = getDirectory().search(queryName, false,
                getTypicalAttributes());
            log.info("Node:search returns ok - " + queryName);
            
            while (enumeration.next()) {
                DirNameEntry name = enumeration.getName();
                Attributes attr = enumeration.getAttributes();
                Acl newAcl = enumeration.getAcl();
                
                log.info("Node:search returned element " + name);
                
                Any any;
                String nameText = null;
                String childName = null;
                String description = null;
                String image = null;
                String tag = null;
                String id = null;
                
                // The name is taken from the entry's own name first, and only then from the
                // returned attributes. When getChildIdName is set, the id is looked up in the same
                // order.
                any = name.getAttribute("name");
                if (any != null) {
                    nameText = any.getString();
                }

                if (nameText == null) {
                    any = attr.getAttribute("name");
                    if (any != null) {
                        nameText = any.getString();
                    }
                }
                
                childName = nameText;

                String idName = getChildIdName();
                if (idName != null) {
                    any = name.getAttribute(idName);
                    if (any != null) {
                        id = any.getString();
                    }
                    if (id == null) {
                        any = attr.getAttribute(idName);
                        if (any != null) {
                            id = any.getString();
                        }
                    }
                }
                
                any = attr.getAttribute("description");
                if (any != null) {
                    description = any.getString();
                }
                
                any = attr.getAttribute("image");
                if (any != null) {
                    image = any.getString();
                }

                any = attr.getAttribute("tag");
                if (any != null) {
                    tag = any.getString();
                }
                
                Node cn;
                
                // Children are matched by id when the entry carries one, otherwise by name. A
                // renamed object with a stable id therefore updates its existing node instead of
                // being replaced.
                if (id == null) {
                    cn = getChildByName(childName);
                } else {
                    cn = getChildById(id);
                }

                if (cn != null) {
                    cn.setVisited(true);
                    cn.setAcl(newAcl);
                    cn.setAttributes(attr);
                } else {
                    // Each factory is tried in turn and the first non-null result is used.
                    // Subclasses override whichever form suits them.
                    cn = createChildWithId(id, name, attr, acl);
                    if (cn == null) {
                        cn = createChild(childName, newAcl);
                        if (cn == null) {
                            cn = createChild(name, newAcl);
                            if (cn == null) {
                                cn = createChild(childName, name, attr, 
                                    newAcl);
                            }
                        }
                    }
                    if (cn == null) {
                        continue;
                    }
                                            // new node to add
                    cn.setAcl(newAcl);
                    cn.setAttributes(attr);
                    cn.setId(id);
                    
                    v.add(cn);
                    // A new leaf is never loaded by itself, so its initial "Never loaded" error is
                    // cleared here.
                    if (cn.isLeaf()) {

                                            // if leaf, set load error to null
                        cn.loadError = null;
                    }
                }

                        // check if the name has changed, and if so update
                        // the tree node content
                boolean mod = false;
                
                // Each new value is compared with the node's current value before the setter runs.
                // A value that is now null still counts as a change, but the setter is skipped, so
                // the node keeps its previous text, image or tag.
                mod = updateMod(description, cn.getToolTip(), mod);
                if (description != null) {
                    cn.setToolTip(description);
                }
                
                mod = updateMod(image, cn.getImage(), mod);
                if (image != null) {
                    cn.setImage(image);
                }

                mod = updateMod(tag, cn.getTag(), mod);
                if (tag != null) {
                    cn.setTag(tag);
                }

                mod = updateMod(childName, cn.getNodeName(), mod);
                if (childName != null) {
                    cn.setName(childName);
                }
                
                if (mod) {
                    getDirectoryModel().modified(cn);
                    childrenMod = true;
                }
            }

                                        // remove all the children that had not
                                        // been visited
            getDirectoryModel().removeUnvisitedChildren(this);
            
                                        // if elements were added to the node,
                                        // insert them into the tree map
            if (v.size() > 0) {
                // New children are handed to the model in one batch after the sweep. The sweep
                // therefore only sees children that existed before this sync.
                getDirectoryModel().insert(this, v);
                childrenAdded();
            }
            
            if (childrenMod) {
                childrenModified();
            }
            
                                        // refresh any model branch groups
            for (int i = 0; i < getChildCount(); i++) {
                Node chsel = getChild(i);
                if (chsel.isModelView()) {
                    chsel.refreshAll();
                }
            }
            
            // A successful pass clears any load error and sets loadedOnce, which wakes threads in
            // waitLoaded.
            clearLoadError();
        } catch (Exception ex) {
            // On failure the notification switches to an error text that expires after 20 seconds,
            // and the load error is recorded. Returning false makes queueForceSync retry. The
            // notification is only retracted on the success path.
            lastMessage.set("working", "Unable to refresh objects");
            lastMessage.expireAfter(20000);
            
            log.error("Node.forceSync() failed - " + queryName.toString(), ex);
            setLoadError(ex);
            return false;
        }
        
        Sitpm.retractSystemNotificationMessage(lastMessage);
        
        return true;
    }
    
    /**
     * Once mod is true it stays true, so a chain of calls reports whether any pair differed.
     * Otherwise the result is true when exactly one side is null or the two strings differ.
     * Example: ("a", null) gives true, (null, null) gives false, ("a", "a") gives false.
     */
    private boolean updateMod(String s1, String s2, boolean mod) {
        if (mod) {
            return mod;
        }
        
        if (s1 == null && s2 == null) {
            return false;
        }
                    
        if (s1 != null && s2 != null) {
            if (!s1.equals(s2)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }
    
    private void setup() {
        DirName queryName = null;
        final Node thisNode = this;
        
        try {
            // Registers a directory listener on the listener query so this branch follows later
            // changes. No listener is added when the query is null or cannot be built.
            queryName = getListenerQueryName();
            if (queryName == null) {
                return;
            }
        } catch (DirectoryException dex) {
            return;
        }
        
        try {
            getDirectory().addListener(queryName, new DirectoryListener() {
                public void onObjectAdded(DirNameEntry name, Attributes attr, 
                        Acl newAcl) {
                    synchronized (syncLock) {
                        added(name, attr, newAcl);
                    }
                }

                private void added(DirNameEntry name, Attributes attr, Acl newAcl) {
                    try {
                        log.info("Node: object added: " + name + ", attrs = " +
                            attr);
                                        // see if there's a child with the same 
                                        // name
                        Node cn;
                        
                        Vector<Node> v;
                        
                        v = new Vector<Node>(1);
                        
                        String childName = null;
                        String id = null;
                        String description = null;
                        String image = null;
                        String tag = null;
                        Any any;
                        
                        // The id starts from the entry's "id" attribute. When getChildIdName is
                        // set, that attribute replaces it if present.
                        childName = name.getStringAttribute("name");
                        id = name.getStringAttribute("id");
                        any = name.getAttribute("name");
                        
                        log.info("childid = " + Node.this.id);
                        
                        if (any != null) {
							childName = any.getString();
                        }
                        
                        if (childName == null) {
                            any = attr.getAttribute("name");
                            if (any != null) {
            					childName = any.getString();
                            }
                        }
                        
                        // Entries with no name in either the entry or its attributes are ignored.
                        if (childName == null) {
							return;
						}
                        
                        String idName = getChildIdName();
                        if (idName != null) {
                            any = name.getAttribute(idName);
                            if (any != null) {
                            	id = any.getString();
                            }
                            if (id == null) {
                                any = attr.getAttribute(idName);
                                if (any != null) {
            				        id = any.getString();
                                }
                            }
                        }
                        
                        any = attr.getAttribute("description");
                        if (any != null) {
							description = any.getString();
                        }
                        
                        any = attr.getAttribute("image");
                        if (any != null) {
							image = any.getString();
                        }

                        any = attr.getAttribute("tag");
                        if (any != null) {
							tag = any.getString();
                        }

                        
                        // When an id attribute is configured and an id value was found, matching
                        // is by id, otherwise by name.
                        if (idName != null && id != null) {
                            cn = getChildById(id);
                        } else {
                            cn = getChildByName(childName);
                        }
                        
                        boolean mod = false;
                        
                        if (cn != null) {
                            cn.setVisited(true);
                            // An add for a child that already exists is always reported as a
                            // modification.
                            mod = true;
                        } else {
                            if (idName != null) {
                                log.info("Create case 1");
                                cn = createChildWithId(id, name, attr, newAcl);
                            }
                            if (cn == null) {
                                log.info("Create case 2");
                                cn = createChild(childName, newAcl);
                                if (cn == null) {
                                    log.info("Create case 3");
                                    cn = createChild(name, newAcl);
                                    if (cn == null) {
                                        log.info("Create case 4");
                                        cn = createChild(childName, name, attr,
                                            newAcl);
                                    }
                                }
                            }
                            
                            if (cn != null) {
                                log.info("Create case 5");
                                if (id != null) {
                                    cn.setId(id);
                                }
                            
                                v.add(cn);
                                if (cn.isLeaf()) {
                                    cn.loadError = null;
                                }
                            }
                        }
                        
                        if (cn != null) {
                            
                                            // update if object exists, if set
                                            // above just modify the object
                            mod = updateMod(description, cn.getToolTip(), mod);
                            if (description != null) {
                                cn.setToolTip(description);
                            }

                            mod = updateMod(image, cn.getImage(), mod);
                            if (image != null) {
                                cn.setImage(image);
                            }

                            mod = updateMod(tag, cn.getTag(), mod);
                            if (tag != null) {
                                cn.setTag(tag);
                            }

                            mod = updateMod(childName, cn.getNodeName(), mod);
                            if (childName != null) {
                                cn.setName(childName);
                            }
                            
                                            // check that the attributes are
                                            // the same
                            Attributes oldAttrs;
                            
                            oldAttrs = cn.getAttributes();
                            // The attributes differ when exactly one side is null. The else branch
                            // is entered only when both are non-null, so equals is never called on
                            // null.
                            if (oldAttrs == null && attr != null ||
                                oldAttrs != null && attr == null) {
                                
                                mod = true;
                            } else if (oldAttrs != null || attr != null) {
                                if (!oldAttrs.equals(attr)) {
                                    mod = true;
                                }
                            }
                            
                            cn.setAttributes(attr);
                            cn.setAcl(newAcl);
                                            // update modifications
                            if (v.size() > 0) {
                                // Inserts and modification notices are sent one node at a time
                                // here, unlike the single batch in forceSync.
                                getDirectoryModel().insert(thisNode, v);
                                childrenAdded();
                            }
                            
                            if (mod) {
                                getDirectoryModel().modified(cn);
                                childrenModified();
                            }
                            
                            if (cn.isModelView()) {
                                final Node toRefresh = cn;
                                
                                // Model view children are refreshed on the thread pool so the
                                // listener callback returns without walking the subtree.
                                ThreadPool.queueWork(new Runnable() {
                                    public void run() {
                                        toRefresh.refreshAll();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        log.error("ERROR: ", e);
                        e.printStackTrace();
                    }
                }
                
                public void onObjectDeleted(DirNameEntry name, 
                        Attributes attrs) {
                    
                    try {
                        Node cn;
                        
                        String childId = null;
                        String idName = getChildIdName();
                        if (idName != null) {
                            Any any = name.getAttribute(idName);
                            if (any != null) {
                                childId = any.getString();
                            }
                            if (childId == null) {
                                any = attrs.getAttribute(idName);
                                if (any != null) {
            				        childId = any.getString();
                                }
                            }
                            // Deletions are matched the same way as additions: by the configured
                            // id attribute when a value is present, otherwise by the entry's name.
                            if (childId != null) {
                                cn = getChildById(childId);
                            } else {
                                cn = getChildByName(name.getStringAttribute("name"));
                            }
                        } else {
                            String childName = name.getStringAttribute("name");
                            cn = getChildByName(childName);
                        }
                        if (cn != null) {        // object exists, delete
                            Vector<Node> v;
                            
                            v = new Vector<Node>(1);
                            v.add(cn);
                            getDirectoryModel().remove(thisNode, v);
                            thisNode.childrenRemoved();
                        }
                    } catch (DirectoryException dex) {
                                            // error removing tree element,
                                            // ignore nothing to remove
                    }
                }
                
                public void onObjectModified(DirNameEntry name, 
                        Attributes attrs, Acl newAcl) {
                    // A modification without a name cannot be tied to one child, so the whole
                    // branch is re-enumerated on the thread pool. Named modifications are handled
                    // as adds, which update an existing child.
                    if (name == null) {
                        ThreadPool.queueWork(new Runnable() {
                            public void run() {
                                queueForceSync();
                            }
                        });
                    } else {
                        onObjectAdded(name, attrs, newAcl);
					}
                }
                
                public void onLostConnection() {
					// A lost connection is shown as a load error. onConnected re-enumerates the
					// whole branch to catch up.
					setLoadError(
                        new Exception("Lost connection with situate server"));
                }
                
                public void onConnected() {
                    ThreadPool.queueWork(new Runnable() {
                        public void run() {
                            queueForceSync(); 
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

            // this function calls forceSync, if it fails then a timer
        // callback is queued up to try again in 5 seconds
    private void queueForceSync() {
        boolean ok;
        synchronized (syncLock) {
            ok = forceSync();
        }
        // Retries every 5000 ms until a sync succeeds, with no limit on the number of attempts.
        if (!ok) {
            ThreadPool.setTimer(new Runnable() {
                public void run() {
                    queueForceSync();
                }
            }, 5000);
        }
    }
    
    public void setAttributes(Attributes a) {
        attrs = a;
    }
    
    public Attributes getAttributes() {
        return attrs;
    }
    
            // if the first time object has loaaded
	private boolean loadedOnce = false;
    
    public void setLoadedOnce(boolean loadedOnce) {
        this.loadedOnce = loadedOnce;
    }
    
    public void waitLoaded(long timeout) throws InterruptedException {
        // The timeout bounds each wait, not the total, because the loop rechecks loadedOnce and
        // waits again. Waiters are released by setLoadError with a non-null error or by
        // clearLoadError. setLoadedOnce changes the flag without notifying.
        synchronized(this) {
            while (!loadedOnce) {
                wait(timeout);
            }
        }
    }
    
    public boolean isLoadedOnce() {
        return loadedOnce;
    }
    
            // set the error generated when attempting a load
        
        // returns true if load error set, this is only set if null or
        // a different error from the current one.
    public boolean setLoadError(Throwable t) {
                        // check if the same error, presummably already known
                        // about and hence normally dont need to do processing
        if (t != null) {
            // An error with the same DirectoryException error code as the current one is treated
            // as already known. Nothing changes, the model is not notified, and false is returned.
            // Any other error replaces the current one.
            if (loadError instanceof DirectoryException &&
                (t instanceof DirectoryException)) {
                if (((DirectoryException) loadError).getErrorCode() ==
                    ((DirectoryException) t).getErrorCode()) {
                    return false;
                }
            }
        }
        
        // A null argument clears the error without notifying the model or waking waiters, and
        // returns false. clearLoadError is the clear that notifies.
        loadError = t;
        if (t != null) {
            // A new error counts as a finished load attempt, so threads in waitLoaded are released
            // and can inspect the error.
            getDirectoryModel().modified(this);
            
            synchronized(this) {
                loadedOnce = true;
                this.notifyAll();
            }
            
            return true;
        }
        
        return false;
    }
    
    public void invokeUserHelp() {
    }
    
    public void helpUserWithLoadError(Throwable loadError) {
        if (loadError instanceof LoginException) {
            SecondaryLoginDialog.invoke(this);
        }
    }
    
            // clear the load error condition
    public void clearLoadError() {
        // The model is notified only if an error was present. loadedOnce is always set and waiters
        // are always woken, so a successful load releases waitLoaded even when there was no error.
        if (loadError != null) {
            loadError = null;
            getDirectoryModel().modified(this);
        }
        
        synchronized(this) {
            loadedOnce = true;
            this.notifyAll();
        }
    }
    
    public Throwable getLoadError() {
        return loadError;
    }

    private PropertiesView propertiesView = null;
    private Editor editor = null;           // editor for this node
    private int state;                      // user specific state object
    private ArrayList<Node> children = new ArrayList<Node>();
    /**
     * Held by a sync of the children and by the listener's add, so that neither finds a child
     * missing while the other is adding it (it was listed twice).
     */
    private final Object syncLock = new Object();
    private Node parent;
    private String name;
    private String cls;
    private boolean visited;
    private String image;
    private String toolTip;
    private String tag = null;
    private String iconDecorator = null;
    private String tabName;
    private Acl acl = null;
    private Attributes attrs;
    private String id;
    private boolean refreshActive = false;

            // expanded list
    private Vector<Object> exList = new Vector<Object>();
    /**
     * Every node starts with this shared error until its first successful sync or an explicit
     * clear, so an unloaded branch reads as having a load error. The static field is declared
     * below but is initialised when the class loads, before any instance exists.
     */
    private Throwable loadError = neverLoadedException;
    private static Exception neverLoadedException = new Exception("Never loaded");
    protected Vector<NodeListener> nodeListeners = new Vector<NodeListener>();
}
