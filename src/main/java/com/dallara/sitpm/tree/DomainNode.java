/*
 * Top-level tree node for one logged-in domain, built from the LoginInfo that supplies its
 * directory, domain name and host. After construction a timer polls until the node has a parent.
 * It then reads the server's asset record asynchronously, compares the server version with the
 * client's, records both on the DataModel, opens the welcome and alerts panels and loads the task
 * palettes. load works in two passes: the first fetches the license map asynchronously and
 * returns, and the callback calls load again to insert the child category nodes, gating monitoring
 * on the license. The data, alert and UI action models are created on first use or at
 * construction, and static delegates provide domain-level actions, four of them gated on Write
 * permission.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.AgentSecurityDialog;
import com.dallara.sitpm.ConfigureDomainDialog;
import com.dallara.sitpm.DomainConfigDialog;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.HtmlWelcomePanel;
import com.dallara.sitpm.LoginInfo;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.ServerConfigDialog;
import com.dallara.sitpm.ServerInfo;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmTraditionalFrame;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.SwingableAssetData;
import com.dallara.sitpm.WelcomePanel;
import com.dallara.sitpm.alert.AlertGadgetComponent;
import com.dallara.sitpm.audit.AuditLogView;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.datamodel.DataModelImpl;
import com.dallara.sitpm.datamodel.UIActionModel;
import com.dallara.sitpm.exceptions.VersionInfoException;
import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.ThreadPool;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DomainNode extends Node
{
    /**
     * The tree label is the proper form of the domain name, and the node class is "lob".
     */
    public DomainNode(LoginInfo li)
    {
        super(Sitpm.properName(li.getDomain()), "lob");
        super.setToolTip("Situate Instance");

        this.li = li;
        actionModel = new UIActionModel(this);

        // The timer callback reschedules itself through the same timer whenever the node has no
        // parent yet.
        ThreadPool.setTimer(new Runnable()
        {
            public void run () {
                // The node gets its data model once it is inserted under the tree's root, which
                // happens after this constructor returns, so the check waits for that.
                if (getParent() == null) {
                    ThreadPool.setTimer(this, 10);
                    return;
                }
                System.out.println("Checking server version now....");

                try {
                    // The version is read from the asset named XonaServer through a swingable
                    // interface, with 10000 passed as the open timeout argument.
                    DirName dn = DirName.createFromString("/asset:name=\"XonaServer\"");
                    SwingableAssetData versionInfo = getDataModel()
                            .openSwingableInterface(dn, SwingableAssetData.class, 10000);
                    versionInfo.getAsset(new SwingResult<AssetData>() {
                        public void succeeded(AssetData data) {
                            // The "situate-" prefix is stripped before comparing versions. The
                            // string has no regex metacharacters, so replaceAll removes it
                            // literally.
                            String strVersion = data.getAgentVersion().replaceAll("situate-", "");
                            checkVersion(strVersion);
                            // The server version must be stored before openPerDomainTabs and the
                            // task manager run, because both read it back through
                            // getServerVersionAsInt.
                            getDataModel().setServerVersion(strVersion);
                            openPerDomainTabs();
                            Sitpm.getTaskManager().load(getDataModel().getServerVersionAsInt());
                            ((SitpmTraditionalFrame)Sitpm.getFrame()).openTaskPalettes();
                        }

                        public void failed(Throwable t) {
                            log.warn("Get server version failed", t);
                        }
                    });
                } catch (Exception ex) {
                    log.warn(ex.getMessage());
                }
            }
        }, 1);
    }

    /**
     * Messages are logged under the SitpmTraditionalFrame category.
     */
    private static final Log log = LogFactory.getLog(SitpmTraditionalFrame.class);

    /**
     * Stores the client version and patch from the version properties on the data model, then
     * converts both version strings to numbers for comparison.
     */
    private void checkVersion(String serverStrVersion) {
        try {
            Properties vprops =  Sitpm.getVersionInfo();
            String clientStrVersion = vprops.getProperty("current.version.number");
            String clientStrUpdate = vprops.getProperty("current.patch");
            getDataModel().setClientVersion(clientStrVersion);
            getDataModel().setClientVersionPatch(clientStrUpdate);
            double serverVersion = Sitpm.versionStringToNumber(serverStrVersion);
            double clientVersion = Sitpm.versionStringToNumber(clientStrVersion);

            // A warning appears only in the two unequal cases, and equal numbers show nothing. The
            // warning key carries both numbers, so each server and client pair gets its own key.
            if(clientVersion < serverVersion)
            {
                log.warn("Logged on with UI version that does NOT match server version. Client is older than server.");
                String errMsg = "<br/>Viewer is an older version than server. Please upgrade viewer!" +
                         "<br/><br/><font style=\"color: #7c2624;\">Viewer version: </font>" + clientStrVersion + "<br/>" +
                        "<font style=\"color: #7c2624;\">Server version: </font>" + serverStrVersion;

                ErrorDialog.warning(Sitpm.getFrame(),
                                    "Warning: Client and Server version mismatch", errMsg,
                                    "version-mismatch-" + serverVersion + "-" + clientVersion);

            }

            if(serverVersion < clientVersion)
            {
                log.warn("Logged on with UI version that does NOT match server version. Server is newer than client.");
                  String errMsg = "<br/>Viewer is a newer version than server. Some features may not operate as expected!" +
                             "<br/><br/><font style=\"color: #7c2624;\">Viewer version: </font>" + clientStrVersion + "<br/>" +
                             "<font style=\"color: #7c2624;\">Server version: </font>" + serverStrVersion;

                 ErrorDialog.warning(Sitpm.getFrame(),
                                     "Warning: Client and Server version mismatch", errMsg,
                                     "version-mismatch-"+ serverVersion + "-" + clientVersion);

            }

         } catch ( VersionInfoException ex ) {
            // A VersionInfoException is only logged, and no dialog appears in that case.
            log.warn("Unable to determine client version");
         }

    }

    /**
     * Set before the license request so the success callback knows to re-enter load.
     */
    boolean loadCalled=false;
    public void load()
    {
        // First pass: with no license yet, the audit log is asked for license info and the method
        // returns at once. The callback stores the map and calls load again, which then takes the
        // second pass. If the request fails, the license stays null and no children are inserted.
        if (license == null) {
            loadCalled = true;
            try {
                SwingableAuditLog auditLog = getDataModel()
                        .openSwingableInterface(DirName.createFromString("/audit:"), SwingableAuditLog.class, 10000);
                auditLog.getLicenseInfo(new SwingResult<Map<String, String>>() {
                    public void succeeded(Map<String, String> values) {
                        license = values;
                        if (loadCalled) 
                            load();
                    }

                    public void failed(Throwable t) {
                        t.printStackTrace();
                    }
                   
 
                });
            } catch (DirectoryException ex) {
                ex.printStackTrace();
            }
            
            return;
        }

        // Second pass: the palette is adjusted for the license now that it is known.
        Sitpm.getSitpmFrame().adjustPaletteForLicense(this);

        Vector<Node> v = new Vector<Node>();
        v.add(new AssetsNode());
        v.add(new EndpointsNode());
        v.add(new UsersNode());
        // The monitoring category is added only when the license enables it.
        if (isModuleEnabled("monitoring")) {
            v.add(new MonitoringNode());
        }
        v.add(new WorkflowManagerNode());
        v.add(new CalendarsNode());
        v.add(new CMDBNode());
        // The children are inserted before the domain is expanded, so the expansion shows them.
        getDirectoryModel().insert(this, v);

        // initially expand domain
        getDirectoryModel().setExpanded(this, true, this);
        clearLoadError();
    }

    private final AuditLogView auditLogView = null;

    public void openPerDomainTabs () {
        log.info("openPerDomainTabs called");

        // Servers whose version number reaches the JxBrowser welcome capability get the HTML
        // welcome panel, and older servers get the plain WelcomePanel.
        if ( getDataModel().getServerVersionAsInt() >= Capabilities.CAP_JXBROWSER_WELCOME ) {
            log.info("Decided to open HTMLWelcomePanel");

            EditorIdentity eid = HtmlWelcomePanel.buildEditorIdentity(DomainNode.this);

            HtmlWelcomePanel v =
                    new HtmlWelcomePanel(DomainNode.this, eid);
            log.info("Calling openRight");

            Sitpm.openRight("Welcome: " + getDomainName(), v, null);

        } else {
            EditorIdentity eid =
                WelcomePanel.buildEditorIdentity(DomainNode.this);

            WelcomePanel v =
                new WelcomePanel(DomainNode.this, eid);
            Sitpm.openRight("Welcome: " + getDomainName(), v, null);
        }

        new EditorIdentity("alerts", getDomainName());
            // The alerts panel opens in the output area for every server version, after the
            // welcome panel.
            AlertGadgetComponent v =
                new AlertGadgetComponent(this);
            Sitpm.openOutput("Alerts: " + getDomainName(), v, null);
    }

    private Map<String,String> license = null;
    
    /**
     * Returns false while no license has loaded. The value "enabled" is compared
     * case-insensitively, and module-all enables every module. For example, a license of
     * {module-monitoring=Enabled} makes isModuleEnabled("monitoring") true.
     */
    public boolean isModuleEnabled(String mod) {
        if (license == null) return false;
        String s = license.get("module-all");
        if (s != null) {
            if (s.equalsIgnoreCase("enabled")) {
                return true;
            }
        }
        
        s = license.get("module-" + mod);
        if (s != null) {
            if (s.equalsIgnoreCase("enabled")) {
                return true;
            }
        }
        
        
        return false;
    }
    
    /**
     * Lookups for DomainNode stop here and return this node, and any other class is passed to the
     * superclass search.
     */
    public <T> T find(Class<T> objectClass)
    {
        if (objectClass.equals(DomainNode.class))
            return (T)this;
        else
            return super.find(objectClass);
    }


    /**
     * For domain "prod" this returns "sit-prod". The audit-log and server-info actions build their
     * editor identity from it, as in "domain-sit-prod".
     */
    public String getDomainSecurityProviderName()
    {
        return "sit-" + li.getDomain();
    }


    //
    // NODE ACTIONS
    //
    public static NodeActionSupport getActionSupport()
    {
        return lobActionSupport;
    }

    private static NodeActionSupport lobActionSupport =
            new NodeActionSupport()
    {
        public void buildActionDelegates()
        {
            // The four settings and security actions share one enablement rule: a Write check for
            // the login principal with a null ACL, where PermissionDeniedException disables the
            // action.
            addNodeActionDelegate("domain-settings",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    DomainConfigDialog.edit(Sitpm.getFrame(), node);
                }


                public boolean isEnabled(Node node, String eventName)
                {
                    try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), null,
                                    "Write", null);
                    }
                    catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });

            addNodeActionDelegate("server-settings",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    ServerConfigDialog.edit(Sitpm.getFrame(), node);
                }


                public boolean isEnabled(Node node, String eventName)
                {
                     try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), null,
                                    "Write", null);
                    }
                    catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });


            addNodeActionDelegate("domain-security",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    ConfigureDomainDialog.edit(Sitpm.getFrame(), node);
                }


                public boolean isEnabled(Node node, String eventName)
                {
                     try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), null,
                                    "Write", null);
                    }
                    catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });

            addNodeActionDelegate("agent-security",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    AgentSecurityDialog.edit(Sitpm.getFrame(), node);
                }


                public boolean isEnabled(Node node, String eventName)
                {
                     try {
                        return Acl.hasPermission(Sitpm.getLoginPrincipal(), null,
                                    "Write", null);
                    }
                    catch (PermissionDeniedException e) {
                        return false;
                    }
                }
            });



            addNodeActionDelegate("audit-log",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    // When makeVisible reports no existing view for this domain's audit-log
                    // identity, a new AuditLogView is opened under that identity.
                    EditorIdentity id = new EditorIdentity("domain-" + node.getDomainSecurityProviderName(),
                            "audit-log");

                     if (!Sitpm.makeVisible(id)) {
                        AuditLogView v = new AuditLogView(node, id);
                        Sitpm.openRight("Audit Log", v, "audit-log-small");
                     }
                }


                // Audit log viewing is always enabled, without a permission check.
                public boolean isEnabled(Node node, String actionCommand)
                {
                    return true;
                }
            });

            addNodeActionDelegate("server-info",
                    new NodeActionDelegate()
            {
                public void actionPerformed(Node node,
                                            DirectoryModel model,
                                            NodeAction e)
                {
                    // Uses the same identity scheme as the audit log, with "server-info" as the
                    // second part, so a view already open for this domain is shown instead of a
                    // new one.
                    EditorIdentity id = new EditorIdentity("domain-" + node.getDomainSecurityProviderName(),
                        "server-info");

                    if (!Sitpm.makeVisible(id)) {
                        ServerInfo i = new ServerInfo(id, node);
                        Sitpm.openRight("Server Info", i, "server-info-small");
                    }
                }


                public boolean isEnabled(Node node, String actionCommand)
                {
                    return true;
                }
            });


        }
    };


    /**
     * Created on first call from the login directory. If construction throws, the field stays
     * null, this call returns null and the next call tries again.
     */
    public synchronized AlertModel getAlertModel()
    {
        if (alertModel == null)
            try {
                alertModel = new AlertModel(li.getDirectory());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        return alertModel;
    }
    
    /**
     * Created on first call with this node, the login directory and the directory model, then
     * reused. The version check and the license load both depend on it.
     */
    public DataModel getDataModel()
    {
    	if (dataModel == null)
    		dataModel = new DataModelImpl(this, li.getDirectory(),
    				getDirectoryModel());
    	return dataModel;
    }

    public Directory getDirectory()
    {
        return li.getDirectory();
    }
    
    public String getDomainName()
    {
    	return li.getDomain();
    }
    
    public UIActionModel getUIActionModel()
    {
        return actionModel;
    }

    public String getLoginHostname()
    {
        return li.getHost();
    }
    
    

    /**
     * Created in the constructor, so getUIActionModel never returns this initial null.
     */
    private UIActionModel actionModel = null;
    private AlertModel alertModel = null;
    private LoginInfo li;
	private DataModel dataModel = null;
}
