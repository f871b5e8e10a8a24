/*
 * Represents a container in the directory tree. Its directory object name is the parent's name
 * with a container:name="..." segment added, and its children are ClusterNode instances found by
 * querying that name with a trailing cluster: segment. One static action table, shared by every
 * container node, handles properties, patch, start and stop, taking the target node as an argument
 * on each call. Start and stop are enabled only when the login principal holds Execute on the
 * node's ACL, while properties and patch are always enabled. Patch, start and stop each pass the
 * id they get back to a workflow monitor.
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
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.ReleaseInstanceId;
import com.dallara.situate.dommgr.SituateLifecycleOps;
import com.dallara.situate.dommgr.SituateLifecycleOpsImpl;
import com.dallara.situate.dommgr.SituateOps;
import com.dallara.situate.dommgr.SituateOpsImpl;
import com.dallara.situate.util.SituateConventionsUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * the tree nodes that represent containers
 */
public class ContainerNode extends Node {

    private static final Log log = LogFactory.getLog(ContainerNode.class);

    /**
     * The name, the "container" type and the ACL are handed to the superclass; the directory entry
     * and attributes passed in are not.
     */
    public ContainerNode(String name, DirNameEntry dn, Attributes at, Acl acl) {
        super(name, "container", acl);
    }

    @Override
    public  <T> T find(Class<T> objectClass) {
        // Uses an exact class match, so only a request for ContainerNode itself returns this node;
        // any other class, supertypes included, goes to the superclass lookup.
        if (objectClass.equals(ContainerNode.class)) {
            return (T) this;
        }
        return super.find(objectClass);
    }

    @Override
    public String getDirectoryObjectName() {
        // Requires a parent. Example: a parent named /env:name="prod" and a node named web give
        // /env:name="prod"/container:name="web".
        return getParent().getDirectoryObjectName() + "/container:name=\"" + getNodeName() + "\"";
    }

    @Override
    public DirName getQueryName() throws DirectoryException {
        // The bare cluster: segment names no single cluster, so the query covers the clusters
        // under this container, and createChild turns the results into nodes.
        String s = getDirectoryObjectName() + "/cluster:";
        return DirName.createFromString(s);
    }

    @Override
    public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
        // Every child is built as a ClusterNode, whatever the entry describes; the name, entry,
        // attributes and ACL are passed on unchanged.
        return new ClusterNode(name, dn, attr, acl);
    }

    public static NodeActionSupport getActionSupport() {
        return containerActionSupport;
    }

    /**
     * Built once when the class initializes; the delegates read everything they need from the node
     * argument, so no per-node state is kept here.
     */
    private static NodeActionSupport containerActionSupport = new NodeActionSupport() {
        public void buildActionDelegates() {
            addNodeActionDelegate("properties", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    PropertiesView v = node.getPropertiewView();
                    // An open properties view is brought to the front; otherwise a new view is
                    // constructed for the node.
                    if (v == null) {
                        v = new PropertiesView(node);
                    } else {
                        Sitpm.makeVisible(v);
                    }
                }
                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });

            addNodeActionDelegate("container-patch", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    SituateConventionsUtil.getVersionFromReleaseId(node.getParent().getTag());
                    // The release instance id is built from the parent's node name, a fixed
                    // release name string and this container's name, and the container's name is
                    // also the only entry in the list of containers to patch.
                    SituateOps situateOps = new SituateOpsImpl(node.getDirectory());
                    String id = situateOps.patchContainer(new ReleaseInstanceId(node.getParent().getNodeName(), "some release name", node.getNodeName()),
                            new String[] { node.getNodeName() });
                    e.openWorkflowMonitor(node, "Patching Container: " + node.getNodeName(), id);
                }
                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });

            addNodeActionDelegate("start", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
                    // The object name string is parsed back into a DirName so the lifecycle
                    // service addresses exactly this container; the returned id is the workflow
                    // the monitor follows.
                    String id = situateLifecycleOps.start(DirName.createFromString(node.getDirectoryObjectName()));
                    e.openWorkflowMonitor(node, "Start Container: " + node.getNodeName(), id);
                }

                public boolean isEnabled(Node node, String eventName) {
                    try {
                        // A PermissionDeniedException from the check counts as no permission, so
                        // the action shows as disabled instead of throwing.
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null);
                    } catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });

            addNodeActionDelegate("stop", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
                    // Mirrors start, calling stop on the same directory name and opening a monitor
                    // with a stop title.
                    String id = situateLifecycleOps.stop(DirName.createFromString(node.getDirectoryObjectName()));
                    e.openWorkflowMonitor(node, "Stop Container: " + node.getNodeName(), id);
                }
                public boolean isEnabled(Node node, String eventName) {
                    try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null);
                    } catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });
        }
    };

}
