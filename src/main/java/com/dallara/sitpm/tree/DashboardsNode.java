/*
 * Acts as the fixed tree folder labelled Dashboards, whose children are DashboardNodes found by
 * querying /dashboard: and identified by their id attribute. Its one action, new-dashboard,
 * creates a GUID, asks the user for a name, and asks a SwingableDashboardModel to create the
 * dashboard. When creation succeeds, it opens an editor for that dashboard unless one with the
 * same identity is already visible.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.RenameDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.dashboard.Dashboard;
import com.dallara.sitpm.datamodel.SwingableDashboardModel;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SituateFactory;

/**
 * the tree node that holds the dashboards
 */
public class DashboardsNode extends Node {

    String[] builtinWorkflows = {
        "Dashboards"
    };

    public DashboardsNode() {
        super("Dashboards", "dashboard-class");
    }

    /**
     * Names the attribute, id, that identifies each child entry.
     */
    public String getChildIdName() {
        return "id";
    }

    public Node createChild(String name, DirNameEntry dirNameEntry, Attributes attr, Acl acl) {
        // Every child is a DashboardNode; the attributes are not passed on to it.
        return new DashboardNode(name, dirNameEntry, acl);
    }

    public DirName getQueryName() throws DirectoryException {
        // With no id after dashboard:, the query covers dashboards in general rather than one
        // dashboard.
        return DirName.createFromString("/dashboard:");
    }

    public static NodeActionSupport getActionSupport() {
        return jobsActionSupport;
    }

    private static NodeActionSupport jobsActionSupport = new NodeActionSupport() {

        public void buildActionDelegates() {

            addNodeActionDelegate("new-dashboard", new NodeActionDelegate() {
                public void actionPerformed(final Node node, DirectoryModel model, NodeAction e) throws Exception {
                    // The GUID is made before the dialog and held in a final variable, so the
                    // success callback opens the editor for the same id that was sent to
                    // createDashboard.
                    final String id = SituateFactory.getInstance().makeGUID();
                    String name = RenameDialog.editName(Sitpm.getFrame(),
                        "",
                        "New Dashbaord");
                    if (name == null) {
                        return;
                    }

                    SwingableDashboardModel pm = node.getDataModel().
                        openSwingableInterface(DirName.createFromString("/dashboard:"),
                        SwingableDashboardModel.class, 10000);
                    // Creation is asynchronous, and the editor is opened only from succeeded, with
                    // true as the Dashboard's third argument, where opening an existing dashboard
                    // passes false.
                    pm.createDashboard(id, name, new SwingResult<Integer>() {
                        public void succeeded(Integer values) {
                            EditorIdentity eid = new EditorIdentity("dashboard", id);
                            if (!Sitpm.makeVisible(eid)) {
                                Dashboard d = new Dashboard(node, eid, true);
                                Sitpm.openRight(node.getDisplayName(), d, "dashboard-small");
                            }
                        }
                        public void failed(Throwable t) {
                            ErrorDialog.error(Sitpm.getFrame(), "Unexpected error",
                                "Unexpected error creating release", t);
                        }
                    });
                }

                public boolean isEnabled(Node node, String eventName) {
                    try {
                        // Passes null in place of a node ACL, so the check does not use this
                        // folder node's ACL.
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", null);
                    } catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });
        }
    };

}
