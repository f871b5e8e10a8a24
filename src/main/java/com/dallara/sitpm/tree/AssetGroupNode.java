/*
 * Shows a group of assets as a tree node whose children are AssetRef entries pointing at AssetNode
 * objects held under the enclosing assets node's "All" child. load and updateMembers match the
 * Group's member ids against that "All" list and insert or remove references through the directory
 * model. Drops and addToGroup send new member ids to a group manager on a pool thread and report
 * failures in an error dialog. Every child-change notification queues a refresh of the open
 * AssetView table on the Swing event thread. The node also supplies the nine-column table layout
 * and a static set of action delegates.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.AssetView;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.cron.CrontabConverterException;
import com.dallara.sitpm.monitor.MonitorRuleEditor;
import com.dallara.sitpm.transferable.AssetArrayTransferable;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.asset.groups.AssetGroupConfig;
import com.dallara.situate.grouping.Group;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;

public class AssetGroupNode extends GroupNode {

    public AssetGroupNode(Group g) {
        super(g, "asset-group");
        setImage("asset-group-small");
        setTabName("Assets (" + g.getName() + ")");
        setId(g.getId());
    }

    /**
     * The loop stops only at an AssetsNode, so this node must sit somewhere below one; the "All"
     * child found there is the lookup source for member ids.
     */
    public Node getAllNode() {
        // walk up to the enclosing assets node and take its 'All' child
        Node n = getParent();
        while (!(n instanceof com.dallara.sitpm.tree.AssetsNode))
            n = n.getParent();
        n = n.getChildByName("All");
        return n;
    }

    /**
     * A null member list means there is nothing to show yet, so the load error is cleared and no
     * children are built.
     */
    public void load() {
        Group g = getGroup();

        if (g.getMembers() == null) {
            clearLoadError();
            return;
        }

        Node n = getAllNode();
        // If "All" has not loaded yet, another load is put on the pool timer, but this pass still
        // goes on with whatever "All" holds now; members it cannot find are skipped and picked up
        // by the repeat.
        if (!n.isLoadedOnce()) {
            Runnable r = new Runnable() {
                public void run() {
                    load();
                }
            };
            ThreadPool.setTimer(r, 500);
        }

        System.out.println("all nodes is = " + n.getDisplayName());

        Vector v = new Vector(g.getMembers().size());

        for (final String s : g.getMembers()) {
            System.out.println("Loading member: " + s);
            // Members that already have a child here are skipped, so running load again never adds
            // a duplicate reference.
            if (getChildById(s) != null)
                continue;
            // Members are matched first by id and then by name, so a member entry may hold either
            // one.
            Node found = n.getChildById(s);
            if (found == null)
                found = n.getChildByName(s);
            System.out.println("found = " + found);
            if (found != null) {
                // The cast assumes every child of "All" is an AssetNode.
                AssetRef assetRef = new AssetRef((AssetNode) found);
                v.add(assetRef);
            }
        }
        // All new references go into the model in one batched insert.
        getDirectoryModel().insert(this, v);
        clearLoadError();
    }

    /**
     * Uses the same id-then-name lookup as load and returns null when neither matches.
     */
    public AssetNode findAssetNode(String id) {
        Node n = getAllNode();
        Node found = n.getChildById(id);
        if (found == null)
            found = n.getChildByName(id);
        return (AssetNode) found;
    }

    /**
     * The tab title is rebuilt before the rename is passed on, so the editor tab shows the new
     * group name.
     */
    public TreeModelEvent setName(String name) {
        setTabName("Assets (" + name + ")");
        return super.setName(name);
    }

    public String getActionItemId() {
        return "groups";
    }

    public String getActionCls() {
        return "asset";
    }

    public String[] getActionInjectedVariables() {
        return new String[] { "groupName", "members" };
    }

    /**
     * The members prompt lists the display names of the current children, in child order.
     */
    public UserPrompt2 getActionVars() {
        UserPrompt2 up = new UserPrompt2();
        up.setStringPrompt("groupName", getDisplayName());

        String[] v = new String[getChildCount()];
        for (int i = 0; i < getChildCount(); i++)
            v[i] = getChild(i).getDisplayName();
        up.addPrompt(new UserPrompt2.UserPromptInfo("members", "", 100, v));
        return up;
    }

    /**
     * Reconciles children with the member list by mark and sweep. For example, with children a and
     * b and members b and c: a is reset and never marked, so it is removed; b is marked and kept;
     * c gets a new AssetRef if findAssetNode locates it.
     */
    public void updateMembers() {
        super.updateMembers();

        Group g = getGroup();
        if (g.getMembers() == null)
            return;

        Vector v = new Vector();
        for (int i = 0; i < getChildCount(); i++) {
            Node n = getChild(i);
            // Only AssetRef children are reset; any other child keeps its current visited flag.
            if (n instanceof AssetRef)
                n.setVisited(false);
        }

        for (final String s : g.getMembers()) {
            Node n = getChildById(s);

            if (n == null) {
                AssetNode an = findAssetNode(s);
                if (an != null) {
                    AssetRef assetRef = new AssetRef(an);
                    v.add(assetRef);
                }
            }
            else
                n.setVisited(true);
        }

        getDirectoryModel().insert(this, v);

        // This sweep must come after the marking loop, or existing members would be removed as
        // well.
        getDirectoryModel().removeUnvisitedChildren(this);

        childrenModified();
    }

    public DirName getQueryName() throws DirectoryException {
        return null;
    }

    /**
     * Wraps the asset-specific delegates defined below in the general group action support.
     */
    public static NodeActionSupport getActionSupport() {
        return GroupAdapter.getActionSupport(assetsActionSupport);
    }

    /**
     * The editor is captured now, and the event-thread task skips the refresh if no editor is
     * open; the cast assumes any editor here is an AssetView.
     */
    public void masterGroupModified() {
        final Editor e = getEditor();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e != null)
                    ((AssetView) e).tableChanged();
            }
        });
    }

    /**
     * The same deferred table refresh runs after each of the three child notifications below, once
     * the superclass has handled the change.
     */
    public void childrenModified() {
        super.childrenModified();
        final Editor e = getEditor();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e != null)
                    ((AssetView) e).tableChanged();
            }
        });
    }

    public void childrenAdded() {
        super.childrenAdded();
        final Editor e = getEditor();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e != null)
                    ((AssetView) e).tableChanged();
            }
        });
    }

    public void childrenRemoved() {
        super.childrenRemoved();
        final Editor e = getEditor();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e != null)
                    ((AssetView) e).tableChanged();
            }
        });
    }

    /**
     * Nine columns match the cases 0 to 8 in getColumnName; any other index gets an empty title.
     */
    public int getColumnCount() {
        return 9;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: {
                return " ";
            }
            case 1: {
                return "Asset";
            }
            case 2: {
                return "Host Name";
            }
            case 3: {
                return "IP Address";
            }
            case 4: {
                return "System Name";
            }
            case 5: {
                return "Machine";
            }
            case 6: {
                return "Version";
            }
            case 7: {
                return "Release";
            }
            case 8: {
                return "Agent Version";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Column 0 holds the row icon and all other columns are text.
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 0)
            return ImageIcon.class;
        return String.class;
    }

    /**
     * Returns true as soon as the work is queued, not when the server has added the members;
     * failures appear later as an error dialog. Data that is not an ArrayList, or a flavor or IO
     * error, returns false.
     */
    public boolean drop(Transferable t, int action) {
        try {
            Object o = t.getTransferData(AssetArrayTransferable.assetArrayDataFlavor);
            if (!(o instanceof ArrayList))
                return false;

            final ArrayList<AssetData> d = (ArrayList<AssetData>) o;

            final String[] ss;
            String[] s = new String[d.size()];
            int i = 0;
            for (AssetData a : d) {
                s[i++] = a.getId();
            }
            // The ids are copied into a final array so the background task can capture them.
            ss = s;

            Runnable r = new Runnable() {
                public void run() {
                    try {
                        DirName dn = DirName.createFromString("/group:");
                        // The group manager is opened on the pool thread, so the drop handler does
                        // not wait on it.
                        SwingableGroupManager groupMgr = getDataModel().openSwingableInterface(
                                dn, SwingableGroupManager.class, 10000);
                        groupMgr.addGroupMembers(getGroup().getId(), ss, new SwingResult() {
                            public void succeeded(Object o) {
                            }

                            public void failed(Throwable t) {
                                ErrorDialog.error(Sitpm.getFrame(), "Error adding assets", "Unable to add assets to group.", t);
                            }
                        });
                    } catch (final Exception e) {
                        // Errors from opening the manager are shown through invokeLater so the
                        // dialog is built on the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                ErrorDialog.error(Sitpm.getFrame(), "Error adding assets", "Unable to add assets to group.", e);
                            }
                        });
                    }
                }
            };

            ThreadPool.queueWork(r);
        } catch (UnsupportedFlavorException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Checks run in order: admission type, then Update permission, then flavor. A group with no
     * config is not blocked by the admission check.
     */
    public boolean canDrop(DataFlavor[] flavors, int action, Transferable t) {

        Group g = getGroup();
        AssetGroupConfig agc = (AssetGroupConfig) g.getConfig();
        if (agc != null && agc.getAdmissionType() != AssetGroupConfig.ADMISSION_TYPE_MANUAL) {
            // drops are only accepted for admission type 0
            return false;
        }

        // if it's read only, leave
        try {
            // hasPermission signals denial by throwing, so reaching the next line means the user
            // may update the group.
            Acl.hasPermission(getDirectory().getLoginPrincipal(), getGroup().getAcl(), "Update", null);
        } catch (PermissionDeniedException ex) {
            return false;
        }

        // Only the asset-array flavor is accepted, matching what drop reads.
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(AssetArrayTransferable.assetArrayDataFlavor))
                return true;
        }
        return false;
    }

    /**
     * The superclass handles the local add first; the single id is then sent to the group manager
     * on a pool thread, with errors reported as in drop.
     */
    public void addToGroup(final String s) {
        super.addToGroup(s);
        Runnable r = new Runnable() {
            public void run() {
                try {
                    DirName dn = DirName.createFromString("/group:");
                    SwingableGroupManager groupMgr = getDataModel().openSwingableInterface(
                            dn, SwingableGroupManager.class, 10000);
                    groupMgr.addGroupMembers(getGroup().getId(), new String[] { s }, new SwingResult() {
                        public void succeeded(Object o) {

                        }

                        public void failed(Throwable t) {
                            ErrorDialog.error(Sitpm.getFrame(), "Error adding assets", "Unable to add assets to group.", t);
                        }
                    });
                } catch (final Exception e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ErrorDialog.error(Sitpm.getFrame(), "Error adding assets", "Unable to add assets to group.", e);
                        }
                    });
                }
            }
        };
        ThreadPool.queueWork(r);
    }

    /**
     * Delegates are registered under action names and shared by every asset group node through
     * getActionSupport.
     */
    private static NodeActionSupport assetsActionSupport = new NodeActionSupport() {
        public void buildActionDelegates() {

            addNodeActionDelegate("view-job-search-node", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                    WorkflowSearchView2.search(node, null);
                }

                public boolean isEnabled(Node node, String eventName) {
                    // Job search is offered only when the server's version number is at least the
                    // audit-query capability value.
                    return (node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY);
                }
            });
            addNodeActionDelegate("click-open-workflows", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                    Editor ed;
                    // An already open editor is brought forward; otherwise a new AssetView is
                    // opened and stored on the node so the next click reuses it.
                    if ((ed = node.getEditor()) != null) {
                        Sitpm.makeVisible(ed);
                    } else {
                        final AssetView v = new AssetView((node));
                        GroupNode gn = (GroupNode) node;
                        gn.getGroup().getName();

                        Sitpm.openRight(node.getTabName(), v, "workflow-class-small", node);

                        node.setEditor(v);
                    }
                }

                public boolean isEnabled(Node node, String eventName) {
                    return true;
                };

            });

            addNodeActionDelegate("monitor-rules", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                    MonitorRuleEditor.edit(Sitpm.getFrame(), node, "asset-group",
                            ((AssetGroupNode) node).getGroup().getId(), ((AssetGroupNode) node).getGroup().getName(), 50);
                }

                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });

            // Editing the config needs Write permission; any exception from the check disables the
            // action.
            addNodeActionDelegate("edit-group-config", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                    GroupNode g = (GroupNode) node;
                    AssetGroupConfigDialog.edit(Sitpm.getFrame(), node);
                }

                public boolean isEnabled(Node node, String eventName) {
                    try {
                        Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Write", null);
                    } catch (Exception ex) {
                        return false;
                    }
                    return true;
                } // isEnabled
            });

            addNodeActionDelegate("cronimport", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {

                    try {
                        Sitpm.makeCrontabImporterVisible(node);
                    } catch (CrontabConverterException ex) {
                        ErrorDialog.error(Sitpm.getFrame(), "Crontab Importer Error", ex.getMessage(), ex);
                    }
                }

                public boolean isEnabled(Node node, String eventName) {
                    // The crontab import is enabled only for a logged-in principal with a
                    // non-empty user name whose authentication is valid for the server node.
                    AssetNode xonaServerNode = (AssetNode) Sitpm.getXonaServerNode();

                    Principal p = Sitpm.getLoginPrincipal();
                    if ((p != null) && (p.getLoginUser() != null)
                            && !("".equals(p.getLoginUser().getName()))) {
                        p.getNativeUsers();

                        return SitpmUtils.isUserAuthValidForAsset(p, xonaServerNode);
                    }
                    return false;
                }
            });
        }
    };
}
