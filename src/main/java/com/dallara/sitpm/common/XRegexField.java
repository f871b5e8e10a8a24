/*
 * Form control for editing a regular expression, with an ignore-case toggle and an optional tester
 * row. The value travels as one "regex/flags" string: setPattern splits it into the text field and
 * the toggle, and getPattern rebuilds it. The string last given to setPattern is the baseline the
 * registered StateModified compares against to report edits. Each change to the regex text or the
 * toggle recompiles through updateButtons, which records why the regex is invalid and shows
 * whether it matches the test text, and also notifies the FormState. Edits to the test text only
 * recompute the result.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.situate.regex.XonaPattern;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XRegexField extends javax.swing.JPanel implements StateManagedForm {

    static final ImageIcon failIcon = SitpmUtils.buildIcon("delete-small");
    static final ImageIcon okIcon = SitpmUtils.buildIcon("check");

    /**
     * Raw string from the last setPattern call, kept unsplit so it compares directly with
     * getPattern(); null until setPattern runs.
     */
    private String input;

    public XRegexField() {
        initComponents();
        // Created after initComponents and before the listeners that call formState.changed are
        // attached.
        formState = new FormState();
        formState.setForm(XRegexField.this);
        // The tester row starts hidden; pressing the Test toggle shows it.
        testPanel.setVisible(false);
        xTextField1.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateButtons();
                formState.changed(getFormName());
            }

            public void removeUpdate(DocumentEvent e) {
                updateButtons();
                formState.changed(getFormName());
            }

            public void changedUpdate(DocumentEvent e) {
                updateButtons();
                formState.changed(getFormName());
            }
        });

        // The test text is not part of the form's value, so edits here recompute the match without
        // notifying formState.
        xTextField2.getDocument().addDocumentListener(new DocumentListener() {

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

        // Modified means getPattern() differs from the baseline. For example, setPattern("x/y/")
        // puts "x/y" in the field with the toggle off. getPattern() then appends "/" because a '/'
        // follows index 0, giving "x/y/", which equals the baseline, so nothing is reported. Two
        // nulls count as unmodified and exactly one null as modified.
        formState.add(new StateModified() {

            public boolean isModified() {
                String current = getPattern();
                if (input == null && current == null) {
                    return false;
                }
                if (input != null && current != null) {
                    return !input.equals(current);
                }
                return true;

            }

            public void changed(Object value) {
            }

            public Object getInitialState() {
                return input;
            }

            public Object getObject() {
                return XRegexField.this;
            }

            // The stored state must be a non-null String, because setPattern calls lastIndexOf on
            // it.
            public void setIntialState(Object state) {
                setPattern((String)state);
            }

        });

    }

    /**
     * Splits at the last '/'. "a/b/i" gives regex "a/b" with ignore-case on. "abc/" gives "abc"
     * with it off. Any flag text other than exactly "i" turns it off. With no '/' or a leading one
     * ("/i"), the whole string is the regex and the toggle is turned off.
     */
    public void setPattern(String pattern) {
        // The argument must not be null, since lastIndexOf is called on it.
        input = pattern;
        String regex = pattern;
        int ix = pattern.lastIndexOf('/');
        if (ix > 0) {
            regex = regex.substring(0, ix);
            String flags = pattern.substring(ix + 1);
            if (flags.equals("i")) {
                jToggleButton1.setSelected(true);
            } else {
                jToggleButton1.setSelected(false);
            }
            xTextField1.setText(regex);
        } else {
            jToggleButton1.setSelected(false);
            xTextField1.setText(regex);
        }
    }

    /**
     * Appends "/i" only when ignore-case is on. Otherwise a '/' is appended only when setPattern
     * would split the text (a '/' after its first character), so the regex comes back whole.
     */
    public String getPattern() {
        String result = xTextField1.getText();
        if (jToggleButton1.isSelected()) {
            result = result + "/i";
        } else if (result.lastIndexOf('/') > 0) {
            result = result + "/";
        }
        return result;
    }
    /**
     * Last compiled XonaPattern. It stays null until the text is first compiled, and it is not
     * cleared when the text later becomes empty.
     */
    private XonaPattern pattern = null;
    /**
     * Null when the current text compiled; otherwise the reason reported by getInvalidWhy.
     */
    private String invalidWhy = null;

    public void updateButtons() {

        // Reset first, so a disabled field reports no reason at all.
        invalidWhy = null;
        if (!xTextField1.isEnabled()) {
            return;
        }
        if (xTextField1.getText().isEmpty()) {
            invalidWhy = "Empty regex";
            return;

        }
        // flag 1 = ignore case
        pattern = XonaPattern.compile(xTextField1.getText(), jToggleButton1.isSelected() ? 1 : 0);
        // The suffix is appended to both match messages, e.g. "Matches (ignoring case)".
        String suffix = "";
        if (jToggleButton1.isSelected()) {
            suffix = suffix + " (ignoring case)";
        }
        if (pattern.isError()) {
            invalidWhy = pattern.getErrorMessage();
            resultLabel.setText("Invalid Regex: " + pattern.getErrorMessage());
            resultLabel.setIcon(failIcon);
        } else {
            // The match is recomputed even while the tester row is hidden, so the label is already
            // current when Test is pressed.
            if (pattern.matches(xTextField2.getText())) {
                resultLabel.setText("Matches" + suffix);
                resultLabel.setIcon(okIcon);
            } else {
                resultLabel.setText("Does not match" + suffix);
                resultLabel.setIcon(failIcon);
            }
        }

    }

    public String getInvalidWhy() {
        // Until the first compile the answer is "Empty regex", even when invalidWhy is null
        // because the field was disabled.
        if (pattern == null) {
            return "Empty regex";
        }
        return invalidWhy;
    }

    /**
     * Row 0 holds the stretching regex field, the "aA" ignore-case toggle and the "Test" toggle.
     * Row 1 is the test panel spanning all three columns, with the test field beside its label and
     * the result label beneath the field.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        xTextField1 = new XTextField();
        jToggleButton1 = new JToggleButton();
        jToggleButton2 = new JToggleButton();
        testPanel = new JPanel();
        jLabel1 = new JLabel();
        xTextField2 = new XTextField();
        resultLabel = new JLabel();

        setLayout(new GridBagLayout());

        xTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xTextField1ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(xTextField1, gridBagConstraints);

        jToggleButton1.setText("aA");
        jToggleButton1.setToolTipText("Pressed = Ignore case");
        jToggleButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(jToggleButton1, gridBagConstraints);

        jToggleButton2.setText("Test");
        jToggleButton2.setToolTipText("Pressed = Enable Regex Tester");
        jToggleButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(jToggleButton2, gridBagConstraints);

        testPanel.setLayout(new GridBagLayout());

        jLabel1.setText("Test Against:");
        testPanel.add(jLabel1, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        testPanel.add(xTextField2, gridBagConstraints);

        // Placeholder text, replaced once updateButtons compiles a non-empty regex.
        resultLabel.setText("jLabel2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        testPanel.add(resultLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(testPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void jToggleButton2ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                testPanel.setVisible(jToggleButton2.isSelected());
                updateButtons();
            }
        });
    }

    private void xTextField1ActionPerformed(ActionEvent evt) {
    }

    private void jToggleButton1ActionPerformed(ActionEvent evt) {
        updateButtons();
        // Flipping ignore-case changes getPattern() ("abc" versus "abc/i"), so the form is
        // notified.
        formState.changed(getFormName());
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private boolean enabled = true;
    private JLabel jLabel1;
    private JToggleButton jToggleButton1;
    private JToggleButton jToggleButton2;
    private JLabel resultLabel;
    private JPanel testPanel;
    private XTextField xTextField1;
    private XTextField xTextField2;
    FormState formState;
    // End of variables declaration//GEN-END:variables

    @Override
    public void setEnabled(boolean value) {
        if (enabled != value) {
            enabled = value;
            super.setEnabled(value);

            xTextField1.setEnabled(value);
            xTextField2.setEnabled(value);
            jToggleButton1.setEnabled(value);
            jToggleButton2.setEnabled(value);
            jLabel1.setEnabled(value);
            resultLabel.setEnabled(value);
            // updateButtons returns early while the regex field is disabled, so disabling clears
            // invalidWhy and leaves the result label unchanged.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    updateButtons();
                    formState.changed(getFormName());
                }
            });
        }
    }

    public XTextField getTextField() {
        return xTextField1;
    }

    public FormState getFormState() {
        return formState;
    }

    /**
     * Fixed name passed to formState.changed for each edit in this control.
     */
    public String getFormName() {
        return "XRegexField";
    }
}
