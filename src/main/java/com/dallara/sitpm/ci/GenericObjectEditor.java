/*
 * Modal Swing dialog that creates or edits one configuration item against a directory data model,
 * with its input rows built at runtime from a schema. The static create and edit entry points set
 * the mode and call load. Load asks the schema for its MetaObject hierarchy and, in the callback,
 * builds one labeled XMultiTypeString row per declared field. It then fills the rows with defaults
 * when creating, or with a second asynchronous fetch of the stored object when editing.
 * updateButtons re-checks the loading and loadFailure flags, the fields map and formState after
 * each step, and the OK handler packs the rows into a Ci through unload and sends a create or
 * save. The mode flag must be set before load, and buildUI must run before any value is written
 * into a row.
 */
package com.dallara.sitpm.ci;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.SwingableCmdbCi;
import com.dallara.sitpm.datamodel.SwingableCmdbSchema;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CmdbUtilities;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * Implements StateManagedForm through getFormState and getFormName at the end of the class; the
 * constructor hands this dialog to formState with setForm.
 */
public class GenericObjectEditor extends javax.swing.JDialog implements StateManagedForm {

    WaitHelper wh;
    /**
     * In create mode this node's id names the schema to build the form from. In edit mode its id
     * names the stored object, and its parent's id names the schema.
     */
    Node baseNode;
    /** Creates new form GenericObjectEditor */
    public GenericObjectEditor(JFrame parent, boolean modal, Node baseNode) {
        // initComponents has to run before setForm, attach and updateButtons, because those use
        // the buttons and the label it creates. Field initializers such as formState have already
        // run by the time this body starts.
        super(parent, modal);
        this.baseNode = baseNode;
        initComponents();
        formState.setForm(this);
        SitWindowAdapter.attach(this, "Object Editor", null,
                new Dimension(500, 300),
                jButton2, jButton3, jButton1);
        wh = new WaitHelper(this);
        // At this point nameTextField is null and fields is empty, so updateButtons only hides or
        // shows the status label and sets the OK button from formState.
        updateButtons();
    }

    /**
     * isCreate is set before load because load uses it to pick the schema id and to choose between
     * defaults and a fetch. For a modal dialog, setVisible(true) returns only after the dialog is
     * hidden.
     */
    public static void create(JFrame parent, Node node) {
        GenericObjectEditor d = new GenericObjectEditor(parent, true, node);
        d.isCreate = true;
        d.load();
        d.setVisible(true);
    }

    /**
     * Set only by edit, and only when the permission check throws. updateButtons then disables
     * every input and shows "Read only", which keeps OK disabled.
     */
    public boolean readOnly = false;

    public static void edit(JFrame parent, Node node) {
        GenericObjectEditor d = new GenericObjectEditor(parent, true, node);
        try {
            // A denied Write permission is detected only through PermissionDeniedException. The
            // dialog still opens and loads normally, just in read-only mode.
            Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Write", null);
        } catch (PermissionDeniedException ex) {
            d.readOnly = true;
        }
        d.load();
        d.setVisible(true);
    }

    /**
     * Stays null when creating until unload assigns a fresh GUID. When editing it comes from the
     * fetched object and selects the save target.
     */
    String id = null;
    /**
     * First set to the last MetaObject's id in the hierarchy, then replaced by the stored class id
     * when editing. unload falls back to baseNode's id if it is still null.
     */
    String className = null;
    /**
     * Never reset once set, so after any load error the dialog keeps showing the failure message
     * and OK stays disabled.
     */
    boolean loadFailure = false;
    MetaObject metaObjects[];
    boolean isCreate = false;
    /**
     * Null until buildUI runs, which is why updateButtons and its callers check it for null.
     */
    JTextField nameTextField;

    /**
     * Lays out rows from top to bottom. Row 0 holds the display name, then there is one row per
     * declared field of each MetaObject in array order, and last comes a filler. For example,
     * MetaObjects with 2 and 3 fields give rows 0 (name), 1 to 5 (fields) and 6 (filler).
     */
    void buildUI() {
        // Replaces the GroupLayout that initComponents installed on this panel with a
        // GridBagLayout.
        configPanel.setLayout(new GridBagLayout());

        int y = 0;

        GridBagConstraints c;
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = y;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 5, 0, 5);
        JLabel l = new JLabel("Display Name:");
        configPanel.add(l, c);
        
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        // The post-increment moves y to the next row only after the text field has taken the
        // current one, so the label and the field share row 0.
        c.gridy = y++;
        c.insets = new Insets(10, 0, 0, 5);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        JTextField t;
        nameTextField = t = new JTextField();
        nameTextField.setName("displayName");
        configPanel.add(t, c);

        // This is kinda goofy. Create a JTextField so we can find its
        // height. Create a JLabel so we can find its height. Then
        // subtract them. This will be used to fix the vertical position
        // on the JLabels so that they're aligned with the JComponents.
        JTextField textFieldProbe = new JTextField();
        Dimension fieldSize = textFieldProbe.getPreferredSize();
        JLabel labelProbe = new JLabel("X");
        Dimension labelSize = labelProbe.getPreferredSize();
        // The cast applies to the height difference before the integer division. For a 21-pixel
        // field and a 16-pixel label, 5 / 2 gives an offset of 2.
        int baselineOffset = (int)(fieldSize.getHeight() - labelSize.getHeight()) / 2;

        for(MetaObject mo : metaObjects) {
            for(MetaField f : mo.getDeclaredFields()) {
                // metaFields keeps the same order as the rows. load later walks it to apply
                // defaults, one entry per declared field.
                metaFields.add(f);

                c = new GridBagConstraints();
                // NORTHEAST plus the extra top inset puts each label level with the first text
                // line of its component, even when the component is taller than one line.
                c.anchor = GridBagConstraints.NORTHEAST;
                c.gridx = 0;
                c.gridy = y;
                c.insets = new Insets(10 + baselineOffset, 5, 0, 5);
                l = new JLabel(f.getFieldName() + ":");
                configPanel.add(l, c);

                c = new GridBagConstraints();
                c.anchor = GridBagConstraints.WEST;
                c.gridx = 1;
                c.gridy = y++;
                c.insets = new Insets(10, 0, 0, 5);
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                configPanel.add(makeComponent(f), c);
            }
        }

        // The empty panel in the last row takes all spare height (weighty 1.0), so the real rows
        // stay packed at the top of the scroll view.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = y++;
        c.insets = new Insets(10, 0, 0, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        configPanel.add(new JPanel(), c);

        configPanel.revalidate();
    }

    /**
     * All declared fields across the hierarchy, including any repeated names; used to look up
     * defaults by field name.
     */
    ArrayList<MetaField> metaFields = new ArrayList<MetaField>();
    /**
     * Keyed by field name. If two MetaObjects declare the same name, the later component replaces
     * the earlier one here, so only that one is filled, checked and saved, although both rows are
     * shown. HashMap iteration order is unspecified, so loops over this map do not follow row
     * order.
     */
    HashMap<String, XMultiTypeString> fields = new HashMap<String, XMultiTypeString>();

    /**
     * Registers the new component under its field name before returning it, so load, updateButtons
     * and unload can reach it through fields.
     */
    JComponent makeComponent(MetaField f) {
        XMultiTypeString mts = new XMultiTypeString();
        mts.setName(f.getFieldName());
        mts.setField(f);
        fields.put(f.getFieldName(), mts);
        return mts;
    }

    /**
     * Builds the Ci to send from the current row values. A field whose value cannot be converted
     * is printed and left out, while the other attributes are still included.
     */
    Ci unload() {
        if(id == null) {
            // Only reached when creating, because edit mode sets id from the fetched object.
            id = SituateFactory.getInstance().makeGUID();
        }
        if(className == null) {
            className = baseNode.getId();
        }
        Attributes attr = new Attributes();
        for(Map.Entry<String, XMultiTypeString> e : fields.entrySet()) {
            try {
                Attribute a = e.getValue().getAttributeValue();
                attr.setAttribute(e.getKey(), a, 0);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // The display name comes straight from the text field. updateButtons has already kept OK
        // disabled while that text is empty.
        Ci ci = new Ci(className, nameTextField.getText(), attr);
        ci.setId(id);
        return ci;
    }

    boolean loading = false;

    /**
     * Runs asynchronously. This method only starts the schema request, and the SwingResult
     * callbacks do the rest: they build the rows, fill them, clear loading and call the matching
     * decrement.
     */
    private void load() {
        try {
            // Paired with exactly one decrement in whichever callback or catch block ends the
            // load.
            wh.increment();

            jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); //NOI18N
            // While loading is true, updateButtons shows the running icon and "Loading ...", which
            // keeps OK disabled.
            loading = true;
            updateButtons();

            String idx;
            if(isCreate) {
                idx = baseNode.getId();
            } else {
                idx = baseNode.getParent().getId();
            }
            // The schema is addressed by id inside a quoted path. An idx of abc gives
            // /schema:id="abc".
            DirName dn = DirName.createFromString("/schema:id=\"" + idx + "\"");
            SwingableCmdbSchema s = baseNode.getDataModel().openSwingableInterface(dn, SwingableCmdbSchema.class, 10000);
            s.getHierarchy(new SwingResult<MetaObject[]>() {
                public void succeeded(MetaObject values[]) {
                    metaObjects = values;
                    // The class id is taken from the last element of the hierarchy, which makes
                    // that element the object's own class.
                    className = values[values.length - 1].getId();
                    try {
                        // A failure while building rows is only printed. Loading goes on with
                        // whatever rows were added before the exception.
                        buildUI();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    // Edit mode needs a second fetch for the stored object. loading stays true
                    // until that fetch reports back.
                    if(!isCreate) {
                        try {
                            DirName dn = DirName.createFromString("/ci:id=\"" + baseNode.getId() + "\"");
                            SwingableCmdbCi s = baseNode.getDataModel().openSwingableInterface(dn, SwingableCmdbCi.class, 10000);
                            s.get(new SwingResult<Ci>() {
                                public void succeeded(Ci values) {
                                    id = values.getId();
                                    // Replaces the class id taken from the hierarchy with the one
                                    // stored on the object, which unload will send back.
                                    className = values.getClassId();
                                    nameTextField.setText(values.getDisplayName());
                                    // The name field is registered with formState only after its
                                    // loaded text is in place.
                                    formState.add(nameTextField);
                                    AnyMap at = values.getAnyMap();
                                    for(Map.Entry<String, XMultiTypeString> e : fields.entrySet()) {
                                        Any o = at.getAttribute(e.getKey());
                                        // An attribute missing from the stored object gets the
                                        // default of the MetaField with the same name. The inner
                                        // loop does not stop at the first match, so the last match
                                        // wins. With no match, null is passed to setFromAttribute.
                                        if(o == null) {
                                            // look through fields looking for a match, use default value
                                            for(MetaField f : metaFields) {
                                                if(f.getFieldName().equals(e.getKey())) {
                                                    o = com.dallara.situate.ci.CmdbUtilities.createFromDefaults(f, null);
                                                }
                                            }
                                        }
                                        e.getValue().setFromAttribute(o);
                                        formState.add(e.getValue());
                                    }
                                    // Ends the edit load: decrement, clear loading, then refresh
                                    // so validation runs over the filled rows.
                                    wh.decrement();
                                    loading = false;
                                    updateButtons();
                                }

                                // When the object fetch fails, only the name field is registered
                                // with formState. loadFailure keeps the dialog in its error state.
                                public void failed(Throwable t) {
                                    ErrorDialog.error(GenericObjectEditor.this, 
                                            "Error Loading Object", 
                                            "An unexpected error occured while loading the " +
                                                "selected object's schema.", t);
                                    loadFailure = true;
                                    jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); //NOI18N
                                    loading = false;
                                    updateButtons();
                                    wh.decrement();
                                    formState.add(nameTextField);
                                }
                            });

                        } catch(Exception e2) {
                            ErrorDialog.error(GenericObjectEditor.this,
                                    "Error Loading Object",
                                    "An unexpected error occured while loading the " +
                                        "selected object.", e2);
                            loadFailure = true;
                            loading = false;
                            wh.decrement();
                            updateButtons();
                        }
                    } else {
                        // Create path. Each field's declared default goes through
                        // createFromDefaults and into its component. makeComponent registered
                        // every MetaField, so the lookup finds a component.
                        for(MetaField f : metaFields) {
                            Any a = f.getDefault();
                            a = com.dallara.situate.ci.CmdbUtilities.createFromDefaults(f, a);
                            XMultiTypeString s = fields.get(f.getFieldName());
                            s.setFromAttribute(a);
                        }
                        // Components are registered with formState only after all defaults are
                        // set.
                        for(Map.Entry<String, XMultiTypeString> e : fields.entrySet()) {
                            formState.add(e.getValue());
                        }
                        formState.add(nameTextField);
                        wh.decrement();

                        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); //NOI18N
                        loading = false;
                        updateButtons();
                    }
                }

                // Schema fetch failed, so no rows were built. Only the error state and the
                // decrement remain.
                public void failed(Throwable t) {
                    ErrorDialog.error(GenericObjectEditor.this,
                            "Error Loading Object",
                            "An unexpected error occured while loading the " +
                                "selected object.", t);
                    loadFailure = true;
                    loading = false;
                    wh.decrement();
                    updateButtons();
                }
            });
        } catch(DirectoryException e) {
            ErrorDialog.error(GenericObjectEditor.this,
                    "Error Loading Object",
                    "An unexpected error occured while loading the " +
                        "selected object.", e);
            loadFailure = true;
            loading = false;
            wh.decrement();
            updateButtons();
        }
    }

    /**
     * Picks one status message by priority: loading, then load failure, then empty display name,
     * then the first invalid field in map order, then read only. OK is enabled only when no
     * message applies and formState reports a change. For example, a read-only dialog with an
     * empty name shows the empty-name message.
     */
    public void updateButtons() {
        String invalidWhy = null;
        if(loading) {
            jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/job-running.png"))); //NOI18N
            invalidWhy = "Loading ...";
        } else if(loadFailure) {
            jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/error-small.png"))); //NOI18N
            invalidWhy = "Failed to load data";
        } else {
            jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); //NOI18N
            if(nameTextField != null &&
                    nameTextField.getText().length() == 0) {
                invalidWhy = "Invalid or empty display name";
            }
            for(Map.Entry<String, XMultiTypeString> e : fields.entrySet()) {
                // The enabled state is reapplied to every component on each call, so components
                // built after the constructor also pick up readOnly.
                e.getValue().setEnabled(!readOnly);
                String iv = e.getValue().isInvalid();
                if(invalidWhy == null && iv != null) {
                    invalidWhy = e.getKey() + ": " + iv;
                }
            }
        }
        if(nameTextField != null) {
            nameTextField.setEnabled(!readOnly);
        }
        // Read only has the lowest priority, so it is shown only when the data is otherwise valid.
        if(invalidWhy == null && readOnly) {
            invalidWhy = "Read only";
        }
        if(invalidWhy != null) {
            jLabel1.setText(invalidWhy);
            jLabel1.setVisible(true);
        } else {
            jLabel1.setVisible(false);
        }
        // Any status message disables OK, including "Read only".
        jButton2.setEnabled(invalidWhy == null && formState.isModified());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        configPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // buildUI later replaces this placeholder layout with a GridBagLayout.
        org.jdesktop.layout.GroupLayout configPanelLayout = new org.jdesktop.layout.GroupLayout(configPanel);
        configPanel.setLayout(configPanelLayout);
        configPanelLayout.setHorizontalGroup(
            configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 388, Short.MAX_VALUE)
        );
        configPanelLayout.setVerticalGroup(
            configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 244, Short.MAX_VALUE)
        );
        jScrollPane1.setViewportView(configPanel);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // The content pane stacks four rows in column 0: the scrolling form (row 0, takes all
        // spare space), the status label, the separator and the button bar.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(jLabel1, gridBagConstraints);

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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        // The horizontally weighted empty panel sits between help (column 0) and the Cancel (2)
        // and OK (3) buttons, pushing those two to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButton2.setText("OK"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints);

        jButton3.setText("Cancel"); // NOI18N
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        // Sizes the dialog from the preferred sizes of the placeholder layouts set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * unload builds the object before the request starts. Creation goes to the bare /ci:
     * container, and saving goes to the path of the loaded id. On success the dialog closes; on
     * failure it shows the error and stays open with buttons refreshed, so the user can try again.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        try {
            jButton1.setEnabled(false);
            Ci ci = unload();
            // Paired with the decrement in either SwingResult method or in the catch block below.
            wh.increment();
            DirName dn;
            if(isCreate) {
                dn = DirName.createFromString("/ci:");
            }  else {
                dn = DirName.createFromString("/ci:id=\"" + id + "\"");
            }
            SwingableCmdbCi s =
                baseNode.getDataModel().openSwingableInterface(dn, SwingableCmdbCi.class, 10000);
            
            // The Integer result value is not read; only success or failure matters here.
            SwingResult<Integer> sr = new SwingResult<Integer>() {
                public void succeeded(Integer values) {
                    // Hiding a modal dialog returns control to the create or edit call that opened
                    // it, and dispose then releases its window resources.
                    setVisible(false);
                    dispose();
                    wh.decrement();
                }

                public void failed(Throwable t) {
                    ErrorDialog.error(GenericObjectEditor.this,
                            "Error Saving Object",
                            "An unexpected error occured while saving the " +
                                "object.", t);
                    wh.decrement();
                    updateButtons();
                }
            };
            if(isCreate) {
                s.create(ci, sr);
            } else {
                s.save(ci, sr);
            }
        } catch(DirectoryException e) {
            ErrorDialog.error(GenericObjectEditor.this,
                    "Error Saving Object",
                    "An unexpected error occured while saving the " +
                        "object.", e);
            wh.decrement();
            updateButtons();
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Closes without calling unload, so edits in the rows are discarded and nothing is sent.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    private javax.swing.JPanel configPanel;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

    FormState formState = new FormState();

    /**
     * Part of StateManagedForm; returns the same instance the constructor handed this dialog to
     * through setForm.
     */
    public FormState getFormState() {
        return formState;
    }

    /**
     * Fixed name used for this form by the StateManagedForm contract, the same for create and edit
     * mode.
     */
    public String getFormName() {
        return "GenericEditor";
    }
}
