/*
 * Holds the console's shared state in static fields and starts the client through main, which
 * prepares the library, logging, preferences, theme, action mapping, system actions and task
 * manager before building the window and login dialog on the event thread. Logins feed a list and
 * a node-to-login map, and the selected node and focused editor decide which domain later calls
 * act on. Every change to logins, selection or focus calls updateSystemActions, which re-tests
 * each registered action's enabled state. Menus and popups are built from the parsed action
 * mapping by resolving each entry to a node action or a system action. Preferences are loaded
 * lazily from two property files under the storage folder and written back on every change.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionConfig;
import com.dallara.sitpm.actions.ActionInfo;
import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.actions.SpecialActionInfo;
import com.dallara.sitpm.actions.SubMenu;
import com.dallara.sitpm.common.XLog;
import com.dallara.sitpm.common.XMenu;
import com.dallara.sitpm.common.XMenuBar;
import com.dallara.sitpm.common.XMenuElement;
import com.dallara.sitpm.common.XMenuItem;
import com.dallara.sitpm.common.XMenuSeparator;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.config.ApplicationEditor;
import com.dallara.sitpm.cron.CrontabConverterException;
import com.dallara.sitpm.cron.CrontabImporter;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.endpoint.EndpointManager;
import com.dallara.sitpm.endpoint.NewEditEndpointDialog;
import com.dallara.sitpm.exceptions.VersionInfoException;
import com.dallara.sitpm.file.ObjectBrowserView;
import com.dallara.sitpm.file.browser.FileBrowser;
import com.dallara.sitpm.graph.TaskManager;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.repo.RepoManager;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.DirectoryOrFsClassNode;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.EnterpriseNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.sitpm.workflow.parade.ParadeView;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.FileMarker;
import com.dallara.situate.Principal;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitLibrary;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UIAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * The console: its start (main), and the static services every part of it uses. It holds the
 * main window, the preferences, the action mapping and the system actions (menus and toolbars),
 * the logins, the selected node and the focused editor.
 */
public class Sitpm
{
    /**
     * Used for everything this class reports itself; the console-wide SitpmLog below is a separate
     * object handed to XLog in main.
     */
    private static final Log log = LogFactory.getLog(Sitpm.class);

    /**
     * Glyph-font menus and icons (XMenu) instead of the classic Swing menus with PNG icons. Set
     * with the system property sitpm.newicons.
     */
    public static boolean NEWICONS = Boolean.getBoolean("sitpm.newicons");

    /**
     * Fallback metrics kept when there is no display or the toolkit query fails, so code reading
     * them never sees null or zero.
     */
    public static Dimension screenSize = new Dimension(1024, 768);
    public static int dpi = 96;

    static {
        // Runs once at class load. In a headless JVM the toolkit is not queried at all, and any
        // failure while reading only logs a warning and keeps the defaults above.
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                dpi = Toolkit.getDefaultToolkit().getScreenResolution();
            } catch (Exception ex) {
                log.warn("Unable to read the screen metrics", ex);
            }
        }
    }

    /** The resource holding the action mapping (menus, toolbars and node popups). */
    public static final String ACTION_MAP_RESOURCE = "com/dallara/sitpm/action-mapping.xml";
    /** The resource holding the client version (current.version.number, current.patch). */
    public static final String VERSION_RESOURCE = "master.version.properties";

    /**
     * Both files live in the folder from getStorageLocation; each setter rewrites its whole file.
     */
    private static final String PREFERENCE_FILE = "preferences.properties";
    private static final String UI_PREFERENCE_FILE = "ui-preferences.properties";
    /**
     * Used by login when the server text has no port part.
     */
    private static final int DEFAULT_PORT = 14000;

    /**
     * Null until openMainWindow runs; many methods below test for that, while the openRight and
     * openOutput forms need it set.
     */
    private static SitpmTraditionalFrame frame;
    private static DirectoryModel directoryModel;
    private static TaskManager taskManager;
    private static ActionMappingDocument actionMap;
    private static final SitpmLog logger = new SitpmLog();

    /**
     * Loaded on first use by prefs() and uiPrefs(), both locked on the class.
     */
    private static Properties preferences;
    private static Properties uiPreferences;

    /**
     * The logins list lock also guards loginNodes. The list keeps login order, and its last entry
     * is the fallback login wherever no node is selected.
     */
    private static final List<LoginInfo> logins = new ArrayList<LoginInfo>();
    private static final Map<Node, LoginInfo> loginNodes = new HashMap<Node, LoginInfo>();
    /**
     * Written from the tree selection and read on any thread without a lock; a null value or a
     * node without a parent makes the current-domain lookups fall back to the last login.
     */
    private static Node selectedNode;
    private static Editor focusedEditor;
    /**
     * Insertion-ordered so updateSystemActions re-tests actions in the order buildSystemActions
     * registered them; filled once and then only read.
     */
    private static final Map<String, SystemAction> systemActions = new LinkedHashMap<String, SystemAction>();
    /**
     * Kept in memory only; no method here writes these markers to the preference files.
     */
    private static final ArrayList<FileMarker> personalFileMarkers = new ArrayList<FileMarker>();
    /**
     * A TreeSet, so the tags stay sorted with duplicates dropped, and getTagCache returns them in
     * that order.
     */
    private static final Set<String> tagCache = new TreeSet<String>();
    /**
     * Pending runOnceIdle requests, compared by equals, so the same Runnable is queued at most
     * once until it runs.
     */
    private static final Set<Runnable> idleRunnables = new HashSet<Runnable>();

    // ------------------------------------------------------------------------------------------
    // The start
    // ------------------------------------------------------------------------------------------

    /**
     * Starts the console: the runtime library, the preferences, the theme, the action map and the
     * actions, the task manager, the directory model and the main window, then the login dialog.
     */
    public static void main(String[] args)
    {
        // The order matters: the action map must be parsed before buildSystemActions, because each
        // action's enabled test looks up its config in that map.
        SitLibrary.init();
        XLog.setLog(getLogger());
        prefs();
        uiPrefs();
        com.dallara.sitpm.theme.Theme.get();
        getActionMap();
        buildSystemActions();
        getTaskManager();

        // Swing components must be built on the event thread, so the window and the login dialog
        // are created there after the non-UI setup above.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                openMainWindow();
                LoginDialog.showLogin(true);
            }
        });
    }

    /**
     * Creates the directory model and the main window and shows it. Must run on the event
     * thread.
     */
    public static SitpmTraditionalFrame openMainWindow()
    {
        // Guards against a call before main has registered the actions, because the window's menus
        // and toolbars ask for them by name.
        if (systemActions.isEmpty()) {
            buildSystemActions();
        }
        // A fresh model and frame on each call; the static fields then point at the new ones.
        directoryModel = new DirectoryModel();
        frame = new SitpmTraditionalFrame(directoryModel);
        frame.setTitle("Situate");
        frame.setVisible(true);
        updateSystemActions();
        return frame;
    }

    // ------------------------------------------------------------------------------------------
    // Logins
    // ------------------------------------------------------------------------------------------

    /**
     * Signs in to a domain. server is host[:port], the port defaulting to 14000. An empty user
     * or password is refused before any call. Returns the login, or throws with the reason it
     * failed.
     */
    public static LoginInfo login(String domain, String server, String user, String password,
            com.dallara.situate.AuthUpdateListener listener) throws Exception
    {
        // Each check throws before any server call, in the order user, password, domain, server.
        // The password is tested for emptiness but never trimmed, unlike the other three fields.
        if (user == null || user.trim().length() == 0) {
            throw new IllegalArgumentException("Enter a user name.");
        }
        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("Enter a password.");
        }
        if (domain == null || domain.trim().length() == 0) {
            throw new IllegalArgumentException("Enter a domain.");
        }
        if (server == null || server.trim().length() == 0) {
            throw new IllegalArgumentException("Enter a server.");
        }
        // The port is taken after the last colon only when that colon is past the first character:
        // "host:15000" gives host "host" and port "15000", while ":15000" keeps the whole text as
        // host with port 14000.
        String host = server.trim();
        String port = Integer.toString(DEFAULT_PORT);
        int ix = host.lastIndexOf(':');
        if (ix > 0) {
            port = host.substring(ix + 1).trim();
            host = host.substring(0, ix).trim();
            // The port is only checked to be numeric; it is passed on as text, not as the parsed
            // number.
            try {
                Integer.parseInt(port);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("The port must be a number: " + port);
            }
        }
        // Without a caller's listener, authentication progress messages go to the log at info
        // level.
        if (listener == null) {
            listener = new com.dallara.situate.AuthUpdateListener() {
                public void authUpdate(String message, boolean secondDirectoryThread, boolean sysAdminViewMode) {
                    log.info("Login: " + message);
                }
            };
        }
        // The trimmed domain and user are sent; a null Directory back is turned into an exception,
        // so callers only ever get a working login.
        Directory dir = com.dallara.situate.SituateFactory.getInstance().authenticate(domain.trim(), host,
                port, user.trim(), password, listener);
        if (dir == null) {
            throw new Exception("Authentication failed");
        }
        // The stored values match what was sent to the server, with the same trimming.
        return new LoginInfo(domain.trim(), host, port, user.trim(), password, dir);
    }

    /**
     * Adds a successful login to the window: its domain node goes into the tree. Must run on the
     * event thread.
     */
    public static Node addSuccessfulLogin(LoginInfo li)
    {
        // The login is listed before the window adds its node, and mapped to that node only
        // afterwards, so for a moment getCurrentDomainNode's fallback cannot find this login's
        // node.
        synchronized (logins) {
            logins.add(li);
        }
        Node n = getSitpmFrame().addSuccessfulLogin(li);
        synchronized (logins) {
            loginNodes.put(n, li);
        }
        // The first domain added becomes the selection, so actions that need a domain are enabled
        // right after the first login.
        if (selectedNode == null) {
            selectedNode = n;
        }
        updateSystemActions();
        return n;
    }

    /**
     * The login a domain node was made from.
     */
    public static LoginInfo getLoginInfo(Node domainNode)
    {
        // Lookup uses the node's own equals and hashCode as the map key, and needs the exact node
        // handed back by addSuccessfulLogin.
        synchronized (logins) {
            return loginNodes.get(domainNode);
        }
    }

    public static List<LoginInfo> getLogins()
    {
        synchronized (logins) {
            // A copy, so callers can walk it without holding the lock while logins change.
            return new ArrayList<LoginInfo>(logins);
        }
    }

    public static boolean isOneAtLeastOneLogin()
    {
        synchronized (logins) {
            return !logins.isEmpty();
        }
    }

    /**
     * Logs out of every domain and removes the domains from the tree.
     */
    public static void logout()
    {
        // The login state is copied and cleared under the lock, and the slower window and server
        // work runs on the copy afterwards without holding it.
        List<Node> nodes;
        synchronized (logins) {
            nodes = new ArrayList<Node>(loginNodes.keySet());
            loginNodes.clear();
            logins.clear();
        }
        // Cleared before the domains leave the tree so the current-domain lookups do not return a
        // removed node.
        selectedNode = null;
        // The root is cast to EnterpriseNode; removal is skipped when there is no window model or
        // nothing to remove.
        if (directoryModel != null && !nodes.isEmpty()) {
            ((EnterpriseNode) directoryModel.getRoot()).removeDomains(new java.util.Vector<Node>(nodes));
        }
        for (Node n : nodes) {
            if (frame != null) {
                // what the login added: the status label's domain and the domain's Alerts tab
                frame.serverStatusLabel.removeDomain(n);
                Component t = frame.outputControlBar.getTabButtonComponent("Alerts: " + n.getDomainName());
                if (t != null) {
                    frame.outputControlBar.forceClose(((ManagedMultiTabPane.TabButton) t).getManagedComponent());
                }
            }
            // A failing logout on one domain is logged and the loop goes on to the rest.
            try {
                Directory d = n.getDirectory();
                if (d != null) {
                    d.logout();
                }
            } catch (RuntimeException ex) {
                log.warn("Logout failed", ex);
            }
        }
        if (frame != null) {
            frame.serverStatusLabel.updateStatus();
        }
        updateSystemActions();
    }

    /**
     * Called as the application closes: the preferences are saved and every domain logged out.
     */
    public static void applicationClosing()
    {
        // Preferences are saved first, so they are written even if a logout below hangs or fails.
        // The login lists are not cleared here.
        savePreferences();
        synchronized (logins) {
            for (LoginInfo li : logins) {
                try {
                    if (li.getDirectory() != null) {
                        li.getDirectory().logout();
                    }
                } catch (RuntimeException ex) {
                    log.warn("Logout failed for " + li.getDomain(), ex);
                }
            }
        }
    }

    /**
     * The principal of the current login: that of the selected node's domain, else the last
     * login's. Null before any login.
     */
    public static Principal getLoginPrincipal()
    {
        Directory d = getCurrentDirectory();
        return (d == null) ? null : d.getLoginPrincipal();
    }

    public static Directory getCurrentDirectory()
    {
        // A selected node counts only if it has a parent and gives a Directory; a failure reading
        // it falls back to the newest login rather than failing the caller.
        Node n = selectedNode;
        if (n != null && n.getParent() != null) {
            try {
                Directory d = n.getDirectory();
                if (d != null) {
                    return d;
                }
            } catch (RuntimeException ex) {
                // fall back to the last login
            }
        }
        // The last entry is the most recent login, because addSuccessfulLogin appends.
        synchronized (logins) {
            if (logins.isEmpty()) {
                return null;
            }
            return logins.get(logins.size() - 1).getDirectory();
        }
    }

    /**
     * The domain node of the selected node, else of the last login.
     */
    private static Node getCurrentDomainNode()
    {
        // Walks from the selection up its ancestors to the first DomainNode, so selecting any node
        // inside a domain selects that domain.
        for (Node n = selectedNode; n != null; n = n.getParent()) {
            if (n instanceof DomainNode) {
                return n;
            }
        }
        synchronized (logins) {
            // Newest login first; its node is found by comparing map values by identity, which is
            // why a login not yet mapped is skipped in favour of an older one.
            for (int i = logins.size() - 1; i >= 0; i--) {
                for (Map.Entry<Node, LoginInfo> e : loginNodes.entrySet()) {
                    if (e.getValue() == logins.get(i)) {
                        return e.getKey();
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // The window and its tabs
    // ------------------------------------------------------------------------------------------

    public static JFrame getFrame()
    {
        // Both getters return the same frame object typed two ways; null before openMainWindow.
        return frame;
    }

    public static SitPmFrame getSitpmFrame()
    {
        return frame;
    }

    public static DirectoryModel getDirectoryModel()
    {
        return directoryModel;
    }

    public static XonaLTree getLTree()
    {
        // Null when no window model exists yet, rather than failing.
        return (directoryModel == null) ? null : directoryModel.getTree();
    }

    public static boolean makeVisible(EditorIdentity id)
    {
        return frame != null && frame.makeVisible(id);
    }

    /**
     * Brings the tab of an open editor or component to the front; false if it is not open.
     */
    public static boolean makeVisible(Object editor)
    {
        // Only components can be tabs; any other editor object reports not visible.
        if (frame == null || !(editor instanceof JComponent)) {
            return false;
        }
        return frame.makeVisible((JComponent) editor);
    }

    public static Component getAndMakeVisible(EditorIdentity id)
    {
        return (frame == null) ? null : frame.getAndMakeVisible(id);
    }

    public static ManagedMultiTabPane.TabButton getVisible(EditorIdentity id)
    {
        return (frame == null) ? null : frame.getVisible(id);
    }

    public static boolean isVisible(String tabName)
    {
        return frame != null && frame.isVisible(tabName);
    }

    public static void closeTab(EditorIdentity id)
    {
        if (frame != null) {
            frame.closeTab(id);
        }
    }

    /**
     * These openRight and openOutput forms pass straight to the frame with no null check, so they
     * need openMainWindow to have run.
     */
    public static void openRight(String title, JComponent c, String icon)
    {
        frame.openRight(title, c, icon);
    }

    public static void openRight(String title, JComponent c, String icon, Node node)
    {
        frame.openRight(title, c, icon, node);
    }

    public static void openRight(String title, JComponent c, String icon, boolean takeFocus)
    {
        frame.openRight(title, c, icon, takeFocus);
    }

    public static void openRight(String title, JComponent c, String icon, Node node, boolean takeFocus)
    {
        frame.openRight(title, c, icon, node, takeFocus);
    }

    public static void openOutput(String title, JComponent c, String icon)
    {
        frame.openOutput(title, c, icon);
    }

    public static void openOutput(String title, JComponent c, String icon, boolean takeFocus)
    {
        frame.openOutput(title, c, icon, takeFocus);
    }

    public static void pushSystemNotificationMessage(SystemNotificationMessage m)
    {
        if (frame != null) {
            frame.pushSystemNotificationMessage(m);
        }
    }

    public static void retractSystemNotificationMessage(SystemNotificationMessage m)
    {
        if (frame != null) {
            frame.retractSystemNotificationMessage(m);
        }
    }

    /**
     * The component to place a dialog relative to: the given one if it is showing, else the main
     * window if it is showing, else null (the screen).
     */
    public static Component fixLocation(Component c)
    {
        // Lets dialogs opened from hidden or closed components still centre on something sensible:
        // the main window, or the screen when it returns null.
        if (c != null && c.isShowing()) {
            return c;
        }
        if (frame != null && frame.isShowing()) {
            return frame;
        }
        return null;
    }

    /**
     * The cast picks the Component overload instead of calling this one again.
     */
    public static Component fixLocation(Frame f)
    {
        return fixLocation((Component) f);
    }

    // ------------------------------------------------------------------------------------------
    // Selection, editors and the system actions
    // ------------------------------------------------------------------------------------------

    public static void setSelectedNode(Node n)
    {
        // Every selection change re-tests the actions, since most of them depend on the current
        // domain.
        selectedNode = n;
        updateSystemActions();
    }

    public static Node getSelectedNode()
    {
        return selectedNode;
    }

    /**
     * Runs the click-* action (the default action) of the selected node.
     */
    public static void invokeClickAction()
    {
        // Passes the selection as it stands; a null selection goes to the tree's method unchanged.
        XonaLTree.invokeClickAction(selectedNode);
    }

    public static void setFocusedEditor(Editor ed)
    {
        focusedEditor = ed;
        updateSystemActions();
    }

    public static Editor getFocusedEditor()
    {
        return focusedEditor;
    }

    /**
     * Re-evaluates the enabled state of the system actions against the focused editor, the
     * selection and the logins.
     */
    public static void updateSystemActions()
    {
        // Action enabled state feeds Swing components, so the re-test runs on the event thread:
        // directly when already there, otherwise posted to run later.
        Runnable r = new Runnable() {
            public void run() {
                for (SystemAction a : systemActions.values()) {
                    a.update();
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * The system or toolbar action of that name. An unknown name gives a disabled action that
     * only shows the name.
     */
    public static AbstractAction getAction(String name)
    {
        // Lazy build, so toolbars built before main's setup still find their actions.
        if (systemActions.isEmpty()) {
            buildSystemActions();
        }
        SystemAction a = systemActions.get(name);
        if (a == null) {
            log.warn("No system action named " + name);
            a = new SystemAction(name, actionLabel(name), null, null);
            a.setEnabled(false);
        }
        return a;
    }

    public static boolean isDefaultToolbar(String name)
    {
        return "main".equals(name);
    }

    /**
     * A system action: its handler and enabled test, with its name, label and icons.
     */
    static class SystemAction extends AbstractAction
    {
        /**
         * The delegate supplies both the handler and the base enabled test; null for the disabled
         * actions made by getAction for unknown names.
         */
        private final SystemActionDelegate delegate;
        private final String actionName;

        SystemAction(String actionName, String label, String icon, SystemActionDelegate delegate)
        {
            super(label);
            this.actionName = actionName;
            this.delegate = delegate;
            // The command key carries the action name, so a listener can tell which system action
            // fired.
            putValue(Action.ACTION_COMMAND_KEY, actionName);
            putValue(Action.SHORT_DESCRIPTION, label);
            if (icon != null) {
                putValue(Action.SMALL_ICON, SitpmUtils.buildIcon(icon + "-small"));
            }
            // The toolbar button shows only this icon: the action's label drawn as a picture.
            ImageIcon large = labelIcon(label);
            // The label picture is stored under the plain string key and under the Swing constant.
            putValue("LARGE_ICON_KEY", large);
            putValue(Action.LARGE_ICON_KEY, large);
        }

        String getActionName()
        {
            return actionName;
        }

        void update()
        {
            // An action without a delegate keeps whatever enabled state it had; an action with one
            // is enabled only if its own test passes and the mapping permits it for the login.
            if (delegate != null) {
                boolean en;
                try {
                    // A null node class means only wildcard action configs match, so system
                    // actions are governed by configs without a class name. Any exception while
                    // testing disables the action.
                    en = delegate.isEnabled() && isActionPermitted(getActionConfig(actionName, null));
                } catch (RuntimeException ex) {
                    en = false;
                }
                setEnabled(en);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // Errors from the handler are logged and shown in a dialog rather than reaching Swing,
            // and the actions are re-tested afterwards because the handler may have changed
            // logins, selection or the editor.
            if (delegate == null) {
                return;
            }
            try {
                delegate.actionPerformed(e);
            } catch (RuntimeException ex) {
                log.error("System action " + actionName + " failed", ex);
                ErrorDialog.error(frame, "Unable to complete the action", String.valueOf(ex.getMessage()), ex);
            }
            updateSystemActions();
        }
    }

    /**
     * A toolbar picture of an action: its label (without a trailing "...") in the label font.
     */
    static ImageIcon labelIcon(String label)
    {
        // A trailing "..." is cut, so "Log In..." is drawn as "Log In".
        String text = label.endsWith("...") ? label.substring(0, label.length() - 3) : label;
        Font f = UIManager.getFont("Button.font");
        if (f == null) {
            f = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        // A one-pixel image gives a Graphics only to measure the text before the real image size
        // is known.
        java.awt.image.BufferedImage probe = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = probe.createGraphics();
        FontMetrics fm = g.getFontMetrics(f);
        // Four pixels of margin on each side and three above and below: text 40 pixels wide with a
        // 15-pixel line gives a 48 by 21 image, with the baseline three pixels plus the ascent
        // from the top.
        int w = fm.stringWidth(text) + 8;
        int h = fm.getHeight() + 6;
        g.dispose();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        fixRendering(g);
        g.setFont(f);
        Color c = UIManager.getColor("Button.foreground");
        g.setColor(c == null ? Color.black : c);
        g.drawString(text, 4, 3 + fm.getAscent());
        g.dispose();
        return new ImageIcon(img);
    }

    /**
     * A delegate from two small bodies.
     */
    private abstract static class Handler implements SystemActionDelegate
    {
        /**
         * Enabled always unless a subclass overrides the test; subclasses supply only
         * actionPerformed.
         */
        public boolean isEnabled()
        {
            return true;
        }
    }

    private abstract static class LoggedInHandler extends Handler
    {
        @Override
        public boolean isEnabled()
        {
            // Both tests are needed: a login must exist and a domain node must be found, either
            // from the selection or from a login mapped to its node.
            return isOneAtLeastOneLogin() && getCurrentDomainNode() != null;
        }
    }

    private static void addSystemAction(String name, String label, String icon, SystemActionDelegate d)
    {
        // Re-tested at once, so actions registered before any login start disabled when they need
        // one.
        SystemAction a = new SystemAction(name, label, icon, d);
        systemActions.put(name, a);
        a.update();
    }

    /**
     * The editor actions (undo, redo, cut, copy, paste), shared with the window's key bindings.
     */
    public static final AbstractAction undoAction = new EditorAction("undo", "Undo");
    public static final AbstractAction redoAction = new EditorAction("redo", "Redo");
    public static final AbstractAction copyAction = new EditorAction("copy", "Copy");
    public static final AbstractAction cutAction = new EditorAction("cut", "Cut");
    public static final AbstractAction pasteAction = new EditorAction("paste", "Paste");

    /**
     * Runs an operation of the focused editor; enabled when the editor allows it.
     */
    static class EditorAction extends AbstractAction implements SystemActionDelegate
    {
        private final String op;

        EditorAction(String op, String label)
        {
            super(label);
            this.op = op;
        }

        public boolean isEnabled()
        {
            // The field is read once into a local so a focus change on another thread cannot swap
            // the editor between the test and the call.
            Editor ed = focusedEditor;
            if (ed == null) {
                return false;
            }
            try {
                if ("undo".equals(op)) {
                    return ed.canUndo();
                } else if ("redo".equals(op)) {
                    return ed.canRedo();
                } else if ("copy".equals(op)) {
                    return ed.canCopy();
                } else if ("cut".equals(op)) {
                    return ed.canCut();
                } else if ("paste".equals(op)) {
                    return ed.canPaste();
                } else if ("save".equals(op)) {
                    return ed.isModified();
                } else if ("export".equals(op)) {
                    return ed.isExportable();
                }
                // Operations without a test here, such as reload and close, are enabled whenever
                // some editor has focus; an editor throwing from its test counts as disabled.
                return true;
            } catch (RuntimeException ex) {
                return false;
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            Editor ed = focusedEditor;
            // Re-tests before running, because a keyboard binding can fire the action without the
            // menu's enabled state having been refreshed.
            if (ed == null || !isEnabled()) {
                return;
            }
            try {
                if ("undo".equals(op)) {
                    ed.undo();
                } else if ("redo".equals(op)) {
                    ed.redo();
                } else if ("copy".equals(op)) {
                    ed.copy();
                } else if ("cut".equals(op)) {
                    ed.cut();
                } else if ("paste".equals(op)) {
                    ed.paste();
                } else if ("save".equals(op)) {
                    ed.save();
                } else if ("export".equals(op)) {
                    ed.export();
                } else if ("reload".equals(op)) {
                    ed.reload();
                } else if ("close".equals(op)) {
                    // An editor that is a component is closed through its tab, so the tab leaves
                    // the window too; other editors are asked to close themselves.
                    if (ed instanceof JComponent) {
                        frame.closeTab((JComponent) ed);
                    } else {
                        ed.close();
                    }
                }
            } catch (Exception ex) {
                // Any failure becomes a dialog titled with the operation name, for example "Unable
                // to save".
                ErrorDialog.error(frame, "Unable to " + op, String.valueOf(ex.getMessage()), ex);
            }
            updateSystemActions();
        }
    }

    /**
     * The system actions that the system menu and the toolbars name.
     */
    static synchronized void buildSystemActions()
    {
        // Builds once; later calls return at once. The lock on the class also keeps two threads
        // from registering the same names twice.
        if (!systemActions.isEmpty()) {
            return;
        }
        addSystemAction("login", "Log In...", "login", new Handler() {
            public void actionPerformed(ActionEvent e) {
                LoginDialog.showLogin(false);
            }
        });
        addSystemAction("logout", "Log Out", "logout", new Handler() {
            public void actionPerformed(ActionEvent e) {
                // The logout only happens if closeAllEditors returns true; otherwise nothing
                // changes and the login dialog is not shown.
                if (frame.xonaRightPane.closeAllEditors()) {
                    logout();
                    LoginDialog.showLogin(false);
                }
            }

            @Override
            public boolean isEnabled() {
                return isOneAtLeastOneLogin();
            }
        });
        addSystemAction("preferences", "Preferences...", "preferences", new Handler() {
            public void actionPerformed(ActionEvent e) {
                PreferencesDialog.open(frame);
            }
        });
        addSystemAction("about", "About Situate...", "about", new Handler() {
            public void actionPerformed(ActionEvent e) {
                // A missing or unreadable version resource is only logged; the about box still
                // opens with null version and patch.
                String version = null;
                String patch = null;
                try {
                    Properties p = getVersionInfo();
                    version = p.getProperty("current.version.number");
                    patch = p.getProperty("current.patch");
                } catch (VersionInfoException ex) {
                    log.warn("Unable to read the client version", ex);
                }
                AboutBox.createAboutBox(frame, getCurrentDomainNode(), true, version, patch);
            }
        });
        addSystemAction("view-login-principal", "View Login Principal...", "principal", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                ViewLoginPrincipalDialog.view();
            }
        });
        addSystemAction("help", "Help", "help", new Handler() {
            public void actionPerformed(ActionEvent e) {
                // The frame's help topic is used when it gives one, else "index", which launchHelp
                // turns into index.html.
                String topic = (frame == null) ? null : frame.getHelpTopic();
                launchHelp(topic == null ? "index" : topic);
            }
        });
        addSystemAction("exit", "Exit", "exit", new Handler() {
            public void actionPerformed(ActionEvent e) {
                frame.closeApplication();
            }
        });

        // These four editor operations get a new EditorAction each as their delegate, so their
        // enabled test follows the focused editor.
        for (String[] op : new String[][] { { "save", "Save" }, { "export", "Export..." },
                { "reload", "Reload" }, { "close", "Close" } }) {
            EditorAction ea = new EditorAction(op[0], op[1]);
            addSystemAction(op[0], op[1], op[0], ea);
        }
        // The five shared editor actions act as delegates here, so the menu items and the window's
        // key bindings run the same operation and the same test.
        addSystemAction("undo", "Undo", "undo", (SystemActionDelegate) undoAction);
        addSystemAction("redo", "Redo", "redo", (SystemActionDelegate) redoAction);
        addSystemAction("cut", "Cut", "cut", (SystemActionDelegate) cutAction);
        addSystemAction("copy", "Copy", "copy", (SystemActionDelegate) copyAction);
        addSystemAction("paste", "Paste", "paste", (SystemActionDelegate) pasteAction);

        addSystemAction("new-asset", "New Asset...", "asset", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                NewEditAssetDialog.create(frame, getCurrentDomainNode());
            }
        });
        addSystemAction("new-service-account", "New Service Account...", "user", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is given the domain's child named "Service Accounts" as the place for
                // the new account.
                Node dn = getCurrentDomainNode();
                ConfigureUserDialog.create(dn, frame, dn.getChildByName("Service Accounts"));
            }
        });
        addSystemAction("new-calendar", "New Calendar...", "calendar", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                NewEditCalendarDialog.create(frame, getCurrentDomainNode());
            }
        });
        addSystemAction("new-workflow", "New Workflow...", "workflow", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                openNewWorkflow("x-workflow");
            }
        });
        addSystemAction("crontab-import", "Import Crontab...", "cronimport", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                // The selected node is used when it has a parent, otherwise the current domain
                // node; an importer error is shown, not thrown.
                Node n = selectedNode != null && selectedNode.getParent() != null ? selectedNode : getCurrentDomainNode();
                try {
                    makeCrontabImporterVisible(n);
                } catch (CrontabConverterException ex) {
                    ErrorDialog.error(frame, "Unable to import crontab", String.valueOf(ex.getMessage()), ex);
                }
            }
        });
        addSystemAction("audit", "Audit Log", "audit-log", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                Node dn = getCurrentDomainNode();
                // Each panel has an identity per domain, so a second request brings the open tab
                // forward instead of opening a duplicate.
                EditorIdentity eid = HtmlAuditPanel.buildEditorIdentity(dn);
                if (!makeVisible(eid)) {
                    openRight("Audit: " + dn.getDomainName(), new HtmlAuditPanel(dn, eid), "audit-log-small", dn);
                }
            }
        });
        addSystemAction("master-queue", "Master Queue", "workflow-queue", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                Node dn = getCurrentDomainNode();
                EditorIdentity eid = HtmlMasterQueueViewPanel.buildEditorIdentity(dn);
                if (!makeVisible(eid)) {
                    openRight("Master Queue: " + dn.getDomainName(), new HtmlMasterQueueViewPanel(dn, eid), "workflow-queue-small", dn);
                }
            }
        });
        addSystemAction("biz-view", "Business View", "bizview", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                Node dn = getCurrentDomainNode();
                EditorIdentity eid = HtmlBizViewPanel.buildEditorIdentity(dn);
                if (!makeVisible(eid)) {
                    openRight("Business View: " + dn.getDomainName(), new HtmlBizViewPanel(dn, eid), "bizview-small", dn);
                }
            }
        });
        addSystemAction("parade", "Parade", "parade", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                Node dn = getCurrentDomainNode();
                // Defaults to the Master queue of the domain; when the selection lies under a
                // queue or workflow group, that node and its queue name are used instead. Each
                // request opens a new Parade tab.
                String queue = "Master";
                Node qn = findQueueNode(selectedNode);
                if (qn != null) {
                    queue = queueNameOf(qn);
                    dn = qn;
                }
                ParadeView v = new ParadeView(dn, false, queue);
                openRight("Parade (" + queue + ")", v, "parade-small", dn);
            }
        });
        addSystemAction("repository", "Agent Repository...", "repository", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                Node dn = getCurrentDomainNode();
                // One repository window per domain data model: created on first use, stored there,
                // and reused and brought to the front afterwards.
                RepoManager m = dn.getDataModel().getRepoManager();
                if (m == null) {
                    m = new RepoManager(dn);
                    dn.getDataModel().setRepoManager(m);
                }
                m.setVisible(true);
                m.toFront();
            }
        });
        addSystemAction("application-editor", "Application Editor...", "application", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                ApplicationEditor.edit(frame, getCurrentDomainNode(), null);
            }
        });
        addSystemAction("object-browser", "Object Browser", "object-browser", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                // A new browser view is made on each request for the chosen node.
                Node n = selectedNode != null && selectedNode.getParent() != null ? selectedNode : getCurrentDomainNode();
                new ObjectBrowserView(n);
            }
        });
        addSystemAction("file-browser", "File Browser", "file-browser", new Handler() {
            public void actionPerformed(ActionEvent e) {
                FileBrowser.open((DirectoryOrFsClassNode) selectedNode);
            }

            @Override
            public boolean isEnabled() {
                // Enabled only for a directory or file-class node whose parent is an asset; the
                // cast in actionPerformed relies on this test.
                return selectedNode instanceof DirectoryOrFsClassNode && selectedNode.getParent() instanceof AssetNode;
            }
        });

        addSystemAction("new-endpoint", "New Endpoint...", "endpoint", new LoggedInHandler() {
            public void actionPerformed(ActionEvent e) {
                JPopupMenu m = new JPopupMenu();
                for (JMenuItem i : newEndpointItems()) {
                    m.add(i);
                }
                // The type list is made fresh each time, from the current domain, and the popup
                // opens under the button that fired the event, or under the main window when the
                // source is not a component.
                Component c = (e != null && e.getSource() instanceof Component) ? (Component) e.getSource() : frame;
                m.show(c, 0, c.getHeight());
            }
        });
    }

    /**
     * An item per endpoint type the current domain's server offers, each opening the endpoint
     * dialog for a new endpoint of that type.
     */
    private static List<JMenuItem> newEndpointItems()
    {
        // An empty list when there is no current domain, so callers can add the items without a
        // check.
        List<JMenuItem> l = new ArrayList<JMenuItem>();
        final Node dn = getCurrentDomainNode();
        if (dn == null) {
            return l;
        }
        for (final EndpointManager.EndpointEntry t : EndpointManager.getEndpoints(dn)) {
            JMenuItem i = new JMenuItem(new AbstractAction("New " + t.getName() + " Endpoint...") {
                public void actionPerformed(ActionEvent e) {
                    NewEditEndpointDialog.create(frame, dn, t.getType());
                }
            });
            i.setIcon(t.getSmallIcon());
            l.add(i);
        }
        return l;
    }

    private static Node findQueueNode(Node n)
    {
        // Walks up from the node, the node itself included, and stops at the first queue or group;
        // null input or no match gives null.
        for (; n != null; n = n.getParent()) {
            if (n instanceof WorkflowQueueNode || n instanceof WorkflowGroupNode) {
                return n;
            }
        }
        return null;
    }

    private static String queueNameOf(Node n)
    {
        // A workflow group names its queue; a queue node's own name is used, except null or "All"
        // in any case, which both mean the Master queue.
        if (n instanceof WorkflowGroupNode) {
            return ((WorkflowGroupNode) n).getQueueName();
        }
        String name = n.getNodeName();
        if (name == null || "All".equalsIgnoreCase(name)) {
            return "Master";
        }
        return name;
    }

    /**
     * Opens the editor on a new workflow (editorType "x-workflow") or systemd service
     * ("x-systemd") in the queue or group of the selected node, else in the Master queue of the
     * current domain.
     */
    static void openNewWorkflow(String editorType)
    {
        // Without a queue in the selection, the domain node is the target and the queue stays
        // "Master"; with neither, nothing opens.
        Node n = findQueueNode(selectedNode);
        String queue = "Master";
        if (n != null) {
            queue = queueNameOf(n);
        } else {
            n = getCurrentDomainNode();
        }
        if (n == null) {
            return;
        }
        try {
            // The same node is passed as both the first and second parameter.
            WorkflowEditor.go(new WorkflowEditorParams(n, n, queue, editorType));
        } catch (EditorException ex) {
            ErrorDialog.error(null, "Unable to open workflow", ex.getMessage(), ex);
        }
    }

    /**
     * The "New" workflow submenu of the glyph-font menus.
     */
    public static class XWorkflowMenu extends XMenu
    {
        public XWorkflowMenu(String label)
        {
            super(label);
            // Both menu forms hold the same two entries, so the glyph and classic menus offer the
            // same choices.
            add(new XMenuItem(new NewWorkflowAction("Workflow", "x-workflow")));
            add(new XMenuItem(new NewWorkflowAction("Systemd Service", "x-systemd")));
        }
    }

    /**
     * The "New" workflow submenu of the classic menus.
     */
    public static class WorkflowMenu extends JMenu
    {
        public WorkflowMenu(String label)
        {
            super(label);
            add(new JMenuItem(new NewWorkflowAction("Workflow", "x-workflow")));
            add(new JMenuItem(new NewWorkflowAction("Systemd Service", "x-systemd")));
        }
    }

    private static class NewWorkflowAction extends AbstractAction
    {
        private final String editorType;

        NewWorkflowAction(String label, String editorType)
        {
            super(label);
            this.editorType = editorType;
            // Read by the glyph-font menus for the item's icon; the classic menus do not use it.
            putValue("iconGlyph", "F15B");
        }

        public void actionPerformed(ActionEvent e)
        {
            openNewWorkflow(editorType);
        }
    }

    // ------------------------------------------------------------------------------------------
    // The action mapping and the menus built from it
    // ------------------------------------------------------------------------------------------

    /**
     * The action mapping, parsed once from its resource. If the resource can't be read, an empty
     * mapping with an empty system menu.
     */
    public static synchronized ActionMappingDocument getActionMap()
    {
        // Parsed once under the class lock; later calls return the same document.
        if (actionMap == null) {
            InputStream in = Sitpm.class.getClassLoader().getResourceAsStream(ACTION_MAP_RESOURCE);
            try {
                if (in == null) {
                    throw new IllegalStateException("Missing resource " + ACTION_MAP_RESOURCE);
                }
                actionMap = ActionMappingDocument.Factory.parse(in);
            } catch (Exception ex) {
                log.error("Unable to load the action mapping", ex);
                // The fallback document still has a mapping and an empty system menu, so callers
                // reading the mapping get an empty result rather than null.
                actionMap = ActionMappingDocument.Factory.newInstance();
                actionMap.addNewActionMapping().addNewSystemMenu();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                    // nothing to do
                }
            }
        }
        return actionMap;
    }

    /**
     * The action-config entry of the mapping for an action and node class (a config without a
     * class name applies to every class), or null.
     */
    static ActionConfig getActionConfig(String action, String nodeClass)
    {
        ActionMappingDocument ad = getActionMap();
        if (ad == null || ad.getActionMapping() == null) {
            return null;
        }
        // An exact class match returns at once; a wildcard config (no class name, empty or "*") is
        // remembered, and when several match, the last one is returned if no exact match is found.
        ActionConfig any = null;
        for (ActionConfig c : ad.getActionMapping().getActionConfigArray()) {
            if (action.equals(c.getAction())) {
                String cn = c.getClassName();
                if (cn == null || cn.length() == 0 || "*".equals(cn)) {
                    any = c;
                } else if (cn.equals(nodeClass)) {
                    return c;
                }
            }
        }
        return any;
    }

    /**
     * Whether the current login may use an action with this config: it must be in one of the
     * config's situate groups (comma separated) or hold its role, when the config names any.
     */
    static boolean isActionPermitted(ActionConfig c)
    {
        if (c == null) {
            return true;
        }
        // "ops, admin" with role "sched" gives the list ops, admin, sched; blank pieces such as
        // those from "ops,,admin" are dropped.
        List<String> needed = new ArrayList<String>();
        if (c.getSituateGroups() != null) {
            for (String g : c.getSituateGroups().split(",")) {
                if (g.trim().length() > 0) {
                    needed.add(g.trim());
                }
            }
        }
        if (c.getRole() != null && c.getRole().trim().length() > 0) {
            needed.add(c.getRole().trim());
        }
        // A config naming no groups and no role permits everyone, logged in or not.
        if (needed.isEmpty()) {
            return true;
        }
        // Needs a login when any group or role is named. The role is tested with
        // containsSituateGroup as well, and one match is enough.
        Principal p = getLoginPrincipal();
        if (p == null) {
            return false;
        }
        for (String g : needed) {
            if (p.containsSituateGroup(g)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels for node action names; actionLabel checks system actions first, so a name here only
     * applies when no system action has it.
     */
    private static final Map<String, String> LABELS = new HashMap<String, String>();

    static {
        String[][] l = {
                { "click-open-workflows", "Open" }, { "click-edit", "Edit" },
                { "click-properties", "Properties" }, { "edit", "Edit..." },
                { "properties", "Properties" }, { "delete", "Delete" },
                { "rename", "Rename..." }, { "set-acl", "Security..." },
                { "view-job-search-node", "Search Workflow Runs" },
                { "view-schedule-analyzer-node", "Schedule Analyzer" },
                { "cronimport", "Import Crontab..." }, { "monitor-rules", "Monitoring Rules..." },
                { "resync-asset", "Re-sync Asset..." }, { "performance", "Performance" },
                { "remove-from-group", "Remove from Group" },
                { "remove-group-member", "Remove Group Member" },
                { "create-group", "New Group..." }, { "rename-group", "Rename Group..." },
                { "delete-group", "Delete Group" }, { "edit-group-config", "Edit Group..." },
                { "create-wgroup", "New Group..." }, { "edit-wgroup", "Edit Group..." },
                { "delete-wgroup", "Delete Group" }, { "new-workflow", "New Workflow..." },
                { "import-workflow", "Import Workflows..." }, { "find-workflow", "Find in Workflows..." },
                { "domain-settings", "Domain Settings..." }, { "server-settings", "Server Settings..." },
                { "domain-security", "Domain Security..." }, { "agent-security", "Agent Security..." },
                { "audit-log", "Audit Log" }, { "server-info", "Server Information" },
                { "import-calendar", "Import Calendar..." }, { "export-calendar", "Export Calendar..." },
                { "new-cmdb-schema", "New Schema..." }, { "edit-cmdb-schema", "Edit Schema..." },
                { "delete-cmdb-schema", "Delete Schema" }, { "new-instance", "New Object..." },
                { "new-dashboard", "New Dashboard..." }, { "edit-copy", "Copy" },
                { "svc-start", "Start Service" }, { "svc-stop", "Stop Service" },
                { "svc-restart", "Restart Service" }, { "svc-pause", "Pause Service" },
                { "svc-continue", "Continue Service" },
                { "svc-enable-automatic", "Set Startup: Automatic" },
                { "svc-enable-automatic-delayed", "Set Startup: Automatic (Delayed)" },
                { "svc-enable-manual", "Set Startup: Manual" }, { "svc-disable", "Set Startup: Disabled" },
                { "container-patch", "Patch Container..." }, { "start", "Start" }, { "stop", "Stop" },
                { "rolling-bounce", "Rolling Bounce" } };
        for (String[] x : l) {
            LABELS.put(x[0], x[1]);
        }
    }

    /**
     * The label shown for an action name: a system action's own name, else a known label, else
     * the name in words ("domain-settings" gives "Domain Settings").
     */
    public static String actionLabel(String name)
    {
        // A registered system action's own label wins over this table and the derived form.
        SystemAction sa = systemActions.get(name);
        if (sa != null) {
            return (String) sa.getValue(Action.NAME);
        }
        String l = LABELS.get(name);
        if (l != null) {
            return l;
        }
        // The "click-" prefix is dropped before words are made, so "click-run-now" gives "Run
        // Now".
        if (name.startsWith("click-")) {
            name = name.substring(6);
        }
        StringBuilder b = new StringBuilder();
        // Empty pieces from doubled or edge dashes are skipped, so "a--b" gives "A B" with one
        // space.
        for (String w : name.split("-")) {
            if (w.length() == 0) {
                continue;
            }
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    private static String elementName(XmlObject o)
    {
        // The cursor is disposed in finally so it is released even when reading the name fails.
        XmlCursor c = o.newCursor();
        try {
            return c.getName() == null ? null : c.getName().getLocalPart();
        } finally {
            c.dispose();
        }
    }

    /**
     * The action an ActionInfo entry stands for in the context: a node action of the node's
     * class (unless kind is "system"), else a system action. Null when there is none.
     */
    private static Action resolveAction(ActionInfo ai, Node ctx)
    {
        String name = ai.getName();
        if (name == null) {
            return null;
        }
        // A kind of "system" skips the node lookup, so the entry always means the system action of
        // that name even inside a node popup.
        boolean system = "system".equals(ai.getKind());
        Action a = null;
        if (ctx != null && !system) {
            NodeActionDelegate d = NodeAction.findDelegate(ctx, name);
            if (d != null) {
                a = new NodeAction(name, actionLabel(name), ctx, d);
            }
        }
        if (a == null) {
            if (systemActions.isEmpty()) {
                buildSystemActions();
            }
            SystemAction sa = systemActions.get(name);
            if (sa == null) {
                log.debug("No action " + name + (ctx == null ? "" : " for " + ctx.getNodeClass()));
                return null;
            }
            // Re-tested now so the menu item shows the current enabled state.
            sa.update();
            a = sa;
        }
        // The glyph is only set when the action has none. System actions are shared objects, so
        // the first mapping entry with a glyph decides it for every menu.
        if (ai.isSetGlyph() && a.getValue("iconGlyph") == null) {
            a.putValue("iconGlyph", ai.getGlyph());
        }
        return a;
    }

    /**
     * Builds the menus of a menu bar from the mapping's entries: each top-level "menu" entry
     * becomes a menu.
     */
    public static void buildMenu(JMenuBar bar, XmlObject[] entries, Node ctx)
    {
        // Submenu contents go through the JPopupMenu overload, which also appends the node's UI
        // actions; an empty submenu is left out of the bar.
        for (XmlObject o : entries) {
            if (o instanceof SubMenu) {
                SubMenu sm = (SubMenu) o;
                JMenu m = new JMenu(sm.getName());
                buildMenu(m.getPopupMenu(), sm.getActionEntryArray(), ctx);
                if (m.getMenuComponentCount() > 0) {
                    bar.add(m);
                }
            } else if (o instanceof ActionInfo) {
                Action a = resolveAction((ActionInfo) o, ctx);
                if (a != null) {
                    bar.add(new JMenuItem(a));
                }
            }
        }
    }

    /**
     * Same as the classic bar, but submenus are filled by buildXMenu, so no UI actions are
     * appended here.
     */
    public static void buildMenu(XMenuBar bar, XmlObject[] entries, Node ctx)
    {
        for (XmlObject o : entries) {
            if (o instanceof SubMenu) {
                SubMenu sm = (SubMenu) o;
                XMenu m = new XMenu(sm.getName());
                buildXMenu(m, sm.getActionEntryArray(), ctx);
                if (!m.getChildren().isEmpty()) {
                    bar.add(m);
                }
            } else if (o instanceof ActionInfo) {
                Action a = resolveAction((ActionInfo) o, ctx);
                if (a != null) {
                    bar.add(new XMenuItem(a));
                }
            }
        }
    }

    /**
     * Builds a popup (or a menu's popup) from the mapping's entries: actions, submenus,
     * separators and the special menus ("toolbars", "new-endpoint", "new-workflow"); then the
     * domain's UI actions for the node.
     */
    public static void buildMenu(JPopupMenu menu, XmlObject[] entries, Node ctx)
    {
        // UI actions are appended after the mapped entries, with a separator only when both parts
        // are present.
        buildPopup(menu, entries, ctx);
        List<Action> ua = uiActions(ctx);
        if (!ua.isEmpty() && menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        for (Action a : ua) {
            menu.add(new JMenuItem(a));
        }
    }

    private static void buildPopup(JPopupMenu menu, XmlObject[] entries, Node ctx)
    {
        // A separator entry only sets a flag; it is drawn before the next item that actually
        // appears and only if the menu already has one, so no menu starts with a separator and
        // runs of them collapse to one.
        boolean pendingSeparator = false;
        for (XmlObject o : entries) {
            if (o instanceof ActionInfo) {
                ActionInfo ai = (ActionInfo) o;
                Action a = resolveAction(ai, ctx);
                if (a == null) {
                    continue;
                }
                // An action marked space asks for a separator before itself, under the same
                // non-empty rule.
                if ((pendingSeparator || (ai.isSetSpace() && ai.getSpace())) && menu.getComponentCount() > 0) {
                    menu.addSeparator();
                }
                pendingSeparator = false;
                menu.add(new JMenuItem(a));
            } else if (o instanceof SubMenu) {
                SubMenu sm = (SubMenu) o;
                JMenu m = new JMenu(sm.getName());
                buildPopup(m.getPopupMenu(), sm.getActionEntryArray(), ctx);
                if (m.getMenuComponentCount() > 0) {
                    if (pendingSeparator && menu.getComponentCount() > 0) {
                        menu.addSeparator();
                    }
                    pendingSeparator = false;
                    menu.add(m);
                }
            } else if (o instanceof SpecialActionInfo) {
                JMenuItem m = buildSpecialMenu(((SpecialActionInfo) o).getName(), ctx);
                if (m != null) {
                    if (pendingSeparator && menu.getComponentCount() > 0) {
                        menu.addSeparator();
                    }
                    pendingSeparator = false;
                    menu.add(m);
                }
            } else if ("separator".equals(elementName(o))) {
                // Entries with no known type and no "separator" element name are ignored.
                pendingSeparator = true;
            }
        }
    }

    /**
     * The glyph-menu counterpart of the JPopupMenu overload, with the same separator rule before
     * the UI actions.
     */
    public static void buildMenu(XPopupMenu menu, XmlObject[] entries, Node ctx)
    {
        buildXMenu(menu, entries, ctx);
        List<Action> ua = uiActions(ctx);
        if (!ua.isEmpty() && !menu.getChildren().isEmpty()) {
            menu.add(new XMenuSeparator());
        }
        for (Action a : ua) {
            menu.add(new XMenuItem(a));
        }
    }

    /**
     * The domain's UI actions for the node (those the UIActionModel finds for the node's action
     * class and item), each running the action's workflow trigger on the node as
     * Node.executeActionWorkflow does, with the node's variables. The model holds name, cls and
     * itemId; the workflow and trigger are read from the action (/uiaction:id=... get).
     */
    private static List<Action> uiActions(final Node ctx)
    {
        // A null context or a node without an action class gives no UI actions.
        List<Action> l = new ArrayList<Action>();
        if (ctx == null || ctx.getActionCls() == null) {
            return l;
        }
        for (final UIAction u : ctx.getUIActionModel().find(ctx.getActionCls(), ctx.getActionItemId())) {
            l.add(new AbstractAction(u.getName()) {
                public void actionPerformed(ActionEvent e) {
                    // The server calls run on the thread pool, not the event thread, so the menu
                    // does not block; a failure is only logged.
                    ThreadPool.queueWork(new Runnable() {
                        public void run() {
                            try {
                                // Waits up to 20000 ms for the server to return the full action
                                // before starting its workflow.
                                UIAction a = (UIAction) ctx.getDirectory().executeWait(
                                        DirName.createFromString("/uiaction:id=\"" + u.getId() + "\""), "get", null, 20000);
                                ctx.executeActionWorkflow(a.getName(), a.getWorkflowId(), a.getTriggerName(),
                                        ctx.getActionVars());
                            } catch (Exception ex) {
                                log.error("Unable to run action " + u.getName(), ex);
                            }
                        }
                    });
                }
            });
        }
        return l;
    }

    private static void buildXMenu(XMenu menu, XmlObject[] entries, Node ctx)
    {
        // Builds the item for each entry first and adds it in one place, with the same separator
        // rule as buildPopup: an action marked space sets the flag before its own item is added.
        boolean pendingSeparator = false;
        for (XmlObject o : entries) {
            XMenuElement item = null;
            if (o instanceof ActionInfo) {
                ActionInfo ai = (ActionInfo) o;
                Action a = resolveAction(ai, ctx);
                if (a != null) {
                    item = new XMenuItem(a);
                    if (ai.isSetSpace() && ai.getSpace()) {
                        pendingSeparator = true;
                    }
                }
            } else if (o instanceof SubMenu) {
                SubMenu sm = (SubMenu) o;
                XMenu m = new XMenu(sm.getName());
                buildXMenu(m, sm.getActionEntryArray(), ctx);
                if (!m.getChildren().isEmpty()) {
                    item = m;
                }
            } else if (o instanceof SpecialActionInfo) {
                item = buildSpecialXMenu(((SpecialActionInfo) o).getName(), ctx);
            } else if ("separator".equals(elementName(o))) {
                pendingSeparator = true;
            }
            // Skipped entries, such as unresolved actions or empty submenus, leave a pending
            // separator for the next item that appears.
            if (item != null) {
                if (pendingSeparator && !menu.getChildren().isEmpty()) {
                    menu.add(new XMenuSeparator());
                }
                pendingSeparator = false;
                menu.add(item);
            }
        }
    }

    /**
     * The items of a special menu, made when the menu opens: "toolbars" (a check item per
     * toolbar) and "new-endpoint" (an item per endpoint type of the current domain's server).
     */
    private static List<JMenuItem> specialItems(String name)
    {
        // Rebuilt on each call, so the items reflect the current preferences and the current
        // domain's endpoint types; any other name gives an empty list.
        List<JMenuItem> l = new ArrayList<JMenuItem>();
        if ("toolbars".equals(name)) {
            ActionMappingDocument ad = getActionMap();
            for (com.dallara.sitpm.actions.Toolbar t : ad.getActionMapping().getToolbarArray()) {
                final String tn = t.getName();
                final JCheckBoxMenuItem item = new JCheckBoxMenuItem();
                item.setAction(new AbstractAction(actionLabel(tn) + " Toolbar") {
                    public void actionPerformed(ActionEvent e) {
                        // From a check item its new selected state is used; otherwise the state
                        // comes from the stored preference, as traced on the next step.
                        boolean on = true;
                        if (e != null && e.getSource() instanceof JCheckBoxMenuItem) {
                            on = ((JCheckBoxMenuItem) e.getSource()).isSelected();
                        } else {
                            // True only when a value is stored and is not "on": "off" gives true,
                            // "on" gives false, and no value gives false.
                            String v = getPreference("toolbar." + tn);
                            on = v != null && !"on".equals(v);
                        }
                        getSitpmFrame().setToolbarVisible(tn, on);
                    }
                });
                String v = getPreference("toolbar." + tn);
                // Shown as checked when no preference is stored, when it is "on", or for the main
                // toolbar, which is also disabled so it can't be hidden.
                item.setSelected(v == null || "on".equals(v) || isDefaultToolbar(tn));
                item.setEnabled(!isDefaultToolbar(tn));
                l.add(item);
            }
        } else if ("new-endpoint".equals(name)) {
            l.addAll(newEndpointItems());
        }
        return l;
    }

    /**
     * Names other than the two special menus fall back to the ordinary action label.
     */
    private static String specialLabel(String name)
    {
        if ("toolbars".equals(name)) {
            return "Toolbars";
        }
        if ("new-endpoint".equals(name)) {
            return "New Endpoint";
        }
        return actionLabel(name);
    }

    /**
     * A special menu of the classic menus: "new-workflow" is the "New" workflow menu, the others
     * fill themselves each time they open.
     */
    private static JMenuItem buildSpecialMenu(final String name, Node ctx)
    {
        // The "New" workflow menu has fixed items, so it gets no refresh listener.
        if ("new-workflow".equals(name)) {
            return new WorkflowMenu("New Workflow");
        }
        if (!"toolbars".equals(name) && !"new-endpoint".equals(name)) {
            log.warn("Unknown special menu " + name);
            return null;
        }
        final JMenu m = new JMenu(specialLabel(name));
        // The items are rebuilt each time the menu opens, so they follow the current domain and
        // toolbar state rather than those at build time.
        m.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                m.removeAll();
                for (JMenuItem i : specialItems(name)) {
                    m.add(i);
                }
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        // Filled once now as well, so the menu has items before it is first opened.
        for (JMenuItem i : specialItems(name)) {
            m.add(i);
        }
        return m;
    }

    /**
     * The same special menus for the glyph-font menus.
     */
    private static XMenuElement buildSpecialXMenu(final String name, Node ctx)
    {
        // Unlike the classic form, this menu is not filled at build time; its items appear only
        // when it is first opened.
        if ("new-workflow".equals(name)) {
            return new XWorkflowMenu("New Workflow");
        }
        if (!"toolbars".equals(name) && !"new-endpoint".equals(name)) {
            log.warn("Unknown special menu " + name);
            return null;
        }
        final XMenu m = new XMenu(specialLabel(name));
        // Each classic item's action is rewrapped in an XMenuItem, so the toolbar action's event
        // source is no longer a check item and it reads its state from the preference.
        m.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                m.getChildren().clear();
                for (JMenuItem i : specialItems(name)) {
                    m.add(new XMenuItem(i.getAction()));
                }
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        return m;
    }

    // ------------------------------------------------------------------------------------------
    // Preferences
    // ------------------------------------------------------------------------------------------

    /**
     * The per-user client data directory (preferences, licence file), by default ~/.sitpm; the
     * system property sitpm.storage can name another.
     */
    public static String getStorageLocation()
    {
        // The property, when set, is used as the folder path unchanged.
        String s = System.getProperty("sitpm.storage");
        if (s == null) {
            s = System.getProperty("user.home") + File.separator + ".sitpm";
        }
        File f = new File(s);
        // The folder is created when missing, so the file reads and writes below can rely on it.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    private static Properties load(String fileName)
    {
        // A missing file gives empty properties; a read error is only logged.
        Properties p = new Properties();
        File f = new File(getStorageLocation(), fileName);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (Exception ex) {
                log.warn("Unable to read " + f, ex);
            }
        }
        return p;
    }

    private static void store(Properties p, String fileName)
    {
        File f = new File(getStorageLocation(), fileName);
        // The whole file is rewritten on each store; a write error is only logged and the values
        // stay in memory.
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "Situate console preferences");
        } catch (Exception ex) {
            log.warn("Unable to write " + f, ex);
        }
    }

    /**
     * Synchronized on the class, the same lock the preference getters and setters take, so loading
     * happens once.
     */
    private static synchronized Properties prefs()
    {
        if (preferences == null) {
            preferences = load(PREFERENCE_FILE);
        }
        return preferences;
    }

    private static synchronized Properties uiPrefs()
    {
        if (uiPreferences == null) {
            uiPreferences = load(UI_PREFERENCE_FILE);
        }
        return uiPreferences;
    }

    private static String prefKey(String scope, String key)
    {
        // An empty or null scope gives the bare key; scope "all" with key "docLocation" gives
        // "all:docLocation".
        return (scope == null || scope.length() == 0) ? key : scope + ":" + key;
    }

    public static String getPreference(String key)
    {
        return getPreference("", key);
    }

    /**
     * A stored preference of a scope ("all" for the global ones; "" for the default one), or
     * null.
     */
    public static String getPreference(String scope, String key)
    {
        // The one-argument form uses scope "", so it reads the bare key.
        synchronized (Sitpm.class) {
            return prefs().getProperty(prefKey(scope, key));
        }
    }

    public static void setPreference(String key, String value)
    {
        setPreference("", key, value);
    }

    /**
     * Stores a preference and writes the preferences file; a null value removes it.
     */
    public static void setPreference(String scope, String key, String value)
    {
        // The class lock keeps the change and the file write together, so two setters cannot
        // interleave their writes.
        synchronized (Sitpm.class) {
            if (value == null) {
                prefs().remove(prefKey(scope, key));
            } else {
                prefs().setProperty(prefKey(scope, key), value);
            }
            // Each change writes the file at once, so preferences survive a crash without
            // applicationClosing.
            store(prefs(), PREFERENCE_FILE);
        }
    }

    public static String getUIPreference(String key)
    {
        synchronized (Sitpm.class) {
            return uiPrefs().getProperty(key);
        }
    }

    public static void setUIPreference(String key, String value)
    {
        synchronized (Sitpm.class) {
            if (value == null) {
                uiPrefs().remove(key);
            } else {
                uiPrefs().setProperty(key, value);
            }
            store(uiPrefs(), UI_PREFERENCE_FILE);
        }
    }

    /**
     * Only files whose properties were loaded are written; the class lock matches the one used by
     * the setters.
     */
    static synchronized void savePreferences()
    {
        if (preferences != null) {
            store(preferences, PREFERENCE_FILE);
        }
        if (uiPreferences != null) {
            store(uiPreferences, UI_PREFERENCE_FILE);
        }
    }

    public static ArrayList<FileMarker> getPersonalFileMarkers()
    {
        // A copy, so callers can iterate while markers change.
        synchronized (personalFileMarkers) {
            return new ArrayList<FileMarker>(personalFileMarkers);
        }
    }

    /**
     * Adds (or replaces, by name) a personal file bookmark for this session.
     */
    public static void savePersonalFileMarker(FileMarker m)
    {
        synchronized (personalFileMarkers) {
            // Any marker with the same name is removed first, so a replaced marker moves to the
            // end of the list.
            removePersonalFileMarker(m.getName());
            personalFileMarkers.add(m);
        }
    }

    public static void removePersonalFileMarker(String name)
    {
        synchronized (personalFileMarkers) {
            // Walks backwards so removing an entry does not skip the next one; every marker with
            // the name is removed.
            for (int i = personalFileMarkers.size() - 1; i >= 0; i--) {
                if (personalFileMarkers.get(i).getName().equals(name)) {
                    personalFileMarkers.remove(i);
                }
            }
        }
    }

    /**
     * Adds workflow tags seen in a queue to the tag cache.
     */
    public static void updateTagCache(String[] tags)
    {
        if (tags == null) {
            return;
        }
        // A null array is ignored; the set drops tags already seen.
        synchronized (tagCache) {
            tagCache.addAll(Arrays.asList(tags));
        }
    }

    public static List<String> getTagCache()
    {
        // Copied under the lock, in sorted order.
        synchronized (tagCache) {
            return new ArrayList<String>(tagCache);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Versions, resources and installation
    // ------------------------------------------------------------------------------------------

    /**
     * The client version: current.version.number and current.patch.
     */
    public static Properties getVersionInfo() throws VersionInfoException
    {
        // Read anew on each call; nothing is cached.
        InputStream in = Sitpm.class.getClassLoader().getResourceAsStream(VERSION_RESOURCE);
        if (in == null) {
            throw new VersionInfoException("Missing resource " + VERSION_RESOURCE);
        }
        try {
            Properties p = new Properties();
            p.load(in);
            // A file without the version number counts as an error, so callers never see a
            // version-less result.
            if (p.getProperty("current.version.number") == null) {
                throw new VersionInfoException("No current.version.number in " + VERSION_RESOURCE);
            }
            return p;
        } catch (java.io.IOException ex) {
            throw new VersionInfoException(ex);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ex) {
                // nothing to do
            }
        }
    }

    /**
     * A version as a number for comparisons: each dotted part counts a hundredth of the one
     * before, so "4.2" gives 4.02 and "4.10.1" gives 4.1001. Text around the numbers is ignored.
     */
    public static double versionStringToNumber(String s)
    {
        // A null string gives 0, which compares below any real version.
        if (s == null) {
            return 0;
        }
        double v = 0;
        double scale = 1;
        // Splitting on runs of non-digits makes "v4.2-beta1" give 4, 2 and 1; the leading empty
        // piece before the digits is skipped, giving 4.0201.
        for (String part : s.split("[^0-9]+")) {
            if (part.length() == 0) {
                continue;
            }
            try {
                // A part too large for an int stops the loop and keeps the value built so far.
                v += Integer.parseInt(part) * scale;
            } catch (NumberFormatException ex) {
                break;
            }
            scale /= 100.0;
        }
        return v;
    }

    /**
     * The domain's properties (domain.installPath ...) from the server.
     */
    public static Properties getDomainInfo(Directory dir)
    {
        // Waits up to 10000 ms; a failure or a reply that is not Properties gives empty
        // properties, never null.
        try {
            Object o = dir.executeWait(DirName.createFromString("/model:"), "getDomainInfo", null, 10000);
            if (o instanceof Properties) {
                return (Properties) o;
            }
        } catch (Exception ex) {
            log.warn("Unable to read the domain information", ex);
        }
        return new Properties();
    }

    /**
     * The client's install directory (holding alertcatalog): the system property situate.home,
     * else the working directory.
     */
    public static String getInstallPath()
    {
        // The property wins when set; otherwise the working directory of the JVM.
        String s = System.getProperty("situate.home");
        if (s == null) {
            s = System.getProperty("user.dir");
        }
        return s;
    }

    /**
     * The agent versions installed in the current domain's repository on the server.
     */
    public static List<String> getInstalledVersions()
    {
        // Empty with no login or on any failure, which is only logged.
        List<String> l = new ArrayList<String>();
        Directory dir = getCurrentDirectory();
        if (dir == null) {
            return l;
        }
        try {
            // The repository path comes from the server with a 10000 ms wait; the names of the
            // entries listed at that path are returned.
            String path = (String) dir.executeWait(DirName.createFromString("/repo:"), "getRepositoryPath", null, 10000);
            if (path != null) {
                SitFile[] files = new SitFile(dir, "asset", path).list();
                if (files != null) {
                    for (SitFile f : files) {
                        l.add(f.getName());
                    }
                }
            }
        } catch (Exception ex) {
            log.warn("Unable to list the installed versions", ex);
        }
        return l;
    }

    /**
     * A bundled resource: first beside the console's classes, then at the classpath root.
     */
    public static URL getURLResource(String name)
    {
        // A name without a leading slash is looked up relative to this class's package first, then
        // at the class loader's root.
        URL u = Sitpm.class.getResource(name);
        if (u == null) {
            u = Sitpm.class.getClassLoader().getResource(name);
        }
        return u;
    }

    /**
     * The "XonaServer" asset node of the current domain, once the assets are loaded; else null.
     */
    public static Node getXonaServerNode()
    {
        // Null without a current domain, or when no asset of that name is found within the
        // searched depth.
        Node dn = getCurrentDomainNode();
        return (dn == null) ? null : findAsset(dn, "XonaServer", 0);
    }

    /**
     * Depth-first search: a node at depth four is still checked but its children are not, so the
     * search reaches four levels below the domain node.
     */
    private static Node findAsset(Node n, String name, int depth)
    {
        if (n instanceof AssetNode && name.equals(n.getNodeName())) {
            return n;
        }
        if (depth > 3) {
            return null;
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            Node x = findAsset(n.getChild(i), name, depth + 1);
            if (x != null) {
                return x;
            }
        }
        return null;
    }

    public static TaskManager getTaskManager()
    {
        // Created once under the class lock; main calls this early so the manager exists before
        // the window.
        synchronized (Sitpm.class) {
            if (taskManager == null) {
                taskManager = new TaskManager();
            }
            return taskManager;
        }
    }

    /**
     * Opens the crontab importer for the node (an asset, asset group or All assets).
     */
    public static void makeCrontabImporterVisible(Node node) throws CrontabConverterException
    {
        CrontabImporter.open(node);
    }

    // ------------------------------------------------------------------------------------------
    // Help, sounds and small helpers
    // ------------------------------------------------------------------------------------------

    public static SitpmLog getLogger()
    {
        return logger;
    }

    /**
     * Opens a help topic from the docLocation preference (a folder or a web address).
     */
    public static void launchHelp(String topic)
    {
        // An empty preference falls back to the docs folder under the install path, as a file URI.
        String loc = getPreference("docLocation");
        if (loc == null || loc.trim().length() == 0) {
            loc = new File(getInstallPath(), "docs").toURI().toString();
        }
        // The slash is added so "index" becomes ".../docs/index.html" whether or not the location
        // already ended with one.
        if (!loc.endsWith("/")) {
            loc += "/";
        }
        launchUrl(loc + topic + ".html");
    }

    /**
     * Opens an address in the desktop's browser.
     */
    public static void launchUrl(String url)
    {
        try {
            // Without browser support, or after a failure, the address is only logged.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception ex) {
            log.warn("Unable to open " + url, ex);
        }
        log.info("No browser to open " + url);
    }

    /**
     * The sound at the end of a run: 1 for success, 2 for failure. Failures beep.
     */
    public static void playSound(int which)
    {
        // Only a failure makes a sound; any other value, including 1, does nothing.
        if (which == 2 && !GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Scales a size in pixels from the 12-point base font to the look and feel's label font.
     */
    public static int scaleToFont(int px)
    {
        // Without a label font the size is unchanged; a 15-point font turns 16 pixels into 20.
        Font f = UIManager.getFont("Label.font");
        if (f == null) {
            return px;
        }
        return (int) Math.round(px * f.getSize2D() / 12.0);
    }

    public static void fixRendering(Graphics g)
    {
        // Non-2D graphics are left as they are.
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }
    }

    /**
     * The baseline that centres the font's text vertically in a height.
     */
    public static int computeBaseline(Graphics g, int h, Font font)
    {
        // Height 20 with a 16-pixel line and ascent 12 gives (20 - 16) / 2 + 12 = 14.
        FontMetrics fm = g.getFontMetrics(font);
        return (h - fm.getHeight()) / 2 + fm.getAscent();
    }

    /**
     * Runs r on the event thread once it is idle; a request already waiting is not repeated.
     */
    public static void runOnceIdle(final Runnable r)
    {
        // When the Runnable is already waiting, the call returns without posting again.
        synchronized (idleRunnables) {
            if (!idleRunnables.add(r)) {
                return;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Removed before running, so a request made while r runs is queued again rather
                // than dropped.
                synchronized (idleRunnables) {
                    idleRunnables.remove(r);
                }
                r.run();
            }
        });
    }

    public static boolean isOSX()
    {
        // The tests compare the lower-cased os.name prefix; an unset property gives "" and all
        // three return false.
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static boolean isLinux()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    public static boolean isWindowsLaF()
    {
        // True for any look and feel whose class name contains "Windows".
        return UIManager.getLookAndFeel() != null
                && UIManager.getLookAndFeel().getClass().getName().contains("Windows");
    }

    /**
     * A name in display case: words split at dashes, underscores and lower-to-upper changes, each
     * starting with a capital ("demo" gives "Demo", "agentVersion:" gives "Agent Version:").
     */
    public static String properName(String s)
    {
        // "max_run-time" gives "Max Run Time": each dash or underscore becomes a space and the
        // next letter is capitalised.
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        boolean start = true;
        char prev = ' ';
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '-' || c == '_') {
                b.append(' ');
                start = true;
                prev = ' ';
                continue;
            }
            // A capital after a lower-case letter starts a new word, so "runId" gives "Run Id";
            // runs of capitals such as "ID" are not split.
            if (Character.isUpperCase(c) && Character.isLowerCase(prev)) {
                b.append(' ');
                start = true;
            }
            if (Character.isWhitespace(c)) {
                start = true;
                b.append(c);
            } else if (start && Character.isLetter(c)) {
                b.append(Character.toUpperCase(c));
                start = false;
            } else {
                b.append(c);
                start = false;
            }
            prev = c;
        }
        return b.toString();
    }

    /**
     * A name for variables, rules and gadgets: a letter or underscore, then letters, digits and
     * underscores.
     */
    public static boolean isValidNameString(String s)
    {
        // "_x1" passes, "1x" and "a-b" fail; letters and digits from any script are accepted.
        if (s == null || s.length() == 0) {
            return false;
        }
        if (!(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_')) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                return false;
            }
        }
        return true;
    }

    /**
     * A name for objects such as calendars: not empty, no leading or trailing space, and none of
     * the characters that names in the directory can't hold (quotes, slashes, colons, commas,
     * equals signs, angle brackets, wildcards).
     */
    public static boolean isValidObjectName(String s)
    {
        // Leading or trailing spaces fail, inner spaces pass: "My Cal" is accepted, " My Cal" is
        // not. Control characters are rejected too.
        if (s == null || s.trim().length() == 0 || !s.equals(s.trim())) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if ("\"/\\:,=<>*?|".indexOf(s.charAt(i)) >= 0 || Character.isISOControl(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The icon of a dashboard gadget type, large (palette) or small.
     */
    public static ImageIcon buildGadgetIcon(String name, boolean large)
    {
        // "Line Chart" gives "gadget-line-chart" when large and "gadget-line-chart-small"
        // otherwise; only spaces become dashes.
        String base = "gadget-" + name.toLowerCase().replace(' ', '-');
        return SitpmUtils.buildIcon(large ? base : base + "-small");
    }

    /**
     * Striped rows for JIDE's tables.
     */
    public static com.jidesoft.grid.TableStyleProvider getDefaultTableStyleProvider()
    {
        // A new provider is made on each call.
        return new com.jidesoft.grid.RowStripeTableStyleProvider();
    }
}
