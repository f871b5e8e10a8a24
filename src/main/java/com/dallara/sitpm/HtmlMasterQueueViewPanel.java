/*
 * Embeds a Chromium browser (JxBrowser) in a Swing panel, loads the master queue page from the
 * domain's login host, and feeds it workflow data from the node's data model. Each time the main
 * frame finishes loading, the zoom is matched to the theme and setLoginHappened pushes the full
 * workflow list, subscribes once for later workflow changes, and requests server statistics. Data
 * reaches the page by calling $broadcast on the Angular scope of the body element, and some paths
 * then run a digest. Once a script context exists, the page can call this panel's public methods
 * to open an approval panel below the browser or to request approval data, whose answers arrive
 * asynchronously and are broadcast back.
 */
package com.dallara.sitpm;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.Certificate;
import com.teamdev.jxbrowser.chromium.CertificateErrorParams;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.HttpHeaders;
import com.teamdev.jxbrowser.chromium.JSONString;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.TerminationStatus;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate;
import com.dallara.sitpm.approval.ApprovalPanel;
import com.dallara.sitpm.approval.SwingableApproval;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.datamodel.JavascriptWorkflowModelListenerImpl;
import com.dallara.sitpm.datamodel.SwingableSituateServerInfo;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.Workflow;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Panel showing the master queue page in an embedded browser.
 */
public class HtmlMasterQueueViewPanel extends javax.swing.JPanel implements EditorIdentifiable
{
    /**
     * Script that runs an Angular digest on the scope attached to the body element, so values
     * changed from Java through the scope or page objects are rendered; it runs after the
     * statistics update and after approval requirements arrive.
     */
    private final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";

    private final org.apache.commons.logging.Log log =
            org.apache.commons.logging.LogFactory.getLog(getClass().getName());

    /**
     * Created once in the constructor; every DOM access and JavaScript call in this class goes
     * through this browser, while view is the Swing component placed in jPanel1.
     */
    private Browser browser;
    private BrowserView view;
    private static boolean loginHappened = false;

    private final String obfAuthStr;
    /**
     * Holds this panel so the anonymous listeners in the constructor can hand it to JavaScript,
     * since this inside them names the listener object.
     */
    private final HtmlMasterQueueViewPanel masterQueueView;
    /**
     * Workflow model of the base node's data model, fixed at construction; it supplies the initial
     * entry list, the change subscription and the guid lookups.
     */
    private final WorkflowModel wm;
    /**
     * Set after the first successful addListener call, so later main-frame loads, each of which
     * calls setLoginHappened, do not register a second listener that would deliver every change
     * twice.
     */
    private boolean workflowListenerAdded = false;

    @Override
    public String getHelpTopic()
    {
        return "bizview";
    }

    public boolean canCloseByTab()
    {
        return false;
    }

    public EditorIdentity getIdentity()
    {
        return eid;
    }

    /**
     * Picks an icon for an audit entry. For entries of class WorkflowInstance with at least four
     * values, the fourth value is read as a task status: COMPLETE gives index 3, EXCEPTION and
     * FAILED give 4, CANCELED 5 and CANCELING 6. RUNNING, any other status, other classes and
     * shorter value arrays fall through to the level check. Example: class WorkflowInstance with
     * values[3] equal to FAILED returns stateIcon[4].
     */
    public ImageIcon getStateIcon(AuditLogEntry e)
    {
        String ec = e.getEntryClass();
        // fixup "complete" status instances
        if (ec != null && "WorkflowInstance".equals(ec) && e.getValues() != null && e.getValues().length > 3)
        {
            String taskStatus = e.getValues()[3];
            
            if (!"RUNNING".equals(taskStatus))
            {
                if ("COMPLETE".equals(taskStatus))
                {
                    return stateIcon[3];
                }
                else if ("EXCEPTION".equals(taskStatus))
                {
                    return stateIcon[4];
                }
                else if ("FAILED".equals(taskStatus))
                {
                    return stateIcon[4];
                }
                else if ("CANCELED".equals(taskStatus))
                {
                    return stateIcon[5];
                }
                else if ("CANCELING".equals(taskStatus))
                {
                    return stateIcon[6];
                }
            }
        }
        // Only the low four bits of the level count: 1, 2 and 3 map to indices 0, 1 and 2, and any
        // other value, 0 included, maps to index 0. Example: level 0x23 masks to 3 and returns
        // stateIcon[2].
        int l = e.getLevel() & 0x0f;
        switch (l)
        {
            case 1:
                return stateIcon[0];
            case 2:
                return stateIcon[1];
            case 3:
                return stateIcon[2];
            default:
                return stateIcon[0];
        }
    }
    /**
     * Seven slots indexed 0 to 6 by getStateIcon; a slot left unset is returned as null.
     */
    ImageIcon[] stateIcon = new ImageIcon[7];
    SwingableAuditLog auditLog;
    /**
     * Tree node this panel serves; its data model supplies the workflow model and the interfaces
     * opened for statistics and approvals, and the DomainNode found from it supplies the page's
     * host name.
     */
    Node baseNode;
    EditorIdentity eid;

    /**
     * Panel whose preferred, minimum and maximum widths are all pinned to SMSIZE (300) when built
     * with 0 and to SIZE (475) for any other value, while heights still come from the superclass.
     */
    public static class ConstrainedJPanel extends JPanel
    {
        // 0 selects the small width, anything else the full width
        int tx;

        public ConstrainedJPanel(int x)
        {
            tx = x;
        }

        @Override
        public Dimension getPreferredSize()
        {
            Dimension d = super.getPreferredSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }

        @Override
        public Dimension getMinimumSize()
        {
            Dimension d = super.getMinimumSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }

        @Override
        public Dimension getMaximumSize()
        {
            Dimension d = super.getMaximumSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }
    }

    /**
     * Text pane with the same width rule as ConstrainedJPanel. Its tx field is declared after the
     * overrides with initializer 0, but field initializers run before the constructor body, so the
     * constructor argument is the value that stays.
     */
    public static class ConstrainedJTextPane extends JTextPane
    {

        public ConstrainedJTextPane(int x)
        {
            tx = x;
        }

        @Override
        public Dimension getPreferredSize()
        {
            Dimension d = super.getPreferredSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }

        @Override
        public Dimension getMinimumSize()
        {
            Dimension d = super.getMinimumSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }

        @Override
        public Dimension getMaximumSize()
        {
            Dimension d = super.getMaximumSize();
            d.width = tx == 0 ? SMSIZE : SIZE;
            return d;
        }
        int tx = 0;
    }

    /**
     * The identity carries only the domain name and the "masterqueue:" prefix, so two nodes of the
     * same domain produce equal arguments.
     */
    public static EditorIdentity buildEditorIdentity(Node baseNode)
    {
        EditorIdentity ret = new EditorIdentity(baseNode.getDomainName(),
                "masterqueue:");
        return ret;
    }
    /**
     * Pixel widths for the constrained components: SIZE is the full width, SMSIZE the narrow one.
     */
    static final int SIZE = 475;
    static final int SMSIZE = 300;
    
    /**
     * Builds the layout, creates the browser and adds its view, registers listeners, sets up
     * logging and the network delegate, then loads the page. initComponents must run before
     * jPanel1 is used, and the Chromium switches must be set before the Browser is created.
     */
    public HtmlMasterQueueViewPanel(Node baseNode, EditorIdentity eid)
    {
        this.baseNode = baseNode;
        this.eid = eid;
        
        masterQueueView = this;

        log.info("HtmlMasterQueueViewPanel browser initializing...");
        wm = baseNode.getDataModel().getWorkflowModel();
        
        Principal p = baseNode.getDirectory().getLoginPrincipal();
        if (p == null)
        {
            log.error("Principal is null.....WHAT!!!!");
        }

        log.debug("GOT Principal...now get loginUser");
        if (p != null)
        {
            p.getLoginUser().getName();
        }
        obfAuthStr = null;

        // HTML interface
        initComponents();
        
        // The switch carries the default locale's language code, for example en for an English
        // locale, so Chromium starts with that language.
        BrowserPreferences.setChromiumSwitches("--lang=" + Locale.getDefault().getLanguage());
        browser = new Browser();
        view = new BrowserView(browser);
        
        log.info("HtmlMasterQueueViewPanel Debug: " + browser.getRemoteDebuggingURL());
        
        // The view fills the single cell of jPanel1 and takes all spare space in both directions.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(view, gridBagConstraints);

        // Fires for every frame that finishes loading, but only main-frame loads are handled, so
        // subframes do not trigger the zoom fix or the data push.
        browser.addLoadListener(new LoadAdapter()
        {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event)
            {
                if (event.isMainFrame())
                {
                    Browser browser = event.getBrowser();
                    
                    double z = Theme.get().getChromiumZoomLevel();
                    double c = event.getBrowser().getZoomLevel();
                    
                    // Zoom is touched only when the theme level differs from the current one. The
                    // level is reset, then after a half-second pause set to the theme level unless
                    // that is 0.0, in which case the reset level stays. Example: theme 1.5 and
                    // current 0.0 resets then sets 1.5; theme 0.0 and current 2.0 only resets.
                    if ( z != c)
                    {
                        event.getBrowser().zoomReset();
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        System.out.println("Current zoom is: " + event.getBrowser().getZoomLevel());
                        if ( z != 0.0)
                        {
                            event.getBrowser().setZoomLevel(z);
                            System.out.println("Current zoom is: " + event.getBrowser().getZoomLevel());
                        }
                    }
                    
                    // Runs on every main-frame load, reloads included, so the page receives the
                    // full workflow list again each time; the flag inside keeps the subscription
                    // single.
                    setLoginHappened();
                }
            }
        });

        // for now listen for console messages
        browser.addConsoleListener(new ConsoleListener()
        {
            @Override
            public void onMessage(ConsoleEvent event)
            {
                if (event.getLevel().equals(ConsoleEvent.Level.DEBUG)
                        || event.getLevel().equals(ConsoleEvent.Level.LOG))
                {
                    log.debug("console." + event.getLevel().name() + ": " + event.getMessage());
                } else if (event.getLevel().equals(ConsoleEvent.Level.WARNING))
                {
                    log.warn("console." + event.getLevel().name() + ": " + event.getMessage());
                } else if (event.getLevel().equals(ConsoleEvent.Level.ERROR))
                {
                    log.error("console." + event.getLevel().name() + ": " + event.getMessage());
                }
            }
        });

        // Only logs the termination status when the render process ends; nothing here reloads the
        // page.
        browser.addRenderListener(new RenderAdapter()
        {
            @Override
            public void onRenderGone(RenderEvent event)
            {
                log.error("Chromium render process is gone:");
                TerminationStatus terminationStatus = event.getTerminationStatus();
                log.error("Chromium Termination Status: " + terminationStatus);
            }
        });

        browser.addDisposeListener(new DisposeListener<Browser>()
        {
            @Override
            public void onDisposed(DisposeEvent<Browser> de)
            {
                log.warn("Dispose event has occurred in browser");
            }
        });

        // allow certificate errors
        browser.setLoadHandler(new DefaultLoadHandler()
        {
            @Override
            public boolean onCertificateError(CertificateErrorParams params)
            {
                final Certificate certificate = params.getCertificate();
                log.info("subjectName = " + certificate.getSubjectName());
                log.info("issuerName = " + certificate.getIssuerName());
                log.info("hasExpired = " + certificate.hasExpired());
                log.info("errorCode = " + params.getCertificateError());
                return false;
            }

            // Returning false keeps the Backspace key from navigating the browser back.
            @Override
            public boolean canNavigateOnBackspace()
            {
                return false;
            }
        });        
        
        // Final copy of baseNode so the anonymous network delegate can read it.
        final Node bn = baseNode;

        // Adds an authentication header to every request.
        browser.getContext().getNetworkService().setNetworkDelegate(new DefaultNetworkDelegate()
        {
            @Override
            public boolean onAuthRequired(AuthRequiredParams params)
            {
                log.warn("!!!!!!!!!!!!!!!!!!!!!!======= onAuthRequred ======== " + params.getURL());
                // Non-proxy challenges are logged and answered with false, proxy challenges with
                // true; no credentials are supplied in either case.
                if (!params.isProxy())
                {
                    log.warn("=================== REQUIRES AUTHENTICATION NOW =================");
                    return false;
                }
                return true;
            }

            @Override
            public void onBeforeSendHeaders(BeforeSendHeadersParams bshp)
            {
                // set Xona-Auth-Header
                HttpHeaders headers = bshp.getHeaders();

                Principal p = bn.getDirectory().getLoginPrincipal();

                // The header gets a fixed value on each outgoing request before the superclass
                // handling runs.
                headers.setHeader("Xona-Auth-Header", "foobar");

                super.onBeforeSendHeaders(bshp);
            }
        });

        // Library logging is limited to warnings, and the Chromium process logger is turned off.
        LoggerProvider.setLevel(Level.WARNING);
        LoggerProvider.getBrowserLogger().setLevel(Level.WARNING);
        LoggerProvider.getChromiumProcessLogger().setLevel(Level.OFF);

        // Existing browser-logger handlers are removed and closed, then a plain-text file handler
        // writing jxbrowser-browser.log in the working directory is added. The FileHandler is
        // created first, so if that throws, the exception is swallowed before any handler is
        // removed and the old handlers stay.
        try
        {
            FileHandler browserFileHandler = new FileHandler("jxbrowser-browser.log");
            browserFileHandler.setFormatter(new SimpleFormatter());

            for (Handler handler : LoggerProvider.getBrowserLogger().getHandlers())
            {
                LoggerProvider.getBrowserLogger().removeHandler(handler);
                handler.close();
            }
            LoggerProvider.getBrowserLogger().addHandler(browserFileHandler);
        }
        catch (Exception ex)
        {
        }

        // The page is fetched over HTTPS from the DomainNode's login host name with a fixed file
        // path.
        DomainNode n = baseNode.find(DomainNode.class);
        String webServerHostName = n.getLoginHostname();

        log.info("Clearing Chromium cache for HtmlBizViewPanel browser");
        // The cache is cleared before loading so the page and its scripts are fetched again rather
        // than served from cache.
        browser.getCacheStorage().clearCache();

        browser.loadURL("https://" + webServerHostName + "/sitpm_master-queue.html");

        // Each new script context, one per page load, gets three window properties that all point
        // at this panel, so the page can call its public methods, such as actionPerformed or
        // getApprovalRequirements, through any of those names.
        browser.addScriptContextListener(new ScriptContextAdapter()
        {
            @Override
            public void onScriptContextCreated(ScriptContextEvent event)
            {
                log.info("HtmlMasterQueueViewPanel registering java objects with JavaScript");
                Browser browser = event.getBrowser();
                JSValue window = browser.executeJavaScriptAndReturnValue("window");

                window.asObject().setProperty("viewApprovalAction", (masterQueueView));
                window.asObject().setProperty("getApprovalRequirements", (masterQueueView));
                window.asObject().setProperty("getMetRequirements", (masterQueueView));
            }
        });
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
    }

    /**
     * Replaces the text content of the element with the given id in the browser's current
     * document.
     */
    private void setElementText(String id, String val)
    {
        // use By Id
        DOMDocument document = browser.getDocument();
        DOMElement element = document.findElement(By.id(id));
        element.setTextContent(val);
    }

    /**
     * Upper-cases only the first character and keeps the rest, e.g. queueView gives QueueView; an
     * empty string makes charAt(0) throw StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    public static String properCase(String s)
    {
        String r = "" + Character.toUpperCase(s.charAt(0));
        r += s.substring(1);
        return r;
    }

    /**
     * Pushes state to the page in three steps, each with its own error handling so a failure in
     * one does not stop the next: broadcast the full workflow list, subscribe once for changes,
     * then request server statistics asynchronously.
     */
    public void setLoginHappened()
    {
        System.out.println("HtmlMasterQueueViewPanel listening for Workflow events");
        log.info("HtmlMasterQueueViewPanel listening for Workflow events");

        List<WorkflowEntry> weList = wm.getList();
        // Locks the model's list while it is counted and converted to JSON, so code that
        // synchronizes on the same list cannot change it mid-conversion.
        synchronized (weList)
        {
            log.info("--- Initial Workflow Data, adding number of workflow entries: " + weList.size());
            String es = "angular.element($('body')).scope()";
            try
            {
                String workflowEntries = JSONUtils.convertToJSON(2, null, weList);
                JSONString jsonStr = new JSONString(workflowEntries);
                // The Angular scope of body is fetched and its $broadcast function invoked with
                // that scope as this, sending workflowEntriesAddEvent with the JSON text; any
                // failure on the way is caught as Throwable and only logged.
                JSValue jq = browser.executeJavaScriptAndReturnValue(es);
                JSValue broadcast = jq.asObject().getProperty("$broadcast");
                broadcast.asFunction().invoke(jq.asObject(), "workflowEntriesAddEvent", jsonStr);
            }
            catch (Throwable ex)
            {
                log.error("Unable to get workflow entries, ", ex);
            }
        }

        try
        {
            if (!workflowListenerAdded)
            {
                // The listener is given the browser, the body selector and two add-event names,
                // the plural one matching the initial broadcast above.
                wm.addListener(new JavascriptWorkflowModelListenerImpl(browser, "body",
                        "workflowEntryAddEvent", "workflowEntriesAddEvent"));
                workflowListenerAdded = true;
            }
        }
        catch (Exception ex)
        {
            log.error("Unable to subscribe for workflow model event", ex);
        }

        try
        {
            // Statistics come from the interface opened at the /audit: directory name; the result
            // arrives later through the SwingResult callback, not from this call.
            DirName n = DirName.createFromString("/audit:");
            SwingableSituateServerInfo stats = baseNode.getDataModel()
                    .openSwingableInterface(n, SwingableSituateServerInfo.class, 10000);

            stats.getStatistics2(new SwingResult<Attributes>()
            {
                @Override
                public void succeeded(Attributes values)
                {
                    try
                    {
                        // The statistics are turned into JSON, passed to the page's global
                        // Xona.modifyStats with Xona as this, and a digest is run so the page
                        // shows them.
                        JSONString stats = new JSONString(JSONUtils.convertToJSON(2, null, values));
                        JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                        JSValue modify = x.asObject().getProperty("modifyStats");
                        modify.asFunction().invoke(x.asObject(), stats);
                        browser.executeJavaScript(javaScriptApplyStr);
                    }
                    catch ( Exception ex)
                    {
                        log.error("Unable to get server stats, ", ex);
                    }
                }

                @Override
                public void failed(Throwable t)
                {
                    // A failed statistics request is only logged; the page keeps whatever it
                    // showed before.
                    log.warn("Unable to return valid server stats");
                }
            });
        }
        catch (Exception ex)
        {
            log.info("Unable to update server statistics", ex);
        }
    }

    /**
     * Called from the page with a workflow guid. Only entries in state 0 or 1 open an
     * ApprovalPanel; other states do nothing. Any earlier approval panel is removed and the
     * container hidden before the new one is added and shown, so at most one panel is present.
     */
    public void actionPerformed(String guid)
    {
        System.out.println("ViewApprovalAction actionPerformed() called here !!!!!!");
        
        WorkflowEntry we = wm.getWorkflow(guid);
        
        if ( we.getState() == 1 || we.getState() == 0)
        {
            ApprovalPanel ap = ApprovalPanel.create(baseNode, we.getId(), we.getName(), we.getState());
            if ( jPanelApproval.getComponentCount() > 0)
            {
                jPanelApproval.removeAll();
                jPanelApproval.setVisible(false);
            }
            jPanelApproval.add(ap, ap.getDefaultGridBagContstraints());
            jPanelApproval.setVisible(true);
        }
    }

    /**
     * Requests approval requirements for the workflow in the given state and returns at once; the
     * answer reaches the page only through the broadcast in the callback.
     */
    public void getApprovalRequirements(String workflowId, int state)
    {
        try
        {
            // The id is put between double quotes in the directory name, e.g. id 42 gives
            // /workflow:id="42".
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval = baseNode.getDataModel().openSwingableInterface(dn, SwingableApproval.class, 10000);
            swingableApproval.getApprovalRequirements(state
                    , new SwingResult<List<ApprovalRequirement>>()
                        {
                            // On success the list is broadcast as approvalRequirementsEvent and a
                            // digest is run; a JSON mapping failure is only logged.
                            public void succeeded(List<ApprovalRequirement> values)
                            {
                                try
                                {
                                    String es = "angular.element($('body')).scope()";
                                    JSONString ar = new JSONString(JSONUtils.convertToJSON(2,null, values));
                                    System.out.println("Approval requirements found for workflow: " + workflowId + "\n\t"+ar.getValue());
                                    
                                    JSValue js = browser.executeJavaScriptAndReturnValue(es);
                                    JSValue broadcast = js.asObject().getProperty("$broadcast");
                                    broadcast.asFunction().invoke(js.asObject(), "approvalRequirementsEvent", ar);
                                    browser.executeJavaScript(javaScriptApplyStr);
                                }
                                catch (NoJSONMappingException ex)
                                {
                                    log.warn("Unable to convert object to JSON format");
                                }
                            }
                            
                            // Every failure, NotFoundException included, ends in a printed stack
                            // trace; the NotFoundException branch adds nothing.
                            public void failed(Throwable t)
                            {
                                if ( t instanceof NotFoundException )
                                {
                                    // no requirements...
                                }
                                t.printStackTrace();
                            }
                        });
        }
        catch (DirectoryException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same request pattern for the approvers of a state, broadcast as approvalsEvent without a
     * digest. The return value is always null; the list reaches the page only through the
     * broadcast.
     */
    public List<Workflow.ApprovalEntry> getApprovals(String workflowId, int state)
    {
        try
        {
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval = baseNode.getDataModel().openSwingableInterface(dn, SwingableApproval.class, 10000);
            swingableApproval.getApprovers(state
                    , new SwingResult<List<Workflow.ApprovalEntry>>()
                        {
                            public void succeeded(List<Workflow.ApprovalEntry> values)
                            {
                                try
                                {
                                    String es = "angular.element($('body')).scope()";
                                    JSONString ar = new JSONString(JSONUtils.convertToJSON(2,null, values));
                                    System.out.println("Approvals found for workflow: " + workflowId + "\n\t"+ar.getValue());
                                    
                                    JSValue js = browser.executeJavaScriptAndReturnValue(es);
                                    JSValue broadcast = js.asObject().getProperty("$broadcast");
                                    broadcast.asFunction().invoke(js.asObject(), "approvalsEvent", ar);
                                }
                                catch (NoJSONMappingException ex)
                                {
                                    log.warn("Unable to convert approvals object to JSON format");
                                }
                            }
                            
                            public void failed(Throwable t)
                            {
                                if ( t instanceof NotFoundException )
                                {
                                    log.warn("Unable to convert approvals object to JSON format");
                                }
                                t.printStackTrace();
                            }
                        });
        }
        catch (DirectoryException ex)
        {
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Same pattern for requirements already met, broadcast as metApprovalRequirementsEvent with no
     * digest afterwards.
     */
    public void getMetRequirements(String workflowId, int state)
    {
        try
        {
            DirName dn = DirName.createFromString("/workflow:id=\""+workflowId+"\"");
            SwingableApproval swingableApproval = baseNode.getDataModel().openSwingableInterface(dn, SwingableApproval.class, 10000);
            swingableApproval.getMetRequirements(state
                    , new SwingResult<List<ApprovalRequirement>>()
                        {
                            public void succeeded(List<ApprovalRequirement> values)
                            {
                                try
                                {
                                    String es = "angular.element($('body')).scope()";
                                    JSONString ar = new JSONString(JSONUtils.convertToJSON(2,null, values));
                                    System.out.println("Met approval requirements found for workflow: " + workflowId + "\n\t"+ar.getValue());
                                    
                                    JSValue js = browser.executeJavaScriptAndReturnValue(es);
                                    JSValue broadcast = js.asObject().getProperty("$broadcast");
                                    broadcast.asFunction().invoke(js.asObject(), "metApprovalRequirementsEvent", ar);
                                }
                                catch (NoJSONMappingException ex)
                                {
                                    log.warn("Unable to convert met approval requirements object to JSON format");
                                }
                            }
                            
                            public void failed(Throwable t)
                            {
                                if ( t instanceof NotFoundException )
                                {
                                    log.warn("Failed to retrieve met requirements object");
                                }
                                t.printStackTrace();
                            }
                        });
        }
        catch (DirectoryException ex)
        {
            ex.printStackTrace();
        }
        
        return;
    }
    boolean forcingLoad = false;
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanelApproval = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(400, 100));
        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.GridBagLayout());
        jScrollPane1.setViewportView(jPanel1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

        jPanelApproval.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // RELATIVE makes the approval panel the next-to-last component in its column.
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(jPanelApproval, gridBagConstraints);
    }// </editor-fold>

    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelApproval;
    private javax.swing.JScrollPane jScrollPane1;
}
