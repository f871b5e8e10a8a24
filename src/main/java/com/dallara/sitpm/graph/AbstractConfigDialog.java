package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common frame of the task, trigger, edge and annotation configuration dialogs of the workflow
 * editor: a form of labelled rows, a message line, and Help, Cancel and OK. OK is enabled when
 * the form is valid and something changed (or the object is new). In a read-only editor every
 * input is disabled. Each dialog opens through its own static edit, fills the rows, then calls
 * showDialog.
 */
public abstract class AbstractConfigDialog extends JDialog implements StateManagedForm {

    private static final Log log = LogFactory.getLog(AbstractConfigDialog.class);

    protected final WorkflowEditorPane ep;
    protected final FormState formState = new FormState();

    /** True when the object had no configuration yet: OK needs no change then. */
    protected boolean created = false;

    /** Set by dialogs whose lists are edited outside the form state. */
    protected boolean listModified = false;

    protected JTextField nameField = null;
    private String inName = null;
    private boolean edgeName = false;

    private final String title;
    private final String helpTopic;
    private final int height;
    private boolean okPressed = false;

    private JPanel form;
    private int row = 0;
    private boolean growRow = false;

    protected JLabel jLabelMsg;
    protected JButton jButtonOk;
    protected JButton jButtonCancel;
    protected JButton jButtonHelp;

    protected AbstractConfigDialog(Component parent, String title, String helpTopic, int height, WorkflowEditorPane ep) {
        super(windowOf(parent), Dialog.ModalityType.APPLICATION_MODAL);
        this.ep = ep;
        this.title = title;
        this.helpTopic = helpTopic;
        this.height = height;
        formState.setForm(this);
        initComponents();
    }

    static Window windowOf(Component parent) {
        if (parent instanceof Window) {
            return (Window) parent;
        }
        Window w = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        return w != null ? w : Sitpm.getFrame();
    }

    protected boolean isReadOnly() {
        return ep != null && ep.isReadOnly();
    }

    /**
     * The name row of a task, trigger or edge. isEdge is passed on to the pane's name check.
     */
    protected void addNameField(String label, String name, boolean isEdge) {
        nameField = new JTextField();
        nameField.setName("name");
        nameField.setText(name);
        inName = name;
        edgeName = isEdge;
        TaskNameFieldHelper.attach(nameField);
        addRow(label, nameField);
    }

    protected String getNameValue() {
        return nameField.getText();
    }

    /**
     * A label and its input on the next row.
     */
    protected <T extends JComponent> T addRow(String label, T c) {
        return addRow(label, c, false);
    }

    /**
     * grow makes the row take the spare height (tables, text areas).
     */
    protected <T extends JComponent> T addRow(String label, T c, boolean grow) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row;
        g.anchor = grow ? GridBagConstraints.NORTHEAST : GridBagConstraints.EAST;
        g.insets = new Insets(row == 0 ? 10 : 0, 10, 5, 5);
        form.add(new JLabel(label), g);
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = row;
        g.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        g.weighty = grow ? 1.0 : 0.0;
        g.insets = new Insets(row == 0 ? 10 : 0, 0, 5, 10);
        form.add(grow && !(c instanceof JScrollPane) && needsScroll(c) ? new JScrollPane(c) : c, g);
        growRow |= grow;
        row++;
        return c;
    }

    /**
     * A row with a list of assets that takes the spare height; editing the list counts as a
     * change of the form.
     */
    protected AssetListPanel addAssetList(String label) {
        return addRow(label, new AssetListPanel(ep, new Runnable() {
            public void run() {
                listChanged();
            }
        }), true);
    }

    private static boolean needsScroll(JComponent c) {
        return c instanceof javax.swing.JTable || c instanceof javax.swing.JList || c instanceof javax.swing.JTextArea;
    }

    /**
     * A component across both columns.
     */
    protected <T extends JComponent> T addWide(T c, boolean grow) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row;
        g.gridwidth = 2;
        g.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        g.weighty = grow ? 1.0 : 0.0;
        g.insets = new Insets(row == 0 ? 10 : 0, 10, 5, 10);
        form.add(c, g);
        growRow |= grow;
        row++;
        return c;
    }

    /**
     * An editable choice filled, once the directory answers, with an attribute of the objects a
     * search of dn finds (the names of assets, endpoints, users ...). What is already chosen stays.
     */
    protected JComboBox directoryCombo(final String dn, final String attr, String name) {
        final JComboBox cb = new JComboBox();
        cb.setEditable(true);
        cb.setName(name);
        if (ep == null || ep.getNode() == null) {
            return cb;
        }
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                final List<String> names = new ArrayList<String>();
                try {
                    DirectoryEnumeration de = ep.getNode().getDirectory().search(DirName.createFromString(dn), false, null);
                    while (de.next()) {
                        try {
                            String n = de.getName().getStringAttribute(attr);
                            if (n != null && !names.contains(n)) {
                                names.add(n);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                    log.error("Unable to search " + dn, ex);
                }
                Collections.sort(names);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Object cur = cb.getSelectedItem();
                        for (String n : names) {
                            cb.addItem(n);
                        }
                        cb.setSelectedItem(cur);
                    }
                });
            }
        });
        return cb;
    }

    /**
     * The text of an editable choice, trimmed; empty when nothing is chosen.
     */
    protected static String comboText(JComboBox cb) {
        Object o = cb.getSelectedItem();
        return o == null ? "" : o.toString().trim();
    }

    /**
     * Starts tracking the given inputs; call after they hold their loaded values, since those are
     * the baseline for OK. Each needs its own name.
     */
    protected void track(JComponent... c) {
        formState.add(c);
    }

    /**
     * Marks a change made outside the tracked inputs.
     */
    protected void listChanged() {
        listModified = true;
        updateButtons();
    }

    /**
     * Why the form can't be saved, or null. The name is checked before this is asked.
     */
    protected String getInvalidWhy() {
        return null;
    }

    /**
     * Enables the inputs that depend on other inputs; called on every change.
     */
    protected void updateEnabled() {
    }

    public void updateButtons() {
        if (isReadOnly()) {
            setInputsEnabled(form);
            jButtonOk.setEnabled(false);
            jLabelMsg.setText("Read only");
            jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/status-readonly.png")));
            jLabelMsg.setVisible(true);
            return;
        }
        updateEnabled();
        String why = null;
        if (nameField != null) {
            String s = nameField.getText();
            if (s.length() == 0) {
                why = "A name must be provided";
            } else if (!SitpmUtils.isValidTaskNameString(s, 7, inName)) {
                why = "Invalid name";
            } else if (ep != null && !s.equals(inName) && ep.nameExists(s, edgeName)) {
                why = "Duplicate name";
            }
        }
        if (why == null) {
            why = getInvalidWhy();
        }
        if (why != null) {
            jLabelMsg.setText(why);
            jLabelMsg.setVisible(true);
        } else {
            jLabelMsg.setVisible(false);
        }
        jButtonOk.setEnabled(why == null && (created || listModified || formState.isModified()));
    }

    private static void setInputsEnabled(Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof JTextComponent) {
                ((JTextComponent) x).setEditable(false);
            } else if (x instanceof AbstractButton || x instanceof javax.swing.JComboBox
                    || x instanceof javax.swing.JSpinner) {
                x.setEnabled(false);
            } else if (x instanceof Container) {
                setInputsEnabled((Container) x);
            }
        }
    }

    /**
     * Shows the dialog and blocks; true when OK was pressed.
     */
    protected boolean showDialog() {
        if (!growRow) {
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = row;
            g.weighty = 1.0;
            form.add(new JPanel(), g);
        }
        SitWindowAdapter.attach(this, title, null, new Dimension(400, height), jButtonOk, jButtonCancel, jButtonHelp);
        updateButtons();
        setVisible(true);
        return okPressed;
    }

    public FormState getFormState() {
        return formState;
    }

    public String getFormName() {
        return title;
    }

    private void initComponents() {
        form = new JPanel(new GridBagLayout());
        jLabelMsg = new JLabel();
        jButtonOk = new JButton("OK");
        jButtonCancel = new JButton("Cancel");
        jButtonHelp = new JButton();
        JPanel buttons = new JPanel(new GridBagLayout());

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        getContentPane().add(form, g);

        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        jLabelMsg.setVisible(false);
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        g.insets = new Insets(0, 10, 0, 5);
        buttons.add(jLabelMsg, g);

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Sitpm.launchHelp(helpTopic);
            }
        });
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 0;
        buttons.add(jButtonHelp, g);
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okPressed = false;
                setVisible(false);
                dispose();
            }
        });
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 0, 0);
        buttons.add(jButtonCancel, g);
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okPressed = true;
                setVisible(false);
                dispose();
            }
        });
        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = 0;
        g.insets = new Insets(0, 5, 0, 0);
        buttons.add(jButtonOk, g);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        g.insets = new Insets(5, 0, 10, 10);
        getContentPane().add(buttons, g);
    }
}
