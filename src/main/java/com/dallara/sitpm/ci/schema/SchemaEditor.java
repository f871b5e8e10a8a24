/*
 * A modal dialog that creates a schema or edits an existing one. The form widgets hold the simple
 * properties, and a separate list of cloned field definitions is shown through a read-only table
 * model. create starts from a blank MetaObject with a fresh GUID. edit checks Write permission,
 * then requests the schema through a SwingableCmdbSchema and fills the form in the result
 * callback. Every change to input, selection or loading state goes through updateButtons, which
 * runs validateInput and sets which controls are enabled. On OK, saveSchema rebuilds a MetaObject
 * with unload and sends it with create or save, and the dialog closes only from the success
 * callback.
 */
package com.dallara.sitpm.ci.schema;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.config.MetaFieldEditor;
import com.dallara.sitpm.datamodel.SwingableCmdbSchema;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.CMDBSchema;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.DirName;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Creates or edits a CMDB schema (the class of configuration items): its name, description, the
 * schema it extends, whether it is a top-level and a final class, and its fields. A new schema is
 * sent with /schema: create, an existing one is read with /schema:id="..." get and written back
 * with save.
 */
public class SchemaEditor extends JDialog
{
    /**
     * The schemas node when creating, the schema's node when editing.
     */
    Node baseNode;
    /**
     * Decides whether baseNode is the schemas node or a schema node, whether baseNode is skipped
     * in the extends list and the duplicate-name check, and whether saving calls create or save.
     */
    boolean isCreate;
    /**
     * Set by edit when the permission check throws. It disables all editing, and validateInput
     * keeps OK off.
     */
    boolean readOnly = false;
    /**
     * True from the start of load until its callback or catch; while it is set, OK stays off and
     * the error label shows a loading message.
     */
    boolean loading = false;
    /**
     * Nothing clears this flag once it is set, so a dialog whose load failed can only be
     * cancelled.
     */
    boolean loadFailure = false;
    /**
     * The schema as loaded, or the new one; its id is kept on save.
     */
    MetaObject schema;
    /**
     * Backing list for the field table, filled by showSchema with clones of the declared fields.
     * unload passes this same list into the MetaObject it builds.
     */
    ArrayList<MetaField> fields = new ArrayList<MetaField>();
    /**
     * Every path that calls increment also calls decrement, in each callback and in each catch, so
     * the two calls stay paired.
     */
    WaitHelper wh;

    /**
     * One entry of the "extends" box: a schema id and name, or none.
     */
    static class ParentEntry
    {
        String id;
        String name;

        ParentEntry(String id, String name)
        {
            this.id = id;
            this.name = name;
        }

        /**
         * The combo box shows each entry by its toString, so this is the text the user sees.
         */
        public String toString()
        {
            return name;
        }
    }

    /**
     * Read-only model whose four columns are name, type, required and default value. It reads the
     * outer fields list on every call, so after showSchema replaces that list the table picks it
     * up once fireTableModelEvent runs.
     */
    class FieldTableModel implements TableModel
    {
        public int getRowCount()
        {
            return fields.size();
        }

        public int getColumnCount()
        {
            return 4;
        }

        public String getColumnName(int columnIndex)
        {
            switch (columnIndex)
            {
                case 0:
                    return "Field Name";
                case 1:
                    return "Type";
                case 2:
                    return "Required";
                default:
                    return "Default Value";
            }
        }

        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // A row index past the end of the list gives an empty cell instead of an
            // IndexOutOfBoundsException.
            if (rowIndex >= fields.size())
            {
                return "";
            }
            MetaField f = fields.get(rowIndex);
            switch (columnIndex)
            {
                // XTable's pseudo-column indexes return the MetaField itself and its description
                // instead of a visible cell value.
                case XTable.PSUDOCOLUMN_OBJECT:
                    return f;
                case XTable.PSUDOCOLUMN_TOOLTIP:
                    return f.getDescription();
                case 0:
                    return f.getFieldName();
                case 1:
                    return f.getFieldType();
                case 2:
                    // The boolean is shown as text because every column reports String as its
                    // class.
                    return f.isRequired() ? "Yes" : "No";
                case 3:
                    return defaultText(f.getDefault());
            }
            return "";
        }

        /**
         * Empty because isCellEditable is always false; fields change only through the Add, Edit
         * and Remove buttons.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }

        public void addTableModelListener(TableModelListener l)
        {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l)
        {
            tml.remove(l);
        }

        /**
         * All callers pass a TableModelEvent built from the model alone, which in Swing means all
         * rows may have changed.
         */
        public void fireTableModelEvent(TableModelEvent e)
        {
            for (TableModelListener l : tml)
            {
                l.tableChanged(e);
            }
        }

        private Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    FieldTableModel fieldTableModel = new FieldTableModel();

    /**
     * Null gives an empty cell. An Any of type 7 shows its string value. Any other type, or a
     * getString that throws, falls back to toString.
     */
    static String defaultText(Any a)
    {
        if (a == null)
        {
            return "";
        }
        try
        {
            if (a.getType() == 7)
            {
                return a.getString();
            }
        }
        catch (Exception ex)
        {
            // shown as text below
        }
        return a.toString();
    }

    public SchemaEditor(JFrame parent, boolean modal, Node baseNode, boolean isCreate)
    {
        super(parent, modal);
        this.baseNode = baseNode;
        this.isCreate = isCreate;
        initComponents();
        // Created after initComponents because it needs jPanel1 to exist.
        wh = new WaitHelper(jPanel1);
        SitWindowAdapter.attach(this, isCreate ? "New Schema" : "Edit Schema", null,
                new Dimension(550, 450), jButtonOk, jButtonCancel, jButtonHelp);
        setLocationRelativeTo(Sitpm.fixLocation(parent));
    }

    /**
     * Creates a schema under the schemas node.
     */
    public static void create(JFrame parent, Node node)
    {
        SchemaEditor d = new SchemaEditor(parent, true, node, true);
        // Fresh id, empty name, no parent and an empty field list; unload later reuses this id for
        // the new schema.
        d.schema = new MetaObject(SituateFactory.getInstance().makeGUID(), "", null, new ArrayList<MetaField>());
        // fillParents must run before showSchema, because showSchema selects the extends entry
        // from the items already in the combo.
        d.fillParents();
        d.showSchema(d.schema);
        d.setVisible(true);
    }

    /**
     * Edits the schema of a schema node. Without Write permission the schema is shown read only.
     */
    public static void edit(JFrame parent, Node node)
    {
        SchemaEditor d = new SchemaEditor(parent, true, node, false);
        try
        {
            // Only a thrown PermissionDeniedException makes the dialog read only; the call's
            // return value is ignored.
            Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Write", null);
        }
        catch (PermissionDeniedException ex)
        {
            d.readOnly = true;
        }
        d.fillParents();
        // load only sends the request, so the dialog appears in its loading state and is filled
        // when the callback runs.
        d.load();
        d.setVisible(true);
    }

    /**
     * The schemas node: the base node when creating, its parent when editing.
     */
    Node getSchemasNode()
    {
        // getParent may return null; both callers check for that and treat it as an empty schema
        // list.
        return isCreate ? baseNode : baseNode.getParent();
    }

    /**
     * The schemas this one can extend: every other schema that is not final.
     */
    void fillParents()
    {
        jComboBoxExtends.removeAllItems();
        // Always the first item, so index 0 is the fallback selection that showSchema starts from.
        jComboBoxExtends.addItem(new ParentEntry(null, "<none>"));
        Node sn = getSchemasNode();
        if (sn == null)
        {
            return;
        }
        for (int i = 0; i < sn.getChildCount(); i++)
        {
            Node n = sn.getChild(i);
            // Only CMDBSchema children are offered as parents; other child nodes are skipped.
            if (!(n instanceof CMDBSchema))
            {
                continue;
            }
            // When editing, the schema itself is left out so it cannot be chosen as its own
            // parent.
            if (!isCreate && n == baseNode)
            {
                continue;
            }
            if (isFinal(n))
            {
                continue;
            }
            jComboBoxExtends.addItem(new ParentEntry(((CMDBSchema) n).getId(), n.getNodeName()));
        }
    }

    /**
     * Missing attributes, a missing "final" attribute or any exception all count as not final, so
     * such a schema is still offered as a parent.
     */
    static boolean isFinal(Node n)
    {
        try
        {
            Any a = (n.getAttributes() != null) ? n.getAttributes().getAttribute("final") : null;
            return a != null && a.getBoolean();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    void load()
    {
        // Set before updateButtons so the controls and OK are disabled and the label shows the
        // loading message while the request is pending.
        loading = true;
        updateButtons();
        wh.increment();
        try
        {
            DirName dn = DirName.createFromString(baseNode.getDirectoryObjectName());
            SwingableCmdbSchema s = baseNode.getDataModel().openSwingableInterface(dn, SwingableCmdbSchema.class, 10000);
            s.get(new SwingResult<MetaObject>()
            {
                public void succeeded(MetaObject values)
                {
                    wh.decrement();
                    loading = false;
                    // A null result is treated as a failed load but shows no error dialog.
                    if (values == null)
                    {
                        loadFailure = true;
                        updateButtons();
                        return;
                    }
                    // The loaded object replaces schema, so unload later takes its id, built-in
                    // flag and Acl.
                    schema = values;
                    // showSchema ends with updateButtons, which picks up the cleared loading flag
                    // and enables editing.
                    showSchema(values);
                }

                public void failed(Throwable t)
                {
                    wh.decrement();
                    loading = false;
                    loadFailure = true;
                    updateButtons();
                    ErrorDialog.error(SchemaEditor.this, "Error Loading Schema",
                            "An unexpected error occured while loading the schema.", t);
                }
            });
        }
        catch (Exception ex)
        {
            // Failing to open the interface or send the request leaves the same state as a failed
            // load, without an error dialog.
            wh.decrement();
            loading = false;
            loadFailure = true;
            updateButtons();
        }
    }

    /**
     * Shows a schema in the dialog.
     */
    void showSchema(MetaObject mo)
    {
        jTextFieldName.setText(mo.getTypeName() == null ? "" : mo.getTypeName());
        jTextFieldDescription.setText(mo.getDescription() == null ? "" : mo.getDescription());
        jCheckBoxTopLevel.setSelected(mo.isTopLevel());
        jCheckBoxFinal.setSelected(mo.isFinal());
        jComboBoxExtends.setSelectedIndex(0);
        for (int i = 0; i < jComboBoxExtends.getItemCount(); i++)
        {
            ParentEntry p = (ParentEntry) jComboBoxExtends.getItemAt(i);
            if (p.id != null && p.id.equals(mo.getExtendsType()))
            {
                jComboBoxExtends.setSelectedIndex(i);
            }
        }
        // A new list rather than the schema's own, filled with clone() results so the field
        // editors work on copies.
        fields = new ArrayList<MetaField>();
        if (mo.getDeclaredFields() != null)
        {
            for (MetaField f : mo.getDeclaredFields())
            {
                fields.add((MetaField) f.clone());
            }
        }
        fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel));
        updateButtons();
    }

    /**
     * The schema as entered, under the id it was created or loaded with.
     */
    MetaObject unload()
    {
        ParentEntry p = (ParentEntry) jComboBoxExtends.getSelectedItem();
        MetaObject mo = new MetaObject(schema.getId(), jTextFieldName.getText().trim(),
                p == null ? null : p.id, fields);
        String d = jTextFieldDescription.getText().trim();
        // A blank description is stored as null instead of an empty string.
        mo.setDescription(d.length() == 0 ? null : d);
        mo.setTopLevel(jCheckBoxTopLevel.isSelected());
        mo.setFinal(jCheckBoxFinal.isSelected());
        // The built-in flag and Acl have no controls here, so they are copied from the created or
        // loaded schema.
        mo.setBuiltin(schema.isBuiltin());
        mo.setAcl(schema.getAcl());
        return mo;
    }

    /**
     * Why the schema can't be saved as entered, or null when it can.
     */
    String validateInput()
    {
        // Loading and load-failure reasons come first, so the label shows them instead of a name
        // error while the form is not filled.
        if (loading)
        {
            return "Loading ...";
        }
        if (loadFailure)
        {
            return "Failed to load the schema";
        }
        String name = jTextFieldName.getText().trim();
        if (!Sitpm.isValidObjectName(name))
        {
            return "Invalid or empty schema name";
        }
        Node sn = getSchemasNode();
        if (sn != null)
        {
            for (int i = 0; i < sn.getChildCount(); i++)
            {
                Node n = sn.getChild(i);
                // Compares against every child's name, not only schema nodes. When editing,
                // baseNode is skipped, so keeping the name "Server" passes, but renaming it to an
                // existing sibling "Router" fails; when creating, every child counts.
                if ((isCreate || n != baseNode) && name.equals(n.getNodeName()))
                {
                    return "A schema named " + name + " already exists";
                }
            }
        }
        // Checked last, so a read-only dialog with a valid name shows "Read only".
        if (readOnly)
        {
            return "Read only";
        }
        return null;
    }

    void updateButtons()
    {
        String why = validateInput();
        // A single space keeps the label's row height when there is no message, so the layout does
        // not jump.
        jLabelError.setText(why == null ? " " : why);
        // The running-job icon is shown while loading and the warning icon for any other reason.
        jLabelError.setIcon(why == null ? null : SitpmUtils.buildIcon(loading ? "job-running" : "warning"));
        jButtonOk.setEnabled(why == null);
        boolean editable = !readOnly && !loading && !loadFailure;
        jTextFieldName.setEnabled(editable);
        jTextFieldDescription.setEnabled(editable);
        jComboBoxExtends.setEnabled(editable);
        jCheckBoxTopLevel.setEnabled(editable);
        jCheckBoxFinal.setEnabled(editable);
        // The selected row is used as an index into fields; a negative value means nothing is
        // selected and disables Edit and Remove.
        int ix = xTableFields.getSortSelectedRow();
        jButtonAdd.setEnabled(editable);
        jButtonEdit.setEnabled(editable && ix >= 0);
        jButtonRemove.setEnabled(editable && ix >= 0);
    }

    void addField()
    {
        // MetaFieldEditor gets the current list; a null result leaves the list and the table
        // unchanged.
        MetaField f = MetaFieldEditor.create(fields);
        if (f != null)
        {
            fields.add(f);
            fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel));
        }
        updateButtons();
    }

    void editField()
    {
        int ix = xTableFields.getSortSelectedRow();
        if (ix < 0)
        {
            return;
        }
        MetaField f = MetaFieldEditor.edit(fields.get(ix), fields);
        if (f != null)
        {
            // The edited field replaces the old one at the same index, keeping the row order.
            fields.set(ix, f);
            fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel));
        }
        updateButtons();
    }

    void removeField()
    {
        int ix = xTableFields.getSortSelectedRow();
        if (ix < 0)
        {
            return;
        }
        // Removes the field at once, with no confirmation.
        fields.remove(ix);
        fieldTableModel.fireTableModelEvent(new TableModelEvent(fieldTableModel));
        updateButtons();
    }

    /**
     * Sends the schema; the dialog closes when the server has it.
     */
    void saveSchema()
    {
        // Repeats the checks that already keep OK disabled, so the save path holds on its own even
        // if it is reached while OK is disabled.
        if (validateInput() != null)
        {
            return;
        }
        MetaObject mo = unload();
        // Prevents a second send while the request is pending. Only updateButtons on a failure
        // path turns OK back on; success closes the dialog instead.
        jButtonOk.setEnabled(false);
        wh.increment();
        try
        {
            // When creating, baseNode is the schemas node, so the fixed "/schema:" name is used
            // instead of a schema node's directory name.
            DirName dn = DirName.createFromString(isCreate ? "/schema:" : baseNode.getDirectoryObjectName());
            SwingableCmdbSchema s = baseNode.getDataModel().openSwingableInterface(dn, SwingableCmdbSchema.class, 10000);
            SwingResult<Integer> sr = new SwingResult<Integer>()
            {
                // The Integer result is not used; any success closes the dialog.
                public void succeeded(Integer values)
                {
                    wh.decrement();
                    setVisible(false);
                    dispose();
                }

                public void failed(Throwable t)
                {
                    wh.decrement();
                    updateButtons();
                    ErrorDialog.error(SchemaEditor.this, "Error Saving Schema",
                            "An unexpected error occured while saving the schema.", t);
                }
            };
            if (isCreate)
            {
                s.create(mo, sr);
            }
            else
            {
                s.save(mo, sr);
            }
        }
        catch (Exception ex)
        {
            wh.decrement();
            updateButtons();
            ErrorDialog.error(this, "Error Saving Schema", "An unexpected error occured while saving the schema.", ex);
        }
    }

    /**
     * Puts a right-aligned label in column 0 and the component across columns 1 and 2, stretched
     * horizontally. Row 5 instead uses columns 0 to 1 for the table and column 2 for the field
     * buttons.
     */
    private void addRow(JPanel p, int y, String label, java.awt.Component c)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);
        p.add(new JLabel(label), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        p.add(c, gridBagConstraints);
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jTextFieldName = new JTextField();
        jTextFieldDescription = new JTextField();
        jComboBoxExtends = new JComboBox();
        jCheckBoxTopLevel = new JCheckBox();
        jCheckBoxFinal = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        xTableFields = new XTable();
        jPanelFieldButtons = new JPanel();
        jButtonAdd = new JButton();
        jButtonEdit = new JButton();
        jButtonRemove = new JButton();
        jLabelError = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jTextFieldName.setName("schemaName");
        // Every edit of the name re-runs validation, so OK and the error label follow invalid or
        // duplicate names as they are typed.
        jTextFieldName.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                updateButtons();
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateButtons();
            }

            public void changedUpdate(DocumentEvent e)
            {
                updateButtons();
            }
        });
        addRow(jPanel1, 0, "Name:", jTextFieldName);
        jTextFieldDescription.setName("schemaDescription");
        addRow(jPanel1, 1, "Description:", jTextFieldDescription);
        addRow(jPanel1, 2, "Extends:", jComboBoxExtends);

        jCheckBoxTopLevel.setText("Top-level class");
        addRow(jPanel1, 3, "", jCheckBoxTopLevel);
        jCheckBoxFinal.setText("Final (can't be extended)");
        addRow(jPanel1, 4, "", jCheckBoxFinal);

        xTableFields.setModel(fieldTableModel);
        xTableFields.setKey("schema-editor-fields");
        xTableFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        xTableFields.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtons();
            }
        });
        // A double-click edits only when the Edit button is enabled, so it follows the same rules
        // as the button.
        xTableFields.addMouseAction(XTable.WHEN_DOUBLE_CLICKED, XTable.ALL_COLUMNS, new com.dallara.sitpm.common.XMouseAction()
        {
            public void actionPerformed(MouseEvent evt)
            {
                if (jButtonEdit.isEnabled())
                {
                    editField();
                }
            }
        });
        jScrollPane1.setViewportView(xTableFields);
        jScrollPane1.setPreferredSize(new Dimension(400, 150));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jPanelFieldButtons.setLayout(new GridBagLayout());
        jButtonAdd.setText("Add ...");
        jButtonAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addField();
            }
        });
        jButtonEdit.setText("Edit ...");
        jButtonEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                editField();
            }
        });
        jButtonRemove.setText("Remove");
        jButtonRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                removeField();
            }
        });
        // The three field buttons are stacked in one column, each filled to the width of the
        // widest.
        JButton[] fb = { jButtonAdd, jButtonEdit, jButtonRemove };
        for (int i = 0; i < fb.length; i++)
        {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(0, 0, 5, 0);
            jPanelFieldButtons.add(fb[i], gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        jPanel1.add(jPanelFieldButtons, gridBagConstraints);

        jLabelError.setForeground(Color.RED);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        jPanel1.add(jLabelError, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(SitpmUtils.buildIcon("help"));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Sitpm.launchHelp("cmdb-schema");
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setVisible(false);
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints);

        jButtonOk.setText("OK");
        // OK does not close the dialog itself; saveSchema closes it only after the server reports
        // success.
        jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                saveSchema();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }

    private JButton jButtonAdd;
    private JButton jButtonCancel;
    private JButton jButtonEdit;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JButton jButtonRemove;
    private JCheckBox jCheckBoxFinal;
    private JCheckBox jCheckBoxTopLevel;
    private JComboBox jComboBoxExtends;
    private JLabel jLabelError;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelFieldButtons;
    private JScrollPane jScrollPane1;
    private JTextField jTextFieldDescription;
    private JTextField jTextFieldName;
    private XTable xTableFields;
    private XSeparator xSeparator1;
}
