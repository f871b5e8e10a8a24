/*
 * Represents a directory, a filesystem or a filesystem-class entry in the navigation tree and
 * keeps its children in step with the server. refresh searches below this node's directory object
 * name, reuses children whose names already exist and builds new ones for the rest. Directories
 * and filesystems become further DirectoryOrFsClassNode instances, and every other class becomes a
 * FileObjectNode. Children the search no longer returns are dropped through the DirectoryModel. A
 * static action support offers a single properties action.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryOrFsClassNode extends Node
{
    private static final Log log = LogFactory.getLog(DirectoryOrFsClassNode.class);

    /**
     * The load error is reset to null at construction, so a new node starts with no recorded
     * failure.
     */
    public DirectoryOrFsClassNode(String name, String nodeClass)
    {
        super(name, nodeClass);
        setLoadError(null);
    }


    /**
     * Always true, so the tree refreshes this node each time rather than caching its children.
     */
    public boolean requiresRefresh()
    {
        return true;
    }
    
    /**
     * Grants entry when the node has no ACL; otherwise it checks Read and then Execute for the
     * login principal, and any exception from either check yields false.
     */
    private boolean canEnter() {
    	Acl a = getAcl();
    	if (a == null) return true;
    	
    	try {
    		Acl.hasPermission(Sitpm.getLoginPrincipal(), a, "Read", null);
    		Acl.hasPermission(Sitpm.getLoginPrincipal(), a, "Execute", null);
    		return true;
    	} catch (Exception ex) {}
    	
    	return false;
    }
    
    
    /**
     * The node class minus its last six characters names the child to reset; for example
     * "filesystem-class" (16 characters) becomes "filesystem", giving "<object name>/filesystem:".
     */
    public void forceConnectReset() {
    	// assume we're re-directing off of the directory of an fs-class
    	
    	String className = getNodeClass();
    	className = className.substring(0, className.length() - 6);
    	String s = getDirectoryObjectName() + "/" + className + ":";
    	
    	XonaLTree lt = Sitpm.getLTree();
    	// The wait helper is incremented before the blocking call and decremented after the try
    	// block, so the count is restored whether the reset succeeds or throws.
    	lt.getWaitHelper().increment();
    	
    	try {
    		DirName d = DirName.createFromString(s);
    		getDirectory().executeWait(d, "__force_reset", null, 1);
		    
 		    // The tree model is updated on the Swing event thread, and invokeAndWait makes this
 		    // method return only after that refresh has finished.
 		    SwingUtilities.invokeAndWait(new Runnable()
    		{
    			public void run()
    			{
        		    refresh(getDirectoryModel());
        		}    
    		});
    		
    	} catch (Exception ex) {
     	    ex.printStackTrace();		
    	}
    	
    	lt.getWaitHelper().decrement();
    	
    }

    /**
     * The progress message pushed here is retracted at the end on both the success path and the
     * failure path, because the catch takes every Throwable.
     */
    public void refresh(DirectoryModel model)
    {
        SystemNotificationMessage m =
                new SystemNotificationMessage("working", "Refreshing directory: " + getNodeName());
        Sitpm.pushSystemNotificationMessage(m);

        // Children start unvisited, and each one the search returns is marked visited, so
        // removeUnvisitedChildren later removes exactly the entries the server no longer reports.
        setChildrenUnvisited();
        Vector<Node> v = new Vector<Node>();

        String s = getDirectoryObjectName();
        // A filesystem-class node searches only the filesystem class. Any other node uses a class
        // pattern, so entries of other classes come back too and become FileObjectNodes.
        if ("filesystem-class".equals(getNodeClass())) {
            s+="/filesystem:";
        }
        else {
            s+="/<.*>:";
        }

        log.debug("Searching " + s);
        try
        {
            DirName d = DirName.createFromString(s);
            DirectoryEnumeration en =
                    getDirectory().search(d, false,new String[] {
                            "mimeType",
                            "mode",
		    		        "uid",
                            "gid",
                            "atime",
                            "mtime",
                            "ctime",
    		    		        "size",
    		    		        "securityHints",
    		    		        "status",
    		    		        "device", "link-class"

                    });

            while (en.next()) {
                DirNameEntry dn = en.getName();
                Attributes a = en.getAttributes();
                Acl acl = en.getAcl();
                String device = null;
                String status = null;
                Any at = a.getAttribute("device");
                if (at != null) {
                	device = at.getString();
                }
                at = a.getAttribute("status");
                if (at != null) {
                	status = at.getString();
                }

                String name = dn.getStringAttribute("name");
                Node child;
                if ((child = getChildByName(name)) != null) {
                    child.setVisited(true);
                    // Attributes are always replaced, but the model is only told of a change when
                    // size or mtime differs.
                    if (shouldUpdate(child.getAttributes(), a)) {
                         child.setAttributes(a);
                         model.modified(child);
                    }
                    else {
                        child.setAttributes(a);
                    }

                }
                else {
                    String cn = dn.getClassname();
                    boolean link = false;
                    // For a link, the class comes from the link-class attribute when present.
                    // Without it the class stays "link" and the entry falls through to
                    // FileObjectNode.
                    if ("link".equals(cn)) {
                    	link = true;
                    	Any att =a.getAttribute("link-class");
                    	if (att != null) {
                    		cn = att.getString();
                    	}
                    }
                    
                    if (cn.equals("directory") || cn.equals("filesystem")) {
                        Node n =  new DirectoryOrFsClassNode(name, cn);
                        // The device is kept as the tag only when the status is connected or
                        // disconnected, case-insensitively.
                        if (status != null && (status.equalsIgnoreCase("connected") || status.equalsIgnoreCase("disconnected"))) {
                            n.setTag(device);
                        }

                        // A disconnected status takes precedence over the link decorator.
                        if (status != null && status.equalsIgnoreCase("disconnected")) {
                        	n.setIconDecorator("disconnected");
                        }
                        else if (link) {
                        	n.setIconDecorator("link");
                        }
                        else {
                        	n.setIconDecorator(null);
                        }
                        n.setAcl(acl);
                        v.add(n);
                        n.setAttributes(a);
                    }
                    else {
	                    Node n = new FileObjectNode(name, cn, a);
    	                n.setAcl(acl);
    	                v.add(n);
    	                n.setAttributes(a);
                        if (link) {
                        	n.setIconDecorator("link");
                        }	                    
                    }
                }
            }

            // Stale children are removed before the newly found ones are inserted, and the load
            // error is cleared only after both succeed.
            model.removeUnvisitedChildren(this);
            model.insert(this, v);
            clearLoadError();
        }
        catch (Throwable ex)
        {
            System.out.println("Search: " + s);
            System.out.println("Failed with: ");
            ex.printStackTrace();
            // User help is offered only when setLoadError returns true.
            if (setLoadError(ex)) {
                helpUserWithLoadError(ex);
            }
        }
        Sitpm.retractSystemNotificationMessage(m);
    }

    /**
     * Only a DirectoryException with the login-failure code opens the secondary login dialog. Any
     * other load error, or none, does nothing.
     */
    public void invokeUserHelp ()
    {
        if (getLoadError() != null && getLoadError() instanceof DirectoryException && ((DirectoryException)getLoadError()).getErrorCode() == DirectoryException.E_LOGIN_FAILURE) {
            SecondaryLoginDialog.invoke(this);
        }
    }



    /**
     * Reports a change when either size or mtime differs in presence or value. For example, a size
     * of 10 against 12 returns true, and a missing mtime on one side against a value on the other
     * also returns true.
     */
    boolean shouldUpdate(Attributes a, Attributes b) {
        Any ax = a.getAttribute("size");
        Any bx = b.getAttribute("size");

        if ((ax == null && bx != null) || (ax != null && bx == null) ||
             (ax != null && bx != null && !ax.equals(bx))) {
            return true;
        }

        ax = a.getAttribute("mtime");
        bx = b.getAttribute("mtime");
        if ((ax == null && bx != null) || (ax != null && bx == null) ||
             (ax != null && bx != null && !ax.equals(bx))) {
            return true;
        }

        return false;
    }

    /**
     * An explicit object name set here overrides the one derived from the parent chain.
     */
    String don = null;


    public void setDirectoryObjectName(String d) {
        don = d;
    }


    public String getDirectoryObjectName()
    {
        if (don != null) return don;

        // A filesystem-class node adds no path segment of its own and shares its parent's name.
        // Other nodes append "/class:name=\"node name\"", so a "directory" node named docs under
        // parent P yields P/directory:name="docs".
        if ("filesystem-class".equals(getNodeClass())) {
            return getParent().getDirectoryObjectName();

        } else {
            return getParent().getDirectoryObjectName() +
                "/" + getNodeClass() + ":name=\"" + getNodeName() + "\"";
        }
    }


    //
    // NODE ACTIONS
    //

    public static NodeActionSupport getActionSupport()
    {
        return directoryOrFsClassNodeActionSupport;
    }

    private static NodeActionSupport directoryOrFsClassNodeActionSupport =
            new NodeActionSupport()
    {
        public void buildActionDelegates()
        {
            addNodeActionDelegate("properties",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
                {
                    // An existing properties view is made visible instead of opening a second one.
                    PropertiesView v = node.getPropertiewView();
                    if (v == null)
                        new PropertiesView(node);
                    else
                        Sitpm.makeVisible(v);
                }


                public boolean isEnabled(Node node, String eventName)
                {
                    return true;
                }
            });
        }
    };

    /**
     * Editor associated with this node, stored and returned unchanged by the accessor pair.
     */
    Editor fileBrowser;

    public Editor getFileBrowser() {
        return fileBrowser;
    }

    public void setFileBrowser(Editor b) {
        fileBrowser = b;
    }
}
