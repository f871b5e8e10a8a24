/*
 * A modal dialog that lets the user edit a string in a scrollable, monospaced text area and
 * returns the result as a new big-text MultiTypeString. The static edit method builds the dialog
 * and blocks in setVisible until the dialog is hidden. It then reads the okPressed flag, which
 * only the OK listener sets; Cancel and closing the window both leave it false. The text is read
 * from the text area after the dialog has been disposed, which still works because edit keeps its
 * reference to the dialog and its fields.
 */
package com.dallara.sitpm.ci;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.MultiTypeString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Edits the text of a big text value (MultiTypeString type 12) in a large text area.
 */
public class BigTextFieldEditor extends JDialog
{
    /**
     * Only the OK listener sets this; edit reads it after setVisible returns to tell OK apart from
     * Cancel or closing the window.
     */
    private boolean okPressed = false;

    BigTextFieldEditor(Window owner, MultiTypeString value)
    {
        // APPLICATION_MODAL makes setVisible(true) in edit block until the dialog hides, so edit
        // can read the result on the next line.
        super(owner, ModalityType.APPLICATION_MODAL);
        initComponents();
        // A null value and a value with a null string both start as an empty area, so the user
        // sees no difference between them.
        jTextArea1.setText(value == null || value.getValue() == null ? "" : value.getValue());
        // setText leaves the caret at the end, so moving it to 0 makes a long text open scrolled
        // to its start.
        jTextArea1.setCaretPosition(0);
        // Runs after initComponents because the buttons passed here are created there.
        SitWindowAdapter.attach(this, "Edit Text", null, new Dimension(550, 400),
                jButtonOk, jButtonCancel, jButtonHelp, null);
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the text of value for editing.
     *
     * @param parent the component the editor is opened from
     * @param value the current value, or null for an empty text
     * @return the edited value as a big text, or null when cancelled
     */
    public static MultiTypeString edit(Component parent, MultiTypeString value)
    {
        // With no parent component the application frame is the owner; otherwise it is the
        // parent's containing window, which is null if the component is not inside one.
        Window owner = (parent != null) ? SwingUtilities.getWindowAncestor(parent) : Sitpm.getFrame();
        BigTextFieldEditor e = new BigTextFieldEditor(owner, value);
        e.setVisible(true);
        // Returning null instead of the unchanged value lets callers tell a cancel apart from an
        // OK that left the text as it was.
        if (!e.okPressed)
        {
            return null;
        }
        // The result is always typed as big text, whatever type the input had; OK on an empty area
        // gives an empty string, not null.
        return new MultiTypeString(e.jTextArea1.getText(), MultiTypeString.MTS_BIGTEXT);
    }

    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        xSeparator1 = new XSeparator();
        jPanel1 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // Closing from the title bar disposes the dialog without touching okPressed, so it counts
        // as a cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jTextArea1.setName("bigText");
        // Keeps the default font size but switches to a monospaced face.
        jTextArea1.setFont(new Font("Monospaced", Font.PLAIN, jTextArea1.getFont().getSize()));
        jScrollPane1.setViewportView(jTextArea1);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(SitpmUtils.buildIcon("help"));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Sitpm.launchHelp("big-text");
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The weight on the help cell takes all spare width, which pushes Cancel and OK to the
        // right edge.
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jButtonHelp, gridBagConstraints);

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
        jPanel1.add(jButtonCancel, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The flag is set before hiding because setVisible(false) is what releases the
                // blocked edit call that reads it.
                okPressed = true;
                setVisible(false);
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private XSeparator xSeparator1;
}
