/*
 * Collects a regular expression and a replacement text in a modal dialog and hands them back as a
 * SearchReplace pair. searchReplace builds the dialog, blocks in setVisible until OK, Cancel or
 * the window close ends it, and returns the pair only when OK was pressed. updateButtons runs on
 * every edit of the search field. It keeps OK disabled while the search text is empty or does not
 * compile as a Pattern; the replacement is not checked.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for a search pattern and its replacement, applied by the variable panel to the values of
 * its variables. The search text is a regular expression.
 */
public class SearchReplaceVars extends JDialog {

    /**
     * What to search for and what to put in its place.
     */
    public static class SearchReplace {
        private final String search;
        private final String replace;

        /**
         * Both values are fixed at construction, and the package-private constructor means only
         * code in this package creates pairs.
         */
        SearchReplace(String search, String replace) {
            this.search = search;
            this.replace = replace;
        }

        public String getSearch() {
            return search;
        }

        public String getReplace() {
            return replace;
        }
    }

    /**
     * Set only by the OK button; Cancel or closing the window leave it false, so searchReplace
     * returns null.
     */
    private boolean okPressed = false;

    private SearchReplaceVars(Window parent) {
        // Application modality makes setVisible in searchReplace block until the dialog is hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
        SitWindowAdapter.attach(this, "Search and Replace Variables", null, new Dimension(400, 150), jButtonOk, jButtonCancel, jButtonHelp);
        // Called once after building, so OK starts disabled for the empty search field.
        updateButtons();
    }

    /**
     * Blocks until closed. Returns null when cancelled.
     */
    public static SearchReplace searchReplace(Window parent) {
        SearchReplaceVars d = new SearchReplaceVars(parent);
        d.setVisible(true);
        // The texts are taken from the fields after the dialog closes, exactly as entered and
        // untrimmed.
        if (d.okPressed) {
            return new SearchReplace(d.jTextFieldSearch.getText(), d.jTextFieldReplace.getText());
        }
        return null;
    }

    void updateButtons() {
        String why = null;
        String s = jTextFieldSearch.getText();
        // Empty text is reported before compiling. For example, "a(b" fails to compile and gives
        // the invalid-expression message, while "a.b" passes.
        if (s.length() == 0) {
            why = "Enter the text to search for";
        } else {
            try {
                Pattern.compile(s);
            } catch (PatternSyntaxException ex) {
                why = "Invalid regular expression";
            }
        }
        // The label is hidden when the search text is valid and otherwise shows the reason.
        jLabelMsg.setText(why == null ? " " : why);
        jLabelMsg.setVisible(why != null);
        jButtonOk.setEnabled(why == null);
    }

    private void initComponents() {
        JLabel jLabel1 = new JLabel("Search for:");
        JLabel jLabel2 = new JLabel("Replace with:");
        jTextFieldSearch = new JTextField();
        jTextFieldReplace = new JTextField();
        jLabelMsg = new JLabel();
        jButtonOk = new JButton("OK");
        jButtonCancel = new JButton("Cancel");
        jButtonHelp = new JButton();

        // Closing the window disposes it without setting okPressed, which counts as cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(10, 10, 5, 5);
        getContentPane().add(jLabel1, c);
        jTextFieldSearch.setName("search");
        // Every insert, removal or attribute change in the search text revalidates it.
        jTextFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateButtons();
            }

            public void removeUpdate(DocumentEvent e) {
                updateButtons();
            }

            public void changedUpdate(DocumentEvent e) {
                updateButtons();
            }
        });
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(10, 0, 5, 10);
        getContentPane().add(jTextFieldSearch, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 10, 5, 5);
        getContentPane().add(jLabel2, c);
        jTextFieldReplace.setName("replace");
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 5, 10);
        getContentPane().add(jTextFieldReplace, c);

        // The warning icon, like the help icon below, is loaded from the classpath.
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        // The message row takes the extra vertical space, keeping the fields at the top and the
        // buttons at the bottom.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 10, 5, 10);
        getContentPane().add(jLabelMsg, c);

        JPanel p = new JPanel();
        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Sitpm.launchHelp("use-variables");
            }
        });
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The flag is set before hiding, since hiding releases the blocked setVisible call
                // in searchReplace.
                okPressed = true;
                setVisible(false);
                dispose();
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        // The buttons are added as Help, Cancel, OK, left to right in the panel's flow.
        p.add(jButtonHelp);
        p.add(jButtonCancel);
        p.add(jButtonOk);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(p, c);
        pack();
    }

    /**
     * Assigned in initComponents, which runs first in the constructor.
     */
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JLabel jLabelMsg;
    private JTextField jTextFieldReplace;
    private JTextField jTextFieldSearch;
}
