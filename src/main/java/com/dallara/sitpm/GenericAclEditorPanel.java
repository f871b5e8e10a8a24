/*
 * Provides a Swing panel for editing an Acl: an owners table, an ordered rules table, a column of
 * access check boxes for the selected rule, and an optional Execute As choice. edit must be called
 * first, because it builds both table models from the given Acl, wires the selection listeners,
 * creates the check boxes and records the baseline for change tracking. The add buttons start a
 * DirectoryWorker that reads authentication services and groups in the background and then opens
 * the principal picker through updateModel, which appends the choice to the owners or rules table.
 * Almost every change ends in updateButtons, which refreshes enabled states, rebuilds the encoded
 * ACL through getAcl, passes it to the "acl" state tracker that checkModified reads, and fires an
 * "updateButtons" property change.
 */
package com.dallara.sitpm;

import com.jidesoft.utils.SwingWorker;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.model.AclTableModel;
import com.dallara.sitpm.model.OwnerAclTableModel;
import com.dallara.sitpm.model.PrincipalNameMember;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.AclQueryImpl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GenericAclEditorPanel extends javax.swing.JPanel {

    /**
     * Principal-name strings for built-in principals, public for callers; the /u and /g suffixes
     * follow the pattern of the /u that getAcl appends to the Execute As user.
     */
    public static final String OWNER_BUILTIN_PRCP_NAME = "owner@BUILTIN/u";
    public static final String EVERYONE_BUILTIN_PRCP_NAME = "everyone@BUILTIN/u";
    public static final String GROUPOWNER_BUILTIN_PRCP_NAME = "groupowner@BUILTIN/g";

    /**
     * Operations given to every rule created in updateModel; the constructor fills it with Read
     * and Execute.
     */
    private final ArrayList<String> defaultAccess = new ArrayList<String>();
    /**
     * Change trackers by key; initState puts the only entry, "acl", updateButtons feeds it the
     * current encoded ACL, and checkModified ORs every entry.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();

    /**
     * Filled from the directory search in DirectoryWorker, then cleared by updateModel and
     * replaced with one sit-<domain> entry before the picker opens, so what getAuthServices
     * returns depends on which of the two ran last.
     */
    private List<AuthenticationServiceData> authServices = new ArrayList<AuthenticationServiceData>();
    /**
     * Group names from the data model, replaced on each DirectoryWorker run and passed to the
     * principal picker.
     */
    private List<String> situateGroups = new ArrayList<String>();
    /**
     * The Acl given to the last edit call, also used by initState as the change-tracking baseline.
     */
    private Acl originalAcl;
    /**
     * Both models are null until edit runs, which is why getAcl returns null before then.
     */
    private OwnerAclTableModel ownerModel;
    private AclTableModel memberModel;
    /**
     * Data model of the edited node; DirectoryWorker loads all groups through it.
     */
    private DataModel dataLoader;
    /**
     * When true, the Execute As group is shown and getAcl writes a SUID field if its check box is
     * ticked.
     */
    private boolean showSuid = false;

    /**
     * Returns the service names in list order, in a new list each call.
     */
    public List<String> getAuthServices() {
        ArrayList<String> names = new ArrayList<String>();
        for (AuthenticationServiceData data : authServices) {
            names.add(data.getName());
        }
        return names;
    }

    /**
     * One check box per operation; its text is the operation name that setAccess adds to or
     * removes from the selected rule.
     */
    class AccessBox {

        JCheckBox checkBox = new JCheckBox();
        boolean initState;

        public AccessBox(String text) {
            checkBox.setText(text);
            checkBox.addActionListener(new ActionListener() {

                // updating is true only while updateAccessEntry copies a rule's operations into
                // the boxes, so a click during that window is not written back to the rule.
                public void actionPerformed(ActionEvent e) {
                    if (!updating) {
                        setAccess(checkBox.getText(), checkBox.isSelected());
                    }
                }
            });
        }

        /**
         * Only the check box is changed; the panel's own state is set in the outer setEnabled.
         */
        void setEnabled(boolean v) {
            checkBox.setEnabled(v);
        }
    }
    /**
     * Boxes in the order loadOps received the operations; each sits at the grid row that matches
     * its index.
     */
    private ArrayList<AccessBox> accessBoxes = new ArrayList<AccessBox>();

    /**
     * Transparent filler placed under the last check box to take up spare height; it tracks the
     * viewport in both directions, so it does not scroll by itself.
     */
    public class FillPanel extends JPanel implements Scrollable {

        public FillPanel() {
            setOpaque(false);
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        /**
         * Both increments read the first access box, so they rely on loadOps having been given at
         * least one operation; vertical scrolling moves one check-box height, horizontal unit
         * scrolling a fixed 20 pixels.
         */
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.VERTICAL) {
                return accessBoxes.get(0).checkBox.getHeight();
            }
            return 20;
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.VERTICAL) {
                return accessBoxes.get(0).checkBox.getHeight();
            }
            // A horizontal block step is the width of one check box.
            return accessBoxes.get(0).checkBox.getWidth();
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return true;
        }
    }

    /**
     * Adds a box per operation, then lays out every box in the list in column 0. For Read, Write,
     * Execute the boxes take rows 0, 1 and 2 and the filler row 3.
     */
    private void loadOps(String[] ops) {
        // Create the AccessBoxes
        for (String op : ops) {
            AccessBox box = new AccessBox(op);
            accessBoxes.add(box);
        }
        // Add Boxes
        int i = 0;
        for (AccessBox box : accessBoxes) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = i++;
            constraints.weightx = 1.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            checkBoxPanel.add(box.checkBox, constraints);
        }
        // Add spacer
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = i++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        checkBoxPanel.add(new FillPanel(), constraints);
    }

    /**
     * Replaces the rule's entry with a modified clone instead of changing the shared entry in
     * place. Without a selected rule row it does nothing; the row index is used directly on the
     * member list.
     */
    public void setAccess(String op, boolean enabled) {
        // No rule selected means no entry to change, so the click is ignored.
        int row = jTableMembers.getSortSelectedRow();
        if (row < 0) {
            return;
        }
        PrincipalNameMember pnm = memberModel.getMemberList().get(row);
        Acl.AccessEntry entry = pnm.getAccessEntry().clone();
        if (enabled) {
            entry.addOperation(op);
        } else {
            entry.removeOperation(op);
        }
        // updateButtons then rebuilds the encoded ACL, so the state tracker sees the changed
        // operation at once.
        pnm.setAccessEntry(entry);
        updateButtons();
    }
    /**
     * The JPanel constructor calls setLayout before this class's field initializers run; that call
     * sets set to true, the initializer then puts it back to false, so the GridBagLayout from
     * initComponents still takes effect and every later call is ignored.
     */
    private boolean set = false;
    /**
     * Node being edited; supplies the directory, the data model and the domain name used for the
     * picker's authentication service.
     */
    Node node;

    public void setLayout(LayoutManager mgr) {
        if (!set) {
            super.setLayout(mgr);
        }
        set = true;
    }

    /**
     * Loads authentication services and groups off the event thread, then opens the picker; name
     * is the name of the add button that was pressed, "owner" or "member", and decides which table
     * receives the result.
     */
    public class DirectoryWorker extends SwingWorker {

        String name;
        /**
         * Set when the directory search fails, so done can report it instead of opening the
         * picker.
         */
        DirectoryException error;

        public DirectoryWorker(String name) {
            this.name = name;
        }

        @Override
        protected Object doInBackground() throws Exception {

            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Each entry found under this directory name becomes one
                // AuthenticationServiceData; the list is cleared first so repeated runs do not
                // pile up entries.
                DirName dirName = DirName.createFromString("/authServiceManager:");
                DirectoryEnumeration enumeration = node.getDirectory().search(dirName, false, new String[]{"description"});
                authServices.clear();
                while (enumeration.next()) {
                    DirNameEntry entry = enumeration.getName();
                    Attributes attrs = enumeration.getAttributes();
                    // This local name shadows the worker's field only inside the loop, so the
                    // button name used later in done is unchanged.
                    String name = entry.getStringAttribute("name");
                    // description and asset are read on every entry; only permanent is checked for
                    // absence.
                    String description = attrs.getAttribute("description").getString();
                    String asset = attrs.getAttribute("asset").getString();
                    // A missing permanent attribute counts as false, and Boolean.parseBoolean
                    // gives true only for the text true in any letter case.
                    String permanent = "false";
                    if (attrs.getAttribute("permanent") != null) {
                        permanent = attrs.getAttribute("permanent").getString();
                    }
                    AuthenticationServiceData serviceData = new AuthenticationServiceData();
                    serviceData.setAssetName(asset);
                    serviceData.setDescription(description);
                    serviceData.setName(name);
                    serviceData.setPermanent(Boolean.parseBoolean(permanent));
                    authServices.add(serviceData);
                }
                // Groups are loaded only after every service entry has been read, so a search
                // failure skips both.
                situateGroups = dataLoader.loadAllGroups();

                // On success the cursor is left as it is and done restores it.
                return null;
            } catch (DirectoryException ex) {
                // The failure is kept, not rethrown, so done can show it in a dialog.
                error = ex;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return null;
        }

        @Override
        protected void done() {
            super.done();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // On error the picker is not opened and no table changes.
            if (error != null) {
                ErrorDialog.error(GenericAclEditorPanel.this, "Unable to load", "Unable to load the authentication services and groups", error);
                return;
            }
            // The services and groups loaded above reach the picker through the shared fields.
            updateModel(name);

        }
    }

    /**
     * Button states depend on isEnabled, so they are recomputed after the panel state changes.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (AccessBox box : accessBoxes) {
            box.setEnabled(enabled);
        }
        updateButtons();
    }

    /**
     * defaultAccess is filled before initComponents so it is ready before any rule can be added.
     */
    public GenericAclEditorPanel() {
        defaultAccess.add("Read");
        defaultAccess.add("Execute");
        initComponents();
        ComponentWidthHelper.setWidth(jComboBox1, 250);

        // Row heights are scaled to the font size so table rows fit the text.
        jTableOwners.setRowHeight(Sitpm.scaleToFont(jTableOwners.getRowHeight()));
        jTableMembers.setRowHeight(Sitpm.scaleToFont(jTableMembers.getRowHeight()));
    }

    /**
     * Uses the default operations Read, Write and Execute and hides Execute As.
     */
    public void edit(Node node, String text, String button, Acl acl) {
        edit(node, text, button, acl, null);
    }
    String[] ops = null;

    public void edit(Node node, String text, String button, Acl acl, String[] ops) {
        edit(node, text, button, acl, ops, false);
    }

    /**
     * Builds both models from acl, applies the SUID state, lays out the tables, creates the access
     * boxes and records the baseline. Exceptions while building models are printed and the method
     * goes on with whatever the model fields hold.
     */
    public void edit(Node node, String text, String button, Acl acl, String[] ops, boolean showSuid) {
        this.ops = ops;
        this.node = node;
        dataLoader = node.getDataModel();
        originalAcl = acl;
        this.showSuid = showSuid;
        try {
            memberModel = new AclTableModel(acl);
            ownerModel = new OwnerAclTableModel(acl);

            // Update Execute As
            updateSuid();

            // The check box follows acl.isSuid even when showSuid is false; getAcl writes SUID
            // only when both are true.
            jCheckBox1.setSelected(acl.isSuid());
            if (acl.isSuid()) {
                PrincipalName suidUser = acl.getSuidUser();
                // Built as name@service, the same form updateSuid uses for combo items, so setAs
                // can match it; with no match setAs falls back to the first item.
                String suidText = suidUser.getName() + "@" + suidUser.getAuthService();
                setAs(suidText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both tables drop their headers, so columns are identified by position only.
        jTableMembers.setModel(memberModel);
        jTableMembers.setColumnSizing(0, 20, 20, 20, false);
        jTableMembers.setColumnSizing(1, 60, 80, 60, true);
        jTableMembers.setColumnSizing(2, 40, 2000, 2000, true);
        jScrollPane1.setColumnHeaderView(null);
        jTableMembers.setTableHeader(null);

        jTableOwners.setModel(ownerModel);
        jTableOwners.setColumnSizing(0, 20, 20, 20, false);
        jTableOwners.setColumnSizing(1, 20, 2000, 2000, true);
        jTableOwners.setTableHeader(null);
        jScrollPane3.setColumnHeaderView(null);
        // When no operations were given, the rules get Read, Write and Execute boxes.
        if (ops == null) {
            this.ops = new String[]{"Read", "Write", "Execute"};
        }
        loadOps(this.ops);
        jTableMembers.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            // Selecting a rule copies its operations into the check boxes before the buttons are
            // refreshed.
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = jTableMembers.getSortSelectedRow();
                if (selectedRow >= 0) {
                    updateAccessEntry(selectedRow);
                }
                updateButtons();
            }
        });
        jTableOwners.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent lse) {
                updateButtons();
            }
        });
        // Selecting the first rule fires the listener above, so its operations are shown at once;
        // on a first edit the tracker does not exist yet, so that refresh does not reach it.
        if (memberModel.getRowCount() > 0) {
            jTableMembers.changeSelection(0, 0, false, false);
        }

        updateSuid();

        // The baseline is recorded after the models exist, and the updateButtons call that follows
        // passes the current encoded ACL to the new tracker.
        initState(acl);
        updateButtons();
    }

    /**
     * Rebuilds an encoded ACL from the tables: s, then owner users, owner groups, the SUID field,
     * an empty field and one field per rule, with backticks between fields and commas inside them.
     * For user U, group G, SUID off and one allow rule for P with Read, the fields are s, U, G,
     * empty, empty and A,P,Read. Returns null before edit or when either table is empty.
     */
    public Acl getAcl() {
        if (ownerModel == null) {
            return null;
        }
        List<PrincipalName> owners = ownerModel.getMemberList();
        List<PrincipalNameMember> members = memberModel.getMemberList();
        new AclQueryImpl(originalAcl);
        StringBuilder acl = new StringBuilder();
        acl.append("s`");
        if (owners.isEmpty() || members.isEmpty()) {
            return null;
        }

        // Users and groups are split into separate fields whatever their order in the owners
        // table.
        Vector<PrincipalName> ownerVec = new Vector<PrincipalName>();
        Vector<PrincipalName> groupVec = new Vector<PrincipalName>();
        for (PrincipalName pn : ownerModel.getMemberList()) {
            if (pn.isGroup()) {
                groupVec.add(pn);
            } else {
                ownerVec.add(pn);
            }
        }

        String os = "";
        for (PrincipalName pn : ownerVec) {
            if (os.length() > 0) {
                os += ",";
            }
            os += pn.toString();
        }
        String gs = "";
        for (PrincipalName pn : groupVec) {
            if (gs.length() > 0) {
                gs += ",";
            }
            gs += pn.toString();
        }

        acl.append(os);

        acl.append("`");

        acl.append(gs);

        // With SUID on and the combo item U@sit-d the fields become s, U, G, SUID:U@sit-d/u, empty
        // and A,P,Read, so the SUID text fills the field that is otherwise empty and later
        // positions do not shift.
        if (showSuid && jCheckBox1.isSelected()) {
            acl.append("`").append("SUID");
            acl.append(":");
            acl.append(jComboBox1.getSelectedItem()).append("/u");
        } else {
            acl.append("`");
        }
        acl.append("`");

        // Rules are written in the table's list order, which the up and down buttons change.
        for (PrincipalNameMember pnm : members) {
            acl.append("`");
            // The accept flag of the entry picks A, otherwise D.
            if (pnm.getAccessEntry().getAcceptFlag()) {
                acl.append("A");
            } else {
                acl.append("D");
            }
            acl.append(",").append(pnm.getPrincipalName().toString());
            for (int i = 0; i < pnm.getAccessEntry().getOperationSize(); i++) {
                acl.append(",").append(pnm.getAccessEntry().getOperation(i));
            }
        }

        return new Acl(acl.toString());
    }
    private boolean updating = false;

    /**
     * Clears every box, then ticks each box whose text equals one of the entry's operations;
     * operations that no box matches stay in the entry and are not shown.
     */
    private void updateAccessEntry(int row) {
        PrincipalNameMember pnm = memberModel.getMemberList().get(row);
        Acl.AccessEntry entry = pnm.getAccessEntry();
        updating = true;
        for (AccessBox box : accessBoxes) {
            box.checkBox.setSelected(false);
        }
        for (int i = 0; i < entry.getOperationSize(); i++) {
            for (AccessBox box : accessBoxes) {
                if (box.checkBox.getText().equals(entry.getOperation(i))) {
                    box.checkBox.setSelected(true);
                }
            }
        }
        updating = false;
    }

    /**
     * Refreshes every button from the selections, then sends the rebuilt ACL to the tracker. With
     * three rules and row 2 selected, Up is enabled and Down is not; with no selection only the
     * add buttons and the check box follow isEnabled.
     */
    protected void updateButtons() {
        int selectedRow = jTableMembers.getSortSelectedRow();
        jButtonRemove.setEnabled(isEnabled() && selectedRow >= 0);
        jButtonUp.setEnabled(isEnabled() && selectedRow > 0 && memberModel.getRowCount() > 1);
        jButtonDown.setEnabled(isEnabled() && selectedRow > -1 && selectedRow < memberModel.getRowCount() - 1 && memberModel.getRowCount() > 1);
        jComboBox1.setEnabled(isEnabled() && jCheckBox1.isSelected());
        jButtonAdd1.setEnabled(isEnabled());
        jCheckBox1.setEnabled(isEnabled());
        // The ACL is rebuilt on every call; a null result, from an empty table, is passed on as
        // null.
        Acl acl = getAcl();
        if (objStates.containsKey("acl")) {
            if (acl == null) {
                objStates.get("acl").changed(acl);
            } else {
                objStates.get("acl").changed(acl.encodedAcl);
            }
        }
        selectedRow = jTableOwners.getSortSelectedRow();
        jButtonRemove1.setEnabled(isEnabled() && selectedRow >= 0);
        jButtonAdd.setEnabled(isEnabled());

        // true and false differ, so the property change fires on each call; inPcl stops a listener
        // that calls back into updateButtons from firing it again.
        if (!inPcl) {
            inPcl = true;
            this.firePropertyChange("updateButtons", true, false);
            inPcl = false;
        }

    }
    public boolean inPcl = false;
    private javax.swing.JPanel checkBoxPanel;
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonAdd1;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JButton jButtonRemove1;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabelOwners;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelAccess;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private com.dallara.sitpm.common.XTable jTableMembers;
    private com.dallara.sitpm.common.XTable jTableOwners;
    private javax.swing.JPanel suidGroup;

    // End of variables declaration
    public void initState(Acl acl) {
        // Replaces any earlier tracker, so the given acl becomes the new baseline that
        // checkModified compares against.
        StateModified state = new StringStateModifiedImpl(acl.encodedAcl, this);
        objStates.put("acl", state);
    }

    /**
     * Returns false when no tracker exists, as before the first edit.
     */
    public boolean checkModified() {
        boolean modified = false;
        for (String key : objStates.keySet()) {
            modified |= objStates.get(key).isModified();
        }
        return modified;
    }

    /**
     * Each click gets a new worker, since a SwingWorker runs only once.
     */
    private DirectoryWorker getDirectoryWorker(String name) {
        return new DirectoryWorker(name);
    }

    /**
     * Walks up the parent chain to the nearest JDialog; with none the loop ends at null and null
     * is returned.
     */
    JDialog getDialog() {
        Container container = this;
        while (container != null) {
            if (container instanceof JDialog) {
                break;
            }
            container = container.getParent();
        }
        return (JDialog) container;
    }

    /**
     * Selects the item equal to as; without a match, including a null as, the first item is
     * chosen, and an empty combo is left as it is.
     */
    private void setAs(String as) {
        for (int i = 0; i < jComboBox1.getItemCount(); i++) {
            if (jComboBox1.getItemAt(i).equals(as)) {
                jComboBox1.setSelectedIndex(i);
                return;
            }
        }
        if (jComboBox1.getItemCount() > 0) {
            jComboBox1.setSelectedIndex(0);
        }

    }

    /**
     * Shows or hides the Execute As group to match showSuid and, when shown, refills the combo
     * while keeping the previous choice where it still exists. Only owners that are users on a
     * service starting with sit- in any letter case are offered: for owners alice on SIT-D, bob on
     * another service and a group, the only item is alice@SIT-D.
     */
    private void updateSuid() {
        if (showSuid && !suidGroup.isVisible()) {
            suidGroup.setVisible(true);
        }
        if (!showSuid && suidGroup.isVisible()) {
            suidGroup.setVisible(false);
        }
        if (!showSuid) {
            return;
        }
        // The current choice is read before the items are removed, because removing them drops the
        // selection.
        String selected = (String) jComboBox1.getSelectedItem();
        jComboBox1.removeAllItems();
        for (int i = 0; i < ownerModel.getRowCount(); i++) {
            // The value read with column -1 is cast to the row's PrincipalName.
            PrincipalName pn = (PrincipalName) ownerModel.getValueAt(i, -1);
            if (!pn.isGroup()) {
                if (pn.getAuthService().toLowerCase().startsWith("sit-")) {
                    jComboBox1.addItem(pn.getName() + '@' + pn.getAuthService());
                }
            }
        }
        setAs(selected);
    }

    /**
     * Opens the principal picker and adds the chosen principal to the owners table when name is
     * "owner", and to the rules table otherwise.
     */
    private void updateModel(String name) {

        Object[] obj = null;
        // The picker gets only the sit-<domain> service built here, not the list the worker
        // loaded.
        authServices.clear();
        AuthenticationServiceData authSrv = new AuthenticationServiceData();
        authSrv.setName("sit-" + node.getDomainName());
        authServices.add(authSrv);
        // The last argument is true for every button except the owner one; obj holds the chosen
        // principal and its allow flag, and is null when nothing was chosen.
        obj = SelectPrincipalNameDialog.select(getDialog(), node, authServices, situateGroups, !name.equals("owner"));

        if (obj != null) {
            PrincipalName pn = (PrincipalName) obj[0];
            boolean allow = (Boolean) obj[1];
            if (name.equals("owner")) {
                List<PrincipalName> ownerList = ownerModel.getMemberList();
                // An owner that is null or already listed, by List.contains, is not added again.
                if (pn != null && !ownerList.contains(pn)) {
                    ownerModel.addRow(pn);
                    // The new owner is taken as the last row and selected, and the SUID combo is
                    // refilled because owners feed it.
                    int sr = ownerModel.getRowCount() - 1;
                    jTableOwners.setRowSelectionInterval(sr, sr);
                    updateSuid();
                }

            } else {
                // New rules start with the picked allow flag and the default operations, Read and
                // Execute.
                PrincipalNameMember pnm = new PrincipalNameMember(pn, new Acl.AccessEntry(pn, allow, defaultAccess));
                List<PrincipalNameMember> memberList = memberModel.getMemberList();
                // A rule equal to an existing one by List.contains is skipped; selecting the new
                // last row fires the selection listener, which shows its operations.
                if (pnm != null && !memberList.contains(pnm)) {
                    memberModel.addRow(pnm);
                    int sr = memberList.size() - 1;
                    jTableMembers.setRowSelectionInterval(sr, sr);
                }
            }
            // Deferred so the refresh runs after the selection events from the steps above.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    updateButtons();
                }
            });
        }
    }

    /**
     * Lays out the panel grid: the Owners label in row 0, the owners table in row 1, and in row 2
     * the Execute As group with the owner add and remove buttons. The Rules and Access labels are
     * in row 8, the rules table and the access boxes in row 9, and the rule buttons in row 10;
     * empty grid rows take no space.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabelOwners = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableOwners = new com.dallara.sitpm.common.XTable();
        jPanel10 = new javax.swing.JPanel();
        jButtonAdd1 = new com.dallara.sitpm.common.ZeroMarginButton();
        jButtonRemove1 = new com.dallara.sitpm.common.ZeroMarginButton();
        jPanel11 = new javax.swing.JPanel();
        suidGroup = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jComboBox1 = new javax.swing.JComboBox<>();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTableMembers = new com.dallara.sitpm.common.XTable();
        jLabel3 = new javax.swing.JLabel();
        jPanelAccess = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        checkBoxPanel = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jButtonAdd = new com.dallara.sitpm.common.ZeroMarginButton();
        jButtonRemove = new com.dallara.sitpm.common.ZeroMarginButton();
        jPanel9 = new javax.swing.JPanel();
        jButtonUp = new com.dallara.sitpm.common.ZeroMarginButton();
        jButtonDown = new com.dallara.sitpm.common.ZeroMarginButton();

        // This is the first setLayout call after construction, so it is the one the setLayout
        // override lets through.
        setLayout(new java.awt.GridBagLayout());

        jLabelOwners.setText("Owners:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(jLabelOwners, gridBagConstraints);

        jScrollPane1.setViewportView(jTableOwners);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Extra height is split 0.4 to the owners table and 0.6 to the rules table and access
        // boxes.
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(jScrollPane1, gridBagConstraints);

        jPanel10.setOpaque(false);
        jPanel10.setLayout(new java.awt.GridBagLayout());

        jButtonAdd1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButtonAdd1.setToolTipText("Add");
        jButtonAdd1.setBorderPainted(false);
        jButtonAdd1.setContentAreaFilled(false);
        jButtonAdd1.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonAdd1.setMinimumSize(new java.awt.Dimension(23, 23));
        // updateModel compares the button name with "owner", so renaming this button changes where
        // picked principals go.
        jButtonAdd1.setName("owner");
        jButtonAdd1.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonAdd1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAdd1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        jPanel10.add(jButtonAdd1, gridBagConstraints);

        jButtonRemove1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButtonRemove1.setToolTipText("Remove");
        jButtonRemove1.setBorderPainted(false);
        jButtonRemove1.setContentAreaFilled(false);
        jButtonRemove1.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonRemove1.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonRemove1.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonRemove1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemove1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        jPanel10.add(jButtonRemove1, gridBagConstraints);

        jPanel11.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel10.add(jPanel11, gridBagConstraints);

        suidGroup.setLayout(new java.awt.GridBagLayout());

        jCheckBox1.setText("Execute As:");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Ticking the box changes the SUID field of the encoded ACL, so the handler
                // refreshes the combo and the buttons.
                jCheckBox1ActionPerformed(evt);
            }
        });
        suidGroup.add(jCheckBox1, new java.awt.GridBagConstraints());

        jComboBox1.setMinimumSize(new java.awt.Dimension(100, 27));
        jComboBox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // A change of the Execute As user changes the encoded ACL, which the item handler
                // passes on through updateButtons.
                jComboBox1ItemStateChanged(evt);
            }
        });
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        suidGroup.add(jComboBox1, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        suidGroup.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        jPanel10.add(suidGroup, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(jPanel10, gridBagConstraints);

        jLabel2.setText("Rules:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel2, gridBagConstraints);

        jScrollPane3.setViewportView(jTableMembers);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.weighty = 0.6;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(jScrollPane3, gridBagConstraints);

        jLabel3.setText("Access:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(jLabel3, gridBagConstraints);

        jPanelAccess.setLayout(new java.awt.GridBagLayout());

        checkBoxPanel.setBackground(java.awt.Color.white);
        checkBoxPanel.setLayout(new java.awt.GridBagLayout());
        jScrollPane4.setViewportView(checkBoxPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelAccess.add(jScrollPane4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        // Spanning five grid rows lets the access boxes sit beside both the rules table and the
        // button row under it.
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.weighty = 0.6;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jPanelAccess, gridBagConstraints);

        jPanel8.setOpaque(false);
        jPanel8.setLayout(new java.awt.GridBagLayout());

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png")));
        jButtonAdd.setToolTipText("Add");
        jButtonAdd.setBorderPainted(false);
        jButtonAdd.setContentAreaFilled(false);
        jButtonAdd.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonAdd.setMinimumSize(new java.awt.Dimension(23, 23));
        // Any name other than "owner" makes updateModel add a rule.
        jButtonAdd.setName("member");
        jButtonAdd.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonAdd, gridBagConstraints);

        jButtonRemove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
        jButtonRemove.setToolTipText("Remove");
        jButtonRemove.setBorderPainted(false);
        jButtonRemove.setContentAreaFilled(false);
        jButtonRemove.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonRemove.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonRemove.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonRemove, gridBagConstraints);

        jPanel9.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel9, gridBagConstraints);

        jButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up.png")));
        jButtonUp.setToolTipText("Move Up");
        jButtonUp.setBorderPainted(false);
        jButtonUp.setContentAreaFilled(false);
        jButtonUp.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonUp.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonUp.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonUp, gridBagConstraints);

        jButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down2.png")));
        jButtonDown.setToolTipText("Move Down");
        jButtonDown.setBorderPainted(false);
        jButtonDown.setContentAreaFilled(false);
        jButtonDown.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonDown.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonDown.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonDown, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        add(jPanel8, gridBagConstraints);
    }//GEN-END:initComponents

    private void jButtonAdd1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAdd1ActionPerformed
        // The button's name travels through the worker to updateModel to pick the target table.
        JButton button = (JButton) evt.getSource();
        DirectoryWorker dataWorker = getDirectoryWorker(button.getName());
        dataWorker.execute();
    }//GEN-LAST:event_jButtonAdd1ActionPerformed

    private void jButtonRemove1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemove1ActionPerformed
        // Deferred to a later event; the remove button is enabled only when an owner row is
        // selected.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                int row = jTableOwners.getSortSelectedRow();
                ownerModel.removeRow(row);
                // Removing an owner can remove a SUID choice, so the combo is rebuilt before the
                // buttons.
                updateSuid();
                updateButtons();
            }
        });
    }//GEN-LAST:event_jButtonRemove1ActionPerformed

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        JButton button = (JButton) evt.getSource();
        DirectoryWorker dataWorker = getDirectoryWorker(button.getName());
        dataWorker.execute();
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveActionPerformed
        // Removes the selected rule and keeps a selection at the same index, or on the new last
        // row. With three rules, removing row 2 selects row 1, and removing row 0 selects the rule
        // that moved into row 0.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                int row = jTableMembers.getSortSelectedRow();
                memberModel.removeRow(row);
                int lastRow = memberModel.getRowCount() - 1;
                if (row > lastRow) {
                    // No row left to select once the last rule is gone
                    if (lastRow >= 0) {
                        jTableMembers.setRowSelectionInterval(lastRow, lastRow);
                    }
                } else {
                    jTableMembers.setRowSelectionInterval(row, row);
                }
                updateButtons();
            }
        });
    }//GEN-LAST:event_jButtonRemoveActionPerformed

    private void jButtonUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonUpActionPerformed
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Swaps the selected rule with the one above it. For row 2 both removals take
                // index 1, first the upper rule and then the selected one, and adding them back at
                // 1 and 2 puts them in swapped order.
                int row = jTableMembers.getSortSelectedRow();
                PrincipalNameMember pnm = memberModel.getMemberList().get(row);
                PrincipalNameMember pnm2 = memberModel.getMemberList().get(row - 1);
                memberModel.getMemberList().remove(row - 1);
                memberModel.getMemberList().remove(row - 1);
                memberModel.getMemberList().add(row - 1, pnm);
                memberModel.getMemberList().add(row, pnm2);
                // The selection follows the moved rule to its new row, which also shows its
                // operations in the check boxes.
                memberModel.fireTableRowsUpdated(row - 1, row);
                // The selection change is made while holding the model's monitor.
                synchronized (memberModel) {
                    jTableMembers.changeSelection(row - 1, row - 1, false, false);
                }
                updateButtons();
            }
        });
    }//GEN-LAST:event_jButtonUpActionPerformed

    private void jButtonDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDownActionPerformed
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Swaps the selected rule with the one below it; the lower index is removed second
                // so the first removal does not shift it. For row 0, removing index 1 then 0 and
                // adding the two back at 0 and 1 swaps them.
                int row = jTableMembers.getSortSelectedRow();
                PrincipalNameMember pnm = memberModel.getMemberList().get(row);
                PrincipalNameMember pnm2 = memberModel.getMemberList().get(row + 1);
                memberModel.getMemberList().remove(row + 1);
                memberModel.getMemberList().remove(row);
                memberModel.getMemberList().add(row, pnm2);
                memberModel.getMemberList().add(row + 1, pnm);
                memberModel.fireTableRowsUpdated(row, row + 1);
                synchronized (memberModel) {
                    jTableMembers.changeSelection(row + 1, row + 1, false, false);
                }
                updateButtons();
            }
        });
    }//GEN-LAST:event_jButtonDownActionPerformed

    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        // Deferred so the check box already shows its new state when the SUID field and the
        // combo's enabled state are worked out.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateSuid();
                updateButtons();
            }
        });
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBox1ItemStateChanged
        // Deferred so the combo already holds its new choice when updateButtons rebuilds the ACL
        // with that SUID user.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateButtons();
            }
        });
    }//GEN-LAST:event_jComboBox1ItemStateChanged
}
