/*
 * Hosts an embedded Chromium browser (JxBrowser) inside a Swing editor panel, loads a welcome page
 * from the domain's login host, and keeps that page current by calling functions on the page's
 * JavaScript object Xona and then forcing an Angular digest. When the main frame first finishes
 * loading, setLoginHappened starts a repeating timer (reloadPage calling doReloadPage) and
 * registers listeners on the workflow-interaction and license models that push their changes into
 * the page. doReloadPage sends user info, server statistics and asset counts. When the configured
 * interval has passed, it also fetches a news JSON whose query is built from the cached license
 * and server attributes. Every new script context receives window.htmlWelcomePanel, which gives
 * page scripts this panel's public methods such as pollForLicense and saveUserImage. close
 * disposes the browser, which sets browserDisposed, stops further timer runs and deletes the
 * temporary Chromium profile directory.
 */
package com.dallara.sitpm;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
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
import com.dallara.sitpm.audit.AuditLogDetail;
import com.dallara.sitpm.datamodel.LicenseModel;
import com.dallara.sitpm.datamodel.LicenseModelListener;
import com.dallara.sitpm.datamodel.SwingableSituateServerInfo;
import com.dallara.sitpm.datamodel.SwingableUser;
import com.dallara.sitpm.datamodel.WorkflowInteractModel;
import com.dallara.sitpm.datamodel.WorkflowInteractModelListener;
import com.dallara.sitpm.exceptions.InvalidProductDocumentException;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.HtmlDataLoaderImpl;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.dommgr.CustomerInfo;
import com.dallara.situate.license.LicenseUpdateData;
import com.dallara.situate.license.LicenseUpdater;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A view-only editor: it can't be saved, edited or closed by tab, and all of its data flows one
 * way from the data model into the browser page.
 */
public class HtmlWelcomePanel extends javax.swing.JPanel implements EditorIdentifiable, Editor
{

    /**
     * Run after each call into Xona: changes made outside Angular appear only after the body
     * scope's $apply runs a digest.
     */
    private final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";
    /**
     * Host of the news JSON requested in doReloadPage; unlike the welcome page, it doesn't depend
     * on the domain.
     */
    private static final String WEB_SERVER = "www.examplesoft.example";
    /**
     * Milliseconds per minute, used to turn getReloadTime's minutes into the same unit as
     * lastReload; for example, the default 15 gives 900000.
     */
    private static final int ONE_MINUTE = 60*1000;
    /**
     * Used when the newsReloadInterval preference is missing, empty or out of range.
     */
    private static final int DEFAULT_PAGE_RELOAD = 15;  // minutes
    private final String DATE_FORMAT = "yyyyMMddHHmm";
    private static final int DAYS_TO_EXPIRE = 60;

    // We need to know the version as the product page wants to know this.
    private String clientStrVersion = "0.0.0";

    private AuditLogDetail detail = null;
    /**
     * Public switch read by invalidate(); doReloadPage clears it while it pushes updates and sets
     * it again at the end, so layout invalidations during a push are dropped.
     */
    public boolean allowInvalidate = true;

    private CustomerInfo ci = null;

    /**
     * Static, so it is shared by every panel instance; it is set only at the end of
     * setLoginHappened and gates the whole push section of doReloadPage.
     */
    private static boolean loginHappened = false;
    private WaitHelper waitHelper;
    /**
     * True until the first user-info push; while true, doReloadPage also skips the news fetch.
     */
    private boolean firstTime = true;
    /**
     * Cleared at the start of each doReloadPage; a revalidate is queued on the Swing thread only
     * if it is true at the end.
     */
    private boolean needVal = false;
    /**
     * Replaced by each successful statistics callback and read by the news fetch through
     * attributesToMap; it starts empty, so an early fetch sends no server values.
     */
    private Attributes lastServerInfo = new Attributes();
    /**
     * Replaced by each non-null license event; while it is empty, the news query sends the text
     * null for cid and cn.
     */
    private Attributes lastLicenseInfo = new Attributes();
    // keep track of the time of the last reload of the page.
    private long lastReload = 0;

    /**
     * Last asset count sent to the page; starting at 0 means an empty asset list is never pushed.
     */
    private int currentAssetUsage = 0;

    /**
     * Per-instance Chromium profile directory, made unique by a millisecond timestamp and removed
     * recursively when the browser is disposed.
     */
    private String tempDir;

    private Browser browser;
    private BrowserView view;
    private Node baseNode;
    private EditorIdentity eid;
    private String userName;
    private String previousUserName;
    /**
     * The object exposed to page scripts as window.htmlWelcomePanel on each new script context.
     */
    private HtmlWelcomePanel thisWelcomePanel;
    /**
     * When true, a finished main-frame load doesn't call setLoginHappened, so no timer or
     * listeners start.
     */
    private Boolean unableToLoadWelcome = false;

    private final Log log = LogFactory.getLog(getClass().getName());

    static final int SIZE = 475;
    static final int SMSIZE = 300;

    /**
     * Set by the dispose listener; reloadPage and doReloadPage check it so no JavaScript runs on a
     * disposed browser.
     */
    private Boolean browserDisposed = false;
    /**
     * Guards setLoginHappened so that repeated main-frame loads start only one timer chain and one
     * set of model listeners.
     */
    private boolean reloadStarted = false;

    /**
     * Help topic key for this editor.
     */
    public String getHelpTopic()
    {
        return "thegui";
    }

    public boolean canSave()
    {
        return false;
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
     * Chooses an icon for an audit entry. A WorkflowInstance entry with more than three values is
     * judged first by values[3]: COMPLETE gives 3, EXCEPTION or FAILED gives 4, CANCELED gives 5
     * and CANCELING gives 6. RUNNING or any other status falls through to the level check below.
     */
    public ImageIcon getStateIcon(AuditLogEntry e)
    {
        String ec = e.getEntryClass();
        if (ec != null &&
            "WorkflowInstance".equals(ec) &&
            e.getValues() != null &&
            e.getValues().length > 3)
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

        // Only the low four bits of the level count; for example, level 0x23 masks to 3 and
        // returns stateIcon[2], while 0 or any value above 3 gives stateIcon[0].
        int l = e.getLevel() & 0x0F;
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
     * Seven slots indexed as in getStateIcon: 0–2 by level, 3–6 by workflow status.
     */
    ImageIcon[] stateIcon = new ImageIcon[7];

    /**
     * Returns true when no last.session preference exists, or when the page's last-modified time
     * is later than the stored milliseconds; for example, stored 1000 and modified 2000 gives
     * true. A non-numeric stored value throws NumberFormatException from Long.valueOf.
     */
    private boolean hasNewNewsSinceLastSession(String url)
    {
        boolean newNews = false;
        new SimpleDateFormat(DATE_FORMAT);
        String lastSession = Sitpm.getPreference("last.session");
        if (lastSession == null)
        {
            return true;
        }
        long lastSessionInMilli = Long.valueOf(lastSession);
        long lastModifiedInMilli = HtmlDataLoaderImpl.getLastModified(url);
        if (lastModifiedInMilli > lastSessionInMilli)
        {
            if (log.isDebugEnabled())
            {
                log.debug("ExampleSoft product news page has changed");
            }
            return true;
        }
        return newNews;
    } // hasNewNewsSinceLastSession

    /**
     * Builds the identity from the base node's domain name and the fixed key welcome:, the same
     * pair the constructor expects in eid.
     */
    public static EditorIdentity buildEditorIdentity(Node baseNode)
    {
        return new EditorIdentity(baseNode.getDomainName(), "welcome:");
    }

    public HtmlWelcomePanel(Node baseNode, EditorIdentity eid)
    {
        // Order matters here: initComponents must run before the BrowserView is added to jPanel1,
        // and listeners are attached before or around loadURL so the first page load is observed.
        log.info("opening HTML welcome panel");

        this.baseNode = baseNode;
        this.eid = eid;
        this.thisWelcomePanel = this;

        initComponents();

        // Windows appends a backslash path to java.io.tmpdir; Linux and macOS use /tmp directly.
        if (!Sitpm.isLinux() && !Sitpm.isOSX())
        {
            tempDir = System.getProperty("java.io.tmpdir") + "\\situate-chromium-" + System.currentTimeMillis();
        }
        else
        {
            tempDir = "/tmp/situate-chromium-" + System.currentTimeMillis();
        }
        // The browser context keeps its cache and profile data in tempDir, so each panel has its
        // own isolated storage.
        BrowserContext browserContext = new BrowserContext(new BrowserContextParams(tempDir));
        this.browser = new Browser(BrowserType.LIGHTWEIGHT, browserContext);
        System.out.println("Debug URL: " + this.browser.getRemoteDebuggingURL());
        log.info("Debug: " + this.browser.getRemoteDebuggingURL());

        this.view = new BrowserView(browser);

        // Weights of 1.0 with BOTH fill let the browser view take the whole single grid cell
        // inside the scrolling panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(view, gridBagConstraints);

        // If version info can't be read, clientStrVersion stays 0.0.0 and that value is sent as
        // the ver news parameter.
        try
        {
            Properties vprops = com.dallara.sitpm.Sitpm.getVersionInfo();
            clientStrVersion = vprops.getProperty("current.version.number");
        }
        catch (Exception e)
        {
        }

        // Reacts only to main-frame loads: it first aligns the zoom with the theme, then (unless
        // the welcome page failed) calls setLoginHappened, which acts only on the first call.
        browser.addLoadListener(new LoadAdapter()
        {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event)
            {
                if (event.isMainFrame())
                {
                    if (event.isMainFrame())
                    {
                        // Apply the theme's zoom level if the browser differs from it.
                        double z = Theme.get().getChromiumZoomLevel();
                        // Zoom is changed only when the browser's level differs from the theme's
                        // level.
                        double c = event.getBrowser().getZoomLevel();
                        if (z != c)
                        {
                            // Reset the zoom before applying the theme's level.
                            event.getBrowser().zoomReset();
                            // Pauses 100 ms after the reset before reading and applying the level;
                            // an interrupt just ends the pause early.
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException ignore) { }
                            System.out.println("Current zoom is: " + event.getBrowser().getZoomLevel());
                            // A theme level of 0.0 leaves the browser at its reset level, so no
                            // explicit set is made.
                            if (z != 0.0)
                            {
                                event.getBrowser().setZoomLevel(z);
                                System.out.println("Current zoom is: " + event.getBrowser().getZoomLevel());
                            }
                        }
                    }

                    if (!HtmlWelcomePanel.this.unableToLoadWelcome)
                    {
                        HtmlWelcomePanel.this.setLoginHappened();
                    }
                }
            }
        });

        // Sends page console output to this class's log: DEBUG and LOG go to debug, WARNING to
        // warn, ERROR to error; any other level is dropped.
        browser.addConsoleListener(new ConsoleListener()
        {
            @Override
            public void onMessage(ConsoleEvent event)
            {
                if (event.getLevel().equals(ConsoleEvent.Level.DEBUG) ||
                    event.getLevel().equals(ConsoleEvent.Level.LOG))
                {
                    log.debug("console." + event.getLevel().name() + ": " + event.getMessage());
                }
                else if (event.getLevel().equals(ConsoleEvent.Level.WARNING))
                {
                    log.warn("console." + event.getLevel().name() + ": " + event.getMessage());
                }
                else if (event.getLevel().equals(ConsoleEvent.Level.ERROR))
                {
                    log.error("console." + event.getLevel().name() + ": " + event.getMessage());
                }
            }
        });

        // Only logs the renderer's termination status; the browser isn't recreated, so the page
        // stays blank until the panel is reopened.
        browser.addRenderListener(new RenderAdapter()
        {
            @Override
            public void onRenderGone(RenderEvent event)
            {
                // The render process has been terminated
                log.error("Chromium render process is gone:");

                TerminationStatus terminationStatus = event.getTerminationStatus();
                log.error("Chromium Termination Status: " + terminationStatus);
            }
        });

        // Turns off backspace-as-back navigation so that pressing backspace can't leave the
        // welcome page.
        browser.setLoadHandler(new DefaultLoadHandler() {
            public boolean canNavigateOnBackspace() {
                return false;
            }
        });

        // Runs when browser.dispose() completes, for example from close(): it marks the panel
        // disposed, then deletes the profile directory tree.
        browser.addDisposeListener(new DisposeListener<Browser>()
        {
            @Override
            public void onDisposed(DisposeEvent<Browser> de)
            {
                synchronized (HtmlWelcomePanel.this.browserDisposed)
                {
                    HtmlWelcomePanel.this.browserDisposed = true;
                }
                if (HtmlWelcomePanel.this.tempDir != null)
                {
                    File f = new File(HtmlWelcomePanel.this.tempDir);
                    HtmlWelcomePanel.this.deleteDir(f);
                }
            }
        });

        // All JxBrowser logging is off except the browser logger, which passes WARNING and above.
        LoggerProvider.setLevel(Level.OFF);
        LoggerProvider.getBrowserLogger().setLevel(Level.WARNING);
        LoggerProvider.getChromiumProcessLogger().setLevel(Level.OFF);

        // This will print a simple log to file
        try
        {
            // Writes browser warnings to jxbrowser-browser.log in the working directory; existing
            // handlers are removed and closed first so the file is the only output, and any
            // failure is ignored.
            FileHandler browserFileHandler = new FileHandler("jxbrowser-browser.log");
            browserFileHandler.setFormatter(new SimpleFormatter());
            for (Handler handler : LoggerProvider.getBrowserLogger().getHandlers())
            {
                LoggerProvider.getBrowserLogger().removeHandler(handler);
                handler.close();
            }
            LoggerProvider.getBrowserLogger().addHandler(browserFileHandler);
        }
        catch (Exception ex) {}

        DomainNode n = baseNode.find(DomainNode.class);
        String webServerHostName = n.getLoginHostname();

        log.info("Clearing Chromium cache");
        // Clears the cache before the load so the page and its scripts are fetched fresh.
        browser.getCacheStorage().clearCache();
        browser.loadURL("https://" + webServerHostName + "/sitpm-welcome-v2.html");

        // Each new script context (one per page load) gets window.htmlWelcomePanel set to this
        // panel, so page scripts keep access to it after reloads.
        browser.addScriptContextListener(new ScriptContextAdapter()
        {
            @Override
            public void onScriptContextCreated(ScriptContextEvent event)
            {
                HtmlWelcomePanel.this.log.info("Register htmlWelcomePanel with JavaScript");
                Browser browser = event.getBrowser();
                JSValue window = browser.executeJavaScriptAndReturnValue("window");
                window.asObject().setProperty("htmlWelcomePanel", HtmlWelcomePanel.this.thisWelcomePanel);
            }
        });
    } // HtmlWelcomePanel

    /**
     * Maps the newsReloadInterval preference index to minutes: 0→15, 1→60, 2→720, 3→1440, 4→-1;
     * missing, empty or other values give 15. A non-numeric value throws NumberFormatException.
     * Index 4 disables the news fetch, because doReloadPage requires a positive interval; index 2
     * means 720 × 60000 = 43200000 ms.
     */
    private int getReloadTime()
    {
        int time = DEFAULT_PAGE_RELOAD;
        String prefValue = Sitpm.getPreference("newsReloadInterval");
        if (prefValue != null && !"".equals(prefValue))
        {
            int val = Integer.parseInt(prefValue);
            switch (val)
            {
                case 0: time = 15;      break;
                case 1: time = 60;      break;
                case 2: time = 720;     break;
                case 3: time = 1440;    break;
                case 4: time = -1;      break;
                default: time = DEFAULT_PAGE_RELOAD; break;
            }
        }
        return time;
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory; listFiles returns
     * null for a plain file, which ends the recursion, and each delete result is ignored.
     */
    void deleteDir(File file)
    {
        Sitpm.getLogger().info("Removing: " + file.getAbsolutePath());
        File[] contents = file.listFiles();
        if (contents != null)
        {
            for (File f : contents)
            {
                deleteDir(f);
            }
        }
        file.delete();
    }

    /**
     * Suppresses Swing invalidation while allowInvalidate is false, which is during doReloadPage's
     * push.
     */
    public void invalidate()
    {
        if (allowInvalidate)
        {
            super.invalidate();
        }
    }

    Map<String,String> lastCid = null;
    // Schedules doReloadPage repeatedly while the browser is alive.
    public void reloadPage()
    {
        // Each timer run calls doReloadPage and only then schedules the next run, so runs never
        // overlap, and an exception escaping doReloadPage means no further run is scheduled.
        // Scheduling stops once browserDisposed is true.
        int t = 10000;
        if (!browserDisposed)
        {
            ThreadPool.setTimer(new Runnable()
            {
                public void run()
                {
                    doReloadPage();
                    reloadPage();
                }
            }, t);
            // lastReload grows by 10000 at each scheduling; with the 15-minute default, 90
            // schedulings reach 900000 and make the next doReloadPage fetch news.
            lastReload += t;
        }
    } // reloadPage

    public void saveUserImage(String base64Image)
    {
        try {
            // Targets the user entry for userName, the name doReloadPage took from the login
            // principal; the image is stored asynchronously and the outcome only goes to the log.
            DirName dn = DirName.createFromString("/user:name=" + userName);
            SwingableUser c = baseNode
                    .getDataModel()
                    .openSwingableInterface(dn,
                            SwingableUser.class, 10000);
            c.setImage(base64Image, new SwingResult<Integer>() {
                @Override
                public void succeeded(Integer values) {
                    HtmlWelcomePanel.this.log.info("User image saved, " + values);
                }

                @Override
                public void failed(Throwable t) {
                    HtmlWelcomePanel.this.log.error("Unable to save user image, ", t);
                    t.printStackTrace();
                }
            });
        } catch (Throwable t) {
            log.error("Unabel to save user image, ", t);
        }
    } // saveUserImage

    // Push user info, server stats, asset usage and news to the page
    public void doReloadPage()
    {
        // After disposal, every browser call would fail, so the whole refresh is skipped.
        if (browserDisposed)
        {
            log.warn("Unable to reload welcome panel, browser is no longer valid");
            return;
        }
        String wd = Sitpm.getStorageLocation() + File.separator;
        jScrollPane1.getVerticalScrollBar().getValue();

        // Invalidation stays off for the whole push and is turned back on at the end of the
        // method.
        allowInvalidate = false;
        needVal = false;

        // Pushes happen only after setLoginHappened has registered its listeners and set the
        // static flag.
        if (loginHappened)
        {
            // Pass the login token and user info to the page on first load or user change
            if (firstTime || (userName != null && !userName.equals(previousUserName)))
            {
                // The XLogin token for the principal's own domain is sent to the page with the
                // user info below; it is printed only as present or null.
                Principal p = baseNode.getDirectory().getLoginPrincipal();
                System.out.println("Get Xlogin for domain: " + p.getSituateDomain());
                String xlogin = p.getXLoginToken(p.getSituateDomain());

                System.out.println("xlogin: " + (xlogin != null ? "<hidden>" : null));

                // The name fields shift here: on the first pass previousUserName becomes null and
                // userName the login name, so the next pass (name versus null) also pushes. After
                // that both hold the same name.
                if (p != null)
                {
                    previousUserName = userName;
                    userName = p.getLoginUser().getName();
                }

                // Update logged in user information
                Attributes attrs = baseNode.getDataModel().getLoggedInUserInfo();
                // Without user attributes the push is skipped, but firstTime is still cleared
                // below.
                if (attrs != null)
                {
                    log.debug("Updating logged in user info...calling setLoggedInUser js function");

                    JSONString userInfoStr = new JSONString(attrs.toString());
                    JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                    JSValue modify = x.asObject().getProperty("setLoggedInUser");

                    // Builds {"token": "***:<xlogin>", "userInfo": <attrs>} and passes it as a
                    // JSONString, so setLoggedInUser receives a parsed object rather than a
                    // string.
                    JSONUtils.JBuilder jb = JSONUtils.create();
                    jb.startObject();
                    try
                    {
                        jb.append("token", "***:" + xlogin);
                        jb.append("userInfo", attrs);
                        jb.endObject();

                        modify.asFunction().invoke(x.asObject(), new JSONString(jb.toString()));
                    }
                    catch (NoJSONMappingException ex)
                    {
                        // If the attributes can't be mapped to JSON, the page gets the raw user
                        // info string without the token.
                        modify.asFunction().invoke(x.asObject(), userInfoStr);
                    }

                    // Now tell angular to update!
                    browser.executeJavaScript(javaScriptApplyStr);
                }
                else
                {
                    log.warn("Unable to update welcome panel, logged in user info is NULL");
                }
                // Clearing this also allows the news fetch later in this same pass.
                firstTime = false;
            }

            // Update server information
            try
            {
                // Statistics come from the /audit: server-info interface and arrive
                // asynchronously; a success caches them for the news query and pushes them through
                // modifyStats.
                DirName n = DirName.createFromString("/audit:");
                SwingableSituateServerInfo stats = baseNode
                        .getDataModel().openSwingableInterface(n,
                                SwingableSituateServerInfo.class, 10000);
                stats.getStatistics2(new SwingResult<Attributes>() {
                    @Override
                    public void succeeded(Attributes values)
                    {
                        synchronized(lastServerInfo)
                        {
                            lastServerInfo = values;
                        }
                        try
                        {
                            JSONString stats = new JSONString(JSONUtils.convertToJSON(2, null, values));
                            JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                            JSValue modify = x.asObject().getProperty("modifyStats");
                            modify.asFunction().invoke(x.asObject(), stats);

                            // Now tell angular to update!
                            browser.executeJavaScript(javaScriptApplyStr);
                        }
                        catch (Exception ex)
                        {
                            log.error("Unable to get server stats, ", ex);
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        // A failed statistics request leaves the previous lastServerInfo in place.
                        log.warn("Unable to return valid server stats");
                    }
                });
            }
            catch (Exception ex)
            {
                // Failures to open the interface are logged at info level so the other updates
                // still run.
                log.info("Unable to update server statistics", ex);
            }

            // Update asset usage
            List<AssetData> assets = baseNode.getDataModel().getAssetList();
            // The count is pushed only when it changes, for example from 0 to 12, so an unchanged
            // asset list doesn't trigger an Angular digest on every tick.
            if (assets != null && assets.size() != currentAssetUsage)
            {
                currentAssetUsage = assets.size();
                try
                {
                    JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                    JSValue modify = x.asObject().getProperty("assetModifyNotifications");
                    modify.asFunction().invoke(x.asObject(), currentAssetUsage);

                    // Now tell angular to update!
                    browser.executeJavaScript(javaScriptApplyStr);
                }
                catch (Throwable ex)
                {
                    log.error("Unable to set asset usage info, ", ex);
                }
            }
        }

        // Fetches news only when the interval is positive, at least that many milliseconds have
        // accumulated and the first user push is done. setLoginHappened presets lastReload to
        // exactly the interval, so the first eligible pass fetches at once; lastReload then
        // restarts from 0.
        if (getReloadTime() > 0 && lastReload >= (getReloadTime()*ONE_MINUTE) && !firstTime)
        {
            lastReload = 0;
            log.info("Reload news from web server");
            byte[] b = new byte[4096];
            try
            {
                // Initialize null values from license and server info to be blank
                Map<String, String> serverParams = attributesToMap(lastServerInfo);
                // Cached attributes are flattened into string maps; keys that are missing make get
                // return null, which encodeParam turns into the text null.
                Map<String, String> licParams = attributesToMap(lastLicenseInfo);

                // If assets are null, set default value
                String assetsInUse = "1";
                // Without an assets statistic the server is reported as using 1 asset. The query
                // encodes cid, cn, dn, used and ver, while wfc and exec are appended unencoded and
                // only when the statistics contain approved or executed.
                if (serverParams.get("assets") != null)
                {
                    assetsInUse = serverParams.get("assets");
                }

                // Add the client version to the request.
                // NOTE: Version is already extracted in the constructor
                String urlStr = "https://" + WEB_SERVER + "/sitpm/ui-news.json?cid=" + encodeParam(licParams.get("customer-id")) +
                        "&cn=" + encodeParam(licParams.get("company")) +
                        "&dn=" + encodeParam(baseNode.getDomainName()) +
                        "&used=" + encodeParam(assetsInUse) +
                        "&ver=" + encodeParam(clientStrVersion);

                if (serverParams.get("approved") != null)
                {
                    urlStr += "&wfc=" + serverParams.get("approved");
                }
                if (serverParams.get("executed") != null)
                {
                    urlStr += "&exec=" + serverParams.get("executed");
                }

                // The response is read as UTF-8 text and the reader is closed in finally, even
                // when reading fails.
                URL u = new URL(urlStr);
                InputStream is = u.openStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String jsonText;
                try
                {
                    jsonText = readAll(rd);
                }
                finally
                {
                    rd.close();
                }
                if (jsonText == null)
                {
                    throw new InvalidProductDocumentException("Detected a proxy");
                }
                // The news text is handed to modifyNews as a JSONString, so the page receives it
                // parsed.
                JSONString json = new JSONString(jsonText);
                JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                JSValue modify = x.asObject().getProperty("modifyNews");
                modify.asFunction().invoke(x.asObject(), json);

                // Now tell angular to update!
                browser.executeJavaScript(javaScriptApplyStr);
            }
            catch (MalformedURLException ex)
            {
                log.warn("Unable to load product docs", ex);
            }
            catch (FileNotFoundException ex)
            {
                log.warn("Unable to save product information", ex);
            }
            catch (InvalidProductDocumentException ex)
            {
                log.info("Unable to retrieve product news from vendor, " + ex.getMessage());
            }
            catch (IOException ex)
            {
                log.info("Unable to retrieve product news from vendor. Check internet connection");
            }
        }

        // Restored here only on normal completion of the method.
        allowInvalidate = true;

        if (needVal)
        {
            // revalidate is queued on the Swing event thread, because this method runs on a timer
            // thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    revalidate();
                }
            });
        }
    } // doReloadPage

    /**
     * Reads one char at a time until -1 and appends each one; an empty stream gives "".
     */
    private String readAll(Reader rd) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1)
        {
            sb.append((char) cp);
        }
        return sb.toString();
    } // readAll

    private static String encodeParam(String v) throws IOException
    {
        // String.valueOf turns null into the text null before encoding; for example, "A & B"
        // becomes A+%26+B. UTF-8 is always available, so the declared exception comes only from
        // the signature of URLEncoder.encode.
        return URLEncoder.encode(String.valueOf(v), "UTF-8");
    } // encodeParam

    private Map<String,String> attributesToMap(Attributes attrs)
    {
        Map<String,String> m = new HashMap<String,String>();

        // This is pretty basic, it expects just simple kv pairs
        // for instance {"type":"enterprise","key":"my-key"}
        if (attrs == null)
        {
            // A null input gives null, not an empty map; an attribute with no value maps to "".
            return null;
        }
        for (String key : attrs.getAttributeNames())
        {
            Any attr = attrs.getAttribute(key);
            if (attr != null)
            {
                m.put(key, attr.toString());
            }
            else
            {
                m.put(key, "");
            }
        }
        return m;
    } // attributesToMap

    private void setElementText(String id, String val)
    {
        // Sets the text of the element with the given id in the current document, so the page must
        // already be loaded.
        DOMDocument document = browser.getDocument();

        // find an element and modify its text contents
        DOMElement element = document.findElement(By.id(id));
        element.setTextContent(val);
    } // setElementText

    /**
     * Time in milliseconds of the last poll that passed the throttle; 0 means no poll has run yet.
     */
    private long lastPollLicense = 0;

    public void pollForLicense(Map<String, String> data)
    {
        System.out.println("pollForLicense here!!");

        // Polls at most once every 1000*60*60*4 = 14400000 ms (four hours); a call inside that
        // window returns at once without the final forcingLoad reset.
        if (lastPollLicense != 0)
        {
            if (System.currentTimeMillis() - lastPollLicense < 1000 * 60 * 60 * 4)
            {
                return;
            }
        }
        lastPollLicense = System.currentTimeMillis();

        String reqMac = "";
        try
        {
            // Asks the server which MAC its license needs; any failure or a null answer leaves an
            // empty string, which later routes a new license to the local file.
            DirName n = DirName.createFromString("/audit:");
            Map<String, String> req = (Map<String,String>)baseNode.getDirectory().executeWait(n, "getLicenseRequirements", null, 10000);
            reqMac = req.get("mac");
        }
        catch (Exception ex)
        {
            reqMac = "";
        }

        if (reqMac == null)
        {
            reqMac = "";
        }

        // A missing type returns here, also without the final forcingLoad reset.
        String type = data.get("type");
        if (type == null)
        {
            log.warn("Unable to determine license type");
            return;
        }

        // Monthly licenses are updated from the vendor
        if ("monthly".equals(type))
        {
            // A missing key is sent as "" and a missing customer-id as x.
            String key = data.get("key");
            if (key == null)
            {
                key = "";
            }

            String companyId = data.get("customer-id");
            if (companyId == null)
            {
                companyId = "x";
            }

            LicenseUpdateData d = null;
            try {
                System.out.println("Update license here!!!!");
                // Asks the license service for a fresh license for this company, key, domain and
                // MAC; an exception is printed and d keeps its previous value.
                d = LicenseUpdater.updateUsingCompanyId(companyId, key, baseNode.getDomainName(), reqMac);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String error;
            // Known error codes become readable messages; unknown codes are shown as they are.
            if ((error = d.getError()) != null)
            {
                String v = "";
                if (error.equals("E: companyId"))
                {
                    v = "Unable to find company records matching the 'customerId' in your license. " +
                        "Please contact ExampleSoft support.";
                }
                else if (error.equals("E: key"))
                {
                    v = "Company key could not be found or is invalid.  " +
                        "Please contact ExampleSoft support.";
                }
                else if (error.equals("E: domain"))
                {
                    v = "Domain not provisioned. Go to www.examplesoft.example and select 'Account' from the login drop down menu in upper right.  " +
                        "Then use the 'license' tab to provision this domain";
                }
                else if (error.equals("E: licsign"))
                {
                    v = "Error signing key. Please contact ExampleSoft support.";
                }
                else if (error.startsWith("E: billing"))
                {
                    // substring(10) removes the 10-character prefix "E: billing", so "E: billing
                    // overdue" shows as "Billing error:  overdue".
                    v = "Billing error: " + error.substring(10);
                }
                else
                {
                    v = error;
                }
                // The message is copied to a final local so the Runnable can use it; the dialog
                // runs on the Swing thread after the pending forced load is released, and the
                // return skips the shared reset at the end of the method.
                final String vv = v;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (forcingLoad)
                        {
                            forcingLoad = false;
                            waitHelper.decrement();
                        }
                        ErrorDialog.error(Sitpm.getFrame(), "License update error", vv, null);
                    }
                });
                return;
            }

            String lic;
            if ((lic = d.getLicense()) != null)
            {
                boolean changed = true;

                if (changed)
                {
                    try
                    {
                        // Without a MAC requirement from the server, fall back to
                        // saving the license locally
                        if (reqMac.length() == 0)
                        {
                            // The throw jumps straight to the local-file fallback when the server
                            // gave no MAC requirement.
                            throw new Exception();
                        }
                        // Installs the license on the server through the /license: entry, with the
                        // license text as the only argument.
                        DirName n = DirName.createFromString("/license:");
                        baseNode.getDirectory().executeWait(n, "setLicense", new Object[] { lic }, 10000);

                        // Give the server time to apply the license
                        Thread.sleep(2000);

                        // A no-op Runnable posted to the Swing thread after the wait.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            }
                        });
                    }
                    catch (Exception ex)
                    {
                        // If we can't...then write to disk
                        final String l = Sitpm.getStorageLocation() + File.separator + "license.dat";
                        // Saves to license.dat in the storage location using the platform default
                        // charset; write errors are ignored and the dialog below appears either
                        // way.
                        try
                        {
                            FileOutputStream f = new FileOutputStream(l);
                            byte[] b = lic.getBytes();
                            f.write(b);
                        }
                        catch (Exception e)
                        {
                        }

                        // Tells the user where the file was written so it can be installed on the
                        // server by hand.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ErrorDialog.error(Sitpm.getFrame(),
                                        "Unable to save license",
                                        "Your new license has been saved in " + l +
                                        ". Please install your license in the server's installation directory as soon as possible.",
                                        null);
                            }
                        });
                    }
                }
            }
        }
        else if (type.startsWith("eval") || type.startsWith("install"))
        {
            // Eval and install licenses (prefixes are case-sensitive) open LicenseDialog for
            // members of Administrators, at most once per panel through licDisplayed.
            Principal userPrincipal = Sitpm.getLoginPrincipal();
            if (userPrincipal != null)
            {
                if (userPrincipal.containsSituateGroup("Administrators") && !licDisplayed)
                {
                    LicenseDialog.go(Sitpm.getFrame(), data, baseNode);
                    licDisplayed = true;
                }
            }
        }
        else if (type.equalsIgnoreCase("enterprise"))
        {
            // Enterprise, matched without regard to case, opens LicenseDialogEnterprise under the
            // same administrator and once-only rule.
            Principal userPrincipal = Sitpm.getLoginPrincipal();
            if (userPrincipal != null)
            {
                if (userPrincipal.containsSituateGroup("Administrators") && !licDisplayed)
                {
                    LicenseDialogEnterprise.go(Sitpm.getFrame(), data, baseNode);
                    licDisplayed = true;
                }
            }
        }
        // Every path that reaches here releases a pending forced load on the Swing thread; the
        // throttle, missing-type and error returns above skip this step.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (forcingLoad)
                {
                    forcingLoad = false;
                    waitHelper.decrement();
                }
            }
        });
    } // pollForLicense

    /**
     * Public once-only flag shared by the eval, install and enterprise dialog branches.
     */
    public boolean licDisplayed = false;
    /**
     * Upper-cases only the first character, so "enterprise" becomes "Enterprise"; an empty string
     * throws StringIndexOutOfBoundsException from charAt(0).
     */
    public static String properCase(String s)
    {
        String r = "" + Character.toUpperCase(s.charAt(0));
        r += s.substring(1);
        return r;

    } // properCase

    public void setLoginHappened()
    {
        // Force a page update once we've signed in
        lastReload = (getReloadTime() * ONE_MINUTE);
        // Every main-frame load calls this; only the first starts the reload chain and listeners
        if (reloadStarted)
        {
            return;
        }
        reloadStarted = true;
        // The timer chain starts after a delay of 2500, so the first doReloadPage runs shortly
        // after the page finishes loading.
        ThreadPool.setTimer(new Runnable()
        {
            public void run()
            {
                reloadPage();
            }
        }, 2500);

        // Next, start listening for pending interactive task information
        final WorkflowInteractModel wim = baseNode.getDataModel().getWorkflowInteractModel();
        // Keeps the page's interactive-task notifications in step with the model: added entries
        // are pushed only when they belong to the logged-in principal, deletions remove by id, and
        // state 2 replaces the whole list.
        wim.addListener(new WorkflowInteractModelListener()
        {
            public void added(Attributes entry)
            {
                // Determine if user should be notified
                if (wim.hasPrincipal(baseNode.getDirectory().getLoginPrincipal(), entry))
                {
                    // Entries that can't be converted to JSON are logged and skipped, and the page
                    // isn't updated.
                    try
                    {
                        JSONString interactTasksStr = new JSONString(JSONUtils.convertToJSON(2, null, entry));
                        JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                        JSValue modify = x.asObject().getProperty("addNotifications");
                        modify.asFunction().invoke(x.asObject(), interactTasksStr);

                        // Now tell angular to update
                        browser.executeJavaScript(javaScriptApplyStr);
                    }
                    catch (NoJSONMappingException ex)
                    {
                        log.error("Unable to handle interact task entry.", ex);
                    }
                }
            }

            public void deleted(String id)
            {
                // Remove incoming notifications
                if (id != null && id.length() != 0)
                {
                    // Null or empty ids are ignored, so removeNotifications is called only with a
                    // real id.
                    JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                    JSValue modify = x.asObject().getProperty("removeNotifications");
                    modify.asFunction().invoke(x.asObject(), id);

                    // Now tell angular to update
                    browser.executeJavaScript(javaScriptApplyStr);
                }
            }

            public void stateChanged(int state)
            {
                // After the watch, send current notifcations
                if (2 == state)
                {
                    // Sends the full notification list for the logged-in principal through
                    // modifyNotifications, replacing what the page shows.
                    Principal loggedInUser = baseNode.getDirectory().getLoginPrincipal();
                    JSONString interactTasksStr = new JSONString(wim.getJSONNotifications(loggedInUser));
                    JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                    JSValue modify = x.asObject().getProperty("modifyNotifications");
                    modify.asFunction().invoke(x.asObject(), interactTasksStr);

                    // Now tell angular to update
                    browser.executeJavaScript(javaScriptApplyStr);
                }
            }
        });

        // Now start getting license subscription information
        LicenseModel licenseModel = baseNode.getDataModel().getLicenseModel();
        // Each non-null license event is cached in lastLicenseInfo for the news query and pushed
        // through modifyLicense; JSON conversion failures are silently dropped.
        licenseModel.addListener(new LicenseModelListener()
        {
            @Override
            public void licenseChanged(Attributes license)
            {
                log.info("License change event occurred");
                if (license != null)
                {
                    try
                    {
                        String licenseInfo = JSONUtils.convertToJSON(2, null, license);
                        log.info("==== License Info ==== \n" + licenseInfo);
                        synchronized(lastLicenseInfo)
                        {
                            lastLicenseInfo = license;
                        }
                        try
                        {
                            JSONString licenseInfoStr = new JSONString(licenseInfo);
                            JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                            JSValue modify = x.asObject().getProperty("modifyLicense");
                            modify.asFunction().invoke(x.asObject(), licenseInfoStr);

                            // Now tell angular to update!
                            browser.executeJavaScript(javaScriptApplyStr);
                        }
                        catch (Throwable ex)
                        {
                            log.error("Unable to update license info, ", ex);
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });

        // We've logged in, so notifications are registered and doReloadPage
        // may now update the page
        loginHappened = true;
    }

    private void initComponents()
    {

        // A white scroll pane with a GridBag panel holding the browser view; the panel's minimum
        // size is 400 by 100.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(400, 100));
        setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }

    /**
     * When true, the end of pollForLicense sets it back to false and decrements waitHelper on the
     * Swing thread, releasing whoever waits on the forced load.
     */
    boolean forcingLoad = false;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables

    protected boolean isLicenseExpiring(String expiration, int days) {
        // Expects expiration as year:month:day. The month is reduced by one because Calendar
        // months start at 0, and only the date fields are set, so the current time of day is kept.
        // Returns true when now plus days has reached the expiration; for example, an expiration
        // 30 days ahead with days 60 gives true, and with days 10 gives false. A part count other
        // than three returns false; a non-numeric part throws NumberFormatException.
        Calendar currentDate = Calendar.getInstance();
        Calendar expirationDate = Calendar.getInstance();
        String[] ymd = expiration.split(":");
        if (ymd.length != 3)
        {
            // Without a good date...let's just return in this case
            return false;
        }
        int
                year = Integer.parseInt(ymd[0]),
                month = Integer.parseInt(ymd[1]) - 1,
                day = Integer.parseInt(ymd[2]);

        expirationDate.set(year, month,  day);
        currentDate.add(Calendar.DAY_OF_YEAR, days);

        if (currentDate.getTimeInMillis() >= expirationDate.getTimeInMillis())
        {
            return true;
        }
        return false;
    } // isLicenseExpiring

    /**
     * Editor operations are no-ops or report false, since the panel only displays the page.
     */
    public void save() throws Exception {}
    public void export() {}
    public boolean isModified() { return false; }
    public boolean isExportable() { return false; }
    public boolean canCopy() { return false; }
    public boolean canCut() { return false; }
    public boolean canPaste() { return false; }
    public void copy() {}
    public void cut() {}
    public void paste() {}
    public void redo() {}
    public void undo() {}
    public boolean canUndo() { return false; }
    public boolean canRedo() { return false; }
    public void reload() { }
    /**
     * Disposing fires the dispose listener, which stops the reload timer and deletes the profile
     * directory.
     */
    public void close()
    {
        // Clean up the Browser instance
        browser.dispose();
    }
    /**
     * Reports view mode to the editor framework.
     */
    public int getEditorMode() { return EDIT_MODE_VIEW; }

}
