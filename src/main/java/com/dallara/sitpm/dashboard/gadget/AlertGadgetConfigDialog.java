/*
 * Modal dialog that edits a gadget's name. The constructor fills the field from the gadget, and
 * every edit of the field runs updateButtons, which puts the reason from validateInput into the
 * red label and enables OK only when there is no reason. OK checks once more, sets okPressed and
 * closes. The static edit method blocks in setVisible because the dialog is modal, then reads the
 * field and writes the name into the gadget only when it differs. The buttons never touch the
 * gadget; only edit does, and only after OK.
 */
package com.dallara.sitpm.dashboard.gadget;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.dashboard.Dashboard;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.dashboard.Gadget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Configures a dashboard gadget: its name, which must be a valid name and unique on the
 * dashboard. The dashboard opens it for every gadget type and records the change as one undoable
 * step.
 */
public class AlertGadgetConfigDialog extends JDialog
{
    private Dashboard dashboard;
    private Gadget gadget;
    /**
     * Stays false when the dialog is closed by Cancel or by the window's close box; edit reads it
     * after the modal dialog has returned.
     */
    private boolean okPressed = false;

    public AlertGadgetConfigDialog(Dashboard dashboard, Gadget gadget)
    {
        // The true argument makes the dialog modal, so setVisible in edit does not return until OK
        // or Cancel hides it.
        super(Sitpm.getFrame(), true);
        this.dashboard = dashboard;
        this.gadget = gadget;
        // The components must exist before the next lines use them. dashboard and gadget are
        // assigned first because setText fires the document listener, and updateButtons reads both
        // of them.
        initComponents();
        jTextFieldName.setText(gadget.getName());
        SitWindowAdapter.attach(this, "Gadget Configuration", null, new Dimension(400, 160),
                jButtonOk, jButtonCancel, jButtonHelp);
        setLocationRelativeTo(Sitpm.fixLocation(Sitpm.getFrame()));
        // Needed for an empty starting name: setText("") inserts nothing, so no document event
        // fires, and without this call OK would stay enabled with an empty name.
        updateButtons();
    }

    /**
     * Shows the dialog for the gadget and applies the new values to it on OK.
     *
     * @return true when the gadget was changed, false when the dialog was cancelled or nothing
     *         changed
     */
    public static Boolean edit(Dashboard dashboard, Gadget gadget)
    {
        AlertGadgetConfigDialog d = new AlertGadgetConfigDialog(dashboard, gadget);
        d.setVisible(true);
        // Cancel and the close box both leave okPressed false, so the gadget is left untouched.
        if (!d.okPressed)
        {
            return Boolean.FALSE;
        }
        // The field still holds its text after dispose, so it can be read once the dialog is
        // closed.
        String name = d.jTextFieldName.getText();
        // OK with the name left as it was counts as no change and returns FALSE.
        if (name.equals(gadget.getName()))
        {
            return Boolean.FALSE;
        }
        gadget.setName(name);
        return Boolean.TRUE;
    }

    /**
     * Why the entered values can't be used, or null when they can.
     */
    String validateInput()
    {
        String name = jTextFieldName.getText();
        if (!Sitpm.isValidNameString(name))
        {
            return "Enter a name made of letters, digits and underscores";
        }
        // The gadget's current name is exempt, so keeping it passes even though nameExists would
        // find the gadget itself. For example, a gadget named g1 with g1 still in the field skips
        // the lookup and returns null.
        if (!name.equals(gadget.getName()) && dashboard.nameExists(name))
        {
            return "Another gadget on this dashboard has that name";
        }
        return null;
    }

    void updateButtons()
    {
        String why = validateInput();
        jLabelError.setText(why == null ? " " : why);
        // OK is enabled exactly when validateInput returns null.
        jButtonOk.setEnabled(why == null);
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabelName = new JLabel();
        jTextFieldName = new JTextField();
        jLabelError = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // Closing by the close box disposes the dialog without setting okPressed, so edit treats
        // it like Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabelName.setText("Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);
        jPanel1.add(jLabelName, gridBagConstraints);

        // All three document events re-validate at once on the event thread, so the error label
        // and the OK button follow each keystroke.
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
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The name field takes all extra width in the top row.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        jPanel1.add(jTextFieldName, gridBagConstraints);

        jLabelError.setForeground(Color.RED);
        jLabelError.setIcon(SitpmUtils.buildIcon("warning"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // The error label spans both columns and takes the spare height, anchored at its top-left
        // corner.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        jPanel1.add(jLabelError, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The content pane has three rows: the form panel (which grows), the separator, and the
        // button row.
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
                Sitpm.launchHelp("dashboard");
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // With weightx 1, Help takes the spare width at the left, which pushes Cancel and OK to
        // the right.
        jPanel2.add(jButtonHelp, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Cancel does not set okPressed, so edit returns FALSE.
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
                // Checks again when OK fires; if the input is invalid, the dialog stays open.
                if (validateInput() != null)
                {
                    return;
                }
                // The flag is set before hiding, because hiding the modal dialog is what lets edit
                // resume and read it.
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

        // The frame is packed to its preferred size here; the constructor afterwards hands a 400
        // by 160 size to SitWindowAdapter.
        pack();
    }

    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JLabel jLabelError;
    private JLabel jLabelName;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField jTextFieldName;
    private XSeparator xSeparator1;
}
