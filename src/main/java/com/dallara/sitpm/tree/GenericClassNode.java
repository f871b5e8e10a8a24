/*
 * Tree node for a class of directory objects; its children are the objects found by searching a
 * class path under this node's directory object name. refresh reconciles the existing children
 * with a fresh search, marking, updating, adding and removing them through the DirectoryModel. It
 * reports progress and failure through a system notification held in a field for the length of the
 * call. forceConnectReset asks the directory for a reset and then refreshes on the event thread. A
 * login failure recorded by refresh lets invokeUserHelp open a secondary login dialog.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.XonaLTree;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class GenericClassNode extends Node {
    protected boolean topLevel = false;
    /**
     * Message shown while a refresh runs; it is set to null when a refresh ends, on success or
     * failure, so each refresh starts with a new one.
     */
    SystemNotificationMessage notification;
    
 	public GenericClassNode(String name, String className) {
 	    super(name, className);
        setLoadError(null);
 	}

    public GenericClassNode(String name, String className, boolean topLevel) {
        super(name, className);
        setLoadError(null);
        this.topLevel = topLevel;
    }

    public boolean requiresRefresh() {
        return true;
    }
    
    /**
     * Must be called off the event thread, because invokeAndWait cannot be used from that thread.
     * The tree's wait helper is incremented before the work and decremented after it, whether the
     * reset succeeds or not.
     */
    public void forceConnectReset() {
        String className = getNodeClass();
        // Drops the last six characters of the node class to get the object class. The search path
        // is the directory object name, "/", that class and ":".
        className = className.substring(0, className.length() - 6);
        String s = getDirectoryObjectName() + "/" + className + ":";

        XonaLTree tree = Sitpm.getLTree();
        tree.getWaitHelper().increment();

    	try {
	        DirName dir = DirName.createFromString(s);
	        // Asks the directory to run "__force_reset" on the class path, with a limit of 1
	        // passed to executeWait.
	        getDirectory().executeWait(dir, "__force_reset", null, 1);

	        SwingUtilities.invokeAndWait(new Runnable() {
	            public void run() {
	                GenericClassNode.this.refresh(GenericClassNode.this.getDirectoryModel());
	            }
	        });
	    }
	    catch (Exception ex) {
	        ex.printStackTrace();
	        // A failed reset or refresh shows a message that expires after 20000.
	        SystemNotificationMessage failed = new SystemNotificationMessage("working", "Unable to reset connection");
	        Sitpm.pushSystemNotificationMessage(failed);
	        failed.expireAfter(20000);
	    }
        tree.getWaitHelper().decrement();
    }
    
    /**
     * Marks every child unvisited, then searches the class path and asks for the "cmd" attribute.
     * Children found again are marked visited and updated, new names become new children, and any
     * child still unvisited at the end is removed.
     */
    public void refresh(DirectoryModel model) {
        if (notification == null) {
            notification = new SystemNotificationMessage("working", "Refreshing objects");
            Sitpm.pushSystemNotificationMessage(notification);
        }
    	setChildrenUnvisited();
        Vector<Node> children = new Vector<Node>();
        String className = getNodeClass();
        className = className.substring(0, className.length() - 6);
        String s = getDirectoryObjectName() + "/" + className + ":";
        boolean added = false;
        boolean modified = false;
    	try {
	        DirName dir = DirName.createFromString(s);
	        DirectoryEnumeration enumeration = getDirectory().search(dir, false, 
	            new String[] { "cmd" });
	        while (enumeration.next()) {
	            DirNameEntry dn = enumeration.getName();
	            Attributes attributes = enumeration.getAttributes();
	            Acl acl = enumeration.getAcl();
	
	            String name;
	            // Process objects are labelled by pid and command, such as "[42] sh"; a missing
	            // cmd attribute gives "[42] ".
	            if ("process".equals(className)) {
	                String pid = dn.getStringAttribute("pid");
	                Any attribute = attributes.getAttribute("cmd");
	                String cmd;
	                if (attribute != null) {
	                    cmd = attribute.getString();
	                }
	                else {
	                    cmd = "";
	                }
		            name = "[" + pid + "] " + cmd;
	            }
	            else {
    		        name = dn.getStringAttribute("name");
    		    }
    		    // Falls back to the entry's text when it has no name attribute.
    		    if (name == null) {
    		        name = dn.toString();
    		    }
	
	            Node child;
	            // Matching is by display name, so a renamed object is removed and then added again
	            // as a new child.
	            if ((child = getChildByName(name)) != null) {
	                child.setVisited(true);
	                child.setAttributes(attributes);
	        	    modified = true;
	    	    }
	            else {
    	            // Subclasses may supply a specialised child through createChild; a null result
    	            // falls back to a plain leaf object node.
    	            Node newChild = createChild(name, dn, attributes, acl);
    	            if (newChild == null) {
        	            newChild = new GenericObjectNode(dn, name, className);
    	            }
    	            children.add(newChild);
            	    added = true;
	    	    }
	        }
            // Unvisited children are removed before the new ones are inserted, so the new children
            // are never mistaken for stale ones.
            model.removeUnvisitedChildren(this);
        	model.insert(this, children);
        	clearLoadError();
	    }
	    catch (DirectoryException ex) {
    	    // On a failed search the working message turns into an error that expires after 20000.
    	    // The children are left as they were, with visited flags cleared. User help is offered
    	    // when setLoadError returns true.
    	    notification.set("working", "Unable to load object list");
    	    notification.expireAfter(20000);
    	    notification = null;
    	    if (setLoadError(ex)) {
                helpUserWithLoadError(ex);
       	    }
	        return;
	    }
        if (added) {
            childrenAdded();
        }
        if (modified) {
            childrenModified();
    	}
    	// Reached only after a successful search; removes the working message.
    	Sitpm.retractSystemNotificationMessage(notification);
    	notification = null;
    }
    
    /**
     * Acts only when the recorded load error is a DirectoryException with the login-failure code.
     */
    public void invokeUserHelp() {
        if (getLoadError() != null && 
          (getLoadError() instanceof DirectoryException) &&
          ((DirectoryException)getLoadError()).getErrorCode() == DirectoryException.E_LOGIN_FAILURE) {
            SecondaryLoginDialog.invoke(this);
	    }
    }

    public static NodeActionSupport getActionSupport() {
        return genericClassActionSupport;
    }

    /**
     * Actions for class nodes: "edit-copy" is always enabled and does nothing.
     */
    private static NodeActionSupport genericClassActionSupport = 
      new NodeActionSupport() {
        public void buildActionDelegates() {
            addNodeActionDelegate("edit-copy", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                }

                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });
        }
    };
    
}
