/*
 * A modal Yes/No confirmation dialog, opened through the static ask helpers. Each helper funnels
 * into the nine-argument ask. That method first checks a "dont-ask-" preference, then builds and
 * sizes the dialog and blocks on setVisible(true). It then reads the okAllPressed and okPressed
 * flags that the button handlers set before disposing. The optional check box stores that
 * preference, so later calls with the same confirm key return 1 without showing anything.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class AreYouSureDialog extends javax.swing.JDialog {
    /**
     * Key that links the Escape keystroke in the root pane's input map to the closeDialog action
     * in its action map.
     */
    private static final String dispatchWindowClosingActionMapKey = "com.dallara.sitpm.dispatch:WINDOW_CLOSING";
    /**
     * Set only by the OK handler; stays false on Cancel, Escape or the window close box, which
     * makes ask return 0.
     */
    private boolean okPressed = false;

    /**
     * Bound to Escape; it runs the Cancel handler, so Escape behaves exactly like pressing Cancel.
     */
    private Action closeDialog = new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
            jButton2ActionPerformed(null);
        }
    };

    /**
     * Suffix of the "dont-ask-" preference name; when null, the check box is hidden and nothing is
     * ever stored.
     */
    private String confirmKey = null;
    private String helpTopicName;

    /**
     * okForAll shows the "For All" button and okOnly hides Cancel. initComponents must run before
     * the visibility calls, because the buttons do not exist until it has run.
     */
    public AreYouSureDialog(Frame parent, boolean modal, String ck, boolean okForAll, boolean okOnly) {
        super(parent, modal);
        confirmKey = ck;
        initComponents();
        jButton3.setVisible(okForAll);
        jButton2.setVisible(!okOnly);
        setIconImages(SitpmTraditionalFrame.frameImages);
        // The default button is Cancel, so pressing Enter declines rather than confirms.
        getRootPane().setDefaultButton(jButton2);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), dispatchWindowClosingActionMapKey);
        getRootPane().getActionMap().put(dispatchWindowClosingActionMapKey, closeDialog);
        // Starting height is 130, or 167 when the check box row is shown; fixSize later replaces
        // this size.
        int y = 130;
        if (ck != null) {
            y = y + 37;
        }
        else {
            jCheckBox1.setVisible(false);
        }

        setSize(350, y);
        setMinimumSize(new Dimension(350, y));
        setTitle("Confirm");
        setLocationRelativeTo(Sitpm.fixLocation(parent));
        // Help stays hidden unless ask supplies a non-empty help topic.
        jButtonHelp.setVisible(false);
        pack();
    }

    /**
     * Recomputes the size after the label text is set. It packs at a font-scaled 350-pixel width,
     * then sets the height to 1.2 times the preferred height; a preferred height of 200 gives 240.
     * That height also becomes the minimum so the dialog cannot shrink below its content.
     */
    public void fixSize(String text) {
        int y = 140;
        if (confirmKey != null) {
            y = y + Sitpm.scaleToFont(37);
        }
        else {
            jCheckBox1.setVisible(false);
        }

        int minx = Sitpm.scaleToFont(350);
        setSize(minx, y);
        pack();
        int ny = (int) (getPreferredSize().height * 1.2f);
        setSize(minx, ny);
        setMinimumSize(new Dimension(minx, ny));
    }

    /**
     * One-button variant with Cancel hidden; true when OK was pressed or the question was
     * suppressed.
     */
    public static boolean askOkOnly(JFrame parent, String text, String button) {
        int rv = ask(parent, null, text, button, null, null, false, true, false);
        if ((rv == 1) || (rv == -1)) {
            return true;
        }
        return false;
    }

    /**
     * Same as askOkOnly but shows the success image instead of the warning icon.
     */
    public static boolean askOkOnlyCheckIcon(JFrame parent, String text, String button) {
        int rv = ask(parent, null, text, button, null, null, false, true, true);
        if ((rv == 1) || (rv == -1)) {
            return true;
        }
        return false;
    }

    public static boolean ask(JFrame parent, String text, String button) {
        return ask(parent, text, button, null);
    }

    public static boolean ask(JFrame parent, String text, String button, String confirmKey) {
        return ask(parent, null, text, button, confirmKey);
    }

    public static boolean ask(JFrame parent, String title, String text, String button, String confirmKey) {
        return (ask(parent, title, text, button, confirmKey, null));
    }

    /**
     * Collapses the int result to a boolean: 1 (OK or suppressed) and -1 (For All) both count as
     * true.
     */
    public static boolean ask(JFrame parent, String title, String text, String button, String confirmKey, String helpTopicName) {
        int rv = ask(parent, title, text, button, confirmKey, helpTopicName, false, false, false);
        if ((rv == 1) || (rv == -1)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 when OK was pressed (or the question was suppressed), -1 for "For All", 0 otherwise.
     */
    public static int ask(JFrame parent, String title, String text, String button, String confirmKey, String helpTopicName, boolean showOkForAll, boolean showOkOnly, boolean checkIcon) {
        // A stored "dont-ask-" preference skips the dialog entirely and reports OK.
        if (Sitpm.getPreference("dont-ask-" + confirmKey) != null) {
            return 1;
        }
        AreYouSureDialog d = new AreYouSureDialog(parent, true, confirmKey, showOkForAll, showOkOnly);
        if ((title != null) && (!"".equals(title))) {
            d.setTitle(title);
        }
        if ((helpTopicName != null) && (helpTopicName.length() > 0)) {
            d.helpTopicName = helpTopicName;
            d.jButtonHelp.setVisible(true);
        }
        // The caller's button text labels OK and also forms the "For All" caption; for example,
        // "Delete" gives "Delete For All".
        d.jButton1.setText(button);
        d.jButton3.setText(button + " For All");
        // Wrapping in html makes the JLabel render the text as HTML, so long messages wrap inside
        // the dialog width.
        d.jLabel1.setText("<html>" + text + "</html>");
        if (checkIcon) {
            d.jLabel1.setIcon(new ImageIcon(d.getClass().getResource("/com/dallara/sitpm/images/job-succeeded-large.png")));
        }
        d.fixSize(text);
        // The dialog is modal, so this call blocks until a handler hides it. The flags below are
        // read only after that.
        d.setVisible(true);
        // okAllPressed is checked first; the For All handler never sets okPressed, so the two
        // results do not overlap.
        if (d.okAllPressed) {
            return -1;
        }
        return d.okPressed ? 1 : 0;
    }

    /**
     * Set only by the For All handler; read by ask after the modal call returns.
     */
    boolean okAllPressed = false;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jCheckBox1 = new JCheckBox();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton1 = new JButton();
        jPanel3 = new JPanel();

        // Closing with the window frame only disposes the dialog, leaving both flags false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning-large.png")));
        jLabel1.setText("jLabel1");
        jLabel1.setVerticalAlignment(SwingConstants.TOP);
        jLabel1.setIconTextGap(15);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Row 0 of the message panel takes all spare space, so the label grows with the dialog.
        gridBagConstraints1.insets = new Insets(15, 15, 0, 15);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jCheckBox1.setText("Please, don't ask me this again.");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // The check box sits under the message, indented 80 pixels from the left edge.
        gridBagConstraints3.insets = new Insets(0, 80, 5, 0);
        jPanel1.add(jCheckBox1, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints5);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.gridx = 0;
        gridBagConstraints50.gridy = 0;
        gridBagConstraints50.anchor = GridBagConstraints.WEST;
        jPanel2.add(jButtonHelp, gridBagConstraints50);

        // jPanel4 is an empty GroupLayout panel with a gap that can grow without limit. With
        // weightx 1 in column 1 it absorbs spare width and pushes the action buttons to the right.
        javax.swing.GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel4, gridBagConstraints);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Button row, left to right: help (column 0), filler (1), Cancel (2), For All (3), OK (4).
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
        jPanel2.add(jButton2, gridBagConstraints2);

        jButton3.setText("Ok For All");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 3;
        gridBagConstraints22.gridy = 0;
        gridBagConstraints22.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints22);

        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 4;
        gridBagConstraints21.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints21);

        jPanel3.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints7);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints6);

        pack();
    }

    /**
     * OK handler. The preference is written only when there is a confirm key and the box is
     * ticked. Hiding the dialog ends the modal block in ask.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        okPressed = true;
        if ((confirmKey != null) && (jCheckBox1.isSelected())) {
            Sitpm.setPreference("dont-ask-" + confirmKey, "1");
        }
        setVisible(false);
        dispose();
    }

    /**
     * Cancel, and Escape through closeDialog, close the dialog without setting any flag.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Opens help for the topic that ask stored on this instance.
     */
    private void jButtonHelpActionPerformed(ActionEvent evt) {
        Sitpm.launchHelp(helpTopicName);
    }

    /**
     * Mirrors the OK handler but sets okAllPressed, so ask returns -1.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        okAllPressed = true;
        if ((confirmKey != null) && (jCheckBox1.isSelected())) {
            Sitpm.setPreference("dont-ask-" + confirmKey, "1");
        }
        setVisible(false);
        dispose();
    }

    // Variables declaration
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButtonHelp;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private XSeparator xSeparator1;
    // End of variables declaration
}
