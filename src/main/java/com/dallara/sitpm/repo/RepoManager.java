/*
 * Shows a window listing agent versions after merging a remote repository index into the local
 * repository index. The remote index is fetched over HTTPS and parsed with a restricted XStream,
 * and the local index is reached through SwingableRepository. The constructor builds and shows the
 * form, then starts both loads. Each load increments the WaitHelper counter and decrements it when
 * it ends, and each success calls testLoaded, which acts only once both indexes are present.
 * testLoaded syncs matching versions, deletes local-only versions, adds remote-only ones, and then
 * calls setupUI to replace the loading label with one VersionEntryPanel per shown version.
 */
package com.dallara.sitpm.repo;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.RepoIndex;
import com.dallara.situate.agent.RepoIndex.PackageEntry;
import com.dallara.situate.agent.RepoIndex.VersionEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepoManager extends javax.swing.JFrame
{
    /**
     * A local package is copied or added only when it is not a debug package, its product is one
     * of these two names, and its type is one of these two types.
     */
    public static final String PACKAGE_PRODUCT_OLDNAME = "situate";
    public static final String PACKAGE_PRODUCT_NAME = "agent";
    public static final String PACKAGE_TYPE_NAME = "shar";
    public static final String WIN_PACKAGE_TYPE_NAME = "magic";
    
    /**
     * Set on the Swing thread after the remote index has been parsed.
     */
    private boolean latestDownloaded = false;
    /**
     * Remote index, assigned on the worker thread in getXonaRepoIndex before the Runnable that
     * calls testLoaded is queued. It stays null if the download or parse fails.
     */
    private RepoIndex xonaRepoIndex = null;
    /**
     * Local index delivered by the repository callback. testLoaded changes it in place through
     * setTag, removeVersion and addVersion, so setupUI lists the merged result rather than the
     * stored one.
     */
    private RepoIndex localRepoIndex = null;
    
    private static final Log log = LogFactory.getLog(RepoManager.class);
    
    
    /**
     * View of the scroll pane. It tracks the viewport width, so rows are laid out at the window
     * width, but not the height, so a long version list scrolls vertically.
     */
    class ScrollableJPanel extends JPanel implements Scrollable
    {
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }
        
        public int getScrollableUnitIncrement(
                Rectangle visibleRect, int orientation, int direction)
        {
            // Scroll arrows and the wheel move 18 pixels per unit.
            return 18;
        }
        
        public int getScrollableBlockIncrement(
                Rectangle visibleRect, int orientation, int direction)
        {
            // For the vertical bar, the constructor's setBlockIncrement(16) takes precedence,
            // because a JScrollPane scrollbar asks its Scrollable view only while no explicit
            // block increment has been set.
            return 18;
        }
        
        public boolean getScrollableTracksViewportWidth()
        {
            return true;
        }
        
        public boolean getScrollableTracksViewportHeight()
        {
            return false;
        }
    }
    
    /**
     * Counter of pending loads shown over the scroll pane. The load methods increment it before
     * starting and decrement it on their success and error branches.
     */
    WaitHelper waitHelper;
    /**
     * Parent window for error dialogs raised inside anonymous classes, where this would refer to
     * the inner object.
     */
    JFrame thisFrame = this;
    
    /**
     * Supplies the data model that opens the repository interface, and is told to drop this
     * manager when the window closes.
     */
    Node baseNode;
    
    
    /**
     * Order matters here. initComponents must create jScrollPane1 before WaitHelper attaches to
     * it, and the loads start only after setVisible, so the loading label is on screen while they
     * run.
     */
    public RepoManager(Node baseNode)
    {
        this.baseNode= baseNode;
        
        initComponents();

        waitHelper = new WaitHelper(jScrollPane1);
        
        // Make scrolling a little nicer
        jScrollPane1.getVerticalScrollBar().setBlockIncrement(16);
        
        SitWindowAdapter.attach(
                this, // dialog
            "Repository Manager", // dialogName
            null, // defaultFocus
                new Dimension(600, 460), // preferredSize 
                jButtonOk, // okComponent,
                jButtonOk, // closeComponent
                jButtonHelp, // helpComponent
                jButtonOk // persists
                );
        
        setVisible(true);
        
        // Neither load waits for the other. The first one to finish calls testLoaded, which does
        // nothing yet, and the later one's call performs the merge.
        getXonaRepoIndex();
        getLocalRepoIndex();
    }
    
    /**
     * Case-insensitive substring test on the version's tag, so a tag such as "Beta-2" matches
     * "beta".
     */
    boolean containsTag(VersionEntry v, String tag)
    {
        String t = v.getTag().toLowerCase();
        tag = tag.toLowerCase();
        return t.contains(tag);
    }

    /**
     * Rebuilds the list area from the merged local index. It removes the loading label, filters
     * the versions, adds one panel per kept version, then adds a filler panel. revalidate and
     * repaint are needed because the frame was already laid out and shown.
     */
    void setupUI()
    {
        // remove the loading indication
        jPanel1.remove(loadingLabel);

        // A missing preference or "false" in any case hides beta versions. Any other value, for
        // example "yes", shows them.
        boolean beta = true;
        // check for beta packages 
        String s = Sitpm.getPreference("show-beta-packages");
        if (s == null || s.equalsIgnoreCase("false"))
        {
            beta = false;
        }

        // The installed versions decide whether unsupported builds stay visible.
        List<String> versions = Sitpm.getInstalledVersions();
        for (String z : versions)
        {
            log.debug("found installed version = " + z);
        }

        // n is the next free grid row. Each kept version advances it by two, so panels sit at rows
        // 0, 2, 4 and the filler goes after the last one.
        int n = 0;
        for (VersionEntry v: localRepoIndex.getVersions())
        {
            // if this is a beta version then skip it
            if (!beta && containsTag(v, "beta"))
            {
                continue;
            }
            // if this is an unsupported build then skip it UNLESS it is already installed
            if (containsTag(v, "unsupported") && !versions.contains(v.getVersion()))
            {
                // Unsupported builds are hidden unless their exact version string is among the
                // installed versions. A build tagged both beta and unsupported is hidden if either
                // rule hides it.
                continue;
            }
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = n++;
            gbc.anchor = GridBagConstraints.EAST;
            // The panel fills its cell. The column's width comes from the filler's weightx, which
            // stretches it to the viewport width.
            gbc.fill = GridBagConstraints.BOTH;

            GridBagConstraints gbc2 = new GridBagConstraints();
            gbc2.gridx = 0;
            gbc2.gridy = n++;
            gbc2.fill = GridBagConstraints.HORIZONTAL;
            gbc2.weightx = 1;
            gbc2.insets = new java.awt.Insets(5, 5, 5, 5);

            jPanel1.add(new VersionEntryPanel(baseNode, v), gbc);
        }

        // glue
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.gridx = 0;
        gbc3.gridy = n++;
        gbc3.fill = GridBagConstraints.BOTH;
        gbc3.weightx = 1;
        // The filler takes all spare vertical space, so the version rows stay packed at the top.
        // Its white background matches jPanel1 below the last row.
        gbc3.weighty = 1;
        JPanel p = new JPanel();
        p.setOpaque(true);
        p.setBackground(Color.white);
        jPanel1.add(p, gbc3);
        jPanel1.revalidate();
        jPanel1.repaint();

    }
    
    /**
     * Downloads and parses the remote index on a pool thread, because openStream blocks on the
     * network. Every UI change is then made back on the Swing thread through invokeLater.
     */
    void getXonaRepoIndex()
    {
        waitHelper.increment();
        
        String repoLoc = Sitpm.getPreference("repoLocation");
        if ((repoLoc == null) || (repoLoc.length() == 0)) {
            // Default
            repoLoc = "https://www.repo-host.example/repo-index.xml";
        } else if (repoLoc.contains("/")) {
            repoLoc = "https://" + repoLoc;
        } else {
            repoLoc = "https://" + repoLoc + "/repo-index.xml";
        }
        
        // A final copy is needed so the anonymous Runnables can capture it.
        final String fRepoLoc= repoLoc;
        
        ThreadPool.queueWork(
            new Runnable()
            {
                public void run()
                {
                    try {
                        URL u= new URL(fRepoLoc);
                        InputStream is= u.openStream();
                        XStream xs= new XStream();
                        // Permissions must be installed before fromXML. Afterwards the stream can
                        // only instantiate the allowed types, and any other type makes fromXML
                        // throw, which lands in the catch below.
                        restrictRepoIndexTypes(xs);
                        
                        try {
                            xonaRepoIndex= (RepoIndex)xs.fromXML(is);
                        } finally {
                            // The stream is closed whether or not parsing succeeds, and a parse
                            // exception still propagates to the catch.
                            is.close();
                        }

                        SwingUtilities.invokeLater(
                            new Runnable()
                            {
                                public void run()
                                {
                                    // The decrement comes first, so the wait indicator clears even
                                    // if testLoaded then fails to open the repository and returns
                                    // early.
                                    waitHelper.decrement();
                                    latestDownloaded = true;
                                    testLoaded();
                                }
                            });
                    } catch (final Exception ex) {
                        // Any failure here, from a malformed URL, a network error or a rejected
                        // XML type, is reported on the Swing thread. testLoaded is not called, so
                        // the merge never runs and the error text replaces the loading label.
                        SwingUtilities.invokeLater(
                            new Runnable()
                            {
                                public void run()
                                {
                                    waitHelper.decrement();
    
                                    ErrorDialog.error(
                                        thisFrame,
                                        "Unable to load repository index",
                                        "Unable to load repository index from "
                                            + fRepoLoc,
                                        ex);
                                    loadingLabel
                                        .setText("Unable to load repository index from "
                                            + fRepoLoc);
                                    loadingLabel.setIcon(SitpmUtils
                                        .buildIcon("error-large"));
                                }
                            });
                    }
                }
            });
    }
    
    /**
     * Builds an allow-list. Adding NONE first resets XStream to deny everything. Then null,
     * primitives, arrays, String, Date, URL, the two entry classes, and any subtype of RepoIndex,
     * Collection or Map are permitted. The Collection and Map hierarchies let the index's
     * containers use whatever implementation class the XML names.
     */
    private static void restrictRepoIndexTypes(XStream xs)
    {
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypes(new Class[] {
            String.class, java.util.Date.class, java.net.URL.class,
            VersionEntry.class, PackageEntry.class });
        xs.allowTypeHierarchy(RepoIndex.class);
        xs.allowTypeHierarchy(java.util.Collection.class);
        xs.allowTypeHierarchy(java.util.Map.class);
    }
    
    /**
     * Opens the local repository at "/repo:" and asks it for its index. On success it stores the
     * index and calls testLoaded. Both failure routes show an error, put the message in the
     * loading label and decrement the counter without calling testLoaded, so localRepoIndex stays
     * null and no merge happens.
     */
    void getLocalRepoIndex()
    {
        waitHelper.increment();
        
        try {
            SwingableRepository repo =
                baseNode.getDataModel()
                    .openSwingableInterface(
                        DirName.createFromString("/repo:"),
                        SwingableRepository.class,
                        15 * 1000);
            
            repo.getRepoIndex(
                new SwingResult<RepoIndex>()
                {
                    public void succeeded(RepoIndex v)
                    {
                        // Stored before testLoaded, which merges only if the remote index has also
                        // arrived. Otherwise the remote path's later call performs the merge.
                        localRepoIndex= v;
                        
                        waitHelper.decrement();
                        testLoaded();
                    }
                    
                    public void failed(Throwable t)
                    {
                        ErrorDialog.error(
                            thisFrame,
                            "Unable to load local repository data",
                            "Unable to load local repository info",
                            t);
                        loadingLabel.setText(
                            "Unable to load local repository data");
                        loadingLabel.setIcon(
                            SitpmUtils.buildIcon("error-large"));
                        
                        waitHelper.decrement();
                    }
                });
            
        } catch (DirectoryException e) {
            // A DirectoryException from opening the interface is handled the same way as a
            // callback failure.
            ErrorDialog.error(
                thisFrame,
                "Unable to load local repository data",
                "Unable to load local repository info",
                e);
            loadingLabel.setText(
                "Unable to load local repository data");
            loadingLabel.setIcon(
                SitpmUtils.buildIcon("error-large"));
            
            waitHelper.decrement();
        }
    }
    
    /**
     * Does nothing until both indexes are non-null. It then reopens the repository and makes the
     * local index mirror the remote one: matching versions get their metadata and packages synced,
     * local-only versions are removed, remote-only versions are added, and setupUI builds the
     * list.
     */
    void testLoaded()
    {
        if ((localRepoIndex != null) && (xonaRepoIndex != null)) {
            SwingableRepository repo = null;
            
            try {
                repo= baseNode.getDataModel()
                    .openSwingableInterface(
                        DirName.createFromString("/repo:"),
                        SwingableRepository.class,
                        15 * 1000);
            } catch (Exception e) {
                ErrorDialog.error(
                    thisFrame,
                    "Unable to open local repository",
                    "Unable to open local repository",
                    e);
                loadingLabel.setText(
                    "Unable to open local repository");
                loadingLabel.setIcon(
                    SitpmUtils.buildIcon("error-large"));
                // If reopening fails, nothing is merged and setupUI is not called, so this message
                // stays in the loading label.
                return;
            }
            
            // Additions and deletions are collected first and applied after both scans, so neither
            // index's version list is changed while it is being iterated.
            Vector<VersionEntry> newList= new Vector<VersionEntry>();
            Vector<VersionEntry> oldList= new Vector<VersionEntry>();
            
            // Start by iterating over all VersionEntry items in the xona
            // repo index.  If these are found in the local index then synchronize them
            // with the global index.  Queue up Version Entries that are not yet
            // present in the local index for later addition.
            for( VersionEntry ve : xonaRepoIndex.getVersions() ) {
                boolean found = false;
                for( VersionEntry v2 : localRepoIndex.getVersions() ) {
                    // Versions match by exact string equality, so "2.1" and "2.1.0" count as
                    // different versions.
                    if ( v2.getVersion().equals(ve.getVersion())  ) {
                        // need to synchronize some items between xona repo index entry and local
                        // index entry or check for new entries that haven't been added yet (new agent related packages)
                        found = true;
                        // The remote tag, release date and release-notes URL overwrite the local
                        // values, so setupUI's beta and unsupported filtering uses the remote
                        // tags.
                        v2.setTag(ve.getTag());
                        v2.setReleaseDate(ve.getReleaseDate());
                        v2.setReleaseNotesURL(ve.getReleaseNotesURL());
                        v2.setTag(ve.getTag());

                        // synch packages
                        for( PackageEntry pe : ve.getPackages() ) {
                            // check to see if the package type exists in the local repo yet
                            
                            boolean packageFound = false;
                            // A local package matches on product, architecture tag and type
                            // together, and a match takes the remote checksum, size and source
                            // URL. If several local packages match, each one is updated.
                            for( PackageEntry localPackage : v2.getPackages() ) {
                                if( localPackage.getProduct().equals( pe.getProduct() ) && 
                                    localPackage.getArchTag().equals( pe.getArchTag() ) &&
                                    localPackage.getType().equals( pe.getType() )) {
                                    // we found the local entry so synch it
                                    localPackage.setMd5sum(pe.getMd5sum());
                                    localPackage.setSize(pe.getSize());
                                    localPackage.setSourceURL(pe.getSourceURL());
                                    packageFound = true;
                                }
                            }
                            
                            
                            // we didnt find a local package so add one IF it matches the criteria
                            if( packageFound != true &&
                                pe.isDebugPackage() != true && 
                                ( (pe.getProduct().equals(RepoManager.PACKAGE_PRODUCT_NAME) ||
                                   pe.getProduct().equals(RepoManager.PACKAGE_PRODUCT_OLDNAME)) &&
                                  ( pe.getType().equals( RepoManager.PACKAGE_TYPE_NAME ) ||
                                pe.getType().equals(RepoManager.WIN_PACKAGE_TYPE_NAME) )
                                ) ) {
                                // create a new package entry
                                PackageEntry newPackage = new PackageEntry(pe.getProduct(), pe.getArchTag());
                                // An unmatched remote package is added only if it passes the
                                // product, type and debug rule on the constants. For example, a
                                // non-debug "agent" package of type "shar" for a new architecture
                                // tag is added, but a debug build of it is not. A new PackageEntry
                                // with the same fields is created rather than the remote object
                                // being reused.
                                newPackage.setType( pe.getType() );
                                newPackage.setMd5sum( pe.getMd5sum() );
                                newPackage.setSize( pe.getSize() );
                                newPackage.setSourceURL( pe.getSourceURL() );
                                // Added directly to the local entry's package list, which
                                // updateVersionEntry then stores.
                                v2.getPackages().add(newPackage);
                            }
                        }
                        // store the synchronized entry in the local repository
                        repo.updateVersionEntry(v2, new SwingResult<Integer>(){
                            // The update is sent for every matched version whether or not anything
                            // changed, and neither outcome affects the window.
                            public void failed(Throwable t)
                            {
                                // couldn't update Version table!
                            }
                            public void succeeded(Integer values)
                            {
                            }
                        });

                    }
                }
                // Remote versions with no local counterpart are queued for addition.
                if( ! found ) { // its a new version, add to local index
                    newList.add(ve);
                }
            }
            
            // Queue up local versions that are not in the xona repo index
            for( VersionEntry ve : localRepoIndex.getVersions() ) {
                // Reverse scan: presence in the remote index alone decides, so any local-only
                // version is queued for deletion, and installation state is not consulted.
                boolean found = false;
                for( VersionEntry v2 : xonaRepoIndex.getVersions() ) {
                    if(v2.getVersion().equals(ve.getVersion())) found = true;
                }
                if( ! found ) { // its a version that should be deleted
                    oldList.add(ve);
                }
            }
            
            // Do deletions
            for( VersionEntry v: oldList) {
                // Removed from the in-memory index at once, so setupUI does not list it, while the
                // repository removal completes through its callback.
                localRepoIndex.removeVersion(v.getVersion());
                repo.removeVersion(v.getVersion(), new SwingResult<Integer>(){
                    public void failed(Throwable t)
                    {
                        // couldn't update Version table!
                    }
                    public void succeeded(Integer i)
                    {
                    }
                });
            }
            // Add new version entries now
            for( VersionEntry v: newList) {
                // New versions are rebuilt with only the packages that pass the same product, type
                // and debug rule used above. Here the remote PackageEntry objects themselves are
                // added, not copies.
                VersionEntry newEntry = new VersionEntry(v.getVersion(),v.getReleaseDate(), v.getReleaseNotesURL(), v.getTag());
                for( PackageEntry pe : v.getPackages()) {
                    if (!pe.isDebugPackage() && ((pe.getProduct().equals( RepoManager.PACKAGE_PRODUCT_NAME) ||
                                                    pe.getProduct().equals( RepoManager.PACKAGE_PRODUCT_OLDNAME ) ) &&
                                                                ( pe.getType().equals( RepoManager.PACKAGE_TYPE_NAME ) || 
                                            pe.getType().equals( RepoManager.WIN_PACKAGE_TYPE_NAME ) )
                                            )) {
                            newEntry.getPackages().add(pe);
                    }
                }
                final VersionEntry finalEntry = newEntry; //need final for swingresult below
                // Added to the in-memory index before the repository call completes, so setupUI
                // lists the version whatever the outcome, which is only logged.
                localRepoIndex.addVersion(newEntry);
                repo.addNewVersionEntry(newEntry, new SwingResult<Integer>(){
                    public void failed(Throwable t)
                    {
                        // couldn't update Version table!
                        log.warn("Failed to add version package entry to repo index: " + finalEntry.getVersion() );
                    }

                    public void succeeded(Integer i)
                    {
                        log.info("Added version package entry to repo index: " + finalEntry.getVersion() );
                    }
                });
                
            }
            
            // Finally set up the user interface
            setupUI();            
        }        
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        // With the scroll pane's HORIZONTAL_SCROLLBAR_NEVER, this width-tracking panel means the
        // list only ever scrolls vertically.
        jPanel1 = new ScrollableJPanel();
        loadingLabel = new javax.swing.JLabel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButtonHelp = new javax.swing.JButton();
        jButtonOk = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        loadingLabel.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        loadingLabel.setText("Loading ...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Occupies row 0 of jPanel1 until setupUI removes it. The error paths replace its text and
        // icon instead.
        jPanel1.add(loadingLabel, gridBagConstraints);

        jScrollPane1.setViewportView(jPanel1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The scroll pane takes all spare space in row 0, while the separator in row 1 and the
        // button bar in row 2 keep their natural height.
        getContentPane().add(jScrollPane1, gridBagConstraints);

        org.jdesktop.layout.GroupLayout xSeparator1Layout = new org.jdesktop.layout.GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 390, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jButtonHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.setFocusPainted(false);
        jButtonHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonHelpActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // weightx 1 on the help button's cell pushes the Close button to the right edge.
        jPanel2.add(jButtonHelp, gridBagConstraints);

        jButtonOk.setText("Close");
        jButtonOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonOkActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void jButtonHelpActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jButtonHelpActionPerformed
        Sitpm.launchHelp("auto-upgrade");
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jButtonOkActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jButtonOkActionPerformed
        // dispose fires windowClosed, which removes this manager from the data model.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButtonOkActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt)
    {//GEN-FIRST:event_formWindowClosed
        // Runs after dispose, whether it comes from the Close button or from the window's close
        // box under DISPOSE_ON_CLOSE.
        baseNode.getDataModel().setRepoManager(null);
    }//GEN-LAST:event_formWindowClosed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel loadingLabel;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

}
