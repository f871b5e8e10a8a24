/*
 * Represents one asset in the directory tree. setAttributes copies the server's attribute set into
 * a single AssetData object, which getDisplayType, getValueAt, createTransferable and the action
 * delegates then read. The constructor relies on setAttributes creating that object before it
 * records the id, and later attribute updates leave the id in place. Both load and setAttributes
 * insert child class nodes through the directory model, and either path can add the Windows-only
 * Services and Applications. A static NodeActionSupport, which AssetRef also returns, holds the
 * action delegates and their isEnabled checks; delete and group removal issue asynchronous calls
 * and keep the tree's wait helper balanced through their callbacks.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NewEditAssetCredsDialog;
import com.dallara.sitpm.NewEditAssetDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.cron.CrontabConverterException;
import com.dallara.sitpm.datamodel.SwingableAsset;
import com.dallara.sitpm.monitor.MonitorRuleEditor;
import com.dallara.sitpm.perf.PerfView;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.grouping.Group;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Node for a single asset whose table columns, display type and drag data all come from assetData.
 * Alert lookups go through the parent, so the node is expected to sit under an AllAssetsNode.
 */
public class AssetNode extends Node
{
    /**
     * The node starts with an empty name. It takes its real name from the "name" attribute in
     * setAttributes, because the empty display name differs from any non-empty name, e.g. "web01",
     * which triggers setName. The dn argument is not read in this body.
     */
    public AssetNode(String id, DirNameEntry dn, Attributes attr, Acl acl) {
        super("", "asset", acl);
        setAttributes(attr);
        // The id is stored only here, on the asset data. setAttributes never calls setId and only
        // ever updates the same AssetData instance, so the id survives every later attribute
        // update.
        assetData.setId(id);
    }

    /**
     * The string "asset" serves as the action item id, the action class and the one injected
     * variable name. This keeps actions on AssetNode and AssetRef resolving the same way.
     */
    public String getActionItemId() {
        return "asset";
    }
    public String getActionCls() {
        return "asset";
    }
    public String [] getActionInjectedVariables() {
        return new String [] {"asset"};
    }
    /**
     * Supplies the value of the injected "asset" variable as this node's current display name.
     * Because it is built on each call, a rename is reflected the next time an action prompts.
     */
    public UserPrompt2 getActionVars() {
        UserPrompt2 up = new UserPrompt2();
        up.setStringPrompt("asset", getDisplayName());
        return up;
    }

    /**
     * Every call rewrites all asset fields. An attribute that is missing resets its field to null,
     * 0 or false, so fields it omits are cleared, not kept.
     */
    public void setAttributes(Attributes attributes) {
        // The base class receives the attribute set first, so its copy is updated even if reading
        // the asset fields below fails part way.
        super.setAttributes(attributes);
        String description = null;
        String distro = null;
        String machine = null;
        String release = null;
        String sysname = null;
        String version = null;
        String agentVersion = null;
        String agentUpdate = null;
        String agentBuild = null;
        String hostname = null;
        String archTag = null;
        String auth = null;
        String name = null;
        String ipAddress = null;
        String agentId = null;
        int  port = 0;
        int  ftPort = 0;
        boolean masq = false;
        boolean alias = false;

        // One try covers every read. If any getString, getInt32 or getBoolean throws, the
        // remaining reads are skipped and none of the assetData setters run for this call. The old
        // field values then stay, while the base attributes have already changed.
        try {
            // getAttribute returns null for an absent attribute. In that case the local keeps its
            // default and that default is written to assetData below.
            Any ax = attributes.getAttribute("name");
            if (ax != null)
                name = ax.getString();
            ax = attributes.getAttribute("sysname");
            if (ax != null)
                sysname = ax.getString();
            ax = attributes.getAttribute("description");
            if (ax != null)
                description = ax.getString();
            ax = attributes.getAttribute("release");
            if (ax != null)
                release = ax.getString();
            ax = attributes.getAttribute("version");
            if (ax != null)
                version = ax.getString();
            ax = attributes.getAttribute("distro");
            if (ax != null)
                distro = ax.getString();
            ax = attributes.getAttribute("agentVersion");
            if (ax != null)
                agentVersion = ax.getString();
            ax = attributes.getAttribute("machine");
            if (ax != null)
                machine = ax.getString();
            ax = attributes.getAttribute("hostname");
            if (ax != null)
                hostname = ax.getString();
            // Port and ftPort are read as 32-bit integers, so a missing attribute stores 0 rather
            // than leaving the previous port.
            ax = attributes.getAttribute("port");
            if (ax != null)
                port = ax.getInt32();
            ax = attributes.getAttribute("ftPort");
            if (ax != null)
                ftPort = ax.getInt32();
            ax = attributes.getAttribute("archTag");
            if (ax != null)
                archTag = ax.getString();
            ax = attributes.getAttribute("auth");
            if (ax != null)
                auth = ax.getString();
            ax = attributes.getAttribute("ipAddress");
            if (ax != null)
                ipAddress = ax.getString();
            ax = attributes.getAttribute("agentId");
            if (ax != null)
                agentId = ax.getString();
            ax = attributes.getAttribute("agentUpdate");
            if (ax != null)
                agentUpdate = ax.getString();
            ax = attributes.getAttribute("agentBuild");
            if (ax != null)
                agentBuild = ax.getString();
            // The alias flag stored here decides in getValueAt whether the row shows this asset's
            // own data or that of the asset named by its hostname.
            ax = attributes.getAttribute("masq");
            if (ax != null)
                masq = ax.getBoolean();
            ax = attributes.getAttribute("alias");
            if (ax != null)
                alias = ax.getBoolean();
            // Windows-only children are added here only if the node already has more than one
            // child, that is, after load() has populated it; before that, load() adds them itself.
            // The getChildByName checks keep repeated attribute updates from inserting duplicates.
            if (sysname != null && (getChildCount() > 1) && "Windows".equals(sysname)
                    && getChildByName("Services") == null) {
                Vector<Node> v = new Vector<Node>();
                // These children are created with the two-argument constructors, unlike load,
                // which passes a third argument of true.
                v.add(new ServiceClassNode("Services", "service-class"));
                // Each Windows child is inserted through the directory model in its own call, so
                // Services is already present when the Applications check runs.
                getDirectoryModel().insert(this, v);
            }
            if (sysname != null && (getChildCount() > 1) && "Windows".equals(sysname)
                    && getChildByName("Applications") == null) {
                Vector<Node> v = new Vector<Node>();
                v.add(new GenericClassNode("Applications", "application-class"));
                getDirectoryModel().insert(this, v);
            }
            // assetData is only created here, so the constructor's setId relies on this method
            // having run first.
            if (assetData == null)
                assetData = new AssetData();
            // Every setter runs on each successful pass, including those whose attribute was
            // absent, which is how omitted fields become null, 0 or false.
            assetData.setSysname(sysname);
            assetData.setDistro(distro);
            assetData.setMachine(machine);
            assetData.setRelease(release);
            assetData.setVersion(version);
            assetData.setAgentVersion(agentVersion);
            assetData.setHostname(hostname);
            assetData.setPort(port);
            assetData.setFtPort(ftPort);
            assetData.setArchTag(archTag);
            assetData.setAuth(auth);
            assetData.setIpAddress(ipAddress);
            assetData.setName(name);
            assetData.setAgentId(agentId);
            assetData.setAgentUpdate(agentUpdate);
            assetData.setAgentBuild(agentBuild);
            assetData.setDescription(description);
            assetData.setMasq(masq);
            assetData.setAlias(alias);
            // Renames only when the name differs, so an unchanged name does not trigger setName.
            if (!getDisplayName().equals(name))
                setName(name);
        }
        catch (Exception ex) {
            // A failure is only printed. The caller is not told, and the node keeps whatever
            // assetData and name it had before the failed read.
            ex.printStackTrace();
        }
    }

    /**
     * Preference order: distro, then the version string for sysnames starting with "Win", then
     * sysname plus release (e.g. "SunOS" and "5.10" give "SunOS 5.10"). Otherwise it is empty.
     */
    public String getDisplayType()
    {
        if (assetData.getDistro() != null)
        {
            return assetData.getDistro();
        }
        else if (assetData.getSysname() != null && assetData.getSysname()
                .startsWith("Win"))
        {
            // For a sysname such as "Windows" the version string alone is shown, and it can be
            // null even though distro was absent.
            return assetData.getVersion();
        }
        else if (assetData.getSysname() != null && assetData.getRelease() != null)
        {
            // The release is used only when sysname is also present; a release without a sysname
            // falls through to the empty string.
            return assetData.getSysname() + " " + assetData.getRelease();
        }
        return "";
    }

    /**
     * The node named "XonaServer" always sorts first; all others use the default order.
     */
    public int getSortOrder() {
        if (getDisplayName().equals("XonaServer"))
            return 0;
        else
            return super.getSortOrder();
    }

    public boolean requiresRefresh() {
        return true;
    }

    public Object getValueAt(int columnIndex) {
        // A non-alias row reads its own asset data. The alias branch below replaces ad with the
        // target asset's data, looked up through the data model.
        AssetData ad = getAssetData();

        // An alias shows the columns of the asset named by its hostname attribute. If no such
        // asset is found, ad becomes null and every column above 1 is blank.
        if (assetData.isAlias()) {
            AnnotatedString as = new AnnotatedString();
            // The hostname is wrapped in an AnnotatedString, and its value becomes the lookup key.
            // A setString failure is ignored, and the lookup still runs with whatever value the
            // string holds.
            try { as.setString(getAssetData().getHostname()); } catch (Exception e) {}
            ad = getDataModel().getAsset(as.getValue());
        }
        // Columns 0 and 1 are still answered when no asset is resolved: the name column needs no
        // asset data, and column 0 returns 0.
        if (ad == null && columnIndex > 1)
            return "";
        switch (columnIndex) {
            case 0:
                // No resolved asset yields the integer 0 instead of an icon.
                if ( ad == null ) {
                    return 0;
                }
                else {
                    // Alert states 0, 1 and 2 map to the info, warning and error icons; any other
                    // value shows the user decorator.
                    switch (getAlertState(ad.getId())) {
                    case 0:
                            return SitpmUtils.buildIcon("alert-info-small");
                    case 1:
                            return SitpmUtils.buildIcon("alert-warning-small");
                    case 2:
                            return SitpmUtils.buildIcon("alert-error-small");
                    default:
                        return SitpmUtils.buildIcon("decorator-user");
                    }
                }
            // The name column always shows this node's own display name, even for an alias.
            case 1: return getDisplayName();
            // For an alias the hostname column shows the target's name, e.g. "-> web01".
            case 2: if (assetData.isAlias())
                        return ("-> " + ad.getName());
                    else
                        return ad.getHostname();
            case 3: return ad.getIpAddress();
            case 4: return ad.getSysname();
            case 5: return ad.getMachine();
            case 6: return ad.getVersion();
            case 7: return ad.getRelease();
            case 8:
            {
                    // Agent version, update and build are joined as version.update (build), e.g.
                    // "5.2", "3" and "117" give "5.2.3 (117)". Without an update the version is
                    // shown on its own.
                    String s = ad.getAgentVersion();
                    String s2 = ad.getAgentUpdate();
                    if (s2 != null)
                        s += "." + s2 + " (" + ad.getAgentBuild() + ")";
                    return s;
            }
        }
        // Column indexes outside 0 to 8 fall through to an empty string rather than throwing.
        return "";
    }
    /**
     * Children are built only when the node has none, so repeated loads do not duplicate them.
     * Services and Applications are added only for a sysname equal to "Windows".
     */
    public void load()
    {
        if (getChildCount() < 1)
        {
            // All children are collected first and inserted in one call, so the tree receives the
            // full set of class nodes at once.
            Vector<Node> v = new Vector<Node>();
            v.add(new DirectoryOrFsClassNode("Filesystems", "filesystem-class"));
            v.add(new GenericClassNode("Processes", "process-class", true));
            v.add(new GenericClassNode("Cpus", "cpu-class", true));
            v.add(new GenericClassNode("Tasks", "task-class", true));
            v.add(new GenericClassNode("Memory", "memory-class", true));

            // The assetData null check covers a node whose setAttributes never completed; such a
            // node gets only the five common class nodes.
            if (assetData != null && assetData.getSysname() != null
                    && assetData.getSysname().equals("Windows")
                    && getChildByName("Services") == null) {
                v.add(new ServiceClassNode("Services", "service-class", true));
            }
            if (assetData != null && assetData.getSysname() != null
                    && assetData.getSysname().equals("Windows")
                    && getChildByName("Applications") == null) {
                v.add(new GenericClassNode("Applications", "application-class", true));
            }

            // After this insert the child count exceeds one, which is the condition setAttributes
            // uses to decide that it may add Windows children itself on a later attribute update.
            getDirectoryModel().insert(this, v);
            // Cleared only after the children have been inserted; a node that already has children
            // skips this.
            clearLoadError();
        }
    }
    /**
     * Empty on purpose: asset nodes do nothing on a model refresh.
     */
    @Override
    public void refresh(DirectoryModel model) {
    }
    /**
     * Drag data is a one-element list holding this node's asset data; only copy is offered as a
     * drop action.
     */
    public java.awt.datatransfer.Transferable createTransferable() {
        ArrayList<AssetData> assets = new ArrayList<AssetData>();
        assets.add(assetData);
        return new com.dallara.sitpm.transferable.AssetArrayTransferable(assets);
    }
    public int getSourceActions() {
        return java.awt.dnd.DnDConstants.ACTION_COPY;
    }
    public AssetData getAssetData()
    {
        return assetData;
    }
    /**
     * Assigned once, inside setAttributes, and never replaced afterwards. Callers of getAssetData
     * therefore hold the same instance and see later attribute updates.
     */
    private AssetData assetData = null;

    /**
     * For id abc this yields //host:id="abc".
     */
    public String getDirectoryObjectName()
    {
        return "//host:id=\"" + getId() + "\"";
    }
    /**
     * Returns the single shared instance, so delegates and their state are common to all asset
     * nodes and asset references.
     */
    public static NodeActionSupport getActionSupport()
    {
        return assetActionSupport;
    }
    /**
     * Shared by every AssetNode and, through AssetRef.getActionSupport, by every AssetRef.
     */
    private static NodeActionSupport assetActionSupport
    = new NodeActionSupport()
    {
        // Registers one delegate per action name. Each delegate pairs what the action does with an
        // isEnabled test that decides whether the action is offered for a given node.
        @Override
        public void buildActionDelegates()
        {
            addNodeActionDelegate("view-job-search-node", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
                    // The search is started for the node itself, with null as the second argument.
                    WorkflowSearchView2.search(node, null);
                }
                public boolean isEnabled(Node node, String eventName) {
                    // Job search is offered only when the server version is at least the
                    // audit-query capability.
                    if (node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY)
                        return true;
                    return false;
                }
            });
            addNodeActionDelegate("edit", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    // The directory name is built from the node's id, e.g. id abc gives
                    // /asset:id="abc". When the action runs on an AssetRef, the copied id points
                    // the dialog at the same asset.
                    NewEditAssetDialog.edit(Sitpm.getFrame(),
                            DirName.createFromString("/asset:id=\"" + node.getId() + "\""),
                            node);
                }
                public boolean isEnabled(Node node, String eventName) {
                try {
                        // Edit requires Write for the AssetManagers role, checked with no object
                        // ACL; a denial disables the action.
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(),
                                                 null,
                                                 "Write",
                                                 new String[] {"AssetManagers"});
                    } catch (PermissionDeniedException ex) {
                        return false;
                    }
                }
            });
            addNodeActionDelegate("properties", new NodeActionDelegate() {
                    public void actionPerformed(Node node,
                                                DirectoryModel model,
                                                NodeAction e)
                        throws Exception
                    {
                        PropertiesView v = node.getPropertiewView();
                        // Opens a new properties view only if the node has none; otherwise the
                        // existing one is brought forward.
                        if ( v == null )
                        {
                            // Constructing the view is enough to open it; the local v is not used
                            // after this.
                            v = new PropertiesView(node);
                        }
                        else
                        {
                            // Bringing the existing view forward keeps a node from having two
                            // properties windows at once.
                            Sitpm.makeVisible(v);
                        }
                    }
                    public boolean isEnabled(Node node, String eventName)
                    {
                        return true;
                    }
                });

            addNodeActionDelegate("performance", new NodeActionDelegate() {
                    public void actionPerformed(Node node,
                                                DirectoryModel model,
                                                NodeAction e) 
                    {
                        Editor ed = node.getEditor();
                        // The same single-window rule applies here, using the node's editor slot.
                        if ( ed == null ) 
                        {
                            // The PerfView is created for its side effect of opening; no reference
                            // to it is kept here.
                            new PerfView(node);
                        }
                        else 
                        {
                            Sitpm.makeVisible(ed);
                        }
                    }
                    public boolean isEnabled(Node node, String eventName)
                    {
                        return true;
                    }
                });

            addNodeActionDelegate("delete", new NodeActionDelegate() {
                    public void actionPerformed(final Node node,
                                                final DirectoryModel model,
                                                NodeAction e)
                        throws Exception
                    {
                        // The dependency query is keyed on the node name, while the deletion below
                        // addresses the asset by getId. The actual delete is deferred to the
                        // runnable, which is handed to the dependency check dialog from the Swing
                        // thread.
                        DependencyQuery q =
                            new DependencyQuery(4,
                                                node.getNodeName());
                        DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(), node, q,
                                                                               new DependencyQueryRunnable()
                                                                               {
                                                                                   // Stays null unless the dialog calls
                                                                                   // setDependencyQueryModelEvent, and a null value
                                                                                   // lets the delete proceed.
                                                                                   private DependencyQueryModelEvent queryModel = null;

                                                                                   // The delete runs unless a dependency check was
                                                                                   // reported, found dependencies and was cancelled;
                                                                                   // with no report at all it goes ahead.
                                                                                   public void run()
                                                                                   {
                                                                                       if (queryModel == null 
                                                                                           || !queryModel.isHasDependencies()
                                                                                           || !queryModel.isCancel())
                                                                                       {
                                                                                           // unissued counts wait-helper increments whose
                                                                                           // asynchronous call has not yet been issued and so
                                                                                           // have no callback to undo them.
                                                                                           int unissued = 0;
                                                                                           try
                                                                                           {
                                                                                               // dn1 addresses this asset by id, and dn2 addresses
                                                                                               // the group manager root used for membership
                                                                                               // removal.
                                                                                               DirName dn1 =
                                                                                                   DirName.createFromString("/asset:id=\""
                                                                                                                            + node.getId()
                                                                                                                            + "\"");
                                                                                               DirName dn2 =
                                                                                                   DirName.createFromString("/group:");
                                                                                               // The wait helper is incremented twice because two
                                                                                               // asynchronous calls follow, and each one's success
                                                                                               // and failure callbacks decrement exactly once, so
                                                                                               // the count returns to its starting value.
                                                                                               model.getTree()
                                                                                                   .getWaitHelper()
                                                                                                   .increment();
                                                                                               model.getTree()
                                                                                                   .getWaitHelper()
                                                                                                   .increment();
                                                                                               // From here, a failure before either call is issued
                                                                                               // must undo both increments.
                                                                                               unissued = 2;
                                                                                               SwingableAsset asset
                                                                                                   = node.getDataModel()
                                                                                                   .openSwingableInterface(dn1,
                                                                                                                           SwingableAsset.class,
                                                                                                                           10000);
                                                                                               asset.delete(new SwingResult<Object>()
                                                                                                   {
                                                                                                       public void succeeded(Object values)
                                                                                                       {
                                                                                                           model.getTree()
                                                                                                               .getWaitHelper()
                                                                                                               .decrement();
                                                                                                       }

                                                                                                       public void failed(Throwable t)
                                                                                                       {
                                                                                                           model.getTree()
                                                                                                               .getWaitHelper()
                                                                                                               .decrement();
                                                                                                           ErrorDialog.error(model.getTree(),
                                                                                                                             "Error removing asset",
                                                                                                                             "Unable to remove asset", t);

                                                                                                       }
                                                                                                   });


                                                                                               // Once delete has been issued, its callbacks own one
                                                                                               // decrement, so only one increment remains to undo.
                                                                                               unissued = 1;
                                                                                               // Group membership removal is issued right after the
                                                                                               // delete without waiting for it, so either call can
                                                                                               // fail while the other still succeeds; each failure
                                                                                               // gets its own error dialog.
                                                                                               SwingableGroupManager groupMgr =
                                                                                                   node.getDataModel()
                                                                                                   .openSwingableInterface(dn2,
                                                                                                                           SwingableGroupManager.class,
                                                                                                                           10000);
                                                                                               // Removes this asset's id from every group, with
                                                                                               // "asset" given as the member type.
                                                                                               groupMgr.removeMembersFromAll("asset",
                                                                                                                             new String[]{node.getId()},
                                                                                                                             new SwingResult<Object>()
                                                                                                                             {
                                                                                                                                 public void succeeded(Object g)
                                                                                                                                 {
                                                                                                                                     model.getTree()
                                                                                                                                         .getWaitHelper().
                                                                                                                                         decrement();
                                                                                                                                 }
                                                                                                                                 public void failed(Throwable t)
                                                                                                                                 {
                                                                                                                                     model.getTree().getWaitHelper().
                                                                                                                                         decrement();
                                                                                                                                     ErrorDialog.error(model.getTree(),
                                                                                                                                                       "Error removing entry from group",
                                                                                                                                                       "Unable to remove from group.",
                                                                                                                                                       t);
                                                                                                                                 }
                                                                                                                             });
                                                                                               // Both calls are now issued, so a later exception
                                                                                               // leaves the decrements to the callbacks.
                                                                                               unissued = 0;
                                                                                           }
                                                                                           catch (Exception ex)
                                                                                           {
                                                                                               ex.printStackTrace();
                                                                                               // Undoes only the unmatched increments. If opening
                                                                                               // the asset interface throws, unissued is 2 and two
                                                                                               // decrements run. If opening the group manager
                                                                                               // throws, it is 1 and one runs, so the wait count is
                                                                                               // restored either way.
                                                                                               while (unissued-- > 0)
                                                                                                   model.getTree().getWaitHelper().decrement();
                                                                                           }
                                                                                       }
                                                                                   }
                                                                                   public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme)
                                                                                   {
                                                                                       queryModel=dqme;
                                                                                   }
                                                                               });
                    }
                    public boolean isEnabled(Node node, String eventName)
                    {
                        try
                        {
                            // The "XonaServer" node can never be deleted.
                            if (node.getDisplayName().equals("XonaServer")) 
                            {
                                return false;
                            }
                            // Apart from the fixed server node, delete uses the same Write check
                            // for AssetManagers as edit.
                            return Acl.hasPermission(Sitpm.getLoginPrincipal(),
                                                     null,
                                                     "Write",
                                                     new String[]{"AssetManagers"});
                        }
                        catch (PermissionDeniedException ex)
                        {
                            return false;
                        }
                    }
                });

            addNodeActionDelegate("remove-from-group", new NodeActionDelegate() {
                    public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception
                    {
                        try
                        {
                            // The group manager is opened before the increment, so a failure to
                            // open it leaves the wait count unchanged.
                            DirName dn = DirName.createFromString("/group:");
                            SwingableGroupManager groupMgr = node.getDataModel()
                                .openSwingableInterface(dn,
                                                        SwingableGroupManager.class,
                                                        10000);
                            // Incremented once, matching the single decrement in whichever
                            // callback runs.
                            model.getTree().getWaitHelper().increment();
                            String member = node.getId();
                            // This cast relies on isEnabled having accepted only nodes whose
                            // parent is an AssetGroupNode.
                            AssetGroupNode ag = (AssetGroupNode) node.getParent();
                            // The group id comes from the parent group node, so the asset is
                            // removed only from the group it is shown under, not from all groups
                            // as delete does.
                            groupMgr.removeGroupMembers(ag.getGroup().getId(),
                                                        new String[] {member},
                                                        new SwingResult<Object>()
                                                        {
                                                            public void succeeded(Object g)
                                                            {
                                                                model.getTree().getWaitHelper().decrement();
                                                            }
                                                            public void failed(Throwable t)
                                                            {
                                                                model.getTree().getWaitHelper().decrement();
                                                                ErrorDialog.error(model.getTree(),
                                                                                  "Error removing entry from group",
                                                                                  "Unable to remove from group.",
										  t);
                                                            }
                                                        });
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    public boolean isEnabled(Node node, String eventName)
                    {
                        try
                        {
                            // This test must come before the cast on the next line. Any node shown
                            // outside an asset group gets false here instead of an exception.
                            if ( ! (node.getParent() instanceof AssetGroupNode) )
                            {
                                return false;
                            }
                            AssetGroupNode ag = (AssetGroupNode) node.getParent();
                            Group g = ag.getGroup();
                            // Removal from a group is checked for Update against that group's own
                            // ACL, not the asset's.
                            return Acl.hasPermission(Sitpm.getLoginPrincipal(),
                                                     g.getAcl(),
                                                     "Update",
                                                     new String[]{"AssetManagers"});
                        }
                        catch (PermissionDeniedException e)
                        {
                            return false;
                        }
                    }
                });

            addNodeActionDelegate("cronimport", new NodeActionDelegate() {
                    public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
                    {
                        // show the crontab importer for this asset node
                        try
                        {
                            // Any CrontabConverterException from opening the importer is reported
                            // in an error dialog titled with the exception's message.
                            Sitpm.makeCrontabImporterVisible(node);
                        }
                        catch (CrontabConverterException ex)
                        {
                            ErrorDialog.error(Sitpm.getFrame(),
                                              "Crontab Importer Error",
                                              ex.getMessage(),
                                              ex);
                        }

                    }
                    public boolean isEnabled(Node node, String eventName)
                    {
                        // An AssetRef is unwrapped to its asset node; any other node type than
                        // AssetNode or AssetRef fails the cast.
                        AssetNode assetNode = null;
                        if (node instanceof AssetRef)
                        {
                            AssetRef ar = (AssetRef)node;
                            assetNode = ar.getAssetNode();
                        }
                        else
                        {
                            assetNode = (AssetNode) node;
                        }
                        // not for aliases
                        if (assetNode.getAssetData().isAlias())
                            return false;
                        new ArrayList<>();
                        boolean isEnabled = true;
                        // if the asset node is in alertState
                        if(assetNode.getAlertState(assetNode.getId()) >= 0)
                        {
                            isEnabled = false;
                        }
                        // not if the node failed to load
                        if (isEnabled && node.getLoadError() != null) 
                        {
                            isEnabled = false;
                        }
                        // dont show for Windows systems
                        if (isEnabled && assetNode.getAssetData() != null 
                            && assetNode.getAssetData().getSysname() != null)
                        {
                            try 
                            {
                                // The Windows test here is a substring match, while load and
                                // setAttributes use an exact match. A sysname such as "Windows
                                // Server" disables the import but adds no Services or Applications
                                // nodes.
                                if (assetNode.getAssetData().getSysname().contains("Windows"))
                                {
                                    isEnabled = false;
                                }
                            } catch (NullPointerException ex) 
                            {
                            }
                        }
                        else 
                        {
                            // This branch also runs when isEnabled is already false, and it turns
                            // the action off for assets whose data or sysname is unknown.
                            isEnabled = false;
                        }
                        return  isEnabled;
                    }
                });
            addNodeActionDelegate("resync-asset", new NodeActionDelegate() {
                private final Log log = LogFactory.getLog(this.getClass());
                // Fields on this delegate are shared by every node, because the action support
                // holding it is static.
                NewEditAssetCredsDialog.Creds lastCreds = null;
                public void actionPerformed(Node node, DirectoryModel model,
                        NodeAction e) throws Exception {
                    // Only a real AssetNode can be resynced; AssetRef and other nodes are ignored.
                    if (!(node instanceof AssetNode)) return;
                    AssetNode ad = (AssetNode) node;
                    // The key exchange dialog is opened over the main frame for this asset node.
                    ExchangeKeysDialog.ExchangeKeys(Sitpm.getFrame(), ad);
                }
                public boolean isEnabled(Node node, String eventName) {
                    try {
                        if (node.getDisplayName().equals("XonaServer"))
                        {
                            return false;
                        }
                        // The same Write permission for AssetManagers as edit is required before
                        // the alerts are examined.
                        if (!Acl.hasPermission(Sitpm.getLoginPrincipal(),
                                null,
                                "Write",
                                new String[]{"AssetManagers"}))
                            return false;
                        // The alert map is scanned in full until the first match. The id check is
                        // a substring test, so the result depends on createdAbout's string form
                        // containing this node's id.
                        HashMap<String,Alert> alerts = node.getAlertModel().getAlerts();
                        for (Alert a : alerts.values())
                        {
                            // Enabled only when an alert with id "1.1.5" exists whose createdAbout
                            // value contains this node's id.
                            if (a.getId().equals("1.1.5"))
                                if (a.getCreatedAbout().toString().contains(node.getId()))
                                    return true;
                        }
                        return false;
                    } catch (PermissionDeniedException ex) {
                        return false;
                    }
                }
            });
            addNodeActionDelegate("monitor-rules", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
                {
                    // The rule editor is opened with type "asset" and the display name passed in
                    // two argument positions.
                    MonitorRuleEditor.edit(Sitpm.getFrame(), node, "asset", node.getDisplayName(),node.getDisplayName(), 75);
                }
                public boolean isEnabled(Node node, String eventName) {
                    return true;
                }
            });
        }
    };

    /**
     * Requires the parent to be an AllAssetsNode; any other parent fails the cast.
     */
    public int getAlertState(String id)
    {
        // The id may differ from this node's own id: getValueAt passes an alias target's id, and
        // the parent's monitor state is looked up for that id.
        AllAssetsNode an = (AllAssetsNode) getParent();
        return an.getMonitorState(id);
    }
}
