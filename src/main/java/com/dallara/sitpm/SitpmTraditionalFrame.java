/*
 * Builds the main application window in its traditional layout. A tool panel sits on top, then a
 * split of a left pane (object tree and palette bar) and a right editor tab pane above an output
 * tab pane, then a status bar. Most frame interface calls are forwarded to rightControlBar, the
 * one bar the constructor adds to the right ManagedMultiTabPane. The constructor must create both
 * tab panes and the server status label before initComponents runs, because initComponents places
 * those same objects into the layout. Notification messages from any thread are moved onto the
 * event thread, and the newest one drives the status label.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionInfo;
import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.graph.EditorPalette;
import com.dallara.sitpm.statusbar.ServerStatusLabel;
import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.XmlObject;

public class SitpmTraditionalFrame extends javax.swing.JFrame implements SitPmFrame {

    /**
     * Shared logger, written to by checkVersion and closeApplication.
     */
    private static final transient Log log = LogFactory.getLog(SitpmTraditionalFrame.class);
    private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd-MMM hh:mm a");
    /**
     * Created in the constructor before initComponents, which installs it in the status bar as
     * jLabel3; addSuccessfulLogin hands it each new domain node.
     */
    ServerStatusLabel serverStatusLabel;
    JLabel statusLabel = new JLabel();

    /**
     * Style given to every EditorPalette that openTaskPalettes builds; starts as ICON, may be
     * replaced by the saved preference in the constructor, and is switched by the list and icon
     * view actions.
     */
    EditorPalette.PaletteView currentPaletteView = EditorPalette.PaletteView.ICON;

    @Override
    public void doLayout() {
        super.doLayout();
    }

    /**
     * This method and the tab methods down to getTabButtonComponent only forward to
     * rightControlBar, so they act on tabs in the right editor pane and never on output or palette
     * tabs.
     */
    @Override
    public ManagedMultiTabPane.TabButton getVisible(EditorIdentity id) {
        return rightControlBar.getVisibleTab(id);
    }

    @Override
    public boolean makeVisible(JComponent c) {
        return rightControlBar.makeVisible(c);
    }

    @Override
    public boolean makeVisible(EditorIdentity id) {
        return rightControlBar.makeVisible(id);
    }

    @Override
    public Component getAndMakeVisible(EditorIdentity id) {
        return rightControlBar.getAndMakeVisible(id);
    }

    @Override
    public void closeTab(EditorIdentity id) {
        rightControlBar.closeTab(id);
    }

    @Override
    public void setTabName(EditorIdentity id, String name) {
        rightControlBar.setTabName(id, name);
    }

    @Override
    public void setTabName(javax.swing.JComponent id, String name) {
        rightControlBar.setTabName(id, name);
    }

    @Override
    public void closeTab(javax.swing.JComponent c) {
        rightControlBar.closeTab(c);
    }

    @Override
    public boolean isVisible(String buttonName) {
        // Answers by asking rightControlBar whether a button with this name exists; no on-screen
        // visibility test is made here.
        return rightControlBar.isButtonNameExist(buttonName);
    }

    @Override
    public Component getTabButtonComponent(String name) {
        return rightControlBar.getTabButtonComponent(name);
    }

    @Override
    public void saveAll() {
        // Not implemented in Traditional UI
    }

    @Override
    public boolean canSaveAll() {
        // Returns false to match saveAll, which does nothing in this frame.
        return false;
    }

    @Override
    public javax.swing.JTree getObjectBrowserComponent() {
        // jTree1 is the XonaLTree that initComponents builds over directoryModel.
        return jTree1;
    }

    /**
     * Icons for readOnlyLabel, built once per frame; setEditorMode picks one of the three by mode.
     */
    javax.swing.ImageIcon editIcon = SitpmUtils.buildIcon("status-edit");
    javax.swing.ImageIcon noEditIcon = SitpmUtils.buildIcon("status-noedit");
    javax.swing.ImageIcon nullIcon = SitpmUtils.buildIcon("null");

    /**
     * Last mode applied to readOnlyLabel; it starts at -1 so that the first call with any other
     * value goes through.
     */
    private int currentEm = -1;

    @Override
    public void setEditorMode(int v) {
        // Repeating the current mode returns before touching the label, so the icon is not reset
        // for every call.
        if (v == currentEm) {
            // No need to do anything!
            return;
        }
        currentEm = v;

        // A value matching none of the three cases is still stored in currentEm but leaves the
        // icon as it was.
        switch (v) {
            case Editor.EDIT_MODE_VIEW:
                readOnlyLabel.setIcon(nullIcon);
                break;
            case Editor.EDIT_MODE_EDIT:
                readOnlyLabel.setIcon(editIcon);
                break;
            case Editor.EDIT_MODE_READONLY:
                readOnlyLabel.setIcon(noEditIcon);
                break;
        }
    }

    @Override
    public String getHelpTopic() {
        return rightControlBar.getHelpTopic();
    }

    /**
     * Returns the first entry of the screen device list; the constructor uses it to size the
     * window.
     */
    private GraphicsDevice getFirstGraphicsDevice() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();

        return gs[0];
    }
    /**
     * Static list of window icon images that the constructor appends to and passes to
     * setIconImages.
     */
    public static final java.util.ArrayList<Image> frameImages = new java.util.ArrayList<Image>();
    /** Creates new form Sitpm */
    public SitpmTraditionalFrame(DirectoryModel model) {
        // Must be set before initComponents, because jTree1 is built there with this model.
        this.directoryModel = model;

        // Both tab panes are created here rather than in initComponents, which only assigns them
        // to jPanel4 and outputPanel. Each pane gets one bar. The right pane stays in loading
        // state until the first openRight call clears it.
        xonaRightPane = new ManagedMultiTabPane();
        rightControlBar = xonaRightPane.addBar("workspace", true, 1);
        xonaRightPane.setLoading(true);

        xonaOutputPanel = new ManagedMultiTabPane();
        outputControlBar = xonaOutputPanel.addBar("output", true, 1);
        outputControlBar.setName("output");

        serverStatusLabel = new ServerStatusLabel();

        initComponents();

        // Without NEWICONS the XMenuBar row is hidden, and initComponents installs jMenuBar1 as
        // the frame menu bar; buildMenus fills whichever of the two is in use.
        if (!Sitpm.NEWICONS) {
            xMenuBar1.setVisible(false);
        }

        if (Sitpm.isWindows()) {
            // Fix background colors
            jTree1.setOpaque(true);
            jTree1.setBackground(java.awt.Color.white);
            jScrollPane1.getViewport().setBackground(java.awt.Color.white);
        }

        // Override Input and Action maps for common windows operations
        javax.swing.InputMap map = this.getRootPane().getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Keys are bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire
        // while any child has focus unless that child binds the same stroke itself. Control S is
        // used for save on every platform.
        map.put(KeyStroke.getKeyStroke("control S"), "save");

        // On macOS the edit keys use the command modifier; elsewhere they use control.
        if (Sitpm.isOSX()) {
            map.put(KeyStroke.getKeyStroke("command Z"), "undo");
            map.put(KeyStroke.getKeyStroke("command Y"), "redo");
            map.put(KeyStroke.getKeyStroke("command C"), "copy");
            map.put(KeyStroke.getKeyStroke("command X"), "cut");
            map.put(KeyStroke.getKeyStroke("command V"), "paste");
        } else {
            map.put(KeyStroke.getKeyStroke("control Z"), "undo");
            map.put(KeyStroke.getKeyStroke("control Y"), "redo");
            map.put(KeyStroke.getKeyStroke("control C"), "copy");
            map.put(KeyStroke.getKeyStroke("control X"), "cut");
            map.put(KeyStroke.getKeyStroke("control V"), "paste");
        }

        // Each name bound in the input map above needs an entry here; a stroke whose name has no
        // action does nothing.
        ActionMap xmap = this.rootPane.getActionMap();
        xmap.put("save", Sitpm.getAction("save"));
        xmap.put("undo", Sitpm.undoAction);
        xmap.put("redo", Sitpm.redoAction);
        xmap.put("copy", Sitpm.copyAction);
        xmap.put("cut", Sitpm.cutAction);
        xmap.put("paste", Sitpm.pasteAction);

        // Remember the divider positions
        jSplitPane1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent changeEvent) {

                // Each move of jSplitPane1, the side-by-side split, is stored as a string under
                // vertical-splitter; setVisible reads it back.
                JSplitPane sourceSplitPane = (JSplitPane) changeEvent.getSource();
                String propertyName = changeEvent.getPropertyName();
                if (propertyName.equals("dividerLocation")) {
                    Sitpm.setUIPreference("vertical-splitter", sourceSplitPane.getDividerLocation() + "");
                }
            }
        });

        jSplitPane2.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent changeEvent) {

                // jSplitPane2 is the top/bottom split between editors and output; its divider is
                // stored under horizontal-splitter.
                JSplitPane sourceSplitPane = (JSplitPane) changeEvent.getSource();
                String propertyName = changeEvent.getPropertyName();
                if (propertyName.equals("dividerLocation")) {
                    Sitpm.setUIPreference("horizontal-splitter", sourceSplitPane.getDividerLocation() + "");
                }
            }
        });

        // Clears the placeholder text that initComponents gave the label.
        serverStatusLabel.setText("");

        // Palettes are shown through paletteBar in the left pane, so this panel is hidden.
        newTaskPalette.setVisible(false);

        // A stored non-empty value must match a PaletteView constant exactly; valueOf throws
        // IllegalArgumentException for any other text, and nothing here catches it.
        String lastPaletteView = Sitpm.getPreference("control-bar-workflowpalette-pref.view");

        if (lastPaletteView != null && !"".equals(lastPaletteView)) {
            currentPaletteView = EditorPalette.PaletteView.valueOf(lastPaletteView);
        }
        // This code loads all icons. It stops when it finds the first one missing
        boolean done = false;
        // Probes numbered files 1.png, 2.png, and so on in the app icon folder, and stops at the
        // first missing number. For example, with 1, 2 and 4 present, it loads 1 and 2 and stops
        // at 3. If 1.png is absent, no icons are loaded.
        int i = 1;
        while (!done) {
            String p = "";

            // Icons in all sizes are loaded here.. Find the next one
            java.net.URL u = com.dallara.sitpm.SitpmUtils.class.getClassLoader().getResource(Sitpm.class.getPackage().getName().replace(".", "/") + "/images/situate-appicon" + p + "/" + i + ".png");

            if (u == null) {
                done = true;
            } else {
                ImageIcon ix = new ImageIcon(u);
                frameImages.add(ix.getImage());
            }
            i++;
        }
        this.setIconImages(SitpmTraditionalFrame.frameImages);

        // Runs after initComponents so statusItem1 exists; with no messages yet it clears the
        // label.
        updateNotificationMessages();

        // Size the window relative to the first screen

        GraphicsDevice gd = getFirstGraphicsDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        Rectangle bounds = gc.getBounds();

        // The window cannot be resized smaller than 800 by 600.
        this.setMinimumSize(new Dimension(800, 600));

        double aspect = bounds.getWidth() / bounds.getHeight();
        int y;
        // Height is three quarters of the screen height when the screen's top edge (getY) is below
        // 1080, and 1080 otherwise; width keeps the screen's aspect ratio. Example: a 1280x1024
        // screen at origin 0 gives aspect 1.25, y = 768, x = 960.
        if ((bounds.getY() < 1080)) {
            // By default, set height to 3/4 the screen height
            y = (int) ((bounds.getHeight() * 3.0 / 4.0));
        } else {
            y = 1080;
        }
        int x = (int) ((y * aspect));

        this.setSize(x, y);

        this.setLocationRelativeTo(Sitpm.fixLocation((java.awt.Frame) null));

        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Listens on the global focus manager, so it sees every focus change in
                        // the application. When the new owner is a JComponent inside the right
                        // pane, that bar's selected editor becomes Sitpm's focused editor. A null
                        // new owner fails the instanceof test and returns early.
                        if (evt.getPropertyName().equals("focusOwner")) {
                            // Find out which component in the right has focus
                            Object o = evt.getNewValue();
                            if (!(o instanceof JComponent)) {
                                return;
                            }
                            JComponent c = (JComponent) evt.getNewValue();

                            if (c != null && SwingUtilities.isDescendingFrom(c, SitpmTraditionalFrame.this.xonaRightPane)) {
                                // Belongs to the right. Make the corresponding editor have focus
                                Editor ed = rightControlBar.getSelectedEditor();
                                if (ed != null) {
                                    Sitpm.setFocusedEditor(ed);
                                }
                            }
                        }
                    }
                });

        // leftPanel is declared as a JPanel but built as a ManagedMultiTabPane in initComponents,
        // so the cast holds. Both action fields are set by field initializers before this body
        // runs, so neither is null here.
        ManagedMultiTabPane pp = (ManagedMultiTabPane) leftPanel;
        pp.setMenuLeft(true);
        pp.addActions(new Action[]{this.listViewAction, this.iconViewAction});

        // Initial log tab in the output pane
        JPanel p = new JPanel();
        p.setBackground(Color.WHITE);
        p.setOpaque(true);

        // A blank white panel becomes the first output tab, titled Log: Situate.
        outputControlBar.addPanel(p, "Log: Situate", null);
    }

    @Override
    public void buildMenus() {
        int x = com.dallara.sitpm.Sitpm.scaleToFont(24);
        new Dimension(x, x);

        // Called from initComponents once both menu bars and toolPanel exist. It fills the menu
        // bar in use with the system menu entries from the action mapping, then builds one
        // JToolBar per toolbar element.
        ActionMappingDocument ad = Sitpm.getActionMap();

        XmlObject[] items = ad.getActionMapping().getSystemMenu().getActionEntryArray();

        if (Sitpm.NEWICONS) {
            Sitpm.buildMenu(xMenuBar1, items, null);
        } else {
            Sitpm.buildMenu(this.jMenuBar1, items, null);
        }

        com.dallara.sitpm.actions.Toolbar[] tbs = ad.getActionMapping().getToolbarArray();

        // Entries that are not ActionInfo are skipped, so they produce no button. Each bar is
        // stored by name in toolBars and added to toolPanel in document order. A repeated name
        // replaces the map entry, but both bars stay in the panel.
        for (int i = 0; i < tbs.length; i++) {
            com.dallara.sitpm.actions.Toolbar t = tbs[i];
            String name = t.getName();

            JToolBar b = new JToolBar();
            XmlObject[] tbi = t.getActionEntryArray();
            for (int j = 0; j < tbi.length; j++) {
                XmlObject o = tbi[j];
                if (o instanceof ActionInfo) {
                    ActionInfo ai = (ActionInfo) o;

                    ToolbarButton tbb = new ToolbarButton(ai.getName());

                    b.add(tbb);
                }
            }

            toolBars.put(name, b);
            toolPanel.add(b);

            String v = Sitpm.getPreference("toolbar." + name);

            // A toolbar is hidden only when a preference exists, the toolbar is not a default one,
            // and the value is not on. A missing preference or a default toolbar shows it.
            // Example: toolbar.edit=off hides a non-default edit toolbar but shows a default one.
            // setToolbarVisible writes the preference back, so a default toolbar's value becomes
            // on.
            if (v != null && !Sitpm.isDefaultToolbar(name) && !v.equals("on")) {
                setToolbarVisible(name, false);
            } else {
                setToolbarVisible(name, true);
            }
        }
    }

    /**
     * Toolbars keyed by their name from the action mapping; setToolbarVisible looks them up here.
     */
    HashMap<String, javax.swing.JToolBar> toolBars = new HashMap<String, javax.swing.JToolBar>();

    @Override
    public void setVisible(boolean bln) {
        // The stored divider positions are reapplied on every call, including setVisible(false).
        // Moving the dividers fires the listeners set in the constructor, which store the same
        // values again. A value that is not an integer is printed for the vertical splitter and
        // ignored silently for the horizontal one.
        super.setVisible(bln);

        // Now that the window is visible, set the divider locations
        String x = Sitpm.getUIPreference("vertical-splitter");

        if (x != null) {
            try {
                int xx = Integer.parseInt(x);
                jSplitPane1.setDividerLocation(xx);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        x = Sitpm.getUIPreference("horizontal-splitter");

        if (x != null) {
            try {
                int xx = Integer.parseInt(x);
                jSplitPane2.setDividerLocation(xx);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setToolbarVisible(String tbn, boolean state) {
        // An unknown name changes nothing on screen but still stores a toolbar preference of on or
        // off for that name.
        javax.swing.JToolBar t = this.toolBars.get(tbn);
        if (t != null) {
            t.setVisible(state);
        }

        Sitpm.setPreference(("toolbar." + tbn), (state ? "on" : "off"));
    }

    @Override
    public void pushSystemNotificationMessage(SystemNotificationMessage m) {
        // On the event thread the message is added at once. From any other thread, the add and the
        // label refresh are posted with invokeLater, so statusItem1 is only updated on the event
        // thread.
        if (java.awt.EventQueue.isDispatchThread()) {
            synchronized (notificationMessages) {
                notificationMessages.add(m);
                updateNotificationMessages();
            }
        } else {
            final SystemNotificationMessage m2 = m;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    synchronized (notificationMessages) {
                        notificationMessages.add(m2);
                        updateNotificationMessages();
                    }
                }
            });
        }
    }

    @Override
    public void retractSystemNotificationMessage(SystemNotificationMessage m1) {
        // Vector.remove takes out only the first entry equal to the message. Removing a message
        // that is not present leaves the vector unchanged but still refreshes the label.
        if (java.awt.EventQueue.isDispatchThread()) {
            synchronized (notificationMessages) {
                notificationMessages.remove(m1);
                updateNotificationMessages();
            }
        } else {
            final SystemNotificationMessage m2 = m1;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    synchronized (notificationMessages) {
                        notificationMessages.remove(m2);
                        updateNotificationMessages();
                    }
                }
            });

        }
    }
    /**
     * Messages in arrival order; only the last one is displayed. Push and retract change it while
     * synchronized on the vector itself.
     */
    private java.util.Vector<SystemNotificationMessage> notificationMessages = new java.util.Vector<SystemNotificationMessage>();

    public void updateNotificationMessages() {
        // The newest message, the last element, sets the status text. Its icon name is looked up
        // as images/<name>.png beside the Sitpm package, and a null name or missing resource
        // clears the icon. Example: after messages A then B, B is shown; retracting B brings A
        // back.
        if (notificationMessages.size() == 0) {
            statusItem1.setText("");
            statusItem1.setIcon(null);
        } else if (notificationMessages.size() > 0) {
            statusItem1.setText(notificationMessages.get(notificationMessages.size() - 1).getMessage());
            java.net.URL u;
            String icon = notificationMessages.get(notificationMessages.size() - 1).getIcon();
            if (icon != null) {
                u = Sitpm.class.getClassLoader().getResource(Sitpm.class.getPackage().getName().replace(".", "/") + "/images/" + icon + ".png");
                if (u != null) {
                    statusItem1.setIcon(new ImageIcon(u));
                } else {
                    statusItem1.setIcon(null);
                }
            } else {
                statusItem1.setIcon(null);
            }
        }
    }

    @Override
    public void notificationMessageChanged(SystemNotificationMessage m) {
        // Redraws from the newest message, so a change to an older message does not show until it
        // becomes the last one.
        updateNotificationMessages();
    }

    @Override
    public Node addSuccessfulLogin(LoginInfo li) {
        // The model creates and returns the tree node for this login; its path is expanded, the
        // node is passed to the status label, and the tree is enabled. All three pane layouts are
        // then reset. leftPanel and outputPanel are cast because they are declared as JPanel but
        // hold ManagedMultiTabPane objects.
        Node n = directoryModel.addSuccessfulLogin(li);
        jTree1.expandPath(n.getTreePath());
        serverStatusLabel.addDomain(n);
        jTree1.setEnabled(true);
        jTree1.repaint();

        ManagedMultiTabPane pp = (ManagedMultiTabPane) this.leftPanel;
        pp.resetLayout();
        
        ((ManagedMultiTabPane) this.outputPanel).resetLayout();
        
        xonaRightPane.resetLayout();

        return n;
    }

    /**
     * Turns the client version from the version info and the server string into numbers and
     * compares them. An older client and a newer client each get a warning dialog showing both
     * version strings. Equal numbers give no dialog. A VersionInfoException is only logged.
     */
    private void checkVersion(String serverStrVersion) {
        try {
            Properties vprops = com.dallara.sitpm.Sitpm.getVersionInfo();
            String clientStrVersion = vprops.getProperty("current.version.number");

            double serverVersion = com.dallara.sitpm.Sitpm.versionStringToNumber(serverStrVersion);
            double clientVersion = com.dallara.sitpm.Sitpm.versionStringToNumber(clientStrVersion);

            if (clientVersion < serverVersion) {
                log.warn("Logged on with UI version that does NOT match server version. Client is older than server.");
                String errMsg = "<br/>Viewer is an older version than server. Please upgrade viewer!<br/><br/><font style=\"color: #7c2624;\">Viewer version: </font>" + clientStrVersion + "<br/><font style=\"color: #7c2624;\">Server version: </font>" + serverStrVersion;
                ErrorDialog.warning(this, "Warning: Client and Server version mismatch", errMsg, "version-mismatch-" + serverVersion + "-" + clientVersion);
            }

            if (serverVersion < clientVersion) {
                log.warn("Logged on with UI version that does NOT match server version. Server is newer than client.");
                String errMsg = "<br/>Viewer is a newer version than server. Some features may not operate as expected!<br/><br/><font style=\"color: #7c2624;\">Viewer version: </font>" + clientStrVersion + "<br/><font style=\"color: #7c2624;\">Server version: </font>" + serverStrVersion;
                ErrorDialog.warning(this, "Warning: Client and Server version mismatch", errMsg, "version-mismatch-" + serverVersion + "-" + clientVersion);
            }

        } catch (com.dallara.sitpm.exceptions.VersionInfoException ex) {
            log.warn("Unable to determine client version");
        }
    }
    /**
     * True until the first openRight call that reaches the loading check; that call clears it and
     * takes the right pane out of loading state.
     */
    public boolean loading = true;
    /**
     * Created on the first openTaskPalettes call; before that, getPaletteBar returns null.
     */
    ManagedMultiTabPane.ControlBar paletteBar;
    public ManagedMultiTabPane.ControlBar rightControlBar;
    ManagedMultiTabPane.ControlBar outputControlBar;
    ManagedMultiTabPane xonaRightPane;
    ManagedMultiTabPane xonaOutputPanel;

    @Override
    public void openRight(String tabName, JComponent p, String img) {
        // Opens the tab with focus and with no tree node attached.
        openRight(tabName, p, img, null, true);
    }

    public void openRight(String tabName, JComponent p, String img, boolean takeFocus) {
        openRight(tabName, p, img, null, takeFocus);
    }

    @Override
    public void openRight(String tabName, JComponent p, String img, Node n, boolean takeFocus) {
        if (loading) {
            loading = false;
            xonaRightPane.setLoading(false);
        }
        rightControlBar.addPanel(p, tabName, img, n, takeFocus);
    }

    @Override
    public void openRight(String tabName, JComponent p, String img, Node n) {
        // Same as the five-argument form with takeFocus set to true.
        if (loading) {
            loading = false;
            xonaRightPane.setLoading(false);
        }
        rightControlBar.addPanel(p, tabName, img, n, true);
    }

    @Override
    public void openOutput(String tabName, JComponent p, String img) {
        outputControlBar.addPanel(p, tabName, img);
    }

    @Override
    public void openOutput(String tabName, JComponent p, String img, boolean takeFocus) {
        outputControlBar.addPanel(p, tabName, img, null, takeFocus);
    }

    @Override
    public void forceCloseRight(JComponent c) {
        rightControlBar.forceClose(c);
    }

    /**
     * Does nothing in this frame.
     */
    @Override
    public void adjustPaletteForLicense(DomainNode node) {
    }

    @Override
    public void openTaskPalettes() {
        // Rebuilds every palette tab. On later calls it first strips the TabButton children from
        // paletteBar and remembers the selected button. It then adds one EditorPalette per task
        // manager palette name, in currentPaletteView style. The selection carries over by title,
        // so a view switch keeps the same-named palette selected. With no earlier selection, the
        // first palette is chosen.
        ManagedMultiTabPane pp = (ManagedMultiTabPane) this.leftPanel;

        ManagedMultiTabPane.TabButton selectedButton = null;

        if (paletteBar != null) {
            Component[] comps = paletteBar.getComponents();

            for (Component comp : comps) {
                if (comp instanceof ManagedMultiTabPane.TabButton) {
                    paletteBar.remove(comp);
                }
            }

            selectedButton = paletteBar.getSelectedButton();
        } else {
            // The palette bar is added to the left pane with JTabbedPane.BOTTOM as its third
            // argument.
            paletteBar = pp.addBar("workflowpalette", false, javax.swing.JTabbedPane.BOTTOM);
        }

        ManagedMultiTabPane.TabButton b = null;
        try {
            String[] pn = com.dallara.sitpm.Sitpm.getTaskManager().getPaletteNames();

            for (int i = 0; i < pn.length; i++) {
                String p = pn[i];

                com.dallara.sitpm.graph.EditorPalette ep = new com.dallara.sitpm.graph.EditorPalette(currentPaletteView);
                com.dallara.sitpm.Sitpm.getTaskManager().populatePalette(ep, p);

                b = paletteBar.addPanel(ep, p);

                if (selectedButton == null) {
                    selectedButton = b;
                } else if (b.getTitle().equals(selectedButton.getTitle())) {
                    selectedButton = b;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        paletteBar.setSelectedButton(selectedButton);
    }

    @Override
    public void enabledPalettes(String[] v) {
        // Depends on openTaskPalettes having run, since paletteBar is created there.
        paletteBar.setEnabled(v);
    }

    @Override
    public ManagedMultiTabPane.ControlBar getPaletteBar() {
        return this.paletteBar;
    }

    @Override
    public void closeApplication() {
        // Exits the JVM only when closeAllEditors returns true; otherwise the window stays open.
        // Together with DO_NOTHING_ON_CLOSE, this lets open editors stop the close.
        if (xonaRightPane.closeAllEditors()) {
            Sitpm.applicationClosing();
            log.info("Application closed!");
            System.exit(0);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Lays out the content pane with GridBag rows. Row 0 holds the XMenuBar and row 1 holds
        // toolPanel. Row 2 holds jSplitPane2, with jPanel1 (jSplitPane1 splitting tree and palette
        // from editors) above outputPanel. Row 3 holds the status bar.
        buttonGroupPaletteView = new javax.swing.ButtonGroup();
        xMenuBar1 = new com.dallara.sitpm.common.XMenuBar();
        toolPanel = new javax.swing.JPanel();
        jSplitPane2 = new com.dallara.sitpm.common.XSplitPane();
        jPanel1 = new javax.swing.JPanel();
        jSplitPane1 = new com.dallara.sitpm.common.XSplitPane();
        jPanel6 = new javax.swing.JPanel();
        leftPanel = new com.dallara.sitpm.ManagedMultiTabPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new com.dallara.sitpm.XonaLTree(directoryModel);
        newTaskPalette = new com.dallara.sitpm.graph.TaskPalette();
        jPanel3 = new javax.swing.JPanel();
        // These three take the objects the constructor created before calling this method, so they
        // must already be non-null.
        jPanel4 = xonaRightPane;
        outputPanel = xonaOutputPanel;
        jPanelStatusBar = new javax.swing.JPanel();
        statusItem1 = new javax.swing.JLabel();
        readOnlyLabel = new javax.swing.JLabel();
        jLabel3 = serverStatusLabel;
        jMenuBar1 = new javax.swing.JMenuBar();
        // Runs before toolPanel joins the content pane and before jMenuBar1 is installed, so both
        // are filled before they are shown.
        buildMenus();

        // Closing the window does nothing by itself; the listener below routes it to
        // closeApplication.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(xMenuBar1, gridBagConstraints);

        toolPanel.setFocusable(false);
        toolPanel.setRequestFocusEnabled(false);
        toolPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(toolPanel, gridBagConstraints);

        jSplitPane2.setBorder(null);
        jSplitPane2.setForeground(new java.awt.Color(238, 238, 238));
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // On resize, the top gets three quarters of any extra height and the left side a quarter
        // of any extra width. Example: growing the frame 200 pixels taller adds 150 to the editors
        // and 50 to the output.
        jSplitPane2.setResizeWeight(0.75);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jSplitPane1.setBorder(null);
        jSplitPane1.setResizeWeight(0.25);

        jPanel6.setLayout(new java.awt.GridBagLayout());

        leftPanel.setLayout(null);

        jScrollPane1.setToolTipText("");
        jScrollPane1.setViewportView(jTree1);

        leftPanel.add(jScrollPane1);
        // With leftPanel on a null layout, the tree's scroll pane is placed by these explicit
        // bounds of 190 by 384 at the origin.
        jScrollPane1.setBounds(0, 0, 190, 384);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel6.add(leftPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel6.add(newTaskPalette, gridBagConstraints);

        jSplitPane1.setLeftComponent(jPanel6);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        // JSplitPane honours this minimum when the divider is dragged, so the editor pane cannot
        // be made narrower than 550.
        jPanel4.setMinimumSize(new java.awt.Dimension(550, 0));
        jPanel4.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel3.add(jPanel4, gridBagConstraints);

        jSplitPane1.setRightComponent(jPanel3);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel1.add(jSplitPane1, gridBagConstraints);

        jSplitPane2.setLeftComponent(jPanel1);
        jSplitPane2.setRightComponent(outputPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(jSplitPane2, gridBagConstraints);

        jPanelStatusBar.setLayout(new java.awt.GridBagLayout());

        statusItem1.setText(" ");
        statusItem1.setBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelStatusBar.add(statusItem1, gridBagConstraints);

        // Starts with the null icon; setEditorMode swaps it for the edit or no-edit icon.
        readOnlyLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/null.png"))); // NOI18N
        readOnlyLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        jPanelStatusBar.add(readOnlyLabel, gridBagConstraints);

        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/domain-small.png"))); // NOI18N
        // The constructor blanks this text after initComponents returns.
        jLabel3.setText("n Domain Connections");
        jLabel3.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(javax.swing.UIManager.getDefaults().getColor("Button.shadow")), javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 1)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanelStatusBar.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanelStatusBar, gridBagConstraints);

        // Matches the constructor, which hides xMenuBar1 under the same condition.
        if (!Sitpm.NEWICONS) {
            setJMenuBar(jMenuBar1);
        }

        // The constructor later replaces this packed size with its screen-based size.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    static java.awt.Color notFoundBackground = new java.awt.Color(187, 125, 125);

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // The only route to shutdown from the window's close button, since default closing is
        // disabled.
        closeApplication();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Switches palettes to list view only when they are not already in it, rebuilding them through
     * openTaskPalettes. It then stores the enum name, the form that PaletteView.valueOf in the
     * constructor accepts.
     */
    class ListViewAction extends AbstractAction {

        ListViewAction() {
            putValue(Action.NAME, "List View");
            putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("null"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (currentPaletteView != EditorPalette.PaletteView.LIST) {
                currentPaletteView = EditorPalette.PaletteView.LIST;
                openTaskPalettes();
                Sitpm.setPreference("", "control-bar-workflowpalette-pref.view", currentPaletteView.name());
            }
        }
    }
    /**
     * Set by a field initializer, so it exists before the constructor adds it to the left pane.
     */
    ListViewAction listViewAction = new ListViewAction();

    class IconViewAction extends AbstractAction {

        IconViewAction() {
            putValue(Action.NAME, "Icon View");
            putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("null"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Same flow as ListViewAction, for icon view.
            if (currentPaletteView != EditorPalette.PaletteView.ICON) {
                currentPaletteView = EditorPalette.PaletteView.ICON;
                openTaskPalettes();
                Sitpm.setPreference("", "control-bar-workflowpalette-pref.view", currentPaletteView.name());
            }
        }
    }

    @Override
    public javax.swing.JComponent getStatusBar() {
        // The status bar panel built in initComponents, holding the message, mode and server
        // labels.
        return this.jPanelStatusBar;
    }
    IconViewAction iconViewAction = new IconViewAction();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupPaletteView;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanelStatusBar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTree jTree1;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel newTaskPalette;
    private javax.swing.JPanel outputPanel;
    private javax.swing.JLabel readOnlyLabel;
    private javax.swing.JLabel statusItem1;
    private javax.swing.JPanel toolPanel;
    private com.dallara.sitpm.common.XMenuBar xMenuBar1;
    // End of variables declaration//GEN-END:variables
    OutputPad situateLog;
    /**
     * Set first thing in the constructor and shared with jTree1; addSuccessfulLogin asks it for
     * each new login node.
     */
    DirectoryModel directoryModel;
}
