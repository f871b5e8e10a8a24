/*
 * Leaf tree node for one server, whose directory name is its parent's directory name followed by a
 * server entry quoted with its node name. Its shared action support provides "properties", "start"
 * and "stop" actions. Start and stop run lifecycle operations on the node's directory under that
 * name and open a workflow monitor for the returned id; both are enabled only when the login
 * principal has Execute permission on the node's ACL.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.dommgr.SituateLifecycleOps;
import com.dallara.situate.dommgr.SituateLifecycleOpsImpl;

public class ServerNode extends Node {
    public ServerNode(String name, DirNameEntry dn, Attributes attrs, Acl a) {
		// The directory entry and attributes arguments are not stored here; the ACL is. The load
		// error starts cleared.
		super(name, "server", a);
        setLoadError(null);
    }
    
    public boolean isLeaf() {
        return true;
    }

    /**
     * Returns itself when asked for ServerNode and defers every other class to Node.find.
     */
    public <T> T find(Class<T> objectClass) {
        if (objectClass.equals(ServerNode.class))
            return (T)this;
        else
            return super.find(objectClass);
    }
    
    static public NodeActionSupport getActionSupport() { return serverActionSupport; }
    
    public String getDirectoryObjectName() {
	    // For example, a parent name P and node name web1 give P/server:name="web1"; this needs a
	    // parent node to be set.
	    String parent = getParent().getDirectoryObjectName();	
        return parent+"/server:name=\""+getNodeName()+"\"";
    }

    static private NodeActionSupport serverActionSupport = new NodeActionSupport() {
        public void buildActionDelegates() {
            addNodeActionDelegate("properties", new NodeActionDelegate() {
		        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
					// If the node already has a properties view, that view is made visible;
					// otherwise a new PropertiesView is constructed for the node.
					PropertiesView v = node.getPropertiewView();
					if (v == null) {
						v = new PropertiesView(node);
					} else {
                        Sitpm.makeVisible(v);
					}
				}

                public boolean isEnabled (Node node, String eventName) {
                    return (true);
                }
	        });

            addNodeActionDelegate("start", new NodeActionDelegate() {
		        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    SituateLifecycleOpsImpl situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
                    // The start call returns a workflow id, which the monitor uses to track
                    // progress under a title such as "Start Server: web1".
                    String id = situateLifecycleOps.start(DirName.createFromString(node.getDirectoryObjectName()));
                    e.openWorkflowMonitor(node, "Start Server: "+node.getNodeName(), id);
				}

                public boolean isEnabled (Node node, String eventName) {
                    try {
                        return (Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null));
                    }
                    catch (PermissionDeniedException e) {
                        return (false);
                    }
                }
	        });

            addNodeActionDelegate("stop", new NodeActionDelegate() {
		        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
                    // Stop mirrors start: it uses the same directory name and opens a monitor for
                    // the returned workflow id.
                    String id = situateLifecycleOps.stop(DirName.createFromString(node.getDirectoryObjectName()));
                    e.openWorkflowMonitor(node, "Stop Server: "+node.getNodeName(), id);
				}

                public boolean isEnabled (Node node, String eventName) {
                    try {
                        return (Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null));
                    }
                    catch (PermissionDeniedException e) {
                        return (false);
                    }
                }
	        });
        }
    };
}
