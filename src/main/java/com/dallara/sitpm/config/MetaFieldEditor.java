/*
 * Runs a modal dialog that collects one model field's name, type, required flag, description and
 * default value, and returns a new MetaField built from them. The static create and edit methods
 * open the dialog, block until it closes, and call unload only when OK was pressed. Each edit to
 * the name, the type or the default value runs updateButtons, which asks validateInput for the
 * first problem, shows it under the form and enables OK only when there is none. showDefault
 * rebuilds the default-value editor each time the type changes, so the form holds one editor
 * matching the selected type.
 */
package com.dallara.sitpm.config;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Attribute;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.ci.CmdbUtilities;
import com.dallara.situate.model.meta.MetaField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits one field of a model type (an application configuration or a CMDB schema): its name,
 * type, whether it is required, its description and its default value. The name must be a valid
 * name and unique among the type's fields.
 */
public class MetaFieldEditor extends JDialog
{
    /**
     * The field types offered, as MetaField.getFieldType names them.
     */
    static final String[] TYPES = { "string", "bigText", "int", "long", "float", "double", "boolean" };

    /**
     * The field being edited, or null for a new one; it is only read, for its values and, in
     * validateInput, by identity to skip itself in the name check.
     */
    private MetaField original;
    /**
     * The type's existing fields, searched by validateInput for a clashing name; null skips that
     * check.
     */
    private List<MetaField> fields;
    /**
     * Set only by the OK handler after a passing validation; Cancel and closing the window leave
     * it false, so create and edit return null.
     */
    private boolean okPressed = false;
    /**
     * True while the constructor fills the type list and the original's values, so the type
     * combo's listener ignores the selection events those calls fire.
     */
    private boolean loading = false;

    MetaFieldEditor(Window owner, MetaField original, List<MetaField> fields)
    {
        // Application modality makes setVisible(true) in create and edit block until the dialog is
        // hidden.
        super(owner, ModalityType.APPLICATION_MODAL);
        this.original = original;
        this.fields = fields;
        initComponents();

        // Adding the first item to the empty combo and selecting the original's type both fire
        // action events; with loading set, they don't reset the default to empty.
        loading = true;
        for (String t : TYPES)
        {
            jComboBoxType.addItem(t);
        }
        if (original != null)
        {
            // This fires the name field's document listener, but updateButtons returns early
            // because no default editor exists yet.
            jTextFieldName.setText(original.getFieldName());
            jComboBoxType.setSelectedItem(original.getFieldType());
            jCheckBoxRequired.setSelected(original.isRequired());
            jTextFieldDescription.setText(original.getDescription() == null ? "" : original.getDescription());
        }
        loading = false;
        // Built after loading is cleared and the type is selected, so the editor takes the
        // original's type and default; a new field gets the first type, "string", with no default.
        showDefault(original != null ? original.getDefault() : null);

        SitWindowAdapter.attach(this, original == null ? "New Field" : "Edit Field", null,
                new Dimension(450, 260), jButtonOk, jButtonCancel, jButtonHelp);
        setLocationRelativeTo(owner);
        // Sets the starting error text and OK state from the loaded values, since the listeners
        // fired during loading did nothing.
        updateButtons();
    }

    private static Window activeWindow()
    {
        // Falls back to the main frame when no window of this application is active, so the dialog
        // gets an owner to centre on.
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return (w != null) ? w : Sitpm.getFrame();
    }

    /**
     * Asks for a new field.
     *
     * @param fields the type's fields, to keep names unique
     * @return the new field, or null when cancelled
     */
    public static MetaField create(List<MetaField> fields)
    {
        MetaFieldEditor e = new MetaFieldEditor(activeWindow(), null, fields);
        e.setVisible(true);
        // Runs after the modal dialog is closed and disposed; unload still reads the values left
        // in its components.
        return e.okPressed ? e.unload() : null;
    }

    /**
     * Edits a copy of a field.
     *
     * @param f the field to edit, which is left as it was
     * @param fields the type's fields, to keep names unique
     * @return the edited field, or null when cancelled
     */
    public static MetaField edit(MetaField f, List<MetaField> fields)
    {
        MetaFieldEditor e = new MetaFieldEditor(activeWindow(), f, fields);
        e.setVisible(true);
        // A new MetaField is built from the entered values; nothing here writes to f.
        return e.okPressed ? e.unload() : null;
    }

    String getSelectedType()
    {
        return (String) jComboBoxType.getSelectedItem();
    }

    /**
     * Shows a default value in the editor of the selected type.
     */
    private void showDefault(Attribute def)
    {
        // A throwaway field with the current name and selected type tells the value editor which
        // type to edit and what default to start from.
        MetaField f = new MetaField(jTextFieldName.getText(), getSelectedType());
        f.setDefault(def);
        // A value editor takes its type once, so each type gets a new one.
        xMultiTypeStringDefault = new XMultiTypeString();
        xMultiTypeStringDefault.setName("defaultValue");
        xMultiTypeStringDefault.setField(f);
        xMultiTypeStringDefault.setCommentLabel(null);
        // The editor starts from what CmdbUtilities.createFromDefaults derives from the throwaway
        // field and its default.
        xMultiTypeStringDefault.setFromAttribute(CmdbUtilities.createFromDefaults(f, null));
        // Each change to the default re-runs validation; a replaced editor is dropped along with
        // its listener.
        xMultiTypeStringDefault.addPropertyChangeListener("update", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                updateButtons();
            }
        });
        // The panel is already on screen when the type changes, so the old editor is removed and
        // the layout redone and repainted to show the new one.
        jPanelDefault.removeAll();
        jPanelDefault.add(xMultiTypeStringDefault, BorderLayout.CENTER);
        jPanelDefault.revalidate();
        jPanelDefault.repaint();
    }

    /**
     * The default value entered, or null for none.
     */
    Attribute getDefault()
    {
        // Type codes at or above MultiTypeString.MTS_META_ALL are treated as no default, so null
        // is returned instead of the editor's value.
        if (xMultiTypeStringDefault.getSelectedType() >= MultiTypeString.MTS_META_ALL)
        {
            return null;
        }
        return xMultiTypeStringDefault.getAttributeValue();
    }

    /**
     * A field of the entered values; suffix and reference are kept from the original.
     */
    MetaField unload()
    {
        // Only the name and description are trimmed; a blank description becomes null rather than
        // an empty string.
        MetaField f = new MetaField(jTextFieldName.getText().trim(), getSelectedType());
        f.setRequired(jCheckBoxRequired.isSelected());
        String d = jTextFieldDescription.getText().trim();
        f.setDescription(d.length() == 0 ? null : d);
        f.setDefault(getDefault());
        // Group, suffix and reference have no controls here, so an edit copies them from the
        // original; a new field keeps whatever MetaField's constructor sets.
        if (original != null)
        {
            f.setGroup(original.getGroup());
            f.setSuffix(original.getSuffix());
            f.setReference(original.isReference());
        }
        return f;
    }

    /**
     * Why the entered values can't be used, or null when they can.
     */
    String validateInput()
    {
        // Checks run in order and only the first failure is reported: name format, name clash,
        // then the default value.
        String name = jTextFieldName.getText().trim();
        if (!Sitpm.isValidNameString(name))
        {
            return "Enter a field name made of letters, digits and underscores";
        }
        if (fields != null)
        {
            for (MetaField f : fields)
            {
                // Comparing by identity lets the edited field keep its own name: editing cost in a
                // list [cost, owner] passes for cost but fails for owner with "A field named owner
                // already exists". The match is case-sensitive on the trimmed entry.
                if (f != original && name.equals(f.getFieldName()))
                {
                    return "A field named " + name + " already exists";
                }
            }
        }
        // The default's own validity is checked only when a concrete type is selected, the same
        // test getDefault uses to return null.
        if (xMultiTypeStringDefault.getSelectedType() < MultiTypeString.MTS_META_ALL)
        {
            String why = xMultiTypeStringDefault.isInvalid();
            if (why != null)
            {
                return "Default value: " + why;
            }
        }
        return null;
    }

    void updateButtons()
    {
        if (xMultiTypeStringDefault == null)
        {
            // still being built
            return;
        }
        String why = validateInput();
        // A single space rather than empty text keeps the label's line height, so the form doesn't
        // shift when an error appears or clears.
        jLabelError.setText(why == null ? " " : why);
        jLabelError.setIcon(why == null ? null : SitpmUtils.buildIcon("warning"));
        jButtonOk.setEnabled(why == null);
    }

    /**
     * Puts a right-aligned label in column 0 and the control in column 1 of row y; only the
     * control stretches with the dialog's width.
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
        jComboBoxType = new JComboBox();
        jCheckBoxRequired = new JCheckBox();
        jTextFieldDescription = new JTextField();
        jPanelDefault = new JPanel();
        jLabelError = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        // One listener serves all three events so any insert, removal or attribute change in the
        // name re-validates; the description has no rule and gets no listener.
        DocumentListener dl = new DocumentListener()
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
        };
        jTextFieldName.setName("fieldName");
        jTextFieldName.getDocument().addDocumentListener(dl);
        addRow(jPanel1, 0, "Name:", jTextFieldName);

        jComboBoxType.setName("fieldType");
        jComboBoxType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Ignores the events fired while the constructor loads values.
                if (loading)
                {
                    return;
                }
                // A default of another type can't be kept.
                showDefault(null);
                updateButtons();
            }
        });
        addRow(jPanel1, 1, "Type:", jComboBoxType);

        jCheckBoxRequired.setText("A value is required");
        // The empty label keeps the check box in the control column under the other fields.
        addRow(jPanel1, 2, "", jCheckBoxRequired);

        addRow(jPanel1, 3, "Description:", jTextFieldDescription);

        jPanelDefault.setLayout(new BorderLayout());
        addRow(jPanel1, 4, "Default Value:", jPanelDefault);

        jLabelError.setForeground(Color.RED);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // The error row takes all spare height, so the fields stay packed at the top when the
        // dialog is taller than needed.
        gridBagConstraints.weighty = 1.0;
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
                Sitpm.launchHelp("meta-field");
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Weight on the help button's cell pushes Cancel and OK to the right edge.
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // okPressed stays false, so the caller gets null.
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
        jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Re-checks as a guard, though OK is disabled while validateInput reports a
                // problem; a failure leaves the dialog open.
                if (validateInput() != null)
                {
                    return;
                }
                okPressed = true;
                setVisible(false);
                dispose();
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

        // Sizes the dialog to its components' preferred sizes before the constructor passes it to
        // SitWindowAdapter.attach.
        pack();
    }

    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JCheckBox jCheckBoxRequired;
    private JComboBox jComboBoxType;
    private JLabel jLabelError;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelDefault;
    private JTextField jTextFieldDescription;
    private JTextField jTextFieldName;
    private XSeparator xSeparator1;
    /**
     * Null until the constructor's first showDefault call and replaced on each type change;
     * updateButtons uses the null to detect that the dialog is still being built.
     */
    private XMultiTypeString xMultiTypeStringDefault;
}
