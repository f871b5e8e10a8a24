/*
 * Shows a modal warning made of the caller's text followed by "Save anyway?" and reports the
 * user's choice as a number. warningOnSave builds the dialog, fills the label, hides the Save
 * button when saving is not allowed, sizes and centres the dialog, then blocks in setVisible until
 * close stores a choice or the window is closed. Because action starts at 3, any way of closing
 * that bypasses the two buttons reports 3.
 */
package com.dallara.sitpm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Asks whether to save a document that has a warning (for example a systemd service that will
 * not start as configured). The result is 1 to save anyway, 2 when the user chose not to save
 * and 3 when the dialog was closed.
 */
public class SaveWarningDialog extends JDialog {

    /**
     * Key that links Escape in the root pane's input map to the action that closes the dialog with
     * result 3.
     */
    private static final String dispatchWindowClosingActionMapKey = "com.dallara.sitpm.dispatch:WINDOW_CLOSING";

    private int action = 3;

    private SaveWarningDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        setIconImages(SitpmTraditionalFrame.frameImages);
        setTitle("Save Warning");
        // Enter presses "Don't Save", so a stray Enter never saves.
        getRootPane().setDefaultButton(jButtonCancel);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), dispatchWindowClosingActionMapKey);
        getRootPane().getActionMap().put(dispatchWindowClosingActionMapKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                close(3);
            }
        });
    }

    /**
     * @param parent
     *            owner of the dialog
     * @param why
     *            the warning shown to the user
     * @param allowSave
     *            false to offer only not saving
     * @return 1 save anyway, 2 don't save, 3 closed
     */
    public static int warningOnSave(JFrame parent, String why, boolean allowSave) {
        SaveWarningDialog d = new SaveWarningDialog(parent);
        // The text is wrapped in html so the label can break lines at each br; why is inserted as
        // it stands, so any markup in it is rendered.
        d.jLabel1.setText("<html>" + why + "<br><br>Save anyway?</html>");
        d.jButtonSave.setVisible(allowSave);
        // pack runs after the Save button's visibility is set, so a hidden Save button takes no
        // room.
        d.pack();
        Dimension p = d.getPreferredSize();
        // The width is at least scaleToFont(380) and the height stays as packed; a packed width
        // below that value is raised to it, and a wider packed width is kept.
        d.setSize(Math.max(p.width, Sitpm.scaleToFont(380)), p.height);
        d.setLocationRelativeTo(Sitpm.fixLocation(parent));
        d.setVisible(true);
        return d.action;
    }

    private void close(int a) {
        // The result is stored before hiding, since hiding the modal dialog lets warningOnSave go
        // on and return action.
        action = a;
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        JPanel jPanel1 = new JPanel();
        jButtonSave = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        jLabel1.setIconTextGap(10);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(15, 15, 10, 15);
        getContentPane().add(jLabel1, c);

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(1);
            }
        });
        jButtonCancel.setText("Don't Save");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(2);
            }
        });
        jPanel1.add(jButtonCancel);
        jPanel1.add(jButtonSave);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 5, 10);
        getContentPane().add(jPanel1, c);
    }

    private JButton jButtonCancel;
    private JButton jButtonSave;
    private JLabel jLabel1;
}
