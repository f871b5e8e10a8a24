/*
 * Modal dialog that wraps a RuleEditor panel with rule name and description fields, an error line,
 * and Help, Cancel and OK buttons. create and edit differ only in the rule they start from. Each
 * installs the panel in the scroll pane, lets it set itself up and loads the rule into the fields
 * and bindings. Each then blocks in setVisible until OK, Cancel or closing the window hides the
 * dialog. updateButtons reruns after each keystroke and is also reachable through
 * RuleEditorContainer; it validates input and compares it with reference to decide whether OK is
 * enabled and which message to show. Only after OK does unload build the resulting rule.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.alert.Rule;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A dialog hosting a rule editor
 */
public class RuleEditorFrame extends JDialog implements RuleEditorContainer
    {
    /**
     * Assigned by create or edit after construction, not by the constructor; load, unload,
     * updateButtons and Help all dereference it, so none of them may run before that.
     */
    private RuleEditor editor;

    public RuleEditorFrame(JDialog parent, boolean modal, RuleEditor ruleEditor)
        {
        super(parent, modal);
        initComponents();
        // The editor is used here only for its preferred frame size; the OK, Cancel and Help
        // buttons already exist because initComponents ran first.
        SitWindowAdapter.attach(this, "Rule Editor", null, ruleEditor.getPreferredFrameSize(), jButtonOk, jButtonCancel, jButtonHelp);
        }

    public static Rule create(JDialog parent, String cls, JPanel component)
        {
        RuleEditorFrame frame = new RuleEditorFrame(parent, true, (RuleEditor)component);
        // Fresh rule with a generated id, the given class and null name and description. Since no
        // string equals null, the name and description comparisons in updateButtons always count
        // as modified, so OK is gated only by validity.
        Rule rule = new Rule(SituateFactory.getInstance().makeGUID(), cls, null, null);
        frame.reference = rule;
        frame.jScrollPane1.setViewportView(component);
        frame.editor = (RuleEditor)component;
        try
            {
            // Any failure while the editor sets itself up is printed, and the dialog is still
            // shown.
            frame.editor.setEditor(rule, frame);
            }
        catch (Throwable t)
            {
            t.printStackTrace();
            }
        frame.load(rule);
        frame.updateButtons();
        // The dialog is modal, so this call blocks until it is hidden; okPressed then tells
        // whether OK was the cause.
        frame.setVisible(true);
        frame.dispose();
        if (frame.okPressed)
            {
            return frame.unload();
            }
        return null;
        }

    public static Rule edit(JDialog parent, Rule rule, JPanel component)
        {
        RuleEditorFrame frame = new RuleEditorFrame(parent, true, (RuleEditor)component);
        // The existing rule becomes the reference: updateButtons compares the fields against it,
        // and unload keeps its id and class.
        frame.reference = rule;
        frame.jScrollPane1.setViewportView(component);
        frame.editor = (RuleEditor)component;
        try
            {
            frame.editor.setEditor(rule, frame);
            }
        catch (Throwable t)
            {
            t.printStackTrace();
            }
        frame.load(rule);
        frame.updateButtons();
        // Same flow as create: null on Cancel or window close, otherwise whatever unload builds,
        // which is not the rule passed in.
        frame.setVisible(true);
        frame.dispose();
        if (frame.okPressed)
            {
            return frame.unload();
            }
        return null;
        }

    public void load(Rule rule)
        {
        // Fills the name and description fields, lets each binding restore its recorded initial
        // value, then hands the rule to the editor for its own loading.
        jTextField1.setText(rule.getName());
        jTextField2.setText(rule.getDescription());
        for (Binding b : editor.getBindings())
            {
            b.load();
            }
        editor.load(rule);
        }

    Rule reference;

    /**
     * Builds a new rule from the reference's id and class, the name and
     * description fields and the bound values.
     */
    public Rule unload()
        {
        // Id and class always come from reference, so an edit keeps the rule's identity while name
        // and description come from the text fields.
        Rule updated = new Rule(reference.getId(), reference.getCls(), jTextField1.getText(), jTextField2.getText());

        for (Binding b : editor.getBindings())
            {
            // Bindings write their parameters first, so the editor's unload below sees them and
            // may overwrite them or return a different rule, which becomes the result.
            b.unload(updated);
            }
        // let the editor apply its own values to the rule
        updated = editor.unload(updated);
        return updated;
        }

    public void setCheckboxGroup(JCheckBox box, XMultiTypeString[] strings)
        {
        // Types are only inspected to disable, never to re-enable: e.g. a group whose strings have
        // types 1001 and 5 ticks the box and leaves every enabled state as it was. Disabled
        // strings then return null from Binding.isInvalid and stop blocking OK.
        boolean set = false;
        for (int i = 0; i < strings.length; i++)
            {
            if (strings[i].getSelectedType() != 1001)
                {
                set = true;
                }
            }
        box.setSelected(set);
        if (set == false)
            {
            for (int i = 0; i < strings.length; i++)
                {
                strings[i].setEnabled(false);
                }
            }
        }

    public String isInvalid()
        {
        // Holds the first message recorded since the last clearWhy, or null if none was recorded.
        return why;
        }

    public void clearWhy()
        {
        why = null;
        }

    /** Keep the first setting to be set */
    public void setWhy(String s)
        {
        if (why == null)
            {
            why = s;
            }
        }

    private String why = null;

    public void updateButtons()
        {
        // Reset at the start of each pass so that setWhy's first-wins rule picks this pass's first
        // failure, checked in the order name, description, then bindings.
        clearWhy();
        // Runs before the binding checks, so any enabling or disabling the editor does here is
        // reflected in Binding.isInvalid below.
        editor.updateButtons();
        boolean invalid = false;
        // A name fails when it is empty or rejected by Sitpm.isValidNameString.
        if (jTextField1.getText() == null || jTextField1.getText().length() == 0 || !Sitpm.isValidNameString(jTextField1.getText()))
            {
            invalid = true;
            setWhy("Rule Name: not a valid rule name.");
            }
        if (jTextField2.getText() == null || jTextField2.getText().length() == 0)
            {
            invalid = true;
            setWhy("Rule Description: Must be supplied.");
            }
        boolean modified = false;
        // Modified means any difference from reference; e.g. with a valid name and description, no
        // invalid bindings and nothing changed, OK stays disabled while the error label is hidden.
        if (!jTextField1.getText().equals(reference.getName()))
            {
            modified = true;
            }
        if (!jTextField2.getText().equals(reference.getDescription()))
            {
            modified = true;
            }
        for (Binding b : editor.getBindings())
            {
            // Disabled fields return null here and never block OK, while isModified is still
            // checked for every binding.
            String s = b.isInvalid();
            if (s != null)
                {
                if (!invalid)
                    {
                    setWhy(b.getFieldName() + ": " + s);
                    }
                invalid = true;
                }
            if (b.isModified())
                {
                modified = true;
                }
            }
        // OK needs both valid input and at least one change. With an empty description and an
        // invalid binding, the label shows only the description message, since that was recorded
        // first.
        jButtonOk.setEnabled(!invalid && modified);
        if (invalid)
            {
            errorLabel.setVisible(true);
            errorLabel.setText(why);
            }
        else
            {
            errorLabel.setVisible(false);
            }
        }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
        {
        jPanel1 = new JPanel();
        jLabelTable = new JLabel();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jTextField2 = new JTextField();
        xSeparator2 = new XSeparator();
        jScrollPane1 = new JScrollPane();
        errorLabel = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // Closing the window hides it without setting okPressed, so create and edit return null
        // just as on Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // Top panel rows: 0 name, 1 description, 2 separator, 4 the editor's scroll pane, which
        // alone takes spare vertical space inside the panel.
        jPanel1.setLayout(new GridBagLayout());

        jLabelTable.setText("Rule Name:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 0, 5);
        jPanel1.add(jLabelTable, gridBagConstraints1);

        jTextField1.addKeyListener(new KeyAdapter()
            {
            public void keyTyped(KeyEvent evt)
                {
                jTextField1KeyTyped(evt);
                }
            });


        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(15, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints1);

        jLabel1.setText("Description:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jTextField2.addKeyListener(new KeyAdapter()
            {
            public void keyTyped(KeyEvent evt)
                {
                jTextField2KeyTyped(evt);
                }
            });


        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(xSeparator2, gridBagConstraints1);

        // With no horizontal scroll bar and an editor that tracks viewport width, as
        // AbstractRuleEditor does, the editor is fitted to the dialog's width and scrolls only
        // vertically.
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 5, 5, 5);
        jPanel1.add(jScrollPane1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Content pane rows: 0 this panel, 1 error label, 2 separator, 3 buttons; only this panel
        // grows when the dialog is resized.
        getContentPane().add(jPanel1, gridBagConstraints1);

        errorLabel.setForeground(new Color(255, 0, 0));
        errorLabel.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/alert-warning-small.png")));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(errorLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.setFocusPainted(false);
        jButtonHelp.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                jButtonHelpActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // weightx 1 lets the Help cell absorb spare width, pushing Cancel (column 1) and OK
        // (column 2) to the right edge.
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(jButtonHelp, gridBagConstraints1);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                jButtonOkActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints1);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                jButtonCancelActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints1);

        pack();
        }

    /**
     * Set only by the OK handler and read by create and edit after the modal dialog returns;
     * Cancel and window close leave it false.
     */
    boolean okPressed = false;

    private JLabel errorLabel;

    private JButton jButtonCancel;

    private JButton jButtonHelp;

    private JButton jButtonOk;

    private JLabel jLabel1;

    private JLabel jLabelTable;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JScrollPane jScrollPane1;

    private JTextField jTextField1;

    private JTextField jTextField2;

    private XSeparator xSeparator1;

    private XSeparator xSeparator2;

    private void jButtonHelpActionPerformed(ActionEvent evt)
        {
        // The help topic comes from the hosted editor, so each rule type can open its own page.
        Sitpm.launchHelp(editor.getTopic());
        }

    private void jButtonOkActionPerformed(ActionEvent evt)
        {
        okPressed = true;
        // Hiding the modal dialog releases the blocked setVisible call in create or edit.
        setVisible(false);
        }

    private void jButtonCancelActionPerformed(ActionEvent evt)
        {
        setVisible(false);
        }

    private void jTextField1KeyTyped(KeyEvent evt)
        {
        // keyTyped is delivered before the typed character reaches the text field, so the check is
        // deferred until the field's text includes it.
        SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
                {
                updateButtons();
                }
            });

        }

    private void jTextField2KeyTyped(KeyEvent evt)
        {
        // Same deferral as for the name field, for the same reason.
        SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
                {
                updateButtons();
                }
            });

        }
    }
