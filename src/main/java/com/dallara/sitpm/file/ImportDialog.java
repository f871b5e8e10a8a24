/*
 * Modal dialog that imports one exported object. executeImport finds the owning window, builds the
 * dialog and blocks in setVisible until the dialog is hidden. The constructor fills the title, the
 * origin line and the proposed name from the SerializedObjectWrapper. Each edit of the name runs
 * getInvalidWhy, which asks the ImportHelper whether the trimmed name is valid and free. Import
 * calls doImport, which stores the object through the helper and hides the dialog only on success;
 * Cancel calls the helper's cancelImport and hides it. Once an import succeeds, done keeps the
 * Import button disabled.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.ExecuteImportResult;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Imports one object read from an export file (a SerializedObjectWrapper): shows what the file
 * holds and where it came from and asks for the name to import it under, which must be valid and
 * free where it goes (the ImportHelper says). Import stores it through the helper; a failure is
 * shown and the name can be changed and tried again.
 */
public class ImportDialog<T> extends JDialog
{
    /**
     * Help topic opened by the Help button.
     */
    static final String topic = "import";

    private final SerializedObjectWrapper sw;
    private final ImportHelper<T> ih;
    /**
     * Set by a successful import; from then on updateButtons keeps Import disabled even when the
     * name is valid.
     */
    private boolean done = false;

    public ImportDialog(Window parent, SerializedObjectWrapper sw, ImportHelper<T> ih)
    {
        // APPLICATION_MODAL blocks input to the other windows of the application, and it makes
        // setVisible in executeImport wait until the dialog is hidden.
        super(parent, ModalityType.APPLICATION_MODAL);
        this.sw = sw;
        this.ih = ih;
        initComponents();
        jLabelTitle.setText("Import " + sw.getObjectKind());
        // The html wrapper lets the label wrap. The date part and the version part are left out
        // when the wrapper has no value for them, so the shortest form is just the writer and the
        // host.
        jLabelFrom.setText("<html>Exported by " + sw.getWrittenBy() + " on " + sw.getHostname()
            + (sw.getWrittenWhen() != null ? ", " + SitpmUtils.getPrefTimeFormattedDateAndTime().format(sw.getWrittenWhen()) : "")
            + (sw.getSituateVersion() != null ? " (Situate " + sw.getSituateVersion() + ")" : "") + "</html>");
        // The name is set before the listener is added, so this does not run updateButtons; the
        // call at the end of the constructor does the first check.
        jTextFieldName.setText(sw.getObjectName());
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
        SitWindowAdapter.attach(this, "Import", null, new Dimension(420, 200), jButtonOk, jButtonCancel, jButtonHelp);
        updateButtons();
    }

    /**
     * Asks for the name and imports the object of sw through ih; blocks until the dialog closes.
     */
    public static <T> void executeImport(Component parent, SerializedObjectWrapper sw, ImportHelper<T> ih)
    {
        // A null parent gives null. A parent that is a Window is used as it is; any other
        // component gives its window ancestor. The main frame is used when none is found.
        Window w = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
        if (w == null)
        {
            w = Sitpm.getFrame();
        }
        ImportDialog<T> d = new ImportDialog<T>(w, sw, ih);
        d.setVisible(true);
    }

    /**
     * Returns why the object can't be imported under the name entered, or null.
     */
    String getInvalidWhy()
    {
        String name = jTextFieldName.getText().trim();
        // The checks run in order (empty, valid, taken) and the first failure wins. The name is
        // trimmed, so "  a " is checked as "a", which is also what doImport imports.
        if (name.length() == 0)
        {
            return "A name must be specified";
        }
        if (!ih.isNameValid(name))
        {
            return "The name is not valid";
        }
        if (ih.isNameTaken(name))
        {
            return "The name " + name + " is already used; choose another";
        }
        return null;
    }

    void updateButtons()
    {
        String why = getInvalidWhy();
        jLabelWarnMsg.setText(why == null ? "" : why);
        // The label is hidden when the name is valid, so its warning icon shows only together with
        // a reason.
        jLabelWarnMsg.setVisible(why != null);
        jButtonOk.setEnabled(!done && why == null);
    }

    /**
     * The cast to T is unchecked; because of erasure, the object's class is not tested at this
     * point.
     */
    @SuppressWarnings("unchecked")
    private void doImport()
    {
        // Checks again at the moment of import; on failure the warning label is refreshed and
        // nothing is stored.
        if (getInvalidWhy() != null)
        {
            updateButtons();
            return;
        }
        ExecuteImportResult r = ih.executeImport((T) sw.getObject(), jTextFieldName.getText().trim());
        // A null result counts as failure.
        if (r != null && r.isSuccess())
        {
            done = true;
            setVisible(false);
        }
        else
        {
            // On failure the dialog stays open, so the name can be changed and Import pressed
            // again.
            ErrorDialog.error(this, "Import Error", "Unable to import: " + (r == null || r.getMessage() == null ? "unknown error" : r.getMessage()), null);
        }
    }

    private void cancel()
    {
        // The helper is told of the cancel before the dialog is hidden.
        ih.cancelImport();
        setVisible(false);
    }

    private void initComponents()
    {
        GridBagConstraints gbc;
        jPanel1 = new JPanel();
        jLabelTitle = new JLabel();
        jLabelFrom = new JLabel();
        jLabel1 = new JLabel();
        jTextFieldName = new JTextField();
        jLabelWarnMsg = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonCancel = new JButton();
        jButtonOk = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        jPanel1.setLayout(new GridBagLayout());

        // The title is bold and two points larger than the label's default font.
        jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
        jLabelTitle.setIcon(SitpmUtils.buildIcon("import-large"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 5, 5);
        jPanel1.add(jLabelTitle, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 10, 5, 10);
        jPanel1.add(jLabelFrom, gbc);

        jLabel1.setText("Import As:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 10, 0, 5);
        jPanel1.add(jLabel1, gbc);
        jTextFieldName.setName("name");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 0, 0, 10);
        jPanel1.add(jTextFieldName, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 98;
        gbc.weighty = 1.0;
        // The filler at row 98 takes the spare height, so the warning at row 99 sits at the bottom
        // of the panel.
        jPanel1.add(new JPanel(), gbc);

        jLabelWarnMsg.setForeground(new Color(255, 0, 0));
        jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 99;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 10, 0, 10);
        jPanel1.add(jLabelWarnMsg, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        getContentPane().add(jPanel1, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(xSeparator1, gbc);

        jPanel2.setLayout(new GridBagLayout());
        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.setFocusPainted(false);
        jButtonHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Sitpm.launchHelp(topic);
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        // With weightx 1, Help takes the spare width, pushing Cancel and Import to the right.
        jPanel2.add(jButtonHelp, gbc);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancel();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gbc);

        // This is the OK button of SitWindowAdapter.attach, labelled Import.
        jButtonOk.setText("Import");
        jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                doImport();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        jPanel2.add(jButtonOk, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gbc);

        // The frame is packed to its preferred size; the constructor then hands a 420 by 200 size
        // to SitWindowAdapter.
        pack();
    }

    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JLabel jLabel1;
    private JLabel jLabelFrom;
    private JLabel jLabelTitle;
    private JLabel jLabelWarnMsg;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField jTextFieldName;
    private XSeparator xSeparator1;
}
