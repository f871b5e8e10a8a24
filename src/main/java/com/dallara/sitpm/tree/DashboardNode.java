/*
 * Represents one dashboard as a leaf in the tree and supplies its actions: opening it in an
 * editor, deleting, renaming and changing its ACL. The directory object name is built from the
 * node id alone, not from the parent, so a dashboard is addressed the same way wherever its node
 * sits. Delete, rename and set-acl each open a SwingableDashboardModel on that name with a 10000
 * timeout and send their request through a SwingResult callback; on failure the callback shows an
 * error dialog, and on success it does nothing. Delete and rename need Write permission, while
 * set-acl needs ACL permission for the login principal.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.RenameDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.dashboard.Dashboard;
import com.dallara.sitpm.datamodel.SwingableDashboardModel;
import com.dallara.situate.Acl;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.PermissionDeniedException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * the tree nodes that represent dashboards
 */
public class DashboardNode extends Node {


    private static final Log log = LogFactory.getLog(DashboardNode.class);

    public DashboardNode(String name, DirNameEntry dn, Acl acl) {
        super(name, "dashboard", acl);
    }

    public boolean isModelView() {
        return true;
    }

    public void load() {
        // Loads through the superclass, then calls clearLoadError, so a load error recorded during
        // that load does not stay on the node.
        super.load();
        clearLoadError();
    }

    @Override
	public  <T> T find(Class<T> objectClass) {
        if (objectClass.equals(DashboardNode.class)) {
            return (T) this;
        }
        return super.find(objectClass);
    }


    public static NodeActionSupport getActionSupport() {
        return envActionSupport;
    }

    /**
     * A dashboard has no children, so the tree treats it as a leaf with nothing to expand.
     */
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String getDirectoryObjectName() {
        // Example: a node with id abc gives /dashboard:id="abc".
        return "/dashboard:id=\"" + getId() + "\"";
    }

    private static NodeActionSupport envActionSupport = new NodeActionSupport() {
        public void buildActionDelegates() {

            addNodeActionDelegate("click-edit", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    // The editor identity pairs the type dashboard with the node id. If an editor
                    // with that identity is already open it is made visible; otherwise a new
                    // Dashboard is built with false as its third argument and opened in the right
                    // pane under the node's display name.
                    EditorIdentity eid = new EditorIdentity("dashboard", node.getId());
                    if (!Sitpm.makeVisible(eid)) {
                        Dashboard d = new Dashboard(node, eid, false);
                        Sitpm.openRight(node.getDisplayName(), d, "dashboard-small");
                    }
                }
                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });

            addNodeActionDelegate("delete", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    DirName dn = DirName.createFromString(node.getDirectoryObjectName());
                    // The request is asynchronous: delete returns at once and the outcome arrives
                    // later through the callback.
                    SwingableDashboardModel pm = node.getDataModel().
                        openSwingableInterface(dn, SwingableDashboardModel.class, 10000);
                    pm.delete(
                        new SwingResult<Integer>() {
                            // Success needs no handling here.
                            public void succeeded(Integer values) {
                            }
                            public void failed(Throwable t) {
                                ErrorDialog.error(Sitpm.getFrame(), "Unexpected error",
                                    "Unexpected error deleting dashboard", t);
                            }
                        }
                    );
                }

                public boolean isEnabled(Node node, String eventName) {
                    try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(),
                            "Write", null);
                    } catch (PermissionDeniedException ex) {
                        return false;
                    }
                }
            });

            addNodeActionDelegate("rename", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {

                    DirName dn = DirName.createFromString(node.getDirectoryObjectName());
                    // The interface is opened before the dialog is shown, so it is opened even
                    // when no rename follows.
                    SwingableDashboardModel pm = node.getDataModel().
                        openSwingableInterface(dn, SwingableDashboardModel.class, 10000);
                    String name = RenameDialog.editName(Sitpm.getFrame(),
                        node.getDisplayName(), "Rename Dashboard");
                    // A null result from the dialog ends the action with no rename request.
                    if (name == null) {
                        return;
                    }
                    pm.rename(name,
                        new SwingResult<Integer>() {
                            public void succeeded(Integer values) {
                            }
                            public void failed(Throwable t) {
                                ErrorDialog.error(Sitpm.getFrame(), "Unexpected error",
                                    "Unexpected error renaming dashboard", t);
                            }
                        }
                    );
                }

                public boolean isEnabled(Node node, String eventName) {
                    try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(),
                            "Write", null);
                    } catch (Exception ex) {
                        return false;
                    }
                }
            });

            addNodeActionDelegate("set-acl", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    DirName dn = DirName.createFromString(node.getDirectoryObjectName());
                    SwingableDashboardModel pm = node.getDataModel().
                        openSwingableInterface(dn, SwingableDashboardModel.class, 10000);
                    // The editor starts from the node's current ACL and returns the edited ACL as
                    // a string; null ends the action without a request.
                    String acl = GenericAclEditorDialog.edit(Sitpm.getFrame(),
                        node, "Edit Security", "OK", node.getAcl());
                    if (acl == null) {
                        return;
                    }
                    pm.setAcl(acl,
                        new SwingResult<Integer>() {
                            public void succeeded(Integer values) {
                            }
                            public void failed(Throwable t) {
                                ErrorDialog.error(Sitpm.getFrame(), "Unexpected error",
                                    "Unexpected error changing ACL", t);
                            }
                        }
                    );
                }
                public boolean isEnabled(Node node, String eventName) {
                    try {
                        // Uses the separate ACL-permission check rather than Write. A denial
                        // prints its stack trace and disables the action.
                        return Acl.hasAclPermission(Sitpm.getLoginPrincipal(), node.getAcl());
                    } catch (PermissionDeniedException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                }
            });

        }
    };

}
