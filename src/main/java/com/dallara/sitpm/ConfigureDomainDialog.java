/*
 * Shows a modal dialog for editing the roles and authentication services held in a directory. It
 * keeps local edits pending until OK writes them back. edit() builds the dialog, queues loadModel
 * on a ThreadPool worker, registers the dialog as a listener on the role and authServiceManager
 * names, and then shows it. loadModel and the listener path through updateModel fill the shared
 * roleList and the service table model; each sets the busy cursor and refreshes the tables with
 * SwingUtilities.invokeAndWait. The button handlers record pending work in Role flags,
 * deletedRoles and the three service lists, and updateButtons enables OK from those. OK runs
 * storeModel and then storeAuthServiceModel.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XLabel;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.FutureResult;
import com.dallara.situate.FutureResultListener;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.RoleData;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * As a DirectoryListener, the dialog receives change events for the two names registered in
 * edit(). Its list fields are touched from the Swing event thread and from pool threads, and the
 * background paths lock on the list object itself.
 */
public class ConfigureDomainDialog extends javax.swing.JDialog implements DirectoryListener {

    /**
     * Backing rows of the role table, in insertion order. A row index from getSortSelectedRow is
     * used directly as an index into this list. Role.equals compares names only, so contains and
     * remove match by name.
     */
    private LinkedList<Role> roleList = new LinkedList<Role>();
    /**
     * Names of roles removed in this session. storeModel sends one "remove" operation per name,
     * and while the list is non-empty isRoleListModified reports a pending change.
     */
    private LinkedList<String> deletedRoles = new LinkedList<String>();
    /**
     * Services created with the add label, sent with "add" by storeAuthServiceModel.
     */
    private List<AuthenticationServiceData> addList = new ArrayList<AuthenticationServiceData>();
    /**
     * Keyed by the service's name as read before its edit dialog opened, so a rename still targets
     * the old entry. A second edit of the same service replaces the earlier value under that key.
     */
    private Map<String, AuthenticationServiceData> modifiedList = new HashMap<String, AuthenticationServiceData>();
    /**
     * Services removed with the delete label, sent with "remove" by storeAuthServiceModel.
     */
    private List<AuthenticationServiceData> removeList = new ArrayList<AuthenticationServiceData>();

    /**
     * Set by edit() after construction and passed to the child dialogs. If DirName creation throws
     * there, both stay null because the exception is ignored.
     */
    private DirName authServiceDirName;
    private DirName roleDirName;

    /**
     * Holds one role as read from or written to the directory. The added and modified flags decide
     * whether storeModel sends addRole, setData or nothing, and passwords carries new passwords
     * that storeModel merges into one updatePasswords call.
     */
    public static class Role {

        String name;
        String description;
        List<PrincipalName> members = new ArrayList<PrincipalName>();
        String type;
        /**
         * True for the three names isBuiltinRole accepts; such a row cannot be removed.
         */
        boolean permanent;
        /**
         * added means the role was created in this session, and modified means it was edited.
         * loadModel and updateModel clear both for rows read from the directory.
         */
        boolean added;
        boolean modified;
        String workflowOwner;
        boolean workflowGroupOwner;
        /**
         * Parsed from the "identities" attribute and sent with setIdentities.
         */
        List<PrincipalName> principalNames = new ArrayList<PrincipalName>();
        Properties passwords = new Properties();

        /**
         * Equality uses the name alone, so a Role built with only a name can find and remove a
         * listed row. For example, two Roles named Ops with different descriptions are equal,
         * which lets loadModel replace rather than duplicate.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Role) {
                if (name.equals(((Role) obj).name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * updateModel calls SwingUtilities.invokeAndWait, which may not be called on the event
     * dispatch thread, so the work is moved to a pool thread.
     */
    public void onObjectAdded(final DirNameEntry dne, final Attributes attributes, final Acl acl) {
        ThreadPool.queueWork(new Runnable() {

            @Override
            public void run() {
                updateModel(dne, attributes, false);
            }
        });
    }

    /**
     * Same path with delete set to true; only the entry's name and class are used for a delete.
     */
    public void onObjectDeleted(final DirNameEntry dne, final Attributes attributes) {
        ThreadPool.queueWork(new Runnable() {

            @Override
            public void run() {
                updateModel(dne, attributes, true);
            }
        });
    }

    /**
     * A modification takes the same path as an addition, because updateModel replaces any existing
     * row that has the same name.
     */
    public void onObjectModified(final DirNameEntry dne, final Attributes attributes, final Acl acl) {
        ThreadPool.queueWork(new Runnable() {

            @Override
            public void run() {
                updateModel(dne, attributes, false);
            }
        });
    }

    /**
     * Connection changes are ignored; no reload happens after a reconnect.
     */
    public void onLostConnection() {
    }

    public void onConnected() {
    }

    

    /**
     * Read-only three-column view over roleList. Its row count follows the list live, so every
     * change to roleList is followed by a tableChanged call on jTable1.
     */
    public class SecurityTableModel implements TableModel {

        public int getRowCount() {
            return roleList.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Situate Group";
            } else if (columnIndex == 1) {
                return "Description";
            } else {
                return "Members";
            }
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Column 0 gives the name, 1 the description and 2 the members. For the built-in users
         * role, column 2 shows a placeholder instead of members. An empty member list gives an
         * empty string, and otherwise the List object itself is returned for display.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Role r = roleList.get(rowIndex);
            if (r == null) {
                return null;
            }

            if (columnIndex == 0) {
                return r.name;
            } else if (columnIndex == 1) {
                return r.description;
            } else {
                if (r.name.equals("SituateUsers")) {
                    return "<all users>";
                }
                if (r.members.size() == 0) {
                    return "";
                }
                return r.members;
            }
        }

        /**
         * Nothing is written, as isCellEditable is false for every cell.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        public void addTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.add(l);
        }
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    /**
     * Both table models are created with the dialog and live as long as it does.
     */
    SecurityTableModel securityTableModel = new SecurityTableModel();
    AuthenticationServiceTableModel authServiceTableModel = new AuthenticationServiceTableModel();
    /**
     * Help topic passed to Sitpm.launchHelp by the help button.
     */
    static final String topic = "domain-security";
    /**
     * Owner passed to the role and service child dialogs.
     */
    Frame parent;

    /**
     * Wires models, double-click actions and selection listeners, but loads no data; edit() queues
     * loadModel after construction.
     */
    public ConfigureDomainDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        this.parent = parent;
        initComponents();

        jTableAuthService.setModel(authServiceTableModel);
        // A double click on a service row opens the edit dialog only while the edit label is
        // enabled, that is, when admin is set and a row is selected.
        jTableAuthService.addMouseAction(2, -2, new XMouseAction() {

            public void actionPerformed(MouseEvent evt) {
                if (evt.getClickCount() > 1 && xLabel1.isEnabled()) {
                    xLabel1ActionPerformed(null);
                }
            }
        });
        // Column sorting is on for both tables, which is why the handlers read the selection
        // through getSortSelectedRow.
        jTableAuthService.setColumnSorting(0, true);

        jTable1.addMouseAction(2, -2, new XMouseAction() {

            public void actionPerformed(MouseEvent evt) {
                // A double click on a role row opens the role editor; jButton4ActionPerformed
                // itself returns when no row is selected.
                if (evt.getClickCount() > 1) {
                    jButton4ActionPerformed(null);
                }
            }
        });


        jTable1.setModel(securityTableModel);

        // Each selection change recomputes the enabled state of the edit and remove controls.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        jTable1.setColumnSorting(0, true);

        jTableAuthService.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });


        // Hands the window to SitWindowAdapter with its title, a 600 by 450 size and the OK,
        // Cancel and help buttons.
        SitWindowAdapter.attach(this, "Domain Security", null, new Dimension(600, 450), jButtonOk, jButton3, jButton1);

        // Both tables start empty, so the selected row is negative and only the add controls
        // depend on admin alone.
        updateButtons();
    }
    /**
     * Gates every edit control in updateButtons; nothing in this class changes it from true.
     */
    boolean admin = true;
    /**
     * Source of the directory and the asset data model; edit() sets it before loadModel runs.
     */
    Node node;

    /**
     * The dialog is modal, so setVisible(true) blocks until it is hidden. loadModel runs meanwhile
     * on a pool thread, and its invokeAndWait calls are served by the modal dialog's event loop.
     * If the listener registration throws, the exception is ignored, and the dialog opens without
     * live updates.
     */
    public static void edit(final java.awt.Frame frame, Node node) {
        final ConfigureDomainDialog dialog = new ConfigureDomainDialog(frame, true);
        dialog.node = node;
        ThreadPool.queueWork(new Runnable() {

            @Override
            public void run() {
                    // loadModel reads dialog.node, which is assigned before this work is queued.
                    dialog.loadModel();
            }
        });
        try {
            dialog.authServiceDirName = DirName.createFromString("/authServiceManager:");
            dialog.roleDirName = DirName.createFromString("/role:");

            node.getDirectory().addListener(dialog.authServiceDirName, dialog);
            node.getDirectory().addListener(dialog.roleDirName, dialog);
        } catch (Exception e) {
        }
        dialog.setVisible(true);
    }

    /**
     * Exact, case-sensitive match against three fixed names; a null name gives false. The result
     * becomes Role.permanent.
     */
    public boolean isBuiltinRole(String name) {


        if ("Administrators".equals(name) || "AssetManagers".equals(name) || "SituateUsers".equals(name)) {
            return true;
        }

        return false;
    }

    /**
     * Runs on a pool thread in two phases, roles then services, and each phase has its own catch.
     * An exception in the middle of a phase stops the rest of that phase but not the other. The
     * first and last steps run on the event thread, and the increment and decrement calls on each
     * table are paired around the load.
     */
    public void loadModel() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    jTable1.increment();
                    jTableAuthService.increment();
                }
            });
        } catch (Exception e) {
        }

        try {
            DirName dirName = DirName.createFromString("/role:");
            // Searches directly under the role name, asking for the description attribute;
            // members, identities and the workflow values are read from the same Attributes.
            DirectoryEnumeration enumeration = node.getDirectory().search(dirName, false, new String[]{"description"});
            while (enumeration.next()) {
                DirNameEntry dn = enumeration.getName();
                Attributes attributes = enumeration.getAttributes();

                String members = "";
                String name = dn.getStringAttribute("name");
                // Unlike members and identities, description is read without a null check, so an
                // entry without it ends the role phase through the catch below.
                String description = attributes.getAttribute("description").getString();
                Any attrMembers = attributes.getAttribute("members");
                if (attrMembers != null) {
                    members = attrMembers.getString();
                }

                Role r = new Role();
                r.name = name;
                r.description = description;
                r.permanent = isBuiltinRole(name);
                // A missing workflowOwner leaves null and a missing workflowGroupOwner leaves
                // false.
                Any attribute = attributes.getAttribute("workflowOwner");
                if (attribute != null) {
                    r.workflowOwner = attribute.getString();
                } else {
                    r.workflowOwner = null;
                }
                r.workflowGroupOwner = false;
                attribute = attributes.getAttribute("workflowGroupOwner");
                if (attribute != null) {
                    r.workflowGroupOwner = attribute.getBoolean();
                } else {
                    r.workflowGroupOwner = false;
                }

                // Each comma and each space is a separate delimiter, and empty tokens are skipped.
                // For example, "alice, bob" gives two names, alice and bob, and an empty string
                // gives none.
                StringTokenizer tokenizer = new StringTokenizer(members, ", ");
                while (tokenizer.hasMoreTokens()) {
                    String data = tokenizer.nextToken();
                    r.members.add(new PrincipalName(data));
                }
                // Rows read from the directory carry no pending change.
                r.modified = false;
                r.added = false;

                Any attrId = attributes.getAttribute("identities");
                String ident = "";
                if (attrId != null) {
                    ident = attrId.getString();
                }
                tokenizer = new StringTokenizer(ident, ", ");
                while (tokenizer.hasMoreTokens()) {
                    String data = tokenizer.nextToken();
                    r.principalNames.add(new PrincipalName(data));
                }

                // The row is replaced by name under the list lock, so a reload or a concurrent
                // updateModel for the same role cannot leave two rows. The new row always goes to
                // the end.
                synchronized (roleList) {
                    if (roleList.contains(r)) {
                        roleList.remove(r);
                    }
                    roleList.add(r);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Service phase; any exception here is dropped silently and stops the remaining entries.
        try {
            DirName dirName = DirName.createFromString("/authServiceManager:");
            DirectoryEnumeration enumeration = node.getDirectory().search(dirName, false, new String[]{"description"});
            while (enumeration.next()) {
                DirNameEntry dn = enumeration.getName();
                Attributes attributes = enumeration.getAttributes();

                String name = dn.getStringAttribute("name");
                String description = attributes.getAttribute("description").getString();
                // asset is also read without a null check, like description.
                String asset = attributes.getAttribute("asset").getString();
                // Defaults to "false" when the attribute is absent. Boolean.parseBoolean is true
                // only for "true" in any case, so "yes" gives false.
                String permanent = "false";
                if (attributes.getAttribute("permanent") != null) {
                    permanent = attributes.getAttribute("permanent").getString();
                }

                AuthenticationServiceData serviceData = new AuthenticationServiceData();
                serviceData.setAssetName(asset);
                serviceData.setDescription(description);
                serviceData.setName(name);
                serviceData.setPermanent(Boolean.parseBoolean(permanent));
                authServiceTableModel.addAuthenticationService(serviceData);
            }

        } catch (Exception e) {
        }

        // Back on the event thread: restores the cursor, enables the role table, fires full-table
        // change events and closes the increment pairs opened above.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    jTable1.setEnabled(true);
                    jTable1.tableChanged(new TableModelEvent(securityTableModel));
                    jTableAuthService.tableChanged(new TableModelEvent(authServiceTableModel));
                    jTable1.decrement();
                    jTableAuthService.decrement();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * FutureResults of role operations sent by storeModel that have not yet completed.
     * storeListener removes each one on completion and calls notifyAll to wake the wait loop in
     * storeModel.
     */
    Vector<FutureResult> opsOutstanding = new Vector<FutureResult>();
    /**
     * Completion callback passed with every role operation; it must lock opsOutstanding because
     * notifyAll requires holding that monitor.
     */
    private FutureResultListener storeListener = new FutureResultListener() {

        public void onComplete(FutureResult result) {
            synchronized (opsOutstanding) {
                opsOutstanding.remove(result);
                opsOutstanding.notifyAll();
            }
        }
    };

    /**
     * Applies one directory event. The entry's class name selects the role or the service path,
     * and other classes only refresh the tables. The role table is disabled on the event thread
     * for the duration, then re-enabled with a refresh and updateButtons, since the pending lists
     * may have shrunk.
     */
    public void updateModel(DirNameEntry dn, Attributes attributes, boolean delete) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    jTable1.setEnabled(false);
                }
            });
        } catch (Exception e) {
        }

        String className = dn.getClassname();
        if (className != null && className.equals("role")) {
            try {

                String members = "";
                String name = dn.getStringAttribute("name");
                // A Role holding only the name is enough for the delete, because equality is by
                // name.
                Role r = new Role();
                r.name = name;
                // A delete from the directory only drops the row and leaves deletedRoles
                // untouched.
                if (delete) {
                    synchronized (roleList) {
                        roleList.remove(r);
                    }
                } else {
                    String description = attributes.getAttribute("description").getString();
                    Any attrMembers = attributes.getAttribute("members");
                    if (attrMembers != null) {
                        members = attrMembers.getString();
                    }

                    r.description = description;
                    // workflowOwner and workflowGroupOwner are not read on this path, so the
                    // replacement row carries null and false.
                    r.permanent = isBuiltinRole(name);

                    StringTokenizer tokenizer = new StringTokenizer(members, ", ");
                    while (tokenizer.hasMoreTokens()) {
                        String data = tokenizer.nextToken();
                        r.members.add(new PrincipalName(data));
                    }
                    r.modified = false;
                    r.added = false;

                    Any attrId = attributes.getAttribute("identities");
                    String ident = "";
                    if (attrId != null) {
                        ident = attrId.getString();
                    }
                    tokenizer = new StringTokenizer(ident, ", ");
                    while (tokenizer.hasMoreTokens()) {
                        String data = tokenizer.nextToken();
                        r.principalNames.add(new PrincipalName(data));
                    }

                    synchronized (roleList) {
                        if (roleList.contains(r)) {
                            roleList.remove(r);
                        }
                        roleList.add(r);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (className != null && className.equals("authServiceManager")) {

            try {

                String name = dn.getStringAttribute("name");
                // A new object that carries only the name is used for the pending-list lookups and
                // the table removal.
                AuthenticationServiceData serviceData = new AuthenticationServiceData();
                serviceData.setName(name);
                // The entry is gone in the directory, so any pending removal of it is dropped
                // along with the table row.
                if (delete) {
                    synchronized (removeList) {
                        if (removeList.contains(serviceData)) {
                            removeList.remove(serviceData);
                        }
                    }
                    authServiceTableModel.removeAuthenticationService(serviceData);
                } else {
                    // An addition or change seen in the directory discards a pending edit, keyed
                    // directly by name, and a pending add for that service.
                    synchronized (modifiedList) {
                        if (modifiedList.containsKey(name)) {
                            modifiedList.remove(name);
                        }
                    }
                    synchronized (addList) {
                        if (addList.contains(serviceData)) {
                            addList.remove(serviceData);
                        }
                    }
                    String description = attributes.getAttribute("description").getString();
                    String asset = attributes.getAttribute("asset").getString();
                    String permanent = "false";
                    if (attributes.getAttribute("permanent") != null) {
                        permanent = attributes.getAttribute("permanent").getString();
                    }

                    serviceData.setAssetName(asset);
                    serviceData.setDescription(description);
                    serviceData.setPermanent(Boolean.parseBoolean(permanent));
                    authServiceTableModel.addAuthenticationService(serviceData);
                }
            } catch (Exception e) {
            }
        }

        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    jTable1.setEnabled(true);
                    jTable1.tableChanged(new TableModelEvent(securityTableModel));
                    jTableAuthService.tableChanged(new TableModelEvent(authServiceTableModel));
                    updateButtons();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called from the OK handler on the event thread and blocks it while waiting for role
     * operations. It sends one "remove" per name in deletedRoles, then addRole or setData for each
     * flagged role, and collects new passwords along the way.
     */
    public void storeModel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        System.out.println("storeModel");
        try {
            Iterator<String> i = deletedRoles.iterator();
            while (i.hasNext()) {
                // The role name is placed between double quotes as it is, to address that entry.
                DirName d = DirName.createFromString("/role:name=\"" + i.next() + "\"");
                FutureResult fr = node.getDirectory().execute(d, storeListener, "remove", null);
                opsOutstanding.add(fr);
            }
            // Collects new passwords across roles; a key set by a later role overwrites the same
            // key from an earlier one.
            Properties pass = new Properties();
            Iterator<Role> j = roleList.iterator();
            while (j.hasNext()) {
                Role r = j.next();
                // added is tested first, so a role that was added and then edited, with both flags
                // set, is still sent with addRole.
                if (r.added) {
                    DirName d = DirName.createFromString("/role:");
                    RoleData rd = new RoleData(r.name, r.description, r.members);

                    System.out.println("store " + r.principalNames);
                    rd.setIdentities(r.principalNames);

                    rd.setWorkflowOwner(r.workflowOwner);
                    rd.setWorkflowGroupOwner(r.workflowGroupOwner);
                    for (String k : r.passwords.stringPropertyNames()) {
                        pass.setProperty(k, r.passwords.getProperty(k));
                        System.out.println("new pw for " + k);

                    }
                    FutureResult fr = node.getDirectory().execute(d, storeListener, "addRole", new Object[]{rd});
                    opsOutstanding.add(fr);
                } else if (r.modified) {

                    DirName d = DirName.createFromString("/role:name=\"" + r.name + "\"");
                    RoleData rd = new RoleData(r.name, r.description, r.members);
                    rd.setIdentities(r.principalNames);
                    System.out.println("modified: "+rd.getIdentities());
                    rd.setWorkflowOwner(r.workflowOwner);
                    rd.setWorkflowGroupOwner(r.workflowGroupOwner);
                    for (String k : r.passwords.stringPropertyNames()) {
                        pass.setProperty(k, r.passwords.getProperty(k));
                        System.out.println("new pw for " + k);

                    }
                    FutureResult fr = node.getDirectory().execute(d, storeListener, "setData", new Object[]{rd});
                    opsOutstanding.add(fr);
                }
                System.out.println("updating passwords");
                DirName dn = DirName.createFromString("/user:");
                // updatePasswords is sent without a listener, so it is not tracked in
                // opsOutstanding or waited for.
                node.getDirectory().execute(dn, null, "updatePasswords", new Object[]{pass});
            }
            // wait up to 30 seconds for the outstanding directory operations to complete
            boolean done = false;
            boolean timeout = false;
            long start = System.currentTimeMillis();
            // wait(1000) releases the lock so storeListener can remove results, and each pass
            // rechecks the count. For example, if operations are still pending after 30000 ms,
            // timeout ends the loop and they stay outstanding.
            do {
                synchronized (opsOutstanding) {
                    if (opsOutstanding.size() > 0) {
                        opsOutstanding.wait(1000);
                    }
                    done = opsOutstanding.size() == 0;
                    timeout = System.currentTimeMillis() - start > 30000;
                }
            } while (!done && !timeout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Sends the service changes from a pool thread in the order add, edit, remove, with no
     * completion listeners, so nothing waits for the results. The dialog is hidden on the event
     * thread only after all calls are sent. A DirectoryException skips the remaining calls and
     * that hide step.
     */
    public void storeAuthServiceModel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ThreadPool.queueWork(new Runnable() {

            public void run() {
                try {
                    for (AuthenticationServiceData service : addList) {
                        DirName dn = DirName.createFromString("/authServiceManager:");
                        node.getDirectory().execute(dn, null, "add", new Object[]{service});
                    }

                    Set<String> keys = modifiedList.keySet();
                    for (String key : keys) {
                        DirName dn = DirName.createFromString("/authServiceManager:name=\"" + key + "\"");
                        // The edit call carries the pre-edit name as the key and the new data.
                        node.getDirectory().execute(dn, null, "edit", new Object[]{key, modifiedList.get(key)});

                    }
                    for (AuthenticationServiceData service : removeList) {
                        DirName dn = DirName.createFromString("/authServiceManager:name=\"" + service.getName() + "\"");
                        // Removal passes a single null argument.
                        node.getDirectory().execute(dn, null, "remove", new Object[]{null});
                    }

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            setVisible(false);
                        }
                    });
                } catch (DirectoryException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Derives every control's enabled state from admin, the current selections and the
     * pending-change checks; it is called after each selection, edit and directory event.
     */
    public void updateButtons() {
        System.out.println("Update buttons");
        jTabbedPane1.getSelectedIndex();
        int ssr = jTable1.getSortSelectedRow();
        int authSelectedRow = jTableAuthService.getSortSelectedRow();
        // Remove is enabled only for a selected role that is not permanent.
        jButton6.setEnabled(admin && ssr >= 0 && !roleList.get(ssr).permanent);
        jButton5.setEnabled(admin);
        // Edit is enabled for any selected role except the built-in users role.
        jButton4.setEnabled(admin && ssr >= 0 && !roleList.get(ssr).name.equals("SituateUsers"));
        jButtonOk.setEnabled(isRoleListModified() && admin);
        xLabel2.setEnabled(admin);
        xLabel1.setEnabled(admin && authSelectedRow >= 0);
        // Delete is enabled only for a selected service that is not marked permanent.
        xLabel3.setEnabled(admin && authSelectedRow >= 0 && !authServiceTableModel.getAuthenticationService(authSelectedRow).permanent);


        // OK is enabled while any role or service change is pending.
        jButtonOk.setEnabled((isAuthListModified() || isRoleListModified()) && admin);
    }

    /**
     * True when any role is flagged modified or any name waits in deletedRoles; each check holds
     * its own list's lock.
     */
    private boolean isRoleListModified() {
        synchronized (roleList) {
            Iterator i = roleList.iterator();
            while (i.hasNext()) {
                Role r = (Role) i.next();
                if (r.modified) {
                    return true;
                }
            }
        }
        synchronized (deletedRoles) {
            if (deletedRoles.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the three service lists is non-empty, with each list checked under its own
     * lock.
     */
    private boolean isAuthListModified() {
        synchronized (modifiedList) {
            if (modifiedList.size() > 0) {
                return true;
            }

        }
        synchronized (addList) {
            if (addList.size() > 0) {
                return true;
            }
        }
        synchronized (removeList) {
            if (removeList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new XTable();
        jPanel4 = new JPanel();
        jButton4 = new ZeroMarginButton();
        jButton5 = new ZeroMarginButton();
        jButton6 = new ZeroMarginButton();
        jPanel5 = new JPanel();
        jPanelAuthService = new JPanel();
        jPanel6 = new JPanel();
        xLabel2 = new XLabel();
        xLabel3 = new XLabel();
        xLabel1 = new XLabel();
        jPanel7 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTableAuthService = new XTable();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jButtonOk = new JButton();
        jButton3 = new JButton();

        // Closing the window disposes it, while OK and Cancel only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Switching tabs by mouse refreshes the enabled state of the controls.
        jTabbedPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPane1MouseClicked(evt);
            }
        });

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jScrollPane1MouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jTable1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The role table fills the top of the authorization tab, and the button row sits below it.
        jPanel3.add(jScrollPane1, gridBagConstraints);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jButton4.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
        jButton4.setToolTipText("Edit Membership");
        jButton4.setBorderPainted(false);
        jButton4.setContentAreaFilled(false);
        jButton4.setMaximumSize(new Dimension(23, 23));
        jButton4.setMinimumSize(new Dimension(23, 23));
        jButton4.setPreferredSize(new Dimension(23, 23));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jButton4, gridBagConstraints);

        jButton5.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButton5.setToolTipText("Add Role");
        jButton5.setBorderPainted(false);
        jButton5.setContentAreaFilled(false);
        jButton5.setMaximumSize(new Dimension(23, 23));
        jButton5.setMinimumSize(new Dimension(23, 23));
        jButton5.setPreferredSize(new Dimension(23, 23));
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton5, new java.awt.GridBagConstraints());

        jButton6.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButton6.setToolTipText("Remove Role");
        jButton6.setBorderPainted(false);
        jButton6.setContentAreaFilled(false);
        jButton6.setMaximumSize(new Dimension(23, 23));
        jButton6.setMinimumSize(new Dimension(23, 23));
        jButton6.setPreferredSize(new Dimension(23, 23));
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel4.add(jButton6, gridBagConstraints);

        jPanel5.setLayout(new java.awt.BorderLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // The empty panel at column 0 takes the spare width, which pushes the role buttons to the
        // right.
        jPanel4.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel4, gridBagConstraints);

        // The first tab holds the roles and the second the authentication services.
        jTabbedPane1.addTab("Authorization", jPanel3);

        jPanelAuthService.setLayout(new java.awt.GridBagLayout());

        jPanel6.setLayout(new java.awt.GridBagLayout());

        xLabel2.setDisplayAsButton(true);
        xLabel2.setImage("\uE501");
        xLabel2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xLabel2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel6.add(xLabel2, gridBagConstraints);

        xLabel3.setDisplayAsButton(true);
        xLabel3.setImage("\uE502");
        xLabel3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xLabel3ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        jPanel6.add(xLabel3, gridBagConstraints);

        xLabel1.setDisplayAsButton(true);
        xLabel1.setImage("\uE500");
        xLabel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xLabel1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        jPanel6.add(xLabel1, gridBagConstraints);

        jPanel7.setLayout(new java.awt.BorderLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // Same layout as the role buttons: an empty stretching panel at column 0 pushes the three
        // service labels right.
        jPanel6.add(jPanel7, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelAuthService.add(jPanel6, gridBagConstraints);

        jScrollPane2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jScrollPane2MouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(jTableAuthService);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelAuthService.add(jScrollPane2, gridBagConstraints);

        jTabbedPane1.addTab("Authentication", jPanelAuthService);

        jPanel1.add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        // The content pane stacks three rows: the tabs, a separator and the button bar.
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // The help button has all the horizontal weight, so it sits at the left and Cancel and OK
        // stay at the right.
        jPanel2.add(jButton1, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }

    private boolean okPressed = false;
    private JButton jButton1;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButtonOk;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanelAuthService;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JTabbedPane jTabbedPane1;
    private XTable jTable1;
    private XTable jTableAuthService;
    private XLabel xLabel1;
    private XLabel xLabel2;
    private XLabel xLabel3;

    /**
     * storeModel may block here for up to about 30 seconds while role operations complete. The
     * service changes are then queued, and the dialog is hidden at once without waiting for them.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        storeModel();
        storeAuthServiceModel();
        setVisible(false);
        okPressed = true;
    }

    /**
     * Hides the dialog without sending any pending change.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        Sitpm.launchHelp(topic);
    }

    /**
     * A null result from the role dialog, or a role whose name is already listed, leaves roleList
     * unchanged. Otherwise the role is appended and flagged added for addRole.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        List<AuthenticationServiceData> authServices = authServiceTableModel.getAuthenticationServices();
        Role r = NewEditRoleDialog.create(parent, node, authServices, roleDirName);
        if (r != null && !roleList.contains(r)) {
            roleList.add(r);
            int sr = roleList.size() - 1;
            jTable1.tableChanged(new TableModelEvent(securityTableModel));
            r.added = true;
        }

        updateButtons();
    }

    /**
     * The old row is found by name and removed. The edited role is appended and flagged modified
     * so that storeModel sends setData, or addRole for a role added in this session.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        int sr = jTable1.getSortSelectedRow();
        if (sr < 0) {
            return;
        }

        Role r = roleList.get(sr);
        List<AuthenticationServiceData> authServices = authServiceTableModel.getAuthenticationServices();
        Role nr = NewEditRoleDialog.edit(parent, node, r, authServices, roleDirName);
        if (nr != null) {
            // indexOf finds the old row by name, the same row that sr selected.
            int rx = roleList.indexOf(r);
            roleList.remove(rx);
            roleList.add(nr);
            jTable1.tableChanged(new TableModelEvent(securityTableModel));
            nr.modified = true;
            // Carries over the added flag so that a role created in this session is still sent
            // with addRole.
            nr.added = r.added;
            System.out.println("NR is modified");
        }
        updateButtons();
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        int sr = jTable1.getSortSelectedRow();
        if (sr < 0) {
            return;
        }

        // The permanent check repeats the button's enabled rule for calls that do not come through
        // the button.
        Role r = roleList.get(sr);
        if (r.permanent) {
            return;
        }

        // The name is recorded for a later "remove", and the row disappears from the table
        // immediately.
        deletedRoles.add(r.name);

        roleList.remove(sr);
        jTable1.tableChanged(new TableModelEvent(securityTableModel));
        updateButtons();
    }

    private void jScrollPane1MouseClicked(MouseEvent evt) {
    }

    private void jScrollPane2MouseClicked(MouseEvent evt) {
    }

    private void jTabbedPane1MouseClicked(MouseEvent evt) {
        updateButtons();
    }

    private void xLabel1ActionPerformed(ActionEvent evt) {
        int row = jTableAuthService.getSortSelectedRow();
        // The key is taken before the edit, so a rename is stored under the old name that
        // storeAuthServiceModel addresses.
        AuthenticationServiceData authServiceData = authServiceTableModel.getAuthenticationService(row);
        String key = authServiceData.getName();
        AuthenticationServiceData modifiedServiceData = EditAuthServiceDialog.edit(parent, node, authServiceData, authServiceDirName);
        if (modifiedServiceData != null) {
            authServiceTableModel.setAuthenticationService(modifiedServiceData, row);
            jTableAuthService.tableChanged(new TableModelEvent(securityTableModel));
            modifiedList.put(key, modifiedServiceData);
        }
        updateButtons();
    }

    private void xLabel2ActionPerformed(ActionEvent evt) {
        // The new service is shown at once and sent with "add" on OK.
        AuthenticationServiceData authService = EditAuthServiceDialog.create(parent, node, authServiceDirName);
        if (authService != null) {
            authServiceTableModel.addAuthenticationService(authService);
            int row = authServiceTableModel.getRowCount() - 1;
            jTableAuthService.tableChanged(new TableModelEvent(securityTableModel));
            addList.add(authService);
        }
        updateButtons();
    }

    private void xLabel3ActionPerformed(ActionEvent evt) {
        int row = jTableAuthService.getSortSelectedRow();
        AuthenticationServiceData authServiceData = authServiceTableModel.getAuthenticationService(row);
        //first check if this authentication service data is in use by any asset.
        List<AssetData> al = node.getDataModel().getAssetList();
        for (AssetData asset : al) {
            String s = asset.getAuth();
            if (s != null) {
                StringTokenizer t = new StringTokenizer(s, ",");
                while (t.hasMoreTokens()) {
                    String as = t.nextToken();
                    if (as.equals(authServiceData.getName())) {
                        ErrorDialog.error(this, "Cannot Delete", "Cannot delete this authentication service."
                                + "  It is in use by asset, " + asset.getName() + ", and possibly others.", null);
                        return;
                    }
                }

            }
        }
        // The service leaves the table now and is removed from the directory on OK.
        authServiceTableModel.removeAuthenticationService(authServiceData);
        jTableAuthService.tableChanged(new TableModelEvent(securityTableModel));
        removeList.add(authServiceData);
        updateButtons();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Standalone launch without a node: edit() is bypassed, so no data is loaded, and
                // closing the window exits the JVM.
                ConfigureDomainDialog dialog = new ConfigureDomainDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
