/*
 * Represents one cluster in the directory tree. Its path is built under its parent's path, and
 * each entry returned by the server query becomes a ServerNode child. Its actions are static
 * delegates shared by every cluster node. Properties is always enabled. Start, rolling bounce and
 * stop each send one lifecycle operation for the whole cluster path, then open a workflow monitor
 * on the id that comes back.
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
import com.dallara.situate.dommgr.SituateLifecycleOps;
import com.dallara.situate.dommgr.SituateLifecycleOpsImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cluster node whose children are servers, addressed beneath its parent's directory path.
 */
public class ClusterNode
  extends Node
{
  private static final Log log = LogFactory.getLog(ClusterNode.class);


  /**
   * Only the name and ACL reach Node, with the fixed type "cluster". The dn and attrs arguments
   * are not kept.
   */
  public ClusterNode(String name, DirNameEntry dn, Attributes attrs, Acl acl) {
    super(name, "cluster", acl);
  }


  @SuppressWarnings("unchecked")
  public <T> T find(Class<T> objectClass) {
    // Only an exact ClusterNode match returns this node. Any other class, a supertype included,
    // goes to Node's lookup.
    if (objectClass.equals(ClusterNode.class)) {
      return (T)this;
    }
    return super.find(objectClass);
  }


  public static NodeActionSupport getActionSupport() {
    return clusterActionSupport;
  }


  public String getDirectoryObjectName() {
    // Needs a parent. With parent path P and name c1 this gives P/cluster:name="c1".
    String parent = getParent().getDirectoryObjectName();
    return parent+"/cluster:name=\""+getNodeName()+"\"";
  }


  public DirName getQueryName()
    throws DirectoryException
  {
    // Lists the servers under this cluster, e.g. P/cluster:name="c1"/server:.
    String s = getDirectoryObjectName() + "/server:";
    return DirName.createFromString(s);
  }


  /**
   * Each child entry becomes a ServerNode, with the entry and attributes handed on unchanged; no
   * entry is skipped here.
   */
  public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
    return new ServerNode(name, dn, attr, acl);
  }


  /**
   * Built once and shared by all cluster nodes, keyed by action command name.
   */
  private static NodeActionSupport clusterActionSupport = new NodeActionSupport() {
    public void buildActionDelegates() {
      addNodeActionDelegate("properties", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            // An existing properties view is brought to the front, so a second one is not opened
            // for the same node.
            PropertiesView v = node.getPropertiewView();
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

      addNodeActionDelegate("start", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            // Each lifecycle action builds a new ops object on the node's directory. The returned
            // id names the workflow opened in the monitor.
            SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
            // The lifecycle call gets the DirName of the cluster path, so it acts on the cluster
            // as a whole and not on one server.
            String id = situateLifecycleOps.start(DirName.createFromString(node.getDirectoryObjectName()));
            // The monitor title includes the node name; for cluster c1 it reads "Start Cluster:
            // c1".
            e.openWorkflowMonitor(node, "Start Cluster: "+node.getNodeName(), id);
          }

          public boolean isEnabled(Node node, String eventName) {
            try {
              // Start, rolling bounce and stop all need Execute on the node's ACL. A denial
              // exception disables the action.
              return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null);
            } catch (PermissionDeniedException e) {
              return false;
            }
          }

        });

      addNodeActionDelegate("rolling-bounce", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
            // Rolling bounce goes through the bounce operation on the whole cluster path.
            String id = situateLifecycleOps.bounce(DirName.createFromString(node.getDirectoryObjectName()));
            e.openWorkflowMonitor(node, "Bounce Cluster: "+node.getNodeName(), id);
          }

          public boolean isEnabled(Node node, String eventName) {
            try {
              // Same Execute check as start. The returned boolean decides the result, and only a
              // denial exception is turned into false.
              return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Execute", null);
            } catch (PermissionDeniedException e) {
              return false;
            }
          }

        });

      addNodeActionDelegate("stop", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            SituateLifecycleOps situateLifecycleOps = new SituateLifecycleOpsImpl(node.getDirectory());
            // Stop follows start step by step, using the stop operation and a "Stop Cluster: "
            // title before the node name.
            String id = situateLifecycleOps.stop(DirName.createFromString(node.getDirectoryObjectName()));
            e.openWorkflowMonitor(node, "Stop Cluster: "+node.getNodeName(), id);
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
